/*
 * Holds one past event as a flat set of fields that Gson fills from JSON and writes back to JSON,
 * using the keys in the @SerializedName annotations. The whole object can also be written through
 * Java serialization. Values come in through Gson's reflective field access or the setters and go
 * out through the getters, toString or Gson. No method checks, derives or combines anything, so
 * each field holds exactly what was last assigned. Nested parts are held as references to other
 * model types, and a long run of booleans sits beside them that the class never interprets. No
 * call order is needed: a new instance holds 0, false or null everywhere until it is populated.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Implementing Serializable lets the object go through ObjectOutputStream only if every object it
 * references at that moment is serializable too. Otherwise writing throws
 * NotSerializableException, so any value stored here, including nested types and list
 * implementations passed to the setters, must meet that rule.
 */
public class EventoPasadoJSON implements Serializable
{
    /**
     * Gson matches JSON keys to fields through these annotations, not through the getter or setter
     * names. Renaming a Java field leaves the wire format unchanged, but editing an annotation
     * string changes the key that is read and written. This id is an int while the other ids are
     * long, so a JSON number outside the int range makes parsing fail for this key only.
     */
    @SerializedName("tipoEventoId")
    private int tipoEventoId;

    /**
     * The three Date fields are parsed and formatted by whatever Date handling the Gson instance
     * in use is configured with. The class adds no conversion of its own, and a missing key leaves
     * the field null.
     */
    @SerializedName("fecha")
    private Date fecha;

    @SerializedName("fechaDesde")
    private Date fechaDesde;

    @SerializedName("fechaHasta")
    private Date fechaHasta;

    /**
     * Unlike the reference fields, the primitive id and count fields cannot be null. When a key is
     * absent from the JSON they keep their default of 0, so a reader cannot tell an absent value
     * from a real zero.
     */
    @SerializedName("eventoId")
    private long eventoId;

    @SerializedName("estadoEventoId")
    private long estadoEventoId;

    /**
     * The counters are plain ints with no range check. Negative or inconsistent values, such as
     * more hunters than participants, are stored as received.
     */
    @SerializedName("numeroCazadores")
    private int numeroCazadores;

    @SerializedName("numeroParticipantes")
    private int numeroParticipantes;

    @SerializedName("numeroArmadas")
    private int numeroArmadas;

    @SerializedName("cazadoresEnMano")
    private int cazadoresEnMano;

    @SerializedName("numeroRehalas")
    private int numeroRehalas;

    /**
     * The surface and distance values are floats, so decimals are rounded to about seven
     * significant digits. For example, 123456.789 from the JSON is stored as the nearest float and
     * prints back as 123456.79 through toString or Gson.
     */
    @SerializedName("superficieCazada")
    private float superficieCazada;

    @SerializedName("distanciaRecorridaPie")
    private float distanciaRecorridaPie;

    @SerializedName("distanciaRecorridaVehiculo")
    private float distanciaRecorridaVehiculo;

    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    /**
     * Text fields keep null and the empty string apart. An absent key or JSON null gives null,
     * while "" gives an empty string, and both pass through unchanged.
     */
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
     * A list field is null when the key is missing and an empty list when the JSON holds [].
     * Callers iterating over it must handle both cases.
     */
    @SerializedName("personas")
    private List<PersonasEventoJSON> personas;

    @SerializedName("subtipoEventoId")
    private long subtipoEventoId;

    @SerializedName("nombre")
    private String nombre;

    /**
     * The nested event objects are parsed recursively by Gson with their own annotated fields.
     * They are null when the key is absent, and the class does not check how they relate to the id
     * fields above.
     */
    @SerializedName("coto")
    private CotoEventoJSON coto;

    @SerializedName("establecimiento")
    private EstablecimientoEventoJSON establecimiento;

    /**
     * Despite its singular name, the "puesto" key maps to a list, so the JSON must carry an array
     * here for parsing to succeed.
     */
    @SerializedName("puesto")
    private List<PuestoJSON> puesto;

