/*
 * Holds a summary of one past observation event as received through Gson: descriptive text, a date
 * with start and end times, several numeric identifiers and a set of boolean flags. The
 * identifiers and text are private and reached through getters and setters. The per-section Done
 * flags and the two ficha flags are public, so they can be changed either directly or through
 * their setters with the same effect. Nothing in the class links fields to one another or checks
 * values, and toString dumps every field for logging.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ObservacionPasada implements Serializable {
    /**
     * fecha, horaInicio and horaFin are separate Date objects, each parsed from its own key.
     * Nothing ties the hours to the day held in fecha or requires horaFin to come after
     * horaInicio.
     */
    @SerializedName("fecha")
    private Date fecha;
    @SerializedName("organizador")
    private String organizador;
    @SerializedName("horaInicio")
    private Date horaInicio;
    @SerializedName("horaFin")
    private Date horaFin;
    @SerializedName("evento")
    private String evento;
    @SerializedName("estadoRegistro")
    private String estadoRegistro;
    /**
     * estadoEvento and estadoEventoId arrive as separate keys, and setting one does not update the
     * other.
     */
    @SerializedName("estadoEvento")
    private String estadoEvento;
    @SerializedName("lugar")
    private String lugar;
    @SerializedName("subtipoEvento")
    private String subtipoEvento;
    @SerializedName("estadoEventoId")
    private long estadoEventoId;
    /**
     * Identifiers are primitive longs, so a key missing from the JSON reads back as 0 rather than
     * null, and that 0 cannot be told apart from an explicit zero.
     */
    @SerializedName("observacionId")
    private long observacionId;
    @SerializedName("tipoObservacionId")
    private long tipoObservacionId;
    /**
     * This flag and completarDatos are private and reached only through accessors, unlike the
     * public flags further down.
     */
    @SerializedName("hasRecorridoOrMarcadores")
    private boolean hasRecorridoOrMarcadores;
    @SerializedName("completarDatos")
    private boolean completarDatos;
    /**
     * paisId, cotoId and manchaId are stored side by side with no check that they belong together.
     */
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("manchaId")
    private long manchaId;
    /**
     * From here on the fields are public, so code can assign them without the setters. Gson writes
     * them through reflection just as it writes the private ones.
     */
    @SerializedName("datosGeneralesDone")
    public boolean datosGeneralesDone;
    @SerializedName("localizacionDone")
    public boolean localizacionDone;
    @SerializedName("puestoDone")
    public boolean puestoDone;
    @SerializedName("gastosDone")
    public boolean gastosDone;
    @SerializedName("meteorologiaDone")
    public boolean meteorologiaDone;
    @SerializedName("cronicaDone")
    public boolean cronicaDone;
    @SerializedName("resultadosDone")
    public boolean resultadosDone;
    @SerializedName("reunionDone")
    public boolean reunionDone;
    @SerializedName("conQuienDone")
    public boolean conQuienDone;
    @SerializedName("puntuacionesDone")
    public boolean puntuacionesDone;
    @SerializedName("multimediaDone")
    public boolean multimediaDone;
    /**
     * ficha and fichaCompletada are separate flags. fichaCompletada can be true while ficha is
     * false, because no setter checks the other flag.
     */
    @SerializedName("ficha")
    public boolean ficha;
    @SerializedName("fichaCompletada")
    public boolean fichaCompletada;


    /**
     * Getters return the stored references unchanged. A caller that mutates a returned Date also
     * changes this object's fecha, horaInicio or horaFin.
     */
    public long getCotoId() {
        return cotoId;
    }

    public String getEstadoEvento() {
        return estadoEvento;
    }

    public long getEstadoEventoId() {
        return estadoEventoId;
    }

    public String getEstadoRegistro() {
        return estadoRegistro;
    }

    public String getEvento() {
        return evento;
    }

    public Date getFecha() {
        return fecha;
    }

    public Date getHoraFin() {
        return horaFin;
    }

    public Date getHoraInicio() {
        return horaInicio;
    }

    public String getLugar() {
        return lugar;
    }

    public long getManchaId() {
        return manchaId;
    }

    public long getObservacionId() {
        return observacionId;
    }

    public String getOrganizador() {
        return organizador;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getSubtipoEvento() {
        return subtipoEvento;
    }

    public long getTipoObservacionId() {
        return tipoObservacionId;
    }

    /**
     * Boolean accessors use the is prefix. For the public flags they return the same value as
     * reading the field directly.
     */
    public boolean isCompletarDatos() {
        return completarDatos;
    }

    public boolean isHasRecorridoOrMarcadores() {
        return hasRecorridoOrMarcadores;
    }

    public boolean isConQuienDone() {
        return conQuienDone;
    }

    public boolean isCronicaDone() {
        return cronicaDone;
    }

    public boolean isDatosGeneralesDone() {
        return datosGeneralesDone;
    }

    public boolean isGastosDone() {
        return gastosDone;
    }

    public boolean isLocalizacionDone() {
        return localizacionDone;
    }

    public boolean isMeteorologiaDone() {
        return meteorologiaDone;
    }

    public boolean isMultimediaDone() {
        return multimediaDone;
    }

    public boolean isPuestoDone() {
        return puestoDone;
    }

    public boolean isPuntuacionesDone() {
        return puntuacionesDone;
    }

    public boolean isResultadosDone() {
        return resultadosDone;
    }

    public boolean isReunionDone() {
        return reunionDone;
    }

    public boolean isFicha() {
        return ficha;
    }

    public boolean isFichaCompletada() {
        return fichaCompletada;
    }


    /**
     * Setters are ordered by name rather than by field order. They store arguments as given,
     * including null Dates and Strings, with no validation.
     */
    public void setCompletarDatos(boolean completarDatos) {
        this.completarDatos = completarDatos;
    }

    public void setConQuienDone(boolean conQuienDone) {
        this.conQuienDone = conQuienDone;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setCronicaDone(boolean cronicaDone) {
        this.cronicaDone = cronicaDone;
    }

    public void setDatosGeneralesDone(boolean datosGeneralesDone) {
        this.datosGeneralesDone = datosGeneralesDone;
    }

    public void setEstadoEvento(String estadoEvento) {
        this.estadoEvento = estadoEvento;
    }

    public void setEstadoEventoId(long estadoEventoId) {
        this.estadoEventoId = estadoEventoId;
    }

    public void setEstadoRegistro(String estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    public void setEvento(String evento) {
        this.evento = evento;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that Date also show up here.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setFicha(boolean ficha) {
        this.ficha = ficha;
    }

    public void setFichaCompletada(boolean fichaCompletada) {
        this.fichaCompletada = fichaCompletada;
    }

    public void setGastosDone(boolean gastosDone) {
        this.gastosDone = gastosDone;
    }

    public void setHasRecorridoOrMarcadores(boolean hasRecorridoOrMarcadores) {
        this.hasRecorridoOrMarcadores = hasRecorridoOrMarcadores;
    }

    public void setHoraFin(Date horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(Date horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setLocalizacionDone(boolean localizacionDone) {
        this.localizacionDone = localizacionDone;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    public void setMeteorologiaDone(boolean meteorologiaDone) {
        this.meteorologiaDone = meteorologiaDone;
    }

    public void setMultimediaDone(boolean multimediaDone) {
        this.multimediaDone = multimediaDone;
    }

    public void setObservacionId(long observacionId) {
        this.observacionId = observacionId;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPuestoDone(boolean puestoDone) {
        this.puestoDone = puestoDone;
    }

    public void setPuntuacionesDone(boolean puntuacionesDone) {
        this.puntuacionesDone = puntuacionesDone;
    }

    public void setResultadosDone(boolean resultadosDone) {
        this.resultadosDone = resultadosDone;
    }

    public void setReunionDone(boolean reunionDone) {
        this.reunionDone = reunionDone;
    }

    public void setSubtipoEvento(String subtipoEvento) {
        this.subtipoEvento = subtipoEvento;
    }

    public void setTipoObservacionId(long tipoObservacionId) {
        this.tipoObservacionId = tipoObservacionId;
    }

    /**
     * Builds the text by joining every field in declaration order. A null String prints as 'null'
     * inside the quotes, and Dates print through Date.toString in the default time zone.
     */
    @Override
    public String toString() {
        return "ObservacionPasada{" +
                "fecha=" + fecha +
                ", organizador='" + organizador + '\'' +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", evento='" + evento + '\'' +
                ", estadoRegistro='" + estadoRegistro + '\'' +
                ", estadoEvento='" + estadoEvento + '\'' +
                ", lugar='" + lugar + '\'' +
                ", subtipoEvento='" + subtipoEvento + '\'' +
                ", estadoEventoId=" + estadoEventoId +
                ", observacionId=" + observacionId +
                ", tipoObservacionId=" + tipoObservacionId +
                ", hasRecorridoOrMarcadores=" + hasRecorridoOrMarcadores +
                ", completarDatos=" + completarDatos +
                ", paisId=" + paisId +
                ", cotoId=" + cotoId +
                ", manchaId=" + manchaId +
                ", datosGeneralesDone=" + datosGeneralesDone +
                ", localizacionDone=" + localizacionDone +
                ", puestoDone=" + puestoDone +
                ", gastosDone=" + gastosDone +
                ", meteorologiaDone=" + meteorologiaDone +
                ", cronicaDone=" + cronicaDone +
                ", resultadosDone=" + resultadosDone +
                ", reunionDone=" + reunionDone +
                ", conQuienDone=" + conQuienDone +
                ", puntuacionesDone=" + puntuacionesDone +
                ", multimediaDone=" + multimediaDone +
                ", ficha=" + ficha +
                ", fichaCompletada=" + fichaCompletada +
                '}';
    }
}
