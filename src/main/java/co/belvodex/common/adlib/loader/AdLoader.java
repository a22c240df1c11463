/*
 * Keeps one mediation group's ad platforms and manages their loading and ad hand-out. load picks a
 * path by mode: the parallel path asks every platform at once, and the sequential path lets a
 * CountdownTimer walk a sorted snapshot one platform per interval until an ad arrives. The
 * platforms list is shared state. Load callbacks and all getters and has-checks sort it in place
 * by AdPlatform's own ordering, so index 0 is the platform whose cached ad comes first, and
 * firstPriority and compareTo read that entry. Results reach the caller through AdResultListener,
 * and stopTimer ends a sequential run early.
 */
package co.belvodex.common.adlib.loader;

import android.support.annotation.NonNull;

import co.belvodex.common.adlib.bean.AdBean;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.adlib.log.AdLog;
import co.belvodex.common.adlib.platform.AdPlatform;
import co.belvodex.common.adlib.platform.callback.AdResultListener;
import co.belvodex.common.timer.CountdownTimer;
import co.belvodex.common.timer.TimerCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a group of ad platforms and loads them either in parallel or one after another on a timer.
 * Its ordering against other loaders comes from the first platform's rank, not from the priority
 * field.
 */
public class AdLoader implements Comparable<Object> {

    /**
     * This is the caller's own list, not a copy, so sorting here reorders it for the caller too.
     * Every method treats a null list like an empty one.
     */
    private List<AdPlatform> platforms;
    /**
     * 加载方式---顺序  or 并行
     */
    private int mode;
    /**
     * 优先级
     */
    private int priority;

    /**
     * 倒计时工具类
     */
    private CountdownTimer timer = new CountdownTimer();
    /**
     * 当前请求的广告平台index
     */
    private int currentIndex;


    /**
     * load does nothing unless mode is AdConfig.MODE_PARALLEL or MODE_SEQUENTIAL. priority is only
     * stored, for getMediationType.
     */
    public AdLoader(List<AdPlatform> list, int mode, int priority) {
        platforms = list;
        this.mode = mode;
        this.priority = priority;
    }

    /**
     * Casts without checking, so comparing with anything other than an AdLoader throws
     * ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return this.comparePriority((AdLoader) o);
    }

    /**
     * Reads whatever platform is at index 0 right now. The other methods re-sort the list, so the
     * result depends on the last sort. An empty list or a null head gives 9999, which places this
     * loader last.
     */
    public int firstPriority() {
        if (platforms == null || platforms.size() == 0) {
            return 9999;
        }

        if (platforms.get(0) != null) {
            return platforms.get(0).getFirstRank();
        }
        return 9999;
    }

    /**
     * Any mode other than the two AdConfig constants loads nothing and never calls the listener.
     */
    public void load(final AdResultListener listener) {

        // mode never changes after construction, so a loader always takes the same path.
        if (mode == AdConfig.MODE_PARALLEL) {
            loadParallel(listener);

        } else if (mode == AdConfig.MODE_SEQUENTIAL) {
            loadSequential(listener);
        }

    }

    /**
     * Returns at once. Every platform that caches an ad reports it through its own callback, and
     * each of those callbacks forwards to the same listener. No timer is used, so stopTimer does
     * not affect this path.
     */
    private void loadParallel(final AdResultListener listener) {
        if (platforms == null || platforms.size() == 0) {
            return;
        }

        // Iterates over a copy because the callbacks re-sort platforms, possibly while this loop
        // is still running.
        CopyOnWriteArrayList<AdPlatform> copyList = new CopyOnWriteArrayList<>(platforms);
        for (AdPlatform platform : copyList) {
            platform.loadIfNeeded(new AdResultListener() {
                @Override
                public void onResult(String type, int priority) {
                    AdLog.log("loading test", "onLoadSuccess platformType==" + type + ";; priority==" + priority + "；；mAdPlatformList.get(0).getPriority()==" + platforms.get(0).getFirstRank());
                    // Re-sort so the platform that just cached an ad moves to its place by
                    // first-ad priority. The listener can fire once for every platform that loads.
                    Collections.sort(platforms);
                    AdLog.log("loading test", "onLoadSuccess mAdPlatformList.get(0).getPriority()==" + platforms.get(0).getFirstRank());
                    // listener may be null on this path; the sort above happens either way.
                    if (listener != null) {
                        listener.onResult(type, priority);
                    }
                }
            });
        }
    }

