/*
 * Holds one located point tied to a manchaId, with optional altitude and accuracy marked by flags.
 * Its natural order is by timestamp, and toContentValues converts it to ContentValues under the
 * AreaContract column names.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Area implements Serializable, Comparable<Area> {

    private long manchaId;
    private double latitude;
    private double longitude;
    /**
     * Tells whether altitude holds a measured value. altitude is still stored and written when
     * this is false, so readers must check the flag.
     */
    private boolean hasAltitude;
    private double altitude;
    /**
     * Plays the same role for accuracy that hasAltitude plays for altitude.
     */
    private boolean hasAccuracy;
    private float accuracy;
    private long timestamp;

    /**
     * Orders points by timestamp, ascending. The result is always the same as Long.compare alone,
     * e.g. 1000 against 2000 gives a negative value. Points that share a timestamp compare as 0
     * whatever their coordinates, so a TreeSet or TreeMap keeps only one of them.
     */
    @Override
    public int compareTo(final Area other) {
        if (this.timestamp != other.getTimestamp()) {
            return Long.compare(this.timestamp, other.getTimestamp());
        }

        return 0;
    }

    public Area(long manchaId, double latitude, double longitude, boolean hasAltitude, double altitude, boolean hasAccuracy, float accuracy, long timestamp) {
        this.manchaId = manchaId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasAltitude = hasAltitude;
        this.altitude = altitude;
        this.hasAccuracy = hasAccuracy;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getManchaId() {
        return manchaId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHasAccuracy() {
        return hasAccuracy;
    }

    public boolean isHasAltitude() {
        return hasAltitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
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

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Writes all eight fields, flags included, under the AreaContract names; no AREA_ID entry is
     * put.
     */
    public ContentValues toContentValues(){
        final ContentValues cv = new ContentValues();
        cv.put(AreaContract.AreaEntry.MANCHA_ID, this.manchaId);
        cv.put(AreaContract.AreaEntry.LATITUDE, this.latitude);
        cv.put(AreaContract.AreaEntry.LONGITUDE, this.longitude);
        cv.put(AreaContract.AreaEntry.HAS_ALTITUDE, this.hasAltitude);
        cv.put(AreaContract.AreaEntry.ALTITUDE, this.altitude);
        cv.put(AreaContract.AreaEntry.HAS_ACCURACY, this.hasAccuracy);
        cv.put(AreaContract.AreaEntry.ACCURACY, this.accuracy);
        cv.put(AreaContract.AreaEntry.TIMESTAMP, this.timestamp);

        return cv;
    }

    @Override
    public String toString() {
        return "Area{" +
                "manchaId=" + manchaId +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", hasAltitude=" + hasAltitude +
                ", altitude=" + altitude +
                ", hasAccuracy=" + hasAccuracy +
                ", accuracy=" + accuracy +
                ", timestamp=" + timestamp +
                '}';
    }
}
