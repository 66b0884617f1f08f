/*
 * Maps one JSON entry onto six fields through Gson: a name, nivelActual and nivelObjetivo as ints,
 * porcentajeReto and puntuacionConseguida as doubles, and puntuacionMaxima as an int. No field is
 * computed from another here. porcentajeReto holds whatever the JSON carries and is not
 * recalculated when a score setter runs.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DesafioDianary implements Serializable {

    @SerializedName("nombre")
    private String nombre;

    /**
     * An int, so Gson's int reading fails the whole parse on a fractional value such as 2.5 or a
     * number beyond the int range. A missing key reads as 0.
     */
    @SerializedName("nivelActual")
    private int nivelActual;

    @SerializedName("nivelObjetivo")
    private int nivelObjetivo;

    @SerializedName("porcentajeReto")
    private double porcentajeReto;

    /**
     * puntuacionConseguida is a double while puntuacionMaxima is an int. A value like 12.5 parses
     * here but would fail for the int field.
     */
    @SerializedName("puntuacionConseguida")
    private double puntuacionConseguida;

    @SerializedName("puntuacionMaxima")
    private int puntuacionMaxima;

    public int getNivelActual() {
        return nivelActual;
    }

    public int getNivelObjetivo() {
        return nivelObjetivo;
    }

    public String getNombre() {
        return nombre;
    }

    public double getPorcentajeReto() {
        return porcentajeReto;
    }

    public double getPuntuacionConseguida() {
        return puntuacionConseguida;
    }

    public int getPuntuacionMaxima() {
        return puntuacionMaxima;
    }

    public void setNivelActual(int nivelActual) {
        this.nivelActual = nivelActual;
    }

    public void setNivelObjetivo(int nivelObjetivo) {
        this.nivelObjetivo = nivelObjetivo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPorcentajeReto(double porcentajeReto) {
        this.porcentajeReto = porcentajeReto;
    }

    public void setPuntuacionConseguida(double puntuacionConseguida) {
        this.puntuacionConseguida = puntuacionConseguida;
    }

    public void setPuntuacionMaxima(int puntuacionMaxima) {
        this.puntuacionMaxima = puntuacionMaxima;
    }

    @Override
    public String toString() {
        // Concatenates all six fields. Java prints doubles with at least one decimal, so a
        // porcentajeReto of 40 appears as porcentajeReto=40.0.
        return "DesafioDianary{" +
                "nombre='" + nombre + '\'' +
                ", nivelActual=" + nivelActual +
                ", nivelObjetivo=" + nivelObjetivo +
                ", porcentajeReto=" + porcentajeReto +
                ", puntuacionConseguida=" + puntuacionConseguida +
                ", puntuacionMaxima=" + puntuacionMaxima +
                '}';
    }
}
