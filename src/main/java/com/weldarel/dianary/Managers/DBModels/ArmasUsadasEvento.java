/*
 * Holds, for one event, its tipoEventoId, its eventoId and a single string of weapon ids. It turns
 * them into ContentValues keyed by the ArmasUsadasEventoContract column names, so they can be
 * inserted as a row.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class ArmasUsadasEvento implements Serializable {

    private long tipoEventoId;
    private long eventoId;
    private String armasIds;
    /**
     * A fixed delimiter, exposed only through getSeparator. toContentValues stores armasIds
     * unchanged and never writes this value, so any joining or splitting by it happens where the
     * string is built or read.
     */
    private final String separator = "-::::-";

    public ArmasUsadasEvento(long tipoEventoId, long eventoId, String armasIds) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.armasIds = armasIds;
    }

    public String getArmasIds() {
        return armasIds;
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

    public void setArmasIds(String armasIds) {
        this.armasIds = armasIds;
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
        cv.put(ArmasUsadasEventoContract.LocationEntry.TIPO_EVENTO_ID, this.tipoEventoId);
        cv.put(ArmasUsadasEventoContract.LocationEntry.EVENTO_ID, this.eventoId);
        cv.put(ArmasUsadasEventoContract.LocationEntry.ARMA_IDS, this.armasIds);
        return cv;
    }

}
