/*
 * Holds one weather record tied to an event by tipoEventoId and eventoId, with six coded readings
 * stored as longs: sky state, temperature, precipitation, wind, moon phase and visibility. The
 * full constructor sets everything, while the two-id constructor leaves every reading at 0 for
 * setters to fill. toContentValues maps the two ids and six readings onto MetereologiaContract
 * columns, one entry each. Serializable works because every field is a primitive or a String.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Metereologia implements Serializable {
    /**
     * Final and set inline, so every instance carries the same value. toContentValues does not
     * write it; only getSeparator and toString expose it.
     */
    private final String separator = "-::::-";

    private long tipoEventoId;
    private long eventoId;
    /**
     * The readings are longs, so none of them can hold a fraction. What each number encodes is not
     * defined in this class.
     */
    private long estadoCielo;
    private long temperatura;
    private long precipitaciones;
    private long viento;
    private long faseLunar;
    private long visibilidad;

    public Metereologia(long tipoEventoId,
                        long eventoId,
                        long estadoCielo,
                        long temperatura,
                        long precipitaciones,
                        long viento,
                        long faseLunar,
                        long visibilidad) {

        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;

        this.estadoCielo = estadoCielo;
        this.temperatura = temperatura;
        this.precipitaciones = precipitaciones;
        this.viento = viento;
        this.faseLunar = faseLunar;
        this.visibilidad = visibilidad;
    }

    /**
     * All six readings stay 0, so writing this object before the setters run stores 0 in all six
     * reading columns.
     */
    public Metereologia(long tipoEventoId,long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    public long getEstadoCielo() {
        return estadoCielo;
    }

    public void setEstadoCielo(long estadoCielo) {
        this.estadoCielo = estadoCielo;
    }

    public long getEventoId() {
        return eventoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public long getFaseLunar() {
        return faseLunar;
    }

    public void setFaseLunar(long faseLunar) {
        this.faseLunar = faseLunar;
    }

    public long getPrecipitaciones() {
        return precipitaciones;
    }

    public void setPrecipitaciones(long precipitaciones) {
        this.precipitaciones = precipitaciones;
    }

    public String getSeparator() {
        return separator;
    }

    public long getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(long temperatura) {
        this.temperatura = temperatura;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public long getViento() {
        return viento;
    }

    public void setViento(long viento) {
        this.viento = viento;
    }

    public long getVisibilidad() {
        return visibilidad;
    }

    public void setVisibilidad(long visibilidad) {
        this.visibilidad = visibilidad;
    }

    /**
     * Puts eight entries, one for each field except separator.
     */
    public ContentValues toContentValues(){
        ContentValues wr = new ContentValues();

        wr.put(MetereologiaContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        wr.put(MetereologiaContract.LocationEntry.EVENTO_ID, eventoId);
        wr.put(MetereologiaContract.LocationEntry.ESTADO_CIELO, estadoCielo);
        wr.put(MetereologiaContract.LocationEntry.TEMPERATURA, temperatura);
        wr.put(MetereologiaContract.LocationEntry.PRECIPITACIONES, precipitaciones);
        wr.put(MetereologiaContract.LocationEntry.VIENTO, viento);
        wr.put(MetereologiaContract.LocationEntry.FASELUNAR, faseLunar);
        wr.put(MetereologiaContract.LocationEntry.VISIBILIDAD, visibilidad);

        return  wr;
    }

    /**
     * Begins with the separator, so the logged text shows a value that toContentValues does not
     * store.
     */
    @Override
    public String toString() {
        return "Metereologia{" +
                "separator='" + separator + '\'' +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", estadoCielo=" + estadoCielo +
                ", temperatura=" + temperatura +
                ", precipitaciones=" + precipitaciones +
                ", viento=" + viento +
                ", faseLunar=" + faseLunar +
                ", visibilidad=" + visibilidad +
                '}';
    }
}
