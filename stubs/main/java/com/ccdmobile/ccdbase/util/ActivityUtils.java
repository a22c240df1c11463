// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Starts activities without throwing when no app can take the intent.
 */
public class ActivityUtils {

    /**
     * @return false when no activity resolves the intent or starting it fails, else true
     */
    public static boolean startActivity(Activity activity, Intent intent) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
