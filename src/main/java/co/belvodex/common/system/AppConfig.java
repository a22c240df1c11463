/*
 * Static helpers that read the application's resources and manifest flags through
 * CommonApplication's context, or start a view intent.
 */
package co.belvodex.common.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import co.belvodex.common.app.CommonApplication;

/**
 * App-wide layout direction and link opening.
 */
public class AppConfig {

    /**
     * True when the current locale reads right to left.
     */
    public static boolean isRtl() {
        return CommonApplication.getAppContext().getResources().getConfiguration()
                .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when views are laid out from the right: an RTL locale and an app that supports RTL.
     */
    public static boolean isRightAligned() {
        ApplicationInfo info = CommonApplication.getAppContext().getApplicationInfo();
        // FLAG_SUPPORTS_RTL comes from the manifest's supportsRtl. Without it, layouts stay left
        // to right even in an RTL locale.
        return isRtl() && (info.flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
    }

    /**
     * Opens the url in whatever app handles it. Nothing happens when the url is empty or no app
     * takes it.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity, such as the application, can start an activity only
        // in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only a missing handler is caught; it is logged and the call returns quietly.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
