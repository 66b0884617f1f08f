/*
 * A Gson-mapped, Serializable record of a request between an emisor user and a receptor user tied
 * to a group, with each side's id, nick, name and isMujer flag, the group name, a request date and
 * status flags. Each field is bound to a JSON key of the same name through @SerializedName, so
 * renaming a Java field does not change the wire format. The only logic is compareTo, which orders
 * requests by isCazadorEmisor, then by fechaSolicitud, then by grupoId. Everything else is plain
 * get/set access with no validation.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The ordering never looks at solicitudId, so two different requests with the same isCazadorEmisor
 * flag, the same date (or both dates null) and the same grupoId compare as 0. Sorted collections
 * that drop equal keys would keep only one of them.
 */
public class SolicitudCazador implements Serializable, Comparable<SolicitudCazador> {

    @SerializedName("solicitudId")
    private long solicitudId;

    @SerializedName("emisorId")
    private long emisorId;

    @SerializedName("grupoId")
    private long grupoId;

    @SerializedName("emisorNick")
    private String emisorNick;

    @SerializedName("emisorNombre")
    private String emisorNombre;

    @SerializedName("emisorIsMujer")
    private boolean emisorIsMujer;

    @SerializedName("receptorId")
    private long receptorId;

    @SerializedName("receptorNick")
    private String receptorNick;

    @SerializedName("receptorNombre")
    private String receptorNombre;

    @SerializedName("receptorIsMujer")
    private boolean receptorIsMujer;

    @SerializedName("grupoNombre")
    private String grupoNombre;

    @SerializedName("sociedadCaza")
    private boolean sociedadCaza;

    @SerializedName("asociacion")
    private boolean asociacion;

    /**
     * May be null, either because the JSON omits it or because setFechaSolicitud(null) was called;
     * compareTo handles the null case explicitly rather than calling compareTo on it.
     */
    @SerializedName("fechaSolicitud")
    private Date fechaSolicitud;

    @SerializedName("aceptada")
    private boolean aceptada;

    @SerializedName("rechazada")
    private boolean rechazada;

    @SerializedName("bloqueadaEmisor")
    private boolean bloqueadaEmisor;

    @SerializedName("bloqueadaReceptor")
    private boolean bloqueadaReceptor;

    /**
     * Primary sort key in compareTo. Its accessors are isCazadorEmisor and setCazadorEmisor, but
     * the JSON key comes from the annotation, so the accessor names do not affect serialization.
     */
    @SerializedName("isCazadorEmisor")
    private boolean isCazadorEmisor;

    @SerializedName("extraInfo")
    private String extraInfo;

    /**
     * No-arg constructor for Gson and manual building; every long starts at 0, every boolean at
     * false, and every String and the date at null until set.
     */
    public SolicitudCazador() {
    }

    @Override
    public int compareTo(SolicitudCazador solicitudCazador) {

        // The arguments are swapped so true sorts before false: if this is true and the other is
        // false, Boolean.compare(false, true) gives -1 and this request comes first.
        if(isCazadorEmisor != solicitudCazador.isCazadorEmisor())
            return Boolean.compare(solicitudCazador.isCazadorEmisor(), isCazadorEmisor);

        // Dates are compared only when both are non-null; a request without a date sorts after one
        // with a date, and if both are null the comparison falls through to grupoId. Arguments are
        // swapped so later dates come first, e.g. a request from day 10 sorts before one from day 3.
        if(fechaSolicitud != null && solicitudCazador.getFechaSolicitud() != null)
            return solicitudCazador.getFechaSolicitud().compareTo(fechaSolicitud);
        if(fechaSolicitud != null || solicitudCazador.getFechaSolicitud() != null)
            return fechaSolicitud == null ? 1 : -1;

        // Long.compare with swapped arguments gives descending group order, e.g. grupoId 7 sorts
        // before grupoId 2. It is reached only when both dates are null, since any non-null date
        // has already returned.
        if(grupoId != solicitudCazador.getGrupoId())
            return Long.compare(solicitudCazador.getGrupoId(), grupoId);

        // Same flag, both dates null and same grupoId: the requests tie.
        return 0;
    }

    public long getEmisorId() {
        return emisorId;
    }

    public String getEmisorNick() {
        return emisorNick;
    }

