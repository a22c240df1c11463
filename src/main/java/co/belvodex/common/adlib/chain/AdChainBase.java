/*
 * Base for an ad chain: a list of AdLoader objects plus callbacks notified when the cached ads
 * change. Readiness checks sort the loaders and scan a snapshot for one holding an ad, and a null
 * or empty chain list asks initChains to build it instead. Subclasses supply initChains,
 * preloadAds, loadAd and getLoadedAd, and showAd displays whatever getLoadedAd returns.
 */
package co.belvodex.common.adlib.chain;

import co.belvodex.common.adlib.bean.AdBean;
import co.belvodex.common.adlib.loader.AdLoader;
import co.belvodex.common.adlib.platform.AdPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdChainBase<T extends AdBean, H extends AdPlatform> {
    protected List<AdLoader> chains;
    private List<AdChainBase.Callback> listeners;
    private int index;

    public AdChainBase() {
        // Calling the abstract initChains from the constructor runs it before the subclass's own
        // field initializers and constructor body.
        this.initChains();
    }

    public boolean isAdReady() {
        if(this.chains != null && this.chains.size() != 0) {
            // Sorting uses AdLoader's own ordering, so the first loader with an ad wins.
            // Iterating a copy keeps the loop stable if a load callback resorts chains.
            Collections.sort(this.chains);
            Iterator<AdLoader> iterator = new CopyOnWriteArrayList<AdLoader>(this.chains).iterator();

            AdLoader adLoader;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                adLoader = iterator.next();
            } while(!adLoader.hasAnyAd());

            return true;
        } else {
            // initChains is asked to build the list, yet this call still returns false; only a
            // later check can see new loaders.
            this.initChains();
            return false;
        }
    }

    /**
     * Same scan as isAdReady, but a loader counts only if it holds an ad of the given type.
     */
    public boolean isAdReadyForType(int type) {
        if(this.chains != null && this.chains.size() != 0) {
            Collections.sort(this.chains);
            Iterator<AdLoader> iterator = new CopyOnWriteArrayList<AdLoader>(this.chains).iterator();

            AdLoader adLoader;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                adLoader = iterator.next();
            } while(!adLoader.hasAdOfType(type));

            return true;
        } else {
            this.initChains();
            return false;
        }
    }

    /**
     * 加载广告平台
     */
    public abstract void loadAd(String platformName);

    public void showAd(final AdBean.AdEventListener listener) {
        // When no ad is loaded, showAd does nothing and the listener gets no callback.
        AdBean readyAdBean = this.getLoadedAd();
        if(readyAdBean != null) {
            readyAdBean.show(listener);
        }

    }

    public void notifyListeners() {
        if(this.listeners != null) {
            // Callbacks run on a snapshot, so a callback may add or remove listeners without
            // breaking the loop; only onCacheUpdated is invoked here.
            Iterator<AdChainBase.Callback> iterator = new CopyOnWriteArrayList<>(this.listeners).iterator();

            while(iterator.hasNext()) {
                AdChainBase.Callback listener = iterator.next();
                listener.onCacheUpdated();
            }
        }

    }

    /**
     * 添加监听
     */
    public void addListener(AdChainBase.Callback listener) {
        // No duplicate check is made, so a callback added twice is notified twice.
        if(this.listeners == null) {
            this.listeners = Collections.synchronizedList(new ArrayList());
        }

        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * 移除监听
     */
    public void removeListener(AdChainBase.Callback listener) {
        if(this.listeners != null) {
            synchronized(this.listeners) {
                // remove drops a single occurrence, so a callback added twice stays registered
                // once.
                if(this.listeners.contains(listener)) {
                    this.listeners.remove(listener);
                }

            }
        }
    }

    public abstract T getLoadedAd();

    public abstract void initChains();

    public abstract void preloadAds();

    public interface Callback {
        void onCacheUpdated();

        void onCacheItemUpdated(int code);
    }
}
