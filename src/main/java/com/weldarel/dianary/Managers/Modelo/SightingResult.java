/*
 * One sighting record: counts of males, females, young and unidentified animals, plus several ids
 * and a free-text note. Values arrive through the 21-argument constructor or the setters, or from
 * JSON through Gson's @SerializedName keys. They leave in two ways. getItems lays the counts out
 * as an int array whose shape depends on two flags, and toContentValues builds a column-to-value
 * map for an Android database insert or update. totalVistos is stored as given and is never
 * computed from the other counts.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so a change to the field set alters the computed id and
 * breaks older serialized data.
 */
public class SightingResult implements Serializable {
    @SerializedName("time")
    private long time;
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    @SerializedName("machosJovenes")
    private int machosJovenes;
    @SerializedName("machosSelectivos")
    private int machosSelectivos;
    @SerializedName("machosTrofeo")
    private int machosTrofeo;
    @SerializedName("machosVistos")
    private int machosVistos;
    @SerializedName("hembrasJovenes")
    private int hembrasJovenes;
    @SerializedName("hembrasSelectivas")
    private int hembrasSelectivas;
    @SerializedName("hembrasTrofeo")
    private int hembrasTrofeo;
    @SerializedName("hembrasVistas")
    private int hembrasVistas;
    @SerializedName("crias")
    private int crias;
    @SerializedName("sinIdentificar")
    private int sinIdentificar;
    /**
     * totalVistos is independent of the per-category counts; nothing here checks that it equals
     * their sum.
     */
    @SerializedName("totalVistos")
    private int totalVistos;
    @SerializedName("actividadId")
    private long actividadId;
    @SerializedName("observaciones")
    private String observaciones;
    @SerializedName("tipoEventoId")
    private long tipoEventoId;
    @SerializedName("eventoId")
    private long eventoId;
    @SerializedName("standId")
    private long standId;
    @SerializedName("puestoId")
    private long puestoId;
    /**
     * markerId and marcadorId are separate fields with separate keys and columns, so both must be
     * set on their own.
     */
    @SerializedName("markerId")
    private long markerId;
    @SerializedName("marcadorId")
    private long marcadorId;

    /**
     * Arguments follow field declaration order; many neighbouring parameters share a type (int
     * counts, long ids), so a swapped pair compiles silently and stores counts in the wrong
     * fields.
     */
    public SightingResult(long time, long subespecieCinegeticaId, int machosJovenes, int machosSelectivos, int machosTrofeo, int machosVistos, int hembrasJovenes, int hembrasSelectivas, int hembrasTrofeo, int hembrasVistas, int crias, int sinIdentificar, int totalVistos, long actividadId, String observaciones, long tipoEventoId, long eventoId, long standId, long puestoId, long markerId, long marcadorId) {
        this.time = time;
        this.subespecieCinegeticaId = subespecieCinegeticaId;
        this.machosJovenes = machosJovenes;
        this.machosSelectivos = machosSelectivos;
        this.machosTrofeo = machosTrofeo;
        this.machosVistos = machosVistos;
        this.hembrasJovenes = hembrasJovenes;
        this.hembrasSelectivas = hembrasSelectivas;
        this.hembrasTrofeo = hembrasTrofeo;
        this.hembrasVistas = hembrasVistas;
        this.crias = crias;
        this.sinIdentificar = sinIdentificar;
        this.totalVistos = totalVistos;
        this.actividadId = actividadId;
        this.observaciones = observaciones;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.standId = standId;
        this.puestoId = puestoId;
        this.markerId = markerId;
        this.marcadorId = marcadorId;
    }

    public long getActividadId() {
        return actividadId;
    }

    public int getCrias() {
        return crias;
    }

    public long getEventoId() {
        return eventoId;
    }

    public int getHembrasJovenes() {
        return hembrasJovenes;
    }

    public int getHembrasSelectivas() {
        return hembrasSelectivas;
    }

    public int getHembrasTrofeo() {
        return hembrasTrofeo;
    }

    public int getHembrasVistas() {
        return hembrasVistas;
    }

    /**
     * Builds a new array on each call, with a length and layout that depend on the flags. When
     * areSexed is false it returns 11 values, all counts in field order, and ageKnown is ignored.
     * When areSexed is true the array has 13 slots, with totalVistos always at index 12.
     */
    public int[] getItems(boolean areSexed, boolean ageKnown) {
        if (areSexed) {
            if (ageKnown) {
                // Sexed with known age: slots 0 to 7 hold the age-split counts plus crias and
                // sinIdentificar, and slots 8 to 11 are zero.
                return new int[]{machosJovenes, machosSelectivos, machosTrofeo, hembrasJovenes, hembrasSelectivas, hembrasTrofeo, crias, sinIdentificar, 0, 0, 0, 0, totalVistos};
            } else {
                // Sexed with unknown age: slots 0 to 7 are zero and the totals fill 8 to 11. For
                // example, machosVistos=3, hembrasVistas=2, crias=1, sinIdentificar=0 and
                // totalVistos=6 gives {0,0,0,0,0,0,0,0,3,2,1,0,6}.
                return new int[]{0, 0, 0, 0, 0, 0, 0, 0, machosVistos, hembrasVistas, crias, sinIdentificar, totalVistos};
            }
        }
        // Unsexed layout of 11 values: indices 0 to 3 hold the males, 4 to 7 the females, 8 crias,
        // 9 sinIdentificar and 10 totalVistos, so callers must not index it like the 13-slot
        // arrays.
        return new int[]{machosJovenes, machosSelectivos, machosTrofeo, machosVistos, hembrasJovenes, hembrasSelectivas, hembrasTrofeo, hembrasVistas, crias, sinIdentificar, totalVistos};
    }

