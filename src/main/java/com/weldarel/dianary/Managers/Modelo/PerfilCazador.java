/*
 * Holds one profile record as Gson maps it from JSON, plus the quota logic that turns its usage
 * figures into limit flags on a DataManager. Each field is bound to a JSON key by @SerializedName.
 * The class is Serializable, so the whole object, including lastVersion and the
 * partidasPresupuestoJSON list, can also go through Java serialization. Apart from plain
 * accessors, setLimitsReached is the only method that talks to DataManager: it writes album,
 * document and monthly-tile flags, and reconciles this month's tile count between this object and
 * the value DataManager stores. hasDataToShowSyncAccount and toString only read fields.
 */
package com.weldarel.dianary.Managers.Modelo;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * No constructor is declared, so Gson and plain new both use the implicit no-argument one, and any
 * key missing from the JSON leaves its field at the Java default of false, 0, 0.0f or null. No
 * serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing a
 * field makes earlier Java-serialized copies fail to load with InvalidClassException.
 */
public class PerfilCazador implements Serializable {
    /**
     * Account flags, each false when its key is absent from the JSON. Only getters and setters
     * touch them in this class, so none of them affects what setLimitsReached computes.
     */
    @SerializedName("verificado")
    private boolean verificado;
    @SerializedName("userTest")
    private boolean userTest;
    @SerializedName("userDebug")
    private boolean userDebug;
    @SerializedName("userShare")
    private boolean userShare;
    /**
     * The subscription flags are independent booleans here: nothing in this class keeps them
     * consistent with each other or with suscripcionPlanActivoId, so setting one leaves the others
     * as they were.
     */
    @SerializedName("suscripcionActiva")
    private boolean suscripcionActiva;
    @SerializedName("suscripcionVitalicia")
    private boolean suscripcionVitalicia;
    @SerializedName("suscripcionPrueba")
    private boolean suscripcionPrueba;
    @SerializedName("suscripcionFreePlan")
    private boolean suscripcionFreePlan;
    @SerializedName("suscripcionActivaPagada")
    private boolean suscripcionActivaPagada;
    @SerializedName("primeraCompraCompletada")
    private boolean primeraCompraCompletada;
    /**
     * Plan id as received, 0 when the key is absent; no check ties it to the subscription flags.
     */
    @SerializedName("suscripcionPlanActivoId")
    private long suscripcionPlanActivoId;
    @SerializedName("userClubDianary")
    private boolean userClubDianary;
    /**
     * May be null in the field, but getTipoZona maps null to an empty string. There is no setter,
     * so only deserialization fills it, and toString leaves it out.
     */
    @SerializedName("tipoZona")
    private String tipoZona;
    @SerializedName("acceptedTermsOfUse")
    private boolean acceptedTermsOfUse;
    @SerializedName("acceptedPrivacyPolicy")
    private boolean acceptedPrivacyPolicy;
    /**
     * Dates are null when absent. The getters and setters pass the same mutable Date object in and
     * out, so editing a returned Date edits this profile.
     */
    @SerializedName("lastAcceptedTermsOfUse")
    private Date lastAcceptedTermsOfUse;
    @SerializedName("lastAcceptedPrivacyPolicy")
    private Date lastAcceptedPrivacyPolicy;
    @SerializedName("tomeloNoClasico")
    private boolean tomeloNoClasico;
    /**
     * Parsed by Gson as a nested LastVersion object. Because the field is not transient, Java
     * serialization of this profile also writes it, so LastVersion has to be serializable too or
     * writeObject throws NotSerializableException.
     */
    @SerializedName("lastVersion")
    private LastVersion lastVersion;
    @SerializedName("compartirPosicion")
    private boolean compartirPosicion;
    @SerializedName("codigoUltimaPosicion")
    private String codigoUltimaPosicion;
    /**
     * paisId and pais are stored side by side with no check that they match; either may be set
     * without the other.
     */
    @SerializedName("paisId")
    private long paisId;
    @SerializedName("pais")
    private String pais;
    /**
     * userId and cazadorId are separate fields, and getPerfilCazadorId reads cazadorId, never
     * userId.
     */
    @SerializedName("userId")
    private long userId;
    @SerializedName("portraitId")
    private long portraitId;
    @SerializedName("isMujer")
    private boolean isMujer;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("middleName")
    private String middleName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("languageId")
    private String languageId;
    @SerializedName("timeZoneId")
    private String timeZoneId;
    @SerializedName("nick")
    private String nick;
    @SerializedName("sistemaMedicionId")
    private long sistemaMedicionId;
    @SerializedName("monedaAbreviatura")
    private String monedaAbreviatura;
    @SerializedName("cazadorId")
    private long cazadorId;
    @SerializedName("presupuestoId")
    private long presupuestoId;
    /**
     * The presupuesto dates are null when their keys are absent, and nothing here checks that
     * presupuestoFechaDesde comes before presupuestoFechaHasta.
     */
    @SerializedName("presupuestoFechaDesde")
    private Date presupuestoFechaDesde;
    @SerializedName("presupuestoFechaHasta")
    private Date presupuestoFechaHasta;
    @SerializedName("presupuestoUltimaActualizacion")
    private Date presupuestoUltimaActualizacion;
    /**
     * The three float amounts are stored exactly as received; no method in this class derives one
     * from another or rounds them.
     */
    @SerializedName("presupuestoDisponible")
    private float presupuestoDisponible;
    @SerializedName("presupuestoGastado")
    private float presupuestoGastado;
    @SerializedName("presupuestoImporteTotal")
    private float presupuestoImporteTotal;
    /**
     * Kept as a String, unlike the float amounts above; nothing in this class parses it.
     */
    @SerializedName("presupuestoConsumido")
    private String presupuestoConsumido;
    /**
     * Item counters, each 0 when absent. Ten of them (numArmas, numMuniciones,
     * numAnimalesDomesticos, numDocumentosCazador, numCotos, numDerechosCaza, numTrofeos,
     * numAmigosCazador, numGruposCazador, numComplementos) feed hasDataToShowSyncAccount; the rest
     * are only carried, returned and printed.
     */
    @SerializedName("numArmas")
    private int numArmas;
    @SerializedName("numMuniciones")
    private int numMuniciones;
    @SerializedName("numAnimalesDomesticos")
    private int numAnimalesDomesticos;
    @SerializedName("numDocumentosCazador")
    private int numDocumentosCazador;
    @SerializedName("numDocumentacionCazador")
    private int numDocumentacionCazador;
    @SerializedName("numDocumentacionAnimal")
    private int numDocumentacionAnimal;
    @SerializedName("numDocumentacionArma")
    private int numDocumentacionArma;
    @SerializedName("numCotos")
    private int numCotos;
    @SerializedName("numCotosPropiedad")
    private int numCotosPropiedad;
    @SerializedName("numCotosArrendados")
    private int numCotosArrendados;
    @SerializedName("numCotosFavoritos")
    private int numCotosFavoritos;
    @SerializedName("numDerechosCaza")
    private int numDerechosCaza;
    @SerializedName("numArrendamientos")
    private int numArrendamientos;
    @SerializedName("numPrecintos")
    private int numPrecintos;
    @SerializedName("numAcciones")
    private int numAcciones;
    /**
     * The Vigentes counts are separate fields from numArrendamientos, numPrecintos and
     * numAcciones; nothing here keeps one within the other.
     */
    @SerializedName("numArrendamientosVigentes")
    private int numArrendamientosVigentes;
    @SerializedName("numPrecintosVigentes")
    private int numPrecintosVigentes;
    @SerializedName("numAccionesVigentes")
    private int numAccionesVigentes;
    @SerializedName("numTrofeos")
    private int numTrofeos;
    @SerializedName("numAmigosCazador")
    private int numAmigosCazador;
    @SerializedName("numGruposCazador")
    private int numGruposCazador;
    @SerializedName("numSolicitudes")
    private int numSolicitudes;
    @SerializedName("numIntercambios")
    private int numIntercambios;
    @SerializedName("numCompartirCazadores")
    private int numCompartirCazadores;
    @SerializedName("numCompartirGrupos")
    private int numCompartirGrupos;
    @SerializedName("numCompartirCodigos")
    private int numCompartirCodigos;
    @SerializedName("numPresupuestos")
    private int numPresupuestos;
    @SerializedName("numComplementos")
    private int numComplementos;
    @SerializedName("numOrganicas")
    private int numOrganicas;
    @SerializedName("numArmerias")
    private int numArmerias;
    @SerializedName("numTaxidermistas")
    private int numTaxidermistas;
    @SerializedName("numVeterinarios")
    private int numVeterinarios;
    @SerializedName("numEstablecimientos")
    private int numEstablecimientos;
    @SerializedName("numEmpresas")
    private int numEmpresas;
    @SerializedName("numRetosPersonales")
    private int numRetosPersonales;
    @SerializedName("numCacerias")
    private int numCacerias;
    @SerializedName("numObservaciones")
    private int numObservaciones;
    @SerializedName("numOtrosEventos")
    private int numOtrosEventos;
    @SerializedName("numNotificaciones")
    private int numNotificaciones;
    @SerializedName("numMensajes")
    private int numMensajes;
    /**
     * Calendar ids, 0 when absent; stored and returned without any check.
     */
    @SerializedName("calendarResourceId")
    private long calendarResourceId;
    @SerializedName("calendarCaceriasId")
    private long calendarCaceriasId;
    @SerializedName("calendarOtrosEventosId")
    private long calendarOtrosEventosId;
    @SerializedName("calendarObservacionesId")
    private long calendarObservacionesId;
    @SerializedName("comprasEnabled")
    private boolean comprasEnabled;
    /**
     * Album byte usage and capacity. setLimitsReached marks the album limit when
     * capacidadUsuarioAlbum minus bytesUtilizadosAlbum is 0 or less. Both default to 0, so a
     * profile without these keys counts as at its limit (0 - 0 = 0).
     */
    @SerializedName("bytesUtilizadosAlbum")
    private long bytesUtilizadosAlbum;
    @SerializedName("capacidadUsuarioAlbum")
    private long capacidadUsuarioAlbum;
    /**
     * Same pair for documents, checked by the same rule but written to a separate DataManager
     * flag.
     */
    @SerializedName("bytesUtilizadosDocumentos")
    private long bytesUtilizadosDocumentos;
    @SerializedName("capacidadUsuarioDocumentos")
    private long capacidadUsuarioDocumentos;
    /**
     * Tiles used this month and the monthly tile quota. Unlike the byte figures,
     * tilesMensualesUtilizados may be rewritten by setLimitsReached itself while it is reconciled
     * with the per-month count DataManager keeps.
     */
    @SerializedName("tilesMensualesUtilizados")
    private int tilesMensualesUtilizados;
    @SerializedName("capacidadUsuarioTilesMensuales")
    private int capacidadUsuarioTilesMensuales;

