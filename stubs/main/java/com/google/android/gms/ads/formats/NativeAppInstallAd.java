// Plain stand-in for the AdMob SDK (not served; ads are a service not rebuilt here).
package com.google.android.gms.ads.formats;

import android.content.Context;

import com.google.android.gms.ads.VideoController;

/**
 * A blank native ad for an app. It has no price, store or star rating, and no video.
 */
public class NativeAppInstallAd extends NativeAd {
    private final VideoController videoController = new VideoController();

    public NativeAppInstallAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * @return null: the blank ad names no price
     */
    public CharSequence getPrice() {
        return null;
    }

    /**
     * @return null: the blank ad names no store
     */
    public CharSequence getStore() {
        return null;
    }

    /**
     * @return null: the blank ad has no rating
     */
    public Double getStarRating() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
