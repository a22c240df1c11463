/*
 * Gson model for one mediation group, made of a list of AdUnitConfig entries, the "loadtype" value
 * and a mediation type. Because an explicit no-argument constructor exists, Gson runs the field
 * initializers, so a group whose JSON omits "admediationtype" reads 100001. The two-argument
 * constructor keeps that default, while the three-argument one overrides it.
 */
package co.belvodex.common.adlib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdMediationGroup {
    @SerializedName("list")
    private List<AdUnitConfig> adList;

    @SerializedName("loadtype")
    private int loadType;

    @SerializedName("admediationtype")
    private int adMediationType = 100001;

    public AdMediationGroup() {
    }

    public AdMediationGroup(List<AdUnitConfig> adList, int loadType) {
        this.adList = adList;
        this.loadType = loadType;
    }

    public AdMediationGroup(List<AdUnitConfig> adList, int loadType, int adMediationType) {
        this.adList = adList;
        this.loadType = loadType;
        this.adMediationType = adMediationType;
    }

    public List<AdUnitConfig> getAdList() {
        return adList;
    }

    public void setAdList(List<AdUnitConfig> adList) {
        this.adList = adList;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getAdMediationType() {
        return adMediationType;
    }

    public void setAdMediationType(int adMediationType) {
        this.adMediationType = adMediationType;
    }
}
