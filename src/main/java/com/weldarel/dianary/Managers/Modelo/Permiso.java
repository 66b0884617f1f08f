/*
 * Holds one entry read from JSON by Gson through the keys in @SerializedName, with dates,
 * remaining and initial counts, names, ids and flags, and it can also travel by Java
 * serialization. Its natural ordering in compareTo sorts a collection so that permits with later
 * end dates come first, then those with more remaining, then later start dates, then higher
 * estadoTipoId. Integer code constants sit beside the fields. Accessors only store and return
 * values, and toString lists every field.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Implements Comparable without overriding equals, so two different permits can compare as 0 while
 * not being equal.
 */
public class Permiso implements Serializable , Comparable<Permiso> {
    
    //Acciones sobre permisos
    public static final int ACCION_VARIOS_COTOS = 1;
    /**
     * The action codes are plain int constants and the class itself never reads them.
     */
    public static final int ACCION_UN_COTO = 2;
    public static final int ACCION_VARIAS_CACERIAS = 3;
    public static final int PRECINTO_VARIOS_COTOS = 4;
    public static final int PRECINTO_UN_COTO = 5;
    public static final int ARRENDAMIENTO = 7;
    
    //Estado Permisos
    public static final long ESTADO_DERECHO_CAZA_ACTIVO              = 1L;
    public static final long ESTADO_DERECHO_CAZA_DISFRUTADO          = 2L;
    public static final long ESTADO_DERECHO_CAZA_CADUCADO            = 3L;
    public static final long ESTADO_DERECHO_CAZA_RESERVADO           = 4L;
    public static final long ESTADO_DERECHO_CAZA_FINALIZADO          = 5L;
    public static final long ESTADO_DERECHO_CAZA_PROXIMA_CADUCIDAD   = 6L;
    
    
    @SerializedName("permisoId")
    private long permisoId;
    
    @SerializedName("nombre")
    private String nombre;
    
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    
    @SerializedName("fechaHasta")
    private Date fechaHasta;
    
    /**
     * The ordering below treats a cantidadInicial of 0 as having no quantity, and it only compares
     * cantidadRestante when both permits have a non-zero cantidadInicial.
     */
    @SerializedName("cantidadRestante")
    private int cantidadRestante;
    
    @SerializedName("cantidadInicial")
    private int cantidadInicial;
    
    @SerializedName("cotoNombre")
    private String cotoNombre;
    
    @SerializedName("tipoPermiso")
    private String tipoPermiso;
    
    @SerializedName("estadoTipo")
    private String estadoTipo;
    
    @SerializedName("observaciones")
    private String observaciones;
    
    /**
     * The text form and modalidadesArrayId are stored separately, and nothing here keeps them
     * consistent.
     */
    @SerializedName("modalidades")
    private String modalidades;
    
    @SerializedName("emisor")
    private String emisor;
    
    @SerializedName("organicaId")
    private long organicaId;
    
    @SerializedName("organismoOficialId")
    private long organismoOficialId;
    
    @SerializedName("grupoEmisorId")
    private long grupoEmisorId;
    
    @SerializedName("tipoPermisoId")
    private long tipoPermisoId;
    
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    
    @SerializedName("subespecieCinegetica")
    private String subespecieCinegetica;
    
    @SerializedName("tipoTrofeoId")
    private long tipoTrofeoId;
    
    @SerializedName("tipoTrofeo")
    private String tipoTrofeo;
    
    @SerializedName("macho")
    private boolean macho;
    
    @SerializedName("cazaMayor")
    private boolean cazaMayor;
    
    @SerializedName("cazaMenor")
    private boolean cazaMenor;
    
    @SerializedName("estadoTipoId")
    private long estadoTipoId;
    
    /**
     * Held as a float, so amounts that are not exact binary fractions carry rounding error. For
     * example, 0.1f is stored slightly above 0.1.
     */
    @SerializedName("importe")
    private float importe;
    
    @SerializedName("localidadNombre")
    private String localidadNombre;
    
    @SerializedName("pais")
    private String pais;
    
    @SerializedName("numCacerias")
    private int numCacerias;
    
    @SerializedName("cotoId")
    private long cotoId;
    
    @SerializedName("localidadId")
    private long localidadId;
    
    @SerializedName("paisId")
    private long paisId;
    
    @SerializedName("modalidadesArrayId")
    private List<Long> modalidadesArrayId;
    
    @SerializedName("renovado")
    private boolean renovado;
    
    /**
     * The no-argument constructor lets Gson and Java serialization create instances. Every field
     * starts at null, 0 or false until it is filled.
     */
    public Permiso() {}
    
