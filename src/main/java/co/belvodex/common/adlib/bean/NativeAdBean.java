/*
 * Holds an AdMob native ad and shows it by handing it to NativeAdActivity through static fields.
 * show parks the ad and listener in pendingAd and pendingListener before starting the activity,
 * and clearPending resets both. Only one pending pair is held, so a second show before the
 * activity reads them overwrites the first.
 */
package co.belvodex.common.adlib.bean;

import co.belvodex.common.adlib.activity.NativeAdActivity;
import co.belvodex.common.app.CommonApplication;

import com.google.android.gms.ads.formats.NativeAd;

public class NativeAdBean extends AdBean<NativeAd> {
    public static NativeAd pendingAd = null;
    public static AdEventListener pendingListener = null;

    public NativeAdBean() {
    }

    @Override
    public void show(AdBean.AdEventListener listener) {
        this.launchNativeActivity(listener);
    }

    @Override
    public void load(NativeAd ad, String sourceId, String placementId, int priority) {
        this.ad = ad;
        this.sourceId = sourceId;
        this.placementId = placementId;
        this.priority = priority;
        this.loadTime = System.currentTimeMillis();
    }

    @Override
    public boolean isAvailable() {
        // Availability is only a null check, with no loaded flag or age test.
        return this.ad != null;
    }

    public NativeAd getNativeAd() {
        return this.ad;
    }

    private void launchNativeActivity(AdBean.AdEventListener listener) {
        if(this.ad != null) {
            pendingAd = this.ad;
            pendingListener = listener;
            NativeAdActivity.start(CommonApplication.getAppContext());
        }

    }

    public static void clearPending() {
        pendingAd = null;
        pendingListener = null;
    }
}
