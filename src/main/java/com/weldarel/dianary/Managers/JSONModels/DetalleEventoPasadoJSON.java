/*
 * Holds the full detail of one past event as a flat data object that Gson maps to and from JSON.
 * Each field is bound to a JSON key by @SerializedName, so a Java field can be renamed freely, but
 * changing an annotation value changes the wire format. Gson reads and writes the fields directly
 * by reflection and never calls the getters or setters, so logic added to an accessor does not run
 * during JSON conversion. The rest of the program reads and writes through the accessors, and
 * toString dumps every field for logging.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, which Gson can use to build instances before
 * filling fields, so no field initializer runs and absent keys keep the Java defaults.
 * Implementing Serializable with no explicit serialVersionUID lets the JVM compute one from the
 * class structure, so adding, removing or retyping fields makes previously serialized instances
 * unreadable. Serializing also throws NotSerializableException if any non-null nested object or
 * list element is of a class that is not Serializable.
 */
public class DetalleEventoPasadoJSON implements Serializable{


    /**
     * The event carries separate identifiers under caceriaId, observacionId and otroEventoId, each
     * with its own tipo fields below, and nothing in this class makes them mutually exclusive. A
     * key missing from the JSON leaves its long at 0, so a stored 0 cannot be told apart from an
     * explicit zero sent by the server.
     */
    @SerializedName("caceriaId")
    private long caceriaId;
    @SerializedName("observacionId")
    private long observacionId;
    @SerializedName("otroEventoId")
    private long otroEventoId;
    /**
     * The date and time fields are parsed and written by whatever date handling the Gson instance
     * is configured with; this class does not fix a format. A missing or null key leaves the field
     * null, so callers must check before formatting or comparing them.
     */
    @SerializedName("fecha")
    private Date fecha;
    @SerializedName("horaInicio")
    private Date horaInicio;
    @SerializedName("horaFin")
    private Date horaFin;
    /**
     * duracion is kept as free text and is not derived from horaInicio and horaFin or from the
     * numeric durations further down; the class performs no conversion between these
     * representations.
     */
    @SerializedName("duracion")
    private String duracion;
    /**
     * Each tipo is sent twice, as a numeric id and as a display string in the matching text field.
     * The two are stored independently and nothing here checks that they agree, so code that
     * updates one through a setter must also update the other.
     */
    @SerializedName("tipoCaceriaId")
    private long tipoCaceriaId;
    @SerializedName("tipoObservacionId")
    private long tipoObservacionId;
    @SerializedName("tipoOtroEventoId")
    private long tipoOtroEventoId;
    @SerializedName("tipoCaceria")
    private String tipoCaceria;
    @SerializedName("tipoObservacion")
    private String tipoObservacion;
    @SerializedName("tipoOtroEvento")
    private String tipoOtroEvento;
    /**
     * The state is given as an id plus text, and separately as the estadoAnomalo, estadoSuspendido
     * and estadoCancelado flags. The flags are primitives, so an absent key reads as false, and
     * the class does not prevent more than one of them being true at once.
     */
    @SerializedName("estadoEventoId")
    private long estadoEventoId;
    @SerializedName("estadoEvento")
    private String estadoEvento;
    @SerializedName("estadoAnomalo")
    private boolean estadoAnomalo;
    @SerializedName("estadoSuspendido")
    private boolean estadoSuspendido;
    @SerializedName("estadoCancelado")
    private boolean estadoCancelado;
    /**
     * estadoRegistro is an independent string; it is not derived from estadoEventoId or the
     * boolean flags.
     */
    @SerializedName("estadoRegistro")
    private String estadoRegistro;
    @SerializedName("completarDatos")
    private boolean completarDatos;
    @SerializedName("subtipoCaceria")
    private String subtipoCaceria;
    /**
     * These counters are primitive ints, so a key absent from the JSON yields 0 rather than null;
     * a caller cannot distinguish "zero" from "not provided" by looking at the value alone.
     */
    @SerializedName("numeroCazadores")
    private int numeroCazadores;
    @SerializedName("numeroParticipantes")
    private int numeroParticipantes;
    @SerializedName("numeroOjeos")
    private int numeroOjeos;
    @SerializedName("numeroArmadas")
    private int numeroArmadas;
    @SerializedName("numeroRehalas")
    private int numeroRehalas;
    @SerializedName("cazadoresEnMano")
    private int cazadoresEnMano;
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    @SerializedName("subespecie")
    private String subespecie;
    @SerializedName("mancha")
    private String mancha;
    /**
     * The surface value is only meaningful together with unidadesMedidaSuperficieCazadaId, which
     * names its unit; the class stores the number as received and performs no unit conversion, so
     * two records with different unit ids cannot be summed directly.
     */
    @SerializedName("superficieCazada")
    private float superficieCazada;
    @SerializedName("unidadesMedidaSuperficieCazadaId")
    private long unidadesMedidaSuperficieCazadaId;
    /**
     * The on-foot and in-vehicle distances share a single unit id,
     * unidadesMedidaDistanciaRecorridaId, so both are expressed in the same unit whenever that id
     * is set; any conversion must be applied to both values alike.
     */
    @SerializedName("distanciaRecorridaPie")
    private float distanciaRecorridaPie;
    @SerializedName("distanciaRecorridaVehiculo")
    private float distanciaRecorridaVehiculo;
    @SerializedName("unidadesMedidaDistanciaRecorridaId")
    private long unidadesMedidaDistanciaRecorridaId;
    /**
     * The two durations are plain longs with no unit recorded in this class; they are stored as
     * received and are independent of the duracion string above.
     */
    @SerializedName("duracionPie")
    private long duracionPie;
    @SerializedName("duracionVehiculo")
    private long duracionVehiculo;
    /**
     * The two paces are doubles and share unidadesMedidaRitmoId as their unit; as with the
     * distances, nothing here computes them from distance and duration, so they may not match
     * those fields.
     */
    @SerializedName("ritmoPie")
    private double ritmoPie;
    @SerializedName("ritmoVehiculo")
    private double ritmoVehiculo;
    @SerializedName("unidadesMedidaRitmoId")
    private long unidadesMedidaRitmoId;
    /**
     * Location is sent partly as ids (coto, establecimiento, mancha, localidad, pais) and partly
     * as display text (lugar, localidad, provincia, comunidad, pais); the ids and texts are stored
     * separately and nothing keeps them in step.
     */
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("establecimientoId")
    private long establecimientoId;
    @SerializedName("manchaId")
    private long manchaId;
    @SerializedName("lugar")
    private String lugar;
    @SerializedName("localidadId")
    private long localidadId;
    @SerializedName("localidad")
    private String localidad;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("comunidad")
    private String comunidad;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("pais")
    private String pais;
    /**
     * The organizer is carried as text, while the organica, grupo emisor and organismo oficial
     * fields are bare ids; an absent id reads as 0.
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
     * Shot counters are independent ints and the class does not check that numeroTirosAcertados is
     * at most numeroTirosTotal. A caller deriving a hit ratio must guard a total of 0: for
     * example, 3 hits over 0 shots would divide by zero in integer arithmetic.
     */
    @SerializedName("numeroTirosTotal")
    private int numeroTirosTotal;
    @SerializedName("numeroTirosAcertados")
    private int numeroTirosAcertados;
    @SerializedName("numeroDobletes")
    private int numeroDobletes;
    @SerializedName("numeroTripletes")
    private int numeroTripletes;
    /**
     * Narrative text fields hold whatever string the JSON supplied, possibly null when the key is
     * absent; no length limit is applied here.
     */
    @SerializedName("cronicaEvento")
    private String cronicaEvento;
    @SerializedName("anecdotasEvento")
    private String anecdotasEvento;
    /**
     * These completion flags are primitives defaulting to false when absent, and are stored as
     * sent; nothing in the class derives them from the result lists.
     */
    @SerializedName("fichaCompletada")
    private boolean fichaCompletada;
    @SerializedName("resultadosDone")
    private boolean resultadosDone;
    /**
     * Nested weather object; it stays null when the key is missing, so callers must check it
     * before reading its members.
     */
    @SerializedName("meteorologiaEvento")
    private MeteorologiaEvento meteorologiaEvento;
    /**
     * Gson fills List fields with a concrete list of the declared element type, but a missing or
     * null key leaves the field null rather than an empty list. Every caller iterating these
     * collections therefore needs a null check.
     */
    @SerializedName("personasEvento")
    private List<PersonasEvento> personasEvento;
    @SerializedName("armasCaceria")
    private List<Arma> armasCaceria;
    @SerializedName("equipamientosCaceria")
    private List<Equipamiento> equipamientosCaceria;
    @SerializedName("municionesCaceria")
    private List<DetalleMunicion> municionesCaceria;
    @SerializedName("animalesCaceria")
    private List<Animal> animalesCaceria;
    /**
     * Some collections use JSON-specific element classes and others use model classes directly; in
     * both cases the element class must be mappable by Gson, and must itself be Serializable for
     * Java serialization of this object to succeed.
     */
    @SerializedName("puestosEventoJSON")
    private List<PuestosCaceriaJSON> puestosEventoJSON;
    @SerializedName("contabilidadesEventoJSON")
    private List<ContabilidadesEventoJSON> contabilidadesEventoJSON;
    @SerializedName("derechosCaceria")
    private List<Permiso> derechosCaceria;
    @SerializedName("trofeosCaceria")
    private List<Trofeo> trofeosCaceria;
    @SerializedName("resultadosGlobalesCaceria")
    private List<ResultadosGlobalesEventoPasado> resultadosGlobalesCaceria;
    @SerializedName("resultadosPersonalesCaceria")
    private List<ResultadosPersonalesEventoPasado> resultadosPersonalesCaceria;
    /**
     * Small-game and observation results sit beside the hunting result lists; each list is
     * independent and any of them may be null or empty for a given record.
     */
    @SerializedName("resultadosCazaMenorReclamo")
    private List<CazaMenorReclamoResult> resultadosCazaMenorReclamo;
    @SerializedName("resultadosObservacion")
    private List<SightingResult> resultadosObservacion;
    /**
     * Photo references arrive as a JSON array of numbers mapped to a primitive long array; absent
     * means null, not a zero-length array.
     */
    @SerializedName("fotosEvento")
    private long[] fotosEvento;
    /**
     * These role flags describe how the record was obtained or viewed; both are primitives and
     * default to false when the key is missing.
     */
    @SerializedName("asGestor")
    private boolean asGestor;
    @SerializedName("asCompanion")
    private boolean asCompanion;

