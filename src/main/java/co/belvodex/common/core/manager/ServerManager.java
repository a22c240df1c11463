/*
 * Keeps the last server reply in shared preferences and refreshes it over HTTP, falling back
 * across a list of addresses. refresh first tries ServerConstants.SERVER_IP and hands
 * requestServers a shuffled list taken from the cached reply or, if that has none, from an encoded
 * reply shipped in the code. requestServers works through that list one address at a time until a
 * request succeeds. On success the raw body is stored under one preferences key and a Placeholder
 * event is posted before the callback hears true; loadCachedResponse later decodes and parses that
 * stored body. One instance per process holds the application context and the preference store.
 */
package co.belvodex.common.core.manager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.belvodex.common.constants.ServerConstants;
import co.belvodex.common.constants.holder.ActionHolder.Placeholder;
import co.belvodex.common.core.manager.response.ServerResponse;
import co.belvodex.common.network.CallbackUtils;
import co.belvodex.common.network.HttpClient;
import co.belvodex.common.callback.LoadCallback;
import co.belvodex.common.network.RequestBuilder;
import co.belvodex.common.network.ResponseListener;
import co.belvodex.common.prefs.PrefsStore;
import co.belvodex.common.util.AppInitializer;

import com.ccdmobile.ccdbase.util.EnvironmentUtils;
import com.ccdmobile.ccdbase.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Hi ServerManager which keeps a cached copy of the server data and refreshes it
 * from the remote servers.<br>
 * Server manager will cache the server data once it was refreshed from remote server.<br>
 */
public class ServerManager {

    private static final String TAG = "HiManager";
    /**
     * Created lazily; only the synchronized getInstance assigns it.
     */
    private static ServerManager instance = null;
    private Context context = null;
    private PrefsStore storage = null;

    /**
     * getInstance always passes the application context here, so the singleton holds no Activity.
     */
    private ServerManager(Context context) {
        this.context = context;
        storage = PrefsStore.getInstance(this.context);
    }

