/*
 * Outcome of one speed probe: the server, the milliseconds from sending the handshake to the first
 * reply, and the number of bytes in that first read.
 */
package co.belvodex.core.probe;

import co.belvodex.common.core.bean.VPNServer;

/**
 * 从服务器取回测速数据后的结果
 */
public class SpeedResult {
    private VPNServer server = null;
    private long latency = 0;
    private long bytesReceived = 0;

    public VPNServer getServer() {
        return server;
    }

    public void setServer(VPNServer server) {
        this.server = server;
    }

    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    /**
     * A reply that arrives within the same millisecond gives latency 0 and counts as invalid, even
     * when bytes were received.
     */
    public boolean isValid() {
        return server != null && bytesReceived > 0 && latency > 0;
    }
}
