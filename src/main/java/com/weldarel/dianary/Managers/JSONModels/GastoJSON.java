/*
 * Holds one expense record exchanged as JSON through Gson, which maps each key named in
 * @SerializedName onto the field below it, and the record can also pass through Java
 * serialization. Apart from plain accessors, the class defines its own sort order in compareTo.
 * Dated records sort by date with the latest first, and they all come before undated records.
 * Undated records are ordered by importe from highest to lowest, then by categoriaId from highest
 * to lowest. Collections.sort, or a sorted collection built without a Comparator, uses that order.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * equals is not overridden here, so compareTo can return 0 for two distinct records that differ in
 * fields it never looks at.
 */
public class GastoJSON implements Serializable, Comparable<GastoJSON>
{
    /**
     * The ids are primitive longs, so a key missing from the JSON leaves the field at 0 rather
     * than null, and a reader cannot tell an absent id from an id of 0.
     */
    @SerializedName("cazadorId")
    private long cazadorId;

    @SerializedName("contabilidadId")
    private long contabilidadId;

    @SerializedName("categoriaId")
    private long categoriaId;

    @SerializedName("subcategoriaId")
    private long subcategoriaId;

    /**
     * String fields stay null when their key is absent or null in the JSON.
     */
    @SerializedName("concepto")
    private String concepto;

    /**
     * fecha may be null, and compareTo handles that case explicitly.
     */
    @SerializedName("fecha")
    private Date fecha;

    /**
     * importe and anticipo are floats, so values with more than about seven significant digits
     * lose precision.
     */
    @SerializedName("importe")
    private float importe;

    @SerializedName("anticipo")
    private float anticipo;

    @SerializedName("fechaResto")
    private Date fechaResto;

    @SerializedName("categoria")
    private String categoria;

    @SerializedName("subcategoria")
    private String subcategoria;

    @SerializedName("elemento")
    private String elemento;

    @SerializedName("conceptoIngresoGastoId")
    private long conceptoIngresoGastoId;

    @SerializedName("unidadMedida")
    private String unidadMedida;

    @SerializedName("unidadMedidaAbreviatura")
    private String unidadMedidaAbreviatura;

    /**
     * Defaults to false when the key is absent, so an omitted flag reads the same as an explicit
     * false.
     */
    @SerializedName("addedAutomatically")
    private boolean addedAutomatically;

    public float getAnticipo()
    {
        return anticipo;
    }

    public String getCategoria()
    {
        return categoria;
    }

    public long getCategoriaId()
    {
        return categoriaId;
    }

    public long getCazadorId()
    {
        return cazadorId;
    }

    public String getConcepto()
    {
        return concepto;
    }

    public long getConceptoIngresoGastoId()
    {
        return conceptoIngresoGastoId;
    }

    public long getContabilidadId()
    {
        return contabilidadId;
    }

    public String getElemento()
    {
        return elemento;
    }

    public Date getFecha()
    {
        return fecha;
    }

    public Date getFechaResto()
    {
        return fechaResto;
    }

    public float getImporte()
    {
        return importe;
    }

    public String getSubcategoria()
    {
        return subcategoria;
    }

    public long getSubcategoriaId()
    {
        return subcategoriaId;
    }

    public String getUnidadMedida()
    {
        return unidadMedida;
    }

    public String getUnidadMedidaAbreviatura()
    {
        return unidadMedidaAbreviatura;
    }

    public boolean isAddedAutomatically() {
        return addedAutomatically;
    }

    public void setAddedAutomatically(boolean addedAutomatically) {
        this.addedAutomatically = addedAutomatically;
    }

    public void setAnticipo(float anticipo)
    {
        this.anticipo = anticipo;
    }

    public void setCategoria(String categoria)
    {
        this.categoria = categoria;
    }

    public void setCategoriaId(long categoriaId)
    {
        this.categoriaId = categoriaId;
    }

