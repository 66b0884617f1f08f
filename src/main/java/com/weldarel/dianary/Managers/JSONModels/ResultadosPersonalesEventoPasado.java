/*
 * Holds one row of per-subspecies results for a past event as Gson reads it from JSON, each field
 * bound to its key by @SerializedName. The class only stores values: getters and setters copy
 * fields directly, and nothing derives one count from another, so total is whatever the source
 * sent. Implementing Serializable lets instances pass through Java serialization.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultadosPersonalesEventoPasado implements Serializable {


    /**
     * Flag read from the key rowTotal; a row without the key keeps false, because Gson leaves
     * fields it does not find at their Java defaults.
     */
    @SerializedName("rowTotal")
    private boolean rowTotal;

    @SerializedName("macho")
    private boolean macho;

    /**
     * Four separate counters, each bound to its own key. No getter or setter checks one against
     * another, and a missing key reads as 0.
     */
    @SerializedName("totalVistos")
    private int totalVistos;

    @SerializedName("totalTirados")
    private int totalTirados;

    @SerializedName("totalCazados")
    private int totalCazados;

    @SerializedName("totalCobrados")
    private int totalCobrados;

    /**
     * Kept apart from the four counters above and not computed from them here, so a value that
     * disagrees with them is stored unchanged.
     */
    @SerializedName("total")
    private int total;

    @SerializedName("numeroTrofeos")
    private int numeroTrofeos;

    /**
     * Name and id of the subspecies arrive as two independent keys; nothing checks that they
     * match, and a missing name stays null.
     */
    @SerializedName("subespecieCinegeticaNombre")
    private String subespecieCinegeticaNombre;

    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    /**
     * Gson calls this empty constructor before it assigns fields, so any default other than 0,
     * false or null would have to be set here or in a field initializer.
     */
    public ResultadosPersonalesEventoPasado() {
    }

    public int getNumeroTrofeos() {
        return numeroTrofeos;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public String getSubespecieCinegeticaNombre() {
        return subespecieCinegeticaNombre;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalCazados() {
        return totalCazados;
    }

    public int getTotalCobrados() {
        return totalCobrados;
    }

    public int getTotalTirados() {
        return totalTirados;
    }

    public int getTotalVistos() {
        return totalVistos;
    }

    public boolean isMacho() {
        return macho;
    }

    public boolean isRowTotal() {
        return rowTotal;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public void setNumeroTrofeos(int numeroTrofeos) {
        this.numeroTrofeos = numeroTrofeos;
    }

    public void setRowTotal(boolean rowTotal) {
        this.rowTotal = rowTotal;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSubespecieCinegeticaNombre(String subespecieCinegeticaNombre) {
        this.subespecieCinegeticaNombre = subespecieCinegeticaNombre;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalCazados(int totalCazados) {
        this.totalCazados = totalCazados;
    }

    public void setTotalCobrados(int totalCobrados) {
        this.totalCobrados = totalCobrados;
    }

    public void setTotalTirados(int totalTirados) {
        this.totalTirados = totalTirados;
    }

    public void setTotalVistos(int totalVistos) {
        this.totalVistos = totalVistos;
    }

    /**
     * Lists every field for logging. A null subespecieCinegeticaNombre prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "ResultadosPersonalesEventoPasado{" +
                "rowTotal=" + rowTotal +
                ", macho=" + macho +
                ", totalVistos=" + totalVistos +
                ", totalTirados=" + totalTirados +
                ", totalCazados=" + totalCazados +
                ", totalCobrados=" + totalCobrados +
                ", total=" + total +
                ", numeroTrofeos=" + numeroTrofeos +
                ", subespecieCinegeticaNombre='" + subespecieCinegeticaNombre + '\'' +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                '}';
    }

}
