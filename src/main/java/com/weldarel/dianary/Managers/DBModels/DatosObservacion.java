/*
 * Holds one record of observation data tied to an event and turns it into a ContentValues row for
 * the datosobservacion table. Its fields are a subset of the hunt record's: the event ids and
 * state, start and end times, a participant count, distances on foot and by vehicle, and the
 * hunter group as name and id. toContentValues keys each field with a DatosObservacionContract
 * column, so both must change together.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class DatosObservacion implements Serializable {

    /**
     * Same fixed marker string as the other event records; it is serialized with the object but
     * never written to the table.
     */
    final private String separator = "-::::-";

    private long tipoEventoId;
    private long eventoId;
    private long estadoEventoId;
    /**
     * Times are longs written under horarioInicio and horarioFin; nothing checks their order.
     */
    private long horaInicio;
    private long horaFin;
    private int numeroParticipantes;
    private float distanciaRecorridaPie;
    private float distanciaRecorridaVehiculo;
    private String grupoCazador;
    private long grupoCazadorId;

    /**
     * Sets only the two ids; estadoEventoId, the times, numeroParticipantes and the distances stay
     * 0 and grupoCazador stays null. So new DatosObservacion(2, 40) yields a row with
     * numeroParticipantes 0 and a null grupoCazador.
     */
    public DatosObservacion(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    /**
     * Takes the remaining values in an order unlike the fields: horaInicio and horaFin come last,
     * after grupoCazadorId. Adjacent long arguments must therefore be passed by position with
     * care.
     */
    public DatosObservacion(long tipoEventoId, long eventoId, long estadoEventoId,
                            int numeroParticipantes,
                            float distanciaRecorridaPie, float distanciaRecorridaVehiculo,
                            String grupoCazador, long grupoCazadorId,
                            long horaInicio, long horaFin) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.estadoEventoId = estadoEventoId;
        this.numeroParticipantes = numeroParticipantes;
        this.distanciaRecorridaPie = distanciaRecorridaPie;
        this.distanciaRecorridaVehiculo = distanciaRecorridaVehiculo;
        this.grupoCazador = grupoCazador;
        this.grupoCazadorId = grupoCazadorId;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;
    }

    public float getDistanciaRecorridaPie() {
        return distanciaRecorridaPie;
    }

    public float getDistanciaRecorridaVehiculo() {
        return distanciaRecorridaVehiculo;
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

    /**
     * Returns the fixed marker shared by every instance.
     */
    public String getSeparator() {
        return separator;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    /**
     * Setters store the argument unchecked; a negative count or distance is kept and written by
     * toContentValues as is.
     */
    public void setDistanciaRecorridaPie(float distanciaRecorridaPie) {
        this.distanciaRecorridaPie = distanciaRecorridaPie;
    }

    public void setDistanciaRecorridaVehiculo(float distanciaRecorridaVehiculo) {
        this.distanciaRecorridaVehiculo = distanciaRecorridaVehiculo;
    }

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
     * Returns a new ContentValues with all ten data fields under their DatosObservacionContract
     * names and no _ID entry; the separator is not included.
     */
    public ContentValues toContentValues() {
        ContentValues datos = new ContentValues();
        datos.put(DatosObservacionContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        datos.put(DatosObservacionContract.LocationEntry.EVENTO_ID, eventoId);
        datos.put(DatosObservacionContract.LocationEntry.ESTADO_EVENTO_ID, estadoEventoId);
        datos.put(DatosObservacionContract.LocationEntry.HORA_INICIO, horaInicio);
        datos.put(DatosObservacionContract.LocationEntry.HORA_FIN, horaFin);
        datos.put(DatosObservacionContract.LocationEntry.NUMERO_PARTICIPANTES, numeroParticipantes);
        datos.put(DatosObservacionContract.LocationEntry.DISTANCIA_RECORRIDA_PIE, distanciaRecorridaPie);
        datos.put(DatosObservacionContract.LocationEntry.DISTANCIA_RECORRIDA_VEHICULO, distanciaRecorridaVehiculo);
        datos.put(DatosObservacionContract.LocationEntry.GRUPO_CAZADOR, grupoCazador);
        datos.put(DatosObservacionContract.LocationEntry.GRUPO_CAZADOR_ID, grupoCazadorId);

        return datos;
    }

    /**
     * Prints the separator and each field; grupoCazador is quoted, so null shows as
     * grupoCazador='null'.
     */
    @Override
    public String toString() {
        return "DatosObservacion{" +
                "separator='" + separator + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", estadoEventoId=" + estadoEventoId +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", numeroParticipantes=" + numeroParticipantes +
                ", distanciaRecorridaPie=" + distanciaRecorridaPie +
                ", distanciaRecorridaVehiculo=" + distanciaRecorridaVehiculo +
                ", grupoCazador='" + grupoCazador + '\'' +
                ", grupoCazadorId=" + grupoCazadorId +
                '}';
    }
}
