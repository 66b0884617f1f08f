/*
 * Holds one flat record of ids, texts, numbers, dates, boolean flags and a long array, which Gson
 * fills from a JSON object or writes back to one, with one key per field. Callers read and change
 * it only through plain getters and setters that copy nothing and check nothing. Every value stays
 * exactly as the JSON or the last setter left it. The record is also Serializable, so it can pass
 * whole through Java object streams. A set of int codes sits alongside that the class itself never
 * consults, and toString dumps every instance field.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * No constructor is declared, so Gson and callers get the implicit no-argument one, and every
 * field starts at its Java default (0, 0.0f, false or null) until JSON or a setter writes it.
 * Every field type here is a primitive, String, Date or long[], and Java serialization can write
 * all of them, so an instance goes through ObjectOutputStream with no extra hooks. equals and
 * hashCode are not overridden, so two instances holding identical data still compare by identity.
 */
public class DetalleTrofeo implements Serializable {

    /**
     * Thirteen public int codes run from 0 through 12 with no gaps and no repeats. Nothing in this
     * class assigns a field from them or compares a field against them, so matching a stored value
     * to a code is left to the caller.
     */
    public static final int SIN_MEDICION = 0;
    public static final int SELECTIVO = 1;
    public static final int SELECTIVA = 2;
    public static final int REPRESENTATIVO =3;
    public static final int REPRESENTATIVA = 4;
    /**
     * From 1 upward the codes come in consecutive pairs with the odd value first: 1/2, 3/4, 5/6
     * and so on to 11/12. In each pair the odd code carries the name ending in O or _MACHO and the
     * even code the name ending in A or _HEMBRA. So value % 2 == 1 picks the first name of a pair:
     * 9 is MEDALLA_DE_ORO_MACHO and 10 is its partner, while 0 stands alone.
     */
    public static final int MEDALLA_DE_BRONCE_MACHO = 5;
    public static final int MEDALLA_DE_BRONCE_HEMBRA = 6;
    public static final int MEDALLA_DE_PLATA_MACHO = 7;
    public static final int MEDALLA_DE_PLATA_HEMBRA = 8;
    public static final int MEDALLA_DE_ORO_MACHO = 9;
    public static final int MEDALLA_DE_ORO_HEMBRA = 10;
    public static final int RECORD_MACHO = 11;
    public static final int RECORD_HEMBRA = 12;

