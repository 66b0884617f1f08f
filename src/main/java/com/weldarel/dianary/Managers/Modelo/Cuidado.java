/*
 * Holds a date and two text fields, tareas and veterinario, filled by Gson from JSON and stored
 * and returned unchanged, with no validation.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Cuidado implements Serializable {
    @SerializedName("fechasDesde")
    private Date fechasDesde;
    @SerializedName("tareas")
    private String tareas;
    @SerializedName("veterinario")
    private String veterinario;

    /**
     * Returns the stored Date, not a copy.
     */
    public Date getFechasDesde() {
        return fechasDesde;
    }

    public String getTareas() {
        return tareas;
    }

    public String getVeterinario() {
        return veterinario;
    }

    public void setFechasDesde(Date fechasDesde) {
        this.fechasDesde = fechasDesde;
    }

    public void setTareas(String tareas) {
        this.tareas = tareas;
    }

    public void setVeterinario(String veterinario) {
        this.veterinario = veterinario;
    }

    @Override
    public String toString() {
        // Quotes both strings and prints null as the word null, so an unset veterinario shows as
        // veterinario='null'; fechasDesde prints through Date.toString.
        return "Cuidado{" +
                "fechasDesde=" + fechasDesde +
                ", tareas='" + tareas + '\'' +
                ", veterinario='" + veterinario + '\'' +
                '}';
    }
}
