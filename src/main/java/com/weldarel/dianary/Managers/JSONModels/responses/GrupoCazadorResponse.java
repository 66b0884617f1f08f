/*
 * Wraps a group reply whose nested object is the GrupoCazador model type itself rather than a
 * separate JSON class. Gson binds the "grupoCazador" object straight onto that model.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

import java.io.Serializable;

/**
 * There is no toString override, so printing an instance shows Object's default class name and
 * hash, not the field values.
 */
public class GrupoCazadorResponse implements Serializable {
    @SerializedName("grupoId")
    private long grupoId;
    @SerializedName("status")
    private long status;
    @SerializedName("grupoCazador")
    private GrupoCazador grupoCazador;

    public GrupoCazador getGrupoCazador() {
        return grupoCazador;
    }

    public long getGrupoId() {
        return grupoId;
    }

    public long getStatus() {
        return status;
    }

    public void setGrupoCazador(GrupoCazador grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
