// Plain stand-in for the AdMob SDK (not served; ads are a service not rebuilt here).
package com.google.android.gms.ads.formats;

import android.content.Context;

/**
 * A blank native content ad; its logo is the plain icon.
 */
public class NativeContentAd extends NativeAd {
    public NativeContentAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public CharSequence getAdvertiser() {
        return "Advertiser of " + adUnitId;
    }

    public Image getLogo() {
        return icon;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
