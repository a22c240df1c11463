// Host stand-in (test scope): android.net.LocalSocket over the JDK's Unix-domain sockets, which
// the host otherwise lacks ("socket not created"). bind() listens at once (the server side is
// taken over by LocalServerSocket(getFileDescriptor())), connect() connects; filesystem names
// only, the ones the app uses. Descriptors are not passed in the host: those set for sending are
// dropped and none arrive.
package hoststubs;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {

    /** Bound sockets by their descriptor, for LocalServerSocket(FileDescriptor). */
    private static final Map<FileDescriptor, ServerSocketChannel> BOUND =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Unlike the descriptor Android returns, this one refers to no open socket: it is a fresh
     * FileDescriptor used only as this socket's key in BOUND, so code that reads, writes or
     * duplicates it gets nothing usable.
     */
    private final FileDescriptor descriptor = new FileDescriptor();
    private volatile SocketChannel channel;
    private volatile ServerSocketChannel server;

    static LocalSocket accepted(SocketChannel channel) {
        LocalSocket socket = new LocalSocket();
        ShadowLocalSocket shadow = Shadow.extract(socket);
        shadow.channel = channel;
        return socket;
    }

    static ServerSocketChannel serverFor(FileDescriptor fd) {
        return BOUND.get(fd);
    }

    /** A bind or a connect at a Unix-domain address. */
    private interface AddressUse {
        void at(UnixDomainSocketAddress address) throws IOException;
    }

    /**
     * Unix socket paths are limited to about 100 bytes, so a longer path is reached through a
     * short link to its directory, made for the call only; the socket file stays where the app
     * put it.
     */
    private static void use(LocalSocketAddress address, AddressUse use) throws IOException {
        if (address.getNamespace() != LocalSocketAddress.Namespace.FILESYSTEM) {
            throw new IOException("only filesystem names are mapped in the host");
        }
        File file = new File(address.getName()).getAbsoluteFile();
        if (file.getPath().getBytes(StandardCharsets.UTF_8).length < 100) {
            use.at(UnixDomainSocketAddress.of(file.toPath()));
            return;
        }
        Path link = Path.of(System.getProperty("java.io.tmpdir"),
                "lsk" + Long.toHexString(ThreadLocalRandom.current().nextLong()));
        Files.createSymbolicLink(link, file.getParentFile().toPath());
        try {
            use.at(UnixDomainSocketAddress.of(link.resolve(file.getName())));
        } finally {
            Files.delete(link);
        }
    }

    @Implementation
    protected void bind(LocalSocketAddress endpoint) throws IOException {
        if (server != null || channel != null) {
            throw new IOException("already bound");
        }
        final ServerSocketChannel s = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            use(endpoint, s::bind);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        server = s;
        BOUND.put(descriptor, s);
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        if (channel != null) {
            throw new IOException("already connected");
        }
        final SocketChannel c = SocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            use(endpoint, c::connect);
        } catch (IOException e) {
            c.close();
            throw e;
        }
        channel = c;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        final SocketChannel c = connected();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return len == 0 ? 0 : c.read(ByteBuffer.wrap(b, off, len));
            }

            @Override
            public void close() throws IOException {
                ShadowLocalSocket.this.close();
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        final SocketChannel c = connected();
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                while (buffer.hasRemaining()) {
                    c.write(buffer);
                }
            }

            @Override
            public void close() throws IOException {
                ShadowLocalSocket.this.close();
            }
        };
    }

    private SocketChannel connected() throws IOException {
        if (channel == null) {
            throw new IOException("socket not connected");
        }
        return channel;
    }

    @Implementation
    protected void close() throws IOException {
        BOUND.remove(descriptor);
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
        }
    }

    /** The host passes no descriptors: they are dropped and the bytes go alone. */
    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        return null;
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return descriptor;
    }
}
