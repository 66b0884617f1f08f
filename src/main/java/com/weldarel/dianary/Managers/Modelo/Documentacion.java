/*
 * Holds one document record received from the API, of one of three kinds named by TYPE_ANIMAL,
 * TYPE_CAZADOR and TYPE_ARMA, with Gson filling the annotated fields. getTypeFileClass turns a
 * kind string into a class-name string. compareTo orders documents by estadoTipoId, then renewal
 * date, then nombreArma, then nombreAnimal. The ESTADO and day-count constants are declared here
 * for other code; no method in this class reads them.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase que contiene los datos de una documentacion -> coincide con la api.
 *
 */
public class Documentacion implements Serializable, Comparable<Documentacion> {

    /**
     * The state codes 1 to 6 are plain ints. estadoTipoId is a long, so comparing it with them
     * widens the int, and nothing here checks that it holds one of these values.
     */
    public static final int ESTADO_DOCUMENTACION_EN_VIGOR = 1;
    public static final int ESTADO_DOCUMENTACION_CADUCADA = 2;
    public static final int ESTADO_DOCUMENTACION_SUSPENDIDA = 3;
    public static final int ESTADO_DOCUMENTACION_CONCEDIDA = 4;
    public static final int ESTADO_DOCUMENTACION_RETIRADA = 5;
    public static final int ESTADO_DOCUMENTACION_PROXIMA_CADUCIDAD = 6;
    /**
     * A count of days, declared for callers; no method in this class reads it.
     */
    public static final int NUMERO_DIAS_MINIMO_RENOVACION_DOCUMENTACION = 90;
    /**
     * These three are static but not final, so any code can reassign them. getTypeFileClass always
     * matches against their current values.
     */
    public static String TYPE_ANIMAL = "ANIMAL";
    public static String TYPE_CAZADOR = "CAZADOR";
    public static String TYPE_ARMA = "ARMA";
    @SerializedName("nombreAnimal")
    private String nombreAnimal;
    @SerializedName("estadoTipoId")
    private long estadoTipoId;
    @SerializedName("estadoTipo")
    private String estadoTipo;
    @SerializedName("tipoDocumentacionId")
    private long tipoDocumentacionId;
    @SerializedName("nombreDocumentacion")
    private String nombreDocumentacion;
    @SerializedName("emisorDocumentacionId")
    private long emisorDocumentacionId;
    @SerializedName("emisor")
    private String emisor;
    /**
     * When the JSON omits a key, boolean fields stay false and long ids stay 0, so an id of 0 can
     * mean either absent or received as 0.
     */
    @SerializedName("validezInternacional")
    private boolean validezInternacional;
    @SerializedName("multimediaCaraAId")
    private long multimediaCaraAId;
    @SerializedName("fechaRenovacion")
    private Date fechaRenovacion;
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    @SerializedName("documentacionCazadorId")
    private long documentacionCazadorId;
    @SerializedName("animalDomesticoId")
    private long animalDomesticoId;
    @SerializedName("renovada")
    private boolean renovada;
    @SerializedName("documentacionAnimalDomesticoId")
    private long documentacionAnimalDomesticoId;
    @SerializedName("nombreArma")
    private String nombreArma;
    @SerializedName("armaId")
    private long armaId;

    /**
     * Matches with equals, so tipo must not be null or a NullPointerException is thrown. Matching
     * is also case-sensitive. "ARMA" returns "Arma", while "arma" or any other unknown value
     * returns an empty string rather than null.
     */
    public static String getTypeFileClass(String tipo) {
        if (tipo.equals(Documentacion.TYPE_ANIMAL)) {
            return "DocumentacionAnimalDomestico";
        } else if (tipo.equals(Documentacion.TYPE_CAZADOR)) {
            return "DocumentacionCazador";
        } else if (tipo.equals(Documentacion.TYPE_ARMA)) {
            return "Arma";
        } else {
            return "";
        }
    }

    public long getAnimalDomesticoId() {
        return animalDomesticoId;
    }

    public long getArmaId() {
        return armaId;
    }

    public long getDocumentacionAnimalDomesticoId() {
        return documentacionAnimalDomesticoId;
    }

    public long getDocumentacionCazadorId() {
        return documentacionCazadorId;
    }

    public String getEmisor() {
        return emisor;
    }

    public long getEmisorDocumentacionId() {
        return emisorDocumentacionId;
    }

    public String getEstadoTipo() {
        return estadoTipo;
    }

