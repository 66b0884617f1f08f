/*
 * Holds the data of one past hunt record as a flat bean that Gson maps to and from JSON and that
 * Java serialization can write whole. Every field carries a @SerializedName key equal to its own
 * name, so the JSON key stays fixed even if a Java field is renamed, and changing an annotation
 * string changes the wire format. The fields fall into text and dates, numeric ids, a run of
 * independent per-section completion flags, and a few role and count values. Each accessor reads
 * or writes one field directly, with no validation or derived state, and toString dumps every
 * field.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and Java-serialized copies written before the change then fail
 * to read back with an InvalidClassException.
 */
public class CaceriaPasada implements Serializable
{
    /**
     * Gson reads and writes Date fields with the date format of the Gson instance doing the work,
     * so fecha, horaInicio and horaFin only round-trip when the same configuration writes and
     * parses them.
     */
    @SerializedName("fecha")
    private Date fecha;
    @SerializedName("organizador")
    private String organizador;
    /**
     * horaInicio and horaFin are stored exactly as set; nothing here relates them, so code
     * computing a span from them must cope with either being null or with horaFin earlier than
     * horaInicio.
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
     * estadoEvento and the numeric estadoEventoId below are set independently, so keeping the text
     * and the id in agreement is up to callers.
     */
    @SerializedName("estadoEvento")
    private String estadoEvento;
    @SerializedName("lugar")
    private String lugar;
    @SerializedName("subtipoEvento")
    private String subtipoEvento;
    /**
     * When a JSON object lacks any long, int or boolean key, the field keeps its Java default, so
     * a missing id reads as 0 and a missing flag as false.
     */
    @SerializedName("estadoEventoId")
    private long estadoEventoId;
    @SerializedName("caceriaId")
    private long caceriaId;
    @SerializedName("tipoCaceriaId")
    private long tipoCaceriaId;
    /**
     * Its getter, isHasRecorridoOrMarcadores, sits near the end of the class, apart from this
     * setter; Gson works on the field itself, so the accessor names have no effect on the JSON
     * key.
     */
    @SerializedName("hasRecorridoOrMarcadores")
    private boolean hasRecorridoOrMarcadores;
    @SerializedName("completarDatos")
    private boolean completarDatos;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("manchaId")
    private long manchaId;
    /**
     * Each *Done flag is a separate boolean with its own accessor pair; this class never combines
     * them, so a caller that needs "all sections done" has to check every flag itself.
     */
    @SerializedName("datosGeneralesDone")
    private boolean datosGeneralesDone;
    @SerializedName("localizacionDone")
    private boolean localizacionDone;
    @SerializedName("puestoDone")
    private boolean puestoDone;
    @SerializedName("resultadosDone")
    private boolean resultadosDone;
    @SerializedName("gastosDone")
    private boolean gastosDone;
    @SerializedName("meteorologiaDone")
    private boolean meteorologiaDone;
    @SerializedName("cronicaDone")
    private boolean cronicaDone;
    @SerializedName("cuadernoDone")
    private boolean cuadernoDone;
    @SerializedName("armasDone")
    private boolean armasDone;
    @SerializedName("animalesDone")
    private boolean animalesDone;
    @SerializedName("reunionDone")
    private boolean reunionDone;
    @SerializedName("conQuienDone")
    private boolean conQuienDone;
    @SerializedName("trofeosDone")
    private boolean trofeosDone;
    @SerializedName("puntuacionesDone")
    private boolean puntuacionesDone;
    @SerializedName("multimediaDone")
    private boolean multimediaDone;
    @SerializedName("ficha")
    private boolean ficha;
    /**
     * fichaCompletada is stored, not derived from the *Done flags, so setting all of them to true
     * leaves it unchanged until setFichaCompletada is called.
     */
    @SerializedName("fichaCompletada")
    private boolean fichaCompletada;
    /**
     * Any int is accepted, negative values included; no range is enforced.
     */
    @SerializedName("trofeosNotAdded")
    private int trofeosNotAdded;
    /**
     * asGestor and asCompanion are independent booleans, so both may be true or both false at
     * once.
     */
    @SerializedName("asGestor")
    private boolean asGestor;
    @SerializedName("asCompanion")
    private boolean asCompanion;

