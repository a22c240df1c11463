/*
 * Probes VPN servers over plain TCP in two ways. ping times a socket connect and records whether
 * it succeeded. measureSpeed connects, sends a 16-byte handshake built from the server token, and
 * times how long the first reply bytes take, recording how many arrived in that one read. I/O
 * failures are logged and reported through the returned result with zero reachability or zero
 * bytes, rather than thrown. Each call opens and closes its own socket, and no state is kept
 * between calls.
 */
package co.belvodex.core.probe;

import android.text.TextUtils;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.constants.exception.CoreServiceProfileNotResolvedException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

public class ServerTester {
    /**
     * The server must be non-null, since getHost is called without a check; the call blocks for at
     * most connectTimeoutInMillis, where 0 means no timeout.
     */
    public static PingResult ping(VPNServer server, int connectTimeoutInMillis) {
        PingResult ping = new PingResult();
        ping.setServer(server);
        ping.setLatency(0);
        ping.setReachable(false);

        String addr = server.getHost();
        int port = server.getPort();

        // A null or empty host returns the defaults without touching the network.
        if(TextUtils.isEmpty(addr)) {
            ping.setLatency(0);
            ping.setReachable(false);
        } else {
            // This constructor resolves the host name; it runs before start is taken, so DNS
            // lookup time is not counted in the latency.
            InetSocketAddress sockaddr = new InetSocketAddress(addr, port);
            Socket socket = new Socket();
            long start = System.currentTimeMillis();
            try {
                socket.connect(sockaddr, connectTimeoutInMillis);
                ping.setLatency(System.currentTimeMillis() - start);
                ping.setReachable(true);
            } catch(IOException e) {
                e.printStackTrace();
                // A failed attempt still reports its elapsed time; for example, a 3000 ms timeout
                // gives a latency near 3000 with reachable false.
                ping.setLatency(System.currentTimeMillis() - start);
                ping.setReachable(false);
            } finally {
                if(socket != null) {
                    try {
                        socket.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ping;
    }

    /**
     * Returned latency covers only the handshake write and first reply, not the connect; check the
     * result with SpeedResult.isValid, because every failure path leaves bytesReceived at 0.
     */
    public static SpeedResult measureSpeed(VPNServer server, int connectTimeout, int readTimeout) {
        SpeedResult result = new SpeedResult();
        result.setServer(server);
        result.setLatency(0);
        result.setBytesReceived(0);

        if(server == null) {
            result.setBytesReceived(0);
            result.setLatency(0);
        } else {
            String addr = server.getHost();
            int port = server.getPort();
            String token = server.getToken();

            // The handshake uses the token's first four bytes, so tokens shorter than four
            // characters skip the network entirely.
            if(TextUtils.isEmpty(addr) || TextUtils.isEmpty(token)
                    || token.length() < 4) {
                result.setBytesReceived(0);
                result.setLatency(0);
            } else {
                InetSocketAddress sockaddr = new InetSocketAddress(addr, port);
                Socket socket = new Socket();
                BufferedOutputStream bos = null;
                BufferedInputStream bis = null;
                // Failures that happen before the clock restarts below report time that includes
                // building the handshake and connecting.
                long start = System.currentTimeMillis();
                try {
                    byte[] handshake = buildHandshake(token);
                    if(handshake == null || handshake.length < 16) {
                        result.setBytesReceived(0);
                        result.setLatency(System.currentTimeMillis()-start);
                    } else {
                        socket.connect(sockaddr, connectTimeout);
                        // Bounds the blocking read below; a read timeout is an IOException, so the
                        // inner catch records 0 bytes.
                        socket.setSoTimeout(readTimeout);

                        try {
                            bos = new BufferedOutputStream(socket.getOutputStream());
                            bis =new BufferedInputStream(socket.getInputStream(), 1024);

                            // Restarted so the latency covers only the write-and-reply round trip.
                            start = System.currentTimeMillis();
                            // Single-byte writes only fill the buffer; the flush sends them
                            // together.
                            for(int i = 0; i < handshake.length; i++) {
                                bos.write(handshake[i]);
                            }
                            bos.flush();

                            // A single read is enough to measure the reply
                            byte[] buffer = new byte[512];
                            // read blocks until at least one byte is available and returns at most
                            // 512; for example, 40 bytes arriving 120 ms after the flush give
                            // bytesReceived 40 and latency 120.
                            int read = bis.read(buffer);
                            if(read != -1) {
                                result.setBytesReceived(result.getBytesReceived()+read);
                                result.setLatency(System.currentTimeMillis()-start);
                            } else {
                                result.setBytesReceived(0);
                                result.setLatency(System.currentTimeMillis()-start);
                            }
                        } catch(IOException e) {
                            e.printStackTrace();
                            result.setBytesReceived(0);
                            result.setLatency(System.currentTimeMillis()-start);
                        } finally {
                            // Closing a socket stream also closes the socket; closing it again in
                            // the outer finally has no further effect.
                            if(bos != null) {
                                try {
                                    bos.close();
                                } catch(IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(bis != null) {
                                try {
                                    bis.close();
                                } catch(IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                    result.setBytesReceived(0);
                    result.setLatency(System.currentTimeMillis()-start);
                } catch(CoreServiceProfileNotResolvedException e) {
                    e.printStackTrace();
                    result.setBytesReceived(0);
                    result.setLatency(System.currentTimeMillis()-start);
                } catch(Exception e) {
                    e.printStackTrace();
                    result.setBytesReceived(0);
                    result.setLatency(System.currentTimeMillis()-start);
                } finally {
                    if(socket != null) {
                        try {
                            socket.close();
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    // Builds a 16-byte handshake: two random 4-byte masks, each followed by the token's first 4 bytes XOR the mask
    private static byte[] buildHandshake(String token) throws CoreServiceProfileNotResolvedException {
        // Only the token's first four ASCII bytes are used; anything after them is ignored.
        if(token == null) throw new CoreServiceProfileNotResolvedException();

        byte[] result = new byte[16];
        byte[] randA = new byte[4];
        fillRandom(randA);

        byte[] randB = new byte[4];
        fillRandom(randB);

        try {
            byte[] tokenBytes = token.getBytes("US-ASCII");
            if (tokenBytes.length < 4) throw new CoreServiceProfileNotResolvedException();

            // Worked case: token byte 0x41 with mask byte 0x0F puts 0x0F at index 0 and 0x4E at
            // index 4, and XOR-ing 0x4E with 0x0F gives back 0x41.
            for (int i = 0; i < 16; i++) {
                if (i >= 0 && i < 4) {
                    result[i] = randA[i];
                }

                if (i >= 4 && i < 8) {
                    result[i] = (byte)(tokenBytes[i - 4] ^ randA[i - 4]);
                }

                if (i >= 8 && i < 12) {
                    result[i] = randB[i - 8];
                }

                if (i >= 12 && i < 16) {
                    result[i] = (byte)(tokenBytes[i - 12] ^ randB[i - 12]);
                }
            }

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Surfaced as the profile exception so callers handle one failure type; US-ASCII is a
            // standard charset, so this path is not expected to run.
            throw new CoreServiceProfileNotResolvedException();
        }
    }

    private static void fillRandom(byte[] bytes) {
        // A fresh generator fills each mask, so two handshakes for the same token almost never
        // match.
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(bytes);
    }
}
