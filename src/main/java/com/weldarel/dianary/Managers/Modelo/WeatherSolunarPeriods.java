/*
 * Describes one solunar period, keeping its start and end both as Strings and as longs.
 * WeatherDailySolunar holds lists of these. No check ties start to end, so endTime may be earlier
 * than startTime, and the String and long forms are never compared.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherSolunarPeriods implements Serializable {

    @SerializedName("start") private String start;
    @SerializedName("end") private String end;
    @SerializedName("startTime") private long startTime;
    @SerializedName("endTime") private long endTime;

    public String getEnd() { return end; }

    public long getEndTime() { return endTime; }

    public String getStart() { return start; }

    public long getStartTime() { return startTime; }

    public void setEnd(String end) { this.end = end; }

    public void setEndTime(long endTime) { this.endTime = endTime; }

    public void setStart(String start) { this.start = start; }

    public void setStartTime(long startTime) { this.startTime = startTime; }

}
