/*
 * Bundles a list of MarcadorAntiguo records with one RecorridoEventoJSON so both travel as a
 * single Serializable object. The fields are public, and getters and setters also expose them.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.weldarel.dianary.Managers.JSONModels.RecorridoEventoJSON;

import java.io.Serializable;
import java.util.ArrayList;

public class MarcadoresAndRecorrido implements Serializable
{
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguos() {
        return marcadoresAntiguos;
    }

    public RecorridoEventoJSON getRecorridoEvento() {
        return recorridoEvento;
    }

    public void setMarcadoresAntiguos(ArrayList<MarcadorAntiguo> marcadoresAntiguos) {
        this.marcadoresAntiguos = marcadoresAntiguos;
    }

    public void setRecorridoEvento(RecorridoEventoJSON recorridoEvento) {
        this.recorridoEvento = recorridoEvento;
    }

    /**
     * This is a raw ArrayList, so the getter returns it as ArrayList<MarcadorAntiguo> without
     * checking its elements. Anything stored through the public field only fails when a caller
     * reads an element as MarcadorAntiguo.
     */
    public ArrayList marcadoresAntiguos;

    public RecorridoEventoJSON recorridoEvento;

    @Override
    public String toString()
    {
        return "MarcadoresAndRecorrido{" +
               "marcadoresAntiguos=" + marcadoresAntiguos +
               ", recorridoEvento=" + recorridoEvento +
               '}';
    }
}
