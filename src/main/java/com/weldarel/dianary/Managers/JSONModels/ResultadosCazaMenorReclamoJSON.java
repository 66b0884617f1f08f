/*
 * Holds an animal id, four integer counters, a total and two further ids, all mapped one to one
 * onto JSON keys by Gson's @SerializedName. Values are stored exactly as given, and missing keys
 * leave every field at 0 because all are primitives.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultadosCazaMenorReclamoJSON implements Serializable {
    /**
     * A long id with 0 as the default when absent.
     */
    @SerializedName("animalId")
    private long animalId;

    /**
     * The four counters are plain ints with no lower bound enforced, so negative values from JSON
     * are kept as is.
     */
    @SerializedName("machosCobrados")
    private int machosCobrados;

    @SerializedName("hembrasCobradas")
    private int hembrasCobradas;

    @SerializedName("indultadas")
    private int indultadas;

    @SerializedName("erradas")
    private int erradas;

    /**
     * Not computed from the four counters above. A sender could supply 2, 1, 0, 0 with total 5,
     * and this class would keep all five numbers unchanged.
     */
    @SerializedName("total")
    private int total;

    /**
     * standId and puestoId are two distinct keys and fields. Neither is derived from or checked
     * against the other.
     */
    @SerializedName("standId")
    private long standId;

    @SerializedName("puestoId")
    private long puestoId;

    public long getAnimalId() {
        return animalId;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public int getMachosCobrados() {
        return machosCobrados;
    }

    public void setMachosCobrados(int machosCobrados) {
        this.machosCobrados = machosCobrados;
    }

    public int getHembrasCobradas() {
        return hembrasCobradas;
    }

    public void setHembrasCobradas(int hembrasCobradas) {
        this.hembrasCobradas = hembrasCobradas;
    }

    public int getIndultadas() {
        return indultadas;
    }

    public void setIndultadas(int indultadas) {
        this.indultadas = indultadas;
    }

    public int getErradas() {
        return erradas;
    }

    public void setErradas(int erradas) {
        this.erradas = erradas;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getStandId() {
        return standId;
    }

    public void setStandId(long standId) {
        this.standId = standId;
    }

    public long getPuestoId() {
        return puestoId;
    }

    public void setPuestoId(long puestoId) {
        this.puestoId = puestoId;
    }

    /**
     * Prints every field in declaration order, which makes it straightforward to compare counters
     * against the total in logs.
     */
    @Override
    public String toString() {
        return "ResultadosCazaMenorReclamoJSON{" +
                "animalId=" + animalId +
                ", machosCobrados=" + machosCobrados +
                ", hembrasCobradas=" + hembrasCobradas +
                ", indultadas=" + indultadas +
                ", erradas=" + erradas +
                ", total=" + total +
                ", standId=" + standId +
                ", puestoId=" + puestoId +
                '}';
    }
}
