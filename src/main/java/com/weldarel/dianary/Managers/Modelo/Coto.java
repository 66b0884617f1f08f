/*
 * Holds one coto as Gson reads it from JSON and gives cotos a natural order through compareTo.
 * Each @SerializedName repeats its field's name, which pins the JSON key so that renaming a field
 * in Java does not change the JSON it expects. Keys missing from the JSON leave fields at their
 * Java defaults: 0 for ids, counts and coordinates, false for flags, and null for strings and
 * dates. Setters only store their value. None checks the value or updates another field, and none
 * re-sorts a list that already holds this coto.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The order uses only the flags, the lease end date and the name. cotoId is never compared, so two
 * distinct cotos that match on every key return 0, and a TreeSet or TreeMap built on this order
 * keeps just one of them.
 */
public class Coto implements Serializable, Comparable<Coto> {
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("comunidad")
    private String comunidad;
    @SerializedName("pais")
    private String pais;
    @SerializedName("tipoCoto")
    private String tipoCoto;
    @SerializedName("propietario")
    private boolean propietario;
    @SerializedName("arrendador")
    private boolean arrendador;
    /**
     * Only the end date below takes part in compareTo; this start date never affects the order.
     */
    @SerializedName("fechaDesdeArrendamiento")
    private Date fechaDesdeArrendamiento;
    @SerializedName("fechaHastaArrendamiento")
    private Date fechaHastaArrendamiento;
    /**
     * Counts are kept as received; no method here derives or updates any num field from other
     * data.
     */
    @SerializedName("numManchas")
    private int numManchas;
    @SerializedName("numPermisos")
    private int numPermisos;
    @SerializedName("numCacerias")
    private int numCacerias;
    @SerializedName("numObservaciones")
    private int numObservaciones;
    @SerializedName("numTrofeos")
    private int numTrofeos;
    /**
     * Stored as plain doubles, so a coto whose JSON lacks coordinates reads as 0.0, 0.0 rather
     * than as missing.
     */
    @SerializedName("cotoLatitud")
    private double cotoLatitud;
    @SerializedName("cotoLongitud")
    private double cotoLongitud;
    /**
     * A plain long, so it reads 0 when the JSON omits it; the separate addPlanCinegetico flag is
     * not linked to it here.
     */
    @SerializedName("planCinegeticoId")
    private long planCinegeticoId;
    @SerializedName("hasLinde")
    private boolean hasLinde;
    @SerializedName("addLinde")
    private boolean addLinde;
    @SerializedName("localidadId")
    private long localidadId;
    @SerializedName("numMarcadores")
    private int numMarcadores;
    @SerializedName("addPlanCinegetico")
    private boolean addPlanCinegetico;
    @SerializedName("favorito")
    private boolean favorito;
    @SerializedName("addedByUser")
    private boolean addedByUser;
    @SerializedName("validado")
    private boolean validado;
    /**
     * Kept as an opaque string; nothing in this class parses it or ties it to hasLinde.
     */
    @SerializedName("linde")
    private String linde;
    @SerializedName("mapaOffline")
    private boolean mapaOffline;

    // Owned, leased, favourite, user-added and validated cotos sort first; leases by latest end date
    @Override
    public int compareTo(Coto o) {
        // A null o throws NullPointerException here. Each boolean key passes its arguments swapped
        // so that true sorts first: if this coto is the owner and o is not, Boolean.compare(false,
        // true) gives -1 and this coto comes first.
        if (propietario != o.isPropietario()) {
            return Boolean.compare(o.isPropietario(), propietario);
        }
        // Reached only when both owner flags match, so an owned coto precedes a leased coto that
        // is not owned, whatever their lease dates.
        if (arrendador != o.isArrendador()) {
            return Boolean.compare(o.isArrendador(), arrendador);
        }
        // This applies only when both cotos have a lease end date. The later end date sorts first,
        // and the result is returned even when the dates are equal, so the favourite, user-added,
        // validated and name keys never break that tie. A coto with a lease end date sorts ahead
        // of one without.
        if (fechaHastaArrendamiento != null && o.getFechaHastaArrendamiento() != null) {
            // The arguments are reversed: when this lease ends later than o's, comparing o's date
            // to this one gives a negative value, so this coto sorts first.
            return o.getFechaHastaArrendamiento().compareTo(fechaHastaArrendamiento);
        }
        if (fechaHastaArrendamiento != null || o.getFechaHastaArrendamiento() != null) {
            return fechaHastaArrendamiento != null ? -1 : 1;
        }
        // Favourites come first. This key is reached only when the owner and lessee flags match
        // and both lease end dates are null.
        if (favorito != o.isFavorito()) {
            return Boolean.compare(o.isFavorito(), favorito);
        }
        // The user-added flag and then the validated flag follow the same true-first pattern, each
        // consulted only when every earlier key tied.
        if (addedByUser != o.isAddedByUser()) {
            return Boolean.compare(o.isAddedByUser(), addedByUser);
        }
        if (validado != o.isValidado()) {
            return Boolean.compare(o.isValidado(), validado);
        }

        if (nombre != null && o.getNombre() != null) {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zorro" sorts
            // before "abeto", and a name starting with "Á" sorts after every name starting with a
            // plain lowercase letter.
            return nombre.compareTo(o.getNombre());
        }
        if (nombre != null || o.getNombre() != null) {
            return nombre != null ? -1 : 1;
        }

        // A named coto sorts ahead of an unnamed one. If both names are null, or every key
        // compared is equal, the two cotos tie. A sort then keeps their relative order only if
        // the sort itself is stable.
        return 0;
    }

    public String getComunidad() {
        return comunidad;
    }

    public long getCotoId() {
        return cotoId;
    }

    public double getCotoLatitud() {
        return cotoLatitud;
    }

