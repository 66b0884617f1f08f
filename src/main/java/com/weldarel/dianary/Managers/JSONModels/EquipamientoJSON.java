/*
 * Holds one equipment record as a flat set of values that Gson fills from JSON and writes back to
 * JSON, each field bound to its JSON key by @SerializedName, with Java serialization also allowed
 * through Serializable. Besides its own ids, names and measurements, the record carries values
 * about the related weapon, maker, shop and warranty as plain fields rather than nested objects.
 * Every getter or setter reads or writes exactly one field and nothing else, so no call order is
 * needed and no field is computed from another. toString gives a one-line dump of most fields for
 * logging.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written by Java serialization before such a change
 * will then fail to deserialize.
 */
public class EquipamientoJSON implements Serializable {

    /**
     * Gson uses the implicit no-argument constructor and only assigns keys present in the JSON, so
     * a missing id key leaves the long at 0; callers therefore cannot tell a missing id from an
     * explicit 0.
     */
    @SerializedName("calibreId")
    private long calibreId;
    @SerializedName("equipamientoId")
    private long equipamientoId;
    @SerializedName("armaId")
    private long armaId;
    @SerializedName("fabricanteId")
    private long fabricanteId;
    @SerializedName("garantiaId")
    private long garantiaId;
    @SerializedName("contabilidadId")
    private long contabilidadId;
    /**
     * The text and id forms of the same attribute arrive under separate keys and are stored
     * separately; nothing in this class keeps tipoEquipamiento and tipoEquipamientoId consistent,
     * so setting one leaves the other as it was.
     */
    @SerializedName("tipoEquipamiento")
    private String tipoEquipamiento;

    @SerializedName("tipoEquipamientoId")
    private long tipoEquipamientoId;

    /**
     * tipoEstadoComplemento and estadoComplemento are two distinct keys held in two distinct
     * String fields; Gson fills each only from its own key, and neither is copied from the other.
     */
    @SerializedName("tipoEstadoComplemento")
    private String tipoEstadoComplemento;

    @SerializedName("tipoEstadoComplementoId")
    private long tipoEstadoComplementoId;

    @SerializedName("cazadorId")
    private long cazadorId;

    @SerializedName("complementoId")
    private long complementoId;

    @SerializedName("tipoComplementoId")
    private long tipoComplementoId;

    @SerializedName("tipoComplemento")
    private String tipoComplemento;

    @SerializedName("subtipoPrimeroComplemento")
    private String subtipoPrimeroComplemento;

    @SerializedName("subtipoSegundoComplemento")
    private String subtipoSegundoComplemento;

    /**
     * Paired with the nombreComplementoAddedAutomatically flag further down, but the two are
     * stored independently and no setter here changes one when the other changes.
     */
    @SerializedName("nombreComplemento")
    private String nombreComplemento;

    @SerializedName("alias")
    private String alias;

    @SerializedName("observaciones")
    private String observaciones;

    /**
     * Stored as a float, which keeps only about seven significant decimal digits: 1234567.89 in
     * the JSON is held as 1234567.875 and shows as 1234567.9 in toString, so large amounts lose
     * their cents.
     */
    @SerializedName("importe")
    private float importe;

    @SerializedName("armeriaId")
    private long armeriaId;

    @SerializedName("armeria")
    private String armeria;

    @SerializedName("armeriaDireccionId")
    private long armeriaDireccionId;

    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;

    @SerializedName("modelo")
    private String modelo;

    /**
     * peso, tubo, longitud and alcance are bare numbers; the unidadesMedida*Id fields sent
     * alongside them are stored separately and nothing in this class converts or checks a value
     * against its unit id.
     */
    @SerializedName("peso")
    private float peso;

    @SerializedName("tubo")
    private float tubo;

    @SerializedName("nombreFabricante")
    private String nombreFabricante;

    @SerializedName("nombreArma")
    private String nombreArma;

    @SerializedName("marca")
    private String marca;

    @SerializedName("marcaArma")
    private String marcaArma;

    @SerializedName("modeloArma")
    private String modeloArma;

    @SerializedName("calibre")
    private String calibre;

    /**
     * Kept as a String, so Gson copies whatever text arrives and no numeric parsing or range check
     * happens here.
     */
    @SerializedName("diametro")
    private String diametro;

    private int tipoBorrado;

    @SerializedName("campoVision")
    private String campoVision;

    @SerializedName("ajustes")
    private String ajustes;

