/*
 * Stores four sun events for a day (dusk, dawn, rise and set), each as a display String and as a
 * separate long. Both forms come straight from the JSON keys in the annotations. No method
 * converts one form into the other, so each setter changes only its own field.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherDailySun implements Serializable {

    @SerializedName("dusk") private String dusk;
    @SerializedName("dawn") private String dawn;
    @SerializedName("rise") private String rise;
    @SerializedName("set") private String set;
    /**
     * The long fields default to 0 when their key is absent, while the Strings default to null.
     */
    @SerializedName("duskTime") private long duskTime;
    @SerializedName("dawnTime") private long dawnTime;
    @SerializedName("riseTime") private long riseTime;
    @SerializedName("setTime") private long setTime;

    public String getDawn() {
        return dawn;
    }

    public long getDawnTime() {
        return dawnTime;
    }

    public String getDusk() {
        return dusk;
    }

    public long getDuskTime() {
        return duskTime;
    }

    public String getRise() {
        return rise;
    }

    public long getRiseTime() {
        return riseTime;
    }

    public String getSet() {
        return set;
    }

    public long getSetTime() {
        return setTime;
    }

    public void setDawn(String dawn) {
        this.dawn = dawn;
    }

    public void setDawnTime(long dawnTime) {
        this.dawnTime = dawnTime;
    }

    public void setDusk(String dusk) {
        this.dusk = dusk;
    }

    public void setDuskTime(long duskTime) {
        this.duskTime = duskTime;
    }

    public void setRise(String rise) {
        this.rise = rise;
    }

    public void setRiseTime(long riseTime) {
        this.riseTime = riseTime;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    /**
     * Prints dusk and dawn with their longs before rise and set, which differs from the field
     * declaration order. Strings appear quoted and longs appear bare.
     */
    @Override
    public String toString() {
        return "WeatherDailySun{" + "dusk='" + dusk + '\'' +
                ", dawn='" + dawn + '\'' +
                ", duskTime=" + duskTime +
                ", dawnTime=" + dawnTime +
                ", rise='" + rise + '\'' +
                ", set='" + set + '\'' +
                ", riseTime=" + riseTime +
                ", setTime=" + setTime +
                '}';
    }
}
