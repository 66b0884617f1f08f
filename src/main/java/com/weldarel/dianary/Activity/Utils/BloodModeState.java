package com.weldarel.dianary.Activity.Utils;

import android.content.Context;

import com.weldarel.dianary.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/*
    Esta clase mantiene el estado del BloodMode de una caceria:
        -dbMarkerTupleId            -> TrackingTupleId del documento marcado
        -routeFirstIndex
        -bloodModeActive
        -tupleIdsDone               -> IDs de TrackingTuple ya completados

    Los setters publicos informan el cambio al Cache.
 */
public class BloodModeState {
    /**
     * Zero when built with the no-arg constructor. The cache-notifying setters key by this value,
     * so set it first.
     */
    private long caceriaId;
    private Long dbMarkerTupleId;//TrackingTupleId
    private Integer routeFirstIndex;
    private boolean bloodModeActive;
    private List<Long> tupleIdsDone;//TrackingTupleId Lists

    public BloodModeState(){
        tupleIdsDone = new ArrayList<>();
    }


    /**
     * Asigna un BloodState a caceriaId con las siguientes caracteristicas iniciales:
     * - trackingTupleID = NULL
     * - routeFirstIndex = NULL
     * - bloodModeActive = false
     *
     *  @param caceriaId caceriaId
     */
    public BloodModeState(long caceriaId) {
        this.caceriaId = caceriaId;
        dbMarkerTupleId = null;
        routeFirstIndex = null;
        bloodModeActive = false;
        tupleIdsDone = new ArrayList<>();
    }

    /**
     * Agrega un TrackingTupleID al listado TupleIdsDone, sin informar al Cache
     *
     * @param cacheBloodModeState cache de bloodMode de controlador
     * @param context Contexto de aplicacion
     * @param trackingTupleId Identificacion de TrackingTupleId completado.
     */
    public void addTupleIdDone(CacheUtils.Cache<BloodModeState> cacheBloodModeState, Context context, long trackingTupleId) {
        // Duplicates are not checked, so the same id can be added more than once.
        tupleIdsDone.add(trackingTupleId);

    }


    /**
     *  Obtiene la CaceriaId de la CaceriaState
     * @return caceriaId
     */
    public long getCaceriaId() {
        return caceriaId;
    }

    /**
     * Obtiene el trackingTupleId del documento trackeado
     * @return trackingTupleId ó null si no hay documento actualmente siendo trackeado
     */
    public Long getDbMarkerTupleId() {
        return dbMarkerTupleId;
    }

    /**
     * Obtiene el routeFirstIndex del documento trackeado
     * @return routeFirstIndex
     */
    public Integer getRouteFirstIndex() {
        return routeFirstIndex;
    }

    /**
     *
     * @return estado de BloodMode
     */
    public boolean isBloodModeActive() {
        return bloodModeActive;
    }

    /**
     * Verificar si el TrackingTupleID está en TupleIdsDone que son
     * los IDs de los documentos ya trackeados
     *
     * @param context Contexto de aplicacion
     * @param tupleId trackingTupleId de un documento trackeado
     * @return True si esta en el listado TupleIdsDone, False si no lo esta
     */
    public boolean isTupleIdDone(CacheUtils.Cache<BloodModeState> cache, Context context, long tupleId) {
        // Linear scan. The cache and context parameters are not used.
        for( long trackId : tupleIdsDone){
            if(trackId == tupleId){
                return true;
            }
        }

        return false;
    }


    /**
     * Elimina un TrackingTupleID del listado TupleIdsDone, sin informar al Cache
     *
     * @param cacheBloodModeState cache de bloodMode de controlador
     * @param context Contexto de aplicacion
     * @param trackingTupleId Identificacion de TrackingTupleId completado.
     */

    public void removeTupleIdDone(CacheUtils.Cache<BloodModeState> cacheBloodModeState, Context context, long trackingTupleId) {
        // The long is boxed, so this removes the first matching value, not an element at an index.
        // One remove call takes only a single copy of a duplicated id.
        tupleIdsDone.remove(trackingTupleId);

    }


