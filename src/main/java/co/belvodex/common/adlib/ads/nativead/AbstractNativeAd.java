/*
 * Requests native ads for a platform whose subclass supplies the unit id, name and rank. load
 * passes these to NativeLoader, which builds a fresh AdLoader for the app-install and content
 * formats, with muted video and an AdChoices corner picked from AppConfig. Whichever format
 * arrives is wrapped in a NativeAdBean and appended to ads. It is then reported to the stored
 * listener with the platform name and getFirstRank(), while failures report nothing. Nothing stops
 * a second request while one is running.
 */
package co.belvodex.common.adlib.ads.nativead;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import co.belvodex.common.adlib.bean.NativeAdBean;
import co.belvodex.common.adlib.platform.AdPlatform;
import co.belvodex.common.adlib.platform.callback.AdResultListener;
import co.belvodex.common.app.CommonApplication;
import co.belvodex.common.system.AppConfig;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public abstract class AbstractNativeAd extends AdPlatform {
    private NativeLoader loader = new NativeLoader();

    @Override
    public void load(final AdResultListener listener) {
        loader.requestAd(getUnitId(), listener);
    }

    private void addAd(NativeAd ad) {
        if (ad != null) {
            NativeAdBean bean = new NativeAdBean();
            bean.load(ad, getUnitId(), getPlatformName(), getRank());
            ads.add(bean);
        }
    }

    private class NativeLoader implements NativeAppInstallAd.OnAppInstallAdLoadedListener,
            NativeContentAd.OnContentAdLoadedListener {
        /**
         * Listener of the latest requestAd. Both load callbacks report to it, so an ad from an
         * earlier request is reported to whoever asked last.
         */
        private AdResultListener callback;

        private void requestAd(String unitId, @NonNull final AdResultListener listener) {
            // This return comes before callback is replaced, so an empty unit id leaves the
            // previous listener in place.
            if (TextUtils.isEmpty(unitId)) {
                return;
            }

            callback = listener;

            AdLoader.Builder builder = new AdLoader.Builder(CommonApplication.getAppContext(), unitId);
            // Registering this loader for both formats means either type may arrive;
            // NativeAdHelper later picks a layout with instanceof.
            builder.forAppInstallAd(this);
            builder.forContentAd(this);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            // AdChoices icon goes to the top right corner when right-aligned, else to the top left.
            int position = AppConfig.isRightAligned() ? NativeAdOptions.ADCHOICES_TOP_RIGHT :
                    NativeAdOptions.ADCHOICES_TOP_LEFT;

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(position)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder
                    .withAdListener(new AdListener() {
                        // A failure leaves ads unchanged and the listener uncalled.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Load failures are ignored.
                        }
                    })
                    .build();

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adLoader.loadAd(adRequest);
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            // The bean is added before the listener runs, so the listener can already find it in
            // ads.
            addAd(appInstallAd);

            if (callback != null) {
                callback.onResult(getPlatformName(), getFirstRank());
            }
        }

        @Override
        public void onContentAdLoaded(NativeContentAd contentAd) {
            addAd(contentAd);

            if (callback != null) {
                callback.onResult(getPlatformName(), getFirstRank());
            }
        }
    }
}
