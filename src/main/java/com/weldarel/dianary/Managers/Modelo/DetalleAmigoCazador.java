/*
 * Read-only holder with no setters or constructor. Gson writes its private fields by reflection
 * from the JSON keys in each @SerializedName, and a key absent from the JSON leaves its field
 * null.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Gson model for a friend's detail. Serializable so it can travel in an Intent.
 */
public class DetalleAmigoCazador implements Serializable {

    @SerializedName("apodo")
    private String apodo;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("primerApellido")
    private String primerApellido;

    @SerializedName("segundoApellido")
    private String segundoApellido;

    /**
     * A separate JSON key; nothing here builds it from nombre and the surnames.
     */
    @SerializedName("nombreCompleto")
    private String nombreCompleto;

    @SerializedName("email")
    private String email;

    @SerializedName("telefono")
    private String telefono;

    @SerializedName("direccionCompleta")
    private String direccionCompleta;

    /**
     * How the date string is parsed depends on the date settings of the Gson instance that reads
     * it.
     */
    @SerializedName("fechaNacimiento")
    private Date fechaNacimiento;

    /**
     * Primitive, so a missing or null key reads as false.
     */
    @SerializedName("mujer")
    private boolean mujer;

    public String getApodo() {
        return apodo;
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

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getDireccionCompleta() {
        return direccionCompleta;
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public boolean isMujer() {
        return mujer;
    }
}
