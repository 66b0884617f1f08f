/*
 * Holds one hunting trophy record as a flat set of fields that Gson maps to and from JSON through
 * the @SerializedName keys, and that Java serialization can also write because the class is
 * Serializable. Nothing is computed: each getter returns its field and each setter stores its
 * argument unchanged, with no checks. Many values come in pairs or triples that the class never
 * ties together, such as an id and a display name, a float score and its text form, or a date, an
 * all-day flag and a calendar booking id, so callers must keep them consistent. The static long
 * codes give numeric scales for trophy grading, and toString writes the field values into one line
 * of text for logging.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * No constructor is declared, so the implicit no-arg one is what Gson and callers use; every long
 * and float starts at 0, every boolean at false, and every String and Date at null until it is set
 * or read from JSON.
 */
public class TrofeoJSON implements Serializable {

    /**
     * Two code scales share these numbers: SIN_MEDICION to SIN_MEDIR run 0 to 3 and HOMOLOGADO to
     * MEDALLA_DE_ORO run 1 to 4, so 1, 2 and 3 each belong to both (SELECTIVO and HOMOLOGADO are
     * both 1). A stored number alone cannot tell which scale it came from; the surrounding code
     * must fix the scale before comparing.
     */
    public static long SIN_MEDICION = 0;
    public static long SELECTIVO = 1;
    public static long MEDIDO = 2;
    public static long SIN_MEDIR = 3;
    /**
     * HOMOLOGADO to MEDALLA_DE_ORO rise by one per step, so a test such as value >=
     * MEDALLA_DE_BRONCE matches 2, 3 and 4, that is bronze, silver and gold within this scale.
     */
    public static long HOMOLOGADO = 1;
    public static long MEDALLA_DE_BRONCE = 2;
    public static long MEDALLA_DE_PLATA = 3;
    public static long MEDALLA_DE_ORO = 4;

    /**
     * After 0, the TIPO_TROFEO_ codes follow one pattern: each grade takes two consecutive
     * numbers, the odd one for MACHO and the even one for HEMBRA. For grade position g counted
     * from 1 (SELECTIVO, REPRESENTATIVO, BRONCE, PLATA, ORO, RECORD) the MACHO code is 2g-1 and
     * the HEMBRA code 2g; PLATA is g=4, giving 7 and 8, and (code + 1) / 2 turns 12 back into
     * position 6.
     */
    public static long TIPO_TROFEO_SIN_MEDICION = 0;
    public static long TIPO_TROFEO_SELECTIVO_MACHO = 1;
    public static long TIPO_TROFEO_SELECTIVA_HEMBRA = 2;
    public static long TIPO_TROFEO_REPRESENTATIVO_MACHO = 3;
    public static long TIPO_TROFEO_REPRESENTATIVA_HEMBRA = 4;
    public static long TIPO_TROFEO_MEDALLA_DE_BRONCE_MACHO = 5;
    public static long TIPO_TROFEO_MEDALLA_DE_BRONCE_HEMBRA = 6;
    public static long TIPO_TROFEO_MEDALLA_DE_PLATA_MACHO = 7;
    public static long TIPO_TROFEO_MEDALLA_DE_PLATA_HEMBRA = 8;
    public static long TIPO_TROFEO_MEDALLA_DE_ORO_MACHO = 9;
    public static long TIPO_TROFEO_MEDALLA_DE_ORO_HEMBRA = 10;
    public static long TIPO_TROFEO_RECORD_MACHO = 11;
    /**
     * Gson leaves static fields out by default and Java serialization never writes them, so none
     * of these codes travel with a serialized object; both ends must agree on the numbers
     * separately.
     */
    public static long TIPO_TROFEO_RECORD_HEMBRA = 12;

