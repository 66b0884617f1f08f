/*
 * Holds a day's solunar result: two lists of WeatherSolunarPeriods and an integer rating, all
 * filled by Gson from the named keys.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WeatherDailySolunar implements Serializable {

    /**
     * The lists are null rather than empty when their keys are absent. Getters hand back the same
     * list object, so changes made through them alter this instance.
     */
    @SerializedName("majorPeriods") private List<WeatherSolunarPeriods> majorPeriods;
    @SerializedName("minorPeriods") private List<WeatherSolunarPeriods> minorPeriods;
    @SerializedName("rating") private int rating;

    public List<WeatherSolunarPeriods> getMajorPeriods() { return majorPeriods; }

    public List<WeatherSolunarPeriods> getMinorPeriods() { return minorPeriods; }

    public int getRating() { return rating; }

    public void setMajorPeriods(List<WeatherSolunarPeriods> majorPeriods) { this.majorPeriods = majorPeriods; }

    public void setMinorPeriods(List<WeatherSolunarPeriods> minorPeriods) { this.minorPeriods = minorPeriods; }

    public void setRating(int rating) { this.rating = rating; }

}
