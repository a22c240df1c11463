/*
 * Constants for reaching the API server; the port is read once, when the class loads.
 */
package co.belvodex.common.constants;

/**
 * API server address and paths. The server is on loopback; the system property
 * "api.server.port" sets its port.
 */
public class ServerConstants {

    public static final String PORT_PROPERTY = "api.server.port";

    /**
     * "host:port", as the fallback servers ("servs") of the server data are written.
     */
    public static final String SERVER_IP = "127.0.0.1:" + Integer.getInteger(PORT_PROPERTY, 18080);

    public static final String HI_PATH = "/hi";

    public static final String CFGAD_PATH = "/cfgad";
}