    @SerializedName("prisma")
    private String prisma;

    /**
     * A missing key leaves this false, so absence reads the same as an explicit false.
     */
    @SerializedName("reticulaIluminada")
    private boolean reticulaIluminada;

    @SerializedName("longitud")
    private float longitud;

    @SerializedName("alcance")
    private float alcance;

    /**
     * Date fields are parsed and written in whatever date format the Gson instance uses; a missing
     * key leaves the field null, so callers must check before using it.
     */
    @SerializedName("fechaAdquisicion")
    private Date fechaAdquisicion;

    @SerializedName("armeriaTelefono")
    private String armeriaTelefono;

    @SerializedName("armeriaEmail")
    private String armeriaEmail;

    @SerializedName("armeriaWeb")
    private String armeriaWeb;

    @SerializedName("armeriaPersonaContacto")
    private String armeriaPersonaContacto;

    /**
     * These four ids sit next to the measurement fields they are named after but are plain longs
     * with no link enforced here; a missing key leaves each at 0.
     */
    @SerializedName("unidadesMedidaTuboId")
    private long unidadesMedidaTuboId;

    @SerializedName("unidadesMedidaLongitudId")
    private long unidadesMedidaLongitudId;

    @SerializedName("unidadesMedidaPesoId")
    private long unidadesMedidaPesoId;

    @SerializedName("unidadesMedidaAlcanceId")
    private long unidadesMedidaAlcanceId;

    /**
     * Stored as sent and set only through its setter; no code in this class derives it from
     * nombreComplemento.
     */
    @SerializedName("nombreComplementoAddedAutomatically")
    private boolean nombreComplementoAddedAutomatically;

    /**
     * Each of these Date fields is independent: proximaLimpieza and proximaRevision are not
     * computed from the last cleaning or review dates, and any of them may be null when its key is
     * absent.
     */
    @SerializedName("fechaBaja")
    private Date fechaBaja;

    @SerializedName("fechaUltimaLimpieza")
    private Date fechaUltimaLimpieza;

    @SerializedName("fechaUltimaRevision")
    private Date fechaUltimaRevision;

    @SerializedName("proximaLimpieza")
    private Date proximaLimpieza;

    @SerializedName("proximaRevision")
    private Date proximaRevision;

    @SerializedName("calibreArma")
    private String calibreArma;

    @SerializedName("garantiaDocumentoId")
    private long garantiaDocumentoId;

    @SerializedName("periodoGarantiaId")
    private long periodoGarantiaId;

    @SerializedName("estadoComplemento")
    private String estadoComplemento;

    /**
     * Each getter returns its field directly with no lazy loading or computation, so two calls
     * with no setter in between return the same value.
     */
    public String getAjustes() {
        return ajustes;
    }

    public float getAlcance() {
        return alcance;
    }

    public String getAlias() {
        return alias;
    }

    public long getArmaId() {
        return armaId;
    }

    public String getArmeria() {
        return armeria;
    }

    public long getArmeriaDireccionId() {
        return armeriaDireccionId;
    }

    public String getArmeriaEmail() {
        return armeriaEmail;
    }

    public long getArmeriaId() {
        return armeriaId;
    }

    public String getArmeriaPersonaContacto() {
        return armeriaPersonaContacto;
    }

    public String getArmeriaTelefono() {
        return armeriaTelefono;
    }

    public String getArmeriaWeb() {
        return armeriaWeb;
    }

    public String getCalibre() {
        return calibre;
    }

    public String getCalibreArma() {
        return calibreArma;
    }

    public long getCalibreId() {
        return calibreId;
    }

