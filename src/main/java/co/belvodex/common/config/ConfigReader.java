/*
 * Resolves string resources by name at runtime.
 */
package co.belvodex.common.config;

import android.content.Context;

/**
 * Reads configuration values bundled with the app.
 */
public class ConfigReader {

    /**
     * Returns the app's string resource of that name, or "" when there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, and that case returns an empty string rather
        // than throwing.
        return id == 0 ? "" : context.getString(id);
    }
}
