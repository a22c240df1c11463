// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.utils;

import android.util.Log;

/**
 * Logging for the core: info and error lines, and exceptions with their stack trace.
 */
public class LogUtils {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