    @SerializedName("addedAutomatically")
    private boolean addedAutomatically;
    @SerializedName("allDayCazado")
    private boolean allDayCazado;
    @SerializedName("allDayDeposito")
    private boolean allDayDeposito;
    @SerializedName("allDayRecogida")
    private boolean allDayRecogida;
    /**
     * The long id fields stay 0 when their key is missing, so 0 cannot be told apart from an id
     * that was really sent as 0. A check for "not set" on any ...Id getter has to test against 0,
     * since these fields can never be null.
     */
    @SerializedName("caceriaId")
    private long caceriaId;
    /**
     * calendarBookingDepositoIdLFR and calendarBookingRecogidaIdLFR are two separate longs with
     * their own accessors. Nothing here links them to each other or to the fechaPrevistaDeposito
     * and fechaPrevistaRecogida dates, so each must be set on its own.
     */
    @SerializedName("calendarBookingDepositoIdLFR")
    private long calendarBookingDepositoIdLFR;
    @SerializedName("calendarBookingRecogidaIdLFR")
    private long calendarBookingRecogidaIdLFR;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("comunidad")
    private String comunidad;
    @SerializedName("comunidadAutonomaEstadoId")
    private long comunidadAutonomaEstadoId;
    /**
     * Float fields such as this one hold 32-bit values, so a number like 0.1 is stored only
     * approximately. Sums drift: adding 0.1f ten times gives about 1.0000001 rather than 1.0.
     */
    @SerializedName("contabilidadHomologacionImporte")
    private float contabilidadHomologacionImporte;
    @SerializedName("contabilidadId")
    private long contabilidadId;
    @SerializedName("contabilidadNaturalizacionImporte")
    private float contabilidadNaturalizacionImporte;
    @SerializedName("cotoId")
    private long cotoId;
    @SerializedName("cotoLocalidadId")
    private long cotoLocalidadId;
    @SerializedName("cronicasAnecdotasCronicasAnecdotasId")
    private long cronicasAnecdotasCronicasAnecdotasId;
    @SerializedName("cronicasAnecdotasTexto")
    private String cronicasAnecdotasTexto;
    /**
     * Date fields are null when their key is absent. How a JSON date string becomes a Date depends
     * on the Gson instance doing the parsing, because no type adapter is named on these fields.
     */
    @SerializedName("cronicasAnecdotasUltimaActualizacion")
    private Date cronicasAnecdotasUltimaActualizacion;
    @SerializedName("edad")
    private float edad;
    /**
     * espera, monteriaBatida and rececho are three independent booleans. No code here keeps them
     * mutually exclusive, so all three, or none, may be true at once.
     */
    @SerializedName("espera")
    private boolean espera;
    @SerializedName("estadoActividad")
    private String estadoActividad;
    @SerializedName("estadoTrofeo")
    private String estadoTrofeo;
    @SerializedName("fechaCazado")
    private Date fechaCazado;
    @SerializedName("fechaPrevistaDeposito")
    private Date fechaPrevistaDeposito;
    @SerializedName("fechaPrevistaRecogida")
    private Date fechaPrevistaRecogida;
    /**
     * fotosTrofeo is the only array field. It is null, not empty, when the key is missing, so code
     * that iterates it must test for null first. A JSON array such as [3,4] arrives as a long[] of
     * length 2.
     */
    @SerializedName("fotosTrofeo")
    private long[] fotosTrofeo;
    @SerializedName("homologacionFecha")
    private Date homologacionFecha;
    @SerializedName("homologacionId")
    private long homologacionId;
    @SerializedName("homologacionOrganismoAbreviatura")
    private String homologacionOrganismoAbreviatura;
    @SerializedName("homologacionOrganismoHomologadorId")
    private long homologacionOrganismoHomologadorId;
    @SerializedName("homologacionOrganismoNombre")
    private String homologacionOrganismoNombre;
    @SerializedName("homologacionTipoTrofeoId")
    private long homologacionTipoTrofeoId;
    /**
     * homologacionTotalPuntos and homologacionTotalPuntosString are filled from two separate keys.
     * Nothing recomputes the string from the float, so one may hold a value while the other stays
     * null or 0.0.
     */
    @SerializedName("homologacionTotalPuntos")
    private float homologacionTotalPuntos;
    @SerializedName("homologacionTotalPuntosString")
    private String homologacionTotalPuntosString;
    @SerializedName("homologacionUnidadesMedidaTotalPuntosId")
    private long homologacionUnidadesMedidaTotalPuntosId;
    @SerializedName("lanceDistancia")
    private float lanceDistancia;
    @SerializedName("lanceId")
    private long lanceId;
    @SerializedName("lanceUnidadesMedidaDistanciaId")
    private long lanceUnidadesMedidaDistanciaId;
    @SerializedName("localidadNombre")
    private String localidadNombre;
    /**
     * macho is a boolean and sexoTrofeo is a separate String. Both are stored as received, and
     * nothing here derives one from the other.
     */
    @SerializedName("macho")
    private boolean macho;
    @SerializedName("medicionFecha")
    private Date medicionFecha;
    @SerializedName("medicionHomologacionId")
    private long medicionHomologacionId;
    @SerializedName("medicionTipoTrofeoId")
    private long medicionTipoTrofeoId;
    /**
     * The medicion score fields follow the same split as the homologacion ones: a float, its own
     * string form, a unit id, a type id and a date, each read from its own key and never
     * reconciled here.
     */
    @SerializedName("medicionTotalPuntos")
    private float medicionTotalPuntos;
    @SerializedName("medicionTotalPuntosString")
    private String medicionTotalPuntosString;
    @SerializedName("medicionUnidadesMedidaTotalPuntosId")
    private long medicionUnidadesMedidaTotalPuntosId;
    @SerializedName("monteriaBatida")
    private boolean monteriaBatida;
    @SerializedName("multimediaId")
    private long multimediaId;
    @SerializedName("nombreCoto")
    private String nombreCoto;
    @SerializedName("nombreTrofeo")
    private String nombreTrofeo;
    @SerializedName("nombreTrofeoAddedAutomatically")
    private boolean nombreTrofeoAddedAutomatically;
    /**
     * The JSON key is spelled exactly "nonTipycal", so only that spelling fills this field; a key
     * spelled any other way is ignored and the field stays false.
     */
    @SerializedName("nonTipycal")
    private boolean nonTipycal;
    @SerializedName("pais")
    private String pais;
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("peso")
    private float peso;
    @SerializedName("premio")
    private String premio;
    @SerializedName("provincia")
    private String provincia;
    @SerializedName("provinciaCondadoId")
    private long provinciaCondadoId;
    @SerializedName("rececho")
    private boolean rececho;
    @SerializedName("registroSubtipo")
    private String registroSubtipo;
    @SerializedName("sexoTrofeo")
    private String sexoTrofeo;
    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;
    @SerializedName("subespecieNombre")
    private String subespecieNombre;
    @SerializedName("taxidermista")
    private String taxidermista;
    @SerializedName("taxidermistaId")
    private long taxidermistaId;
    @SerializedName("tipoDisecado")
    private String tipoDisecado;
    @SerializedName("tipoDisecadoId")
    private long tipoDisecadoId;
    /**
     * tipoEstadoActividadNaturalizacionId, tipoEstadoRegistroId and tipoEstadoTrofeoId are plain
     * longs that sit next to the estadoActividad and estadoTrofeo strings. No lookup in this class
     * turns an id into its text.
     */
    @SerializedName("tipoEstadoActividadNaturalizacionId")
    private long tipoEstadoActividadNaturalizacionId;
    @SerializedName("tipoEstadoRegistroId")
    private long tipoEstadoRegistroId;
    @SerializedName("tipoEstadoTrofeoId")
    private long tipoEstadoTrofeoId;
    @SerializedName("tipoTrofeo")
    private String tipoTrofeo;
    @SerializedName("tipoTrofeoHomologacion")
    private String tipoTrofeoHomologacion;
    @SerializedName("tipoTrofeoId")
    private long tipoTrofeoId;
    @SerializedName("tipoTrofeoMedicion")
    private String tipoTrofeoMedicion;
    @SerializedName("trofeoId")
    private long trofeoId;
    /**
     * ultimaPuntuacion comes with three booleans (Oficial, SemiOficial and Verde) plus its own
     * unit id and abbreviation. Each is set on its own, so this class rules out no combination of
     * the flags.
     */
    @SerializedName("ultimaPuntuacion")
    private float ultimaPuntuacion;
    @SerializedName("ultimaPuntuacionOficial")
    private boolean ultimaPuntuacionOficial;
    @SerializedName("ultimaPuntuacionSemiOficial")
    private boolean ultimaPuntuacionSemiOficial;
    @SerializedName("ultimaPuntuacionString")
    private String ultimaPuntuacionString;
    @SerializedName("ultimaPuntuacionVerde")
    private boolean ultimaPuntuacionVerde;
    /**
     * Each unidad...Abreviatura string sits beside a numeric unit id field. The two are
     * independent, so changing an id through its setter leaves the abbreviation text as it was.
     */
    @SerializedName("unidadDistanciaAbreviatura")
    private String unidadDistanciaAbreviatura;
    @SerializedName("unidadPesoAbreviatura")
    private String unidadPesoAbreviatura;
    @SerializedName("unidadPuntuacionHomologacionAbreviatura")
    private String unidadPuntuacionHomologacionAbreviatura;
    @SerializedName("unidadPuntuacionMedicionAbreviatura")
    private String unidadPuntuacionMedicionAbreviatura;
    @SerializedName("unidadUltimaPuntuacionAbreviatura")
    private String unidadUltimaPuntuacionAbreviatura;
    @SerializedName("unidadesMedidaPesoId")
    private long unidadesMedidaPesoId;
    @SerializedName("unidadesMedidaUltimaPuntuacionId")
    private long unidadesMedidaUltimaPuntuacionId;