    public String getCampoVision() {
        return campoVision;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public long getComplementoId() {
        return complementoId;
    }

    public long getContabilidadId() {
        return contabilidadId;
    }

    public String getDiametro() {
        return diametro;
    }

    public long getEquipamientoId() {
        return equipamientoId;
    }

    public String getEstadoComplemento() {
        return estadoComplemento;
    }

    public long getFabricanteId() {
        return fabricanteId;
    }

    /**
     * The stored Date instance itself is returned, so a caller that mutates it, for example with
     * setTime, also changes this record's value; the same holds for every Date getter here.
     */
    public Date getFechaAdquisicion() {
        return fechaAdquisicion;
    }

    public Date getFechaBaja() {
        return fechaBaja;
    }

    public Date getFechaUltimaLimpieza() {
        return fechaUltimaLimpieza;
    }

    public Date getFechaUltimaRevision() {
        return fechaUltimaRevision;
    }

    public long getGarantiaDocumentoId() {
        return garantiaDocumentoId;
    }

    public long getGarantiaId() {
        return garantiaId;
    }

    /**
     * Returns the float as stored, with the rounding noted on the field already applied.
     */
    public float getImporte() {
        return importe;
    }

    public float getLongitud() {
        return longitud;
    }

    public String getMarca() {
        return marca;
    }

    public String getMarcaArma() {
        return marcaArma;
    }

    public String getModelo() {
        return modelo;
    }

    public String getModeloArma() {
        return modeloArma;
    }

    public String getNombreArma() {
        return nombreArma;
    }

    public String getNombreComplemento() {
        return nombreComplemento;
    }

    public String getNombreFabricante() {
        return nombreFabricante;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public long getPeriodoGarantiaId() {
        return periodoGarantiaId;
    }

    public float getPeso() {
        return peso;
    }

    public String getPrisma() {
        return prisma;
    }

    public Date getProximaLimpieza() {
        return proximaLimpieza;
    }

    public Date getProximaRevision() {
        return proximaRevision;
    }

    public String getSubtipoPrimeroComplemento() {
        return subtipoPrimeroComplemento;
    }

    public String getSubtipoSegundoComplemento() {
        return subtipoSegundoComplemento;
    }

    /**
     * Returns the field even though Gson binds it by field name, not through this getter; Gson
     * reads and writes fields directly, so renaming getters or setters never changes the JSON
     * keys.
     */
    public int getTipoBorrado() {
        return tipoBorrado;
    }

    public String getTipoComplemento() {
        return tipoComplemento;
    }

    public long getTipoComplementoId() {
        return tipoComplementoId;
    }

    public String getTipoEquipamiento() {
        return tipoEquipamiento;
    }

    public long getTipoEquipamientoId() {
        return tipoEquipamientoId;
    }

    public String getTipoEstadoComplemento() {
        return tipoEstadoComplemento;
    }

    public long getTipoEstadoComplementoId() {
        return tipoEstadoComplementoId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public float getTubo() {
        return tubo;
    }

    public long getUnidadesMedidaAlcanceId() {
        return unidadesMedidaAlcanceId;
    }

    public long getUnidadesMedidaLongitudId() {
        return unidadesMedidaLongitudId;
    }

    public long getUnidadesMedidaPesoId() {
        return unidadesMedidaPesoId;
    }

    public long getUnidadesMedidaTuboId() {
        return unidadesMedidaTuboId;
    }

    /**
     * Boolean getters use the is prefix; as with all accessors here, Gson ignores them and reads
     * the field.
     */
    public boolean isNombreComplementoAddedAutomatically() {
        return nombreComplementoAddedAutomatically;
    }

    public boolean isReticulaIluminada() {
        return reticulaIluminada;
    }

    /**
     * Setters store the argument as given with no null, range or format check, so negative
     * amounts, empty strings or null values are all accepted and passed on unchanged.
     */
    public void setAjustes(String ajustes) {
        this.ajustes = ajustes;
    }

    public void setAlcance(float alcance) {
        this.alcance = alcance;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setArmaId(long armaId) {
        this.armaId = armaId;
    }

    public void setArmeria(String armeria) {
        this.armeria = armeria;
    }

    public void setArmeriaDireccionId(long armeriaDireccionId) {
        this.armeriaDireccionId = armeriaDireccionId;
    }

    public void setArmeriaEmail(String armeriaEmail) {
        this.armeriaEmail = armeriaEmail;
    }

    public void setArmeriaId(long armeriaId) {
        this.armeriaId = armeriaId;
    }

    public void setArmeriaPersonaContacto(String armeriaPersonaContacto) {
        this.armeriaPersonaContacto = armeriaPersonaContacto;
    }

    public void setArmeriaTelefono(String armeriaTelefono) {
        this.armeriaTelefono = armeriaTelefono;
    }

    public void setArmeriaWeb(String armeriaWeb) {
        this.armeriaWeb = armeriaWeb;
    }

    public void setCalibre(String calibre) {
        this.calibre = calibre;
    }

    public void setCalibreArma(String calibreArma) {
        this.calibreArma = calibreArma;
    }

    public void setCalibreId(long calibreId) {
        this.calibreId = calibreId;
    }

    public void setCampoVision(String campoVision) {
        this.campoVision = campoVision;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setComplementoId(long complementoId) {
        this.complementoId = complementoId;
    }

    public void setContabilidadId(long contabilidadId) {
        this.contabilidadId = contabilidadId;
    }

    public void setDiametro(String diametro) {
        this.diametro = diametro;
    }

    public void setEquipamientoId(long equipamientoId) {
        this.equipamientoId = equipamientoId;
    }

    public void setEstadoComplemento(String estadoComplemento) {
        this.estadoComplemento = estadoComplemento;
    }

    public void setFabricanteId(long fabricanteId) {
        this.fabricanteId = fabricanteId;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so later changes to that Date by the
     * caller show up in this record too.
     */
    public void setFechaAdquisicion(Date fechaAdquisicion) {
        this.fechaAdquisicion = fechaAdquisicion;
    }

    public void setFechaBaja(Date fechaBaja) {
        this.fechaBaja = fechaBaja;
    }

    public void setFechaUltimaLimpieza(Date fechaUltimaLimpieza) {
        this.fechaUltimaLimpieza = fechaUltimaLimpieza;
    }

    public void setFechaUltimaRevision(Date fechaUltimaRevision) {
        this.fechaUltimaRevision = fechaUltimaRevision;
    }

    public void setGarantiaDocumentoId(long garantiaDocumentoId) {
        this.garantiaDocumentoId = garantiaDocumentoId;
    }

    public void setGarantiaId(long garantiaId) {
        this.garantiaId = garantiaId;
    }

    public void setImporte(float importe) {
        this.importe = importe;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setMarcaArma(String marcaArma) {
        this.marcaArma = marcaArma;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setModeloArma(String modeloArma) {
        this.modeloArma = modeloArma;
    }

    public void setNombreArma(String nombreArma) {
        this.nombreArma = nombreArma;
    }

    /**
     * Changing the name does not reset or set nombreComplementoAddedAutomatically; callers that
     * rely on the flag must update it themselves.
     */
    public void setNombreComplemento(String nombreComplemento) {
        this.nombreComplemento = nombreComplemento;
    }

    public void setNombreComplementoAddedAutomatically(boolean nombreComplementoAddedAutomatically) {
        this.nombreComplementoAddedAutomatically = nombreComplementoAddedAutomatically;
    }

    public void setNombreFabricante(String nombreFabricante) {
        this.nombreFabricante = nombreFabricante;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setPeriodoGarantiaId(long periodoGarantiaId) {
        this.periodoGarantiaId = periodoGarantiaId;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public void setPrisma(String prisma) {
        this.prisma = prisma;
    }

    public void setProximaLimpieza(Date proximaLimpieza) {
        this.proximaLimpieza = proximaLimpieza;
    }

    public void setProximaRevision(Date proximaRevision) {
        this.proximaRevision = proximaRevision;
    }

    public void setReticulaIluminada(boolean reticulaIluminada) {
        this.reticulaIluminada = reticulaIluminada;
    }

    public void setSubtipoPrimeroComplemento(String subtipoPrimeroComplemento) {
        this.subtipoPrimeroComplemento = subtipoPrimeroComplemento;
    }

    public void setSubtipoSegundoComplemento(String subtipoSegundoComplemento) {
        this.subtipoSegundoComplemento = subtipoSegundoComplemento;
    }

    /**
     * Any int is accepted; the class defines no set of allowed values for this field.
     */
    public void setTipoBorrado(int tipoBorrado) {
        this.tipoBorrado = tipoBorrado;
    }

    public void setTipoComplemento(String tipoComplemento) {
        this.tipoComplemento = tipoComplemento;
    }

    public void setTipoComplementoId(long tipoComplementoId) {
        this.tipoComplementoId = tipoComplementoId;
    }

    public void setTipoEquipamiento(String tipoEquipamiento) {
        this.tipoEquipamiento = tipoEquipamiento;
    }

    /**
     * Updates only the id; tipoEquipamiento keeps its old text, so callers that change one should
     * set the other to match.
     */
    public void setTipoEquipamientoId(long tipoEquipamientoId) {
        this.tipoEquipamientoId = tipoEquipamientoId;
    }

    public void setTipoEstadoComplemento(String tipoEstadoComplemento) {
        this.tipoEstadoComplemento = tipoEstadoComplemento;
    }

    public void setTipoEstadoComplementoId(long tipoEstadoComplementoId) {
        this.tipoEstadoComplementoId = tipoEstadoComplementoId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    public void setTubo(float tubo) {
        this.tubo = tubo;
    }

    public void setUnidadesMedidaAlcanceId(long unidadesMedidaAlcanceId) {
        this.unidadesMedidaAlcanceId = unidadesMedidaAlcanceId;
    }

    public void setUnidadesMedidaLongitudId(long unidadesMedidaLongitudId) {
        this.unidadesMedidaLongitudId = unidadesMedidaLongitudId;
    }

    public void setUnidadesMedidaPesoId(long unidadesMedidaPesoId) {
        this.unidadesMedidaPesoId = unidadesMedidaPesoId;
    }

    public void setUnidadesMedidaTuboId(long unidadesMedidaTuboId) {
        this.unidadesMedidaTuboId = unidadesMedidaTuboId;
    }

    @Override
    public String toString() {
        // Built by plain string concatenation: null Strings print as the text null inside quotes,
        // so marca null gives marca='null', and Dates print through Date.toString. equipamientoId,
        // tipoEquipamiento, tipoEquipamientoId, tipoEstadoComplemento, alias, diametro and
        // tipoBorrado are not included, so log lines never show them. For example, complementoId 7
        // and peso 2.5 start the output as EquipamientoJSON{complementoId=7, ... and later show
        // peso=2.5.
        return "EquipamientoJSON{" +
                "complementoId=" + complementoId +
                ", tipoComplementoId=" + tipoComplementoId +
                ", tipoEstadoComplementoId=" + tipoEstadoComplementoId +
                ", tipoEstadoRegistroId=" + tipoEstadoRegistroId +
                ", cazadorId=" + cazadorId +
                ", armaId=" + armaId +
                ", contabilidadId=" + contabilidadId +
                ", garantiaId=" + garantiaId +
                ", calibreId=" + calibreId +
                ", fabricanteId=" + fabricanteId +
                ", marca='" + marca + '\'' +
                ", modelo='" + modelo + '\'' +
                ", campoVision='" + campoVision + '\'' +
                ", ajustes='" + ajustes + '\'' +
                ", tubo=" + tubo +
                ", prisma='" + prisma + '\'' +
                ", reticulaIluminada=" + reticulaIluminada +
                ", longitud=" + longitud +
                ", peso=" + peso +
                ", alcance=" + alcance +
                ", fechaAdquisicion=" + fechaAdquisicion +
                ", armeriaId=" + armeriaId +
                ", armeria='" + armeria + '\'' +
                ", observaciones='" + observaciones + '\'' +
                ", unidadesMedidaTuboId=" + unidadesMedidaTuboId +
                ", unidadesMedidaLongitudId=" + unidadesMedidaLongitudId +
                ", unidadesMedidaPesoId=" + unidadesMedidaPesoId +
                ", unidadesMedidaAlcanceId=" + unidadesMedidaAlcanceId +
                ", nombreComplemento='" + nombreComplemento + '\'' +
                ", nombreComplementoAddedAutomatically=" + nombreComplementoAddedAutomatically +
                ", fechaBaja=" + fechaBaja +
                ", fechaUltimaLimpieza=" + fechaUltimaLimpieza +
                ", fechaUltimaRevision=" + fechaUltimaRevision +
                ", proximaLimpieza=" + proximaLimpieza +
                ", proximaRevision=" + proximaRevision +
                ", tipoComplemento='" + tipoComplemento + '\'' +
                ", subtipoPrimeroComplemento='" + subtipoPrimeroComplemento + '\'' +
                ", subtipoSegundoComplemento='" + subtipoSegundoComplemento + '\'' +
                ", estadoComplemento='" + estadoComplemento + '\'' +
                ", calibre='" + calibre + '\'' +
                ", garantiaDocumentoId=" + garantiaDocumentoId +
                ", importe=" + importe +
                ", nombreFabricante='" + nombreFabricante + '\'' +
                ", marcaArma='" + marcaArma + '\'' +
                ", modeloArma='" + modeloArma + '\'' +
                ", calibreArma='" + calibreArma + '\'' +
                ", periodoGarantiaId=" + periodoGarantiaId +
                ", armeriaTelefono='" + armeriaTelefono + '\'' +
                ", armeriaEmail='" + armeriaEmail + '\'' +
                ", armeriaWeb='" + armeriaWeb + '\'' +
                ", armeriaPersonaContacto='" + armeriaPersonaContacto + '\'' +
                ", armeriaDireccionId=" + armeriaDireccionId +
                ", nombreArma='" + nombreArma + '\'' +
                '}';
    }
}
