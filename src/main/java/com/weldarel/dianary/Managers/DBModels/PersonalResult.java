/*
 * Holds one tally row for an event: a subespecie cinegetica id, a sexo code and six counters. It
 * extends HuntingResult and overrides its id getters, getItems, setItems and toContentValues. Code
 * working through HuntingResult can therefore read and write all six counters as one int array and
 * store the row in the personalResults table.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import com.weldarel.dianary.Managers.Modelo.HuntingResult;

import java.io.Serializable;

public class PersonalResult extends HuntingResult implements Serializable {
    private long subespecieCinegeticaId;
    private int sexo;
    private int vistas;
    private int tiradas;
    private int perdidas;
    private int cobradas;
    private int cazadas;
    private int numeroTrofeos;

    private long tipoEventoId;
    private long eventoId;

    /**
     * Stores the counters as given; none of them is checked or compared with another.
     */
    public PersonalResult(long subespecieCinegeticaId, int sexo, int vistas, int tiradas, int perdidas, int cobradas, int cazadas, int numeroTrofeos, long tipoEventoId, long eventoId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
        this.sexo = sexo;
        this.vistas = vistas;
        this.tiradas = tiradas;
        this.perdidas = perdidas;
        this.cobradas = cobradas;
        this.cazadas = cazadas;
        this.numeroTrofeos = numeroTrofeos;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    public int getCazadas() {
        return cazadas;
    }

    public int getCobradas() {
        return cobradas;
    }

    @Override
    public long getEventoId() {
        return eventoId;
    }

    /**
     * Returns a new array on each call, in the fixed order vistas, tiradas, perdidas, cobradas,
     * cazadas, numeroTrofeos. Changing the array does not change this object until it is passed
     * back through setItems.
     */
    @Override
    public int[] getItems() {
        return new int[]{vistas,
                tiradas,
                perdidas,
                cobradas,
                cazadas,
                numeroTrofeos};
    }

    public int getNumeroTrofeos() {
        return numeroTrofeos;
    }

    public int getPerdidas() {
        return perdidas;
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

    public int getTiradas() {
        return tiradas;
    }

    public int getVistas() {
        return vistas;
    }

    /**
     * Reads indexes 0 to 5 in the same order getItems writes them, so setItems(getItems()) leaves
     * the counters unchanged. Items past index 5 are ignored. A null array throws
     * NullPointerException. An array of length 3 assigns vistas, tiradas and perdidas, then throws
     * ArrayIndexOutOfBoundsException at index 3, leaving those three already changed.
     */
    @Override
    public void setItems(int[] items) {
        this.vistas = items[0];
        this.tiradas = items[1];
        this.perdidas = items[2];
        this.cobradas = items[3];
        this.cazadas = items[4];
        this.numeroTrofeos = items[5];
    }

    /**
     * Writes all ten fields under the contract names and leaves _ID unset, so SQLite assigns the
     * row id on insert.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(PersonalResultContract.LocationEntry.SUBESPECIE_CINEGETICA_ID, subespecieCinegeticaId);
        cv.put(PersonalResultContract.LocationEntry.SEXO, sexo);
        cv.put(PersonalResultContract.LocationEntry.VISTAS, vistas);
        cv.put(PersonalResultContract.LocationEntry.TIRADAS, tiradas);
        cv.put(PersonalResultContract.LocationEntry.PERDIDAS, perdidas);
        cv.put(PersonalResultContract.LocationEntry.COBRADAS, cobradas);
        cv.put(PersonalResultContract.LocationEntry.CAZADAS, cazadas);
        cv.put(PersonalResultContract.LocationEntry.NUMERO_TROFEOS, numeroTrofeos);
        cv.put(PersonalResultContract.LocationEntry.TIPO_EVENTO_ID, tipoEventoId);
        cv.put(PersonalResultContract.LocationEntry.EVENTO_ID, eventoId);

        return cv;
    }

    @Override
    public String toString() {
        return "PersonalResult{" +
                "subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", sexo=" + sexo +
                ", vistas=" + vistas +
                ", tiradas=" + tiradas +
                ", perdidas=" + perdidas +
                ", cobradas=" + cobradas +
                ", cazadas=" + cazadas +
                ", numeroTrofeos=" + numeroTrofeos +
                ", tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                '}';
    }
}