    /**
     * A null argument throws NullPointerException at the first getter call. Permits that tie on
     * every rule return 0, so a TreeSet or TreeMap ordered this way keeps only one of them.
     */
    @Override public int compareTo(Permiso permiso) {
        // Each rule compares a field when both permits have it; a permit that has it (a date, a
        // non-zero cantidadInicial) sorts before one that lacks it, and only two permits lacking
        // it go on to the next rule.
        if (this.fechaHasta != null && permiso.getFechaHasta() != null) {
            // The arguments are swapped so that the later end date sorts first. If this permit
            // ends later, the Date comparison is negative and this permit goes ahead.
            return permiso.getFechaHasta().compareTo(this.fechaHasta);
        } else if (this.fechaHasta != null || permiso.getFechaHasta() != null) {
            // Exactly one of the two has an end date here. When this one lacks it, returning 1
            // places it after the other.
            return this.fechaHasta == null ? 1 : -1;
        } else if (this.cantidadInicial != 0 && permiso.getCantidadInicial() != 0 && this.cantidadRestante != permiso.getCantidadRestante()) {
            // Descending by remaining count. For example, if this permit has 2 left and the other
            // has 5, Integer.compare(5, 2) returns 1, so this permit sorts after.
            return Integer.compare(permiso.getCantidadRestante(), this.cantidadRestante);
        } else if ((this.cantidadInicial != 0) != (permiso.getCantidadInicial() != 0)) {
            return this.cantidadInicial == 0 ? 1 : -1;
        } else if (this.fechaDesde != null && permiso.getFechaDesde() != null) {
            // Reversed like the end-date rule, so the later start sorts first.
            return permiso.getFechaDesde().compareTo(this.fechaDesde);
        } else if (this.fechaDesde != null || permiso.getFechaDesde() != null) {
            return this.fechaDesde == null ? 1 : -1;
        } else {
            // This is reached only when neither permit has either date and the count rules did not
            // decide.
            if (this.estadoTipoId != permiso.getEstadoTipoId()) {
                // Descending by state id. For example, if this permit has 6 and the other has 1,
                // Long.compare(1, 6) returns -1, so this permit sorts first.
                return Long.compare(permiso.getEstadoTipoId(), this.estadoTipoId);
            } else {
                return 0;
            }
            
        }
    }
    
    public int getCantidadInicial() {
        return this.cantidadInicial;
    }
    
    public int getCantidadRestante() {
        return this.cantidadRestante;
    }
    
    public long getCotoId() {
        return this.cotoId;
    }
    
    public String getCotoNombre() {
        return this.cotoNombre;
    }
    
    public String getEmisor() {
        return this.emisor;
    }
    
    public String getEstadoTipo() {
        return this.estadoTipo;
    }
    
    public long getEstadoTipoId() {
        return this.estadoTipoId;
    }
    
    /**
     * Both date getters return the stored mutable Date. A caller that changes it alters this
     * permit and can change its place in a sorted collection.
     */
    public Date getFechaDesde() {
        return this.fechaDesde;
    }
    
    public Date getFechaHasta() {
        return this.fechaHasta;
    }
    
    public long getGrupoEmisorId() {
        return this.grupoEmisorId;
    }
    
    public float getImporte() {
        return this.importe;
    }
    
    public long getLocalidadId() {
        return this.localidadId;
    }
    
    public String getLocalidadNombre() {
        return this.localidadNombre;
    }
    
    public String getModalidades() {
        return this.modalidades;
    }
    
    /**
     * Returns the list this object holds rather than a copy, and it is null when the key is
     * absent.
     */
    public List<Long> getModalidadesArrayId() {
        return this.modalidadesArrayId;
    }
    
    public String getNombre() {
        return this.nombre;
    }
    
    public int getNumCacerias() {
        return this.numCacerias;
    }
    
    public String getObservaciones() {
        return this.observaciones;
    }
    
    public long getOrganicaId() {
        return this.organicaId;
    }
    
    public long getOrganismoOficialId() {
        return this.organismoOficialId;
    }
    
    public String getPais() {
        return this.pais;
    }
    
    public long getPaisId() {
        return this.paisId;
    }
    
    public long getPermisoId() {
        return this.permisoId;
    }
    
    public String getSubespecieCinegetica() {
        return this.subespecieCinegetica;
    }
    
    public long getSubespecieCinegeticaId() {
        return this.subespecieCinegeticaId;
    }
    
    public String getTipoPermiso() {
        return this.tipoPermiso;
    }
    
    public long getTipoPermisoId() {
        return this.tipoPermisoId;
    }
    
    public String getTipoTrofeo() {
        return this.tipoTrofeo;
    }
    
    public long getTipoTrofeoId() {
        return this.tipoTrofeoId;
    }
    
    public boolean isCazaMayor() {
        return this.cazaMayor;
    }
    
    public boolean isCazaMenor() {
        return this.cazaMenor;
    }
    
    public boolean isMacho() {
        return this.macho;
    }
    
    public boolean isRenovado() {
        return this.renovado;
    }
    
    /**
     * None of the setters check their values: a remaining count above the initial count, a
     * negative amount or a null date is stored as given.
     */
    public void setCantidadInicial(int cantidadInicial) {
        this.cantidadInicial = cantidadInicial;
    }
    
    public void setCantidadRestante(int cantidadRestante) {
        this.cantidadRestante = cantidadRestante;
    }
    
