// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.widget;

import android.app.Activity;
import android.widget.Toast;

import com.ccdmobile.ccdbase.util.MarketUtils;

/**
 * Guides a user who wants to rate the app: opens its store page and asks for five stars there.
 */
public class RatingGuideToast {

    public static void go(Activity activity, String packageName) {
        if (MarketUtils.openAppPage(activity, packageName)) {
            // The application context keeps the toast up after the activity is left for the store.
            Toast.makeText(activity.getApplicationContext(), "Please rate us 5 stars", Toast.LENGTH_SHORT).show();
        }
    }
}
