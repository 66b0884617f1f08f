/*
 * Models one recorded position fix for an event: latitude and longitude, altitude and accuracy
 * each paired with a has-flag, a timestamp, and two flags, vehicle and modoRastreo. The single
 * constructor sets every field, and setters can change any of them later. toContentValues turns
 * the object into a row for the table named in LocationsContract, and compareTo orders fixes by
 * timestamp.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Location implements Serializable, Comparable<Location> {

    private long tipoEventoId;
    private long eventoId;
    private double latitude;
    private double longitude;
    /**
     * Paired with altitude: both are stored and written exactly as given, so altitude keeps
     * whatever value was passed even when this flag is false.
     */
    private boolean hasAltitude;
    private double altitude;
    private boolean hasAccuracy;
    private float accuracy;
    private long timestamp;
    private boolean vehicle;
    private boolean modoRastreo;


    /**
     * Argument order matters because neighbours share a type: latitude, longitude and altitude are
     * all double, and vehicle and modoRastreo are both boolean, so swapped arguments still
     * compile.
     */
    public Location(long tipoEventoId, long eventoId, double latitude, double longitude, boolean hasAltitude, double altitude, boolean hasAccuracy, float accuracy, long timestamp,boolean vehicle, boolean modoRastreo) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasAltitude = hasAltitude;
        this.altitude = altitude;
        this.hasAccuracy = hasAccuracy;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        this.vehicle= vehicle;
        this.modoRastreo = modoRastreo;

    }

    /**
     * Sorts by timestamp ascending through Long.compare, which avoids the overflow a subtraction
     * could hit; for 1000 against 2000 it returns a negative number, so sorting puts the earlier
     * fix first. Equal timestamps give 0 whatever the coordinates, so a TreeSet keeps only one of
     * two fixes taken at the same moment.
     */
    @Override
    public int compareTo(Location o) {
        if (this.timestamp!=o.getTimestamp()){
            return Long.compare(this.timestamp,o.getTimestamp());
        }else return 0;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public long getEventoId() {
        return eventoId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public boolean isHasAccuracy() {
        return hasAccuracy;
    }

    public boolean isHasAltitude() {
        return hasAltitude;
    }

    public boolean isModoRastreo() {
        return modoRastreo;
    }

    public boolean isVehicle() {
        return vehicle;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setHasAccuracy(boolean hasAccuracy) {
        this.hasAccuracy = hasAccuracy;
    }

    public void setHasAltitude(boolean hasAltitude) {
        this.hasAltitude = hasAltitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModoRastreo(boolean modoRastreo) {
        this.modoRastreo = modoRastreo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public void setVehicle(boolean vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Writes all eleven fields under LocationsContract.LocationEntry names and puts neither
     * LOCATION_ID nor _ID. The booleans go in as Boolean values, which SQLiteDatabase stores as 1
     * or 0, and accuracy stays a Float.
     */
    public ContentValues toContentValues(){
        ContentValues lines = new ContentValues();
        lines.put(LocationsContract.LocationEntry.LATITUDE, this.latitude);
        lines.put(LocationsContract.LocationEntry.LONGITUDE, this.longitude);
        lines.put(LocationsContract.LocationEntry.HAS_ALTITUDE, this.hasAltitude);
        lines.put(LocationsContract.LocationEntry.ALTITUDE, this.altitude);
        lines.put(LocationsContract.LocationEntry.HAS_ACCURACY, this.hasAccuracy);
        lines.put(LocationsContract.LocationEntry.ACCURACY, this.accuracy);
        lines.put(LocationsContract.LocationEntry.TIMESTAMP, this.timestamp);
        lines.put(LocationsContract.LocationEntry.TIPO_EVENTO_ID, this.tipoEventoId);
        lines.put(LocationsContract.LocationEntry.EVENTO_ID, this.eventoId);
        lines.put(LocationsContract.LocationEntry.VEHICLE, this.vehicle);
        lines.put(LocationsContract.LocationEntry.MODO_RASTREO, this.modoRastreo);

        return lines;
    }

    @Override
    public String toString() {
        return "Location{" +
                "tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", hasAltitude=" + hasAltitude +
                ", altitude=" + altitude +
                ", hasAccuracy=" + hasAccuracy +
                ", accuracy=" + accuracy +
                ", timestamp=" + timestamp +
                ", vehicle=" + vehicle +
                ", modoRastreo=" + modoRastreo +
                '}';
    }
}
