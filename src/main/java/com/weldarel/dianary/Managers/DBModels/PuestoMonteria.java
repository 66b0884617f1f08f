/*
 * Holds one PuestoMonteria record and converts it for storage and for maps. It carries its own
 * ids, the tipoEventoId and eventoId it belongs to, a start and end time, a map point with
 * altitude, its number, armada details, a tiradero type, an elevated flag and a free description.
 * toContentValues turns the record into a row keyed by the PuestoMonteriaContract column names.
 * getLatLng returns the point as a Google Maps LatLng. Fields are mutable and unchecked: nothing
 * relates horaInicio to horaFin or limits the coordinates.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class PuestoMonteria implements Serializable {


    /**
     * standId and puestoId are separate long ids. The shorter constructor leaves both at 0, and
     * toContentValues writes only puestoId.
     */
    private long standId;
    private long puestoId;
    private long tipoEventoId;
    private long eventoId;
    /**
     * horaInicio and horaFin are stored under the columns horarioInicio and horarioFin, not under
     * their field names.
     */
    private long horaInicio;
    private long horaFin;
    private double latitude;
    private double longitude;
    private double altitude;
    private long puestoNumber;
    private String armada;
    private long armadaType;
    private long tiraderoType;
    private boolean elevated;
    private String description;

    /**
     * Sets all 15 fields, including both ids.
     */
    public PuestoMonteria(long standId, long puestoId, long tipoEventoId, long eventoId, long horaInicio, long horaFin, double latitude, double longitude, double altitude, long puestoNumber, String armada, long armadaType, long tiraderoType, boolean elevated, String description) {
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
        this.armada = armada;
        this.armadaType = armadaType;
        this.tiraderoType = tiraderoType;
        this.elevated = elevated;
        this.description = description;
    }

    /**
     * Same as the constructor above but without standId and puestoId, which stay 0 until their
     * setters are called. A row built straight after this constructor therefore carries puestoId
     * 0.
     */
    public PuestoMonteria(long tipoEventoId, long eventoId, long horaInicio, long horaFin, double latitude, double longitude, double altitude, long puestoNumber, String armada, long armadaType, long tiraderoType, boolean elevated, String description) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.horaInicio = horaInicio;
        this.horaFin = horaFin;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.puestoNumber = puestoNumber;
        this.armada = armada;
        this.armadaType = armadaType;
        this.tiraderoType = tiraderoType;
        this.elevated = elevated;
        this.description = description;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getArmada() {
        return armada;
    }

    public long getArmadaType() {
        return armadaType;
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
     * Creates a new LatLng on each call from latitude and longitude only, so altitude is dropped.
     * LatLng clamps latitude into -90..90 and wraps longitude into -180..180, so a stored
     * longitude of 190 comes back as -170.
     */
    public LatLng getLatLng(){
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public long getTiraderoType() {
        return tiraderoType;
    }

    public boolean isElevated() {
        return elevated;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setArmada(String armada) {
        this.armada = armada;
    }

    public void setArmadaType(long armadaType) {
        this.armadaType = armadaType;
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

    public void setTiraderoType(long tiraderoType) {
        this.tiraderoType = tiraderoType;
    }

    /**
     * Puts 14 of the 15 fields under their column names, leaving out standId and BaseColumns._ID.
     * A null armada or description is stored as a SQL NULL, and elevated is stored as a Boolean.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put(PuestoMonteriaContract.LocationEntry.PUESTO_ID, puestoId);
        values.put(PuestoMonteriaContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        values.put(PuestoMonteriaContract.LocationEntry.EVENTO_ID, eventoId);
        values.put(PuestoMonteriaContract.LocationEntry.HORA_INICIO, horaInicio);
        values.put(PuestoMonteriaContract.LocationEntry.HORA_FIN, horaFin);
        values.put(PuestoMonteriaContract.LocationEntry.LATITUDE, latitude);
        values.put(PuestoMonteriaContract.LocationEntry.LONGITUDE, longitude);
        values.put(PuestoMonteriaContract.LocationEntry.ALTITUDE, altitude);
        values.put(PuestoMonteriaContract.LocationEntry.PUESTO_NUMBER, puestoNumber);
        values.put(PuestoMonteriaContract.LocationEntry.ARMADA, armada);
        values.put(PuestoMonteriaContract.LocationEntry.ARMADA_TYPE, armadaType);
        values.put(PuestoMonteriaContract.LocationEntry.TIRADERO_TYPE, tiraderoType);
        values.put(PuestoMonteriaContract.LocationEntry.ELEVATED, elevated);
        values.put(PuestoMonteriaContract.LocationEntry.DESCRIPTION, description);


        return values;

    }

    /**
     * Lists all 15 fields, standId included, and wraps armada and description in single quotes.
     */
    @Override
    public String toString() {
        return "PuestoMonteria{" +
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
                ", armada='" + armada + '\'' +
                ", armadaType=" + armadaType +
                ", tiraderoType=" + tiraderoType +
                ", elevated=" + elevated +
                ", description='" + description + '\'' +
                '}';
    }
}
