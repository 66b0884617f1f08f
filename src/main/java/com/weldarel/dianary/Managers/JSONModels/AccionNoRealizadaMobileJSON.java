/*
 * Carries, as JSON for the REST layer through Gson, the data about an event action that did not
 * take place: which event, a motivo code, an optional new date and time range, and a breakdown of
 * costs. The constructor sets only the event type id and event id; every other field keeps its
 * Java default until a setter fills it. Each @SerializedName fixes the JSON key, so renaming a
 * field does not change the wire format. The class holds plain data, with no checks and no derived
 * values.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase que implementa el modelo de accion no realizada de la aplicación a nivel de REST JSON.
 **/

public class AccionNoRealizadaMobileJSON implements Serializable {

    /**
     * Together with eventoId, this pair identifies the event; both are set in the constructor.
     */
    @SerializedName("tipoEventoId")
    private long tipoEventoId;
    @SerializedName("eventoId")
    private long eventoId;
    /**
     * Numeric reason code passed through unchanged; no range is checked here.
     */
    @SerializedName("motivo")
    private int motivo;
    /**
     * Flag sent beside the three date fields; changing it does not clear or adjust any of them.
     */
    @SerializedName("nuevaFechaAllDay")
    private boolean nuevaFechaAllDay;
    /**
     * The Date fields stay null unless set, and under default Gson settings a null Date is left
     * out of the JSON output; their text form follows the Gson instance's date settings.
     */
    @SerializedName("nuevaHoraInicio")
    private Date nuevaHoraInicio;
    @SerializedName("nuevaHoraFin")
    private Date nuevaHoraFin;
    @SerializedName("nuevaFecha")
    private Date nuevaFecha;
    /**
     * Seven separate float costs, each starting at 0.0; nothing here sums them, so any total must
     * be computed by the caller.
     */
    @SerializedName("costeEvento")
    private float costeEvento;
    @SerializedName("costeTransporte")
    private float costeTransporte;
    @SerializedName("costeAlojamiento")
    private float costeAlojamiento;
    @SerializedName("costeComidas")
    private float costeComidas;
    @SerializedName("costePersonas")
    private float costePersonas;
    @SerializedName("costePropinas")
    private float costePropinas;
    @SerializedName("costeOtros")
    private float costeOtros;

    /**
     * Sets only the two ids; motivo is 0, the all-day flag false, the dates null and every cost
     * 0.0 until the setters run.
     */
    public AccionNoRealizadaMobileJSON(long tipoEventoId, long eventoId) {
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
    }

    public float getCosteAlojamiento() {
        return costeAlojamiento;
    }

    public float getCosteComidas() {
        return costeComidas;
    }

    public float getCosteEvento() {
        return costeEvento;
    }

    public float getCosteOtros() {
        return costeOtros;
    }

    public float getCostePersonas() {
        return costePersonas;
    }

    public float getCostePropinas() {
        return costePropinas;
    }

    public float getCosteTransporte() {
        return costeTransporte;
    }

    public long getEventoId() {
        return eventoId;
    }

    public int getMotivo() {
        return motivo;
    }

    public Date getNuevaFecha() {
        return nuevaFecha;
    }

    public Date getNuevaHoraFin() {
        return nuevaHoraFin;
    }

    public Date getNuevaHoraInicio() {
        return nuevaHoraInicio;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public boolean isNuevaFechaAllDay() {
        return nuevaFechaAllDay;
    }

    public void setCosteAlojamiento(float costeAlojamiento) {
        this.costeAlojamiento = costeAlojamiento;
    }

    public void setCosteComidas(float costeComidas) {
        this.costeComidas = costeComidas;
    }

    public void setCosteEvento(float costeEvento) {
        this.costeEvento = costeEvento;
    }

    public void setCosteOtros(float costeOtros) {
        this.costeOtros = costeOtros;
    }

    public void setCostePersonas(float costePersonas) {
        this.costePersonas = costePersonas;
    }

    public void setCostePropinas(float costePropinas) {
        this.costePropinas = costePropinas;
    }

    public void setCosteTransporte(float costeTransporte) {
        this.costeTransporte = costeTransporte;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setMotivo(int motivo) {
        this.motivo = motivo;
    }

    public void setNuevaFecha(Date nuevaFecha) {
        this.nuevaFecha = nuevaFecha;
    }

    public void setNuevaFechaAllDay(boolean nuevaFechaAllDay) {
        this.nuevaFechaAllDay = nuevaFechaAllDay;
    }

    public void setNuevaHoraFin(Date nuevaHoraFin) {
        this.nuevaHoraFin = nuevaHoraFin;
    }

    public void setNuevaHoraInicio(Date nuevaHoraInicio) {
        this.nuevaHoraInicio = nuevaHoraInicio;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Dates print through Date.toString, and null dates show as null.
     */
    @Override
    public String toString() {
        return "AccionNoRealizadaMobileJSON{" +
                "tipoEventoId=" + tipoEventoId +
                ", eventoId=" + eventoId +
                ", motivo=" + motivo +
                ", nuevaFechaAllDay=" + nuevaFechaAllDay +
                ", nuevaHoraInicio=" + nuevaHoraInicio +
                ", nuevaHoraFin=" + nuevaHoraFin +
                ", nuevaFecha=" + nuevaFecha +
                ", costeEvento=" + costeEvento +
                ", costeTransporte=" + costeTransporte +
                ", costeAlojamiento=" + costeAlojamiento +
                ", costeComidas=" + costeComidas +
                ", costePersonas=" + costePersonas +
                ", costePropinas=" + costePropinas +
                ", costeOtros=" + costeOtros +
                '}';
    }
}
