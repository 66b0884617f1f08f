/*
 * Holds one row of a per-month summary: an int mesId, the month text, an importe as a double, and
 * the unit name and abbreviation. Gson fills it from the annotated keys, or code builds it through
 * the constructor or the static factory, which simply forwards its arguments. mesId is stored
 * unchecked, so any int is accepted, including 0 or negative values.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

public class ResumenGastosPorMeses
{


    @SerializedName("mesId")
    private int mesId;

    @SerializedName("mes")
    private String mes;

    @SerializedName("importe")
    private double importe;

    @SerializedName("unidadMedida")
    private String unidadMedida;

    @SerializedName("unidadMedidaAbreviatura")
    private String unidadMedidaAbreviatura;

    /**
     * Stores each argument unchanged, and no check ties mes to mesId.
     */
    public ResumenGastosPorMeses(int mesId, String mes, double importe, String unidadMedida, String unidadMedidaAbreviatura)
    {

        this.mesId = mesId;
        this.mes = mes;
        this.importe = importe;
        this.unidadMedida = unidadMedida;
        this.unidadMedidaAbreviatura = unidadMedidaAbreviatura;
    }

    /**
     * Argument order matches the constructor. The two unit Strings can be swapped without a
     * compile error, and the object would then print them reversed.
     */
    public static ResumenGastosPorMeses createResumenGastosPorMeses(int mesId, String mes, double importe, String unidadMedida,
                                                                    String unidadMedidaAbreviatura)
    {

        return new ResumenGastosPorMeses(mesId, mes, importe, unidadMedida, unidadMedidaAbreviatura);
    }

    public double getImporte()
    {

        return importe;
    }

    public String getMes()
    {

        return mes;
    }

    public int getMesId()
    {

        return mesId;
    }

    public String getUnidadMedida()
    {

        return unidadMedida;
    }

    public String getUnidadMedidaAbreviatura()
    {

        return unidadMedidaAbreviatura;
    }

    public void setImporte(double importe)
    {

        this.importe = importe;
    }

    public void setMes(String mes)
    {

        this.mes = mes;
    }

    public void setMesId(int mesId)
    {

        this.mesId = mesId;
    }

    public void setUnidadMedida(String unidadMedida)
    {

        this.unidadMedida = unidadMedida;
    }

    public void setUnidadMedidaAbreviatura(String unidadMedidaAbreviatura)
    {

        this.unidadMedidaAbreviatura = unidadMedidaAbreviatura;
    }

    /**
     * The prefix here matches the class name. importe prints through Double's text form, so 1500
     * appears as 1500.0 and large values appear in exponent form, such as 1.0E7.
     */
    @Override
    public String toString()
    {

        final StringBuilder sb = new StringBuilder("ResumenGastosPorMeses{");
        sb.append("mesId=").append(mesId);
        sb.append(", mes='").append(mes).append('\'');
        sb.append(", importe=").append(importe);
        sb.append(", unidadMedida='").append(unidadMedida).append('\'');
        sb.append(", unidadMedidaAbreviatura='").append(unidadMedidaAbreviatura).append('\'');
        sb.append('}');

        return sb.toString();
    }
}
