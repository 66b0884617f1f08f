/*
 * Maps an animal record between JSON and Java through Gson, with one field per JSON key as named
 * in @SerializedName. With no declared constructor, an instance starts with ids and numbers at 0,
 * booleans false, and strings and dates null. Gson or the setters then fill it. The record mixes
 * ids for species, subspecies and two kinds of state with readable strings for subspecies and
 * state, plus dates for birth, capture, acquisition and leaving. Nothing here validates, converts
 * or derives a value; each getter returns its stored field as is.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase que implementa el modelo de animal de la aplicación a nivel de REST JSON.
 **/

public class AnimalJSON implements Serializable {

    /**
     * Key of the animal; 0 on a fresh instance that has not been filled from JSON or through
     * setAnimalId.
     */
    @SerializedName("animalId")
    private long                animalId;
    @SerializedName("cazadorId")
    private long                cazadorId;
    /**
     * Species id and subspecies id are independent; setting one does not touch the other or the
     * subespecieDomestica name.
     */
    @SerializedName("especieDomesticaId")
    private long                especieDomesticaId;
    @SerializedName("subespecieDomesticaId")
    private long                subespecieDomesticaId;
    /**
     * Name sent alongside subespecieDomesticaId; no lookup happens here, so the name and the id
     * agree only if the caller sets both.
     */
    @SerializedName("subespecieDomestica")
    private String              subespecieDomestica;
    /**
     * Defaults to false, so a JSON object that omits "macho" reads as false.
     */
    @SerializedName("macho")
    private boolean             macho;
    @SerializedName("nombre")
    private String              nombre;
    @SerializedName("origen")
    private String              origen;
    @SerializedName("localizacion")
    private String              localizacion;
    /**
     * Like the other booleans, false when the key is absent.
     */
    @SerializedName("criadoCautividad")
    private boolean             criadoCautividad;
    /**
     * Birth date is a Date, while edadEstimadaAnimalCapturado is an int; both can be set, and
     * nothing here computes one from the other.
     */
    @SerializedName("fechaNacimiento")
    private Date                fechaNacimiento;
    /**
     * Integer estimate that is 0 when unset, which cannot be told apart from a stated 0.
     */
    @SerializedName("edadEstimadaAnimalCapturado")
    private int                 edadEstimadaAnimalCapturado;
    @SerializedName("fechaCaptura")
    private Date                fechaCaptura;
    /**
     * Two state ids kept apart; estadoAnimal further down holds a separate string set on its own.
     */
    @SerializedName("tipoEstadoAnimalDomesticoId")
    private long                tipoEstadoAnimalDomesticoId;
    @SerializedName("tipoEstadoRegistroId")
    private long                tipoEstadoRegistroId;
    @SerializedName("fechaAdquisicion")
    private Date                fechaAdquisicion;
    /**
     * Held to float precision: 0.1f prints as 0.1 but is not exactly one tenth, so exact money
     * sums should not rely on this field alone.
     */
    @SerializedName("coste")
    private float               coste;
    /**
     * Boolean flag, false when unset.
     */
    @SerializedName("cimbel")
    private boolean             cimbel;
    /**
     * Plain float with no unit attached; sistemaMedicion is a separate long that this class never
     * applies to it.
     */
    @SerializedName("peso")
    private float               peso;
    /**
     * Kept as a String, so a value such as "007" keeps its leading zeros.
     */
    @SerializedName("numeroIdentificacion")
    private String              numeroIdentificacion;
    @SerializedName("sistemaMedicion")
    private long                sistemaMedicion;
    @SerializedName("alias")
    private String              alias;
    /**
     * Leaving date; null while unset.
     */
    @SerializedName("fechaBaja")
    private Date                fechaBaja;
    /**
     * Readable state sent along with the state ids above and not checked against them.
     */
    @SerializedName("estadoAnimal")
    private String              estadoAnimal;
    /**
     * Integer code passed through unchanged.
     */
    @SerializedName("tipoBorrado")
    private int                 tipoBorrado;

    public String getAlias() {
        return alias;
    }

