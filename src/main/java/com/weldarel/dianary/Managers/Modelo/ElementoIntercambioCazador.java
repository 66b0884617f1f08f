/*
 * Holds one exchange element as read from or written to JSON by Gson: two ids, a clase string and
 * a description. Plain getters and setters store and return these values unchanged, and toString
 * prints all four.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que contiene los datos de un cazador para el intercambio.
 *
 */
public class ElementoIntercambioCazador implements Serializable {
    public String getClase() {
        return clase;
    }

    @SerializedName("elementoIntercambioId")
    private long elementoIntercambioId;
    /**
     * entidadId and clase are stored independently, exactly as received. This class neither
     * validates them nor checks that they agree with each other.
     */
    @SerializedName("entidadId")
    private long entidadId;
    @SerializedName("clase")
    private String clase;
    @SerializedName("descripcion")
    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public long getElementoIntercambioId() {
        return elementoIntercambioId;
    }

    public long getEntidadId() {
        return entidadId;
    }

    public void setClase(String clase) {
        this.clase = clase;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setElementoIntercambioId(long elementoIntercambioId) {
        this.elementoIntercambioId = elementoIntercambioId;
    }

    public void setEntidadId(long entidadId) {
        this.entidadId = entidadId;
    }

    @Override
    public String toString() {
        // Both strings appear in single quotes, and a null prints as 'null'.
        return "ElementoIntercambioCazador{" +
                "elementoIntercambioId=" + elementoIntercambioId +
                ", entidadId=" + entidadId +
                ", clase='" + clase + '\'' +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
