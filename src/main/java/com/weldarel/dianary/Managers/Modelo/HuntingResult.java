/*
 * Abstract serializable contract: each subclass reports its eventoId, tipoEventoId,
 * getSubespecieCinegeticaId and sexo, lets its int items array be read and replaced, and builds
 * its own ContentValues.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import java.io.Serializable;

public abstract class HuntingResult implements Serializable {
    public abstract long getEventoId();

    public abstract int getSexo();

    public abstract int[] getItems();

    public abstract void setItems(int[] items);

    public abstract long getTipoEventoId();

    public abstract long getSubespecieCinegeticaId();

    public abstract ContentValues toContentValues();
}
