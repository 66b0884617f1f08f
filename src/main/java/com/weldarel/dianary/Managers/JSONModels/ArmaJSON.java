/*
 * Holds one record of catalogue ids, names, dates, measurements and an amount, as Gson reads it
 * from JSON or writes it back, with one private field per JSON key and a plain getter and setter
 * for each. Gson fills and reads the fields directly through reflection and the @SerializedName
 * keys, so the accessors serve the rest of the program and play no part in parsing. Ids are
 * primitive numbers, names and codes are String, and dates are java.util.Date. toString renders
 * most fields in a fixed order for logging.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class's shape, and adding, removing
 * or retyping a field makes older serialized copies fail to read back. No constructor is declared,
 * so a new instance starts with null strings and dates, zero numbers, and only Gson or the setters
 * change that.
 */
public class ArmaJSON implements Serializable {

    /**
     * Each key string equals its field name, so a Java field can be renamed without touching the
     * JSON. Changing the string changes the key both for reading and for writing, and Gson matches
     * keys case-sensitively.
     */
    @SerializedName("alias")
    private String alias;
    /**
     * Numeric ids are primitive long, so a key that is missing from the JSON or given as null
     * leaves 0. Reading this object therefore cannot tell an absent id from an id of 0.
     */
    @SerializedName("armaId")
    private long armaId;
    /**
     * The text name is stored separately from armeriaId, and no code here links the two. A setter
     * call on one leaves the other as it was; the same holds for calibre and calibreId and the
     * other name and id pairs.
     */
    @SerializedName("armeria")
    private String armeria;
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("calibre")
    private String calibre;
    @SerializedName("calibreId")
    private long calibreId;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("contabilidadId")
    private long contabilidadId;
    @SerializedName("estadoArma")
    private String estadoArma;
    @SerializedName("fabricanteArmaId")
    private long fabricanteArmaId;
    /**
     * Gson converts dates using the date format of the Gson instance doing the work. A key absent
     * from the JSON leaves null here, and by default Gson leaves null dates out of the output it
     * writes.
     */
    @SerializedName("fechaAdquisicion")
    private java.util.Date fechaAdquisicion;
    @SerializedName("fechaBaja")
    private java.util.Date fechaBaja;
    @SerializedName("fechaExpedicionGuia")
    private java.util.Date fechaExpedicionGuia;
    @SerializedName("fechaUltimaLimpieza")
    private java.util.Date fechaUltimaLimpieza;
    @SerializedName("fechaUltimaPuestaTiro")
    private java.util.Date fechaUltimaPuestaTiro;
    @SerializedName("fechaUltimaRevision")
    private java.util.Date fechaUltimaRevision;
    @SerializedName("fechaUltimaRevista")
    private java.util.Date fechaUltimaRevista;
    @SerializedName("garantiaId")
    private long garantiaId;
    @SerializedName("guiaPertenenciaArmaDL")
    private long guiaPertenenciaArmaDL;
    /**
     * A JSON number is read into a double, so decimal amounts are stored as the nearest binary
     * value. For example, 0.1 is kept as the double closest to 0.1 rather than exactly.
     */
    @SerializedName("importe")
    private double importe;
    /**
     * Narrowed to float, which keeps about seven significant digits. A JSON value with more digits
     * is rounded when read and written back rounded; peso is a float too.
     */
    @SerializedName("longitud")
    private float longitud;
    @SerializedName("marca")
    private String marca;
    @SerializedName("modelo")
    private String modelo;
    /**
     * Kept as text, so leading zeros or letters in the value survive a round trip through JSON.
     */
    @SerializedName("numeroGuia")
    private String numeroGuia;
    @SerializedName("numeroIdentificacion")
    private String numeroIdentificacion;
    @SerializedName("origen")
    private String origen;
    @SerializedName("periodoGarantiaId")
    private long periodoGarantiaId;
    @SerializedName("peso")
    private float peso;
    @SerializedName("polichoquesTipoDos")
    private long polichoquesTipoDos;
    @SerializedName("polichoquesTipoUno")
    private long polichoquesTipoUno;
    @SerializedName("proximaLimpieza")
    private java.util.Date proximaLimpieza;
    @SerializedName("proximaPuestaTiro")
    private java.util.Date proximaPuestaTiro;
    @SerializedName("proximaRevision")
    private java.util.Date proximaRevision;
    @SerializedName("proximaRevista")
    private java.util.Date proximaRevista;
    @SerializedName("serie")
    private String serie;
    @SerializedName("subtipoArma")
    private String subtipoArma;
    @SerializedName("subtipoArmaId")
    private long subtipoArmaId;
    @SerializedName("tipoArma")
    private String tipoArma;
    @SerializedName("tipoArmaId")
    private long tipoArmaId;
    /**
     * The only int field here. A JSON value beyond the int range makes Gson fail the whole parse
     * with a syntax error rather than wrap around.
     */
    @SerializedName("tipoBorrado")
    private int tipoBorrado;
    @SerializedName("tipoCaja")
    private String tipoCaja;
    @SerializedName("tipoEstadoArmaId")
    private long tipoEstadoArmaId;
    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;
    @SerializedName("unidadesMedidaLongitudId")
    private long unidadesMedidaLongitudId;
    @SerializedName("unidadesMedidaPesoId")
    private long unidadesMedidaPesoId;

