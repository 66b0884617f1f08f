/*
 * Holds one ammunition record as exchanged with the API. Gson fills and writes each private field
 * through the key named in its @SerializedName annotation, and the getters and setters read and
 * replace those fields with no checks or conversion. Because the class is Serializable, every
 * field travels with the object, including the two java.util.Date values. compareTo gives lists of
 * records a sort order: highest stock first, then type id, subtype id and name. toString dumps
 * every field for logging.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase que contiene los datos de una mun -> coinciden con la api.
 *
 */
public class DetalleMunicion implements Serializable, Comparable<DetalleMunicion> {
    /**
     * Each annotation key matches its field name, so renaming a Java field leaves the JSON key
     * unchanged. Only editing the annotation string alters the wire format, and that string must
     * agree with what the API sends.
     */
    @SerializedName("municionId")
    private long municionId;
    /**
     * alcance, energia and velocidad are bare floats. The unit for each arrives separately in the
     * unidadesMedidaAlcanceId, unidadesMedidaEnergiaId or unidadesMedidaVelocidadId string, so
     * code that reads a number must pair it with that string.
     */
    @SerializedName("alcance")
    private float alcance;
    @SerializedName("alias")
    private String alias;
    @SerializedName("calibre")
    private String calibre;
    /**
     * cantidad and cantidadUltimaAdquisicion are ints while stock is a long. Nothing in this class
     * ties the three together or keeps them non-negative.
     */
    @SerializedName("cantidad")
    private int cantidad;
    @SerializedName("cantidadUltimaAdquisicion")
    private int cantidadUltimaAdquisicion;
    @SerializedName("caracteristicas")
    private String caracteristicas;
    @SerializedName("energia")
    private float energia;
    /**
     * Gson parses both Date fields with whatever date format its instance is configured with. A
     * key missing from the JSON leaves the field null.
     */
    @SerializedName("fechaFabricacion")
    private Date fechaFabricacion;
    @SerializedName("fechaUltimaAdquisicion")
    private Date fechaUltimaAdquisicion;
    @SerializedName("lote")
    private String lote;
    @SerializedName("magnum")
    private String magnum;
    @SerializedName("modelo")
    private String modelo;
    /**
     * onzas, magnum and retroceso are kept as strings, so this class neither parses nor validates
     * them as numbers.
     */
    @SerializedName("onzas")
    private String onzas;
    @SerializedName("peso")
    private int peso;

    @SerializedName("retroceso")
    private String retroceso;
    /**
     * stock is the first key compareTo checks, and it sorts in descending order.
     */
    @SerializedName("stock")
    private long stock;
    /**
     * Only the numeric type and subtype ids take part in ordering. The tipoMunicion and
     * subtipoMunicion strings are carried along but never compared.
     */
    @SerializedName("tipoMunicionId")
    private long tipoMunicionId;
    @SerializedName("subtipoMunicionId")
    private long subtipoMunicionId;
    @SerializedName("tipoMunicion")
    private String tipoMunicion;
    @SerializedName("marca")
    private String marca;
    @SerializedName("velocidad")
    private float velocidad;
    @SerializedName("nombreMunicion")
    private String nombreMunicion;
    @SerializedName("numeroCartucho")
    private String numeroCartucho;
    @SerializedName("numeroTiros")
    private int numeroTiros;
    @SerializedName("numeroRecuperados")
    private int numeroRecuperados;
    @SerializedName("subtipoMunicion")
    private String subtipoMunicion;
    @SerializedName("calibreId")
    private long calibreId;
    @SerializedName("fabricanteMunicionId")
    private long fabricanteMunicionId;
    /**
     * Although their names end in Id, these three fields are Strings rather than longs like the
     * other ids, so they must be compared with equals, not ==.
     */
    @SerializedName("unidadesMedidaVelocidadId")
    private String unidadesMedidaVelocidadId;
    @SerializedName("unidadesMedidaEnergiaId")
    private String unidadesMedidaEnergiaId;
    @SerializedName("unidadesMedidaAlcanceId")
    private String unidadesMedidaAlcanceId;

    public float getAlcance() {
        return alcance;
    }

    public String getAlias() {

        return alias;
    }

    public String getCalibre() {
        return calibre;
    }

    public long getCalibreId() {
        return calibreId;
    }

