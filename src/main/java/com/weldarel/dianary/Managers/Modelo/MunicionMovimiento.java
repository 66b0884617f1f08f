/*
 * Carries one ammunition movement as a plain record that Gson fills from the JSON keys named in
 * each field's SerializedName, and that Java serialization can also write out. Callers read and
 * change it only through its getters and setters. They sort lists of movements with compareTo,
 * which puts the most recent fecha first.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MunicionMovimiento implements Serializable, Comparable<MunicionMovimiento> {
    /**
     * Each SerializedName fixes the JSON key separately from the Java field name. Renaming a field
     * keeps the wire format, but editing an annotation changes it. A key missing from the JSON
     * leaves the field at its Java default: 0, 0.0f or null.
     */
    @SerializedName("movimientoMunicionId")
    private long movimientoMunicionId;
    @SerializedName("fecha")
    private Date fecha;
    @SerializedName("tipoMovimientosSubtipo")
    private String tipoMovimientosSubtipo;
    @SerializedName("tipoMovimientosTipo")
    private String tipoMovimientosTipo;
    @SerializedName("cantidad")
    private int cantidad;
    @SerializedName("costeImporte")
    private float costeImporte;
    @SerializedName("abreviaturaActualMoneda")
    private String abreviaturaActualMoneda;

    public long getMovimientoMunicionId() {
        return movimientoMunicionId;
    }

    public void setMovimientoMunicionId(long movimientoMunicionId) {
        this.movimientoMunicionId = movimientoMunicionId;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getTipoMovimientosSubtipo() {
        return tipoMovimientosSubtipo;
    }

    public void setTipoMovimientosSubtipo(String tipoMovimientosSubtipo) {
        this.tipoMovimientosSubtipo = tipoMovimientosSubtipo;
    }

    public String getTipoMovimientosTipo() {
        return tipoMovimientosTipo;
    }

    public void setTipoMovimientosTipo(String tipoMovimientosTipo) {
        this.tipoMovimientosTipo = tipoMovimientosTipo;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public float getCosteImporte() {
        return costeImporte;
    }

    public void setCosteImporte(float costeImporte) {
        this.costeImporte = costeImporte;
    }

    public String getAbreviaturaActualMoneda() {
        return abreviaturaActualMoneda;
    }

    public void setAbreviaturaActualMoneda(String abreviaturaActualMoneda) {
        this.abreviaturaActualMoneda = abreviaturaActualMoneda;
    }

    @Override
    public String toString() {
        return "MunicionMovimiento{" +
                "movimientoMunicionId=" + movimientoMunicionId +
                ", fecha=" + fecha +
                ", tipoMovimientosSubtipo='" + tipoMovimientosSubtipo + '\'' +
                ", tipoMovimientosTipo='" + tipoMovimientosTipo + '\'' +
                ", cantidad=" + cantidad +
                ", costeImporte=" + costeImporte +
                ", abreviaturaActualMoneda='" + abreviaturaActualMoneda + '\'' +
                '}';
    }

    @Override
    public int compareTo(MunicionMovimiento municionMovimiento) {
        // A movement with a fecha sorts before one without; two without a date count as equal and
        // keep their relative place in a stable sort. Because of this, compareTo can return 0 for
        // movements that differ, which does not agree with equals.
        if (this.fecha != null && municionMovimiento.getFecha() != null){
            // Reached only when both dates exist. Equal millisecond times skip this branch and end
            // at return 0.
            if (this.fecha.getTime() != municionMovimiento.getFecha().getTime()) {
                // The arguments are reversed so that newer movements sort first. With this at 1000
                // ms and the other at 2000 ms, Long.compare(2000, 1000) returns 1, so the older
                // movement sorts after the newer one.
                return Long.compare(municionMovimiento.getFecha().getTime(), this.fecha.getTime());
            }
        } else if (this.fecha != null || municionMovimiento.getFecha() != null) {
            // Reached only when exactly one side has a date. Returning 1 when this one lacks it
            // puts it after the dated one.
            return this.fecha == null ? 1 : -1;
        }
        return 0;
    }
}
