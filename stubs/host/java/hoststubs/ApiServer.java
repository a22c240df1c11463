// Stand-in for the app's API server (not the real service): a small HTTP server on 127.0.0.1 that
// serves the hi body (ServerConstants.HI_PATH) and the ad-config body (ServerConstants.CFGAD_PATH)
// from one JSON data file holding both under the keys "hi" and "cfgad" (see stubs/data/api.json).
package hoststubs;

import co.belvodex.common.constants.ServerConstants;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ApiServer {

    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves the bodies of dataFile on the given loopback port (0: any free port).
     */
    public static ApiServer start(int port, File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ServerConstants.HI_PATH, new BodyHandler(data.get("hi").toString()));
        server.createContext(ServerConstants.CFGAD_PATH, new BodyHandler(data.get("cfgad").toString()));
        server.start();
        return new ApiServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static class BodyHandler implements HttpHandler {
        private final byte[] body;

        BodyHandler(String body) {
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            boolean get = "GET".equals(exchange.getRequestMethod());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(get ? 200 : 405, get ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (get) out.write(body);
            }
        }
    }
}
