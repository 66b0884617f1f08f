/*
 * Maps a friend record between JSON and Java through Gson, linking a hunter with a friend by three
 * ids and carrying the friend's personal details. With no declared constructor, an instance starts
 * with zero ids, null strings and dates, and hombre false. Gson fills it from the JSON keys named
 * in @SerializedName, or the setters do. No field is validated or derived.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase que implementa el modelo de amigo de la aplicación a nivel de REST JSON.
 **/

public class AmigoCazadorJSON implements Serializable {

    /**
     * The three ids amigoId, amigoCazadorId and cazadorId are separate fields; nothing here checks
     * that they agree with one another.
     */
    @SerializedName("amigoId")
    private long    amigoId;

    @SerializedName("amigoCazadorId")
    private long    amigoCazadorId;

    @SerializedName("cazadorId")
    private long    cazadorId;

    /**
     * nick and apodo are separate strings kept exactly as received; neither is derived from the
     * name fields.
     */
    @SerializedName("nick")
    private String  nick;

    @SerializedName("nombre")
    private String  nombre;

    @SerializedName("primerApellido")
    private String  primerApellido;

    @SerializedName("segundoApellido")
    private String  segundoApellido;

    @SerializedName("apodo")
    private String  apodo;

    /**
     * Parsed and written according to the Gson instance's date settings; stays null when the key
     * is absent from the JSON.
     */
    @SerializedName("fechaNacimiento")
    private Date    fechaNacimiento;

    @SerializedName("email")
    private String  email;

    /**
     * Defaults to false when the key is missing, so an absent value cannot be told apart from an
     * explicit false.
     */
    @SerializedName("hombre")
    private boolean hombre;


    /**
     * Output begins with "AmigoJSON{" rather than the class name, which matters when searching
     * logs for these objects.
     */
    @Override
    public String toString() {
        return "AmigoJSON{" +
                "amigoId=" + amigoId +
                ", amigoCazadorId=" + amigoCazadorId +
                ", cazadorId=" + cazadorId +
                ", nick='" + nick + '\'' +
                ", nombre='" + nombre + '\'' +
                ", primerApellido='" + primerApellido + '\'' +
                ", segundoApellido='" + segundoApellido + '\'' +
                ", apodo='" + apodo + '\'' +
                ", fechaNacimiento=" + fechaNacimiento +
                ", email='" + email + '\'' +
                ", hombre=" + hombre +
                '}';
    }

    public long getAmigoCazadorId() {
        return amigoCazadorId;
    }

    public long getAmigoId() {
        return amigoId;
    }

    public String getApodo() {
        return apodo;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public String getEmail() {
        return email;
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public String getNick() {
        return nick;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public boolean isHombre() {
        return hombre;
    }

    public void setAmigoCazadorId(long amigoCazadorId) {
        this.amigoCazadorId = amigoCazadorId;
    }

    public void setAmigoId(long amigoId) {
        this.amigoId = amigoId;
    }

    public void setApodo(String apodo) {
        this.apodo = apodo;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setHombre(boolean hombre) {
        this.hombre = hombre;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }
}
