/*
 * Holds one row of the reunion table as a Serializable value object: event ids, a start and end
 * time, a flag, and a set of location ids and names. toContentValues maps each of the twelve
 * settable fields to a ReunionContract.LocationEntry key, so the class and that contract must
 * change together. State changes only through the setters, and each toContentValues call reflects
 * the values at that moment.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Reunion implements Serializable {
    /**
     * The separator is a final instance field with the same text in every object. Only
     * getSeparator returns it; the constructor does not set it and toContentValues does not store
     * it. Being neither static nor transient, it is still written when the object is serialized.
     */
    private final String separator = "-::::-";
    private long tipoEventoId, eventoId;
    private long horaInicio, horaFin;
    /**
     * dondeEvento is stored next to the address fields, but nothing here ties them together; every
     * address field is kept and written whatever the flag holds.
     */
    private boolean dondeEvento;
    private long establecimientoId;
    private String establecimiento;
    private String calle, restoDireccion;
    private long localidadId;
    private String localidad;
    private long paisId;


    /**
     * Assigns the twelve fields as given, with no validation; any string may be null and any id
     * may be 0.
     */
    public Reunion(long tipoEventoId, long eventoId, long horaInicio, long horaFin, boolean dondeEvento,
                   long establecimientoId, String establecimiento, String calle, String restoDireccion,
                   long localidadId, String localidad, long paisId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;

        this.dondeEvento = dondeEvento;
        this.establecimientoId = establecimientoId;
        this.establecimiento = establecimiento;
        this.calle = calle;
        this.restoDireccion = restoDireccion;
        this.localidadId = localidadId;
        this.localidad = localidad;
        this.paisId = paisId;
    }

    public String getCalle() {
        return calle;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getHoraFin() {
        return horaFin;
    }

    public long getHoraInicio() {
        return horaInicio;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getRestoDireccion() {
        return restoDireccion;
    }

    /**
     * Returns the fixed separator text, which depends on no other field.
     */
    public String getSeparator() {
        return separator;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public boolean isDondeEvento() {
        return dondeEvento;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setDondeEvento(boolean dondeEvento) {
        this.dondeEvento = dondeEvento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setHoraFin(long horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(long horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setRestoDireccion(String restoDireccion) {
        this.restoDireccion = restoDireccion;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Builds a new ContentValues with twelve entries, one per field except separator, keyed by
     * ReunionContract.LocationEntry. dondeEvento goes in as a Boolean and each id as a Long.
     * Unlike puesto_other, the time columns here are named horaInicio and horaFin.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ReunionContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        values.put(ReunionContract.LocationEntry.EVENTO_ID, eventoId);
        values.put(ReunionContract.LocationEntry.HORA_INICIO, horaInicio);
        values.put(ReunionContract.LocationEntry.HORA_FIN, horaFin);

        values.put(ReunionContract.LocationEntry.DONDE_EVENTO, dondeEvento);
        values.put(ReunionContract.LocationEntry.ESTABLECIMIENTO_ID, establecimientoId);
        values.put(ReunionContract.LocationEntry.ESTABLECIMIENTO, establecimiento);
        values.put(ReunionContract.LocationEntry.CALLE, calle);
        values.put(ReunionContract.LocationEntry.RESTO_DIRECCION, restoDireccion);
        values.put(ReunionContract.LocationEntry.LOCALIDAD_ID, localidadId);
        values.put(ReunionContract.LocationEntry.LOCALIDAD, localidad);
        values.put(ReunionContract.LocationEntry.PAIS_ID, paisId);
        return values;
    }

    /**
     * Labels tipoEventoId as eventTypeId and eventoId as huntId, so log lines use those names
     * rather than the field names. String fields are quoted and separator is left out.
     */
    @Override
    public String toString() {
        return "Reunion{" +
                "eventTypeId=" + tipoEventoId +
                ", huntId=" + eventoId +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", dondeEvento=" + dondeEvento +
                ", establecimientoId=" + establecimientoId +
                ", establecimiento='" + establecimiento + '\'' +
                ", calle='" + calle + '\'' +
                ", restoDireccion='" + restoDireccion + '\'' +
                ", localidadId=" + localidadId +
                ", localidad='" + localidad + '\'' +
                ", paisId=" + paisId +
                '}';
    }
}
