/*
 * Holds a Facebook interstitial with its load time and shows it, forwarding display, dismiss and
 * click events to an AdEventListener. load only stores the ad and its metadata, and isAvailable
 * requires the SDK's loaded flag plus the 30-minute age limit from AdBean.
 */
package co.belvodex.common.adlib.bean;

import co.belvodex.common.util.TimeUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialBean extends AdBean<InterstitialAd> {
    public FacebookInterstitialBean() {
    }

    @Override
    public void show(AdBean.AdEventListener listener) {
        this.showFacebookInterstitial(listener);
    }

    @Override
    public void load(InterstitialAd ad, String sourceId, String placementId, int priority) {
        this.ad = ad;
        this.sourceId = sourceId;
        this.placementId = placementId;
        this.priority = priority;
        // Recorded when the bean is filled, which starts the age window checked by isAvailable.
        this.loadTime = System.currentTimeMillis();
    }

    @Override
    public boolean isAvailable() {
        // AD_TTL_MS is 30 minutes. Past that, the ad is treated as expired even if still loaded.
        return this.ad == null?false:(!this.ad.isAdLoaded()?false: TimeUtils.isWithin(AD_TTL_MS, this.loadTime));
    }

    private void showFacebookInterstitial(final AdBean.AdEventListener listener) {
        // Nothing happens and no callback fires when the ad is null or not yet loaded.
        if(this.ad != null && this.ad.isAdLoaded()) {
            // The listener is replaced before show(), so display, dismiss and click reach the
            // caller; clicks carry code 0, while error, load and impression events are ignored.
            this.ad.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad displayedAd) {
                    if(listener != null) {
                        listener.onAdOpened(FacebookInterstitialBean.this.placementId, FacebookInterstitialBean.this.sourceId);
                    }

                }

                @Override
                public void onInterstitialDismissed(Ad dismissedAd) {
                    if(listener != null) {
                        listener.onAdClosed(FacebookInterstitialBean.this.placementId);
                    }

                }

                @Override
                public void onError(Ad failedAd, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad loadedAd) {
                }

                @Override
                public void onAdClicked(Ad clickedAd) {
                    if(listener != null) {
                        listener.onAdClicked(FacebookInterstitialBean.this.placementId, FacebookInterstitialBean.this.sourceId, 0);
                    }

                }

                @Override
                public void onLoggingImpression(Ad impressionAd) {
                }
            });

            // If show() throws, the failure is reported as a close for this placement, so a caller
            // waiting for onAdClosed still receives it.
            try {
                this.ad.show();
            } catch (Exception e) {
                if(listener != null) {
                    listener.onAdClosed(this.placementId);
                }
            }
        }

    }
}