    public long getAnimalId() {
        return animalId;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public float getCoste() {
        return coste;
    }

    public int getEdadEstimadaAnimalCapturado() {
        return edadEstimadaAnimalCapturado;
    }

    public long getEspecieDomesticaId() {
        return especieDomesticaId;
    }

    public String getEstadoAnimal() {
        return estadoAnimal;
    }

    public Date getFechaAdquisicion() {
        return fechaAdquisicion;
    }

    public Date getFechaBaja() {
        return fechaBaja;
    }

    public Date getFechaCaptura() {
        return fechaCaptura;
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public String getLocalizacion() {
        return localizacion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNumeroIdentificacion() {
        return numeroIdentificacion;
    }

    public String getOrigen() {
        return origen;
    }

    public float getPeso() {
        return peso;
    }

    public long getSistemaMedicion() {
        return sistemaMedicion;
    }

    public String getSubespecieDomestica() {
        return subespecieDomestica;
    }

    public long getSubespecieDomesticaId() {
        return subespecieDomesticaId;
    }

    public int getTipoBorrado() {
        return tipoBorrado;
    }

    public long getTipoEstadoAnimalDomesticoId() {
        return tipoEstadoAnimalDomesticoId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public boolean isCimbel() {
        return cimbel;
    }

    public boolean isCriadoCautividad() {
        return criadoCautividad;
    }

    public boolean isMacho() {
        return macho;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCimbel(boolean cimbel) {
        this.cimbel = cimbel;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setCriadoCautividad(boolean criadoCautividad) {
        this.criadoCautividad = criadoCautividad;
    }

    public void setEdadEstimadaAnimalCapturado(int edadEstimadaAnimalCapturado) {
        this.edadEstimadaAnimalCapturado = edadEstimadaAnimalCapturado;
    }

    public void setEspecieDomesticaId(long especieDomesticaId) {
        this.especieDomesticaId = especieDomesticaId;
    }

    public void setEstadoAnimal(String estadoAnimal) {
        this.estadoAnimal = estadoAnimal;
    }

    public void setFechaAdquisicion(Date fechaAdquisicion) {
        this.fechaAdquisicion = fechaAdquisicion;
    }

    public void setFechaBaja(Date fechaBaja) {
        this.fechaBaja = fechaBaja;
    }

    public void setFechaCaptura(Date fechaCaptura) {
        this.fechaCaptura = fechaCaptura;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setLocalizacion(String localizacion) {
        this.localizacion = localizacion;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumeroIdentificacion(String numeroIdentificacion) {
        this.numeroIdentificacion = numeroIdentificacion;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public void setSistemaMedicion(long sistemaMedicion) {
        this.sistemaMedicion = sistemaMedicion;
    }

    public void setSubespecieDomestica(String subespecieDomestica) {
        this.subespecieDomestica = subespecieDomestica;
    }

    public void setSubespecieDomesticaId(long subespecieDomesticaId) {
        this.subespecieDomesticaId = subespecieDomesticaId;
    }

    public void setTipoBorrado(int tipoBorrado) {
        this.tipoBorrado = tipoBorrado;
    }

    public void setTipoEstadoAnimalDomesticoId(long tipoEstadoAnimalDomesticoId) {
        this.tipoEstadoAnimalDomesticoId = tipoEstadoAnimalDomesticoId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    /**
     * Strings are wrapped in single quotes and dates printed through Date.toString; null values
     * appear as null.
     */
    @Override
    public String toString() {
        return "AnimalJSON{" +
                "animalId=" + animalId +
                ", cazadorId=" + cazadorId +
                ", especieDomesticaId=" + especieDomesticaId +
                ", subespecieDomesticaId=" + subespecieDomesticaId +
                ", subespecieDomestica='" + subespecieDomestica + '\'' +
                ", macho=" + macho +
                ", nombre='" + nombre + '\'' +
                ", origen='" + origen + '\'' +
                ", localizacion='" + localizacion + '\'' +
                ", criadoCautividad=" + criadoCautividad +
                ", fechaNacimiento=" + fechaNacimiento +
                ", edadEstimadaAnimalCapturado=" + edadEstimadaAnimalCapturado +
                ", fechaCaptura=" + fechaCaptura +
                ", tipoEstadoAnimalDomesticoId=" + tipoEstadoAnimalDomesticoId +
                ", tipoEstadoRegistroId=" + tipoEstadoRegistroId +
                ", fechaAdquisicion=" + fechaAdquisicion +
                ", coste=" + coste +
                ", cimbel=" + cimbel +
                ", peso=" + peso +
                ", numeroIdentificacion='" + numeroIdentificacion + '\'' +
                ", sistemaMedicion=" + sistemaMedicion +
                ", alias='" + alias + '\'' +
                ", fechaBaja=" + fechaBaja +
                ", estadoAnimal='" + estadoAnimal + '\'' +
                ", tipoBorrado=" + tipoBorrado +
                '}';
    }
}
