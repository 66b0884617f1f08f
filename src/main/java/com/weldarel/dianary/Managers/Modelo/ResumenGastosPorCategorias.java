/*
 * Holds one row of a per-category summary: the category id and text, an importe as a double, and
 * the unit name and abbreviation. Gson can read it from the annotated keys, or code can build it
 * through the constructor or the static factory. The factory only forwards its five arguments to
 * the constructor, so both ways give identical objects. Unlike the plan and statistics models
 * here, the class implements neither Serializable nor Comparable.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

public class ResumenGastosPorCategorias
{

    @SerializedName("categoriaId")
    private long categoriaId;

    @SerializedName("categoria")
    private String categoria;

    @SerializedName("importe")
    private double importe;

    @SerializedName("unidadMedida")
    private String unidadMedida;

    @SerializedName("unidadMedidaAbreviatura")
    private String unidadMedidaAbreviatura;

    /**
     * Arguments are stored as given, with no null or range checks, so importe may be zero or
     * negative.
     */
    public ResumenGastosPorCategorias(long categoriaId, String categoria, double importe, String unidadMedida, String unidadMedidaAbreviatura)
    {

        this.categoriaId = categoriaId;
        this.categoria = categoria;
        this.importe = importe;
        this.unidadMedida = unidadMedida;
        this.unidadMedidaAbreviatura = unidadMedidaAbreviatura;
    }

    /**
     * Takes the arguments in the same order as the constructor. Swapping unidadMedida and
     * unidadMedidaAbreviatura compiles without error because both are String.
     */
    public static ResumenGastosPorCategorias createResumeGastosPorCategorias(long categoriaId, String categoria, double importe, String unidadMedida,
                                                                             String unidadMedidaAbreviatura)
    {

        return new ResumenGastosPorCategorias(categoriaId, categoria, importe, unidadMedida, unidadMedidaAbreviatura);
    }

    public String getCategoria()
    {

        return categoria;
    }

    public long getCategoriaId()
    {

        return categoriaId;
    }

    public double getImporte()
    {

        return importe;
    }

    public String getUnidadMedida()
    {

        return unidadMedida;
    }

    public String getUnidadMedidaAbreviatura()
    {

        return unidadMedidaAbreviatura;
    }

    public void setCategoria(String categoria)
    {

        this.categoria = categoria;
    }

    public void setCategoriaId(long categoriaId)
    {

        this.categoriaId = categoriaId;
    }

    public void setImporte(double importe)
    {

        this.importe = importe;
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
     * The log prefix reads ResumenContabilidadCategorias rather than the class name, so log
     * searches must use that text.
     */
    @Override
    public String toString()
    {

        final StringBuilder sb = new StringBuilder("ResumenContabilidadCategorias{");
        sb.append("categoriaId=").append(categoriaId);
        sb.append(", categoria='").append(categoria).append('\'');
        sb.append(", importe=").append(importe);
        sb.append(", unidadMedida='").append(unidadMedida).append('\'');
        sb.append(", unidadMedidaAbreviatura='").append(unidadMedidaAbreviatura).append('\'');
        sb.append('}');

        return sb.toString();
    }
}
