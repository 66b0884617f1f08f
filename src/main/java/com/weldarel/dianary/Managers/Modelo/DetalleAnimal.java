/*
 * Holds one detailed animal record that Gson reads from JSON. It carries ids with their display
 * names, boolean flags, an importe with its currency abbreviation, a list of EnfermedadAnimal
 * entries, and ten Date fields. The dates include three last/next pairs for Limpieza, Muda and
 * Chequeo. Every value is stored exactly as parsed, and no proxima or proximo date is derived from
 * its ultima or ultimo partner here, so changing one through a setter leaves the other as it was.
 * toString renders the whole record.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DetalleAnimal implements Serializable {

    /**
     * A separate string that travels with importe, since the float itself carries no currency.
     */
    @SerializedName("abreviaturaMoneda")
    private String abreviaturaMoneda;

    /**
     * Primitive long ids such as this one read as 0 when their key is absent, so a missing id
     * cannot be told apart from an id of 0.
     */
    @SerializedName("animalDomesticoId")
    private long animalDomesticoId;

    @SerializedName("cimbel")
    private boolean cimbel;

    @SerializedName("criadoCautividad")
    private boolean criadoCautividad;

    /**
     * An int, so Gson's int reading fails the whole parse on a fractional value like 2.5 or on a
     * number beyond the int range.
     */
    @SerializedName("edadEstimadaAnimalCapturado")
    private int edadEstimadaAnimalCapturado;

    /**
     * A list of EnfermedadAnimal from the DBModels package. It is null when the key is missing,
     * and getEnfermedades hands it out by reference rather than as a copy.
     */
    @SerializedName("enfermedades")
    private List<EnfermedadAnimal> enfermedades;

    @SerializedName("especieAnimalId")
    private long especieAnimalId;

    @SerializedName("especieAnimalNombre")
    private String especieAnimalNombre;

    @SerializedName("estadoId")
    private long estadoId;

    /**
     * Each Date field is parsed according to the date settings of the Gson instance in use. Fields
     * whose keys are absent or null stay null, so callers must check for null before comparing
     * dates.
     */
    @SerializedName("fechaAdquisicion")
    private Date fechaAdquisicion;

    @SerializedName("fechaBaja")
    private Date fechaBaja;

    @SerializedName("fechaCaptura")
    private Date fechaCaptura;

    @SerializedName("fechaNacimiento")
    private Date fechaNacimiento;

    @SerializedName("fechaUltimaLimpieza")
    private Date fechaUltimaLimpieza;

    @SerializedName("fechaUltimaMuda")
    private Date fechaUltimaMuda;

    @SerializedName("fechaUltimoChequeo")
    private Date fechaUltimoChequeo;

    @SerializedName("fotoDL")
    private long fotoDL;

    /**
     * Stored as a float, so a JSON amount keeps only about seven significant digits. For example,
     * 123456.789 is held as the nearest float, which prints as 123456.79.
     */
    @SerializedName("importe")
    private float importe;

    @SerializedName("localizacion")
    private String localizacion;

    @SerializedName("macho")
    private boolean macho;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("numeroIdentificacion")
    private String numeroIdentificacion;

    @SerializedName("origen")
    private String origen;

    @SerializedName("proximaLimpieza")
    private Date proximaLimpieza;

    @SerializedName("proximaMuda")
    private Date proximaMuda;

    @SerializedName("proximoChequeo")
    private Date proximoChequeo;

    @SerializedName("subespecieDomesticaId")
    private long subespecieDomesticaId;

    @SerializedName("subespecieNombre")
    private String subespecieNombre;

    /**
     * A name string parsed next to estadoId, and nothing here keeps the two consistent.
     */
    @SerializedName("tipoEstado")
    private String tipoEstado;

    public String getAbreviaturaMoneda() {
        return abreviaturaMoneda;
    }

    public long getAnimalDomesticoId() {
        return animalDomesticoId;
    }

    public int getEdadEstimadaAnimalCapturado() {
        return edadEstimadaAnimalCapturado;
    }

    public List<EnfermedadAnimal> getEnfermedades() {
        return enfermedades;
    }

    public long getEspecieAnimalId() {
        return especieAnimalId;
    }

    public String getEspecieAnimalNombre() {
        return especieAnimalNombre;
    }

    public long getEstadoId() {
        return estadoId;
    }

    public Date getFechaAdquisicion() {
        return fechaAdquisicion;
    }

    public Date getFechaBaja() {
        return fechaBaja;
    }

    /**
     * Returns the stored Date itself, so mutating it changes this record. The same holds for every
     * Date getter here.
     */
    public Date getFechaCaptura() {
        return fechaCaptura;
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public Date getFechaUltimaLimpieza() {
        return fechaUltimaLimpieza;
    }

    public Date getFechaUltimaMuda() {
        return fechaUltimaMuda;
    }

    public Date getFechaUltimoChequeo() {
        return fechaUltimoChequeo;
    }

    public long getFotoDL() {
        return fotoDL;
    }

    public float getImporte() {
        return importe;
    }

    public String getLocalizacion() {
        return localizacion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNumeroIdentificacion() {
        return numeroIdentificacion;
    }

    public String getOrigen() {
        return origen;
    }

    public Date getProximaLimpieza() {
        return proximaLimpieza;
    }

    public Date getProximaMuda() {
        return proximaMuda;
    }

    public Date getProximoChequeo() {
        return proximoChequeo;
    }

    public long getSubespecieDomesticaId() {
        return subespecieDomesticaId;
    }

    public String getSubespecieNombre() {
        return subespecieNombre;
    }

    public String getTipoEstado() {
        return tipoEstado;
    }

    /**
     * The boolean getters use the is-prefix. cimbel, criadoCautividad and macho read as false when
     * absent from the JSON.
     */
    public boolean isCimbel() {
        return cimbel;
    }

    public boolean isCriadoCautividad() {
        return criadoCautividad;
    }

    public boolean isMacho() {
        return macho;
    }

    public void setAbreviaturaMoneda(String abreviaturaMoneda) {
        this.abreviaturaMoneda = abreviaturaMoneda;
    }

    public void setAnimalDomesticoId(long animalDomesticoId) {
        this.animalDomesticoId = animalDomesticoId;
    }

    public void setCimbel(boolean cimbel) {
        this.cimbel = cimbel;
    }

    public void setCriadoCautividad(boolean criadoCautividad) {
        this.criadoCautividad = criadoCautividad;
    }

    public void setEdadEstimadaAnimalCapturado(int edadEstimadaAnimalCapturado) {
        this.edadEstimadaAnimalCapturado = edadEstimadaAnimalCapturado;
    }

    public void setEnfermedades(List<EnfermedadAnimal> enfermedades) {
        this.enfermedades = enfermedades;
    }

    public void setEspecieAnimalId(long especieAnimalId) {
        this.especieAnimalId = especieAnimalId;
    }

    public void setEspecieAnimalNombre(String especieAnimalNombre) {
        this.especieAnimalNombre = especieAnimalNombre;
    }

    public void setEstadoId(long estadoId) {
        this.estadoId = estadoId;
    }

    public void setFechaAdquisicion(Date fechaAdquisicion) {
        this.fechaAdquisicion = fechaAdquisicion;
    }

    public void setFechaBaja(Date fechaBaja) {
        this.fechaBaja = fechaBaja;
    }

    public void setFechaCaptura(Date fechaCaptura) {
        this.fechaCaptura = fechaCaptura;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setFechaUltimaLimpieza(Date fechaUltimaLimpieza) {
        this.fechaUltimaLimpieza = fechaUltimaLimpieza;
    }

    public void setFechaUltimaMuda(Date fechaUltimaMuda) {
        this.fechaUltimaMuda = fechaUltimaMuda;
    }

    public void setFechaUltimoChequeo(Date fechaUltimoChequeo) {
        this.fechaUltimoChequeo = fechaUltimoChequeo;
    }

    public void setFotoDL(long fotoDL) {
        this.fotoDL = fotoDL;
    }

    /**
     * A caller holding a double must cast it, which rounds to the nearest float before it is
     * stored.
     */
    public void setImporte(float importe) {
        this.importe = importe;
    }

    public void setLocalizacion(String localizacion) {
        this.localizacion = localizacion;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumeroIdentificacion(String numeroIdentificacion) {
        this.numeroIdentificacion = numeroIdentificacion;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void setProximaLimpieza(Date proximaLimpieza) {
        this.proximaLimpieza = proximaLimpieza;
    }

    public void setProximaMuda(Date proximaMuda) {
        this.proximaMuda = proximaMuda;
    }

    public void setProximoChequeo(Date proximoChequeo) {
        this.proximoChequeo = proximoChequeo;
    }

    public void setSubespecieDomesticaId(long subespecieDomesticaId) {
        this.subespecieDomesticaId = subespecieDomesticaId;
    }

    public void setSubespecieNombre(String subespecieNombre) {
        this.subespecieNombre = subespecieNombre;
    }

    public void setTipoEstado(String tipoEstado) {
        this.tipoEstado = tipoEstado;
    }

    @Override
    public String toString() {
        // Prints all 29 fields in its own order. Strings appear in single quotes, each Date
        // through Date.toString in the JVM's default time zone, and enfermedades through
        // List.toString, which calls each element's toString or prints null when the list is
        // missing.
        return "DetalleAnimal{" +
                "animalDomesticoId=" + animalDomesticoId +
                ", nombre='" + nombre + '\'' +
                ", macho=" + macho +
                ", localizacion='" + localizacion + '\'' +
                ", fechaNacimiento=" + fechaNacimiento +
                ", fechaCaptura=" + fechaCaptura +
                ", numeroIdentificacion='" + numeroIdentificacion + '\'' +
                ", origen='" + origen + '\'' +
                ", cimbel=" + cimbel +
                ", fotoDL=" + fotoDL +
                ", fechaUltimaLimpieza=" + fechaUltimaLimpieza +
                ", fechaUltimaMuda=" + fechaUltimaMuda +
                ", fechaUltimoChequeo=" + fechaUltimoChequeo +
                ", proximaLimpieza=" + proximaLimpieza +
                ", proximaMuda=" + proximaMuda +
                ", proximoChequeo=" + proximoChequeo +
                ", edadEstimadaAnimalCapturado=" + edadEstimadaAnimalCapturado +
                ", especieAnimalNombre='" + especieAnimalNombre + '\'' +
                ", subespecieNombre='" + subespecieNombre + '\'' +
                ", estadoId=" + estadoId +
                ", tipoEstado='" + tipoEstado + '\'' +
                ", importe=" + importe +
                ", abreviaturaMoneda='" + abreviaturaMoneda + '\'' +
                ", especieAnimalId=" + especieAnimalId +
                ", subespecieDomesticaId=" + subespecieDomesticaId +
                ", criadoCautividad=" + criadoCautividad +
                ", fechaAdquisicion=" + fechaAdquisicion +
                ", fechaBaja=" + fechaBaja +
                ", enfermedades=" + enfermedades +
                '}';
    }
}
