// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File writing.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Replaces the content of file with text in UTF-8. A failure is logged, not thrown.
     *
     * @return true when the whole text was written
     */
    public static boolean writeString(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unable to write " + file, e);
            return false;
        }
    }
}
