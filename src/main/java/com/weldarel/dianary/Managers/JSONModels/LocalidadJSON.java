/*
 * Holds one place record with three levels of id and name: localidad, provincia and
 * comunidadAutonoma, mapped from JSON by Gson. Besides the plain getters it offers alias getters
 * that return the same fields under other names. toString returns only localidad, so any code that
 * shows these objects through toString displays just that name.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalidadJSON implements Serializable
{
    /**
     * The three ids are primitive longs and read as 0 when their key is absent.
     */
    @SerializedName("localidadId")
    private long localidadId;

    @SerializedName("localidad")
    private String localidad;

    @SerializedName("provinciaId")
    private long provinciaId;

    @SerializedName("provincia")
    private String provincia;

    @SerializedName("comunidadAutonomaId")
    private long comunidadAutonomaId;

    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;

    /**
     * Same value as getComunidadAutonoma, under the name the autocomplete screens use.
     */
    public String getAutocomNombre() {
        return comunidadAutonoma;
    }

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    /**
     * Same value as getLocalidadId.
     */
    public long getId() {
        return localidadId;
    }

    public long getComunidadAutonomaId() {
        return comunidadAutonomaId;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    /**
     * Same value as getLocalidad.
     */
    public String getNombre() {
        return localidad;
    }

    /**
     * Same value as getProvincia.
     */
    public String getProvNombre() {
        return provincia;
    }

    public String getProvincia() {
        return provincia;
    }

    public long getProvinciaId() {
        return provinciaId;
    }

    /**
     * Only the primary field names have setters, and the alias getters read whatever these setters
     * store.
     */
    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public void setComunidadAutonomaId(long comunidadAutonomaId) {
        this.comunidadAutonomaId = comunidadAutonomaId;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setProvinciaId(long provinciaId) {
        this.provinciaId = provinciaId;
    }

    @Override
    public String toString()
    {
        // Returns the field directly, so the result is null when localidad was absent. The other
        // toString methods in these models instead always build a non-null string.
        return localidad;
    }
}
