/*
 * Holds one row of the experiencias table: a tipoEventoId, an eventoId and two text fields,
 * cronicas and anecdotas. The single constructor sets all four fields. toContentValues maps them
 * to ExperienciasContract column keys, and toString renders them with the separator included.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Experiencias implements Serializable {
    // Variables
    private final String separator = "-::::-";
    private long tipoEventoId;
    private long eventoId;
    private String cronicas;
    private String anecdotas;

    // Constructores
    public Experiencias(long tipoEventoId, long eventoId, String cronicas, String anecdotas) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.cronicas = cronicas;
        this.anecdotas = anecdotas;
    }

    // Getter
    public String getAnecdotas() {
        return anecdotas;
    }
    public String getCronicas() {
        return cronicas;
    }
    public long getEventoId() {
        return eventoId;
    }
    public String getSeparator() {
        // Also printed by toString. toContentValues does not store the separator, and no method
        // here splits cronicas or anecdotas with it.
        return separator;
    }
    public long getTipoEventoId() {
        return tipoEventoId;
    }

    // Setter
    public void setAnecdotas(String anecdotas) {
        this.anecdotas = anecdotas;
    }
    public void setCronicas(String cronicas) {
        this.cronicas = cronicas;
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
        // Four entries are put. A null cronicas or anecdotas becomes a null entry, not a missing
        // key, so an update with these values sets that column to NULL.
        ContentValues values = new ContentValues();
        values.put(ExperienciasContract.LocationEntry.TIPO_EVENTO_ID,
            this.tipoEventoId);
        values.put(ExperienciasContract.LocationEntry.EVENTO_ID,
            this.eventoId);
        values.put(ExperienciasContract.LocationEntry.CRONICAS,
            this.cronicas);
        values.put(ExperienciasContract.LocationEntry.ANECDOTAS,
            this.anecdotas);
        return values;
    }

    @Override
    public String toString() {
        // Both text fields are quoted, and anecdotas is appended last and closed with "'}". For
        // example, the output is Experiencias{separator='-::::-', tipoEventoId=1, eventoId=2,
        // cronicas='a', anecdotas='b'}.
        StringBuilder sb = new StringBuilder("Experiencias{" +
                "separator='" + separator + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", cronicas='" + cronicas + '\'' +
                ", anecdotas='");
        return sb.append(anecdotas).append("'}").toString();
    }
}
