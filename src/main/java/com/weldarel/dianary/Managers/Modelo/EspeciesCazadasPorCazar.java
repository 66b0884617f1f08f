/*
 * Holds a summary of species hunted and still to hunt, split into big game (the Mayor, reses and
 * trofeos fields) and small game (the Menor and piezas fields). Gson fills it from JSON through
 * the SerializedName keys, and plain getters read it back. Every field is kept as received except
 * for two totals, which add the big and small game species counts at call time. There is no other
 * logic, so setters can be called in any order and each overwrites exactly one field.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class implements Serializable, Java serialization of an instance also walks both
 * ResultadoEstadistica lists, and it succeeds only if their elements are serializable too.
 */
public class EspeciesCazadasPorCazar implements Serializable {

    /**
     * Each SerializedName key equals its field name, so renaming a Java field leaves the JSON key
     * unchanged, while editing the annotation string changes what Gson reads and writes. When a
     * key is absent from the JSON, Gson leaves the field at its default: null for Strings and
     * lists, 0 for the int counters.
     */
    @SerializedName("especieMenorMasCazada")
    private String especieMenorMasCazada;

    @SerializedName("especieMayorMasCazada")
    private String especieMayorMasCazada;

    @SerializedName("piezasMenorCazadas")
    private int piezasMenorCazadas;

    @SerializedName("piezasEspecieMenorMasCazada")
    private int piezasEspecieMenorMasCazada;

    @SerializedName("numeroEspeciesMenorPorCazar")
    private int numeroEspeciesMenorPorCazar;

    @SerializedName("numeroEspeciesMenorCazadas")
    private int numeroEspeciesMenorCazadas;

    @SerializedName("resesMacho")
    private int resesMacho;

    @SerializedName("resesHembra")
    private int resesHembra;

    @SerializedName("trofeosMacho")
    private int trofeosMacho;

    @SerializedName("trofeosHembra")
    private int trofeosHembra;

    @SerializedName("resesEspecieMayorMasCazada")
    private int resesEspecieMayorMasCazada;

    @SerializedName("numeroEspeciesMayorPorCazar")
    private int numeroEspeciesMayorPorCazar;

    @SerializedName("numeroEspeciesMayorCazadas")
    private int numeroEspeciesMayorCazadas;

    /**
     * Both result lists are stored and returned by reference without copying, so a caller that
     * modifies a list obtained from its getter changes this object's contents.
     */
    @SerializedName("resultadosCazaMayor")
    private List<ResultadoEstadistica> resultadosCazaMayor;

    @SerializedName("resultadosCazaMenor")
    private List<ResultadoEstadistica> resultadosCazaMenor;

    public String getEspecieMayorMasCazada() {
        return especieMayorMasCazada;
    }

    public String getEspecieMenorMasCazada() {
        return especieMenorMasCazada;
    }

    /** Big and small game together. */
    public int getNumeroEspeciesCazadas() {
        // The totals are computed on each call rather than stored, so Gson never writes them to
        // JSON and toString omits them; with 3 big game and 5 small game species hunted this
        // returns 8.
        return numeroEspeciesMayorCazadas + numeroEspeciesMenorCazadas;
    }

    public int getNumeroEspeciesPorCazar() {
        // Same derivation for species not yet hunted: 4 big game plus 6 small game gives 10, read
        // from the current field values so it reflects any setter called earlier.
        return numeroEspeciesMayorPorCazar + numeroEspeciesMenorPorCazar;
    }

    public int getNumeroEspeciesMayorCazadas() {
        return numeroEspeciesMayorCazadas;
    }

    public int getNumeroEspeciesMayorPorCazar() {
        return numeroEspeciesMayorPorCazar;
    }

    public int getNumeroEspeciesMenorCazadas() {
        return numeroEspeciesMenorCazadas;
    }

    public int getNumeroEspeciesMenorPorCazar() {
        return numeroEspeciesMenorPorCazar;
    }

    public int getPiezasEspecieMenorMasCazada() {
        return piezasEspecieMenorMasCazada;
    }

    public int getPiezasMenorCazadas() {
        return piezasMenorCazadas;
    }

    public int getResesEspecieMayorMasCazada() {
        return resesEspecieMayorMasCazada;
    }

    public int getResesHembra() {
        return resesHembra;
    }

