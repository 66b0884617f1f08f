/*
 * Keeps the send progress of one coto: an int state stepping from NOT_SENT (0) through
 * SENT_BOUNDARY and SENT_MARKERS_WITHOUT_PHOTOS to SENT_MARKERS_WITH_PHOTOS (3), and a map from
 * local marker ids to their server ids. The map is created lazily by either marker accessor, and
 * getMarcadoresIdsMap returns null until one of them runs or a map is set. The fields are bound to
 * JSON keys with Gson, but the class is not Serializable.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ToSendBoundaryState {

    public static final int NOT_SENT = 0;
    public static final int SENT_BOUNDARY = 1;
    public static final int SENT_MARKERS_WITHOUT_PHOTOS = 2;
    public static final int SENT_MARKERS_WITH_PHOTOS = 3;

    @SerializedName("cotoId")
    private long cotoId;

    @SerializedName("state")
    private int state;

    @SerializedName("marcadoresIdsMap")
    private HashMap<Long, Long> marcadoresIdsMap;

    /**
     * state defaults to 0 (NOT_SENT) and the map to null.
     */
    public ToSendBoundaryState(long cotoId) {
        this.cotoId = cotoId;
    }

    public long getCotoId() {
        return cotoId;
    }

    /**
     * Yields 0 for an unmapped local id, e.g. getMarcadorId(9) before setMarcadorId(9, 300) gives
     * 0 and afterwards gives 300. A null map is replaced by an empty one on the way.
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
     * A second call with the same localMarkId replaces the earlier server id.
     */
    public void setMarcadorId(long localMarkId, long serverMarkId){

        if(marcadoresIdsMap == null)
            marcadoresIdsMap = new HashMap<>();

        marcadoresIdsMap.put(localMarkId,serverMarkId);
    }

    /**
     * Replaces the whole map by reference; passing null makes the next marker call start a fresh
     * empty map.
     */
    public void setMarcadoresIdsMap(HashMap<Long, Long> marcadoresIdsMap) {
        this.marcadoresIdsMap = marcadoresIdsMap;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ToSendBoundaryState{" +
                "cotoId=" + cotoId +
                ", state=" + state +
                ", marcadoresIdsMap=" + marcadoresIdsMap +
                '}';
    }
}
