/*
 * Holds one record of two long ids, a downloaded flag, an int tile count and a lastUpdate long.
 * Gson reads and writes it through the SerializedName keys, and toContentValues turns it into a
 * database row. The constructor sets all five fields, the setters change them one at a time, and
 * no field is checked against another.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapTiles implements Serializable {
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("downloaded")
    private boolean downloaded;
    /**
     * The only int among the numeric fields, so toContentValues stores it through put(String,
     * Integer) and not the Long overload.
     */
    @SerializedName("numeroTiles")
    private int numeroTiles;
    @SerializedName("lastUpdate")
    private long lastUpdate;

    public MapTiles(long cotoId, long manchaId, boolean downloaded, int numeroTiles, long lastUpdate) {
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.downloaded = downloaded;
        this.numeroTiles = numeroTiles;
        this.lastUpdate = lastUpdate;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public long getManchaId() {
        return manchaId;
    }

    public int getNumeroTiles() {
        return numeroTiles;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setNumeroTiles(int numeroTiles) {
        this.numeroTiles = numeroTiles;
    }

    /**
     * Returns a fresh ContentValues with five entries keyed by the field names, which are the same
     * strings as the JSON keys; if a key here is renamed, it no longer matches the column it was
     * written to before.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cotoId", cotoId);
        contentValues.put("manchaId", manchaId);
        contentValues.put("downloaded", downloaded);
        contentValues.put("numeroTiles", numeroTiles);
        contentValues.put("lastUpdate", lastUpdate);
        return contentValues;
    }

    @Override
    public String toString() {
        return "MapTiles{" +
                "cotoId=" + cotoId +
                ", manchaId=" + manchaId +
                ", downloaded=" + downloaded +
                ", numeroTiles=" + numeroTiles +
                ", lastUpdate=" + lastUpdate +
                '}';
    }
}