    @SerializedName("trofeoId")
    private long trofeoId;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("caceriaId")
    private long caceriaId;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    /**
     * tipoTrofeoId, tipoTrofeoMedicionId and tipoTrofeoHomologacionId are three separate type ids,
     * each kept beside its own score and nonTipycal flag; setting one never changes the others.
     */
    @SerializedName("tipoTrofeoId")
    private long tipoTrofeoId;
    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;
    @SerializedName("tipoEstadoTrofeoId")
    private long tipoEstadoTrofeoId;
    @SerializedName("taxidermistaId")
    private long taxidermistaId;
    @SerializedName("tipoDisecadoId")
    private long tipoDisecadoId;
    @SerializedName("contabilidadId")
    private long contabilidadId;
    @SerializedName("tipoEstadoActividadNaturalizacionId")
    private long tipoEstadoActividadNaturalizacionId;
    @SerializedName("tipoEstadoRegistroNaturalizacionId")
    private long tipoEstadoRegistroNaturalizacionId;
    /**
     * calendarBookingRecogidaIdLFR goes with fechaPrevistaRecogida and allDayRecogida, and
     * calendarBookingDepositoIdLFR with the Deposito date and flag; all are plain fields, so
     * changing a date leaves the booking id and the flag as they were.
     */
    @SerializedName("calendarBookingRecogidaIdLFR")
    private long calendarBookingRecogidaIdLFR;
    @SerializedName("multimediaId")
    private long multimediaId;
    @SerializedName("lanceId")
    private long lanceId;
    /**
     * setNombreTrofeo does not touch nombreTrofeoAddedAutomatically; a caller replacing the name
     * must update that flag itself if it should change.
     */
    @SerializedName("nombreTrofeo")
    private String nombreTrofeo;
    /**
     * The JSON key is spelled nonTipycal, exactly as the field; JSON that spells the key any other
     * way leaves this flag false.
     */
    @SerializedName("nonTipycal")
    private boolean nonTipycal;
    @SerializedName("macho")
    private boolean macho;
    /**
     * ultimaPuntuacion and ultimaPuntuacionString hold the score in two forms that are set
     * separately; a float keeps about seven significant digits, so 123.456789 is stored as
     * 123.45679 while the String keeps the text it was given.
     */
    @SerializedName("ultimaPuntuacion")
    private float ultimaPuntuacion;
    @SerializedName("ultimaPuntuacionString")
    private String ultimaPuntuacionString;
    /**
     * ultimaPuntuacionVerde, ultimaPuntuacionSemiOficial and ultimaPuntuacionOficial are
     * independent booleans; nothing here stops more than one of them, or none, from being true.
     */
    @SerializedName("ultimaPuntuacionVerde")
    private boolean ultimaPuntuacionVerde;
    @SerializedName("ultimaPuntuacionSemiOficial")
    private boolean ultimaPuntuacionSemiOficial;
    @SerializedName("ultimaPuntuacionOficial")
    private boolean ultimaPuntuacionOficial;
    @SerializedName("premio")
    private String premio;
    @SerializedName("addedAutomatically")
    private boolean addedAutomatically;
    /**
     * Date fields are stored and returned as the same object reference, so a caller that mutates a
     * Date it passed in or got back also changes this trophy.
     */
    @SerializedName("fechaPrevistaRecogida")
    private Date fechaPrevistaRecogida;
    /**
     * The all-day flags sit beside their Date; the Date still carries a time of day when the flag
     * is true, and readers must check the flag to know whether that time matters.
     */
    @SerializedName("allDayRecogida")
    private boolean allDayRecogida;
    /**
     * peso and edad are floats, so fractions such as 2.5 are kept; their units are not stored with
     * them.
     */
    @SerializedName("peso")
    private float peso;
    @SerializedName("edad")
    private float edad;
    @SerializedName("fechaCazado")
    private Date fechaCazado;
    @SerializedName("allDayCazado")
    private boolean allDayCazado;
    /**
     * monteriaBatida, rececho and espera are separate flags that may all be true or all false at
     * once.
     */
    @SerializedName("monteriaBatida")
    private boolean monteriaBatida;
    @SerializedName("rececho")
    private boolean rececho;
    @SerializedName("espera")
    private boolean espera;
    /**
     * taxidermista, nombreCoto, lance and pais are text copies beside taxidermistaId, cotoId,
     * lanceId and paisId; changing an id leaves the matching text as it was.
     */
    @SerializedName("taxidermista")
    private String taxidermista;
    @SerializedName("nombreCoto")
    private String nombreCoto;
    /**
     * The unit fields are only ids; this class does no conversion, so peso and ultimaPuntuacion
     * stay exactly as set.
     */
    @SerializedName("unidadesMedidaPesoId")
    private long unidadesMedidaPesoId;
    @SerializedName("unidadesMedidaUltimaPuntuacionId")
    private long unidadesMedidaUltimaPuntuacionId;
    @SerializedName("fechaPrevistaDeposito")
    private Date fechaPrevistaDeposito;
    @SerializedName("allDayDeposito")
    private boolean allDayDeposito;
    @SerializedName("calendarBookingDepositoIdLFR")
    private long calendarBookingDepositoIdLFR;
    @SerializedName("nombreTrofeoAddedAutomatically")
    private boolean nombreTrofeoAddedAutomatically;
    @SerializedName("localidadId")
    private long localidadId;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("pais")
    private String pais;
    @SerializedName("distancia")
    private float distancia;
    /**
     * guardarNaturalizacion and disecado are plain flags with no link to the taxidermist or
     * naturalization ids above.
     */
    @SerializedName("guardarNaturalizacion")
    private boolean guardarNaturalizacion;
    /**
     * costeTaxidermista and costeHomologacion are floats, so large or fine-grained amounts lose
     * digits past about seven significant places.
     */
    @SerializedName("costeTaxidermista")
    private float costeTaxidermista;
    @SerializedName("disecado")
    private boolean disecado;
    @SerializedName("lance")
    private String lance;
    /**
     * The Medicion fields repeat the score pattern: a float, its separate String form, a type id
     * and a nonTipycal flag, none updated from the others.
     */
    @SerializedName("puntuacionMedicion")
    private float puntuacionMedicion;
    @SerializedName("puntuacionMedicionString")
    private String puntuacionMedicionString;
    @SerializedName("tipoTrofeoMedicionId")
    private long tipoTrofeoMedicionId;
    @SerializedName("nonTipycalMedicion")
    private boolean nonTipycalMedicion;
    /**
     * The Homologacion fields form the same group again, plus a date, a cost and an
     * organismoHomologadorId, each set on its own.
     */
    @SerializedName("fechaHomologacion")
    private Date fechaHomologacion;
    @SerializedName("organismoHomologadorId")
    private long organismoHomologadorId;
    @SerializedName("costeHomologacion")
    private float costeHomologacion;
    @SerializedName("puntuacionHomologacion")
    private float puntuacionHomologacion;
    @SerializedName("puntuacionHomologacionString")
    private String puntuacionHomologacionString;
    @SerializedName("tipoTrofeoHomologacionId")
    private long tipoTrofeoHomologacionId;
    @SerializedName("nonTipycalHomologacion")
    private boolean nonTipycalHomologacion;

