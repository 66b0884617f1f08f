/*
 * Models one record with a usuarioActivoId, a fechaDesde to fechaHasta range, an importeFinal with
 * its unidadesMedidaImporteId, a mostrarPrecio flag, a nombre, an operacion, and a state given
 * both as text (estado) and as a number (estadoId). Gson fills the annotated fields; the class
 * adds only getters, setters, a set of numeric state codes and toString.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MovimientoSuscripcion implements Serializable {
    @SerializedName("usuarioActivoId")
    private long usuarioActivoId;
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    @SerializedName("fechaHasta")
    private Date fechaHasta;
    /**
     * A float keeps about seven significant digits, so a value such as 19.99 is held as the
     * nearest float rather than exactly.
     */
    @SerializedName("importeFinal")
    private float importeFinal;
    @SerializedName("unidadesMedidaImporteId")
    private long unidadesMedidaImporteId;
    @SerializedName("mostrarPrecio")
    private boolean mostrarPrecio;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("operacion")
    private String operacion;
    @SerializedName("estado")
    private String estado;
    /**
     * estadoId is the numeric state. The TIPO_ESTADO_MOVIMIENTO_* values below run from 1 to 5,
     * and a value absent from the JSON leaves 0, which matches none of them.
     */
    @SerializedName("estadoId")
    private int estadoId;

    /**
     * These codes are non-static, non-final instance fields, so each object holds its own copy,
     * set by the implicit constructor. Both Java serialization and Gson with default settings
     * write them out under their field names when an instance is serialized.
     */
    public int TIPO_ESTADO_MOVIMIENTO_ACTIVO = 1;
    public int TIPO_ESTADO_MOVIMIENTO_ERROR = 2;
    public int TIPO_ESTADO_MOVIMIENTO_CONSUMIDO = 3;
    public int TIPO_ESTADO_MOVIMIENTO_FINALIZADO = 4;
    public int TIPO_ESTADO_MOVIMIENTO_PENDIENTE = 5;

    public String getEstado() {
        return estado;
    }

    public int getEstadoId() {
        return estadoId;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public float getImporteFinal() {
        return importeFinal;
    }

    public String getNombre() {
        return nombre;
    }

    public String getOperacion() {
        return operacion;
    }

    public long getUnidadesMedidaImporteId() {
        return unidadesMedidaImporteId;
    }

    public long getUsuarioActivoId() {
        return usuarioActivoId;
    }

    public boolean isMostrarPrecio() {
        return mostrarPrecio;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEstadoId(int estadoId) {
        this.estadoId = estadoId;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setImporteFinal(float importeFinal) {
        this.importeFinal = importeFinal;
    }

    public void setMostrarPrecio(boolean mostrarPrecio) {
        this.mostrarPrecio = mostrarPrecio;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public void setUnidadesMedidaImporteId(long unidadesMedidaImporteId) {
        this.unidadesMedidaImporteId = unidadesMedidaImporteId;
    }

    public void setUsuarioActivoId(long usuarioActivoId) {
        this.usuarioActivoId = usuarioActivoId;
    }

    @Override
    public String toString() {
        // Lists every field except usuarioActivoId and the state codes; the dates print through
        // Date.toString.
        return "MovimientoSuscripcion{" +
                "fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", importeFinal=" + importeFinal +
                ", unidadesMedidaImporteId=" + unidadesMedidaImporteId +
                ", mostrarPrecio=" + mostrarPrecio +
                ", nombre='" + nombre + '\'' +
                ", operacion='" + operacion + '\'' +
                ", estado='" + estado + '\'' +
                ", estadoId=" + estadoId +
                '}';
    }
}
