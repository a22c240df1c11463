/*
 * Holds fixed values for the core service: key and login strings, network timeouts, a refresh
 * interval, tunnel sizes, a library path, socket file names and a local port.
 */
package co.belvodex.core.constants;

/**
 * various values
 */
public class CoreConstants {
	public static final String appKey = "";

	public static final String appSecret = "";

	public static final String deviceKey = "";

	public static final String authToken = "";

	public static final String username = "";

	public static final String password = "";

	public static final int connectTimeoutMs = 4000;

	public static final int readTimeoutMs = 4000;

	/**
	 * 1000 * 60 * 60 * 12 is 43,200,000 ms, twelve hours, which fits in int arithmetic before
	 * widening to long.
	 */
	public static final long refreshIntervalMs = 1000 * 60 * 60 * 12;

	public static final int mtu = 1500;

	public static final int timeoutSeconds = 600;

	public static final String socksLibraryPath = "/libccdsocks-local.so";

	public static final String sockPath = "sock_path";

	public static final String protectPath = "protect_path";

	public static final String statPath = "stat_path";

	public static final int localPort = 1119;
}
