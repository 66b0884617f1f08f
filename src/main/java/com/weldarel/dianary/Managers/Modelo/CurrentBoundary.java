/*
 * Tracks one boundary being recorded or drawn on the map: a state code, an id, start and end times
 * and a sent flag. Fields carry Gson keys, and toContentValues writes the same names as keys for
 * an Android database row. It has the same shape as CurrentArea without the manchaId field.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentBoundary implements Serializable {
    /**
     * Codes 0 to 2 match CurrentArea's first three, but here 3 is RECORDING_BOUNDARY, 4 is
     * DRAWING_BOUNDARY and 5 is TO_DELETE, while CurrentArea uses 3 for DRAWING_AREA and 4 for
     * TO_DELETE, so never compare states across the two classes.
     */
    public final static int ON_MAP = 0;
    public final static int WAITING_RESULTS = 1;
    public final static int TO_SEND = 2;

    public final static int RECORDING_BOUNDARY = 3;
    public final static int DRAWING_BOUNDARY = 4;
    public final static int TO_DELETE = 5;

    @SerializedName("state")
    private int state;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("sentToServer")
    private boolean sentToServer = false;

    /**
     * sentToServer stays false; the five-argument form sets it directly.
     */
    public CurrentBoundary(int state, long cotoId, long startTime, long endTime) {
        this.state = state;
        this.cotoId = cotoId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    public CurrentBoundary(int state, long cotoId, long startTime, long endTime, boolean sentToServer) {
        this.state = state;
        this.cotoId = cotoId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sentToServer = sentToServer;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public boolean isSentToServer() {
        return sentToServer;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSentToServer(boolean sentToServer) {
        this.sentToServer = sentToServer;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Five keys, one per field; unlike CurrentArea there is no manchaId key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("cotoId", cotoId);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        values.put("sentToServer", sentToServer);
        return values;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CurrentBoundary{");
        sb.append("state=").append(state);
        sb.append(", cotoId=").append(cotoId);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", sentToServer=").append(sentToServer);
        sb.append('}');
        return sb.toString();
    }
}
