// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.util;

import android.content.Context;

/**
 * Facts about the environment the app runs in.
 */
public class EnvironmentUtils {

    /**
     * @return true when the context is restricted, i.e. must not load code or read files of the
     *         app (see {@link Context#isRestricted()})
     */
    public static boolean isRestricted(Context context) {
        return context.isRestricted();
    }
}
