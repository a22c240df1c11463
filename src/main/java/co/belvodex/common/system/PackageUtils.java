/*
 * Helpers around PackageManager that read this app's package info and version code, check whether
 * a package is installed, and start a package's launcher activity. With a null context or empty
 * package name, each returns a neutral value (null, 0 or false) or does nothing. Lookup failures
 * are caught and their stack trace printed instead of thrown.
 */
package co.belvodex.common.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static int getVersionCode(Context ctx) {
        // Stays 0 for a null context or when the package info cannot be read.
        int versionCode = 0;
        if (ctx != null) {
            PackageInfo pi = getPackageInfo(ctx);
            if (pi != null) {
                versionCode = pi.versionCode;
            }
        }
        return versionCode;
    }


    /**
     * 获得程序包的信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // Flags 0 request only the basic fields, which already include versionCode.
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pi;
    }

    /**
     * 判断应用是否存在
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {

            try {
                PackageManager pm = context.getPackageManager();
                // A package that is not installed throws NameNotFoundException, caught below, so
                // installed stays false.
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                installed = info != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installed;
    }

    public static void launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        try {
            PackageManager packageManager = appContext.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // starting from the application context requires a new task
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
