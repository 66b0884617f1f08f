/*
 * Holds the place and address of an establishment as a flat set of values that Gson binds by the
 * @SerializedName key on each field, with Java serialization allowed through Serializable. Each
 * getter and setter touches one field only, and toString dumps every field.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list changes the JVM-computed one and
 * breaks reading bytes that Java serialization wrote before the change.
 */
public class EstablecimientoEventoJSON implements Serializable {

    @SerializedName("establecimientoId")
    private long establecimientoId;

    /**
     * Id and text forms such as paisId and pais, or localidadId and localidad, are stored
     * separately; nothing here keeps them consistent, and a missing id key leaves 0.
     */
    @SerializedName("paisId")
    private long paisId;

    @SerializedName("localidadId")
    private long localidadId;

    /**
     * The JSON key is name; the field can be renamed safely only while this annotation keeps that
     * key.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("calleNumero")
    private String calleNumero;

    @SerializedName("restoDireccion")
    private String restoDireccion;

    @SerializedName("localidad")
    private String localidad;

    @SerializedName("provincia")
    private String provincia;

    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;

    @SerializedName("pais")
    private String pais;

    public String getCalleNumero() {
        return calleNumero;
    }

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getName() {
        return name;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getRestoDireccion() {
        return restoDireccion;
    }

    public void setCalleNumero(String calleNumero) {
        this.calleNumero = calleNumero;
    }

    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setRestoDireccion(String restoDireccion) {
        this.restoDireccion = restoDireccion;
    }

    @Override
    public String toString() {
        // Null Strings appear as 'null' in quotes, so an establishment with id 3 and no name
        // prints EstablecimientoEventoJSON{establecimientoId=3, ..., name='null', ...}.
        return "EstablecimientoEventoJSON{" +
                "establecimientoId=" + establecimientoId +
                ", paisId=" + paisId +
                ", localidadId=" + localidadId +
                ", name='" + name + '\'' +
                ", calleNumero='" + calleNumero + '\'' +
                ", restoDireccion='" + restoDireccion + '\'' +
                ", localidad='" + localidad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidadAutonoma='" + comunidadAutonoma + '\'' +
                ", pais='" + pais + '\'' +
                '}';
    }
}
