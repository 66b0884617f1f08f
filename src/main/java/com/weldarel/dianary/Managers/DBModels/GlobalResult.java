/*
 * Holds per-subspecies hunting totals for one event: selectivos, bronces, platas, oros and
 * piezasCobradas, plus a sexo value. It overrides HuntingResult's getters for the id and sexo
 * fields and its toContentValues, writing them into the globalResults columns. getItems and
 * setItems move the five counters as one array in a fixed order.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.weldarel.dianary.Managers.Modelo.HuntingResult;

import java.io.Serializable;

public class GlobalResult extends HuntingResult implements Serializable {

    private long subespecieCinegeticaId;
    private int selectivos;
    private int sexo;
    private int bronces;
    private int platas;
    private int oros;
    private int piezasCobradas;
    private long tipoEventoId;
    private long eventoId;

    /**
     * The signature lists sexo before selectivos, unlike the field order, so two adjacent int
     * arguments can be swapped silently.
     */
    public GlobalResult(long subespecieCinegeticaId, int sexo,
                        int selectivos, int bronces, int platas, int oros, int piezasCobradas,
                        long tipoEventoId, long eventoId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
        this.selectivos = selectivos;
        this.sexo = sexo;
        this.bronces = bronces;
        this.platas = platas;
        this.oros = oros;
        this.piezasCobradas = piezasCobradas;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    public int getBronces() {
        return bronces;
    }

    @Override
    public long getEventoId() {
        return eventoId;
    }

    public int getOros() {
        return oros;
    }

    public int getPiezasCobradas() {
        return piezasCobradas;
    }

    public int getPlatas() {
        return platas;
    }

    public int getSelectivos() {
        return selectivos;
    }

    @Override
    public int getSexo() {
        return sexo;
    }

    @Override
    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    @Override
    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setBronces(int bronces) {
        this.bronces = bronces;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setOros(int oros) {
        this.oros = oros;
    }

    public void setPiezasCobradas(int piezasCobradas) {
        this.piezasCobradas = piezasCobradas;
    }

    public void setPlatas(int platas) {
        this.platas = platas;
    }

    public void setSelectivos(int selectivos) {
        this.selectivos = selectivos;
    }

    public void setSexo(int sexo) {
        this.sexo = sexo;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Writes all nine fields, and no _ID, into the globalResults columns.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(GlobalResultContract.LocationEntry.SUBESPECIE_CINEGETICA_ID, subespecieCinegeticaId);
        values.put(GlobalResultContract.LocationEntry.SEXO, sexo);
        values.put(GlobalResultContract.LocationEntry.SELECTIVOS, selectivos);
        values.put(GlobalResultContract.LocationEntry.BRONCES, bronces);
        values.put(GlobalResultContract.LocationEntry.PLATAS, platas);
        values.put(GlobalResultContract.LocationEntry.OROS, oros);
        values.put(GlobalResultContract.LocationEntry.PIEZASCOBRADAS, piezasCobradas);
        values.put(GlobalResultContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        values.put(GlobalResultContract.LocationEntry.EVENTO_ID, eventoId);
        return values;
    }

    /**
     * Labels subespecieCinegeticaId as "especie" in the output.
     */
    @Override
    public String toString() {
        return new StringBuilder("GlobalResult{")
                .append("especie=").append(subespecieCinegeticaId)
                .append(", selectivos=").append(selectivos)
                .append(", sexo=").append(sexo)
                .append(", bronces=").append(bronces)
                .append(", platas=").append(platas)
                .append(", oros=").append(oros)
                .append(", piezasCobradas=").append(piezasCobradas)
                .append(", tipoEventoId=").append(tipoEventoId)
                .append(", eventoId=").append(eventoId)
                .append('}')
                .toString();
    }

    /**
     * Returns only the five counters, always in the order selectivos, bronces, platas, oros,
     * piezasCobradas. sexo and the ids are left out.
     */
    @Override
    public int[] getItems() {
        return new int[]{this.selectivos, this.bronces, this.platas, this.oros, this.piezasCobradas};
    }

    /**
     * Reads the same five positions getItems writes, so the two round-trip. An array shorter than
     * 5 throws ArrayIndexOutOfBoundsException after the earlier counters are already assigned.
     * Extra elements are ignored.
     */
    @Override
    public void setItems(int[] items) {
        this.selectivos = items[0];
        this.bronces = items[1];
        this.platas = items[2];
        this.oros = items[3];
        this.piezasCobradas = items[4];
    }
}
