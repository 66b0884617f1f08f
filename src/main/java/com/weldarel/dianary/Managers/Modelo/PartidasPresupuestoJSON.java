package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Budget line for an income or expense category, read from and written to JSON by Gson under the
 * names in the annotations. It is Serializable so it can be passed whole as a Java-serialized
 * object.
 */
public class PartidasPresupuestoJSON implements Serializable, Comparable<PartidasPresupuestoJSON> {
    @SerializedName("categoriaIngresoGastoId")
    private long categoriaIngresoGastoId;
    @SerializedName("subcategoriaIngresoGastoId")
    private long subcategoriaIngresoGastoId;
    @SerializedName("categoriaIngresoGastoNombre")
    private String categoriaIngresoGastoNombre;
    @SerializedName("unidadMedidanombre")
    private String unidadMedidanombre;
    @SerializedName("importe")
    private float importe;
    @SerializedName("comulatedImporte")
    private float comulatedImporte;
    @SerializedName("porcentaje")
    private double porcentaje;

    /**
     * Only the category and amount are set here. The name, unit, accumulated amount and porcentaje
     * stay at null or zero until their setters or Gson fill them.
     */
    public PartidasPresupuestoJSON(long categoriaIngresoGastoId, float importe){
        this.categoriaIngresoGastoId = categoriaIngresoGastoId;
        this.importe = importe;
    }
    public long getCategoriaIngresoGastoId() {
        return categoriaIngresoGastoId;
    }

    public void setCategoriaIngresoGastoId(long categoriaIngresoGastoId) {
        this.categoriaIngresoGastoId = categoriaIngresoGastoId;
    }

    public long getSubcategoriaIngresoGastoId() {
        return subcategoriaIngresoGastoId;
    }

    public void setSubcategoriaIngresoGastoId(long subcategoriaIngresoGastoId) {
        this.subcategoriaIngresoGastoId = subcategoriaIngresoGastoId;
    }

    public String getCategoriaIngresoGastoNombre() {
        return categoriaIngresoGastoNombre;
    }

    public void setCategoriaIngresoGastoNombre(String categoriaIngresoGastoNombre) {
        this.categoriaIngresoGastoNombre = categoriaIngresoGastoNombre;
    }

    public String getUnidadMedidanombre() {
        return unidadMedidanombre;
    }

    public void setUnidadMedidanombre(String unidadMedidanombre) {
        this.unidadMedidanombre = unidadMedidanombre;
    }

    public float getImporte() {
        return importe;
    }

    public void setImporte(float importe) {
        this.importe = importe;
    }

    public float getComulatedImporte() {
        return comulatedImporte;
    }

    public void setComulatedImporte(float comulatedImporte) {
        this.comulatedImporte = comulatedImporte;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    @Override
    public String toString() {
        return "PartidasPresupuestoJSON{" +
                "categoriaIngresoGastoId=" + categoriaIngresoGastoId +
                ", subcategoriaIngresoGastoId=" + subcategoriaIngresoGastoId +
                ", categoriaIngresoGastoNombre='" + categoriaIngresoGastoNombre + '\'' +
                ", unidadMedidanombre='" + unidadMedidanombre + '\'' +
                ", importe=" + importe +
                ", comulatedImporte=" + comulatedImporte +
                ", porcentaje=" + porcentaje +
                '}';
    }

    // Larger remaining budget percentage first; otherwise by porcentaje, then by category id
    @Override
    public int compareTo(PartidasPresupuestoJSON o) {
        float actualRestante = 100;
        float oRestante = 100;
        // An entry with a zero importe has no share to compute and keeps the full 100, as an
        // untouched entry does, so it stays in its category place among them.
        // Despite its name, this is o's remaining share, and the next line is this's. Passing
        // them in that order to Float.compare sorts larger remaining first. Example: this has
        // importe 200 and comulatedImporte 50, giving 75; o has 100 and 90, giving 10.
        // compare(10, 75) is negative, so this sorts before o.
        if(o.importe!=0){
            actualRestante = ((o.importe - o.comulatedImporte)*100)/ o.importe;
        }
        if(this.importe!=0){
            oRestante = ((this.importe - this.comulatedImporte)*100)/this.importe;
        }
        // Entries with equal remaining shares are ordered by porcentaje.
        if(Float.compare(actualRestante,oRestante)!=0){
            // A comulatedImporte above importe gives a negative remaining share, which sorts after
            // every entry with budget left.
            return Float.compare(actualRestante,oRestante);
        }else{
            // Fallback ordering: ascending porcentaje, then ascending category id. The subcategory
            // id takes no part, so two entries sharing remaining share, porcentaje and category compare as
            // equal.
            if(porcentaje != o.porcentaje){
                return Double.compare(porcentaje,o.porcentaje);
            }else{
                if(this.categoriaIngresoGastoId != o.categoriaIngresoGastoId){
                    return Long.compare(categoriaIngresoGastoId, o.categoriaIngresoGastoId);
                }else{
                    // Returning 0 here means a sorted set or map keyed on this ordering treats
                    // such entries as duplicates.
                    return 0;
                }
            }
        }

    }
}
