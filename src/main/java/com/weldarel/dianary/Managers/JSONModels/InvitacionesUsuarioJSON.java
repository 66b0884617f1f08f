/*
 * Wraps a list of InvitacionJSON records together with four int counters, necesarias, disponibles,
 * enviadas and aceptadas, each bound to its JSON key by Gson. The fifth field, mostrarMensaje, has
 * no @SerializedName, yet Gson still maps it under its own field name because it handles every
 * non-transient, non-static field.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitacionesUsuarioJSON implements Serializable
{
    /**
     * Declared as ArrayList rather than List. It stays null when the key is absent.
     */
    @SerializedName("invitaciones")
    private ArrayList<InvitacionJSON> invitaciones;

    /**
     * The counters are independent ints that default to 0, and no check here ties them to each
     * other or to the list size.
     */
    @SerializedName("necesarias")
    private int necesarias;

    @SerializedName("disponibles")
    private int disponibles;

    @SerializedName("enviadas")
    private int enviadas;

    @SerializedName("aceptadas")
    private int aceptadas;

    /**
     * Public as well as exposed through isMostrarMensaje and setMostrarMensaje, so code can change
     * it directly without the setter.
     */
    public boolean mostrarMensaje;

    public int getAceptadas() {
        return aceptadas;
    }

    public int getDisponibles() {
        return disponibles;
    }

    public int getEnviadas() {
        return enviadas;
    }

    public ArrayList<InvitacionJSON> getInvitaciones() {
        return invitaciones;
    }

    public int getNecesarias() {
        return necesarias;
    }

    public boolean isMostrarMensaje() {
        return mostrarMensaje;
    }

    public void setAceptadas(int aceptadas) {
        this.aceptadas = aceptadas;
    }

    public void setDisponibles(int disponibles) {
        this.disponibles = disponibles;
    }

    public void setEnviadas(int enviadas) {
        this.enviadas = enviadas;
    }

    public void setInvitaciones(ArrayList<InvitacionJSON> invitaciones) {
        this.invitaciones = invitaciones;
    }

    public void setMostrarMensaje(boolean mostrarMensaje) {
        this.mostrarMensaje = mostrarMensaje;
    }

    public void setNecesarias(int necesarias) {
        this.necesarias = necesarias;
    }
}
