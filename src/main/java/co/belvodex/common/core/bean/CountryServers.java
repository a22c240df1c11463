/*
 * Gson-mapped bean for one country entry in a server reply: short JSON keys fill a name, a code, a
 * list of VPNServer entries and an id, each staying null until Gson or a setter assigns it.
 */
package co.belvodex.common.core.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * VPN servers per country.<br>
 */
public class CountryServers {

    @SerializedName("n")
    private String name = null;
    @SerializedName("c")
    private String code = null;
    /**
     * Stays null, not empty, when the JSON has no "h" key, so callers must check it before
     * iterating.
     */
    @SerializedName("h")
    private List<VPNServer> servers = null;
    @SerializedName("i")
    private String id = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<VPNServer> getServers() {
        return servers;
    }

    public void setServers(List<VPNServer> servers) {
        this.servers = servers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
