/*
 * Holds one equipment record whose fields Gson reads from and writes to JSON, and which can also
 * pass through Java serialization because it implements Serializable. Numeric codes for subtypes
 * and equipment states are exposed as constants so callers can compare them with subtipoId and
 * tipoEstadoEquipamientoId. Apart from getters and setters, the logic is a natural ordering in
 * compareTo (state, then type, then subtype, then name) and a toString that prints every field. No
 * method validates or cross-checks values, so any agreement between an id and its text label
 * depends on whoever fills the object.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The natural ordering defined here is what Collections.sort or a TreeSet use when no Comparator
 * is given, so it decides how equipment lists come out unless a caller supplies its own order.
 */
public class Equipamiento implements Serializable, Comparable<Equipamiento> {
    /**
     * Subtype codes are declared long, the same type as subtipoId, so they compare directly with
     * getSubtipoId(). They also drive the third sort key in compareTo: with equal state and type,
     * subtype 1 sorts before subtype 9.
     */
    public static final long SUBTIPO_COMPLEMENTO_VISOR = 1;
    public static final long SUBTIPO_COMPLEMENTO_MONOCULAR = 2;
    public static final long SUBTIPO_COMPLEMENTO_PRISMATICOS = 3;
    public static final long SUBTIPO_COMPLEMENTO_TELESCOPIO = 4;
    public static final long SUBTIPO_COMPLEMENTO_TELEMETRO = 5;
    public static final long SUBTIPO_COMPLEMENTO_CAÑON = 6;
    public static final long SUBTIPO_COMPLEMENTO_CIMBEL = 7;
    public static final long SUBTIPO_COMPLEMENTO_RECLAMO = 8;
    public static final long SUBTIPO_COMPLEMENTO_GPS = 9;
    public static final long SUBTIPO_COMPLEMENTO_ARBOLILLO = 11;
    public static final long SUBTIPO_COMPLEMENTO_RED = 10;
    public static final long SUBTIPO_COMPLEMENTO_VARA = 12;
    public static final long SUBTIPO_COMPLEMENTO_TRIPODE = 13;
    public static final long SUBTIPO_COMPLEMENTO_BIPODE = 14;
    public static final long SUBTIPO_COMPLEMENTO_PROTECTOR_OIDOS = 15;
    public static final long SUBTIPO_COMPLEMENTO_GAFAS_OJEO = 16;
    public static final long SUBTIPO_COMPLEMENTO_OTROS = 17;


    /**
     * Spanish and English labels exist only for the available and maintenance states; states 3 to
     * 8 have numeric codes alone, so text for them must come from elsewhere, such as the
     * estadoTipo field.
     */
    public static final String ESTADO_EQUIPAMIENTO_DISPONIBLE_ES = "Disponible";
    public static final String ESTADO_EQUIPAMIENTO_DISPONIBLE_EN = "Available";
    public static final String ESTADO_EQUIPAMIENTO_MANTENIMIENTO_ES = "En mantenimiento";
    public static final String ESTADO_EQUIPAMIENTO_MANTENIMIENTO_EN = "At maintenance";
    /**
     * These codes are compared with tipoEstadoEquipamientoId. Because that id is the first sort
     * key in compareTo, an ascending sort puts state 1 items first, then state 2, and state 8
     * items last, whatever their type or name.
     */
    public static final int ESTADO_EQUIPAMIENTO_DISPONIBLE = 1;
    public static final int ESTADO_EQUIPAMIENTO_MANTENIMIENTO = 2;
    public static final int ESTADO_EQUIPAMIENTO_EN_USO = 3;
    public static final int ESTADO_EQUIPAMIENTO_PRESTADO = 4;
    public static final int ESTADO_EQUIPAMIENTO_VENDIDO = 5;
    public static final int ESTADO_EQUIPAMIENTO_REGALADO = 6;
    public static final int ESTADO_EQUIPAMIENTO_DESTRUIDO = 7;
    public static final int ESTADO_EQUIPAMIENTO_PERDIDO = 8;

