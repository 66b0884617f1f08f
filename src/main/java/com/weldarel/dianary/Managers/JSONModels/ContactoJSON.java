/*
 * Holds a mensaje string together with a numeric tipoFeedback and a long categoria, each paired
 * with its own name string, all mapped to JSON by Gson. With only the implicit constructor, unset
 * numbers are 0 and unset strings are null.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactoJSON implements Serializable {

    /**
     * tipoFeedback is an int while categoria is a long. Each id and its *Nombre string are set
     * separately, so nothing keeps a name matching its id.
     */
    @SerializedName("tipoFeedback")
    private int tipoFeedback;
    @SerializedName("categoria")
    private long categoria;
    @SerializedName("mensaje")
    private String mensaje;
    @SerializedName("categoriaNombre")
    private String categoriaNombre;
    @SerializedName("tipoFeedbackNombre")
    private String tipoFeedbackNombre;

    public long getCategoria() {
        return categoria;
    }

    public void setCategoria(long categoria) {
        this.categoria = categoria;
    }

    public String getMensaje() {
        return mensaje;
    }

    /**
     * The message is stored as given, with no length limit and no null check.
     */
    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public int getTipoFeedback() {
        return tipoFeedback;
    }

    public void setTipoFeedback(int tipoFeedback) {
        this.tipoFeedback = tipoFeedback;
    }

    public String getCategoriaNombre() {
        return categoriaNombre;
    }

    public void setCategoriaNombre(String categoriaNombre) {
        this.categoriaNombre = categoriaNombre;
    }

    public String getTipoFeedbackNombre() {
        return tipoFeedbackNombre;
    }

    public void setTipoFeedbackNombre(String tipoFeedbackNombre) {
        this.tipoFeedbackNombre = tipoFeedbackNombre;
    }

    @Override
    public String toString() {
        // All three strings are printed inside quotes, so an unset name shows as 'null'.
        return "ContactoJSON{" +
                "tipoFeedback=" + tipoFeedback +
                ", categoria=" + categoria +
                ", mensaje='" + mensaje + '\'' +
                ", categoriaNombre='" + categoriaNombre + '\'' +
                ", tipoFeedbackNombre='" + tipoFeedbackNombre + '\'' +
                '}';
    }
}
