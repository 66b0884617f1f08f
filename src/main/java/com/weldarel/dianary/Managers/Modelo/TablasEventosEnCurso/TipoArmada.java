package com.weldarel.dianary.Managers.Modelo.TablasEventosEnCurso;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes an armada type read from JSON with Gson as an id plus a name, with getters, setters
 * and a readable `toString`.
 */
public class TipoArmada implements Serializable {
    /**
     * Keys are given explicitly, so the JSON names stay fixed even if the fields are renamed.
     */
    @SerializedName("tipoArmadaId")
    private long tipoArmadaId;
    @SerializedName("nombre")
    private String nombre;

    public String getNombre() {
        return nombre;
    }

    public long getTipoArmadaId() {
        return tipoArmadaId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTipoArmadaId(long tipoArmadaId) {
        this.tipoArmadaId = tipoArmadaId;
    }

    @Override
    public String toString() {
        return "TipoArmada{" +
                "tipoArmadaId=" + tipoArmadaId +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
