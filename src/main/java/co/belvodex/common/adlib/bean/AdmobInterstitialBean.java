/*
 * Holds an AdMob interstitial with its load time, and shows it while relaying AdMob events to the
 * caller's listener. load only records the ad and its metadata and makes no network request
 * itself. isAvailable combines the SDK's loaded flag with the 30-minute age limit.
 */
package co.belvodex.common.adlib.bean;

import co.belvodex.common.util.TimeUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialBean extends AdBean<InterstitialAd> {
    public AdmobInterstitialBean() {
    }

    @Override
    public void show(AdBean.AdEventListener listener) {
        this.showInterstitial(listener);
    }

    @Override
    public void load(InterstitialAd ad, String sourceId, String placementId, int priority) {
        this.sourceId = sourceId;
        this.placementId = placementId;
        this.priority = priority;
        // Stamped when the bean is filled, so the age check counts from when this bean received
        // the ad.
        this.loadTime = System.currentTimeMillis();
        this.ad = ad;
    }

    @Override
    public boolean isAvailable() {
        // AD_TTL_MS is 30 minutes. An ad loaded 31 minutes ago is
        // reported unavailable even though it is still loaded.
        return this.ad == null?false:(!this.ad.isLoaded()?false: TimeUtils.isWithin(AD_TTL_MS, this.loadTime));
    }

    private void showInterstitial(final AdBean.AdEventListener listener) {
        // A null or unloaded ad makes show a silent no-op, and no listener callback fires.
        if(this.ad != null && this.ad.isLoaded()) {
            this.ad.show();
            // The listener is attached after show(); leaving the app is relayed as a click with
            // code 0, since no separate click callback is overridden.
            this.ad.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if(listener != null) {
                        listener.onAdClicked(AdmobInterstitialBean.this.placementId, AdmobInterstitialBean.this.sourceId, 0);
                    }

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(listener != null) {
                        listener.onAdClosed(AdmobInterstitialBean.this.placementId);
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if(listener != null) {
                        listener.onAdOpened(AdmobInterstitialBean.this.placementId, AdmobInterstitialBean.this.sourceId);
                    }

                }
            });
        }
    }
}
