package co.belvodex.common.network;

/**
 * Builds API request URLs from a server address ("host:port") and a path.
 */
public class RequestBuilder {

    public static String buildUrl(String server, String path) {
        return "http://" + server + path;
    }
}
