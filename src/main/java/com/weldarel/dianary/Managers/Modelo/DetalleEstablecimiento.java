/*
 * Holds the details of one establishment as Gson binds them to the JSON keys named in each
 * @SerializedName annotation: contact data, address parts with some of their ids, and a validation
 * flag. The class only stores and returns values, its toString yields just the name, and it is
 * Serializable for Java object serialization.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the fields. Any field change
 * makes instances serialized earlier unreadable.
 */
public class DetalleEstablecimiento implements Serializable {


    @SerializedName("establecimientoId")
    private long establecimientoId;

    @SerializedName("personaContacto")
    private String personaContacto;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("cif")
    private String cif;

    /**
     * Phone, extension and postal code are kept as text, so leading zeros survive. For example,
     * postal code 08001 stays "08001" instead of becoming the number 8001.
     */
    @SerializedName("telefono")
    private String telefono;

    @SerializedName("extensionTelefono")
    private String extensionTelefono;

    @SerializedName("email")
    private String email;

    @SerializedName("web")
    private String web;

    /**
     * These ids and the validado flag fall back to 0 and false when their keys are missing from
     * the JSON. The text fields stay null in that case.
     */
    @SerializedName("tipoEstablecimientoId")
    private long tipoEstablecimientoId;

    /**
     * localidadId with localidad, and paisId with pais, are each a separate id and text pair. They
     * are set independently, and nothing here keeps a pair consistent when only one half is
     * changed.
     */
    @SerializedName("localidadId")
    private long localidadId;

    @SerializedName("localidad")
    private String localidad;

    @SerializedName("paisId")
    private long paisId;

    @SerializedName("pais")
    private String pais;

    @SerializedName("provincia")
    private String provincia;

    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;

    @SerializedName("calle")
    private String calle;

    @SerializedName("codigoPostal")
    private String codigoPostal;

    @SerializedName("restoDireccion")
    private String restoDireccion;

    /**
     * Coordinates are kept as text, so code that needs numbers must parse them. For example,
     * Double.parseDouble("40.4") gives 40.4, while a null value throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    @SerializedName("latitud")
    private String latitud;

    @SerializedName("longitud")
    private String longitud;

    @SerializedName("validado")
    private boolean validado;


    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public String getPersonaContacto() {
        return personaContacto;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCif() {
        return cif;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getExtensionTelefono() {
        return extensionTelefono;
    }

    public String getEmail() {
        return email;
    }

    public String getWeb() {
        return web;
    }

    public long getTipoEstablecimientoId() {
        return tipoEstablecimientoId;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getPais() {
        return pais;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    public String getCalle() {
        return calle;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getRestoDireccion() {
        return restoDireccion;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public boolean isValidado() {
        return validado;
    }

    /**
     * Setters assign without any checks, so null or empty text is stored as given.
     */
    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setPersonaContacto(String personaContacto) {
        this.personaContacto = personaContacto;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setExtensionTelefono(String extensionTelefono) {
        this.extensionTelefono = extensionTelefono;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setTipoEstablecimientoId(long tipoEstablecimientoId) {
        this.tipoEstablecimientoId = tipoEstablecimientoId;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public void setRestoDireccion(String restoDireccion) {
        this.restoDireccion = restoDireccion;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setValidado(boolean validado) {
        this.validado = validado;
    }

    /**
     * Returns only nombre, so two establishments with the same name print alike. When nombre is
     * null this returns null, and string concatenation then shows the text null.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
