/*
 * Wraps a list of PreferenciasCazador entries under the JSON key preferenciasCazador, so Gson can
 * read a reply whose top level is an object holding that array.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Preferencias implements Serializable
{

    @SerializedName("preferenciasCazador")
    private List<PreferenciasCazador> preferenciasCazador;


    public List<PreferenciasCazador> getPreferenciasCazador()
    {

        return preferenciasCazador;
    }

    public void setPreferenciasCazador(List<PreferenciasCazador> preferenciasCazador)
    {

        this.preferenciasCazador = preferenciasCazador;
    }

    /**
     * Prints "null" when the list is absent, and otherwise each element's own toString.
     */
    @Override
    public String toString()
    {

        final StringBuilder sb = new StringBuilder("Preferencias{");
        sb.append("preferenciasCazador=").append(preferenciasCazador);
        sb.append('}');

        return sb.toString();
    }
}
