/*
 * Holds the details of one event as a plain Gson data object. Each private field is bound to the
 * JSON key named in its @SerializedName annotation, so a Gson instance fills that field when
 * parsing and writes it back under the same key. No method reads one field in order to set
 * another: getters return the stored value and setters overwrite it without checks, so any mix of
 * ids, counts and flags can sit side by side. A key missing from the JSON leaves the Java default
 * in place: 0 for long and int, false for boolean, and null for String, Date and List. toString
 * joins every field into one line for logging.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.JSONModels.ContabilidadesEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEvento;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The class declares no constructor, so the implicit no-argument one is what Gson uses, and every
 * field starts at its Java default before the JSON values are applied. Java serialization also
 * writes the three List fields, so when they are non-null their elements must be serializable as
 * well for writing to succeed.
 */
public class DetalleEventoFuturoJSON implements Serializable {

    @SerializedName("caceriaId")
    private long caceriaId;

    /**
     * Parsed on its own, with no tie to caceriaId or otroEventoId. Nothing here requires exactly
     * one of the three ids to be non-zero, so telling the event kind apart is left to the code
     * that reads them.
     */
    @SerializedName("observacionId")
    private long observacionId;

    /**
     * Holds 0 when the key is absent. A stored 0 therefore looks the same as a missing id.
     */
    @SerializedName("otroEventoId")
    private long otroEventoId;

    /**
     * Dates are mutable objects held by reference, and the getter and setter pass the same
     * instance in and out. Calling setTime on the returned object changes this one too. How the
     * JSON text becomes a Date depends on the date settings of the Gson instance that parses it.
     */
    @SerializedName("fecha")
    private Date fecha;

    /**
     * Nothing checks that horaInicio falls before horaFin, or that either falls on the day in
     * fecha. All three are kept exactly as parsed.
     */
    @SerializedName("horaInicio")
    private Date horaInicio;

    /**
     * Stays null when the key is absent, so callers that format it must handle null.
     */
    @SerializedName("horaFin")
    private Date horaFin;

    /**
     * Each type id comes paired with a text field of the same name without the Id suffix. Both
     * arrive separately from the JSON, and no code here keeps them consistent with each other.
     */
    @SerializedName("tipoCaceriaId")
    private long tipoCaceriaId;

    @SerializedName("tipoObservacionId")
    private long tipoObservacionId;

    @SerializedName("tipoOtroEventoId")
    private long tipoOtroEventoId;

    /**
     * Null when absent. toString still prints it, as 'null' inside quotes.
     */
    @SerializedName("tipoCaceria")
    private String tipoCaceria;

    @SerializedName("tipoObservacion")
    private String tipoObservacion;

    @SerializedName("tipoOtroEvento")
    private String tipoOtroEvento;

    /**
     * The numeric state and the text in estadoEvento are independent fields, and changing one
     * through its setter leaves the other untouched.
     */
    @SerializedName("estadoEventoId")
    private long estadoEventoId;

    @SerializedName("estadoEvento")
    private String estadoEvento;

    /**
     * The three state flags are separate booleans. Nothing prevents more than one of them from
     * being true at once, and each one is false when its key is missing.
     */
    @SerializedName("estadoAnomalo")
    private boolean estadoAnomalo;

    @SerializedName("estadoSuspendido")
    private boolean estadoSuspendido;

    @SerializedName("estadoCancelado")
    private boolean estadoCancelado;

    /**
     * A free text value that is not linked to estadoEventoId or to the boolean state flags.
     */
    @SerializedName("estadoRegistro")
    private String estadoRegistro;

    /**
     * Defaults to false when the JSON omits it. It is only stored here and never acted on.
     */
    @SerializedName("completarDatos")
    private boolean completarDatos;

    @SerializedName("subtipoCaceria")
    private String subtipoCaceria;

    @SerializedName("subtipoObservacion")
    private String subtipoObservacion;

    @SerializedName("subtipoOtroEvento")
    private String subtipoOtroEvento;

