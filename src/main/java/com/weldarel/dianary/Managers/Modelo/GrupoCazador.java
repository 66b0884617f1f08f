/*
 * Describes one group as received in JSON: an admin flag, counts of participants, cacerias,
 * observaciones and otros eventos, a name and two independent type flags. compareTo gives groups a
 * natural sort order. toString returns nombre alone, which is null if it was never set.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GrupoCazador implements Serializable, Comparable<GrupoCazador> {
    @SerializedName("isAdmin")
    private boolean isAdmin;
    @SerializedName("grupoId")
    private long grupoId;
    @SerializedName("numeroParticipantes")
    private int numeroParticipantes;
    @SerializedName("numeroCacerias")
    private int numeroCacerias;
    @SerializedName("numeroObservaciones")
    private int numeroObservaciones;
    @SerializedName("numeroOtrosEventos")
    private int numeroOtrosEventos;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("sociedadCaza")
    private boolean sociedadCaza;
    @SerializedName("asociacion")
    private boolean asociacion;

    /**
     * Orders admins first, then by numeroParticipantes descending, then by nombre ascending. For
     * example, a non-admin with 10 participants sorts after an admin with 3, and of two non-admins
     * with 8 and 5 the one with 8 comes first. Descending order comes from passing the other
     * group's value as the first argument of each compare.
     */
    @Override
    public int compareTo(GrupoCazador grupoCazador) {
        if (isAdmin != grupoCazador.isAdmin()) return Boolean.compare(grupoCazador.isAdmin(), isAdmin);
        if (numeroParticipantes != grupoCazador.getNumeroParticipantes())
            return Integer.compare(grupoCazador.getNumeroParticipantes(), numeroParticipantes);
        else {
            // String.compareTo is case-sensitive, so "Zorro" sorts before "alce". If either name
            // is null the two groups compare as equal, and grupoId is never consulted.
            if (nombre != null && grupoCazador.getNombre() != null)
                return nombre.compareTo(grupoCazador.getNombre());
            else return 0;
        }
    }

    public long getGrupoId() {
        return grupoId;
    }

    public String getNombre() {
        return nombre;
    }

    public int getNumeroCacerias() {
        return numeroCacerias;
    }

    public int getNumeroObservaciones() {
        return numeroObservaciones;
    }

    public int getNumeroOtrosEventos() {
        return numeroOtrosEventos;
    }

    public int getNumeroParticipantes() {
        return numeroParticipantes;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isAsociacion() {
        return asociacion;
    }

    public boolean isSociedadCaza() {
        return sociedadCaza;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setAsociacion(boolean asociacion) {
        this.asociacion = asociacion;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumeroCacerias(int numeroCacerias) {
        this.numeroCacerias = numeroCacerias;
    }

    public void setNumeroObservaciones(int numeroObservaciones) {
        this.numeroObservaciones = numeroObservaciones;
    }

    public void setNumeroOtrosEventos(int numeroOtrosEventos) {
        this.numeroOtrosEventos = numeroOtrosEventos;
    }

    public void setNumeroParticipantes(int numeroParticipantes) {
        this.numeroParticipantes = numeroParticipantes;
    }

    public void setSociedadCaza(boolean sociedadCaza) {
        this.sociedadCaza = sociedadCaza;
    }

    /**
     * Returns nombre and no other field, so an unnamed group prints as null.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
