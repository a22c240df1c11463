/*
 * Checks elapsed wall-clock time against a span.
 */
package co.belvodex.common.util;

public class TimeUtils {

    /**
     * True while less than span ms have passed since the given time.
     */
    public static boolean isWithin(long span, long since) {
        // Example: with span 5000, a since of 1000 ms ago gives true and one of 6000 ms ago gives
        // false.
        return System.currentTimeMillis() - since < span;
    }
}