    @SerializedName("equipamientoId")
    private long equipamientoId;
    @SerializedName("tipoId")
    private long tipoId;
    @SerializedName("subtipoId")
    private long subtipoId;
    /**
     * The first key of compareTo. estadoTipo below holds a text label that is set on its own and
     * never derived from this id.
     */
    @SerializedName("tipoEstadoEquipamientoId")
    private long tipoEstadoEquipamientoId;
    @SerializedName("campoVision")
    private String campoVision;
    @SerializedName("estadoTipo")
    private String estadoTipo;
    @SerializedName("ajustes")
    private String ajustes;
    @SerializedName("diametro")
    private float diametro;
    @SerializedName("prisma")
    private String prisma;
    @SerializedName("reticulaIluminada")
    private boolean reticulaIluminada;
    @SerializedName("longitud")
    private float longitud;
    @SerializedName("peso")
    private float peso;
    @SerializedName("alcance")
    private float alcance;
    /**
     * The four unit fields are Strings, unlike the long ids elsewhere, so they arrive as whatever
     * text the JSON carries and no numeric check is made.
     */
    @SerializedName("unidadesMedidaPesoId")
    private String unidadesMedidaPesoId;
    @SerializedName("unidadesMedidaLongitudId")
    private String unidadesMedidaLongitudId;
    @SerializedName("unidadesMedidaAlcanceId")
    private String unidadesMedidaAlcanceId;
    @SerializedName("unidadesMedidaDiametroId")
    private String unidadesMedidaDiametroId;
    /**
     * Gson parses each Date field using the date format configured on the Gson instance that reads
     * the JSON; a value in another format makes parsing fail.
     */
    @SerializedName("fechaAdquisicion")
    private Date fechaAdquisicion;
    @SerializedName("familia")
    private String familia;
    @SerializedName("tipo")
    private String tipo;
    @SerializedName("subtipo")
    private String subtipo;
    @SerializedName("facturaMultimediaId")
    private long facturaMultimediaId;
    @SerializedName("fabricanteId")
    private long fabricanteId;
    @SerializedName("marcaEquipamiento")
    private String marcaEquipamiento;
    @SerializedName("calibreEquipamientoId")
    private long calibreEquipamientoId;
    @SerializedName("calibreEquipamiento")
    private String calibreEquipamiento;
    @SerializedName("modelo")
    private String modelo;
    @SerializedName("arma")
    private String arma;
    @SerializedName("armaId")
    private long armaId;
    @SerializedName("nombreEquipamiento")
    private String nombreEquipamiento;
    /**
     * This flag is stored separately from nombreEquipamiento; setNombreEquipamiento does not
     * change it, so callers must keep the two consistent.
     */
    @SerializedName("nombreEquipamientoAddedAutomatically")
    private boolean nombreEquipamientoAddedAutomatically;
    @SerializedName("armeriaId")
    private long armeriaId;
    @SerializedName("armeria")
    private String armeria;
    @SerializedName("importe")
    private float importe;
    @SerializedName("fechaUltimaLimpieza")
    private Date fechaUltimaLimpieza;
    @SerializedName("fechaUltimaRevision")
    private Date fechaUltimaRevision;
    @SerializedName("proximaLimpieza")
    private Date proximaLimpieza;
    @SerializedName("proximaRevision")
    private Date proximaRevision;
    @SerializedName("fechaBaja")
    private Date fechaBaja;
    @SerializedName("numMantenimientosEquipamiento")
    private int numMantenimientosEquipamiento;
    /**
     * checked is serialized and printed like the other fields but plays no part in compareTo.
     */
    @SerializedName("checked")
    private boolean checked;




    /**
     * Compares keys in order and returns at the first that differs. Example: this has state 1,
     * type 5; other has state 1, type 3; states match, so Long.compare(5, 3) is positive and the
     * other sorts first. Names compare with String.compareTo, which is case-sensitive, so "Visor"
     * comes before "prismatico".
     */
    public int compareTo(Equipamiento compareEquipment) {
        long compareTipoEstadoEquipamientoId = compareEquipment.getTipoEstadoEquipamientoId();

        // Long.compare is used instead of subtracting the ids, so very large or negative ids
        // cannot overflow into the wrong sign.
        if (tipoEstadoEquipamientoId != compareTipoEstadoEquipamientoId) {
            return Long.compare(this.tipoEstadoEquipamientoId, compareEquipment.getTipoEstadoEquipamientoId());
        } else if (tipoId != compareEquipment.getTipoId()) {
            return Long.compare(this.tipoId, compareEquipment.getTipoId());
        } else if (subtipoId != compareEquipment.getSubtipoId()) {
            return Long.compare(this.subtipoId, compareEquipment.getSubtipoId());
        } else if (this.nombreEquipamiento != null && compareEquipment.getNombreEquipamiento() != null) {
            return this.nombreEquipamiento.compareTo(compareEquipment.getNombreEquipamiento());
        }

        return 0;
    }




