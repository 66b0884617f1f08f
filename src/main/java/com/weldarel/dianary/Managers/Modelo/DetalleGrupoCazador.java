/*
 * Holds the details of one hunting group as a Gson data object. Each field is bound to the JSON
 * key in its @SerializedName annotation. Getters and setters only read and write those fields,
 * with no checks. Missing keys leave 0, false or null in place, and toString prints every field
 * for logging.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Gson builds the object through the implicit no-argument constructor and then sets the fields
 * reflectively. Java serialization covers all the fields, since each one is a primitive, a String
 * or a Date.
 */
public class DetalleGrupoCazador implements Serializable {

    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("grupoId")
    private long grupoId;

    /**
     * The two booleans are independent, so nothing stops both from being true or both false.
     */
    @SerializedName("sociedadCaza")
    private boolean sociedadCaza;

    @SerializedName("asociacion")
    private boolean asociacion;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("cif")
    private String cif;

    /**
     * A mutable Date that is held and returned by reference. How it is parsed depends on the Gson
     * instance's date settings.
     */
    @SerializedName("fechaConstitucion")
    private Date fechaConstitucion;

    @SerializedName("presidente")
    private String presidente;

    @SerializedName("secretario")
    private String secretario;

    @SerializedName("personaContacto")
    private String personaContacto;

    @SerializedName("web")
    private String web;

    @SerializedName("email")
    private String email;

    @SerializedName("telefono")
    private String telefono;

    /**
     * Kept as one string, and never split or assembled here.
     */
    @SerializedName("direccionCompleta")
    private String direccionCompleta;


    /**
     * Getters return the stored values unchanged, and may return null for absent keys.
     */
    public String getCif() {
        return cif;
    }

    public String getDireccionCompleta() {
        return direccionCompleta;
    }

    public String getEmail() {
        return email;
    }

    public Date getFechaConstitucion() {
        return fechaConstitucion;
    }

    public long getGrupoId() {
        return grupoId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPersonaContacto() {
        return personaContacto;
    }

    public String getPresidente() {
        return presidente;
    }

    public String getSecretario() {
        return secretario;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getWeb() {
        return web;
    }

    public boolean isAsociacion() {
        return asociacion;
    }

    public boolean isSociedadCaza() {
        return sociedadCaza;
    }

    /**
     * Setters assign their argument directly without validation.
     */
    public void setAsociacion(boolean asociacion) {
        this.asociacion = asociacion;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setDireccionCompleta(String direccionCompleta) {
        this.direccionCompleta = direccionCompleta;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFechaConstitucion(Date fechaConstitucion) {
        this.fechaConstitucion = fechaConstitucion;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPersonaContacto(String personaContacto) {
        this.personaContacto = personaContacto;
    }

    public void setPresidente(String presidente) {
        this.presidente = presidente;
    }

    public void setSecretario(String secretario) {
        this.secretario = secretario;
    }

    public void setSociedadCaza(boolean sociedadCaza) {
        this.sociedadCaza = sociedadCaza;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    @Override
    public String toString() {
        // String fields are quoted, so an absent nombre prints as nombre='null'.
        return "DetalleGrupoCazador{" +
                "grupoId=" + grupoId +
                ", sociedadCaza=" + sociedadCaza +
                ", asociacion=" + asociacion +
                ", nombre='" + nombre + '\'' +
                ", cif='" + cif + '\'' +
                ", fechaConstitucion=" + fechaConstitucion +
                ", presidente='" + presidente + '\'' +
                ", secretario='" + secretario + '\'' +
                ", personaContacto='" + personaContacto + '\'' +
                ", web='" + web + '\'' +
                ", email='" + email + '\'' +
                ", telefono='" + telefono + '\'' +
                ", direccionCompleta='" + direccionCompleta + '\'' +
                '}';
    }
}
