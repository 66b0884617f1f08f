/*
 * Holds one past event record that Gson reads from or writes to JSON. Each field's @SerializedName
 * string fixes its JSON key, so a Java field can be renamed without changing the JSON, but editing
 * an annotation breaks the mapping. Apart from plain accessors and a toString for logging the
 * class has no logic, so its fields can be set in any order. With no declared constructor, Gson
 * builds it through the implicit no-argument one, so keys missing from the JSON leave dates and
 * strings null, ids at 0 and flags false. Serializable lets a whole instance pass through Java
 * serialization, because every field type is Date, String or a primitive.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class OtroEventoPasado implements Serializable {

    /**
     * Gson turns this JSON value into a Date using the date settings of the Gson instance that
     * does the parsing, and a value that format cannot parse makes deserialization throw instead
     * of leaving the field null.
     */
    @SerializedName("fecha")
    private Date fecha;
    @SerializedName("organizador")
    private String organizador;
    /**
     * Start and end times are separate Date fields, and nothing here checks that horaFin comes
     * after horaInicio or that either falls on fecha.
     */
    @SerializedName("horaInicio")
    private Date horaInicio;
    @SerializedName("horaFin")
    private Date horaFin;
    @SerializedName("evento")
    private String evento;
    @SerializedName("estadoRegistro")
    private String estadoRegistro;
    /**
     * The event state is carried as text here and as a number in estadoEventoId, and the class
     * does not keep the two in step: setting one leaves the other as it was.
     */
    @SerializedName("estadoEvento")
    private String estadoEvento;
    @SerializedName("lugar")
    private String lugar;
    @SerializedName("subtipoEvento")
    private String subtipoEvento;
    /**
     * Ids are primitive longs, so an absent key or a JSON null leaves 0, and a 0 here cannot be
     * told apart from a missing id.
     */
    @SerializedName("estadoEventoId")
    private long estadoEventoId;
    @SerializedName("otroEventoId")
    private long otroEventoId;
    @SerializedName("tipoOtroEventoId")
    private long tipoOtroEventoId;
    /**
     * The getter for this flag is isHasRecorridoOrMarcadores, but Gson works on the field and its
     * annotation, not on accessor names.
     */
    @SerializedName("hasRecorridoOrMarcadores")
    private boolean hasRecorridoOrMarcadores;
    @SerializedName("completarDatos")
    private boolean completarDatos;
    @SerializedName("establecimientoId")
    private long establecimientoId;
    /**
     * From here down the per-section flags are public fields and also have getters and setters, so
     * callers may write them directly; both routes change the same field, and each flag defaults
     * to false when its key is absent.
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
    @SerializedName("cuadernoDone")
    public boolean cuadernoDone;
    @SerializedName("reunionDone")
    public boolean reunionDone;
    @SerializedName("conQuienDone")
    public boolean conQuienDone;
    @SerializedName("puntuacionesDone")
    public boolean puntuacionesDone;
    @SerializedName("multimediaDone")
    public boolean multimediaDone;
    /**
     * ficha and fichaCompletada are independent booleans, so setting fichaCompletada changes
     * neither ficha nor any section flag above.
     */
    @SerializedName("ficha")
    public boolean ficha;
    @SerializedName("fichaCompletada")
    public boolean fichaCompletada;

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public boolean isDatosGeneralesDone() {
        return datosGeneralesDone;
    }

    public void setDatosGeneralesDone(boolean datosGeneralesDone) {
        this.datosGeneralesDone = datosGeneralesDone;
    }

    public boolean isLocalizacionDone() {
        return localizacionDone;
    }

    public void setLocalizacionDone(boolean localizacionDone) {
        this.localizacionDone = localizacionDone;
    }

    public boolean isPuestoDone() {
        return puestoDone;
    }

    public void setPuestoDone(boolean puestoDone) {
        this.puestoDone = puestoDone;
    }

    public boolean isGastosDone() {
        return gastosDone;
    }

    public void setGastosDone(boolean gastosDone) {
        this.gastosDone = gastosDone;
    }

    public boolean isMeteorologiaDone() {
        return meteorologiaDone;
    }

    public void setMeteorologiaDone(boolean meteorologiaDone) {
        this.meteorologiaDone = meteorologiaDone;
    }

    public boolean isCronicaDone() {
        return cronicaDone;
    }

    public void setCronicaDone(boolean cronicaDone) {
        this.cronicaDone = cronicaDone;
    }

    public boolean isCuadernoDone() {
        return cuadernoDone;
    }

    public void setCuadernoDone(boolean cuadernoDone) {
        this.cuadernoDone = cuadernoDone;
    }

    public boolean isReunionDone() {
        return reunionDone;
    }

    public void setReunionDone(boolean reunionDone) {
        this.reunionDone = reunionDone;
    }

    public boolean isConQuienDone() {
        return conQuienDone;
    }

    public void setConQuienDone(boolean conQuienDone) {
        this.conQuienDone = conQuienDone;
    }

    public boolean isPuntuacionesDone() {
        return puntuacionesDone;
    }

    public void setPuntuacionesDone(boolean puntuacionesDone) {
        this.puntuacionesDone = puntuacionesDone;
    }

    public boolean isMultimediaDone() {
        return multimediaDone;
    }

    public void setMultimediaDone(boolean multimediaDone) {
        this.multimediaDone = multimediaDone;
    }

    public boolean isFicha() {
        return ficha;
    }

    public void setFicha(boolean ficha) {
        this.ficha = ficha;
    }

    public boolean isFichaCompletada() {
        return fichaCompletada;
    }

    public void setFichaCompletada(boolean fichaCompletada) {
        this.fichaCompletada = fichaCompletada;
    }

    public boolean isHasRecorridoOrMarcadores() {
        return hasRecorridoOrMarcadores;
    }

    public void setHasRecorridoOrMarcadores(boolean hasRecorridoOrMarcadores) {
        this.hasRecorridoOrMarcadores = hasRecorridoOrMarcadores;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes, so a null one shows as organizador='null'. Dates
        // print through Date.toString in the JVM's default time zone, and a null date prints as
        // null. A new field appears here only if it is added by hand.
        return "OtroEventoPasado{" +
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
                ", otroEventoId=" + otroEventoId +
                ", tipoOtroEventoId=" + tipoOtroEventoId +
                ", hasRecorridoOrMarcadores=" + hasRecorridoOrMarcadores +
                ", completarDatos=" + completarDatos +
                ", establecimientoId=" + establecimientoId +
                ", datosGeneralesDone=" + datosGeneralesDone +
                ", localizacionDone=" + localizacionDone +
                ", puestoDone=" + puestoDone +
                ", gastosDone=" + gastosDone +
                ", meteorologiaDone=" + meteorologiaDone +
                ", cronicaDone=" + cronicaDone +
                ", cuadernoDone=" + cuadernoDone +
                ", reunionDone=" + reunionDone +
                ", conQuienDone=" + conQuienDone +
                ", puntuacionesDone=" + puntuacionesDone +
                ", multimediaDone=" + multimediaDone +
                ", ficha=" + ficha +
                ", fichaCompletada=" + fichaCompletada +
                '}';
    }

    /**
     * Returns the stored Date instance itself, so a caller that calls setTime on it also changes
     * this record; setFecha likewise keeps the caller's instance rather than a copy.
     */
    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getOrganizador() {
        return organizador;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    public Date getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(Date horaInicio) {
        this.horaInicio = horaInicio;
    }

    public Date getHoraFin() {
        return horaFin;
    }

    public void setHoraFin(Date horaFin) {
        this.horaFin = horaFin;
    }

    public String getEvento() {
        return evento;
    }

    public void setEvento(String evento) {
        this.evento = evento;
    }

    public String getEstadoRegistro() {
        return estadoRegistro;
    }

    public void setEstadoRegistro(String estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    public String getEstadoEvento() {
        return estadoEvento;
    }

    public void setEstadoEvento(String estadoEvento) {
        this.estadoEvento = estadoEvento;
    }

    public String getLugar() {
        return lugar;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public String getSubtipoEvento() {
        return subtipoEvento;
    }

    public void setSubtipoEvento(String subtipoEvento) {
        this.subtipoEvento = subtipoEvento;
    }

    public long getEstadoEventoId() {
        return estadoEventoId;
    }

    public void setEstadoEventoId(long estadoEventoId) {
        this.estadoEventoId = estadoEventoId;
    }

    /**
     * Returns 0 when the JSON had no otroEventoId or had it as null.
     */
    public long getOtroEventoId() {
        return otroEventoId;
    }

    public void setOtroEventoId(long otroEventoId) {
        this.otroEventoId = otroEventoId;
    }

    public long getTipoOtroEventoId() {
        return tipoOtroEventoId;
    }

    public void setTipoOtroEventoId(long tipoOtroEventoId) {
        this.tipoOtroEventoId = tipoOtroEventoId;
    }

    /**
     * completarDatos has its own JSON key, and nothing here derives it from the per-section Done
     * flags or from fichaCompletada.
     */
    public boolean isCompletarDatos() {
        return completarDatos;
    }

    public void setCompletarDatos(boolean completarDatos) {
        this.completarDatos = completarDatos;
    }
}