    @Nullable
    public static synchronized ServerManager getInstance(Context context) {
        // A null context returns null even after the instance exists, so callers must null-check
        // every result.
        if (context == null) return null;

        if (instance == null) {
            instance = new ServerManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Refresh server data from remote server.
     *
     * @param callback the callback used to notify server data changes
     */
    public void refresh(LoadCallback callback) {
        // The fallback list is built from the cache as it stands before any request, and the
        // retries consume it; if no list can be built, only the fixed address is tried.
        requestServers(ServerConstants.SERVER_IP, getShuffledServers(), callback);
    }

    /**
     * Load cached <code>ServerResponse</code> object.
     *
     * @return {@link ServerResponse} object
     */
    @Nullable
    public ServerResponse loadCachedResponse() {
        // When EnvironmentUtils reports a restricted environment, no cached data is returned at
        // all.
        if (EnvironmentUtils.isRestricted(context)) {
            return null;
        }

        String str = readCachedJson();
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // The stored string is the raw response body, so it is decoded on every read, not when it
        // is saved.
        String decodedStr = AppInitializer.decode(context, str);
        if (TextUtils.isEmpty(decodedStr)) {
            return null;
        }

        // serializeNulls affects only output; when parsing, fields missing from the JSON keep
        // their null or 0 defaults.
        Gson gson = new GsonBuilder().serializeNulls().create();
        ServerResponse serverResponse = null;
        try {
            // A parse failure is swallowed and null is returned, the same as for an empty or
            // undecodable cache.
            serverResponse = gson.fromJson(decodedStr, ServerResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverResponse;
    }

    /**
     * Load bundled <code>ServerResponse</code> object.
     *
     * @return {@link ServerResponse} object
     */
    @Nullable
    public ServerResponse loadBundledResponse() {
        if (EnvironmentUtils.isRestricted(context)) {
            return null;
        }

        // Fallback payload shipped with the app; it goes through the same decode and parse steps
        // as the cached body.
        String encodedStr = "ZYuA82gsKAZns0d98S6AjUAsdPD74IoW0h3vrxUEeWYV1x3QLjCOYzbKMwVSJ16g9ykKM9qdIawTlCQKz6Q1Bn/6f+joo9o99dncrt1aFiL1FiawjGlgvMfN82QLweLFk+gNfvyKapoKwqTU8iJ2Iib6hW7ydOh5lBEct3hAmCkxJC6a7pwpRW3S1XmkAmt0bGtjzyWnemTi6DhXbHwbsPqMCUriHkU6a2xQUVVE96GIHh2/wnnJEU1ePeW8LY3yXlbDW1MoowN9BVBoJlhUvVafnIepRd29WVrNs5uespbUj5+6SHNUPFgLNyJG39cUaEZIu5IIjSE+eYxInYqDNkPSTST7hJiqwB3cDZKdAz99pUNHZxn/y/8oXJG42WvQVpgxwdM6m5ROQGM2v42zRqJRaQlsBFCLrI3zccxs6UmHIopaQXXtl/5oLpniwjn+UFW9Z4vTtaADk7s4jHRiI+vcH7JUi3tyZIoOItjs48X4ihF6qpv17wthH76zXrYwukdQ/oGWsrYw73flPHPPoN9Va6yCbKLp29B/eDd1sJke4oFKU+ji+Pn5v1p4XVibbQd+vB3m0rTaPn35052f1NdzPTmRMdfv/s73G7U4DRcI+07m/tlrPnX7DEC0sX1L+oBb3VQGsnFa4/8hKhVQlBIXPyZXs2EOAMPMRqWjVgaGt4XsBg1c1D73Ewwe37Dp1v7w0u3UGDOOJV0xpS6X8ybyIkyt4CyNUrElbSy/Oh+Kzy2b8VsrNNEp+fswfBwsP4fytvk4Olh2h5qli9cMdEWPGGk7cFYfSa1AEe0r2BVHJDtjEXS/PjvIjrMGcbrqPsBCUFFyL9lnQdGyCOZLeFpxafYM5atSqODFUA8BQxPKkCk8o+axbswnp2/5agv0cfcAgFGyu5fsfPTfWpYKyLhLc1pLXWoMt6Jpz6H/tvJw3dGOKF3MvtfrxOPGt7OuhA418lMNzKkqtSRVmHTFJ3I2SI+IprvBAYNWWabP3xpTsdDQBgNai/f2TseA9T5apo+oRlySGf8aWoY8dR21F1R9YR1+8mucyYw6NutGfn4MGIRizDOz7utSliecmt5CDrVeqUI8hbq6lsPkbhOsZCHpP4Ej00Z7tIDgOJkSpXqmf1cnZPGxqgxqfKLe80ekOgzApO4BUB4pKeD0MZWv9J5WnXWhqjRtz278KDwDVBrIQB9Tp1f05Ht0wkH0cUQmoIEzZxw5yh1T/rQzlHyNQxMDk4R7xlns5yPF3gVWQP4NaS5By2QAmi0gSYTobh03hMyAMVfPXZ3rAwqGRvozsxtJkme5n7fiVUGizYQAArvpxqJW270AIAsBmXozgUYzqciDk93BKubW7n50Ww+3NX+xZshg4KkqiE7S0RuU/y6FSapqhLH3uYZFlnlIsZdTyfqFfR5Hk6P/fM+3vt11mOmb0ayeQ+lrFsCakdw9PAQ=";
        // The variable is reused for the decoded text; an empty result means decoding failed.
        encodedStr = AppInitializer.decode(context, encodedStr);
        if (TextUtils.isEmpty(encodedStr)) {
            return null;
        }

        Gson gson = new GsonBuilder().serializeNulls().create();
        ServerResponse serverResponse = null;
        try {
            serverResponse = gson.fromJson(encodedStr, ServerResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverResponse;
    }

    /**
     * Return the cached servers, or the bundled ones if no cached servers are available,
     * shuffled, or <code>null</code> if failed.
     *
     * @return a list of servers
     */
    @Nullable
    public List<String> getShuffledServers() {
        ServerResponse sr = loadCachedResponse();
        List<String> servers = null;
        // A reply counts only if its result code is 0 and its config holds a non-empty server
        // list; otherwise the bundled reply is checked the same way.
        if (sr != null && sr.getResultCode() == 0 && sr.getConfig() != null && sr.getConfig().getServers() != null && sr.getConfig().getServers().size() > 0) {
            servers = sr.getConfig().getServers();
        } else {
            sr = loadBundledResponse();
            if (sr != null && sr.getResultCode() == 0 && sr.getConfig() != null && sr.getConfig().getServers() != null && sr.getConfig().getServers().size() > 0) {
                servers = sr.getConfig().getServers();
            }
        }
        // The list belongs to a reply parsed just for this call, so it is shuffled in place and
        // each call gives a new random order.
        if (servers != null) Collections.shuffle(servers);
        return servers;
    }

    /**
     * Tries one address and, on failure, recurses from inside the listener with the head of
     * nextServers, removing it so each list entry is tried at most once per refresh. Example: the
     * fixed address fails and nextServers is [a, b]; a is tried with [b], then b with [], and a
     * third failure reports false.
     */
    private void requestServers(String server, final List<String> nextServers, final LoadCallback callback) {
        // An empty address ends the whole chain with false at once; entries still in the list are
        // not tried.
        if (TextUtils.isEmpty(server)) {
            LogUtils.log(TAG, "fetch fail");
            CallbackUtils.notifyResult(callback, false);
            return;
        }

        HttpClient requester = HttpClient.getInstance(context);
        if (requester == null) {
            LogUtils.log(TAG, "fetch fail");
            CallbackUtils.notifyResult(callback, false);
            return;
        }

        String requestUrl = RequestBuilder.buildUrl(server, ServerConstants.HI_PATH);
        Map<String, String> headers = new HashMap<>();
        // language
        headers.put("lang", Locale.getDefault().getLanguage());
        // The request carries only a lang header with the device language code; the listener gets
        // both the parsed reply and its raw body.
        requester.request(requestUrl, new ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(boolean successful, int resultCode, ServerResponse response, String originBody) {
                // Success needs the transport flag, result code 0 and a non-empty body; the raw
                // body is cached, so the next loadCachedResponse sees exactly this reply.
                if (successful && resultCode == 0 && !TextUtils.isEmpty(originBody)) {
                    saveCachedJson(originBody);
                    // notify listeners that the server data was refreshed
                    Placeholder placeholder = new Placeholder();
                    // The event is posted after the cache is written, so a subscriber that reloads
                    // the cache sees the new data.
                    EventBus.getDefault().post(placeholder);
                    LogUtils.log(TAG, "fetch success");
                    CallbackUtils.notifyResult(callback, true);
                } else {
                    // retry
                    if (nextServers != null && nextServers.size() > 0) {
                        LogUtils.log(TAG, "fetch retry");
                        // The callback hears of each retry before the next request starts.
                        CallbackUtils.notifyRetry(callback);
                        String nextServer = nextServers.get(0);
                        // Removes the entry from the shared list, which shrinks the remaining
                        // retries by one.
                        nextServers.remove(0);
                        requestServers(nextServer, nextServers, callback);
                    } else {
                        LogUtils.log(TAG, "fetch fail");
                        CallbackUtils.notifyResult(callback, false);
                    }
                }
            }
        }, ServerResponse.class, headers);
    }

    @Nullable
    private String readCachedJson() {
        // Returns null when no store exists or nothing has been saved yet; the key matches
        // saveCachedJson.
        return storage != null ? storage.getString("key_core_hi_decoded_str", null) : null;
    }

    private void saveCachedJson(String json) {
        // Overwrites the previous body; nothing is written when the store could not be obtained.
        if (storage != null) storage.putString("key_core_hi_decoded_str", json);
    }
}
