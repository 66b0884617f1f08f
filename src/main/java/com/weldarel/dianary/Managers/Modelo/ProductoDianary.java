/*
 * Holds a product id and name, filled by Gson or by the two-argument constructor, and sorts
 * products by id, then by name.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductoDianary implements Serializable, Comparable<ProductoDianary>
{

    @SerializedName("tipoPlanProductoId")
    private long tipoPlanProductoId;

    @SerializedName("nombre")
    private String nombre;

    /**
     * These are compile-time constants, copied into any class that reads them, so changing a value
     * means recompiling those readers.
     */
    public final static long PRODUCTO_DIANARY_BASICO = 13L;
    public final static long PRODUCTO_DIANARY_MEDIO = 14L;
    public final static long PRODUCTO_DIANARY_AVANZADO = 15L;

    /**
     * Ids decide first through Long.compare, so 13 sorts before 14. Equal ids fall back to the
     * name's String order, and if either name is null the result is 0.
     */
    @Override
    public int compareTo(ProductoDianary productoDianary)
    {

        if (tipoPlanProductoId != productoDianary.getTipoPlanProductoId())
        {

            return Long.compare(tipoPlanProductoId, productoDianary.getTipoPlanProductoId());
        }

        if (nombre != null && productoDianary.getNombre() != null)
        {
            return nombre.compareTo(productoDianary.getNombre());
        }

        return 0;
    }

    /**
     * This is the only constructor. Gson, finding no no-argument constructor, can still build
     * instances without running it, and the fields then come only from the JSON.
     */
    public ProductoDianary(long tipoPlanProductoId, String nombre)
    {


        this.tipoPlanProductoId = tipoPlanProductoId;
        this.nombre = nombre;
    }

    public String getNombre()
    {

        return nombre;
    }

    public long getTipoPlanProductoId()
    {

        return tipoPlanProductoId;
    }

    public void setNombre(String nombre)
    {

        this.nombre = nombre;
    }

    public void setTipoPlanProductoId(long tipoPlanProductoId)
    {

        this.tipoPlanProductoId = tipoPlanProductoId;
    }

    @Override
    public String toString()
    {

        final StringBuilder sb = new StringBuilder("ProductoDianary{");
        sb.append("tipoPlanProductoId=").append(tipoPlanProductoId);
        sb.append(", nombre='").append(nombre).append('\'');
        sb.append('}');

        return sb.toString();
    }
}
