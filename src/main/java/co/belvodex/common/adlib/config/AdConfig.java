/*
 * Shared constants for the ad library: string keys formed by appending short suffixes to one
 * common prefix, numeric platform type codes, unit and placement ids, the two mediation mode
 * values and two time spans in milliseconds.
 */
package co.belvodex.common.adlib.config;

public class AdConfig {

    public static final String CONNECT_PREFIX = "connect_";

    /**
     * Each key is CONNECT_PREFIX plus a suffix, e.g. "connect_" + "admob_i" gives
     * "connect_admob_i".
     */
    public static final String ADMOB_INTERSTITIAL_KEY = CONNECT_PREFIX + "admob_i";
    public static final String FB_INTERSTITIAL_KEY = CONNECT_PREFIX + "fb_i";
    public static final String CUSTOM_INTERSTITIAL_KEY = CONNECT_PREFIX + "custom_i";
    public static final String ADMOB_NATIVE_KEY = CONNECT_PREFIX + "admob_n";

    public static final int ADMOB_PLATFORM_TYPE = 100001;
    public static final int FB_PLATFORM_TYPE = 100002;
    public static final int CUSTOM_PLATFORM_TYPE = 100005;
    public static final int NATIVE_PLATFORM_TYPE = 100006;

    public static final String ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";

    public static final String FB_PLACEMENT_ID = "YOUR_FB_PLACEMENT_ID";

    public static final String ADMOB_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";


    /**
     * Same numbers as ADMOB_PLATFORM_TYPE and FB_PLATFORM_TYPE, so a value stored under either
     * name compares equal to the other.
     */
    public static final int ADMOB_TYPE_ID = 100001;
    public static final int FB_TYPE_ID = 100002;

    public static final String CHANNEL_ID = "10001";

    public static final int MODE_PARALLEL = 2;       // 多线顺序
    public static final int MODE_SEQUENTIAL = 1;        // 单线顺序

    public static final String FB_INTERSTITIAL_SUFFIX = "fb_i";

    /**
     * Evaluated in int arithmetic before widening to long: 3*60*1000 = 180000 and 60*60*1000 =
     * 3600000, both far inside int range.
     */
    public static final long TIMEOUT_3_MIN_MS = 3 * 60 * 1000;
    public static final long ONE_HOUR_MS = 60 * 60 * 1000;

}
