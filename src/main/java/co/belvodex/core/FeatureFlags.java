/*
 * Always reports disabled, because isEnabled returns false unconditionally.
 */
package co.belvodex.core;

public class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }
}
