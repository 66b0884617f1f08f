/*
 * Holds the state of one event as a plain data object that the Gson library maps to and from JSON.
 * Each field is tied to a fixed JSON key by its annotation, and the two static methods do the
 * whole conversion with default Gson settings. Getters and setters only read or replace the stored
 * values and never check or convert them, so any rules tying fields together must be kept by
 * callers. Instances also implement Serializable, so they can go through Java object serialization
 * as well as JSON.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Gson fills fields by reflection rather than through the setters, so any logic added to a setter
 * is skipped when an instance comes from deserializeFromJson. Java serialization of an instance
 * works only if every non-null object it references is itself serializable.
 */
public class EventoEnCursoJSON implements Serializable {


    /**
     * Each annotation pins the JSON key, so renaming a Java field keeps the wire format, while
     * editing the quoted key changes what is read and written.
     */
    @SerializedName("subtipoEventoId") private long subtipoEventoId;

    @SerializedName("nombre") private String nombre;

    /**
     * The id and the nested object below are separate fields, and nothing in this class keeps them
     * consistent when only one of them is set or present in the JSON.
     */
    @SerializedName("cotoId") private long cotoId;

    @SerializedName("coto") private CotoEventoJSON coto;

    @SerializedName("establecimientoId") private long establecimientoId;

    @SerializedName("establecimiento") private EstablecimientoEventoJSON establecimiento;

    @SerializedName("tipoEventoId") private long tipoEventoId;

    /**
     * No custom date adapter is registered, so both dates are read and written with Gson's default
     * Date handling, and the JSON on either side must use a format that adapter accepts.
     */
    @SerializedName("fechaDesde") private Date fechaDesde;

    @SerializedName("fechaHasta") private Date fechaHasta;

    @SerializedName("eventoId") private long eventoId;

    /**
     * The key is singular but holds a JSON array; if the JSON has an object or a scalar here, Gson
     * fails to parse the whole document.
     */
    @SerializedName("puesto") private List<PuestoJSON> puesto;

    @SerializedName("marcadores") private List<MarcadorJSON> marcadores;

    @SerializedName("resultadosPersonales") private List<ResultadosPersonalesJSON> resultadosPersonales;

    @SerializedName("resultadosGlobales") private List<ResultadosGlobalesJSON> resultadosGlobales;

    @SerializedName("trofeos") private List<TrofeoJSON> trofeos;

    @SerializedName("resultadosObservacion") private List<ResultadosSightingJSON> resultadosObservacion;

    @SerializedName("resultadosCazaMenorReclamo") private List<ResultadosCazaMenorReclamoJSON> resultadosCazaMenorReclamo;

    @SerializedName("gastos") private GastosEventoJSON gastos;

    @SerializedName("recorridoEvento") private RecorridoEventoJSON recorridoEvento;

    @SerializedName("tomelo") private TomeloJSON tomelo;

    /**
     * The counters are primitives, so a missing key leaves 0, and a reader cannot tell an absent
     * count from a real count of zero.
     */
    @SerializedName("numeroCazadores") private int numeroCazadores;

    @SerializedName("numeroParticipantes") private int numeroParticipantes;

    @SerializedName("numeroArmadas") private int numeroArmadas;

    @SerializedName("cazadoresEnMano") private int cazadoresEnMano;

    @SerializedName("numeroRehalas") private int numeroRehalas;

    /**
     * Stored as a float, so a JSON value such as 12.5 is read exactly, but values with many digits
     * lose precision on a round trip.
     */
    @SerializedName("superficieCazada") private float superficieCazada;

    @SerializedName("subespecieCinegeticaId") private long subespecieCinegeticaId;

    @SerializedName("cronicaText") private String cronicaText;

    @SerializedName("anecdotasText") private String anecdotasText;

    @SerializedName("meteorologia") private MeteorologiaJSON meteorologia;

    /**
     * Gson reads the generic type from the field, so each array element becomes a Long; a missing
     * key leaves the list null rather than empty.
     */
    @SerializedName("armasIds") private List<Long> armasIds;

    @SerializedName("equipamientosIds") private List<Long> equipamientosIds;

    @SerializedName("animalesIds") private List<Long> animalesIds;

    @SerializedName("municionesCaceria") private List<MunicionesCaceriaJSON> municionesCaceria;

    @SerializedName("numeroAciertos") private int numeroAciertos;

    @SerializedName("numeroDobletes") private int numeroDobletes;

