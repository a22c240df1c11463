/*
 * Implements loading and picking for chains: preloadAds asks every AdLoader to load, loadAd
 * reloads a single named platform, and each completed load resorts the chain and notifies
 * listeners. Picking scans loaders in sorted order, taking primary ads only from loaders with
 * mediation type 100001, while type 100002 is reached only through getFallbackAd. getLoadedAd and
 * getLoadedAdAt call preloadAds after choosing, so taking an ad also starts a refill.
 */
package co.belvodex.common.adlib.chain;

import co.belvodex.common.adlib.bean.AdBean;
import co.belvodex.common.adlib.loader.AdLoader;
import co.belvodex.common.adlib.platform.callback.AdResultListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdChainSelector<T extends AdBean> extends AdChainBase {
    public AdChainSelector() {
    }

    /**
     * 预加载广告
     */
    @Override
    public void preloadAds() {
        if(this.chains == null || this.chains.size() == 0) {
            this.initChains();
        }

        // Guards against an initChains implementation that leaves chains null.
        if(this.chains == null) {
            return;
        }

        for (final AdLoader loader : new CopyOnWriteArrayList<AdLoader>(this.chains)) {
            loader.load(new AdResultListener() {
                @Override
                public void onResult(String platform, int priority) {
                    // Each loader's result resorts the shared list, stops that loader's timer and
                    // tells callbacks the cache changed.
                    Collections.sort(AdChainSelector.this.chains);
                    loader.stopTimer();
                    AdChainSelector.this.notifyListeners();
                }
            });
        }
    }

    @Override
    public void loadAd(final String platformName) {
        if(this.chains == null || this.chains.size() == 0) {
            this.initChains();
        }

        // Only the first loader that reports the platform is reloaded; the return ends the scan,
        // and an unknown name loads nothing.
        for (final AdLoader loader : new CopyOnWriteArrayList<AdLoader>(this.chains)) {
            if (loader.hasPlatform(platformName)) {
                loader.loadPlatform(platformName, new AdResultListener() {
                    @Override
                    public void onResult(String platform, int priority) {
                        // Unlike preloadAds, no loader timer is stopped here.
                        Collections.sort(AdChainSelector.this.chains);
                        AdChainSelector.this.notifyListeners();
                    }
                });
                return;
            }
        }
    }

    @Override
    public T getLoadedAd() {
        if(this.chains != null && this.chains.size() != 0) {
            // After sorting, the first loader of type 100001 holding an ad supplies it; other
            // types are skipped even if they hold ads.
            Collections.sort(this.chains);
            AdBean ad = null;

            for (AdLoader loader : new CopyOnWriteArrayList<AdLoader>(this.chains)) {
                if (loader.getMediationType() != 100001)
                    continue;
                if (loader.hasAnyAd()) {
                    ad = loader.getFirstAd();
                    break;
                }
            }

            // Preloading runs whether or not an ad was found, so every call also starts a new load
            // round.
            this.preloadAds();
            return (T) ad;
        } else {
            this.initChains();
            this.preloadAds();
            return null;
        }
    }

    /**
     * No sort happens here, so fallback loaders are taken in the order left by the last sort
     * elsewhere.
     */
    @SuppressWarnings("unchecked")
    public T getFallbackAd() {
        if(this.chains != null && this.chains.size() != 0) {
            for (AdLoader adLoader : new CopyOnWriteArrayList<AdLoader>(this.chains)) {
                if (adLoader.getMediationType() != 100002 || !adLoader.hasAnyAd()) {
                    continue;
                }
                return (T) adLoader.getFirstAd();
            }

            return null;
        } else {
            this.initChains();
            return null;
        }
    }

    public boolean hasReadyAd() {
        if(this.chains != null && this.chains.size() != 0) {
            Collections.sort(this.chains);
            Iterator<AdLoader> iterator = new CopyOnWriteArrayList<AdLoader>(this.chains).iterator();

            AdLoader adLoader;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                adLoader = iterator.next();
            } while(adLoader.getMediationType() != 100001 || !adLoader.hasAnyAd());

            return true;
        } else {
            this.initChains();
            return false;
        }
    }

    public T getLoadedAdAt(int adType) {
        AdBean ad = null;
        if(this.chains != null && this.chains.size() != 0) {
            Collections.sort(this.chains);

            for (AdLoader loader : new CopyOnWriteArrayList<AdLoader>(this.chains)) {
                if (loader.getMediationType() != 100001)
                    continue;
                // getAdOfType picks within a loader, so a primary loader without that type is
                // passed over for the next one.
                ad = loader.getAdOfType(adType);
                if (ad != null) {
                    break;
                }
            }

            this.preloadAds();
            return (T) ad;
        } else {
            this.initChains();
            this.preloadAds();
            // ad is still null on this path; the list is rebuilt and preloading started for later
            // calls.
            return (T) ad;
        }
    }
}
