/*
 * Holds the details of one hunting-ground record as a mutable bean. Gson fills it from JSON, or
 * writes it to JSON, through @SerializedName keys that all match their field names. Java
 * serialization can carry it because every field is a String, Date or primitive. Getters and
 * setters read and store values as given, with no checks and no link between related fields.
 * toString reduces the whole object to its nombre.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Declares no constructor, so Gson builds it through the implicit no-argument one. A key absent
 * from the JSON leaves its field at the Java default: null for String and Date, 0 for numbers,
 * false for boolean.
 */
public class DetalleCoto implements Serializable {
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("nombre")
    private String nombre;
    /**
     * estadoId and estado are kept independently, as are tipoCotoId and tipoCoto, and each of the
     * comunidadAutonoma, localidad, pais and provincia pairs. Changing one never updates its
     * partner.
     */
    @SerializedName("estadoId")
    private long estadoId;
    @SerializedName("estado")
    private String estado;
    @SerializedName("matricula")
    private String matricula;
    /**
     * A primitive boolean, so an absent or JSON-null value reads as false. A caller cannot tell it
     * apart from an explicit false; the same holds for every boolean field here.
     */
    @SerializedName("validado")
    private boolean validado;
    @SerializedName("tipoCotoId")
    private long tipoCotoId;
    @SerializedName("tipoCoto")
    private String tipoCoto;
    @SerializedName("propietario")
    private String propietario;
    @SerializedName("favorito")
    private boolean favorito;
    @SerializedName("modalidades")
    private String modalidades;
    /**
     * latitud and longitud are kept as text, not numbers, and nothing here parses or range-checks
     * them. Any numeric use must parse them itself and handle null or malformed text.
     */
    @SerializedName("latitud")
    private String latitud;
    @SerializedName("longitud")
    private String longitud;
    /**
     * Nothing requires desde to come before hasta, or either one to be set, so both may be null.
     */
    @SerializedName("desde")
    private Date desde;
    @SerializedName("hasta")
    private Date hasta;
    @SerializedName("cazaMayor")
    private boolean cazaMayor;
    @SerializedName("cazaMenor")
    private boolean cazaMenor;
    @SerializedName("cercado")
    private boolean cercado;
    @SerializedName("comunidadAutonoma")
    private String comunidadAutonoma;
    @SerializedName("comunidadAutonomaId")
    private long comunidadAutonomaId;
    @SerializedName("esPropietarioOArrendatario")
    private boolean esPropietarioOArrendatario;
    /**
     * hasLinde and linde are set separately. A true hasLinde does not guarantee a non-null linde,
     * and a non-null linde does not imply hasLinde is true.
     */
    @SerializedName("hasLinde")
    private boolean hasLinde;
    @SerializedName("importe")
    private float importe;
    @SerializedName("limitaciones")
    private String limitaciones;
    @SerializedName("linde")
    private String linde;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("localidadId")
    private long localidadId;
    /**
     * This number and unidadMedidaHectareas are stored independently; no conversion or unit check
     * happens here.
     */
    @SerializedName("numeroHectareas")
    private float numeroHectareas;
    @SerializedName("pais")
    private String pais;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("permisoArrendador")
    private boolean permisoArrendador;
    @SerializedName("permisoPropietario")
    private boolean permisoPropietario;
    @SerializedName("propiedadPrivada")
    private boolean propiedadPrivada;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("provinciaId")
    private long provinciaId;
    @SerializedName("titular")
    private String titular;
    @SerializedName("unidadMedidaHectareas")
    private String unidadMedidaHectareas;

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    public long getComunidadAutonomaId() {
        return comunidadAutonomaId;
    }

    public long getCotoId() {
        return cotoId;
    }

    /**
     * Returns the stored Date object itself, as getHasta does too. Mutating the result with
     * setTime changes this record.
     */
    public Date getDesde() {
        return desde;
    }

    public String getEstado() {
        return estado;
    }

    public long getEstadoId() {
        return estadoId;
    }

    public Date getHasta() {
        return hasta;
    }