    /**
     * The counts are plain ints with no range check, so negative or very large values pass through
     * unchanged. A missing key yields 0, which cannot be told apart from an explicit zero.
     */
    @SerializedName("numeroCazadores")
    private int numeroCazadores;

    @SerializedName("numeroOjeos")
    private int numeroOjeos;

    @SerializedName("numeroArmadas")
    private int numeroArmadas;

    @SerializedName("numeroRehalas")
    private int numeroRehalas;

    /**
     * An independent count. It is not checked against numeroCazadores or numeroParticipantes.
     */
    @SerializedName("cazadoresEnMano")
    private int cazadoresEnMano;

    @SerializedName("numeroParticipantes")
    private int numeroParticipantes;

    /**
     * Paired with the subespecie text, following the same id and name pattern as the type fields.
     */
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    @SerializedName("subespecie")
    private String subespecie;

    @SerializedName("mancha")
    private String mancha;

    /**
     * A long id that defaults to 0 when the key is missing.
     */
    @SerializedName("cotoId")
    private long cotoId;

    /**
     * The place fields, from lugar up to pais, are separate strings. No code here builds them into
     * one address or checks them against each other.
     */
    @SerializedName("lugar")
    private String lugar;

    @SerializedName("localidad")
    private String localidad;

    @SerializedName("provincia")
    private String provincia;

    @SerializedName("comunidad")
    private String comunidad;

    @SerializedName("pais")
    private String pais;

    @SerializedName("organizador")
    private String organizador;

    /**
     * These three ids are independent longs, and any or all of them may be 0.
     */
    @SerializedName("organicaId")
    private long organicaId;

    @SerializedName("grupoEmisorId")
    private long grupoEmisorId;

    @SerializedName("organismoOficialId")
    private long organismoOficialId;

    /* ---GRUPOS CAZADORES--- */
    @SerializedName("grupoCazador")
    private String grupoCazador;

    /**
     * Paired with the grupoCazador text above. The two are set separately and are not validated
     * against each other.
     */
    @SerializedName("grupoCazadorId")
    private long grupoCazadorId;

    /* -----LISTA DE PERSONAS DEL EVENTO */
    @SerializedName("personasEvento")
    private List<PersonasEvento> personasEvento;

    /**
     * The list fields stay null when their key is absent, which is different from an empty list
     * for a JSON []. Code that iterates them must therefore handle null.
     */
    @SerializedName("contabilidadesEventoJSON")
    private List<ContabilidadesEventoJSON> contabilidadesEventoJSON;

    /**
     * Typed with Permiso from this same package, so its JSON elements are parsed using Permiso's
     * own field mappings.
     */
    @SerializedName("derechosCaceria")
    private List<Permiso> derechosCaceria;

    /* ---DATOS DE LA REUNION */
    @SerializedName("horaReunion")
    private Date horaReunion;

    /**
     * A plain flag that is false when absent. Nothing here clears or fills the meeting address
     * fields based on its value.
     */
    @SerializedName("dondeEvento")
    private boolean dondeEvento;

    /**
     * The id and name of the establishment arrive as two separate keys and are stored without
     * cross-checking.
     */
    @SerializedName("establecimientoId")
    private long establecimientoId;

    @SerializedName("establecimiento")
    private String establecimiento;

    @SerializedName("calle")
    private String calle;

    @SerializedName("restoDireccion")
    private String restoDireccion;

    /**
     * The meeting place keeps its own locality and country ids, separate from localidad and pais
     * above.
     */
    @SerializedName("localidadIdReunion")
    private long localidadIdReunion;

    @SerializedName("localidadReunion")
    private String localidadReunion;

    @SerializedName("paisIdReunion")
    private long paisIdReunion;

    /**
     * The two role flags are independent, so both can be true or both false.
     */
    @SerializedName("asGestor")
    private boolean asGestor;

    @SerializedName("asCompanion")
    private boolean asCompanion;


    /**
     * Every getter returns the field exactly as stored, with no defaulting, copying or conversion.
     */
    public long getCaceriaId() {
        return caceriaId;
    }

    public String getCalle() {
        return calle;
    }

    public int getCazadoresEnMano() {
        return cazadoresEnMano;
    }

