/*
 * Holds one row of the efectividadEvento table: three int counters tied to a tipoEventoId and an
 * eventoId. toContentValues turns the row into ContentValues for database writes, and toString
 * turns it into a readable string. Column keys come from EfectividadEventoContract.LocationEntry,
 * so each put in toContentValues must stay in step with that contract's constants.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class EfectividadEvento implements Serializable {
    // Variables
    private final String separator = "-::::-";
    private long tipoEventoId;
    private long eventoId;
    private int numeroAciertos;
    private int numeroDobletes;
    private int numeroTripletes;

    public EfectividadEvento(long tipoEventoId, long eventoId,
                             int numeroAciertos, int numeroDobletes, int numeroTripletes) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.numeroAciertos = numeroAciertos;
        this.numeroDobletes = numeroDobletes;
        this.numeroTripletes = numeroTripletes;
    }

    /**
     * The three counters are not set here, so they keep Java's default of 0, and toContentValues
     * writes 0 for each until the setters change them.
     */
    public EfectividadEvento(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    // Getter
    public long getEventoId() {
        return eventoId;
    }
    public int getNumeroAciertos() {
        return numeroAciertos;
    }
    public int getNumeroDobletes() {
        return numeroDobletes;
    }
    public int getNumeroTripletes() {
        return numeroTripletes;
    }
    public long getTipoEventoId() {
        return tipoEventoId;
    }

    // Setter
    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }
    public void setNumeroAciertos(int numeroAciertos) {
        this.numeroAciertos = numeroAciertos;
    }
    public void setNumeroDobletes(int numeroDobletes) {
        this.numeroDobletes = numeroDobletes;
    }
    public void setNumeroTripletes(int numeroTripletes) {
        this.numeroTripletes = numeroTripletes;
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
        // Puts five entries, one per field except separator; no BaseColumns _ID entry is put.
        ContentValues values = new ContentValues();
        values.put(EfectividadEventoContract.LocationEntry.TIPO_EVENTO_ID,
            this.tipoEventoId);
        values.put(EfectividadEventoContract.LocationEntry.EVENTO_ID,
            this.eventoId);
        values.put(EfectividadEventoContract.LocationEntry.ACIERTOS,
            this.numeroAciertos);
        values.put(EfectividadEventoContract.LocationEntry.DOBLETE,
            this.numeroDobletes);
        values.put(EfectividadEventoContract.LocationEntry.TRIPLETES,
            this.numeroTripletes);
        return values;
    }

    @Override
    public String toString() {
        // separator is printed here but toContentValues does not write it, so it never reaches the
        // table row. Example: new EfectividadEvento(1, 2, 3, 4, 5) gives
        // EfectividadEvento{separator='-::::-', tipoEventoId=1, eventoId=2, numeroAciertos=3,
        // numeroDobletes=4, numeroTripletes=5}.
        StringBuilder sb = new StringBuilder("EfectividadEvento{" +
            "separator='" + separator + '\'' +
            ", tipoEventoId=" + tipoEventoId +
            ", eventoId=" + eventoId +
            ", numeroAciertos=" + numeroAciertos +
            ", numeroDobletes=" + numeroDobletes +
            ", numeroTripletes=");
        return sb.append(numeroTripletes).append('}').toString();
    }
}
