package com.weldarel.dianary.Managers;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.establecimientomobile.EstablecimientomobileService;
import com.velmerex.mobile.core.v62.filemobile.FilemobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCazadorResponse;
import com.weldarel.dianary.Managers.Modelo.CredencialesUsuarioModelo;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.auth.Authentication;
import com.liferay.mobile.android.auth.basic.BasicAuthentication;
import com.liferay.mobile.android.callback.Callback;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.exception.AuthenticationException;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;
import com.liferay.mobile.android.service.SessionImpl;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.cuidadomobile.CuidadomobileService;
import com.velmerex.mobile.core.v62.eventopasadomobile.EventopasadomobileService;
import com.velmerex.mobile.core.v62.eventoplanificadomobile.EventoplanificadomobileService;
import com.velmerex.mobile.core.v62.mantenimientomobile.MantenimientomobileService;
import com.velmerex.mobile.core.v62.mensajemobile.MensajemobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.velmerex.mobile.core.v62.notificacionmobile.NotificacionmobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.gson.JsonSyntaxException;
import com.weldarel.dianary.Cipher.CipherDecryptDataUtil;
import com.weldarel.dianary.Managers.Callbacks.CuidadoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EmpresaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EventoFuturoCallback;
import com.weldarel.dianary.Managers.Callbacks.EventoPasadoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.CuidadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoFuturoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.MantenimientoJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CuidadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EmpresaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoFuturoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoPasadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoEquipamientoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.EmpresaJSON;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.velmerex.mobile.core.v62.listapreparativamobile.ListapreparativamobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.suscripcionmobile.SuscripcionmobileService;
import com.weldarel.dianary.Managers.Callbacks.ForgotPasswordCallback;
import com.weldarel.dianary.Managers.Callbacks.ListaPreparativaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MemoriaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.SuscripcionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.MemoriaJSON;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.Managers.JSONModels.PasswordJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.SuscripcionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.ForgotPasswordResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ListaPreparativaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MemoriaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.SuscripcionResponse;
import java.lang.reflect.Type;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.finanzasmobile.FinanzasmobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.retomobile.RetomobileService;
import com.weldarel.dianary.Managers.Callbacks.AmigoCazadorJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.GastoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.GrupoCazadorJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ManchaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PresupuestoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RetoPersonalJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.AmigoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.AnimalJSON;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.CompartirCazadoresGrupoCodigoJSON;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.EquipamientoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.GrupoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.PresupuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AmigoCazadorResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.AnimalResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EquipamientoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.GastoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.GrupoCazadorResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ManchaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PresupuestoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.RetoPersonalResponse;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.velmerex.mobile.core.v62.caceriapasadamobile.CaceriapasadamobileService;
import com.velmerex.mobile.core.v62.enfermedadmobile.EnfermedadmobileService;
import com.velmerex.mobile.core.v62.marcadormobile.MarcadormobileService;
import com.velmerex.mobile.core.v62.observacionpasadamobile.ObservacionpasadamobileService;
import com.velmerex.mobile.core.v62.otroeventopasadomobile.OtroeventopasadomobileService;
import com.velmerex.mobile.core.v62.cuadernocazamobile.CuadernocazamobileService;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresResponse;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import java.util.ArrayList;
import com.velmerex.mobile.core.v62.eventoencursomobile.EventoencursomobileService;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.JSONModels.AccionNoRealizadaMobileJSON;
import com.weldarel.dianary.Managers.JSONModels.CazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.Callbacks.AnunciosCallback;
import com.weldarel.dianary.Managers.Callbacks.BoundaryResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoCallback;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.BoundaryResponse;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.velmerex.mobile.core.v62.caceriaplanificadamobile.CaceriaplanificadamobileService;
import com.velmerex.mobile.core.v62.datosbasicosmobile.DatosbasicosmobileService;
import com.velmerex.mobile.core.v62.observacionplanificadamobile.ObservacionplanificadamobileService;
import com.weldarel.dianary.Managers.Callbacks.DatosBasicosCallback;
import com.weldarel.dianary.Managers.Callbacks.DatosPerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.DesafiosCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleAmigoCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleArmaCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleCotoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleDocumentoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleGrupoCazadorCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.DesafiosResponse;
import com.weldarel.dianary.Managers.Modelo.DatosBasicos;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleGrupoCazador;
import com.weldarel.dianary.Managers.Modelo.Marcadores;
import java.util.Map;
import com.velmerex.mobile.core.v62.otroeventoplanificadomobile.OtroeventoplanificadomobileService;
import com.google.gson.JsonIOException;
import com.weldarel.dianary.Managers.Callbacks.DetalleTrofeoCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.DondeHeCazadoCallback;
import com.weldarel.dianary.Managers.Callbacks.EnfermedadAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.EspeciesCazadasPorCazarCallback;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.Callbacks.EventosFuturosCallback;
import com.weldarel.dianary.Managers.JSONModels.EmisorDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.DondeHeCazadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EspeciesCazadasPorCazarResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import android.content.pm.PackageInfo;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalesCallback;
import com.weldarel.dianary.Managers.Callbacks.AreaResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Callbacks.CuidadoAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.EmisorOrganizadorCallback;
import com.weldarel.dianary.Managers.Callbacks.HeatMapResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.InvitacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.LastVersionCallback;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AreaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.HeatMapResponse;
import com.weldarel.dianary.Managers.Modelo.LastVersion;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.velmerex.mobile.core.v62.subespeciecinegeticamobile.SubespeciecinegeticamobileService;
import com.weldarel.dianary.Managers.Callbacks.EmpresasCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.IntercambiosCallback;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Callbacks.ManchasCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientosCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Callbacks.SolicitudesCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespecieCinegeticaCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeosCallback;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresAndRecorridoCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresAntiguosCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresCallback;
import com.weldarel.dianary.Managers.Callbacks.MemoriasCallback;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Callbacks.NotificacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.JSONModels.RecorridoEventoJSON;
import com.weldarel.dianary.Managers.Modelo.MarcadoresAndRecorrido;
import com.weldarel.dianary.Managers.JSONModels.Memoria;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import java.util.Date;
import com.weldarel.dianary.Managers.Callbacks.CaceriaPermisosCallback;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Callbacks.ParticipantesGrupoCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosDisponiblesCallback;
import com.weldarel.dianary.Managers.Callbacks.PlanesDianaryCallback;
import com.weldarel.dianary.Managers.JSONModels.DeviceCazadorJSON;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.PlanDianary;
import com.velmerex.mobile.core.v62.taxidermistamobile.TaxidermistamobileService;
import com.weldarel.dianary.Managers.Callbacks.PartidasPresupuestoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PosicionesCazadoresCotoCallback;
import com.weldarel.dianary.Managers.Callbacks.PreferenciasCallback;
import com.weldarel.dianary.Managers.Callbacks.RetosPersonalesCallback;
import com.weldarel.dianary.Managers.Callbacks.SorteoCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespeciesCinegeticasCallback;
import com.weldarel.dianary.Managers.JSONModels.CompartirCazadoresJSON;
import com.weldarel.dianary.Managers.JSONModels.TipoDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.PartidasPresupuestoResponse;
import com.weldarel.dianary.Managers.Modelo.PosicionesCazadoresCotoJSON;
import com.weldarel.dianary.Managers.Modelo.Preferencias;
import com.weldarel.dianary.Managers.Modelo.Sorteo;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import android.app.Activity;
import com.velmerex.mobile.core.v62.weathermobile.WeathermobileService;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCodeCallback;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCodeResponse;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.liferay.mobile.android.auth.SignIn;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.SolicitudJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.ContactoJSON;
import com.weldarel.dianary.Managers.JSONModels.InvitacionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.SolicitudResponse;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

/**
 * Wraps one shared Liferay session for all mobile service calls. Each request method follows the
 * same sequence: ensure a session exists, build the service on it, set the timeout, install the
 * callback, then invoke the service. Because the callback lives on the session rather than on the
 * call, it must be set before each invocation. A later request from the same thread replaces it.
 */
public class APIManager {

    public static final String TAG = "APIManager";

    /**
     * These RESULT_ keys are plain string identifiers. Their values must stay distinct, since each
     * names a separate service result or mode.
     */
    public static final String RESULT_LOGIN = "servicio_login";
    public static final String RESULT_CUENTA = "servicio_cuenta";
    public static final String RESULT_DATOS_PERFIL = "servicio_datos_perfil";
    public static final String RESULT_CACERIAS_REALIZADAS = "servicio_cacerias_realizadas";
    public static final String RESULT_ANIMALES = "servicio_animales";
    public static final String RESULT_DETALLE_ANIMAL = "servicio_detalle_animal";
    public static final String RESULT_ARMAS = "servicio_armas";
    public static final String RESULT_NOTIFICACIONES = "servicio_notificaciones";
    public static final String RESULT_MEMORIAS = "servicio_memorias";
    public static final String RESULT_DETALLE_COTO = "servicio_detalle_coto";
    public static final String RESULT_COTOS = "servicio_cotos";
    public static final String RESULT_AMIGOS = "servicio_amigos";
    public static final String RESULT_TROFEOS = "servicio_trofeos";
    public static final String RESULT_DETALLE_AMIGO_CAZADOR = "servicio_detalle_amigo_cazador";
    public static final String RESULT_OBSERVACIONES_PASADAS = "servicio_observaciones_pasadas";
    public static final String RESULT_PREFERENCIAS = "servicio_preferencias";
    public static final String RESULT_GASTOS = "servicio_gastos";
    public static final String RESULT_DETALLE_TROFEO = "servicio_detalle_trofeo";
    public static final String RESULT_INVITACIONES = "servicio_invitaciones";
    public static final String RESULT_DETALLE_ANUNCIO = "servicio_detalle_anuncio";
    public static final String RESULT_RETOS_PERSONALES = "servicio_retos_personales";
    public static final String RESULT_CUIDADOS_ANIMALES = "servicio_cuidados_animales";
    public static final String RESULT_EQUIPAMIENTOS = "servicio_equipamientos";
    public static final String RESULT_DETALLE_GRUPO_CAZADOR = "servicio_detalle_grupo_cazador";
    public static final String RESULT_WEATHER_EVENTO = "servicio_detalle_tiempo_evento";
    public static final String RESULT_WEATHER = "servicio_metereologia";
    public static final String RESULT_DETALLE_ARMA = "servicio_detalle_arma";
    public static final String RESULT_DETALLE_EVENTO_PASADO = "servicio_detalle_evento_pasado";
    public static final String RESULT_DETALLE_EVENTO_FUTURO = "servicio_detalle_evento_futuro";
    public static final String RESULT_EVENTOS_FUTUROS = "servicio_eventos_futuros";
    public static final String RESULT_EMPRESAS = "servicio_empresas";
    public static final String RESULT_MENSAJES = "servicio_mensajes";
    public static final String RESULT_DETALLE_DOCUMENTO = "servicio_detalle_documento";
    public static final String RESULT_PLANES = "servicio_planes_dianary";
    public static final String RESULT_COMPARTIR_CAZADORES = "servicio_compartir_cazadores";
    public static final String RESULT_MOVIMIENTOS_MUNICION = "servicio_movimiento_municion";
    public static final String RESULT_MANTENIMIENTOS_ARMAS = "servicio_mantenimientos_armas";
    public static final String RESULT_DOCUMENTACION = "servicio_documentacion";
    public static final String RESULT_INTERCAMBIOS = "servicio_intercambios";
    public static final String RESULT_MANTENIMIENTOS_EQUIPAMIENTOS = "servicio_mantenimientos_equipamientos";
    public static final String RESULT_LISTA_PREPARATIVA = "servicio_lista_preparativa";
    public static final String RESULT_ENFERMEDADES_ANIMALES = "servicio_enfermedades_animales";
    public static final String RESULT_OTROS_EVENTOS_PASADOS = "servicio_otros_eventos_pasados";
    public static final String RESULT_SORTEO = "servicio_sorteo";
    public static final String RESULT_PERMISOS = "servicio_permisos";
    public static final String RESULT_MUNICIONES = "servicio_municiones";
    public static final String RESULT_INVITACIONES_ALTA_SISTEMA = "servicio_invitaciones_alta_sistema";
    public static final String MODO_OFFLINE = "modo_offline";
    public static final String CAMBIAR_EMAIL_USER_LOGIN_MAIL = "login_user_email";

    private Session session;
    private long userId;

    /**
     * Base URL for the session and for the ping address. Every service call goes through this
     * host.
     */
    public static String getEndpoint() {
        return System.getProperty("dianary.endpoint", "https://hunting-app.example");
    }

    /**
     * The request, response and preference Gson instances share one date pattern, with
     * milliseconds and a numeric zone offset such as +0100. If one of them changes, dates written
     * by one may no longer parse with another.
     */
    public static Gson getJSONRequest() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    public static Gson getJSONResponse() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    public static Gson getJSONSharedPreferences() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    /**
     * A plain page on the same host, used as the ping address rather than a service call.
     */
    public static String getPingEndpoint() {
        return getEndpoint() + "/es/web/guest/inicio";
    }

    /**
     * The callback and the timeout are per thread: screens and workers send at once, and Liferay
     * reads both on the sending thread when it sends, so each request answers to the callback and
     * waits the time its own thread set.
     */
    private static class PerThreadCallbackSession extends SessionImpl {
        private final ThreadLocal<Callback> threadCallback = new ThreadLocal<>();
        private final ThreadLocal<Integer> threadConnectionTimeout = new ThreadLocal<>();

        PerThreadCallbackSession(String server, Authentication authentication, int connectionTimeout, Callback callback) {
            super(server, authentication, connectionTimeout, callback);
        }

        @Override
        public void setCallback(Callback callback) {
            threadCallback.set(callback);
        }

        @Override
        public Callback getCallback() {
            Callback own = threadCallback.get();
            return own != null ? own : callback;
        }

        @Override
        public void setConnectionTimeout(int connectionTimeout) {
            threadConnectionTimeout.set(connectionTimeout);
        }

        @Override
        public int getConnectionTimeout() {
            Integer own = threadConnectionTimeout.get();
            return own != null ? own : connectionTimeout;
        }
    }

    /**
     * Replaces the current session unconditionally, using basic authentication and the timeout
     * value for index 1.
     */
    public void getSessionWithCredentials(String user, String pass) {
        // Placeholder callback; every request sets its own before calling the service
        session = new PerThreadCallbackSession(getEndpoint(), new BasicAuthentication(user, pass), Controlador.getInstance().getConnectionTimeout(1), new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    /**
     * Builds a session from stored credentials only when not already logged in. Missing data
     * manager, missing credentials, or a null or empty user or password all lead to
     * loggedIncorrectly, and no new session is created. In that case the session field keeps
     * whatever it held before.
     */
    public void getSessionWithCredentials(Context context) {
        Controlador controlador = Controlador.getInstance();
        if (!isLoggedIn()) {
            DataManager dataManager = controlador.getDataManager();
            if(dataManager != null) {
                CredencialesUsuarioModelo usuarioModelo = dataManager.recuperarCredencialesUsuario(context);
                if(usuarioModelo != null)
                {
                    String user = usuarioModelo.getUser();
                    String pass = usuarioModelo.getPass();
                    if (user != null && pass != null && !user.equals("") && !pass.equals("")) {
                        getSessionWithCredentials(user, pass);
                    }
                    else {
                        loggedIncorrectly(context);
                    }
                }
                else{
                    loggedIncorrectly(context);
                }
            }
            else{
                loggedIncorrectly(context);
            }
        }
    }

    /**
     * Service context sent with every call: group and guest permissions plus the device language
     * and time zone id. If a put fails, the failure is recorded and the wrapper still goes out
     * with whatever keys were added before it.
     */
    private JSONObjectWrapper getServiceContext() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addGroupPermissions", true);
            jsonObject.put("addGuestPermissions", true);
            jsonObject.put("languageId", Locale.getDefault().getLanguage());
            jsonObject.put("timeZoneId", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return new JSONObjectWrapper(jsonObject);
    }



    /**
     * Central failure handler. Network-level failures (no route, unknown host, timeout, refused
     * connection) mark the server as down unless offline mode is on, and show a toast when asked.
     * Authentication and security failures never mark the server down and never toast; they log
     * the user out only when logout is true. Any other exception only toasts. Only a
     * SocketTimeoutException sets the last-connection-timeout flag to true; every other branch
     * clears it.
     */
    private void onConnectionServerException(Context context, Exception exception, boolean logout, boolean showToast) {
        FirebaseCrashlytics.getInstance().recordException(exception);
        Controlador controlador = Controlador.getInstance();

        if (exception instanceof NoRouteToHostException) {

            Log.d(TAG, "NoRouteToHostException");
            controlador.setLastConnectionTimeout(false);
            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof UnknownHostException) {
            // Records which DNS provider was in use when the host failed to resolve. Each flag is
            // set only if that provider is active.
            if(controlador.isUsingDnsCloudflare())
                controlador.setDnsCloudflareUnknownHostException(true);
            if(controlador.isUsingDnsGoogle())
                controlador.setDnsGoogleUnknownHostException(true);
            controlador.setLastConnectionTimeout(false);

            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof SocketTimeoutException) {
            controlador.setLastConnectionTimeout(true);
            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof ConnectException) {
            Log.d(TAG, "ConnectException");
            controlador.setLastConnectionTimeout(false);

            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof AuthenticationException) {
            Log.d(TAG, "AuthenticationException");
            controlador.setLastConnectionTimeout(false);

            if (logout) {
                loggedIncorrectly(context);
            }
        } else if (exception instanceof SecurityException) {
            Log.d(TAG, "SecurityException");
            controlador.setLastConnectionTimeout(false);

            if (logout) {
                loggedIncorrectly(context);
            }
        } else {
            // Unclassified errors leave the server state and the session untouched.
            controlador.setLastConnectionTimeout(false);

            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static entry to onConnectionServerException for the request callbacks.
     */
    static void handleServerException(APIManager apiManager, Context context, Exception exception, boolean logout, boolean showToast) {
        apiManager.onConnectionServerException(context, exception, logout, showToast);
    }

    static void setUserId(APIManager apiManager, long userId) {
        apiManager.userId = userId;
    }

    /**
     * Returns a future that completes with the decoded list on success. It completes exceptionally
     * either from the session failure callback or when the call itself throws, so a caller waiting
     * on get() is released in both cases. Failures log out on authentication errors but show no
     * toast.
     */
    public Future<List<DetalleEstablecimiento>> getEstablecimientosAutocompleteFuture(final Context context, long cazadorId, long tipoEstablecimientoId, long subcategoriaId, String busqueda) {

        this.getSessionWithCredentials(context);

        EstablecimientomobileService establecimientomobileService = new EstablecimientomobileService( session );

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final SettableFuture<List<DetalleEstablecimiento>> serverFuture = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        // The timeout must be applied before the call is made, because the session uses it for
        // this request.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        this.session.setCallback(
            new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray object) {
                    // The JSON array is converted back to text and decoded as a list of
                    // DetalleEstablecimiento. If decoding throws, the exception happens inside
                    // onSuccess and the future stays unset.
                    List<DetalleEstablecimiento> estabs = gson.fromJson(String.valueOf(object), new TypeToken<List<DetalleEstablecimiento>>(){}.getType());
                    serverFuture.set(estabs);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    // The controller state is updated before the future fails, so code reacting to
                    // the failure already sees the server-down and timeout flags.
                    onConnectionServerException(context, exception, true, false);
                    serverFuture.setException(exception);
                }
            }
        );

        // subcategoriaId is not sent to the service
        try {
            // The search text is trimmed, so leading and trailing spaces never reach the server.
            establecimientomobileService.getEstablecimientos( cazadorId, tipoEstablecimientoId, busqueda.trim(), Locale.getDefault().getLanguage(), getServiceContext() );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            serverFuture.setException(e);
        }

        return serverFuture;
    }

    /**
     * Same pattern as the overload above, but against the company service, returning Empresa
     * items. It takes no subcategory.
     */
    public Future<List<Empresa>> getEstablecimientosAutocompleteFuture(final Context context, long cazadorId, long tipoEmpresaId, String busqueda) {

        this.getSessionWithCredentials(context);

        EmpresamobileService empresamobileService = new EmpresamobileService( session );

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final SettableFuture<List<Empresa>> serverFuture = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        this.session.setCallback(
            new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray object) {
                    List<Empresa> empresas = gson.fromJson(String.valueOf(object), new TypeToken<List<Empresa>>(){}.getType());
                    serverFuture.set(empresas);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    onConnectionServerException(context, exception, true, false);
                    serverFuture.setException(exception);
                }
            }
        );

        try {
            empresamobileService.getEstablecimientos(cazadorId, tipoEmpresaId, busqueda.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            serverFuture.setException(e);
        }

        return serverFuture;
    }

