/*
 * Carries one document record, with owner, type, issuer, validity dates, identifier, cost and
 * status fields, as a Gson-mapped bean keyed by its field names.
 * parseDocumentacionToDocumentacionJSON builds a partial instance from a Documentacion model. It
 * takes the document id and a type tag from either the animal or the cazador side, copies the
 * document type and issuer, and leaves every other field at its default. The rest is plain
 * accessors, including a second setter that writes documentacionId, and a toString listing every
 * field.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Documentacion;

import java.io.Serializable;
import java.util.Date;

/**
 * No constructor is declared, so the implicit no-argument one creates instances with 0, false and
 * null in every field; the parse method starts from that state.
 */
public class DocumentacionJSON implements Serializable {

    /**
     * status is a plain int; no range or set of values is checked anywhere in this class.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("documentacionId")
    private long documentacionId;
    @SerializedName("tipoDocumentacionId")
    private long tipoDocumentacionId;
    @SerializedName("ownerId")
    private long ownerId;
    /**
     * The parse method sets type to Documentacion.TYPE_ANIMAL or Documentacion.TYPE_CAZADOR, but
     * setType accepts any string, null included.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("aliasAnimal")
    private String aliasAnimal;
    /**
     * animalId with aliasAnimal and armaId with aliasArma are filled only through their setters;
     * the parse method leaves them at 0 and null.
     */
    @SerializedName("animalId")
    private long animalId;
    @SerializedName("aliasArma")
    private String aliasArma;
    @SerializedName("armaId")
    private long armaId;
    @SerializedName("tipoEstadoDocumentacionId")
    private long tipoEstadoDocumentacionId;
    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;
    @SerializedName("emisorDocumentacionId")
    private long emisorDocumentacionId;
    @SerializedName("contabilidadId")
    private long contabilidadId;
    /**
     * Both validity dates stay null unless a setter or Gson fills them; nothing here checks that
     * fechaDesde comes before fechaHasta.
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
    @SerializedName("coste")
    private float coste;

    /**
     * Dereferences documentacion straight away, so a null argument throws NullPointerException.
     */
    public static DocumentacionJSON parseDocumentacionToDocumentacionJSON (Documentacion documentacion) {
        DocumentacionJSON docuJSON = new DocumentacionJSON();

        // The animal branch needs both a nonzero animalDomesticoId and a zero armaId, and every
        // other combination falls to the cazador branch. For example, animalDomesticoId=5 with
        // armaId=0 takes the animal document id, while animalDomesticoId=5 with armaId=3, or both
        // at 0, takes getDocumentacionCazadorId.
        if(documentacion.getAnimalDomesticoId()!=0 && documentacion.getArmaId()==0){ // Tengo animalDomesticoId
            docuJSON.setDocumentacionId(documentacion.getDocumentacionAnimalDomesticoId());
            docuJSON.setType(Documentacion.TYPE_ANIMAL);
        } else { //Tengo cazadorId
            docuJSON.setDocumentacionId(documentacion.getDocumentacionCazadorId());
            docuJSON.setType(Documentacion.TYPE_CAZADOR);
        }
        // Only the document type and the issuer are copied, each as an id plus a name; dates,
        // identifier, cost, owner and status keep their defaults until set afterwards.
        docuJSON.setTipoDocumentacionId(documentacion.getTipoDocumentacionId());
        docuJSON.setTipoDocumentacion(documentacion.getNombreDocumentacion());
        docuJSON.setEmisorDocumentacionId(documentacion.getEmisorDocumentacionId());
        docuJSON.setEmisorDocumentacion(documentacion.getEmisor());

        return docuJSON;
    }

    public String getAliasAnimal() {
        return aliasAnimal;
    }

    public String getAliasArma() {
        return aliasArma;
    }

    public long getAnimalId() {
        return animalId;
    }

    public long getArmaId() {
        return armaId;
    }

    public long getContabilidadId() {
        return contabilidadId;
    }

    public float getCoste() {
        return coste;
    }

    public long getDocumentacionId() {
        return documentacionId;
    }

    public String getEmisorDocumentacion() {
        return emisorDocumentacion;
    }

    public long getEmisorDocumentacionId() {
        return emisorDocumentacionId;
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

    public long getImagenDLCaraA() {
        return imagenDLCaraA;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public boolean isRenovada() {
        return renovada;
    }

    public int getStatus() {
        return status;
    }

    public String getTipoDocumentacion() {
        return tipoDocumentacion;
    }

    public long getTipoDocumentacionId() {
        return tipoDocumentacionId;
    }

    public long getTipoEstadoDocumentacionId() {
        return tipoEstadoDocumentacionId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public String getType() {
        return type;
    }

    public boolean isValidezInternacional() {
        return validezInternacional;
    }

    public void setAliasAnimal(String aliasAnimal) {
        this.aliasAnimal = aliasAnimal;
    }

    public void setAliasArma(String aliasArma) {
        this.aliasArma = aliasArma;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setArmaId(long armaId) {
        this.armaId = armaId;
    }

    public void setContabilidadId(long contabilidadId) {
        this.contabilidadId = contabilidadId;
    }

    public void setCoste(float coste) {
        this.coste = coste;
    }

    public void setDocumentacionId(long documentacionId) {
        this.documentacionId = documentacionId;
    }

    /**
     * Sets the id of the document being edited, from its DetalleDocumento; it is documentacionId.
     */
    public void setDetalleDocumentoId(long detalleDocumentoId) {
        // Writes the same field as setDocumentacionId, so the JSON carries only the
        // documentacionId key, and whichever of the two setters runs last decides its value.
        this.documentacionId = detalleDocumentoId;
    }

    public void setEmisorDocumentacion(String emisorDocumentacion) {
        this.emisorDocumentacion = emisorDocumentacion;
    }

    public void setEmisorDocumentacionId(long emisorDocumentacionId) {
        this.emisorDocumentacionId = emisorDocumentacionId;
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

    public void setImagenDLCaraA(long imagenDLCaraA) {
        this.imagenDLCaraA = imagenDLCaraA;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRenovada(boolean renovada) {
        this.renovada = renovada;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTipoDocumentacion(String tipoDocumentacion) {
        this.tipoDocumentacion = tipoDocumentacion;
    }

    public void setTipoDocumentacionId(long tipoDocumentacionId) {
        this.tipoDocumentacionId = tipoDocumentacionId;
    }

    public void setTipoEstadoDocumentacionId(long tipoEstadoDocumentacionId) {
        this.tipoEstadoDocumentacionId = tipoEstadoDocumentacionId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidezInternacional(boolean validezInternacional) {
        this.validezInternacional = validezInternacional;
    }

    @Override
    public String toString() {


        // Lists every field in declaration order, quoting the string fields; a null string prints
        // as 'null' inside the quotes.
        return "DocumentacionJSON{" +
                "status=" + status +
                ", documentacionId=" + documentacionId +
                ", tipoDocumentacionId=" + tipoDocumentacionId +
                ", ownerId=" + ownerId +
                ", type='" + type + '\'' +
                ", aliasAnimal='" + aliasAnimal + '\'' +
                ", animalId=" + animalId +
                ", aliasArma='" + aliasArma + '\'' +
                ", armaId=" + armaId +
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
                '}';
    }
}
