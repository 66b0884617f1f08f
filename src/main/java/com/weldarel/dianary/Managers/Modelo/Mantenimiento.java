/*
 * Holds six text fields for one maintenance entry: deposit and pickup dates, weapon, shop, tasks
 * and status, all mapped to JSON by Gson. Accessors only copy values in and out.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mantenimiento implements Serializable{
    /**
     * Both dates are kept as plain strings, so no format is enforced or parsed here, and string
     * order need not match time order.
     */
    @SerializedName("fechaDeposito")
    private String fechaDeposito;
    @SerializedName("fechaRecogida")
    private String fechaRecogida;
    @SerializedName("arma")
    private String arma;
    @SerializedName("armeria")
    private String armeria;
    @SerializedName("tareas")
    private String tareas;
    /**
     * Free text; nothing here ties it to a fixed set of states.
     */
    @SerializedName("estado")
    private String estado;

    public String getArma() {
        return arma;
    }

    public String getArmeria() {
        return armeria;
    }

    public String getEstado() {
        return estado;
    }

    public String getFechaDeposito() {
        return fechaDeposito;
    }

    public String getFechaRecogida() {
        return fechaRecogida;
    }

    public String getTareas() {
        return tareas;
    }

    public void setArma(String arma) {
        this.arma = arma;
    }

    public void setArmeria(String armeria) {
        this.armeria = armeria;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFechaDeposito(String fechaDeposito) {
        this.fechaDeposito = fechaDeposito;
    }

    public void setFechaRecogida(String fechaRecogida) {
        this.fechaRecogida = fechaRecogida;
    }

    public void setTareas(String tareas) {
        this.tareas = tareas;
    }

    /**
     * Quotes every field, so nulls print as 'null'.
     */
    @Override
    public String toString() {
        return "Mantenimiento{" +
                "fechaDeposito='" + fechaDeposito + '\'' +
                ", fechaRecogida='" + fechaRecogida + '\'' +
                ", arma='" + arma + '\'' +
                ", armeria='" + armeria + '\'' +
                ", tareas='" + tareas + '\'' +
                ", estado='" + estado + '\'' +
                '}';
    }
}
