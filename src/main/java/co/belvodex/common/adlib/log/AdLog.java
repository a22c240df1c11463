/*
 * Writes to logcat at debug level only while the static flag is on. The flag starts from
 * CommonBuildInfo.debug but is public and not final, so it can be changed at runtime.
 */
package co.belvodex.common.adlib.log;

import android.util.Log;

import co.belvodex.common.CommonBuildInfo;

/**
 * Debug log of the ad library. Nothing is written unless debug is set.
 */
public class AdLog {
    public static boolean debug = CommonBuildInfo.debug;

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
