// Plain stand-in for the Audience Network SDK (not served; ads are a service not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;

/**
 * A full-screen ad of one placement. A load always succeeds with a blank ad; show() reports the ad
 * displayed and then dismissed. Every listener call is posted to the main thread.
 */
public class InterstitialAd implements Ad {
    private final Handler mainHandler;
    private InterstitialAdListener adListener;
    private boolean loaded;

    /**
     * @param placementId the placement the ad is for; every placement gets the same blank ad
     */
    public InterstitialAd(Context context, String placementId) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Shows a loaded ad once.
     *
     * @return false when no ad is loaded
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
