/*
 * Outcome of one TCP connect probe: the server tried, the milliseconds the attempt took, and
 * whether the connection succeeded. Fields start as null, 0 and false.
 */
package co.belvodex.core.probe;

import co.belvodex.common.core.bean.VPNServer;

/**
 * ping 测试结果
 */
public class PingResult {
    private VPNServer server = null;
    /**
     * Filled in even when the connect fails, so a non-zero latency alone does not mean the server
     * was reachable.
     */
    private long latency = 0;
    private boolean reachable = false;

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

    public boolean isReachable() {
        return this.reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }
}
