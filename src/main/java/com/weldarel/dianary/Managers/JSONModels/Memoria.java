/*
 * Describes one memoria record for a year. It holds counts of cacerias, trofeos and retos,
 * purchase and delivery dates, payment data, download counters and contracted day totals, all
 * bound from JSON by Gson through @SerializedName keys. Besides plain accessors and toString,
 * compareTo gives a natural order so a list can be sorted with Collections.sort: acquired records
 * come first, then each group runs from the newest year to the oldest.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Memoria implements Serializable, Comparable<Memoria>
{
    @SerializedName("year")
    private int year;
    @SerializedName("memoriaCazadorId")
    private long memoriaCazadorId;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("numeroCacerias")
    private int numeroCacerias;
    @SerializedName("numeroTrofeos")
    private int numeroTrofeos;
    @SerializedName("numeroRetos")
    private int numeroRetos;
    @SerializedName("adquirida")
    private boolean adquirida;
    @SerializedName("revisada")
    private boolean revisada;
    @SerializedName("estado")
    private String estado;
    @SerializedName("acabado")
    private String acabado;
    /**
     * importePagado is a double with a separate moneda string, and nothing here pairs, rounds or
     * converts them.
     */
    @SerializedName("importePagado")
    private double importePagado;
    @SerializedName("moneda")
    private String moneda;
    /**
     * Either purchase-related date is null when its key is missing or null in the JSON, and the
     * getters then return null.
     */
    @SerializedName("fechaCompra")
    private Date fechaCompra;
    @SerializedName("fechaEstimadaEntrega")
    private Date fechaEstimadaEntrega;
    /**
     * numeroDescargas and ultimaDescarga are independent fields, so setting one does not update
     * the other.
     */
    @SerializedName("numeroDescargas")
    private int numeroDescargas;
    @SerializedName("ultimaDescarga")
    private Date ultimaDescarga;
    /**
     * Both contracted-day counts are ints that default to 0 when their keys are missing.
     */
    @SerializedName("diasContratadosHunter")
    private int diasContratadosHunter;
    @SerializedName("diasContratadosPremium")
    private int diasContratadosPremium;

    /**
     * Orders by adquirida first, with true before false, then by year descending. For example,
     * 2019 not acquired, 2021 acquired and 2020 acquired sort to 2021 acquired, 2020 acquired,
     * 2019 not acquired.
     */
    @Override
    public int compareTo ( Memoria o )
    {
        // The arguments are in reverse order. Boolean.compare(o, this) returns -1 when this is
        // acquired and o is not, because false ranks below true, which moves acquired records to
        // the front.
        if (isAdquirida() != o.isAdquirida()) return Boolean.compare( o.isAdquirida() , adquirida);
        // The arguments are reversed again. With this year 2021 and o year 2020,
        // Integer.compare(2020, 2021) gives -1, which places 2021 before 2020.
        if (getYear() != o.getYear()) return Integer.compare( o.getYear() , getYear() );
        // Two records with the same adquirida and year compare as 0 even when nombre or ids
        // differ. A TreeSet or TreeMap using this order keeps only one of them, while a stable
        // sort such as Collections.sort leaves their input order unchanged.
        return 0;
    }

    public int getYear ()
    {
        return year;
    }

    public void setYear ( int year )
    {
        this.year = year;
    }

    public long getMemoriaCazadorId ()
    {
        return memoriaCazadorId;
    }

    public void setMemoriaCazadorId ( long memoriaCazadorId )
    {
        this.memoriaCazadorId = memoriaCazadorId;
    }

    public String getNombre ()
    {
        return nombre;
    }

    public void setNombre ( String nombre )
    {
        this.nombre = nombre;
    }

    public int getNumeroCacerias ()
    {
        return numeroCacerias;
    }

    public void setNumeroCacerias ( int numeroCacerias )
    {
        this.numeroCacerias = numeroCacerias;
    }

    public int getNumeroTrofeos ()
    {
        return numeroTrofeos;
    }

    public void setNumeroTrofeos ( int numeroTrofeos )
    {
        this.numeroTrofeos = numeroTrofeos;
    }

    public int getNumeroRetos ()
    {
        return numeroRetos;
    }

    public void setNumeroRetos ( int numeroRetos )
    {
        this.numeroRetos = numeroRetos;
    }

    public boolean isAdquirida ()
    {
        return adquirida;
    }

    public void setAdquirida ( boolean adquirida )
    {
        this.adquirida = adquirida;
    }

    public boolean isRevisada ()
    {
        return revisada;
    }

    public void setRevisada ( boolean revisada )
    {
        this.revisada = revisada;
    }

    public String getEstado ()
    {
        return estado;
    }

    public void setEstado ( String estado )
    {
        this.estado = estado;
    }

    public String getAcabado ()
    {
        return acabado;
    }

    public void setAcabado ( String acabado )
    {
        this.acabado = acabado;
    }

    public double getImportePagado ()
    {
        return importePagado;
    }

    public void setImportePagado ( double importePagado )
    {
        this.importePagado = importePagado;
    }

    public String getMoneda ()
    {
        return moneda;
    }

    public void setMoneda ( String moneda )
    {
        this.moneda = moneda;
    }

    public Date getFechaCompra ()
    {
        return fechaCompra;
    }

    public void setFechaCompra ( Date fechaCompra )
    {
        this.fechaCompra = fechaCompra;
    }

    public Date getFechaEstimadaEntrega ()
    {
        return fechaEstimadaEntrega;
    }

    public void setFechaEstimadaEntrega ( Date fechaEstimadaEntrega )
    {
        this.fechaEstimadaEntrega = fechaEstimadaEntrega;
    }

    public int getNumeroDescargas ()
    {
        return numeroDescargas;
    }

    public void setNumeroDescargas ( int numeroDescargas )
    {
        this.numeroDescargas = numeroDescargas;
    }

    public Date getUltimaDescarga ()
    {
        return ultimaDescarga;
    }

    public void setUltimaDescarga ( Date ultimaDescarga )
    {
        this.ultimaDescarga = ultimaDescarga;
    }

    public int getDiasContratadosHunter ()
    {
        return diasContratadosHunter;
    }

    public void setDiasContratadosHunter ( int diasContratadosHunter )
    {
        this.diasContratadosHunter = diasContratadosHunter;
    }

    public int getDiasContratadosPremium ()
    {
        return diasContratadosPremium;
    }

    public void setDiasContratadosPremium ( int diasContratadosPremium )
    {
        this.diasContratadosPremium = diasContratadosPremium;
    }

    /**
     * Prints every field in declaration order. String fields appear inside quotes, a null String
     * shows as 'null', and Dates use Date.toString in the default time zone.
     */
    @Override
    public String toString ()
    {
        return "Memoria{" +
               "year=" + year +
               ", memoriaCazadorId=" + memoriaCazadorId +
               ", nombre='" + nombre + '\'' +
               ", numeroCacerias=" + numeroCacerias +
               ", numeroTrofeos=" + numeroTrofeos +
               ", numeroRetos=" + numeroRetos +
               ", adquirida=" + adquirida +
               ", revisada=" + revisada +
               ", estado='" + estado + '\'' +
               ", acabado='" + acabado + '\'' +
               ", importePagado=" + importePagado +
               ", moneda='" + moneda + '\'' +
               ", fechaCompra=" + fechaCompra +
               ", fechaEstimadaEntrega=" + fechaEstimadaEntrega +
               ", numeroDescargas=" + numeroDescargas +
               ", ultimaDescarga=" + ultimaDescarga +
               ", diasContratadosHunter=" + diasContratadosHunter +
               ", diasContratadosPremium=" + diasContratadosPremium +
               '}';
    }
}
