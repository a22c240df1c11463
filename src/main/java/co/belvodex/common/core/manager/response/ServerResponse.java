/*
 * Gson model for the server-list reply. It adds to BaseResponse two lists of CountryServers and an
 * UpdateConfig, each under a short key. ServerManager parses both cached and bundled JSON into it,
 * then reads the inherited result code and getConfig().getServers() to pick fallback addresses.
 */
package co.belvodex.common.core.manager.response;

import co.belvodex.common.core.bean.CountryServers;
import co.belvodex.common.network.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Hi server response with configuration information.<br>
 */
public class ServerResponse extends BaseResponse {

    /**
     * Each of these three fields stays null when its key is absent from the JSON.
     */
    @SerializedName("ss")
    private List<CountryServers> countries = null;
    @SerializedName("exs")
    private List<CountryServers> extras = null;
    @SerializedName("cfg")
    private UpdateConfig config = null;

    public List<CountryServers> getCountries() {
        return countries;
    }

    public void setCountries(List<CountryServers> countries) {
        this.countries = countries;
    }

    public List<CountryServers> getExtras() {
        return extras;
    }

    public void setExtras(List<CountryServers> extras) {
        this.extras = extras;
    }

    public UpdateConfig getConfig() {
        return config;
    }

    public void setConfig(UpdateConfig config) {
        this.config = config;
    }
}
