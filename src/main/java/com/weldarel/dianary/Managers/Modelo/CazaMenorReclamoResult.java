/*
 * Holds one row of per-animal tallies, four counts plus a total, together with the event, stand
 * and puesto ids they belong to. It can be built through the full constructor or filled by Gson,
 * which uses keys equal to the field names. It offers two ways out besides JSON: getItems packs
 * the five counts into an array, and toContentValues copies all ten fields into Android
 * ContentValues under the same names.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CazaMenorReclamoResult implements Serializable
{
    @SerializedName("animalId") private long animalId;
    @SerializedName("machosCobrados") private int machosCobrados;
    @SerializedName("hembrasCobradas") private int hembrasCobradas;
    @SerializedName("erradas") private int erradas;
    @SerializedName("indultadas") private int indultadas;
    /**
     * total is stored as given and is not recomputed from the other counts, so it can disagree
     * with their sum.
     */
    @SerializedName("total") private int total;
    @SerializedName("tipoEventoId") private long tipoEventoId;
    @SerializedName("eventoId") private long eventoId;
    @SerializedName("standId") private long standId;
    @SerializedName("puestoId") private long puestoId;

    /**
     * Because this is the only constructor, Gson creates deserialized instances without running
     * it, so any check added here would not apply to objects read from JSON. Arguments of the same
     * type can be swapped without a compile error, for example erradas and indultadas.
     */
    public CazaMenorReclamoResult(long animalId, int machosCobrados, int hembrasCobradas, int erradas, int indultadas, int total, long tipoEventoId, long eventoId, long standId, long puestoId)
    {
        this.animalId = animalId;
        this.machosCobrados = machosCobrados;
        this.hembrasCobradas = hembrasCobradas;
        this.erradas = erradas;
        this.indultadas = indultadas;
        this.total = total;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.standId = standId;
        this.puestoId = puestoId;
    }

    public long getAnimalId() {
        return animalId;
    }

    public int getErradas() {
        return erradas;
    }

    public long getEventoId() {
        return eventoId;
    }

    public int getHembrasCobradas() {
        return hembrasCobradas;
    }

    public int getIndultadas() {
        return indultadas;
    }

    /**
     * Each call builds a new array in a fixed order (machosCobrados, hembrasCobradas, erradas,
     * indultadas, total), so writing into it does not touch this object. For example, counts 2, 1,
     * 3, 0 with total 6 give {2, 1, 3, 0, 6}, and code reading it depends on those index
     * positions.
     */
    public int[] getItems()
    {
        return new int[]{machosCobrados, hembrasCobradas, erradas, indultadas, total};
    }

    public int getMachosCobrados() {
        return machosCobrados;
    }

    public long getPuestoId() {
        return puestoId;
    }

    public long getStandId() {
        return standId;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public int getTotal() {
        return total;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setErradas(int erradas) {
        this.erradas = erradas;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setHembrasCobradas(int hembrasCobradas) {
        this.hembrasCobradas = hembrasCobradas;
    }

    public void setIndultadas(int indultadas) {
        this.indultadas = indultadas;
    }

    public void setMachosCobrados(int machosCobrados) {
        this.machosCobrados = machosCobrados;
    }

    public void setPuestoId(long puestoId) {
        this.puestoId = puestoId;
    }

    public void setStandId(long standId) {
        this.standId = standId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns a new ContentValues on each call, with keys matching the JSON keys; long fields go
     * in as Long and int fields as Integer through the matching put overloads, and renaming a key
     * here without also renaming the column it feeds breaks that link.
     */
    public ContentValues toContentValues()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("animalId", animalId);
        contentValues.put("machosCobrados", machosCobrados);
        contentValues.put("hembrasCobradas", hembrasCobradas);
        contentValues.put("erradas", erradas);
        contentValues.put("indultadas", indultadas);
        contentValues.put("total", total);
        contentValues.put("tipoEventoId", tipoEventoId);
        contentValues.put("eventoId", eventoId);
        contentValues.put("standId", standId);
        contentValues.put("puestoId", puestoId);

        return contentValues;
    }

    /**
     * Lists all ten fields in declaration order, matching the order used by the constructor and by
     * toContentValues.
     */
    @Override
    public String toString() {
        return "CazaMenorReclamoResult{" +
                "animalId=" + animalId +
                ", machosCobrados=" + machosCobrados +
                ", hembrasCobradas=" + hembrasCobradas +
                ", erradas=" + erradas +
                ", indultadas=" + indultadas +
                ", total=" + total +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", standId=" + standId +
                ", puestoId=" + puestoId +
                '}';
    }
}
