/*
 * Tracks one area being worked on the map by pairing a state code with two ids and a start and end
 * time. The same field names serve as Gson JSON keys and, through toContentValues, as
 * ContentValues keys, so one instance can become JSON or an Android database insert or update.
 * sentToServer marks whether it has been sent and is false unless the six-argument constructor or
 * the setter changes it.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentArea implements Serializable {
    /**
     * The same numbers mean different states in CurrentBoundary and CurrentEvent (3 is
     * DRAWING_AREA here but RECORDING_BOUNDARY and ON_OJEO there), so compare state only with this
     * class's constants.
     */
    public final static int ON_MAP = 0;
    public final static int WAITING_RESULTS = 1;
    public final static int TO_SEND = 2;
    public final static int DRAWING_AREA = 3;
    public final static int TO_DELETE = 4;

    @SerializedName("state")
    private int state;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("sentToServer")
    private boolean sentToServer = false;

    /**
     * Leaves sentToServer false; for example new CurrentArea(TO_SEND, 5, 9, 1000, 0) is an unsent
     * area in state TO_SEND.
     */
    public CurrentArea(int state, long manchaId, long cotoId, long startTime, long endTime) {
        this.state = state;
        this.manchaId = manchaId;
        this.cotoId = cotoId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    public CurrentArea(int state, long manchaId, long cotoId, long startTime, long endTime,boolean sentToServer) {
        this.state = state;
        this.manchaId = manchaId;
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

    public long getManchaId() {
        return manchaId;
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

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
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
     * Writes all six fields under their field names, with sentToServer stored as a Boolean; the
     * keys must match the target table's column names for a database insert to accept the row.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("manchaId", manchaId);
        values.put("cotoId", cotoId);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        values.put("sentToServer", sentToServer);
        return values;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CurrentArea{");
        sb.append("state=").append(state);
        sb.append(", manchaId=").append(manchaId);
        sb.append(", cotoId=").append(cotoId);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", sentToServer=").append(sentToServer);
        sb.append('}');
        return sb.toString();
    }
}