    public int getCantidad() {
        return cantidad;
    }

    public int getCantidadUltimaAdquisicion() {
        return cantidadUltimaAdquisicion;
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public float getEnergia() {
        return energia;
    }

    public long getFabricanteMunicionId() {
        return fabricanteMunicionId;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record as
     * well.
     */
    public Date getFechaFabricacion() {
        return fechaFabricacion;
    }

    public Date getFechaUltimaAdquisicion() {
        return fechaUltimaAdquisicion;
    }

    public String getLote() {
        return lote;
    }

    public String getMagnum() {
        return magnum;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public long getMunicionId() {
        return municionId;
    }

    public String getNombreMunicion() {
        return nombreMunicion;
    }

    public String getNumeroCartucho() {
        return numeroCartucho;
    }

    public int getNumeroRecuperados() {
        return numeroRecuperados;
    }

    public int getNumeroTiros() {
        return numeroTiros;
    }

    public String getOnzas() {
        return onzas;
    }

    public int getPeso() {
        return peso;
    }

    public String getRetroceso() {
        return retroceso;
    }

    public long getStock() {
        return stock;
    }

    public String getSubtipoMunicion() {
        return subtipoMunicion;
    }

    public long getSubtipoMunicionId() {
        return subtipoMunicionId;
    }

    public String getTipoMunicion() {
        return tipoMunicion;
    }

    public long getTipoMunicionId() {
        return tipoMunicionId;
    }

    public String getUnidadesMedidaAlcanceId() {
        return unidadesMedidaAlcanceId;
    }

    public String getUnidadesMedidaEnergiaId() {
        return unidadesMedidaEnergiaId;
    }

    public String getUnidadesMedidaVelocidadId() {
        return unidadesMedidaVelocidadId;
    }

    public float getVelocidad() {
        return velocidad;
    }

    /**
     * The setters store values exactly as given. Negative numbers, NaN floats and null strings are
     * all accepted and show up unchanged in toString and compareTo.
     */
    public void setAlcance(float alcance) {
        this.alcance = alcance;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCalibre(String calibre) {
        this.calibre = calibre;
    }

    public void setCalibreId(long calibreId) {
        this.calibreId = calibreId;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public void setCantidadUltimaAdquisicion(int cantidadUltimaAdquisicion) {
        this.cantidadUltimaAdquisicion = cantidadUltimaAdquisicion;
    }

    public void setCaracteristicas(String caracteristicas) {
        this.caracteristicas = caracteristicas;
    }

    public void setEnergia(float energia) {
        this.energia = energia;
    }

    public void setFabricanteMunicionId(long fabricanteMunicionId) {
        this.fabricanteMunicionId = fabricanteMunicionId;
    }

    public void setFechaFabricacion(Date fechaFabricacion) {
        this.fechaFabricacion = fechaFabricacion;
    }

    public void setFechaUltimaAdquisicion(Date fechaUltimaAdquisicion) {
        this.fechaUltimaAdquisicion = fechaUltimaAdquisicion;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public void setMagnum(String magnum) {
        this.magnum = magnum;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setMunicionId(long municionId) {
        this.municionId = municionId;
    }

    public void setNombreMunicion(String nombreMunicion) {
        this.nombreMunicion = nombreMunicion;
    }

    public void setNumeroCartucho(String numeroCartucho) {
        this.numeroCartucho = numeroCartucho;
    }

    public void setNumeroRecuperados(int numeroRecuperados) {
        this.numeroRecuperados = numeroRecuperados;
    }

    public void setNumeroTiros(int numeroTiros) {
        this.numeroTiros = numeroTiros;
    }

    public void setOnzas(String onzas) {
        this.onzas = onzas;
    }

    public void setPeso(int peso) {
        this.peso = peso;
    }

    public void setRetroceso(String retroceso) {
        this.retroceso = retroceso;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    public void setSubtipoMunicion(String subtipoMunicion) {
        this.subtipoMunicion = subtipoMunicion;
    }

    public void setSubtipoMunicionId(long subtipoMunicionId) {
        this.subtipoMunicionId = subtipoMunicionId;
    }

    public void setTipoMunicion(String tipoMunicion) {
        this.tipoMunicion = tipoMunicion;
    }

    public void setTipoMunicionId(long tipoMunicionId) {
        this.tipoMunicionId = tipoMunicionId;
    }

    public void setUnidadesMedidaAlcanceId(String unidadesMedidaAlcanceId) {
        this.unidadesMedidaAlcanceId = unidadesMedidaAlcanceId;
    }

    public void setUnidadesMedidaEnergiaId(String unidadesMedidaEnergiaId) {
        this.unidadesMedidaEnergiaId = unidadesMedidaEnergiaId;
    }

    public void setUnidadesMedidaVelocidadId(String unidadesMedidaVelocidadId) {
        this.unidadesMedidaVelocidadId = unidadesMedidaVelocidadId;
    }

    public void setVelocidad(float velocidad) {
        this.velocidad = velocidad;
    }

    @Override
    public String toString() {
        // Prints every field. Strings appear in single quotes, and a null string prints as 'null'.
        // Dates use Date.toString, which renders in the JVM's default time zone.
        return "DetalleMunicion{" +
                "municionId=" + municionId +
                ", calibre='" + calibre + '\'' +
                ", tipoMunicion='" + tipoMunicion + '\'' +
                ", marca='" + marca + '\'' +
                ", modelo='" + modelo + '\'' +
                ", numeroCartucho='" + numeroCartucho + '\'' +
                ", tipoMunicionId=" + tipoMunicionId +
                ", subtipoMunicionId=" + subtipoMunicionId +
                ", cantidad=" + cantidad +
                ", cantidadUltimaAdquisicion=" + cantidadUltimaAdquisicion +
                ", peso=" + peso +
                ", onzas='" + onzas + '\'' +
                ", caracteristicas='" + caracteristicas + '\'' +
                ", lote='" + lote + '\'' +
                ", alias='" + alias + '\'' +
                ", magnum='" + magnum + '\'' +
                ", stock=" + stock +
                ", fechaFabricacion=" + fechaFabricacion +
                ", fechaUltimaAdquisicion=" + fechaUltimaAdquisicion +
                ", velocidad=" + velocidad +
                ", energia=" + energia +
                ", alcance=" + alcance +
                ", retroceso='" + retroceso + '\'' +
                ", nombreMunicion='" + nombreMunicion + '\'' +
                ", numeroTiros=" + numeroTiros +
                ", numeroRecuperados=" + numeroRecuperados +
                ", subtipoMunicion='" + subtipoMunicion + '\'' +
                ", calibreId=" + calibreId +
                ", fabricanteMunicionId=" + fabricanteMunicionId +
                ", unidadesMedidaVelocidadId='" + unidadesMedidaVelocidadId + '\'' +
                ", unidadesMedidaEnergiaId='" + unidadesMedidaEnergiaId + '\'' +
                ", unidadesMedidaAlcanceId='" + unidadesMedidaAlcanceId + '\'' +
                '}';
    }

    /**
     * Chains four keys and stops at the first one that differs. Stock sorts descending, then
     * tipoMunicionId and subtipoMunicionId ascending, then nombreMunicion. When both records agree
     * on the three numbers and either name is null, they compare as equal. A stable sort such as
     * List.sort then keeps them in their input order.
     */
    @Override
    public int compareTo(DetalleMunicion municion) {
        // rdo is never reassigned, so falling through every check returns 0.
        int rdo = 0;

        // The arguments are swapped so that larger stock comes first. For example, this stock 10
        // and other stock 4 give Double.compare(4.0, 10.0) = -1, which places this record ahead.
        if (stock != municion.getStock()) {
            return Double.compare((double) municion.getStock(), (double) stock);
        }

        // Reached only when the stocks are equal. Ids 2 and 5 give Long.compare(2, 5) = -1, so the
        // lower type id sorts first.
        if (tipoMunicionId != municion.getTipoMunicionId()) {
            return Long.compare(this.tipoMunicionId, municion.getTipoMunicionId());
        }

        if (subtipoMunicionId != municion.getSubtipoMunicionId()) {
            return Long.compare(this.subtipoMunicionId, municion.getSubtipoMunicionId());
        }

        // String.compareTo orders by UTF-16 code units, so it is case-sensitive: "Zeta" sorts
        // before "alfa" because 'Z' has a lower code than 'a'.
        if (nombreMunicion != null && municion.getNombreMunicion() != null) {
            return nombreMunicion.compareTo(municion.getNombreMunicion());
        }

        return rdo;
    }
}
