/*
 * Gson model for a single ad unit, holding its name, numeric id, weight, unit string and delay
 * time from the keys "name", "id", "weight", "unit" and "delaytime". There is no no-argument
 * constructor, so Gson may skip the field initializers. Those initializers equal Java's defaults,
 * so absent keys give null or 0 either way.
 */
package co.belvodex.common.adlib.config.model;

import com.google.gson.annotations.SerializedName;

public class AdUnitConfig {
    @SerializedName("name")
    private String unitName = null;

    @SerializedName("id")
    private int unitId = 0;

    @SerializedName("weight")
    private int weight = 0;

    @SerializedName("unit")
    private String unitType = null;

    @SerializedName("delaytime")
    private int delayTime = 0;

    public AdUnitConfig(String name, int id, int weight, String unitType) {
        setUnitName(name);
        setUnitId(id);
        setWeight(weight);
        setUnitType(unitType);
    }

    /**
     * Same as the four-argument constructor but also sets delayTime; when the other constructor is
     * used, delayTime stays 0.
     */
    public AdUnitConfig(String name, int id, int weight, String unitType, int delayTime) {
        setUnitName(name);
        setUnitId(id);
        setWeight(weight);
        setUnitType(unitType);
        setDelayTime(delayTime);
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