    public int getResesMacho() {
        return resesMacho;
    }

    public List<ResultadoEstadistica> getResultadosCazaMayor() {
        return resultadosCazaMayor;
    }

    public List<ResultadoEstadistica> getResultadosCazaMenor() {
        return resultadosCazaMenor;
    }

    public int getTrofeosHembra() {
        return trofeosHembra;
    }

    public int getTrofeosMacho() {
        return trofeosMacho;
    }

    public void setEspecieMayorMasCazada(String especieMayorMasCazada) {
        this.especieMayorMasCazada = especieMayorMasCazada;
    }

    public void setEspecieMenorMasCazada(String especieMenorMasCazada) {
        this.especieMenorMasCazada = especieMenorMasCazada;
    }

    public void setNumeroEspeciesMayorCazadas(int numeroEspeciesMayorCazadas) {
        this.numeroEspeciesMayorCazadas = numeroEspeciesMayorCazadas;
    }

    public void setNumeroEspeciesMayorPorCazar(int numeroEspeciesMayorPorCazar) {
        this.numeroEspeciesMayorPorCazar = numeroEspeciesMayorPorCazar;
    }

    public void setNumeroEspeciesMenorCazadas(int numeroEspeciesMenorCazadas) {
        this.numeroEspeciesMenorCazadas = numeroEspeciesMenorCazadas;
    }

    public void setNumeroEspeciesMenorPorCazar(int numeroEspeciesMenorPorCazar) {
        this.numeroEspeciesMenorPorCazar = numeroEspeciesMenorPorCazar;
    }

    public void setPiezasEspecieMenorMasCazada(int piezasEspecieMenorMasCazada) {
        this.piezasEspecieMenorMasCazada = piezasEspecieMenorMasCazada;
    }

    public void setPiezasMenorCazadas(int piezasMenorCazadas) {
        this.piezasMenorCazadas = piezasMenorCazadas;
    }

    public void setResesEspecieMayorMasCazada(int resesEspecieMayorMasCazada) {
        this.resesEspecieMayorMasCazada = resesEspecieMayorMasCazada;
    }

    public void setResesHembra(int resesHembra) {
        this.resesHembra = resesHembra;
    }

    public void setResesMacho(int resesMacho) {
        this.resesMacho = resesMacho;
    }

    public void setResultadosCazaMayor(List<ResultadoEstadistica> resultadosCazaMayor) {
        this.resultadosCazaMayor = resultadosCazaMayor;
    }

    public void setResultadosCazaMenor(List<ResultadoEstadistica> resultadosCazaMenor) {
        this.resultadosCazaMenor = resultadosCazaMenor;
    }

    public void setTrofeosHembra(int trofeosHembra) {
        this.trofeosHembra = trofeosHembra;
    }

    public void setTrofeosMacho(int trofeosMacho) {
        this.trofeosMacho = trofeosMacho;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declarations, small game first; String
        // fields are wrapped in single quotes, so a null name prints as 'null' and cannot be told
        // apart from the literal text null.
        return "EspeciesCazadasPorCazar{" +
                "piezasMenorCazadas=" + piezasMenorCazadas +
                ", especieMenorMasCazada='" + especieMenorMasCazada + '\'' +
                ", piezasEspecieMenorMasCazada=" + piezasEspecieMenorMasCazada +
                ", numeroEspeciesMenorPorCazar=" + numeroEspeciesMenorPorCazar +
                ", numeroEspeciesMenorCazadas=" + numeroEspeciesMenorCazadas +
                ", resesMacho=" + resesMacho +
                ", resesHembra=" + resesHembra +
                ", trofeosMacho=" + trofeosMacho +
                ", trofeosHembra=" + trofeosHembra +
                ", especieMayorMasCazada='" + especieMayorMasCazada + '\'' +
                ", resesEspecieMayorMasCazada=" + resesEspecieMayorMasCazada +
                ", numeroEspeciesMayorPorCazar=" + numeroEspeciesMayorPorCazar +
                ", numeroEspeciesMayorCazadas=" + numeroEspeciesMayorCazadas +
                ", resultadosCazaMenor=" + resultadosCazaMenor +
                ", resultadosCazaMayor=" + resultadosCazaMayor +
                '}';
    }
}
