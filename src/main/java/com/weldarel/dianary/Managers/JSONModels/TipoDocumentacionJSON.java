/*
 * Holds a documentation type, with its name and linked animal id, as Gson reads it from or writes
 * it to JSON.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TipoDocumentacionJSON implements Serializable {


    @SerializedName("animalId")
    private long animalId;

    @SerializedName("tipoDocumentacionId")
    private long tipoDocumentacionId;


    @SerializedName("nombre")
    private String nombre;

    public long getAnimalId() {
        return animalId;
    }

    public String getNombre() {
        return nombre;
    }

    public long getTipoDocumentacionId() {
        return tipoDocumentacionId;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTipoDocumentacionId(long tipoDocumentacionId) {
        this.tipoDocumentacionId = tipoDocumentacionId;
    }

    /**
     * Returns only the name, so any code that turns the object into text shows only nombre; when
     * nombre is unset the result is null.
     */
    @Override
    public String toString() {
        return getNombre();
    }
}
