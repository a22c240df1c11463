/*
 * Requests Google Mobile Ads interstitials for a platform whose subclass supplies the unit id,
 * name and rank. load hands these to the inner loader, which keeps at most one ad in the shared
 * interstitialAd field. On success the ad is wrapped in an AdmobInterstitialBean and appended to
 * ads, and the listener gets the platform name and getFirstRank(). Success and failure both clear
 * the field so the next load can start over, and failures are not reported.
 */
package co.belvodex.common.adlib.ads.interstitial;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import co.belvodex.common.adlib.bean.AdmobInterstitialBean;
import co.belvodex.common.adlib.platform.AdPlatform;
import co.belvodex.common.adlib.platform.callback.AdResultListener;
import co.belvodex.common.app.CommonApplication;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AbstractInterstitialAd extends AdPlatform {
    private InterstitialAd interstitialAd;
    private InterstitialLoader loader = new InterstitialLoader();

    @Override
    public void load(final AdResultListener listener) {
        loader.requestAd(getUnitId(), listener);
    }

    private void addAd(InterstitialAd ad) {
        if (ad != null) {
            AdmobInterstitialBean bean = new AdmobInterstitialBean();
            bean.load(ad, getUnitId(), getPlatformName(), getRank());
            ads.add(bean);
        }
    }

    private class InterstitialLoader {

        private void requestAd(String unitId, @NonNull final AdResultListener listener) {
            // The load callbacks read this shared field rather than a captured ad, so replacing it
            // mid-load would make the older request add and clear the newer ad. A leftover ad that
            // is not loading is simply replaced.
            if (interstitialAd != null) {
                if (interstitialAd.isLoading()) {
                    return;
                }
            }

            if (TextUtils.isEmpty(unitId)) {
                return;
            }

            interstitialAd = new InterstitialAd(CommonApplication.getAppContext());
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    addAd(interstitialAd);

                    if (listener != null) {
                        listener.onResult(getPlatformName(), getFirstRank());
                    }

                    // Cleared after addAd has passed the ad to the bean, which lets the next
                    // requestAd build a new ad.
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    interstitialAd = null;
                }
            });

            loadAd(interstitialAd);
        }

        private void loadAd(InterstitialAd interstitialAd) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // A thrown exception is swallowed and leaves interstitialAd set but not loading, so
            // the next requestAd replaces it.
            try {
                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {
                //Nothing to do if load failure.
            }
        }
    }
}
