/*
 * Holds one record that is exchanged as JSON through Gson. Each field carries a @SerializedName
 * key equal to its own name, and the plain getters and setters read and write the fields with no
 * checks and no derived values. Gson fills the fields directly by reflection, so a key missing
 * from the input leaves an int, long or float at 0, the boolean at false and a String or Date at
 * null. Counts, day totals, amounts, discounts and prices are stored side by side and never
 * computed from one another here. Because no serialVersionUID is declared for Serializable, Java
 * derives one from the class shape, so adding or removing fields makes earlier Java-serialized
 * instances unreadable.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * This class performs the functions of a model
 */

public class MemoriaJSON implements Serializable {

    /**
     * Gson matches the key in the annotation, not the Java name. Renaming this field is therefore
     * harmless, but changing the string changes the wire format for both reading and writing; the
     * same holds for every annotated field below.
     */
    @SerializedName("cazadorId")
    private long cazadorId;

    @SerializedName("year")
    private int year;

    @SerializedName("memoriaCazadorId")
    private long memoriaCazadorId;

    @SerializedName("diasContratadosHunter")
    private int diasContratadosHunter;

    @SerializedName("diasContratadosPremium")
    private int diasContratadosPremium;

    @SerializedName("nombre")
    private String nombre;

    /**
     * Gson writes and parses this Date with the date format of the Gson instance in use, so an
     * input string in another format makes parsing fail.
     */
    @SerializedName("ultimaDescarga")
    private Date ultimaDescarga;

    /**
     * Nothing here ties numeroDescargas to ultimaDescarga, or the other counts to each other; each
     * is set on its own.
     */
    @SerializedName("numeroDescargas")
    private int numeroDescargas;

    @SerializedName("numeroCacerias")
    private int numeroCacerias;

    @SerializedName("numeroFotosCacerias")
    private int numeroFotosCacerias;

    @SerializedName("numeroTrofeos")
    private int numeroTrofeos;

    @SerializedName("numeroFotosTrofeos")
    private int numeroFotosTrofeos;

    @SerializedName("numeroRetos")
    private int numeroRetos;

    @SerializedName("numeroPaginas")
    private int numeroPaginas;

    /**
     * tipoAcabado is a bare int with no constants or range checks here, so any int value
     * round-trips unchanged.
     */
    @SerializedName("tipoAcabado")
    private int tipoAcabado;

    /**
     * Amounts are binary floats, so a value such as 0.1 is held as the nearest float, not exactly.
     * From 131072 upward, adjacent floats are 0.015625 apart, so single cents can no longer be
     * told apart.
     */
    @SerializedName("importePaginas")
    private float importePaginas;

    @SerializedName("importeAcabadoNormal")
    private float importeAcabadoNormal;

    @SerializedName("importeAcabadoDeluxe")
    private float importeAcabadoDeluxe;

    @SerializedName("importeGastosEnvio")
    private float importeGastosEnvio;

    @SerializedName("descuentoNormal")
    private float descuentoNormal;

    @SerializedName("descuentoDeluxe")
    private float descuentoDeluxe;

    @SerializedName("precioOriginalNormal")
    private float precioOriginalNormal;

    @SerializedName("precioOriginalDeluxe")
    private float precioOriginalDeluxe;

    /**
     * precioFinalNormal is not derived from precioOriginalNormal and descuentoNormal, and the
     * Deluxe fields work the same way. Code that changes one of them must set the related ones
     * itself to keep them consistent.
     */
    @SerializedName("precioFinalNormal")
    private float precioFinalNormal;

    @SerializedName("precioFinalDeluxe")
    private float precioFinalDeluxe;

    @SerializedName("stripeToken")
    private String stripeToken;

    @SerializedName("stripeEmail")
    private String stripeEmail;

    @SerializedName("couponStripeId")
    private String couponStripeId;

    /**
     * Gson reads only the field, so the is-prefixed getter below has no effect on the cuponEnUso
     * key.
     */
    @SerializedName("cuponEnUso")
    private boolean cuponEnUso;

