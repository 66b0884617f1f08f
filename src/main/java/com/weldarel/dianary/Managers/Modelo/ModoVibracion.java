/*
 * Holds three independent flags, preguntadoYa, activado and cazando, read and written by Gson
 * under the annotated keys and by plain getters and setters. No method links one flag to another,
 * and a new instance starts with all three false.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModoVibracion implements Serializable {
    @SerializedName("preguntadoYa")
    private boolean preguntadoYa;
    @SerializedName("activado")
    private boolean activado;
    @SerializedName("cazando")
    private boolean cazando;

    public boolean isActivado() {
        return activado;
    }

    public boolean isCazando() {
        return cazando;
    }

    public boolean isPreguntadoYa() {
        return preguntadoYa;
    }

    public void setActivado(boolean activado) {
        this.activado = activado;
    }

    public void setCazando(boolean cazando) {
        this.cazando = cazando;
    }

    public void setPreguntadoYa(boolean preguntadoYa) {
        this.preguntadoYa = preguntadoYa;
    }

    /**
     * Lists the three flags in declaration order.
     */
    @Override
    public String toString() {
        return "ModoVibracion{" +
                "preguntadoYa=" + preguntadoYa +
                ", activado=" + activado +
                ", cazando=" + cazando +
                '}';
    }
}