    @SerializedName("numeroTripletes") private int numeroTripletes;

    @SerializedName("personas") private List<PersonasEventoJSON> personas;

    @SerializedName("organizador") private String organizador;

    @SerializedName("organicaId") private long organicaId;

    @SerializedName("grupoEmisorId") private long grupoEmisorId;

    @SerializedName("organismoOficialId") private long organismoOficialId;

    @SerializedName("grupoCazador") private String grupoCazador;

    @SerializedName("grupoCazadorId") private long grupoCazadorId;

    /**
     * Coordinates are kept as text with no parsing or range check here, so whatever string the
     * JSON holds is passed through unchanged.
     */
    @SerializedName("coordenadasLatitud") private String coordenadasLatitud;

    @SerializedName("coordenadasLongitud") private String coordenadasLongitud;

    /**
     * Uses the same default Date handling as the start and end dates.
     */
    @SerializedName("ultimaPosicionTime") private Date ultimaPosicionTime;

    /**
     * A missing key leaves both flags false, and nothing here stops both from being true at once.
     */
    @SerializedName("asGestor") private boolean asGestor;

    @SerializedName("asCompanion") private boolean asCompanion;


    /**
     * Builds a new Gson with default settings on each call, so this method holds no state and
     * needs no call order. Keys that match no field are ignored, and fields whose keys are absent
     * keep Java defaults: for input {"eventoId":7}, eventoId is 7, cotoId is 0, nombre and puesto
     * are null, and asGestor is false. A null argument gives a null result, and malformed JSON
     * makes Gson throw.
     */
    public static EventoEnCursoJSON deserializeFromJson(String jsonData)
    {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, EventoEnCursoJSON.class);
    }

    /**
     * Default Gson settings leave out fields whose value is null, so reading the output back with
     * deserializeFromJson turns them into null again. Primitive fields are always written,
     * including zeros and false, and a null argument gives the text null.
     */
    public static  String serializeToJson(EventoEnCursoJSON eventoEnCursoJSON)
    {
        Gson gson = new Gson();
        return gson.toJson(eventoEnCursoJSON);
    }

    public String getAnecdotasText() {
        return anecdotasText;
    }

    /**
     * Like the other list getters, this returns the stored list itself, so a caller that changes
     * it changes this object.
     */
    public List<Long> getAnimalesIds() {
        return animalesIds;
    }

    public List<Long> getArmasIds() {
        return armasIds;
    }

    public int getCazadoresEnMano() {
        return cazadoresEnMano;
    }

    public String getCoordenadasLatitud() {
        return coordenadasLatitud;
    }

    public String getCoordenadasLongitud() {
        return coordenadasLongitud;
    }

    public CotoEventoJSON getCoto() {
        return coto;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getCronicaText() {
        return cronicaText;
    }

    /**
     * May return null when the JSON had no such key, so callers must check before iterating.
     */
    public List<Long> getEquipamientosIds() {
        return equipamientosIds;
    }

    public EstablecimientoEventoJSON getEstablecimiento() {
        return establecimiento;
    }

    public long getEstablecimientoId() {
        return establecimientoId;
    }

    public long getEventoId() {
        return eventoId;
    }

    /**
     * Returns the stored Date object, which is mutable, so changing it from outside also changes
     * the value this object later serializes.
     */
    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public GastosEventoJSON getGastos() {
        return gastos;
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

    public List<MarcadorJSON> getMarcadores() {
        return marcadores;
    }

    public MeteorologiaJSON getMeteorologia() {
        return meteorologia;
    }

    public List<MunicionesCaceriaJSON> getMunicionesCaceria() {
        return municionesCaceria;
    }

    public String getNombre() {
        return nombre;
    }

    public int getNumeroAciertos() {
        return numeroAciertos;
    }

    public int getNumeroArmadas() {
        return numeroArmadas;
    }

    public int getNumeroCazadores() {
        return numeroCazadores;
    }

    public int getNumeroDobletes() {
        return numeroDobletes;
    }

    public int getNumeroParticipantes() {
        return numeroParticipantes;
    }

    public int getNumeroRehalas() {
        return numeroRehalas;
    }

    public int getNumeroTripletes() {
        return numeroTripletes;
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

    public List<PersonasEventoJSON> getPersonas() {
        return personas;
    }

    public List<PuestoJSON> getPuesto() {
        return puesto;
    }

    public RecorridoEventoJSON getRecorridoEvento() {
        return recorridoEvento;
    }

    public List<ResultadosCazaMenorReclamoJSON> getResultadosCazaMenorReclamo() {
        return resultadosCazaMenorReclamo;
    }

    public List<ResultadosGlobalesJSON> getResultadosGlobales() {
        return resultadosGlobales;
    }

    public List<ResultadosSightingJSON> getResultadosObservacion() {
        return resultadosObservacion;
    }

    public List<ResultadosPersonalesJSON> getResultadosPersonales() {
        return resultadosPersonales;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public long getSubtipoEventoId() {
        return subtipoEventoId;
    }

    public float getSuperficieCazada() {
        return superficieCazada;
    }

    public long getTipoEventoId() {
        return tipoEventoId;
    }

    public TomeloJSON getTomelo() {
        return tomelo;
    }

    public List<TrofeoJSON> getTrofeos() {
        return trofeos;
    }

    public Date getUltimaPosicionTime() {
        return ultimaPosicionTime;
    }

    /**
     * Boolean getters use the "is" prefix; Gson does not use them, so renaming them has no effect
     * on the JSON.
     */
    public boolean isAsCompanion() {
        return asCompanion;
    }

    public boolean isAsGestor() {
        return asGestor;
    }

    public void setAnecdotasText(String anecdotasText) {
        this.anecdotasText = anecdotasText;
    }

    /**
     * Stores the given reference with no copy, so the caller and this object share one list
     * afterwards; passing null makes the key vanish from serialized output.
     */
    public void setAnimalesIds(List<Long> animalesIds) {
        this.animalesIds = animalesIds;
    }

    public void setArmasIds(List<Long> armasIds) {
        this.armasIds = armasIds;
    }

    public void setAsCompanion(boolean asCompanion) {
        this.asCompanion = asCompanion;
    }

    public void setAsGestor(boolean asGestor) {
        this.asGestor = asGestor;
    }

    public void setCazadoresEnMano(int cazadoresEnMano) {
        this.cazadoresEnMano = cazadoresEnMano;
    }

    public void setCoordenadasLatitud(String coordenadasLatitud) {
        this.coordenadasLatitud = coordenadasLatitud;
    }

    public void setCoordenadasLongitud(String coordenadasLongitud) {
        this.coordenadasLongitud = coordenadasLongitud;
    }

    public void setCoto(CotoEventoJSON coto) {
        this.coto = coto;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setCronicaText(String cronicaText) {
        this.cronicaText = cronicaText;
    }

    public void setEquipamientosIds(List<Long> equipamientosIds) {
        this.equipamientosIds = equipamientosIds;
    }

    public void setEstablecimiento(EstablecimientoEventoJSON establecimiento) {
        this.establecimiento = establecimiento;
    }

    public void setEstablecimientoId(long establecimientoId) {
        this.establecimientoId = establecimientoId;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    /**
     * No check keeps the start date before the end date; either may be set alone or set to null.
     */
    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setGastos(GastosEventoJSON gastos) {
        this.gastos = gastos;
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

    public void setMarcadores(List<MarcadorJSON> marcadores) {
        this.marcadores = marcadores;
    }

    public void setMeteorologia(MeteorologiaJSON meteorologia) {
        this.meteorologia = meteorologia;
    }

    public void setMunicionesCaceria(List<MunicionesCaceriaJSON> municionesCaceria) {
        this.municionesCaceria = municionesCaceria;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Counts such as hits, doubles and triples are stored independently, and no setter checks them
     * against each other or against zero.
     */
    public void setNumeroAciertos(int numeroAciertos) {
        this.numeroAciertos = numeroAciertos;
    }

    public void setNumeroArmadas(int numeroArmadas) {
        this.numeroArmadas = numeroArmadas;
    }

    public void setNumeroCazadores(int numeroCazadores) {
        this.numeroCazadores = numeroCazadores;
    }

    public void setNumeroDobletes(int numeroDobletes) {
        this.numeroDobletes = numeroDobletes;
    }

    public void setNumeroParticipantes(int numeroParticipantes) {
        this.numeroParticipantes = numeroParticipantes;
    }

    public void setNumeroRehalas(int numeroRehalas) {
        this.numeroRehalas = numeroRehalas;
    }

    public void setNumeroTripletes(int numeroTripletes) {
        this.numeroTripletes = numeroTripletes;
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

    public void setPersonas(List<PersonasEventoJSON> personas) {
        this.personas = personas;
    }

    public void setPuesto(List<PuestoJSON> puesto) {
        this.puesto = puesto;
    }

    public void setRecorridoEvento(RecorridoEventoJSON recorridoEvento) {
        this.recorridoEvento = recorridoEvento;
    }

    public void setResultadosCazaMenorReclamo(List<ResultadosCazaMenorReclamoJSON> resultadosCazaMenorReclamo) {
        this.resultadosCazaMenorReclamo = resultadosCazaMenorReclamo;
    }

    public void setResultadosGlobales(List<ResultadosGlobalesJSON> resultadosGlobales) {
        this.resultadosGlobales = resultadosGlobales;
    }

    public void setResultadosObservacion(List<ResultadosSightingJSON> resultadosObservacion) {
        this.resultadosObservacion = resultadosObservacion;
    }

    public void setResultadosPersonales(List<ResultadosPersonalesJSON> resultadosPersonales) {
        this.resultadosPersonales = resultadosPersonales;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSubtipoEventoId(long subtipoEventoId) {
        this.subtipoEventoId = subtipoEventoId;
    }

    /**
     * Any float is accepted, including negative values or NaN, and is written back out as given.
     */
    public void setSuperficieCazada(float superficieCazada) {
        this.superficieCazada = superficieCazada;
    }

    public void setTipoEventoId(long tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    public void setTomelo(TomeloJSON tomelo) {
        this.tomelo = tomelo;
    }

    public void setTrofeos(List<TrofeoJSON> trofeos) {
        this.trofeos = trofeos;
    }

    /**
     * Replacing this date does not touch the coordinate strings, so callers update the position
     * and its time separately.
     */
    public void setUltimaPosicionTime(Date ultimaPosicionTime) {
        this.ultimaPosicionTime = ultimaPosicionTime;
    }

    /**
     * Lists every field in declaration order, putting string fields in single quotes and printing
     * null as the word null. Nested objects and list elements appear through their own toString,
     * and long text fields such as the chronicle and anecdotes are printed in full, so the result
     * can be very large.
     */
    @Override
    public String toString() {
        return "EventoEnCursoJSON{" +
                "subtipoEventoId=" + subtipoEventoId +
                ", nombre='" + nombre + '\'' +
                ", cotoId=" + cotoId +
                ", coto=" + coto +
                ", establecimientoId=" + establecimientoId +
                ", establecimiento=" + establecimiento +
                ", tipoEventoId=" + tipoEventoId +
                ", fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", eventoId=" + eventoId +
                ", puesto=" + puesto +
                ", marcadores=" + marcadores +
                ", resultadosPersonales=" + resultadosPersonales +
                ", resultadosGlobales=" + resultadosGlobales +
                ", trofeos=" + trofeos +
                ", resultadosObservacion=" + resultadosObservacion +
                ", resultadosCazaMenorReclamo=" + resultadosCazaMenorReclamo +
                ", gastos=" + gastos +
                ", recorridoEvento=" + recorridoEvento +
                ", tomelo=" + tomelo +
                ", numeroCazadores=" + numeroCazadores +
                ", numeroParticipantes=" + numeroParticipantes +
                ", numeroArmadas=" + numeroArmadas +
                ", cazadoresEnMano=" + cazadoresEnMano +
                ", numeroRehalas=" + numeroRehalas +
                ", superficieCazada=" + superficieCazada +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", cronicaText='" + cronicaText + '\'' +
                ", anecdotasText='" + anecdotasText + '\'' +
                ", meteorologia=" + meteorologia +
                ", armasIds=" + armasIds +
                ", equipamientosIds=" + equipamientosIds +
                ", animalesIds=" + animalesIds +
                ", municionesCaceria=" + municionesCaceria +
                ", numeroAciertos=" + numeroAciertos +
                ", numeroDobletes=" + numeroDobletes +
                ", numeroTripletes=" + numeroTripletes +
                ", personas=" + personas +
                ", organizador='" + organizador + '\'' +
                ", organicaId=" + organicaId +
                ", grupoEmisorId=" + grupoEmisorId +
                ", organismoOficialId=" + organismoOficialId +
                ", grupoCazador='" + grupoCazador + '\'' +
                ", grupoCazadorId=" + grupoCazadorId +
                ", coordenadasLatitud='" + coordenadasLatitud + '\'' +
                ", coordenadasLongitud='" + coordenadasLongitud + '\'' +
                ", ultimaPosicionTime=" + ultimaPosicionTime +
                ", asGestor=" + asGestor +
                ", asCompanion=" + asCompanion +
                '}';
    }
}
