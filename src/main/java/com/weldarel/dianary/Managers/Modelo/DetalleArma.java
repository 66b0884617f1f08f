/*
 * Holds the details of one weapon record as a mutable bean. Gson fills it from JSON, or writes it
 * to JSON, using the key in each @SerializedName. Java serialization can carry it whole, because
 * it implements Serializable and every field is a String, Date or primitive. Callers read and
 * change it only through the paired getters and setters, which store and return values as given,
 * with no checks, conversions or cross-field rules. toString renders every field in declaration
 * order as a single line.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Declares no constructor, so the implicit no-argument one exists. Gson can build an instance
 * through it and then set fields by reflection. Any field whose key is absent from the JSON keeps
 * its Java default: null for String and Date, 0 for long, 0.0f for float.
 */
public class DetalleArma implements Serializable {

    /**
     * Each annotation value is the JSON key Gson reads and writes, and each one equals its field
     * name. A Java field can be renamed without changing the JSON format as long as its annotation
     * keeps the old key.
     */
    @SerializedName("modelo")
    private String modelo;
    /**
     * This is a primitive, so an absent or JSON-null value leaves it at 0 rather than null.
     * Callers cannot tell a missing id from an id of 0; the same holds for every long and float
     * field here.
     */
    @SerializedName("fabricanteArmaId")
    private long fabricanteArmaId;
    @SerializedName("marca")
    private String marca;
    /**
     * How this date and the other Date fields are read from and written to JSON depends on the
     * date handling of the Gson instance used. With Gson's default Date handling, text it cannot
     * parse raises a JsonSyntaxException rather than leaving the field null.
     */
    @SerializedName("fechaAdquisicion")
    private Date fechaAdquisicion;
    @SerializedName("serie")
    private String serie;
    @SerializedName("numeroGuia")
    private String numeroGuia;
    @SerializedName("numeroIdentificacion")
    private String numeroIdentificacion;
    @SerializedName("fechaExpedicionGuia")
    private Date fechaExpedicionGuia;
    @SerializedName("fechaUltimaLimpieza")
    private Date fechaUltimaLimpieza;
    @SerializedName("fechaUltimaPuestaTiro")
    private Date fechaUltimaPuestaTiro;
    @SerializedName("fechaUltimaRevision")
    private Date fechaUltimaRevision;
    @SerializedName("fechaUltimaRevista")
    private Date fechaUltimaRevista;
    /**
     * Nothing in this class links longitud or peso to any of the unidadesMedida fields. Pairing a
     * number with a unit is left entirely to callers.
     */
    @SerializedName("longitud")
    private float longitud;
    @SerializedName("peso")
    private float peso;
    @SerializedName("unidadesMedidaPesoId")
    private String unidadesMedidaPesoId;
    @SerializedName("unidadesMedidaLongitudId")
    private String unidadesMedidaLongitudId;
    @SerializedName("unidadesMedidaMonedaId")
    private String unidadesMedidaMonedaId;
    @SerializedName("fechaBaja")
    private Date fechaBaja;
    @SerializedName("tipo")
    private String tipo;
    @SerializedName("subtipo")
    private String subtipo;
    /**
     * estado and estadoId are stored independently, as are calibre and calibreId, and armeria and
     * armeriaId. Setting one never updates its partner, so code that changes one should set both
     * to keep them consistent.
     */
    @SerializedName("estado")
    private String estado;
    @SerializedName("estadoId")
    private long estadoId;
    @SerializedName("calibre")
    private String calibre;
    @SerializedName("calibreId")
    private long calibreId;
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("armeria")
    private String armeria;
    /**
     * A float holds about seven significant digits, so a value such as 12345.67 may come back as
     * 12345.67 or a near neighbour after arithmetic. It is stored exactly as Gson or the setter
     * provides it.
     */
    @SerializedName("importe")
    private float importe;
    /**
     * polichoquesTipoUno and polichoqueUno, like polichoquesTipoDos and polichoqueDos, are
     * separate fields with no code tying a number to its text. Each one can be set or left unset
     * on its own.
     */
    @SerializedName("polichoquesTipoUno")
    private long polichoquesTipoUno;
    @SerializedName("polichoquesTipoDos")
    private long polichoquesTipoDos;
    @SerializedName("polichoqueUno")
    private String polichoqueUno;
    @SerializedName("polichoqueDos")
    private String polichoqueDos;
    @SerializedName("tipoArmaId")
    private long tipoArmaId;
    @SerializedName("nombreArma")
    private String nombreArma;

    /**
     * Getters return the stored field with no defaulting. A String or Date field never set comes
     * back null, and a number never set comes back 0.
     */
    public String getArmeria() {
        return this.armeria;
    }

    public long getArmeriaId() {
        return this.armeriaId;
    }

    public String getCalibre() {
        return this.calibre;
    }

    public long getCalibreId() {
        return this.calibreId;
    }

    public String getEstado() {
        return this.estado;
    }

