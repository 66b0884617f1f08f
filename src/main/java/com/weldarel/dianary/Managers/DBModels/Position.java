/*
 * Holds one reported location for a cazadorId: the coto, mancha and grupo ids it belongs to,
 * display names, coordinates, a timestamp and four display flags. Every field is plain mutable
 * state set through the constructors or setters, and no method checks or derives a value.
 * toContentValues turns the object into a row for the local position table, keyed by the column
 * names in PositionsContract. toMap builds a smaller key/value set whose keys equal the property
 * names of the same fields. The Firebase annotations on the class and on toMap shape how the
 * Firebase Realtime Database mapper reads and writes the object.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the Firebase mapper skip stored keys that have no matching property here, so extra keys in
 * the database do not stop a Position from being read back.
 */
@IgnoreExtraProperties
public class Position implements Serializable {

    private long cotoId;//pertenece a un coto?
    private long manchaId;//pertenece a una mancha?
    private long cazadorId;
    private String nombre;
    private String nick;
    private double latitude;
    private double longitude;
    private double altitude;
    private long timestamp;
    /**
     * positionId is a String, unlike the long ids, and stays null when the first full constructor
     * is used.
     */
    private String positionId;
    /**
     * The four flags drawed, shownJoined, shownLeft and finishedEvento go into the local row
     * through toContentValues but are left out of toMap.
     */
    private boolean drawed;
    private boolean shownJoined;
    private boolean shownLeft;
    private boolean finishedEvento;
    private String codigo;
    private long grupoId;

    /**
     * The Firebase mapper needs a no-argument constructor to create the object empty and then fill
     * it through the setters, so removing this one breaks reading a Position back from the
     * database.
     */
    public Position(){

    }

    /**
     * Sets every field except positionId, which stays null until setPositionId is called.
     */
    public Position(long cotoId, long manchaId, long cazadorId, String nombre, String nick, double latitude, double longitude, double altitude, long timestamp,
                    boolean drawed, boolean shownJoined, boolean shownLeft, boolean finishedEvento, String codigo, long grupoId) {
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.cazadorId = cazadorId;
        this.nombre = nombre;
        this.nick = nick;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.timestamp = timestamp;
        this.drawed = drawed;
        this.shownJoined = shownJoined;
        this.shownLeft = shownLeft;
        this.finishedEvento = finishedEvento;
        this.codigo = codigo;
        this.grupoId = grupoId;
    }

    /**
     * Same as the constructor above, but it also sets positionId, the only String id.
     */
    public Position(String positionId, long cotoId, long manchaId, long cazadorId, String nombre, String nick, double latitude, double longitude, double altitude, long timestamp,
                    boolean drawed, boolean shownJoined, boolean shownLeft, boolean finishedEvento, String codigo, long grupoId) {
        this.positionId = positionId;
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.cazadorId = cazadorId;
        this.nombre = nombre;
        this.nick = nick;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.timestamp = timestamp;
        this.drawed = drawed;
        this.shownJoined = shownJoined;
        this.shownLeft = shownLeft;
        this.finishedEvento = finishedEvento;
        this.codigo = codigo;
        this.grupoId = grupoId;
    }

    public double getAltitude() {
        return altitude;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public String getCodigo() {
        return codigo;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getGrupoId() {
        return grupoId;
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

    public String getNick() {
        return nick;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPositionId() {
        return positionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isDrawed() {
        return drawed;
    }

    public boolean isFinishedEvento() {
        return finishedEvento;
    }

    public boolean isShownJoined() {
        return shownJoined;
    }

    public boolean isShownLeft() {
        return shownLeft;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDrawed(boolean drawed) {
        this.drawed = drawed;
    }

    public void setFinishedEvento(boolean finishedEvento) {
        this.finishedEvento = finishedEvento;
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

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setShownJoined(boolean shownJoined) {
        this.shownJoined = shownJoined;
    }

    public void setShownLeft(boolean shownLeft) {
        this.shownLeft = shownLeft;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds one row by putting all 16 fields under their column constants, with the booleans
     * stored as Boolean values. A null positionId, nombre, nick or codigo is stored as a SQL NULL.
     * BaseColumns._ID is not among the values put.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put(PositionsContract.LocationEntry.POSITION_ID, positionId);
        values.put(PositionsContract.LocationEntry.COTO_ID, cotoId);
        values.put(PositionsContract.LocationEntry.MANCHA_ID, manchaId);
        values.put(PositionsContract.LocationEntry.CAZADOR_ID, cazadorId);
        values.put(PositionsContract.LocationEntry.NOMBRE, nombre);
        values.put(PositionsContract.LocationEntry.NICK, nick);
        values.put(PositionsContract.LocationEntry.LATITUDE, latitude);
        values.put(PositionsContract.LocationEntry.LONGITUDE, longitude);
        values.put(PositionsContract.LocationEntry.ALTITUDE, altitude);
        values.put(PositionsContract.LocationEntry.TIMESTAMP, timestamp);
        values.put(PositionsContract.LocationEntry.DRAWED, drawed);
        values.put(PositionsContract.LocationEntry.SHOWN_JOINED, shownJoined);
        values.put(PositionsContract.LocationEntry.SHOWN_LEFT, shownLeft);
        values.put(PositionsContract.LocationEntry.FINISHED_EVENTO, finishedEvento);
        values.put(PositionsContract.LocationEntry.CODIGO, codigo);
        values.put(PositionsContract.LocationEntry.GRUPO_ID, grupoId);

        return values;

    }

    @Exclude
    public Map<String, Object> toMap(){
        HashMap<String, Object> result = new HashMap<>();
        result.put("positionId", positionId);
        result.put("cotoId", cotoId);
        result.put("manchaId", manchaId);
        result.put("cazadorId", cazadorId);
        result.put("timestamp", timestamp);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("nick", nick);
        result.put("codigo", codigo);
        result.put("grupoId", grupoId);

        return result;
    }

    /**
     * Lists all 16 fields in a fixed order and wraps the four String fields in single quotes.
     */
    @Override
    public String toString() {
        return "Position{" +
                "positionId='" + positionId + '\'' +
                ", cotoId=" + cotoId +
                ", manchaId=" + manchaId +
                ", cazadorId=" + cazadorId +
                ", nombre='" + nombre + '\'' +
                ", nick='" + nick + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", timestamp=" + timestamp +
                ", drawed=" + drawed +
                ", shownJoined=" + shownJoined +
                ", shownLeft=" + shownLeft +
                ", finishedEvento=" + finishedEvento +
                ", codigo='" + codigo + '\'' +
                ", grupoId=" + grupoId +
                '}';
    }
}