    /**
     * Getters return the field as stored with no fallback. A String getter can return null, and a
     * numeric getter can return 0, when the JSON lacked the key.
     */
    public long getCaceriaId() {
        return caceriaId;
    }

    public long getCalendarBookingDepositoIdLFR() {
        return calendarBookingDepositoIdLFR;
    }

    public long getCalendarBookingRecogidaIdLFR() {
        return calendarBookingRecogidaIdLFR;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    public String getComunidad() {
        return comunidad;
    }

    public long getComunidadAutonomaEstadoId() {
        return comunidadAutonomaEstadoId;
    }

    /**
     * Float getters return the raw 32-bit value. Rounding for display is left to the caller; for
     * example, a stored 0.1f prints as 0.1 but widens to about 0.10000000149 as a double.
     */
    public float getContabilidadHomologacionImporte() {
        return contabilidadHomologacionImporte;
    }

    public long getContabilidadId() {
        return contabilidadId;
    }

    public float getContabilidadNaturalizacionImporte() {
        return contabilidadNaturalizacionImporte;
    }

    public long getCotoId() {
        return cotoId;
    }

    public long getCotoLocalidadId() {
        return cotoLocalidadId;
    }

    public long getCronicasAnecdotasCronicasAnecdotasId() {
        return cronicasAnecdotasCronicasAnecdotasId;
    }

    public String getCronicasAnecdotasTexto() {
        return cronicasAnecdotasTexto;
    }

    /**
     * Date getters hand out the stored Date object itself, and Date is mutable. Calling setTime on
     * the result changes this record too, so a caller that wants its own copy has to make one.
     */
    public Date getCronicasAnecdotasUltimaActualizacion() {
        return cronicasAnecdotasUltimaActualizacion;
    }

    public float getEdad() {
        return edad;
    }

    public String getEstadoActividad() {
        return estadoActividad;
    }

    public String getEstadoTrofeo() {
        return estadoTrofeo;
    }

    public Date getFechaCazado() {
        return fechaCazado;
    }

    public Date getFechaPrevistaDeposito() {
        return fechaPrevistaDeposito;
    }

    public Date getFechaPrevistaRecogida() {
        return fechaPrevistaRecogida;
    }

    /**
     * Returns the stored array reference, not a copy. Writing into the result, for example
     * fotos[0] = 9, changes this object's data. The result is null when no array was ever set.
     */
    public long[] getFotosTrofeo() {
        return fotosTrofeo;
    }

    public Date getHomologacionFecha() {
        return homologacionFecha;
    }

    public long getHomologacionId() {
        return homologacionId;
    }

    public String getHomologacionOrganismoAbreviatura() {
        return homologacionOrganismoAbreviatura;
    }

    public long getHomologacionOrganismoHomologadorId() {
        return homologacionOrganismoHomologadorId;
    }

    public String getHomologacionOrganismoNombre() {
        return homologacionOrganismoNombre;
    }

    public long getHomologacionTipoTrofeoId() {
        return homologacionTipoTrofeoId;
    }

    public float getHomologacionTotalPuntos() {
        return homologacionTotalPuntos;
    }

    public String getHomologacionTotalPuntosString() {
        return homologacionTotalPuntosString;
    }

    public long getHomologacionUnidadesMedidaTotalPuntosId() {
        return homologacionUnidadesMedidaTotalPuntosId;
    }

    public float getLanceDistancia() {
        return lanceDistancia;
    }

    public long getLanceId() {
        return lanceId;
    }

    public long getLanceUnidadesMedidaDistanciaId() {
        return lanceUnidadesMedidaDistanciaId;
    }

    public String getLocalidadNombre() {
        return localidadNombre;
    }

    public Date getMedicionFecha() {
        return medicionFecha;
    }

    public long getMedicionHomologacionId() {
        return medicionHomologacionId;
    }

    public long getMedicionTipoTrofeoId() {
        return medicionTipoTrofeoId;
    }

    public float getMedicionTotalPuntos() {
        return medicionTotalPuntos;
    }

    public String getMedicionTotalPuntosString() {
        return medicionTotalPuntosString;
    }

    public long getMedicionUnidadesMedidaTotalPuntosId() {
        return medicionUnidadesMedidaTotalPuntosId;
    }

    public long getMultimediaId() {
        return multimediaId;
    }

    public String getNombreCoto() {
        return nombreCoto;
    }

    public String getNombreTrofeo() {
        return nombreTrofeo;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    public float getPeso() {
        return peso;
    }

    public String getPremio() {
        return premio;
    }

    public String getProvincia() {
        return provincia;
    }

    public long getProvinciaCondadoId() {
        return provinciaCondadoId;
    }

    public String getRegistroSubtipo() {
        return registroSubtipo;
    }

    public String getSexoTrofeo() {
        return sexoTrofeo;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public String getSubespecieNombre() {
        return subespecieNombre;
    }

    public String getTaxidermista() {
        return taxidermista;
    }

    public long getTaxidermistaId() {
        return taxidermistaId;
    }

    public String getTipoDisecado() {
        return tipoDisecado;
    }

    public long getTipoDisecadoId() {
        return tipoDisecadoId;
    }

    public long getTipoEstadoActividadNaturalizacionId() {
        return tipoEstadoActividadNaturalizacionId;
    }

    public long getTipoEstadoRegistroId() {
        return tipoEstadoRegistroId;
    }

    public long getTipoEstadoTrofeoId() {
        return tipoEstadoTrofeoId;
    }

    public String getTipoTrofeo() {
        return tipoTrofeo;
    }

    public String getTipoTrofeoHomologacion() {
        return tipoTrofeoHomologacion;
    }

    public long getTipoTrofeoId() {
        return tipoTrofeoId;
    }

    public String getTipoTrofeoMedicion() {
        return tipoTrofeoMedicion;
    }

    public long getTrofeoId() {
        return trofeoId;
    }

    public float getUltimaPuntuacion() {
        return ultimaPuntuacion;
    }

    public String getUltimaPuntuacionString() {
        return ultimaPuntuacionString;
    }

    public String getUnidadDistanciaAbreviatura() {
        return unidadDistanciaAbreviatura;
    }

    public String getUnidadPesoAbreviatura() {
        return unidadPesoAbreviatura;
    }

    public String getUnidadPuntuacionHomologacionAbreviatura() {
        return unidadPuntuacionHomologacionAbreviatura;
    }

    public String getUnidadPuntuacionMedicionAbreviatura() {
        return unidadPuntuacionMedicionAbreviatura;
    }

    public String getUnidadUltimaPuntuacionAbreviatura() {
        return unidadUltimaPuntuacionAbreviatura;
    }

    public long getUnidadesMedidaPesoId() {
        return unidadesMedidaPesoId;
    }

    public long getUnidadesMedidaUltimaPuntuacionId() {
        return unidadesMedidaUltimaPuntuacionId;
    }

    /**
     * Boolean fields use is-prefixed getters. Each returns false when its key was missing, so a
     * false here cannot be told apart from a false that was actually sent.
     */
    public boolean isAddedAutomatically() {
        return addedAutomatically;
    }

    public boolean isAllDayCazado() {
        return allDayCazado;
    }

    public boolean isAllDayDeposito() {
        return allDayDeposito;
    }

    public boolean isAllDayRecogida() {
        return allDayRecogida;
    }

    public boolean isEspera() {
        return espera;
    }

    public boolean isMacho() {
        return macho;
    }

    public boolean isMonteriaBatida() {
        return monteriaBatida;
    }

    public boolean isNombreTrofeoAddedAutomatically() {
        return nombreTrofeoAddedAutomatically;
    }

    public boolean isNonTipycal() {
        return nonTipycal;
    }

    public boolean isRececho() {
        return rececho;
    }

    public boolean isUltimaPuntuacionOficial() {
        return ultimaPuntuacionOficial;
    }

    public boolean isUltimaPuntuacionSemiOficial() {
        return ultimaPuntuacionSemiOficial;
    }

    public boolean isUltimaPuntuacionVerde() {
        return ultimaPuntuacionVerde;
    }

    /**
     * Setters assign their argument directly with no checks. Negative ids, NaN floats, null
     * strings and null dates are all stored as given.
     */
    public void setAddedAutomatically(boolean addedAutomatically) {
        this.addedAutomatically = addedAutomatically;
    }

    public void setAllDayCazado(boolean allDayCazado) {
        this.allDayCazado = allDayCazado;
    }

    public void setAllDayDeposito(boolean allDayDeposito) {
        this.allDayDeposito = allDayDeposito;
    }

    public void setAllDayRecogida(boolean allDayRecogida) {
        this.allDayRecogida = allDayRecogida;
    }

    public void setCaceriaId(long caceriaId) {
        this.caceriaId = caceriaId;
    }

    public void setCalendarBookingDepositoIdLFR(long calendarBookingDepositoIdLFR) {
        this.calendarBookingDepositoIdLFR = calendarBookingDepositoIdLFR;
    }

    public void setCalendarBookingRecogidaIdLFR(long calendarBookingRecogidaIdLFR) {
        this.calendarBookingRecogidaIdLFR = calendarBookingRecogidaIdLFR;
    }

    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setComunidad(String comunidad) {
        this.comunidad = comunidad;
    }

    public void setComunidadAutonomaEstadoId(long comunidadAutonomaEstadoId) {
        this.comunidadAutonomaEstadoId = comunidadAutonomaEstadoId;
    }

    public void setContabilidadHomologacionImporte(float contabilidadHomologacionImporte) {
        this.contabilidadHomologacionImporte = contabilidadHomologacionImporte;
    }

    public void setContabilidadId(long contabilidadId) {
        this.contabilidadId = contabilidadId;
    }

    public void setContabilidadNaturalizacionImporte(float contabilidadNaturalizacionImporte) {
        this.contabilidadNaturalizacionImporte = contabilidadNaturalizacionImporte;
    }

    public void setCotoId(long cotoId) {
        this.cotoId = cotoId;
    }

    public void setCotoLocalidadId(long cotoLocalidadId) {
        this.cotoLocalidadId = cotoLocalidadId;
    }

    public void setCronicasAnecdotasCronicasAnecdotasId(long cronicasAnecdotasCronicasAnecdotasId) {
        this.cronicasAnecdotasCronicasAnecdotasId = cronicasAnecdotasCronicasAnecdotasId;
    }

    public void setCronicasAnecdotasTexto(String cronicasAnecdotasTexto) {
        this.cronicasAnecdotasTexto = cronicasAnecdotasTexto;
    }

    /**
     * Date setters keep the caller's Date instance rather than a copy, so later changes made
     * through the caller's reference show up in this record.
     */
    public void setCronicasAnecdotasUltimaActualizacion(Date cronicasAnecdotasUltimaActualizacion) {
        this.cronicasAnecdotasUltimaActualizacion = cronicasAnecdotasUltimaActualizacion;
    }

    public void setEdad(float edad) {
        this.edad = edad;
    }

    public void setEspera(boolean espera) {
        this.espera = espera;
    }

    public void setEstadoActividad(String estadoActividad) {
        this.estadoActividad = estadoActividad;
    }

    public void setEstadoTrofeo(String estadoTrofeo) {
        this.estadoTrofeo = estadoTrofeo;
    }

    public void setFechaCazado(Date fechaCazado) {
        this.fechaCazado = fechaCazado;
    }

    public void setFechaPrevistaDeposito(Date fechaPrevistaDeposito) {
        this.fechaPrevistaDeposito = fechaPrevistaDeposito;
    }

    public void setFechaPrevistaRecogida(Date fechaPrevistaRecogida) {
        this.fechaPrevistaRecogida = fechaPrevistaRecogida;
    }

    /**
     * Stores the given array itself, so the caller and this record then share one array. Passing
     * null makes getFotosTrofeo return null and makes toString print fotosTrofeo=null.
     */
    public void setFotosTrofeo(long[] fotosTrofeo) {
        this.fotosTrofeo = fotosTrofeo;
    }

    public void setHomologacionFecha(Date homologacionFecha) {
        this.homologacionFecha = homologacionFecha;
    }

    public void setHomologacionId(long homologacionId) {
        this.homologacionId = homologacionId;
    }

    public void setHomologacionOrganismoAbreviatura(String homologacionOrganismoAbreviatura) {
        this.homologacionOrganismoAbreviatura = homologacionOrganismoAbreviatura;
    }

    public void setHomologacionOrganismoHomologadorId(long homologacionOrganismoHomologadorId) {
        this.homologacionOrganismoHomologadorId = homologacionOrganismoHomologadorId;
    }

    public void setHomologacionOrganismoNombre(String homologacionOrganismoNombre) {
        this.homologacionOrganismoNombre = homologacionOrganismoNombre;
    }

    public void setHomologacionTipoTrofeoId(long homologacionTipoTrofeoId) {
        this.homologacionTipoTrofeoId = homologacionTipoTrofeoId;
    }

    /**
     * Setting the float does not refresh homologacionTotalPuntosString, and setting the string
     * does not parse into the float. Callers changing a score have to set both to keep them in
     * step.
     */
    public void setHomologacionTotalPuntos(float homologacionTotalPuntos) {
        this.homologacionTotalPuntos = homologacionTotalPuntos;
    }

    public void setHomologacionTotalPuntosString(String homologacionTotalPuntosString) {
        this.homologacionTotalPuntosString = homologacionTotalPuntosString;
    }

    public void setHomologacionUnidadesMedidaTotalPuntosId(long homologacionUnidadesMedidaTotalPuntosId) {
        this.homologacionUnidadesMedidaTotalPuntosId = homologacionUnidadesMedidaTotalPuntosId;
    }

    public void setLanceDistancia(float lanceDistancia) {
        this.lanceDistancia = lanceDistancia;
    }

    public void setLanceId(long lanceId) {
        this.lanceId = lanceId;
    }

    public void setLanceUnidadesMedidaDistanciaId(long lanceUnidadesMedidaDistanciaId) {
        this.lanceUnidadesMedidaDistanciaId = lanceUnidadesMedidaDistanciaId;
    }

    public void setLocalidadNombre(String localidadNombre) {
        this.localidadNombre = localidadNombre;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public void setMedicionFecha(Date medicionFecha) {
        this.medicionFecha = medicionFecha;
    }

    public void setMedicionHomologacionId(long medicionHomologacionId) {
        this.medicionHomologacionId = medicionHomologacionId;
    }

    public void setMedicionTipoTrofeoId(long medicionTipoTrofeoId) {
        this.medicionTipoTrofeoId = medicionTipoTrofeoId;
    }

    public void setMedicionTotalPuntos(float medicionTotalPuntos) {
        this.medicionTotalPuntos = medicionTotalPuntos;
    }

    public void setMedicionTotalPuntosString(String medicionTotalPuntosString) {
        this.medicionTotalPuntosString = medicionTotalPuntosString;
    }

    public void setMedicionUnidadesMedidaTotalPuntosId(long medicionUnidadesMedidaTotalPuntosId) {
        this.medicionUnidadesMedidaTotalPuntosId = medicionUnidadesMedidaTotalPuntosId;
    }

    public void setMonteriaBatida(boolean monteriaBatida) {
        this.monteriaBatida = monteriaBatida;
    }

    public void setMultimediaId(long multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setNombreCoto(String nombreCoto) {
        this.nombreCoto = nombreCoto;
    }

    /**
     * Changing nombreTrofeo leaves nombreTrofeoAddedAutomatically untouched. The two are stored
     * separately, so a caller editing the name must set the flag too if it should change.
     */
    public void setNombreTrofeo(String nombreTrofeo) {
        this.nombreTrofeo = nombreTrofeo;
    }

    public void setNombreTrofeoAddedAutomatically(boolean nombreTrofeoAddedAutomatically) {
        this.nombreTrofeoAddedAutomatically = nombreTrofeoAddedAutomatically;
    }

    public void setNonTipycal(boolean nonTipycal) {
        this.nonTipycal = nonTipycal;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public void setPremio(String premio) {
        this.premio = premio;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setProvinciaCondadoId(long provinciaCondadoId) {
        this.provinciaCondadoId = provinciaCondadoId;
    }

    public void setRececho(boolean rececho) {
        this.rececho = rececho;
    }

    public void setRegistroSubtipo(String registroSubtipo) {
        this.registroSubtipo = registroSubtipo;
    }

    public void setSexoTrofeo(String sexoTrofeo) {
        this.sexoTrofeo = sexoTrofeo;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    public void setSubespecieNombre(String subespecieNombre) {
        this.subespecieNombre = subespecieNombre;
    }

    public void setTaxidermista(String taxidermista) {
        this.taxidermista = taxidermista;
    }

    public void setTaxidermistaId(long taxidermistaId) {
        this.taxidermistaId = taxidermistaId;
    }

    public void setTipoDisecado(String tipoDisecado) {
        this.tipoDisecado = tipoDisecado;
    }

    public void setTipoDisecadoId(long tipoDisecadoId) {
        this.tipoDisecadoId = tipoDisecadoId;
    }

    public void setTipoEstadoActividadNaturalizacionId(long tipoEstadoActividadNaturalizacionId) {
        this.tipoEstadoActividadNaturalizacionId = tipoEstadoActividadNaturalizacionId;
    }

    public void setTipoEstadoRegistroId(long tipoEstadoRegistroId) {
        this.tipoEstadoRegistroId = tipoEstadoRegistroId;
    }

    /**
     * Changing tipoEstadoTrofeoId does not update estadoTrofeo. A record can therefore carry an id
     * and a text that no longer agree until both setters are called.
     */
    public void setTipoEstadoTrofeoId(long tipoEstadoTrofeoId) {
        this.tipoEstadoTrofeoId = tipoEstadoTrofeoId;
    }

    public void setTipoTrofeo(String tipoTrofeo) {
        this.tipoTrofeo = tipoTrofeo;
    }

    public void setTipoTrofeoHomologacion(String tipoTrofeoHomologacion) {
        this.tipoTrofeoHomologacion = tipoTrofeoHomologacion;
    }

    public void setTipoTrofeoId(long tipoTrofeoId) {
        this.tipoTrofeoId = tipoTrofeoId;
    }

    public void setTipoTrofeoMedicion(String tipoTrofeoMedicion) {
        this.tipoTrofeoMedicion = tipoTrofeoMedicion;
    }

    public void setTrofeoId(long trofeoId) {
        this.trofeoId = trofeoId;
    }

    /**
     * This float is independent of ultimaPuntuacionString and of the three flag setters that
     * follow; none of these setters calls another.
     */
    public void setUltimaPuntuacion(float ultimaPuntuacion) {
        this.ultimaPuntuacion = ultimaPuntuacion;
    }

    public void setUltimaPuntuacionOficial(boolean ultimaPuntuacionOficial) {
        this.ultimaPuntuacionOficial = ultimaPuntuacionOficial;
    }

    public void setUltimaPuntuacionSemiOficial(boolean ultimaPuntuacionSemiOficial) {
        this.ultimaPuntuacionSemiOficial = ultimaPuntuacionSemiOficial;
    }

    public void setUltimaPuntuacionString(String ultimaPuntuacionString) {
        this.ultimaPuntuacionString = ultimaPuntuacionString;
    }

    public void setUltimaPuntuacionVerde(boolean ultimaPuntuacionVerde) {
        this.ultimaPuntuacionVerde = ultimaPuntuacionVerde;
    }

    public void setUnidadDistanciaAbreviatura(String unidadDistanciaAbreviatura) {
        this.unidadDistanciaAbreviatura = unidadDistanciaAbreviatura;
    }

    public void setUnidadPesoAbreviatura(String unidadPesoAbreviatura) {
        this.unidadPesoAbreviatura = unidadPesoAbreviatura;
    }

    public void setUnidadPuntuacionHomologacionAbreviatura(String unidadPuntuacionHomologacionAbreviatura) {
        this.unidadPuntuacionHomologacionAbreviatura = unidadPuntuacionHomologacionAbreviatura;
    }

    public void setUnidadPuntuacionMedicionAbreviatura(String unidadPuntuacionMedicionAbreviatura) {
        this.unidadPuntuacionMedicionAbreviatura = unidadPuntuacionMedicionAbreviatura;
    }

    public void setUnidadUltimaPuntuacionAbreviatura(String unidadUltimaPuntuacionAbreviatura) {
        this.unidadUltimaPuntuacionAbreviatura = unidadUltimaPuntuacionAbreviatura;
    }

    public void setUnidadesMedidaPesoId(long unidadesMedidaPesoId) {
        this.unidadesMedidaPesoId = unidadesMedidaPesoId;
    }

    public void setUnidadesMedidaUltimaPuntuacionId(long unidadesMedidaUltimaPuntuacionId) {
        this.unidadesMedidaUltimaPuntuacionId = unidadesMedidaUltimaPuntuacionId;
    }

    /**
     * Builds one line that names every instance field, in an order of its own rather than
     * declaration order, and leaves out the static codes.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one prints as 'null', while
        // numbers, booleans and dates print bare through concatenation and Date.toString.
        // fotosTrofeo goes through Arrays.toString, giving [3, 4] for a two-element array and null
        // when unset. A record with trofeoId 7 and nothing else set starts
        // DetalleTrofeo{trofeoId=7, cazadorId=0, caceriaId=0 and later shows nombreTrofeo='null'.
        // Texts such as cronicasAnecdotasTexto are printed whole, so the line can be very long.
        return "DetalleTrofeo{" +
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
                ", calendarBookingRecogidaIdLFR=" + calendarBookingRecogidaIdLFR +
                ", multimediaId=" + multimediaId +
                ", nombreTrofeo='" + nombreTrofeo + '\'' +
                ", nonTipycal=" + nonTipycal +
                ", ultimaPuntuacion=" + ultimaPuntuacion +
                ", ultimaPuntuacionString='" + ultimaPuntuacionString + '\'' +
                ", ultimaPuntuacionVerde=" + ultimaPuntuacionVerde +
                ", ultimaPuntuacionSemiOficial=" + ultimaPuntuacionSemiOficial +
                ", ultimaPuntuacionOficial=" + ultimaPuntuacionOficial +
                ", premio='" + premio + '\'' +
                ", addedAutomatically=" + addedAutomatically +
                ", fechaPrevistaRecogida=" + fechaPrevistaRecogida +
                ", peso=" + peso +
                ", edad=" + edad +
                ", fechaCazado=" + fechaCazado +
                ", monteriaBatida=" + monteriaBatida +
                ", espera=" + espera +
                ", rececho=" + rececho +
                ", taxidermista='" + taxidermista + '\'' +
                ", nombreCoto='" + nombreCoto + '\'' +
                ", unidadesMedidaPesoId=" + unidadesMedidaPesoId +
                ", unidadesMedidaUltimaPuntuacionId=" + unidadesMedidaUltimaPuntuacionId +
                ", cotoLocalidadId=" + cotoLocalidadId +
                ", localidadNombre='" + localidadNombre + '\'' +
                ", provincia='" + provincia + '\'' +
                ", comunidad='" + comunidad + '\'' +
                ", provinciaCondadoId=" + provinciaCondadoId +
                ", comunidadAutonomaEstadoId=" + comunidadAutonomaEstadoId +
                ", paisId=" + paisId +
                ", pais='" + pais + '\'' +
                ", subespecieNombre='" + subespecieNombre + '\'' +
                ", sexoTrofeo='" + sexoTrofeo + '\'' +
                ", tipoTrofeo='" + tipoTrofeo + '\'' +
                ", registroSubtipo='" + registroSubtipo + '\'' +
                ", tipoDisecado='" + tipoDisecado + '\'' +
                ", estadoTrofeo='" + estadoTrofeo + '\'' +
                ", unidadUltimaPuntuacionAbreviatura='" + unidadUltimaPuntuacionAbreviatura + '\'' +
                ", medicionHomologacionId=" + medicionHomologacionId +
                ", medicionTotalPuntos=" + medicionTotalPuntos +
                ", medicionTotalPuntosString='" + medicionTotalPuntosString + '\'' +
                ", medicionFecha=" + medicionFecha +
                ", medicionUnidadesMedidaTotalPuntosId=" + medicionUnidadesMedidaTotalPuntosId +
                ", homologacionId=" + homologacionId +
                ", homologacionOrganismoHomologadorId=" + homologacionOrganismoHomologadorId +
                ", homologacionFecha=" + homologacionFecha +
                ", homologacionTotalPuntos=" + homologacionTotalPuntos +
                ", homologacionTotalPuntosString='" + homologacionTotalPuntosString + '\'' +
                ", homologacionUnidadesMedidaTotalPuntosId=" + homologacionUnidadesMedidaTotalPuntosId +
                ", homologacionOrganismoNombre='" + homologacionOrganismoNombre + '\'' +
                ", homologacionOrganismoAbreviatura='" + homologacionOrganismoAbreviatura + '\'' +
                ", lanceId=" + lanceId +
                ", lanceDistancia=" + lanceDistancia +
                ", lanceUnidadesMedidaDistanciaId=" + lanceUnidadesMedidaDistanciaId +
                ", cronicasAnecdotasCronicasAnecdotasId=" + cronicasAnecdotasCronicasAnecdotasId +
                ", cronicasAnecdotasTexto='" + cronicasAnecdotasTexto + '\'' +
                ", cronicasAnecdotasUltimaActualizacion=" + cronicasAnecdotasUltimaActualizacion +
                ", medicionTipoTrofeoId=" + medicionTipoTrofeoId +
                ", homologacionTipoTrofeoId=" + homologacionTipoTrofeoId +
                ", tipoTrofeoMedicion='" + tipoTrofeoMedicion + '\'' +
                ", tipoTrofeoHomologacion='" + tipoTrofeoHomologacion + '\'' +
                ", contabilidadNaturalizacionImporte=" + contabilidadNaturalizacionImporte +
                ", contabilidadHomologacionImporte=" + contabilidadHomologacionImporte +
                ", unidadPesoAbreviatura='" + unidadPesoAbreviatura + '\'' +
                ", unidadPuntuacionMedicionAbreviatura='" + unidadPuntuacionMedicionAbreviatura + '\'' +
                ", unidadPuntuacionHomologacionAbreviatura='" + unidadPuntuacionHomologacionAbreviatura + '\'' +
                ", unidadDistanciaAbreviatura='" + unidadDistanciaAbreviatura + '\'' +
                ", estadoActividad='" + estadoActividad + '\'' +
                ", macho=" + macho +
                ", allDayCazado=" + allDayCazado +
                ", allDayRecogida=" + allDayRecogida +
                ", tipoEstadoActividadNaturalizacionId=" + tipoEstadoActividadNaturalizacionId +
                ", fechaPrevistaDeposito=" + fechaPrevistaDeposito +
                ", allDayDeposito=" + allDayDeposito +
                ", calendarBookingDepositoIdLFR=" + calendarBookingDepositoIdLFR +
                ", nombreTrofeoAddedAutomatically=" + nombreTrofeoAddedAutomatically +
                ", fotosTrofeo=" + Arrays.toString(fotosTrofeo) +
                '}';
    }
}
