/*
 * Holds one message exchanged between an emisor and a receptor, optionally tied to a group. It
 * keeps names, portrait ids and deletion and blocking flags for each side, plus the send and read
 * dates and their boolean flags. Instances are filled either by the all-fields constructor or by
 * Gson from JSON through the @SerializedName keys, and are then read and changed through the
 * getters and setters. toContentValues flattens the current state into an Android ContentValues
 * keyed by the same names as the JSON, turning the two Date fields into epoch milliseconds, so the
 * network form and the local-storage form share one key set.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization works without extra code because every field is a primitive, a String or a
 * Date, and each of those is serializable in turn.
 */
public class Mensaje implements Serializable {
    @SerializedName("mensajeEnvioTempId")
    private long mensajeEnvioTempId;
    @SerializedName("mensajeEnvioId")
    private long mensajeEnvioId;
    /**
     * Ids are primitive longs, so a value missing from the JSON reads as 0, never null.
     */
    @SerializedName("emisorId")
    private long emisorId;
    @SerializedName("grupoId")
    private long grupoId;
    /**
     * Strings have no default: a missing JSON value leaves null, and toString then prints 'null'
     * inside the quotes.
     */
    @SerializedName("emisorNick")
    private String emisorNick;
    @SerializedName("emisorNombre")
    private String emisorNombre;
    /**
     * Booleans start as false when the JSON omits them, and toContentValues stores them as Boolean
     * entries.
     */
    @SerializedName("emisorIsMujer")
    private boolean emisorIsMujer;
    @SerializedName("mensajeRecepcionId")
    private long mensajeRecepcionId;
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
    /**
     * Set from the constructor parameter isSociedadCaza. The getter is isSociedadCaza and the
     * setter setSociedadCaza, while the JSON and ContentValues key stays sociedadCaza.
     */
    @SerializedName("sociedadCaza")
    private boolean sociedadCaza;
    @SerializedName("asociacion")
    private boolean asociacion;
    /**
     * Nullable Date. toContentValues writes it as milliseconds since the epoch, or as 0L when it
     * is null.
     */
    @SerializedName("fechaEnvio")
    private Date fechaEnvio;
    @SerializedName("enviado")
    private boolean enviado;
    /**
     * Like fechaEnvio, a null value becomes 0L in toContentValues. The leido flag is stored
     * separately and is never derived from this date.
     */
    @SerializedName("fechaLeido")
    private Date fechaLeido;
    @SerializedName("leido")
    private boolean leido;
    @SerializedName("eliminadoEmisor")
    private boolean eliminadoEmisor;
    @SerializedName("eliminadoReceptor")
    private boolean eliminadoReceptor;
    /**
     * The field keeps the is prefix, so the getter is isCazadorEmisor and the setter is
     * setCazadorEmisor, which assigns the field without this.
     */
    @SerializedName("isCazadorEmisor")
    private boolean isCazadorEmisor;
    @SerializedName("mensajeText")
    private String mensajeText;
    @SerializedName("emisorPortraitId")
    private long emisorPortraitId;
    @SerializedName("receptorPortraitId")
    private long receptorPortraitId;
    /**
     * emisorBloquea and receptorBloquea are independent flags; each setter changes only one of
     * them, and nothing in this class ties them to each other or to the deletion flags.
     */
    @SerializedName("emisorBloquea")
    private boolean emisorBloquea;
    @SerializedName("receptorBloquea")
    private boolean receptorBloquea;

