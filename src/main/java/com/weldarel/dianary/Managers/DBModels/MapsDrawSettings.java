/*
 * Carries the map display preferences of one cazadorId: layer switches such as markers, boundary,
 * route and heat map; view options such as compass, orientation and my location; seven marker
 * filter flags; four distance ints; an int key; and two arrays, markerSettings and
 * markerSettingsDays. Values go in through the two constructors or the setters and come out
 * through the getters, with no validation or derived state between them. toString prints every
 * field. All fields are primitives or primitive arrays, so the whole object serializes with its
 * array contents.
 */
package com.weldarel.dianary.Managers.DBModels;

import java.io.Serializable;
import java.util.Arrays;

public class MapsDrawSettings implements Serializable {
    /**
     * Set by both constructors; apart from key, it is the only value the short constructor fills.
     */
    private long cazadorId;
    private boolean drawMarkers;
    private boolean drawBoundary;
    private boolean drawRoute;
    private boolean drawHeatMap;
    private boolean drawPositionOtherHunters;
    private boolean showMensajes;
    private boolean offlineMap;
    private boolean showCompass;
    private boolean orientateMap;
    private boolean showMyLocation;

    /**
     * Grouped with the four distance ints below. None of them is checked, so any int, zero or
     * negative included, is stored as given, and no unit is fixed here.
     */
    private boolean showDistanceRings;
    private int distanciaMarcadores;
    private int distanciaLinde;
    private int distanciaRuta;
    private int distanciaOtrosCazadores;


    /**
     * Seven marker filter flags, each stored on its own; no rule here makes them exclusive, so any
     * mix of true and false is accepted.
     */
    private boolean notNewMarker;
    private boolean notOldMarker;
    private boolean desactivadoMarker;
    private boolean favoriteMarker;
    private boolean sharedByOthersNewMarker;
    private boolean sharedByOthersOldMarker;
    private boolean manchaMarker;
    /**
     * A plain int passed to both constructors; this class gives it no meaning beyond storing and
     * printing it.
     */
    private int key;
    /**
     * Held by reference: the constructor and the setter keep the array passed in, and the getter
     * returns that same array, so a write by any holder of it shows up here. It stays null when
     * the short constructor is used until the setter runs.
     */
    private boolean[] markerSettings;
    /**
     * Follows the same reference rules as markerSettings. Nothing here ties its length to that
     * array, so code reading the two together has to check both lengths.
     */
    private int[] markerSettingsDays;

    private boolean showDistanceAR;

    /**
     * Minimal form: every flag is false, every distance is 0 and both arrays are null, so the
     * array getters return null until their setters run.
     */
    public MapsDrawSettings(long cazadorId, int key) {
        this.cazadorId = cazadorId;
        this.key = key;
    }