    /**
     * Getters return the stored references directly, so a caller that changes a returned Date
     * changes this object too.
     */
    public long getEquipamientoId() {return equipamientoId;}
    public long getTipoId() {return tipoId;}
    public long getSubtipoId() {return subtipoId;}
    public long getTipoEstadoEquipamientoId() {return tipoEstadoEquipamientoId;}
    public String getCampoVision() {return campoVision;}
    public String getEstadoTipo() {return estadoTipo;}
    public String getAjustes() {return ajustes;}
    public float getDiametro() {return diametro;}
    public String getPrisma() {return prisma;}
    public boolean isReticulaIluminada() {return reticulaIluminada;}
    public float getLongitud() {return longitud;}
    public float getPeso() {return peso;}
    public float getAlcance() {return alcance;}
    public String getUnidadesMedidaPesoId() {return unidadesMedidaPesoId;}
    public String getUnidadesMedidaLongitudId() {return unidadesMedidaLongitudId;}
    public String getUnidadesMedidaAlcanceId() {return unidadesMedidaAlcanceId;}
    public String getUnidadesMedidaDiametroId() {return unidadesMedidaDiametroId;}
    public Date getFechaAdquisicion() {return fechaAdquisicion;}
    public String getFamilia() {return familia;}
    public String getTipo() {return tipo;}
    public String getSubtipo() {return subtipo;}
    public long getFacturaMultimediaId() {return facturaMultimediaId;}
    public long getFabricanteId() {return fabricanteId;}
    public String getMarcaEquipamiento() {return marcaEquipamiento;}
    public long getCalibreEquipamientoId() {return calibreEquipamientoId;}
    public String getCalibreEquipamiento() {return calibreEquipamiento;}
    public String getModelo() {return modelo;}
    public String getArma() {return arma;}
    public long getArmaId() {return armaId;}
    public String getNombreEquipamiento() {return nombreEquipamiento;}
    public boolean isNombreEquipamientoAddedAutomatically() {return nombreEquipamientoAddedAutomatically;}
    public long getArmeriaId() {return armeriaId;}
    public String getArmeria() {return armeria;}
    public float getImporte() {return importe;}
    public Date getFechaUltimaLimpieza() {return fechaUltimaLimpieza;}
    public Date getFechaUltimaRevision() {return fechaUltimaRevision;}
    public Date getProximaLimpieza() {return proximaLimpieza;}
    public Date getProximaRevision() {return proximaRevision;}
    public Date getFechaBaja() {return fechaBaja;}
    public int getNumMantenimientosEquipamiento() {return numMantenimientosEquipamiento;}
    public boolean isChecked() {return checked;}

    /**
     * Setters accept any value, null included. Changing the state, type, subtype or name of an
     * item that is already in a TreeSet or a sorted list alters where it belongs, and nothing
     * re-sorts it.
     */
    public void setEquipamientoId(long equipamientoId) {this.equipamientoId = equipamientoId;}
    public void setTipoId(long tipoId) {this.tipoId = tipoId;}
    public void setSubtipoId(long subtipoId) {this.subtipoId = subtipoId;}
    public void setTipoEstadoEquipamientoId(long tipoEstadoEquipamientoId) {this.tipoEstadoEquipamientoId = tipoEstadoEquipamientoId;}
    public void setCampoVision(String campoVision) {this.campoVision = campoVision;}
    public void setEstadoTipo(String estadoTipo) {this.estadoTipo = estadoTipo;}
    public void setAjustes(String ajustes) {this.ajustes = ajustes;}
    public void setDiametro(float diametro) {this.diametro = diametro;}
    public void setPrisma(String prisma) {this.prisma = prisma;}
    public void setReticulaIluminada(boolean reticulaIluminada) {this.reticulaIluminada = reticulaIluminada;}
    public void setLongitud(float longitud) {this.longitud = longitud;}
    public void setPeso(float peso) {this.peso = peso;}
    public void setAlcance(float alcance) {this.alcance = alcance;}
    public void setUnidadesMedidaPesoId(String unidadesMedidaPesoId) {this.unidadesMedidaPesoId = unidadesMedidaPesoId;}
    public void setUnidadesMedidaLongitudId(String unidadesMedidaLongitudId) {this.unidadesMedidaLongitudId = unidadesMedidaLongitudId;}
    public void setUnidadesMedidaAlcanceId(String unidadesMedidaAlcanceId) {this.unidadesMedidaAlcanceId = unidadesMedidaAlcanceId;}
    public void setUnidadesMedidaDiametroId(String unidadesMedidaDiametroId) {this.unidadesMedidaDiametroId = unidadesMedidaDiametroId;}
    public void setFechaAdquisicion(Date fechaAdquisicion) {this.fechaAdquisicion = fechaAdquisicion;}
    public void setFamilia(String familia) {this.familia = familia;}
    public void setTipo(String tipo) {this.tipo = tipo;}
    public void setSubtipo(String subtipo) {this.subtipo = subtipo;}
    public void setFacturaMultimediaId(long facturaMultimediaId) {this.facturaMultimediaId = facturaMultimediaId;}
    public void setFabricanteId(long fabricanteId) {this.fabricanteId = fabricanteId;}
    public void setMarcaEquipamiento(String marcaEquipamiento) {this.marcaEquipamiento = marcaEquipamiento;}
    public void setCalibreEquipamientoId(long calibreEquipamientoId) {this.calibreEquipamientoId = calibreEquipamientoId;}
    public void setCalibreEquipamiento(String calibreEquipamiento) {this.calibreEquipamiento = calibreEquipamiento;}
    public void setModelo(String modelo) {this.modelo = modelo;}
    public void setArma(String arma) {this.arma = arma;}
    public void setArmaId(long armaId) {this.armaId = armaId;}
    public void setNombreEquipamiento(String nombreEquipamiento) {this.nombreEquipamiento = nombreEquipamiento;}
    public void setNombreEquipamientoAddedAutomatically(boolean nombreEquipamientoAddedAutomatically) {this.nombreEquipamientoAddedAutomatically = nombreEquipamientoAddedAutomatically;}
    public void setArmeriaId(long armeriaId) {this.armeriaId = armeriaId;}
    public void setArmeria(String armeria) {this.armeria = armeria;}
    public void setImporte(float importe) {this.importe = importe;}
    public void setFechaUltimaLimpieza(Date fechaUltimaLimpieza) {this.fechaUltimaLimpieza = fechaUltimaLimpieza;}
    public void setFechaUltimaRevision(Date fechaUltimaRevision) {this.fechaUltimaRevision = fechaUltimaRevision;}
    public void setProximaLimpieza(Date proximaLimpieza) {this.proximaLimpieza = proximaLimpieza;}
    public void setProximaRevision(Date proximaRevision) {this.proximaRevision = proximaRevision;}
    public void setFechaBaja(Date fechaBaja) {this.fechaBaja = fechaBaja;}
    public void setNumMantenimientosEquipamiento(int numMantenimientosEquipamiento) {this.numMantenimientosEquipamiento = numMantenimientosEquipamiento;}
    public void setChecked(boolean checked) {this.checked = checked;}