    public String getAnecdotasEvento() {
        return anecdotasEvento;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * returned reference changes this object; the result may be null.
     */
    public List<Animal> getAnimalesCaceria() {
        return animalesCaceria;
    }

    public List<Arma> getArmasCaceria() {
        return armasCaceria;
    }

    public long getCaceriaId() {
        return caceriaId;
    }

    public int getCazadoresEnMano() {
        return cazadoresEnMano;
    }

    public String getComunidad() {
        return comunidad;
    }

    public List<ContabilidadesEventoJSON> getContabilidadesEventoJSON() {
        return contabilidadesEventoJSON;
    }

    public long getCotoId() {
        return cotoId;
    }

    public String getCronicaEvento() {
        return cronicaEvento;
    }

    public List<Permiso> getDerechosCaceria() {
        return derechosCaceria;
    }

    public float getDistanciaRecorridaPie() {
        return distanciaRecorridaPie;
    }

    public float getDistanciaRecorridaVehiculo() {
        return distanciaRecorridaVehiculo;
    }

    public String getDuracion() {
        return duracion;
    }

    public long getDuracionPie() {
        return duracionPie;
    }

    public long getDuracionVehiculo() {
        return duracionVehiculo;
    }

    public List<Equipamiento> getEquipamientosCaceria() {
        return equipamientosCaceria;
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
     * Returns the stored Date instance; Date is mutable, so calling setTime on the result alters
     * this object's fecha as well.
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * Returns the array reference directly, so writing into it changes this object; the result may
     * be null when the JSON had no photos.
     */
    public long[] getFotosEvento() {
        return fotosEvento;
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

    public String getLocalidad() {
        return localidad;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public String getLugar() {
        return lugar;
    }

    public String getMancha() {
        return mancha;
    }

    public long getManchaId() {
        return manchaId;
    }

    /**
     * May return null when the JSON had no weather entry; no empty placeholder object is created.
     */
    public MeteorologiaEvento getMeteorologiaEvento() {
        return meteorologiaEvento;
    }

    public List<DetalleMunicion> getMunicionesCaceria() {
        return municionesCaceria;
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

    public int getNumeroOjeos() {
        return numeroOjeos;
    }

    public int getNumeroParticipantes() {
        return numeroParticipantes;
    }

    public int getNumeroRehalas() {
        return numeroRehalas;
    }

    /**
     * Returned as stored, with no check against the total; see the note on the shot counters
     * above.
     */
    public int getNumeroTirosAcertados() {
        return numeroTirosAcertados;
    }

    public int getNumeroTirosTotal() {
        return numeroTirosTotal;
    }

    public int getNumeroTripletes() {
        return numeroTripletes;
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

    public long getPaisId() {
        return paisId;
    }

    /**
     * Returns the list reference as held, possibly null; callers should not assume it is non-empty
     * or modifiable.
     */
    public List<PersonasEvento> getPersonasEvento() {
        return personasEvento;
    }

    public String getProvincia() {
        return provincia;
    }

    public List<PuestosCaceriaJSON> getPuestosEventoJSON() {
        return puestosEventoJSON;
    }

    public List<CazaMenorReclamoResult> getResultadosCazaMenorReclamo() {
        return resultadosCazaMenorReclamo;
    }

    public List<ResultadosGlobalesEventoPasado> getResultadosGlobalesCaceria() {
        return resultadosGlobalesCaceria;
    }

    public List<SightingResult> getResultadosObservacion() {
        return resultadosObservacion;
    }

    public List<ResultadosPersonalesEventoPasado> getResultadosPersonalesCaceria() {
        return resultadosPersonalesCaceria;
    }

    public double getRitmoPie() {
        return ritmoPie;
    }

    public double getRitmoVehiculo() {
        return ritmoVehiculo;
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

    public float getSuperficieCazada() {
        return superficieCazada;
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

    public List<Trofeo> getTrofeosCaceria() {
        return trofeosCaceria;
    }

    public long getUnidadesMedidaDistanciaRecorridaId() {
        return unidadesMedidaDistanciaRecorridaId;
    }

    public long getUnidadesMedidaRitmoId() {
        return unidadesMedidaRitmoId;
    }

    public long getUnidadesMedidaSuperficieCazadaId() {
        return unidadesMedidaSuperficieCazadaId;
    }

    public boolean isAsCompanion() {
        return asCompanion;
    }

    public boolean isAsGestor() {
        return asGestor;
    }

    public boolean isCompletarDatos() {
        return completarDatos;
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

    public boolean isFichaCompletada() {
        return fichaCompletada;
    }

    public boolean isResultadosDone() {
        return resultadosDone;
    }

    /**
     * The setters assign their argument unchanged, with no null or range check and no update of
     * related fields such as the matching id or text pair. Gson does not call them during
     * deserialization, so only Java callers go through them.
     */
    public void setAnecdotasEvento(String anecdotasEvento) {
        this.anecdotasEvento = anecdotasEvento;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are
     * visible through this object.
     */
    public void setAnimalesCaceria(List<Animal> animalesCaceria) {
        this.animalesCaceria = animalesCaceria;
    }

    public void setArmasCaceria(List<Arma> armasCaceria) {
        this.armasCaceria = armasCaceria;
    }

    public void setAsCompanion(boolean asCompanion) {
        this.asCompanion = asCompanion;
    }

    public void setAsGestor(boolean asGestor) {
        this.asGestor = asGestor;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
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

    public void setContabilidadesEventoJSON(List<ContabilidadesEventoJSON> contabilidadesEventoJSON) {
        this.contabilidadesEventoJSON = contabilidadesEventoJSON;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setCronicaEvento(String cronicaEvento) {
        this.cronicaEvento = cronicaEvento;
    }

    public void setDerechosCaceria(List<Permiso> derechosCaceria) {
        this.derechosCaceria = derechosCaceria;
    }

    public void setDistanciaRecorridaPie(float distanciaRecorridaPie) {
        this.distanciaRecorridaPie = distanciaRecorridaPie;
    }

    public void setDistanciaRecorridaVehiculo(float distanciaRecorridaVehiculo) {
        this.distanciaRecorridaVehiculo = distanciaRecorridaVehiculo;
    }

    public void setDuracion(String duracion) {
        this.duracion = duracion;
    }

    public void setDuracionPie(long duracionPie) {
        this.duracionPie = duracionPie;
    }

    public void setDuracionVehiculo(long duracionVehiculo) {
        this.duracionVehiculo = duracionVehiculo;
    }

    public void setEquipamientosCaceria(List<Equipamiento> equipamientosCaceria) {
        this.equipamientosCaceria = equipamientosCaceria;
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
     * Keeps the caller's Date instance rather than a copy; mutating it afterwards also changes
     * this field.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setFichaCompletada(boolean fichaCompletada) {
        this.fichaCompletada = fichaCompletada;
    }

    /**
     * Stores the array reference as given; the caller and this object share the same array
     * afterwards.
     */
    public void setFotosEvento(long[] fotosEvento) {
        this.fotosEvento = fotosEvento;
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

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public void setMancha(String mancha) {
        this.mancha = mancha;
    }

    public void setManchaId(long manchaId) {
        this.manchaId = manchaId;
    }

    /**
     * Accepts null, which clears the weather data; toString then prints "null" for it.
     */
    public void setMeteorologiaEvento(MeteorologiaEvento meteorologiaEvento) {
        this.meteorologiaEvento = meteorologiaEvento;
    }

    public void setMunicionesCaceria(List<DetalleMunicion> municionesCaceria) {
        this.municionesCaceria = municionesCaceria;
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

    public void setNumeroOjeos(int numeroOjeos) {
        this.numeroOjeos = numeroOjeos;
    }

    public void setNumeroParticipantes(int numeroParticipantes) {
        this.numeroParticipantes = numeroParticipantes;
    }

    public void setNumeroRehalas(int numeroRehalas) {
        this.numeroRehalas = numeroRehalas;
    }

    public void setNumeroTirosAcertados(int numeroTirosAcertados) {
        this.numeroTirosAcertados = numeroTirosAcertados;
    }

    public void setNumeroTirosTotal(int numeroTirosTotal) {
        this.numeroTirosTotal = numeroTirosTotal;
    }

    public void setNumeroTripletes(int numeroTripletes) {
        this.numeroTripletes = numeroTripletes;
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

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPersonasEvento(List<PersonasEvento> personasEvento) {
        this.personasEvento = personasEvento;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setPuestosEventoJSON(List<PuestosCaceriaJSON> puestosEventoJSON) {
        this.puestosEventoJSON = puestosEventoJSON;
    }

    public void setResultadosCazaMenorReclamo(List<CazaMenorReclamoResult> resultadosCazaMenorReclamo) {
        this.resultadosCazaMenorReclamo = resultadosCazaMenorReclamo;
    }

    public void setResultadosDone(boolean resultadosDone) {
        this.resultadosDone = resultadosDone;
    }

    public void setResultadosGlobalesCaceria(List<ResultadosGlobalesEventoPasado> resultadosGlobalesCaceria) {
        this.resultadosGlobalesCaceria = resultadosGlobalesCaceria;
    }

    public void setResultadosObservacion(List<SightingResult> resultadosObservacion) {
        this.resultadosObservacion = resultadosObservacion;
    }

    public void setResultadosPersonalesCaceria(List<ResultadosPersonalesEventoPasado> resultadosPersonalesCaceria) {
        this.resultadosPersonalesCaceria = resultadosPersonalesCaceria;
    }

    public void setRitmoPie(double ritmoPie) {
        this.ritmoPie = ritmoPie;
    }

    public void setRitmoVehiculo(double ritmoVehiculo) {
        this.ritmoVehiculo = ritmoVehiculo;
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

    public void setSuperficieCazada(float superficieCazada) {
        this.superficieCazada = superficieCazada;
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

    public void setTrofeosCaceria(List<Trofeo> trofeosCaceria) {
        this.trofeosCaceria = trofeosCaceria;
    }

    public void setUnidadesMedidaDistanciaRecorridaId(long unidadesMedidaDistanciaRecorridaId) {
        this.unidadesMedidaDistanciaRecorridaId = unidadesMedidaDistanciaRecorridaId;
    }

    public void setUnidadesMedidaRitmoId(long unidadesMedidaRitmoId) {
        this.unidadesMedidaRitmoId = unidadesMedidaRitmoId;
    }

    public void setUnidadesMedidaSuperficieCazadaId(long unidadesMedidaSuperficieCazadaId) {
        this.unidadesMedidaSuperficieCazadaId = unidadesMedidaSuperficieCazadaId;
    }

    /**
     * Builds a single line containing every field, in declaration order, for logging and
     * debugging; with large nested lists the result can grow long, since every element's own
     * toString is included.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null string shows as 'null' and can be
        // told apart from an empty one (''). Dates print with Date.toString in the JVM default
        // time zone. The photo array goes through Arrays.toString, which prints its elements, or
        // "null" for a null array, instead of an identity hash. Null lists print as null, and
        // nested objects print through their own toString.
        return "DetalleEventoPasadoJSON{" +
                "caceriaId=" + caceriaId +
                ", observacionId=" + observacionId +
                ", otroEventoId=" + otroEventoId +
                ", fecha=" + fecha +
                ", horaInicio=" + horaInicio +
                ", horaFin=" + horaFin +
                ", duracion='" + duracion + '\'' +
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
                ", numeroCazadores=" + numeroCazadores +
                ", numeroParticipantes=" + numeroParticipantes +
                ", numeroOjeos=" + numeroOjeos +
                ", numeroArmadas=" + numeroArmadas +
                ", numeroRehalas=" + numeroRehalas +
                ", cazadoresEnMano=" + cazadoresEnMano +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", subespecie='" + subespecie + '\'' +
                ", mancha='" + mancha + '\'' +
                ", superficieCazada=" + superficieCazada +
                ", unidadesMedidaSuperficieCazadaId=" + unidadesMedidaSuperficieCazadaId +
                ", distanciaRecorridaPie=" + distanciaRecorridaPie +
                ", distanciaRecorridaVehiculo=" + distanciaRecorridaVehiculo +
                ", unidadesMedidaDistanciaRecorridaId=" + unidadesMedidaDistanciaRecorridaId +
                ", duracionPie=" + duracionPie +
                ", duracionVehiculo=" + duracionVehiculo +
                ", ritmoPie=" + ritmoPie +
                ", ritmoVehiculo=" + ritmoVehiculo +
                ", unidadesMedidaRitmoId=" + unidadesMedidaRitmoId +
                ", cotoId=" + cotoId +
                ", establecimientoId=" + establecimientoId +
                ", manchaId=" + manchaId +
                ", lugar='" + lugar + '\'' +
                ", localidadId=" + localidadId +
                ", localidad='" + localidad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidad='" + comunidad + '\'' +
                ", paisId=" + paisId +
                ", pais='" + pais + '\'' +
                ", organizador='" + organizador + '\'' +
                ", organicaId=" + organicaId +
                ", grupoEmisorId=" + grupoEmisorId +
                ", organismoOficialId=" + organismoOficialId +
                ", grupoCazador='" + grupoCazador + '\'' +
                ", grupoCazadorId=" + grupoCazadorId +
                ", numeroTirosTotal=" + numeroTirosTotal +
                ", numeroTirosAcertados=" + numeroTirosAcertados +
                ", numeroDobletes=" + numeroDobletes +
                ", numeroTripletes=" + numeroTripletes +
                ", cronicaEvento='" + cronicaEvento + '\'' +
                ", anecdotasEvento='" + anecdotasEvento + '\'' +
                ", fichaCompletada=" + fichaCompletada +
                ", resultadosDone=" + resultadosDone +
                ", meteorologiaEvento=" + meteorologiaEvento +
                ", personasEvento=" + personasEvento +
                ", armasCaceria=" + armasCaceria +
                ", equipamientosCaceria=" + equipamientosCaceria +
                ", municionesCaceria=" + municionesCaceria +
                ", animalesCaceria=" + animalesCaceria +
                ", puestosEventoJSON=" + puestosEventoJSON +
                ", contabilidadesEventoJSON=" + contabilidadesEventoJSON +
                ", derechosCaceria=" + derechosCaceria +
                ", trofeosCaceria=" + trofeosCaceria +
                ", resultadosGlobalesCaceria=" + resultadosGlobalesCaceria +
                ", resultadosPersonalesCaceria=" + resultadosPersonalesCaceria +
                ", resultadosCazaMenorReclamo=" + resultadosCazaMenorReclamo +
                ", resultadosObservacion=" + resultadosObservacion +
                ", fotosEvento=" + Arrays.toString(fotosEvento) +
                ", asGestor=" + asGestor +
                ", asCompanion=" + asCompanion +
                '}';
    }

}
