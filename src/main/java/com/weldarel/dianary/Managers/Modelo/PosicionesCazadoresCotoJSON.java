/*
 * Carries, for one coto identified by cotoId, four sharing counters and a list of
 * CompartirCazadores entries, all filled by Gson from the matching @SerializedName keys. A JSON
 * reply that lacks a key leaves its counter at 0 and the list null, so readers must check the list
 * before iterating. The class holds no logic beyond accessors and toString. The counters are
 * stored as received and are never derived from the list's size.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PosicionesCazadoresCotoJSON implements Serializable {

    @SerializedName("cotoId")
    private long cotoId;

    /**
     * The counters are plain ints with no range check here; whatever Gson parses for each key is
     * kept unchanged.
     */
    @SerializedName("numeroComparticionesPosicionConOtrosCazadores")
    private int numeroComparticionesPosicionConOtrosCazadores;

    @SerializedName("numeroComparticionesMarcadoresOldConOtrosCazadores")
    private int numeroComparticionesMarcadoresOldConOtrosCazadores;

    @SerializedName("numeroComparticionesMarcadoresNewConOtrosCazadores")
    private int numeroComparticionesMarcadoresNewConOtrosCazadores;

    @SerializedName("numeroComparticionesManchasConOtrosCazadores")
    private int numeroComparticionesManchasConOtrosCazadores;

    /**
     * This may be null when the key is missing or the JSON value is null. The getter returns this
     * same list object, so changes made through it alter this instance.
     */
    @SerializedName("compartirCazadoresList")
    private List<CompartirCazadores> compartirCazadoresList;


    public List<CompartirCazadores> getCompartirCazadoresList()
    {

        return compartirCazadoresList;
    }

    public long getCotoId()
    {

        return cotoId;
    }

    public int getNumeroComparticionesManchasConOtrosCazadores()
    {

        return numeroComparticionesManchasConOtrosCazadores;
    }

    public int getNumeroComparticionesMarcadoresNewConOtrosCazadores()
    {

        return numeroComparticionesMarcadoresNewConOtrosCazadores;
    }

    public int getNumeroComparticionesMarcadoresOldConOtrosCazadores()
    {

        return numeroComparticionesMarcadoresOldConOtrosCazadores;
    }

    public int getNumeroComparticionesPosicionConOtrosCazadores()
    {

        return numeroComparticionesPosicionConOtrosCazadores;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here.
     */
    public void setCompartirCazadoresList(List<CompartirCazadores> compartirCazadoresList)
    {

        this.compartirCazadoresList = compartirCazadoresList;
    }

    public void setCotoId(long cotoId)
    {

        this.cotoId = cotoId;
    }

    public void setNumeroComparticionesManchasConOtrosCazadores(int numeroComparticionesManchasConOtrosCazadores)
    {

        this.numeroComparticionesManchasConOtrosCazadores = numeroComparticionesManchasConOtrosCazadores;
    }

    public void setNumeroComparticionesMarcadoresNewConOtrosCazadores(int numeroComparticionesMarcadoresNewConOtrosCazadores)
    {

        this.numeroComparticionesMarcadoresNewConOtrosCazadores = numeroComparticionesMarcadoresNewConOtrosCazadores;
    }

    public void setNumeroComparticionesMarcadoresOldConOtrosCazadores(int numeroComparticionesMarcadoresOldConOtrosCazadores)
    {

        this.numeroComparticionesMarcadoresOldConOtrosCazadores = numeroComparticionesMarcadoresOldConOtrosCazadores;
    }

    public void setNumeroComparticionesPosicionConOtrosCazadores(int numeroComparticionesPosicionConOtrosCazadores)
    {

        this.numeroComparticionesPosicionConOtrosCazadores = numeroComparticionesPosicionConOtrosCazadores;
    }

    /**
     * The list goes through StringBuilder.append(Object), which prints "null" for a missing list.
     * Otherwise it uses the list's own toString, which calls toString on each CompartirCazadores
     * element.
     */
    @Override
    public String toString()
    {

        final StringBuilder sb = new StringBuilder("PosicionesCazadoresCotoJSON{");
        sb.append("cotoId=").append(cotoId);
        sb.append(", numeroComparticionesPosicionConOtrosCazadores=").append(numeroComparticionesPosicionConOtrosCazadores);
        sb.append(", numeroComparticionesMarcadoresOldConOtrosCazadores=").append(numeroComparticionesMarcadoresOldConOtrosCazadores);
        sb.append(", numeroComparticionesMarcadoresNewConOtrosCazadores=").append(numeroComparticionesMarcadoresNewConOtrosCazadores);
        sb.append(", numeroComparticionesManchasConOtrosCazadores=").append(numeroComparticionesManchasConOtrosCazadores);
        sb.append(", compartirCazadoresList=").append(compartirCazadoresList);
        sb.append('}');

        return sb.toString();
    }
}
