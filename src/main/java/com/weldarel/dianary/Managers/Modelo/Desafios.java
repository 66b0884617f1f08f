/*
 * Groups four summary counters with the list of DesafioDianary entries read from the same JSON
 * object. The counters are kept exactly as parsed, and nothing here checks them against
 * retosDianary. numeroDesafios therefore need not equal the list's size, before or after a setter
 * changes either one.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Desafios implements Serializable {

    @SerializedName("numeroDesafios")
    private int numeroDesafios;

    /**
     * A double, unlike the int puntosMaximos, so a fractional total such as 37.5 survives parsing.
     */
    @SerializedName("totalPuntosConseguidos")
    private double totalPuntosConseguidos;

    @SerializedName("puntosMaximos")
    private int puntosMaximos;

    @SerializedName("desafiosEmpezados")
    private int desafiosEmpezados;

    /**
     * Null when the key is missing. getRetosDianary returns this same list object, so edits by a
     * caller change this instance.
     */
    @SerializedName("retosDianary")
    private List<DesafioDianary> retosDianary;

    public int getDesafiosEmpezados() {
        return desafiosEmpezados;
    }

    public int getNumeroDesafios() {
        return numeroDesafios;
    }

    public int getPuntosMaximos() {
        return puntosMaximos;
    }

    public List<DesafioDianary> getRetosDianary() {
        return retosDianary;
    }

    public double getTotalPuntosConseguidos() {
        return totalPuntosConseguidos;
    }

    public void setDesafiosEmpezados(int desafiosEmpezados) {
        this.desafiosEmpezados = desafiosEmpezados;
    }

    public void setNumeroDesafios(int numeroDesafios) {
        this.numeroDesafios = numeroDesafios;
    }

    public void setPuntosMaximos(int puntosMaximos) {
        this.puntosMaximos = puntosMaximos;
    }

    public void setRetosDianary(List<DesafioDianary> retosDianary) {
        this.retosDianary = retosDianary;
    }

    public void setTotalPuntosConseguidos(double totalPuntosConseguidos) {
        this.totalPuntosConseguidos = totalPuntosConseguidos;
    }

    @Override
    public String toString() {
        // Embeds retosDianary through List.toString, which calls DesafioDianary.toString on each
        // entry, giving for example retosDianary=[DesafioDianary{nombre='a', ...}].
        return "Desafios{" +
                "numeroDesafios=" + numeroDesafios +
                ", totalPuntosConseguidos=" + totalPuntosConseguidos +
                ", puntosMaximos=" + puntosMaximos +
                ", desafiosEmpezados=" + desafiosEmpezados +
                ", retosDianary=" + retosDianary +
                '}';
    }
}