    @SerializedName("estado")
    private String estado;

    public long getCazadorId() {
        return cazadorId;
    }

    /**
     * Any long is accepted, including 0 and negatives. Since 0 is also what Gson leaves for a
     * missing key, an explicit 0 can't be told apart from an absent one.
     */
    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getMemoriaCazadorId() {
        return memoriaCazadorId;
    }

    public void setMemoriaCazadorId(long memoriaCazadorId) {
        this.memoriaCazadorId = memoriaCazadorId;
    }

    public int getDiasContratadosHunter() {
        return diasContratadosHunter;
    }

    public void setDiasContratadosHunter(int diasContratadosHunter) {
        this.diasContratadosHunter = diasContratadosHunter;
    }

    public int getDiasContratadosPremium() {
        return diasContratadosPremium;
    }

    public void setDiasContratadosPremium(int diasContratadosPremium) {
        this.diasContratadosPremium = diasContratadosPremium;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned object changes this
     * record.
     */
    public Date getUltimaDescarga() {
        return ultimaDescarga;
    }

    /**
     * Stores the caller's Date reference without copying it, so later changes to that object show
     * up in this record and in its serialized form.
     */
    public void setUltimaDescarga(Date ultimaDescarga) {
        this.ultimaDescarga = ultimaDescarga;
    }

    public int getNumeroDescargas() {
        return numeroDescargas;
    }

    public void setNumeroDescargas(int numeroDescargas) {
        this.numeroDescargas = numeroDescargas;
    }

    public int getNumeroCacerias() {
        return numeroCacerias;
    }

    public void setNumeroCacerias(int numeroCacerias) {
        this.numeroCacerias = numeroCacerias;
    }

    public int getNumeroFotosCacerias() {
        return numeroFotosCacerias;
    }

    public void setNumeroFotosCacerias(int numeroFotosCacerias) {
        this.numeroFotosCacerias = numeroFotosCacerias;
    }

    public int getNumeroTrofeos() {
        return numeroTrofeos;
    }

    public void setNumeroTrofeos(int numeroTrofeos) {
        this.numeroTrofeos = numeroTrofeos;
    }

    public int getNumeroFotosTrofeos() {
        return numeroFotosTrofeos;
    }

    public void setNumeroFotosTrofeos(int numeroFotosTrofeos) {
        this.numeroFotosTrofeos = numeroFotosTrofeos;
    }

    public int getNumeroRetos() {
        return numeroRetos;
    }

    public void setNumeroRetos(int numeroRetos) {
        this.numeroRetos = numeroRetos;
    }

    public int getNumeroPaginas() {
        return numeroPaginas;
    }

    public void setNumeroPaginas(int numeroPaginas) {
        this.numeroPaginas = numeroPaginas;
    }

    public int getTipoAcabado() {
        return tipoAcabado;
    }

    public void setTipoAcabado(int tipoAcabado) {
        this.tipoAcabado = tipoAcabado;
    }

    public float getImportePaginas() {
        return importePaginas;
    }

    public void setImportePaginas(float importePaginas) {
        this.importePaginas = importePaginas;
    }

    public float getImporteAcabadoNormal() {
        return importeAcabadoNormal;
    }

    public void setImporteAcabadoNormal(float importeAcabadoNormal) {
        this.importeAcabadoNormal = importeAcabadoNormal;
    }

    public float getImporteAcabadoDeluxe() {
        return importeAcabadoDeluxe;
    }

    public void setImporteAcabadoDeluxe(float importeAcabadoDeluxe) {
        this.importeAcabadoDeluxe = importeAcabadoDeluxe;
    }

    public float getImporteGastosEnvio() {
        return importeGastosEnvio;
    }

    public void setImporteGastosEnvio(float importeGastosEnvio) {
        this.importeGastosEnvio = importeGastosEnvio;
    }

    public float getDescuentoNormal() {
        return descuentoNormal;
    }

    public void setDescuentoNormal(float descuentoNormal) {
        this.descuentoNormal = descuentoNormal;
    }

    public float getDescuentoDeluxe() {
        return descuentoDeluxe;
    }

    public void setDescuentoDeluxe(float descuentoDeluxe) {
        this.descuentoDeluxe = descuentoDeluxe;
    }

    public float getPrecioOriginalNormal() {
        return precioOriginalNormal;
    }

    public void setPrecioOriginalNormal(float precioOriginalNormal) {
        this.precioOriginalNormal = precioOriginalNormal;
    }

    public float getPrecioOriginalDeluxe() {
        return precioOriginalDeluxe;
    }

    public void setPrecioOriginalDeluxe(float precioOriginalDeluxe) {
        this.precioOriginalDeluxe = precioOriginalDeluxe;
    }

    public float getPrecioFinalNormal() {
        return precioFinalNormal;
    }

    public void setPrecioFinalNormal(float precioFinalNormal) {
        this.precioFinalNormal = precioFinalNormal;
    }

    public float getPrecioFinalDeluxe() {
        return precioFinalDeluxe;
    }

    public void setPrecioFinalDeluxe(float precioFinalDeluxe) {
        this.precioFinalDeluxe = precioFinalDeluxe;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public String getStripeEmail() {
        return stripeEmail;
    }

    public void setStripeEmail(String stripeEmail) {
        this.stripeEmail = stripeEmail;
    }

    public String getCouponStripeId() {
        return couponStripeId;
    }

    public void setCouponStripeId(String couponStripeId) {
        this.couponStripeId = couponStripeId;
    }

    /**
     * Returns false both when the key was absent and when it was explicitly false.
     */
    public boolean isCuponEnUso() {
        return cuponEnUso;
    }

    public void setCuponEnUso(boolean cuponEnUso) {
        this.cuponEnUso = cuponEnUso;
    }

    public String getEstado() {
        return estado;
    }

    /**
     * Accepts any String, including null. With Gson's default settings a null field is left out of
     * the output rather than written as null.
     */
    public void setEstado(String estado) {
        this.estado = estado;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in declaration order. String fields are wrapped in
        // single quotes, so a null one appears as 'null'; the Date uses Date.toString, and floats
        // print in Float.toString form, e.g. 12.5.
        return "MemoriaJSON{" +
                "cazadorId=" + cazadorId +
                ", year=" + year +
                ", memoriaCazadorId=" + memoriaCazadorId +
                ", diasContratadosHunter=" + diasContratadosHunter +
                ", diasContratadosPremium=" + diasContratadosPremium +
                ", nombre='" + nombre + '\'' +
                ", ultimaDescarga=" + ultimaDescarga +
                ", numeroDescargas=" + numeroDescargas +
                ", numeroCacerias=" + numeroCacerias +
                ", numeroFotosCacerias=" + numeroFotosCacerias +
                ", numeroTrofeos=" + numeroTrofeos +
                ", numeroFotosTrofeos=" + numeroFotosTrofeos +
                ", numeroRetos=" + numeroRetos +
                ", numeroPaginas=" + numeroPaginas +
                ", tipoAcabado=" + tipoAcabado +
                ", importePaginas=" + importePaginas +
                ", importeAcabadoNormal=" + importeAcabadoNormal +
                ", importeAcabadoDeluxe=" + importeAcabadoDeluxe +
                ", importeGastosEnvio=" + importeGastosEnvio +
                ", descuentoNormal=" + descuentoNormal +
                ", descuentoDeluxe=" + descuentoDeluxe +
                ", precioOriginalNormal=" + precioOriginalNormal +
                ", precioOriginalDeluxe=" + precioOriginalDeluxe +
                ", precioFinalNormal=" + precioFinalNormal +
                ", precioFinalDeluxe=" + precioFinalDeluxe +
                ", stripeToken='" + stripeToken + '\'' +
                ", stripeEmail='" + stripeEmail + '\'' +
                ", couponStripeId='" + couponStripeId + '\'' +
                ", cuponEnUso=" + cuponEnUso +
                ", estado='" + estado + '\'' +
                '}';
    }
}