    /**
     * Sorts platforms, takes a snapshot and hands the snapshot to the timer. The first request
     * comes from the timer's onStart, not from this method.
     */
    private void loadSequential(final AdResultListener listener) {
        if (platforms == null || platforms.size() == 0) {
            return;
        }

        // This snapshot is taken before sorting and is only used for debug logging.
        CopyOnWriteArrayList<AdPlatform> listTemp = new CopyOnWriteArrayList<>(platforms);
        if (AdLog.debug) {
            for (int i = 0; i < listTemp.size(); i++) {
                AdLog.log("loading test",
                        "loadAdWithSyn listTemp i==" + i + ";; hasAd==" + listTemp.get(i).hasReadyAd() + ";; priority==" + listTemp.get(i).getFirstRank());
            }
        }

        //list内又加载顺序--》加载开始前进行一次列表所有广告平台的加载顺序排序
        Collections.sort(platforms);


        // The timer works on this snapshot, taken after sorting, so later re-sorts of platforms do
        // not shift the indexes it uses.
        final CopyOnWriteArrayList<AdPlatform> sorted = new CopyOnWriteArrayList<>(platforms);
        if (AdLog.debug) {
            for (int i = 0; i < sorted.size(); i++) {
                AdLog.log("loading test", "loadAdWithSyn list i==" + i + ";; hasAd==" + sorted.get(i).hasReadyAd() + ";; priority==" + sorted.get(i).getFirstRank());
            }
        }
        // This stays fixed for the whole run because the snapshot is never changed.
        final int size = sorted.size();

        timer.setCallback(new TimerCallback() {
            @Override
            public void onStart() {
                AdLog.log("loading test", "start commonTimer mCurrentIndex==" + currentIndex + "；；list.get(mCurrentIndex)。getplatform()==" + sorted.get(currentIndex).getPlatformName() + ";;list.get(mCurrentIndex).getpriority===" + sorted.get(currentIndex).getFirstRank());
                // Also called from onTick to move on to the next platform. It loads whichever
                // entry currentIndex points at.
                sorted.get(currentIndex).loadIfNeeded(new AdResultListener() {
                    @Override
                    public void onResult(String type, int priority) {
                        AdLog.log("loading test", "onLoadSuccess platformType==" + type + ";; priority==" + priority + "；；mAdPlatformList.get(0).getPriority()==" + platforms.get(0).getFirstRank() + "；；platform==" + platforms.get(0).getPlatformName());
                        Collections.sort(platforms);
                        AdLog.log("loading test", "onLoadSuccess mAdPlatformList.get(0).getPriority()==" + platforms.get(0).getFirstRank() + "；；platform==" + platforms.get(0).getPlatformName());
                        // The first successful load ends the sequence, so later platforms are not
                        // requested.
                        timer.stop();
                        // This is called without a null check, so this path needs a non-null
                        // listener.
                        listener.onResult(type, priority);
                    }
                });
            }

            @Override
            public void onTick(int currentTime) {
                AdLog.log("loading test", "commonTimer currentTime==" + currentTime + ";; mCurrentIndex==" + currentIndex + ";; list.get(0).getPriority()=" + sorted.get(0).getFirstRank());
                // Stop once the best-ranked platform has an ad ready. Lower-ranked ones are not
                // needed then.
                if (sorted.get(0).hasReadyAd()) {
                    timer.stop();
                    return;
                }
                // At the last platform there is nothing left to advance to.
                if (currentIndex >= size - 1) {
                    timer.stop();
                    return;
                }
                // Stays 5 only if getInterval throws.
                int interval = 5;
                try {
                    interval = sorted.get(currentIndex).getInterval();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A zero interval would divide by zero below, so 3 is used instead.
                if (interval == 0) {
                    interval = 3;
                }
                // The interval comes from the current platform. Example: with interval 5, ticks 0
                // to 4 give index 0 and tick 5 gives 1, so the next platform starts. At most one
                // step is taken per tick.
                int index = currentTime / interval;
                // The divisor is the interval of whichever platform is current, so a later
                // platform with a shorter interval is left sooner. Example: with intervals 5 then
                // 2, tick 5 moves to index 1, and tick 6 gives 6 / 2 = 3, so index 2 starts one
                // tick later.
                if (index > currentIndex) {
                    // Raised before onStart because onStart loads the platform at currentIndex.
                    currentIndex++;
                    onStart();
                }
            }

            @Override
            public void onFinish() {
                // Resets so the next sequential load starts from the first platform again.
                currentIndex = 0;
            }
        });
        // From here on the run continues only through the callback above: onStart makes a request,
        // and onTick advances or stops.
        timer.start();
    }

    /**
     * 仅在顺序加载中加载才需要定时器
     */
    public void stopTimer() {
        // Checks mode because a parallel loader never starts its timer.
        if (mode == AdConfig.MODE_SEQUENTIAL && timer != null) {
            timer.stop();
        }
    }


    /**
     * Subtracts the two first-platform ranks. A loader with no platforms, at 9999, sorts after any
     * loader with real ranks.
     */
    public int comparePriority(AdLoader loader) {
        // Example: ranks 2 and 9999 give -9997, so the loader whose head has rank 2 sorts first.
        return firstPriority() - loader.firstPriority();
    }


    /**
     * Returns null when there are no platforms or none has a ready ad. The scan runs on a copy so
     * that a sort from a load callback cannot reorder the list while it is being walked.
     */
    public AdBean getFirstAd() {

        if (platforms == null || platforms.size() == 0) {
            return null;
        }

        // Sorting first means the platform whose cached ad has the lowest priority value is
        // offered first.
        Collections.sort(platforms);

        CopyOnWriteArrayList<AdPlatform> copyList = new CopyOnWriteArrayList<>(platforms);
        for (AdPlatform platform : copyList) {
            if (platform.hasReadyAd()) {
                // Removes the ad from the platform's cache, so a second call returns a different
                // ad or null.
                return platform.takeAd();
            }
        }

        return null;
    }

    /**
     * Works like getFirstAd, but only a platform whose getType equals type qualifies; a
     * better-ranked platform of another type is passed over.
     */
    public AdBean getAdOfType(int type) {
        if (platforms == null || platforms.size() == 0) {
            return null;
        }

        Collections.sort(platforms);

        CopyOnWriteArrayList<AdPlatform> copyList = new CopyOnWriteArrayList<>(platforms);
        for (AdPlatform platform : copyList) {
            if (platform.hasReadyAd() && platform.getType() == type) {
                return platform.takeAd();
            }
        }

        return null;
    }

    public boolean hasAnyAd() {
        if (platforms == null || platforms.size() == 0) {
            return false;
        }

        // Sorts platforms as a side effect even though this only checks for an ad. hasReadyAd also
        // drops expired ads.
        Collections.sort(platforms);

        CopyOnWriteArrayList<AdPlatform> copyList = new CopyOnWriteArrayList<>(platforms);
        for (AdPlatform platform : copyList) {
            if (platform.hasReadyAd()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks without taking the ad, so getAdOfType must still be called to get it, and that method
     * checks again.
     */
    public boolean hasAdOfType(int type) {
        if (platforms == null || platforms.size() == 0) {
            return false;
        }

        Collections.sort(platforms);

        CopyOnWriteArrayList<AdPlatform> copyList = new CopyOnWriteArrayList<>(platforms);
        for (AdPlatform platform : copyList) {
            if (platform.hasReadyAd() && platform.getType() == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads every platform whose name matches, not just the first. Nothing happens when none
     * match.
     */
    public void loadPlatform(String platform, final AdResultListener listener) {

        if (platforms == null || platforms.size() == 0) {
            return;
        }

        CopyOnWriteArrayList<AdPlatform> copyList = new CopyOnWriteArrayList<>(platforms);
        for (AdPlatform adPlatform : copyList) {
            // The match against getPlatformName is exact and case-sensitive. In CustomAdUnit and
            // FacebookAdUnit, that name is the unit id when one is set and a fixed key otherwise.
            if (adPlatform.getPlatformName().equals(platform)) {
                adPlatform.loadIfNeeded(new AdResultListener() {
                    @Override
                    public void onResult(String type, int priority) {
                        // Keeps the list ordered after the new ad arrives, the same as the other
                        // load paths.
                        Collections.sort(platforms);
                        if (listener != null) {
                            listener.onResult(type, priority);
                        }
                    }
                });
            }

        }
    }

    /**
     * Matches names the same way as loadPlatform, but neither sorts nor calls hasReadyAd, so
     * platform caches are left as they are.
     */
    public boolean hasPlatform(String platform) {

        if (platforms == null || platforms.size() == 0) {
            return false;
        }

        CopyOnWriteArrayList<AdPlatform> copyList = new CopyOnWriteArrayList<>(platforms);
        for (AdPlatform adPlatform : copyList) {
            if (adPlatform.getPlatformName().equals(platform)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the priority set in the constructor or by setPriority. compareTo does not use it.
     */
    public int getMediationType() {
        return priority;
    }

    /**
     * Changes only what getMediationType returns; compareTo and the sorting of loaders ignore it.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
