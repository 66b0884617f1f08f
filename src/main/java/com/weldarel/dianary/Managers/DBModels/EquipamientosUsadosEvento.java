/*
 * Holds one row of the equipamientosusadosevento table: a tipoEventoId, an eventoId and the
 * equipamientosIds text kept as a single String. toContentValues writes the three fields under
 * EquipamientosUsadosEventoContract column keys, and toString renders them together with the
 * separator.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class EquipamientosUsadosEvento implements Serializable {
    // Variables
    private final String separator = "-::::-";
    private long tipoEventoId;
    private long eventoId;
    private String equipamientosIds;

    // Constructor
    public EquipamientosUsadosEvento(long tipoEventoId, long eventoId, String equipamientosIds) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.equipamientosIds = equipamientosIds;
    }

    // Getter
    public String getEquipamientosIds() {
        return equipamientosIds;
    }
    public long getEventoId() {
        return eventoId;
    }
    public String getSeparator() {
        // Nothing in this class applies the separator to equipamientosIds, so any splitting or
        // joining of that String depends on callers using this same value.
        return separator;
    }
    public long getTipoEventoId() {
        return tipoEventoId;
    }

    // Setter
    public void setEquipamientosIds(String equipamientosIds) {
        this.equipamientosIds = equipamientosIds;
    }
    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }
    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Function that creates the ContentValues from object
     *
     * @return  containing object data
     */
    public ContentValues toContentValues() {
        // Three entries are put. A null equipamientosIds becomes a null entry rather than a
        // missing key, and no _ID entry is put.
        ContentValues values = new ContentValues();
        values.put(EquipamientosUsadosEventoContract.LocationEntry.TIPO_EVENTO_ID,
            this.tipoEventoId);
        values.put(EquipamientosUsadosEventoContract.LocationEntry.EVENTO_ID,
            this.eventoId);
        values.put(EquipamientosUsadosEventoContract.LocationEntry.EQUIPAMIENTOS_IDS,
            this.equipamientosIds);
        return values;
    }

    @Override
    public String toString() {
        // The value is wrapped in single quotes, which is why the tail appends "'}" instead of
        // '}'. A null equipamientosIds prints as equipamientosIds='null'.
        StringBuilder sb = new StringBuilder("EquipamientosUsadosEvento{" +
                "separator='" + separator + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", equipamientosIds='");
        return sb.append(equipamientosIds).append("'}").toString();
    }
}
