// Plain stand-in for the AdMob SDK (not served; ads are a service not rebuilt here).
package com.google.android.gms.ads;

/**
 * Receives the events of one ad. Every event does nothing by default; subclasses override the
 * ones they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
        // Nothing by default.
    }

    public void onAdFailedToLoad(int errorCode) {
        // Nothing by default.
    }

    public void onAdOpened() {
        // Nothing by default.
    }

    public void onAdClosed() {
        // Nothing by default.
    }

    public void onAdLeftApplication() {
        // Nothing by default.
    }
}
