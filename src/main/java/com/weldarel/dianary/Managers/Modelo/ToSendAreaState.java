/*
 * Tracks how far the upload of one mancha has progressed: an int state that moves through the
 * NOT_SENT to SENT_MARKERS_WITH_PHOTOS constants, and a map from local marker ids to the ids
 * returned for them. getMarcadorId and setMarcadorId both create the map lazily, so callers can
 * record and look up ids without initializing it first. Unlike the other model classes, it is not
 * Serializable, though its fields carry Gson keys.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ToSendAreaState {

    /**
     * The state values run 0 to 3, and an int field starts at 0, so a new instance reads as
     * NOT_SENT until setState is called.
     */
    public static final int NOT_SENT = 0;
    public static final int SENT_AREA = 1;
    public static final int SENT_MARKERS_WITHOUT_PHOTOS = 2;
    public static final int SENT_MARKERS_WITH_PHOTOS = 3;

    @SerializedName("manchaId")
    private long manchaId;

    @SerializedName("state")
    private int state;

    @SerializedName("marcadoresIdsMap")
    private HashMap<Long, Long> marcadoresIdsMap;

    /**
     * Only the mancha id is set here; state starts at NOT_SENT and the marker map stays null until
     * the first getMarcadorId or setMarcadorId call.
     */
    public ToSendAreaState(long manchaId) {
        this.manchaId = manchaId;
    }

    public long getManchaId() {
        return manchaId;
    }

    /**
     * Returns the mapped id, or 0 when the local id is unknown. For example, after
     * setMarcadorId(5, 120), getMarcadorId(5) gives 120 and getMarcadorId(6) gives 0. As a side
     * effect, it creates an empty map when none exists.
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

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    /**
     * Overwrites any id already stored for localMarkId. The map is created if needed, so the first
     * recorded id never hits a null map.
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
        return "ToSendAreaState{" +
                "manchaId=" + manchaId +
                ", state=" + state +
                ", marcadoresIdsMap=" + marcadoresIdsMap +
                '}';
    }
}