    /**
     * Returns whatever setTrofeoId or setCazadorTrofeoId wrote last, or 0 if neither ran and JSON
     * had no trofeoId key.
     */
    public long getTrofeoId() {
        return trofeoId;
    }

    public void setTrofeoId(long trofeoId) {
        this.trofeoId = trofeoId;
    }

    /**
     * Sets the id of the hunter's trophy being edited; it is trofeoId.
     */
    public void setCazadorTrofeoId(long cazadorTrofeoId) {
        // Both setters write the one trofeoId field, so getTrofeoId cannot tell which of them was
        // used.
        this.trofeoId = cazadorTrofeoId;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public long getCaceriaId() {
        return caceriaId;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

    public long getCotoId() {
        return cotoId;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public long getTipoTrofeoId() {
        return tipoTrofeoId;
    }

    public void setTipoTrofeoId(long tipoTrofeoId) {
        this.tipoTrofeoId = tipoTrofeoId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    public long getTipoEstadoTrofeoId() {
        return tipoEstadoTrofeoId;
    }

    public void setTipoEstadoTrofeoId(long tipoEstadoTrofeoId) {
        this.tipoEstadoTrofeoId = tipoEstadoTrofeoId;
    }

    public long getTaxidermistaId() {
        return taxidermistaId;
    }

    public void setTaxidermistaId(long taxidermistaId) {
        this.taxidermistaId = taxidermistaId;
    }

    public long getTipoDisecadoId() {
        return tipoDisecadoId;
    }

    public void setTipoDisecadoId(long tipoDisecadoId) {
        this.tipoDisecadoId = tipoDisecadoId;
    }

    public long getContabilidadId() {
        return contabilidadId;
    }

    public void setContabilidadId(long contabilidadId) {
        this.contabilidadId = contabilidadId;
    }

    public long getTipoEstadoActividadNaturalizacionId() {
        return tipoEstadoActividadNaturalizacionId;
    }

    public void setTipoEstadoActividadNaturalizacionId(long tipoEstadoActividadNaturalizacionId) {
        this.tipoEstadoActividadNaturalizacionId = tipoEstadoActividadNaturalizacionId;
    }

    public long getTipoEstadoRegistroNaturalizacionId() {
        return tipoEstadoRegistroNaturalizacionId;
    }

    public void setTipoEstadoRegistroNaturalizacionId(long tipoEstadoRegistroNaturalizacionId) {
        this.tipoEstadoRegistroNaturalizacionId = tipoEstadoRegistroNaturalizacionId;
    }

    public long getCalendarBookingRecogidaIdLFR() {
        return calendarBookingRecogidaIdLFR;
    }

    public void setCalendarBookingRecogidaIdLFR(long calendarBookingRecogidaIdLFR) {
        this.calendarBookingRecogidaIdLFR = calendarBookingRecogidaIdLFR;
    }

    public long getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(long multimediaId) {
        this.multimediaId = multimediaId;
    }

    public long getLanceId() {
        return lanceId;
    }

    public void setLanceId(long lanceId) {
        this.lanceId = lanceId;
    }

    public String getNombreTrofeo() {
        return nombreTrofeo;
    }

    public void setNombreTrofeo(String nombreTrofeo) {
        this.nombreTrofeo = nombreTrofeo;
    }

    /**
     * Boolean accessors use the is prefix; Gson reads and writes the fields directly, so accessor
     * names have no effect on the JSON keys.
     */
    public boolean isNonTipycal() {
        return nonTipycal;
    }

    public void setNonTipycal(boolean nonTipycal) {
        this.nonTipycal = nonTipycal;
    }

    public boolean isMacho() {
        return macho;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    /**
     * A score of 0.0 is both the default and a possible stored value, so a result of 0 cannot show
     * whether a score was ever set.
     */
    public float getUltimaPuntuacion() {
        return ultimaPuntuacion;
    }

    public void setUltimaPuntuacion(float ultimaPuntuacion) {
        this.ultimaPuntuacion = ultimaPuntuacion;
    }

    public String getUltimaPuntuacionString() {
        return ultimaPuntuacionString;
    }

    public void setUltimaPuntuacionString(String ultimaPuntuacionString) {
        this.ultimaPuntuacionString = ultimaPuntuacionString;
    }

    public boolean isUltimaPuntuacionVerde() {
        return ultimaPuntuacionVerde;
    }

    public void setUltimaPuntuacionVerde(boolean ultimaPuntuacionVerde) {
        this.ultimaPuntuacionVerde = ultimaPuntuacionVerde;
    }

    public boolean isUltimaPuntuacionSemiOficial() {
        return ultimaPuntuacionSemiOficial;
    }

    public void setUltimaPuntuacionSemiOficial(boolean ultimaPuntuacionSemiOficial) {
        this.ultimaPuntuacionSemiOficial = ultimaPuntuacionSemiOficial;
    }

    public boolean isUltimaPuntuacionOficial() {
        return ultimaPuntuacionOficial;
    }

    public void setUltimaPuntuacionOficial(boolean ultimaPuntuacionOficial) {
        this.ultimaPuntuacionOficial = ultimaPuntuacionOficial;
    }

    public String getPremio() {
        return premio;
    }

    public void setPremio(String premio) {
        this.premio = premio;
    }

    public boolean isAddedAutomatically() {
        return addedAutomatically;
    }

    public void setAddedAutomatically(boolean addedAutomatically) {
        this.addedAutomatically = addedAutomatically;
    }

    /**
     * Returns the stored Date itself, or null when none was set or the JSON held no
     * fechaPrevistaRecogida.
     */
    public Date getFechaPrevistaRecogida() {
        return fechaPrevistaRecogida;
    }

    public void setFechaPrevistaRecogida(Date fechaPrevistaRecogida) {
        this.fechaPrevistaRecogida = fechaPrevistaRecogida;
    }

    public boolean isAllDayRecogida() {
        return allDayRecogida;
    }

    public void setAllDayRecogida(boolean allDayRecogida) {
        this.allDayRecogida = allDayRecogida;
    }

    public float getPeso() {
        return peso;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public float getEdad() {
        return edad;
    }

    public void setEdad(float edad) {
        this.edad = edad;
    }

    public Date getFechaCazado() {
        return fechaCazado;
    }

    /**
     * Stores the given reference, null included; later changes to that Date object show through
     * getFechaCazado.
     */
    public void setFechaCazado(Date fechaCazado) {
        this.fechaCazado = fechaCazado;
    }

    public boolean isAllDayCazado() {
        return allDayCazado;
    }

    public void setAllDayCazado(boolean allDayCazado) {
        this.allDayCazado = allDayCazado;
    }

    public boolean isMonteriaBatida() {
        return monteriaBatida;
    }

    public void setMonteriaBatida(boolean monteriaBatida) {
        this.monteriaBatida = monteriaBatida;
    }

    public boolean isRececho() {
        return rececho;
    }

    public void setRececho(boolean rececho) {
        this.rececho = rececho;
    }

    public boolean isEspera() {
        return espera;
    }

    public void setEspera(boolean espera) {
        this.espera = espera;
    }

    public String getTaxidermista() {
        return taxidermista;
    }

    public void setTaxidermista(String taxidermista) {
        this.taxidermista = taxidermista;
    }

    public String getNombreCoto() {
        return nombreCoto;
    }

    public void setNombreCoto(String nombreCoto) {
        this.nombreCoto = nombreCoto;
    }

    public long getUnidadesMedidaPesoId() {
        return unidadesMedidaPesoId;
    }

    public void setUnidadesMedidaPesoId(long unidadesMedidaPesoId) {
        this.unidadesMedidaPesoId = unidadesMedidaPesoId;
    }

    public long getUnidadesMedidaUltimaPuntuacionId() {
        return unidadesMedidaUltimaPuntuacionId;
    }

    public void setUnidadesMedidaUltimaPuntuacionId(long unidadesMedidaUltimaPuntuacionId) {
        this.unidadesMedidaUltimaPuntuacionId = unidadesMedidaUltimaPuntuacionId;
    }

    public Date getFechaPrevistaDeposito() {
        return fechaPrevistaDeposito;
    }

    public void setFechaPrevistaDeposito(Date fechaPrevistaDeposito) {
        this.fechaPrevistaDeposito = fechaPrevistaDeposito;
    }

    public boolean isAllDayDeposito() {
        return allDayDeposito;
    }

    public void setAllDayDeposito(boolean allDayDeposito) {
        this.allDayDeposito = allDayDeposito;
    }

    public long getCalendarBookingDepositoIdLFR() {
        return calendarBookingDepositoIdLFR;
    }

    public void setCalendarBookingDepositoIdLFR(long calendarBookingDepositoIdLFR) {
        this.calendarBookingDepositoIdLFR = calendarBookingDepositoIdLFR;
    }

    public boolean isNombreTrofeoAddedAutomatically() {
        return nombreTrofeoAddedAutomatically;
    }

    public void setNombreTrofeoAddedAutomatically(boolean nombreTrofeoAddedAutomatically) {
        this.nombreTrofeoAddedAutomatically = nombreTrofeoAddedAutomatically;
    }

    public long getLocalidadId() {
        return localidadId;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }

    public long getPaisId() {
        return paisId;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public float getDistancia() {
        return distancia;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    public boolean isGuardarNaturalizacion() {
        return guardarNaturalizacion;
    }

    public void setGuardarNaturalizacion(boolean guardarNaturalizacion) {
        this.guardarNaturalizacion = guardarNaturalizacion;
    }

    public float getCosteTaxidermista() {
        return costeTaxidermista;
    }

    public void setCosteTaxidermista(float costeTaxidermista) {
        this.costeTaxidermista = costeTaxidermista;
    }

    public boolean isDisecado() {
        return disecado;
    }

    public void setDisecado(boolean disecado) {
        this.disecado = disecado;
    }

    public String getLance() {
        return lance;
    }

    public void setLance(String lance) {
        this.lance = lance;
    }

    public float getPuntuacionMedicion() {
        return puntuacionMedicion;
    }

    public void setPuntuacionMedicion(float puntuacionMedicion) {
        this.puntuacionMedicion = puntuacionMedicion;
    }

    public String getPuntuacionMedicionString() {
        return puntuacionMedicionString;
    }

    public void setPuntuacionMedicionString(String puntuacionMedicionString) {
        this.puntuacionMedicionString = puntuacionMedicionString;
    }

    /**
     * Returns the Medicion type id only; tipoTrofeoId and tipoTrofeoHomologacionId are read
     * through their own getters.
     */
    public long getTipoTrofeoMedicionId() {
        return tipoTrofeoMedicionId;
    }

    public void setTipoTrofeoMedicionId(long tipoTrofeoMedicionId) {
        this.tipoTrofeoMedicionId = tipoTrofeoMedicionId;
    }

    public boolean isNonTipycalMedicion() {
        return nonTipycalMedicion;
    }

    public void setNonTipycalMedicion(boolean nonTipycalMedicion) {
        this.nonTipycalMedicion = nonTipycalMedicion;
    }

    public Date getFechaHomologacion() {
        return fechaHomologacion;
    }

    public void setFechaHomologacion(Date fechaHomologacion) {
        this.fechaHomologacion = fechaHomologacion;
    }

    public long getOrganismoHomologadorId() {
        return organismoHomologadorId;
    }

    public void setOrganismoHomologadorId(long organismoHomologadorId) {
        this.organismoHomologadorId = organismoHomologadorId;
    }

    public float getCosteHomologacion() {
        return costeHomologacion;
    }

    public void setCosteHomologacion(float costeHomologacion) {
        this.costeHomologacion = costeHomologacion;
    }

    public float getPuntuacionHomologacion() {
        return puntuacionHomologacion;
    }

    public void setPuntuacionHomologacion(float puntuacionHomologacion) {
        this.puntuacionHomologacion = puntuacionHomologacion;
    }

    public String getPuntuacionHomologacionString() {
        return puntuacionHomologacionString;
    }

    public void setPuntuacionHomologacionString(String puntuacionHomologacionString) {
        this.puntuacionHomologacionString = puntuacionHomologacionString;
    }

    /**
     * Returns the Homologacion type id, 0 when it was never set or missing from JSON.
     */
    public long getTipoTrofeoHomologacionId() {
        return tipoTrofeoHomologacionId;
    }

    public void setTipoTrofeoHomologacionId(long tipoTrofeoHomologacionId) {
        this.tipoTrofeoHomologacionId = tipoTrofeoHomologacionId;
    }

    public boolean isNonTipycalHomologacion() {
        return nonTipycalHomologacion;
    }

    public void setNonTipycalHomologacion(boolean nonTipycalHomologacion) {
        this.nonTipycalHomologacion = nonTipycalHomologacion;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null prints as 'null'; Dates print
        // through Date.toString, so a null Date prints as null. With trofeoId 5 and no name the
        // text begins TrofeoJSON{trofeoId=5, and later shows nombreTrofeo='null'.
        return "TrofeoJSON{" +
                "trofeoId=" + trofeoId +
                ", cazadorId=" + cazadorId +
                ", caceriaId=" + caceriaId +
                ", cotoId=" + cotoId +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                ", tipoTrofeoId=" + tipoTrofeoId +
                ", tipoEstadoRegistroId=" + tipoEstadoRegistroId +
                ", tipoEstadoTrofeoId=" + tipoEstadoTrofeoId +
                ", taxidermistaId=" + taxidermistaId +
                ", tipoDisecadoId=" + tipoDisecadoId +
                ", contabilidadId=" + contabilidadId +
                ", tipoEstadoActividadNaturalizacionId=" + tipoEstadoActividadNaturalizacionId +
                ", tipoEstadoRegistroNaturalizacionId=" + tipoEstadoRegistroNaturalizacionId +
                ", calendarBookingRecogidaIdLFR=" + calendarBookingRecogidaIdLFR +
                ", multimediaId=" + multimediaId +
                ", lanceId=" + lanceId +
                ", nombreTrofeo='" + nombreTrofeo + '\'' +
                ", nonTipycal=" + nonTipycal +
                ", macho=" + macho +
                ", ultimaPuntuacion=" + ultimaPuntuacion +
                ", ultimaPuntuacionString='" + ultimaPuntuacionString + '\'' +
                ", ultimaPuntuacionVerde=" + ultimaPuntuacionVerde +
                ", ultimaPuntuacionSemiOficial=" + ultimaPuntuacionSemiOficial +
                ", ultimaPuntuacionOficial=" + ultimaPuntuacionOficial +
                ", premio='" + premio + '\'' +
                ", addedAutomatically=" + addedAutomatically +
                ", fechaPrevistaRecogida=" + fechaPrevistaRecogida +
                ", allDayRecogida=" + allDayRecogida +
                ", peso=" + peso +
                ", edad=" + edad +
                ", fechaCazado=" + fechaCazado +
                ", allDayCazado=" + allDayCazado +
                ", monteriaBatida=" + monteriaBatida +
                ", rececho=" + rececho +
                ", espera=" + espera +
                ", taxidermista='" + taxidermista + '\'' +
                ", nombreCoto='" + nombreCoto + '\'' +
                ", unidadesMedidaPesoId=" + unidadesMedidaPesoId +
                ", unidadesMedidaUltimaPuntuacionId=" + unidadesMedidaUltimaPuntuacionId +
                ", fechaPrevistaDeposito=" + fechaPrevistaDeposito +
                ", allDayDeposito=" + allDayDeposito +
                ", calendarBookingDepositoIdLFR=" + calendarBookingDepositoIdLFR +
                ", nombreTrofeoAddedAutomatically=" + nombreTrofeoAddedAutomatically +
                ", localidadId=" + localidadId +
                ", distancia=" + distancia +
                ", guardarNaturalizacion=" + guardarNaturalizacion +
                ", costeTaxidermista=" + costeTaxidermista +
                ", disecado=" + disecado +
                ", lance='" + lance + '\'' +
                ", puntuacionMedicion=" + puntuacionMedicion +
                ", puntuacionMedicionString='" + puntuacionMedicionString + '\'' +
                ", tipoTrofeoMedicionId=" + tipoTrofeoMedicionId +
                ", nonTipycalMedicion=" + nonTipycalMedicion +
                ", fechaHomologacion=" + fechaHomologacion +
                ", organismoHomologadorId=" + organismoHomologadorId +
                ", costeHomologacion=" + costeHomologacion +
                ", puntuacionHomologacion=" + puntuacionHomologacion +
                ", puntuacionHomologacionString='" + puntuacionHomologacionString + '\'' +
                ", tipoTrofeoHomologacionId=" + tipoTrofeoHomologacionId +
                ", nonTipycalHomologacion=" + nonTipycalHomologacion +
                '}';
    }
}
