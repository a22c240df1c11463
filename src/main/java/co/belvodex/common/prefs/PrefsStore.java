/*
 * Wraps one named preferences file behind a lazily created singleton. Every getter and setter goes
 * through preferences(), which reopens the file, and each put is its own apply.
 */
package co.belvodex.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

/**
 * App-wide preferences over SharedPreferences. The service process reads them too (the region),
 * so the file is opened in multi-process mode on each call and a change made elsewhere is seen.
 */
public class PrefsStore {

    private static final String NAME = "common_prefs";
    private static PrefsStore instance = null;
    private final Context context;

    private PrefsStore(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences preferences() {
        // Calling getSharedPreferences with MODE_MULTI_PROCESS each time lets Android reload the
        // file after another process changed it on disk. Keeping the returned object would skip
        // that reload.
        return context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    @Nullable
    public static synchronized PrefsStore getInstance(Context context) {
        if (context == null) return null;
        // Only the application context is kept, so the singleton holds no activity.
        if (instance == null) {
            instance = new PrefsStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background. Another
        // process sees the value only after that write lands.
        preferences().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
