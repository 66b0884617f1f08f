/*
 * Records how much of one ammunition item was used in one event: shots fired and items recovered,
 * tied to the event by tipoEventoId and eventoId. The five-argument constructor fills all of
 * these, and the eventoId-only constructor leaves the rest at 0. toContentValues writes the five
 * stored values to MunicionUsadaEventoContract columns. stock is kept only in memory and is set
 * through setStock.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class MunicionUsadaEvento implements Serializable {
    private long municionId;
    private int tiros;
    private int recuperados;
    /**
     * Set by neither constructor and not written by toContentValues. It stays 0 until setStock is
     * called, and only getStock and toString read it.
     */
    private int stock;
    private long tipoEventoId;
    private long eventoId;

    public MunicionUsadaEvento(long municionId,
                               int tiros,
                               int recuperados,
                               long tipoEventoId,
                               long eventoId) {

        this.municionId = municionId;
        // No check relates tiros and recuperados, so any pair of int values is accepted as given.
        this.tiros = tiros;
        this.recuperados = recuperados;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    /**
     * municionId, tiros, recuperados, tipoEventoId and stock all start at 0.
     */
    public MunicionUsadaEvento(long eventoId){
        this.eventoId = eventoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public long getMunicionId() {
        return municionId;
    }

    public void setMunicionId(long municionId) {
        this.municionId = municionId;
    }

    public int getRecuperados() {
        return recuperados;
    }

    public void setRecuperados(int recuperados) {
        this.recuperados = recuperados;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public int getTiros() {
        return tiros;
    }

    public void setTiros(int tiros) {
        this.tiros = tiros;
    }

    /**
     * Puts exactly five keys; stock has no column in the contract and is left out.
     */
    public ContentValues toContentValues(){
        ContentValues wr = new ContentValues();

        wr.put(MunicionUsadaEventoContract.LocationEntry.MUNICION_ID, municionId);
        wr.put(MunicionUsadaEventoContract.LocationEntry.TIROS, tiros);
        wr.put(MunicionUsadaEventoContract.LocationEntry.RECUPERADOS, recuperados);
        wr.put(MunicionUsadaEventoContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        wr.put(MunicionUsadaEventoContract.LocationEntry.EVENTO_ID, eventoId);

        return wr;
    }

    @Override
    public String toString() {
        return "MunicionUsadaEvento{" +
                "municionId=" + municionId +
                ", tiros=" + tiros +
                ", recuperados=" + recuperados +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", stock=" + stock +
                '}';
    }
}