    public long getEstadoId() {
        return this.estadoId;
    }

    public long getFabricanteArmaId() {
        return this.fabricanteArmaId;
    }

    /**
     * Returns the same Date object held here, not a copy, as every Date getter in this class does.
     * Calling setTime on the result therefore changes this record too.
     */
    public Date getFechaAdquisicion() {
        return this.fechaAdquisicion;
    }

    public Date getFechaBaja() {
        return this.fechaBaja;
    }

    public Date getFechaExpedicionGuia() {
        return this.fechaExpedicionGuia;
    }

    public Date getFechaUltimaLimpieza() {
        return this.fechaUltimaLimpieza;
    }

    public Date getFechaUltimaPuestaTiro() {
        return this.fechaUltimaPuestaTiro;
    }

    public Date getFechaUltimaRevision() {
        return this.fechaUltimaRevision;
    }

    public Date getFechaUltimaRevista() {
        return this.fechaUltimaRevista;
    }

    public float getImporte() {
        return this.importe;
    }

    public float getLongitud() {
        return this.longitud;
    }

    public String getMarca() {
        return this.marca;
    }

    public String getModelo() {
        return this.modelo;
    }

    public String getNombreArma() {
        return this.nombreArma;
    }

    public String getNumeroGuia() {
        return this.numeroGuia;
    }

    public String getNumeroIdentificacion() {
        return this.numeroIdentificacion;
    }

    public float getPeso() {
        return this.peso;
    }

    public String getPolichoqueDos() {
        return this.polichoqueDos;
    }

    public String getPolichoqueUno() {
        return this.polichoqueUno;
    }

    public long getPolichoquesTipoDos() {
        return this.polichoquesTipoDos;
    }

    public long getPolichoquesTipoUno() {
        return this.polichoquesTipoUno;
    }

    public String getSerie() {
        return this.serie;
    }

    public String getSubtipo() {
        return this.subtipo;
    }

    public String getTipo() {
        return this.tipo;
    }

    public long getTipoArmaId() {
        return this.tipoArmaId;
    }

    public String getUnidadesMedidaLongitudId() {
        return this.unidadesMedidaLongitudId;
    }

    public String getUnidadesMedidaMonedaId() {
        return this.unidadesMedidaMonedaId;
    }

    public String getUnidadesMedidaPesoId() {
        return this.unidadesMedidaPesoId;
    }

    /**
     * Setters accept any value without checks, including null for String and Date fields and
     * negative numbers for long and float fields.
     */
    public void setArmeria(String armeria) {
        this.armeria = armeria;
    }

    public void setArmeriaId(long armeriaId) {
        this.armeriaId = armeriaId;
    }

    public void setCalibre(String calibre) {
        this.calibre = calibre;
    }

