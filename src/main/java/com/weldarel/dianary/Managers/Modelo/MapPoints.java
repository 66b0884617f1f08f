/*
 * Holds one record of eleven values that Gson reads from and writes to JSON using the keys in the
 * SerializedName annotations. toContentValues turns the record into an Android ContentValues row
 * for a database write. The JSON keys and the ContentValues keys are the same strings as the field
 * names, so a record parsed from JSON can be stored without renaming anything. The object is
 * changed through its setters, which do no checks and keep no link between fields.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so Java computes one from the class
 * shape, and adding or changing fields stops earlier serialized copies from being read.
 */
public class MapPoints implements Serializable {
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("tipoEventoId")
    private long tipoEventoId;
    @SerializedName("eventoId")
    private long eventoId;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("desde")
    private long desde;
    @SerializedName("hasta")
    private long hasta;
    @SerializedName("recorrido")
    private boolean recorrido;
    @SerializedName("linde")
    private boolean linde;
    @SerializedName("area")
    private boolean area;
    @SerializedName("mapaCalor")
    private boolean mapaCalor;
    /**
     * Kept as one String that nothing in this class parses or checks; if it is null,
     * toContentValues stores a null value under the points key.
     */
    @SerializedName("points")
    private String points;

    /**
     * Takes all eleven values in declaration order; six of them are plain longs, so swapped
     * arguments still compile.
     */
    public MapPoints(long cotoId, long tipoEventoId, long eventoId, long manchaId, long desde, long hasta, boolean recorrido, boolean linde, boolean area, boolean mapaCalor, String points) {
        this.cotoId = cotoId;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.manchaId = manchaId;
        this.desde = desde;
        this.hasta = hasta;
        this.recorrido = recorrido;
        this.linde = linde;
        this.area = area;
        this.mapaCalor = mapaCalor;
        this.points = points;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getDesde() {
        return desde;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getHasta() {
        return hasta;
    }

    public long getManchaId() {
        return manchaId;
    }

    public String getPoints() {
        return points;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public boolean isArea() {
        return area;
    }

    public boolean isLinde() {
        return linde;
    }

    public boolean isMapaCalor() {
        return mapaCalor;
    }

    public boolean isRecorrido() {
        return recorrido;
    }

    public void setArea(boolean area) {
        this.area = area;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDesde(long desde) {
        this.desde = desde;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setHasta(long hasta) {
        this.hasta = hasta;
    }

    public void setLinde(boolean linde) {
        this.linde = linde;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setMapaCalor(boolean mapaCalor) {
        this.mapaCalor = mapaCalor;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setRecorrido(boolean recorrido) {
        this.recorrido = recorrido;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Builds a new ContentValues on each call, with eleven entries keyed by the field names; the
     * four flags go in as Boolean values, which Android's SQLite layer binds as 1 or 0.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cotoId", cotoId);
        contentValues.put("tipoEventoId", tipoEventoId);
        contentValues.put("eventoId", eventoId);
        contentValues.put("manchaId", manchaId);
        contentValues.put("desde", desde);
        contentValues.put("hasta", hasta);
        contentValues.put("recorrido", recorrido);
        contentValues.put("linde", linde);
        contentValues.put("area", area);
        contentValues.put("mapaCalor", mapaCalor);
        contentValues.put("points", points);
        return contentValues;
    }

    @Override
    public String toString() {
        // Wraps points in single quotes, so an empty string shows as '' and a null shows as
        // 'null'.
        return "MapPoints{" +
                "cotoId=" + cotoId +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", manchaId=" + manchaId +
                ", desde=" + desde +
                ", hasta=" + hasta +
                ", recorrido=" + recorrido +
                ", linde=" + linde +
                ", area=" + area +
                ", mapaCalor=" + mapaCalor +
                ", points='" + points + '\'' +
                '}';
    }
}
