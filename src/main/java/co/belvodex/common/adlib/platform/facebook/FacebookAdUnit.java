/*
 * load creates an InterstitialAd for getUnitId and keeps it in loading until the SDK answers. On
 * success it wraps that ad in a FacebookInterstitialBean, appends it to the inherited ads cache
 * and tells the listener. A failure only clears loading.
 */
package co.belvodex.common.adlib.platform.facebook;

import android.text.TextUtils;

import co.belvodex.common.adlib.bean.FacebookInterstitialBean;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.adlib.platform.AdPlatform;
import co.belvodex.common.adlib.platform.callback.AdResultListener;
import co.belvodex.common.app.CommonApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Loads one Audience Network interstitial at a time and caches each loaded one as a
 * FacebookInterstitialBean.
 */
public class FacebookAdUnit extends AdPlatform<FacebookInterstitialBean> {
    /**
     * Non-null only while a request is in flight, which makes load do nothing meanwhile. Both
     * onAdLoaded and onError clear it, so the next load can go out.
     */
    private InterstitialAd loading;

    @Override
    public void load(final AdResultListener listener) {
        // A request is dropped while the previous one is still loading, or without a placement id.
        if (loading != null || TextUtils.isEmpty(getUnitId())) {
            return;
        }
        final InterstitialAd ad = new InterstitialAd(CommonApplication.getAppContext(), getUnitId());
        // Set before loadAd, so a load call that arrives before the answer is dropped.
        loading = ad;
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad loadedAd) {
                loading = null;
                FacebookInterstitialBean bean = new FacebookInterstitialBean();
                // The bean gets the same InterstitialAd that loaded, so showing the bean shows
                // this request's ad.
                bean.load(ad, getUnitId(), getPlatformName(), getRank());
                ads.add(bean);
                if (listener != null) {
                    listener.onResult(getPlatformName(), getFirstRank());
                }
            }

            @Override
            public void onError(Ad failedAd, AdError error) {
                // On failure nothing is cached and the listener is not called.
                loading = null;
            }

            // Events of a shown ad: FacebookInterstitialBean sets its own listener for them.
            @Override
            public void onInterstitialDisplayed(Ad displayedAd) {
            }

            @Override
            public void onInterstitialDismissed(Ad dismissedAd) {
            }

            @Override
            public void onAdClicked(Ad clickedAd) {
            }

            @Override
            public void onLoggingImpression(Ad impressionAd) {
            }
        });
        ad.loadAd();
    }

    @Override
    public String getPlatformName() {
        // Falls back to the fixed name when unitId is empty.
        return !TextUtils.isEmpty(unitId) ? unitId : AdConfig.FB_INTERSTITIAL_KEY;
    }

    @Override
    public String getUnitId() {
        // Falls back to the placeholder id when platformName is empty.
        return !TextUtils.isEmpty(platformName) ? platformName : AdConfig.FB_PLACEMENT_ID;
    }
}
