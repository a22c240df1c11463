package hoststubs;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;

/**
 * Host stand-in (test scope): android.net.LocalServerSocket over the JDK's Unix-domain sockets.
 * The name form listens in the abstract namespace (a file under java.io.tmpdir here); the
 * descriptor form takes over a LocalSocket bound by ShadowLocalSocket. close() ends a blocked
 * accept() with an IOException, as on a device.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {

    private ServerSocketChannel server;
    private LocalSocketAddress address;
    private FileDescriptor descriptor = new FileDescriptor();

    @Implementation
    protected void __constructor__(String name) throws IOException {
        address = new LocalSocketAddress(name);
        UnixDomainSocketAddress path = ShadowLocalSocket.toUnix(address);
        // an abstract name leaves no file behind on a device: drop a stale one
        Files.deleteIfExists(path.getPath());
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(path);
    }

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        server = ShadowLocalSocket.serverFor(fd);
        if (server == null) {
            throw new IOException("not a bound local socket");
        }
        descriptor = fd;
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        return ShadowLocalSocket.accepted(server.accept());
    }

    @Implementation
    protected LocalSocketAddress getLocalSocketAddress() {
        return address;
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return descriptor;
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
    }
}
