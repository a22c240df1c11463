/*
 * Passes API body text through unchanged on both paths, with transform delegating to decode so the
 * ad config and server data share one step.
 */
package co.belvodex.common.util;

import android.content.Context;

/**
 * The decode step between a stored or received API body and its JSON. The API bodies are plain
 * JSON here and no decoder is written, so both steps hand the text on unchanged (the bundled
 * encoded copies then parse to nothing and are skipped).
 */
public class AppInitializer {

    /**
     * Used for the server data ({@code ServerManager}).
     */
    public static String decode(Context context, String text) {
        // The Context is not read, and a null text comes back as null.
        return text;
    }

    /**
     * Used for the ad config ({@code ConfigManager}); the same step as {@link #decode}.
     */
    public static String transform(Context context, String text) {
        return decode(context, text);
    }
}
