/*
 * Describes one establishment: its identifiers, its place as text (localidad, provincia,
 * comunidad, pais), map coordinates and three flags, all mapped to and from JSON by Gson through
 * the SerializedName keys. Gson fills the fields directly, and the getters and setters only read
 * or overwrite single fields. No method checks or combines values, so any combination is accepted
 * as given, including coordinates outside valid latitude and longitude ranges.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Establecimiento implements Serializable {

    /**
     * The numeric ids sit beside the matching names (paisId with pais, localidadId with
     * localidad), but nothing here keeps each pair consistent, so a caller that updates one must
     * update the other itself. When a key is missing from the JSON these ids stay at 0.
     */
    @SerializedName("paisId")
    private long paisId;

    @SerializedName("establecimientoId")
    private long establecimientoId;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("localidad")
    private String localidad;

    @SerializedName("provincia")
    private String provincia;

    @SerializedName("comunidad")
    private String comunidad;

    @SerializedName("pais")
    private String pais;

    @SerializedName("tipoEstablecimiento")
    private String tipoEstablecimiento;

    /**
     * Coordinates are primitive doubles, so a missing value arrives as 0.0 rather than null and
     * cannot be told apart from a real point at latitude 0, longitude 0.
     */
    @SerializedName("establecimientoLatitud")
    private double establecimientoLatitud;

    @SerializedName("establecimientoLongitud")
    private double establecimientoLongitud;

    @SerializedName("localidadId")
    private long localidadId;

    /**
     * The three flags are primitive booleans, so they read as false both when the JSON says false
     * and when the key is absent.
     */
    @SerializedName("favorito")
    private boolean favorito;

    @SerializedName("addedByUser")
    private boolean addedByUser;

    @SerializedName("validado")
    private boolean validado;

    public String getComunidad() {
        return comunidad;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public double getEstablecimientoLatitud() {
        return establecimientoLatitud;
    }

    public double getEstablecimientoLongitud() {
        return establecimientoLongitud;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getNombre() {
        return nombre;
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

    public String getTipoEstablecimiento() {
        return tipoEstablecimiento;
    }

    public boolean isAddedByUser() {
        return addedByUser;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public boolean isValidado() {
        return validado;
    }

    public void setAddedByUser(boolean addedByUser) {
        this.addedByUser = addedByUser;
    }

    public void setComunidad(String comunidad) {
        this.comunidad = comunidad;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setEstablecimientoLatitud(double establecimientoLatitud) {
        this.establecimientoLatitud = establecimientoLatitud;
    }

    public void setEstablecimientoLongitud(double establecimientoLongitud) {
        this.establecimientoLongitud = establecimientoLongitud;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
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

    public void setTipoEstablecimiento(String tipoEstablecimiento) {
        this.tipoEstablecimiento = tipoEstablecimiento;
    }

    public void setValidado(boolean validado) {
        this.validado = validado;
    }

    @Override
    public String toString() {
        // Every String field is wrapped in single quotes, so a null value prints as 'null';
        // numbers and booleans print unquoted, and the doubles use Java's default rendering, for
        // example 40.4, or 1.0E-4 for 0.0001.
        return "Establecimiento{" +
                "paisId=" + paisId +
                ", establecimientoId=" + establecimientoId +
                ", nombre='" + nombre + '\'' +
                ", localidad='" + localidad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidad='" + comunidad + '\'' +
                ", pais='" + pais + '\'' +
                ", tipoEstablecimiento='" + tipoEstablecimiento + '\'' +
                ", establecimientoLatitud=" + establecimientoLatitud +
                ", establecimientoLongitud=" + establecimientoLongitud +
                ", localidadId=" + localidadId +
                ", favorito=" + favorito +
                ", addedByUser=" + addedByUser +
                ", validado=" + validado +
                '}';
    }
}
