/*
 * Holds one located point tied to a cotoId, with optional altitude and accuracy marked by flags.
 * Its natural order is by timestamp, and toContentValues converts it to ContentValues under the
 * BoundaryContract column names.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Boundary implements Serializable, Comparable<Boundary>{

    private long cotoId;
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
     * e.g. 3000 against 2500 gives a positive value. Points that share a timestamp compare as 0
     * whatever their coordinates, so a TreeSet or TreeMap keeps only one of them.
     */
    @Override
    public int compareTo(final Boundary other) {
        if (this.timestamp != other.getTimestamp()) {
            return Long.compare(this.timestamp, other.getTimestamp());
        }

        return 0;
    }

    public Boundary(long cotoId, double latitude, double longitude, boolean hasAltitude, double altitude, boolean hasAccuracy, float accuracy, long timestamp) {
        this.cotoId = cotoId;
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

    public long getCotoId() {
        return cotoId;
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

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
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

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Writes all eight fields, flags included, under the BoundaryContract names; no BOUNDARY_ID
     * entry is put.
     */
    public ContentValues toContentValues(){
        final ContentValues cv = new ContentValues();
        cv.put(BoundaryContract.BoundaryEntry.COTO_ID, this.cotoId);
        cv.put(BoundaryContract.BoundaryEntry.LATITUDE, this.latitude);
        cv.put(BoundaryContract.BoundaryEntry.LONGITUDE, this.longitude);
        cv.put(BoundaryContract.BoundaryEntry.HAS_ALTITUDE, this.hasAltitude);
        cv.put(BoundaryContract.BoundaryEntry.ALTITUDE, this.altitude);
        cv.put(BoundaryContract.BoundaryEntry.HAS_ACCURACY, this.hasAccuracy);
        cv.put(BoundaryContract.BoundaryEntry.ACCURACY, this.accuracy);
        cv.put(BoundaryContract.BoundaryEntry.TIMESTAMP, this.timestamp);

        return cv;
    }

    @Override
    public String toString() {
        return "Boundary{" +
                "cotoId=" + cotoId +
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
