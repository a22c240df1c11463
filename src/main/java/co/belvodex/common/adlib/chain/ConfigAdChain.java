/*
 * Builds the ad chain from configuration and shows an ad, waiting briefly when none is ready.
 * initChains turns each AdMediationGroup under AdConfig.CONNECT_PREFIX into an AdLoader over
 * platforms created from its unit configs. showAdWhenReady either shows now or polls through a
 * RepeatTimer, and when the wait ends it tries a type-100002 fallback. One lazily created instance
 * is shared.
 */
package co.belvodex.common.adlib.chain;

import co.belvodex.common.adlib.bean.AdBean;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.adlib.config.model.AdMediationGroup;
import co.belvodex.common.adlib.config.model.AdUnitConfig;
import co.belvodex.common.adlib.loader.AdLoader;
import co.belvodex.common.adlib.platform.AdPlatform;
import co.belvodex.common.adlib.ads.nativead.AdmobNativeAd;
import co.belvodex.common.adlib.ads.interstitial.AdmobInterstitialAd;
import co.belvodex.common.adlib.platform.custom.CustomAdUnit;
import co.belvodex.common.adlib.platform.facebook.FacebookAdUnit;
import co.belvodex.common.adlib.util.AdUtils;
import co.belvodex.common.adlib.log.RepeatTimer;

import java.util.ArrayList;
import java.util.List;

public class ConfigAdChain extends AdChainSelector implements RepeatTimer.TickListener {
    private static ConfigAdChain instance = null;

    /**
     * Constructing runs initChains through AdChainBase's constructor, so the first getInstance
     * reads the configuration.
     */
    public static ConfigAdChain getInstance() {
        if(instance == null) {
            instance = new ConfigAdChain();
        }

        return instance;
    }

    private ConfigAdChain() {
    }

    @Override
    public void preloadAds() {
        super.preloadAds();
    }

    @Override
    public void initChains() {
        // The list is built once; after that even an empty list is kept, so later initChains calls
        // do not read the configuration again.
        if(this.chains == null) {
            this.chains = new ArrayList<>();
            List<AdMediationGroup> adLists = AdUtils.getAdList(AdConfig.CONNECT_PREFIX);
            if(adLists != null && adLists.size() != 0) {
                for (AdMediationGroup rule : adLists) {
                    // Groups with no units are skipped and get no loader.
                    if(rule.getAdList() == null || rule.getAdList().size() == 0) {
                        continue;
                    }
                    List<AdPlatform> platformList = new ArrayList<>();
                    for (AdUnitConfig config : rule.getAdList()) {
                        AdPlatform platform = this.createPlatform(config);
                        // contains uses AdPlatform's equals, so platforms equal by that test are
                        // added once.
                        if(platform != null && !platformList.contains(platform)) {
                            platformList.add(platform);
                        }
                    }
                    AdLoader loader = new AdLoader(platformList, rule.getLoadType(), rule.getAdMediationType());
                    this.chains.add(loader);
                }
            }
        }

    }

    private AdPlatform createPlatform(AdUnitConfig config) {
        AdPlatform platform = null;
        // The switch key is getUnitId; an unmatched value leaves platform null, which the caller
        // drops.
        switch(config.getUnitId()) {
            case AdConfig.ADMOB_PLATFORM_TYPE:
                platform = new AdmobInterstitialAd();
                break;
            case AdConfig.FB_PLATFORM_TYPE:
                platform = new FacebookAdUnit();
                break;
            case AdConfig.CUSTOM_PLATFORM_TYPE:
                platform = new CustomAdUnit();
                break;
            case AdConfig.NATIVE_PLATFORM_TYPE:
                platform = new AdmobNativeAd();
                break;
        }

        if(platform != null) {
            // Fields are copied as named: unit type becomes the platform name, unit name the unit
            // id, and unit id the type.
            platform.setPlatformName(config.getUnitType());
            platform.setUnitId(config.getUnitName());
            platform.setType(config.getUnitId());
            platform.setRank(config.getWeight());
            platform.setInterval(config.getDelayTime());
        }

        return platform;
    }

    public void showAdWhenReady(final AdBean.AdEventListener listener) {
        if(this.hasReadyAd()) {
            this.showAd(listener);
        } else {
            RepeatTimer timer = new RepeatTimer();
            // The timer gets 3000 and 500 with this chain as its TickListener; each onTick
            // re-checks readiness and onFinish makes the last attempt.
            timer.start(3000, 500, this, listener);
        }

    }

    @Override
    public void onTick(int millisUntilFinished, AdBean.AdEventListener listener, RepeatTimer timer) {
        if(this.hasReadyAd()) {
            this.showAd(listener);
            // Marks the timer as no longer running once an ad has been shown.
            timer.setRunning(false);
        }
    }

    @Override
    public void onFinish(AdBean.AdEventListener listener) {
        if(this.hasReadyAd()) {
            this.showAd(listener);
        } else {
            // Only when no primary ad is ready at the end does the type-100002 loader get a turn;
            // if it is empty too, the listener receives no callback.
            AdBean fallback = this.getFallbackAd();
            if(fallback != null) {
                fallback.show(listener);
            }
        }
    }
}
