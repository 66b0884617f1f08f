package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Gson container for the "marcadoresAntiguos" object. It maps each String key to a list of
 * markers.
 */
public class Marcadores implements Serializable
{

    /**
     * Stays null when the JSON has no "marcadoresAntiguos" key. Callers must check for that before
     * iterating.
     */
    @SerializedName("marcadoresAntiguos")
    private Map<String, List<MarcadorAntiguo>> marcadoresAntiguos;
    /**
     * Gets the marcadores antiguos.
     *
     * @return the marcadores antiguos
     */
    public Map<String, List<MarcadorAntiguo>> getMarcadoresAntiguos()
    {
        return marcadoresAntiguos;
    }
    /**
     * Sets the marcadores antiguos.
     *
     * @param marcadoresAntiguos the marcadores antiguos
     */
    public void setMarcadoresAntiguos(Map<String, List<MarcadorAntiguo>> marcadoresAntiguos)
    {
        this.marcadoresAntiguos = marcadoresAntiguos;
    }


}
