/*
 * Holds, for one event, its tipoEventoId, its eventoId and a single string of animal ids. It turns
 * them into ContentValues keyed by the AnimalesUsadosEventoContract column names, so they can be
 * inserted as a row.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class AnimalesUsadosEvento implements Serializable {

    private long tipoEventoId;
    private long eventoId;
    private String animalesIds;
    /**
     * A fixed delimiter, exposed only through getSeparator. toContentValues stores animalesIds
     * unchanged and never writes this value, so any joining or splitting by it happens where the
     * string is built or read.
     */
    private final String separator = "-::::-";

    public AnimalesUsadosEvento(long tipoEventoId, long eventoId, String animalesIds) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.animalesIds = animalesIds;
    }

    public String getAnimalesIds() {
        return animalesIds;
    }

    public long getEventoId() {
        return eventoId;
    }

    public String getSeparator() {
        return separator;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setAnimalesIds(String animalesIds) {
        this.animalesIds = animalesIds;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Writes only the three data fields; the separator is not a column.
     */
    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put(AnimalesUsadosEventoContract.LocationEntry.TIPO_EVENTO_ID, this.tipoEventoId);
        cv.put(AnimalesUsadosEventoContract.LocationEntry.EVENTO_ID, this.eventoId);
        cv.put(AnimalesUsadosEventoContract.LocationEntry.ANIMAL_IDS, this.animalesIds);
        return cv;
    }

}