    public int getMachosJovenes() {
        return machosJovenes;
    }

    public int getMachosSelectivos() {
        return machosSelectivos;
    }

    public int getMachosTrofeo() {
        return machosTrofeo;
    }

    public int getMachosVistos() {
        return machosVistos;
    }

    public long getMarcadorId() {
        return marcadorId;
    }

    public long getMarkerId() {
        return markerId;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public long getPuestoId() {
        return puestoId;
    }

    public int getSinIdentificar() {
        return sinIdentificar;
    }

    public long getStandId() {
        return standId;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public long getTime() {
        return time;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public int getTotalVistos() {
        return totalVistos;
    }

    public void setActividadId(long actividadId) {
        this.actividadId = actividadId;
    }

    public void setCrias(int crias) {
        this.crias = crias;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setHembrasJovenes(int hembrasJovenes) {
        this.hembrasJovenes = hembrasJovenes;
    }

    public void setHembrasSelectivas(int hembrasSelectivas) {
        this.hembrasSelectivas = hembrasSelectivas;
    }

    public void setHembrasTrofeo(int hembrasTrofeo) {
        this.hembrasTrofeo = hembrasTrofeo;
    }

    public void setHembrasVistas(int hembrasVistas) {
        this.hembrasVistas = hembrasVistas;
    }

    public void setMachosJovenes(int machosJovenes) {
        this.machosJovenes = machosJovenes;
    }

    public void setMachosSelectivos(int machosSelectivos) {
        this.machosSelectivos = machosSelectivos;
    }

    public void setMachosTrofeo(int machosTrofeo) {
        this.machosTrofeo = machosTrofeo;
    }

    public void setMachosVistos(int machosVistos) {
        this.machosVistos = machosVistos;
    }

    public void setMarcadorId(long marcadorId) {
        this.marcadorId = marcadorId;
    }

    public void setMarkerId(long markerId) {
        this.markerId = markerId;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setPuestoId(long puestoId) {
        this.puestoId = puestoId;
    }

    public void setSinIdentificar(int sinIdentificar) {
        this.sinIdentificar = sinIdentificar;
    }

    public void setStandId(long standId) {
        this.standId = standId;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public void setTotalVistos(int totalVistos) {
        this.totalVistos = totalVistos;
    }

    /**
     * Creates a new ContentValues on every call, so changing the result does not affect this
     * object. Ints and longs are autoboxed to Integer and Long. A null observaciones is stored as
     * a null value, not skipped.
     */
    public ContentValues toContentValues() {
        ContentValues res = new ContentValues();
        // The only key that differs from its field name: time is written under the column hora,
        // while every other field uses its own name as the key.
        res.put("hora", time);
        res.put("subespecieCinegeticaId", subespecieCinegeticaId);
        res.put("machosJovenes", machosJovenes);
        res.put("machosSelectivos", machosSelectivos);
        res.put("machosTrofeo", machosTrofeo);
        res.put("machosVistos", machosVistos);
        res.put("hembrasJovenes", hembrasJovenes);
        res.put("hembrasSelectivas", hembrasSelectivas);
        res.put("hembrasTrofeo", hembrasTrofeo);
        res.put("hembrasVistas", hembrasVistas);
        res.put("crias", crias);
        res.put("sinIdentificar", sinIdentificar);
        res.put("totalVistos", totalVistos);
        res.put("actividadId", actividadId);
        res.put("observaciones", observaciones);
        res.put("tipoEventoId", tipoEventoId);
        res.put("eventoId", eventoId);
        res.put("standId", standId);
        res.put("puestoId", puestoId);
        res.put("markerId", markerId);
        res.put("marcadorId", marcadorId);
        return res;
    }

    /**
     * Prints all fields in declaration order; only observaciones is quoted, and a null note prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "SightingResult{" +
                "time=" + time +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", machosJovenes=" + machosJovenes +
                ", machosSelectivos=" + machosSelectivos +
                ", machosTrofeo=" + machosTrofeo +
                ", machosVistos=" + machosVistos +
                ", hembrasJovenes=" + hembrasJovenes +
                ", hembrasSelectivas=" + hembrasSelectivas +
                ", hembrasTrofeo=" + hembrasTrofeo +
                ", hembrasVistas=" + hembrasVistas +
                ", crias=" + crias +
                ", sinIdentificar=" + sinIdentificar +
                ", totalVistos=" + totalVistos +
                ", actividadId=" + actividadId +
                ", observaciones='" + observaciones + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", standId=" + standId +
                ", puestoId=" + puestoId +
                ", markerId=" + markerId +
                ", marcadorId=" + marcadorId +
                '}';
    }
}