    public String getEmisorNombre() {
        return emisorNombre;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public Date getFechaSolicitud() {
        return fechaSolicitud;
    }

    public long getGrupoId() {
        return grupoId;
    }

    public String getGrupoNombre() {
        return grupoNombre;
    }

    public long getReceptorId() {
        return receptorId;
    }

    public String getReceptorNick() {
        return receptorNick;
    }

    public String getReceptorNombre() {
        return receptorNombre;
    }

    public long getSolicitudId() {
        return solicitudId;
    }

    public boolean isAceptada() {
        return aceptada;
    }

    public boolean isAsociacion() {
        return asociacion;
    }

    public boolean isBloqueadaEmisor() {
        return bloqueadaEmisor;
    }

    public boolean isBloqueadaReceptor() {
        return bloqueadaReceptor;
    }

    /**
     * compareTo calls this on the other request, so an override here would change the ordering.
     */
    public boolean isCazadorEmisor() {
        return isCazadorEmisor;
    }

    public boolean isEmisorIsMujer() {
        return emisorIsMujer;
    }

    public boolean isReceptorIsMujer() {
        return receptorIsMujer;
    }

    public boolean isRechazada() {
        return rechazada;
    }

    public boolean isSociedadCaza() {
        return sociedadCaza;
    }

    public void setAceptada(boolean aceptada) {
        this.aceptada = aceptada;
    }

    public void setAsociacion(boolean asociacion) {
        this.asociacion = asociacion;
    }

    public void setBloqueadaEmisor(boolean bloqueadaEmisor) {
        this.bloqueadaEmisor = bloqueadaEmisor;
    }

    public void setBloqueadaReceptor(boolean bloqueadaReceptor) {
        this.bloqueadaReceptor = bloqueadaReceptor;
    }

    public void setCazadorEmisor(boolean cazadorEmisor) {
        isCazadorEmisor = cazadorEmisor;
    }

    public void setEmisorId(long emisorId) {
        this.emisorId = emisorId;
    }

    public void setEmisorIsMujer(boolean emisorIsMujer) {
        this.emisorIsMujer = emisorIsMujer;
    }

    public void setEmisorNick(String emisorNick) {
        this.emisorNick = emisorNick;
    }

    public void setEmisorNombre(String emisorNombre) {
        this.emisorNombre = emisorNombre;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFechaSolicitud(Date fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public void setGrupoNombre(String grupoNombre) {
        this.grupoNombre = grupoNombre;
    }

    public void setReceptorId(long receptorId) {
        this.receptorId = receptorId;
    }

    public void setReceptorIsMujer(boolean receptorIsMujer) {
        this.receptorIsMujer = receptorIsMujer;
    }

    public void setReceptorNick(String receptorNick) {
        this.receptorNick = receptorNick;
    }

    public void setReceptorNombre(String receptorNombre) {
        this.receptorNombre = receptorNombre;
    }

    public void setRechazada(boolean rechazada) {
        this.rechazada = rechazada;
    }

    public void setSociedadCaza(boolean sociedadCaza) {
        this.sociedadCaza = sociedadCaza;
    }

    public void setSolicitudId(long solicitudId) {
        this.solicitudId = solicitudId;
    }

    @Override
    public String toString() {
        // Lists every field; String fields are wrapped in single quotes and print as 'null' when
        // unset, and the date prints through Date.toString or as null.
        return "SolicitudCazador{" +
                "solicitudId=" + solicitudId +
                ", emisorId=" + emisorId +
                ", grupoId=" + grupoId +
                ", emisorNick='" + emisorNick + '\'' +
                ", emisorNombre='" + emisorNombre + '\'' +
                ", emisorIsMujer=" + emisorIsMujer +
                ", receptorId=" + receptorId +
                ", receptorNick='" + receptorNick + '\'' +
                ", receptorNombre='" + receptorNombre + '\'' +
                ", receptorIsMujer=" + receptorIsMujer +
                ", grupoNombre='" + grupoNombre + '\'' +
                ", sociedadCaza=" + sociedadCaza +
                ", asociacion=" + asociacion +
                ", fechaSolicitud=" + fechaSolicitud +
                ", aceptada=" + aceptada +
                ", rechazada=" + rechazada +
                ", bloqueadaEmisor=" + bloqueadaEmisor +
                ", bloqueadaReceptor=" + bloqueadaReceptor +
                ", isCazadorEmisor=" + isCazadorEmisor +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