    @Override
    public String toString() {
        // Null Strings print as 'null' inside the quotes, for example campoVision='null'. Dates
        // print through Date.toString. The four unit fields come last, after checked, not next to
        // the values they sit beside in the field list.
        return "Equipamiento{" +
                "equipamientoId=" + equipamientoId +
                ", tipoId=" + tipoId +
                ", subtipoId=" + subtipoId +
                ", tipoEstadoEquipamientoId=" + tipoEstadoEquipamientoId +
                ", campoVision='" + campoVision + '\'' +
                ", estadoTipo='" + estadoTipo + '\'' +
                ", ajustes='" + ajustes + '\'' +
                ", diametro=" + diametro +
                ", prisma='" + prisma + '\'' +
                ", reticulaIluminada=" + reticulaIluminada +
                ", longitud=" + longitud +
                ", peso=" + peso +
                ", alcance=" + alcance +
                ", fechaAdquisicion=" + fechaAdquisicion +
                ", familia='" + familia + '\'' +
                ", tipo='" + tipo + '\'' +
                ", subtipo='" + subtipo + '\'' +
                ", facturaMultimediaId=" + facturaMultimediaId +
                ", fabricanteId=" + fabricanteId +
                ", marcaEquipamiento='" + marcaEquipamiento + '\'' +
                ", calibreEquipamientoId=" + calibreEquipamientoId +
                ", calibreEquipamiento='" + calibreEquipamiento + '\'' +
                ", modelo='" + modelo + '\'' +
                ", arma='" + arma + '\'' +
                ", armaId=" + armaId +
                ", nombreEquipamiento='" + nombreEquipamiento + '\'' +
                ", nombreEquipamientoAddedAutomatically=" + nombreEquipamientoAddedAutomatically +
                ", armeriaId=" + armeriaId +
                ", armeria='" + armeria + '\'' +
                ", importe=" + importe +
                ", fechaUltimaLimpieza=" + fechaUltimaLimpieza +
                ", fechaUltimaRevision=" + fechaUltimaRevision +
                ", proximaLimpieza=" + proximaLimpieza +
                ", proximaRevision=" + proximaRevision +
                ", fechaBaja=" + fechaBaja +
                ", numMantenimientosEquipamiento=" + numMantenimientosEquipamiento +
                ", checked=" + checked +
                ", unidadesMedidaPesoId='" + unidadesMedidaPesoId + '\'' +
                ", unidadesMedidaLongitudId='" + unidadesMedidaLongitudId + '\'' +
                ", unidadesMedidaAlcanceId='" + unidadesMedidaAlcanceId + '\'' +
                ", unidadesMedidaDiametroId='" + unidadesMedidaDiametroId + '\'' +
                '}';
    }
}
