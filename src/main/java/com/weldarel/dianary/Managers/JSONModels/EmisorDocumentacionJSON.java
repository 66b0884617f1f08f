/*
 * Maps one document issuer, with its id, name and kind, to and from JSON through Gson keys that
 * match the field names.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmisorDocumentacionJSON implements Serializable {

    @SerializedName("emisorDocumentacionId")
    private long emisorDocumentacionId;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("tipo")
    private String tipo;

    public long getEmisorDocumentacionId() {
        return emisorDocumentacionId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setEmisorDocumentacionId(long emisorDocumentacionId) {
        this.emisorDocumentacionId = emisorDocumentacionId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        // Renders the name followed by the kind in brackets: nombre "A" with tipo "B" gives "A
        // (B)", and a null part prints as "null".
        return getNombre()+" ("+getTipo()+")";
    }
}
