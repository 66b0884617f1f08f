/*
 * Describes one marker entry read from JSON with Gson. It has a numeric id, a `tipo` and a
 * `categoria` string, and an `int` `caduca`, each with plain getters and setters. It implements
 * `Serializable` so it can travel inside `ConstantesEventosEnCurso`.
 */
package com.weldarel.dianary.Managers.Modelo.TablasEventosEnCurso;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarcadorJSON implements Serializable {
    @SerializedName("marcadorId")
    private long marcadorId;
    @SerializedName("tipo")
    private String tipo;
    @SerializedName("categoria")
    private String categoria;
    /**
     * When the JSON lacks this key, Gson leaves the Java default in place: 0 here, 0 for the id
     * and null for the two strings.
     */
    @SerializedName("caduca")
    private int caduca;

    public int getCaduca() {
        return caduca;
    }

    public String getCategoria() {
        return categoria;
    }

    public long getMarcadorId() {
        return marcadorId;
    }

    public String getTipo() {
        return tipo;
    }

    public void setCaduca(int caduca) {
        this.caduca = caduca;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setMarcadorId(long marcadorId) {
        this.marcadorId = marcadorId;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        return "MarcadorJSON{" +
                "marcadorId=" + marcadorId +
                ", tipo='" + tipo + '\'' +
                ", categoria='" + categoria + '\'' +
                ", caduca=" + caduca +
                '}';
    }
}