    public double getCotoLongitud() {
        return cotoLongitud;
    }

    /**
     * As with the end date getter, the stored Date is returned uncopied.
     */
    public Date getFechaDesdeArrendamiento() {
        return fechaDesdeArrendamiento;
    }

    /**
     * Returns the stored Date itself, not a copy, so calling setTime on it changes this coto's
     * lease key for compareTo.
     */
    public Date getFechaHastaArrendamiento() {
        return fechaHastaArrendamiento;
    }

    public String getLinde() {
        return linde;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getNombre() {
        return nombre;
    }

    public int getNumCacerias() {
        return numCacerias;
    }

    public int getNumManchas() {
        return numManchas;
    }

    public int getNumMarcadores() {
        return numMarcadores;
    }

    public int getNumObservaciones() {
        return numObservaciones;
    }

    public int getNumPermisos() {
        return numPermisos;
    }

    public int getNumTrofeos() {
        return numTrofeos;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public long getPlanCinegeticoId() {
        return planCinegeticoId;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getTipoCoto() {
        return tipoCoto;
    }

    public boolean isAddLinde() {
        return addLinde;
    }

    public boolean isAddPlanCinegetico() {
        return addPlanCinegetico;
    }

    public boolean isAddedByUser() {
        return addedByUser;
    }

    public boolean isArrendador() {
        return arrendador;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public boolean isHasLinde() {
        return hasLinde;
    }

    public boolean isMapaOffline() {
        return mapaOffline;
    }

    public boolean isPropietario() {
        return propietario;
    }

    public boolean isValidado() {
        return validado;
    }

    public void setAddLinde(boolean addLinde) {
        this.addLinde = addLinde;
    }

    public void setAddPlanCinegetico(boolean addPlanCinegetico) {
        this.addPlanCinegetico = addPlanCinegetico;
    }

    public void setAddedByUser(boolean addedByUser) {
        this.addedByUser = addedByUser;
    }

    public void setArrendador(boolean arrendador) {
        this.arrendador = arrendador;
    }

    public void setComunidad(String comunidad) {
        this.comunidad = comunidad;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setCotoLatitud(double cotoLatitud) {
        this.cotoLatitud = cotoLatitud;
    }

    public void setCotoLongitud(double cotoLongitud) {
        this.cotoLongitud = cotoLongitud;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public void setFechaDesdeArrendamiento(Date fechaDesdeArrendamiento) {
        this.fechaDesdeArrendamiento = fechaDesdeArrendamiento;
    }

    /**
     * Changing this or any other key field does not move the coto inside an already sorted list;
     * sort again afterwards.
     */
    public void setFechaHastaArrendamiento(Date fechaHastaArrendamiento) {
        this.fechaHastaArrendamiento = fechaHastaArrendamiento;
    }

    public void setHasLinde(boolean hasLinde) {
        this.hasLinde = hasLinde;
    }

    public void setLinde(String linde) {
        this.linde = linde;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setMapaOffline(boolean mapaOffline) {
        this.mapaOffline = mapaOffline;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumCacerias(int numCacerias) {
        this.numCacerias = numCacerias;
    }

    public void setNumManchas(int numManchas) {
        this.numManchas = numManchas;
    }

    public void setNumMarcadores(int numMarcadores) {
        this.numMarcadores = numMarcadores;
    }

    public void setNumObservaciones(int numObservaciones) {
        this.numObservaciones = numObservaciones;
    }

    public void setNumPermisos(int numPermisos) {
        this.numPermisos = numPermisos;
    }

    public void setNumTrofeos(int numTrofeos) {
        this.numTrofeos = numTrofeos;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPlanCinegeticoId(long planCinegeticoId) {
        this.planCinegeticoId = planCinegeticoId;
    }

    /**
     * The owner flag is the first key in compareTo, so flipping it outweighs every later key,
     * including the lease end date and the name.
     */
    public void setPropietario(boolean propietario) {
        this.propietario = propietario;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setTipoCoto(String tipoCoto) {
        this.tipoCoto = tipoCoto;
    }

    public void setValidado(boolean validado) {
        this.validado = validado;
    }

    @Override
    public String toString() {
        // Wraps each string field in single quotes and prints null as the word null, so an unset
        // name shows as nombre='null'; dates appear through Date.toString in the default time
        // zone.
        return "Coto{" +
                "paisId=" + paisId +
                ", cotoId=" + cotoId +
                ", nombre='" + nombre + '\'' +
                ", localidad='" + localidad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidad='" + comunidad + '\'' +
                ", pais='" + pais + '\'' +
                ", tipoCoto='" + tipoCoto + '\'' +
                ", propietario=" + propietario +
                ", arrendador=" + arrendador +
                ", fechaDesdeArrendamiento=" + fechaDesdeArrendamiento +
                ", fechaHastaArrendamiento=" + fechaHastaArrendamiento +
                ", numManchas=" + numManchas +
                ", numPermisos=" + numPermisos +
                ", numCacerias=" + numCacerias +
                ", numObservaciones=" + numObservaciones +
                ", numTrofeos=" + numTrofeos +
                ", cotoLatitud=" + cotoLatitud +
                ", cotoLongitud=" + cotoLongitud +
                ", planCinegeticoId=" + planCinegeticoId +
                ", hasLinde=" + hasLinde +
                ", addLinde=" + addLinde +
                ", localidadId=" + localidadId +
                ", numMarcadores=" + numMarcadores +
                ", addPlanCinegetico=" + addPlanCinegetico +
                ", favorito=" + favorito +
                ", addedByUser=" + addedByUser +
                ", validado=" + validado +
                ", linde='" + linde + '\'' +
                ", mapaOffline=" + mapaOffline +
                '}';
    }
}
