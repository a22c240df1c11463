/*
 * Lazily created process-wide singleton that forwards every typed get, put and remove to one
 * PrefsStore. The store is named by the service process constant and built from the application
 * context. After the first call, getInstance returns the same object whatever context is passed.
 */
package co.belvodex.core.prefs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.belvodex.common.constants.ProcessConstants;

import com.ccdmobile.ccdbase.prefs.Prefs;
import com.ccdmobile.ccdbase.prefs.PrefsStore;

import java.util.List;

public class AppPrefs implements Prefs {
    /**
     * Set once inside the synchronized getInstance and never cleared.
     */
    private static AppPrefs instance = null;
    private PrefsStore store = null;

    private AppPrefs(Context context) {
        store = new PrefsStore(ProcessConstants.SERVICE_PROCESS_NAME, context);
    }

    @Nullable
    public static synchronized AppPrefs getInstance(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        if (null == instance) {
            // The application context is stored instead of the caller's, so the long-lived
            // singleton holds no short-lived context such as an activity.
            instance = new AppPrefs(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public String getName() {
        return store.getName();
    }

    @Override
    public float get(String key, float def) {
        return store.get(key, def);
    }

    @Override
    public long get(String key, long def) {
        return store.get(key, def);
    }

    @Override
    public boolean get(String key, boolean def) {
        return store.get(key, def);
    }

    @Override
    public int get(String key, int def) {
        return store.get(key, def);
    }

    @Override
    public String get(String key, String def) {
        return store.get(key, def);
    }

    @Override
    public void put(String key, float val) {
        store.put(key, val);
    }

    @Override
    public void put(String key, long val) {
        store.put(key, val);
    }

    @Override
    public void put(String key, boolean val) {
        store.put(key, val);
    }

    @Override
    public void put(String key, int val) {
        store.put(key, val);
    }

    @Override
    public void put(String key, String val) {
        store.put(key, val);
    }

    @Override
    public void remove(List<String> keys) {
        store.remove(keys);
    }
}
