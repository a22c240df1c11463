// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Prefs kept in the SharedPreferences file of the given name. The file is looked up on every call
 * in multi-process mode, so a value written by one process is read by the others.
 */
public class PrefsStore implements Prefs {
    private final String name;
    private final Context context;

    public PrefsStore(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float get(String key, float def) {
        return prefs().getFloat(key, def);
    }

    @Override
    public long get(String key, long def) {
        return prefs().getLong(key, def);
    }

    @Override
    public boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    @Override
    public int get(String key, int def) {
        return prefs().getInt(key, def);
    }

    @Override
    public String get(String key, String def) {
        return prefs().getString(key, def);
    }

    @Override
    public void put(String key, float val) {
        prefs().edit().putFloat(key, val).apply();
    }

    @Override
    public void put(String key, long val) {
        prefs().edit().putLong(key, val).apply();
    }

    @Override
    public void put(String key, boolean val) {
        prefs().edit().putBoolean(key, val).apply();
    }

    @Override
    public void put(String key, int val) {
        prefs().edit().putInt(key, val).apply();
    }

    @Override
    public void put(String key, String val) {
        prefs().edit().putString(key, val).apply();
    }

    @Override
    public void remove(List<String> keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
