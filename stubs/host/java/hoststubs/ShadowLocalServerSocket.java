// Host stand-in (test scope): android.net.LocalServerSocket over the JDK's Unix-domain sockets.
// It takes over a LocalSocket bound by ShadowLocalSocket (the descriptor form, the one the app
// uses). close() ends a blocked accept() with an IOException, as on a device.
package hoststubs;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.ServerSocketChannel;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {

    private ServerSocketChannel server;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        server = ShadowLocalSocket.serverFor(fd);
        if (server == null) {
            throw new IOException("not a bound local socket");
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        return ShadowLocalSocket.accepted(server.accept());
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
    }
}
