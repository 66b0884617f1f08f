/*
 * Holds basic setup values for an observation as a Gson-mapped, Serializable record: two counts,
 * an index, nested objects for species, organizer and group, a list of integers and three boolean
 * flags. Values are only stored and returned through getters and setters. Nothing computes or
 * validates them, and toString prints each one for logging.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

public class OjeoDatosBasicos implements Serializable {

    //Datos basicos a recopilar y guardar para la observacion de ojeo
    @SerializedName("numeroPuestos")
    private int numeroPuestos;
    /**
     * numeroPuestos and numeroOjeos are plain ints. They default to 0 when absent from the JSON
     * and accept any value, negative ones included.
     */
    @SerializedName("numeroOjeos")
    private int numeroOjeos;
    /**
     * Also defaults to 0 when the key is missing, which cannot be told apart from an explicit 0.
     */
    @SerializedName("indexCazador")
    private int indexCazador;
    /**
     * These nested objects are serialized with this one: by Gson as JSON sub-objects, and by Java
     * serialization as part of the object graph. Java serialization throws
     * NotSerializableException if any non-null one is not Serializable.
     */
    @SerializedName("especieCazada")
    private SubespecieCinegetica especieCazada;
    @SerializedName("emisorOrganizador")
    private EmisorOrganizador emisorOrganizador;
    /**
     * organizador and grupoNombre are plain strings kept alongside emisorOrganizador and
     * grupoCazador. Setting one of the objects does not update the matching string.
     */
    @SerializedName("organizador")
    private String organizador;
    @SerializedName("grupoCazador")
    private GrupoCazador grupoCazador;
    @SerializedName("grupoNombre")
    private String grupoNombre;
    /**
     * Stored by reference, and left null when never set or missing from the JSON.
     */
    @SerializedName("desplazamientos")
    private List<Integer> desplazamientos;
    /**
     * The two role flags are independent, so both can be true at once.
     */
    @SerializedName("cazadorAsGestor")
    private boolean cazadorAsGestor;
    @SerializedName("cazadorAsCompanion")
    private boolean cazadorAsCompanion;

    @SerializedName("alreadyOpenedMaps")
    private boolean alreadyOpenedMaps;


    public int getNumeroPuestos() {
        return numeroPuestos;
    }

    public void setNumeroPuestos(int numeroPuestos) {
        this.numeroPuestos = numeroPuestos;
    }

    public int getNumeroOjeos() {
        return numeroOjeos;
    }

    public void setNumeroOjeos(int numeroOjeos) {
        this.numeroOjeos = numeroOjeos;
    }

    public int getIndexCazador() {
        return indexCazador;
    }

    public void setIndexCazador(int indexCazador) {
        this.indexCazador = indexCazador;
    }

    public SubespecieCinegetica getEspecieCazada() {
        return especieCazada;
    }

    public void setEspecieCazada(SubespecieCinegetica especieCazada) {
        this.especieCazada = especieCazada;
    }

    public EmisorOrganizador getEmisorOrganizador() {
        return emisorOrganizador;
    }

    public void setEmisorOrganizador(EmisorOrganizador emisorOrganizador) {
        this.emisorOrganizador = emisorOrganizador;
    }

    public String getOrganizador() {
        return organizador;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    public GrupoCazador getGrupoCazador() {
        return grupoCazador;
    }

    public void setGrupoCazador(GrupoCazador grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public String getGrupoNombre() {
        return grupoNombre;
    }

    public void setGrupoNombre(String grupoNombre) {
        this.grupoNombre = grupoNombre;
    }

    /**
     * Callers must check for null before iterating. Only this getter carries Nullable, although
     * the object and String fields can also be null.
     */
    @Nullable
    public List<Integer> getDesplazamientos() {
        return desplazamientos;
    }

    public void setDesplazamientos(List<Integer> desplazamientos) {
        this.desplazamientos = desplazamientos;
    }

    public boolean isCazadorAsGestor() {
        return cazadorAsGestor;
    }

    public void setCazadorAsGestor(boolean cazadorAsGestor) {
        this.cazadorAsGestor = cazadorAsGestor;
    }

    public boolean isCazadorAsCompanion() {
        return cazadorAsCompanion;
    }

    public void setCazadorAsCompanion(boolean cazadorAsCompanion) {
        this.cazadorAsCompanion = cazadorAsCompanion;
    }

    public boolean isAlreadyOpenedMaps() {
        return alreadyOpenedMaps;
    }

    public void setAlreadyOpenedMaps(boolean alreadyOpenedMaps) {
        this.alreadyOpenedMaps = alreadyOpenedMaps;
    }

    @Override
    public String toString() {
        return "OjeoDatosBasicos{" +
                "numeroPuestos=" + numeroPuestos +
                ", numeroOjeos=" + numeroOjeos +
                ", indexCazador=" + indexCazador +
                ", especieCazada=" + especieCazada +
                ", emisorOrganizador=" + emisorOrganizador +
                ", organizador='" + organizador + '\'' +
                ", grupoCazador=" + grupoCazador +
                ", grupoNombre='" + grupoNombre + '\'' +
                ", desplazamientos=" + desplazamientos +
                ", cazadorAsGestor=" + cazadorAsGestor +
                ", cazadorAsCompanion=" + cazadorAsCompanion +
                ", alreadyOpenedMaps=" + alreadyOpenedMaps +
                '}';
    }
}