    @SerializedName("marcadores")
    private List<MarcadorJSON> marcadores;

    @SerializedName("resultadosPersonales")
    private List<ResultadosPersonalesJSON> resultadosPersonales;

    @SerializedName("resultadosGlobales")
    private List<ResultadosGlobalesJSON> resultadosGlobales;

    @SerializedName("trofeos")
    private List<TrofeoJSON> trofeos;

    @SerializedName("resultadosObservacion")
    private List<ResultadosSightingJSON> resultadosObservacion;

    @SerializedName("resultadosCazaMenorReclamo")
    private List<ResultadosCazaMenorReclamoJSON> resultadosCazaMenorReclamo;

    @SerializedName("gastos")
    private GastosEventoJSON gastos;

    @SerializedName("recorridoEvento")
    private RecorridoEventoJSON recorridoEvento;

    /**
     * Serialized under the key "tomelo" as a nested object of the matching model type, with no
     * handling beyond Gson's defaults.
     */
    @SerializedName("tomelo")
    private TomeloJSON tomelo;

    /**
     * The free-text fields are stored whole, with no length limit. toString prints them in full,
     * so its output can grow large.
     */
    @SerializedName("cronicaText")
    private String cronicaText;

    @SerializedName("anecdotasText")
    private String anecdotasText;

    @SerializedName("meteorologia")
    private MeteorologiaJSON meteorologia;

    /**
     * The three id lists hold boxed Long values rather than full objects. A JSON null inside the
     * array becomes a null element, which throws NullPointerException if a caller unboxes it to
     * long.
     */
    @SerializedName("armasIds")
    private List<Long> armasIds;

    @SerializedName("equipamientosIds")
    private List<Long> equipamientosIds;

    @SerializedName("animalesIds")
    private List<Long> animalesIds;

    /**
     * Per-ammunition entries held as nested objects, separate from the plain id lists above.
     */
    @SerializedName("municionesCaceria")
    private List<MunicionesCaceriaJSON> municionesCaceria;

    /**
     * The hit, double and triple counts are independent ints. Nothing keeps them consistent with
     * each other or with the result lists.
     */
    @SerializedName("numeroAciertos")
    private int numeroAciertos;

    @SerializedName("numeroDobletes")
    private int numeroDobletes;

    @SerializedName("numeroTripletes")
    private int numeroTripletes;

    /**
     * Each "Done" flag is an independent boolean, false by default and when the key is absent. The
     * class never reads or combines them, so any meaning or required order among them lies with
     * the code that sets them.
     */
    @SerializedName("caceriaDone")
    private boolean caceriaDone;

    @SerializedName("observacionDone")
    private boolean observacionDone;

    @SerializedName("otroEventoDone")
    private boolean otroEventoDone;

    @SerializedName("datosGeneralesDone")
    private boolean datosGeneralesDone;

    @SerializedName("localizacionDone")
    private boolean localizacionDone;

    @SerializedName("puestoDone")
    private boolean puestoDone;

    @SerializedName("marcadoresDone")
    private boolean marcadoresDone;

    @SerializedName("resultadosDone")
    private boolean resultadosDone;

    @SerializedName("recorridoDone")
    private boolean recorridoDone;

    @SerializedName("gastosDone")
    private boolean gastosDone;

    @SerializedName("meteorologiaDone")
    private boolean meteorologiaDone;

    @SerializedName("cuadernoDone")
    private boolean cuadernoDone;

    @SerializedName("cronicaDone")
    private boolean cronicaDone;

    @SerializedName("armasDone")
    private boolean armasDone;

    @SerializedName("animalesDone")
    private boolean animalesDone;

    @SerializedName("conQuienDone")
    private boolean conQuienDone;

    @SerializedName("trofeosDone")
    private boolean trofeosDone;

    /**
     * asGestor and asCompanion are separate flags with no exclusivity rule. Both can be true, or
     * both false, at the same time.
     */
    @SerializedName("asGestor")
    private boolean asGestor;

