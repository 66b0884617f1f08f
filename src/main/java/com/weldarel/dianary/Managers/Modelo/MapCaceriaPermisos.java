/*
 * Pairs a caceriaId with a list of Permisos for Gson and Java serialization; the accessors pass
 * the list reference straight through.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapCaceriaPermisos implements Serializable{
    @SerializedName("caceriaId")
    private long caceriaId;
    @SerializedName("permisos")
    private List<Permisos> permisos;

    public long getCaceriaId() {
        return caceriaId;
    }

    public List<Permisos> getPermisos() {
        return permisos;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

    public void setPermisos(List<Permisos> permisos) {
        this.permisos = permisos;
    }

    /**
     * The label printed is "CaceriaPermisos", so log searches must use that text rather than the
     * class name.
     */
    @Override
    public String toString() {
        return "CaceriaPermisos{" +
                "caceriaId=" + caceriaId +
                ", permisos=" + permisos +
                '}';
    }
}