    public long getEstadoTipoId() {
        return estadoTipoId;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaRenovacion() {
        return fechaRenovacion;
    }

    public long getMultimediaCaraAId() {
        return multimediaCaraAId;
    }

    public String getNombreAnimal() {
        return nombreAnimal;
    }

    public String getNombreArma() {
        return nombreArma;
    }

    public String getNombreDocumentacion() {
        return nombreDocumentacion;
    }

    public long getTipoDocumentacionId() {
        return tipoDocumentacionId;
    }

    public boolean isRenovada() {
        return renovada;
    }

    public boolean isValidezInternacional() {
        return validezInternacional;
    }

    public void setAnimalDomesticoId(long animalDomesticoId) {
        this.animalDomesticoId = animalDomesticoId;
    }

    public void setArmaId(long armaId) {
        this.armaId = armaId;
    }

    public void setDocumentacionAnimalDomesticoId(long documentacionAnimalDomesticoId) {
        this.documentacionAnimalDomesticoId = documentacionAnimalDomesticoId;
    }

    public void setDocumentacionCazadorId(long documentacionCazadorId) {
        this.documentacionCazadorId = documentacionCazadorId;
    }

    public void setEmisor(String emisor) {
        this.emisor = emisor;
    }

    public void setEmisorDocumentacionId(long emisorDocumentacionId) {
        this.emisorDocumentacionId = emisorDocumentacionId;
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

    public void setFechaRenovacion(Date fechaRenovacion) {
        this.fechaRenovacion = fechaRenovacion;
    }

    public void setMultimediaCaraAId(long multimediaCaraAId) {
        this.multimediaCaraAId = multimediaCaraAId;
    }

    public void setNombreAnimal(String nombreAnimal) {
        this.nombreAnimal = nombreAnimal;
    }

    public void setNombreArma(String nombreArma) {
        this.nombreArma = nombreArma;
    }

    public void setNombreDocumentacion(String nombreDocumentacion) {
        this.nombreDocumentacion = nombreDocumentacion;
    }

    public void setRenovada(boolean renovada) {
        this.renovada = renovada;
    }

    public void setTipoDocumentacionId(long tipoDocumentacionId) {
        this.tipoDocumentacionId = tipoDocumentacionId;
    }

    public void setValidezInternacional(boolean validezInternacional) {
        this.validezInternacional = validezInternacional;
    }

    @Override
    public String toString() {
        // Prints all seventeen instance fields but none of the static constants. Null strings and
        // dates print as null.
        return "Documentacion{" +
                "nombreAnimal='" + nombreAnimal + '\'' +
                ", estadoTipoId=" + estadoTipoId +
                ", estadoTipo='" + estadoTipo + '\'' +
                ", tipoDocumentacionId=" + tipoDocumentacionId +
                ", nombreDocumentacion='" + nombreDocumentacion + '\'' +
                ", emisorDocumentacionId=" + emisorDocumentacionId +
                ", emisor='" + emisor + '\'' +
                ", validezInternacional=" + validezInternacional +
                ", multimediaCaraAId=" + multimediaCaraAId +
                ", fechaRenovacion=" + fechaRenovacion +
                ", fechaDesde=" + fechaDesde +
                ", documentacionCazadorId=" + documentacionCazadorId +
                ", animalDomesticoId=" + animalDomesticoId +
                ", renovada=" + renovada +
                ", documentacionAnimalDomesticoId=" + documentacionAnimalDomesticoId +
                ", nombreArma='" + nombreArma + '\'' +
                ", armaId=" + armaId +
                '}';
    }

    @Override
    public int compareTo(Documentacion documentacion) {
        int rdo = 0;

        // The state id decides first, whatever the dates or names. Ids 1 and 6 give
        // Long.compare(1, 6) = -1, so the first document sorts ahead even if its renewal date is
        // later.
        if (estadoTipoId != documentacion.getEstadoTipoId()) {
            return Long.compare(this.estadoTipoId, documentacion.getEstadoTipoId());
        }

        // Earlier renewal dates come first. When both dates are present the result is final here,
        // so the names are never consulted, even when the dates are equal. A document with a
        // renewal date sorts before one without.
        if (fechaRenovacion != null && documentacion.getFechaRenovacion() != null) {
            // Date.compareTo compares millisecond instants. Two dates at the same instant return 0
            // here and end the comparison.
            return fechaRenovacion.compareTo(documentacion.getFechaRenovacion());
        }
        if (fechaRenovacion != null || documentacion.getFechaRenovacion() != null) {
            return fechaRenovacion == null ? 1 : -1;
        }

        // Reached only when both renewal dates are null. A document with an arma name sorts
        // before one without; names are compared when both sides have one.
        if (nombreArma != null && documentacion.getNombreArma() != null) {
            return nombreArma.compareTo(documentacion.getNombreArma());
        }
        if (nombreArma != null || documentacion.getNombreArma() != null) {
            return nombreArma == null ? 1 : -1;
        }

        // An animal name only matters when neither side has an arma name, and a document with
        // one sorts before one without. Two documents with nothing comparable compare as equal.
        if (nombreAnimal != null && documentacion.getNombreAnimal() != null) {
            return nombreAnimal.compareTo(documentacion.getNombreAnimal());
        }
        if (nombreAnimal != null || documentacion.getNombreAnimal() != null) {
            return nombreAnimal == null ? 1 : -1;
        }

        return rdo;
    }
}
