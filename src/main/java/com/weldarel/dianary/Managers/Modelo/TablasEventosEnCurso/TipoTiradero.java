package com.weldarel.dianary.Managers.Modelo.TablasEventosEnCurso;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes a tiradero type read from JSON with Gson as an id plus a name, with getters, setters
 * and a readable `toString`.
 */
public class TipoTiradero implements Serializable {
    /**
     * Keys are explicit, so renaming these fields does not change which JSON properties they bind
     * to.
     */
    @SerializedName("tipoTiraderoId")
    private long tipoTiraderoId;
    @SerializedName("nombre")
    private String nombre;

    public String getNombre() {
        return nombre;
    }

    public long getTipoTiraderoId() {
        return tipoTiraderoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTipoTiraderoId(long tipoTiraderoId) {
        this.tipoTiraderoId = tipoTiraderoId;
    }

    @Override
    public String toString() {
        return "TipoTiradero{" +
                "tipoTiraderoId=" + tipoTiraderoId +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
