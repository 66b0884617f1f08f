/*
 * Holds one map marker in memory: its position, its time, the ids that link it to an event, a coto
 * and a mancha, and its sharing and status flags. The long constructor rebuilds a marker that
 * already has local ids. The short one creates a new marker whose markerId, marcadorId,
 * chaseTupleId and hasPhotos stay at 0 or false until setters fill them. toContentValues turns the
 * fields into column/value pairs keyed by MarkerContract names, and getLatLng gives the position
 * as a Google Maps LatLng. Every field is a primitive or a String, so Java serialization can write
 * the whole object.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Marker implements Serializable {

    /**
     * markerId and marcadorId are separate ids. toContentValues writes marcadorId but not
     * markerId.
     */
    private long markerId;
    private long marcadorId;

    private long tipoEventoId;
    private long eventoId;
    private long cotoId;
    private long manchaId;
    /**
     * An int, while every other id here is a long; it is boxed as an Integer when put into
     * ContentValues.
     */
    private int tipoMarcadorId;

    /**
     * Written unchanged to the TIME column; its unit is not fixed by this class.
     */
    private long time;
    private double latitude;
    private double longitude;
    private double altitude;
    private String description;
    private long chaseTupleId;
    private boolean desactivado;
    private boolean sharableFriend;
    private boolean sharableGroup;
    private boolean sharableCode;

    /**
     * hasPhotos is set by the long constructor and by setHasPhotos, but toContentValues does not
     * write it.
     */
    private boolean favorito;
    private boolean sincronizable;
    private boolean hasPhotos;

    /**
     * The only id held as a String, so it may be null; the short constructor takes it even though
     * it takes no local ids.
     */
    private String otherCazadorMarkerId;

    /**
     * Used when this is already written in the local database and we want to update it locally
     */
    public Marker(long markerId,
                  long marcadorId,
                  long tipoEventoId,
                  long eventoId,
                  long cotoId,
                  long manchaId,
                  int tipoMarcadorId,
                  long time,
                  double latitude,
                  double longitude,
                  double altitude,
                  String description,
                  long chaseTupleId,
                  boolean desactivado,
                  boolean sharableFriend,
                  boolean sharableGroup,
                  boolean sharableCode,
                  boolean favorito,
                  boolean sincronizable,
                  boolean hasPhotos,
                  String otherCazadorMarkerId) {

        // Each parameter is copied straight into its field, with no range check on latitude,
        // longitude or any id.
        this.markerId = markerId;
        this.marcadorId = marcadorId;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.tipoMarcadorId = tipoMarcadorId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.description = description;
        this.chaseTupleId = chaseTupleId;
        this.desactivado = desactivado;
        this.sharableFriend = sharableFriend;
        this.sharableGroup = sharableGroup;
        this.sharableCode = sharableCode;
        this.favorito = favorito;
        this.sincronizable = sincronizable;
        this.hasPhotos = hasPhotos;
        this.otherCazadorMarkerId = otherCazadorMarkerId;
    }

    /**
     * Used when this is not still written in the local database
     */
    public Marker(long tipoEventoId,
                  long eventoId,
                  long cotoId,
                  long manchaId,
                  int tipoMarcadorId,
                  long time,
                  double latitude,
                  double longitude,
                  double altitude,
                  String description,
                  boolean desactivado,
                  boolean sharableFriend,
                  boolean sharableGroup,
                  boolean sharableCode,
                  boolean favorito,
                  boolean sincronizable,
                  String otherCazadorMarkerId) {

        // markerId, marcadorId and chaseTupleId stay 0 and hasPhotos stays false, because this
        // constructor takes no value for them.
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.cotoId = cotoId;
        this.manchaId = manchaId;
        this.tipoMarcadorId = tipoMarcadorId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.description = description;
        this.desactivado = desactivado;
        this.sharableFriend = sharableFriend;
        this.sharableGroup = sharableGroup;
        this.sharableCode = sharableCode;
        this.favorito = favorito;
        this.sincronizable = sincronizable;
        this.otherCazadorMarkerId = otherCazadorMarkerId;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getChaseTupleId() {
        return chaseTupleId;
    }

    public void setChaseTupleId(long chaseTupleId) {
        this.chaseTupleId = chaseTupleId;
    }

    public long getCotoId() {
        return cotoId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public boolean isDesactivado() {
        return desactivado;
    }

    public void setDesactivado(boolean desactivado) {
        this.desactivado = desactivado;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEventoId() {
        return eventoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public boolean isHasPhotos() {
        return hasPhotos;
    }

    public void setHasPhotos(boolean hasPhotos) {
        this.hasPhotos = hasPhotos;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * No validation, so an out-of-range latitude is stored as given and only adjusted when
     * getLatLng builds a LatLng.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getManchaId() {
        return manchaId;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    /**
     * Builds a new LatLng on each call from the stored doubles. LatLng clamps latitude to [-90,
     * 90] and wraps longitude into [-180, 180), so a stored longitude of 190 comes back as -170
     * while the field keeps 190.
     */
    public LatLng getLatLng(){
        return new LatLng(latitude,longitude);
    }

    public long getMarcadorId() {
        return marcadorId;
    }

    public void setMarcadorId(long marcadorId) {
        this.marcadorId = marcadorId;
    }

    public long getMarkerId() {
        return markerId;
    }

    public void setMarkerId(long markerId) {
        this.markerId = markerId;
    }

    public String getOtherCazadorMarkerId() {
        return otherCazadorMarkerId;
    }

    public void setOtherCazadorMarkerId(String otherCazadorMarkerId) {
        this.otherCazadorMarkerId = otherCazadorMarkerId;
    }

    public boolean isSharableCode() {
        return sharableCode;
    }

    public void setSharableCode(boolean sharableCode) {
        this.sharableCode = sharableCode;
    }

    public boolean isSharableFriend() {
        return sharableFriend;
    }

    public void setSharableFriend(boolean sharableFriend) {
        this.sharableFriend = sharableFriend;
    }

    public boolean isSharableGroup() {
        return sharableGroup;
    }

    public void setSharableGroup(boolean sharableGroup) {
        this.sharableGroup = sharableGroup;
    }

    public boolean isSincronizable() {
        return sincronizable;
    }

    public void setSincronizable(boolean sincronizable) {
        this.sincronizable = sincronizable;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public int getTipoMarcadorId() {
        return tipoMarcadorId;
    }

    public void setTipoMarcadorId(int tipoMarcadorId) {
        this.tipoMarcadorId = tipoMarcadorId;
    }

    /**
     * Puts 19 of the 21 fields. markerId and hasPhotos are left out, so they are absent from any
     * insert or update built from these values.
     */
    public ContentValues toContentValues(){
        ContentValues wr = new ContentValues();

        wr.put(MarkerContract.LocationEntry.MARCADOR_ID, marcadorId);
        wr.put(MarkerContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        wr.put(MarkerContract.LocationEntry.EVENTO_ID, eventoId);
        wr.put(MarkerContract.LocationEntry.COTO_ID, cotoId);
        wr.put(MarkerContract.LocationEntry.MANCHA_ID, manchaId);
        wr.put(MarkerContract.LocationEntry.TIPO_MARCADOR_ID, tipoMarcadorId);
        wr.put(MarkerContract.LocationEntry.TIME, time);
        wr.put(MarkerContract.LocationEntry.LATITUDE, latitude);
        wr.put(MarkerContract.LocationEntry.LONGITUDE, longitude);
        wr.put(MarkerContract.LocationEntry.ALTITUDE, altitude);
        wr.put(MarkerContract.LocationEntry.DESCRIPTION, description);
        wr.put(MarkerContract.LocationEntry.CHASE_TUPLE_ID, chaseTupleId);
        // Booleans are autoboxed and put as Boolean, which SQLite stores as the integers 1 or 0.
        wr.put(MarkerContract.LocationEntry.DESACTIVADO, desactivado);
        wr.put(MarkerContract.LocationEntry.SHARABLE_FRIEND, sharableFriend);
        wr.put(MarkerContract.LocationEntry.SHARABLE_GROUP, sharableGroup);
        wr.put(MarkerContract.LocationEntry.SHARABLE_CODE, sharableCode);
        wr.put(MarkerContract.LocationEntry.FAVORITO, favorito);
        wr.put(MarkerContract.LocationEntry.SINCRONIZABLE, sincronizable);
        // A null otherCazadorMarkerId is put as a null value and ends up as SQL NULL in the row.
        wr.put(MarkerContract.LocationEntry.OTHER_CAZADOR_MARKER_ID, otherCazadorMarkerId);
        return wr;
    }

    @Override
    public String toString() {
        // Lists all 21 fields, including markerId and hasPhotos, so log output can show values
        // that toContentValues does not write. A null description prints as 'null' inside the
        // quotes.
        return "Marker{" +
                "markerId=" + markerId +
                ", marcadorId=" + marcadorId +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", cotoId=" + cotoId +
                ", manchaId=" + manchaId +
                ", tipoMarcadorId=" + tipoMarcadorId +
                ", time=" + time +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", description='" + description + '\'' +
                ", chaseTupleId=" + chaseTupleId +
                ", desactivado=" + desactivado +
                ", sharableFriend=" + sharableFriend +
                ", sharableGroup=" + sharableGroup +
                ", sharableCode=" + sharableCode +
                ", favorito=" + favorito +
                ", sincronizable=" + sincronizable +
                ", hasPhotos=" + hasPhotos +
                ", otherCazadorMarkerId='" + otherCazadorMarkerId + '\'' +
                '}';
    }
}
