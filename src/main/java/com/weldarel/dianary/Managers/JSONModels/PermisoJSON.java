/*
 * Carries one permiso record between Java objects and JSON. The record holds numeric ids linking
 * it to other records, a date range, initial and remaining quantities, several flags, text labels,
 * a cost and a list of modalidades. Gson reads and writes each field through the key in its
 * SerializedName annotation. The class does no validation or derivation, so every value is
 * returned exactly as it was set. Serializable lets the whole object, including its Date and
 * String array fields, pass through Java serialization.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class PermisoJSON implements Serializable {
    /**
     * Every id here is a primitive long, so a key absent from the JSON leaves 0 rather than null,
     * and readers cannot tell a missing id from an id of 0.
     */
    @SerializedName("permisoId")
    private long permisoId;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("caceriaId")
    private long caceriaId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    @SerializedName("tipoPermisoId")
    private long tipoPermisoId;
    /**
     * The tipoPermiso text sits beside the numeric tipoPermisoId, but each is set on its own, and
     * nothing keeps the label and the id in agreement.
     */
    @SerializedName("tipoPermiso")
    private String tipoPermiso;
    @SerializedName("tipoTrofeoId")
    private long tipoTrofeoId;
    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;
    @SerializedName("tipoEstadoDerechoCazaId")
    private long tipoEstadoDerechoCazaId;

    @SerializedName("contabilidadId")
    private long contabilidadId;

    /**
     * Gson converts these Dates using the date format of whichever Gson instance handles the
     * object, so that format must match the JSON on both the sending and the receiving side.
     */
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    @SerializedName("fechaHasta")
    private Date fechaHasta;

    /**
     * cantidadInicial and cantidadRestante are independent ints. No code here keeps the remaining
     * count at or below the initial one, or at or above zero.
     */
    @SerializedName("cantidadInicial")
    private int cantidadInicial;
    @SerializedName("cantidadRestante")
    private int cantidadRestante;

    /**
     * cazaMayor and cazaMenor are separate booleans, so both can be true or both false at the same
     * time; an absent key gives false.
     */
    @SerializedName("cazaMayor")
    private boolean cazaMayor;
    @SerializedName("cazaMenor")
    private boolean cazaMenor;
    @SerializedName("activo")
    private boolean activo;

    /**
     * This flag is only stored and returned; nothing in this class sets it, so it holds whatever
     * the JSON or a setter supplied.
     */
    @SerializedName("nombreDerechoCazaAddedAutomatically")
    private boolean nombreDerechoCazaAddedAutomatically;


    @SerializedName("nombre")
    private String nombre;
    @SerializedName("observaciones")
    private String observaciones;
    @SerializedName("nombreCoto")
    private String nombreCoto;
    @SerializedName("pais")
    private String pais;
    /**
     * coste is a float, which keeps only about seven significant decimal digits of an amount read
     * from JSON.
     */
    @SerializedName("coste")
    private float coste;

    @SerializedName("localidadId")
    private long localidadId;
    /**
     * localidadNombre is filled by Gson or its setter, and in this class only toString reads it.
     */
    @SerializedName("localidadNombre")
    private String localidadNombre;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("organicaId")
    private long organicaId;
    @SerializedName("grupoEmisorId")
    private long grupoEmisorId;

    @SerializedName("organismoOficialId")
    private long organismoOficialId;
    @SerializedName("emisor")
    private String emisor;
    @SerializedName("especie")
    private String especie;
    /**
     * Gson builds this array from a JSON array of strings; it stays null when the key is absent.
     */
    @SerializedName("modalidadesArray")
    private String[] modalidadesArray;

    /**
     * The explicit no-argument constructor leaves every field at its default (0, false or null)
     * until Gson or the setters fill it.
     */
    public PermisoJSON() {
    }

    public long getCaceriaId() {
        return caceriaId;
    }

    public int getCantidadInicial() {
        return cantidadInicial;
    }

    public int getCantidadRestante() {
        return cantidadRestante;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public long getContabilidadId() {
        return contabilidadId;
    }

    public float getCoste() {
        return coste;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getEmisor() {
        return emisor;
    }

    public String getEspecie() {
        return especie;
    }

    /**
     * Returns the stored Date itself; Date is mutable, so calling setTime on the result changes
     * this record as well.
     */
    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element through the result also
     * changes this object.
     */
    public String[] getModalidadesArray() {
        return modalidadesArray;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombreCoto() {
        return nombreCoto;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public long getPermisoId() {
        return permisoId;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public long getTipoEstadoDerechoCazaId() {
        return tipoEstadoDerechoCazaId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public String getTipoPermiso() {
        return tipoPermiso;
    }

    public long getTipoPermisoId() {
        return tipoPermisoId;
    }

    public long getTipoTrofeoId() {
        return tipoTrofeoId;
    }

    public boolean isActivo() {
        return activo;
    }

    public boolean isCazaMayor() {
        return cazaMayor;
    }

    public boolean isCazaMenor() {
        return cazaMenor;
    }

    public boolean isNombreDerechoCazaAddedAutomatically() {
        return nombreDerechoCazaAddedAutomatically;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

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

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setContabilidadId(long contabilidadId) {
        this.contabilidadId = contabilidadId;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setEmisor(String emisor) {
        this.emisor = emisor;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setLocalidadNombre(String localidadNombre) {
        this.localidadNombre = localidadNombre;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * here too.
     */
    public void setModalidadesArray(String[] modalidadesArray) {
        this.modalidadesArray = modalidadesArray;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNombreCoto(String nombreCoto) {
        this.nombreCoto = nombreCoto;
    }

    /**
     * Takes the value as given; setting it has no effect on any other field.
     */
    public void setNombreDerechoCazaAddedAutomatically(boolean nombreDerechoCazaAddedAutomatically) {
        this.nombreDerechoCazaAddedAutomatically = nombreDerechoCazaAddedAutomatically;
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

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setTipoEstadoDerechoCazaId(long tipoEstadoDerechoCazaId) {
        this.tipoEstadoDerechoCazaId = tipoEstadoDerechoCazaId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    public void setTipoPermiso(String tipoPermiso) {
        this.tipoPermiso = tipoPermiso;
    }

    public void setTipoPermisoId(long tipoPermisoId) {
        this.tipoPermisoId = tipoPermisoId;
    }

    public void setTipoTrofeoId(long tipoTrofeoId) {
        this.tipoTrofeoId = tipoTrofeoId;
    }

    @Override
    public String toString() {
        // Lists all fields in declaration order. Null strings print as null inside the quotes, and
        // Dates print through Date.toString. Arrays.toString prints a null modalidadesArray as
        // null, and prints an array holding a and b as [a, b].
        return "PermisoJSON{" +
                "permisoId=" + permisoId +
                ", cazadorId=" + cazadorId +
                ", caceriaId=" + caceriaId +
                ", cotoId=" + cotoId +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", tipoPermisoId=" + tipoPermisoId +
                ", tipoPermiso='" + tipoPermiso + '\'' +
                ", tipoTrofeoId=" + tipoTrofeoId +
                ", tipoEstadoRegistroId=" + tipoEstadoRegistroId +
                ", tipoEstadoDerechoCazaId=" + tipoEstadoDerechoCazaId +
                ", contabilidadId=" + contabilidadId +
                ", fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", cantidadInicial=" + cantidadInicial +
                ", cantidadRestante=" + cantidadRestante +
                ", cazaMayor=" + cazaMayor +
                ", cazaMenor=" + cazaMenor +
                ", activo=" + activo +
                ", nombreDerechoCazaAddedAutomatically=" + nombreDerechoCazaAddedAutomatically +
                ", nombre='" + nombre + '\'' +
                ", observaciones='" + observaciones + '\'' +
                ", nombreCoto='" + nombreCoto + '\'' +
                ", pais='" + pais + '\'' +
                ", coste=" + coste +
                ", localidadId=" + localidadId +
                ", localidadNombre='" + localidadNombre + '\'' +
                ", paisId=" + paisId +
                ", organicaId=" + organicaId +
                ", grupoEmisorId=" + grupoEmisorId +
                ", organismoOficialId=" + organismoOficialId +
                ", emisor='" + emisor + '\'' +
                ", especie='" + especie + '\'' +
                ", modalidadesArray=" + Arrays.toString(modalidadesArray) +
                '}';
    }
}