    public void setCazadorId(long cazadorId)
    {
        this.cazadorId = cazadorId;
    }

    public void setConcepto(String concepto)
    {
        this.concepto = concepto;
    }

    public void setConceptoIngresoGastoId(long conceptoIngresoGastoId)
    {
        this.conceptoIngresoGastoId = conceptoIngresoGastoId;
    }

    public void setContabilidadId(long contabilidadId)
    {
        this.contabilidadId = contabilidadId;
    }

    public void setElemento(String elemento)
    {
        this.elemento = elemento;
    }

    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    public void setFechaResto(Date fechaResto)
    {
        this.fechaResto = fechaResto;
    }

    public void setImporte(float importe)
    {
        this.importe = importe;
    }

    public void setSubcategoria(String subcategoria)
    {
        this.subcategoria = subcategoria;
    }

    public void setSubcategoriaId(long subcategoriaId)
    {
        this.subcategoriaId = subcategoriaId;
    }

    public void setUnidadMedida(String unidadMedida)
    {
        this.unidadMedida = unidadMedida;
    }

    public void setUnidadMedidaAbreviatura(String unidadMedidaAbreviatura)
    {
        this.unidadMedidaAbreviatura = unidadMedidaAbreviatura;
    }

    @Override
    public String toString()
    {
        // Quotes the String fields in single quotes, so a null concepto prints as 'null'. Date
        // fields print through Date.toString.
        return "GastoJSON{" +
                "cazadorId=" + cazadorId +
                ", contabilidadId=" + contabilidadId +
                ", categoriaId=" + categoriaId +
                ", subcategoriaId=" + subcategoriaId +
                ", concepto='" + concepto + '\'' +
                ", fecha=" + fecha +
                ", importe=" + importe +
                ", anticipo=" + anticipo +
                ", fechaResto=" + fechaResto +
                ", categoria='" + categoria + '\'' +
                ", subcategoria='" + subcategoria + '\'' +
                ", elemento='" + elemento + '\'' +
                ", conceptoIngresoGastoId=" + conceptoIngresoGastoId +
                ", unidadMedida='" + unidadMedida + '\'' +
                ", unidadMedidaAbreviatura='" + unidadMedidaAbreviatura + '\'' +
                '}';
    }

    /**
     * A negative result puts this record before gasto. gasto must not be null, because
     * gasto.getFecha() is called on it in the first test.
     */
    @Override
    public int compareTo(GastoJSON gasto)
    {
        // Dates decide when both are present. If only one has a date, that one comes first; if
        // neither has one, the order falls back to the amount.
        if (fecha != null && gasto.getFecha() != null)
        {
            // The operands are swapped relative to the usual this-versus-other order, which
            // reverses Date order. If this record is later, the result is negative and it sorts
            // first. Equal dates return 0 here without consulting importe or categoriaId.
            return gasto.getFecha().compareTo(this.fecha);
        }
        else if (fecha != null || gasto.getFecha() != null)
        {
            // An expense with a date sorts before one without.
            return fecha != null ? -1 : 1;
        }
        else
        {
            // Reached only when neither record has a date.
            if (importe != gasto.getImporte())
            {
                // The same swap gives descending amounts. With this importe 50 and gasto importe
                // 20, Float.compare(20, 50) is negative, so the 50 record comes first.
                return Float.compare(gasto.getImporte(), importe);
            }
            else
            {
                if (categoriaId != gasto.getCategoriaId())
                {
                    // Also descending: categoriaId 7 against 3 gives Long.compare(3, 7) < 0, so 7
                    // sorts first.
                    return Long.compare(gasto.getCategoriaId(), categoriaId);
                }
                else
                {
                    // Undated records with equal importe and categoriaId compare as equal, so a
                    // TreeSet, or a TreeMap keyed on these objects, keeps only one of them.
                    return 0;
                }
            }
        }
    }
}
