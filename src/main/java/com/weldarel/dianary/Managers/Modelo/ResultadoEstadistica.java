/*
 * Holds one statistics row: a subspecies id and name, the cazaMayor, macho and paisCazador flags,
 * and five int totals, all filled by Gson from the annotated keys. compareTo orders rows by
 * cazaMayor, then by subspecies name, then by macho. The id, paisCazador and the totals take no
 * part in that order, so two rows that differ only there compare as 0. toString prints every field
 * for logging.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultadoEstadistica implements Serializable, Comparable<ResultadoEstadistica>
{


    /**
     * Gson leaves each of these at false, 0 or null when its key is missing from the JSON.
     */
    @SerializedName("cazaMayor")
    private boolean cazaMayor;
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    @SerializedName("subespecieCinegeticaNombre")
    private String subespecieCinegeticaNombre;
    @SerializedName("macho")
    private boolean macho;
    @SerializedName("paisCazador")
    private boolean paisCazador;
    /**
     * The totals are stored exactly as received; the class never checks their sign or compares one
     * total with another.
     */
    @SerializedName("totalVistos")
    private int totalVistos;
    @SerializedName("totalTirados")
    private int totalTirados;
    @SerializedName("totalCazados")
    private int totalCazados;
    @SerializedName("totalCobrados")
    private int totalCobrados;
    @SerializedName("numeroTrofeos")
    private int numeroTrofeos;

    /**
     * Returns a negative, zero or positive value in three steps, and each step is used only when
     * the previous ones tie.
     */
    @Override
    public int compareTo(ResultadoEstadistica resultadoEstadistica)
    {

        // Boolean.compare puts false before true, so a row with cazaMayor=false sorts ahead of one
        // with cazaMayor=true, whatever their names.
        if (cazaMayor != resultadoEstadistica.isCazaMayor())
        {

            return Boolean.compare(cazaMayor, resultadoEstadistica.isCazaMayor());
        }

        // When both names are non-null and differ, the name decides the result, and a named row
        // sorts before an unnamed one. Equal names and two null names fall through to macho.
        if (subespecieCinegeticaNombre != null && resultadoEstadistica.getSubespecieCinegeticaNombre() != null)
        {

            // String natural order is case-sensitive: "ciervo" sorts after "Zorro" because
            // lower-case letters have higher char values.
            int comparacionNombre = subespecieCinegeticaNombre.compareTo(resultadoEstadistica.getSubespecieCinegeticaNombre());
            if (comparacionNombre != 0)
            {

                return comparacionNombre;
            }
        }
        else if (subespecieCinegeticaNombre != null || resultadoEstadistica.getSubespecieCinegeticaNombre() != null)
        {

            return subespecieCinegeticaNombre != null ? -1 : 1;
        }

        // Example: two rows with names "Ciervo" and "Ciervo" sort with macho=false before
        // macho=true, as do two rows with a null name.
        if (macho != resultadoEstadistica.isMacho())
        {

            return Boolean.compare(macho, resultadoEstadistica.isMacho());
        }

        // Reached when cazaMayor, name and macho all tie; rows with different ids or totals still
        // return 0 here.
        return 0;
    }

    public int getNumeroTrofeos()
    {

        return numeroTrofeos;
    }

    public long getSubespecieCinegeticaId()
    {

        return subespecieCinegeticaId;
    }

    public String getSubespecieCinegeticaNombre()
    {

        return subespecieCinegeticaNombre;
    }

    public int getTotalCazados()
    {

        return totalCazados;
    }

    public int getTotalCobrados()
    {

        return totalCobrados;
    }

    public int getTotalTirados()
    {

        return totalTirados;
    }

    public int getTotalVistos()
    {

        return totalVistos;
    }

    public boolean isCazaMayor()
    {

        return cazaMayor;
    }


    public boolean isMacho()
    {

        return macho;
    }

    public boolean isPaisCazador()
    {

        return paisCazador;
    }

    public void setCazaMayor(boolean cazaMayor)
    {

        this.cazaMayor = cazaMayor;
    }

    public void setMacho(boolean macho)
    {

        this.macho = macho;
    }

    public void setNumeroTrofeos(int numeroTrofeos)
    {

        this.numeroTrofeos = numeroTrofeos;
    }

    public void setPaisCazador(boolean paisCazador)
    {

        this.paisCazador = paisCazador;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId)
    {

        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSubespecieCinegeticaNombre(String subespecieCinegeticaNombre)
    {

        this.subespecieCinegeticaNombre = subespecieCinegeticaNombre;
    }

    public void setTotalCazados(int totalCazados)
    {

        this.totalCazados = totalCazados;
    }

    public void setTotalCobrados(int totalCobrados)
    {

        this.totalCobrados = totalCobrados;
    }

    public void setTotalTirados(int totalTirados)
    {

        this.totalTirados = totalTirados;
    }

    public void setTotalVistos(int totalVistos)
    {

        this.totalVistos = totalVistos;
    }

    /**
     * subespecieCinegeticaNombre is quoted, so a null name prints as 'null'; the other fields
     * print their plain values.
     */
    @Override
    public String toString()
    {

        final StringBuilder sb = new StringBuilder("ResultadoEstadistica{");
        sb.append("cazaMayor=").append(cazaMayor);
        sb.append(", subespecieCinegeticaId=").append(subespecieCinegeticaId);
        sb.append(", subespecieCinegeticaNombre='").append(subespecieCinegeticaNombre).append('\'');
        sb.append(", macho=").append(macho);
        sb.append(", paisCazador=").append(paisCazador);
        sb.append(", totalVistos=").append(totalVistos);
        sb.append(", totalTirados=").append(totalTirados);
        sb.append(", totalCazados=").append(totalCazados);
        sb.append(", totalCobrados=").append(totalCobrados);
        sb.append(", numeroTrofeos=").append(numeroTrofeos);
        sb.append('}');

        return sb.toString();
    }
}