    /**
     * Fetches a hunter's last position by nick. The result reaches the callback, and failures go
     * to onError after a toast and a possible logout. Both the session failure path and an
     * exception thrown by the call end in onError.
     */
    public void getLastPositionCazador(final Context context, final long cazadorId, final String nick, final String amigoNick, final LastPositionCazadorCallback callback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // An anonymous TypeToken subclass is used to obtain the response type for Gson.
                TypeToken<LastPositionCazadorResponse> responseType = new TypeToken<LastPositionCazadorResponse>() {
                };
                LastPositionCazadorResponse response = gson.fromJson(String.valueOf(jsonObject), responseType.getType());
                // The result is delivered before the timeout flag is cleared. If the callback
                // throws, the flag keeps its previous value.
                callback.onLastPositionCazadorRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.getUltimaPosicionCazadorByNick(userId, cazadorId, nick, amigoNick, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same as the nick overload, but the friend is identified by id, through the by-amigo service
     * method.
     */
    public void getLastPositionCazador(final Context context, final long cazadorId, final long amigoId,  final String nick, final LastPositionCazadorCallback callback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                TypeToken<LastPositionCazadorResponse> responseType = new TypeToken<LastPositionCazadorResponse>() {
                };
                LastPositionCazadorResponse response = gson.fromJson(String.valueOf(jsonObject), responseType.getType());
                callback.onLastPositionCazadorRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.getUltimaPosicionCazadorByAmigo(userId, cazadorId, amigoId, nick, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads a base64 document together with the push token looked up for this cazadorId. It uses
     * timeout index 3 instead of the index 1 used by the other requests. Failures toast and may
     * log out before onError is called.
     */
    public void uploadDocumentacion(final Context context, long cazadorId, long documentacionId, String titulo, String base64, final UploadDocumentacionCallback callback) {
        getSessionWithCredentials(context);

        // The token is looked up before the session callback is installed, so the lookup runs
        // outside the request's failure handling.
        String firebasePushToken = FirebaseTokenManager.checkTokenDBByCazadorId(context, cazadorId, true);
        FilemobileService filemobileService = new FilemobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(3));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                UploadDocumentacionRespuesta file = gson.fromJson(String.valueOf(jsonObject), UploadDocumentacionRespuesta.class);
                callback.onRespuesta(file);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            filemobileService.addFile(cazadorId, documentacionId, titulo, base64, firebasePushToken, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Same as the upload above, but also sends a file extension, through the longer addFile
     * overload.
     */
    public void uploadDocumentacion(final Context context, long cazadorId, long documentacionId, String titulo, String base64, String extension, final UploadDocumentacionCallback callback) {
        getSessionWithCredentials(context);

        String firebasePushToken = FirebaseTokenManager.checkTokenDBByCazadorId(context, cazadorId, true);
        FilemobileService filemobileService = new FilemobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(3));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                UploadDocumentacionRespuesta file = gson.fromJson(String.valueOf(jsonObject), UploadDocumentacionRespuesta.class);
                callback.onRespuesta(file);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            filemobileService.addFile(cazadorId, documentacionId, titulo, base64, extension, firebasePushToken, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }


    /**
     * Accepts a hunter-sharing request from fromUserId. The generic message response goes to the
     * callback, and failures toast and may log out before onError.
     */
    public void acceptCompartirCazadores(final Context context, long fromUserId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                MensajeGenericoRespuesta response = gson.fromJson(String.valueOf(jsonObject), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.acceptCompartirCazadores(fromUserId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as acceptCompartirCazadores, but against the request service, for a hunter
     * exchange.
     */
    public void acceptIntercambioCazador(final Context context, long fromUserId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);

        SolicitudmobileService service = new SolicitudmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                MensajeGenericoRespuesta response = gson.fromJson(String.valueOf(jsonObject), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.acceptIntercambioCazador(fromUserId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Accepts an invitation identified by solicitudId for the given profile. The server's reply is
     * passed on as a generic response message.
     */
    public void acceptInvitacion(final Context context, long perfilUsuarioId, long solicitudId, final RespuestaGenericaCallback callback) {
        // This must run first: the service below is built from the session field, and the timeout
        // and callback are set on that same session.
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout comes from the controller's setting for mode 1, which every method in this
        // class uses. It must be set before the request is sent.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback has to be registered before the service call. The call returns at once, and
        // the result is delivered only to whatever callback the session holds at that moment.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                // A successful round trip clears the controller's last-timeout flag. This happens
                // only after the caller has been notified.
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                // The failure is handled here before the caller's onError runs. Both flags are
                // true in most methods; addPerfilCazador and addToken pass false as the last flag.
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.acceptInvitacion(perfilUsuarioId, solicitudId, userLanguageId, getServiceContext());
        } catch (Exception e) {
            // An exception thrown while sending is passed to this helper together with the
            // caller's callback.
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Turns the emergency-contact flag for a friend on or off, according to active.
     */
    public void activarContactoEmergenciaAmigo(final Context context, long amigoCazadorId, long contactoEmergenciaId, boolean active, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        final AmigocazadormobileService service = new AmigocazadormobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson =getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.emergencyContactAmigo(amigoCazadorId,contactoEmergenciaId, active, userLanguageId,getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Adds a care record to the animal identified by animalId. The record is sent as JSON text,
     * and the reply is parsed into a CuidadoResponse.
     */
    public void addCuidadoAnimal(final Context context, long animalId, CuidadoJSON cuidado, final CuidadoJSONCallback callback) {
        getSessionWithCredentials(context);
        final CuidadomobileService service = new CuidadomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                CuidadoResponse cuidadoResponse = responseGson.fromJson(json, CuidadoResponse.class);
                callback.onCuidadoRecibido(cuidadoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            // The record is serialized before the call because the service accepts the body only
            // as a JSON string.
            String jsonCuidado = requestGson.toJson(cuidado);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addCuidado(animalId, jsonCuidado, userLanguageId, getServiceContext());
        } catch (Exception e) {
            // An exception before or during sending is recorded, and then reported through the
            // same onError used for server failures. In either case the caller receives exactly
            // one error notification.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a company to the hunter identified by cazadorId.
     */
    public void addEmpresa(final Context context, long cazadorId, EmpresaJSON empresa, final EmpresaJSONCallback callback) {
        getSessionWithCredentials(context);
        final EmpresamobileService service = new EmpresamobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EmpresaResponse empresaResponse = responseGson.fromJson(json,EmpresaResponse.class);
                callback.onEmpresaRecibida(empresaResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonEmpresa = requestGson.toJson(empresa);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addEmpresa(cazadorId, jsonEmpresa, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a planned event for the hunter.
     */
    public void addEventoFuturo(final Context context, long cazadorId, EventoFuturoJSON eventoFuturo, final EventoFuturoCallback callback) {
        getSessionWithCredentials(context);
        final EventoplanificadomobileService service = new EventoplanificadomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EventoFuturoResponse eventoFuturoResponse = responseGson.fromJson(json,EventoFuturoResponse.class);
                callback.onEventoFuturoRecibido(eventoFuturoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            String jsonEventoFuturo = requestGson.toJson(eventoFuturo);
            // This service takes the language before the JSON body, unlike the add methods that
            // send the body first. Keep this argument order when editing.
            service.addEventoPlanificado(cazadorId, userLanguageId, jsonEventoFuturo, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a past event for the hunter. As with addEventoFuturo, the language comes before the
     * JSON body.
     */
    public void addEventoPasado(final Context context, long cazadorId, EventoPasadoJSON eventoPasado, final EventoPasadoJSONCallback callback) {
        getSessionWithCredentials(context);
        final EventopasadomobileService service = new EventopasadomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EventoPasadoResponse eventoPasadoResponse = responseGson.fromJson(json,EventoPasadoResponse.class);
                callback.onEventoPasadoRecibido(eventoPasadoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            String jsonEventoPasado = requestGson.toJson(eventoPasado);
            service.addEvento(cazadorId, userLanguageId, jsonEventoPasado, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a homologation record to the trophy. The reply is parsed into the same TrofeoResponse
     * used by addMedicionTrofeo and addNaturalizacionTrofeo.
     */
    public void addHomologacionTrofeo(final Context context, long trofeoId, TrofeoJSON medicion, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        final TrofeomobileService service = new TrofeomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                TrofeoResponse medicionTrofeoResponse = responseGson.fromJson(json, TrofeoResponse.class);
                callback.onTrofeoRecibido(medicionTrofeoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMedicion = requestGson.toJson(medicion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addHomologacion(trofeoId, jsonMedicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a maintenance entry to a weapon. Equipment entries use addMantenimientoEquipamiento,
     * which calls the same service.
     */
    public void addMantenimientoArma(final Context context, long armaId, MantenimientoJSON mantenimiento, final MantenimientoArmaJSONCallback callback) {
        getSessionWithCredentials(context);
        final MantenimientomobileService service = new MantenimientomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoArmaResponse mantArmaResponse = responseGson.fromJson(json,MantenimientoArmaResponse.class);
                callback.onMantenimientoArmaRecibido(mantArmaResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMant = requestGson.toJson(mantenimiento);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addMantenimientoArma(armaId, jsonMant, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a maintenance entry to a piece of equipment, using the same JSON model as weapon
     * maintenance.
     */
    public void addMantenimientoEquipamiento(final Context context, long equipamientoId, MantenimientoJSON mantenimiento, final MantenimientoEquipamientoJSONCallback callback) {
        getSessionWithCredentials(context);
        final MantenimientomobileService service = new MantenimientomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoEquipamientoResponse mantEquipamientoResponse = responseGson.fromJson(json,MantenimientoEquipamientoResponse.class);
                callback.onMantenimientoEquipamientoRecibido(mantEquipamientoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMant = requestGson.toJson(mantenimiento);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addMantenimientoEquipamiento(equipamientoId, jsonMant, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a measurement to the trophy.
     */
    public void addMedicionTrofeo(final Context context, long trofeoId, TrofeoJSON medicion, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        final TrofeomobileService service = new TrofeomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A response that cannot be parsed is dropped here. In that case neither
                // onTrofeoRecibido nor onError is called, and the timeout flag is left unchanged.
                try {
                    String json = String.valueOf(result);
                    TrofeoResponse medicionTrofeoResponse = responseGson.fromJson(json, TrofeoResponse.class);
                    callback.onTrofeoRecibido(medicionTrofeoResponse);

                    controlador.setLastConnectionTimeout(false);
                }catch (JsonSyntaxException ignored){}
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMedicion = requestGson.toJson(medicion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addMedicion(trofeoId, jsonMedicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a message to a friend. A non-null text is encrypted for sending and then put back as
     * plain text on the same object.
     */
    public void addMensaje(final Context context, long amigoCazadorId, final Mensaje mensaje, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(context);
        final MensajemobileService service = new MensajemobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String contenidoMsg = mensaje.getMensajeText();
            // A null text is sent as it is, with no encryption step.
            if(contenidoMsg==null){
                //noinspection ConstantConditions
                @SuppressWarnings("deprecation") String userLanguageId = Locale.getDefault().getLanguage();
                service.addMensaje(amigoCazadorId, requestGson.toJson(mensaje, Mensaje.class),userLanguageId, getServiceContext());
                return;
            }
            // The text is sent encrypted and restored to plain text afterwards
            String mensajeMovil = CipherDecryptDataUtil.encryptData(contenidoMsg);
            mensaje.setMensajeText(mensajeMovil);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            // The message is serialized to JSON inside this call, before the text is restored. The
            // request therefore carries the encrypted text, while the caller's object gets its
            // plain text back.
            service.addMensaje(amigoCazadorId, requestGson.toJson(mensaje, Mensaje.class),userLanguageId, getServiceContext());
            // This restore runs only if the send did not throw. If it does throw, the caller's
            // Mensaje keeps the encrypted text.
            mensaje.setMensajeText(contenidoMsg);
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Records a stock movement for the ammunition of the weapon armaId. It does so through the
     * service's edit operation.
     */
    public void addMovimientoStockMunicion(final Context context, long armaId, MunicionJSON municion, final MunicionJSONCallback callback) {
        getSessionWithCredentials(context);
        final MunicionmobileService service = new MunicionmobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MunicionResponse municionResponse = responseGson.fromJson(json,MunicionResponse.class);
                callback.onMunicionRecibida(municionResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMunicion = requestGson.toJson(municion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.editStockMunicion(armaId, jsonMunicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a taxidermy (naturalization) record to the trophy.
     */
    public void addNaturalizacionTrofeo(final Context context, long trofeoId, TrofeoJSON medicion, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        final TrofeomobileService service = new TrofeomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                TrofeoResponse medicionTrofeoResponse = responseGson.fromJson(json, TrofeoResponse.class);
                callback.onTrofeoRecibido(medicionTrofeoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMedicion = requestGson.toJson(medicion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addNaturalizacion(trofeoId, jsonMedicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Creates a hunter profile for the given email.
     */
    public void addPerfilCazador(final Context context, String email, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                // The last flag is false here, unlike most calls in this class, so failures for
                // this request are handled differently.
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addPerfilCazador(email, userLanguageId, getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Registers or updates this device's notification token for the hunter. Platform, channel,
     * time zone and the test flag are all passed through to the server unchanged.
     */
    public void addToken(final Context context, long cazadorId, boolean active, boolean push, String token, String name,
                         int platform, String deviceId, int channelId, String timezone, boolean test, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        final NotificacionmobileService service = new NotificacionmobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // As in addPerfilCazador, the last flag is false for this request.
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addState(cazadorId,active,push,token,name,platform,deviceId,channelId,timezone,test,userLanguageId,getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Sends the updated notification as JSON and reports the server's generic reply. Success and
     * failure both go to respuestaGenericaCallback.
     */
    public void answerNotification(Context context, long notificationId, NotificacionJSON notificacionJSON, final RespuestaGenericaCallback respuestaGenericaCallback) {
        // This must come before the service is built. The service captures the current session,
        // which clearLogin may have set to null.
        getSessionWithCredentials(context);

        NotificacionmobileService notificacionmobileService = new NotificacionmobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // Short timeout class (1). Only the plan and memory payment calls use 7.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback is installed before the call is made, so the response cannot reach a
        // handler from an earlier request.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                // String.valueOf turns a null result into the text "null". Gson parses that to a
                // null response, so the callback can receive null.
                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                // This runs only after a completed response, so a timeout from an earlier failure
                // does not stay flagged after a success.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last two flags differ between operations. The generic-reply calls pass
                // (true, true). Purchases, plans and password-independent money calls pass (true,
                // false).
                handleServerException(APIManager.this, context, e, true, true);

                // The error is still forwarded after the shared handling, so the caller's own UI
                // can react.
                respuestaGenericaCallback.onError(e);
            }
        });

        // Exceptions thrown here happen synchronously, while the request is being built or sent.
        // They are reported on the caller's thread, not through the session callback.
        try {
            // The payload is serialized against the declared NotificacionJSON type, so subclass
            // fields are not included.
            notificacionmobileService.updateNotificacion(notificationId, gsonBuilder.toJson(notificacionJSON, NotificacionJSON.class),
                    Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Blocks or unblocks, depending on bloquear, the relation between cazadorId and the logged-in
     * hunter.
     */
    public void blockAmigo(Context context, long cazadorId, long cazadorLogueadoId, boolean bloquear, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);

        // The Gson instance is built but not needed. This request sends only primitives.
        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            amigocazadormobileService.blockAmigo(cazadorId, cazadorLogueadoId, bloquear, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Blocks an invitation for the given hunter. The result is the generic message reply.
     */
    public void blockInvitacionAmigoCazador(Context context, long invitacionId, long cazadorId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        SolicitudmobileService solicitudmobileService = new SolicitudmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            solicitudmobileService.blockInvitacionAmigoCazador(invitacionId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Sends the memory purchase through the profile service's buyMemoria. Compare comprarMemoria,
     * which calls payMemoria with a longer timeout.
     */
    public void buyMemoria(Context context, long cazadorId, MemoriaJSON memoriaJSON, final MemoriaJSONCallback memoriaJSONCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService permisoService = new PerfilcazadormobileService(session);

        final Gson gsonSend = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MemoriaResponse response;

                // The TypeToken gives the same result as MemoriaResponse.class here, because the
                // type is not generic.
                Type type = new TypeToken<MemoriaResponse>() {
                }.getType();

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, type);

                memoriaJSONCallback.onMemoriaResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Purchase failures pass false as the last flag, unlike the generic-reply calls.
                handleServerException(APIManager.this, context, e, true, false);

                memoriaJSONCallback.onError(e);
            }
        });

        try {
            // If memoriaJSON is null, Gson serializes it as the text "null" rather than throwing.
            permisoService.buyMemoria(cazadorId, gsonSend.toJson(memoriaJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            // Synchronous failures are recorded in Crashlytics directly. The callback then gets
            // the same exception.
            FirebaseCrashlytics.getInstance().recordException(e);

            memoriaJSONCallback.onError(e);
        }
    }

    /**
     * The userId parameter shadows the field. The value passed in is what gets sent.
     */
    public void cancelCompartirCazadores(Context context, long userId, long amigoId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.cancelCompartirCazadores(userId, amigoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancels sharing by group code for groupId, through cancelSharingGroupCode.
     */
    public void cancelCompartirCazadoresGrupoCodigo(Context context, long userId, long groupId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.cancelSharingGroupCode(userId, groupId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancels a pending hunter exchange between userId and cazadorId.
     */
    public void cancelIntercambioCazador(Context context, long userId, long cazadorId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        // The local variable has the same name as its class. Calls on it are instance calls on
        // this object.
        SolicitudmobileService SolicitudmobileService = new SolicitudmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            SolicitudmobileService.cancelIntercambioCazador(userId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancels an invitation for the invited hunter invitadoId.
     */
    public void cancelInvitacion(Context context, long invitacionId, long invitadoId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        SolicitudmobileService SolicitudmobileService = new SolicitudmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            SolicitudmobileService.cancelInvitacion(invitacionId, invitadoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancelling a plan sends the subscription JSON to deletePlan. It uses the longer timeout
     * class (7), like the other payment calls.
     */
    public void cancelarPlan(Context context, long suscripcionId, SuscripcionJSON suscripcionJSON, final SuscripcionJSONCallback callback) {
        getSessionWithCredentials(context);

        SuscripcionmobileService suscripcionmobileService = new SuscripcionmobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(7));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                SuscripcionResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, SuscripcionResponse.class);

                callback.onSuscripcionResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        try {
            suscripcionmobileService.deletePlan(suscripcionId, gsonBuilder.toJson(suscripcionJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Updates the account email. The server then resends the verification message to the new
     * address.
     */
    public void changeEmailAndResendVerificationEmail(Context context, long userId, String email, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.changeEmailAndResendVerificationEmail(userId, email, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Sends the new password as JSON through updatePassword. The reply is parsed as a
     * ForgotPasswordResponse.
     */
    public void changePassword(Context context, long userId, PasswordJSON passwordJSON, final ForgotPasswordCallback forgotPasswordCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ForgotPasswordResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, ForgotPasswordResponse.class);

                forgotPasswordCallback.onForgotPasswordResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                forgotPasswordCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.updatePassword(userId, gsonBuilder.toJson(passwordJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            forgotPasswordCallback.onError(e);
        }
    }

    /**
     * Unlike most calls, this one sends no language code.
     */
    public void changePublicProfile(Context context, long userId, boolean publicProfile, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.changePublicProfile(userId, publicProfile, getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Like changePublicProfile, this sends no language code.
     */
    public void changeSharePosition(Context context, long userId, boolean sharePosition, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.changeSharePosition(userId, sharePosition, getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Drops the credentials state. The next request depends on getSessionWithCredentials to
     * rebuild the session before the session is used.
     */
    public void clearLogin() {
        userId = 0L;
        session = null;
    }

    /**
     * Pays for memory through payMemoria, with the longer timeout class (7) used for payments.
     */
    public void comprarMemoria(Context context, long cazadorId, MemoriaJSON memoriaJSON, final MemoriaJSONCallback memoriaJSONCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService permisoService = new PerfilcazadormobileService(session);

        final Gson gsonSend = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(7));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MemoriaResponse response;

                Type type = new TypeToken<MemoriaResponse>() {
                }.getType();

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, type);

                memoriaJSONCallback.onMemoriaResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                memoriaJSONCallback.onError(e);
            }
        });

        try {
            permisoService.payMemoria(cazadorId, gsonSend.toJson(memoriaJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            memoriaJSONCallback.onError(e);
        }
    }

    /**
     * Creates a subscription plan for userId from the serialized SuscripcionJSON.
     */
    public void comprarPlan(Context context, long userId, SuscripcionJSON suscripcionJSON, final SuscripcionJSONCallback callback) {
        getSessionWithCredentials(context);

        SuscripcionmobileService suscripcionService = new SuscripcionmobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // Plan creation gets the longer timeout class, the same as cancelarPlan and
        // comprarMemoria.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(7));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                SuscripcionResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, SuscripcionResponse.class);

                callback.onSuscripcionResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        try {
            suscripcionService.createPlan(userId, gsonBuilder.toJson(suscripcionJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * miembrosIntercambio is sent as a JSON array string. If it is null, toString throws inside
     * the try block, and the error reaches the callback through onError.
     */
    public void crearListaPreparativa(Context context, long cazadorLogueadoId, long cazadorPropietarioId, long especieId, JSONArray miembrosIntercambio, boolean creado, final ListaPreparativaJSONCallback respuestaJSONCallback) {
        getSessionWithCredentials(context);

        ListapreparativamobileService listaPreparativamobileService = new ListapreparativamobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ListaPreparativaResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, ListaPreparativaResponse.class);

                respuestaJSONCallback.onListaPreparativaRecibida(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaJSONCallback.onError(e);
            }
        });

        try {
            listaPreparativamobileService.addListaPreparativa(cazadorLogueadoId, cazadorPropietarioId, especieId,
                    miembrosIntercambio.toString(), creado, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            respuestaJSONCallback.onError(e);
        }
    }

    /**
     * Creates a hunting action (acción cinegética) from the permit JSON for cazadorId. The reply
     * is parsed as a PermisoResponse.
     */
    public void createAccionCinegetica(Context context, long cazadorId, PermisoJSON permisoJSON, final PermisoJSONCallback permisoJSONCallback) {
        getSessionWithCredentials(context);

        PermisomobileService permisomobileService = new PermisomobileService(session);

        final Gson gsonSend = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                PermisoResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, PermisoResponse.class);

                permisoJSONCallback.onPermisoRecibido(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                permisoJSONCallback.onError(e);
            }
        });

        try {
            permisomobileService.addAccionCinegetica(cazadorId, gsonSend.toJson(permisoJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            permisoJSONCallback.onError(e);
        }
    }

    /**
     * Sends a new friend entry under the given id. On success the caller gets onAmigoRecibido; on
     * any failure, local or remote, it gets onError, so exactly one of the two is expected per
     * call.
     */
    public void createAmigo(final Context appContext, long id, AmigoCazadorJSON amigo, final AmigoCazadorJSONCallback callback) {

        // Must run first. The service below is built from the session field, so it would otherwise
        // use the session left over from an earlier call, or null on the first call.
        getSessionWithCredentials(appContext);


        // Built after the session is refreshed so it wraps the current session, not a stale one.
        final AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        // The request body is serialised with this instance and the reply parsed with the next.
        // The two come from separate factories, so a change to one does not affect the other.
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // Every method in this class passes 1 here, so all create calls share the same timeout
        // setting.
        int timeout = controlador.getConnectionTimeout(1);
        // Applied before the request is sent so that it covers this call. A later call may
        // overwrite it on the shared session.
        setSessionConnectionTimeout(timeout);

        // The callback has to be attached before the service call. With a callback on the session,
        // the library runs the request in the background and reports the outcome here instead of
        // returning it.
        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                // Both flags are true in every method of this class, so server errors are handled
                // the same way for all create calls. The caller still gets onError afterwards.
                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                // String.valueOf turns a null result into the text "null". Gson then parses that
                // to null, so the callback can receive a null response rather than an exception.
                final String resultString = String.valueOf(result);
                AmigoCazadorResponse response = gsonRequest.fromJson(resultString, AmigoCazadorResponse.class);
                // The callback runs before the timeout flag is cleared. If it throws, the flag
                // stays as it was.
                callback.onAmigoRecibido(response);
                // Cleared only on success. A failed request leaves the flag untouched for
                // handleServerException to deal with.
                controlador.setLastConnectionTimeout(false);
            }
        });

        // Only errors raised while sending the request land here, such as serialisation errors or
        // errors thrown synchronously by the library. Network and server failures arrive through
        // onFailure above.
        try {
            // The device language code, for example "es" or "en", is sent so the server can
            // localise its reply. The service context is taken from getServiceContext at send
            // time.
            amigocazadormobileService.addAmigo(id, responseGson.toJson(amigo), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            // Local send errors are logged to Crashlytics but skip handleServerException, so the
            // timeout flag and server error handling are not touched on this path.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new pet under the given id. It follows the same order as createAmigo, and the result
     * reaches the caller through onAnimalRecibido or onError.
     */
    public void createAnimal(final Context appContext, long id, AnimalJSON animal, final AnimalJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final AnimaldomesticomobileService animaldomesticomobileService = new AnimaldomesticomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                AnimalResponse response = gsonRequest.fromJson(resultString, AnimalResponse.class);
                callback.onAnimalRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // The animal is sent as a JSON string, not as an object. Its field names therefore
            // come from the Gson settings of responseGson.
            animaldomesticomobileService.addAnimal(id, responseGson.toJson(animal), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new weapon under the given id. The caller gets onArmaRecibida or onError.
     */
    public void createArma(final Context appContext, long id, ArmaJSON arma, final ArmaJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final ArmamobileService armamobileService = new ArmamobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                ArmaResponse response = gsonRequest.fromJson(resultString, ArmaResponse.class);
                callback.onArmaRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            armamobileService.addArma(id, responseGson.toJson(arma), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uses the permit service and the permit callback, which createPrecinto also uses. A caller
     * waiting on onPermisoRecibido cannot tell from the response type which of the two created the
     * record.
     */
    public void createArrendamiento(final Context appContext, long id, PermisoJSON permiso, final PermisoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final PermisomobileService permisomobileService = new PermisomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                PermisoResponse response = gsonRequest.fromJson(resultString, PermisoResponse.class);
                callback.onPermisoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // Calls addArrendamiento. createPrecinto sends the same PermisoJSON body to
            // addPrecinto instead.
            permisomobileService.addArrendamiento(id, responseGson.toJson(permiso), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new hunting ground under the given id. The caller gets onCotoRecibido or onError.
     */
    public void createCoto(final Context appContext, long id, CotoJSON coto, final CotoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final CotomobileService cotomobileService = new CotomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                CotoResponse response = gsonRequest.fromJson(resultString, CotoResponse.class);
                callback.onCotoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            cotomobileService.addCoto(id, responseGson.toJson(coto), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Like the other create calls, but with an extra tipo string. It is passed through unchanged,
     * placed between the id and the JSON body.
     */
    public void createDocumentacion(final Context appContext, long id, String tipo, DocumentacionJSON documentacion, final DocumentacionJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final DocumentacionmobileService documentacionmobileService = new DocumentacionmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                DocumentationResponse response = gsonRequest.fromJson(resultString, DocumentationResponse.class);
                callback.onDocumentacionRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // The argument order here is id, tipo, body, language, context. It differs from the
            // other add calls because of tipo.
            documentacionmobileService.addDocumentacion(id, tipo, responseGson.toJson(documentacion), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends new equipment under the given id. The caller gets onEquipamientoRecibido or onError.
     */
    public void createEquipamiento(final Context appContext, long id, EquipamientoJSON equipamiento, final EquipamientoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final EquipamientomobileService equipamientomobileService = new EquipamientomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                EquipamientoResponse response = gsonRequest.fromJson(resultString, EquipamientoResponse.class);
                callback.onEquipamientoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            equipamientomobileService.addEquipamiento(id, responseGson.toJson(equipamiento), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new expense through the finance service, which createPresupuesto also uses. The
     * caller gets onGastoRecibido or onError.
     */
    public void createGasto(final Context appContext, long id, GastoJSON gasto, final GastoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final FinanzasmobileService finanzasmobileService = new FinanzasmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                GastoResponse response = gsonRequest.fromJson(resultString, GastoResponse.class);
                callback.onGastoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            finanzasmobileService.addGasto(id, responseGson.toJson(gasto), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new hunter group under the given id. The caller gets onGrupoRecibido or onError.
     */
    public void createGrupo(final Context appContext, long id, GrupoCazadorJSON grupo, final GrupoCazadorJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final GrupocazadormobileService grupocazadormobileService = new GrupocazadormobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                GrupoCazadorResponse response = gsonRequest.fromJson(resultString, GrupoCazadorResponse.class);
                callback.onGrupoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            grupocazadormobileService.addGrupo(id, responseGson.toJson(grupo), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uses the hunting-ground service, but the body is a Mancha model object rather than a JSON
     * model class. Its serialised form therefore follows the fields of Mancha itself.
     */
    public void createMancha(final Context appContext, long id, Mancha mancha, final ManchaJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final CotomobileService cotomobileService = new CotomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                ManchaResponse response = gsonRequest.fromJson(resultString, ManchaResponse.class);
                callback.onManchaRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try{
            // This is the only create call whose catch parameter is final. Its behaviour is the
            // same as in the other methods.
            cotomobileService.addMancha(id, responseGson.toJson(mancha), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (final Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends new ammunition under the given id. The caller gets onMunicionRecibida or onError.
     */
    public void createMunicion(final Context appContext, long id, MunicionJSON municion, final MunicionJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final MunicionmobileService municionmobileService = new MunicionmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                MunicionResponse response = gsonRequest.fromJson(resultString, MunicionResponse.class);
                callback.onMunicionRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            municionmobileService.addMunicion(id, responseGson.toJson(municion), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uses the same permit service, body type and callback as createArrendamiento, but sends to
     * addPrecinto.
     */
    public void createPrecinto(final Context appContext, long id, PermisoJSON permiso, final PermisoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final PermisomobileService permisomobileService = new PermisomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                PermisoResponse response = gsonRequest.fromJson(resultString, PermisoResponse.class);
                callback.onPermisoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            permisomobileService.addPrecinto(id, responseGson.toJson(permiso), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new budget through the finance service. The caller gets onPresupuestoRecibido or
     * onError.
     */
    public void createPresupuesto(final Context appContext, long id, PresupuestoJSON presupuesto, final PresupuestoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final FinanzasmobileService finanzasmobileService = new FinanzasmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                PresupuestoResponse response = gsonRequest.fromJson(resultString, PresupuestoResponse.class);
                callback.onPresupuestoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            finanzasmobileService.addPresupuesto(id, responseGson.toJson(presupuesto), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a personal challenge built from the RetoPersonal model, not a JSON model class. The
     * caller gets onRetoPersonalRecibido or onError.
     */
    public void createRetoPersonal(final Context appContext, long id, RetoPersonal retoPersonal, final RetoPersonalJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final RetomobileService retomobileService = new RetomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                RetoPersonalResponse response = gsonRequest.fromJson(resultString, RetoPersonalResponse.class);
                callback.onRetoPersonalRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            retomobileService.addRetoPersonal(id, responseGson.toJson(retoPersonal), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Asks the sharing service to create a group code for the given id. It calls
     * createSharingGroupCode rather than an add method, and the reply arrives through
     * onCompartirCazadoresGrupoCodigoRecibido.
     */
    public void createSharingGroupCode(final Context appContext, long id, CompartirCazadoresGrupoCodigoJSON compartirCazadoresGrupoCodigo, final CompartirCazadoresGrupoCodigoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                CompartirCazadoresGrupoCodigoResponse response = gsonRequest.fromJson(resultString, CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // Same argument pattern as the add calls: id, JSON body, language code, service
            // context.
            compartircazadoresmobileService.createSharingGroupCode(id, responseGson.toJson(compartirCazadoresGrupoCodigo), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    // User id

    /**
     * Creates a trophy for userId and reports the parsed TrofeoResponse to the callback. The
     * timeout comes from the controller, using the same argument 1 as every other method here.
     */
    public void createTrofeo(Context context, long userId, final TrofeoJSON trofeo, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService service = new TrofeomobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback goes on the session before the service call is made. The call delivers its
        // result through whatever callback the session holds at that moment, so it has to be set
        // first.
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // String.valueOf turns a null result into the text "null". Gson then
                        // parses that to a null response, so callbacks can receive null instead of
                        // an object.
                        String resultadoStr = String.valueOf(result);
                        TrofeoResponse response = gsonResponse.fromJson(resultadoStr, TrofeoResponse.class);
                        callback.onTrofeoRecibido(response);
                        // This flag is cleared only after a successful parse and callback. If
                        // fromJson or the callback throws, the flag stays as it was.
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // Failures that arrive asynchronously go to handleServerException before
                        // the caller hears of them. Synchronous failures in the catch below skip
                        // it and go to Crashlytics instead.
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        // This catch only covers errors raised while sending the request. Errors in the reply go
        // to onFailure above, so the caller may get onError from either path, once per failure.
        try {
            // The trophy is serialized with the request Gson and sent as a JSON string. The device
            // language is sent alongside it, for example "es" on a Spanish locale.
            service.addTrofeo(userId, gsonRequest.toJson(trofeo), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the deactivation of a disease for the logged-in user. The padecida flag is passed
     * through unchanged, and the server's generic message is returned.
     */
    public void deactivateEnfermedad(Context context, long userIdLogado, long enfermedadId, boolean padecida, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EnfermedadmobileService service = new EnfermedadmobileService(session);
        // The Gson built here is discarded, because this request carries no JSON body.
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deactivateEnfermedad(userIdLogado, enfermedadId, padecida, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deactivates a hunter profile with a reason text.
     */
    public void deactivatePerfilCazador(Context context, long cazadorId, String razon, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The first argument is the userId field of this class, not a parameter of this
            // method. It holds whatever value was last stored in that field.
            service.deactivateCazador(userId, cazadorId, razon, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Removes a friend link between userId and usuarioASeguirId. The seguidor flag is forwarded as
     * given.
     */
    public void deleteAmigo(Context context, long userId, long usuarioASeguirId, boolean seguidor, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    // All delete callbacks parse into MensajeGenericoRespuesta. The server reply
                    // must match that shape, or Gson leaves the missing fields empty.
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteAmigo(userId, usuarioASeguirId, seguidor, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a domestic animal. The whole object travels as JSON, and its getTipoBorrado value is
     * sent as a separate argument.
     */
    public void deleteAnimal(final Context context, long userId, final AnimalJSON animal, final AnimalJSONCallback callback) {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        AnimalResponse response = gsonResponse.fromJson(resultadoStr, AnimalResponse.class);
                        callback.onAnimalRecibido(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // getTipoBorrado is read from the same object that is serialized. Set it on the object
            // before calling, because nothing here fills it in.
            service.deleteAnimal(userId, animal.getTipoBorrado(), gsonRequest.toJson(animal), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a weapon the same way as deleteAnimal: the deletion type plus the full object as
     * JSON.
     */
    public void deleteArma(final Context context, long userId, final ArmaJSON arma, final ArmaJSONCallback callback) {
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        ArmaResponse response = gsonResponse.fromJson(resultadoStr, ArmaResponse.class);
                        callback.onArmaRecibida(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The weapon's own getTipoBorrado picks the deletion type, and the full JSON is sent
            // with it.
            service.deleteArma(userId, arma.getTipoBorrado(), gsonRequest.toJson(arma), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes one boundary of a hunting ground and returns a generic message.
     */
    public void deleteBoundary(Context context, long userId, long boundaryId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // Unlike most methods here, this passes false as the last flag to
                        // handleServerException. Keep the value if the error handling for
                        // boundaries must stay as it is.
                        handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteLinde(userId, boundaryId, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a past hunt within a group and returns a generic message.
     */
    public void deleteCaceriaPasada(Context context, long idGroup, long idCaceriaPasada, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CaceriapasadamobileService service = new CaceriapasadamobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteCaceriaPasada(idGroup, idCaceriaPasada, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a conversation between two hunters, identified by both hunter ids and the id of its
     * last message.
     */
    public void deleteConversacion(Context context, long idCazadorInicial, long idCazadorFinal, long idMensajeFinal, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService service = new MensajemobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteConversacion(idCazadorInicial, idCazadorFinal, idMensajeFinal, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a hunting ground. userId is an int here, while the other methods take a long.
     */
    public void deleteCoto(Context context, long idCoto, long idGroup, int userId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The service receives the arguments in the order idCoto, userId, idGroup, which
            // differs from this method's parameter order.
            service.deleteCoto(idCoto, userId, idGroup, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a care record for a user and returns a generic message.
     */
    public void deleteCuidado(Context context, long idCuidado, long idUsuario, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CuidadomobileService service = new CuidadomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteCuidado(idCuidado, idUsuario, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a documentation entry. The user email and document id are sent with it.
     */
    public void deleteDocumentacion(Context context, long idDocumentacion, long idDocumento, String userEmail, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        DocumentacionmobileService service = new DocumentacionmobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The service takes the email before the document id, unlike this method's parameter
            // order.
            service.deleteDocumentacionByDocumentacionId(idDocumentacion, userEmail, idDocumento, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a stored file for a user, identified by document id and email.
     */
    public void deleteDocumento(Context context, long idDocumento, String userEmail, long idUsuario, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // This passes false as the last flag, as deleteBoundary does. The other
                        // methods pass true.
                        handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteDocumento(idDocumento, userEmail, idUsuario, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a company together with its insurance references: user, type, insurance and province
     * ids. They are passed in the same order they are received.
     */
    public void deleteEmpresa(Context context, long idGroup, long userId, long idAssured_user, long idAssured_type, long idAssured, long idAssured_province, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteEmpresa(idGroup, userId, idAssured_user, idAssured_type, idAssured, idAssured_province, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a disease record for a user outright, unlike deactivateEnfermedad, which only
     * deactivates it.
     */
    public void deleteEnfermedad(Context context, long enfermedadId, long usuarioId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EnfermedadmobileService service = new EnfermedadmobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteEnfermedad(enfermedadId, usuarioId, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes an equipment item using its own deletion type plus its full JSON, like deleteArma.
     */
    public void deleteEquipamiento(Context context, long userId, final EquipamientoJSON equipamiento, final EquipamientoJSONCallback callback) {
        getSessionWithCredentials(context);
        EquipamientomobileService service = new EquipamientomobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        EquipamientoResponse response = gsonResponse.fromJson(resultadoStr, EquipamientoResponse.class);
                        callback.onEquipamientoRecibido(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The equipment's getTipoBorrado and its serialized form must describe the same
            // object. Both are read here from the one instance.
            service.deleteEquipamiento(userId, equipamiento.getTipoBorrado(), gsonRequest.toJson(equipamiento), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a planned future event of a boundary within a group. Id order is kept as received.
     */
    public void deleteEventoFuturo(Context context, long idBoundry, long idBoundryFutureEvent, long idGroup, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EventoplanificadomobileService service = new EventoplanificadomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The service method is named deleteEventoPlanificado. The result still arrives as a
            // generic message.
            service.deleteEventoPlanificado(idBoundry, idBoundryFutureEvent, idGroup, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    // DELETE
    public void deleteGasto(final Context context, long empresaId, long presupuesto, final RespuestaGenericaCallback callback) {
        // Must run before the service is built. The service takes the session object in its
        // constructor, so the session has to be in place first.
        getSessionWithCredentials(context);
        FinanzasmobileService finanzasmobilService = new FinanzasmobileService(session);

        // Called for its side effect only; nothing keeps its return value.
        getJSONRequest();
        // The Gson kept here is captured by onSuccess below to turn the server reply into a
        // MensajeGenericoRespuesta.
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout is set on the session before the request goes out, so it applies to this
        // call. Every delete in this class asks for the value keyed by 1.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback has to be installed before the service call below. The service reports its
        // outcome through whatever callback the session holds at that moment.
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // Server errors go through the shared handler before the caller hears of
                        // them. This method passes true for both flags; deleteLimiteMancha,
                        // deleteMarcador and deleteMultimedia pass false for the second one.
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        // The caller receives the same exception that went to the handler, and it
                        // receives it after the handler runs.
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        // The reply is turned into text and parsed again into the response model.
                        // A null result becomes the text "null" through String.valueOf.
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        // The caller is notified before the timeout flag is cleared. If
                        // onRespuesta throws, the flag below is left as it was.
                        callback.onRespuesta(respuesta);
                        // On a successful reply, any earlier timeout mark held by the controller
                        // is reset.
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        // Exceptions thrown while the request is being built or dispatched never reach onFailure.
        // They are handed to the helper below along with the caller's callback.
        try {
            // The device language code is sent with each delete, for example "es" or "en", along
            // with the service context.
            finanzasmobilService.deleteGasto(empresaId, presupuesto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteGrupo(final Context context, long grupoId, long empresaId, long presupuesto, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        GrupocazadormobileService grupocazadormobileService = new GrupocazadormobileService(session);

        // Same sequence as deleteGasto: session, service, JSON setup, timeout, callback, request.
        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // Both flags are true here, the same as for most deletes in this class.
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // grupoId, empresaId and presupuesto are passed in that order, ahead of the language
            // code.
            grupocazadormobileService.deleteGrupo(grupoId, empresaId, presupuesto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteHomologacionTrofeo(final Context context, long servicioId, long patron, int tipoMedida, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService trofeomobileService = new TrofeomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // tipoMedida is accepted by this method but is not sent with the request; only
            // servicioId and patron are.
            trofeomobileService.deleteHomologacion(servicioId, patron, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteLimiteMancha(final Context context, long servicioId, long manchaId, final RespuestaGenericaCallback callback) {
        // Same sequence as deleteMancha, but on failure the second handler flag is false.
        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The second flag is false here, unlike deleteMancha, which calls the same
                        // CotomobileService.
                        APIManager.handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The id named manchaId is passed to deleteLimite, not to deleteMancha.
            cotomobileService.deleteLimite(servicioId, manchaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMancha(final Context context, long servicioId, long manchaId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // Uses the same service type as deleteLimiteMancha but calls deleteMancha on it.
            cotomobileService.deleteMancha(servicioId, manchaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMantenimientoArma(final Context context, long creacionId, long entidadId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // creacionId comes before entidadId, and deleteMantenimientoEquipamiento uses the same
            // order.
            mantenimientomobileService.deleteMantenimientoArma(creacionId, entidadId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMantenimientoEquipamiento(final Context context, long creacionId, long entidadId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            mantenimientomobileService.deleteMantenimientoEquipamiento(creacionId, entidadId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMarcador(final Context context, long grupoId, long marcadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MarcadormobileService marcadormobileService = new MarcadormobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The second flag is false for marker deletes, as it is for
                        // deleteLimiteMancha and deleteMultimedia.
                        APIManager.handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            marcadormobileService.deleteMarcador(grupoId, marcadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMedicionTrofeo(final Context context, long servicioId, long trofeoId, int skala, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService trofeomobileService = new TrofeomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // skala is accepted by this method but is not sent with the request.
            trofeomobileService.deleteMedicion(servicioId, trofeoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMensajeEnviado(final Context context, long mensajeId, long grupoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The sent and received message deletes differ only in the remote method they call;
            // both take mensajeId, then grupoId.
            mensajemobileService.deleteMensajeEnviado(mensajeId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMensajeRecibido(final Context context, long mensajeId, long grupoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            mensajemobileService.deleteMensajeRecibido(mensajeId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMultimedia(final Context context, long grupoId, long multimediaId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        FilemobileService filemobileService = new FilemobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The second flag is false for multimedia deletes.
                        APIManager.handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            filemobileService.deleteMultimedia(grupoId, multimediaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteMunicion(final Context context, long empresaId, long perfilId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MunicionmobileService municionmobileService = new MunicionmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The arguments go in the order empresaId, then perfilId.
            municionmobileService.deleteMunicion(empresaId, perfilId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteObservacionPasada(final Context context, long grupoId, long observacionId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            observacionpasadamobileService.deleteObservacionPasada(grupoId, observacionId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deleteOtroEventoPasado(final Context context, long grupoId, long eventoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        OtroeventopasadomobileService otroeventopasadomobileService = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            otroeventopasadomobileService.deleteOtroEventoPasado(grupoId, eventoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deletePerfilCazador(final Context context, long grupoId, String email, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The profile is identified by the userId field together with grupoId and email. A
            // null email is forwarded as-is.
            perfilcazadormobileService.deleteCazador(userId, grupoId, email, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deletePermiso(final Context context, long empresaId, long permisoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        PermisomobileService permisomobileService = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The arguments go in the order empresaId, then permisoId.
            permisomobileService.deletePermiso(empresaId, permisoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    // DELETE
    public void deletePresupuesto(final Context context, long empresaId, long presupuestoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        FinanzasmobileService finanzasmobilService = new FinanzasmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // Uses the same FinanzasmobileService type as deleteGasto, with presupuestoId as the
            // second argument.
            finanzasmobilService.deletePresupuesto(empresaId, presupuestoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Envía una petición al servidor para modificar un amigo.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json amigo que se quiere editar.
     */
    public void editAmigo(Context context, long usuario, AmigoCazadorJSON json, AmigoCazadorJSONCallback callback) {
        // The session must be obtained before the service is built, because the service takes the
        // session object at construction.
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        // Edits use timeout level 1. Downloads here use 2 or 4, and the larger file downloads get
        // the higher level. The level must be applied before the request is sent.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback is installed before the service call. With a callback set, the Liferay
        // session delivers the result asynchronously to onSuccess or onFailure, not as a return
        // value.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null" instead of throwing.
                // Gson then parses that text as null.
                String jsonObject = String.valueOf(result);

                AmigoCazadorResponse amigoRespuesta = gson2.fromJson(jsonObject, AmigoCazadorResponse.class);
                callback.onAmigoRecibido(amigoRespuesta);

                // The last-timeout flag is cleared only after a successful response. Failures
                // leave it for handleServerException to manage.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Edits pass true for both flags. Downloads of single files and images pass false
                // as the last flag.
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        // An exception thrown while the request is being built or sent never reaches onFailure. It
        // is recorded and reported to the callback here, so the caller always gets an error path.
        try {
            // The device language is sent with each request so the server can localise its reply.
            service.editAmigo(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un animal.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json animal que se quiere editar.
     */
    public void editAnimal(Context context, long usuario, AnimalJSON json, AnimalJSONCallback callback) {
        // Same flow as editAmigo: session, service, timeout, callback, then the call.
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                AnimalResponse animalRespuesta = gson2.fromJson(jsonObject, AnimalResponse.class);

                callback.onAnimalRecibido(animalRespuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editAnimal(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un arma.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json arma que se quiere editar.
     */
    public void editArma(Context context, long usuario, ArmaJSON json, ArmaJSONCallback callback) {
        // Same flow as editAmigo, against the arma service.
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                ArmaResponse armaRespuesta = gson2.fromJson(jsonObject, ArmaResponse.class);

                callback.onArmaRecibida(armaRespuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.editArma(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un arrendamiento.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json arrendamiento que se quiere editar.
     */
    public void editArrendamiento(Context context, long usuario, PermisoJSON json, PermisoJSONCallback callback) {
        // Uses the permiso service, and the response is parsed as PermisoResponse like
        // editAccionCinegetica.
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                PermisoResponse permisoRespuesta = gson2.fromJson(jsonObject, PermisoResponse.class);
                callback.onPermisoRecibido(permisoRespuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.editArrendamiento(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un compartir cazador.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param amigo: id del usuario al que se le va a compartir
     * @param socio: id socio
     * @param sociedad: id sociedad
     * @param nuevaServidumbre
     * @param nuevoLote
     * @param nuevoPuesto
     * @param nuevoRecorrido
     * @param nuevoAuto
     */
    public void editCompartirCazadores(Context context, long usuario, long amigo, long socio, long sociedad, boolean nuevaServidumbre, boolean nuevoLote, boolean nuevoPuesto, boolean nuevoRecorrido, long nuevoAuto, CompartirCazadoresJSONCallback callback) {
        // No JSON body is built here, because all values travel as separate parameters.
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        // The request Gson is not needed for this call, and its result is ignored.
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result)
            {
                String jsonObject = String.valueOf(result);
                CompartirCazadoresResponse compartir = gson2.fromJson(jsonObject, CompartirCazadoresResponse.class);
                callback.onCompartirCazadoresRecibido(compartir);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            // The boolean flags and nuevoAuto are sent exactly as given, together with the ids of
            // the user, friend, partner and society.
            service.editCompartirCazadores(usuario, amigo, socio, sociedad, nuevaServidumbre, nuevoLote, nuevoPuesto, nuevoRecorrido, nuevoAuto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Envía una petición al servidor para modificar una accion cinegetica.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json acción cinegetica que se quiere editar.
     */
    public void editAccionCinegetica(Context context, long usuario, PermisoJSON json, PermisoJSONCallback callback) {
        // Shares PermisomobileService and PermisoJSONCallback with editArrendamiento. The response
        // type is the same, but the service method differs.
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                PermisoResponse permisoResponse = gson2.fromJson(jsonObject, PermisoResponse.class);
                callback.onPermisoRecibido(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.editAccionCinegetica(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a personal challenge. The reply is a generic message, so only onRespuesta is used on
     * success.
     */
    public void deleteRetoPersonal(Context context, long usuario, long idReto, RespuestaGenericaCallback callback){
        getSessionWithCredentials(context);
        RetomobileService service = new RetomobileService(session);
        // No request body is serialised for a delete by id.
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                MensajeGenericoRespuesta permisoResponse = gson2.fromJson(jsonObject, MensajeGenericoRespuesta.class);
                callback.onRespuesta(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.deleteRetoPersonal(usuario, idReto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a trophy by id. It follows the same flow and reply type as deleteRetoPersonal.
     */
    public void deleteTrofeo(Context context, long usuario, long trofeo, RespuestaGenericaCallback callback){
        getSessionWithCredentials(context);
        TrofeomobileService service = new TrofeomobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                MensajeGenericoRespuesta permisoResponse = gson2.fromJson(jsonObject, MensajeGenericoRespuesta.class);
                callback.onRespuesta(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.deleteTrofeo(usuario, trofeo, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * An idUser of 0 marks a call without a logged-in user. Then the session is built without
     * credentials, and the deleteState overload without idUser is used.
     */
    public void deleteToken(Context context, long idUser, long userID, String token, RespuestaGenericaCallback callback){
        // Whether the session carries credentials must match the overload chosen below, so both
        // checks use the same condition on idUser.
        if(idUser!=0)  getSessionWithCredentials(context);
        else getSessionWithoutCredentials(context);
        NotificacionmobileService service = new NotificacionmobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                MensajeGenericoRespuesta permisoResponse = gson2.fromJson(jsonObject, MensajeGenericoRespuesta.class);
                callback.onRespuesta(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {

                // For an anonymous session the third flag is false as well. The last flag is false
                // in both branches, unlike the edit calls.
                if(idUser!=0)  handleServerException(APIManager.this, context, e, true, false);
                else handleServerException(APIManager.this, context, e, false,  false);

                callback.onError(e);
            }
        });

        try {
            // The check on idUser here must stay the same as at session creation. Otherwise a
            // credentialed call could go out on an anonymous session, or the other way round.
            if(idUser!=0)
                service.deleteState(idUser, userID, token, Locale.getDefault().getLanguage(), getServiceContext());
            else
                service.deleteState(userID, token, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Envía una petición al servidor para descargar un fichero multimedia.
     * @param imagenID identificador usado en la petición.
     */
    public void downloadMultimedia(Context context, long imagenID, long fileId, FicheroDocumentacionCallback callback) {
        // Multimedia downloads use the longest timeout level used here (4), the same as the
        // notebook downloads.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last flag is false for this download, so the error handling differs from the
                // edit calls.
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        // Here a synchronous exception is only recorded, and the callback is not told. The caller
        // gets onFicheroDocumentacionRecibido or onError only through the session callback.
        try {
            service.getMultimedia(imagenID, fileId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Envía una petición al servidor para descargar un fichero.
     * @param ficheroID identificador usado en la petición.
     */
    public void downloadFileEntry(Context context, long ficheroID, long versionID, FicheroDocumentacionCallback callback) {
        // A file entry is requested by id and version, with timeout level 2.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        // As in downloadMultimedia, an exception thrown here only reaches Crashlytics.
        try {
            service.getFileEntry(ficheroID, versionID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Envía una petición al servidor para descargar un documento.
     * @param entryId identificador usado en la petición.
     */
    public void downloadDocumentacion(Context context, long entryId, long userId, boolean peticionAPerfilCompleto, FicheroDocumentacionCallback callback) {
        // peticionAPerfilCompleto is passed unchanged as the last handleServerException flag, so
        // the caller chooses the error handling mode.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // This is the only method here where that last flag comes from the caller and not
                // from a constant.
                handleServerException(APIManager.this, context, e, true, peticionAPerfilCompleto);
                callback.onError(e);
            }
        });

        try {
            service.getDocumento(entryId, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar el cuaderno de ojeo.
     * @param context contexto de la app.
     * @param cuadernoCazaID identificador usado en la petición.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga del cuaderno.
     */
    public void downloadCuadernoOjeo(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        // Notebook downloads use timeout level 4 and pass true for both error flags, like the edit
        // calls.
        getSessionWithCredentials(context);
        CuadernocazamobileService service = new CuadernocazamobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        // The notebook is requested by its id together with the user id.
        try {
            service.getCuadernoOjeo(cuadernoCazaID, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar el cuaderno de observación.
     * @param context contexto de la app.
     * @param cuadernoCazaID identificador usado en la petición.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga del cuaderno.
     */
    public void downloadCuadernoObservacion(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        // Same as downloadCuadernoOjeo, but for the observation notebook.
        getSessionWithCredentials(context);
        CuadernocazamobileService service = new CuadernocazamobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.getCuadernoObservacion(cuadernoCazaID, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar el cuaderno de caza menor.
     * @param context contexto de la app.
     * @param cuadernoCazaID identificador usado en la petición.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga del cuaderno.
     */
    public void downloadCuadernoCazaMenorReclamo(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        // Same as downloadCuadernoOjeo, but for the small-game decoy notebook.
        getSessionWithCredentials(context);
        CuadernocazamobileService service = new CuadernocazamobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.getCuadernoCazaMenorReclamo(cuadernoCazaID, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar la imagen del usuario.
     * @param context contexto de la app.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga de la foto de usuario.
     */
    public void downloadUserImage(Context context, long filmoteca, FicheroDocumentacionCallback callback) {
        // The user image is requested only by filmoteca, with timeout level 2.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        try {
            service.getUserImage(filmoteca, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar la imagen del usuario por su id de retrato.
     * @param context contexto de la app.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga de la foto de usuario.
     */
    public void downloadUserImageByPortraitId(Context context, long filmoteca, long fileId, FicheroDocumentacionCallback callback) {
        // Like downloadUserImage, but it also passes fileId to pick the portrait.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        // An exception thrown here is recorded only, and the callback is not invoked for it.
        try {
            service.getUserImageByPortraitId(filmoteca, fileId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void editCoto(final Context appContext, long cazadorId, CotoJSON coto, final CotoJSONCallback callback){
        // This must run first. The service constructed on the next line and the setCallback call
        // below both read the session field that this call sets.
        this.getSessionWithCredentials(appContext);
        CotomobileService cotomobileService = new CotomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // The argument passed to getConnectionTimeout is 1 for every plain JSON edit in this
        // class. Only editMultimediaEvento passes 5.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be on the session before the service call below, because the
        // response is delivered through whatever callback the session holds when it arrives.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                CotoResponse resultado = responseGson.fromJson(json, CotoResponse.class);
                callback.onCotoRecibido(resultado);
                // The timeout flag is cleared only after the caller's callback has returned. If
                // onCotoRecibido throws, the flag is never reset.
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                // The server exception handler runs before the caller is told. Both of its flags
                // are true here, as in every JSON object edit; editMultimediaEvento passes false
                // as the second flag.
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        // A failure raised while sending, such as building the request or the service throwing
        // synchronously, lands in this catch. It is reported to Crashlytics and the caller, but
        // handleServerException is skipped and the timeout flag is not touched.
        try {
            // The language is sent as the device locale's language code, for example "es" for a
            // Spanish locale. The request body is the Gson serialisation of the model.
            cotomobileService.editCoto(cazadorId, jsonRequest.toJson(coto), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the care service. The reply is parsed as a CuidadoResponse.
     */
    public void editCuidadoAnimal(final Context appContext, long cazadorId, CuidadoJSON cuidado, final CuidadoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        CuidadomobileService cuidadomobileService = new CuidadomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                CuidadoResponse resultado = responseGson.fromJson(json, CuidadoResponse.class);
                callback.onCuidadoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            cuidadomobileService.editCuidado(cazadorId, jsonRequest.toJson(cuidado), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto. The document to edit is identified by both the hunter id and the
     * idDocumentacion string, which is passed through unchanged.
     */
    public void editDocumentacion(final Context appContext, long cazadorId, String idDocumentacion, DocumentacionJSON documentacion, final DocumentacionJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        DocumentacionmobileService documentacionmobileService = new DocumentacionmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                DocumentationResponse resultado = responseGson.fromJson(json, DocumentationResponse.class);
                callback.onDocumentacionRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            documentacionmobileService.editDocumentacion(cazadorId, idDocumentacion, jsonRequest.toJson(documentacion), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the company service. The reply is parsed as an
     * EmpresaResponse.
     */
    public void editEmpresa(final Context appContext, long cazadorId, EmpresaJSON empresa, final EmpresaJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        EmpresamobileService empresamobileService = new EmpresamobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EmpresaResponse resultado = responseGson.fromJson(json, EmpresaResponse.class);
                callback.onEmpresaRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            empresamobileService.editEmpresa(cazadorId, jsonRequest.toJson(empresa), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the equipment service. The reply is parsed as an
     * EquipamientoResponse.
     */
    public void editEquipamiento(final Context appContext, long cazadorId, EquipamientoJSON equipamiento, final EquipamientoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        EquipamientomobileService equipamientomobileService = new EquipamientomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EquipamientoResponse resultado = responseGson.fromJson(json, EquipamientoResponse.class);
                callback.onEquipamientoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            equipamientomobileService.editEquipamiento(cazadorId, jsonRequest.toJson(equipamiento), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Expenses go through the finance service, not a service named after the model. The reply is
     * parsed as a GastoResponse.
     */
    public void editGasto(final Context appContext, long cazadorId, GastoJSON gasto, final GastoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        FinanzasmobileService finanzasmobileService = new FinanzasmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                GastoResponse resultado = responseGson.fromJson(json, GastoResponse.class);
                callback.onGastoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            finanzasmobileService.editGasto(cazadorId, jsonRequest.toJson(gasto), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the hunting group service. The reply is parsed as a
     * GrupoCazadorResponse.
     */
    public void editGrupo(final Context appContext, long cazadorId, GrupoCazadorJSON grupo, final GrupoCazadorJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        GrupocazadormobileService grupocazadormobileService = new GrupocazadormobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                GrupoCazadorResponse resultado = responseGson.fromJson(json, GrupoCazadorResponse.class);
                callback.onGrupoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            grupocazadormobileService.editGrupo(cazadorId, jsonRequest.toJson(grupo), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * A Mancha is edited through the Coto service, because CotomobileService exposes editMancha.
     * The reply is parsed as a ManchaResponse.
     */
    public void editMancha(final Context appContext, long cazadorId, Mancha mancha, final ManchaJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        CotomobileService cotomobileService = new CotomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                ManchaResponse resultado = responseGson.fromJson(json, ManchaResponse.class);
                callback.onManchaRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            cotomobileService.editMancha(cazadorId, jsonRequest.toJson(mancha), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Weapon maintenance and equipment maintenance share MantenimientomobileService and the
     * MantenimientoJSON model. They differ only in the remote method and the response type.
     */
    public void editMantenimientoArma(final Context appContext, long cazadorId, MantenimientoJSON arma, final MantenimientoArmaJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoArmaResponse resultado = responseGson.fromJson(json, MantenimientoArmaResponse.class);
                callback.onMantenimientoArmaRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            mantenimientomobileService.editMantenimientoArma(cazadorId, jsonRequest.toJson(arma), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This is the equipment counterpart of editMantenimientoArma. The reply is parsed as a
     * MantenimientoEquipamientoResponse.
     */
    public void editMantenimientoEquipamiento(final Context appContext, long cazadorId, MantenimientoJSON equipamiento, final MantenimientoEquipamientoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoEquipamientoResponse resultado = responseGson.fromJson(json, MantenimientoEquipamientoResponse.class);
                callback.onMantenimientoEquipamientoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            mantenimientomobileService.editMantenimientoEquipamiento(cazadorId, jsonRequest.toJson(equipamiento), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Here the id is the message id, not a hunter id. The reply is parsed as a generic
     * MensajeGenericoRespuesta.
     */
    public void editMensaje(final Context appContext, long mensajeId, Mensaje mensaje, final RespuestaGenericaCallback callback){
        this.getSessionWithCredentials(appContext);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta resultado = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The caller's Mensaje object is changed in place while the request is built, so the
            // plaintext is saved here to be restored afterwards.
            String originalMessage = mensaje.getMensajeText();

            // A null text is sent without encryption, so encryptData is never called with null.
            if (originalMessage != null) {
                // encrypt message text before send it via webservice
                mensaje.setMensajeText(CipherDecryptDataUtil.encryptData(originalMessage));
                // The JSON string is built here while the field still holds ciphertext, so the
                // payload carries the encrypted text. The explicit Mensaje.class type fixes the
                // type used for serialisation.
                mensajemobileService.editMensaje(mensajeId, jsonRequest.toJson(mensaje, Mensaje.class), Locale.getDefault().getLanguage(), getServiceContext());

                // restore the original message text
                mensaje.setMensajeText(originalMessage);
            }
            else {
                // This branch makes the same call with the text left as null.
                mensajemobileService.editMensaje(mensajeId, jsonRequest.toJson(mensaje, Mensaje.class), Locale.getDefault().getLanguage(), getServiceContext());
            }
        }
        catch (Exception e){
            // If encryption or the send throws, the restore step above is skipped. The caller's
            // Mensaje may then still hold the encrypted text.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The first argument is the id of the stock movement, not a hunter id. The request goes to
     * editMovimientoMunicion on the ammunition service.
     */
    public void editMovimientoStockMunicion(final Context appContext, long idMovimiento, MunicionJSON municion, final MunicionJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MunicionmobileService municionmobileService = new MunicionmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MunicionResponse resultado = responseGson.fromJson(json, MunicionResponse.class);
                callback.onMunicionRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            municionmobileService.editMovimientoMunicion(idMovimiento, jsonRequest.toJson(municion), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads one part of an event's multimedia. partNumber is forwarded as it is, and the reply
     * is a JSON array of upload results rather than an object.
     */
    public void editMultimediaEvento(final Context appContext, long idCazador, long idEvento, long idMultimedia, String partNumber, final UploadDocumentacionesCallback callback){
        this.getSessionWithCredentials(appContext);
        // The token is read after the session refresh and sent with the request. Its value comes
        // from FirebaseTokenManager for this hunter.
        String token = FirebaseTokenManager.checkTokenDBByCazadorId(appContext, idCazador, true);
        EventopasadomobileService eventopasadomobileService = new EventopasadomobileService(session);
        // Only the response Gson is kept. This method serialises no request body, so the return
        // value is discarded.
        APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // Uses factor 5 instead of 1 because this call carries multimedia data rather than a small
        // JSON edit.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));

        // An array callback is used here, since the service answers with a list.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String json = String.valueOf(result);
                // The TypeToken keeps the generic element type, which erasure would otherwise
                // lose, so Gson builds a list of UploadDocumentacionRespuesta. With that type Gson returns an ArrayList,
                // which is what the cast on the next line relies on.
                Type collectionType = new TypeToken<ArrayList<UploadDocumentacionRespuesta>>(){}.getType();
                List<UploadDocumentacionRespuesta> resultado =  responseGson.fromJson(json, collectionType);
                callback.onRespuesta((ArrayList<UploadDocumentacionRespuesta>) resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                // The second flag is false here, unlike the JSON object edits, so the exception
                // handler treats this upload failure differently.
                APIManager.handleServerException(APIManager.this, appContext, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // The argument order differs from the other calls: the language comes before
            // partNumber and the token.
            eventopasadomobileService.editMultimediaEvento(idCazador, idEvento, idMultimedia, Locale.getDefault().getLanguage(), partNumber, token, getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editMovimientoStockMunicion, but the ammunition is identified by the hunter id
     * and sent to editMunicion.
     */
    public void editMunicion(final Context appContext, long cazadorId, MunicionJSON municion, final MunicionJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MunicionmobileService municionmobileService = new MunicionmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MunicionResponse resultado = responseGson.fromJson(json, MunicionResponse.class);
                callback.onMunicionRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            municionmobileService.editMunicion(cazadorId, jsonRequest.toJson(municion), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void editNotCelebratedEvent(final Context context, long eventoId, AccionNoRealizadaMobileJSON evento, final RespuestaGenericaCallback callback)
    {
        // Must run first: the service below is built on this.session, so building it earlier would
        // bind it to the previous session.
        getSessionWithCredentials(context);
        EventoplanificadomobileService service = new EventoplanificadomobileService(this.session);

        final Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout and the callback are set on the session before the service call, because the
        // service sends the request through this session and reports back through whatever
        // callback it holds at that moment.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The session's callback is set once per request. A later request from the same thread
        // replaces it, so the result arrives at the most recently registered callback.
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null", which Gson parses to a
                // null object, so callback.onRespuesta can receive null.
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                // The timeout flag is cleared only after the caller's callback has run, and only
                // on success. The failure path leaves it to handleServerException.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // handleServerException runs before callback.onError, so the caller sees the error
                // after the shared handling is done.
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The object is serialized with its declared class as the type token, so only that
            // class's fields are written. The language is the two-letter code from the device
            // locale, such as "es".
            service.editarEventoNoCelebrado(eventoId, gson.toJson(evento, AccionNoRealizadaMobileJSON.class), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * jsonData is sent to the server exactly as given, so the caller must pass JSON already in the
     * server's format.
     */
    public void editPastEvent(final Context context, long eventoId, String jsonData, final UploadEventCallback callback)
    {
        getSessionWithCredentials(context);
        EventopasadomobileService service = new EventopasadomobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                UploadEventResponse response = responseGson.fromJson(responseObj, UploadEventResponse.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // In this service the language comes before the JSON payload, which is the reverse of
            // the edit methods that serialize an object.
            service.editEvento(eventoId, Locale.getDefault().getLanguage(), jsonData, this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the profile as Gson JSON and passes the server's generic message to the callback.
     */
    public void editPerfilCazador(final Context context, long cazadorId, CazadorJSON cazador, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // Serialized with its runtime class, since no type token is given.
            service.editPerfilCazador(cazadorId, gson.toJson(cazador), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editPastEvent, on the planned-event service.
     */
    public void editPlannedEvent(final Context context, long eventoId, String jsonData, final UploadEventCallback callback)
    {
        getSessionWithCredentials(context);
        EventoplanificadomobileService service = new EventoplanificadomobileService(this.session);

        getJSONRequest();
        final Gson responseGson = getJSONResponse();


        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                UploadEventResponse response = responseGson.fromJson(responseObj, UploadEventResponse.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editEventoPlanificado(eventoId, Locale.getDefault().getLanguage(), jsonData, this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }


    /**
     * Edits a permit through PermisomobileService.editPrecinto. The reply is parsed as a
     * PermisoResponse and passed to onPermisoRecibido.
     */
    public void editPrecinto(final Context context, long cazadorId, PermisoJSON permisoJSON, final PermisoJSONCallback callback)
    {
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(this.session);

        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                PermisoResponse response = responseGson.fromJson(responseObj, PermisoResponse.class);
                callback.onPermisoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editPrecinto(cazadorId, gson.toJson(permisoJSON), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The preferences are sent as the JSONArray's string form, so the caller owns the array's
     * structure. A null array throws inside the try and ends in callback.onError.
     */
    public void editPreferenciasCazador(final Context context, long cazadorId, JSONArray preferencias, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);

        getJSONRequest();
        final Gson responseGson = getJSONResponse();


        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editPreferenciasCazador(cazadorId, preferencias.toString(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the budget as Gson JSON. The reply is parsed as a PresupuestoResponse and passed to
     * onPresupuestoRecibido.
     */
    public void editPresupuesto(final Context context, long cazadorId, PresupuestoJSON presupuesto, final PresupuestoJSONCallback callback)
    {
        getSessionWithCredentials(context);
        FinanzasmobileService service = new FinanzasmobileService(this.session);
        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();


        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                PresupuestoResponse response = responseGson.fromJson(responseObj, PresupuestoResponse.class);
                callback.onPresupuestoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editPresupuesto(cazadorId, gson.toJson(presupuesto), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the personal challenge keyed by retoId. The reply is parsed as a RetoPersonalResponse.
     */
    public void editRetoPersonal(final Context context, long retoId, RetoPersonal retoPersonal, final RetoPersonalJSONCallback callback)
    {
        getSessionWithCredentials(context);
        RetomobileService service = new RetomobileService(this.session);

        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                RetoPersonalResponse response = responseGson.fromJson(responseObj, RetoPersonalResponse.class);

                callback.onRetoPersonalRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editRetoPersonal(retoId, gson.toJson(retoPersonal), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the trophy keyed by trofeoId. The reply is parsed as a TrofeoResponse.
     */
    public void editTrofeo(final Context context, long trofeoId, TrofeoJSON trofeoJSON, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService service = new TrofeomobileService(this.session);
        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                TrofeoResponse response = responseGson.fromJson(responseObj, TrofeoResponse.class);
                callback.onTrofeoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editTrofeo(trofeoId, gson.toJson(trofeoJSON), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The item ids go as the JSONArray's string form. A null array throws inside the try and ends
     * in callback.onError.
     */
    public void editarListaPreparativa(final Context context, long userId, long groupId, long companyId, long cotoId, JSONArray idsArticulos, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        ListapreparativamobileService service = new ListapreparativamobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);

                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The literal false and the argument order are fixed by the service signature. userId,
            // groupId, companyId and cotoId must be passed in this order.
            service.editListaPreparativa(userId, groupId,companyId, cotoId,  idsArticulos.toString(), false, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes the list for this user, group, company and coto. Unlike the other calls, no language
     * is sent.
     */
    public void eliminarListaPreparativa(final Context context, long userId, long groupId, long companyId, long cotoId, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        ListapreparativamobileService service = new ListapreparativamobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override

            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.deleteListaPreparativa(userId, groupId,companyId, cotoId, this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * All the long ids are passed straight through. favoritaEmpresa says whether the company is
     * being marked or unmarked.
     */
    public void favoritaEmpresa(final Context context, long userId, long groupId, long companyId, long therdPartyId, long empresaId, long empresaClassPK, boolean favoritaEmpresa, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.favoritaEmpresa(userId, groupId, companyId, therdPartyId, empresaId, empresaClassPK, favoritaEmpresa, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void favoritoCoto(final Context context, long userId, long cotoId, boolean isFavorite, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The service takes the flag before cotoId, which is the reverse of this method's
            // parameter order. Swapping them here would not compile, because one is a boolean and
            // the other a long.
            service.favoritoCoto(userId, isFavorite, cotoId, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * lati and longi are passed as strings, unparsed, so their format is whatever the caller
     * supplies.
     */
    public void finishEventOnServer(final Context context, long idUsuario, long idGrupo, long idEmpresa, long idCotoRealizacion, String lati, String longi, long idCuentaComunal, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        EventoencursomobileService service = new EventoencursomobileService(this.session);

        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);

                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike most requests here, this one passes false as the last
                // handleServerException flag. getAnimalFuture does the same.
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            service.finEventoEnCurso(idUsuario, idGrupo, idEmpresa, idCotoRealizacion, lati, longi, idCuentaComunal, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Looks up the stored Firebase token for this cazadorId before the request and sends it with
     * the account call.
     */
    public void getAccount(final Context context, long cazadorId, final CuentaCazadorCallback callback)
    {
        getSessionWithCredentials(context);
        // Runs synchronously on the calling thread, before any callback is set.
        String token = FirebaseTokenManager.checkTokenDBByCazadorId(context, cazadorId, true);
        SuscripcionmobileService service = new SuscripcionmobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The TypeToken yields the same type as CuentaCazador.class, so the reply is
                // parsed straight into the account model.
                Type type = new TypeToken<CuentaCazador>() {}.getType();
                String responseObj = String.valueOf(result);
                CuentaCazador cuenta = responseGson.fromJson(responseObj, type);

                callback.onCuentaCazadorResponse(cuenta);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getAccount(cazadorId, token, Locale.getDefault().getLanguage(), this.getServiceContext());

        } catch (Exception e) {
            // Errors thrown while issuing this request go only to the callback. They are not
            // recorded to Crashlytics as in the other methods.
            callback.onError(e);
        }
    }

    /**
     * Returns at once. The future completes exactly once: with the parsed list on success, or with
     * the exception from onFailure or from the call below.
     */
    public Future<List<AutocompleteJSON>> getAnimalFuture(final Context context, long empresaId, String nombre)
    {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(this.session);
        getJSONRequest();
        final com.google.gson.Gson responseGson = getJSONResponse();
        // A SettableFuture keeps only its first completion. A later set or setException is ignored
        // and does not throw.
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // The TypeToken is needed because a List<AutocompleteJSON> cannot be named by a
                // class literal, and Gson needs the element type to build AutocompleteJSON items.
                // Without it the items would come back as maps.
                Type type = new TypeToken<List<AutocompleteJSON>>() {}.getType();
                String responseObj = String.valueOf(result);
                // A JSON array of two objects becomes a list of two AutocompleteJSON items. A
                // "null" result gives a null list rather than an empty one.
                List<AutocompleteJSON> animales = responseGson.fromJson(responseObj, type);
                future.set(animales);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });

        try {
            // The name is trimmed before sending, so " Toby " is searched as "Toby". A null name
            // throws here and completes the future exceptionally.
            service.getAnimalByNombre(empresaId, nombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        // Callers block on get() or attach a listener. Blocking on the main thread waits for the
        // whole network round trip.
        return future;
    }

	public void getAnuncios(final Context context, long grupoID, final List<AnuncioJSON> filtros, boolean reducirTiempoConexion, final AnunciosCallback callback) {
		// Must run first: the service below is built on the session this call prepares.
		getSessionWithCredentials(context);
		PerfilcazadormobileService service = new PerfilcazadormobileService(session);
		final Gson jsonRequest = getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		// The connection timeout is applied to the session before the request is sent, so it
		// governs this call.
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
		// A copy of reducirTiempoConexion is kept here because the anonymous callback can only
		// capture effectively final values. It is passed as the last argument to
		// handleServerException on failure.
		final boolean retry = reducirTiempoConexion;

		// The callback has to be installed before the service call below, because the service
		// reports through the session's current callback.
		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AnuncioJSON>> token = new TypeToken<List<AnuncioJSON>>(){};
						List<AnuncioJSON> listaAnuncios = jsonResponse.fromJson(String.valueOf(result), token.getType());
						// The consumer is notified before the timeout flag is cleared. If
						// onAnunciosRecibidos throws, setLastConnectionTimeout(false) is not
						// reached.
						callback.onAnunciosRecibidos(listaAnuncios);
                        // A successful response clears the last-timeout flag on the controller.
                        // Every method in this class does this on success.
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						// Server error handling runs before the caller's onError, so any session
						// side effects are in place when the caller reacts.
						handleServerException(APIManager.this, context, exception, true, retry);
						callback.onError(exception);
					}
				}
		);

		try {
			// The filters are serialized with the request Gson, and the device language code is
			// sent, so results follow the current locale.
			service.getAnuncios(grupoID, jsonRequest.toJson(filtros), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * Returns a future completed from the session callback. Callers blocking on get() wait until
	 * the server answers or fails.
	 */
	public Future<List<AutocompleteJSON>> getArmasFuture(final Context context, long companyId, String nombreParte) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaArmas = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmas);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						// Failures pass false as the last handleServerException argument, unlike
						// getAnuncios, which passes the caller's choice.
						handleServerException(APIManager.this, context, exception, true, false);
						// The server exception completes the future, so get() rethrows it wrapped
						// in an ExecutionException.
						future.setException(exception);
					}
				}
		);

		try {
			// nombreParte must not be null: trim() would throw here, and the catch below turns
			// that into a failed future instead of a crash.
			service.getArmasByNombre(companyId, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			// The future is failed rather than left pending, so a caller blocking on get() does
			// not hang when the request cannot be sent.
			future.setException(error);
		}
		return future;
	}

	/**
	 * Same flow as getArmasFuture, but queries getArmasSinGuiaByNombre.
	 */
	public Future<List<AutocompleteJSON>> getArmasSinGuiaFuture(final Context context, long companyId, String nombreParte) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaArmas = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmas);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getArmasSinGuiaByNombre(companyId, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Deserializes into Empresa rather than AutocompleteJSON, and scopes the search by
	 * grupoPosibleID.
	 */
	public Future<List<Empresa>> getArmeriasAutocompleteFuture(final Context context, long companyId, long grupoPosibleID, String nombreParte) {
		getSessionWithCredentials(context);
		EmpresamobileService service = new EmpresamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<Empresa>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<Empresa>> token = new TypeToken<List<Empresa>>(){};
						List<Empresa> listaArmerias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmerias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getArmerias(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Also queries armerías, but through ArmamobileService, without a group and returning
	 * AutocompleteJSON.
	 */
	public Future<List<AutocompleteJSON>> getArmeriasFuture(final Context context, long companyId, String nombreParte) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
		// Here the future is created after the timeout is set. The order does not matter, because
		// neither step depends on the other.
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

		// Failures here only complete the future; no session error handling is triggered
		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaArmerias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmerias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						future.setException(exception);
					}
				}
		);

		try {
			service.getArmerias(companyId, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Calibres through EquipamientomobileService. Note the argument order here, with nombreParte
	 * before grupoPosibleID, while the service takes grupoPosibleID first.
	 */
	public Future<List<AutocompleteJSON>> getCalibresEquipamientoFuture(final Context context, long companyId, String nombreParte, long grupoPosibleID) {
		getSessionWithCredentials(context);
		EquipamientomobileService service = new EquipamientomobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaCalibres = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaCalibres);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getCalibres(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Same calibre lookup as the equipment and ammunition variants, but through ArmamobileService.
	 */
	public Future<List<AutocompleteJSON>> getCalibresFuture(final Context context, long companyId, String nombreParte, long grupoPosibleID) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaCalibres = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaCalibres);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getCalibres(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Calibre lookup through MunicionmobileService.
	 */
	public Future<List<AutocompleteJSON>> getCalibresMunicionFuture(final Context context, long companyId, String nombreParte, long grupoPosibleID) {
		getSessionWithCredentials(context);
		MunicionmobileService service = new MunicionmobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaCalibres = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaCalibres);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getCalibres(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * The boundary endpoint answers with a single JSON object, so a JSONObjectCallback is used and
	 * the result is mapped straight to BoundaryResponse.
	 */
	public void getBoundary (final Context context, long companyId, long grupoPosibleId, final BoundaryResponseCallback callback) {
		getSessionWithCredentials(context);
		CotomobileService service = new CotomobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONObjectCallback() {
					@Override
					public void onSuccess(JSONObject result) {
						// A null result becomes the string "null", which Gson maps to null, so
						// onRespuesta can receive null.
						BoundaryResponse respuestaServidor = jsonResponse.fromJson(String.valueOf(result), BoundaryResponse.class);
						callback.onRespuesta(respuestaServidor);
						controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getLinde(companyId, grupoPosibleId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * Like getAnuncios, this lets the caller choose the last handleServerException argument
	 * through reducirTiempoConexion.
	 */
	public void getCaceriasPasadas (final Context context, long grupoId, boolean reducirTiempoConexion, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
		final boolean retry = reducirTiempoConexion;

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CaceriaPasada>> token = new TypeToken<List<CaceriaPasada>>(){};
						List<CaceriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, retry);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadas(grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * The filtered past-hunt queries always pass true as the last handleServerException argument.
	 */
	public void getCaceriasPasadasByCoto (final Context context, long cotoId, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CaceriaPasada>> token = new TypeToken<List<CaceriaPasada>>(){};
						List<CaceriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			// Overload of getCaceriasPasadas taking the coto id before the group id.
			service.getCaceriasPasadas(cotoId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	public void getCaceriasPasadasByPermiso (final Context context, long permisoId, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CaceriaPasada>> token = new TypeToken<List<CaceriaPasada>>(){};
						List<CaceriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadasByPermiso(permisoId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	public void getCaceriasPasadasByAmigo (final Context context, long idAmigo, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CaceriaPasada>> token = new TypeToken<List<CaceriaPasada>>(){};
						List<CaceriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadasByAmigo(idAmigo, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * idGrupo is the group being filtered on, while grupoId is passed separately as the second
	 * argument, as in the other filtered queries.
	 */
	public void getCaceriasPasadasByGrupo (final Context context, long idGrupo, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CaceriaPasada>> token = new TypeToken<List<CaceriaPasada>>(){};
						List<CaceriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadasByGrupo(idGrupo, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * Returns a single object, so a JSONObjectCallback is used. Failures pass true as the last
	 * handleServerException argument.
	 */
	public void getCompartirCazadoresGrupoCodigo(final Context context, long userId, long companyId, long grupoId, final CompartirCazadoresGrupoCodigoCallback callback) {
		getSessionWithCredentials(context);
		CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONObjectCallback() {
					@Override
					public void onSuccess(JSONObject result) {
						// A TypeToken is not needed for a non-generic class, but it gives the same
						// result as passing the class directly.
						TypeToken<CompartirCazadoresGrupoCodigo> token = new TypeToken<CompartirCazadoresGrupoCodigo>(){};
						CompartirCazadoresGrupoCodigo grupoDetalles = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCompartirCazadoresGrupoCodigoRecibido(grupoDetalles);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCompartirCazadoresGrupoCodigo(userId, companyId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

    /**
     * Returns a future for a coto name search. It finishes with the parsed list on success and
     * with the exception on a server failure or an error thrown while sending. An osm_relation of
     * 0 searches by group and friend; any other value searches by that locality and does not send
     * amigoId.
     */
    public Future<List<DetalleCoto>> getCotosAutocompleteFuture(final Context context, long grupoId, long amigoId, long osm_relation, String nombre){
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        Gson JSONResponse = getJSONResponse();
        final SettableFuture<List<DetalleCoto>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback has to be set before the service call below. The service replies through
        // the session's callback, so setting it afterwards would leave this future never
        // completed.
        session.setCallback(new JSONArrayCallback() {

            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<DetalleCoto>>(){}.getType();
                // The array is turned back into JSON text so Gson can map each element onto
                // DetalleCoto. An empty array gives an empty list, not null.
                List<DetalleCoto> listaCotos = JSONResponse.fromJson(String.valueOf(result), listType);
                future.set(listaCotos);
                // The timeout flag is cleared only after a good reply has been delivered, never on
                // failure.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // These list searches pass false as the last flag, while the single detail lookups
                // below pass true.
                handleServerException(APIManager.this, context, exception, true,false);
                future.setException(exception);
            }
        });
        // 0 is the "no locality chosen" value. For example, osm_relation = 0 goes to
        // getCotos(grupoId, amigoId, ...), and osm_relation = 345 goes to
        // getCotosByLocalidad(grupoId, 345, ...).
        if(osm_relation==0){
            try {
                // nombre is trimmed inside the try. A null nombre therefore ends up as an
                // exception on the future instead of being thrown to the caller. The request
                // carries the device language code, such as "es".
                service.getCotos(grupoId,amigoId,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Errors thrown while sending never reach onFailure, so the future is failed here.
                // Otherwise callers blocked on get() would wait forever.
                future.setException(e);
            }
        } else{
            try {
                service.getCotosByLocalidad(grupoId,osm_relation,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
        }
        return future;
    }

    /**
     * Same contract as getCotosAutocompleteFuture, but it calls the services that leave out cotos
     * already marked as favourites. osm_relation = 0 again means "no locality".
     */
    public Future<List<DetalleCoto>> getCotosNotFavoritosAutocompleteFuture(final Context context, long grupoId, long amigoId, long osm_relation, String nombre){
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        Gson JSONResponse = getJSONResponse();
        final SettableFuture<List<DetalleCoto>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // Set before the call for the same reason as above: the reply goes through the session's
        // callback.
        session.setCallback(new JSONArrayCallback() {

            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<DetalleCoto>>(){}.getType();
                List<DetalleCoto> listaCotos = JSONResponse.fromJson(String.valueOf(result), listType);
                future.set(listaCotos);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,false);
                future.setException(exception);
            }
        });
        if(osm_relation==0){
            try {
                // A null nombre throws inside this try and becomes the future's exception.
                service.getCotosNotFavoritos(grupoId,amigoId,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
        } else{
            try {
                service.getCotosNotFavoritosByLocalidad(grupoId,osm_relation,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
        }
        return future;
    }

    /**
     * Loads the season summary in one request and hands it back as a DatosBasicos. The three
     * JSONArray arguments are sent to the service exactly as given.
     */
    public void getDatosBasicos(final Controlador controlador, final Context context, final long grupoId, final long amigoId, JSONArray temporadaActual, JSONArray futureTemporada, JSONArray lastAcabadas, final DatosBasicosCallback callback){
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        // The return value is not used; only the call itself happens here.
        controlador.getDataManager();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Created before parsing, so the callback always gets an object, even when the
                // reply is missing keys.
                DatosBasicos datosBasicos = new DatosBasicos();
                try {
                    // Everything except the cotos list is read from the nested "eventoPlanificado"
                    // object. The cotos are read from the top-level "cotosCazador".
                    JSONObject datos_antiguos = result.getJSONObject("eventoPlanificado");

                    // Parsed as untyped maps and lists. Gson turns nested objects into
                    // LinkedTreeMap and numbers into Double, so readers of these fields must
                    // expect those types.
                    Type typeToken = new TypeToken<Map<String, Object>>(){}.getType();
                    Marcadores marcadores = new Marcadores();
                    // The raw casts skip generic checks. A wrong element type only shows up later,
                    // when an element is read.
                    marcadores.setMarcadoresAntiguos((Map) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONObject("marcadores")), typeToken));
                    datosBasicos.setMarcadoresAntiguos(marcadores);

                    typeToken = new TypeToken<List<Object>>(){}.getType();
                    datosBasicos.setSubespeciesCinegeticas((List) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONArray("subespecieCinegetica")), typeToken));

                    typeToken = new TypeToken<List<Object>>(){}.getType();
                    datosBasicos.setPermisos((List) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONArray("permisos")), typeToken));

                    typeToken = new TypeToken<List<Object>>(){}.getType();
                    datosBasicos.setEventosFuturos((List) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONArray("eventosPlanificados")), typeToken));

                    typeToken = new TypeToken<List<DetalleCoto>>(){}.getType();
                    datosBasicos.setCotos((List) JSONResponse.fromJson(String.valueOf(result.getJSONArray("cotosCazador")), typeToken));
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Called whether or not parsing fully succeeded. Callers cannot tell a partial
                // result from a complete one.
                callback.onDatosBasicosRecibidos(datosBasicos);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try{
            // The three season arrays are passed in the order the service expects: current,
            // future, then last finished.
            service.getDatosBasicos(grupoId,amigoId,temporadaActual,futureTemporada,lastAcabadas,Locale.getDefault().getLanguage(), getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches one hunter profile and maps the whole reply onto DatosPerfilCazador.
     */
    public void getDatosPerfilCazador(final Context context, final long amigoId, final DatosPerfilCazadorCallback callback){
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DatosPerfilCazador datosPerfilCazador = JSONResponse.fromJson(String.valueOf(result), DatosPerfilCazador.class);
                callback.onDatosPerfilCazadorRecibido(datosPerfilCazador);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Detail lookups pass true as the last flag.
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            // onError is reached either through onFailure for server errors or through the catch
            // below for errors thrown while sending.
            service.getDatosPerfilCazador(amigoId,"",Locale.getDefault().getLanguage(), getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches the challenges through the same basic-data service. The reply maps onto
     * DesafiosResponse.
     */
    public void getDesafios(final Context context, final long grupoId, final long amigoId, final DesafiosCallback callback){
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Any field in the reply with no matching field in DesafiosResponse is dropped by
                // Gson.
                DesafiosResponse desafios = JSONResponse.fromJson(String.valueOf(result), DesafiosResponse.class);
                callback.onDesafiosRecibidos(desafios);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try{
            service.getDesafios(grupoId, amigoId,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches one friend of the group. Both ids are sent, group first.
     */
    public void getDetalleAmigo(final Context context, final long grupoId, final long amigoId, final DetalleAmigoCazadorCallback callback){
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleAmigoCazador detalleAmigo = JSONResponse.fromJson(String.valueOf(result), DetalleAmigoCazador.class);
                callback.onDetalleAmigoRecibido(detalleAmigo);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getAmigoCazador(grupoId, amigoId,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one domestic animal by id within a group.
     */
    public void getDetalleAnimal(final Context context, final long grupoId, final long id, final DetalleAnimalCallback callback){
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleAnimal detalleAnimal = JSONResponse.fromJson(String.valueOf(result), DetalleAnimal.class);
                callback.onDetalleAnimalRecibidos(detalleAnimal);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getAnimal(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one weapon by id within a group.
     */
    public void getDetalleArma(final Context context, final long grupoId, final long id, final DetalleArmaCallback callback){
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleArma detalleArma = JSONResponse.fromJson(String.valueOf(result), DetalleArma.class);
                callback.onDetalleArmaRecibida(detalleArma);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getDetalleDelArma(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a planned hunt. It shares DetalleEventoFuturoJSON and the callback method with
     * getDetalleObservacionFutura, so the callback alone does not say which kind of event arrived.
     */
    public void getDetalleCaceriaFutura(final Context context, final long grupoId, final long id, final DetalleEventoFuturoCallback callback){
        getSessionWithCredentials(context);
        CaceriaplanificadamobileService service = new CaceriaplanificadamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleEventoFuturoJSON detalleCaceria = JSONResponse.fromJson(String.valueOf(result), DetalleEventoFuturoJSON.class);
                callback.onDetalleEventoFuturo(detalleCaceria);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getCaceriaPlanificada(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a past hunt and maps it onto DetalleEventoPasadoJSON.
     */
    public void getDetalleCaceriaPasada(final Context context, final long grupoId, final long id, final DetalleEventoPasadoCallback callback){
        getSessionWithCredentials(context);
        CaceriapasadamobileService service = new CaceriapasadamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleEventoPasadoJSON detalleCaceria = JSONResponse.fromJson(String.valueOf(result), DetalleEventoPasadoJSON.class);
                callback.onDetalleEventoPasado(detalleCaceria);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getCaceria(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one coto. The reply is the same DetalleCoto type that the list searches return.
     */
    public void getDetalleCoto(final Context context, final long grupoId, final long id, final DetalleCotoCallback callback){
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleCoto detalleCoto = JSONResponse.fromJson(String.valueOf(result), DetalleCoto.class);
                callback.onDetalleCotoRecibido(detalleCoto);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getDetalle(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one document by its string id.
     */
    public void getDetalleDocumentacion(final Context context, final long grupoId, final long amigoId, final String documentId, final DetalleDocumentoCallback callback){
        getSessionWithCredentials(context);
        DocumentacionmobileService service = new DocumentacionmobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleDocumento detalleDocumento = JSONResponse.fromJson(String.valueOf(result), DetalleDocumento.class);
                callback.onDetalleDocumentoRecibidos(detalleDocumento);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            // The service takes documentId before amigoId, the reverse of this method's
            // parameters. Keep this order when editing.
            service.getDocumentacionByDocumentacionId(grupoId, documentId, amigoId, Locale.getDefault().getLanguage(), getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one hunting group. Both the group id and the friend id are sent.
     */
    public void getDetalleGrupo(final Context context, final long grupoId, final long amigoId, final DetalleGrupoCazadorCallback callback){
        getSessionWithCredentials(context);
        GrupocazadormobileService service = new GrupocazadormobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleGrupoCazador detalleGrupo = JSONResponse.fromJson(String.valueOf(result), DetalleGrupoCazador.class);
                callback.onDetalleGrupoRecibido(detalleGrupo);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getGrupoCazador(grupoId, amigoId,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a planned observation. The reply has the same shape as a planned hunt and goes to
     * the same callback method.
     */
    public void getDetalleObservacionFutura(final Context context, final long grupoId, final long id, final DetalleEventoFuturoCallback callback){
        getSessionWithCredentials(context);
        ObservacionplanificadamobileService service = new ObservacionplanificadamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleEventoFuturoJSON detalleObservacion = JSONResponse.fromJson(String.valueOf(result), DetalleEventoFuturoJSON.class);
                callback.onDetalleEventoFuturo(detalleObservacion);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getObservacionPlanificada(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Gets detalle de una observacion pasada
     */
    public void getDetalleObservacionPasada(final Context ctx, long lejAnimlCfauId, long lejAnimlExpdnCazId, final DetalleEventoPasadoCallback callback) {
        // The session must be set up before any service is built from it. Each service captures
        // the session field as it stands at construction.
        this.getSessionWithCredentials(ctx);

        // Called only for its side effects. Its return value is never used.
        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        // The timeout is read from the controller for each request, so a change there applies to
        // the next call without recreating the manager.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        ObservacionpasadamobileService service = new ObservacionpasadamobileService(session);

        // The callback must be registered before the service call below. The Liferay session runs
        // a request asynchronously and delivers the result here only when a callback is set.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null". Gson parses that as
                // null, so the callback can receive a null detail instead of an exception.
                String respuestaGuardado = String.valueOf(result);
                DetalleEventoPasadoJSON detalleEventoPasado = gson2.fromJson(respuestaGuardado, DetalleEventoPasadoJSON.class);

                callback.onDetalleEventoPasado(detalleEventoPasado);
                // The timeout flag is cleared only after the caller's callback has returned. If
                // the callback throws, the flag keeps its previous value.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The two boolean flags change how the failure is handled. Detail screens pass
                // true for both. List and autocomplete requests pass false as the second flag.
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        // This catch covers only failures raised while sending the request. Server or network
        // errors arrive later through onFailure, so a caller can see onError from either path.
        try {
            // The device language code, for example "es" or "en", is sent so the server can
            // localise its response.
            service.getObservacion(lejAnimlCfauId, lejAnimlExpdnCazId, Locale.getDefault().getLanguage(), getServiceContext() );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets detalle Otro Evento
     */
    public void getDetalleOtroEventoFuturo(final Context ctx, long lejosPaisId, long lejosEvnoPlaniId, final DetalleEventoFuturoCallback callback) {
        this.getSessionWithCredentials(ctx);

        OtroeventoplanificadomobileService service = new OtroeventoplanificadomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        // Uses the same timeout argument as the other detail requests. Only getEstadisticas uses a
        // different one.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaGuardado = String.valueOf(result);
                DetalleEventoFuturoJSON detalleEventoFuturo = gson2.fromJson(respuestaGuardado, DetalleEventoFuturoJSON.class);

                callback.onDetalleEventoFuturo(detalleEventoFuturo);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getOtroEventoPlanificado(lejosPaisId, lejosEvnoPlaniId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets detalle Otro Evento
     */
    public void getDetalleOtroEventoPasado(final Context ctx, long lejosPaisId, long lejOvnoPasaId, final DetalleEventoPasadoCallback callback) {
        this.getSessionWithCredentials(ctx);

        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaGuardado = String.valueOf(result);
                DetalleEventoPasadoJSON detalleEventoPasado = gson2.fromJson(respuestaGuardado, DetalleEventoPasadoJSON.class);

                callback.onDetalleEventoPasado(detalleEventoPasado);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getOtroEvento(lejosPaisId, lejOvnoPasaId, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets detalle de un trofeo
     */
    public void getDetalleTrofeo(final Context ctx, long trofCfauId, long trofExpdnCazId, final DetalleTrofeoCallback callback) {
        this.getSessionWithCredentials(ctx);

        TrofeomobileService service = new TrofeomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Unlike the other handlers, parse errors here are caught and only recorded.
                // Neither onDetalleTrofeoRecibidos nor onError is called in that case, so the
                // caller gets no callback at all.
                Type listType;
                DetalleTrofeo detalleTrofeo;

                try {
                    // A TypeToken for a plain class gives the same Type as DetalleTrofeo.class.
                    // The token form is kept to match the list handlers.
                    listType = new TypeToken<DetalleTrofeo>() {}.getType();

                    detalleTrofeo = gson2.fromJson(String.valueOf(result), listType);

                    callback.onDetalleTrofeoRecibidos(detalleTrofeo);
                    controlador.setLastConnectionTimeout(false);
                } catch (JsonIOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch (JsonSyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getTrofeo(trofCfauId, trofExpdnCazId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets documentaciones del usuario
     */
    public void getDocumentacion(final Context ctx, long docuExpdnCazId, boolean fromUnlock, final DocumentacionCallback callback) {
        this.getSessionWithCredentials(ctx);

        DocumentacionmobileService service = new DocumentacionmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // An anonymous TypeToken subclass keeps the generic argument at runtime. Passing
                // List.class would make Gson build untyped maps instead of Documentacion
                // items.
                Type listType = new TypeToken<List<Documentacion>>() {
                }.getType();

                // An empty JSON array gives an empty list, not null.
                List<Documentacion> documentacionJSONList = gson2.fromJson(String.valueOf(result), listType);

                callback.onDocumentacionRecibida(documentacionJSONList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the other document request, the second flag follows fromUnlock. This lets
                // the caller choose that part of the failure handling.
                handleServerException(APIManager.this, ctx, e, true, fromUnlock);
                callback.onError(e);
            }
        });

        try {
            service.getDocumentacion(docuExpdnCazId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets documentaciones del animal
     */
    public void getDocumentacionAnimal(final Context ctx, long docSippan, long docMuni, final DocumentacionCallback callback) {
        this.getSessionWithCredentials(ctx);

        DocumentacionmobileService service = new DocumentacionmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<Documentacion>>() {
                }.getType();

                List<Documentacion> documentacionJSONList = gson2.fromJson(String.valueOf(result), listType);

                callback.onDocumentacionRecibida(documentacionJSONList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        // If this request fails while being sent, the exception goes only to the callback. It is
        // not recorded to Crashlytics.
        try {
            service.getDocumentacionEnVigorByAnimalId(docSippan, docMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void getDondeHeCazado(final Context ctx, long cotoExpdnCazId, long cotoSippan, long cotoMuni, final DondeHeCazadoCallback callback) {
        this.getSessionWithCredentials(ctx);

        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaCoto = String.valueOf(result);
                DondeHeCazadoResponse response = gson2.fromJson(respuestaCoto, DondeHeCazadoResponse.class);

                callback.onDondeHeCazadoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        // If this request fails while being sent, the exception is only recorded. The callback is
        // never told, so a caller waiting on it gets no result.
        try {
            service.getDondeHeCazado(cotoExpdnCazId, cotoSippan, cotoMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets listado de emisores de documentacion que tienen el nombre
     *
     * @param ctx Contexto.
     * @return emisores JSON future
     */
    public Future<List<EmisorDocumentacionJSON>> getEmisoresFuture(final Context ctx, long docCfauId, String docExpdnCazId, String emisNombre) {
        this.getSessionWithCredentials(ctx);

        DocumentacionmobileService service = new DocumentacionmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        // The future completes from the session callback, from onSuccess or onFailure. A caller
        // that blocks on get() from the thread that delivers those callbacks would wait forever.
        final SettableFuture<List<EmisorDocumentacionJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<EmisorDocumentacionJSON>>() {
                }.getType();

                List<EmisorDocumentacionJSON> emisoresList = gson2.fromJson(String.valueOf(result), listType);

                // set on a SettableFuture succeeds only once. A later set or setException is
                // ignored.
                future.set(emisoresList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            // trim runs inside the try, so a null emisNombre throws here and is handled by the
            // catch instead of escaping the method.
            service.getEmisorDocumentacion(docCfauId, docExpdnCazId, emisNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            // The same exception is passed twice together with the future. This path handles
            // send-time failures, while server failures reach the future through onFailure.
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, future, e);
        }

        // The future is returned at once, before the request completes. Callers must wait on it or
        // attach a listener.
        return future;
    }


    /**
     * Gets listado de emisores de licencia
     *
     */
    public Future<List<AutocompleteJSON>> getEmisoresPermisoFuture(final Context ctx, long licePaisCfauId, String permLiceNombre, long tiquTipoCfauId) {
        this.getSessionWithCredentials(ctx);

        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();

                // The list is decoded as AutocompleteJSON, the same element type used by the
                // equipment and weapon-maker lookups.
                List<AutocompleteJSON> fabricList = gson2.fromJson(String.valueOf(result), listType);

                future.set(fabricList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            // Note the argument order: the type id comes before the trimmed name, unlike this
            // method's own parameters.
            service.getEmisoresPermisoByPaisId(licePaisCfauId, tiquTipoCfauId, permLiceNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, future, e);
        }

        return future;
    }


    /**
     * Gets enfermedades Animal
     *
     */
    public void getEnfermedadesAnimal(final Context ctx, long sippan, long docuMunicipio, final EnfermedadAnimalCallback callback) {
        this.getSessionWithCredentials(ctx);

        EnfermedadmobileService service = new EnfermedadmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<EnfermedadAnimal>>() {
                }.getType();

                List<EnfermedadAnimal> enfermedadAnimalJSONS = gson2.fromJson(String.valueOf(result), listType);

                callback.onEnfermedadesAnimalRecibidos(enfermedadAnimalJSONS);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // On a send-time failure this method both records the exception and calls onError, so
            // the caller is always told.
            service.getEnfermedadesAnimal(sippan, docuMunicipio, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Gets listado de equipamientos
     *
     */
    public Future<List<AutocompleteJSON>> getEquipamientosFuture(final Context ctx, long equiComprCfauId, String equiNombre) {
        this.getSessionWithCredentials(ctx);

        EquipamientomobileService service = new EquipamientomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();

                List<AutocompleteJSON> equiList = gson2.fromJson(String.valueOf(result), listType);

                future.set(equiList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            service.getEquipamientosByNombre(equiComprCfauId, equiNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, future, e);
        }

        return future;
    }
    /**
     * Gets Especies cazadas, especies por cazar
     *
     */
    public void getEspeciesCazadasPorCazar(final Context ctx, long expdCazPaisCfauId, long espePaisCfauId, long espeUsuIdCfauId, boolean cashed, boolean soloCazadas, long cotoExpdnCazId, long cotoSippan, long cotoMuni, final EspeciesCazadasPorCazarCallback callback) {
        // The cashed and soloCazadas flags are passed unchanged to the service. This method does
        // not read them.
        this.getSessionWithCredentials(ctx);

        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaEventosF = String.valueOf(result);
                EspeciesCazadasPorCazarResponse response = gson2.fromJson(respuestaEventosF, EspeciesCazadasPorCazarResponse.class);

                callback.onEspeciesCazadasPorCazarRecibidas(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // If this request fails while being sent, the exception is only recorded and no
            // callback fires.
            service.getEspeciesCazadasPorCazar(expdCazPaisCfauId, espePaisCfauId, espeUsuIdCfauId, cashed, soloCazadas, cotoExpdnCazId, cotoSippan, cotoMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets estadísticas del usuario
     *
     */
    public void getEstadisticas(final Context ctx, long cotoPaisCfauId, long cotoUsuIdCfauId, boolean cashed, boolean soloPermitidos, long cotoExpdnCazId, long cotoSippan, long cotoMuni, final EstadisticasCallback callback) {
        this.getSessionWithCredentials(ctx);

        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        // This is the only request that passes 6 instead of 1 to getConnectionTimeout. All other
        // requests here use 1.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(6));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaEstadistica = String.valueOf(result);
                EstadisticasResponse estadisticasResponse = gson2.fromJson(respuestaEstadistica, EstadisticasResponse.class);

                callback.onEstadisticasRecibidas(estadisticasResponse);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // If this request fails while being sent, the exception is only recorded and no
            // callback fires.
            service.getEstadisticas(cotoPaisCfauId, cotoUsuIdCfauId, cashed, soloPermitidos, cotoExpdnCazId, cotoSippan, cotoMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Gets Eventos futuros del usuario
     *
     */
    public void getEventosFuturos(final Context ctx, long fapExpdnCazId, long fapSippan, final EventosFuturosCallback callback) {
        this.getSessionWithCredentials(ctx);

        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<EventoFuturo>>() {
                }.getType();

                // The list may be null if the server returns a JSON null instead of an array.
                List<EventoFuturo> eventoFuturoJSONS = gson2.fromJson(String.valueOf(result), listType);
                callback.onEventosFuturosRecibidos(eventoFuturoJSONS);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        try {

            // If this request fails while being sent, the exception is only recorded and no
            // callback fires.
            service.getEventosFuturos(fapExpdnCazId, fapSippan, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets listado de fabricantes de armas que tienen el nombre
     *
     */
    public Future<List<AutocompleteJSON>> getFabricantesArmasFuture(final Context ctx, long fabrCfauId, String marcNombre) {
        this.getSessionWithCredentials(ctx);

        ArmamobileService service = new ArmamobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();

                List<AutocompleteJSON> fabricList = gson2.fromJson(String.valueOf(result), listType);

                future.set(fabricList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            // marcNombre is trimmed inside the try, so a null name is handled by the catch below.
            service.getMarcas(fabrCfauId, marcNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, future, e);
        }

        return future;
    }

    /**
     * Returns a future instead of taking a callback. It completes with the parsed list on success,
     * or with the exception from either the transport failure or a synchronous throw.
     */
    public Future<List<AutocompleteJSON>> getFabricantesEquipamientoFuture(Context contexto, long grupoId, String letras, String seleccion) {
        getSessionWithCredentials(contexto);
        // The service must be built after the session is fetched, because it binds to the session
        // object it receives.
        EquipamientomobileService service = new EquipamientomobileService(session);

        // The return value is ignored; the call is kept so the request side is set up before the
        // response parser.
        getJSONRequest();
        Gson gson = getJSONResponse();

        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

        Controlador controlador = Controlador.getInstance();
        // Timeout category 1 is used by most list calls; the heat map and coto list use category 4
        // instead.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback is installed before the service call, because the call is dispatched
        // through the session and needs the callback already in place.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                // A TypeToken subclass keeps the generic element type at runtime; with a raw
                // ArrayList, Gson would produce maps instead of AutocompleteJSON objects.
                TypeToken<ArrayList<AutocompleteJSON>> token = new TypeToken<ArrayList<AutocompleteJSON>>() {
                };
                // String.valueOf turns the org.json array back into text so Gson can bind it to
                // the model classes.
                List<AutocompleteJSON> toret = gson.fromJson(String.valueOf(result), token.getType());

                future.set(toret);

                // Runs only after a response arrived, clearing the controller's record of a
                // previous timeout.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last two flags differ between methods: getLastVersion passes false for the
                // first, and the list methods pass recargar or a fixed value for the second.
                handleServerException(APIManager.this, contexto, e, true, false);
                future.setException(e);
            }
        });

        // Exceptions thrown while building or sending the request are reported here, not through
        // onFailure, so both paths must complete the future or the caller's callback.
        try {

            // letras is trimmed so that surrounding spaces typed into an autocomplete field do not
            // change the search; a null letras throws here and completes the future exceptionally.
            service.getMarcas(grupoId, letras.trim(), seleccion, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The exception is recorded in Crashlytics only on this synchronous path; failures
            // reported through onFailure are left to handleServerException.
            future.setException(e);
        }

        return future;
    }


    /**
     * Same flow as the equipment lookup, but the request carries no selection argument.
     */
    public Future<List<AutocompleteJSON>> getFabricantesMunicionesFuture(Context contexto, long grupoID, String letras) {
        getSessionWithCredentials(contexto);
        MunicionmobileService service = new MunicionmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<AutocompleteJSON>> token = new TypeToken<ArrayList<AutocompleteJSON>>() {
                };
                List<AutocompleteJSON> toret = gson.fromJson(String.valueOf(result), token.getType());
                future.set(toret);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, contexto, e, true, false);
                future.setException(e);
            }
        });

        try {
            // The device language is sent so the server can localise the results.
            service.getMarcas(grupoID, letras.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }

    /**
     * Results are delivered through GastoJSONCallback, not a future; errors go to onError on both
     * the async and the synchronous path.
     */
    public void getGastosByCategoria(Context contexto, long menuID, long cazadorID, final GastoJSONCallback callback) {
        getSessionWithCredentials(contexto);
        FinanzasmobileService service = new FinanzasmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<GastoJSON>> token = new TypeToken<ArrayList<GastoJSON>>() {
                };
                List<GastoJSON> respuesta = gson.fromJson(String.valueOf(result), token.getType());
                callback.onGastosRecibido(respuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last flag is always true for expense requests.
                handleServerException(APIManager.this, contexto, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getGastos(menuID, cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * fechaI and FechaF are passed straight through as long values with no check; the caller must
     * send them in the units and order the server expects.
     */
    public void getGastosByFecha(Context contexto, long menuID, long fechaI, long FechaF, final GastoJSONCallback callback) {
        getSessionWithCredentials(contexto);
        FinanzasmobileService service = new FinanzasmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<GastoJSON>> token = new TypeToken<ArrayList<GastoJSON>>() {
                };
                List<GastoJSON> respuesta = gson.fromJson(String.valueOf(result), token.getType());
                callback.onGastosRecibido(respuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, contexto, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getGastos(menuID, fechaI, FechaF, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Mapa de calor

    public void getHeatMap(Context context, long year, long month,
                           boolean groupContryCotos, boolean groupPlannedChase,
                           long cazadorId, long cotoId, final HeatMapResponseCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        // Category 4 gives the heat map the same timeout as the coto list, the other request that
        // uses this category.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        // The heat map comes back as one JSON object, so an object callback is used instead of an
        // array callback.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The object maps directly to HeatMapResponse, so no TypeToken is needed.
                HeatMapResponse toret = gson.fromJson(String.valueOf(result), HeatMapResponse.class);
                callback.onRespuesta(toret);
                controlador.setLastConnectionTimeout(false);

            }

            @Override
            public void onFailure(Exception error) {
                handleServerException(APIManager.this, context, error, true, false);
                callback.onError(error);
            }
        });

        try {
            service.getMapaCalor(year, month, groupContryCotos, groupPlannedChase, cazadorId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //invitar

    public void getInvitaciones(Context context, long cazadorID, final InvitacionesCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The TypeToken here wraps a non-generic type; passing
                // InvitacionesUsuarioJSON.class would behave the same way.
                TypeToken<InvitacionesUsuarioJSON> token = new TypeToken<InvitacionesUsuarioJSON>() {
                };
                InvitacionesUsuarioJSON respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onInvitacionesRecibidas(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getInvitaciones(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This is the only request that uses a session without credentials, so it can run before the
     * user signs in.
     */
    public void getLastVersion(Context context, final LastVersionCallback callback) {
        getSessionWithoutCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LastVersion toret = gson.fromJson(String.valueOf(result), LastVersion.class);
                callback.onLastVersionRecibida(toret);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The first flag is false only here, matching the session opened without
                // credentials.
                handleServerException(APIManager.this, context, e, false, false);
                callback.onError(e);
            }
        });

        try {
            // Package info is looked up inside the try block, so a NameNotFoundException is routed
            // to callback.onError like any request failure.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // Both the numeric versionCode and the versionName are sent, so the server can compare
            // the installed build with its latest version.
            service.getLastVersion(pInfo.versionCode, pInfo.versionName, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Mancha

    public void getLimiteMancha(Context context, long coto, long cazador,
                                final AreaResponseCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                AreaResponse toret = gson.fromJson(String.valueOf(result), AreaResponse.class);

                callback.onRespuesta(toret);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception error) {
                handleServerException(APIManager.this, context, error, true, false);
                callback.onError(error);
            }
        });

        try {
            service.getLimite(coto, cazador, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //AMIGOS


    public void getListaAmigos(Context context, long cazadorID, final boolean recargar, final AmigosCallback callback) {
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<AmigoCazador>> token = new TypeToken<ArrayList<AmigoCazador>>() {
                };
                List<AmigoCazador> respuestas = gson.fromJson(String.valueOf(result), token.getType());
                if (respuestas != null) controlador.cacheUtils.cacheAmigosCazador.update(context, respuestas);
                callback.onAmigosRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike most methods here, the second flag comes from the caller and is not
                // fixed.
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getAmigosCazador(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Animales Domesticos

    public void getListaAnimales(Context context, long cazadorID, final boolean recargar, final AnimalesCallback callback) {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<Animal>> token = new TypeToken<ArrayList<Animal>>() {
                };
                List<Animal> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onAnimalesRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getAnimales(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Cotos

    public void getListaCotos(Context context, long cazadorID, final boolean recargar, final CotosCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<Coto>> token = new TypeToken<ArrayList<Coto>>() {
                };
                List<Coto> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                if (respuestas != null) controlador.cacheUtils.cacheCotosCazador.update(context, respuestas);
                callback.onCotosRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getCotos(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Armas

    public void getListaArmas(Context context, long cazadorID, final boolean recargar, final ArmasCallback callback) {
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<Arma>> token = new TypeToken<ArrayList<Arma>>() {
                };
                List<Arma> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onArmasRecibidas(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getArmas(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //compartir cazadores

    public void getListaCompartirCazadores(Context context, long cazadorID, final CompartirCazadoresCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));


        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<CompartirCazadores>> token = new TypeToken<ArrayList<CompartirCazadores>>() {
                };
                List<CompartirCazadores> respuestas = gson.fromJson(String.valueOf(result), token.getType());
                if (respuestas != null) controlador.cacheUtils.cacheCompartirCazadores.update(context, respuestas);
                callback.onCompartirCazadoresRecibido(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getCompartirCazadores(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //compartir cazadores grupo codigo

    public void getListaCompartirCazadoresGrupoCodigo(Context context, long cazadorID, final CompartirCazadoresGrupoCodigoListCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<CompartirCazadoresGrupoCodigo>> token = new TypeToken<ArrayList<CompartirCazadoresGrupoCodigo>>() {
                };
                List<CompartirCazadoresGrupoCodigo> respuestas = gson.fromJson(String.valueOf(result), token.getType());
                callback.onCompartirCazadoresGrupoCodigoRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getCompartirCazadoresGrupoCodigo(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Cuidados animal

    public void getListaCuidadosAnimal(Context context, long cazadorID, long animalID, final CuidadoAnimalCallback callback) {
        getSessionWithCredentials(context);
        CuidadomobileService service = new CuidadomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<CuidadoAnimal>> token = new TypeToken<ArrayList<CuidadoAnimal>>() {
                };
                List<CuidadoAnimal> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onCuidadosAnimalesRecibido(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getCuidadosAnimal(cazadorID, animalID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //PERMISOS

    public void getListaEmisoresOrganizadores(Context context, long cazadorID, long cotoID, final EmisorOrganizadorCallback callback) {
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MapEmisorOrganizador respuestas = gson.fromJson(String.valueOf(result), MapEmisorOrganizador.class);

                callback.onEmisoresOrganizadoresRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // cazadorID and cotoID are passed to an endpoint named after a country ID, in this
            // order, so the order must match the server's signature.
            service.getAllEmisoresPermisoByPaisId(cazadorID, cotoID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //##############EMPRESAS##############

    public void getListaEmpresas(final Context context, long userId, final boolean isSync, final EmpresasCallback callback) {


        getSessionWithCredentials(context);

        EmpresamobileService service = new EmpresamobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be attached before the service call below, because the call is
        // dispatched through this session and answers through whatever callback it holds then.
        // Moving this after the call would route the answer to the previous request's handler.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // String.valueOf turns a null array into the text "null", and Gson parses that
                // into a null list. In that case the callback receives null rather than an empty
                // list.
                String resultJSON = String.valueOf(result);

                // The anonymous TypeToken subclass keeps the generic argument that erasure would
                // drop. Without it Gson would build a list of maps rather than EmpresaJSON
                // objects.
                Type listType = new TypeToken<List<Empresa>>() {}.getType();
                List<Empresa> list = gson.fromJson(resultJSON, listType);
                if (list != null) controlador.cacheUtils.cacheEmpresas.update(context, list);
                callback.onEmpresasRecibidas(list);

                // The timeout flag is only cleared after the callback returns normally. If the
                // callback throws, the flag keeps its previous value.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Server failures go through the shared handler first, with the caller's isSync
                // passed as the last flag, and then to the caller.
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        // Only failures thrown while starting the request land here. They are reported to
        // Crashlytics and the caller, but handleServerException is not run for them.
        try {
            // The device language is sent as its ISO 639 code, for example "es" for a Spanish
            // locale, so the server can localise the returned texts.
            service.getEmpresas(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }



    //##############EQUIPAMIENTOS##############

    public void getListaEquipamientos(final Context context, long userId, final boolean isSync,
            final EquipamientoCallback callback) {

        getSessionWithCredentials(context);

        EquipamientomobileService service = new EquipamientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);

                Type listType = new TypeToken<List<Equipamiento>>() {}.getType();
                callback.onEquipamientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getEquipamientos(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Fetches only the equipment tied to armaId. Unlike getListaEquipamientos there is no isSync
     * parameter, so the failure handler always receives true.
     */
    public void getListaEquipamientosByArmaId(final Context context, long userId, long armaId,
            final EquipamientoCallback callback) {


        getSessionWithCredentials(context);

        EquipamientomobileService service = new EquipamientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);

                Type listType = new TypeToken<List<Equipamiento>>() {}.getType();
                callback.onEquipamientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Fixed true here, since this request has no isSync of its own.
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getEquipamientosByArmaId(userId, armaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############GRUPOS##############

    public void getListaGrupos(final Context context, long userId, final boolean isSync,
            final GruposCallback callback) {

        getSessionWithCredentials(context);

        GrupocazadormobileService service = new GrupocazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<GrupoCazador>>() {}.getType();
                List<GrupoCazador> grupos = gson.fromJson(resultJSON, listType);
                if (grupos != null) controlador.cacheUtils.cacheGruposCazador.update(context, grupos);
                callback.onGruposRecibidos(grupos);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getGruposCazador(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############SUBESPECIES CINEGÉTICAS##############

    public void getListaSubespeciesCinegetica(final Context context, long paisId, long companyId,
            final SubespecieCinegeticaCallback callback) {


        getSessionWithCredentials(context);

        SubespeciecinegeticamobileService service = new SubespeciecinegeticamobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String resultJSON = String.valueOf(result);

                MapSubespecieCinegetica mapSubespecieCinegetica =
                        gson.fromJson(resultJSON, MapSubespecieCinegetica.class);

                callback.onSubespeciesCinegeticasRecibidas(mapSubespecieCinegetica);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // This request always passes false as the last flag, unlike the list requests that
                // pass isSync or true.
                handleServerException(APIManager.this, context, exception, true, false);
                callback.onError(exception);
            }
        });

        try {
            service.getSubespecieCinegeticasByPais(paisId, companyId, Locale.getDefault().getLanguage(),
                    getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############TROFEOS##############

    public void getListaTrofeos(final Context context, long userId, final boolean isSync,
            final TrofeosCallback callback) {

        getSessionWithCredentials(context);

        TrofeomobileService service = new TrofeomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<Trofeo>>() {}.getType();
                callback.onTrofeosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getTrofeos(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Fetches the trophies of userId restricted to cotoId. Failures are always handled with the
     * last flag set to true.
     */
    public void getListaTrofeosByCoto(final Context context, long userId, long cotoId,
            final TrofeosCallback callback) {

        getSessionWithCredentials(context);

        TrofeomobileService service = new TrofeomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<Trofeo>>() {}.getType();
                callback.onTrofeosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getTrofeosByCoto(userId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MUNICION##############

    public void getListaMuniciones(final Context context, long userId, final boolean isSync,
            final MunicionCallback callback) {

        getSessionWithCredentials(context);

        MunicionmobileService service = new MunicionmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<Municion>>() {}.getType();
                callback.onMunicionRecibida(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getMuniciones(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############INVITACIONES Y SOLICITUDES##############

    public void getListaInvitacionesCazador(final Context context, long cazadorId,
            final SolicitudesCallback callback) {

        getSessionWithCredentials(context);

        SolicitudmobileService service = new SolicitudmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<SolicitudCazador>>() {}.getType();
                List<SolicitudCazador> solicitudes = gson.fromJson(resultJSON, listType);
                if (solicitudes != null) controlador.cacheUtils.cacheInvitacionesCazador.update(context, solicitudes);
                callback.onSolicitudesRecibidas(solicitudes);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getInvitacionesCazador(cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############INTERCAMBIOS##############

    public void getListaIntercambiosCazador(final Context context, long cazadorId,
            final IntercambiosCallback callback) {

        getSessionWithCredentials(context);

        SolicitudmobileService service = new SolicitudmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);

                Type listType = new TypeToken<List<SolicitudCazador>>() {}.getType();
                callback.onIntercambiosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getIntercambiosCazador(cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MANCHAS##############

    public void getManchas(final Context context, long userId, long companyId,
            final ManchasCallback callback) {

        getSessionWithCredentials(context);

        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<Mancha>>() {}.getType();
                callback.onManchasRecibidas(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getManchas(userId, companyId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############LISTAS PREPARATIVAS##############

    public void getListasPreparativas(final Context context,
                                      long userId, long companyId, long subespecieCinegeticaId,
                                      long mostrarCompras, final ListasPreparativasCallback callback) {

        getSessionWithCredentials(context);

        ListapreparativamobileService service = new ListapreparativamobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<ElementoListaPreparativa>>() {}.getType();
                callback.onListaPreparativa(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getListaPreparativa(userId, companyId, subespecieCinegeticaId,
                    mostrarCompras, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MTTO ARMAS##############

    public void getListaMantenimientoArmas(final Context context, long companyId, long userId,
            final MantenimientoArmasCallback callback) {

        getSessionWithCredentials(context);

        MantenimientomobileService service = new MantenimientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MantenimientoArma>>() {}.getType();
                callback.onMantenimientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getMantenimientosDelArma(companyId, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MTTO EQUIPAMIENTO##############

    public void getListaMantenimientoEquipamiento(final Context context, long companyId, long userId,
            final MantenimientoEquipamientosCallback callback) {

        getSessionWithCredentials(context);

        MantenimientomobileService service = new MantenimientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MantenimientoEquipamiento>>() {}.getType();
                callback.onMantenimientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getMantenimientosDelEquipamiento(companyId, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############GET MOVI MUNICIÓN##############

    public void getListaMovimientosMunicion(final Context context, long companyId, long userId,
            final MunicionCallback callback) {

        getSessionWithCredentials(context);

        MunicionmobileService service = new MunicionmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MunicionMovimiento>>() {}.getType();
                callback.onMovimientosMunicionRecibida(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.verMovimientosMunicion(companyId, userId, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############GET LOCALIDADES AUTOCOMPLETE CON FUTURE##############

    public Future<List<LocalidadJSON>> getLocalidadesAutoCompleteFuture(final Context context,
            long paisId, String localidadNombre) {

        // Uses the session without credentials, unlike every other request in this class.
        getSessionWithoutCredentials(context);

        PerfilcazadormobileService perfilMobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final SettableFuture<List<LocalidadJSON>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<LocalidadJSON>>() {}.getType();
                // The cast is unchecked because fromJson with a Type returns a raw generic result.
                // The TypeToken above guarantees the element type.
                future.set((List<LocalidadJSON>) gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Both flags are false here, so this failure path differs from all the
                // callback-based requests.
                handleServerException(APIManager.this, context, exception, false, false);
                future.setException(exception);
            }
        });

        try {
            // Parameters are sent as one JSON string rather than separate arguments. The service
            // takes the serialized object.
            JSONObject localidadJSON = new JSONObject();

            localidadJSON.put("paisId", paisId);
            // Leading and trailing spaces are trimmed so that " Madrid " and "Madrid" produce the
            // same query. A null localidadNombre throws here, and the catch below turns that into
            // a failed future.
            localidadJSON.put("localidadNombre", localidadNombre.trim());

            perfilMobileService.getLocalidades(localidadJSON.toString(),
                    Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // Synchronous failures also complete the future, so callers never wait on a future
            // that cannot finish.
            future.setException(e);
        }

        return future;
    }

    /**
     * Loads the stored markers and the route for one hunt. The callback receives a result even
     * when the response lacks one of its two parts.
     */
    public void getMarcadoresAndRecorridoCaceria(Context context, long idCaceria, long idUsuario, final MarcadoresAndRecorridoCallback callback){
        getSessionWithCredentials(context);
        CaceriapasadamobileService caceriapasadamobileService = new CaceriapasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        // The timeout is set before the request is issued so that this call uses it.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // Installed before the service call below, which delivers its response to this callback.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                MarcadoresAndRecorrido marcadoresAndRecorrido = new MarcadoresAndRecorrido();
                // Both fields are read from one response object. If reading the route throws, the
                // markers already parsed stay set and the route stays unset.
                try {
                    marcadoresAndRecorrido.setMarcadoresAntiguos(responseGson.fromJson(String.valueOf(result.getJSONArray("marcadoresAntiguos")), new TypeToken<ArrayList<MarcadorAntiguo>>() {
                    }.getType()));
                    marcadoresAndRecorrido.setRecorridoEvento(responseGson.fromJson(String.valueOf(result.getJSONObject("recorridoEvento")), new TypeToken<RecorridoEventoJSON>() {
                    }.getType()));
                    Log.d("APIManager", marcadoresAndRecorrido.toString());
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Called on both the parsed and the partly parsed path, so callers must allow for
                // a missing markers list or a missing route.
                callback.onMarcadoresAndRecorridoRecibidos(marcadoresAndRecorrido);
                // Cleared only after the callback has run on success; the failure path leaves it
                // untouched.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Server handling runs first, then the caller is told of the error.
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        // Synchronous errors raised while sending the request go to the same onError used for
        // server failures, so callers see a single error channel.
        try {
            caceriapasadamobileService.getMarcadoresAndRecorrido(idCaceria, idUsuario,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as the hunt variant, keyed by an observation id and sent through the observation
     * service.
     */
    public void getMarcadoresAndRecorridoObservacion(Context context, long idObservacion, long idUsuario, final MarcadoresAndRecorridoCallback callback){
        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MarcadoresAndRecorrido marcadoresAndRecorrido = new MarcadoresAndRecorrido();
                try {
                    marcadoresAndRecorrido.setMarcadoresAntiguos(responseGson.fromJson(String.valueOf(result.getJSONArray("marcadoresAntiguos")), new TypeToken<ArrayList<MarcadorAntiguo>>() {
                    }.getType()));
                    marcadoresAndRecorrido.setRecorridoEvento(responseGson.fromJson(String.valueOf(result.getJSONObject("recorridoEvento")), new TypeToken<RecorridoEventoJSON>() {
                    }.getType()));
                    Log.d("APIManager", marcadoresAndRecorrido.toString());
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                callback.onMarcadoresAndRecorridoRecibidos(marcadoresAndRecorrido);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            observacionpasadamobileService.getMarcadoresAndRecorrido(idObservacion, idUsuario,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Returns the plain markers list for a hunt and hunter. It uses timeout index 4, unlike most
     * requests here.
     */
    public void getMarcadoresAntiguos(Context context, long idCaceria, final MarcadoresCallback callback, long idCazador){
        getSessionWithCredentials(context);
        MarcadormobileService marcadormobileService = new MarcadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type listType = new TypeToken<ArrayList<MarcadorAntiguo>>(){}.getType();
                // Gson turns a JSON array into a list, so an empty array yields an empty list.
                List<MarcadorAntiguo> marcadoresList = responseGson.fromJson(String.valueOf(result),listType);
                callback.onMarcadoresRecibidos(marcadoresList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            marcadormobileService.getMarcadores(idCaceria,idCazador,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches markers and boundary together through the coto service and maps the whole response
     * object onto BoundaryResponse.
     */
    public void getMarcadoresAntiguosAndLinde(Context context, long idCaceria,final long idCazador, final BoundaryResponseCallback callback){
        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Fields of BoundaryResponse that are absent from the JSON stay at their Java
                // defaults.
                BoundaryResponse boundaryResponse = responseGson.fromJson(String.valueOf(result),BoundaryResponse.class);
                callback.onRespuesta(boundaryResponse);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            cotomobileService.getMarcadoresAndLinde(idCaceria,idCazador,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Returns old markers grouped by date. In the catch below, a send failure is only recorded;
     * the callback is not called.
     */
    public void getMarcadoresAntiguosMap(Context context, long idCaceria, long idUsuario, MarcadoresAntiguosCallback callback){
        getSessionWithCredentials(context);
        DatosbasicosmobileService datosbasicosmobileService = new DatosbasicosmobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response object's keys become the String keys of the map.
                java.lang.reflect.Type mapType = new TypeToken<Map<String,List<MarcadorAntiguo>>>(){}.getType();
                Map<String,List<MarcadorAntiguo>> marcadoresMap = responseGson.fromJson(String.valueOf(result), mapType);
                callback.onMarcadoresAntiguosRecibidos(marcadoresMap);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            datosbasicosmobileService.getMarcadoresAntiguos(idCaceria,idUsuario,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Loads the memories of a hunt. The last flag passed to handleServerException is true here.
     */
    public void getMemorias(Context context, long idCaceria, MemoriasCallback callback){
        getSessionWithCredentials(context);
        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type mapType = new TypeToken<ArrayList<Memoria>>(){}.getType();
                ArrayList<Memoria> memorias = responseGson.fromJson(String.valueOf(result), mapType);
                callback.onMemoriasRecibidas(memorias);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            perfilcazadormobileService.getMemorias(idCaceria,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Loads the messages of a hunt and decrypts each text before handing the list on.
     */
    public void getMensajes(Context context, long idCaceria, MensajesCallback callback){
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type mapType = new TypeToken<List<Mensaje>>(){}.getType();
                List<Mensaje> listaMensajes = responseGson.fromJson(String.valueOf(result), mapType);
                // Null or empty results skip decryption and are passed to the callback unchanged.
                if (listaMensajes != null && !listaMensajes.isEmpty()){
                    for (Mensaje mensaje : listaMensajes){
                        // Messages without text are left as they are; only non-null texts go
                        // through decryption.
                        if (mensaje.getMensajeText() != null){
                            // The text is replaced in place, so the callback receives decrypted
                            // text in the same Mensaje objects.
                            mensaje.setMensajeText(CipherDecryptDataUtil.decryptData(mensaje.getMensajeText()));
                        }
                    }

                }
                callback.onMensajesRecibidos(listaMensajes);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            mensajemobileService.getMensajes(idCaceria,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

        /**
         * Returns a future, not a callback, that completes once with the nick list or with an
         * exception. Callers that block on it wait until the session callback or the catch below
         * completes it.
         */
        public Future<List<AutocompleteJSON>> getNicksFuture(Context context, long longUserId, String nickCompartir) {
            getSessionWithCredentials(context);
            AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
            getJSONRequest();
            final Gson responseGson = getJSONResponse();
            final Context appContext = context;
            // Exactly one path completes this future: onSuccess, onFailure, or the catch around
            // the send.
            final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
            final Controlador controlador = Controlador.getInstance();
            setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
            session.setCallback(new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray result) {
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                    }.getType();
                    List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                    future.set(listaCazadoresAux);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    handleServerException(APIManager.this,appContext,exception,true,false);
                    future.setException(exception);
                }
            });
            try {
                // A null nick makes trim() throw inside the try, so the future fails with that
                // exception instead of the method throwing.
                amigocazadormobileService.getNicks(longUserId, nickCompartir.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Without this, a failure while sending would leave the future incomplete and any
                // caller waiting on get() would block.
                future.setException(e);
            }
            return future;

    }

    /**
     * Nick lookup scoped to sharing one observation. The nick is trimmed before it is sent, so
     * leading and trailing spaces do not affect the search.
     */
    public Future<List<AutocompleteJSON>> getNicksFutureForCompartir(Context context, long longUserId, long observacionId, String nickCompartir) {
        getSessionWithCredentials(context);
        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                future.set(listaCazadoresAux);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                future.setException(exception);
            }
        });
        try {
            amigocazadormobileService.getNicksForCompartir(longUserId, observacionId, nickCompartir.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }
        return future;
    }

    /**
     * Nick lookup for inviting to a group tied to an observation; completes its future the same
     * way as the other nick lookups.
     */
    public Future<List<AutocompleteJSON>> getNicksFutureForGroup(Context context, long longUserId, long observacionId, String nickInvitar) {
        getSessionWithCredentials(context);
        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                future.set(listaCazadoresAux);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                future.setException(exception);
            }
        });
        try {
            amigocazadormobileService.getNicksForGroup(longUserId, observacionId, nickInvitar.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }
        return future;
    }
        /**
         * Nick lookup for friend requests. A null nick fails the future through the catch below.
         */
        public Future<List<AutocompleteJSON>> getNicksFutureForSolicitud(Context context, long longUserId, String nickSolicitud) {
            getSessionWithCredentials(context);
            AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
            getJSONRequest();
            final Gson responseGson = getJSONResponse();
            final Context appContext = context;
            final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
            final Controlador controlador = Controlador.getInstance();
            setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
            session.setCallback(new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray result) {
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                    }.getType();
                    List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                    future.set(listaCazadoresAux);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    handleServerException(APIManager.this,appContext,exception,true,false);
                    future.setException(exception);
                }
            });
            try {
                amigocazadormobileService.getNicksForSolicitudes(longUserId, nickSolicitud.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
            return future;
    }
    /**
     * Loads the notifications for one recipient id.
     */
    public void getNotificationes(Context context, long longDestinatario, NotificacionesCallback callback){

        getSessionWithCredentials(context);
        NotificacionmobileService notificacionmobileService = new NotificacionmobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                java.lang.reflect.Type listType = new TypeToken<ArrayList<NotificacionJSON>>(){}.getType();
                List<NotificacionJSON> listaAmigos = responseGson.fromJson(String.valueOf(result), listType);
                callback.onNotificacionesRecibidas(listaAmigos);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            notificacionmobileService.getNotificaciones(longDestinatario,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Loads past observations for a user. The reintentar argument is forwarded unchanged as the
     * last flag of handleServerException.
     */
    public void getObservacionesPasadas(Context context, long longUserId, final boolean reintentar, ObservacionesPasadasCallback callback){

        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                java.lang.reflect.Type listType = new TypeToken<ArrayList<ObservacionPasada>>(){}.getType();
                List<ObservacionPasada> listaObservacionesPasadas = responseGson.fromJson(String.valueOf(result), listType);
                callback.onObservacionesPasadas(listaObservacionesPasadas);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // This is the only request here whose last flag comes from the caller rather than
                // being fixed.
                handleServerException(APIManager.this,appContext,exception,true,reintentar);
                callback.onError(exception);
            }
        });
        try {
            observacionpasadamobileService.getObservacionesPasadas(longUserId,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Past observations of one friend, requested on behalf of longUserId; the last flag is fixed
     * to true.
     */
    public void getObservacionesPasadasByAmigo(Context context, long longUserId, long amigoId, ObservacionesPasadasCallback callback){

        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                java.lang.reflect.Type listType = new TypeToken<ArrayList<ObservacionPasada>>(){}.getType();
                List<ObservacionPasada> listaObservacionesPasadas = responseGson.fromJson(String.valueOf(result), listType);
                callback.onObservacionesPasadas(listaObservacionesPasadas);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            observacionpasadamobileService.getObservacionesPasadasByAmigo(longUserId,amigoId,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Results arrive asynchronously through the callback; exceptions thrown while sending the
     * request are recorded and also reported through onError.
     */
    public void getObservacionesPasadasByCoto(Context context, long userId, long cotoId, final ObservacionesPasadasCallback callback){
        Controlador controller = Controlador.getInstance();
        // Must run before the service is built, because the service captures whatever session the
        // field holds at that moment.
        getSessionWithCredentials(context);
        ObservacionpasadamobileService service = new ObservacionpasadamobileService(session);

        // The request Gson is discarded here; the call is kept only so request and response setup
        // stay the same in every method.
        getJSONRequest();
        final Gson gson = getJSONResponse();

        // The timeout is set after the session is rebuilt, so it applies to this request's session
        // and not to a previous one.
        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        // The callback is attached before the request is sent so that the response cannot arrive
        // with no handler in place.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ObservacionPasada>> token = new TypeToken<List<ObservacionPasada>>() {};
                // The array is round-tripped through its string form so Gson can map it onto the
                // model list; an empty array yields an empty list.
                List<ObservacionPasada> observacionesPasadas = gson.fromJson(String.valueOf(result), token.getType());
                callback.onObservacionesPasadas(observacionesPasadas);
                // Cleared only after a successful response, so the next request can choose its
                // timeout from a clean state.
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // The last flag decides whether the user is shown a message; this lookup always
                // shows one.
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getObservacionesPasadasByCoto(userId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    public void getObservacionesPasadasByGrupo(Context context, long userId, long grupoId, final ObservacionesPasadasCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        ObservacionpasadamobileService service = new ObservacionpasadamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ObservacionPasada>> token = new TypeToken<List<ObservacionPasada>>() {
                };
                List<ObservacionPasada> observacionesPasadas = gson.fromJson(String.valueOf(result), token.getType());
                callback.onObservacionesPasadas(observacionesPasadas);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getObservacionesPasadasByGrupo(userId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Returns a future that completes with the matching organizers or fails with the server or
     * request exception, so callers may block on get() or attach listeners instead of passing a
     * callback.
     */
    public Future<List<Empresa>> getOrganizadoresAutocompleteFuture(final Context context, long userId, long companyId, String name) {
        Controlador controller = Controlador.getInstance();

        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        final SettableFuture<List<Empresa>> future = SettableFuture.create();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<Empresa>> token = new TypeToken<List<Empresa>>() {};
                List<Empresa> empresas = gson.fromJson(String.valueOf(result), token.getType());
                future.set(empresas);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Autocomplete runs repeatedly while typing, so failures are handled without a
                // message to the user and surface only through the future.
                handleServerException(APIManager.this, context, exception,true, false);
                future.setException(exception);
            }
        });

        try {
            // A null name throws here, and that exception is caught below and set on the future
            // rather than escaping to the caller.
            service.getOrganizadores(userId, companyId, name.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }

    /**
     * showMessage is passed through to the error handling so background refreshes can fail without
     * showing a message.
     */
    public void getOtrosEventosPasados(Context context, long userId, boolean showMessage, final OtrosEventosPasadosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<OtroEventoPasado>> token = new TypeToken<List<OtroEventoPasado>>() {};
                List<OtroEventoPasado> otrosEventosPasados = gson.fromJson(String.valueOf(result), token.getType());
                callback.onOtrosEventosPasados(otrosEventosPasados);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, showMessage);
                callback.onError(exception);
            }
        });

        try {
            service.getOtrosEventosPasados(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    public void getOtrosEventosPasadosByAmigo(Context context, long userId, long amigoId, final OtrosEventosPasadosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<OtroEventoPasado>> token = new TypeToken<List<OtroEventoPasado>>() {};
                List<OtroEventoPasado> otrosEventosPasados = gson.fromJson(String.valueOf(result), token.getType());
                callback.onOtrosEventosPasados(otrosEventosPasados);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getOtrosEventosPasadosByAmigo(userId, amigoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    public void getOtrosEventosPasadosByGrupo(Context context, long userId, long grupoId, final OtrosEventosPasadosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<OtroEventoPasado>> token = new TypeToken<List<OtroEventoPasado>>() {};
                List<OtroEventoPasado> otrosEventosPasados = gson.fromJson(String.valueOf(result), token.getType());
                callback.onOtrosEventosPasados(otrosEventosPasados);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getOtrosEventosPasadosByGrupo(userId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Unlike the other list calls, this request sends no language, so any text in the response is
     * not localized by this client.
     */
    public void getParticipantesGrupo(Context context, long userId, long grupoId, final ParticipantesGrupoCallback callback){
        Controlador controller = Controlador.getInstance();

        getSessionWithCredentials(context);
        GrupocazadormobileService service = new GrupocazadormobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ParticipanteGrupo>> token = new TypeToken<List<ParticipanteGrupo>>() {
                };
                List<ParticipanteGrupo> participantesGrupo = gson.fromJson(String.valueOf(result), token.getType());
                if (participantesGrupo != null) controller.getDataManager().persistirParticipantesGrupoCazador(context, grupoId, participantesGrupo);
                callback.onParticipantesGrupoRecibido(participantesGrupo);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getParticipantesGrupo(userId, grupoId, getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Takes the controller as a parameter rather than using the singleton, and the success handler
     * also updates locally stored consent state, the time zone and the last sync time.
     */
    public void getPerfilCazador(Controlador controller, Context context, final PerfilCazadorCallback callback) {
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        Gson request = getJSONRequest();
        final Gson gson = getJSONResponse();

        DataManager dataManager = controller.getDataManager();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                // Stays null when the response has no usable profile, and the callback then
                // receives null; a JSONException instead returns early and the callback is never
                // called, so a caller waiting on it would wait indefinitely.
                PerfilCazador perfilCazador = null;
                try {
                    // Only the "perfilCazador" member of the response object is parsed; any other
                    // fields the server sends alongside it are ignored here.
                    perfilCazador = gson.fromJson(String.valueOf(result.get("perfilCazador")), PerfilCazador.class);
                    if (perfilCazador != null) {
                        // The profile and the controller are both stamped with the device's
                        // current default time zone, overriding whatever zone the server returned,
                        // so later date handling follows the device setting.
                        perfilCazador.setTimeZoneId(TimeZone.getDefault().getID());
                        controller.setTimeZone(TimeZone.getDefault());
                        // Keep the locally stored acceptance state in line with the server's
                        if (perfilCazador.isAcceptedTermsOfUse()!=dataManager.getAcceptedLastTermsOfUse(context)) {
                            // Only a server-side acceptance records the accepted terms version
                            // locally; a server-side rejection just clears the flag and leaves the
                            // last stored version in place, which is what gets sent on the next
                            // profile request.
                            if(perfilCazador.isAcceptedTermsOfUse()){
                                dataManager.setAcceptedTermsOfUse(context, perfilCazador.getLastAcceptedTermsOfUse());
                                dataManager.setAcceptedLastTermsOfUse(context, true);
                            } else {
                                dataManager.setAcceptedLastTermsOfUse(context,false);
                            }
                        }
                        if (perfilCazador.isAcceptedPrivacyPolicy()!=dataManager.getAcceptedLastPrivacyPolicy(context)) {
                            // Same rule as the terms of use: the stored privacy policy version
                            // only changes when the server reports acceptance, never on rejection.
                            if(perfilCazador.isAcceptedPrivacyPolicy()){
                                dataManager.setAcceptedPrivacyPolicy(context, perfilCazador.getLastAcceptedPrivacyPolicy());
                                dataManager.setAcceptedLastPrivacyPolicy(context, true);
                            } else {
                                dataManager.setAcceptedLastPrivacyPolicy(context,false);
                            }
                        }
                        // Runs only after the acceptance flags are synced, so any stored state it
                        // reads already matches the server's answer.
                        perfilCazador.setLimitsReached(context,dataManager,0);
                        // The sync time is recorded only when a profile was actually parsed; a
                        // null profile leaves the previous timestamp untouched.
                        dataManager.setLastReloadSyncWithServer(context,new Date());
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
                callback.onPerfilCazadorRecibido(perfilCazador);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }
        });

        try {
            // The installed version name and code are sent with the profile request, so they
            // always describe the build that is currently running.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;

            DeviceCazadorJSON deviceCazadorJSON = DeviceCazadorJSON.populateDeviceCazadorJSON(context,userId);

            // The locally stored accepted versions are sent up with the request, so the server
            // compares against what this device last recorded; the success handler then reconciles
            // the two.
            service.getPerfilCazador(userId,versionCode,version, request.toJson(deviceCazadorJSON, DeviceCazadorJSON.class),
                    dataManager.getAcceptedTermsOfUse(context), dataManager.getAcceptedPrivacyPolicy(context),
                    TimeZone.getDefault().getID(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * showMessage is passed through to the error handling so silent refreshes can fail without
     * showing a message.
     */
    public void getPermisosActivos(Context context, long userId, boolean showMessage, final PermisosActivosCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<Permiso>> token = new TypeToken<List<Permiso>>() {
                };
                List<Permiso> permisosActivos = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPermisosActivosRecibidos(permisosActivos);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, showMessage);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisos(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    public void getPermisosActivosByCoto(Context context, long userId, long cotoId, final PermisosActivosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<Permiso>> token = new TypeToken<List<Permiso>>() {};
                List<Permiso> permisosActivos = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPermisosActivosRecibidos(permisosActivos);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisosActivosByCoto(userId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    /**
     * The garmin argument is forwarded as it is; failures are reported through the callback
     * without a message to the user.
     */
    public void getPermisosActivosPorCaceria (final Context context, long userId, String garmin, final CaceriaPermisosCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<MapCaceriaPermisos>> token = new TypeToken<List<MapCaceriaPermisos>>() {};
                List<MapCaceriaPermisos> permisosCaceria = gson.fromJson(String.valueOf(result), token.getType());
                callback.onCaceriaPermisosRecibidos(permisosCaceria);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisosActivosByCacerias(userId, garmin, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    /**
     * ocupacionPermisos is forwarded to the service unchanged as a JSON array.
     */
    public void getPermisosDisponiblesMap(final Context context, long userId, long cotoId, JSONArray ocupacionPermisos, final PermisosDisponiblesCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<MapCaceriaPermisos>> token = new TypeToken<List<MapCaceriaPermisos>>() {
                };
                List<MapCaceriaPermisos> permisosDisponibles = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPermisosDisponiblesRecibidos(permisosDisponibles);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisosDisponibles(userId, cotoId, ocupacionPermisos, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            // As in getPerfilCazador, a failure while sending the request is only logged and the
            // callback is never invoked.
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Failures are reported through the callback without showing a message to the user.
     */
    public void getPlanesDianary(Context context, long userId, final PlanesDianaryCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        SuscripcionmobileService service = new SuscripcionmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<PlanDianary>> token = new TypeToken<List<PlanDianary>>() {
                };
                List<PlanDianary> planesDianary = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPlanesDianary(planesDianary);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }

        });

        try {
            service.getPlanes(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Both companyId and ownerCompanyId are forwarded unchanged to select the template.
     */
    public void getPlantillaListasPreparativas(final Context context, long userId, long companyId, long ownerCompanyId, final ListasPreparativasCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        ListapreparativamobileService service = new ListapreparativamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ElementoListaPreparativa>> token = new TypeToken<List<ElementoListaPreparativa>>() {};
                List<ElementoListaPreparativa> listaPreparativa = gson.fromJson(String.valueOf(result), token.getType());
                callback.onListaPreparativa(listaPreparativa);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getPlantillaListaPreparativa(userId, companyId, ownerCompanyId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    /**
     * Sends the position filter as JSON built by the request Gson. The reply is parsed with the
     * response Gson, so the two may differ in naming or date rules.
     */
    public void getPosicionesCazadoresCoto(final Context context, long cotoId, CompartirCazadoresJSON compartirCazadoresJSON, final PosicionesCazadoresCotoCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout is applied to the shared session for every request, because an earlier
        // request may have left a different value on it.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // A JSON object reply is expected here. A request whose reply is an array must install a
        // JSONArrayCallback instead.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A TypeToken gives Gson the full target type. For the List replies further down,
                // it is required because generic element types are erased at runtime.
                Type token = new TypeToken<PosicionesCazadoresCotoJSON>() {
                }.getType();
                // String.valueOf turns the reply back into JSON text. A JSON null becomes "null",
                // and Gson maps that to a null object, so callbacks can receive null.
                PosicionesCazadoresCotoJSON posicionesCazadoresCotoJSON = gson.fromJson(String.valueOf(jsonObject), token);
                callback.onPosicionesCazadoresCotoRecibido(posicionesCazadoresCotoJSON);

                // The timeout flag is cleared only after the caller's callback has returned. An
                // exception thrown from that callback leaves the flag as it was.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are first passed to the shared handler and then reported to the caller.
                // The trailing flags here are true, true, while the list and future requests below
                // pass true, false.
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        // Exceptions thrown while building or sending the request do not reach onFailure. They are
        // recorded in Crashlytics and reported to the callback here instead.
        try {
            // The language sent is the device's ISO code from Locale, for example "es" or "en",
            // not a full locale tag such as "es_ES".
            service.getPosicionesCazadoresCoto(userId, cotoId, jsonRequest.toJson(compartirCazadoresJSON), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a single preferences object for the given cazadorId.
     */
    public void getPreferenciasCazador(final Context context, long cazadorId, final PreferenciasCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Preferencias preferencias = gson.fromJson(String.valueOf(jsonObject), Preferencias.class);
                callback.onPreferenciasRecibidas(preferencias);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getPreferenciasCazador(cazadorId, "", Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Returns the budget lines for presupuestoId, parsed into a PartidasPresupuestoResponse.
     */
    public void getPresupuestoBenchmark(final Context context, long presupuestoId, final PartidasPresupuestoJSONCallback callback) {
        getSessionWithCredentials(context);
        FinanzasmobileService service = new FinanzasmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                PartidasPresupuestoResponse partidasPresupuestoResponse = gson.fromJson(String.valueOf(jsonObject), PartidasPresupuestoResponse.class);
                callback.onPartidasPresupuestoRecibido(partidasPresupuestoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getPresupuestoBenchmark(presupuestoId, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Checks a code for this cazador through checkPromotionData. getSorteoCodigo below uses
     * getPromotionData with only an id, yet both deliver a Sorteo to the same callback type.
     */
    public void getResultadoSorteo(final Context context, long cazadorId, String codigoSorteo, final SorteoCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Sorteo sorteo = gson.fromJson(String.valueOf(jsonObject), Sorteo.class);
                callback.onSorteoRecibido(sorteo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.checkPromotionData(cazadorId, codigoSorteo, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This reply is a JSON array, so the session callback here is a JSONArrayCallback.
     */
    public void getRetosPersonales(final Context context, long cazadorId, long retoId, final RetosPersonalesCallback callback) {
        getSessionWithCredentials(context);
        RetomobileService service = new RetomobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<RetoPersonal>>() {
                }.getType();
                List<RetoPersonal> retosPersonales = gson.fromJson(String.valueOf(jsonArray), token);
                callback.onRetosPersonalesRecibidos(retosPersonales);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // This request passes false as the last handler flag, unlike the object requests
                // above.
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });
        try {
            service.getRetosPersonales(cazadorId, retoId, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Creates an unauthenticated session only when none exists yet. An existing session,
     * authenticated or not, is kept as it is.
     */
    public void getSessionWithoutCredentials(Context context) {
        Controlador controlador = Controlador.getInstance();
        if (!isSessionNotNull()) {
            // Session without authentication; each request sets its own callback afterwards
            session = new PerThreadCallbackSession(getEndpoint(), null, controlador.getConnectionTimeout(1), new JSONObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }


    /**
     * groupId and groupCode are both sent as longs, in that order after cazadorId.
     */
    public void getSharingGroupCode(final Context context, long cazadorId, long groupId, long groupCode, final CompartirCazadoresGrupoCodigoJSONCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                CompartirCazadoresGrupoCodigoResponse compartirCazadoresGrupoCodigoResponse = gson.fromJson(String.valueOf(jsonObject), CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(compartirCazadoresGrupoCodigoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getSharingGroupCode(cazadorId, groupId, groupCode, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void getSorteoCodigo(final Context context, long sorteoId, final SorteoCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Sorteo sorteo = gson.fromJson(String.valueOf(jsonObject), Sorteo.class);
                callback.onSorteoRecibido(sorteo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getPromotionData(sorteoId, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }

    }

    /**
     * The futures below complete exactly once, either with the parsed list or with an exception. A
     * SettableFuture ignores any later set or setException, so only the first outcome is kept.
     */
    public Future<List<AutocompleteJSON>> getSubespeciesAnimalFuture(final Context context, long cazadorId, String textoBuscar, long rotuloId) {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        // The future is created before the callback so that onSuccess and onFailure can complete
        // it. It is returned to the caller before the reply arrives.
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaSubespeciesAnimal = gson.fromJson(String.valueOf(jsonArray), token);

                // The list is stored in the future before the timeout flag is cleared. A caller
                // blocked on get() may therefore resume before that flag changes.
                future.set(listaSubespeciesAnimal);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                // The failure is stored in the future, so get() throws an ExecutionException that
                // wraps e.
                future.setException(e);
            }
        });
        try {
            // A null search text makes trim() throw inside this try. The exception is recorded and
            // set on the future, so the caller still gets a completed future. Surrounding spaces
            // are removed before the text is sent.
            service.getSubespeciesByNombre(cazadorId, rotuloId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Completing the future here keeps callers blocked on get() from waiting forever when
            // the request is never sent.
            future.setException(e);
        }

        return future;
    }

    /**
     * The requested ids are passed on as the JSONArray itself, not serialized through Gson.
     */
    public void getSubespeciesCinegeticasMap(final Context context, long paisId, long cazadorId, JSONArray listaIdsSubespecies, final SubespeciesCinegeticasCallback callback) {
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<MapSubespecieCinegetica>>() {
                }.getType();
                List<MapSubespecieCinegetica> listaSubespeciesCinegeticas = gson.fromJson(String.valueOf(jsonArray), token);
                callback.onSubespeciesCinegeticasRecibidas(listaSubespeciesCinegeticas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed reply is also reported to the caller through onError after the shared
                // handler has run.
                handleServerException(APIManager.this, context,e, true, false);
                callback.onError(e);
            }
        });
        try {
            service.getSubespeciesCinegeticas(paisId, cazadorId, listaIdsSubespecies, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The true argument is passed to getAllSubespecieCinegeticasByPaisIdAndCazaMayor together with
     * the trimmed search text.
     */
    public Future<List<AutocompleteJSON>> getSubespeciesTrofeoFuture(final Context context, long cazadorId, String textoBuscar, long paisId) {
        getSessionWithCredentials(context);
        SubespeciecinegeticamobileService service = new SubespeciecinegeticamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaSubespeciesTrofeo = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaSubespeciesTrofeo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context,e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getAllSubespecieCinegeticasByPaisIdAndCazaMayor(cazadorId, paisId, textoBuscar.trim(), true, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }


    /**
     * This returns companies as Empresa objects rather than AutocompleteJSON, so callers read the
     * full company model.
     */
    public Future<List<Empresa>> getTaxidermistasAutocompleteFuture(final Context context, long cazadorId, long paisId, String textoBuscar) {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<Empresa>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<Empresa>>() {
                }.getType();
                List<Empresa> listaTaxidermistas = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaTaxidermistas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getTaxidermistas(cazadorId, paisId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }
        return future;
    }

    /**
     * Same flow as getTaxidermistasAutocompleteFuture, but it goes through
     * TaxidermistamobileService and yields AutocompleteJSON items.
     */
    public Future<List<AutocompleteJSON>> getTaxidermistasTrofeoFuture(final Context context, long cazadorId, String textoBuscar, long paisId) {
        getSessionWithCredentials(context);
        TaxidermistamobileService service = new TaxidermistamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaTaxidermistasTrofeo = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaTaxidermistasTrofeo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getTaxidermistasValidadosByPais(cazadorId, paisId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }


        return future;
    }

    /**
     * Here rotuloId is a String, unlike the long rotuloId in getSubespeciesAnimalFuture, and it is
     * sent unchanged.
     */
    public Future<List<TipoDocumentacionJSON>> getTiposDocumentacionFuture(final Context context, long cazadorId, String rotuloId, String textoBuscar) {
        getSessionWithCredentials(context);
        DocumentacionmobileService service = new DocumentacionmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<TipoDocumentacionJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<TipoDocumentacionJSON>>() {
                }.getType();
                List<TipoDocumentacionJSON> listaTaxidermistas = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaTaxidermistas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getTiposDocumentacion(cazadorId, rotuloId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }

    /**
     * Uses the same EmpresamobileService and Empresa parsing as the taxidermist autocomplete. Only
     * the service method differs.
     */
    public Future<List<Empresa>> getVeterinariosAutocompleteFuture(final Context context, long cazadorId, long paisId, String textoBuscar) {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<Empresa>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<Empresa>>() {
                }.getType();
                List<Empresa> listaVeterinarios = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaVeterinarios);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                future.setException(e);
            }
        });
        try {
            service.getVeterinarios(cazadorId, paisId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }

    /**
     * Returns a future instead of taking a callback. It completes with the parsed list on success,
     * or with the exception on failure. A failure here is not passed to handleServerException,
     * unlike the callback-based requests.
     */
    public Future<List<AutocompleteJSON>> getVeterinariosFuture(Context context, long firstPoint, String word) {
        // The session must be built first: the service below is constructed from the current
        // session field, and the timeout and callback are applied to it.
        getSessionWithCredentials(context);
        AnimaldomesticomobileService animaldomesticomobileService = new AnimaldomesticomobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();

        /**
         * Declaración del future
         */
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        // Set before the request is sent, so the timeout applies to this call.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be on the session before the service call, since the response is
        // delivered through whichever callback the session holds at that moment.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String aux = String.valueOf(result);
                // An anonymous TypeToken subclass keeps the generic List element type. With a
                // plain List.class, Gson would build untyped maps instead of AutocompleteJSON
                // objects.
                TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>() {
                };
                Type type = token.getType();
                // A null result becomes the string "null", which Gson parses to a null list. The
                // future then completes with null rather than failing.
                List<AutocompleteJSON> gdi = gResponse.fromJson(aux, type);
                future.set(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                future.setException(e);
            }
        });

        try {
            // A null word throws here inside the try, so it reaches the catch below instead of
            // escaping the method.
            animaldomesticomobileService.getVeterinarios(firstPoint, word.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, future, e);
        }

        // Returned at once. The caller must block on or listen to the future, because the result
        // arrives later through the session callback.
        return (future);
    }

    /**
     * The weather result goes to onWeatherSolunar. Both a server failure and an exception thrown
     * while sending end in callback.onError, so the caller sees exactly one of the two.
     */
    public void getWeatherCurrentlyAndForecasts(final Context context, long companyId, long groupId, double latitude, double longitude, String date, final WeatherSolunarCallback callback) {
        getSessionWithCredentials(context);
        WeathermobileService weathermobileService = new WeathermobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                WeatherSolunar gdi = gResponse.fromJson(aux, WeatherSolunar.class);
                callback.onWeatherSolunar(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Same handling as the other requests, but the last flag is false here, where most
                // requests pass true.
                APIManager.handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            weathermobileService.getWeatherCurrentlyAndForecasts(companyId, groupId, latitude, longitude,
                    date, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            // Errors thrown while sending are recorded and reported, but handleServerException is
            // not called for them. Only failures delivered through the session callback go there.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as getWeatherCurrentlyAndForecasts, with an extra days argument forwarded to the
     * service. Here the server failure handling passes true as the last flag.
     */
    public void getWeatherForecast(final Context context, long companyId, long groupId, double latitude, double longitude, String date, long days, final WeatherSolunarCallback callback) {
        getSessionWithCredentials(context);
        WeathermobileService weathermobileService = new WeathermobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                WeatherSolunar gdi = gResponse.fromJson(aux, WeatherSolunar.class);
                callback.onWeatherSolunar(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            weathermobileService.getWeatherForecast(companyId, groupId, latitude, longitude,
                    date, days, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends an invitation and parses the reply into AmigoCazadorResponse.
     */
    public void inviteAmigo(Context context, long amigoId, long solicitudId, final AmigoCazadorJSONCallback callback) {
        getSessionWithCredentials(context);
        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                AmigoCazadorResponse gdi = gResponse.fromJson(aux, AmigoCazadorResponse.class);
                callback.onAmigoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            amigocazadormobileService.inviteAmigo(amigoId, solicitudId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * True only when a session exists and it carries authentication. A session built without
     * credentials counts as logged out.
     */
    public boolean isLoggedIn() {
        return (this.isSessionNotNull() && session.getAuthentication() != null);
    }

    public boolean isSessionNotNull() {
        return (session != null);
    }

    /**
     * Both sharing-code requests parse into the same CompartirCazadoresGrupoCodigoResponse and
     * report through the same callback method.
     */
    public void joinSharingCodeCaceria(Context context, long cazadorId, long solicitudId, String sharingCode, boolean isGroup, final CompartirCazadoresGrupoCodigoJSONCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                CompartirCazadoresGrupoCodigoResponse gdi = gResponse.fromJson(aux, CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.joinSharingCode(cazadorId, solicitudId,
                    sharingCode, isGroup, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Group variant of joinSharingCodeCaceria. The accepted flag is forwarded unchanged.
     */
    public void joinSharingGroupCodeCoto(Context context, long anadidoPorId, long groupId, long categoryId, long cotoCompartirId, String sharingCode, boolean aceptado, final CompartirCazadoresGrupoCodigoJSONCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                CompartirCazadoresGrupoCodigoResponse gdi = gResponse.fromJson(aux, CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.joinSharingGroupCode(anadidoPorId, groupId, categoryId,
                    cotoCompartirId, sharingCode, aceptado, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Drops the session first, so isLoggedIn is false from here on whatever happens next.
     */
    public void loggedIncorrectly(Context context) {
        session = null;

        final Controlador controlador = Controlador.getInstance();
        // getInstance may return null here. When it does, only the session is cleared.
        if (controlador != null) {
            boolean activityAlive = false;

            // The first authentication failure only increments the counter. The Activity branch
            // runs only once the counter is already above zero.
            if (controlador.getNumeroAuthenticationException() > 0) {
                Activity activity = null;
                // Only an Activity context offers runOnUiThread. Any other context skips the UI
                // step.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                if (activity != null && !activity.isFinishing()) {
                    activityAlive = true;
                }

                if (activity != null) {
                    final boolean finalActivityAlive = activityAlive;
                    final Context finalContext = context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            } else {
                controlador.setNumeroAuthenticationException(controlador.getNumeroAuthenticationException() + 1);
            }
        }
    }

    /**
     * The session is built from the given username and password, not from stored credentials. The
     * result is passed to the caller's callback on success and on failure alike.
     */
    public void login(Context context, String username, String password, final JSONObjectCallback callback) {
        getSessionWithCredentials(username, password);
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // SignIn uses its own callback argument, so the session callback is not replaced here.
        SignIn.signIn(session, new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // If the response lacks a numeric "userId", the error is only recorded. userId
                    // keeps its previous value and the caller still gets onSuccess.
                    APIManager.setUserId(APIManager.this, object.getLong("userId"));
                } catch (JSONException e) {
                    crashlytics.recordException(e);
                }

                callback.onSuccess(object);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The third flag is false here, where the other requests pass true. Both the
                // handler and Crashlytics see the failure before the caller is told.
                APIManager.handleServerException(APIManager.this, context, e, false, true);
                crashlytics.recordException(e);
                callback.onFailure(e);
            }
        });
    }

    /**
     * All flags are sent in one call in the order shown, so changing the parameter order must
     * match the service signature.
     */
    public void manageAllMarcadores(Context context, long cazadorId, long intercambioCazadorId,
                                    long cotoId, boolean inicio, boolean datosPersonales,
                                    boolean conexion, boolean galeria, boolean apariencia,
                                    boolean compartirCazadores, boolean coloresMarcadores,
                                    boolean permisosComunicacion,
                                    final RespuestaGenericaCallback callback) {

        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            cotomobileService.manageAllMarcadores(cazadorId, intercambioCazadorId, cotoId, inicio,
                    datosPersonales, conexion, galeria, apariencia, compartirCazadores,
                    coloresMarcadores, permisosComunicacion, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            // Errors thrown while sending are handed to this helper together with the callback, in
            // place of the record-and-onError pair used elsewhere.
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Marks a conversation as read. The server failure handling passes false as the last flag, as
     * readMensaje does.
     */
    public void readConversacion(Context context, long amigoId, long amigoOriginId, long conversacionId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            mensajemobileService.readConversacion(amigoId, amigoOriginId, conversacionId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Marks a single message as read. The reply is parsed into MensajeGenericoRespuesta.
     */
    public void readMensaje(Context context, long mensajeId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            mensajemobileService.readMensaje(mensajeId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * The user id comes from the field set at login, not from a parameter.
     */
    public void regenerateLastPositionCode(Context context, long groupId, final LastPositionCodeCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A TypeToken is not needed for this non-generic type, but it gives the same
                // result as passing the class.
                TypeToken<LastPositionCodeResponse> token = new TypeToken<LastPositionCodeResponse>() {
                };

                String aux = String.valueOf(result);
                Type type = token.getType();
                LastPositionCodeResponse gdi = gResponse.fromJson(aux, type);
                callback.onLastPositionCodeRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // Sends userId as it stands, which is 0 if login on this instance never stored one.
            perfilcazadormobileService.regenerateLastPositionCode(userId, groupId, Locale.getDefault().getLanguage(),
                    getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Rejects a shared-hunters connection. The generic reply goes to onRespuesta.
     */
    public void rejectCompartirCazadores(Context context, long conexionCazadoresId, long groupId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.rejectCompartirCazadores(conexionCazadoresId, groupId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * Rejects an exchange request. The reply is parsed into MensajeGenericoRespuesta.
     */
    public void rejectIntercambioCazador(Context context, long solicitudCazadorId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        SolicitudmobileService solicitudmobileService = new SolicitudmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            solicitudmobileService.rejectIntercambioCazador(solicitudCazadorId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * The lobby flag is forwarded unchanged to the service.
     */
    public void rejectInvitacion(Context context, long solicitudId, long cazadorId,
                                 boolean lobby, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        SolicitudmobileService solicitudmobileService = new SolicitudmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            solicitudmobileService.rejectInvitacion(solicitudId, cazadorId, lobby, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordAndFail(e, callback, e);
        }
    }

    /**
     * The permit is sent as a JSON string, built with the request Gson. The reply is read with the
     * response Gson.
     */
    public void renewArrendamiento(Context context, long arrendamientoId, PermisoJSON permisoJSON, final PermisoJSONCallback callback) {
        getSessionWithCredentials(context);
        PermisomobileService permisomobileService = new PermisomobileService(session);
        // The request Gson is kept here because the body is serialized, unlike the read-only
        // requests.
        Gson gRequest = getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                PermisoResponse gdi = gResponse.fromJson(aux, PermisoResponse.class);
                callback.onPermisoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // If the object cannot be serialized, the exception is thrown inside the try and ends
            // in callback.onError.
            permisomobileService.renovarArrendamiento(arrendamientoId, gRequest.toJson(permisoJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The documentation is serialized with the request Gson. The code string is passed through
     * unchanged next to it.
     */
    public void renovarDocumentacion(Context context, long cazadorId, String cod_unico_seguro, DocumentacionJSON documentacionJSON, final DocumentacionJSONCallback callback) {
        getSessionWithCredentials(context);
        DocumentacionmobileService documentacionmobileService = new DocumentacionmobileService(session);
        Gson gRequest = getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                DocumentationResponse gdi = gResponse.fromJson(aux, DocumentationResponse.class);
                callback.onDocumentacionRecibida(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            documentacionmobileService.renovarDocumentacion(cazadorId, cod_unico_seguro, gRequest.toJson(documentacionJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Asks the server to send the verification email again for userId. The reply arrives as a
     * MensajeGenericoRespuesta through callback.onRespuesta, and failures arrive through
     * callback.onError.
     */
    public void resendVerificationEmail (final Context context, final long userId, final RespuestaGenericaCallback callback)
    {
        // This must run before the service is built, because the service captures this.session as
        // it is at construction time.
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        // The timeout is taken from the Controlador with factor 1. The multimedia uploads pass 5
        // to allow longer transfers.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback is registered on the session before the service call below. Without it, the
        // asynchronous reply would have no handler.
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                // String.valueOf turns a null reply into the text "null". Gson then yields null
                // for the response object, and that null is passed on to the callback.
                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                // A successful reply clears the last-timeout flag. This happens after the caller's
                // callback has run, so the callback still sees the previous state.
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                // The two flags are passed on unchanged to handleServerException. Their meaning is
                // set there, and each method chooses its own pair. The caller's onError runs after
                // that shared handling.
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        // Exceptions thrown while starting the request land here and not in onFailure. They are
        // recorded to Crashlytics and then reported through the same onError.
        try {

            service.resendVerificationEmail(
                    userId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            // The asynchronous onFailure path does not report to Crashlytics; only this
            // synchronous path does.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Starts password recovery for an email address, so no stored credentials are needed. The
     * result arrives as a ForgotPasswordResponse.
     */
    public void resetPassword(final Context context, final String email, final ForgotPasswordCallback callback)
    {
        // This call uses a session without credentials, because the user cannot log in at this
        // point.
        getSessionWithoutCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final ForgotPasswordResponse mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, ForgotPasswordResponse.class);
                callback.onForgotPasswordResponse(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                // Unlike the authenticated calls, the first flag is false here.
                handleServerException(APIManager.this, context, e, false, true);
                callback.onError(e);

            }
        });

        try {

            JSONObject json = new JSONObject();
            json.put("email", email);

            service.forgotPassword(
                    json.toString(),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a boundary polygon for a coto through addLinde. Each double[] in limite is one point.
     */
    public void sendBoundary(final Context context, final long cotoId, final long cazadorId, final ArrayList<double[]> limite, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final CotomobileService service = new CotomobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            // Gson writes the point list as nested arrays, for example [[40.1,-3.7],[40.2,-3.6]].
            // An empty list is sent as [].
            service.addLinde(
                    cotoId,
                    cazadorId,
                    gsonResquest.toJson(limite),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Shares hunting permissions from cazadorId with receptorId for an event. The four booleans
     * are passed through in this exact order, so the server call must keep the same argument
     * order.
     */
    public void sendCompartirCazadores(final Context context, final long eventoId, final long cazadorId, final long receptorId, final boolean veCaza, final boolean ejecuteCaza, final boolean compartireventodelCazador, final boolean compartireventodeotroscazadorescoto, final long cotoId, final CompartirCazadoresJSONCallback callback)
    {
        getSessionWithCredentials(context);
        final CompartircazadoresmobileService service = new CompartircazadoresmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final CompartirCazadoresResponse mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, CompartirCazadoresResponse.class);
                callback.onCompartirCazadoresRecibido(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendCompartirCazadores(eventoId,
                    cazadorId,
                    receptorId,
                    veCaza,
                    ejecuteCaza,
                    compartireventodelCazador,
                    compartireventodeotroscazadorescoto,
                    cotoId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void sendFeedback(final Context context, final long cazadorId, final ContactoJSON contacto, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true,true);
                callback.onError(e);

            }
        });

        try {

            service.sendFeedback(cazadorId,
                    gsonResquest.toJson(contacto),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads the media of an event in progress. The server replies with an array, which is parsed
     * into UploadGenericResponse items.
     */
    public void sendFileMobilesEvento(final Context context, final long mobileId, final long extraDataImageId, final long fileSize, final String type, final UploadDocumentacionesCallback callback)
    {
        getSessionWithCredentials(context);
        // The UUID is looked up by mobileId and sent as the user UUID of the upload.
        final String userUUID =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final EventoencursomobileService service = new EventoencursomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        // Uploads use timeout factor 5, against 1 for the plain calls, to give file transfers more
        // time.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        // An array callback is used here because multimediaEventoEnCurso answers with a JSON
        // array. An object callback would not match that reply.
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                // A TypeToken is needed because Gson cannot recover the element type of a generic
                // ArrayList from the class alone.
                final Type tipoListaMensajeGenerico = new TypeToken<ArrayList<UploadDocumentacionRespuesta>>(){}.getType();
                final ArrayList<UploadDocumentacionRespuesta> upoadResponseList = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(upoadResponseList);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.multimediaEventoEnCurso(mobileId,
                    extraDataImageId,
                    fileSize,
                    Locale.getDefault().getLanguage(),
                    type,
                    userUUID,
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The caller supplies userUUID, while uuid comes from the token lookup. Both are sent, with
     * userUUID first.
     */
    public void sendFileMobilesMarcador(final Context context, final long mobileId, final long extraDataImageId, final String userUUID,  final UploadDocumentacionesCallback callback)
    {
        getSessionWithCredentials(context);
        // The lookup is keyed by mobileId, the same id that is uploaded.
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final MarcadormobileService service = new MarcadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                final Type tipoListaMensajeGenerico = new TypeToken<ArrayList<UploadDocumentacionRespuesta>>(){}.getType();
                final ArrayList<UploadDocumentacionRespuesta> upoadResponseList = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(upoadResponseList);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.multimediaMarcadoresCoto(mobileId,
                    extraDataImageId,
                    Locale.getDefault().getLanguage(),
                    userUUID,
                    uuid,
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as the marker upload, but for a trophy's media, sent through multimediaTrofeo.
     */
    public void sendFileMobilesTrofeo(final Context context, final long mobileId, final long extraDataImageId, final String userUUID,  final UploadDocumentacionesCallback callback)
    {
        getSessionWithCredentials(context);
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final TrofeomobileService service = new TrofeomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                final Type tipoListaMensajeGenerico = new TypeToken<ArrayList<UploadDocumentacionRespuesta>>(){}.getType();
                final ArrayList<UploadDocumentacionRespuesta> upoadResponseList = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(upoadResponseList);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.multimediaTrofeo(mobileId,
                    extraDataImageId,
                    Locale.getDefault().getLanguage(),
                    userUUID,
                    uuid,
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a finished event. When isNew is true the event is created; otherwise the existing
     * event in progress is closed. The reply is a single UploadEventResponse.
     */
    public void sendFinishedEvent(final Context context, final long mobileId,  final boolean isNew,
                                      final String userUUID, final UploadEventCallback extendedCallback)
    {
        getSessionWithCredentials(context);
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final EventoencursomobileService service = new EventoencursomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final UploadEventResponse uploadResponse = gsonResponse.fromJson(jsonRespuesta, UploadEventResponse.class);
                extendedCallback.onRespuesta(uploadResponse);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                extendedCallback.onError(e);

            }
        });

        try {

            // Both branches send the same arguments; only the server operation differs.
            if(isNew) {

                //se crea el evento en curso
                service.addEvento(mobileId,
                        Locale.getDefault().getLanguage(),
                        userUUID,
                        uuid,
                        getServiceContext()
                );

            }else{

                //se da el cierre a un evento en curso
                service.actualizarEventoEnCurso(mobileId,
                        Locale.getDefault().getLanguage(),
                        userUUID,
                        uuid,
                        getServiceContext()
                );
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            extendedCallback.onError(e);
        }
    }

    /**
     * Sends a hunter exchange request. cazadoresJSON is passed as a JSONArray object without Gson
     * serialization, and solicitudIdRecibir travels as a String.
     */
    public void sendIntercambioCazador(final Context context, final long cazadorIdEnviar, final String solicitudIdRecibir, final long cotoId, final JSONArray cazadoresJSON, final String mensaje, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendIntercambioCazador(cazadorIdEnviar, solicitudIdRecibir, cotoId, cazadoresJSON, mensaje,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends an invitation for solicitudId. invitacionJSON is serialized with the request Gson.
     */
    public void sendInvitacion(final Context context, final long solicitudId, final InvitacionJSON invitacionJSON, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendInvitacion(solicitudId,
                    gsonResquest.toJson(invitacionJSON),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends an invitation to a hunter. The reply is parsed as a SolicitudResponse and returned
     * through onSolicitudRecibida.
     */
    public void sendInvitacionCazador(final Context context, final long mobileId, final String solicitudId, final SolicitudJSONCallback callback)
    {
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final SolicitudResponse solicitudRecibida = gsonResponse.fromJson(jsonRespuesta, SolicitudResponse.class);
                callback.onSolicitudRecibida(solicitudRecibida);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendInvitacionCazador(mobileId,
                    solicitudId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a group invitation for a coto with a free text message. The reply is a
     * SolicitudResponse.
     */
    public void sendInvitacionGrupoCazador(final Context context, final long cazadorId, final String mensaje, final long cotoId, final SolicitudJSONCallback callback)
    {
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final SolicitudResponse solicitudRecibida = gsonResponse.fromJson(jsonRespuesta, SolicitudResponse.class);
                callback.onSolicitudRecibida(solicitudRecibida);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendInvitacionGrupoCazador(cazadorId,
                    mensaje,
                    cotoId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Reports the hunter's latest position. marcadoresJSON and forecast are sent as strings
     * exactly as the caller gives them, and updateDate is sent as a long.
     */
    public void sendLastPositionCazador(final Context context, final long cazadorId, final long cotoId, final String marcadoresJSON, final String forecast, final long updateDate, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            // The first argument is the field userId, not a parameter of this method.
            service.sendLastPositionCazador(
                    userId,
                    cazadorId,
                    cotoId,
                    marcadoresJSON,
                    forecast,
                    updateDate,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as sendBoundary, but it calls addLimite. The points are serialized the same way,
     * for example [[40.1,-3.7]].
     */
    public void sendLimiteMancha(final Context context, final long cotoId, final long cazadorId, final ArrayList<double[]> limite, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final CotomobileService service = new CotomobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.addLimite(
                    cotoId,
                    cazadorId,
                    gsonResquest.toJson(limite),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()

            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads a coto's markers with photos. markerFotosCotoString is sent as the caller built it,
     * and the reply is a list of RespuestaMarcadorFotos.
     */
    public void sendMarkerPhotosCoto(final Context context,final long cotoId, final long cazadorIdInsertador, final String markerFotosCotoString, final RespuestaMarcadorFotosCallback callback)
    {
        getSessionWithCredentials(context);

        // The token lookup here is keyed by cotoId.
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,cotoId, true);

        final CotomobileService service = new CotomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                // List is used here rather than ArrayList. Gson still builds an ArrayList for a
                // List type.
                final Type tipoListaMensajeGenerico = new TypeToken<List<RespuestaMarcadorFotosJSON>>(){}.getType();
                final List<RespuestaMarcadorFotosJSON> mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.addMarcadoresConFoto(
                    cotoId,
                    cazadorIdInsertador,
                    markerFotosCotoString,
                    uuid,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()

            );

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends marker data for a coto without photos. The server answers with a single JSON object,
     * which is parsed into a MensajeGenericoRespuesta.
     */
    public void sendMarkersCoto(final Context ctx, final long cotoId, final long grupoId, final String markerProxy, final RespuestaGenericaCallback callback)
    {
        // This must run before the service is built, because the service captures whatever session
        // object exists at construction time.
        getSessionWithCredentials(ctx);

        // The FCM token is looked up by cotoId here, whereas the other methods look it up by a
        // cazador id. The value goes to the server as-is.
        String tokenFCM = FirebaseTokenManager.checkTokenDBByCazadorId(ctx,cotoId,true);

        CotomobileService service = new CotomobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // Tier 1 is the timeout used by ordinary requests. Only updateUserImage asks for tier 3.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be installed before the service call, because the call is dispatched
        // through the session and reports back through this callback.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null". Gson parses that as a
                // null response, and the callback then receives null.
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                // A successful reply clears the flag that records a timeout on the previous
                // connection.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // In this call the last flag is false, while setAdminGrupo and the others pass
                // true. Keep the flag per call when copying a method.
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        // Exceptions thrown while building or sending the request never reach onFailure, so they
        // are recorded and reported to the caller here.
        try {
            service.addMarcadoresSinFoto(cotoId, grupoId,markerProxy,tokenFCM, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The marker and its photos go to the current event. The reply is a JSON array, so a
     * JSONArrayCallback is installed instead of an object callback.
     */
    public void sendMarkersPhotosEvento(final Context ctx, final long cazadorId, final long eventoId, final long cotoId, final long marcadorId, final String markerProxy, final RespuestaMarcadorFotosCallback callback)
    {
        getSessionWithCredentials(ctx);

        String tokenFCM = FirebaseTokenManager.checkTokenDBByCazadorId(ctx,cazadorId,true);
        EventoencursomobileService service = new EventoencursomobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        // This final alias exists only so the anonymous callback can capture the controller. It
        // refers to the same instance as controlador.
        final Controlador controlador2 = controlador;
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // The TypeToken preserves the List<RespuestaMarcadorFotosJSON> generic type through erasure, so Gson
                // builds RespuestaMarcadorFotosJSON elements rather than maps.
                Type listType = new TypeToken<List<RespuestaMarcadorFotosJSON>>(){}.getType();
                List<RespuestaMarcadorFotosJSON> response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onRespuesta(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            // The argument order here differs from addMarcadoresSinFoto: the language comes before
            // the proxy and the token. Match the service signature when changing it.
            service.marcadoresEventoEnCurso(cazadorId,eventoId,cotoId,marcadorId, Locale.getDefault().getLanguage(),markerProxy,tokenFCM,getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The failure handler receives true as its last flag. The marker and nick calls pass false.
     */
    public void setAdminGrupo(final Context ctx,final long cazadorId, final long grupoId, final long cuentaCazadorDiana, final boolean adminGrupo, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        GrupocazadormobileService service = new GrupocazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.setAdminGrupo(cazadorId,grupoId,cuentaCazadorDiana,adminGrupo,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This does nothing while the session is null. In that case the request runs with the
     * session's existing timeout.
     */
    public void setSessionConnectionTimeout(int connectionTimeOut){
        if(isSessionNotNull()){
            session.setConnectionTimeout(connectionTimeOut);
        }
    }

    /**
     * The event is serialized with the request Gson, which may differ in configuration from the
     * response Gson used to parse the reply.
     */
    public void startEventOnServer(final Context ctx, final long cazadorId, final EventoEnCursoJSON eventoJSON, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        EventoencursomobileService service = new EventoencursomobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });
        try {
            service.inicioEventoEnCurso(cazadorId,Locale.getDefault().getLanguage(),gson.toJson(eventoJSON),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches the account state and registers the current FCM token in the same request.
     */
    public void syncAccount(final Context ctx, final long cazadorId, final CuentaCazadorCallback callback){
        getSessionWithCredentials(ctx);
        String tokenFCM = FirebaseTokenManager.checkTokenDBByCazadorId(ctx,cazadorId,true);
        SuscripcionmobileService service = new SuscripcionmobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        final Controlador controlador2 = controlador;
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A TypeToken is not needed for a non-generic class. It is equivalent to
                // CuentaCazador.class.
                Type listType = new TypeToken<CuentaCazador>(){}.getType();
                CuentaCazador response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onCuentaCazadorResponse(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        // Unlike every other method, this catch block does not record the exception to
        // Crashlytics. It only reports it to the caller.
        try {
            service.lastSync(cazadorId, tokenFCM, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Both ids are passed to the server in the given order. Swapping them changes which cazador is
     * unblocked.
     */
    public void unblockInvitacionCazador(final Context ctx, final long cazadorId, final long cazadorId2, final RespuestaGenericaCallback callback){

        getSessionWithCredentials(ctx);
        SolicitudmobileService service = new SolicitudmobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.unblockInvitacionCazador(cazadorId,cazadorId2,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The reply is the full marker list as a JSON array, not a single updated marker.
     */
    public void updateMarcador(final Context ctx, final long cazadorId, final long markerId, final String markerProxy, final RespuestaMarcadorFotosCallback callback){

        getSessionWithCredentials(ctx);
        MarcadormobileService service = new MarcadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<RespuestaMarcadorFotosJSON>>(){}.getType();
                List<RespuestaMarcadorFotosJSON> response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            service.updateMarcador(cazadorId,markerId,markerProxy, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The tile counts are sent unchanged, with no range check on this side.
     */
    public void updateTilesPerfilCazador(final Context ctx, final long cazadorId, final int tilesX, final int tilesY, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            // The logged-in userId is sent together with cazadorId. Both must be set, which
            // getSessionWithCredentials is expected to ensure.
            service.updateTilesCazador(userId,cazadorId,tilesX,tilesY,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Image uploads use timeout tier 3 because the proxy payload can be large. The reply is parsed
     * as an UploadDocumentacionRespuesta.
     */
    public void updateUserImage(final Context ctx, final long cazadorId, final String proxy, final UploadDocumentacionCallback callback){
        getSessionWithCredentials(ctx);
        FilemobileService service = new FilemobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(3));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                UploadDocumentacionRespuesta response = gsonResponse.fromJson(String.valueOf(result), UploadDocumentacionRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.updateUserImage(cazadorId,proxy,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void validarCoto(final Context ctx, final long cazadorId, final long grupoId, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(ctx);
        CotomobileService service = new CotomobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.validarCoto(cazadorId,grupoId,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Six ids are sent positionally. The order here must match validateEmpresa on the service.
     */
    public void validarEmpresa(final Context ctx, final long cuentaCazadorDiana, final long empresaId, final long invitacionCazadorId, final long eventoEnCursoId, final long usuarioAdministradorId, final long cotoId, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        EmpresamobileService service = new EmpresamobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.validateEmpresa(cuentaCazadorDiana,empresaId,invitacionCazadorId,eventoEnCursoId,usuarioAdministradorId,cotoId,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The coupon is validated against a memory purchase. The reply type is MemoriaResponse, which
     * differs from the plan variant below.
     */
    public void validateCuponCompraMemoria(final Context ctx,final long cazadorId,final MemoriaJSON memoria, final MemoriaJSONCallback callback){
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        // Here the timeout is set before the final alias is taken, which is the reverse of
        // syncAccount. The order has no effect because both names refer to the same object.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        final Controlador controlador2 = controlador;
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Type listType = new TypeToken<MemoriaResponse>(){}.getType();
                MemoriaResponse response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onMemoriaResponse(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            // The memoria object is serialized to a JSON string and sent as a single parameter.
            service.validateCouponMemoria(cazadorId, gson.toJson(memoria),Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as validateCuponCompraMemoria, but it goes through SuscripcionmobileService and
     * the reply is parsed into a SuscripcionResponse.
     */
    public void validateCuponCompraPlan(final Context ctx,final long cazadorId,final SuscripcionJSON suscripcionJSON, final SuscripcionJSONCallback callback){
        getSessionWithCredentials(ctx);
        SuscripcionmobileService service = new SuscripcionmobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        final Controlador controlador2 = controlador;
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                SuscripcionResponse response = gsonResponse.fromJson(String.valueOf(result), SuscripcionResponse.class);
                callback.onSuscripcionResponse(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.validateCoupon(cazadorId,gson.toJson(suscripcionJSON), Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The nick is sent unchanged. Any check for an empty nick or a nick already in use is left to
     * the server reply.
     */
    public void validateNick(final Context ctx,final long cazadorId, final String nick, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            service.validateNick(cazadorId, nick ,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The profile is identified by the session userId, not by a cazador id. Only the proxy payload
     * comes from the caller.
     */
    public void verificarPerfilCazador(final Context ctx, final String proxy, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            service.verificarPerfilCazador(userId,proxy, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //##############FUTURE AND APICALLBACK FORMS##############

    /**
     * Future form of createDocumentacion for an animal's document of the signed-in hunter. The
     * future holds the new document id when the reply status is 0, and 0 for any other status; a
     * failed request completes it exceptionally.
     */
    public Future<Long> addDocumentacionFuture(Context context, DocumentacionJSON documentacion) {
        SettableFuture<Long> serverFuture = SettableFuture.create();
        createDocumentacion(context, getCazadorIdLogueado(context), Documentacion.TYPE_ANIMAL, documentacion, documentoIdFuture(serverFuture));
        return serverFuture;
    }

    /**
     * Future form of editDocumentacion for an animal's document, with the same result as
     * addDocumentacionFuture.
     */
    public Future<Long> updateDocumentacionFuture(Context context, DocumentacionJSON documentacion) {
        SettableFuture<Long> serverFuture = SettableFuture.create();
        editDocumentacion(context, getCazadorIdLogueado(context), Documentacion.TYPE_ANIMAL, documentacion, documentoIdFuture(serverFuture));
        return serverFuture;
    }

    private DocumentacionJSONCallback documentoIdFuture(final SettableFuture<Long> serverFuture) {
        return new DocumentacionJSONCallback() {
            @Override
            public void onDocumentacionRecibida(DocumentationResponse response) {
                serverFuture.set(response != null && response.getStatus() == 0 ? response.getDocumentoId() : 0L);
            }

            @Override
            public void onError(Exception e) {
                serverFuture.setException(e);
            }
        };
    }

    /**
     * Future form of createEquipamiento. The future holds the saved equipment when the reply
     * status is 0, and null for any other status; a failed request completes it exceptionally.
     */
    public Future<Equipamiento> addEquipamientoFuture(Context context, long cazadorId, EquipamientoJSON equipamiento) {
        SettableFuture<Equipamiento> serverFuture = SettableFuture.create();
        createEquipamiento(context, cazadorId, equipamiento, equipamientoFuture(serverFuture));
        return serverFuture;
    }

    /**
     * Future form of editEquipamiento for the signed-in hunter, with the same result as
     * addEquipamientoFuture.
     */
    public Future<Equipamiento> editEquipamientoFuture(Context context, EquipamientoJSON equipamiento) {
        SettableFuture<Equipamiento> serverFuture = SettableFuture.create();
        editEquipamiento(context, getCazadorIdLogueado(context), equipamiento, equipamientoFuture(serverFuture));
        return serverFuture;
    }

    private EquipamientoJSONCallback equipamientoFuture(final SettableFuture<Equipamiento> serverFuture) {
        return new EquipamientoJSONCallback() {
            @Override
            public void onEquipamientoRecibido(EquipamientoResponse response) {
                serverFuture.set(response != null && response.getStatus() == 0 ? response.getEquipamiento() : null);
            }

            @Override
            public void onError(Exception e) {
                serverFuture.setException(e);
            }
        };
    }

    /**
     * createPrecinto for the signed-in hunter, answered through an APICallback: onSuccess with the
     * saved permit and its id when the reply status is 0, onFailure otherwise.
     */
    public void addPrecinto(Context context, PermisoJSON permiso, APICallback<Permiso, ForresterError> callback) {
        createPrecinto(context, getCazadorIdLogueado(context), permiso, precintoCallback(callback, 0));
    }

    /**
     * editPrecinto for the signed-in hunter; permisoId is the tag the callback gets back when the
     * reply names no permit id.
     */
    public void editPrecinto(Context context, PermisoJSON permiso, long permisoId, APICallback<Permiso, ForresterError> callback) {
        editPrecinto(context, getCazadorIdLogueado(context), permiso, precintoCallback(callback, permisoId));
    }

    private PermisoJSONCallback precintoCallback(final APICallback<Permiso, ForresterError> callback, final long permisoId) {
        return new PermisoJSONCallback() {
            @Override
            public void onPermisoRecibido(PermisoResponse response) {
                if (response != null && response.getStatus() == 0) {
                    callback.onSuccess(response.getPermiso(), response.getPermisoId() != 0 ? response.getPermisoId() : permisoId);
                } else {
                    callback.onFailure(new ForresterError(response != null ? response.getStatus() : -1, null), permisoId);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(new ForresterError(-1, e), permisoId);
            }
        };
    }

    private long getCazadorIdLogueado(Context context) {
        PerfilCazador perfilCazador = Controlador.getInstance().getDataManager().recuperarPerfilCazador(context);
        return perfilCazador != null ? perfilCazador.getCazadorId() : 0;
    }
}
