// Host stand-in (test scope): a small working replacement for a VPN server, on loopback. It reads
// the 16-byte handshake that ServerTester sends (mask A, token ^ mask A, mask B, token ^ mask B)
// and answers with a handshake of its own only when both halves decode to the first four bytes
// of one of its tokens; any other client is closed without a reply. The answer waits a
// round trip's time, as a remote server's would: on loopback it could come back within the
// millisecond, and ServerTester takes a latency of 0 as no answer.
package hoststubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

public class VpnServerStub {

    private static final long ROUND_TRIP_MS = 20;

    private final ServerSocket server;
    private final byte[][] keys;

    /**
     * Listens on 127.0.0.1 at port (0 picks a free one) for the given tokens.
     */
    public static VpnServerStub start(int port, String... tokens) throws IOException {
        return new VpnServerStub(port, tokens);
    }

    private VpnServerStub(int port, String... tokens) throws IOException {
        keys = new byte[tokens.length][];
        for (int i = 0; i < tokens.length; i++) {
            keys[i] = Arrays.copyOf(tokens[i].getBytes(StandardCharsets.US_ASCII), 4);
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "VpnServerStub-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                Thread worker = new Thread(() -> serve(client), "VpnServerStub-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            byte[] handshake = in.readNBytes(16);
            byte[] key = handshake.length == 16 ? decode(handshake, 0) : null;
            if (key != null && Arrays.equals(key, decode(handshake, 8)) && isKnown(key)) {
                Thread.sleep(ROUND_TRIP_MS);
                OutputStream out = socket.getOutputStream();
                out.write(encode(key));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client went away or timed out: nothing to answer
        }
    }

    private static byte[] decode(byte[] handshake, int offset) {
        byte[] key = new byte[4];
        for (int i = 0; i < 4; i++) {
            key[i] = (byte) (handshake[offset + 4 + i] ^ handshake[offset + i]);
        }
        return key;
    }

    private static byte[] encode(byte[] key) {
        byte[] reply = new byte[16];
        new SecureRandom().nextBytes(reply);
        for (int i = 0; i < 4; i++) {
            reply[4 + i] = (byte) (key[i] ^ reply[i]);
            reply[12 + i] = (byte) (key[i] ^ reply[8 + i]);
        }
        return reply;
    }

    private boolean isKnown(byte[] key) {
        for (byte[] k : keys) {
            if (Arrays.equals(k, key)) {
                return true;
            }
        }
        return false;
    }
}
