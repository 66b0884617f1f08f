/*
 * Models one advertisement record exchanged as JSON, with each field bound by Gson to a key of the
 * same spelling. compareTo gives ads a natural ordering in which the higher-priority ad compares
 * as smaller, so an ascending sort puts it first. The two static helpers turn an instance into a
 * JSON string and back, each building a fresh Gson. Instances are plain mutable holders changed
 * only through setters, with no shared state, and the class also carries a set of string
 * constants.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The fields are primitives, String or Date, all of which Java can serialize. compareTo can return
 * 0 for two ads that differ in every other field, so a TreeSet or TreeMap using this ordering
 * would keep only one of them.
 */
public class AnuncioJSON implements Serializable, Comparable<AnuncioJSON>
{
    /**
     * Each SerializedName string matches its field name, so the JSON key follows the annotation
     * and not the Java name: renaming the field keeps the key, but editing the string changes it.
     * Primitive fields whose key is missing stay at 0 or false.
     */
    @SerializedName("cazadorId") private long cazadorId;
    @SerializedName("anuncioId") private long anuncioId;
    @SerializedName("espacioPublicitarioId") private long espacioPublicitarioId;
    @SerializedName("novedad") private boolean novedad;
    @SerializedName("descuentoGenerico") private boolean descuentoGenerico;
    @SerializedName("descuentoEspecial") private boolean descuentoEspecial;
    @SerializedName("clubDianary") private boolean clubDianary;
    @SerializedName("friendlyURL") private String friendlyURL;
    @SerializedName("anunciante") private String anunciante;
    @SerializedName("tituloHTML") private boolean tituloHTML;
    @SerializedName("titulo") private String titulo;
    @SerializedName("bannerURL") private String bannerURL;
    @SerializedName("width") private int width;
    @SerializedName("height") private int height;
    @SerializedName("center") private boolean center;
    @SerializedName("clickURL") private String clickURL;

    /**
     * No date format or type adapter is registered in the helpers below, so these Date fields use
     * Gson's default Date handling. A missing key leaves a field null, and compareTo tests
     * fechaHasta for null before using it.
     */
    @SerializedName("fechaDesde") private Date fechaDesde;
    @SerializedName("fechaHasta") private Date fechaHasta;
    @SerializedName("codigo") private String codigo;
    @SerializedName("descripcion") private String descripcion;
    /**
     * The counters and their max fields are plain ints. The setters accept any value, negatives
     * included, and nothing in this class relates a counter to its max.
     */
    @SerializedName("vecesSeen") private int vecesSeen;
    @SerializedName("vecesClick") private int vecesClick;
    @SerializedName("lastTimeSeen") private Date lastTimeSeen;
    @SerializedName("lastTimeClick") private Date lastTimeClick;
    @SerializedName("maxVecesVisto") private int maxVecesVisto;
    @SerializedName("maxVecesClick") private int maxVecesClick;

    @SerializedName("email") private String email;
    @SerializedName("telefono") private String telefono;

    /**
     * Si ambos anuncios tienen fecha de finalización, tiene prioridad el que termina más tarde.
     * Si solo uno tiene fecha de finalización, tiene prioridad ese. Si ninguno la tiene, se da
     * prioridad a los anuncios del club DIANARY, después a los de descuento
     * especial y por último a los de descuento genérico.
     */
    @Override public int compareTo(AnuncioJSON anuncioJSON)
    {
        // Despite the indentation, each else binds to the if just before it, so the tests run as
        // one chain. When both end dates exist, the arguments are reversed, so if the other ad
        // ends on day 20 and this one on day 10, the result is positive and this ad sorts after
        // it. Equal dates return 0 without the flags being read. With exactly one date present,
        // the dated ad gets -1. Each Boolean.compare also takes the other object first, so true
        // sorts before false. A null argument throws NullPointerException.
        if (this.fechaHasta != null && anuncioJSON.getFechaHasta() != null)
            return anuncioJSON.getFechaHasta().compareTo(this.fechaHasta);
        else
            if ((this.fechaHasta == null) != (anuncioJSON.getFechaHasta() == null)) return this.fechaHasta != null ? -1 : 1;
        else
            if (this.clubDianary != anuncioJSON.isClubDianary()) return Boolean.compare(anuncioJSON.isClubDianary(), this.clubDianary);
            else
                if (this.descuentoEspecial != anuncioJSON.isDescuentoEspecial()) return Boolean.compare(anuncioJSON.isDescuentoEspecial(), this.descuentoEspecial);
                else
                    if (this.descuentoGenerico != anuncioJSON.isDescuentoGenerico()) return Boolean.compare(anuncioJSON.isDescuentoGenerico(), this.descuentoGenerico);
                    else return 0;
    }

