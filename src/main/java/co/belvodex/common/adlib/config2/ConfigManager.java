/*
 * Fetches the ad configuration over HTTP, caches the raw response body in PrefsStore and serves a
 * parsed AdConfigResponse. fetchConfig starts requestConfig on the primary server. A success
 * stores the body through saveConfig, while failures can walk a shuffled server list from
 * ServerManager, all reporting through the same LoadCallback. getConfig reads the cached body back
 * through readCachedConfig and falls back to a fixed string held in the class; both paths pass the
 * text through AppInitializer.transform before Gson parses it. One process-wide instance holds the
 * application context and the PrefsStore.
 */
package co.belvodex.common.adlib.config2;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.belvodex.common.adlib.config.model.AdConfigResponse;
import co.belvodex.common.constants.ServerConstants;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.common.network.CallbackUtils;
import co.belvodex.common.network.HttpClient;
import co.belvodex.common.callback.LoadCallback;
import co.belvodex.common.network.RequestBuilder;
import co.belvodex.common.network.ResponseListener;
import co.belvodex.common.prefs.PrefsStore;
import co.belvodex.common.util.AppInitializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class ConfigManager {

    /**
     * Lazily created and never reset, so the context from the first non-null call is the one kept.
     */
    private static ConfigManager instance = null;
    private Context context = null;
    /**
     * Obtained once in the constructor and null-checked on every use, so a missing store makes
     * getStoredConfig return null and saveConfig do nothing.
     */
    private PrefsStore storage = null;

    private ConfigManager(Context context) {
        this.context = context;
        storage = PrefsStore.getInstance(this.context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. A null context returns
     * null, and contexts passed after creation are ignored. The application context is kept so
     * that an Activity passed in is not held by the singleton.
     */
    @Nullable
    public static synchronized ConfigManager getInstance(Context context) {
        if (context == null) return null;
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts with ServerConstants.SERVER_IP and no queued servers, so on failure only retryOthers
     * decides whether other servers are tried. Example: with retryOthers true and shuffled servers
     * [A, B], the primary fails, A is requested with [B] queued, A fails, B is requested with []
     * queued, B fails, and the callback gets false.
     */
    public void fetchConfig(boolean retryOthers, LoadCallback callback) {
        requestConfig(ServerConstants.SERVER_IP, retryOthers, null, callback);
    }

    /**
     * A result is usable only when it parsed and its result code is 0. The cache wins; the
     * embedded fallback is parsed when the cache is empty, unparsable or non-zero, and null is
     * returned if that also fails.
     */
    @Nullable
    public AdConfigResponse getConfig() {
        AdConfigResponse localResponse = readCachedConfig();
        if (localResponse == null || localResponse.getResultCode() != 0) {
            localResponse = loadBundledConfig();
        }
        if (localResponse != null && localResponse.getResultCode() == 0) {
            return localResponse;
        }
        return null;
    }

    /**
     * A missing or empty stored string, empty transform output and a Gson exception all give null
     * instead of throwing.
     */
    @Nullable
    private AdConfigResponse readCachedConfig() {
        AdConfigResponse response = null;
        String httpResponse = getStoredConfig();
        if (httpResponse != null && !"".equals(httpResponse)) {
            String decodedResponse = AppInitializer.transform(context,httpResponse);
            if (decodedResponse != null && !"".equals(decodedResponse)) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    response = gson.fromJson(decodedResponse, AdConfigResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Hands the fixed string below to parseResult; getConfig calls this only when the cached
     * response is missing or unusable.
     */
    @Nullable
    private AdConfigResponse loadBundledConfig() {
        return parseResult("FO6OmH141ByaAatcwAUmgycE+e6I6MRT6SlzbUWLbT4YjZfK8pfA8wUEKzUgVIRNI9EI4gehm9cX\n3jeCrza/BCWR055Fre792fFFkKkH0Iqt3Ghq55psSUBRcf6SBZUES4M9YPWpF4oAFbfg1cU6gwx9\nQTcW3K9kq2bLe0wkmXRvwxfU5IoGK6ypGyHsE1rXk+ZxerGG3eFjuYn+vK9ekHSeaD3t0Zbhf+eF\nr5onSpGRy4X+3cgiU6MWZbrDQ3TE0KELrGFHdGIvc+N6Ww6x8U/B1AJO2pubX9Q9kH71gQddcVka\nZ/TI1315dkpjiUNSC+URdkuXMuZA7cfdb7NBzWjNvupE351qx17UkBkWmGukWRcsCNDkrGrREf2o\nJ8caWW2jJVwErYaldPvXLJlm0UAgwx9NU0EdSS10nE+sVx+0CcK3LAvYbn3lyiX3dWA/f8/QY30/\naQ98BNvaOOsCjQvpRkBfqjVeMWGLluDlSmAyMZacexFX7j2JvSTfAnj2sk1edeZqWF2e9TtXT07u\nZEaoYskQBMXUBTEkawRfTYxXTjaVcUpqj+vH3KHJ27ziGDA/r66GTwHdzrJkXlko+UrQRLiDBqXh\nZJ5EDJVnR58PA7LREIz7WmiIjhq4RAi3LLqf3KnwiHQINZlD75y2jCWylpuf13iO6Tr+GtwfnmYU\n/iR64hyjz1F157/fKxF4Ses2ZSsZKN5YIGAjkGW/qxEQGMTqx2ViOPoKYZdguy1UjdmRQoPnvKfq\nEjOAQrBFiwR3jZDarfMH0FGPkRU8yMS8LjmZp1hVgdu/ic72FpkTNNydKBUuI+xAUOA8yq54VaLE\n5XgbWnZ5m7sxwgAYw/Ac0J+qKom/6LMbsjw0Wc5cF5y4ic+mk69qDve+YswLr7V0V3WqSHB6uQSO\ndADohPNI6tz+F1ne34hp0MMCjq6/1wEFpbP1ouRKIMQwSu2ExKEwMo6ImQx+Zlg2TZb0zsYpsUwC\nx4OFj1oG0mbaLziAtw43xSOisSY2QzKgJuwEcocXusrqjTAZOkxFI6gMpWHJAoA4C8P8We5IcgMl\nm2TLyBCxmhUx0c4mNpilQzinor5+UaT9rYdYw38Z69QNCS/MbpFjEAgsxT42VVa/4h1+ABr1C60G\nAclsfZalLXJbGCMsfe/LwKdUbiohhILyWVy29tK0p88siLPsGweU//Q=\n");
    }

    /**
     * On failure, the method continues with nextServers and shortens that list by removing its
     * head on each hop. An empty server string or a missing HttpClient reports false at once
     * without sending a request.
     */
    private void requestConfig(String targetServer, final boolean retryOthers,
                               final List<String> nextServers, final LoadCallback callback) {
        if (TextUtils.isEmpty(targetServer)) {
            CallbackUtils.notifyResult(callback, false);
            return;
        }
        HttpClient httpClient = HttpClient.getInstance(context);
        if (httpClient == null) {
            CallbackUtils.notifyResult(callback, false);
            return;
        }
        httpClient.request(RequestBuilder.buildUrl(targetServer,ServerConstants.CFGAD_PATH), new ResponseListener<AdConfigResponse>() {

            @Override
            public void onResponse(boolean success, int statusCode,
                                   final AdConfigResponse entity, final String rawData) {
                // Success needs the flag, status code 0 and a non-empty body. The parsed entity is
                // not used; the raw body is cached so that readCachedConfig can parse it later.
                if(success && statusCode == 0 &&  !TextUtils.isEmpty(rawData)){
                    saveConfig(rawData);
                    CallbackUtils.notifyResult(callback, true);
                } else {
                    // On failure, optionally retry the known servers one after another.
                    if (nextServers != null && nextServers.size() != 0) {
                        // remove(0) changes the same list object on each hop, so the queue shrinks
                        // until it is empty and the chain ends.
                        requestConfig(nextServers.remove(0), false, nextServers, callback);
                    } else if (retryOthers) {
                        ServerManager manager = ServerManager.getInstance(context);
                        if (manager == null) {
                            CallbackUtils.notifyResult(callback, false);
                            return;
                        }
                        List<String> shuffledServerList = manager.getShuffledServers();
                        if (shuffledServerList != null && shuffledServerList.size() != 0) {
                            // Retries pass false so the list is fetched once. Each failure moves on
                            // to the next server; the callback hears the first success or the
                            // last failure.
                            requestConfig(shuffledServerList.remove(0), false,
                                    shuffledServerList, callback);
                        } else {
                            CallbackUtils.notifyResult(callback, false);
                        }
                    } else {
                        CallbackUtils.notifyResult(callback, false);
                    }
                }
            }
        }, AdConfigResponse.class);
    }


    /**
     * Applies the same transform-then-Gson steps as readCachedConfig to the given string,
     * returning null for empty output or a parse exception.
     */
    @Nullable
    private AdConfigResponse parseResult(String encoded) {
        AdConfigResponse response = null;
        String decodedResult = AppInitializer.transform(context,encoded);
        if (decodedResult != null && !"".equals(decodedResult)) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            try {
                response = gson.fromJson(decodedResult, AdConfigResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Key for the raw response body that saveConfig writes and getStoredConfig reads; each
     * successful fetch overwrites the previous value.
     */
    private static final String CACHE_KEY_ADLIB_CONFIG_DECODED_STR = "key_adlib_cfg_decoded_str";

    @Nullable
    private String getStoredConfig() {
        return storage != null ? storage.getString(CACHE_KEY_ADLIB_CONFIG_DECODED_STR, null) : null;
    }

    private void saveConfig(String json) {
        if (storage != null) {
            storage.putString(CACHE_KEY_ADLIB_CONFIG_DECODED_STR, json);
        }
    }

}
