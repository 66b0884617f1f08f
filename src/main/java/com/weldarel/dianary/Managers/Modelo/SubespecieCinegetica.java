/*
 * A Gson-mapped, Serializable record of a subespecie, with an id, a name and a cazaMayor flag,
 * plus a toString that yields only the name.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubespecieCinegetica implements Serializable {

    @SerializedName("subespecieId")
    private long subespecieId;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("cazaMayor")
    private boolean cazaMayor;

    public SubespecieCinegetica() {
    }

    public String getNombre() {
        return nombre;
    }

    public long getSubespecieId() {
        return subespecieId;
    }

    public boolean isCazaMayor() {
        return cazaMayor;
    }

    public void setCazaMayor(boolean cazaMayor) {
        this.cazaMayor = cazaMayor;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setSubespecieId(long subespecieId) {
        this.subespecieId = subespecieId;
    }

    /**
     * Returns just nombre, so anything that shows these objects through toString displays the bare
     * name, and null if no name was set.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