    /**
     * The stored Date object itself is returned, and Date is mutable, so a caller that changes the
     * result, for example with setTime, changes this record's fecha too.
     */
    public Date getFecha()
    {
        return fecha;
    }

    /**
     * The reference passed in is kept as is, and null is accepted; later changes the caller makes
     * to that Date show up here.
     */
    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    public String getOrganizador()
    {
        return organizador;
    }

    public void setOrganizador(String organizador)
    {
        this.organizador = organizador;
    }

    public Date getHoraInicio()
    {
        return horaInicio;
    }

    public void setHoraInicio(Date horaInicio)
    {
        this.horaInicio = horaInicio;
    }

    public Date getHoraFin()
    {
        return horaFin;
    }

    public void setHoraFin(Date horaFin)
    {
        this.horaFin = horaFin;
    }

    public String getEvento()
    {
        return evento;
    }

    public void setEvento(String evento)
    {
        this.evento = evento;
    }

    public String getEstadoRegistro()
    {
        return estadoRegistro;
    }

    public void setEstadoRegistro(String estadoRegistro)
    {
        this.estadoRegistro = estadoRegistro;
    }

    public String getEstadoEvento()
    {
        return estadoEvento;
    }

    public void setEstadoEvento(String estadoEvento)
    {
        this.estadoEvento = estadoEvento;
    }

    public String getLugar()
    {
        return lugar;
    }

    public void setLugar(String lugar)
    {
        this.lugar = lugar;
    }

    public String getSubtipoEvento()
    {
        return subtipoEvento;
    }

    public void setSubtipoEvento(String subtipoEvento)
    {
        this.subtipoEvento = subtipoEvento;
    }

    public long getEstadoEventoId()
    {
        return estadoEventoId;
    }

    public void setEstadoEventoId(long estadoEventoId)
    {
        this.estadoEventoId = estadoEventoId;
    }

    public long getTipoCaceriaId() {
        return tipoCaceriaId;
    }

    public void setTipoCaceriaId(long tipoCaceriaId) {
        this.tipoCaceriaId = tipoCaceriaId;
    }

    /**
     * The argument is stored unchecked; the matching read accessor is declared further down as
     * isHasRecorridoOrMarcadores.
     */
    public void setHasRecorridoOrMarcadores(boolean hasRecorridoOrMarcadores) {
        this.hasRecorridoOrMarcadores = hasRecorridoOrMarcadores;
    }

    public long getCaceriaId()
    {
        return caceriaId;
    }

    public void setCaceriaId(long caceriaId)
    {
        this.caceriaId = caceriaId;
    }

    public boolean isCompletarDatos()
    {
        return completarDatos;
    }

    public void setCompletarDatos(boolean completarDatos)
    {
        this.completarDatos = completarDatos;
    }

    public long getPaisId()
    {
        return paisId;
    }

    public void setPaisId(long paisId)
    {
        this.paisId = paisId;
    }

    public long getCotoId()
    {
        return cotoId;
    }

    public void setCotoId(long cotoId)
    {
        this.cotoId = cotoId;
    }

    public long getManchaId()
    {
        return manchaId;
    }

    public void setManchaId(long manchaId)
    {
        this.manchaId = manchaId;
    }

    public boolean isDatosGeneralesDone()
    {
        return datosGeneralesDone;
    }

    public void setDatosGeneralesDone(boolean datosGeneralesDone)
    {
        this.datosGeneralesDone = datosGeneralesDone;
    }

    public boolean isLocalizacionDone()
    {
        return localizacionDone;
    }

    public void setLocalizacionDone(boolean localizacionDone)
    {
        this.localizacionDone = localizacionDone;
    }

    public boolean isPuestoDone()
    {
        return puestoDone;
    }

    public void setPuestoDone(boolean puestoDone)
    {
        this.puestoDone = puestoDone;
    }

    public boolean isResultadosDone()
    {
        return resultadosDone;
    }

    public void setResultadosDone(boolean resultadosDone)
    {
        this.resultadosDone = resultadosDone;
    }

    public boolean isGastosDone()
    {
        return gastosDone;
    }

    public void setGastosDone(boolean gastosDone)
    {
        this.gastosDone = gastosDone;
    }

    public boolean isMeteorologiaDone()
    {
        return meteorologiaDone;
    }

