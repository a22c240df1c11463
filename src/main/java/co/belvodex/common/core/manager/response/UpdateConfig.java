/*
 * Gson model for the config block of a server reply. It holds a list of server addresses, which
 * ServerManager shuffles and uses as retry targets, plus two integer update flags that stay 0 when
 * their keys are absent.
 */
package co.belvodex.common.core.manager.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Configuration with the server list and update flags.<br>
 */
public class UpdateConfig {

    /**
     * ServerManager shuffles this list in place, and its retry chain removes entries from it.
     */
    @SerializedName("servs")
    private List<String> servers = null;
    @SerializedName("up_suggest")
    private int suggestUpdate = 0;
    @SerializedName("up_force")
    private int forceUpdate = 0;

    public List<String> getServers() {
        return servers;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    public int getSuggestUpdate() {
        return suggestUpdate;
    }

    public void setSuggestUpdate(int suggestUpdate) {
        this.suggestUpdate = suggestUpdate;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
