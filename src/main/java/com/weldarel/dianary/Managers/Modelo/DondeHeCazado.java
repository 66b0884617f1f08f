/*
 * Carries the data for a report: four counts and the list of Coto records, all filled by Gson from
 * the annotated keys and read back through plain getters and setters. The counts and the list are
 * stored independently, and toString prints all of them, including each Coto.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * DondeHeCazado es la clase que contiene todos los cotos y datos para el informe "Donde he cazado".
 *
 */
public class DondeHeCazado implements Serializable {
    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller alter this
     * object. It is null if the JSON had no "cotos" key.
     */
    public List<Coto> getCotos() {
        return cotos;
    }

    @SerializedName("numeroContinentes")
    private int numeroContinentes;
    @SerializedName("numeroPaises")
    private int numeroPaises;
    @SerializedName("numeroComunidadesAutonomas")
    private int numeroComunidadesAutonomas;
    /**
     * numeroCotos arrives as its own value, and nothing here keeps it equal to cotos.size().
     */
    @SerializedName("numeroCotos")
    private int numeroCotos;

    public int getNumeroComunidadesAutonomas() {
        return numeroComunidadesAutonomas;
    }

    public int getNumeroContinentes() {
        return numeroContinentes;
    }

    public int getNumeroCotos() {
        return numeroCotos;
    }

    public int getNumeroPaises() {
        return numeroPaises;
    }

    @SerializedName("cotos")
    private List<Coto> cotos;

    public void setCotos(List<Coto> cotos) {
        this.cotos = cotos;
    }

    public void setNumeroComunidadesAutonomas(int numeroComunidadesAutonomas) {
        this.numeroComunidadesAutonomas = numeroComunidadesAutonomas;
    }

    public void setNumeroContinentes(int numeroContinentes) {
        this.numeroContinentes = numeroContinentes;
    }

    public void setNumeroCotos(int numeroCotos) {
        this.numeroCotos = numeroCotos;
    }

    public void setNumeroPaises(int numeroPaises) {
        this.numeroPaises = numeroPaises;
    }

    @Override
    public String toString() {
        // The cotos list is printed through List.toString, which calls each Coto's own toString,
        // so output size grows with the list.
        return "DondeHeCazado{" +
                "numeroContinentes=" + numeroContinentes +
                ", numeroPaises=" + numeroPaises +
                ", numeroComunidadesAutonomas=" + numeroComunidadesAutonomas +
                ", numeroCotos=" + numeroCotos +
                ", cotos=" + cotos +
                '}';
    }
}