    /**
     * Takes every field in declaration order and assigns them one to one with no checks, so null
     * strings and dates are kept as given. The class has no no-argument constructor, so Gson, with
     * no instance creator registered, allocates objects without running this constructor and sets
     * fields straight from the JSON. Fields absent from the JSON keep 0, false or null.
     */
    public Mensaje(long mensajeEnvioTempId, long mensajeEnvioId, long emisorId, long grupoId, String emisorNick, String emisorNombre, boolean emisorIsMujer, long mensajeRecepcionId, long receptorId, String receptorNick, String receptorNombre, boolean receptorIsMujer, String grupoNombre, boolean isSociedadCaza, boolean asociacion, Date fechaEnvio, boolean enviado, Date fechaLeido, boolean leido, boolean eliminadoEmisor, boolean eliminadoReceptor, boolean isCazadorEmisor, String mensajeText, long emisorPortraitId, long receptorPortraitId, boolean emisorBloquea, boolean receptorBloquea) {
        this.mensajeEnvioTempId = mensajeEnvioTempId;
        this.mensajeEnvioId = mensajeEnvioId;
        this.emisorId = emisorId;
        this.grupoId = grupoId;
        this.emisorNick = emisorNick;
        this.emisorNombre = emisorNombre;
        this.emisorIsMujer = emisorIsMujer;
        this.mensajeRecepcionId = mensajeRecepcionId;
        this.receptorId = receptorId;
        this.receptorNick = receptorNick;
        this.receptorNombre = receptorNombre;
        this.receptorIsMujer = receptorIsMujer;
        this.grupoNombre = grupoNombre;
        this.sociedadCaza = isSociedadCaza;
        this.asociacion = asociacion;
        this.fechaEnvio = fechaEnvio;
        this.enviado = enviado;
        this.fechaLeido = fechaLeido;
        this.leido = leido;
        this.eliminadoEmisor = eliminadoEmisor;
        this.eliminadoReceptor = eliminadoReceptor;
        this.isCazadorEmisor = isCazadorEmisor;
        this.mensajeText = mensajeText;
        this.emisorPortraitId = emisorPortraitId;
        this.receptorPortraitId = receptorPortraitId;
        this.emisorBloquea = emisorBloquea;
        this.receptorBloquea = receptorBloquea;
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

    public long getEmisorPortraitId() {
        return emisorPortraitId;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it with setTime also changes
     * this message.
     */
    public Date getFechaEnvio() {
        return fechaEnvio;
    }

    public Date getFechaLeido() {
        return fechaLeido;
    }

    public long getGrupoId() {
        return grupoId;
    }

    public String getGrupoNombre() {
        return grupoNombre;
    }

    public long getMensajeEnvioId() {
        return mensajeEnvioId;
    }

    public long getMensajeEnvioTempId() {
        return mensajeEnvioTempId;
    }

    public long getMensajeRecepcionId() {
        return mensajeRecepcionId;
    }

    public String getMensajeText() {
        return mensajeText;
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

    public long getReceptorPortraitId() {
        return receptorPortraitId;
    }

    public boolean isAsociacion() {
        return asociacion;
    }

    public boolean isCazadorEmisor() {
        return isCazadorEmisor;
    }

    public boolean isEliminadoEmisor() {
        return eliminadoEmisor;
    }

    public boolean isEliminadoReceptor() {
        return eliminadoReceptor;
    }

    public boolean isEmisorBloquea() {
        return emisorBloquea;
    }

    public boolean isEmisorIsMujer() {
        return emisorIsMujer;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public boolean isLeido() {
        return leido;
    }

    public boolean isReceptorBloquea() {
        return receptorBloquea;
    }

    public boolean isReceptorIsMujer() {
        return receptorIsMujer;
    }

    public boolean isSociedadCaza() {
        return sociedadCaza;
    }

    public void setAsociacion(boolean asociacion) {
        this.asociacion = asociacion;
    }

    public void setCazadorEmisor(boolean cazadorEmisor) {
        isCazadorEmisor = cazadorEmisor;
    }

    public void setEliminadoEmisor(boolean eliminadoEmisor) {
        this.eliminadoEmisor = eliminadoEmisor;
    }

    public void setEliminadoReceptor(boolean eliminadoReceptor) {
        this.eliminadoReceptor = eliminadoReceptor;
    }

    public void setEmisorBloquea(boolean emisorBloquea) {
        this.emisorBloquea = emisorBloquea;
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

    public void setEmisorPortraitId(long emisorPortraitId) {
        this.emisorPortraitId = emisorPortraitId;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    /**
     * Stores the caller's Date reference, not a copy, so later changes to that Date show up here
     * and in the next toContentValues call.
     */
    public void setFechaEnvio(Date fechaEnvio) {
        this.fechaEnvio = fechaEnvio;
    }

    public void setFechaLeido(Date fechaLeido) {
        this.fechaLeido = fechaLeido;
    }

    public void setGrupoId(long grupoId) {
        this.grupoId = grupoId;
    }

    public void setGrupoNombre(String grupoNombre) {
        this.grupoNombre = grupoNombre;
    }

    /**
     * Changes only the flag; fechaLeido is not touched, so it has to be set on its own.
     */
    public void setLeido(boolean leido) {
        this.leido = leido;
    }

    public void setMensajeEnvioId(long mensajeEnvioId) {
        this.mensajeEnvioId = mensajeEnvioId;
    }

    public void setMensajeEnvioTempId(long mensajeEnvioTempId) {
        this.mensajeEnvioTempId = mensajeEnvioTempId;
    }

    public void setMensajeRecepcionId(long mensajeRecepcionId) {
        this.mensajeRecepcionId = mensajeRecepcionId;
    }

    public void setMensajeText(String mensajeText) {
        this.mensajeText = mensajeText;
    }

    public void setReceptorBloquea(boolean receptorBloquea) {
        this.receptorBloquea = receptorBloquea;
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

    public void setReceptorPortraitId(long receptorPortraitId) {
        this.receptorPortraitId = receptorPortraitId;
    }

    public void setSociedadCaza(boolean sociedadCaza) {
        this.sociedadCaza = sociedadCaza;
    }

    /**
     * Builds a fresh ContentValues on each call, with one entry per field (27 in all), under the
     * same keys as the JSON names. Longs, Strings and booleans go in through the matching typed
     * put overloads, and a null String is stored as a null entry. The result is a snapshot and
     * does not follow later changes to this object.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("mensajeEnvioTempId", mensajeEnvioTempId);
        contentValues.put("mensajeEnvioId", mensajeEnvioId);
        contentValues.put("emisorId", emisorId);
        contentValues.put("grupoId", grupoId);
        contentValues.put("emisorNick", emisorNick);
        contentValues.put("emisorNombre", emisorNombre);
        contentValues.put("emisorIsMujer", emisorIsMujer);
        contentValues.put("mensajeRecepcionId", mensajeRecepcionId);
        contentValues.put("receptorId", receptorId);
        contentValues.put("receptorNick", receptorNick);
        contentValues.put("receptorNombre", receptorNombre);
        contentValues.put("receptorIsMujer", receptorIsMujer);
        contentValues.put("grupoNombre", grupoNombre);
        contentValues.put("sociedadCaza", sociedadCaza);
        contentValues.put("asociacion", asociacion);
        // ContentValues has no Date overload, so the date is stored as epoch milliseconds. For
        // example, a Date one second after the epoch becomes 1000L, and a null Date becomes 0L,
        // the same value the epoch instant itself would give.
        contentValues.put("fechaEnvio", fechaEnvio != null ? fechaEnvio.getTime() : 0L);
        contentValues.put("enviado", enviado);
        // The read date gets the same conversion: null is written as 0L rather than as a null
        // entry.
        contentValues.put("fechaLeido", fechaLeido != null ? fechaLeido.getTime() : 0L);
        contentValues.put("leido", leido);
        contentValues.put("eliminadoEmisor", eliminadoEmisor);
        contentValues.put("eliminadoReceptor", eliminadoReceptor);
        contentValues.put("isCazadorEmisor", isCazadorEmisor);
        contentValues.put("mensajeText", mensajeText);
        contentValues.put("emisorPortraitId", emisorPortraitId);
        contentValues.put("receptorPortraitId", receptorPortraitId);
        contentValues.put("emisorBloquea", emisorBloquea);
        contentValues.put("receptorBloquea", receptorBloquea);

        return contentValues;
    }

    @Override
    public String toString() {
        // Prints every field, with Strings in single quotes. Dates appear through Date.toString in
        // the default time zone, unlike the epoch milliseconds in toContentValues.
        return "Mensaje{" +
                "mensajeEnvioTempId=" + mensajeEnvioTempId +
                ", mensajeEnvioId=" + mensajeEnvioId +
                ", emisorId=" + emisorId +
                ", grupoId=" + grupoId +
                ", emisorNick='" + emisorNick + '\'' +
                ", emisorNombre='" + emisorNombre + '\'' +
                ", emisorIsMujer=" + emisorIsMujer +
                ", mensajeRecepcionId=" + mensajeRecepcionId +
                ", receptorId=" + receptorId +
                ", receptorNick='" + receptorNick + '\'' +
                ", receptorNombre='" + receptorNombre + '\'' +
                ", receptorIsMujer=" + receptorIsMujer +
                ", grupoNombre='" + grupoNombre + '\'' +
                ", sociedadCaza=" + sociedadCaza +
                ", asociacion=" + asociacion +
                ", fechaEnvio=" + fechaEnvio +
                ", enviado=" + enviado +
                ", fechaLeido=" + fechaLeido +
                ", leido=" + leido +
                ", eliminadoEmisor=" + eliminadoEmisor +
                ", eliminadoReceptor=" + eliminadoReceptor +
                ", isCazadorEmisor=" + isCazadorEmisor +
                ", mensajeText='" + mensajeText + '\'' +
                ", emisorPortraitId=" + emisorPortraitId +
                ", receptorPortraitId=" + receptorPortraitId +
                ", emisorBloquea=" + emisorBloquea +
                ", receptorBloquea=" + receptorBloquea +
                '}';
    }
}
