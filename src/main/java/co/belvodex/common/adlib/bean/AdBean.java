/*
 * Wraps one ad object of a network-specific type T with the priority, source, placement and load
 * time needed to rank and report it. Subclasses fill these fields in load, decide readiness in
 * isAvailable and display in show, relaying network events to an AdEventListener.
 */
package co.belvodex.common.adlib.bean;

public abstract class AdBean<T> implements Comparable {
    /**
     * 1,800,000 ms is 30 minutes; subclasses that expire ads compare this with the age since
     * loadTime.
     */
    protected static final int AD_TTL_MS = 1800000;
    protected T ad;
    protected int priority;
    protected long timestamp;
    protected long loadTime;
    protected String sourceId;
    protected String placementId;

    public AdBean() {
    }

    @Override
    public int compareTo(Object another) {
        return this.comparePriority((AdBean)another);
    }

    public abstract void load(final T ad, final String sourceId, final String placementId, int priority);

    public abstract void show(final AdEventListener listener);

    public abstract boolean isAvailable();

    public int getPriority() {
        return this.priority;
    }

    public int comparePriority(AdBean another) {
        // Orders ascending by priority: priority 1 against 3 gives -2, so the lower value sorts
        // first.
        return this.getPriority() - another.getPriority();
    }

    public interface AdEventListener {
        void onAdClosed(String placementId);

        void onAdOpened(String placementId, String sourceId);

        void onAdClicked(String placementId, String sourceId, int code);
    }
}
