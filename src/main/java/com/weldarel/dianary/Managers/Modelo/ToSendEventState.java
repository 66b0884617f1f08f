/*
 * Records how far sending one evento has got, keyed by tipoEventoId and eventoId, with a
 * three-step state, a separate generatedEventoId, and a map from local marker ids to server ids.
 * Unlike the area and boundary trackers, it has no "markers without photos" step: SENT_EVENT (1)
 * is followed directly by SENT_MARKERS_WITH_PHOTOS (2). The marker map is created lazily by
 * getMarcadorId or setMarcadorId, and the class is Gson-mapped but not Serializable.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ToSendEventState {

    public static final int NOT_SENT = 0;
    public static final int SENT_EVENT = 1;
    public static final int SENT_MARKERS_WITH_PHOTOS = 2;

    @SerializedName("tipoEventoId")
    private long tipoEventoId;

    @SerializedName("eventoId")
    private long eventoId;

    @SerializedName("state")
    private int state;

    /**
     * Kept apart from eventoId and left at 0 until setGeneratedEventoId is called; nothing here
     * copies one into the other.
     */
    @SerializedName("generatedEventoId")
    private long generatedEventoId;

    @SerializedName("marcadoresIdsMap")
    private HashMap<Long, Long> marcadoresIdsMap;

    /**
     * Sets both ids; state starts at NOT_SENT (0), generatedEventoId at 0, and the map at null.
     */
    public ToSendEventState(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getGeneratedEventoId() {
        return generatedEventoId;
    }

    /**
     * Looks up the id recorded for a local marker, returning 0 if there is none. For example, with
     * {4=88}, getMarcadorId(4) returns 88 and getMarcadorId(5) returns 0. It also creates an empty
     * map when the field is null.
     */
    public long getMarcadorId(long localIdMark){

        long toret = 0;

        if(marcadoresIdsMap != null && marcadoresIdsMap.containsKey(localIdMark)){
            toret = marcadoresIdsMap.get(localIdMark).longValue();
        } else if(marcadoresIdsMap == null) {
            marcadoresIdsMap = new HashMap<>();
        }

        return toret;
    }

    public HashMap<Long, Long> getMarcadoresIdsMap() {
        return marcadoresIdsMap;
    }

    public int getState() {
        return state;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setGeneratedEventoId(long generatedEventoId) {
        this.generatedEventoId = generatedEventoId;
    }

    /**
     * Creates the map on first use and then stores the pair, replacing any earlier value for the
     * same local id.
     */
    public void setMarcadorId(long localMarkId, long serverMarkId){

        if(marcadoresIdsMap == null)
            marcadoresIdsMap = new HashMap<>();

        marcadoresIdsMap.put(localMarkId,serverMarkId);
    }

    /**
     * The given map is stored by reference, so later changes made through either reference are
     * shared.
     */
    public void setMarcadoresIdsMap(HashMap<Long, Long> marcadoresIdsMap) {
        this.marcadoresIdsMap = marcadoresIdsMap;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    @Override
    public String toString() {
        return "ToSendEventState{" +
                "tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", state=" + state +
                ", generatedEventoId=" + generatedEventoId +
                ", marcadoresIdsMap=" + marcadoresIdsMap +
                '}';
    }
}