    /*.
   Getters
  */

    public String getAlias() {
        // String getters return null when the JSON lacked the key and no setter has been called
        // since.
        return alias;
    }

    /**
     * Returns 0 both for an id of 0 and for JSON that lacked armaId, since a long field cannot
     * hold null.
     */
    public long getArmaId() {
        return armaId;
    }

    public String getArmeria() {
        return armeria;
    }

    public long getArmeriaId() {
        return armeriaId;
    }

    public String getCalibre() {
        return calibre;
    }

    public long getCalibreId() {
        return calibreId;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public long getContabilidadId() {
        return contabilidadId;
    }

    public String getEstadoArma() {
        return estadoArma;
    }

    public long getFabricanteArmaId() {
        return fabricanteArmaId;
    }

    /**
     * Returns the stored Date object itself, not a copy. A caller that calls setTime on it changes
     * this record too, and the same holds for every Date getter here.
     */
    public java.util.Date getFechaAdquisicion() {
        return fechaAdquisicion;
    }

    public java.util.Date getFechaBaja() {
        return fechaBaja;
    }

    public java.util.Date getFechaExpedicionGuia() {
        return fechaExpedicionGuia;
    }

    public java.util.Date getFechaUltimaLimpieza() {
        return fechaUltimaLimpieza;
    }

    public java.util.Date getFechaUltimaPuestaTiro() {
        return fechaUltimaPuestaTiro;
    }

    public java.util.Date getFechaUltimaRevision() {
        return fechaUltimaRevision;
    }

    public java.util.Date getFechaUltimaRevista() {
        return fechaUltimaRevista;
    }

    public long getGarantiaId() {
        return garantiaId;
    }

    public long getGuiaPertenenciaArmaDL() {
        return guiaPertenenciaArmaDL;
    }

    public double getImporte() {
        return importe;
    }

    public float getLongitud() {
        return longitud;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getNumeroGuia() {
        return numeroGuia;
    }

    public String getNumeroIdentificacion() {
        return numeroIdentificacion;
    }

    public String getOrigen() {
        return origen;
    }

    public long getPeriodoGarantiaId() {
        return periodoGarantiaId;
    }

    public float getPeso() {
        return peso;
    }

    public long getPolichoquesTipoDos() {
        return polichoquesTipoDos;
    }

    public long getPolichoquesTipoUno() {
        return polichoquesTipoUno;
    }

    public java.util.Date getProximaLimpieza() {
        return proximaLimpieza;
    }

    public java.util.Date getProximaPuestaTiro() {
        return proximaPuestaTiro;
    }

    public java.util.Date getProximaRevision() {
        return proximaRevision;
    }

    public java.util.Date getProximaRevista() {
        return proximaRevista;
    }

    public String getSerie() {
        return serie;
    }

    public String getSubtipoArma() {
        return subtipoArma;
    }

    public long getSubtipoArmaId() {
        return subtipoArmaId;
    }

    public String getTipoArma() {
        return tipoArma;
    }

    public long getTipoArmaId() {
        return tipoArmaId;
    }

    public int getTipoBorrado() {
        return tipoBorrado;
    }

    public String getTipoCaja() {
        return tipoCaja;
    }

    public long getTipoEstadoArmaId() {
        return tipoEstadoArmaId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public long getUnidadesMedidaLongitudId() {
        return unidadesMedidaLongitudId;
    }

    public long getUnidadesMedidaPesoId() {
        return unidadesMedidaPesoId;
    }



  /*.
      Setters
   */

    public void setAlias(String alias) {
        // Setters store values with no checks, so null, empty or negative values are kept as
        // given. An empty string is written out on the next Gson write, while a null is dropped
        // unless the Gson instance serializes nulls.
        this.alias = alias;
    }

    public void setArmaId(long armaId) {
        this.armaId = armaId;
    }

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

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setContabilidadId(long contabilidadId) {
        this.contabilidadId = contabilidadId;
    }

    public void setEstadoArma(String estadoArma) {
        this.estadoArma = estadoArma;
    }

    public void setFabricanteArmaId(long fabricanteArmaId) {
        this.fabricanteArmaId = fabricanteArmaId;
    }

    /**
     * Stores the caller's Date reference without copying it, so later changes to that object show
     * up here and in the JSON written afterwards.
     */
    public void setFechaAdquisicion(java.util.Date fechaAdquisicion) {
        this.fechaAdquisicion = fechaAdquisicion;
    }

    public void setFechaBaja(java.util.Date fechaBaja) {
        this.fechaBaja = fechaBaja;
    }

    public void setFechaExpedicionGuia(java.util.Date fechaExpedicionGuia) {
        this.fechaExpedicionGuia = fechaExpedicionGuia;
    }

    public void setFechaUltimaLimpieza(java.util.Date fechaUltimaLimpieza) {
        this.fechaUltimaLimpieza = fechaUltimaLimpieza;
    }

    public void setFechaUltimaPuestaTiro(java.util.Date fechaUltimaPuestaTiro) {
        this.fechaUltimaPuestaTiro = fechaUltimaPuestaTiro;
    }

    public void setFechaUltimaRevision(java.util.Date fechaUltimaRevision) {
        this.fechaUltimaRevision = fechaUltimaRevision;
    }

    public void setFechaUltimaRevista(java.util.Date fechaUltimaRevista) {
        this.fechaUltimaRevista = fechaUltimaRevista;
    }

    public void setGarantiaId(long garantiaId) {
        this.garantiaId = garantiaId;
    }

    public void setGuiaPertenenciaArmaDL(long guiaPertenenciaArmaDL) {
        this.guiaPertenenciaArmaDL = guiaPertenenciaArmaDL;
    }

    public void setImporte(double importe) {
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

    public void setNumeroGuia(String numeroGuia) {
        this.numeroGuia = numeroGuia;
    }

    public void setNumeroIdentificacion(String numeroIdentificacion) {
        this.numeroIdentificacion = numeroIdentificacion;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void setPeriodoGarantiaId(long periodoGarantiaId) {
        this.periodoGarantiaId = periodoGarantiaId;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public void setPolichoquesTipoDos(long polichoquesTipoDos) {
        this.polichoquesTipoDos = polichoquesTipoDos;
    }

    public void setPolichoquesTipoUno(long polichoquesTipoUno) {
        this.polichoquesTipoUno = polichoquesTipoUno;
    }

    public void setProximaLimpieza(java.util.Date proximaLimpieza) {
        this.proximaLimpieza = proximaLimpieza;
    }

    public void setProximaPuestaTiro(java.util.Date proximaPuestaTiro) {
        this.proximaPuestaTiro = proximaPuestaTiro;
    }

    public void setProximaRevision(java.util.Date proximaRevision) {
        this.proximaRevision = proximaRevision;
    }

    public void setProximaRevista(java.util.Date proximaRevista) {
        this.proximaRevista = proximaRevista;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public void setSubtipoArma(String subtipoArma) {
        this.subtipoArma = subtipoArma;
    }

    public void setSubtipoArmaId(long subtipoArmaId) {
        this.subtipoArmaId = subtipoArmaId;
    }

    public void setTipoArma(String tipoArma) {
        this.tipoArma = tipoArma;
    }

    public void setTipoArmaId(long tipoArmaId) {
        this.tipoArmaId = tipoArmaId;
    }

    /**
     * Takes an int, matching the field, so a long id from elsewhere must be narrowed by the caller
     * before it fits.
     */
    public void setTipoBorrado(int tipoBorrado) {
        this.tipoBorrado = tipoBorrado;
    }

    public void setTipoCaja(String tipoCaja) {
        this.tipoCaja = tipoCaja;
    }

    public void setTipoEstadoArmaId(long tipoEstadoArmaId) {
        this.tipoEstadoArmaId = tipoEstadoArmaId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    public void setUnidadesMedidaLongitudId(long unidadesMedidaLongitudId) {
        this.unidadesMedidaLongitudId = unidadesMedidaLongitudId;
    }

    public void setUnidadesMedidaPesoId(long unidadesMedidaPesoId) {
        this.unidadesMedidaPesoId = unidadesMedidaPesoId;
    }

    /**
     * Builds the text from 41 of the 45 fields, in an order unlike the declarations; estadoArma,
     * subtipoArma, tipoArma and tipoBorrado are not printed. Strings sit in single quotes even
     * when null, giving marca='null'. Dates use Date.toString in the default time zone, and
     * numbers use Java's default formatting, so a peso of 2.5f prints as peso=2.5.
     */
    @Override
    public String toString() {
        return "ArmaJSON{" +
                "armaId=" + armaId +
                ", tipoArmaId=" + tipoArmaId +
                ", subtipoArmaId=" + subtipoArmaId +
                ", tipoEstadoArmaId=" + tipoEstadoArmaId +
                ", tipoEstadoRegistroId=" + tipoEstadoRegistroId +
                ", cazadorId=" + cazadorId +
                ", fabricanteArmaId=" + fabricanteArmaId +
                ", marca='" + marca + '\'' +
                ", calibreId=" + calibreId +
                ", calibre='" + calibre + '\'' +
                ", garantiaId=" + garantiaId +
                ", contabilidadId=" + contabilidadId +
                ", armeriaId=" + armeriaId +
                ", armeria='" + armeria + '\'' +
                ", fechaAdquisicion=" + fechaAdquisicion +
                ", tipoCaja='" + tipoCaja + '\'' +
                ", origen='" + origen + '\'' +
                ", modelo='" + modelo + '\'' +
                ", serie='" + serie + '\'' +
                ", polichoquesTipoUno=" + polichoquesTipoUno +
                ", polichoquesTipoDos=" + polichoquesTipoDos +
                ", numeroGuia='" + numeroGuia + '\'' +
                ", numeroIdentificacion='" + numeroIdentificacion + '\'' +
                ", fechaExpedicionGuia=" + fechaExpedicionGuia +
                ", fechaUltimaLimpieza=" + fechaUltimaLimpieza +
                ", fechaUltimaPuestaTiro=" + fechaUltimaPuestaTiro +
                ", fechaUltimaRevision=" + fechaUltimaRevision +
                ", fechaUltimaRevista=" + fechaUltimaRevista +
                ", peso=" + peso +
                ", unidadesMedidaPesoId=" + unidadesMedidaPesoId +
                ", longitud=" + longitud +
                ", unidadesMedidaLongitudId=" + unidadesMedidaLongitudId +
                ", guiaPertenenciaArmaDL=" + guiaPertenenciaArmaDL +
                ", fechaBaja=" + fechaBaja +
                ", proximaLimpieza=" + proximaLimpieza +
                ", proximaPuestaTiro=" + proximaPuestaTiro +
                ", proximaRevision=" + proximaRevision +
                ", proximaRevista=" + proximaRevista +
                ", importe=" + importe +
                ", periodoGarantiaId=" + periodoGarantiaId +
                ", alias='" + alias + '\'' +
                '}';
    }
}
