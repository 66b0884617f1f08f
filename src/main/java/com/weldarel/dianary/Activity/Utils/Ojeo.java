/*
 * Holds a mutable pair of int values, numero and puesto, set by the constructor and changeable
 * afterwards through setters.
 */
package com.weldarel.dianary.Activity.Utils;

public class Ojeo {

    /**
     * The number of the ojeo.
     */
    private int numero;

    /**
     * The puesto.
     */
    private int puesto;

    public Ojeo(int numero, int puesto) {
        this.numero = numero;
        this.puesto = puesto;
    }

    public int getNumero() {
        return numero;
    }

    public int getPuesto() {
        return puesto;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public void setPuesto(int puesto) {
        this.puesto = puesto;
    }

    @Override
    public String toString() {
        // For new Ojeo(2, 5) this yields "Ojeo [numero=2, puesto=5]".
        return "Ojeo [numero=" + numero + ", puesto=" + puesto + "]";
    }

}
