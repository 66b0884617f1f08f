/*
 * Stores one day's moon data as parsed by Gson. Each event is kept twice: as a display String
 * (rise, set) and as a long (riseTime, setTime). The two forms are independent fields, so setting
 * one never updates the other.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherDailyMoon implements Serializable {

    /**
     * fase and fasePorcentaje are ints that default to 0 when absent, and neither has an enforced
     * range.
     */
    @SerializedName("fase") private int fase;
    @SerializedName("fasePorcentaje") private int fasePorcentaje;
    /**
     * String fields are null when their key is missing from the JSON.
     */
    @SerializedName("faseString") private String faseString;
    @SerializedName("rise") private String rise;
    @SerializedName("set") private String set;
    @SerializedName("icon") private String icon;
    @SerializedName("riseTime") private long riseTime;
    @SerializedName("setTime") private long setTime;

    public int getFase() {
        return fase;
    }

    public int getFasePorcentaje() {
        return fasePorcentaje;
    }

    public String getFaseString() {
        return faseString;
    }

    public String getIcon() {
        return icon;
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

    public void setFase(int fase) {
        this.fase = fase;
    }

    public void setFasePorcentaje(int fasePorcentaje) {
        this.fasePorcentaje = fasePorcentaje;
    }

    public void setFaseString(String faseString) {
        this.faseString = faseString;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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
     * Prints seven of the eight fields. fasePorcentaje is left out, so it does not show up in any
     * log built from this text.
     */
    @Override
    public String toString() {
        return "WeatherDailyMoon{" + "fase=" + fase +
                ", faseString='" + faseString + '\'' +
                ", rise='" + rise + '\'' +
                ", set='" + set + '\'' +
                ", icon='" + icon + '\'' +
                ", riseTime=" + riseTime +
                ", setTime=" + setTime +
                '}';
    }
}
