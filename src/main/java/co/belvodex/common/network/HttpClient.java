/*
 * Each request is a task on a cached pool of daemon threads. fetch does the blocking GET,
 * AppInitializer.decode turns the raw body into JSON, Gson builds the response, and a main-looper
 * Handler posts the outcome back. Success here means only that a response object was parsed. Its
 * result code is passed on unchecked, so a listener can get successful true with a nonzero code.
 * The singleton keeps the application context, which decode receives on every call.
 */
package co.belvodex.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.belvodex.common.network.model.BaseResponse;
import co.belvodex.common.util.AppInitializer;
import co.belvodex.core.constants.CoreConstants;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends GET requests to the API server off the main thread and reports each result on the main
 * thread.
 */
public class HttpClient {

    private static HttpClient instance = null;
    private Context context = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a thread whenever none is idle, so concurrent requests never wait on
     * each other. Daemon threads do not hold up JVM shutdown.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    private HttpClient(Context context) {
        this.context = context;
    }

    @Nullable
    public static synchronized HttpClient getInstance(Context context) {
        // A null context gives null, so callers must check. The first non-null context fixes the
        // instance for good.
        if (context == null) return null;
        if (instance == null) {
            instance = new HttpClient(context.getApplicationContext());
        }
        return instance;
    }

    public <T extends BaseResponse> void request(String url, ResponseListener<T> listener, Class<T> type) {
        // Sends no extra headers.
        request(url, listener, type, new HashMap<String, String>());
    }

    /**
     * The body is passed through {@link AppInitializer#decode} and parsed into type. Any failure
     * (connection, HTTP status, empty or unparsable body) is reported as (false, -1, null, null).
     */
    public <T extends BaseResponse> void request(final String url, final ResponseListener<T> listener,
                                                 final Class<T> type, final Map<String, String> headers) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // body is declared outside the try so the raw text can still be handed back after
                // parsing.
                String body = null;
                T response = null;
                try {
                    body = fetch(url, headers);
                    String json = AppInitializer.decode(context, body);
                    // An empty decode result leaves response null, which is reported as a failure.
                    if (!TextUtils.isEmpty(json)) {
                        response = new Gson().fromJson(json, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final T result = response;
                final String originBody = result != null ? body : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener still sends the request; only the report is dropped.
                        if (listener == null) return;
                        if (result != null) {
                            listener.onResponse(true, result.getResultCode(), result, originBody);
                        } else {
                            listener.onResponse(false, -1, null, null);
                        }
                    }
                });
            }
        });
    }

    private static String fetch(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both limits come from CoreConstants. A timeout throws an IOException, which request
            // reports as a failure.
            connection.setConnectTimeout(CoreConstants.connectTimeoutMs);
            connection.setReadTimeout(CoreConstants.readTimeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Anything but 200 counts as failure, other 2xx codes included. getResponseCode is
            // also what performs the request.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies the stream in 4 KB chunks until read returns -1 at the end of the body.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The bytes are decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on every exit, the thrown status error included, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
