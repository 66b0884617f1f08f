/*
 * Pairs a paisId with a list of EmisorOrganizador for Gson and Java serialization; the setter
 * stores the given list and the getter returns that same list.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapEmisorOrganizador implements Serializable {
    @SerializedName("paisId")
    private long paisId;
    /**
     * Null until set or read from JSON, and Java serialization needs each EmisorOrganizador in it
     * to be Serializable.
     */
    @SerializedName("organizadores")
    private List<EmisorOrganizador> organizadores;

    public List<EmisorOrganizador> getOrganizadores() {
        return organizadores;
    }

    public long getPaisId() {
        return paisId;
    }

    public void setOrganizadores(List<EmisorOrganizador> organizadores) {
        this.organizadores = organizadores;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    @Override
    public String toString() {
        return "MapEmisorOrganizador{" +
                "paisId=" + paisId +
                ", organizadores=" + organizadores +
                '}';
    }
}
