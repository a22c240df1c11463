/*
 * Gson model for the ad configuration response. It adds to BaseResponse the mediation groups from
 * "ad_connect", the "admob_native" string and the list of custom app-push beans. Gson can use the
 * implicit no-argument constructor and keep the null initializers, so each getter returns null
 * when its JSON key is absent.
 */
package co.belvodex.common.adlib.config.model;

import co.belvodex.common.adlib.bean.CustomAppPushBean;

import co.belvodex.common.network.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdConfigResponse extends BaseResponse {
    @SerializedName("ad_connect")
    private ArrayList<AdMediationGroup> adConnect = null;

    @SerializedName("admob_native")
    private String admobNative = null;

    @SerializedName("app_push_config")
    private ArrayList<CustomAppPushBean> appPushConfig = null;

    public ArrayList<AdMediationGroup> getAdConnect() {
        return adConnect;
    }

    public void setAdConnect(ArrayList<AdMediationGroup> adConnect) {
        this.adConnect = adConnect;
    }

    public String getAdmobNative() {
        return admobNative;
    }

    public void setAdmobNative(String admobNative) {
        this.admobNative = admobNative;
    }

    public ArrayList<CustomAppPushBean> getAppPushConfig() {
        return appPushConfig;
    }

    public void setAppPushConfig(ArrayList<CustomAppPushBean> appPushConfig) {
        this.appPushConfig = appPushConfig;
    }
}