    /**
     * Arguments follow the field groups, except that the four distance ints come last, after
     * showDistanceAR. Eighteen booleans run in a row before key, so a swapped pair among them
     * compiles without any error.
     */
    public MapsDrawSettings(long cazadorId,boolean drawMarkers, boolean drawBoundary, boolean drawRoute, boolean drawHeatMap, boolean drawPositionOtherHunters, boolean showMensajes, boolean offlineMap, boolean showCompass, boolean orientateMap, boolean showMyLocation, boolean showDistanceRings, boolean notNewMarker, boolean notOldMarker, boolean desactivadoMarker, boolean favoriteMarker, boolean sharedByOthersNewMarker, boolean sharedByOthersOldMarker, boolean manchaMarker, int key, boolean[] markerSettings, int[] markerSettingsDays, boolean showDistanceAR, int distanciaMarcadores, int distanciaLinde, int distanciaRuta, int distanciaOtrosCazadores) {
        this.cazadorId = cazadorId;
        this.drawMarkers = drawMarkers;
        this.drawBoundary = drawBoundary;
        this.drawRoute = drawRoute;
        this.drawHeatMap = drawHeatMap;
        this.drawPositionOtherHunters = drawPositionOtherHunters;
        this.showMensajes = showMensajes;
        this.offlineMap = offlineMap;
        this.showCompass = showCompass;
        this.orientateMap = orientateMap;
        this.showMyLocation = showMyLocation;
        this.showDistanceRings = showDistanceRings;
        this.notNewMarker = notNewMarker;
        this.notOldMarker = notOldMarker;
        this.desactivadoMarker = desactivadoMarker;
        this.favoriteMarker = favoriteMarker;
        this.sharedByOthersNewMarker = sharedByOthersNewMarker;
        this.sharedByOthersOldMarker = sharedByOthersOldMarker;
        this.manchaMarker = manchaMarker;
        this.key = key;
        this.markerSettings = markerSettings;
        this.markerSettingsDays = markerSettingsDays;
        this.showDistanceAR = showDistanceAR;
        this.distanciaMarcadores= distanciaMarcadores;
        this.distanciaLinde=distanciaLinde;
        this.distanciaRuta=distanciaRuta;
        this.distanciaOtrosCazadores=distanciaOtrosCazadores;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public int getDistanciaLinde() {
        return distanciaLinde;
    }

    public int getDistanciaMarcadores() {
        return distanciaMarcadores;
    }

    public int getDistanciaOtrosCazadores() {
        return distanciaOtrosCazadores;
    }

    public int getDistanciaRuta() {
        return distanciaRuta;
    }

    public int getKey() {
        return key;
    }

    /**
     * Returns the stored array itself, possibly null, so writing an element changes these settings
     * directly.
     */
    public boolean[] getMarkerSettings() {
        return markerSettings;
    }

    public int[] getMarkerSettingsDays() {
        return markerSettingsDays;
    }

    public boolean isDesactivadoMarker() {
        return desactivadoMarker;
    }

    public boolean isDrawBoundary() {
        return drawBoundary;
    }

    public boolean isDrawHeatMap() {
        return drawHeatMap;
    }

    public boolean isDrawMarkers() {
        return drawMarkers;
    }

    public boolean isDrawPositionOtherHunters() {
        return drawPositionOtherHunters;
    }

    public boolean isDrawRoute() {
        return drawRoute;
    }

    public boolean isFavoriteMarker() {
        return favoriteMarker;
    }

    public boolean isManchaMarker() {
        return manchaMarker;
    }

    public boolean isNotNewMarker() {
        return notNewMarker;
    }

    public boolean isNotOldMarker() {
        return notOldMarker;
    }

    public boolean isOfflineMap() {
        return offlineMap;
    }

    public boolean isOrientateMap() {
        return orientateMap;
    }

    public boolean isSharedByOthersNewMarker() {
        return sharedByOthersNewMarker;
    }

    public boolean isSharedByOthersOldMarker() {
        return sharedByOthersOldMarker;
    }

    public boolean isShowCompass() {
        return showCompass;
    }

    public boolean isShowDistanceAR() {
        return showDistanceAR;
    }

    public boolean isShowDistanceRings() {
        return showDistanceRings;
    }

    public boolean isShowMensajes() {
        return showMensajes;
    }

    public boolean isShowMyLocation() {
        return showMyLocation;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setDesactivadoMarker(boolean desactivadoMarker) {
        this.desactivadoMarker = desactivadoMarker;
    }

    public void setDistanciaLinde(int distanciaLinde) {
        this.distanciaLinde = distanciaLinde;
    }

    public void setDistanciaMarcadores(int distanciaMarcadores) {
        this.distanciaMarcadores = distanciaMarcadores;
    }

    public void setDistanciaOtrosCazadores(int distanciaOtrosCazadores) {
        this.distanciaOtrosCazadores = distanciaOtrosCazadores;
    }

    public void setDistanciaRuta(int distanciaRuta) {
        this.distanciaRuta = distanciaRuta;
    }

    public void setDrawBoundary(boolean drawBoundary) {
        this.drawBoundary = drawBoundary;
    }

    public void setDrawHeatMap(boolean drawHeatMap) {
        this.drawHeatMap = drawHeatMap;
    }

    public void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    public void setDrawPositionOtherHunters(boolean drawPositionOtherHunters) {
        this.drawPositionOtherHunters = drawPositionOtherHunters;
    }

    public void setDrawRoute(boolean drawRoute) {
        this.drawRoute = drawRoute;
    }

    public void setFavoriteMarker(boolean favoriteMarker) {
        this.favoriteMarker = favoriteMarker;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setManchaMarker(boolean manchaMarker) {
        this.manchaMarker = manchaMarker;
    }

    public void setMarkerSettings(boolean[] markerSettings) {
        this.markerSettings = markerSettings;
    }

    public void setMarkerSettingsDays(int[] markerSettingsDays) {
        this.markerSettingsDays = markerSettingsDays;
    }

    public void setNotNewMarker(boolean notNewMarker) {
        this.notNewMarker = notNewMarker;
    }

    public void setNotOldMarker(boolean notOldMarker) {
        this.notOldMarker = notOldMarker;
    }

    public void setOfflineMap(boolean offlineMap) {
        this.offlineMap = offlineMap;
    }

    public void setOrientateMap(boolean orientateMap) {
        this.orientateMap = orientateMap;
    }

    public void setSharedByOthersNewMarker(boolean sharedByOthersNewMarker) {
        this.sharedByOthersNewMarker = sharedByOthersNewMarker;
    }

    public void setSharedByOthersOldMarker(boolean sharedByOthersOldMarker) {
        this.sharedByOthersOldMarker = sharedByOthersOldMarker;
    }

    public void setShowCompass(boolean showCompass) {
        this.showCompass = showCompass;
    }

    public void setShowDistanceAR(boolean showDistanceAR) {
        this.showDistanceAR = showDistanceAR;
    }

    public void setShowDistanceRings(boolean showDistanceRings) {
        this.showDistanceRings = showDistanceRings;
    }

    public void setShowMensajes(boolean showMensajes) {
        this.showMensajes = showMensajes;
    }

    public void setShowMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
    }

    /**
     * Prints every field, the arrays through Arrays.toString: a markerSettings of {true, false}
     * appears as [true, false], and a null array appears as null.
     */
    @Override
    public String toString() {
        return "MapsDrawSettings{" +
                "cazadorId=" + cazadorId +
                ", drawMarkers=" + drawMarkers +
                ", drawBoundary=" + drawBoundary +
                ", drawRoute=" + drawRoute +
                ", drawHeatMap=" + drawHeatMap +
                ", drawPositionOtherHunters=" + drawPositionOtherHunters +
                ", showMensajes=" + showMensajes +
                ", offlineMap=" + offlineMap +
                ", showCompass=" + showCompass +
                ", orientateMap=" + orientateMap +
                ", showMyLocation=" + showMyLocation +
                ", showDistanceRings=" + showDistanceRings +
                ", notNewMarker=" + notNewMarker +
                ", notOldMarker=" + notOldMarker +
                ", desactivadoMarker=" + desactivadoMarker +
                ", favoriteMarker=" + favoriteMarker +
                ", sharedByOthersNewMarker=" + sharedByOthersNewMarker +
                ", sharedByOthersOldMarker=" + sharedByOthersOldMarker +
                ", manchaMarker=" + manchaMarker +
                ", key=" + key +
                ", markerSettings=" + Arrays.toString(markerSettings) +
                ", markerSettingsDays=" + Arrays.toString(markerSettingsDays) +
                ", showDistanceAR=" + showDistanceAR +
                ", distanciaMarcadores=" + distanciaMarcadores +
                ", distanciaLinde=" + distanciaLinde +
                ", distanciaRuta=" + distanciaRuta +
                ", distanciaOtrosCazadores=" + distanciaOtrosCazadores +
                '}';
    }
}
