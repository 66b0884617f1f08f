/*
 * Tracks sending the markers of one coto: an int state going from NOT_SENT (0) to
 * SENT_MARKERS_WITHOUT_PHOTO (1) to SENT_MARKERS_WITH_PHOTO (2), and a map pairing local marker
 * ids with server ids. Both marker accessors create the map lazily, so getMarcadoresIdsMap can
 * return null before either has run. The class is Gson-mapped but not Serializable.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ToSendMarkersState {

    public static final int NOT_SENT = 0;
    public static final int SENT_MARKERS_WITHOUT_PHOTO = 1;
    public static final int SENT_MARKERS_WITH_PHOTO = 2;

    @SerializedName("cotoId")
    private long cotoId;

    @SerializedName("state")
    private int state;

    @SerializedName("marcadoresIdsMap")
    private HashMap<Long, Long> marcadoresIdsMap;

    /**
     * Sets only cotoId; state begins at NOT_SENT and the map at null.
     */
    public ToSendMarkersState(long cotoId) {
        this.cotoId = cotoId;
    }

    public long getCotoId() {
        return cotoId;
    }

    /**
     * 0 means no server id has been recorded. For example, after setMarcadorId(2, 57),
     * getMarcadorId(2) returns 57 while getMarcadorId(3) returns 0. A missing map is created empty
     * here.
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

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    /**
     * Ensures the map exists, then stores or overwrites the server id for the local marker.
     */
    public void setMarcadorId(long localMarkId, long serverMarkId){

        if(marcadoresIdsMap == null)
            marcadoresIdsMap = new HashMap<>();

        marcadoresIdsMap.put(localMarkId,serverMarkId);
    }

    public void setMarcadoresIdsMap(HashMap<Long, Long> marcadoresIdsMap) {
        this.marcadoresIdsMap = marcadoresIdsMap;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ToSendMarkersState{" +
                "cotoId=" + cotoId +
                ", state=" + state +
                ", marcadoresIdsMap=" + marcadoresIdsMap +
                '}';
    }
}
