/*
 * Holds one row of the puesto_other table as a Serializable value object and turns it into
 * ContentValues keyed by PuestoOtherContract.LocationEntry column names. The full constructor sets
 * every field. The shorter one leaves standId and puestoId at 0 until the matching setters are
 * called. Fields change only through plain setters, and toContentValues copies whatever they hold
 * at the moment it is called, so setters must run first for their values to be stored. getLatLng
 * builds a map point from the stored coordinates on each call.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class PuestoOther implements Serializable {
    /**
     * standId is kept in memory and printed by toString, but toContentValues does not write it, so
     * this class never fills the STAND_ID column.
     */
    private long standId;
    private long puestoId, tipoEventoId, eventoId;
    /**
     * horaInicio and horaFin are plain long values; nothing here checks that the start comes
     * before the end.
     */
    private long horaInicio, horaFin;
    /**
     * Coordinates are stored exactly as given, with no range check, including values outside
     * normal latitude or longitude bounds.
     */
    private double latitude, longitude, altitude;
    private long puestoNumber, momentType;
    private String name;
    private boolean elevated;
    private String description;

    /**
     * Assigns all fourteen fields as given, with no validation; name and description may be null.
     */
    public PuestoOther(long standId, long puestoId, long tipoEventoId, long eventoId, long horaInicio, long horaFin, double latitude, double longitude,
                       double altitude, long puestoNumber, long momentType, String name, boolean elevated, String description) {
        this.standId = standId;
        this.puestoId = puestoId;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;

        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.puestoNumber = puestoNumber;
        this.momentType = momentType;

        this.name = name;
        this.elevated = elevated;
        this.description = description;
    }

    /**
     * Both ids stay at the long default of 0, so calling toContentValues straight after this
     * constructor writes puestoId as 0 unless setPuestoId runs first.
     */
    public PuestoOther(long tipoEventoId, long eventoId, long horaInicio, long horaFin, double latitude, double longitude,
                       double altitude, long puestoNumber, long momentType, String name, boolean elevated, String description) {
        // standId and puestoId are left unset here.
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;

        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.puestoNumber = puestoNumber;
        this.momentType = momentType;

        this.name = name;
        this.elevated = elevated;
        this.description = description;
    }

    /**
     * Builds a fresh ContentValues on each call with thirteen entries, one for every field except
     * standId, with elevated put as a Boolean. Keys come from PuestoOtherContract.LocationEntry,
     * so renaming a constant's value there changes the stored column here.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(PuestoOtherContract.LocationEntry.PUESTO_ID, puestoId);
        values.put(PuestoOtherContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        values.put(PuestoOtherContract.LocationEntry.EVENTO_ID, eventoId);
        // HORA_INICIO and HORA_FIN resolve to the column names horarioInicio and horarioFin, which
        // differ from the field names.
        values.put(PuestoOtherContract.LocationEntry.HORA_INICIO, horaInicio);
        values.put(PuestoOtherContract.LocationEntry.HORA_FIN, horaFin);

        values.put(PuestoOtherContract.LocationEntry.LATITUDE, latitude);
        values.put(PuestoOtherContract.LocationEntry.LONGITUDE, longitude);
        values.put(PuestoOtherContract.LocationEntry.ALTITUDE, altitude);
        values.put(PuestoOtherContract.LocationEntry.PUESTO_NUMBER, puestoNumber);
        // momentType is written under the MOMENT constant, whose column name is momentType.
        values.put(PuestoOtherContract.LocationEntry.MOMENT, momentType);

        values.put(PuestoOtherContract.LocationEntry.NAME, name);
        values.put(PuestoOtherContract.LocationEntry.ELEVATED, elevated);
        values.put(PuestoOtherContract.LocationEntry.DESCRIPTION, description);
        return values;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getDescription() {
        return description;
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

    /**
     * The Maps LatLng constructor clamps latitude to -90..90 and wraps longitude into -180..180.
     * For example, latitude 95 and longitude 190 give a point at 90, -170, while getLatitude and
     * getLongitude still return 95 and 190.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getMomentType() {
        return momentType;
    }

    public String getName() {
        return name;
    }

    public long getPuestoId() {
        return puestoId;
    }

    public long getPuestoNumber() {
        return puestoNumber;
    }

    public long getStandId() {
        return standId;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public boolean isElevated() {
        return elevated;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElevated(boolean elevated) {
        this.elevated = elevated;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMomentType(long momentType) {
        this.momentType = momentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPuestoId(long puestoId) {
        this.puestoId = puestoId;
    }

    public void setPuestoNumber(long puestoNumber) {
        this.puestoNumber = puestoNumber;
    }

    public void setStandId(long standId) {
        this.standId = standId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Lists all fourteen fields, including standId, with name and description wrapped in single
     * quotes; a null string prints as the text null.
     */
    @Override
    public String toString() {
        return "PuestoOther{" +
                "standId=" + standId +
                ", puestoId=" + puestoId +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", puestoNumber=" + puestoNumber +
                ", momentType=" + momentType +
                ", name='" + name + '\'' +
                ", elevated=" + elevated +
                ", description='" + description + '\'' +
                '}';
    }
}
