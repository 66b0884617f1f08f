/*
 * Holds an EmisorOrganizador record of three long ids and a name. Each field is bound by
 * @SerializedName to the JSON key of the same name so Gson can map it, and a key missing from the
 * JSON leaves 0 or null. Serializable lets instances pass through Java serialization too.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmisorOrganizador implements Serializable{
    @SerializedName("grupoEmisorId")
    private long grupoEmisorId;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("organicaId")
    private long organicaId;
    @SerializedName("organismoOficialId")
    private long organismoOficialId;

    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public String getNombre() {
        return nombre;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public void setOrganismoOficialId(long organismoOficialId) {
        this.organismoOficialId = organismoOficialId;
    }

    @Override
    public String toString() {
        // Returns nombre unchanged, so the string form is only the name, or null when none was
        // set.
        return nombre;
    }
}
