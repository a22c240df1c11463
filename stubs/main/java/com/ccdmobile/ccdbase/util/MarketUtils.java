// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens app pages of the app store.
 */
public class MarketUtils {

    /**
     * Opens the store page of packageName in a store app, or in the browser when no store app is
     * installed.
     *
     * @return true when a page was opened
     */
    public static boolean openAppPage(Activity activity, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (ActivityUtils.startActivity(activity, market)) {
            return true;
        }
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        return ActivityUtils.startActivity(activity, web);
    }
}