    /**
     * Each getter returns its field as stored. The Date getters hand back the same object held in
     * the field, so a caller that mutates it changes this ad as well.
     */
    public long getCazadorId() {
        return cazadorId;
    }

    public long getAnuncioId() {
        return anuncioId;
    }

    public long getEspacioPublicitarioId() {
        return espacioPublicitarioId;
    }

    public boolean isNovedad() {
        return novedad;
    }

    public boolean isDescuentoGenerico() {
        return descuentoGenerico;
    }

    public boolean isDescuentoEspecial() {
        return descuentoEspecial;
    }

    public boolean isClubDianary() {
        return clubDianary;
    }

    public String getFriendlyURL() {
        return friendlyURL;
    }

    public String getAnunciante() {
        return anunciante;
    }

    public boolean isTituloHTML() {
        return tituloHTML;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCenter() {
        return center;
    }

    public String getClickURL() {
        return clickURL;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getVecesSeen() {
        return vecesSeen;
    }

    public int getVecesClick() {
        return vecesClick;
    }

    public Date getLastTimeSeen() {
        return lastTimeSeen;
    }

    public Date getLastTimeClick() {
        return lastTimeClick;
    }

    public int getMaxVecesVisto() {
        return maxVecesVisto;
    }

    public int getMaxVecesClick() {
        return maxVecesClick;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefono() {
        return telefono;
    }

    /**
     * The setters store values without checks or conversion. A Date passed in is kept by
     * reference, so later changes to that Date object show up here.
     */
    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setAnuncioId(long anuncioId) {
        this.anuncioId = anuncioId;
    }

    public void setEspacioPublicitarioId(long espacioPublicitarioId) {
        this.espacioPublicitarioId = espacioPublicitarioId;
    }

    public void setNovedad(boolean novedad) {
        this.novedad = novedad;
    }

    public void setDescuentoGenerico(boolean descuentoGenerico) {
        this.descuentoGenerico = descuentoGenerico;
    }

    public void setDescuentoEspecial(boolean descuentoEspecial) {
        this.descuentoEspecial = descuentoEspecial;
    }

    public void setClubDianary(boolean clubDianary) {
        this.clubDianary = clubDianary;
    }

    public void setFriendlyURL(String friendlyURL) {
        this.friendlyURL = friendlyURL;
    }

    public void setAnunciante(String anunciante) {
        this.anunciante = anunciante;
    }

    public void setTituloHTML(boolean tituloHTML) {
        this.tituloHTML = tituloHTML;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    /**
     * fechaHasta is the first key of compareTo, so changing it while the ad is inside a sorted
     * collection does not reorder it. The collection has to be re-sorted, or the ad removed before
     * the change and reinserted after it.
     */
    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setVecesSeen(int vecesSeen) {
        this.vecesSeen = vecesSeen;
    }

    public void setVecesClick(int vecesClick) {
        this.vecesClick = vecesClick;
    }

    public void setLastTimeSeen(Date lastTimeSeen) {
        this.lastTimeSeen = lastTimeSeen;
    }

    public void setLastTimeClick(Date lastTimeClick) {
        this.lastTimeClick = lastTimeClick;
    }

    public void setMaxVecesVisto(int maxVecesVisto) {
        this.maxVecesVisto = maxVecesVisto;
    }

    public void setMaxVecesClick(int maxVecesClick) {
        this.maxVecesClick = maxVecesClick;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    //region SERIALIZACIÓN JSON
    public static String serializeToJson(AnuncioJSON anuncioJSON) {
        // A new Gson is built on every call. Its default settings leave null fields out of the
        // output, so an ad with no fechaHasta produces JSON without that key, and a round trip
        // still gives null.
        return new Gson().toJson(anuncioJSON);
    }

    public static AnuncioJSON deserializeFromJson(String jsonAnuncioJSON) {
        // With default settings, Gson ignores unknown keys, leaves fields with missing keys at
        // their defaults, and throws JsonSyntaxException on malformed text. A string from
        // serializeToJson therefore reads back with the same values, apart from any precision lost
        // in the Date format.
        return new Gson().fromJson(jsonAnuncioJSON,AnuncioJSON.class);
    }
    //endregion

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the rest are not, so a null titulo prints
        // as titulo='null' while a null fechaHasta prints as fechaHasta=null. Dates use
        // Date.toString. Every field is included, email and telefono among them.
        return "AnuncioJSON{" +
                "cazadorId=" + cazadorId +
                ", anuncioId=" + anuncioId +
                ", espacioPublicitarioId=" + espacioPublicitarioId +
                ", novedad=" + novedad +
                ", descuentoGenerico=" + descuentoGenerico +
                ", descuentoEspecial=" + descuentoEspecial +
                ", clubDianary=" + clubDianary +
                ", friendlyURL='" + friendlyURL + '\'' +
                ", anunciante='" + anunciante + '\'' +
                ", tituloHTML=" + tituloHTML +
                ", titulo='" + titulo + '\'' +
                ", bannerURL='" + bannerURL + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", center=" + center +
                ", clickURL='" + clickURL + '\'' +
                ", fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", codigo='" + codigo + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", vecesSeen=" + vecesSeen +
                ", vecesClick=" + vecesClick +
                ", lastTimeSeen=" + lastTimeSeen +
                ", lastTimeClick=" + lastTimeClick +
                ", maxVecesVisto=" + maxVecesVisto +
                ", maxVecesClick=" + maxVecesClick +
                ", email='" + email + '\'' +
                ", telefono='" + telefono + '\'' +
                '}';
    }

    /**
     * These are compile-time String constants, so their values are copied into any class that
     * reads them. Changing one here only takes effect in those classes after they are recompiled.
     * Each value is a lowercase, hyphen-separated word or phrase.
     */
    public static final String FRIENDLY_URL_INVITACIONES = "invitaciones";
    public static final String FRIENDLY_URL_COTOS = "mis-cotos";
    public static final String FRIENDLY_URL_INTERCAMBIOS = "intercambios";
    public static final String FRIENDLY_URL_DESAFIOS = "desafios-dianary";
    public static final String FRIENDLY_URL_GRUPOS = "grupos";
    public static final String FRIENDLY_URL_ANIMALES = "mis-animales";
    public static final String FRIENDLY_URL_ARMAS = "mis-armas";
    public static final String FRIENDLY_URL_TROFEOS = "trofeos";
    public static final String FRIENDLY_URL_PERMISOS = "permisos";
    public static final String FRIENDLY_URL_EQUIPAMIENTOS = "equipamiento";
    public static final String FRIENDLY_URL_MUNICIONES = "municion";
    public static final String FRIENDLY_URL_OBSERVACIONES_PASADAS = "observaciones-pasadas";
    public static final String FRIENDLY_URL_OTROS_EVENTOS_PASADOS = "otros-eventos-pasados";
    public static final String FRIENDLY_URL_CACERIAS_PASADAS = "cacerias-pasadas";
    public static final String FRIENDLY_URL_AMIGOS = "amigos";
    public static final String FRIENDLY_URL_DOCUMENTACION = "documentacion";
    public static final String FRIENDLY_URL_EVENTOS_FUTUROS = "eventos-futuros";
    public static final String FRIENDLY_URL_ESTADISTICAS = "estadisticas";
    public static final String FRIENDLY_URL_EMPRESAS = "empresas";
    public static final String FRIENDLY_URL_MAPA_CALOR = "mapa-calor";
    public static final String FRIENDLY_URL_GASTOS = "gastos";
    public static final String FRIENDLY_URL_RETOS_PERSONALES = "retos-personales";
    public static final String FRIENDLY_URL_PROMOCIONES = "promociones";
    /**
     * The four dashboard values after this one reuse the "dashboard" prefix followed by a hyphen
     * and a section word. Any code that matches these values by prefix would also match this base
     * value.
     */
    public static final String FRIENDLY_URL_DASHBOARD = "dashboard";
    public static final String FRIENDLY_URL_DASHBOARD_PLANIFICAR = "dashboard-planificar";
    public static final String FRIENDLY_URL_DASHBOARD_ORGANIZAR = "dashboard-organizar";
    public static final String FRIENDLY_URL_DASHBOARD_DIARIO = "dashboard-diario";
    public static final String FRIENDLY_URL_DASHBOARD_ANALYTICS = "dashboard-analytics";
    public static final String FRIENDLY_URL_DASHBOARD_SOCIAL = "dashboard-social";
}
