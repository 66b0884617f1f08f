/*
 * Holds one JSON record of integer counters, two text values, a list of participant entries and
 * two flags, read and written by Gson through the @SerializedName keys. Callers either let Gson
 * fill it from parsed text, or build it with the implicit no-argument constructor and the setters,
 * then read it back through the getters. No method checks a value or derives one field from
 * another. It implements Serializable, so instances can also pass through Java object
 * serialization.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TomeloJSON implements Serializable {

    /**
     * The counters are primitive ints, so a key that is missing or null in the JSON leaves 0, and
     * a real zero cannot be told apart from an absent value.
     */
    @SerializedName("numeroTirosPerdicesGlobal")
    private int numeroTirosPerdicesGlobal;

    @SerializedName("numeroTirosPerdices")
    private int numeroTirosPerdices;

    @SerializedName("perdicesTiradas")
    private int perdicesTiradas;

    @SerializedName("perdicesCazadas")
    private int perdicesCazadas;

    @SerializedName("numeroPuestos")
    private int numeroPuestos;

    @SerializedName("numeroOjeos")
    private int numeroOjeos;

    @SerializedName("numeroPuestoCazador")
    private int numeroPuestoCazador;

    /**
     * The text fields stay null when their key is absent, and nothing here trims or checks their
     * contents.
     */
    @SerializedName("quiniela")
    private String quiniela;

    @SerializedName("tomeloResultados")
    private String tomeloResultados;

    /**
     * Gson builds this list from a JSON array, one element per entry. Without the key it stays
     * null rather than empty, so callers must check it before iterating. Java serialization of
     * this object also writes every element, so those elements must be serializable for that to
     * succeed.
     */
    @SerializedName("participantes")
    private List<ParticipanteOjeoJSON> participantes;

    /**
     * Both flags default to false when missing, and nothing here stops them from being true at the
     * same time.
     */
    @SerializedName("cazadorAsGestor")
    private boolean cazadorAsGestor;

    @SerializedName("cazadorAsCompanion")
    private boolean cazadorAsCompanion;

    public int getNumeroTirosPerdicesGlobal() {
        return numeroTirosPerdicesGlobal;
    }

    public int getNumeroTirosPerdices() {
        return numeroTirosPerdices;
    }

    public int getPerdicesTiradas() {
        return perdicesTiradas;
    }

    public int getPerdicesCazadas() {
        return perdicesCazadas;
    }

    public int getNumeroPuestos() {
        return numeroPuestos;
    }

    public int getNumeroOjeos() {
        return numeroOjeos;
    }

    public int getNumeroPuestoCazador() {
        return numeroPuestoCazador;
    }

    public String getQuiniela() {
        return quiniela;
    }

    public String getTomeloResultados() {
        return tomeloResultados;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * object.
     */
    public List<ParticipanteOjeoJSON> getParticipantes() {
        return participantes;
    }

    public boolean isCazadorAsGestor() {
        return cazadorAsGestor;
    }

    public boolean isCazadorAsCompanion() {
        return cazadorAsCompanion;
    }

    public void setNumeroTirosPerdicesGlobal(int numeroTirosPerdicesGlobal) {
        this.numeroTirosPerdicesGlobal = numeroTirosPerdicesGlobal;
    }

    public void setNumeroTirosPerdices(int numeroTirosPerdices) {
        this.numeroTirosPerdices = numeroTirosPerdices;
    }

    public void setPerdicesTiradas(int perdicesTiradas) {
        this.perdicesTiradas = perdicesTiradas;
    }

    public void setPerdicesCazadas(int perdicesCazadas) {
        this.perdicesCazadas = perdicesCazadas;
    }

    public void setNumeroPuestos(int numeroPuestos) {
        this.numeroPuestos = numeroPuestos;
    }

    public void setNumeroOjeos(int numeroOjeos) {
        this.numeroOjeos = numeroOjeos;
    }

    public void setNumeroPuestoCazador(int numeroPuestoCazador) {
        this.numeroPuestoCazador = numeroPuestoCazador;
    }

    public void setQuiniela(String quiniela) {
        this.quiniela = quiniela;
    }

    public void setTomeloResultados(String tomeloResultados) {
        this.tomeloResultados = tomeloResultados;
    }

    public void setParticipantes(List<ParticipanteOjeoJSON> participantes) {
        this.participantes = participantes;
    }

    public void setCazadorAsGestor(boolean cazadorAsGestor) {
        this.cazadorAsGestor = cazadorAsGestor;
    }

    public void setCazadorAsCompanion(boolean cazadorAsCompanion) {
        this.cazadorAsCompanion = cazadorAsCompanion;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, so a null quiniela prints as quiniela='null'.
        // The list relies on its own toString and prints as participantes=null when unset.
        return "TomeloJSON{" +
                "numeroTirosPerdicesGlobal=" + numeroTirosPerdicesGlobal +
                ", numeroTirosPerdices=" + numeroTirosPerdices +
                ", perdicesTiradas=" + perdicesTiradas +
                ", perdicesCazadas=" + perdicesCazadas +
                ", numeroPuestos=" + numeroPuestos +
                ", numeroOjeos=" + numeroOjeos +
                ", numeroPuestoCazador=" + numeroPuestoCazador +
                ", quiniela='" + quiniela + '\'' +
                ", tomeloResultados='" + tomeloResultados + '\'' +
                ", participantes=" + participantes +
                ", cazadorAsGestor=" + cazadorAsGestor +
                ", cazadorAsCompanion=" + cazadorAsCompanion +
                '}';
    }
}
