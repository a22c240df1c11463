// Host stand-in (test scope): points the app's ApplicationInfo.nativeLibraryDir at stubs/native,
// where a plain stand-in script takes the place of the maker's native proxy.
package hoststubs;

import android.app.Application;

import java.io.File;

public final class NativeDir {

    private NativeDir() {
    }

    /** Returns the directory now set as nativeLibraryDir. */
    public static String install(Application app) {
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        String dir = new File(base, "stubs/native").getAbsolutePath();
        app.getApplicationInfo().nativeLibraryDir = dir;
        return dir;
    }
}
