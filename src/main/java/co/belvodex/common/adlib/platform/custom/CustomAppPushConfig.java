/*
 * getPushBeans takes the app list from the config held by the ConfigManager singleton. Otherwise
 * it parses the bundled AdSettings.APP_LIST_JSON with Gson on every call. The two static fields
 * let a shown ad pass its listener and its app to CustomAdActivity.
 */
package co.belvodex.common.adlib.platform.custom;

import co.belvodex.common.adlib.bean.CustomAppPushBean;
import co.belvodex.common.adlib.config.AdSettings;
import co.belvodex.common.adlib.config.model.AdConfigResponse;
import co.belvodex.common.adlib.config2.ConfigManager;
import co.belvodex.common.adlib.platform.callback.AdLoadListener;
import co.belvodex.common.app.CommonApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps offered by the custom app-push ad, and the hand-off from the shown ad to
 * CustomAdActivity: the listener of the ad on screen and the extra key of its app.
 */
public class CustomAppPushConfig {
    /**
     * One static slot: assigning it for a new ad replaces the previous listener, and the object
     * stays referenced until it is replaced.
     */
    public static AdLoadListener listener;
    public static final String pushBeanKey = "key_custom_app_push_bean";

    /**
     * A new list on every call, so callers may change it: the config's "app_push_config", or
     * AdSettings.APP_LIST_JSON when no config has it.
     */
    public static List<CustomAppPushBean> getPushBeans() {
        ConfigManager manager = ConfigManager.getInstance(CommonApplication.getAppContext());
        AdConfigResponse config = manager != null ? manager.getConfig() : null;
        if (config != null && config.getAppPushConfig() != null) {
            return new ArrayList<>(config.getAppPushConfig());
        }
        // The TypeToken keeps the generic element type, so Gson builds CustomAppPushBean items
        // rather than maps.
        return new Gson().fromJson(AdSettings.APP_LIST_JSON,
                new TypeToken<ArrayList<CustomAppPushBean>>() {}.getType());
    }
}
