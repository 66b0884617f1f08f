/*
 * Holds one preference row, filled by Gson from the keys named in each @SerializedName, with no
 * logic beyond accessors and toString. The period data arrives as three separate fields:
 * periodoPreferenciaId, periodo and periodoDias. Nothing here keeps them consistent with each
 * other or with periodicidad, so code that changes one must update the others itself. Missing keys
 * leave numbers at 0, booleans false and strings null.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreferenciasCazador implements Serializable
{

    @SerializedName("cazadorId")
    private long cazadorId;

    @SerializedName("preferencia")
    private String preferencia;

    @SerializedName("descripcion")
    private String descripcion;

    /**
     * This flag is independent of activa, so any combination of the two can be stored.
     */
    @SerializedName("periodicidad")
    private boolean periodicidad;

    @SerializedName("activa")
    private boolean activa;

    @SerializedName("elementoPreferenciasCazadorId")
    private long elementoPreferenciasCazadorId;

    @SerializedName("periodoPreferenciaId")
    private long periodoPreferenciaId;

    /**
     * Stored as received; no check ties it to periodoDias or rejects zero or negative values.
     */
    @SerializedName("cantidad")
    private int cantidad;

    @SerializedName("periodo")
    private String periodo;

    /**
     * Kept apart from the String periodo, and the class never converts one into the other.
     */
    @SerializedName("periodoDias")
    private int periodoDias;


    public int getCantidad()
    {

        return cantidad;
    }

    public long getCazadorId()
    {

        return cazadorId;
    }

    public String getDescripcion()
    {

        return descripcion;
    }

    public long getElementoPreferenciasCazadorId()
    {

        return elementoPreferenciasCazadorId;
    }

    public String getPeriodo()
    {

        return periodo;
    }

    public int getPeriodoDias()
    {

        return periodoDias;
    }

    public long getPeriodoPreferenciaId()
    {

        return periodoPreferenciaId;
    }

    public String getPreferencia()
    {

        return preferencia;
    }

    public boolean isActiva()
    {

        return activa;
    }

    public boolean isPeriodicidad()
    {

        return periodicidad;
    }

    public void setActiva(boolean activa)
    {

        this.activa = activa;
    }

    public void setCantidad(int cantidad)
    {

        this.cantidad = cantidad;
    }

    public void setCazadorId(long cazadorId)
    {

        this.cazadorId = cazadorId;
    }

    public void setDescripcion(String descripcion)
    {

        this.descripcion = descripcion;
    }

    public void setElementoPreferenciasCazadorId(long elementoPreferenciasCazadorId)
    {

        this.elementoPreferenciasCazadorId = elementoPreferenciasCazadorId;
    }

    public void setPeriodicidad(boolean periodicidad)
    {

        this.periodicidad = periodicidad;
    }

    public void setPeriodo(String periodo)
    {

        this.periodo = periodo;
    }

    public void setPeriodoDias(int periodoDias)
    {

        this.periodoDias = periodoDias;
    }

    public void setPeriodoPreferenciaId(long periodoPreferenciaId)
    {

        this.periodoPreferenciaId = periodoPreferenciaId;
    }

    public void setPreferencia(String preferencia)
    {

        this.preferencia = preferencia;
    }

    /**
     * Puts elementoPreferenciasCazadorId first, ahead of the declaration order, so it leads each
     * log line. String fields are quoted, so a null one prints as 'null'.
     */
    @Override
    public String toString()
    {

        final StringBuilder sb = new StringBuilder("PreferenciasCazador{");
        sb.append("elementoPreferenciasCazadorId=").append(elementoPreferenciasCazadorId);
        sb.append(", cazadorId=").append(cazadorId);
        sb.append(", preferencia='").append(preferencia).append('\'');
        sb.append(", descripcion='").append(descripcion).append('\'');
        sb.append(", periodicidad=").append(periodicidad);
        sb.append(", activa=").append(activa);
        sb.append(", periodoPreferenciaId=").append(periodoPreferenciaId);
        sb.append(", cantidad=").append(cantidad);
        sb.append(", periodo='").append(periodo).append('\'');
        sb.append(", periodoDias=").append(periodoDias);
        sb.append('}');

        return sb.toString();
    }
}
