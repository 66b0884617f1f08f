/*
 * Bundles basic setup values, namely two counts, three nested model objects, two names and a flag,
 * that Gson maps to and from JSON under keys equal to the field names. The explicit no-argument
 * constructor lets Gson and plain callers build an empty instance and fill it through the setters,
 * each of which stores its argument unchecked.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CazaMenorReclamoDatosBasicos implements Serializable
{
    /**
     * Leaves every field at its Java default: counts at 0, the flag false and every reference null
     * until set.
     */
    public CazaMenorReclamoDatosBasicos() {}

    @SerializedName("numeroReclamos")
    private int numeroReclamos;
    @SerializedName("numeroPuestos")
    private int numeroPuestos;
    /**
     * Java serialization writes these three nested objects along with this one, so writing an
     * instance fails with NotSerializableException unless their classes are Serializable too; Gson
     * writes them as nested JSON objects and by default omits any that are null.
     */
    @SerializedName("especieCazada")
    private SubespecieCinegetica especieCazada;
    @SerializedName("emisorOrganizador")
    private EmisorOrganizador emisorOrganizador;
    /**
     * The organizador text and the emisorOrganizador object are set independently, as are
     * grupoNombre and grupoCazador, so keeping each pair in agreement is up to callers.
     */
    @SerializedName("organizador")
    private String organizador;
    @SerializedName("grupoCazador")
    private GrupoCazador grupoCazador;
    @SerializedName("grupoNombre")
    private String grupoNombre;
    /**
     * A plain stored flag that is also written to JSON, so its value survives a round trip through
     * serialization.
     */
    @SerializedName("alreadyOpenedMaps")
    private boolean alreadyOpenedMaps;

    public EmisorOrganizador getEmisorOrganizador() {
        return emisorOrganizador;
    }

    public SubespecieCinegetica getEspecieCazada() {
        return especieCazada;
    }

    public GrupoCazador getGrupoCazador() {
        return grupoCazador;
    }

    public String getGrupoNombre() {
        return grupoNombre;
    }

    public int getNumeroPuestos() {
        return numeroPuestos;
    }

    public int getNumeroReclamos() {
        return numeroReclamos;
    }

    public String getOrganizador() {
        return organizador;
    }

    public boolean isAlreadyOpenedMaps() {
        return alreadyOpenedMaps;
    }

    public void setAlreadyOpenedMaps(boolean alreadyOpenedMaps) {
        this.alreadyOpenedMaps = alreadyOpenedMaps;
    }

    public void setEmisorOrganizador(EmisorOrganizador emisorOrganizador) {
        this.emisorOrganizador = emisorOrganizador;
    }

    public void setEspecieCazada(SubespecieCinegetica especieCazada) {
        this.especieCazada = especieCazada;
    }

    public void setGrupoCazador(GrupoCazador grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public void setGrupoNombre(String grupoNombre) {
        this.grupoNombre = grupoNombre;
    }

    public void setNumeroPuestos(int numeroPuestos) {
        this.numeroPuestos = numeroPuestos;
    }

    public void setNumeroReclamos(int numeroReclamos) {
        this.numeroReclamos = numeroReclamos;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    /**
     * Nested objects print through their own toString, so how they appear here depends on their
     * classes; a null one prints as null.
     */
    @Override
    public String toString() {
        return "CazaMenorReclamoDatosBasicos{" +
                "numeroReclamos=" + numeroReclamos +
                ", numeroPuestos=" + numeroPuestos +
                ", especieCazada=" + especieCazada +
                ", emisorOrganizador=" + emisorOrganizador +
                ", organizador='" + organizador + '\'' +
                ", grupoCazador=" + grupoCazador +
                ", grupoNombre='" + grupoNombre + '\'' +
                ", alreadyOpenedMaps=" + alreadyOpenedMaps +
                '}';
    }
}
