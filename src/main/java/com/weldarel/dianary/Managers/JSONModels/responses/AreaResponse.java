/*
 * Holds an area string, a list of MarcadorAntiguo and manchaId, which Gson reads from the keys
 * area, marcadores and manchaId. Unlike most responses here, it has no status field.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import java.io.Serializable;
import java.util.List;

public class AreaResponse implements Serializable {

    @SerializedName("area")
    private String area;

    @SerializedName("marcadores")
    private List<MarcadorAntiguo> marcadores;

    @SerializedName("manchaId")
    private long manchaId;

    public AreaResponse(){}

    public String getArea() {
        return area;
    }

    public long getManchaId() {
        return manchaId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this object. It is
     * null when the JSON has no "marcadores" key.
     */
    public List<MarcadorAntiguo> getMarcadores() {
        return marcadores;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setMarcadores(List<MarcadorAntiguo> marcadores) {
        this.marcadores = marcadores;
    }
}
