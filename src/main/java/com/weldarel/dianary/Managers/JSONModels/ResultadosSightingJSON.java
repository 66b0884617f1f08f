/*
 * Models one sighting record exchanged as JSON through Gson: a time, a subspecies, counts split by
 * sex and class, free-text notes and several ids that link it to other records. Each field maps to
 * the key in its @SerializedName, and the accessors copy values straight through without checks.
 * The totals are stored fields, not sums, so they agree with the breakdown counts only if whoever
 * writes the object keeps them so.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ResultadosSightingJSON implements Serializable {

    /**
     * Gson reads and writes this Date with the date format of the Gson instance that handles it,
     * so a string in a different format makes parsing fail. A missing key leaves it null.
     */
    @SerializedName("hora")
    private Date hora;

    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    /**
     * Three counts per sex by class start here. They sit beside machosVistos and hembrasVistas,
     * which are separate fields and are never derived from them.
     */
    @SerializedName("machosJovenes")
    private int machosJovenes;

    @SerializedName("machosSelectivos")
    private int machosSelectivos;

    @SerializedName("machosTrofeo")
    private int machosTrofeo;

    @SerializedName("hembrasJovenes")
    private int hembrasJovenes;

    @SerializedName("hembrasSelectivas")
    private int hembrasSelectivas;

    @SerializedName("hembrasTrofeo")
    private int hembrasTrofeo;

    /**
     * Per-sex totals are stored as sent. For example, machosJovenes 1, machosSelectivos 2 and
     * machosTrofeo 0 do not make machosVistos 3 unless the source set it to 3.
     */
    @SerializedName("machosVistos")
    private int machosVistos;

    @SerializedName("hembrasVistas")
    private int hembrasVistas;

    /**
     * crias and sinIdentificar, like every int here, default to 0 when their key is absent.
     */
    @SerializedName("crias")
    private int crias;

    @SerializedName("sinIdentificar")
    private int sinIdentificar;

    /**
     * Overall count kept as its own field; nothing here adds machosVistos, hembrasVistas, crias
     * and sinIdentificar into it.
     */
    @SerializedName("totalVistos")
    private int totalVistos;

    @SerializedName("actividadId")
    private long actividadId;

    /**
     * Free-text notes, null when absent; toString prints a null value as 'null' inside quotes.
     */
    @SerializedName("observaciones")
    private String observaciones;

    /**
     * Ids linking the sighting to other records. An absent key gives 0, so within this class 0
     * cannot be told apart from an unset link.
     */
    @SerializedName("standId")
    private long standId;

    @SerializedName("puestoId")
    private long puestoId;

    /**
     * markerId and marcadorId use different JSON keys and separate fields, so setting one leaves
     * the other unchanged.
     */
    @SerializedName("markerId")
    private long markerId;

    @SerializedName("marcadorId")
    private long marcadorId;

    /**
     * No-argument constructor Gson calls before it fills the fields, so every id and count starts
     * at 0 and every object reference at null.
     */
    public ResultadosSightingJSON() {
    }

    public long getActividadId() {
        return actividadId;
    }

    public int getCrias() {
        return crias;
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

    public Date getHora() {
        return hora;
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

    public int getTotalVistos() {
        return totalVistos;
    }

    public void setActividadId(long actividadId) {
        this.actividadId = actividadId;
    }

    public void setCrias(int crias) {
        this.crias = crias;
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

    public void setHora(Date hora) {
        this.hora = hora;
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

    public void setTotalVistos(int totalVistos) {
        this.totalVistos = totalVistos;
    }

    /**
     * Lists all nineteen fields for logging. hora goes through Date.toString, so it prints in the
     * JVM's default time zone rather than in the JSON date format.
     */
    @Override
    public String toString() {
        return "ResultadosSightingJSON{" +
                "hora=" + hora +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", machosJovenes=" + machosJovenes +
                ", machosSelectivos=" + machosSelectivos +
                ", machosTrofeo=" + machosTrofeo +
                ", hembrasJovenes=" + hembrasJovenes +
                ", hembrasSelectivas=" + hembrasSelectivas +
                ", hembrasTrofeo=" + hembrasTrofeo +
                ", machosVistos=" + machosVistos +
                ", hembrasVistas=" + hembrasVistas +
                ", crias=" + crias +
                ", sinIdentificar=" + sinIdentificar +
                ", totalVistos=" + totalVistos +
                ", actividadId=" + actividadId +
                ", observaciones='" + observaciones + '\'' +
                ", standId=" + standId +
                ", puestoId=" + puestoId +
                ", markerId=" + markerId +
                ", marcadorId=" + marcadorId +
                '}';
    }
}
