/*
 * Holds data only and has getters but no setters. Gson fills the private fields by reflection from
 * JSON keys of the same names, and Serializable lets the whole object travel as an intent extra.
 */
package co.belvodex.common.adlib.bean;

import java.io.Serializable;

/**
 * One app offered by the custom app-push ad, read by Gson from "app_push_config" or from
 * AdSettings.APP_LIST_JSON, and passed to CustomAdActivity in the intent.
 */
public class CustomAppPushBean implements Serializable {
    private String appImageUrl;
    private String appName;
    private String btnDesc;
    private String landingUrl;
    private String packageName;

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getBtnDesc() {
        return btnDesc;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
