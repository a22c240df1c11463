/*
 * load creates a fresh CustomAppBean and waits for its onAdLoaded. It then wraps the app in a
 * CustomAdBean carrying this unit's id, name and rank, appends it to the inherited ads cache and
 * tells the listener.
 */
package co.belvodex.common.adlib.platform.custom;

import android.text.TextUtils;

import co.belvodex.common.adlib.bean.CustomAdBean;
import co.belvodex.common.adlib.bean.CustomAppBean;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.adlib.platform.AdPlatform;
import co.belvodex.common.adlib.platform.callback.AdLoadListener;
import co.belvodex.common.adlib.platform.callback.AdResultListener;

/**
 * The custom app-push ad: a load picks an app that is not installed yet and caches it as a
 * CustomAdBean. With no such app nothing is cached and the listener is not called.
 */
public class CustomAdUnit extends AdPlatform<CustomAdBean> {

    @Override
    public void load(final AdResultListener listener) {
        final CustomAppBean app = new CustomAppBean();
        app.setListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                CustomAdBean bean = new CustomAdBean();
                bean.load(app, getUnitId(), getPlatformName(), getRank());
                ads.add(bean);
                if (listener != null) {
                    // getFirstRank is read after the add, so it gives the rank of the cache's
                    // first ad, which need not be the one just added.
                    listener.onResult(getPlatformName(), getFirstRank());
                }
            }

            // CustomAppBean reports an empty app list here: nothing to cache.
            @Override
            public void onNoAppToOffer() {
            }

            // The rest are events of a shown ad, which CustomAdBean listens to itself.
            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdClicked(int code) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        // load returns without waiting; an ad is cached only from onAdLoaded.
        app.loadApps();
    }

    @Override
    public String getPlatformName() {
        // Falls back to the fixed name when unitId is empty.
        return !TextUtils.isEmpty(unitId) ? unitId : AdConfig.CUSTOM_INTERSTITIAL_KEY;
    }

    @Override
    public String getUnitId() {
        // The ad needs no SDK unit, so the name stands in when platformName is empty.
        return !TextUtils.isEmpty(platformName) ? platformName : getPlatformName();
    }
}
