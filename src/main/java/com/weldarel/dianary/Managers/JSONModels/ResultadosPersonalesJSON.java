/*
 * Carries one subspecies' personal result counts to and from JSON through Gson, each field bound
 * to its key by @SerializedName. Getters and setters just copy values, and the class keeps no rule
 * linking the five counts, so callers must keep them consistent themselves.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultadosPersonalesJSON implements Serializable {

    /**
     * Identifies the subspecies the counts belong to; a missing key leaves 0.
     */
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    @SerializedName("macho")
    private boolean macho;

    /**
     * First of five independent counters, each read from its own key and defaulting to 0 when
     * absent. No method ties one count to another, so any mix the source sends is stored as is.
     */
    @SerializedName("numeroVistos")
    private int numeroVistos;

    @SerializedName("numeroTirados")
    private int numeroTirados;

    @SerializedName("numeroPerdidos")
    private int numeroPerdidos;

    @SerializedName("numeroCobrados")
    private int numeroCobrados;

    @SerializedName("numeroCapturados")
    private int numeroCapturados;

    /**
     * Empty constructor Gson calls before it assigns fields, leaving every count at 0 and macho
     * false until the JSON overrides them.
     */
    public ResultadosPersonalesJSON() {
    }

    public int getNumeroCapturados() {
        return numeroCapturados;
    }

    public int getNumeroCobrados() {
        return numeroCobrados;
    }

    public int getNumeroPerdidos() {
        return numeroPerdidos;
    }

    public int getNumeroTirados() {
        return numeroTirados;
    }

    public int getNumeroVistos() {
        return numeroVistos;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public boolean isMacho() {
        return macho;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public void setNumeroCapturados(int numeroCapturados) {
        this.numeroCapturados = numeroCapturados;
    }

    public void setNumeroCobrados(int numeroCobrados) {
        this.numeroCobrados = numeroCobrados;
    }

    public void setNumeroPerdidos(int numeroPerdidos) {
        this.numeroPerdidos = numeroPerdidos;
    }

    public void setNumeroTirados(int numeroTirados) {
        this.numeroTirados = numeroTirados;
    }

    public void setNumeroVistos(int numeroVistos) {
        this.numeroVistos = numeroVistos;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    /**
     * Prints all seven fields for debugging; it has no effect on the JSON form, which Gson builds
     * from the annotated fields.
     */
    @Override
    public String toString() {
        return "ResultadosPersonalesJSON{" +
                "subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", macho=" + macho +
                ", numeroVistos=" + numeroVistos +
                ", numeroTirados=" + numeroTirados +
                ", numeroPerdidos=" + numeroPerdidos +
                ", numeroCobrados=" + numeroCobrados +
                ", numeroCapturados=" + numeroCapturados +
                '}';
    }
}