    public void setMeteorologiaDone(boolean meteorologiaDone)
    {
        this.meteorologiaDone = meteorologiaDone;
    }

    public boolean isCronicaDone()
    {
        return cronicaDone;
    }

    public void setCronicaDone(boolean cronicaDone)
    {
        this.cronicaDone = cronicaDone;
    }

    public boolean isCuadernoDone()
    {
        return cuadernoDone;
    }

    public void setCuadernoDone(boolean cuadernoDone)
    {
        this.cuadernoDone = cuadernoDone;
    }

    public boolean isArmasDone() {
        return armasDone;
    }

    public void setArmasDone(boolean armasDone) {
        this.armasDone = armasDone;
    }

    public boolean isAnimalesDone()
    {
        return animalesDone;
    }

    public void setAnimalesDone(boolean animalesDone)
    {
        this.animalesDone = animalesDone;
    }

    public boolean isReunionDone()
    {
        return reunionDone;
    }

    public void setReunionDone(boolean reunionDone)
    {
        this.reunionDone = reunionDone;
    }

    public boolean isConQuienDone()
    {
        return conQuienDone;
    }

    public void setConQuienDone(boolean conQuienDone)
    {
        this.conQuienDone = conQuienDone;
    }

    public boolean isTrofeosDone()
    {
        return trofeosDone;
    }

    public void setTrofeosDone(boolean trofeosDone)
    {
        this.trofeosDone = trofeosDone;
    }

    public boolean isPuntuacionesDone()
    {
        return puntuacionesDone;
    }

    public void setPuntuacionesDone(boolean puntuacionesDone)
    {
        this.puntuacionesDone = puntuacionesDone;
    }

    public boolean isMultimediaDone()
    {
        return multimediaDone;
    }

    public void setMultimediaDone(boolean multimediaDone)
    {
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

    /**
     * Returns whatever was last set or deserialized, 0 when the JSON omitted the key.
     */
    public int getTrofeosNotAdded()
    {
        return trofeosNotAdded;
    }

    public void setTrofeosNotAdded(int trofeosNotAdded)
    {
        this.trofeosNotAdded = trofeosNotAdded;
    }

    public boolean isHasRecorridoOrMarcadores() {
        return hasRecorridoOrMarcadores;
    }

    public boolean isAsGestor() {
        return asGestor;
    }

    public void setAsGestor(boolean asGestor) {
        this.asGestor = asGestor;
    }

    public boolean isAsCompanion() {
        return asCompanion;
    }

    public void setAsCompanion(boolean asCompanion) {
        this.asCompanion = asCompanion;
    }

    /**
     * String fields are wrapped in single quotes and a null one prints as 'null', so an
     * organizador of null and one holding the text "null" look the same; Date fields print through
     * Date.toString in the JVM's default time zone.
     */
    @Override
    public String toString() {
        return "CaceriaPasada{" +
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
                ", caceriaId=" + caceriaId +
                ", tipoCaceriaId=" + tipoCaceriaId +
                ", hasRecorridoOrMarcadores=" + hasRecorridoOrMarcadores +
                ", completarDatos=" + completarDatos +
                ", paisId=" + paisId +
                ", cotoId=" + cotoId +
                ", manchaId=" + manchaId +
                ", datosGeneralesDone=" + datosGeneralesDone +
                ", localizacionDone=" + localizacionDone +
                ", puestoDone=" + puestoDone +
                ", resultadosDone=" + resultadosDone +
                ", gastosDone=" + gastosDone +
                ", meteorologiaDone=" + meteorologiaDone +
                ", cronicaDone=" + cronicaDone +
                ", cuadernoDone=" + cuadernoDone +
                ", armasDone=" + armasDone +
                ", animalesDone=" + animalesDone +
                ", reunionDone=" + reunionDone +
                ", conQuienDone=" + conQuienDone +
                ", trofeosDone=" + trofeosDone +
                ", puntuacionesDone=" + puntuacionesDone +
                ", multimediaDone=" + multimediaDone +
                ", ficha=" + ficha +
                ", fichaCompletada=" + fichaCompletada +
                ", trofeosNotAdded=" + trofeosNotAdded +
                ", asGestor=" + asGestor +
                ", asCompanion=" + asCompanion +
                '}';
    }


}