    public void setCazaMayor(boolean cazaMayor) {
        this.cazaMayor = cazaMayor;
    }
    
    public void setCazaMenor(boolean cazaMenor) {
        this.cazaMenor = cazaMenor;
    }
    
    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }
    
    public void setCotoNombre(String cotoNombre) {
        this.cotoNombre = cotoNombre;
    }
    
    public void setEmisor(String emisor) {
        this.emisor = emisor;
    }
    
    public void setEstadoTipo(String estadoTipo) {
        this.estadoTipo = estadoTipo;
    }
    
    public void setEstadoTipoId(long estadoTipoId) {
        this.estadoTipoId = estadoTipoId;
    }
    
    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }
    
    /**
     * Changing either date or count on a permit that is already inside a sorted collection does
     * not reorder that collection.
     */
    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }
    
    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }
    
    public void setImporte(float importe) {
        this.importe = importe;
    }
    
    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }
    
    public void setLocalidadNombre(String localidadNombre) {
        this.localidadNombre = localidadNombre;
    }
    
    public void setMacho(boolean macho) {
        this.macho = macho;
    }
    
    public void setModalidades(String modalidades) {
        this.modalidades = modalidades;
    }
    
    public void setModalidadesArrayId(List<Long> modalidadesArrayId) {
        this.modalidadesArrayId = modalidadesArrayId;
    }
    
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    
    public void setNumCacerias(int numCacerias) {
        this.numCacerias = numCacerias;
    }
    
    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }
    
    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }
    
    public void setOrganismoOficialId(long organismoOficialId) {
        this.organismoOficialId = organismoOficialId;
    }
    
    public void setPais(String pais) {
        this.pais = pais;
    }
    
    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }
    
    public void setPermisoId(long permisoId) {
        this.permisoId = permisoId;
    }
    
    public void setRenovado(boolean renovado) {
        this.renovado = renovado;
    }
    
    public void setSubespecieCinegetica(String subespecieCinegetica) {
        this.subespecieCinegetica = subespecieCinegetica;
    }
    
    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }
    
    public void setTipoPermiso(String tipoPermiso) {
        this.tipoPermiso = tipoPermiso;
    }
    
    public void setTipoPermisoId(long tipoPermisoId) {
        this.tipoPermisoId = tipoPermisoId;
    }
    
    public void setTipoTrofeo(String tipoTrofeo) {
        this.tipoTrofeo = tipoTrofeo;
    }
    
    public void setTipoTrofeoId(long tipoTrofeoId) {
        this.tipoTrofeoId = tipoTrofeoId;
    }
    
    /**
     * Writes fields in declaration order. Dates use Date.toString in the JVM's default time zone,
     * and a null value prints as null.
     */
    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("Permiso{");
        sb.append("permisoId=").append(permisoId);
        sb.append(", nombre='").append(nombre).append('\'');
        sb.append(", fechaDesde=").append(fechaDesde);
        sb.append(", fechaHasta=").append(fechaHasta);
        sb.append(", cantidadRestante=").append(cantidadRestante);
        sb.append(", cantidadInicial=").append(cantidadInicial);
        sb.append(", cotoNombre='").append(cotoNombre).append('\'');
        sb.append(", tipoPermiso='").append(tipoPermiso).append('\'');
        sb.append(", estadoTipo='").append(estadoTipo).append('\'');
        sb.append(", observaciones='").append(observaciones).append('\'');
        sb.append(", modalidades='").append(modalidades).append('\'');
        sb.append(", emisor='").append(emisor).append('\'');
        sb.append(", organicaId=").append(organicaId);
        sb.append(", organismoOficialId=").append(organismoOficialId);
        sb.append(", grupoEmisorId=").append(grupoEmisorId);
        sb.append(", tipoPermisoId=").append(tipoPermisoId);
        sb.append(", subespecieCinegeticaId=").append(subespecieCinegeticaId);
        sb.append(", subespecieCinegetica='").append(subespecieCinegetica).append('\'');
        sb.append(", tipoTrofeoId=").append(tipoTrofeoId);
        sb.append(", tipoTrofeo='").append(tipoTrofeo).append('\'');
        sb.append(", macho=").append(macho);
        sb.append(", cazaMayor=").append(cazaMayor);
        sb.append(", cazaMenor=").append(cazaMenor);
        sb.append(", estadoTipoId=").append(estadoTipoId);
        // A float appends in its shortest decimal form, for example 12.5.
        sb.append(", importe=").append(importe);
        sb.append(", localidadNombre='").append(localidadNombre).append('\'');
        sb.append(", pais='").append(pais).append('\'');
        sb.append(", numCacerias=").append(numCacerias);
        sb.append(", cotoId=").append(cotoId);
        sb.append(", localidadId=").append(localidadId);
        sb.append(", paisId=").append(paisId);
        // The list prints as [1, 2] or as null.
        sb.append(", modalidadesArrayId=").append(modalidadesArrayId);
        sb.append(", renovado=").append(renovado);
        sb.append('}');
        return sb.toString();
    }
}
