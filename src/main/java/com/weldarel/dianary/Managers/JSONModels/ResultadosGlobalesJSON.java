/*
 * Holds one id, a boolean flag and five integer counts, mapped by Gson to JSON keys equal to the
 * field names. Like the other result holder with similar counters, it only stores values:
 * numeroCobrados is a field of its own, not a sum of the four other counts.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultadosGlobalesJSON implements Serializable {
    /**
     * A long id that reads as 0 when the key is missing.
     */
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    /**
     * Independent of numeroSelectivos, numeroBronces, numeroPlatas and numeroOros. Nothing here
     * keeps it equal to or above their sum.
     */
    @SerializedName("numeroCobrados")
    private int numeroCobrados;

    /**
     * A plain flag, false when absent. It does not change how any other field in the class is
     * stored.
     */
    @SerializedName("macho")
    private boolean macho;

    @SerializedName("numeroSelectivos")
    private int numeroSelectivos;

    @SerializedName("numeroBronces")
    private int numeroBronces;

    @SerializedName("numeroPlatas")
    private int numeroPlatas;

    @SerializedName("numeroOros")
    private int numeroOros;

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public int getNumeroCobrados() {
        return numeroCobrados;
    }

    public void setNumeroCobrados(int numeroCobrados) {
        this.numeroCobrados = numeroCobrados;
    }

    public boolean isMacho() {
        return macho;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public int getNumeroSelectivos() {
        return numeroSelectivos;
    }

    public void setNumeroSelectivos(int numeroSelectivos) {
        this.numeroSelectivos = numeroSelectivos;
    }

    public int getNumeroBronces() {
        return numeroBronces;
    }

    public void setNumeroBronces(int numeroBronces) {
        this.numeroBronces = numeroBronces;
    }

    public int getNumeroPlatas() {
        return numeroPlatas;
    }

    public void setNumeroPlatas(int numeroPlatas) {
        this.numeroPlatas = numeroPlatas;
    }

    public int getNumeroOros() {
        return numeroOros;
    }

    public void setNumeroOros(int numeroOros) {
        this.numeroOros = numeroOros;
    }

    /**
     * Lists fields in a different order from their declaration, with numeroCobrados printed last.
     */
    @Override
    public String toString() {
        return "ResultadosGlobalesJSON{" +
                "subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", macho=" + macho +
                ", numeroSelectivos=" + numeroSelectivos +
                ", numeroBronces=" + numeroBronces +
                ", numeroPlatas=" + numeroPlatas +
                ", numeroOros=" + numeroOros +
                ", numeroCobrados=" + numeroCobrados +
                '}';
    }
}