    /**
     * Asigna el estado del trackeo e informa el cambio al Cache.
     *
     * @param cacheBloodModeState cache de bloodMode de controlador
     * @param context Contexto de aplicacion
     * @param trackingTupleId trackingTupleId del documento que se esta trackeando
     * @param routeFirstIndex
     * @param bloodModeActive estado de BloodMode
     */
    public void setBloodModeState(CacheUtils.Cache<BloodModeState> cacheBloodModeState, Context context, Long trackingTupleId, Integer routeFirstIndex, boolean bloodModeActive){
        // All three fields are changed before a single cache write.
        setDbMarkerTupleId(trackingTupleId);
        setRouteFirstIndex(routeFirstIndex);
        setBloodModeActive(bloodModeActive);

        //Informar al Cache que Cambio
        cacheBloodModeState.modify(context, caceriaId, this);
    }


    /**
     * Asigna la CaceriaID instanciada a un BloodModeState
     * @param caceriaId caceriaId
     */
    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

    /**
     * Asigna el TrackingTupleId del documento que se esta trackeando
     * @param dbMarkerTupleId
     */
    private void setDbMarkerTupleId(Long dbMarkerTupleId) {
        this.dbMarkerTupleId = dbMarkerTupleId;
    }

    /**
     * Asigna el RouteFirstIndex a BloodModeState
     *
     * @param routeFirstIndex
     */
    private void setRouteFirstIndex(Integer routeFirstIndex) {
        this.routeFirstIndex = routeFirstIndex;
    }

    /**
     * Define si BloodMode está activo o no.
     * @param bloodModeActive True o False
     */
    private void setBloodModeActive(boolean bloodModeActive) {
        this.bloodModeActive = bloodModeActive;
    }




    /**
     * Asigna el TrackingTupleId para el trackeo del documento y modifica el Cache.
     * @param cacheBloodModeState Cache de BloodMode
     * @param context Contexto de aplicacion
     * @param dbMarkerTupleId Id del documento trackeado obtenido desde la DB
     */
    public void setDbMarkerTupleId(CacheUtils.Cache<BloodModeState> cacheBloodModeState, Context context, Long dbMarkerTupleId) {
        this.setDbMarkerTupleId(dbMarkerTupleId);
        //Informar al Cache que Cambio
        cacheBloodModeState.modify(context, caceriaId, this);
    }

    /**
     * Asigna el RouteFirstIndex e informa el cambio al Cache.
     * @param cacheBloodModeState Cache de BloodMode
     * @param context Contexto de aplicacion
     * @param routeFirstIndex
     */
    public void setRouteFirstIndex(CacheUtils.Cache<BloodModeState> cacheBloodModeState, Context context, Integer routeFirstIndex) {
        this.setRouteFirstIndex(routeFirstIndex);
        //Informar al Cache que Cambio
        cacheBloodModeState.modify(context, caceriaId, this);
    }

    /**
     * Define si BloodMode está activo o no e informa el cambio al Cache.
     * @param cacheBloodModeState Cache de BloodMode
     * @param context Contexto de aplicacion
     * @param bloodModeActive
     */
    public void setBloodModeActive(CacheUtils.Cache<BloodModeState> cacheBloodModeState, Context context, boolean bloodModeActive) {
        this.setBloodModeActive(bloodModeActive);
        //Informar al Cache que Cambio
        cacheBloodModeState.modify(context, caceriaId, this);
    }



    @Override
    public String toString() {
        String toStringRet =  "BloodModeState{" +
                "caceriaId=" + caceriaId +
                ", dbMarkerTupleId=" + dbMarkerTupleId +
                ", routeFirstIndex=" + routeFirstIndex +
                ", bloodModeActive=" + bloodModeActive +
                ", tupleIdsDone=" + tupleIdsDone +
                '}';

        return toStringRet;
    }

}
