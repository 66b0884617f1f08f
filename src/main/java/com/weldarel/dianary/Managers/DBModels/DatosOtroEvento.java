/*
 * Holds one record for an event of another kind and turns it into a ContentValues row for the
 * datosotroevento table. It carries only the event ids and state, start and end times, a
 * participant count, and the hunter group as name and id, with no distances. Each field maps to
 * one DatosOtroEventoContract column in toContentValues.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class DatosOtroEvento implements Serializable {

    /**
     * Fixed marker string, serialized with the object but absent from the row.
     */
    final private String separator = "-::::-";

    private long tipoEventoId;
    private long eventoId;
    private long estadoEventoId;
    private long horaInicio;
    private long horaFin;
    private int numeroParticipantes;
    private String grupoCazador;
    private long grupoCazadorId;

    /**
     * Sets only the two ids; the rest stay 0, with grupoCazador null, so new DatosOtroEvento(5, 9)
     * writes numeroParticipantes 0 and horarioInicio 0.
     */
    public DatosOtroEvento(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    /**
     * Full constructor; horaInicio and horaFin are the last two parameters even though they follow
     * estadoEventoId among the fields, so argument order must follow this signature.
     */
    public DatosOtroEvento(long tipoEventoId, long eventoId, long estadoEventoId,
                            int numeroParticipantes,
                            String grupoCazador, long grupoCazadorId,
                            long horaInicio, long horaFin) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.estadoEventoId = estadoEventoId;
        this.numeroParticipantes = numeroParticipantes;
        this.grupoCazador = grupoCazador;
        this.grupoCazadorId = grupoCazadorId;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;
    }

    public long getEstadoEventoId() {
        return estadoEventoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    public String getGrupoCazador() {
        return grupoCazador;
    }

    public long getGrupoCazadorId() {
        return grupoCazadorId;
    }

    public long getHoraFin() {
        return horaFin;
    }

    public long getHoraInicio() {
        return horaInicio;
    }

    public int getNumeroParticipantes() {
        return numeroParticipantes;
    }

    public String getSeparator() {
        return separator;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    /**
     * Setters assign without checks, so values such as an end time before the start pass through
     * unchanged.
     */
    public void setEstadoEventoId(long estadoEventoId) {
        this.estadoEventoId = estadoEventoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setGrupoCazador(String grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public void setGrupoCazadorId(long grupoCazadorId) {
        this.grupoCazadorId = grupoCazadorId;
    }

    public void setHoraFin(long horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(long horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setNumeroParticipantes(int numeroParticipantes) {
        this.numeroParticipantes = numeroParticipantes;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Returns a new ContentValues with all eight data fields keyed by DatosOtroEventoContract
     * names and no _ID entry.
     */
    public ContentValues toContentValues() {
        ContentValues datos = new ContentValues();
        datos.put(DatosOtroEventoContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        datos.put(DatosOtroEventoContract.LocationEntry.EVENTO_ID, eventoId);
        datos.put(DatosOtroEventoContract.LocationEntry.ESTADO_EVENTO_ID, estadoEventoId);
        datos.put(DatosOtroEventoContract.LocationEntry.HORA_INICIO, horaInicio);
        datos.put(DatosOtroEventoContract.LocationEntry.HORA_FIN, horaFin);
        datos.put(DatosOtroEventoContract.LocationEntry.NUMERO_PARTICIPANTES, numeroParticipantes);
        datos.put(DatosOtroEventoContract.LocationEntry.GRUPO_CAZADOR, grupoCazador);
        datos.put(DatosOtroEventoContract.LocationEntry.GRUPO_CAZADOR_ID, grupoCazadorId);

        return datos;
    }

    /**
     * Prints the separator and each field, quoting grupoCazador so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "DatosOtroEvento{" +
                "separator='" + separator + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", estadoEventoId=" + estadoEventoId +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", numeroParticipantes=" + numeroParticipantes +
                ", grupoCazador='" + grupoCazador + '\'' +
                ", grupoCazadorId=" + grupoCazadorId +
                '}';
    }
}