    @SerializedName("asCompanion")
    private boolean asCompanion;

    /**
     * Each getter returns its field directly. Gson neither calls nor needs them, so changing a
     * getter alters what Java callers see but not the JSON.
     */
    public int getTipoEventoId() {
        return tipoEventoId;
    }

    /**
     * The Date returned is the stored instance itself. Calling setTime on it changes this object's
     * date as well.
     */
    public Date getFecha() {
        return fecha;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public long getEventoId() {
        return eventoId;
    }

    public long getEstadoEventoId() {
        return estadoEventoId;
    }

    public int getNumeroCazadores() {
        return numeroCazadores;
    }

    public int getNumeroParticipantes() {
        return numeroParticipantes;
    }

    public int getNumeroArmadas() {
        return numeroArmadas;
    }

    public int getCazadoresEnMano() {
        return cazadoresEnMano;
    }

    public int getNumeroRehalas() {
        return numeroRehalas;
    }

    public float getSuperficieCazada() {
        return superficieCazada;
    }

    public float getDistanciaRecorridaPie() {
        return distanciaRecorridaPie;
    }

    public float getDistanciaRecorridaVehiculo() {
        return distanciaRecorridaVehiculo;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public String getOrganizador() {
        return organizador;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public String getGrupoCazador() {
        return grupoCazador;
    }

    public long getGrupoCazadorId() {
        return grupoCazadorId;
    }

   /**
    * The list getters hand out the stored list itself, so a caller that adds or removes elements
    * changes this object's contents. A null is returned as null.
    */
   public List<PersonasEventoJSON> getPersonas() {
        return personas;
    }

    public long getSubtipoEventoId() {
        return subtipoEventoId;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Returns the nested object reference as stored, without copying it, so changes made through
     * it show up here.
     */
    public CotoEventoJSON getCoto() {
        return coto;
    }

    public EstablecimientoEventoJSON getEstablecimiento() {
        return establecimiento;
    }

    public List<PuestoJSON> getPuesto() {
        return puesto;
    }

    public List<MarcadorJSON> getMarcadores() {
        return marcadores;
    }

    public List<ResultadosPersonalesJSON> getResultadosPersonales() {
        return resultadosPersonales;
    }

    public List<ResultadosGlobalesJSON> getResultadosGlobales() {
        return resultadosGlobales;
    }

    public List<TrofeoJSON> getTrofeos() {
        return trofeos;
    }

    public List<ResultadosSightingJSON> getResultadosObservacion() {
        return resultadosObservacion;
    }

    public List<ResultadosCazaMenorReclamoJSON> getResultadosCazaMenorReclamo() {
        return resultadosCazaMenorReclamo;
    }

    public GastosEventoJSON getGastos() {
        return gastos;
    }

    public RecorridoEventoJSON getRecorridoEvento() {
        return recorridoEvento;
    }

    public TomeloJSON getTomelo() {
        return tomelo;
    }

    public String getCronicaText() {
        return cronicaText;
    }

    public String getAnecdotasText() {
        return anecdotasText;
    }

    public MeteorologiaJSON getMeteorologia() {
        return meteorologia;
    }

  /**
   * Returns the stored list of boxed ids, which may be null and may contain null elements.
   */
  public List<Long> getArmasIds() {
        return armasIds;
    }

   public List<Long> getEquipamientosIds() {
        return equipamientosIds;
    }

   public List<Long> getAnimalesIds() {
        return animalesIds;
    }

  public List<MunicionesCaceriaJSON> getMunicionesCaceria() {
        return municionesCaceria;
    }

    public int getNumeroAciertos() {
        return numeroAciertos;
    }

    public int getNumeroDobletes() {
        return numeroDobletes;
    }

    public int getNumeroTripletes() {
        return numeroTripletes;
    }

    /**
     * The boolean getters use the is-prefix. Like the other getters, they only read a field and
     * play no part in JSON mapping.
     */
    public boolean isCaceriaDone() {
        return caceriaDone;
    }

    public boolean isObservacionDone() {
        return observacionDone;
    }

    public boolean isOtroEventoDone() {
        return otroEventoDone;
    }

    public boolean isDatosGeneralesDone() {
        return datosGeneralesDone;
    }

    public boolean isLocalizacionDone() {
        return localizacionDone;
    }

    public boolean isPuestoDone() {
        return puestoDone;
    }

    public boolean isMarcadoresDone() {
        return marcadoresDone;
    }

    public boolean isResultadosDone() {
        return resultadosDone;
    }

    public boolean isRecorridoDone() {
        return recorridoDone;
    }

    public boolean isGastosDone() {
        return gastosDone;
    }

    public boolean isMeteorologiaDone() {
        return meteorologiaDone;
    }

    public boolean isCuadernoDone() {
        return cuadernoDone;
    }

    public boolean isCronicaDone() {
        return cronicaDone;
    }

    public boolean isArmasDone() {
        return armasDone;
    }

    public boolean isAnimalesDone() {
        return animalesDone;
    }

    public boolean isConQuienDone() {
        return conQuienDone;
    }

    public boolean isTrofeosDone() {
        return trofeosDone;
    }

    /**
     * Reports the stored flag only. Nothing compares it with asCompanion.
     */
    public boolean isAsGestor() {
        return asGestor;
    }

    public boolean isAsCompanion() {
        return asCompanion;
    }

    /**
     * Every setter assigns its argument as given, with no null check, range check or copy. Callers
     * own the consistency of the values they store.
     */
    public void setTipoEventoId(int tipoEventoId) {
        this.tipoEventoId = tipoEventoId;
    }

    /**
     * The caller's Date is kept by reference, so changing it after this call also changes this
     * object's date.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public void setEventoId(long eventoId) {
        this.eventoId = eventoId;
    }

    public void setEstadoEventoId(long estadoEventoId) {
        this.estadoEventoId = estadoEventoId;
    }

    public void setNumeroCazadores(int numeroCazadores) {
        this.numeroCazadores = numeroCazadores;
    }

    public void setNumeroParticipantes(int numeroParticipantes) {
        this.numeroParticipantes = numeroParticipantes;
    }

    public void setNumeroArmadas(int numeroArmadas) {
        this.numeroArmadas = numeroArmadas;
    }

    public void setCazadoresEnMano(int cazadoresEnMano) {
        this.cazadoresEnMano = cazadoresEnMano;
    }

    public void setNumeroRehalas(int numeroRehalas) {
        this.numeroRehalas = numeroRehalas;
    }

    public void setSuperficieCazada(float superficieCazada) {
        this.superficieCazada = superficieCazada;
    }

    public void setDistanciaRecorridaPie(float distanciaRecorridaPie) {
        this.distanciaRecorridaPie = distanciaRecorridaPie;
    }

    public void setDistanciaRecorridaVehiculo(float distanciaRecorridaVehiculo) {
        this.distanciaRecorridaVehiculo = distanciaRecorridaVehiculo;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setOrganizador(String organizador) {
        this.organizador = organizador;
    }

    public void setOrganicaId(long organicaId) {
        this.organicaId = organicaId;
    }

    public void setGrupoEmisorId(long grupoEmisorId) {
        this.grupoEmisorId = grupoEmisorId;
    }

    public void setOrganismoOficialId(long organismoOficialId) {
        this.organismoOficialId = organismoOficialId;
    }

    public void setGrupoCazador(String grupoCazador) {
        this.grupoCazador = grupoCazador;
    }

    public void setGrupoCazadorId(long grupoCazadorId) {
        this.grupoCazadorId = grupoCazadorId;
    }

    /**
     * Stores the caller's list itself. Later edits the caller makes to that list show up here, and
     * the list type must be serializable if the object is written through Java serialization.
     */
    public void setPersonas(List<PersonasEventoJSON> personas) {
        this.personas = personas;
    }

    public void setSubtipoEventoId(long subtipoEventoId) {
        this.subtipoEventoId = subtipoEventoId;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Replaces the nested object reference outright. Passing null removes it, and Gson then leaves
     * the "coto" key out of its output unless the Gson instance is set to serialize nulls.
     */
    public void setCoto(CotoEventoJSON coto) {
        this.coto = coto;
    }

    public void setEstablecimiento(EstablecimientoEventoJSON establecimiento) {
        this.establecimiento = establecimiento;
    }

    public void setPuesto(List<PuestoJSON> puesto) {
        this.puesto = puesto;
    }

    public void setMarcadores(List<MarcadorJSON> marcadores) {
        this.marcadores = marcadores;
    }

    public void setResultadosPersonales(List<ResultadosPersonalesJSON> resultadosPersonales) {
        this.resultadosPersonales = resultadosPersonales;
    }

    public void setResultadosGlobales(List<ResultadosGlobalesJSON> resultadosGlobales) {
        this.resultadosGlobales = resultadosGlobales;
    }

    public void setTrofeos(List<TrofeoJSON> trofeos) {
        this.trofeos = trofeos;
    }

    public void setResultadosObservacion(List<ResultadosSightingJSON> resultadosObservacion) {
        this.resultadosObservacion = resultadosObservacion;
    }

    public void setResultadosCazaMenorReclamo(List<ResultadosCazaMenorReclamoJSON> resultadosCazaMenorReclamo) {
        this.resultadosCazaMenorReclamo = resultadosCazaMenorReclamo;
    }

    public void setGastos(GastosEventoJSON gastos) {
        this.gastos = gastos;
    }

    public void setRecorridoEvento(RecorridoEventoJSON recorridoEvento) {
        this.recorridoEvento = recorridoEvento;
    }

    public void setTomelo(TomeloJSON tomelo) {
        this.tomelo = tomelo;
    }

    /**
     * The text is stored without trimming or a length check. An empty string stays distinct from
     * null.
     */
    public void setCronicaText(String cronicaText) {
        this.cronicaText = cronicaText;
    }

    public void setAnecdotasText(String anecdotasText) {
        this.anecdotasText = anecdotasText;
    }

    public void setMeteorologia(MeteorologiaJSON meteorologia) {
        this.meteorologia = meteorologia;
    }

    /**
     * Stores the caller's id list by reference. Duplicate ids are kept as they are, because
     * nothing here deduplicates them.
     */
    public void setArmasIds(List<Long> armasIds) {
        this.armasIds = armasIds;
    }

    public void setEquipamientosIds(List<Long> equipamientosIds) {
        this.equipamientosIds = equipamientosIds;
    }

    public void setAnimalesIds(List<Long> animalesIds) {
        this.animalesIds = animalesIds;
    }

    public void setMunicionesCaceria(List<MunicionesCaceriaJSON> municionesCaceria) {
        this.municionesCaceria = municionesCaceria;
    }

    /**
     * Accepts any int, including negatives. The value is stored with no relation to the double and
     * triple counts.
     */
    public void setNumeroAciertos(int numeroAciertos) {
        this.numeroAciertos = numeroAciertos;
    }

    public void setNumeroDobletes(int numeroDobletes) {
        this.numeroDobletes = numeroDobletes;
    }

    public void setNumeroTripletes(int numeroTripletes) {
        this.numeroTripletes = numeroTripletes;
    }

    /**
     * Each flag setter only overwrites its own boolean. Setting one flag never changes another.
     */
    public void setCaceriaDone(boolean caceriaDone) {
        this.caceriaDone = caceriaDone;
    }

    public void setObservacionDone(boolean observacionDone) {
        this.observacionDone = observacionDone;
    }

    public void setOtroEventoDone(boolean otroEventoDone) {
        this.otroEventoDone = otroEventoDone;
    }

    public void setDatosGeneralesDone(boolean datosGeneralesDone) {
        this.datosGeneralesDone = datosGeneralesDone;
    }

    public void setLocalizacionDone(boolean localizacionDone) {
        this.localizacionDone = localizacionDone;
    }

    public void setPuestoDone(boolean puestoDone) {
        this.puestoDone = puestoDone;
    }

    public void setMarcadoresDone(boolean marcadoresDone) {
        this.marcadoresDone = marcadoresDone;
    }

    public void setResultadosDone(boolean resultadosDone) {
        this.resultadosDone = resultadosDone;
    }

    public void setRecorridoDone(boolean recorridoDone) {
        this.recorridoDone = recorridoDone;
    }

    public void setGastosDone(boolean gastosDone) {
        this.gastosDone = gastosDone;
    }

    public void setMeteorologiaDone(boolean meteorologiaDone) {
        this.meteorologiaDone = meteorologiaDone;
    }

    public void setCuadernoDone(boolean cuadernoDone) {
        this.cuadernoDone = cuadernoDone;
    }

    public void setCronicaDone(boolean cronicaDone) {
        this.cronicaDone = cronicaDone;
    }

    public void setArmasDone(boolean armasDone) {
        this.armasDone = armasDone;
    }

    public void setAnimalesDone(boolean animalesDone) {
        this.animalesDone = animalesDone;
    }

    public void setConQuienDone(boolean conQuienDone) {
        this.conQuienDone = conQuienDone;
    }

    public void setTrofeosDone(boolean trofeosDone) {
        this.trofeosDone = trofeosDone;
    }

    /**
     * asGestor can be set to true while asCompanion is also true, because the setters enforce no
     * exclusivity.
     */
    public void setAsGestor(boolean asGestor) {
        this.asGestor = asGestor;
    }

    public void setAsCompanion(boolean asCompanion) {
        this.asCompanion = asCompanion;
    }

    /**
     * Builds a one-line dump of every field in declaration order, for logging or debugging. It is
     * not a format meant to be parsed back.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and null prints as the text null inside
        // them. Organizador "Club" gives organizador='Club', and a null gives organizador='null'.
        // Lists print as [a, b], and nested objects and dates use their own toString.
        return "EventoPasadoJSON{" +
                "tipoEventoId=" + tipoEventoId +
                ", fecha=" + fecha +
                ", fechaDesde=" + fechaDesde +
                ", fechaHasta=" + fechaHasta +
                ", eventoId=" + eventoId +
                ", estadoEventoId=" + estadoEventoId +
                ", numeroCazadores=" + numeroCazadores +
                ", numeroParticipantes=" + numeroParticipantes +
                ", numeroArmadas=" + numeroArmadas +
                ", cazadoresEnMano=" + cazadoresEnMano +
                ", numeroRehalas=" + numeroRehalas +
                ", superficieCazada=" + superficieCazada +
                ", distanciaRecorridaPie=" + distanciaRecorridaPie +
                ", distanciaRecorridaVehiculo=" + distanciaRecorridaVehiculo +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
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
                ", caceriaDone=" + caceriaDone +
                ", observacionDone=" + observacionDone +
                ", otroEventoDone=" + otroEventoDone +
                ", datosGeneralesDone=" + datosGeneralesDone +
                ", localizacionDone=" + localizacionDone +
                ", puestoDone=" + puestoDone +
                ", marcadoresDone=" + marcadoresDone +
                ", resultadosDone=" + resultadosDone +
                ", recorridoDone=" + recorridoDone +
                ", gastosDone=" + gastosDone +
                ", meteorologiaDone=" + meteorologiaDone +
                ", cuadernoDone=" + cuadernoDone +
                ", cronicaDone=" + cronicaDone +
                ", armasDone=" + armasDone +
                ", animalesDone=" + animalesDone +
                ", conQuienDone=" + conQuienDone +
                ", trofeosDone=" + trofeosDone +
                ", asGestor=" + asGestor +
                ", asCompanion=" + asCompanion +
                '}';
    }
}
