/*
 * A mutable data holder that Gson maps to and from a JSON object whose keys match the field names
 * one for one. Gson binds the nested GastosEventoJSON, CotoEventoJSON and
 * EstablecimientoEventoJSON objects and the PersonasEventoJSON list through their own fields. The
 * class only stores values through plain getters and setters and prints them in toString; it does
 * no validation, and no field depends on another. It implements Serializable so whole instances
 * can go through Java serialization, which only succeeds when the nested objects and the list held
 * at that moment are serializable as well.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * There is no declared constructor, so the implicit no-arg one is what Gson and callers use. Every
 * field starts at its Java default: 0 for numbers, false for flags, null for Date, String, nested
 * objects and the list.
 */
public class EventoFuturoJSON implements Serializable {
    @SerializedName("tipoEventoId")
    private long tipoEventoId;
    /**
     * The three Date fields are parsed and written by whatever Date handling the Gson instance is
     * configured with, so the accepted text format is decided where Gson is built, not here.
     */
    @SerializedName("fecha")
    private Date fecha;
    @SerializedName("fechaDesde")
    private Date fechaDesde;
    @SerializedName("fechaHasta")
    private Date fechaHasta;
    /**
     * The id fields are primitive long, so an id missing from the JSON reads back as 0. Callers
     * cannot tell "absent" apart from an explicit 0.
     */
    @SerializedName("eventoId")
    private long eventoId;
    @SerializedName("estadoEventoId")
    private long estadoEventoId;
    /**
     * Only the time part may matter to callers, but the field is a full java.util.Date, so its
     * value still carries a date and is printed in full by toString.
     */
    @SerializedName("horaInicioReunion")
    private Date horaInicioReunion;
    /**
     * A missing key leaves this flag false. The same holds for every boolean in this class.
     */
    @SerializedName("enEstablecimientoReunion")
    private boolean enEstablecimientoReunion;
    @SerializedName("establecimientoIdReunion")
    private long establecimientoIdReunion;
    @SerializedName("nombreEstablecimientoReunion")
    private String nombreEstablecimientoReunion;
    @SerializedName("calleReunion")
    private String calleReunion;
    @SerializedName("restoDireccionReunion")
    private String restoDireccionReunion;
    @SerializedName("localidadIdReunion")
    private long localidadIdReunion;
    /**
     * The four counters are int, so JSON values beyond the int range cannot be stored. A missing
     * counter reads as 0.
     */
    @SerializedName("numeroCazadores")
    private int numeroCazadores;
    @SerializedName("numeroArmadas")
    private int numeroArmadas;
    @SerializedName("cazadoresEnMano")
    private int cazadoresEnMano;
    @SerializedName("numeroRehalas")
    private int numeroRehalas;
    /**
     * A float keeps about seven significant digits. A JSON value of 12345678.9 is stored as
     * 12345679 and appears in toString as 1.2345679E7, because Float.toString switches to exponent
     * form at ten million.
     */
    @SerializedName("superficieCazada")
    private float superficieCazada;
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    @SerializedName("numeroParticipantes")
    private int numeroParticipantes;
    /**
     * Stays null when the JSON has no "gastos" object, so callers must check for null before
     * reading from it.
     */
    @SerializedName("gastos")
    private GastosEventoJSON gastos;
    @SerializedName("organizador")
    private String organizador;
    @SerializedName("organicaId")
    private long organicaId;
    @SerializedName("grupoEmisorId")
    private long grupoEmisorId;
    @SerializedName("organismoOficialId")
    private long organismoOficialId;
    @SerializedName("grupoCazador")
    private String grupoCazador;
    @SerializedName("grupoCazadorId")
    private long grupoCazadorId;
    /**
     * Holds whatever List Gson or a caller supplies. It is null, not empty, when the key is
     * absent.
     */
    @SerializedName("personas")
    private List<PersonasEventoJSON> personas;
    @SerializedName("subtipoEventoId")
    private long subtipoEventoId;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("coto")
    private CotoEventoJSON coto;
    @SerializedName("establecimiento")
    private EstablecimientoEventoJSON establecimiento;
    /**
     * The six flags whose names end in Done are independent booleans. Nothing here sets one from
     * another or checks them against the data they are named after.
     */
    @SerializedName("caceriaDone")
    private boolean caceriaDone;
    @SerializedName("datosGeneralesDone")
    private boolean datosGeneralesDone;
    @SerializedName("localizacionDone")
    private boolean localizacionDone;
    @SerializedName("gastosDone")
    private boolean gastosDone;
    @SerializedName("conQuienDone")
    private boolean conQuienDone;
    @SerializedName("reunionDone")
    private boolean reunionDone;
    /**
     * asGestor and asCompanion are separate fields, and nothing here prevents both from being true
     * or both false at the same time.
     */
    @SerializedName("asGestor")
    private boolean asGestor;
    @SerializedName("asCompanion")
    private boolean asCompanion;

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * Returns the stored Date itself, not a copy. Calling setTime on the result changes this
     * object's fecha too, and the same applies to every Date getter below.
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * Stores the caller's Date reference as given. Later changes to that Date by the caller show
     * up here, and null is accepted.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public long getEventoId() {
        return eventoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public long getEstadoEventoId() {
        return estadoEventoId;
    }

    public void setEstadoEventoId(long estadoEventoId) {
        this.estadoEventoId = estadoEventoId;
    }

    public Date getHoraInicioReunion() {
        return horaInicioReunion;
    }

    public void setHoraInicioReunion(Date horaInicioReunion) {
        this.horaInicioReunion = horaInicioReunion;
    }

    public boolean isEnEstablecimientoReunion() {
        return enEstablecimientoReunion;
    }

    public void setEnEstablecimientoReunion(boolean enEstablecimientoReunion) {
        this.enEstablecimientoReunion = enEstablecimientoReunion;
    }

    public long getEstablecimientoIdReunion() {
        return establecimientoIdReunion;
    }

    public void setEstablecimientoIdReunion(long establecimientoIdReunion) {
        this.establecimientoIdReunion = establecimientoIdReunion;
    }

    public String getNombreEstablecimientoReunion() {
        return nombreEstablecimientoReunion;
    }

    public void setNombreEstablecimientoReunion(String nombreEstablecimientoReunion) {
        this.nombreEstablecimientoReunion = nombreEstablecimientoReunion;
    }

    public String getCalleReunion() {
        return calleReunion;
    }

    public void setCalleReunion(String calleReunion) {
        this.calleReunion = calleReunion;
    }

    public String getRestoDireccionReunion() {
        return restoDireccionReunion;
    }

    public void setRestoDireccionReunion(String restoDireccionReunion) {
        this.restoDireccionReunion = restoDireccionReunion;
    }

    public long getLocalidadIdReunion() {
        return localidadIdReunion;
    }

    public void setLocalidadIdReunion(long localidadIdReunion) {
        this.localidadIdReunion = localidadIdReunion;
    }

    public int getNumeroCazadores() {
        return numeroCazadores;
    }

    public void setNumeroCazadores(int numeroCazadores) {
        this.numeroCazadores = numeroCazadores;
    }

    public int getNumeroArmadas() {
        return numeroArmadas;
    }

    public void setNumeroArmadas(int numeroArmadas) {
        this.numeroArmadas = numeroArmadas;
    }

    public int getCazadoresEnMano() {
        return cazadoresEnMano;
    }

    public void setCazadoresEnMano(int cazadoresEnMano) {
        this.cazadoresEnMano = cazadoresEnMano;
    }

    public int getNumeroRehalas() {
        return numeroRehalas;
    }

    public void setNumeroRehalas(int numeroRehalas) {
        this.numeroRehalas = numeroRehalas;
    }

    public float getSuperficieCazada() {
        return superficieCazada;
    }

    public void setSuperficieCazada(float superficieCazada) {
        this.superficieCazada = superficieCazada;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public int getNumeroParticipantes() {
        return numeroParticipantes;
    }

    public void setNumeroParticipantes(int numeroParticipantes) {
        this.numeroParticipantes = numeroParticipantes;
    }

    /**
     * Returns the nested object by reference, or null when none was set or deserialized.
     */
    public GastosEventoJSON getGastos() {
        return gastos;
    }

    public void setGastos(GastosEventoJSON gastos) {
        this.gastos = gastos;
    }

    public String getOrganizador() {
        return organizador;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public void setOrganismoOficialId(long organismoOficialId) {
        this.organismoOficialId = organismoOficialId;
    }

    public String getGrupoCazador() {
        return grupoCazador;
    }

    public void setGrupoCazador(String grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public long getGrupoCazadorId() {
        return grupoCazadorId;
    }

    public void setGrupoCazadorId(long grupoCazadorId) {
        this.grupoCazadorId = grupoCazadorId;
    }

    /**
     * Returns the same List instance that is stored. Adding or removing through it changes this
     * event's personas directly.
     */
    public List<PersonasEventoJSON> getPersonas() {
        return personas;
    }

    /**
     * Keeps the given list without copying, so the caller and this object share it afterwards.
     * Passing null clears it.
     */
    public void setPersonas(List<PersonasEventoJSON> personas) {
        this.personas = personas;
    }

    public long getSubtipoEventoId() {
        return subtipoEventoId;
    }

    public void setSubtipoEventoId(long subtipoEventoId) {
        this.subtipoEventoId = subtipoEventoId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Like gastos, coto and establecimiento below are null unless the JSON carried those objects
     * or a setter supplied them.
     */
    public CotoEventoJSON getCoto() {
        return coto;
    }

    public void setCoto(CotoEventoJSON coto) {
        this.coto = coto;
    }

    public EstablecimientoEventoJSON getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(EstablecimientoEventoJSON establecimiento) {
        this.establecimiento = establecimiento;
    }

    public boolean isCaceriaDone() {
        return caceriaDone;
    }

    public void setCaceriaDone(boolean caceriaDone) {
        this.caceriaDone = caceriaDone;
    }

    public boolean isDatosGeneralesDone() {
        return datosGeneralesDone;
    }

    public void setDatosGeneralesDone(boolean datosGeneralesDone) {
        this.datosGeneralesDone = datosGeneralesDone;
    }

    public boolean isLocalizacionDone() {
        return localizacionDone;
    }

    public void setLocalizacionDone(boolean localizacionDone) {
        this.localizacionDone = localizacionDone;
    }

    public boolean isGastosDone() {
        return gastosDone;
    }

    public void setGastosDone(boolean gastosDone) {
        this.gastosDone = gastosDone;
    }

    public boolean isConQuienDone() {
        return conQuienDone;
    }

    public void setConQuienDone(boolean conQuienDone) {
        this.conQuienDone = conQuienDone;
    }

    public boolean isReunionDone() {
        return reunionDone;
    }

    public void setReunionDone(boolean reunionDone) {
        this.reunionDone = reunionDone;
    }

    public boolean isAsGestor() {
        return asGestor;
    }

    public void setAsGestor(boolean asGestor) {
        this.asGestor = asGestor;
    }

    public boolean isAsCompanion() {
        return asCompanion;
    }

    public void setAsCompanion(boolean asCompanion) {
        this.asCompanion = asCompanion;
    }

    /**
     * Builds one line in declaration order with string concatenation, so null fields print as the
     * word null and no exception is thrown.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes while numbers, flags, Dates and nested
        // objects are not. For example, nombre "Norte" prints as nombre='Norte'. A null nombre
        // prints as nombre='null', which looks the same as the four-letter text "null". Nested
        // objects and the list show whatever their own toString returns. Dates use Date.toString
        // in the JVM default time zone.
        return "EventoFuturoJSON{" +
                "tipoEventoId=" + tipoEventoId +
                ", fecha=" + fecha +
                ", fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", eventoId=" + eventoId +
                ", estadoEventoId=" + estadoEventoId +
                ", horaInicioReunion=" + horaInicioReunion +
                ", enEstablecimientoReunion=" + enEstablecimientoReunion +
                ", establecimientoIdReunion=" + establecimientoIdReunion +
                ", nombreEstablecimientoReunion='" + nombreEstablecimientoReunion + '\'' +
                ", calleReunion='" + calleReunion + '\'' +
                ", restoDireccionReunion='" + restoDireccionReunion + '\'' +
                ", localidadIdReunion=" + localidadIdReunion +
                ", numeroCazadores=" + numeroCazadores +
                ", numeroArmadas=" + numeroArmadas +
                ", cazadoresEnMano=" + cazadoresEnMano +
                ", numeroRehalas=" + numeroRehalas +
                ", superficieCazada=" + superficieCazada +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", numeroParticipantes=" + numeroParticipantes +
                ", gastos=" + gastos +
                ", organizador='" + organizador + '\'' +
                ", organicaId=" + organicaId +
                ", grupoEmisorId=" + grupoEmisorId +
                ", organismoOficialId=" + organismoOficialId +
                ", grupoCazador='" + grupoCazador + '\'' +
                ", grupoCazadorId=" + grupoCazadorId +
                ", personas=" + personas +
                ", subtipoEventoId=" + subtipoEventoId +
                ", nombre='" + nombre + '\'' +
                ", coto=" + coto +
                ", establecimiento=" + establecimiento +
                ", caceriaDone=" + caceriaDone +
                ", datosGeneralesDone=" + datosGeneralesDone +
                ", localizacionDone=" + localizacionDone +
                ", gastosDone=" + gastosDone +
                ", conQuienDone=" + conQuienDone +
                ", reunionDone=" + reunionDone +
                ", asGestor=" + asGestor +
                ", asCompanion=" + asCompanion +
                '}';
    }
}
