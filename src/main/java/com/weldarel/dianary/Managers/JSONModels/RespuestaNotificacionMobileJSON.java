/*
 * Holds four option flags, an integer reason, a new date with all-day flag and start and end
 * times, and seven float cost amounts, each mapped by Gson to the JSON key named in its
 * annotation. The flags are independent booleans, and nothing here stops several being true at
 * once or all false. The cost fields are separate, and no total is computed. Absent keys give
 * false or 0, and absent dates stay null.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RespuestaNotificacionMobileJSON implements Serializable {
    /**
     * Each option is its own boolean, so the class can hold any combination. Code reading it must
     * decide which flag wins if more than one is set.
     */
    @SerializedName("aceptarSiOption")
    private boolean aceptarSiOption;

    @SerializedName("aceptarNoOption")
    private boolean aceptarNoOption;

    @SerializedName("postergarOption")
    private boolean postergarOption;

    @SerializedName("eliminarOption")
    private boolean eliminarOption;

    /**
     * An int with no range check. A missing key yields 0, the same as an explicit 0.
     */
    @SerializedName("motivo")
    private int motivo;

    /**
     * Stored independently of the date and hour fields below. Nothing here clears or ignores the
     * hours when this flag is true.
     */
    @SerializedName("nuevaFechaAllDay")
    private boolean nuevaFechaAllDay;

    /**
     * These three Dates are kept as separate values, each returned by reference from its getter.
     * No code checks that the end follows the start.
     */
    @SerializedName("nuevaFecha")
    private Date nuevaFecha;

    @SerializedName("nuevaHoraInicio")
    private Date nuevaHoraInicio;

    @SerializedName("nuevaHoraFin")
    private Date nuevaHoraFin;

    /**
     * Costs are floats, which hold about seven significant digits: 1234567.89f is stored as
     * 1234567.875 and prints as 1234567.9.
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

    /**
     * No field sums the cost components, so any total must be computed by the caller from all
     * seven getters.
     */
    @SerializedName("costeOtros")
    private float costeOtros;

    public boolean isAceptarSiOption() {
        return aceptarSiOption;
    }

    public void setAceptarSiOption(boolean aceptarSiOption) {
        this.aceptarSiOption = aceptarSiOption;
    }

    public boolean isAceptarNoOption() {
        return aceptarNoOption;
    }

    public void setAceptarNoOption(boolean aceptarNoOption) {
        this.aceptarNoOption = aceptarNoOption;
    }

    public boolean isPostergarOption() {
        return postergarOption;
    }

    public void setPostergarOption(boolean postergarOption) {
        this.postergarOption = postergarOption;
    }

    public boolean isEliminarOption() {
        return eliminarOption;
    }

    public void setEliminarOption(boolean eliminarOption) {
        this.eliminarOption = eliminarOption;
    }

    public int getMotivo() {
        return motivo;
    }

    public void setMotivo(int motivo) {
        this.motivo = motivo;
    }

    public boolean isNuevaFechaAllDay() {
        return nuevaFechaAllDay;
    }

    public void setNuevaFechaAllDay(boolean nuevaFechaAllDay) {
        this.nuevaFechaAllDay = nuevaFechaAllDay;
    }

    public Date getNuevaFecha() {
        return nuevaFecha;
    }

    public void setNuevaFecha(Date nuevaFecha) {
        this.nuevaFecha = nuevaFecha;
    }

    public Date getNuevaHoraInicio() {
        return nuevaHoraInicio;
    }

    public void setNuevaHoraInicio(Date nuevaHoraInicio) {
        this.nuevaHoraInicio = nuevaHoraInicio;
    }

    public Date getNuevaHoraFin() {
        return nuevaHoraFin;
    }

    public void setNuevaHoraFin(Date nuevaHoraFin) {
        this.nuevaHoraFin = nuevaHoraFin;
    }

    public float getCosteEvento() {
        return costeEvento;
    }

    public void setCosteEvento(float costeEvento) {
        this.costeEvento = costeEvento;
    }

    public float getCosteTransporte() {
        return costeTransporte;
    }

    public void setCosteTransporte(float costeTransporte) {
        this.costeTransporte = costeTransporte;
    }

    public float getCosteAlojamiento() {
        return costeAlojamiento;
    }

    public void setCosteAlojamiento(float costeAlojamiento) {
        this.costeAlojamiento = costeAlojamiento;
    }

    public float getCosteComidas() {
        return costeComidas;
    }

    public void setCosteComidas(float costeComidas) {
        this.costeComidas = costeComidas;
    }

    public float getCostePersonas() {
        return costePersonas;
    }

    public void setCostePersonas(float costePersonas) {
        this.costePersonas = costePersonas;
    }

    public float getCostePropinas() {
        return costePropinas;
    }

    public void setCostePropinas(float costePropinas) {
        this.costePropinas = costePropinas;
    }

    public float getCosteOtros() {
        return costeOtros;
    }

    public void setCosteOtros(float costeOtros) {
        this.costeOtros = costeOtros;
    }

    /**
     * Prints the flags, reason, hours and cost fields. The Dates appear via Date.toString and null
     * values as null.
     */
    @Override
    public String toString() {
        return "RespuestaNotificacionMobileJSON{" +
                "aceptarSiOption=" + aceptarSiOption +
                ", aceptarNoOption=" + aceptarNoOption +
                ", postergarOption=" + postergarOption +
                ", eliminarOption=" + eliminarOption +
                ", motivo=" + motivo +
                ", nuevaFechaAllDay=" + nuevaFechaAllDay +
                ", nuevaHoraInicio=" + nuevaHoraInicio +
                ", nuevaHoraFin=" + nuevaHoraFin +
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