    public void setCalibreId(long calibreId) {
        this.calibreId = calibreId;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEstadoId(long estadoId) {
        this.estadoId = estadoId;
    }

    public void setFabricanteArmaId(long fabricanteArmaId) {
        this.fabricanteArmaId = fabricanteArmaId;
    }

    /**
     * Keeps the caller's Date reference rather than copying it. Later changes the caller makes to
     * that Date appear in this record, so pass a fresh Date if the original will be reused.
     */
    public void setFechaAdquisicion(Date fechaAdquisicion) {
        this.fechaAdquisicion = fechaAdquisicion;
    }

    public void setFechaBaja(Date fechaBaja) {
        this.fechaBaja = fechaBaja;
    }

    public void setFechaExpedicionGuia(Date fechaExpedicionGuia) {
        this.fechaExpedicionGuia = fechaExpedicionGuia;
    }

    public void setFechaUltimaLimpieza(Date fechaUltimaLimpieza) {
        this.fechaUltimaLimpieza = fechaUltimaLimpieza;
    }

    public void setFechaUltimaPuestaTiro(Date fechaUltimaPuestaTiro) {
        this.fechaUltimaPuestaTiro = fechaUltimaPuestaTiro;
    }

    public void setFechaUltimaRevision(Date fechaUltimaRevision) {
        this.fechaUltimaRevision = fechaUltimaRevision;
    }

    public void setFechaUltimaRevista(Date fechaUltimaRevista) {
        this.fechaUltimaRevista = fechaUltimaRevista;
    }

    public void setImporte(float importe) {
        this.importe = importe;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setNombreArma(String nombreArma) {
        this.nombreArma = nombreArma;
    }

    public void setNumeroGuia(String numeroGuia) {
        this.numeroGuia = numeroGuia;
    }

    public void setNumeroIdentificacion(String numeroIdentificacion) {
        this.numeroIdentificacion = numeroIdentificacion;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public void setPolichoqueDos(String polichoqueDos) {
        this.polichoqueDos = polichoqueDos;
    }

    public void setPolichoqueUno(String polichoqueUno) {
        this.polichoqueUno = polichoqueUno;
    }

    public void setPolichoquesTipoDos(long polichoquesTipoDos) {
        this.polichoquesTipoDos = polichoquesTipoDos;
    }

    public void setPolichoquesTipoUno(long polichoquesTipoUno) {
        this.polichoquesTipoUno = polichoquesTipoUno;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public void setSubtipo(String subtipo) {
        this.subtipo = subtipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setTipoArmaId(long tipoArmaId) {
        this.tipoArmaId = tipoArmaId;
    }

    public void setUnidadesMedidaLongitudId(String unidadesMedidaLongitudId) {
        this.unidadesMedidaLongitudId = unidadesMedidaLongitudId;
    }

    public void setUnidadesMedidaMonedaId(String unidadesMedidaMonedaId) {
        this.unidadesMedidaMonedaId = unidadesMedidaMonedaId;
    }

    public void setUnidadesMedidaPesoId(String unidadesMedidaPesoId) {
        this.unidadesMedidaPesoId = unidadesMedidaPesoId;
    }

    /**
     * Builds one line listing the fields in declaration order, wrapping String fields in single
     * quotes and leaving numbers and dates bare. A null String prints as 'null' because
     * StringBuilder.append writes the text null. For modelo "A1", fabricanteArmaId 7 and marca
     * null, the output begins DetalleArma{modelo='A1', fabricanteArmaId=7, marca='null', and so
     * on.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DetalleArma{modelo='");
        builder.append(this.modelo);
        builder.append('\'');
        builder.append(", fabricanteArmaId=");
        builder.append(this.fabricanteArmaId);
        builder.append(", marca='");
        builder.append(this.marca);
        builder.append('\'');
        builder.append(", fechaAdquisicion=");
        // Each Date is appended through Date.toString, which formats in the JVM's default time
        // zone. A null Date appears as null without quotes.
        builder.append(this.fechaAdquisicion);
        builder.append(", serie='");
        builder.append(this.serie);
        builder.append('\'');
        builder.append(", numeroGuia='");
        builder.append(this.numeroGuia);
        builder.append('\'');
        builder.append(", numeroIdentificacion='");
        builder.append(this.numeroIdentificacion);
        builder.append('\'');
        builder.append(", fechaExpedicionGuia=");
        builder.append(this.fechaExpedicionGuia);
        builder.append(", fechaUltimaLimpieza=");
        builder.append(this.fechaUltimaLimpieza);
        builder.append(", fechaUltimaPuestaTiro=");
        builder.append(this.fechaUltimaPuestaTiro);
        builder.append(", fechaUltimaRevision=");
        builder.append(this.fechaUltimaRevision);
        builder.append(", fechaUltimaRevista=");
        builder.append(this.fechaUltimaRevista);
        builder.append(", longitud=");
        // Floats are appended through Float.toString, so 2.5f prints as 2.5 and an unset value
        // prints as 0.0.
        builder.append(this.longitud);
        builder.append(", peso=");
        builder.append(this.peso);
        builder.append(", unidadesMedidaPesoId='");
        builder.append(this.unidadesMedidaPesoId);
        builder.append('\'');
        builder.append(", unidadesMedidaLongitudId='");
        builder.append(this.unidadesMedidaLongitudId);
        builder.append('\'');
        builder.append(", unidadesMedidaMonedaId='");
        builder.append(this.unidadesMedidaMonedaId);
        builder.append('\'');
        builder.append(", fechaBaja=");
        builder.append(this.fechaBaja);
        builder.append(", tipo='");
        builder.append(this.tipo);
        builder.append('\'');
        builder.append(", subtipo='");
        builder.append(this.subtipo);
        builder.append('\'');
        builder.append(", estado='");
        builder.append(this.estado);
        builder.append('\'');
        builder.append(", estadoId=");
        builder.append(this.estadoId);
        builder.append(", calibre='");
        builder.append(this.calibre);
        builder.append('\'');
        builder.append(", calibreId=");
        builder.append(this.calibreId);
        builder.append(", armeriaId=");
        builder.append(this.armeriaId);
        builder.append(", armeria='");
        builder.append(this.armeria);
        builder.append('\'');
        builder.append(", importe=");
        builder.append(this.importe);
        builder.append(", polichoquesTipoUno=");
        builder.append(this.polichoquesTipoUno);
        builder.append(", polichoquesTipoDos=");
        builder.append(this.polichoquesTipoDos);
        builder.append(", polichoqueUno='");
        builder.append(this.polichoqueUno);
        builder.append('\'');
        builder.append(", polichoqueDos='");
        builder.append(this.polichoqueDos);
        builder.append('\'');
        builder.append(", tipoArmaId=");
        builder.append(this.tipoArmaId);
        builder.append(", nombreArma='");
        builder.append(this.nombreArma);
        builder.append('\'');
        // The closing brace comes straight after nombreArma's quote, with no trailing separator,
        // so the output ends like nombreArma='X'}.
        builder.append('}');
        return builder.toString();
    }

}
