/*
 * A JSON record, mapped by Gson, that holds two float amounts and a subcategoria given both as a
 * name and as a long id. It has only the implicit no-argument constructor, so its fields start at
 * 0.0f, 0 and null until a setter or Gson fills them.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContabilidadesEventoJSON implements Serializable {

    /**
     * importe and importeTotalEvento are separate floats. Nothing here checks that one is no
     * greater than the other, or that several records add up to the total.
     */
    @SerializedName("importe")
    private float importe;
    @SerializedName("importeTotalEvento")
    private float importeTotalEvento;
    @SerializedName("subcategoria")
    private String subcategoria;
    @SerializedName("subcategoriaId")
    private long subcategoriaId;

    public float getImporte() {
        return importe;
    }

    public void setImporte(float importe) {
        this.importe = importe;
    }

    public float getImporteTotalEvento() {
        return importeTotalEvento;
    }

    public void setImporteTotalEvento(float importeTotalEvento) {
        this.importeTotalEvento = importeTotalEvento;
    }

    public String getSubcategoria() {
        return subcategoria;
    }

    public void setSubcategoria(String subcategoria) {
        this.subcategoria = subcategoria;
    }

    public long getSubcategoriaId() {
        return subcategoriaId;
    }

    public void setSubcategoriaId(long subcategoriaId) {
        this.subcategoriaId = subcategoriaId;
    }

    @Override
    public String toString() {
        return "ContabilidadesEventoJSON{" +
                "importe=" + importe +
                ", importeTotalEvento=" + importeTotalEvento +
                ", subcategoria='" + subcategoria + '\'' +
                ", subcategoriaId=" + subcategoriaId +
                '}';
    }
}
