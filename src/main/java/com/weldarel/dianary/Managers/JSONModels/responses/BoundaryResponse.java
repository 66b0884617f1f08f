/*
 * Maps a JSON response holding cotoId, a linde string and a list of MarcadorAntiguo, with no
 * status field. toString prints all three for logging.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import java.io.Serializable;
import java.util.List;

public class BoundaryResponse implements Serializable {

    @SerializedName("cotoId")
    private long cotoId;

    @SerializedName("linde")
    private String linde;

    @SerializedName("marcadores")
    private List<MarcadorAntiguo> marcadores;

    public long getCotoId() {
        return cotoId;
    }

    public String getLinde() {
        return linde;
    }

    public List<MarcadorAntiguo> getMarcadores() {
        return marcadores;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setLinde(String linde) {
        this.linde = linde;
    }

    public void setMarcadores(List<MarcadorAntiguo> marcadores) {
        this.marcadores = marcadores;
    }

    @Override
    public String toString() {
        // Wraps linde in single quotes and prints marcadores through List.toString, which calls
        // each element's toString. A null linde or list prints as null, for example
        // "BoundaryResponse{cotoId=0, linde='null', marcadores=null}".
        return "BoundaryResponse{cotoId=" + this.cotoId + ", linde='" + this.linde + "', marcadores=" + this.marcadores + '}';
    }
}