    public float getImporte() {
        return importe;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLimitaciones() {
        return limitaciones;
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

    public String getLongitud() {
        return longitud;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getModalidades() {
        return modalidades;
    }

    public String getNombre() {
        return nombre;
    }

    public float getNumeroHectareas() {
        return numeroHectareas;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public String getPropietario() {
        return propietario;
    }

    public String getProvincia() {
        return provincia;
    }

    public long getProvinciaId() {
        return provinciaId;
    }

    public String getTipoCoto() {
        return tipoCoto;
    }

    public long getTipoCotoId() {
        return tipoCotoId;
    }

    public String getTitular() {
        return titular;
    }

    public String getUnidadMedidaHectareas() {
        return unidadMedidaHectareas;
    }

    public boolean isCazaMayor() {
        return cazaMayor;
    }

    public boolean isCazaMenor() {
        return cazaMenor;
    }

    public boolean isCercado() {
        return cercado;
    }

    public boolean isEsPropietarioOArrendatario() {
        return esPropietarioOArrendatario;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public boolean isHasLinde() {
        return hasLinde;
    }

    public boolean isPermisoArrendador() {
        return permisoArrendador;
    }

    public boolean isPermisoPropietario() {
        return permisoPropietario;
    }

    public boolean isPropiedadPrivada() {
        return propiedadPrivada;
    }

    public boolean isValidado() {
        return validado;
    }

    /**
     * Setters store the given value with no validation, so nulls and negative numbers are accepted
     * as they are.
     */
    public void setCazaMayor(boolean cazaMayor) {
        this.cazaMayor = cazaMayor;
    }

    public void setCazaMenor(boolean cazaMenor) {
        this.cazaMenor = cazaMenor;
    }

    public void setCercado(boolean cercado) {
        this.cercado = cercado;
    }

    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public void setComunidadAutonomaId(long comunidadAutonomaId) {
        this.comunidadAutonomaId = comunidadAutonomaId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    /**
     * Keeps the caller's Date reference, as setHasta does too. Later changes to that Date object
     * show up in this record.
     */
    public void setDesde(Date desde) {
        this.desde = desde;
    }

    public void setEsPropietarioOArrendatario(boolean esPropietarioOArrendatario) {
        this.esPropietarioOArrendatario = esPropietarioOArrendatario;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEstadoId(long estadoId) {
        this.estadoId = estadoId;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public void setHasLinde(boolean hasLinde) {
        this.hasLinde = hasLinde;
    }

    public void setHasta(Date hasta) {
        this.hasta = hasta;
    }

    public void setImporte(float importe) {
        this.importe = importe;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public void setLimitaciones(String limitaciones) {
        this.limitaciones = limitaciones;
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

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public void setModalidades(String modalidades) {
        this.modalidades = modalidades;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumeroHectareas(float numeroHectareas) {
        this.numeroHectareas = numeroHectareas;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPermisoArrendador(boolean permisoArrendador) {
        this.permisoArrendador = permisoArrendador;
    }

    public void setPermisoPropietario(boolean permisoPropietario) {
        this.permisoPropietario = permisoPropietario;
    }

    public void setPropiedadPrivada(boolean propiedadPrivada) {
        this.propiedadPrivada = propiedadPrivada;
    }

    public void setPropietario(String propietario) {
        this.propietario = propietario;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setProvinciaId(long provinciaId) {
        this.provinciaId = provinciaId;
    }

    public void setTipoCoto(String tipoCoto) {
        this.tipoCoto = tipoCoto;
    }

    public void setTipoCotoId(long tipoCotoId) {
        this.tipoCotoId = tipoCotoId;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public void setUnidadMedidaHectareas(String unidadMedidaHectareas) {
        this.unidadMedidaHectareas = unidadMedidaHectareas;
    }

    public void setValidado(boolean validado) {
        this.validado = validado;
    }

    /**
     * Returns only nombre, so two records with the same nombre print identically and none of the
     * other fields appear in the text.
     */
    public String toString() {
        return getNombre();
    }
}
