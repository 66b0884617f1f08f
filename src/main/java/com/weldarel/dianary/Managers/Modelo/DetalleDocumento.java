/*
 * Holds one document record as Gson decodes it from JSON or encodes it to JSON, with each field
 * bound to the key named in its @SerializedName annotation. Beyond plain getters, setters and a
 * toString for logging, the class has no logic, so values pass through unchanged in both
 * directions. It implements Serializable, so an instance can also go through Java object
 * serialization as well as JSON.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and instances serialized before such a change can no
 * longer be deserialized.
 */
public class DetalleDocumento implements Serializable {

    /**
     * Gson matches this key exactly. Renaming the Java field is harmless while the annotation
     * value stays the same, but changing the annotation value stops existing JSON from mapping
     * onto the field.
     */
    @SerializedName("documentacionId")
    private long documentacionId;

    @SerializedName("tipoDocumentacionId")
    private long tipoDocumentacionId;

    @SerializedName("ownerId")
    private long ownerId;

    @SerializedName("type")
    private String type;

    /**
     * Like the other long, boolean and float fields here, this keeps its Java default when its key
     * is absent from the JSON. A missing value therefore reads as 0 or false, the same as an
     * explicit 0 or false.
     */
    @SerializedName("tipoEstadoDocumentacionId")
    private long tipoEstadoDocumentacionId;

    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;

    @SerializedName("emisorDocumentacionId")
    private long emisorDocumentacionId;

    @SerializedName("contabilidadId")
    private long contabilidadId;

    /**
     * Gson turns these JSON values into Date objects using the date settings of whichever Gson
     * instance parses them, since nothing here sets a format. Both stay null when their key is
     * absent, and the class stores each one without relating it to the other.
     */
    @SerializedName("fechaDesde")
    private Date fechaDesde;

    @SerializedName("fechaHasta")
    private Date fechaHasta;

    @SerializedName("identificador")
    private String identificador;

    @SerializedName("validezInternacional")
    private boolean validezInternacional;

    @SerializedName("imagenDLCaraA")
    private long imagenDLCaraA;

    @SerializedName("tipoDocumentacion")
    private String tipoDocumentacion;

    @SerializedName("emisorDocumentacion")
    private String emisorDocumentacion;

    @SerializedName("renovada")
    private boolean renovada;

    @SerializedName("observaciones")
    private String observaciones;

    /**
     * Held as a float, so a JSON amount keeps only about seven significant digits. For example,
     * 123456.789 is stored as the nearest float and prints as 123456.79.
     */
    @SerializedName("coste")
    private float coste;

    @SerializedName("animalId")
    private long animalId;

    @SerializedName("aliasAnimal")
    private String aliasAnimal;

    @SerializedName("armaId")
    private long armaId;

    @SerializedName("aliasArma")
    private String aliasArma;

    /**
     * Unlike the other id fields this one is a String, so Gson expects a JSON string here, and a
     * bare JSON number is read as its text.
     */
    @SerializedName("unidadesMedidaMonedaId")
    private String unidadesMedidaMonedaId;

    @SerializedName("estadoTipo")
    private String estadoTipo;

    public long getDocumentacionId() {
        return documentacionId;
    }

    /**
     * Returns the same field as getDocumentacionId, so the two getters are interchangeable. Any
     * change to how the id is stored must keep both in step.
     */
    public long getId() {
        return documentacionId;
    }

