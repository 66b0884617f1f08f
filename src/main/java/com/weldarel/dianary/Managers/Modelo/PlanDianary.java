/*
 * Holds one subscription plan read from JSON by Gson, which matches each @SerializedName key to
 * its field and fills the fields by reflection, so the setters are only needed by code that builds
 * or edits a plan itself. Plans sort by price through compareTo, and toString renders every field
 * for logging. The four period flags are independent booleans, and nothing here stops more than
 * one of them, or none, from being true.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanDianary implements Serializable, Comparable<PlanDianary>
{

    @SerializedName("tipoPlanUsuarioId")
    private long tipoPlanUsuarioId;

    @SerializedName("tipoPlanProductoId")
    private long tipoPlanProductoId;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("mensual")
    private boolean mensual;

    @SerializedName("trimestral")
    private boolean trimestral;

    @SerializedName("semestral")
    private boolean semestral;

    @SerializedName("anual")
    private boolean anual;

    @SerializedName("stripePlanId")
    private String stripePlanId;

    @SerializedName("aplicaDescuento")
    private boolean aplicaDescuento;

    @SerializedName("stripeCouponId")
    private String stripeCouponId;

    @SerializedName("importe")
    private float importe;

    @SerializedName("unidadesMedidaId")
    private long unidadesMedidaId;

    /**
     * These are compile-time constants, so Java copies their values into every class that reads
     * them, and changing one means recompiling those callers too.
     */
    public final static long PLAN_DIANARY_BASICO_MENSUAL = 19L;
    public final static long PLAN_DIANARY_BASICO_ANUAL = 20L;
    public final static long PLAN_DIANARY_MEDIO_MENSUAL = 21L;
    public final static long PLAN_DIANARY_MEDIO_ANUAL = 22L;
    public final static long PLAN_DIANARY_AVANZADO_MENSUAL = 23L;
    public final static long PLAN_DIANARY_AVANZADO_ANUAL = 24L;

    /**
     * Sorts by importe ascending, then by nombre in String natural order. Example: a plan at 9.99
     * against one at 19.99 gives a negative result. Two plans at 9.99 named "Basico" and "Medio"
     * also give a negative result, since 'B' precedes 'M'. If either name is null, equal prices
     * return 0, so a sorted set or map built on this order keeps only one of those plans.
     */
    @Override
    public int compareTo(PlanDianary planDianary)
    {

        // Two NaN prices pass this != test, and Float.compare then returns 0 without looking at
        // the names.
        if (importe != planDianary.getImporte())
        {

            return Float.compare(importe, planDianary.getImporte());
        }

        if (nombre != null && planDianary.getNombre() != null)
        {

            return nombre.compareTo(planDianary.getNombre());
        }

        return 0;
    }

    public float getImporte()
    {

        return importe;
    }

    public String getNombre()
    {

        return nombre;
    }

    public String getStripeCouponId()
    {

        return stripeCouponId;
    }

    public String getStripePlanId()
    {

        return stripePlanId;
    }

    public long getTipoPlanProductoId()
    {

        return tipoPlanProductoId;
    }

    public long getTipoPlanUsuarioId()
    {

        return tipoPlanUsuarioId;
    }

    public long getUnidadesMedidaId()
    {

        return unidadesMedidaId;
    }

    public boolean isAnual()
    {

        return anual;
    }

    public boolean isAplicaDescuento()
    {

        return aplicaDescuento;
    }

    public boolean isMensual()
    {

        return mensual;
    }

    public boolean isSemestral()
    {

        return semestral;
    }

    public boolean isTrimestral()
    {

        return trimestral;
    }

    public void setAnual(boolean anual)
    {

        this.anual = anual;
    }

    public void setAplicaDescuento(boolean aplicaDescuento)
    {

        this.aplicaDescuento = aplicaDescuento;
    }

    public void setImporte(float importe)
    {

        this.importe = importe;
    }

    public void setMensual(boolean mensual)
    {

        this.mensual = mensual;
    }

    public void setNombre(String nombre)
    {

        this.nombre = nombre;
    }

    public void setSemestral(boolean semestral)
    {

        this.semestral = semestral;
    }

    public void setStripeCouponId(String stripeCouponId)
    {

        this.stripeCouponId = stripeCouponId;
    }

    public void setStripePlanId(String stripePlanId)
    {

        this.stripePlanId = stripePlanId;
    }

    public void setTipoPlanProductoId(long tipoPlanProductoId)
    {

        this.tipoPlanProductoId = tipoPlanProductoId;
    }

    public void setTipoPlanUsuarioId(long tipoPlanUsuarioId)
    {

        this.tipoPlanUsuarioId = tipoPlanUsuarioId;
    }

    public void setTrimestral(boolean trimestral)
    {

        this.trimestral = trimestral;
    }

    public void setUnidadesMedidaId(long unidadesMedidaId)
    {

        this.unidadesMedidaId = unidadesMedidaId;
    }

    @Override
    public String toString()
    {

        // The order follows the field declarations. String fields are wrapped in single quotes, so
        // a null name prints as 'null'.
        return "PlanDianary{" + "tipoPlanUsuarioId=" + tipoPlanUsuarioId + ", tipoPlanProductoId=" + tipoPlanProductoId + ", nombre='" + nombre + '\'' + ", mensual=" + mensual + ", trimestral=" + trimestral + ", semestral=" + semestral + ", anual=" + anual + ", stripePlanId='" + stripePlanId + '\'' + ", aplicaDescuento=" + aplicaDescuento + ", stripeCouponId='" + stripeCouponId + '\'' + ", importe=" + importe + ", unidadesMedidaId=" + unidadesMedidaId + '}';
    }
}
