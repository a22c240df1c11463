/*
 * Each insertion puts the ad at its sorted place, so callers never sort the list themselves.
 */
package co.belvodex.common.adlib;

import java.util.ArrayList;

/**
 * Cache of loaded ads that keeps them in ascending order, so the head is always the ad to offer
 * first. Ads of equal order keep the order they were added in.
 */
public class CustomAdCacheList<E extends Comparable> extends ArrayList<E> {

    @Override
    @SuppressWarnings("unchecked")
    public boolean add(E ad) {
        int index = size();
        // Example: adding 3 to [1, 3, 5] steps back past 5 only and stops at index 2, giving [1,
        // 3, 3, 5] with the new 3 after the old one.
        while (index > 0 && get(index - 1).compareTo(ad) > 0) {
            index--;
        }
        super.add(index, ad);
        return true;
    }
}
