// Host stand-in (test scope): VpnService.Builder.establish() hands out a real descriptor (a file
// opened for reading and writing in the app's cache dir stands for the tunnel device), where the
// host gives null, and the builder's package checks ask the host's package manager, where the
// host has no package service to ask. The other builder calls keep the host's behaviour.
package hoststubs;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    @Implementation
    protected ParcelFileDescriptor establish() {
        // Settings made on the builder are ignored, and every call reopens and empties the same
        // cache file instead of making a new tunnel.
        File tun = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tun");
        try {
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (FileNotFoundException e) {
            // a device gives null when the tunnel cannot be made
            e.printStackTrace();
            return null;
        }
    }

    /** Behind add(Dis)allowedApplication: throws NameNotFoundException for an unknown package. */
    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }
}