    public long getTipoDocumentacionId() {
        return tipoDocumentacionId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getType() {
        return type;
    }

    public long getTipoEstadoDocumentacionId() {
        return tipoEstadoDocumentacionId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public long getEmisorDocumentacionId() {
        return emisorDocumentacionId;
    }

    public long getContabilidadId() {
        return contabilidadId;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public String getIdentificador() {
        return identificador;
    }

    public boolean isValidezInternacional() {
        return validezInternacional;
    }

    public long getImagenDLCaraA() {
        return imagenDLCaraA;
    }

    public String getTipoDocumentacion() {
        return tipoDocumentacion;
    }

    public String getEmisorDocumentacion() {
        return emisorDocumentacion;
    }

    public boolean isRenovada() {
        return renovada;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public float getCoste() {
        return coste;
    }

    public long getAnimalId() {
        return animalId;
    }

    public String getAliasAnimal() {
        return aliasAnimal;
    }

    public long getArmaId() {
        return armaId;
    }

    public String getAliasArma() {
        return aliasArma;
    }

    public String getUnidadesMedidaMonedaId() {
        return unidadesMedidaMonedaId;
    }

    public String getEstadoTipo() {
        return estadoTipo;
    }

    /**
     * Setters store the argument as given with no checks. Null strings and dates are accepted, as
     * is any numeric value, including zero or a negative.
     */
    public void setDocumentacionId(long documentacionId) {
        this.documentacionId = documentacionId;
    }

    public void setTipoDocumentacionId(long tipoDocumentacionId) {
        this.tipoDocumentacionId = tipoDocumentacionId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTipoEstadoDocumentacionId(long tipoEstadoDocumentacionId) {
        this.tipoEstadoDocumentacionId = tipoEstadoDocumentacionId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    public void setEmisorDocumentacionId(long emisorDocumentacionId) {
        this.emisorDocumentacionId = emisorDocumentacionId;
    }

    public void setContabilidadId(long contabilidadId) {
        this.contabilidadId = contabilidadId;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public void setValidezInternacional(boolean validezInternacional) {
        this.validezInternacional = validezInternacional;
    }

    public void setImagenDLCaraA(long imagenDLCaraA) {
        this.imagenDLCaraA = imagenDLCaraA;
    }

    public void setTipoDocumentacion(String tipoDocumentacion) {
        this.tipoDocumentacion = tipoDocumentacion;
    }

    public void setEmisorDocumentacion(String emisorDocumentacion) {
        this.emisorDocumentacion = emisorDocumentacion;
    }

    public void setRenovada(boolean renovada) {
        this.renovada = renovada;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setAliasAnimal(String aliasAnimal) {
        this.aliasAnimal = aliasAnimal;
    }

    public void setArmaId(long armaId) {
        this.armaId = armaId;
    }

    public void setAliasArma(String aliasArma) {
        this.aliasArma = aliasArma;
    }

    public void setUnidadesMedidaMonedaId(String unidadesMedidaMonedaId) {
        this.unidadesMedidaMonedaId = unidadesMedidaMonedaId;
    }

    public void setEstadoTipo(String estadoTipo) {
        this.estadoTipo = estadoTipo;
    }

    /**
     * Builds a debug string with the fields in declaration order and the string values in single
     * quotes. unidadesMedidaMonedaId and estadoTipo are not included, and a null string appears as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "DetalleDocumento{" +
                "documentacionId=" + documentacionId +
                ", tipoDocumentacionId=" + tipoDocumentacionId +
                ", ownerId=" + ownerId +
                ", type='" + type + '\'' +
                ", tipoEstadoDocumentacionId=" + tipoEstadoDocumentacionId +
                ", tipoEstadoRegistroId=" + tipoEstadoRegistroId +
                ", emisorDocumentacionId=" + emisorDocumentacionId +
                ", contabilidadId=" + contabilidadId +
                ", fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", identificador='" + identificador + '\'' +
                ", validezInternacional=" + validezInternacional +
                ", imagenDLCaraA=" + imagenDLCaraA +
                ", tipoDocumentacion='" + tipoDocumentacion + '\'' +
                ", emisorDocumentacion='" + emisorDocumentacion + '\'' +
                ", renovada=" + renovada +
                ", observaciones='" + observaciones + '\'' +
                ", coste=" + coste +
                ", animalId=" + animalId +
                ", aliasAnimal='" + aliasAnimal + '\'' +
                ", armaId=" + armaId +
                ", aliasArma='" + aliasArma + '\'' +
                '}';
    }
}
