/*
 * Tracks one event on the map: a state code, type and subtype ids, the event id, a second id,
 * start and end times and a sent flag. Instances move three ways: to and from Gson JSON through
 * the static serializeToJson and deserializeFromJson pair, into ContentValues rows through
 * toContentValues, and through Java serialization via Serializable. Every route uses the field
 * names as keys, so renaming a field or its @SerializedName value changes what earlier stored JSON
 * or rows map to.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentEvent implements Serializable {
    /**
     * SYNCED_WITH_SERVER (5) is a state of its own, separate from the sentToServer flag, and
     * nothing here keeps the two in step. Codes 3 to 5 mean different things than in CurrentArea
     * and CurrentBoundary.
     */
    public final static int ON_MAP = 0;
    public final static int WAITING_RESULTS = 1;
    public final static int TO_SEND = 2;
    public final static int ON_OJEO = 3;
    public final static int ON_EVENT = 4;
    public final static int SYNCED_WITH_SERVER = 5;

    @SerializedName("state")
    private int state;
    @SerializedName("tipoEventoId")
    private long tipoEventoId;
    @SerializedName("subtipoEventoId")
    private long subtipoEventoId;
    @SerializedName("eventoId")
    private long eventoId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("sentToServer")
    private boolean sentToServer = false;

    public CurrentEvent(int state, long tipoEventoId, long subtipoEventoId, long eventoId, long cotoId, long startTime, long endTime) {
        this.state = state;
        this.tipoEventoId = tipoEventoId;
        this.subtipoEventoId = subtipoEventoId;
        this.eventoId = eventoId;
        this.cotoId = cotoId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public CurrentEvent(int state, long tipoEventoId, long subtipoEventoId, long eventoId, long cotoId, long startTime, long endTime,boolean sentToServer) {
        this.state = state;
        this.tipoEventoId = tipoEventoId;
        this.subtipoEventoId = subtipoEventoId;
        this.eventoId = eventoId;
        this.cotoId = cotoId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sentToServer = sentToServer;
    }


    /**
     * Creates a new Gson per call; keys absent from the JSON leave their fields at the Java
     * default of 0 or false, and malformed JSON throws Gson's JsonSyntaxException.
     */
    public static CurrentEvent deserializeFromJson(String json) {
        return new Gson().fromJson(json, CurrentEvent.class);
    }

    public static String serializeToJson(CurrentEvent currentEvent) {
        return new Gson().toJson(currentEvent);
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public long getSubtipoEventoId() {
        return subtipoEventoId;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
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

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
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

    public void setSubtipoEventoId(long subtipoEventoId) {
        this.subtipoEventoId = subtipoEventoId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("tipoEventoId", tipoEventoId);
        values.put("subtipoEventoId", subtipoEventoId);
        values.put("eventoId", eventoId);
        values.put("cotoId", cotoId);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        values.put("sentToServer", sentToServer);
        return values;
    }

    /**
     * Prints eventoId before subtipoEventoId, unlike the field and constructor order, which
     * matters when reading log lines by position.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CurrentEvent{");
        sb.append("state=").append(state);
        sb.append(", tipoEventoId=").append(tipoEventoId);
        sb.append(", eventoId=").append(eventoId);
        sb.append(", subtipoEventoId=").append(subtipoEventoId);
        sb.append(", cotoId=").append(cotoId);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", sentToServer=").append(sentToServer);
        sb.append('}');
        return sb.toString();
    }
}
