/*
 * Describes a heat-map reply: the coto id and the date range it covers, two flags for which record
 * kinds were included, and the map itself as one string. Gson maps all of these from the annotated
 * keys.
 */
package com.weldarel.dianary.Managers.JSONModels.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class HeatMapResponse implements Serializable {
    @SerializedName("cotoId")
    private long cotoId;
    /**
     * How the "desde" and "hasta" text becomes a Date depends on the date format of the Gson
     * instance that parses the reply; this class doesn't set one.
     */
    @SerializedName("desde")
    private Date desde;
    @SerializedName("hasta")
    private Date hasta;
    @SerializedName("mapaCalor")
    private String mapaCalor;
    /**
     * If either flag key is missing, that flag decodes as false.
     */
    @SerializedName("includeCacerias")
    private boolean includeCacerias;
    @SerializedName("includeObservaciones")
    private boolean includeObservaciones;

    public long getCotoId() {
        return cotoId;
    }

    public Date getDesde() {
        return desde;
    }

    public Date getHasta() {
        return hasta;
    }

    public String getMapaCalor() {
        return mapaCalor;
    }

    public boolean isIncludeCacerias() {
        return includeCacerias;
    }

    public boolean isIncludeObservaciones() {
        return includeObservaciones;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDesde(Date desde) {
        this.desde = desde;
    }

    public void setHasta(Date hasta) {
        this.hasta = hasta;
    }

    public void setIncludeCacerias(boolean includeCacerias) {
        this.includeCacerias = includeCacerias;
    }

    public void setIncludeObservaciones(boolean includeObservaciones) {
        this.includeObservaciones = includeObservaciones;
    }

    public void setMapaCalor(String mapaCalor) {
        this.mapaCalor = mapaCalor;
    }

    /**
     * Prints mapaCalor last and in quotes, after the flags, regardless of field order; a null map
     * prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "HeatMapResponse{" +
                "cotoId=" + cotoId +
                ", desde=" + desde +
                ", hasta=" + hasta +
                ", includeCacerias=" + includeCacerias +
                ", includeObservaciones=" + includeObservaciones +
                ", mapaCalor='" + mapaCalor + '\'' +
                '}';
    }
}
