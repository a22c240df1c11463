// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.prefs;

import java.util.List;

/**
 * A named key-value store of preferences. Each get returns def when the key holds no value.
 */
public interface Prefs {
    String getName();

    float get(String key, float def);

    long get(String key, long def);

    boolean get(String key, boolean def);

    int get(String key, int def);

    String get(String key, String def);

    void put(String key, float val);

    void put(String key, long val);

    void put(String key, boolean val);

    void put(String key, int val);

    void put(String key, String val);

    void remove(List<String> keys);
}