    /**
     * Only read and written through its accessors in this class; no method here sets it as a side
     * effect.
     */
    @SerializedName("requiredSyncWithServer")
    private boolean requiredSyncWithServer;
    /**
     * Time of the last server sync, null when absent. setLimitsReached uses it to decide whether
     * the profile's tile count may overwrite the one DataManager stores for the month.
     */
    @SerializedName("lastSync")
    private Date lastSync;
    /**
     * Nested list parsed by Gson; null when the key is absent. toString leaves it out, and its
     * element type must be serializable for Java serialization of this profile to succeed.
     */
    @SerializedName("partidasPresupuestoJSON")
    private List<PartidasPresupuestoJSON> partidasPresupuestoJSON;

    public long getBytesUtilizadosAlbum() {
        return bytesUtilizadosAlbum;
    }

    public long getBytesUtilizadosDocumentos() {
        return bytesUtilizadosDocumentos;
    }

    public long getCalendarCaceriasId() {
        return calendarCaceriasId;
    }

    public long getCalendarObservacionesId() {
        return calendarObservacionesId;
    }

    public long getCalendarOtrosEventosId() {
        return calendarOtrosEventosId;
    }

    public long getCalendarResourceId() {
        return calendarResourceId;
    }

    /**
     * Raw quota as received; the remaining space is computed only inside setLimitsReached, not
     * stored.
     */
    public long getCapacidadUsuarioAlbum() {
        return capacidadUsuarioAlbum;
    }

