/*
 * Abstract base for one ad source that caches loaded ads in a list synchronized on itself.
 * Subclasses supply load, getPlatformName and getUnitId. Callers use loadIfNeeded or hasReadyAd,
 * then takeAd. hasReadyAd prunes ads that are no longer available, so the head of the list is
 * usable afterward. Platforms order themselves by the priority of their head ad, and isFresh
 * checks the loaded flag against a 5000 ms window after loadTime.
 */
package co.belvodex.common.adlib.platform;

import co.belvodex.common.adlib.CustomAdCacheList;
import co.belvodex.common.adlib.bean.AdBean;
import co.belvodex.common.adlib.platform.callback.AdResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Comparable is raw, so compareTo casts its argument, and a non-AdPlatform argument throws
 * ClassCastException.
 */
public abstract class AdPlatform<T extends AdBean> implements Comparable {

    /**
     * Collections.synchronizedList locks on the wrapper itself, so the synchronized(ads) blocks
     * below share that same lock.
     */
    protected List<T> ads;

    protected String platformName;
    protected String unitId;
    protected int rank;
    protected int type;
    protected boolean loaded;
    protected long loadTime;
    private static final int EXPIRY_MS = 5000;
    private int interval;

    public AdPlatform() {
        ads = Collections.synchronizedList(new CustomAdCacheList());
    }

    @Override
    public int compareTo(Object o) {
        // Ascending sort puts the platform whose head ad has the lowest priority first. Platforms
        // with no ads get 9999 and sort after any smaller priority.
        return this.compareRank((AdPlatform) o);
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The hasReadyAd check also deletes expired ads as a side effect, so a reload starts from a
     * pruned list.
     */
    public void loadIfNeeded(AdResultListener listener) {
        if (!hasReadyAd()) {
            load(listener);
        }
    }

    public abstract void load(AdResultListener listener);

    public abstract String getPlatformName();

    public abstract String getUnitId();

    public T takeAd() {
        if (!hasReadyAd()) {
            return null;
        } else {
            // 取出第一个并删除list中的广告
            T ad = ads.get(0);
            // Removes the first element equal to ad and leaves the rest in order.
            removeAd(ad);
            return ad;
        }
    }

    public void removeAd(AdBean ad) {
        synchronized (ads) {
            if (ads != null && ads.size() > 0) {
                ads.remove(ad);
            }
        }
    }

    /**
     * Walks from the front, deleting each ad whose isAvailable is false, and stops at the first
     * available one. For example, [expired, ok, expired] becomes [ok, expired] and returns true. A
     * null list is replaced by a plain empty ArrayList.
     */
    public boolean hasReadyAd() {
        if (ads == null) {
            ads = new ArrayList<>();
            return false;
        }

        if (ads.size() != 0) {

            // The wrapper's iterator is not synchronized, so the walk holds the list's lock.
            synchronized (ads) {
                for (Iterator<T> iterator = ads.iterator(); iterator.hasNext(); ) {
                    T ad = iterator.next();
                    if (ad.isAvailable()) {
                        return true;
                    } else {
                        iterator.remove();
                    }
                }
            }

        } else {
            return false;
        }
        // Reached only when every ad failed isAvailable and was removed, leaving the list empty.
        return false;
    }


    /**
     * Returns the head ad's priority, or 9999 when the list is empty or its head is null.
     */
    public int getFirstRank() {
        if (ads == null || ads.size() == 0) {
            return 9999;
        }

        if (ads.get(0) != null) {
            return ads.get(0).getPriority();
        }
        return 9999;
    }

    public int compareRank(AdPlatform platform) {
        // Works by subtraction: a head priority of 2 against an empty platform gives 2 - 9999 =
        // -9997, so this platform sorts first.
        return getFirstRank() - platform.getFirstRank();
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Returns true only while loaded is set and at most 5000 ms have passed since loadTime. With
     * loadTime 10000 and a current time of 15001, the gap of 5001 exceeds 5000 and the result is
     * false.
     */
    public boolean isFresh() {
        long current = System.currentTimeMillis();
        if (current - loadTime > EXPIRY_MS) {
            return false;
        }
        return loaded;
    }
}
