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

/**
 * Host stand-in (test scope): android.net.LocalSocket over the JDK's Unix-domain sockets, which
 * the host otherwise lacks ("socket not created"). bind() listens at once (the server side is
 * taken over by LocalServerSocket(getFileDescriptor())), connect() connects. Descriptors are not
 * passed in the host: those set for sending are dropped and none arrive.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {

    /** Bound sockets by their descriptor, for LocalServerSocket(FileDescriptor). */
    private static final Map<FileDescriptor, ServerSocketChannel> BOUND =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final FileDescriptor descriptor = new FileDescriptor();
    private volatile SocketChannel channel;
    private volatile ServerSocketChannel server;
    private volatile boolean closed;
    private LocalSocketAddress localAddress;
    private int soTimeout;

    static LocalSocket accepted(SocketChannel channel) {
        LocalSocket socket = new LocalSocket();
        ShadowLocalSocket shadow = Shadow.extract(socket);
        shadow.channel = channel;
        return socket;
    }

    static ServerSocketChannel serverFor(FileDescriptor fd) {
        return BOUND.get(fd);
    }

    /**
     * Unix socket paths are limited to about 100 bytes, so a longer path is reached through a
     * short link to its directory; the socket file itself stays where the app put it.
     */
    static UnixDomainSocketAddress toUnix(LocalSocketAddress address) throws IOException {
        String name = address.getName();
        if (address.getNamespace() != LocalSocketAddress.Namespace.FILESYSTEM) {
            name = new File(System.getProperty("java.io.tmpdir"),
                    "local-" + name.replaceAll("[^A-Za-z0-9._-]", "_")).getPath();
        }
        File file = new File(name).getAbsoluteFile();
        if (file.getPath().getBytes(StandardCharsets.UTF_8).length < 100) {
            return UnixDomainSocketAddress.of(file.toPath());
        }
        Path dir = file.getParentFile().toPath();
        Path link = Path.of(System.getProperty("java.io.tmpdir"),
                "lsk" + Integer.toHexString(dir.toString().hashCode()));
        synchronized (BOUND) {
            if (!Files.isSymbolicLink(link) || !Files.readSymbolicLink(link).equals(dir)) {
                Files.deleteIfExists(link);
                Files.createSymbolicLink(link, dir);
            }
        }
        return UnixDomainSocketAddress.of(link.resolve(file.getName()));
    }

    @Implementation
    protected void bind(LocalSocketAddress endpoint) throws IOException {
        if (server != null || channel != null) {
            throw new IOException("already bound");
        }
        ServerSocketChannel s = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            s.bind(toUnix(endpoint));
        } catch (IOException e) {
            s.close();
            throw e;
        }
        server = s;
        localAddress = endpoint;
        BOUND.put(descriptor, s);
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        if (channel != null) {
            throw new IOException("already connected");
        }
        SocketChannel c = SocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            c.connect(toUnix(endpoint));
        } catch (IOException e) {
            c.close();
            throw e;
        }
        channel = c;
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint, int timeout) throws IOException {
        connect(endpoint);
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
        closed = true;
        BOUND.remove(descriptor);
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        connected().shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        connected().shutdownOutput();
    }

    @Implementation
    protected boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    @Implementation
    protected boolean isBound() {
        return server != null || channel != null;
    }

    @Implementation
    protected boolean isClosed() {
        return closed;
    }

    @Implementation
    protected LocalSocketAddress getLocalSocketAddress() {
        return localAddress;
    }

    /** Kept for getSoTimeout; reads in the host block without a time limit. */
    @Implementation
    protected void setSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    @Implementation
    protected int getSoTimeout() {
        return soTimeout;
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
