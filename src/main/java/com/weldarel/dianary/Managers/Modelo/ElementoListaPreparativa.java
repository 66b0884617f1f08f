/*
 * Holds one element of a preparative list with the fields the API sends, mapped by Gson through
 * the annotation keys. The element is linked to its list and type only by numeric ids. Its checked
 * flag is the one value a user action would typically change through setChecked. toString prints
 * every field.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que contiene los datos de un elemento de una lista preparativa -> coinciden con la API.
 *
 */
public class ElementoListaPreparativa implements Serializable {
    /**
     * Defaults to false when the JSON omits it. setChecked only changes this object; nothing in
     * this class sends the change anywhere.
     */
    @SerializedName("checked")
    private boolean checked;
    @SerializedName("elementoListaPreparativaId")
    private long elementoListaPreparativaId;
    @SerializedName("descripcion")
    private String descripcion;
    @SerializedName("subTipo")
    private String subTipo;
    /**
     * The parent list is referenced only by this long id. The element holds no list object, so
     * finding the list means looking it up by id elsewhere.
     */
    @SerializedName("listaPreparativaId")
    private long listaPreparativaId;
    /**
     * Like the other ids here, it stays 0 if the key is absent from the JSON.
     */
    @SerializedName("tipoListaPreparativaId")
    private long tipoListaPreparativaId;
    @SerializedName("nombre")
    private String nombre;

    public String getDescripcion() {
        return descripcion;
    }

    public long getElementoListaPreparativaId() {
        return elementoListaPreparativaId;
    }

    public long getListaPreparativaId() {
        return listaPreparativaId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getSubTipo() {
        return subTipo;
    }

    public long getTipoListaPreparativaId() {
        return tipoListaPreparativaId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setElementoListaPreparativaId(long elementoListaPreparativaId) {
        this.elementoListaPreparativaId = elementoListaPreparativaId;
    }

    public void setListaPreparativaId(long listaPreparativaId) {
        this.listaPreparativaId = listaPreparativaId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setSubTipo(String subTipo) {
        this.subTipo = subTipo;
    }

    public void setTipoListaPreparativaId(long tipoListaPreparativaId) {
        this.tipoListaPreparativaId = tipoListaPreparativaId;
    }

    @Override
    public String toString() {
        // Prints all seven fields, with strings in single quotes and nulls shown as 'null'.
        return "ElementoListaPreparativa{" +
                "checked=" + checked +
                ", elementoListaPreparativaId=" + elementoListaPreparativaId +
                ", descripcion='" + descripcion + '\'' +
                ", subTipo='" + subTipo + '\'' +
                ", listaPreparativaId=" + listaPreparativaId +
                ", tipoListaPreparativaId=" + tipoListaPreparativaId +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
