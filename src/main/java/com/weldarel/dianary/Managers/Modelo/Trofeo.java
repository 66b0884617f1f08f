/*
 * Models one hunting trophy as Gson reads it from JSON: ids with their display texts, a
 * measurement, dates and taxidermy details, plus groups of int codes for measurement state, medals
 * and trophy condition. Its natural order, used when trophies are sorted without a comparator,
 * ranks by trophy type id descending, then by last measurement descending, then by capture date
 * newest first. Setters only assign, and each id is stored apart from its text, so whoever fills
 * the object must keep pairs such as tipoTrofeoId and tipoTrofeo consistent.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Trofeo implements Serializable, Comparable<Trofeo>
{
    /**
     * The measurement-state codes run from 0 to 3, and 0 is also the value a long field keeps when
     * Gson finds no key for it.
     */
    public static final int SIN_MEDICION = 0;
    public static final int SELECTIVO = 1;
    public static final int MEDIDO = 2;
    public static final int SIN_MEDIR = 3;

    /**
     * Medal codes rise with rank (gold 4, silver 3, bronze 2), so a descending sort puts gold
     * first. MEDALLA_DE_PLATA and SIN_MEDIR both equal 3, so codes from different groups must not
     * be compared with each other.
     */
    public static final int MEDALLA_DE_ORO = 4;
    public static final int MEDALLA_DE_PLATA = 3;
    public static final int MEDALLA_DE_BRONCE = 2;

    public static final int HOMOLOGADO = 1;

    /**
     * The condition codes run from 1 to 5, and none is 0, so a long field left at its default of 0
     * matches no code in this group.
     */
    public static final int ESTADO_TROFEO_TAXIDERMISTA = 1;
    public static final int ESTADO_TROFEO_COLGADO = 2;
    public static final int ESTADO_TROFEO_DISECADO = 3;
    public static final int ESTADO_TROFEO_POR_DISECAR = 4;
    public static final int ESTADO_TROFEO_SIN_DISECAR = 5;

    @SerializedName("trofeoId")
    private long trofeoId;

    @SerializedName("caceriaId")
    private long caceriaId;

    @SerializedName("cotoId")
    private long cotoId;

    @SerializedName("tipoTrofeoId")
    private long tipoTrofeoId;

    @SerializedName("tipoTrofeo")
    private String tipoTrofeo;

    @SerializedName("estadoMedicionId")
    private long estadoMedicionId;

    @SerializedName("ultimaMedicion")
    private float ultimaMedicion;

    /**
     * This text is filled separately from ultimaMedicion and is not computed from it here, so the
     * two can disagree.
     */
    @SerializedName("ultimaMedicionString")
    private String ultimaMedicionString;

    @SerializedName("macho")
    private boolean macho;

    @SerializedName("lugar")
    private String lugar;

    @SerializedName("tipoEstadoTrofeoId")
    private long tipoEstadoTrofeoId;

    @SerializedName("tipoEstadoTrofeo")
    private String tipoEstadoTrofeo;

    /**
     * The Date fields hold mutable references, and the getters return the same objects, so a
     * caller who changes a returned Date also changes this trophy.
     */
    @SerializedName("fechaTaxidermista")
    private Date fechaTaxidermista;

    @SerializedName("fechaTaxidermistaDeposito")
    private Date fechaTaxidermistaDeposito;

    @SerializedName("trofeoNombre")
    private String trofeoNombre;

    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    @SerializedName("subespecieNombre")
    private String subespecieNombre;

    @SerializedName("multimediaId")
    private long multimediaId;

    @SerializedName("allDayCazado")
    private boolean allDayCazado;

    @SerializedName("fechaCazado")
    private Date fechaCazado;

    @SerializedName("tipoDisecado")
    private String tipoDisecado;

    @SerializedName("taxidermista")
    private String taxidermista;

    public long getTrofeoId() {
        return trofeoId;
    }

    /** The id of this trophy in the hunter's trophies, which is its trofeoId. */
    public long getCazadorTrofeoId() {
        return trofeoId;
    }

    public long getCaceriaId()
    {
        return caceriaId;
    }

    public long getCotoId()
    {
        return cotoId;
    }

    public long getTipoTrofeoId()
    {
        return tipoTrofeoId;
    }

    public String getTipoTrofeo()
    {
        return tipoTrofeo;
    }

    public long getEstadoMedicionId()
    {
        return estadoMedicionId;
    }

    public float getUltimaMedicion()
    {
        return ultimaMedicion;
    }

    public String getUltimaMedicionString()
    {
        return ultimaMedicionString;
    }

    public boolean isMacho()
    {
        return macho;
    }

    public String getLugar()
    {
        return lugar;
    }

    public long getTipoEstadoTrofeoId()
    {
        return tipoEstadoTrofeoId;
    }

    public String getTipoEstadoTrofeo()
    {
        return tipoEstadoTrofeo;
    }

    public Date getFechaTaxidermista()
    {
        return fechaTaxidermista;
    }

    public Date getFechaTaxidermistaDeposito()
    {
        return fechaTaxidermistaDeposito;
    }

    public String getTrofeoNombre()
    {
        return trofeoNombre;
    }

    public long getSubespecieCinegeticaId()
    {
        return subespecieCinegeticaId;
    }

    public String getSubespecieNombre()
    {
        return subespecieNombre;
    }

    public long getMultimediaId()
    {
        return multimediaId;
    }

    public boolean isAllDayCazado()
    {
        return allDayCazado;
    }

    public Date getFechaCazado()
    {
        return fechaCazado;
    }

    public String getTipoDisecado()
    {
        return tipoDisecado;
    }

    public String getTaxidermista()
    {
        return taxidermista;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setTipoTrofeoId(long tipoTrofeoId) {
        this.tipoTrofeoId = tipoTrofeoId;
    }

    public void setTipoTrofeo(String tipoTrofeo) {
        this.tipoTrofeo = tipoTrofeo;
    }

    public void setEstadoMedicionId(long estadoMedicionId) {
        this.estadoMedicionId = estadoMedicionId;
    }

    public void setUltimaMedicion(float ultimaMedicion) {
        this.ultimaMedicion = ultimaMedicion;
    }

    public void setUltimaMedicionString(String ultimaMedicionString) {
        this.ultimaMedicionString = ultimaMedicionString;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public void setTipoEstadoTrofeoId(long tipoEstadoTrofeoId) {
        this.tipoEstadoTrofeoId = tipoEstadoTrofeoId;
    }

    public void setTipoEstadoTrofeo(String tipoEstadoTrofeo) {
        this.tipoEstadoTrofeo = tipoEstadoTrofeo;
    }

    public void setFechaTaxidermista(Date fechaTaxidermista) {
        this.fechaTaxidermista = fechaTaxidermista;
    }

    public void setFechaTaxidermistaDeposito(Date fechaTaxidermistaDeposito) {
        this.fechaTaxidermistaDeposito = fechaTaxidermistaDeposito;
    }

    public void setTrofeoNombre(String trofeoNombre) {
        this.trofeoNombre = trofeoNombre;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSubespecieNombre(String subespecieNombre) {
        this.subespecieNombre = subespecieNombre;
    }

    public void setMultimediaId(long multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setAllDayCazado(boolean allDayCazado) {
        this.allDayCazado = allDayCazado;
    }

    public void setFechaCazado(Date fechaCazado) {
        this.fechaCazado = fechaCazado;
    }

    public void setTipoDisecado(String tipoDisecado) {
        this.tipoDisecado = tipoDisecado;
    }

    public void setTaxidermista(String taxidermista) {
        this.taxidermista = taxidermista;
    }

    /**
     * Each key is read from the other trophy first so that larger values come first. For two
     * trophies of the same type, where this one measures 120.5 and the other 98.0,
     * Float.compare(98.0, 120.5) is negative, so this one sorts ahead. When the dates decide, the
     * newer date comes first, and a dated trophy comes before an undated one.
     */
    @Override
    public int compareTo(Trofeo o)
    {
        // Arguments go to Long.compare in swapped order: for this id 4 and the other 2, the call
        // is Long.compare(2, 4) = -1, so the trophy with type 4 sorts first.
        if (tipoTrofeoId != o.getTipoTrofeoId())
            return Long.compare(o.getTipoTrofeoId(), tipoTrofeoId);
        else if (ultimaMedicion != o.getUltimaMedicion())
            return Float.compare(o.getUltimaMedicion(), ultimaMedicion);
        else if (fechaCazado != null && o.getFechaCazado() != null)
            return o.getFechaCazado().compareTo(fechaCazado);
        else if (fechaCazado != null || o.getFechaCazado() != null)
            return fechaCazado == null ? 1 : -1;
        // This is reached when type and measurement are equal and both dates are null. trofeoId is
        // never consulted, so two different trophies can compare as 0, and a TreeSet using this
        // order treats them as one element.
        return 0;
    }

    public void setTrofeoId(long trofeoId) {
        this.trofeoId = trofeoId;
    }

    @Override
    public String toString() {
        // Text fields are quoted and Dates print through Date.toString, so missing values appear
        // as 'null' or null.
        return "Trofeo{" + "trofeoId=" + trofeoId + ", caceriaId=" + caceriaId + ", cotoId=" +
                cotoId + ", tipoTrofeoId=" + tipoTrofeoId + ", tipoTrofeo='" + tipoTrofeo + '\'' +
                ", estadoMedicionId=" + estadoMedicionId + ", ultimaMedicion=" + ultimaMedicion +
                ", ultimaMedicionString='" + ultimaMedicionString + '\'' + ", macho=" + macho +
                ", lugar='" + lugar + '\'' + ", tipoEstadoTrofeoId=" + tipoEstadoTrofeoId +
                ", tipoEstadoTrofeo='" + tipoEstadoTrofeo + '\'' + ", fechaTaxidermista=" +
                fechaTaxidermista + ", fechaTaxidermistaDeposito=" + fechaTaxidermistaDeposito +
                ", trofeoNombre='" + trofeoNombre + '\'' + ", subespecieCinegeticaId=" +
                subespecieCinegeticaId + ", subespecieNombre='" + subespecieNombre + '\'' +
                ", multimediaId=" + multimediaId + ", allDayCazado=" + allDayCazado +
                ", fechaCazado=" + fechaCazado + ", tipoDisecado='" + tipoDisecado + '\'' +
                ", taxidermista='" + taxidermista + '\'' + '}';
    }
}
