/*
 * Holds one map marker record for another user: who placed it, which coto, mancha and grupo it
 * belongs to, a code, a marker type, a timestamp, a position and a description. A filled object is
 * turned into either ContentValues for the local other_cazador_marker table or a Map for a
 * Firebase Realtime Database write. Both conversions take their keys from
 * OtherCazadorMarkerContract.LocationEntry. Firebase can also build the object itself through the
 * public no-argument constructor and the getter and setter pairs.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes Firebase's mapper skip stored keys that have no matching property when reading, rather
 * than warning about them.
 */
@IgnoreExtraProperties
public class OtherCazadorMarker implements Serializable {
    /**
     * Only the first constructor or setOtherCazadorMarkerId assigns this; after the shorter
     * constructor it stays null, and toContentValues then writes NULL for that column.
     */
    private String otherCazadorMarkerId;
    private long otherCazadorId;
    private long cotoId;
    private long manchaId;
    private String codigo;
    private long grupoId;
    private int tipoMarcadorId;
    private long time;
    private double latitude;
    private double longitude;
    private double altitude;
    private String description;
    private String otherCazadorNick;

    /**
     * Firebase's getValue(Class) needs a public no-argument constructor so it can create the
     * object before filling its properties through the setters.
     */
    public OtherCazadorMarker() {
    }

    public OtherCazadorMarker(String otherCazadorMarkerId, long otherCazadorId, long cotoId, long manchaId, String codigo, long grupoId, int tipoMarcadorId, long time, double latitude, double longitude, double altitude, String description, String otherCazadorNick) {
        this.otherCazadorMarkerId = otherCazadorMarkerId;
        this.otherCazadorId = otherCazadorId;
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.codigo = codigo;
        this.grupoId = grupoId;
        this.tipoMarcadorId = tipoMarcadorId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.description = description;
        this.otherCazadorNick = otherCazadorNick;
    }

    /**
     * Same as the full constructor except that the marker id is left null, for callers that get
     * the id only after creating the marker and set it with setOtherCazadorMarkerId.
     */
    public OtherCazadorMarker(long otherCazadorId, long cotoId, long manchaId, String codigo, long grupoId, int tipoMarcadorId, long time, double latitude, double longitude, double altitude, String description, String otherCazadorNick) {
        this.otherCazadorId = otherCazadorId;
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.codigo = codigo;
        this.grupoId = grupoId;
        this.tipoMarcadorId = tipoMarcadorId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.description = description;
        this.otherCazadorNick = otherCazadorNick;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getCodigo() {
        return codigo;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getDescription() {
        return description;
    }

    public long getGrupoId() {
        return grupoId;
    }

    /**
     * Builds a new LatLng on each call, so changing the returned value never moves the marker. The
     * Maps LatLng constructor clamps latitude to -90..90 and wraps longitude into -180..180, so a
     * stored longitude of 190 comes back as -170 here while getLongitude still returns 190.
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

    public long getManchaId() {
        return manchaId;
    }

    public long getOtherCazadorId() {
        return otherCazadorId;
    }

    public String getOtherCazadorMarkerId() {
        return otherCazadorMarkerId;
    }

    public String getOtherCazadorNick() {
        return otherCazadorNick;
    }

    public long getTime() {
        return time;
    }

    public int getTipoMarcadorId() {
        return tipoMarcadorId;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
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

    public void setOtherCazadorId(long otherCazadorId) {
        this.otherCazadorId = otherCazadorId;
    }

    public void setOtherCazadorMarkerId(String otherCazadorMarkerId) {
        this.otherCazadorMarkerId = otherCazadorMarkerId;
    }

    public void setOtherCazadorNick(String otherCazadorNick) {
        this.otherCazadorNick = otherCazadorNick;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTipoMarcadorId(int tipoMarcadorId) {
        this.tipoMarcadorId = tipoMarcadorId;
    }

    /**
     * Writes all thirteen fields under their contract column names and leaves _ID unset, so SQLite
     * assigns the row id on insert; each put overload keeps the Java type of the field.
     */
    public ContentValues toContentValues() {
        // Null string fields go in as null values and are stored as SQL NULL.
        ContentValues contentValues = new ContentValues();
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.OTHER_CAZADOR_MARKER_ID, otherCazadorMarkerId);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.OTHER_CAZADOR_ID, otherCazadorId);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.COTO_ID, cotoId);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.MANCHA_ID, manchaId);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.CODIGO, codigo);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.GRUPO_ID, grupoId);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.TIPO_MARCADOR_ID, tipoMarcadorId);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.TIME, time);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.LATITUDE, latitude);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.LONGITUDE, longitude);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.ALTITUDE, altitude);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.DESCRIPTION, description);
        contentValues.put(OtherCazadorMarkerContract.LocationEntry.OTHER_CAZADOR_NICK, otherCazadorNick);
        return contentValues;
    }

    /**
     * Exclude tells Firebase's mapper not to treat this method as a property when it serializes
     * the object.
     */
    @Exclude
    public Map<String, Object> toMap() {
        // The map carries eleven keys: altitude and description are not put, so a write made with
        // this map carries neither of those two values. Primitive fields are boxed as Long,
        // Integer or Double.
        HashMap<String, Object> result = new HashMap<>();
        result.put(OtherCazadorMarkerContract.LocationEntry.OTHER_CAZADOR_MARKER_ID, otherCazadorMarkerId);
        result.put(OtherCazadorMarkerContract.LocationEntry.OTHER_CAZADOR_ID, otherCazadorId);
        result.put(OtherCazadorMarkerContract.LocationEntry.COTO_ID, cotoId);
        result.put(OtherCazadorMarkerContract.LocationEntry.MANCHA_ID, manchaId);
        result.put(OtherCazadorMarkerContract.LocationEntry.CODIGO, codigo);
        result.put(OtherCazadorMarkerContract.LocationEntry.GRUPO_ID, grupoId);
        result.put(OtherCazadorMarkerContract.LocationEntry.TIPO_MARCADOR_ID, tipoMarcadorId);
        result.put(OtherCazadorMarkerContract.LocationEntry.TIME, time);
        result.put(OtherCazadorMarkerContract.LocationEntry.LATITUDE, latitude);
        result.put(OtherCazadorMarkerContract.LocationEntry.LONGITUDE, longitude);
        result.put(OtherCazadorMarkerContract.LocationEntry.OTHER_CAZADOR_NICK, otherCazadorNick);
        return result;
    }

    /**
     * Lists every field, including altitude and description, so it shows more than toMap sends.
     */
    @Override
    public String toString() {
        return "OtherCazadorMarker{" +
                "otherCazadorMarkerId='" + otherCazadorMarkerId + '\'' +
                ", otherCazadorId=" + otherCazadorId +
                ", cotoId=" + cotoId +
                ", manchaId=" + manchaId +
                ", codigo='" + codigo + '\'' +
                ", grupoId=" + grupoId +
                ", tipoMarcadorId=" + tipoMarcadorId +
                ", time=" + time +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", description='" + description + '\'' +
                ", otherCazadorNick='" + otherCazadorNick + '\'' +
                '}';
    }
}
