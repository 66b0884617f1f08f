/*
 * Holds one row of the subespecie table: a country id, an int flag, an id and a name. It maps them
 * to ContentValues under SubespecieContract.LocationEntry keys. toString returns only the name, so
 * anything that renders items through toString shows just that text.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.content.ContentValues;

import java.io.Serializable;

public class Subespecie implements Serializable {
    private long paisId;
    /**
     * cazaMayor is kept and stored as a raw int; only isCazaMayor reads it as a flag.
     */
    private int cazaMayor;
    private long subespecieId;
    private String nombre;

    public Subespecie(long paisId, int cazaMayor, long subespecieId, String nombre) {
        this.paisId = paisId;
        this.cazaMayor = cazaMayor;
        this.subespecieId = subespecieId;
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    public long getPaisId() {
        return paisId;
    }

    public long getSubespecieId() {
        return subespecieId;
    }

    /**
     * Returns true only when cazaMayor is exactly 0; any other value, such as 1 or -1, gives
     * false.
     */
    public boolean isCazaMayor() {
        return cazaMayor == 0;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SubespecieContract.LocationEntry.PAIS_ID, paisId);
        values.put(SubespecieContract.LocationEntry.CAZA_MAYOR, cazaMayor);
        values.put(SubespecieContract.LocationEntry.SUBESPECIE_ID, subespecieId);
        values.put(SubespecieContract.LocationEntry.NOMBRE, nombre);
        return values;
    }

    @Override
    public String toString() {
        // Returns nombre unchanged, so a null name makes toString return null.
        return nombre;
    }
}
