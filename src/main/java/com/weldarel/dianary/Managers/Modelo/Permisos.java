/*
 * Holds a small record read by Gson: an id, a name and an expiry value kept as raw text. Its
 * toString returns the name alone, so a list or adapter that calls toString shows only nombre.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Permisos implements Serializable {
    
    @SerializedName("derechoId")
    private long derechoId;
    
    @SerializedName("nombre")
    private String nombre;
    
    /**
     * Kept as a String, so no date parsing or validation happens here.
     */
    @SerializedName("fechaCaducidad")
    private String fechaCaducidad;
    
    public Permisos() {}
    
    public long getDerechoId() {
        return derechoId;
    }
    
    public String getFechaCaducidad() {
        return fechaCaducidad;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public void setDerechoId(long derechoId) {
        this.derechoId = derechoId;
    }
    
    public void setFechaCaducidad(String fechaCaducidad) {
        this.fechaCaducidad = fechaCaducidad;
    }
    
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    
    /**
     * Returns null when nombre was never set.
     */
    @Override
    public String toString() {
            return nombre;
    }
}
