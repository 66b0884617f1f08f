package com.weldarel.dianary.Managers.Modelo.TablasEventosEnCurso;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes one post-moment entry read from JSON with Gson. It holds its own id, a second id
 * `tipoCaceriaId` and a display name, all exposed through getters and setters. It is serializable
 * so lists of it can sit in `ConstantesEventosEnCurso`.
 */
public class MomentoPuesto implements Serializable {
    @SerializedName("momentoPuestoId")
    private long momentoPuestoId;
    /**
     * This second id is kept apart from `momentoPuestoId`, so entries can be grouped or filtered
     * by it, and several entries may share one value.
     */
    @SerializedName("tipoCaceriaId")
    private long tipoCaceriaId;
    @SerializedName("nombre")
    private String nombre;

    public long getMomentoPuestoId() {
        return momentoPuestoId;
    }

    public String getNombre() {
        return nombre;
    }

    public long getTipoCaceriaId() {
        return tipoCaceriaId;
    }

    public void setMomentoPuestoId(long momentoPuestoId) {
        this.momentoPuestoId = momentoPuestoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTipoCaceriaId(long tipoCaceriaId) {
        this.tipoCaceriaId = tipoCaceriaId;
    }

    @Override
    public String toString() {
        return "MomentoPuesto{" +
                "momentoPuestoId=" + momentoPuestoId +
                ", tipoCaceriaId=" + tipoCaceriaId +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