    public long getCapacidadUsuarioDocumentos() {
        return capacidadUsuarioDocumentos;
    }

    public int getCapacidadUsuarioTilesMensuales() {
        return capacidadUsuarioTilesMensuales;
    }

    public long getCazadorId() {
        return cazadorId;
    }

    /** The profile's id, which is its cazadorId. */
    public long getPerfilCazadorId() {
        return cazadorId;
    }

    /** Zone type as the server names it ("Region", or with details after a "{"); "" when unknown. */
    public String getTipoZona() {
        return tipoZona == null ? "" : tipoZona;
    }

    /**
     * Null when the key is absent; returned as stored.
     */
    public String getCodigoUltimaPosicion() {
        return codigoUltimaPosicion;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLanguageId() {
        return languageId;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this profile's record of
     * acceptance.
     */
    public Date getLastAcceptedPrivacyPolicy() {
        return lastAcceptedPrivacyPolicy;
    }

    public Date getLastAcceptedTermsOfUse() {
        return lastAcceptedTermsOfUse;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the stored Date itself; changing it changes the lastSync that setLimitsReached
     * compares against the last tile download time.
     */
    public Date getLastSync() {
        return lastSync;
    }

    /**
     * Null when the JSON had no lastVersion object.
     */
    public LastVersion getLastVersion() {
        return lastVersion;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMonedaAbreviatura() {
        return monedaAbreviatura;
    }

    public String getNick() {
        return nick;
    }

    public int getNumAcciones() {
        return numAcciones;
    }

    public int getNumAccionesVigentes() {
        return numAccionesVigentes;
    }

    public int getNumAmigosCazador() {
        return numAmigosCazador;
    }

    public int getNumAnimalesDomesticos() {
        return numAnimalesDomesticos;
    }

    public int getNumArmas() {
        return numArmas;
    }

    public int getNumArmerias() {
        return numArmerias;
    }

    public int getNumArrendamientos() {
        return numArrendamientos;
    }

    public int getNumArrendamientosVigentes() {
        return numArrendamientosVigentes;
    }

    public int getNumCacerias() {
        return numCacerias;
    }

    public int getNumCompartirCazadores() {
        return numCompartirCazadores;
    }

    public int getNumCompartirCodigos() {
        return numCompartirCodigos;
    }

    public int getNumCompartirGrupos() {
        return numCompartirGrupos;
    }

    public int getNumComplementos() {
        return numComplementos;
    }

    public int getNumCotos() {
        return numCotos;
    }

    public int getNumCotosArrendados() {
        return numCotosArrendados;
    }

    public int getNumCotosFavoritos() {
        return numCotosFavoritos;
    }

    public int getNumCotosPropiedad() {
        return numCotosPropiedad;
    }

    public int getNumDerechosCaza() {
        return numDerechosCaza;
    }

    public int getNumDocumentacionAnimal() {
        return numDocumentacionAnimal;
    }

    public int getNumDocumentacionArma() {
        return numDocumentacionArma;
    }

    public int getNumDocumentacionCazador() {
        return numDocumentacionCazador;
    }

    public int getNumDocumentosCazador() {
        return numDocumentosCazador;
    }

    public int getNumEmpresas() {
        return numEmpresas;
    }

    public int getNumEstablecimientos() {
        return numEstablecimientos;
    }

    public int getNumGruposCazador() {
        return numGruposCazador;
    }

    public int getNumIntercambios() {
        return numIntercambios;
    }

    public int getNumMensajes() {
        return numMensajes;
    }

    public int getNumMuniciones() {
        return numMuniciones;
    }

    public int getNumNotificaciones() {
        return numNotificaciones;
    }

    public int getNumObservaciones() {
        return numObservaciones;
    }

    public int getNumOrganicas() {
        return numOrganicas;
    }

    public int getNumOtrosEventos() {
        return numOtrosEventos;
    }

    public int getNumPrecintos() {
        return numPrecintos;
    }

    public int getNumPrecintosVigentes() {
        return numPrecintosVigentes;
    }

    public int getNumPresupuestos() {
        return numPresupuestos;
    }

    public int getNumRetosPersonales() {
        return numRetosPersonales;
    }

    public int getNumSolicitudes() {
        return numSolicitudes;
    }

    public int getNumTaxidermistas() {
        return numTaxidermistas;
    }

    public int getNumTrofeos() {
        return numTrofeos;
    }

    public int getNumVeterinarios() {
        return numVeterinarios;
    }

    public String getPais() {
        return pais;
    }

    public long getPaisId() {
        return paisId;
    }

    /**
     * Returns the stored list itself, not a copy, and null if the JSON had no such key; changes to
     * the returned list change this profile.
     */
    public List<PartidasPresupuestoJSON> getPartidasPresupuestoJSON() {
        return partidasPresupuestoJSON;
    }

    public long getPortraitId() {
        return portraitId;
    }

    public String getPresupuestoConsumido() {
        return presupuestoConsumido;
    }

    public float getPresupuestoDisponible() {
        return presupuestoDisponible;
    }

    public Date getPresupuestoFechaDesde() {
        return presupuestoFechaDesde;
    }

    public Date getPresupuestoFechaHasta() {
        return presupuestoFechaHasta;
    }

    public float getPresupuestoGastado() {
        return presupuestoGastado;
    }

    /**
     * 0 when the key is absent, which cannot be told apart here from a real id of 0.
     */
    public long getPresupuestoId() {
        return presupuestoId;
    }

    public float getPresupuestoImporteTotal() {
        return presupuestoImporteTotal;
    }

    public Date getPresupuestoUltimaActualizacion() {
        return presupuestoUltimaActualizacion;
    }

    public long getSistemaMedicionId() {
        return sistemaMedicionId;
    }

    public long getSuscripcionPlanActivoId() {
        return suscripcionPlanActivoId;
    }

    /**
     * Reflects any raise or addition made by the last setLimitsReached call, not only the value
     * that came from the server.
     */
    public int getTilesMensualesUtilizados() {
        return tilesMensualesUtilizados;
    }

    /**
     * Returned exactly as received; nothing here checks it is a valid time zone id.
     */
    public String getTimeZoneId() {
        return timeZoneId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Sums ten of the item counters and reports whether the total is above zero. Example: numArmas
     * = 1 and every other counted field 0 gives 1, so true; all ten at 0 gives false. Counters
     * outside the sum, such as numCacerias or numObservaciones, never make this true on their own.
     */
    public boolean hasDataToShowSyncAccount() {
        int nData = numArmas + numMuniciones + numAnimalesDomesticos + numDocumentosCazador + numCotos +
                numDerechosCaza + numTrofeos + numAmigosCazador + numGruposCazador + numComplementos;
        return nData > 0;
    }

    public boolean isAcceptedPrivacyPolicy() {
        return acceptedPrivacyPolicy;
    }

    public boolean isAcceptedTermsOfUse() {
        return acceptedTermsOfUse;
    }

    public boolean isCompartirPosicion() {
        return compartirPosicion;
    }

    public boolean isComprasEnabled() {
        return comprasEnabled;
    }

    /**
     * Reads the field isMujer; following Java bean naming for a boolean, the matching setter is
     * setMujer.
     */
    public boolean isMujer() {
        return isMujer;
    }

    public boolean isPrimeraCompraCompletada() {
        return primeraCompraCompletada;
    }

    public boolean isRequiredSyncWithServer() {
        return requiredSyncWithServer;
    }

    /**
     * Returns this flag alone; a true here says nothing about suscripcionPrueba,
     * suscripcionFreePlan or the other subscription flags.
     */
    public boolean isSuscripcionActiva() {
        return suscripcionActiva;
    }

    public boolean isSuscripcionActivaPagada() {
        return suscripcionActivaPagada;
    }

    public boolean isSuscripcionFreePlan() {
        return suscripcionFreePlan;
    }

    public boolean isSuscripcionPrueba() {
        return suscripcionPrueba;
    }

    public boolean isSuscripcionVitalicia() {
        return suscripcionVitalicia;
    }

    public boolean isTomeloNoClasico() {
        return tomeloNoClasico;
    }

    public boolean isUserClubDianary() {
        return userClubDianary;
    }

    public boolean isUserDebug() {
        return userDebug;
    }

    public boolean isUserShare() {
        return userShare;
    }

    public boolean isUserTest() {
        return userTest;
    }

    public boolean isVerificado() {
        return verificado;
    }

    /**
     * Only the flag changes; lastAcceptedPrivacyPolicy keeps its old value, so recording an
     * acceptance with its date takes two calls.
     */
    public void setAcceptedPrivacyPolicy(boolean acceptedPrivacyPolicy) {
        this.acceptedPrivacyPolicy = acceptedPrivacyPolicy;
    }

    /**
     * Changes the flag only; lastAcceptedTermsOfUse is set separately through its own setter.
     */
    public void setAcceptedTermsOfUse(boolean acceptedTermsOfUse) {
        this.acceptedTermsOfUse = acceptedTermsOfUse;
    }

    /**
     * Changing usage or capacity does not update the DataManager flags by itself; they are
     * recomputed only when setLimitsReached next runs.
     */
    public void setBytesUtilizadosAlbum(long bytesUtilizadosAlbum) {
        this.bytesUtilizadosAlbum = bytesUtilizadosAlbum;
    }

    public void setBytesUtilizadosDocumentos(long bytesUtilizadosDocumentos) {
        this.bytesUtilizadosDocumentos = bytesUtilizadosDocumentos;
    }

    public void setCalendarCaceriasId(long calendarCaceriasId) {
        this.calendarCaceriasId = calendarCaceriasId;
    }

    public void setCalendarObservacionesId(long calendarObservacionesId) {
        this.calendarObservacionesId = calendarObservacionesId;
    }

    public void setCalendarOtrosEventosId(long calendarOtrosEventosId) {
        this.calendarOtrosEventosId = calendarOtrosEventosId;
    }

    public void setCalendarResourceId(long calendarResourceId) {
        this.calendarResourceId = calendarResourceId;
    }

    /**
     * A capacity of 0 or less makes the next setLimitsReached mark the album limit reached
     * whenever usage is 0 or more, e.g. 0 - 0 = 0.
     */
    public void setCapacidadUsuarioAlbum(long capacidadUsuarioAlbum) {
        this.capacidadUsuarioAlbum = capacidadUsuarioAlbum;
    }

    public void setCapacidadUsuarioDocumentos(long capacidadUsuarioDocumentos) {
        this.capacidadUsuarioDocumentos = capacidadUsuarioDocumentos;
    }

    public void setCapacidadUsuarioTilesMensuales(int capacidadUsuarioTilesMensuales) {
        this.capacidadUsuarioTilesMensuales = capacidadUsuarioTilesMensuales;
    }

    /**
     * Also changes what getPerfilCazadorId returns, since both read this field.
     */
    public void setCazadorId(long cazadorId) {
        this.cazadorId = cazadorId;
    }

    public void setCodigoUltimaPosicion(String codigoUltimaPosicion) {
        this.codigoUltimaPosicion = codigoUltimaPosicion;
    }

    public void setCompartirPosicion(boolean compartirPosicion) {
        this.compartirPosicion = compartirPosicion;
    }

    public void setComprasEnabled(boolean comprasEnabled) {
        this.comprasEnabled = comprasEnabled;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    /**
     * Stores the caller's Date reference, so later changes to that object show through this
     * profile.
     */
    public void setLastAcceptedPrivacyPolicy(Date lastAcceptedPrivacyPolicy) {
        this.lastAcceptedPrivacyPolicy = lastAcceptedPrivacyPolicy;
    }

    public void setLastAcceptedTermsOfUse(Date lastAcceptedTermsOfUse) {
        this.lastAcceptedTermsOfUse = lastAcceptedTermsOfUse;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * A lastSync later than DataManager's last offline tile download time, and in the current
     * month and year, lets setLimitsReached push tilesMensualesUtilizados into DataManager; null
     * turns that path off.
     */
    public void setLastSync(Date lastSync) {
        this.lastSync = lastSync;
    }

    public void setLastVersion(LastVersion lastVersion) {
        this.lastVersion = lastVersion;
    }

    /**
     * Recomputes three limit flags on the DataManager and reconciles the current month's tile
     * count; c is passed unchanged to every DataManager call. tilesMensualesAdding is a number of
     * tiles to add to this month's count; 0 or less skips the addition step. Every flag is written
     * on each call, so a flag set earlier is cleared once capacity again exceeds usage.
     */
    public void setLimitsReached(Context c, DataManager manager, int tilesMensualesAdding) {
        // Read once so every month and year lookup below refers to the same instant.
        // Calendar.MONTH is 0-based, hence the +1 when talking to DataManager: March gives 2 + 1 =
        // 3.
        Calendar now = Calendar.getInstance();
        // A null manager falls back to the DataManager held by the Controlador singleton, so
        // callers may pass null.
        if(manager == null) {
            manager = Controlador.getInstance().getDataManager();
        }
        // Example: capacity 500 and used 480 leave 20, so the flag is cleared; used 500 or more
        // leaves 0 or less and sets it.
        long espacioAlbumDisponible = capacidadUsuarioAlbum - bytesUtilizadosAlbum;
        if(espacioAlbumDisponible <= 0) {
            manager.setMultimediaLimitReached(c, true);
        }else{
            manager.setMultimediaLimitReached(c, false);
        }

        // Same rule for documents, computed independently of the album result.
        long espacioDocumentosDisponible = capacidadUsuarioDocumentos - bytesUtilizadosDocumentos;
        if(espacioDocumentosDisponible <= 0) {
            manager.setDocumentoLimitReached(c, true);
        }else{
            manager.setDocumentoLimitReached(c, false);
        }

        // The count DataManager holds for this month and year, compared with the profile's own
        // count to decide which side is updated.
        int tilesMensualesObtenidas = manager.getTilesMensualesDownloaded(c, now.get(Calendar.MONTH)+1, now.get(Calendar.YEAR));
        if(tilesMensualesObtenidas != tilesMensualesUtilizados) {
            // Logged at debug level only when the two counts differ; equal counts skip the whole
            // reconciliation.
            Log.d("PerfilCazador", "tilesMensualesDownloaded != tilesMensualesUtilizados");
            // The larger local count wins: with 40 stored locally and 25 in the profile, the
            // profile's count becomes 40 and DataManager is left as is.
            if (tilesMensualesObtenidas > tilesMensualesUtilizados) {
                tilesMensualesUtilizados = tilesMensualesObtenidas;
            } else {
                // The local count is lower here. The profile's count is pushed to DataManager only
                // when lastSync is later than the last recorded tile download and falls in the
                // current month and year. Example: 10 local, 25 in the profile, synced this month
                // after the last download, stores 25. A sync from an earlier month leaves the
                // local count untouched, so last month's usage is not written into this month's
                // slot.
                if (lastSync != null && lastSync.getTime() > manager.getLastDownloadOfflineMapTiles(c)) {
                    Calendar calLastSync = Calendar.getInstance();
                    calLastSync.setTime(lastSync);
                    if (now.get(Calendar.MONTH) == calLastSync.get(Calendar.MONTH) && now.get(Calendar.YEAR) == calLastSync.get(Calendar.YEAR)) {
                        manager
                                .setTilesMensualesDownloaded(c,
                                        now.get(Calendar.MONTH) + 1,
                                        now.get(Calendar.YEAR),
                                        tilesMensualesUtilizados);
                    }
                }
            }
        }
        // Runs after reconciliation so the new tiles add to the reconciled count: 40 reconciled
        // plus 5 stores 45 for this month. The download time is then set to now, so on later calls
        // a lastSync older than this download can no longer overwrite the local count.
        if(tilesMensualesAdding > 0){
            tilesMensualesUtilizados += tilesMensualesAdding;
            manager
                    .setTilesMensualesDownloaded(c,
                            now.get(Calendar.MONTH)+1,
                            now.get(Calendar.YEAR),
                            tilesMensualesUtilizados);
            manager.setLastDownloadOfflineMapTiles(c, now.getTime());
        }
        // Checked last so it sees the count after reconciliation and addition. A quota of 500 with
        // 500 used gives 0 and marks the limit reached; a quota of 0 (key absent) is reached as
        // soon as usage is 0 or more.
        if(capacidadUsuarioTilesMensuales - tilesMensualesUtilizados <= 0) {
            manager.setTilesMensualesLimitReached(c, true);
        }else{
            manager.setTilesMensualesLimitReached(c, false);
        }
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMonedaAbreviatura(String monedaAbreviatura) {
        this.monedaAbreviatura = monedaAbreviatura;
    }

    /**
     * Writes the field isMujer; its getter is isMujer().
     */
    public void setMujer(boolean mujer) {
        isMujer = mujer;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNumAcciones(int numAcciones) {
        this.numAcciones = numAcciones;
    }

    public void setNumAccionesVigentes(int numAccionesVigentes) {
        this.numAccionesVigentes = numAccionesVigentes;
    }

    public void setNumAmigosCazador(int numAmigosCazador) {
        this.numAmigosCazador = numAmigosCazador;
    }

    public void setNumAnimalesDomesticos(int numAnimalesDomesticos) {
        this.numAnimalesDomesticos = numAnimalesDomesticos;
    }

    public void setNumArmas(int numArmas) {
        this.numArmas = numArmas;
    }

    public void setNumArmerias(int numArmerias) {
        this.numArmerias = numArmerias;
    }

    public void setNumArrendamientos(int numArrendamientos) {
        this.numArrendamientos = numArrendamientos;
    }

    public void setNumArrendamientosVigentes(int numArrendamientosVigentes) {
        this.numArrendamientosVigentes = numArrendamientosVigentes;
    }

    public void setNumCacerias(int numCacerias) {
        this.numCacerias = numCacerias;
    }

    public void setNumCompartirCazadores(int numCompartirCazadores) {
        this.numCompartirCazadores = numCompartirCazadores;
    }

    public void setNumCompartirCodigos(int numCompartirCodigos) {
        this.numCompartirCodigos = numCompartirCodigos;
    }

    public void setNumCompartirGrupos(int numCompartirGrupos) {
        this.numCompartirGrupos = numCompartirGrupos;
    }

    public void setNumComplementos(int numComplementos) {
        this.numComplementos = numComplementos;
    }

    public void setNumCotos(int numCotos) {
        this.numCotos = numCotos;
    }

    public void setNumCotosArrendados(int numCotosArrendados) {
        this.numCotosArrendados = numCotosArrendados;
    }

    public void setNumCotosFavoritos(int numCotosFavoritos) {
        this.numCotosFavoritos = numCotosFavoritos;
    }

    public void setNumCotosPropiedad(int numCotosPropiedad) {
        this.numCotosPropiedad = numCotosPropiedad;
    }

    public void setNumDerechosCaza(int numDerechosCaza) {
        this.numDerechosCaza = numDerechosCaza;
    }

    public void setNumDocumentacionAnimal(int numDocumentacionAnimal) {
        this.numDocumentacionAnimal = numDocumentacionAnimal;
    }

    public void setNumDocumentacionArma(int numDocumentacionArma) {
        this.numDocumentacionArma = numDocumentacionArma;
    }

    public void setNumDocumentacionCazador(int numDocumentacionCazador) {
        this.numDocumentacionCazador = numDocumentacionCazador;
    }

    public void setNumDocumentosCazador(int numDocumentosCazador) {
        this.numDocumentosCazador = numDocumentosCazador;
    }

    public void setNumEmpresas(int numEmpresas) {
        this.numEmpresas = numEmpresas;
    }

    public void setNumEstablecimientos(int numEstablecimientos) {
        this.numEstablecimientos = numEstablecimientos;
    }

    public void setNumGruposCazador(int numGruposCazador) {
        this.numGruposCazador = numGruposCazador;
    }

    public void setNumIntercambios(int numIntercambios) {
        this.numIntercambios = numIntercambios;
    }

    public void setNumMensajes(int numMensajes) {
        this.numMensajes = numMensajes;
    }

    public void setNumMuniciones(int numMuniciones) {
        this.numMuniciones = numMuniciones;
    }

    public void setNumNotificaciones(int numNotificaciones) {
        this.numNotificaciones = numNotificaciones;
    }

    public void setNumObservaciones(int numObservaciones) {
        this.numObservaciones = numObservaciones;
    }

    public void setNumOrganicas(int numOrganicas) {
        this.numOrganicas = numOrganicas;
    }

    public void setNumOtrosEventos(int numOtrosEventos) {
        this.numOtrosEventos = numOtrosEventos;
    }

    public void setNumPrecintos(int numPrecintos) {
        this.numPrecintos = numPrecintos;
    }

    public void setNumPrecintosVigentes(int numPrecintosVigentes) {
        this.numPrecintosVigentes = numPrecintosVigentes;
    }

    public void setNumPresupuestos(int numPresupuestos) {
        this.numPresupuestos = numPresupuestos;
    }

    public void setNumRetosPersonales(int numRetosPersonales) {
        this.numRetosPersonales = numRetosPersonales;
    }

    public void setNumSolicitudes(int numSolicitudes) {
        this.numSolicitudes = numSolicitudes;
    }

    public void setNumTaxidermistas(int numTaxidermistas) {
        this.numTaxidermistas = numTaxidermistas;
    }

    public void setNumTrofeos(int numTrofeos) {
        this.numTrofeos = numTrofeos;
    }

    public void setNumVeterinarios(int numVeterinarios) {
        this.numVeterinarios = numVeterinarios;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * profile; null is accepted.
     */
    public void setPartidasPresupuestoJSON(List<PartidasPresupuestoJSON> partidasPresupuestoJSON) {
        this.partidasPresupuestoJSON = partidasPresupuestoJSON;
    }

    public void setPortraitId(long portraitId) {
        this.portraitId = portraitId;
    }

    public void setPresupuestoConsumido(String presupuestoConsumido) {
        this.presupuestoConsumido = presupuestoConsumido;
    }

    public void setPresupuestoDisponible(float presupuestoDisponible) {
        this.presupuestoDisponible = presupuestoDisponible;
    }

    public void setPresupuestoFechaDesde(Date presupuestoFechaDesde) {
        this.presupuestoFechaDesde = presupuestoFechaDesde;
    }

    public void setPresupuestoFechaHasta(Date presupuestoFechaHasta) {
        this.presupuestoFechaHasta = presupuestoFechaHasta;
    }

    public void setPresupuestoGastado(float presupuestoGastado) {
        this.presupuestoGastado = presupuestoGastado;
    }

    public void setPresupuestoId(long presupuestoId) {
        this.presupuestoId = presupuestoId;
    }

    public void setPresupuestoImporteTotal(float presupuestoImporteTotal) {
        this.presupuestoImporteTotal = presupuestoImporteTotal;
    }

    public void setPresupuestoUltimaActualizacion(Date presupuestoUltimaActualizacion) {
        this.presupuestoUltimaActualizacion = presupuestoUltimaActualizacion;
    }

    public void setPrimeraCompraCompletada(boolean primeraCompraCompletada) {
        this.primeraCompraCompletada = primeraCompraCompletada;
    }

    public void setRequiredSyncWithServer(boolean requiredSyncWithServer) {
        this.requiredSyncWithServer = requiredSyncWithServer;
    }

    public void setSistemaMedicionId(long sistemaMedicionId) {
        this.sistemaMedicionId = sistemaMedicionId;
    }

    public void setSuscripcionActiva(boolean suscripcionActiva) {
        this.suscripcionActiva = suscripcionActiva;
    }

    public void setSuscripcionActivaPagada(boolean suscripcionActivaPagada) {
        this.suscripcionActivaPagada = suscripcionActivaPagada;
    }

    public void setSuscripcionFreePlan(boolean suscripcionFreePlan) {
        this.suscripcionFreePlan = suscripcionFreePlan;
    }

    public void setSuscripcionPlanActivoId(long suscripcionPlanActivoId) {
        this.suscripcionPlanActivoId = suscripcionPlanActivoId;
    }

    public void setSuscripcionPrueba(boolean suscripcionPrueba) {
        this.suscripcionPrueba = suscripcionPrueba;
    }

    public void setSuscripcionVitalicia(boolean suscripcionVitalicia) {
        this.suscripcionVitalicia = suscripcionVitalicia;
    }

    /**
     * A value set here may still be raised by the next setLimitsReached if DataManager's stored
     * count for the month is higher, and is increased by any tilesMensualesAdding passed to it.
     */
    public void setTilesMensualesUtilizados(int tilesMensualesUtilizados) {
        this.tilesMensualesUtilizados = tilesMensualesUtilizados;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setTomeloNoClasico(boolean tomeloNoClasico) {
        this.tomeloNoClasico = tomeloNoClasico;
    }

    public void setUserClubDianary(boolean userClubDianary) {
        this.userClubDianary = userClubDianary;
    }

    public void setUserDebug(boolean userDebug) {
        this.userDebug = userDebug;
    }

    /**
     * Independent of setCazadorId; the two ids are never derived from each other in this class.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserShare(boolean userShare) {
        this.userShare = userShare;
    }

    public void setUserTest(boolean userTest) {
        this.userTest = userTest;
    }

    public void setVerificado(boolean verificado) {
        this.verificado = verificado;
    }

    /**
     * Builds one line with every field except tipoZona and partidasPresupuestoJSON. String fields
     * are wrapped in single quotes, so a null prints as 'null', while Dates and lastVersion print
     * through their own toString. The output includes personal fields such as the names and
     * emailAddress.
     */
    @Override
    public String toString() {
        return "PerfilCazador{" +
                "verificado=" + verificado +
                ", userTest=" + userTest +
                ", userDebug=" + userDebug +
                ", userShare=" + userShare +
                ", suscripcionActiva=" + suscripcionActiva +
                ", suscripcionVitalicia=" + suscripcionVitalicia +
                ", suscripcionPrueba=" + suscripcionPrueba +
                ", suscripcionFreePlan=" + suscripcionFreePlan +
                ", suscripcionActivaPagada=" + suscripcionActivaPagada +
                ", primeraCompraCompletada=" + primeraCompraCompletada +
                ", suscripcionPlanActivoId=" + suscripcionPlanActivoId +
                ", userClubDianary=" + userClubDianary +
                ", acceptedTermsOfUse=" + acceptedTermsOfUse +
                ", acceptedPrivacyPolicy=" + acceptedPrivacyPolicy +
                ", lastAcceptedTermsOfUse=" + lastAcceptedTermsOfUse +
                ", lastAcceptedPrivacyPolicy=" + lastAcceptedPrivacyPolicy +
                ", tomeloNoClasico=" + tomeloNoClasico +
                ", lastVersion=" + lastVersion +
                ", compartirPosicion=" + compartirPosicion +
                ", codigoUltimaPosicion='" + codigoUltimaPosicion + '\'' +
                ", paisId=" + paisId +
                ", pais='" + pais + '\'' +
                ", userId=" + userId +
                ", portraitId=" + portraitId +
                ", isMujer=" + isMujer +
                ", firstName='" + firstName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", languageId='" + languageId + '\'' +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", nick='" + nick + '\'' +
                ", sistemaMedicionId=" + sistemaMedicionId +
                ", monedaAbreviatura='" + monedaAbreviatura + '\'' +
                ", cazadorId=" + cazadorId +
                ", presupuestoId=" + presupuestoId +
                ", presupuestoFechaDesde=" + presupuestoFechaDesde +
                ", presupuestoFechaHasta=" + presupuestoFechaHasta +
                ", presupuestoUltimaActualizacion=" + presupuestoUltimaActualizacion +
                ", presupuestoDisponible=" + presupuestoDisponible +
                ", presupuestoGastado=" + presupuestoGastado +
                ", presupuestoImporteTotal=" + presupuestoImporteTotal +
                ", presupuestoConsumido='" + presupuestoConsumido + '\'' +
                ", numArmas=" + numArmas +
                ", numMuniciones=" + numMuniciones +
                ", numAnimalesDomesticos=" + numAnimalesDomesticos +
                ", numDocumentosCazador=" + numDocumentosCazador +
                ", numDocumentacionCazador=" + numDocumentacionCazador +
                ", numDocumentacionAnimal=" + numDocumentacionAnimal +
                ", numDocumentacionArma=" + numDocumentacionArma +
                ", numCotos=" + numCotos +
                ", numCotosPropiedad=" + numCotosPropiedad +
                ", numCotosArrendados=" + numCotosArrendados +
                ", numCotosFavoritos=" + numCotosFavoritos +
                ", numDerechosCaza=" + numDerechosCaza +
                ", numArrendamientos=" + numArrendamientos +
                ", numPrecintos=" + numPrecintos +
                ", numAcciones=" + numAcciones +
                ", numArrendamientosVigentes=" + numArrendamientosVigentes +
                ", numPrecintosVigentes=" + numPrecintosVigentes +
                ", numAccionesVigentes=" + numAccionesVigentes +
                ", numTrofeos=" + numTrofeos +
                ", numAmigosCazador=" + numAmigosCazador +
                ", numGruposCazador=" + numGruposCazador +
                ", numSolicitudes=" + numSolicitudes +
                ", numIntercambios=" + numIntercambios +
                ", numCompartirCazadores=" + numCompartirCazadores +
                ", numCompartirGrupos=" + numCompartirGrupos +
                ", numCompartirCodigos=" + numCompartirCodigos +
                ", numPresupuestos=" + numPresupuestos +
                ", numComplementos=" + numComplementos +
                ", numCacerias=" + numCacerias +
                ", numObservaciones=" + numObservaciones +
                ", numOtrosEventos=" + numOtrosEventos +
                ", numNotificaciones=" + numNotificaciones +
                ", numMensajes=" + numMensajes +
                ", numEmpresas=" + numEmpresas +
                ", numOrganicas=" + numOrganicas +
                ", numArmerias=" + numArmerias +
                ", numTaxidermistas=" + numTaxidermistas +
                ", numVeterinarios=" + numVeterinarios +
                ", numEstablecimientos=" + numEstablecimientos +
                ", numRetosPersonales=" + numRetosPersonales +
                ", calendarResourceId=" + calendarResourceId +
                ", calendarCaceriasId=" + calendarCaceriasId +
                ", calendarOtrosEventosId=" + calendarOtrosEventosId +
                ", calendarObservacionesId=" + calendarObservacionesId +
                ", comprasEnabled=" + comprasEnabled +
                ", bytesUtilizadosAlbum=" + bytesUtilizadosAlbum +
                ", capacidadUsuarioAlbum=" + capacidadUsuarioAlbum +
                ", bytesUtilizadosDocumentos=" + bytesUtilizadosDocumentos +
                ", capacidadUsuarioDocumentos=" + capacidadUsuarioDocumentos +
                ", tilesMensualesUtilizados=" + tilesMensualesUtilizados +
                ", capacidadUsuarioTilesMensuales=" + capacidadUsuarioTilesMensuales +
                ", requiredSyncWithServer=" + requiredSyncWithServer +
                ", lastSync=" + lastSync +
                '}';
    }

}
