/*
 * Maps how many times advance was called to a port: localPort at zero, 1080 at one, then localPort
 * plus the count, e.g. localPort + 2.
 */
package co.belvodex.core;

import co.belvodex.core.constants.CoreConstants;

public class PortCounter {

    private volatile int count = 0;

    public int getPort() {
        if (count == 0) {
            return CoreConstants.localPort;
        } else if (count == 1) {
            return 1080;
        }
        return count + CoreConstants.localPort;
    }

    public void advance() {
        count++;
    }

}
