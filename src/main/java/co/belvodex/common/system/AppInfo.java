/*
 * Every lookup goes through CommonApplication.getAppContext() or the CommonBuildInfo constants.
 * The seed is the only state of its own, drawn lazily and then fixed.
 */
package co.belvodex.common.system;

import co.belvodex.common.CommonBuildInfo;
import co.belvodex.common.app.CommonApplication;

import java.security.SecureRandom;

/**
 * Facts about the running app, for code that holds no context.
 */
public final class AppInfo {
    /**
     * -1 means not drawn yet. nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE - 1 and is never
     * negative, so after the first call the value never changes.
     */
    private static int seed = -1;

    private AppInfo() {
    }

    /**
     * The installed app's package name.
     */
    public static String getPackageName() {
        return CommonApplication.getAppContext().getPackageName();
    }

    /**
     * The name of the app's main process (the application's process, by default its package
     * name). Other processes of the app are named after it with a suffix, such as ":service".
     */
    public static String getProcessName() {
        return CommonApplication.getAppContext().getApplicationInfo().processName;
    }

    /**
     * A non-negative random number, drawn once per process.
     */
    public static synchronized int getSeed() {
        // The class lock makes concurrent first calls draw a single value.
        if (seed < 0) {
            seed = new SecureRandom().nextInt(Integer.MAX_VALUE);
        }
        return seed;
    }

    public static int getVersionCode() {
        // Both version values are constants from CommonBuildInfo, not read from the package
        // manager.
        return CommonBuildInfo.versionCode;
    }

    public static String getVersionName() {
        return CommonBuildInfo.versionName;
    }
}
