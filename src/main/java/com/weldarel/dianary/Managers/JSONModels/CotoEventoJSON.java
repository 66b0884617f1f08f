/*
 * A JSON record, mapped by Gson, for one coto. It holds ids for the coto, its pais and its
 * localidad, latitude and longitude as strings, a name, and the localidad, provincia,
 * comunidadAutonoma and pais as text. Each value is set and read on its own through plain
 * accessors, and no method derives or checks anything.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CotoEventoJSON implements Serializable {

    /**
     * paisId and localidadId sit beside the pais and localidad name strings, but ids and names are
     * set independently. Nothing here checks that they refer to the same place.
     */
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("localidadId")
    private long localidadId;
    /**
     * The JSON must use exactly the keys latitude and longitude, which differ from the latitud
     * keys in CotoJSON. Any key missing on read leaves the field at the null it started with.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("name")
    private String name;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;
    @SerializedName("pais")
    private String pais;

    /**
     * This empty constructor is the only one, so every instance begins with ids at 0 and strings
     * at null, and Gson can build instances through it when reading JSON.
     */
    public CotoEventoJSON() {
    }

    public long getCotoId() {
        return cotoId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public long getPaisId() {
        return paisId;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    @Override
    public String toString() {
        // Every String field is printed inside quotes, so a field that was never set shows as
        // 'null'.
        return "CotoEventoJSON{" +
                "cotoId=" + cotoId +
                ", paisId=" + paisId +
                ", localidadId=" + localidadId +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", name='" + name + '\'' +
                ", localidad='" + localidad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidadAutonoma='" + comunidadAutonoma + '\'' +
                ", pais='" + pais + '\'' +
                '}';
    }
}