    public String getComunidad() {
        return comunidad;
    }

    /**
     * Returns the stored list reference itself, or null. Adding or removing items through it
     * changes this object's contents as well.
     */
    public List<ContabilidadesEventoJSON> getContabilidadesEventoJSON() {
        return contabilidadesEventoJSON;
    }

    public long getCotoId() {
        return cotoId;
    }

    /**
     * Returns the same list instance that the setter stored or Gson assigned, so no defensive copy
     * is involved.
     */
    public List<Permiso> getDerechosCaceria() {
        return derechosCaceria;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public String getEstadoEvento() {
        return estadoEvento;
    }

    public long getEstadoEventoId() {
        return estadoEventoId;
    }

    public String getEstadoRegistro() {
        return estadoRegistro;
    }

    /**
     * Returns the held Date instance rather than a copy, or null when it was never set.
     */
    public Date getFecha() {
        return fecha;
    }

    public String getGrupoCazador() {
        return grupoCazador;
    }

    public long getGrupoCazadorId() {
        return grupoCazadorId;
    }

    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public Date getHoraFin() {
        return horaFin;
    }

    public Date getHoraInicio() {
        return horaInicio;
    }

    public Date getHoraReunion() {
        return horaReunion;
    }

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadIdReunion() {
        return localidadIdReunion;
    }

    public String getLocalidadReunion() {
        return localidadReunion;
    }

    public String getLugar() {
        return lugar;
    }

    public String getMancha() {
        return mancha;
    }

    public int getNumeroArmadas() {
        return numeroArmadas;
    }

    public int getNumeroCazadores() {
        return numeroCazadores;
    }

    public int getNumeroOjeos() {
        return numeroOjeos;
    }

    public int getNumeroParticipantes() {
        return numeroParticipantes;
    }

    public int getNumeroRehalas() {
        return numeroRehalas;
    }

    public long getObservacionId() {
        return observacionId;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public String getOrganizador() {
        return organizador;
    }

    public long getOtroEventoId() {
        return otroEventoId;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisIdReunion() {
        return paisIdReunion;
    }

    public List<PersonasEvento> getPersonasEvento() {
        return personasEvento;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getRestoDireccion() {
        return restoDireccion;
    }

    public String getSubespecie() {
        return subespecie;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public String getSubtipoCaceria() {
        return subtipoCaceria;
    }

    public String getSubtipoObservacion() {
        return subtipoObservacion;
    }

    public String getSubtipoOtroEvento() {
        return subtipoOtroEvento;
    }

    public String getTipoCaceria() {
        return tipoCaceria;
    }

    public long getTipoCaceriaId() {
        return tipoCaceriaId;
    }

    public String getTipoObservacion() {
        return tipoObservacion;
    }

    public long getTipoObservacionId() {
        return tipoObservacionId;
    }

    public String getTipoOtroEvento() {
        return tipoOtroEvento;
    }

    public long getTipoOtroEventoId() {
        return tipoOtroEventoId;
    }

    /**
     * Boolean getters use the "is" prefix. Gson reads the fields directly, though, so the names of
     * these accessors do not affect the JSON.
     */
    public boolean isAsCompanion() {
        return asCompanion;
    }

    public boolean isAsGestor() {
        return asGestor;
    }

    public boolean isCompletarDatos() {
        return completarDatos;
    }

    public boolean isDondeEvento() {
        return dondeEvento;
    }

    public boolean isEstadoAnomalo() {
        return estadoAnomalo;
    }

    public boolean isEstadoCancelado() {
        return estadoCancelado;
    }

    public boolean isEstadoSuspendido() {
        return estadoSuspendido;
    }

    /**
     * Every setter assigns the argument directly, without validation or null checks.
     */
    public void setAsCompanion(boolean asCompanion) {
        this.asCompanion = asCompanion;
    }

    public void setAsGestor(boolean asGestor) {
        this.asGestor = asGestor;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setCazadoresEnMano(int cazadoresEnMano) {
        this.cazadoresEnMano = cazadoresEnMano;
    }

    public void setCompletarDatos(boolean completarDatos) {
        this.completarDatos = completarDatos;
    }

    public void setComunidad(String comunidad) {
        this.comunidad = comunidad;
    }

    /**
     * Stores the caller's list reference, so later changes made to that list by the caller show up
     * here.
     */
    public void setContabilidadesEventoJSON(List<ContabilidadesEventoJSON> contabilidadesEventoJSON) {
        this.contabilidadesEventoJSON = contabilidadesEventoJSON;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setDerechosCaceria(List<Permiso> derechosCaceria) {
        this.derechosCaceria = derechosCaceria;
    }

    public void setDondeEvento(boolean dondeEvento) {
        this.dondeEvento = dondeEvento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setEstadoAnomalo(boolean estadoAnomalo) {
        this.estadoAnomalo = estadoAnomalo;
    }

    public void setEstadoCancelado(boolean estadoCancelado) {
        this.estadoCancelado = estadoCancelado;
    }

    public void setEstadoEvento(String estadoEvento) {
        this.estadoEvento = estadoEvento;
    }

    public void setEstadoEventoId(long estadoEventoId) {
        this.estadoEventoId = estadoEventoId;
    }

    public void setEstadoRegistro(String estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    public void setEstadoSuspendido(boolean estadoSuspendido) {
        this.estadoSuspendido = estadoSuspendido;
    }

    /**
     * Keeps the given Date instance, so the caller must not change it afterwards unless that
     * change is meant to show here.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setGrupoCazador(String grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public void setGrupoCazadorId(long grupoCazadorId) {
        this.grupoCazadorId = grupoCazadorId;
    }

    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }

    public void setHoraFin(Date horaFin) {
        this.horaFin = horaFin;
    }

    public void setHoraInicio(Date horaInicio) {
        this.horaInicio = horaInicio;
    }

    public void setHoraReunion(Date horaReunion) {
        this.horaReunion = horaReunion;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadIdReunion(long localidadIdReunion) {
        this.localidadIdReunion = localidadIdReunion;
    }

    public void setLocalidadReunion(String localidadReunion) {
        this.localidadReunion = localidadReunion;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public void setMancha(String mancha) {
        this.mancha = mancha;
    }

    public void setNumeroArmadas(int numeroArmadas) {
        this.numeroArmadas = numeroArmadas;
    }

    public void setNumeroCazadores(int numeroCazadores) {
        this.numeroCazadores = numeroCazadores;
    }

    public void setNumeroOjeos(int numeroOjeos) {
        this.numeroOjeos = numeroOjeos;
    }

    public void setNumeroParticipantes(int numeroParticipantes) {
        this.numeroParticipantes = numeroParticipantes;
    }

    public void setNumeroRehalas(int numeroRehalas) {
        this.numeroRehalas = numeroRehalas;
    }

    public void setObservacionId(long observacionId) {
        this.observacionId = observacionId;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public void setOrganismoOficialId(long organismoOficialId) {
        this.organismoOficialId = organismoOficialId;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    public void setOtroEventoId(long otroEventoId) {
        this.otroEventoId = otroEventoId;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisIdReunion(long paisIdReunion) {
        this.paisIdReunion = paisIdReunion;
    }

    public void setPersonasEvento(List<PersonasEvento> personasEvento) {
        this.personasEvento = personasEvento;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setRestoDireccion(String restoDireccion) {
        this.restoDireccion = restoDireccion;
    }

    public void setSubespecie(String subespecie) {
        this.subespecie = subespecie;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSubtipoCaceria(String subtipoCaceria) {
        this.subtipoCaceria = subtipoCaceria;
    }

    public void setSubtipoObservacion(String subtipoObservacion) {
        this.subtipoObservacion = subtipoObservacion;
    }

    public void setSubtipoOtroEvento(String subtipoOtroEvento) {
        this.subtipoOtroEvento = subtipoOtroEvento;
    }

    public void setTipoCaceria(String tipoCaceria) {
        this.tipoCaceria = tipoCaceria;
    }

    public void setTipoCaceriaId(long tipoCaceriaId) {
        this.tipoCaceriaId = tipoCaceriaId;
    }

    public void setTipoObservacion(String tipoObservacion) {
        this.tipoObservacion = tipoObservacion;
    }

    public void setTipoObservacionId(long tipoObservacionId) {
        this.tipoObservacionId = tipoObservacionId;
    }

    public void setTipoOtroEvento(String tipoOtroEvento) {
        this.tipoOtroEvento = tipoOtroEvento;
    }

    public void setTipoOtroEventoId(long tipoOtroEventoId) {
        this.tipoOtroEventoId = tipoOtroEventoId;
    }

    /**
     * Lists every field in declaration order. String fields are wrapped in single quotes, while
     * numbers, booleans, Dates and lists are not.
     */
    @Override
    public String toString() {
        // Null values are printed as the word null, for example caceriaId 5 with tipoCaceria unset
        // gives "DetalleEventoFuturoJSON{caceriaId=5, ..., tipoCaceria='null', ...". Each list is
        // printed through its own toString, so the result also depends on the element classes.
        return "DetalleEventoFuturoJSON{" +
                "caceriaId=" + caceriaId +
                ", observacionId=" + observacionId +
                ", otroEventoId=" + otroEventoId +
                ", fecha=" + fecha +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", tipoCaceriaId=" + tipoCaceriaId +
                ", tipoObservacionId=" + tipoObservacionId +
                ", tipoOtroEventoId=" + tipoOtroEventoId +
                ", tipoCaceria='" + tipoCaceria + '\'' +
                ", tipoObservacion='" + tipoObservacion + '\'' +
                ", tipoOtroEvento='" + tipoOtroEvento + '\'' +
                ", estadoEventoId=" + estadoEventoId +
                ", estadoEvento='" + estadoEvento + '\'' +
                ", estadoAnomalo=" + estadoAnomalo +
                ", estadoSuspendido=" + estadoSuspendido +
                ", estadoCancelado=" + estadoCancelado +
                ", estadoRegistro='" + estadoRegistro + '\'' +
                ", completarDatos=" + completarDatos +
                ", subtipoCaceria='" + subtipoCaceria + '\'' +
                ", subtipoObservacion='" + subtipoObservacion + '\'' +
                ", subtipoOtroEvento='" + subtipoOtroEvento + '\'' +
                ", numeroCazadores=" + numeroCazadores +
                ", numeroOjeos=" + numeroOjeos +
                ", numeroArmadas=" + numeroArmadas +
                ", numeroRehalas=" + numeroRehalas +
                ", cazadoresEnMano=" + cazadoresEnMano +
                ", numeroParticipantes=" + numeroParticipantes +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", subespecie='" + subespecie + '\'' +
                ", mancha='" + mancha + '\'' +
                ", cotoId=" + cotoId +
                ", lugar='" + lugar + '\'' +
                ", localidad='" + localidad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidad='" + comunidad + '\'' +
                ", pais='" + pais + '\'' +
                ", organizador='" + organizador + '\'' +
                ", organicaId=" + organicaId +
                ", grupoEmisorId=" + grupoEmisorId +
                ", organismoOficialId=" + organismoOficialId +
                ", grupoCazador='" + grupoCazador + '\'' +
                ", grupoCazadorId=" + grupoCazadorId +
                ", personasEvento=" + personasEvento +
                ", contabilidadesEventoJSON=" + contabilidadesEventoJSON +
                ", derechosCaceria=" + derechosCaceria +
                ", horaReunion=" + horaReunion +
                ", dondeEvento=" + dondeEvento +
                ", establecimientoId=" + establecimientoId +
                ", establecimiento='" + establecimiento + '\'' +
                ", calle='" + calle + '\'' +
                ", restoDireccion='" + restoDireccion + '\'' +
                ", localidadIdReunion=" + localidadIdReunion +
                ", localidadReunion='" + localidadReunion + '\'' +
                ", paisIdReunion=" + paisIdReunion +
                ", asGestor=" + asGestor +
                ", asCompanion=" + asCompanion +
                '}';
    }
}
