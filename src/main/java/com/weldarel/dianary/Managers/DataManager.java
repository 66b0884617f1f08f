/*
 * Keeps the app's local state as key/value entries in the preferences store returned by
 * CipherSharedPreferencesUtil. Model objects and lists go through persistirItem as Gson JSON
 * strings. Flags, counters and millisecond timestamps are written directly as booleans, ints,
 * longs and strings. Readers parse the same key their writer filled, and most list readers turn a
 * null parse into an empty list so callers can add to it and persist again. Keyed families append
 * an id (pais, coto, ojeo, cabecera) to a fixed prefix, and records created on the device get
 * negative ids from the generate*MobileId methods. Clean-up methods clear whole groups of keys,
 * and a few methods also reach database helpers or the server through APIManager.
 */
package com.weldarel.dianary.Managers;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.Calendar.CalendarManager;
import com.weldarel.dianary.Activity.Utils.BloodModeState;
import com.weldarel.dianary.Cipher.CipherSharedPreferencesUtil;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentBoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DbManager;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DBModels.MapsDrawSettings;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.DianaryApplication;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresResponse;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.Memoria;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.CalculadoraOjeo;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CredencialesUsuarioModelo;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.Desafios;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.DondeHeCazado;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.EspeciesCazadasPorCazar;
import com.weldarel.dianary.Managers.Modelo.Estadisticas;
import com.weldarel.dianary.Managers.Modelo.EstadisticasCompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.IntercambioCazador;
import com.weldarel.dianary.Managers.Modelo.LastVersion;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.ModoVibracion;
import com.weldarel.dianary.Managers.Modelo.MovimientoSuscripcion;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.Modelo.TablasEventosEnCurso.ConstantesEventosEnCurso;
import com.weldarel.dianary.Managers.Modelo.ToSendAreaState;
import com.weldarel.dianary.Managers.Modelo.ToSendBoundaryState;
import com.weldarel.dianary.Managers.Modelo.ToSendEventState;
import com.weldarel.dianary.Managers.Modelo.ToSendMarkersState;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Motores.PreferenciasMotor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class DataManager {

    private PreferenciasMotor preferenciasMotor;

    /**
     * Log tag used only by getAllSharedPreferencesKeys when it writes the stored key names to the
     * debug log.
     */
    private final String TAG = "DataManager";

    /**
     * Login keys. user_pref and pass_pref hold the plain strings written by
     * almacenarCredencialesUsuario. login_pref holds the Gson-serialized SessionObject.
     * last_login_date_pref holds a millisecond timestamp that requiredLogin reads.
     * remember_me_pref is only one of the fragments that clearSharedPreferencesNotLongerUsed
     * deletes.
     */
    private final String user_pref = "user";
    private final String pass_pref = "pass";
    private final String login_pref = "login";
    private final String last_login_date_pref = "last_login_date_pref";
    private final String remember_me_pref = "remember_me_pref";

    /**
     * PendingIntent request code for the restart alarm in prepareToRestartApp. Because that method
     * passes FLAG_CANCEL_CURRENT, a second call with this same code replaces an earlier pending
     * restart instead of queuing a second one.
     */
    private static final int REQUEST_CODE_REINICIO_AFTER_REBOOT = 223344;
    /**
     * Delay in milliseconds added to the current wall-clock time for the restart alarm, so the
     * relaunch fires one second after prepareToRestartApp runs.
     */
    private static final int TIEMPO_REINICIO_AFTER_REBOOT = 1000;

    /**
     * Per-country entries are stored under this prefix followed directly by the country id, so
     * paisId 34 gives key subespecie34. The companion subespecie_list key holds the Gson array of
     * every paisId saved so far, which persistirSubespeciesCinegeticasPaisId keeps up to date.
     * Because the suffix is only digits, it never collides with the _list key.
     */
    private final String subespecie_pref = "subespecie";
    private final String subespecie_pref_list = "subespecie_list";
    /**
     * Same scheme as the subespecie keys: paisId 7 gives emisor_organizador7. The index of saved
     * country ids lives under emisor_organizador_pref_list and is kept by
     * persistirEmisoresOrganizadoresPaisId.
     */
    private final String emisor_organizador_pref = "emisor_organizador";
    private final String emisor_organizador_pref_list = "emisor_organizador_pref_list";
    /**
     * perfil_cazador and the keys after it name Gson JSON entries written through persistirItem.
     * The *_mobile keys hold records created on the device, whose ids come from the
     * generate*MobileId methods.
     */
    private final String perfil_cazador_pref = "perfil_cazador";
    private final String eventos_futuros_pref = "eventos_futuros";
    /**
     * Kept apart from eventos_futuros. This list holds events created on the device through the
     * *Mobile methods. eventos_futuros holds the list filtered and saved by
     * persistirEventosFuturos.
     */
    private final String eventos_futuros_movil_pref = "eventos_futuros_movil";
    private final String documentacion_pref = "documentacion_pref";
    private final String arma_pref = "arma_pref";
    private final String equipamiento_pref = "equipamiento_pref";
    private final String notificacion_pref = "notificacion_pref";
    private final String mensaje_pref = "mensaje_pref";
    private final String movimientos_suscripcion_pref = "movimientos_suscripcion_pref";
    private final String municion_pref = "municion_pref";
    private final String amigo_pref = "amigo_pref";
    private final String participantes_grupo_pref = "participantes_grupo_pref";
    private final String grupo_pref = "grupo_pref";
    private final String empresa_pref = "empresa_pref";
    private final String memoria_pref = "memoria_pref";
    private final String anuncio_pref = "anuncio_pref";
    private final String animal_pref = "animal_pref";
    private final String reto_personal_pref = "reto_personal_pref";
    private final String permiso_pref = "permiso_pref";
    private final String trofeo_pref = "trofeo_pref";
    private final String caceria_pasadas_pref = "caceria_pasadas_pref";
    private final String observacion_pasadas_pref = "observacion_pasadas_pref";
    private final String otro_evento_pasados_pref = "otro_evento_pasados_pref";
    private final String cotos_fav_pref = "cotos_fav_pref";
    private final String cotos_mobile = "cotos_mobile";
    private final String ultimo_coto_pref = "ultimo_coto_pref";
    private final String establecimientos_mobile = "establecimientos_mobile";
    private final String manchas_pref = "manchas_pref";
    private final String trofeos_mobile = "trofeos_mobile";
    private final String tareas_mantenimiento_mobile = "tareas_mantenimiento_mobile";
    private final String tareas_cuidado_mobile = "tareas_cuidado_mobile";
    private final String enfermedades_animal_mobile = "enfermedades_animal_mobile";
    /**
     * Referenced only as fragments in clearSharedPreferencesNotLongerUsed, which deletes any key
     * whose name contains them.
     */
    private final String marcadores_antiguos_pref = "marcadores_antiguos";
    private final String marcadores_antiguos_list_pref = "marcadores_antiguos_list";
    private final String maps_draw_settings_pref = "maps_draw_settings_pref";
    private final String preferencias_settings_pref = "preferencias_settings_pref";
    private final String hide_finance_numbers = "hide_finance_numbers";
    /**
     * Holds a plain int. getLastActivityRecognizedType returns 4 when nothing was ever written
     * here.
     */
    private final String last_activity_recognized_vehicle = "last_activity_recognized_vehicle";
    private final String estadisticas_compartir_cazadores = "estadisticas_compartir_cazadores";
    private final String current_compartir_cazadores_grupo_codigo = "current_compartir_cazadores_grupo_codigo";
    /**
     * Holds the int given to setVersionCode. getVersionCode answers -1 when nothing was stored.
     */
    private final String version_code = "version_code";
    /**
     * Most of the keys from here to the terms and privacy keys hold millisecond timestamps
     * (Date.getTime()) or booleans. The timestamp getters default to 0, except the getter for
     * last_update_available_show, which defaults to -1.
     */
    private final String last_update_available_show = "last_update_available_show";
    private final String update_activity_unfinished = "update_activity_unfinished";
    private final String last_check_server_available = "last_check_server_available";
    private final String last_connection_with_server = "last_connection_with_server";
    private final String last_sync_anuncios = "last_sync_anuncios";
    private final String last_download_offline_map_tiles = "last_download_offline_map_tiles";
    private final String last_show_dialog_homepage_tutorial = "last_show_dialog_homepage_tutorial";
    private final String last_show_dialog_assistant_tips = "last_show_dialog_assistant_tips";
    /**
     * The stored key string is last_show_dialog_sync_account, which differs from the constant
     * name. Search for that string when inspecting stored data.
     */
    private final String last_show_dialog_account_sync = "last_show_dialog_sync_account";
    private final String last_show_dialog_preferences = "last_show_dialog_preferences";
    /**
     * Holds a Gson DianaryDatosBasicos. A full cleanCacheBeforeSyncOrUpgrade removes it, and
     * recuperarDianaryDatosBasicos then falls back to its built-in default.
     */
    private final String dianary_datos_basicos = "dianary_datos_basicos";
    private final String last_sync_cuenta = "last_sync_cuenta";
    private final String last_sync_calendar = "last_sync_calendar";
    private final String require_sync_calendar = "require_sync_calendar";
    private final String last_upgrade_check = "last_upgrade_check";
    private final String last_reload_sync_with_server = "last_reload_sync_with_server";
    private final String cleaned_and_synced_after_upgrade = "cleaned_and_synced_after_upgrade";
    /**
     * An int count that its set/get pair reads and writes as is. Nothing in this class increments
     * it, so the caller reads it, changes it and writes it back.
     */
    private final String dialog_no_check_version_nor_connection_available_times = "dialog_no_check_version_nor_connection_available_times";
    /**
     * Two separate booleans: required_clean_and_sync_after_upgrade is set by removeDataDataManager
     * when checkResetApp is true, and force_clean_and_sync_after_upgrade is only set through its
     * own setter.
     */
    private final String required_clean_and_sync_after_upgrade = "required_clean_and_sync_after_upgrade";
    private final String force_clean_and_sync_after_upgrade = "force_clean_and_sync_after_upgrade";
    private final String encrypted_db_shared_preferences_process_finished = "encrypted_db_shared_preferences_process_finished";
    private final String last_sent_email_verification = "last_sent_email_verification";
    private final String accepted_last_terms_of_use = "accepted_last_terms_of_use";
    private final String accepted_terms_of_use = "accepted_terms_of_use";
    private final String accepted_last_privacy_policy = "accepted_last_privacy_policy";
    private final String accepted_privacy_policy = "accepted_privacy_policy";

    // Primera ejecución última versión Dianary
    private final String primera_ejecucion_dialog = "primera_ejecucion_dialog";
    /**
     * String flag, like primera_ejecucion_dialog. It counts as set only when it holds dataOK. Its
     * stored key string is primera_ejecucion_new_evento_dialog.
     */
    private final String primera_ejecucion_dialog_new_evento = "primera_ejecucion_new_evento_dialog";

    // On Boarding Tips Ejecución
    private final String  last_shown_on_boarding_tips = "last_shown_on_boarding_tips";
    /**
     * String flag compared against dataOK, while last_shown_on_boarding_tips above holds a
     * millisecond timestamp.
     */
    private final String  finished_on_boarding_tips = "finished_on_boarding_tips";

    /**
     * Tutorial flags stored as strings. Each getter treats a missing key or any value other than
     * dataOK as not shown, and the setters can only mark a tutorial as shown.
     */
    private final String shown_home_page_tutorial = "shown_home_page_tutorial";
    private final String shown_maps_on_hunting_tutorial = "shown_maps_on_hunting_tutorial";

    private final String shown_maps_on_hunting_ojeo_tutorial = "shown_maps_on_hunting_ojeo_tutorial";
    private final String shown_maps_on_hunting_caza_menor_reclamo_tutorial = "shown_maps_on_hunting_caza_menor_reclamo_tutorial";
    private final String shown_maps_on_sighting_tutorial = "shown_maps_on_sighting_tutorial";
    private final String shown_maps_coto_tutorial = "shown_maps_coto_tutorial";
    /**
     * The stored key string is shown_maps_past_event_tutorial, without the drawing part of the
     * constant name.
     */
    private final String shown_maps_past_event_or_drawing_tutorial = "shown_maps_past_event_tutorial";
    /**
     * Hunt-scoped entries. The ojeo or caceria id is appended directly, so calculadora_ojeo plus
     * 15 gives calculadora_ojeo15, and each hunt keeps its own participants, basic data,
     * calculator and counters.
     */
    private final String participantes_ojeo_pref = "participantes_ojeo";
    private final String datos_basicos_ojeo_pref = "datos_basicos_ojeo";
    private final String calculadora_ojeo_pref = "calculadora_ojeo";
    private final String contadores_caceria_pref = "contadores_caceria";
    /**
     * These four keys each hold one Gson object for the statistics screens, and a full
     * cleanCacheBeforeSyncOrUpgrade removes all of them.
     */
    private final String estadisticas_on_load_pref = "estadisticas_on_load";
    private final String desafios_pref = "desafios_pref";
    private final String especies_cazadas_por_cazar_pref = "especies_cazadas_por_cazar_pref";
    private final String donde_he_cazado_pref = "donde_he_cazado_pref";
    private final String modo_vibracion_pref = "modo_vibracion_pref";
    /**
     * int[][] grids stored as nested JSON arrays. The ojeo results are keyed per ojeo id and the
     * caza menor reclamo results per coto id.
     */
    private final String results_ojeo_pref = "results_ojeo_pref";
    private final String personal_results_ojeo_pref = "personal_results_ojeo_pref";
    private final String results_caza_menor_reclamo_pref = "results_caza_menor_reclamo_pref";
    private final String last_version = "last_version";

    /**
     * Queues of pending state changes. Each set call rewrites the whole list.
     * cleanCacheBeforeSyncOrUpgrade drops all five queues when it is called with clearQueues true
     * and fullClean false.
     */
    private final String to_send_event_states_pref = "to_send_event_states_pref";
    private final String to_send_boundary_states_pref = "to_send_boundary_states_pref";
    private final String to_send_area_states_pref = "to_send_area_states_pref";
    private final String to_send_old_markers_states_pref = "to_send_old_markers_states_pref";
    private final String to_send_new_markers_states_pref = "to_send_new_markers_states_pref";

    /**
     * File key fragments used only by clearSharedPreferencesNotLongerUsed. That method matches
     * with contains, so file_mobile_ alone already catches file_mobile_temp_, the cuaderno keys,
     * file_mobile_imagen_usuario, file_mobile_new_markers and both multimedia keys.
     */
    private final String file_mobile_prefix = "file_mobile_";
    private final String file_mobile_temp_prefix = "file_mobile_temp_";
    private final String multimedia_file_mobile_prefix = "multimedia_file_mobile_";
    private final String file_mobile_cuaderno_caza_prefix = "file_mobile_cuaderno_caza_";
    private final String file_mobile_cuaderno_observacion_prefix = "file_mobile_cuaderno_observacion_";
    private final String file_mobile_imagen_usuario_prefix = "file_mobile_imagen_usuario";
    private final String file_mobile_new_markers_prefix = "file_mobile_new_markers";
    private final String multimedia_file_mobile_buffer = "multimedia_file_mobile_buffer";
    /**
     * Prefix for per-cabecera BloodModeState entries. The cabeceraId is appended directly, so 9
     * gives blood_mode_state_9.
     */
    private final String blood_mode_state = "blood_mode_state_";

    /**
     * Keys for lists of requests, exchanges and sharing records. Each persist call rewrites the
     * whole list under its key.
     */
    private final String invitacion_pref = "invitacion_pref";
    private final String intercambio_pref = "intercambio_pref";
    private final String compartir_cazadores_pref = "compartir_cazadores_pref";
    private final String compartir_cazadores_grupo_codigo_pref = "compartir_cazadores_grupo_codigo_pref";

    /**
     * Used only as a fragment in clearSharedPreferencesNotLongerUsed.
     */
    private final String image_mobile_imagen_anuncio_prefix = "image_mobile_imagen_anuncio";

    /**
     * Prefix for per-notification push ids. persistirNotificacionPushId builds the key as
     * notificacion_push_id_pref_<cabeceraId>_<destinatarioId> and stores a plain int under it.
     */
    private final String notificacion_push_id_pref = "notificacion_push_id_pref";

    /*
    * Variables almacén de advertencias y notificación de alcanzar el límite de multimedia, tiles mensuales etc...
    * */
    private final String multimedia_limit_reached = "multimedia_limit_reached";
    /**
     * Boolean warning flags written by the matching set*LimitReached methods. Their getters answer
     * false until set.
     */
    private final String documento_limit_reached = "documento_limit_reached";
    private final String tiles_mensuales_limit_reached = "tiles_mensuales_limit_reached";
    /**
     * Base of the monthly tile counters. setTilesMensualesDownloaded appends _<mes>_<anio>, so
     * each month and year pair keeps its own counter.
     */
    private final String tiles_mensuales_downloaded = "tiles_mensuales_downloaded";
    /**
     * Base of per-cabecera position id strings. The key is this base followed by _<cabeceraId>.
     */
    private final String dianary_firebase_database_util_position_id = "dianary_firebase_database_util_position_id";
    private final String use_location_method_fused_client = "use_location_method_fused_client";
    private final String use_location_method_location_manager = "use_location_method_location_manager";

    /**
     * Scheduling markers: one required-sync boolean and two timestamps. The bad-status timestamp
     * is stored under the string schedule_bad_status_last_sync.
     */
    private final String schedule_sync_services_required_sync = "schedule_sync_services_required_sync";
    private final String schedule_sync_services_last_sync = "schedule_sync_services_last_sync";
    private final String schedule_bad_status_last_check = "schedule_bad_status_last_sync";

    /**
     * Millisecond timestamp read by isDianaryWorkerClearRequired and written by
     * setDianaryWorkerLastRun.
     */
    private final String dianary_worker_last_run = "dianary_worker_last_run";

    /**
     * Marker string stored by the one-shot flag setters. The getters compare against it with
     * equals, so only this exact value counts as true.
     */
    private final String dataOK = "ok";

    /**
     * Every writer in the class funnels through here to Editor.apply(). The change is visible at
     * once to readers of the same SharedPreferences, while the disk write happens in the
     * background and reports no failure. Switching this to commit() would make every writer in the
     * class block and return a result.
     */
    private void commitItem(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Serializes obj with the Gson from APIManager.getJSONSharedPreferences and stores the JSON
     * string under busqueda. Nothing is written when the store, the key or obj is null, so
     * persisting null never clears an entry; removeItem does that.
     */
    private void persistirItem(Context context, String busqueda, Object obj) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();
        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());

        if (mapaPref != null && busqueda != null && obj != null) {
            SharedPreferences.Editor editor = mapaPref.edit();

            if (editor != null) {
                // Android's Editor applies removals before puts regardless of call order, so this
                // removal and the put below still leave the new value after the single apply.
                if (mapaPref.contains(busqueda)) {
                    editor.remove(busqueda);
                }

                // The readers in this class parse with the same
                // APIManager.getJSONSharedPreferences Gson, so a change to that Gson's settings
                // affects both writing and reading.
                editor.putString(busqueda, jsonRequest.toJson(obj));
                commitItem(editor);
            }
        }
    }

    /**
     * Returns the raw stored string for busqueda. When the store or the key is null, or the key is
     * absent, it returns the empty default instead. The typed readers hand this string straight to
     * Gson.
     */
    private String recuperarItem(Context context, String busqueda) {
        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String json = "";

        if (mapaPref != null && busqueda != null) {
            json = mapaPref.getString(busqueda, "");
        }

        return json;
    }

    /**
     * Deletes one key, and opens an editor only when the key exists, so removing an absent key
     * writes nothing. It is public, so callers can pass keys built outside this class, such as
     * prefix plus id combinations.
     */
    public void removeItem(Context context, String busquedaRemove) {
        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());

        if (mapaPref != null && busquedaRemove != null && mapaPref.contains(busquedaRemove)) {
            SharedPreferences.Editor editor = mapaPref.edit();

            if (editor != null) {
                editor.remove(busquedaRemove);
                commitItem(editor);
            }
        }
    }



    /**
     * Métodos públicos
     */

    // Métodos de persistencia

    public void almacenarCredencialesUsuario(Context context, String user, String pass) {
        // Writes user and password as plain strings in one edit. resetearUsuario calls this with
        // two empty strings, which rememberMeActivado then reads as no remembered login.
        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(user_pref, user);
        editor.putString(pass_pref, pass);
        commitItem(editor);
    }

    /**
     * First adds the country id to the index list, then stores the object under emisor_organizador
     * plus paisId. Saving a second object for the same country overwrites the entry and leaves the
     * index unchanged.
     */
    public void persistirEmisoresOrganizadores(Context context, MapEmisorOrganizador emisorOrganizadores) {
        persistirEmisoresOrganizadoresPaisId(context, emisorOrganizadores.getPaisId());
        this.persistirItem(context, emisor_organizador_pref + emisorOrganizadores.getPaisId(), emisorOrganizadores);
    }

    /**
     * Runs the same two steps for each element. Each element triggers its own read, change and
     * write of the index list, so n elements cost n index rewrites. A null or empty list writes
     * nothing.
     */
    public void persistirEmisoresOrganizadores(Context context, List<MapEmisorOrganizador> emisorOrganizadores) {
        if (emisorOrganizadores != null && !emisorOrganizadores.isEmpty()) {
            for (MapEmisorOrganizador emisorOrganizador : emisorOrganizadores) {
                persistirEmisoresOrganizadoresPaisId(context, emisorOrganizador.getPaisId());
                this.persistirItem(context, emisor_organizador_pref + emisorOrganizador.getPaisId(), emisorOrganizador);
            }
        }
    }

    /**
     * Mirror of the single-object persistirEmisoresOrganizadores: the paisId goes into the
     * subespecie index first, then the object is stored under subespecie plus paisId.
     */
    public void persistirSubespeciesCinegeticas(Context context, MapSubespecieCinegetica subespecieCinegetica) {
        persistirSubespeciesCinegeticasPaisId(context, subespecieCinegetica.getPaisId());
        this.persistirItem(context, subespecie_pref + subespecieCinegetica.getPaisId(), subespecieCinegetica);
    }

    /**
     * Same as the single overload, element by element. Each element rewrites the index list, and a
     * null or empty list writes nothing.
     */
    public void persistirSubespeciesCinegeticas(Context context, List<MapSubespecieCinegetica> subespeciesCinegeticas) {
        if (subespeciesCinegeticas != null && !subespeciesCinegeticas.isEmpty()) {
            for (MapSubespecieCinegetica subespecieCinegetica : subespeciesCinegeticas) {
                persistirSubespeciesCinegeticasPaisId(context, subespecieCinegetica.getPaisId());
                this.persistirItem(context, subespecie_pref + subespecieCinegetica.getPaisId(), subespecieCinegetica);
            }
        }
    }



    // Métodos de recuperación

    public ArrayList<Long> recuperarSubespeciesCinegeticasList(Context context) {
        // Parses the paisId index. Unlike the entity list readers there is no empty-list fallback,
        // so the caller gets null when nothing was ever indexed.
        Type listType = new TypeToken<ArrayList<Long>>(){}.getType();
        Gson gson = APIManager.getJSONSharedPreferences();
        return gson.fromJson(recuperarItem(context, subespecie_pref_list), listType);
    }

    /**
     * Looks up the entry stored under subespecie plus the given id. That id must be the paisId
     * that persistirSubespeciesCinegeticas appended, because that is the only suffix written. An
     * empty stored string short-circuits to null before Gson runs.
     */
    public MapSubespecieCinegetica recuperarSubespeciesCinegeticas(Context context, long subespecieId) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        String subespecieCinegeticaO = this.recuperarItem(context, subespecie_pref + subespecieId);

        if (subespecieCinegeticaO != null && !subespecieCinegeticaO.equals("")) {
            return jsonRequest.fromJson(subespecieCinegeticaO, MapSubespecieCinegetica.class);
        }

        return null;
    }

    /**
     * Reads the entry under emisor_organizador plus paisId. Absent or empty data gives null, and
     * malformed JSON is not caught here.
     */
    public MapEmisorOrganizador recuperarEmisoresOrganizadores(Context context, long paisId) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        String emisorOrganizadorO = this.recuperarItem(context, emisor_organizador_pref + paisId);

        if (emisorOrganizadorO != null && !emisorOrganizadorO.equals("")) {
            return jsonRequest.fromJson(emisorOrganizadorO, MapEmisorOrganizador.class);
        }

        return null;
    }

    /**
     * Builds a JSONArray of the coto ids held by MarcadoresAntiguosDbHelper. The ids go through
     * Gson to a JSON string, which is then passed to the org.json JSONArray constructor. A missing
     * helper or no ids give an empty array. Null comes back only after a JSONException has been
     * recorded in Crashlytics.
     */
    public JSONArray getCotosIdByMarcadoresAntiguosGuardadosJSONArray(Context context) {

        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        JSONArray jsonArray = null;

        try {

            MarcadoresAntiguosDbHelper marcadoresAntiguosDbHelper = MarcadoresAntiguosDbHelper.getInstance(context);

            if(marcadoresAntiguosDbHelper != null) {

                ArrayList<Long> listaIdUnicos = marcadoresAntiguosDbHelper.getCotosId(context);

                if(listaIdUnicos != null && !listaIdUnicos.isEmpty()) {

                    Type listType = new TypeToken<ArrayList<Long>>(){}.getType();

                    String result = jsonRequest.toJson(listaIdUnicos, listType);

                    // Gson writes the literal null for a null value, and that case maps to an
                    // empty array instead of being parsed.
                    if(!result.equals("null")) {
                        jsonArray = new JSONArray(result);
                    } else {
                        jsonArray = new JSONArray();
                    }

                } else  {
                    jsonArray = new JSONArray();
                }

            } else {
                jsonArray = new JSONArray();
            }

        } catch (JSONException jsonException) {
            FirebaseCrashlytics.getInstance().recordException(jsonException);
            jsonArray = null;
        }

        return jsonArray;

    }

    /**
     * Turns the stored paisId index into a JSONArray, so stored [3,7] becomes the array [3,7].
     * With no index, Gson writes the string null and an empty array is returned. Null is returned
     * only after a JSONException.
     */
    public JSONArray recuperarEmisoresOrganizadoresJSONArray(Context context) {

        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        JSONArray jsonArray = null;

        try {

            ArrayList<Long> listaIdUnicos = recuperarEmisoresOrganizadoresList(context);

            String result = jsonRequest.toJson(listaIdUnicos);

            if(result != null && !result.equals("null")) {
                jsonArray = new JSONArray(result);
            } else {
                jsonArray = new JSONArray();
            }

        } catch (JSONException jsonException) {
            FirebaseCrashlytics.getInstance().recordException(jsonException);
            jsonArray = null;
        }

        return jsonArray;

    }

    /**
     * Same conversion as recuperarEmisoresOrganizadoresJSONArray, applied to the subespecie index.
     */
    public JSONArray recuperarSubespeciesCinegeticasJSONArray(Context context) {

        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        JSONArray jsonArray = null;

        try {

            ArrayList<Long> listaIdUnicos = recuperarSubespeciesCinegeticasList(context);

            String result = jsonRequest.toJson(listaIdUnicos);

            if(result != null && !result.equals("null")) {
                jsonArray = new JSONArray(result);
            } else {
                jsonArray = new JSONArray();
            }

        } catch (JSONException jsonException) {
            FirebaseCrashlytics.getInstance().recordException(jsonException);
            jsonArray = null;
        }

        return jsonArray;

    }

    // Guardar Arrays

    public void persistirEmisoresOrganizadoresPaisId(Context context, long paisId) {

        // Adds paisId to the index only once. With stored [1,3], paisId 3 leaves [1,3] and paisId
        // 5 gives [1,3,5]. With no stored index, a new one-element list is started. The list is
        // written back even when it did not change.
        ArrayList<Long> idUnicos = recuperarEmisoresOrganizadoresList(context);

        if(idUnicos != null) {
            if(!idUnicos.contains(paisId)) {
                idUnicos.add(paisId);
            }
        } else {
            idUnicos = new ArrayList<>();
            idUnicos.add(paisId);
        }

        persistirItem(context, emisor_organizador_pref_list, idUnicos);

    }

    /**
     * Same add-once logic as persistirEmisoresOrganizadoresPaisId, applied to the subespecie index
     * key.
     */
    public void persistirSubespeciesCinegeticasPaisId(Context context, long paisId) {

        ArrayList<Long> idUnicos = recuperarSubespeciesCinegeticasList(context);

        if(idUnicos != null) {
            if(!idUnicos.contains(paisId)) {
                idUnicos.add(paisId);
            }
        } else {
            idUnicos = new ArrayList<>();
            idUnicos.add(paisId);
        }

        persistirItem(context, subespecie_pref_list, idUnicos);

    }

    /**
     * Returns null when no index was ever saved. persistirEmisoresOrganizadoresPaisId relies on
     * that null to start a fresh list.
     */
    public ArrayList<Long> recuperarEmisoresOrganizadoresList(Context context) {
        Type listType = new TypeToken<ArrayList<Long>>(){}.getType();
        Gson gson = APIManager.getJSONSharedPreferences();
        return gson.fromJson(recuperarItem(context, emisor_organizador_pref_list), listType);
    }

    public void persistirPerfilCazador(Context context, PerfilCazador perfilCazador) {

        this.persistirItem(context, perfil_cazador_pref, perfilCazador);

    }

    /**
     * Malformed JSON is recorded in Crashlytics and reported as null. A missing profile also gives
     * null, so callers such as efectuarAccion cannot tell the two cases apart.
     */
    public PerfilCazador recuperarPerfilCazador(Context context) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();
        PerfilCazador cazador = null;
        try {
            cazador = jsonRequest.fromJson(this.recuperarItem(context, perfil_cazador_pref), PerfilCazador.class);
        }catch (JsonSyntaxException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            cazador = null;
        }

        return cazador;

    }

    public void eliminarPerfilCazador(Context context) {
        this.removeItem(context, perfil_cazador_pref);
    }

    /**
     * Overwrites the whole list. To add or remove one document, read the list, change it and
     * persist it again. A null list is ignored by persistirItem, which leaves the old list stored.
     */
    public void persistirDocumentacionCazador(Context context, List<Documentacion> listaDocumentacion) {

        this.persistirItem(context, documentacion_pref, listaDocumentacion);

    }

    /**
     * Never returns null: a missing entry or a null parse result becomes a new empty ArrayList.
     * Malformed JSON is not caught, so Gson's exception reaches the caller.
     */
    public List<Documentacion> recuperarDocumentacionCazador(Context context) {

        Type listType = new TypeToken<List<Documentacion>>(){}.getType();

        List<Documentacion> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, documentacion_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Documentacion>();
        }

        return lista;

    }

    public void persistirArmaCazador(Context context, List<Arma> listaArmas) {

        this.persistirItem(context, arma_pref, listaArmas);

    }

    /**
     * Same read pattern as recuperarDocumentacionCazador: an empty list when nothing is stored,
     * and Gson's exception on malformed data.
     */
    public List<Arma> recuperarArmaCazador(Context context) {

        Type listType = new TypeToken<List<Arma>>(){}.getType();

        List<Arma> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, arma_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Arma>();
        }

        return lista;

    }

    public void persistirModoVibracion(Context context, ModoVibracion modoVibracion) {

        this.persistirItem(context, modo_vibracion_pref, modoVibracion);

    }

    /**
     * Returns null when nothing was saved. No fallback object is built here.
     */
    public ModoVibracion recuperarModoVibracion(Context context) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        ModoVibracion response = jsonRequest.fromJson(this.recuperarItem(context, modo_vibracion_pref), ModoVibracion.class);

        return response;

    }

    public void eliminarModoVibracion(Context context) {
        this.removeItem(context, modo_vibracion_pref);
    }

    public void persistirLastVersion(Context context, LastVersion lastVersion) {

        this.persistirItem(context, last_version, lastVersion);

    }

    /**
     * Returns null when nothing was saved. Malformed JSON is not caught.
     */
    public LastVersion recuperarLastVersion(Context context) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        LastVersion lastVersion = jsonRequest.fromJson(this.recuperarItem(context, last_version), LastVersion.class);

        return lastVersion;

    }

    public void persistirEquipamientoCazador(Context context, List<Equipamiento> listaEquipamientos) {

        this.persistirItem(context, equipamiento_pref, listaEquipamientos);

    }

    /**
     * Same empty-list fallback as the other list readers.
     */
    public List<Equipamiento> recuperarEquipamientoCazador(Context context) {

        Type listType = new TypeToken<List<Equipamiento>>(){}.getType();

        List<Equipamiento> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, equipamiento_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Equipamiento>();
        }

        return lista;

    }

    public void persistirNotificacionesCazador(Context context, List<NotificacionJSON> listaNotificaciones) {

        this.persistirItem(context, notificacion_pref, listaNotificaciones);

    }

    /**
     * Returns the stored notification list, or an empty one. Changes need a full read, modify and
     * persist cycle.
     */
    public List<NotificacionJSON> recuperarNotificacionesCazador(Context context) {

        Type listType = new TypeToken<List<NotificacionJSON>>(){}.getType();

        List<NotificacionJSON> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, notificacion_pref), listType);

        if (lista == null) {
            lista = new ArrayList<NotificacionJSON>();
        }

        return lista;

    }

    /**
     * Stores an int directly, not JSON, so it has to be read back with getInt, as
     * recuperarNotificacionPushId does. For example, cabeceraId 12 and destinatarioId 7 use the
     * key notificacion_push_id_pref_12_7.
     */
    public void persistirNotificacionPushId(Context context, long cabeceraId, long destinatarioId, int pushId) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        editor.putInt(notificacion_push_id_pref + "_" + cabeceraId + "_" + destinatarioId, pushId);

        commitItem(editor);

    }

    /**
     * Returns -1 when no push id was stored for this cabecera and destinatario pair.
     */
    public int recuperarNotificacionPushId(Context context, long cabeceraId, long destinatarioId) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        int pushId = mapaPref.getInt(notificacion_push_id_pref + "_" + cabeceraId + "_" + destinatarioId, -1);

        return pushId;

    }

    /**
     * Rebuilds the same composite key and deletes it through removeItem, which does nothing when
     * the key is absent.
     */
    public void eliminarNotificacionPushId(Context context, long cabeceraId, long destinatarioId) {

        String busqueda = notificacion_push_id_pref + "_" + cabeceraId + "_" + destinatarioId;

        this.removeItem(context, busqueda);

    }

    /**
     * Stores the whole movements list as one JSON entry, replacing any previous list.
     */
    public void persistirMovimientosSuscripcion(Context context, List<MovimientoSuscripcion> movimientoesSuscripcion) {

        this.persistirItem(context, movimientos_suscripcion_pref, movimientoesSuscripcion);

    }

    public void persistirMunicionCazador(Context context, List<Municion> listaMunicionesCazador) {

        this.persistirItem(context, municion_pref, listaMunicionesCazador);

    }

    /**
     * Returns the stored ammunition list, or a new empty list.
     */
    public List<Municion> recuperarMunicionCazador(Context context) {

        Type listType = new TypeToken<List<Municion>>(){}.getType();

        List<Municion> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, municion_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Municion>();
        }

        return lista;

    }

    public void persistirAmigoCazador(Context context, List<AmigoCazador> listaAmigosCazador) {

        this.persistirItem(context, amigo_pref, listaAmigosCazador);

    }

    /**
     * Falls back to an empty list. amigoYaRegistradoComoContactoEmergencia reads through this
     * method.
     */
    public List<AmigoCazador> recuperarAmigosCazador(Context context) {

        Type listType = new TypeToken<List<AmigoCazador>>(){}.getType();

        List<AmigoCazador> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, amigo_pref), listType);

        if (lista == null) {
            lista = new ArrayList<AmigoCazador>();
        }

        return lista;

    }

    /**
     * Stores one list per group under participantes_grupo_pref plus grupoId, so group 4 uses
     * participantes_grupo_pref4.
     */
    public void persistirParticipantesGrupoCazador(Context context, long grupoId, List<ParticipanteGrupo> participantesGrupo) {

        this.persistirItem(context, participantes_grupo_pref + grupoId, participantesGrupo);

    }

    /**
     * Reads the list that persistirParticipantesCaceria saved under participantes_ojeo plus
     * caceriaId. Unlike recuperarParticipantesGrupoCazador, it has no empty-list fallback and can
     * return null.
     */
    public List<AmigoCazador> recuperarParticipantesCaceria(Context context, long caceriaId) {

        Type listType = new TypeToken<List<AmigoCazador>>(){}.getType();

        List<AmigoCazador> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, participantes_ojeo_pref + caceriaId), listType);

        return lista;

    }

    /**
     * Reads the list for one group, falling back to an empty list when that group has none stored.
     */
    public List<ParticipanteGrupo> recuperarParticipantesGrupoCazador(Context context, long grupoId) {

        Type listType = new TypeToken<List<ParticipanteGrupo>>(){}.getType();

        List<ParticipanteGrupo> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, participantes_grupo_pref + grupoId), listType);

        if (lista == null) {
            lista = new ArrayList<ParticipanteGrupo>();
        }

        return lista;

    }

    public void persistirGruposCazador(Context context, List<GrupoCazador> listaGruposCazador) {

        this.persistirItem(context, grupo_pref, listaGruposCazador);

    }

    /**
     * Returns the stored group list, or a new empty list.
     */
    public List<GrupoCazador> recuperarGruposCazador(Context context) {

        Type listType = new TypeToken<List<GrupoCazador>>(){}.getType();

        List<GrupoCazador> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, grupo_pref), listType);

        if (lista == null) {
            lista = new ArrayList<GrupoCazador>();
        }

        return lista;

    }

    public void persistirEmpresas(Context context, List<Empresa> listaEmpresas) {

        this.persistirItem(context, empresa_pref, listaEmpresas);

    }

    /**
     * Returns the stored company list, or a new empty list.
     */
    public List<Empresa> recuperarEmpresas(Context context) {

        Type listType = new TypeToken<List<Empresa>>(){}.getType();

        List<Empresa> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, empresa_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Empresa>();
        }

        return lista;

    }

    public void persistirMemorias(Context context, List<Memoria> listaMemoria) {

        this.persistirItem(context, memoria_pref, listaMemoria);

    }

    /**
     * Returns the stored memoria list, or a new empty list.
     */
    public List<Memoria> recuperarMemorias(Context context) {

        Type listType = new TypeToken<List<Memoria>>(){}.getType();

        List<Memoria> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, memoria_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Memoria>();
        }

        return lista;

    }

    public void persistirAnuncio(Context context, List<AnuncioJSON> listaAnuncios) {

        this.persistirItem(context, anuncio_pref, listaAnuncios);

    }

    /**
     * Returns the stored ad list, or a new empty list.
     */
    public List<AnuncioJSON> recuperarAnuncios(Context context) {

        Type listType = new TypeToken<List<AnuncioJSON>>(){}.getType();

        List<AnuncioJSON> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, anuncio_pref), listType);

        if (lista == null) {
            lista = new ArrayList<AnuncioJSON>();
        }

        return lista;

    }

    public void persistirAnimalCazador(Context context, List<Animal> listaAnimales) {

        this.persistirItem(context, animal_pref, listaAnimales);

    }

    /**
     * Returns the stored animal list, or a new empty list.
     */
    public List<Animal> recuperarAnimalCazador(Context context) {

        Type listType = new TypeToken<List<Animal>>(){}.getType();

        List<Animal> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, animal_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Animal>();
        }

        return lista;

    }

    public void persistirRetosPersonalesCazador(Context context, List<RetoPersonal> listaRetosPersonales) {

        this.persistirItem(context, reto_personal_pref, listaRetosPersonales);

    }

    /**
     * Returns the stored personal challenges, or a new empty list.
     */
    public List<RetoPersonal> recuperarRetosPersonalesCazador(Context context) {

        Type listType = new TypeToken<List<RetoPersonal>>(){}.getType();

        List<RetoPersonal> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, reto_personal_pref), listType);

        if (lista == null) {
            lista = new ArrayList<RetoPersonal>();
        }

        return lista;

    }

    public void persistirInvitacionCazador(Context context, List<SolicitudCazador> invitacionesCazador) {

        this.persistirItem(context, invitacion_pref, invitacionesCazador);

    }

    /**
     * Returns the stored invitations, or a new empty list.
     */
    public List<SolicitudCazador> recuperarInvitacionesCazador(Context context) {

        Type listType = new TypeToken<List<SolicitudCazador>>(){}.getType();

        List<SolicitudCazador> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, invitacion_pref), listType);

        if (lista == null) {
            lista = new ArrayList<SolicitudCazador>();
        }

        return lista;

    }

    public void persistirIntercambioCazador(Context context, List<IntercambioCazador> intercambiosCazador) {

        this.persistirItem(context, intercambio_pref, intercambiosCazador);

    }

    /**
     * Returns the stored exchanges, or a new empty list.
     */
    public List<IntercambioCazador> recuperarIntercambiosCazador(Context context) {

        Type listType = new TypeToken<List<IntercambioCazador>>(){}.getType();

        List<IntercambioCazador> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, intercambio_pref), listType);

        if (lista == null) {
            lista = new ArrayList<IntercambioCazador>();
        }

        return lista;

    }

    public void persistirCompartirCazadores(Context context, List<CompartirCazadores> compartirCazadores) {

        this.persistirItem(context, compartir_cazadores_pref, compartirCazadores);

    }

    /**
     * Returns the stored sharing records, or a new empty list.
     */
    public List<CompartirCazadores> recuperarCompartirCazadores(Context context) {

        Type listType = new TypeToken<List<CompartirCazadores>>(){}.getType();

        List<CompartirCazadores> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, compartir_cazadores_pref), listType);

        if (lista == null) {
            lista = new ArrayList<CompartirCazadores>();
        }

        return lista;

    }

    /**
     * Stores the full list of group-code entries. The single current entry is kept separately,
     * under current_compartir_cazadores_grupo_codigo.
     */
    public void persistirCompartirCazadoresGrupoCodigo(Context context, List<CompartirCazadoresGrupoCodigo> compartirCazadores) {

        this.persistirItem(context, compartir_cazadores_grupo_codigo_pref, compartirCazadores);

    }

    /**
     * Holds one selected entry apart from the full list.
     * recuperarCurrentCompartirCazadoresGrupoCodigo reads it and
     * eliminarCurrentCompartirCazadoresGrupoCodigo clears it.
     */
    public void persistirCurrentCompartirCazadoresGrupoCodigo(Context context, CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo) {

        this.persistirItem(context, current_compartir_cazadores_grupo_codigo, compartirCazadoresGrupoCodigo);

    }

    /**
     * Falls back to an empty list. The three-id lookup below searches the list returned here.
     */
    public List<CompartirCazadoresGrupoCodigo> recuperarCompartirCazadoresGrupoCodigo(Context context) {

        Type listType = new TypeToken<List<CompartirCazadoresGrupoCodigo>>(){}.getType();

        List<CompartirCazadoresGrupoCodigo> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, compartir_cazadores_grupo_codigo_pref), listType);

        if (lista == null) {
            lista = new ArrayList<CompartirCazadoresGrupoCodigo>();
        }

        return lista;

    }

    /**
     * Linear search over the stored list. It returns the first entry whose cazador, coto and grupo
     * ids all match, or null. Each call reads and parses the whole list again.
     */
    public CompartirCazadoresGrupoCodigo recuperarCompartirCazadoresGrupoCodigo(Context context, long cazadorId, long cotoId, long grupoId) {

        List<CompartirCazadoresGrupoCodigo> lista = recuperarCompartirCazadoresGrupoCodigo(context);

        if (lista != null && !lista.isEmpty()) {

            for(CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo : lista) {

                if(compartirCazadoresGrupoCodigo.getCazadorId() == cazadorId &&
                        compartirCazadoresGrupoCodigo.getCotoId() == cotoId &&
                        compartirCazadoresGrupoCodigo.getGrupoId() == grupoId) {
                    return compartirCazadoresGrupoCodigo;
                }

            }

        }

        return null;

    }

    /**
     * Malformed JSON is recorded in Crashlytics and turned into null, the same result as a missing
     * entry.
     */
    public CompartirCazadoresGrupoCodigo recuperarCurrentCompartirCazadoresGrupoCodigo(Context context) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();
        CompartirCazadoresGrupoCodigo currentCompartirCazadoresGrupoCodigo = null;
        try {
            currentCompartirCazadoresGrupoCodigo = jsonRequest.fromJson(this.recuperarItem(context, current_compartir_cazadores_grupo_codigo), CompartirCazadoresGrupoCodigo.class);
        }catch (JsonSyntaxException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            currentCompartirCazadoresGrupoCodigo = null;
        }

        return currentCompartirCazadoresGrupoCodigo;

    }

    public void eliminarCurrentCompartirCazadoresGrupoCodigo(Context context) {
        this.removeItem(context, current_compartir_cazadores_grupo_codigo);
    }

    public void persistirTrofeoCazador(Context context, List<Trofeo> listaTrofeosCazador) {

        this.persistirItem(context, trofeo_pref, listaTrofeosCazador);

    }

    /**
     * Returns the stored trophy list, or a new empty list.
     */
    public List<Trofeo> recuperarTrofeoCazador(Context context) {

        Type listType = new TypeToken<List<Trofeo>>(){}.getType();

        List<Trofeo> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, trofeo_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Trofeo>();
        }

        return lista;

    }

    public void persistirCaceriasPasadasCazador(Context context, List<CaceriaPasada> listaCaceriasPasadasCazador) {

        this.persistirItem(context, caceria_pasadas_pref, listaCaceriasPasadasCazador);

    }

    /**
     * Returns the stored past hunts, or a new empty list.
     */
    public List<CaceriaPasada> recuperarCaceriasPasadasCazador(Context context) {

        Type listType = new TypeToken<List<CaceriaPasada>>(){}.getType();

        List<CaceriaPasada> lista = APIManager.getJSONSharedPreferences()
            .fromJson(this.recuperarItem(context, caceria_pasadas_pref), listType);

        if (lista == null) {
            lista = new ArrayList<CaceriaPasada>();
        }

        return lista;

    }

    public void persistirObservacionesPasadasCazador(Context context, List<ObservacionPasada> listaObservacionesPasadasCazador) {

        this.persistirItem(context, observacion_pasadas_pref, listaObservacionesPasadasCazador);

    }

    /**
     * Falls back to an empty list. getObservacionesPasadas filters the result of this method.
     */
    public List<ObservacionPasada> recuperarObservacionesPasadasCazador(Context context) {

        Type listType = new TypeToken<List<ObservacionPasada>>(){}.getType();

        List<ObservacionPasada> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, observacion_pasadas_pref), listType);

        if (lista == null) {
            lista = new ArrayList<ObservacionPasada>();
        }

        return lista;

    }

    public void persistirOtrosEventosPasadosCazador(Context context, List<OtroEventoPasado> listaOtrosEventosPasadosCazador) {

        this.persistirItem(context, otro_evento_pasados_pref, listaOtrosEventosPasadosCazador);

    }

    /**
     * Returns the stored other past events, or a new empty list.
     */
    public List<OtroEventoPasado> recuperarOtrosEventosPasadosCazador(Context context) {

        Type listType = new TypeToken<List<OtroEventoPasado>>(){}.getType();

        List<OtroEventoPasado> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, otro_evento_pasados_pref), listType);

        if (lista == null) {
            lista = new ArrayList<OtroEventoPasado>();
        }

        return lista;

    }

    public void persistirPermisosCazador(Context context, List<Permiso> listaPermisosCazador) {

        this.persistirItem(context, permiso_pref, listaPermisosCazador);

    }

    /**
     * Falls back to an empty list. saveObjectReplacing copies the result before editing it.
     */
    public List<Permiso> recuperarPermisosCazador(Context context) {

        Type listType = new TypeToken<List<Permiso>>(){}.getType();

        List<Permiso> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, permiso_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Permiso>();
        }

        return lista;

    }

    /**
     * Drops every event with a zero tipo or evento id, or with a missing start or end date, before
     * saving. The removal happens on the caller's own list, so the caller sees the filtered list
     * afterwards. A null or empty list saves nothing, which leaves any previous list in place.
     */
    public void persistirEventosFuturos(Context context, List<EventoFuturo> listaEventosFuturos) {

        if (listaEventosFuturos != null && !listaEventosFuturos.isEmpty()) {

            for (int i = 0; i < listaEventosFuturos.size(); i++) {
                EventoFuturo evento = listaEventosFuturos.get(i);

                if (evento.getTipoEventoActividadId() == 0 || evento.getEventoActividadId() == 0 || evento.getDesde() == null || evento.getHasta() == null) {
                    // The i-- makes the loop check again the index that the next element has just
                    // shifted into. For [bad, bad, ok], the first removal leaves [bad, ok], the
                    // index goes back to 0, and the second bad event is removed too.
                    listaEventosFuturos.remove(i);
                    i--;
                }

            }

            this.persistirItem(context, eventos_futuros_pref, listaEventosFuturos);

        }

    }

    /**
     * Adds the event only if no stored event has the same tipo, subtipo and evento ids. An
     * existing match is kept as it is, not replaced; updateEventoFuturo does the replacing. When
     * nothing is stored, a new list is started.
     */
    public void persistirEventoFuturo(Context context, EventoFuturo evento) {

        if (evento != null) {

            List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturos(context);

            boolean encontrado = false;

            if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {
                for (int i = 0; i < eventosFuturosActuales.size(); i++) {
                    EventoFuturo eventoActual = eventosFuturosActuales.get(i);

                    if (eventoActual.getTipoEventoActividadId() == evento.getTipoEventoActividadId() &&
                            eventoActual.getSubtipoEventoId() == evento.getSubtipoEventoId() &&
                            eventoActual.getEventoActividadId() == evento.getEventoActividadId()) {
                        encontrado = true;
                        break;
                    }

                }

            } else {
                eventosFuturosActuales = new ArrayList<EventoFuturo>();
            }


            if (!encontrado) {
                eventosFuturosActuales.add(evento);
                this.persistirItem(context, eventos_futuros_pref, eventosFuturosActuales);
            }

        }

    }

    /**
     * Replaces the first stored event that matches all three ids, then saves. If nothing matches
     * or nothing is stored, nothing is written, so this method never adds. evento must be non-null
     * because its ids are read in the loop.
     */
    public void updateEventoFuturo(Context context, EventoFuturo evento) {

        List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturos(context);

        if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {

            for (int i = 0; i < eventosFuturosActuales.size(); i++) {
                EventoFuturo eventoActual = eventosFuturosActuales.get(i);

                if (eventoActual.getTipoEventoActividadId() == evento.getTipoEventoActividadId() &&
                        eventoActual.getSubtipoEventoId() == evento.getSubtipoEventoId() &&
                        eventoActual.getEventoActividadId() == evento.getEventoActividadId()) {

                    eventosFuturosActuales.set(i, evento);
                    this.persistirItem(context, eventos_futuros_pref, eventosFuturosActuales);
                    break;
                }

            }

        }

    }

    public void removeEventoFuturo(Context context, EventoFuturo evento) {

        if (evento != null) {

            List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturos(context);

            if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {

                for (int i = 0; i < eventosFuturosActuales.size(); i++) {
                    EventoFuturo eventoActual = eventosFuturosActuales.get(i);

                    if (eventoActual.getTipoEventoActividadId() == evento.getTipoEventoActividadId() &&
                            eventoActual.getSubtipoEventoId() == evento.getSubtipoEventoId() &&
                            eventoActual.getEventoActividadId() == evento.getEventoActividadId()) {

                        eventosFuturosActuales.remove(evento);
                        this.persistirItem(context, eventos_futuros_pref, eventosFuturosActuales);
                        break;
                    }

                }

            }

        }

    }

    /**
     * A future event is identified by the triple tipoEventoActividadId, subtipoEventoId and
     * eventoActividadId. The method returns the first stored event that matches all three, or
     * null.
     */
    public EventoFuturo recuperarEventoFuturo(Context context, long tipoEventoActividadId, long subtipoEventoId, long eventoActividadId) {

        List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturos(context);

        if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {
            for (EventoFuturo eventoActual : eventosFuturosActuales) {

                if (eventoActual.getTipoEventoActividadId() == tipoEventoActividadId &&
                        eventoActual.getSubtipoEventoId() == subtipoEventoId &&
                        eventoActual.getEventoActividadId() == eventoActividadId) {
                    return eventoActual;
                }

            }

        }

        return null;

    }

    /**
     * Ignores subtipo. If two stored events differ only in subtipo, the one earlier in the list is
     * returned.
     */
    public EventoFuturo recuperarEventoFuturo(Context context, long tipoEventoActividadId, long eventoActividadId) {

        List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturos(context);

        if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {
            for (EventoFuturo eventoActual : eventosFuturosActuales) {

                if (eventoActual.getTipoEventoActividadId() == tipoEventoActividadId &&
                        eventoActual.getEventoActividadId() == eventoActividadId) {
                    return eventoActual;
                }

            }

        }

        return null;

    }

    /**
     * No empty-list fallback: returns null when nothing is stored, which is why the methods above
     * check for null before using the list.
     */
    public List<EventoFuturo> recuperarEventosFuturos(Context context) {

        Type listType = new TypeToken<List<EventoFuturo>>(){}.getType();

        List<EventoFuturo> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, eventos_futuros_pref), listType);

        return lista;

    }

    /**
     * With update false, the event is appended without a duplicate check, so two calls store two
     * copies. With update true, it behaves like updateEventoFuturoMobile and writes only when a
     * stored event matches all three ids.
     */
    public void persistirEventoFuturoMobile(Context context, EventoFuturo evento, boolean update) {

        List<EventoFuturo> eventosFuturos = recuperarEventosFuturosMobile(context);

        if (!update) {
            eventosFuturos.add(evento);
            this.persistirItem(context, eventos_futuros_movil_pref, eventosFuturos);
        } else {

            if(eventosFuturos != null && !eventosFuturos.isEmpty()) {

                for (int i = 0; i < eventosFuturos.size(); i++) {

                    EventoFuturo eventoActual = eventosFuturos.get(i);

                    if(eventoActual.getTipoEventoActividadId() == evento.getTipoEventoActividadId() &&
                            eventoActual.getSubtipoEventoId() == evento.getSubtipoEventoId() &&
                            eventoActual.getEventoActividadId() == evento.getEventoActividadId()) {

                        eventosFuturos.set(i, evento);
                        this.persistirItem(context, eventos_futuros_movil_pref, eventosFuturos);
                        break;
                    }

                }

            }
        }

    }

    /**
     * Replaces the first mobile event that matches all three ids, then saves. If nothing matches,
     * nothing is written.
     */
    public void updateEventoFuturoMobile(Context context, EventoFuturo evento) {

        List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturosMobile(context);

        if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {

            for (int i = 0; i < eventosFuturosActuales.size(); i++) {
                EventoFuturo eventoActual = eventosFuturosActuales.get(i);

                if (eventoActual.getTipoEventoActividadId() == evento.getTipoEventoActividadId() &&
                        eventoActual.getSubtipoEventoId() == evento.getSubtipoEventoId() &&
                        eventoActual.getEventoActividadId() == evento.getEventoActividadId()) {

                    eventosFuturosActuales.set(i, evento);
                    this.persistirItem(context, eventos_futuros_movil_pref, eventosFuturosActuales);
                    break;
                }

            }

        }

    }

    /**
     * Removes every event that matches the three ids, not only the first, and then rewrites the
     * list even if nothing matched. An empty stored list is left untouched.
     */
    public void removeEventoFuturoMobile(Context context, long tipoEventoActividadId, long subtipoEventoId, long eventoActividadId) {

        List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturosMobile(context);

        if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {

            for (int i = 0; i < eventosFuturosActuales.size(); i++) {
                EventoFuturo eventoActual = eventosFuturosActuales.get(i);

                if (eventoActual.getTipoEventoActividadId() == tipoEventoActividadId &&
                        eventoActual.getSubtipoEventoId() == subtipoEventoId &&
                        eventoActual.getEventoActividadId() == eventoActividadId) {
                    eventosFuturosActuales.remove(i);
                    i--;
                }

            }

            this.persistirItem(context, eventos_futuros_movil_pref, eventosFuturosActuales);

        }

    }

    /**
     * Returns the first mobile event that matches all three ids, or null.
     */
    public EventoFuturo recuperarEventoFuturoMobile(Context context, long tipoEventoActividadId, long subtipoEventoId, long eventoActividadId) {

        List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturosMobile(context);

        if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {
            for (EventoFuturo eventoActual : eventosFuturosActuales) {

                if (eventoActual.getTipoEventoActividadId() == tipoEventoActividadId &&
                        eventoActual.getSubtipoEventoId() == subtipoEventoId &&
                        eventoActual.getEventoActividadId() == eventoActividadId) {
                    return eventoActual;
                }

            }

        }

        return null;

    }

    /**
     * Ignores subtipo and returns the first mobile event matching the tipo and evento ids.
     */
    public EventoFuturo recuperarEventoFuturoMobile(Context context, long tipoEventoActividadId, long eventoActividadId) {

        List<EventoFuturo> eventosFuturosActuales = recuperarEventosFuturosMobile(context);

        if (eventosFuturosActuales != null && !eventosFuturosActuales.isEmpty()) {
            for (EventoFuturo eventoActual : eventosFuturosActuales) {

                if (eventoActual.getTipoEventoActividadId() == tipoEventoActividadId &&
                        eventoActual.getEventoActividadId() == eventoActividadId) {
                    return eventoActual;
                }

            }

        }

        return null;

    }

    /**
     * Falls back to an empty list, so persistirEventoFuturoMobile can call add on the result
     * directly.
     */
    public List<EventoFuturo> recuperarEventosFuturosMobile(Context context) {

        Type listType = new TypeToken<List<EventoFuturo>>(){}.getType();

        List<EventoFuturo> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, eventos_futuros_movil_pref), listType);

        if (lista == null) {
            lista = new ArrayList<EventoFuturo>();
        }

        return lista;

    }

    /**
     * Appends without checking the cotoId, so two records with the same id can both end up stored.
     * generateCotoMobileId supplies an id lower than any coto currently stored.
     */
    public void persistirCotoMobile(Context context, CotoEventoJSON coto) {

        List<CotoEventoJSON> cotosMobile = recuperarCotosMobile(context);
        cotosMobile.add(coto);
        this.persistirItem(context, cotos_mobile, cotosMobile);

    }

    /**
     * Removes every record with the given id and always rewrites the key. When nothing remains, an
     * empty list is stored.
     */
    public void removeCotoMobile(Context context, long cotoId) {

        List<CotoEventoJSON> cotosActuales = recuperarCotosMobile(context);

        if (cotosActuales != null && !cotosActuales.isEmpty()) {

            for (int i = 0; i < cotosActuales.size(); i++) {
                CotoEventoJSON cotoActual = cotosActuales.get(i);
                if (cotoActual.getCotoId() == cotoId) {
                    cotosActuales.remove(i);
                    i--;
                }
            }

        }

        this.persistirItem(context, cotos_mobile, cotosActuales);

    }

    /**
     * Returns the first device-created coto with the given id, or null.
     */
    public CotoEventoJSON recuperarCotoEventoCazador(Context context, long cotoId) {

        List<CotoEventoJSON> cotosActuales = recuperarCotosMobile(context);

        if (cotosActuales != null && !cotosActuales.isEmpty()) {

            for (CotoEventoJSON cotoActual : cotosActuales) {

                if (cotoActual.getCotoId() == cotoId) {
                    return cotoActual;
                }
            }
        }

        return null;
    }

    public List<CotoEventoJSON> recuperarCotosMobile(Context context) {

        Type listType = new TypeToken<List<CotoEventoJSON>>(){}.getType();

        List<CotoEventoJSON> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, cotos_mobile), listType);

        if (lista == null) {
            lista = new ArrayList<CotoEventoJSON>();
        }

        return lista;

    }

    /**
     * Returns one less than the lowest stored id, with the search starting at -2. No records gives
     * -2. Ids -2 and -5 give -6. Only positive ids, such as 10, give -3. The result is never above
     * -2. The id is not reserved, so two calls with no persist in between return the same value,
     * and removing the lowest coto lets its id be handed out again.
     */
    public long generateCotoMobileId(Context context) {

        /*
         * cotoId de mobile quedan establecidos entre -2 y -N
         * */

        List<CotoEventoJSON> cotosActuales = recuperarCotosMobile(context);

        if (cotosActuales != null && cotosActuales.size() != 0) {

            long cotoId = -2;

            for (CotoEventoJSON cotoActual : cotosActuales) {

                if (cotoActual.getCotoId() < cotoId) {
                    cotoId = cotoActual.getCotoId();
                }

            }

            cotoId--;
            return cotoId;

        }

        return -2;

    }

    /**
     * Appends without a duplicate check, like persistirCotoMobile. Ids come from
     * generateEstablecimientoMobileId.
     */
    public void persistirEstablecimientoMobile(Context context, EstablecimientoEventoJSON coto) {

        List<EstablecimientoEventoJSON> establecimientosMobile = recuperarEstablecimientosMobile(context);
        establecimientosMobile.add(coto);
        this.persistirItem(context, establecimientos_mobile, establecimientosMobile);

    }

    /**
     * Removes every establecimiento with the id and always rewrites the list.
     */
    public void removeEstablecimientoMobile(Context context, long establecimientoId) {

        List<EstablecimientoEventoJSON> establecimientosActuales = recuperarEstablecimientosMobile(context);

        if (establecimientosActuales != null && !establecimientosActuales.isEmpty()) {

            for (int i = 0; i < establecimientosActuales.size(); i++) {
                EstablecimientoEventoJSON establecimientoActual = establecimientosActuales.get(i);
                if (establecimientoActual.getEstablecimientoId() == establecimientoId) {
                    establecimientosActuales.remove(i);
                    i--;
                }
            }

        }

        this.persistirItem(context, establecimientos_mobile, establecimientosActuales);

    }

    /**
     * Returns the first device-created establecimiento with the given id, or null.
     */
    public EstablecimientoEventoJSON recuperarEstablecimientoEventoCazador(Context context, long establecimientoId) {

        List<EstablecimientoEventoJSON> establecimientosActuales = recuperarEstablecimientosMobile(context);

        if (establecimientosActuales != null && !establecimientosActuales.isEmpty()) {

            for (EstablecimientoEventoJSON establecimientoActual : establecimientosActuales) {

                if (establecimientoActual.getEstablecimientoId() == establecimientoId) {
                    return establecimientoActual;
                }
            }
        }

        return null;
    }

    public List<EstablecimientoEventoJSON> recuperarEstablecimientosMobile(Context context) {

        Type listType = new TypeToken<List<EstablecimientoEventoJSON>>(){}.getType();

        List<EstablecimientoEventoJSON> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, establecimientos_mobile), listType);

        if (lista == null) {
            lista = new ArrayList<EstablecimientoEventoJSON>();
        }

        return lista;

    }

    /**
     * Same scheme as generateCotoMobileId, over establecimiento ids. For example, stored -2 and -3
     * give -4.
     */
    public long generateEstablecimientoMobileId(Context context) {

        /*
         * EstablecimientoId de mobile quedan establecidos entre -2 y -N
         * */

        List<EstablecimientoEventoJSON> establecimientosActuales = recuperarEstablecimientosMobile(context);

        if (establecimientosActuales != null && establecimientosActuales.size() != 0) {

            long establecimientoId = -2;

            for (EstablecimientoEventoJSON establecimientoActual : establecimientosActuales) {

                if (establecimientoActual.getEstablecimientoId() < establecimientoId) {
                    establecimientoId = establecimientoActual.getEstablecimientoId();
                }

            }

            establecimientoId--;
            return establecimientoId;

        }

        return -2;

    }

    /**
     * Scans eventoActividadId across all mobile events, whatever their tipo, so events of
     * different tipos share one negative sequence.
     */
    public long generateEventoFuturoMobileId(Context context) {

        /*
         * eventoId de mobile quedan establecidos entre -2 y -N
         * */

        List<EventoFuturo> eventosActuales = recuperarEventosFuturosMobile(context);

        if (eventosActuales != null && eventosActuales.size() != 0) {

            long eventoId = -2;

            for (EventoFuturo eventoActual : eventosActuales) {

                if (eventoActual.getEventoActividadId() < eventoId) {
                    eventoId = eventoActual.getEventoActividadId();
                }

            }

            eventoId--;
            return eventoId;

        }

        return -2;

    }

    /**
     * Iterator.remove deletes during the loop without a ConcurrentModificationException. The list
     * is saved even when nothing matched.
     */
    public void removeTrofeosMobileByCaceriaId(Context context, long eventoFuturoId) {

        List<TrofeoEventoJSON> trofeoEventoJSONList = recuperarTrofeosMobile(context);

        if (trofeoEventoJSONList != null && !trofeoEventoJSONList.isEmpty()) {

            for (Iterator<TrofeoEventoJSON> iter = trofeoEventoJSONList.iterator(); iter.hasNext(); ) {
                TrofeoEventoJSON trofeoEventoJSON = iter.next();

                if(trofeoEventoJSON.getCaceriaId() == eventoFuturoId) {
                    iter.remove();
                }
            }

        }

        this.persistirItem(context, trofeos_mobile, trofeoEventoJSONList);

    }

    /**
     * Removes the trophies of one hunt that match both the subespecie id and the sexo. Trophies
     * that differ in either field stay.
     */
    public void removeTrofeosMobileByHuntIdAndSubespecieCinegeticaIdAndSexo(Context context, long huntId, long subespecieId, int sexo) {

        List<TrofeoEventoJSON> trofeoEventoJSONList = recuperarTrofeosMobile(context);

        if(trofeoEventoJSONList != null && !trofeoEventoJSONList.isEmpty()) {

            for (Iterator<TrofeoEventoJSON> iter = trofeoEventoJSONList.iterator(); iter.hasNext(); ) {
                TrofeoEventoJSON trofeoEventoJSON = iter.next();

                if(trofeoEventoJSON.getCaceriaId() == huntId &&
                        trofeoEventoJSON.getSubespecieCinegeticaId() == subespecieId &&
                        trofeoEventoJSON.getSexo() == sexo) {
                    iter.remove();
                }
            }
        }

        this.persistirItem(context, trofeos_mobile, trofeoEventoJSONList);

    }

    /**
     * Upsert by trofeoId: any stored trophy with the same id is removed and the new one is
     * appended at the end, so an edited trophy moves to the last position. For example, ids
     * [-2,-3,-4] and an edit of -3 give [-2,-4,-3].
     */
    public void persistirTrofeoMobile(Context context, TrofeoEventoJSON trofeoEventoJSON) {

        List<TrofeoEventoJSON> trofeoEventoJSONList = recuperarTrofeosMobile(context);

        if(trofeoEventoJSONList != null && !trofeoEventoJSONList.isEmpty()) {

            for (Iterator<TrofeoEventoJSON> iter = trofeoEventoJSONList.iterator(); iter.hasNext(); ) {
                TrofeoEventoJSON trofeoEventoJSONAux = iter.next();

                if(trofeoEventoJSONAux.getTrofeoId() == trofeoEventoJSON.getTrofeoId()) {
                    iter.remove();
                }
            }

        }

        trofeoEventoJSONList.add(trofeoEventoJSON);

        this.persistirItem(context, trofeos_mobile, trofeoEventoJSONList);

    }

    /**
     * Index loop with i-- after each removal, so adjacent entries with the same id are all
     * removed.
     */
    public void removeTrofeoMobileByTrofeoId(Context context, long trofeoId) {

        List<TrofeoEventoJSON> trofeoEventoJSONList = recuperarTrofeosMobile(context);

        if (trofeoEventoJSONList != null && !trofeoEventoJSONList.isEmpty()) {

            for (int i = 0; i < trofeoEventoJSONList.size(); i++) {
                TrofeoEventoJSON trofeoEventoJSONAux = trofeoEventoJSONList.get(i);

                if(trofeoEventoJSONAux.getTrofeoId() == trofeoId) {
                    trofeoEventoJSONList.remove(i);
                    i--;
                }
            }

        }

        this.persistirItem(context, trofeos_mobile, trofeoEventoJSONList);

    }

    /**
     * Falls back to an empty list, which lets persistirTrofeoMobile append to the result directly.
     */
    public List<TrofeoEventoJSON> recuperarTrofeosMobile(Context context) {

        Type listType = new TypeToken<List<TrofeoEventoJSON>>(){}.getType();

        List<TrofeoEventoJSON> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, trofeos_mobile), listType);

        if (lista == null) {
            lista = new ArrayList<TrofeoEventoJSON>();
        }

        return lista;

    }

    /**
     * Appends without a duplicate check. Ids come from generateTareaMantenimientoMobileId.
     */
    public void persistirTareaMantenimientoMobile(Context context, TareaMantenimiento tareaMantenimiento) {

        List<TareaMantenimiento> tareasMantenimientoMobile = recuperarTareasMantenimientoMobile(context);
        tareasMantenimientoMobile.add(tareaMantenimiento);
        this.persistirItem(context, tareas_mantenimiento_mobile, tareasMantenimientoMobile);

    }

    /**
     * Lowest stored tareaId minus one, starting from -2. Stored -2 and -7 give -8, and no tasks
     * give -2.
     */
    public long generateTareaMantenimientoMobileId(Context context) {

        /*
         * tareaId de mobile quedan establecidos entre -2 y -N
         * */

        List<TareaMantenimiento> tareasMantenimientoMobile = recuperarTareasMantenimientoMobile(context);

        if (tareasMantenimientoMobile != null && tareasMantenimientoMobile.size() != 0) {

            long tareaId = -2;

            for (TareaMantenimiento tareaMantenimiento : tareasMantenimientoMobile) {

                if (tareaMantenimiento.getTareaId() < tareaId) {
                    tareaId = tareaMantenimiento.getTareaId();
                }

            }

            tareaId--;
            return tareaId;

        }

        return -2;

    }

    /**
     * Same scheme as the maintenance tasks, but over the care task list, so the two kinds of task
     * have separate sequences.
     */
    public long generateTareaCuidadoMobileId(Context context) {

        /*
         * tareaId de mobile quedan establecidos entre -2 y -N
         * */

        List<TareaCuidado> tareasCuidadoMobile = recuperarTareasCuidadoMobile(context);

        if (tareasCuidadoMobile != null && tareasCuidadoMobile.size() != 0) {

            long tareaId = -2;

            for (TareaCuidado tareaCuidado : tareasCuidadoMobile) {

                if (tareaCuidado.getTareaId() < tareaId) {
                    tareaId = tareaCuidado.getTareaId();
                }

            }

            tareaId--;
            return tareaId;

        }

        return -2;

    }

    public List<TareaMantenimiento> recuperarTareasMantenimientoMobile(Context context) {

        Type listType = new TypeToken<List<TareaMantenimiento>>(){}.getType();

        List<TareaMantenimiento> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, tareas_mantenimiento_mobile), listType);

        if (lista == null) {
            lista = new ArrayList<TareaMantenimiento>();
        }

        return lista;

    }

    /**
     * Removes the whole list at once, not a single task.
     */
    public void eliminarTareasMantenimientoMobile(Context context) {
        removeItem(context, tareas_mantenimiento_mobile);
    }

    /**
     * Appends without a duplicate check. Ids come from generateTareaCuidadoMobileId.
     */
    public void persistirTareaCuidadoMobile(Context context, TareaCuidado tareaCuidado) {

        List<TareaCuidado> tareasCuidadoMobile = recuperarTareasCuidadoMobile(context);
        tareasCuidadoMobile.add(tareaCuidado);
        this.persistirItem(context, tareas_cuidado_mobile, tareasCuidadoMobile);

    }

    public List<TareaCuidado> recuperarTareasCuidadoMobile(Context context) {

        Type listType = new TypeToken<List<TareaCuidado>>(){}.getType();

        List<TareaCuidado> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, tareas_cuidado_mobile), listType);

        if (lista == null) {
            lista = new ArrayList<TareaCuidado>();
        }

        return lista;

    }

    /**
     * Removes the whole care task list.
     */
    public void eliminarTareasCuidadoMobile(Context context) {
        removeItem(context, tareas_cuidado_mobile);
    }

    /**
     * Appends without a duplicate check. Ids come from generateEnfermedadAnimalMobileId.
     */
    public void persistirEnfermedadAnimalMobile(Context context, EnfermedadAnimal enfermedadAnimal) {

        List<EnfermedadAnimal> enfermedadesAnimalMobile = recuperarEnfermedadesAnimalMobile(context);
        enfermedadesAnimalMobile.add(enfermedadAnimal);
        this.persistirItem(context, enfermedades_animal_mobile, enfermedadesAnimalMobile);

    }

    /**
     * Lowest stored enfermedadId minus one, starting from -2, computed over the device-created
     * disease list only.
     */
    public long generateEnfermedadAnimalMobileId(Context context) {

        /*
         * enfermedadId de mobile quedan establecidos entre -2 y -N
         * */

        List<EnfermedadAnimal> enfermedadesAnimalMobile = recuperarEnfermedadesAnimalMobile(context);

        if (enfermedadesAnimalMobile != null && enfermedadesAnimalMobile.size() != 0) {

            long enfermedadId = -2;

            for (EnfermedadAnimal enfermedadAnimal : enfermedadesAnimalMobile) {

                if (enfermedadAnimal.getEnfermedadId() < enfermedadId) {
                    enfermedadId = enfermedadAnimal.getEnfermedadId();
                }

            }

            enfermedadId--;
            return enfermedadId;

        }

        return -2;

    }

    public List<EnfermedadAnimal> recuperarEnfermedadesAnimalMobile(Context context) {

        Type listType = new TypeToken<List<EnfermedadAnimal>>(){}.getType();

        List<EnfermedadAnimal> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, enfermedades_animal_mobile), listType);

        if (lista == null) {
            lista = new ArrayList<EnfermedadAnimal>();
        }

        return lista;

    }

    /**
     * Removes the whole disease list.
     */
    public void eliminarEnfermedadesAnimalMobile(Context context) {
        removeItem(context, enfermedades_animal_mobile);
    }

    /**
     * Works on the same list that persistirTrofeoMobile keeps, so new ids stay below every trophy
     * still stored. After the lowest trophy is removed, its id can be issued again. For example,
     * with -2 and -3 stored, removing -3 makes the next id -3.
     */
    public long generateTrofeoMobileId(Context context) {

        /*
         * TrofeoId de mobile quedan establecidos entre -2 y -N
         * */

        List<TrofeoEventoJSON> trofeosActuales = recuperarTrofeosMobile(context);

        if (trofeosActuales != null && trofeosActuales.size() != 0) {

            long trofeoId = -2;

            for (TrofeoEventoJSON trofeoActual : trofeosActuales) {

                if (trofeoActual.getTrofeoId() < trofeoId) {
                    trofeoId = trofeoActual.getTrofeoId();
                }

            }

            trofeoId--;
            return trofeoId;

        }

        return -2;

    }

    /**
     * Replaces the stored manchas of cotoId with manchasCoto and keeps the manchas of other cotos.
     * Then, for every stored mancha of any coto, it asks CurrentAreaDbHelper whether an area with
     * that manchaId is queued to be sent or deleted. If one is, addArea is set to false. This
     * method only ever clears that flag; it never sets it to true.
     */
    public void persistirManchasCazador(Context context, long cotoId, List<Mancha> manchasCoto) {

        List<Mancha> manchasCazador = recuperarManchasCazador(context);

        if(manchasCazador != null && !manchasCazador.isEmpty()) {

            for (Iterator<Mancha> iter = manchasCazador.iterator(); iter.hasNext(); ) {
                Mancha mancha = iter.next();

                if(mancha.getCotoId() == cotoId) {
                    iter.remove();
                }
            }

        }

        // manchasCoto must be non-null. Its elements are added after the kept manchas of other
        // cotos, in their original order.
        manchasCazador.addAll(manchasCoto);

        // Se comprueba si el área existe y se va a añadir o eliminar para notificar al usuario si
        // existe esa acción
        if(!manchasCazador.isEmpty()) {

            int idx = 0;

            for (Mancha mancha : manchasCazador) {

                CurrentAreaDbHelper currentAreaDbHelper = CurrentAreaDbHelper.getInstance(context);
                if(currentAreaDbHelper != null) {

                    // Either a pending send or a pending delete is enough to clear addArea.
                    CurrentArea currentAreaDBAdd = currentAreaDbHelper.getCurrentAreaToSend(context, mancha.getManchaId());
                    CurrentArea currentAreaDBDelete = currentAreaDbHelper.getCurrentAreaToDelete(context, mancha.getManchaId());

                    if(currentAreaDBAdd != null || currentAreaDBDelete != null) {
                        mancha.setAddArea(false);
                        // The mancha object was already changed in place, so this set stores the
                        // same object back into its own slot.
                        manchasCazador.set(idx, mancha);
                    }

                }

                idx++;

            }

        }

        this.persistirItem(context, manchas_pref, manchasCazador);

    }

    /**
     * Returns the first stored mancha with the given manchaId, from any coto, or null.
     */
    public Mancha recuperarManchaCazador(Context context, long manchaId) {

        List<Mancha> manchasCazador = recuperarManchasCazador(context);

        if(manchasCazador != null && !manchasCazador.isEmpty()) {

            for(Mancha mancha : manchasCazador) {

                if(mancha.getManchaId() == manchaId) {
                    return mancha;
                }

            }

        }

        return null;

    }

    /**
     * Filters a freshly parsed copy, so removing entries here never changes the stored list. A
     * coto with no manchas gives an empty list.
     */
    public List<Mancha> recuperarManchasCazador(Context context, long cotoId) {

        List<Mancha> manchasCazador = recuperarManchasCazador(context);

        if(manchasCazador != null && !manchasCazador.isEmpty()) {

            for (Iterator<Mancha> iter = manchasCazador.iterator(); iter.hasNext(); ) {
                Mancha mancha = iter.next();

                if(mancha.getCotoId() != cotoId) {
                    iter.remove();
                }
            }

        } else {
            manchasCazador = new ArrayList<Mancha>();
        }

        return manchasCazador;

    }

    /**
     * Falls back to an empty list, so persistirManchasCazador can remove from and add to the
     * result directly.
     */
    public List<Mancha> recuperarManchasCazador(Context context) {

        Type listType = new TypeToken<List<Mancha>>(){}.getType();

        List<Mancha> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, manchas_pref), listType);

        if (lista == null) {
            lista = new ArrayList<Mancha>();
        }

        return lista;

    }

    public void persistirLoginSessionObject(Context context, SessionObject sessionObject) {

        this.persistirItem(context, login_pref, sessionObject);

    }

    /**
     * Returns null when no session is stored, for example after resetearUsuario removed
     * login_pref. efectuarAccion treats that null as KO.
     */
    public SessionObject recuperarLoginSessionObject(Context context) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        SessionObject sessionObject = jsonRequest.fromJson(this.recuperarItem(context, login_pref), SessionObject.class);

        return sessionObject;

    }

    /**
     * Reads the same key as recuperarCotosFavoritosCazador, but returns an ArrayList and may
     * return null when nothing is stored.
     */
    public ArrayList<Coto> getCotosFavoritos(Context context) {

        Type listType = new TypeToken<ArrayList<Coto>>(){}.getType();
        return APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, cotos_fav_pref), listType);

    }

    public List<Coto> recuperarCotosFavoritosCazador(Context context) {

        Type listType = new TypeToken<List<Coto>>(){}.getType();
        List<Coto> lista = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, cotos_fav_pref), listType);
        if (lista == null) {
            lista = new ArrayList<Coto>();
        }
        return lista;

    }

    /**
     * Returns the first favorite coto with the given id, or null.
     */
    public Coto recuperarCotoFavoritosCazador(Context context, long cotoId) {

        List<Coto> lista = recuperarCotosFavoritosCazador(context);

        if (lista != null && !lista.isEmpty()) {

            for (Coto coto : lista) {

                if (coto.getCotoId() == cotoId) {
                    return coto;
                }

            }

        }

        return null;

    }

    /**
     * Before saving, clears addLinde on every coto that has a boundary queued to be sent or
     * deleted in CurrentBoundaryDbHelper. When a coto's id matches the stored last coto, the
     * incoming copy also replaces that last coto. A null list writes nothing. An empty list is
     * stored as empty, and the checks are skipped.
     */
    public void persistirCotosFavoritosCazador(Context context, List<Coto> cotosFavoritosCazador) {

        if (cotosFavoritosCazador != null && !cotosFavoritosCazador.isEmpty()) {

            // Read once before the loop, so every comparison uses the last coto as stored before
            // this call.
            Coto ultimoCoto = recuperarUltimoCoto(context);

            int idx = 0;

            for (Coto coto : cotosFavoritosCazador) {

                CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(context);
                if(currentBoundaryDbHelper != null) {

                    CurrentBoundary currentBoundaryDBAdd = currentBoundaryDbHelper.getCurrentBoundaryToSend(context, coto.getCotoId());
                    CurrentBoundary currentBoundaryDBDelete = currentBoundaryDbHelper.getCurrentBoundaryToDelete(context, coto.getCotoId());

                    if(currentBoundaryDBAdd != null || currentBoundaryDBDelete != null) {
                        coto.setAddLinde(false);
                        cotosFavoritosCazador.set(idx, coto);
                    }

                }

                // The loop follows list order, so if two entries share a cotoId, the later one is
                // what persistirUltimoCoto keeps.
                if(ultimoCoto != null && coto.getCotoId() == ultimoCoto.getCotoId()) {
                    persistirUltimoCoto(context, coto);
                }

                idx++;

            }

        }

        this.persistirItem(context, cotos_fav_pref, cotosFavoritosCazador);

    }

    /**
     * Returns null when no last coto was stored.
     */
    public Coto recuperarUltimoCoto(Context context) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        Coto ultimoCoto = jsonRequest.fromJson(this.recuperarItem(context, ultimo_coto_pref), Coto.class);

        return ultimoCoto;
    }

    public void persistirUltimoCoto(Context context, Coto ultimoCoto) {
        this.persistirItem(context, ultimo_coto_pref, ultimoCoto);
    }

    /**
     * Stored per ojeo under datos_basicos_ojeo plus ojeoId. eliminarDatosBasicosOjeo removes the
     * same key.
     */
    public void persistirDatosBasicosOjeo(Context context, long ojeoId, OjeoDatosBasicos datosBasicosOjeo) {

        this.persistirItem(context, datos_basicos_ojeo_pref + ojeoId, datosBasicosOjeo);

    }

    public OjeoDatosBasicos recuperarDatosBasicosOjeo(Context context, long ojeoId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        OjeoDatosBasicos datosBasicosOjeo = jsonRequest.fromJson(this.recuperarItem(context, datos_basicos_ojeo_pref + ojeoId), OjeoDatosBasicos.class);

        return datosBasicosOjeo;

    }

    /**
     * Stored per ojeo under calculadora_ojeo plus ojeoId, so separate hunts never share calculator
     * state.
     */
    public void persistirCalculadoraOjeo(Context context, long ojeoId, CalculadoraOjeo calculadora) {

        this.persistirItem(context, calculadora_ojeo_pref + ojeoId, calculadora);

    }

    public CalculadoraOjeo recuperarCalculadoraOjeo(Context context, long ojeoId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        CalculadoraOjeo calculadora = jsonRequest.fromJson(this.recuperarItem(context, calculadora_ojeo_pref + ojeoId), CalculadoraOjeo.class);

        return calculadora;

    }

    public void eliminarCalculadoraOjeo(Context context, long ojeoId) {
        this.removeItem(context, calculadora_ojeo_pref + ojeoId);
    }

    /**
     * The int array is stored as a JSON array under contadores_caceria plus caceriaId.
     * recuperarContadoresCaceria returns a new int[] of the same length, or null when nothing is
     * stored.
     */
    public void persistirContadoresCaceria(Context context, long caceriaId, int[] contadoresCaza) {

        this.persistirItem(context, contadores_caceria_pref + caceriaId, contadoresCaza);

    }

    public int[] recuperarContadoresCaceria(Context context, long caceriaId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        int[] contadoresCaza = jsonRequest.fromJson(this.recuperarItem(context, contadores_caceria_pref + caceriaId), int[].class);

        return contadoresCaza;

    }

    public void eliminarContadoresCaceria(Context context, long caceriaId) {
        this.removeItem(context, contadores_caceria_pref + caceriaId);
    }

    public void persistirEstadisticasOnLoad(Context context, Estadisticas estadisticas) {

        this.persistirItem(context, estadisticas_on_load_pref, estadisticas);

    }

    public Estadisticas recuperarEstadisticasOnLoad(Context context) {

        Type listType = new TypeToken<Estadisticas>(){}.getType();

        Estadisticas estadisticas = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, estadisticas_on_load_pref), listType);

        return estadisticas;

    }

    /**
     * The key suffix is the cotoId taken from the object itself, so the recuperar and eliminar
     * methods must be called with that same coto id.
     */
    public void persistirEstadisticasCompartirCazadores(Context context, EstadisticasCompartirCazadores estadisticas) {

        this.persistirItem(context, estadisticas_compartir_cazadores + estadisticas.getCotoId(), estadisticas);

    }

    /**
     * Malformed JSON is recorded in Crashlytics and turned into null, the same result as a missing
     * entry.
     */
    public EstadisticasCompartirCazadores recuperarEstadisticasCompartirCazadores(Context context, long cotoId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();
        EstadisticasCompartirCazadores estadisticas = null;
        try {
            estadisticas = jsonRequest.fromJson(this.recuperarItem(context, estadisticas_compartir_cazadores + cotoId), EstadisticasCompartirCazadores.class);
        }catch (JsonSyntaxException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            estadisticas = null;
        }

        return estadisticas;

    }

    public void eliminarEstadisticasCompartirCazadores(Context context, long cotoId) {
        this.removeItem(context, estadisticas_compartir_cazadores + cotoId);
    }

    public void persistirDesafios(Context context, Desafios desafios) {

        this.persistirItem(context, desafios_pref, desafios);

    }

    public Desafios recuperarDesafios(Context context) {

        Type listType = new TypeToken<Desafios>(){}.getType();

        Desafios desafios = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, desafios_pref), listType);

        return desafios;

    }

    public void persistirDondeHeCazado(Context context, DondeHeCazado dondeHeCazado) {

        this.persistirItem(context, donde_he_cazado_pref, dondeHeCazado);

    }

    public DondeHeCazado recuperarDondeHeCazado(Context context) {

        Type listType = new TypeToken<DondeHeCazado>(){}.getType();

        DondeHeCazado dondeHeCazado = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, donde_he_cazado_pref), listType);

        return dondeHeCazado;

    }

    public void persistirEspeciesCazadasPorCazar(Context context, EspeciesCazadasPorCazar especiesCazadasPorCazar) {

        this.persistirItem(context, especies_cazadas_por_cazar_pref, especiesCazadasPorCazar);

    }

    public EspeciesCazadasPorCazar recuperarEspeciesCazadasPorCazar(Context context) {

        Type listType = new TypeToken<EspeciesCazadasPorCazar>(){}.getType();

        EspeciesCazadasPorCazar especiesCazadasPorCazar = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, especies_cazadas_por_cazar_pref), listType);

        return especiesCazadasPorCazar;

    }

    /**
     * Stored as nested JSON arrays, so rows of different lengths come back with those same
     * lengths.
     */
    public void persistirOjeoResults(Context context, long ojeoId, int[][] results) {

        this.persistirItem(context, results_ojeo_pref + ojeoId, results);

    }

    public int[][] recuperarOjeoResults(Context context, long ojeoId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        int[][] results = jsonRequest.fromJson(this.recuperarItem(context, results_ojeo_pref + ojeoId), int[][].class);

        return results;

    }

    public void eliminarOjeoResults(Context context, long ojeoId) {
        this.removeItem(context, results_ojeo_pref + ojeoId);
    }

    public void persistirOjeoPersonalResults(Context context, long ojeoId, int[][] personalResults) {

        this.persistirItem(context, personal_results_ojeo_pref + ojeoId, personalResults);

    }

    public int[][] recuperarOjeoPersonalResults(Context context, long ojeoId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        int[][] results = jsonRequest.fromJson(this.recuperarItem(context, personal_results_ojeo_pref + ojeoId), int[][].class);

        return results;

    }

    public void eliminarOjeoPersonalResults(Context context, long ojeoId) {
        this.removeItem(context, personal_results_ojeo_pref + ojeoId);
    }

    public void persistirCazaMenorReclamoResults(Context context, long cotoId, int[][] cazaMenorReclamoResults) {

        this.persistirItem(context, results_caza_menor_reclamo_pref + cotoId, cazaMenorReclamoResults);

    }

    public int[][] recuperarCazaMenorReclamoResults(Context context, long cotoId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        int[][] results = jsonRequest.fromJson(this.recuperarItem(context, results_caza_menor_reclamo_pref + cotoId), int[][].class);

        return results;

    }

    public void eliminarCazaMenorReclamoResults(Context context, long cotoId) {
        this.removeItem(context, results_caza_menor_reclamo_pref + cotoId);
    }

    /**
     * Stored under participantes_ojeo plus ojeoId. recuperarParticipantesCaceria reads this key
     * when given the same id.
     */
    public void persistirParticipantesCaceria(Context context, long ojeoId, List<AmigoCazador> amigos) {

        this.persistirItem(context, participantes_ojeo_pref + ojeoId, amigos);

    }

    public void eliminarParticipantesCaceria(Context context, long ojeoId) {
        this.removeItem(context, participantes_ojeo_pref + ojeoId);
    }

    public void eliminarDatosBasicosOjeo(Context context, long ojeoId) {
        this.removeItem(context, datos_basicos_ojeo_pref + ojeoId);
    }

    /**
     * Stores the whole queue, so appending one state means get, add, then set. A null list is
     * skipped by persistirItem. Pass an empty list to empty the queue, or let
     * cleanCacheBeforeSyncOrUpgrade remove the key.
     */
    public void setToSendEventStates(Context context, List<ToSendEventState> toSendEventStates) {

        this.persistirItem(context, to_send_event_states_pref, toSendEventStates);

    }

    /**
     * Returns null when no queue was saved, or after cleanCacheBeforeSyncOrUpgrade removed it.
     * There is no empty-list fallback.
     */
    public List<ToSendEventState> getToSendEventStates(Context context) {

        Type listType = new TypeToken<List<ToSendEventState>>(){}.getType();

        List<ToSendEventState> extToSendEventStates = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, to_send_event_states_pref), listType);

        return extToSendEventStates;

    }

    /**
     * Same whole-list overwrite as setToSendEventStates, for the boundary queue.
     */
    public void setToSendBoundaryStates(Context context, List<ToSendBoundaryState> toSendBoundaryStates) {

        this.persistirItem(context, to_send_boundary_states_pref, toSendBoundaryStates);

    }

    public List<ToSendBoundaryState> getToSendBoundaryStates(Context context) {

        Type listType = new TypeToken<List<ToSendBoundaryState>>(){}.getType();

        List<ToSendBoundaryState> extToSendBoundaryStates = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, to_send_boundary_states_pref), listType);

        return extToSendBoundaryStates;

    }

    /**
     * Same whole-list overwrite as setToSendEventStates, for the area queue.
     */
    public void setToSendAreaStates(Context context, List<ToSendAreaState> toSendAreaStates) {

        this.persistirItem(context, to_send_area_states_pref, toSendAreaStates);

    }

    public List<ToSendAreaState> getToSendAreaStates(Context context) {

        Type listType = new TypeToken<List<ToSendAreaState>>(){}.getType();

        List<ToSendAreaState> extToSendAreaStates = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, to_send_area_states_pref), listType);

        return extToSendAreaStates;

    }

    /**
     * The old and new marker queues share the ToSendMarkersState type but live under separate
     * keys.
     */
    public void setToSendOldMarkersStates(Context context, List<ToSendMarkersState> toSendOldMarkersStates) {

        this.persistirItem(context, to_send_old_markers_states_pref, toSendOldMarkersStates);

    }

    public List<ToSendMarkersState> getToSendOldMarkersStates(Context context) {

        Type listType = new TypeToken<List<ToSendMarkersState>>(){}.getType();

        List<ToSendMarkersState> toSendOldMarkersStates = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, to_send_old_markers_states_pref), listType);

        return toSendOldMarkersStates;

    }

    public void setToSendNewMarkersStates(Context context, List<ToSendMarkersState> toSendNewMarkersStates) {

        this.persistirItem(context, to_send_new_markers_states_pref, toSendNewMarkersStates);

    }

    /**
     * Reads the new-marker queue, and returns null when it is absent.
     */
    public List<ToSendMarkersState> getToSendNewMarkersStates(Context context) {

        Type listType = new TypeToken<List<ToSendMarkersState>>(){}.getType();

        List<ToSendMarkersState> toSendOldMarkersStates = APIManager.getJSONSharedPreferences()
                .fromJson(this.recuperarItem(context, to_send_new_markers_states_pref), listType);

        return toSendOldMarkersStates;

    }

    /**
     * One entry per cabecera under blood_mode_state_ plus cabeceraId, overwritten on every call.
     */
    public void persistirBloodModeState(Context context, long cabeceraId, BloodModeState bloodModeState) {

        this.persistirItem(context, blood_mode_state + cabeceraId, bloodModeState);

    }

    /**
     * Returns null when the key was never set or was removed by eliminarBloodModeState, because
     * the empty check skips Gson.
     */
    @Nullable
    public BloodModeState recuperarBloodModeState(Context context, long cabeceraId) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        BloodModeState bloodModeState = null;

        String json = this.recuperarItem(context, blood_mode_state + cabeceraId);

        if (json != null && !json.equals("")) {

            bloodModeState = jsonRequest.fromJson(json, BloodModeState.class);

        }

        return bloodModeState;

    }

    public void eliminarBloodModeState(Context context, long cabeceraId) {
        this.removeItem(context, blood_mode_state + cabeceraId);
    }

    /**
     * Reads the asset file as UTF-8 line by line and joins the lines with no separator. JSON
     * accepts that between tokens, but a line break inside a string value would be lost. If an
     * IOException occurs, whatever was read so far is parsed. The Activity is needed only for
     * getAssets.
     */
    public ConstantesEventosEnCurso recuperarConstantesEventosEnCurso(Activity activity) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        String contenido = "";
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("constantes_eventos_en_curso.txt"), "UTF-8"));

            String linea;
            while ((linea = reader.readLine()) != null) {
                contenido = contenido + linea;
            }
        } catch (IOException e) {
            // Se usa lo leído hasta el fallo
        } finally {
            // Closing in finally releases the asset stream even when reading fails partway
            // through.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Sin efecto sobre el contenido leído
                }
            }
        }

        return jsonRequest.fromJson(contenido, ConstantesEventosEnCurso.class);

    }

    /**
     * Clears every key in the store in one apply, including credentials, the session, flags and
     * the send queues. cleanCacheBeforeSyncOrUpgrade, by contrast, removes only named groups.
     */
    public void wipeCache(Context context) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();
        if (editor != null) {
            editor.clear();
            commitItem(editor);
        }

    }

    /**
     * Local logout: the credentials become empty strings, so rememberMeActivado answers false, and
     * the SessionObject is removed. Cached hunter data stays in place.
     */
    public void resetearUsuario(Context context) {

        almacenarCredencialesUsuario(context, "", "");
        removeItem(context, login_pref);

    }

    /**
     * fullClean removes the cached account data and the dianary_datos_basicos entry. clearQueues
     * removes the five send queues, but only when fullClean is false. With both true the queues
     * survive, and with both false nothing is removed. Each removal is its own apply.
     */
    public void cleanCacheBeforeSyncOrUpgrade(Context context, boolean fullClean, boolean clearQueues) {

        if(fullClean) {
            removeItem(context, subespecie_pref);
            removeItem(context, emisor_organizador_pref);
            removeItem(context, perfil_cazador_pref);
            removeItem(context, eventos_futuros_pref);
            removeItem(context, documentacion_pref);
            removeItem(context, arma_pref);
            removeItem(context, equipamiento_pref);
            removeItem(context, municion_pref);
            removeItem(context, amigo_pref);
            removeItem(context, grupo_pref);
            removeItem(context, empresa_pref);
            removeItem(context, animal_pref);
            removeItem(context, permiso_pref);
            removeItem(context, trofeo_pref);
            removeItem(context, caceria_pasadas_pref);
            removeItem(context, observacion_pasadas_pref);
            removeItem(context, otro_evento_pasados_pref);
            removeItem(context, cotos_fav_pref);
            removeItem(context, dianary_datos_basicos);
            removeItem(context, estadisticas_on_load_pref);
            removeItem(context, desafios_pref);
            removeItem(context, especies_cazadas_por_cazar_pref);
            removeItem(context, donde_he_cazado_pref);

        } else if(clearQueues) {
            removeItem(context, to_send_event_states_pref);
            removeItem(context, to_send_boundary_states_pref);
            removeItem(context, to_send_area_states_pref);
            removeItem(context, to_send_old_markers_states_pref);
            removeItem(context, to_send_new_markers_states_pref);
        }

    }

    /**
     * Scans every stored key and deletes those that contain any listed fragment anywhere in the
     * name, not only at the start, so a key like x_mensaje_pref_1 matches too. Each matching key
     * is removed with its own apply.
     */
    public void clearSharedPreferencesNotLongerUsed(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());

        if(mapaPref != null) {

            Map<String,?> mapaPrefenecias = mapaPref.getAll();

            if(mapaPrefenecias != null) {

                Set<String> keys = mapaPrefenecias.keySet();

                if(keys != null && !keys.isEmpty()) {

                    for (String key : keys) {

                        if(key.contains(cleaned_and_synced_after_upgrade) ||

                                key.contains(marcadores_antiguos_pref) ||
                                key.contains(marcadores_antiguos_list_pref) ||

                                key.contains(file_mobile_prefix) ||
                                key.contains(file_mobile_temp_prefix) ||
                                key.contains(multimedia_file_mobile_prefix) ||
                                key.contains(file_mobile_cuaderno_caza_prefix) ||
                                key.contains(file_mobile_cuaderno_observacion_prefix) ||
                                key.contains(file_mobile_imagen_usuario_prefix) ||
                                key.contains(file_mobile_new_markers_prefix) ||
                                key.contains(multimedia_file_mobile_buffer) ||

                                key.contains(image_mobile_imagen_anuncio_prefix) ||

                                key.contains(mensaje_pref) ||
                                key.contains(remember_me_pref)
                        ) {
                            removeItem(context, key);
                        }

                    }

                }

            }

        }

    }

    /**
     * Keyed by tipo only, so all hunts share one settings entry per tipo.
     */
    public void persistirMapsDrawSettings(Context context, int tipo,  MapsDrawSettings mapsDrawSettings) {

        this.persistirItem(context, maps_draw_settings_pref + tipo, mapsDrawSettings);

    }

    /**
     * Never returns null. A missing entry, a null parse result or malformed JSON all yield new
     * MapsDrawSettings(caceriaId, tipo). caceriaId is used only for that default; a stored entry
     * for the tipo is returned whichever hunt it was saved from.
     */
    public MapsDrawSettings getMapsDrawSettings(Context context, long caceriaId, int tipo) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();
        MapsDrawSettings obj = null;
        try {
            obj = jsonRequest.fromJson(this.recuperarItem(context, maps_draw_settings_pref + tipo), MapsDrawSettings.class);
            if (obj == null) {
                obj = new MapsDrawSettings(caceriaId, tipo);
            }
        } catch (JsonSyntaxException syntaxException) {
            FirebaseCrashlytics.getInstance().recordException(syntaxException);
            obj = new MapsDrawSettings(caceriaId, tipo);
        }

        return obj;
    }

    public void persistirPreferenciasSettings(Context context, PreferenciasSettings preferenciasSettings) {

        this.persistirItem(context, preferencias_settings_pref, preferenciasSettings);

    }

    /**
     * Unlike getMapsDrawSettings, this returns null for missing or malformed data. Malformed data
     * is also recorded in Crashlytics.
     */
    public PreferenciasSettings getPreferenciasSettings(Context context) {
        Gson jsonRequest = APIManager.getJSONSharedPreferences();
        PreferenciasSettings obj = null;
        try {
            obj = jsonRequest.fromJson(this.recuperarItem(context, preferencias_settings_pref), PreferenciasSettings.class);
        } catch (JsonSyntaxException syntaxException) {
            FirebaseCrashlytics.getInstance().recordException(syntaxException);
            obj = null;
        }

        return obj;
    }

    public void setHideFinanceNumbers(Context context, boolean hideFinanceNumbers) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(hide_finance_numbers, hideFinanceNumbers);
        commitItem(editor);

    }

    public boolean getHideFinanceNumbers(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        boolean hideFinanceNumbers = mapaPref.getBoolean(hide_finance_numbers, false);
        return hideFinanceNumbers;

    }

    public void setLastActivityRecognizedType(Context context, int lastActivityRecognizedType) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putInt(last_activity_recognized_vehicle, lastActivityRecognizedType);
        commitItem(editor);

    }

    /**
     * Returns 4 when no type was ever stored.
     */
    public int getLastActivityRecognizedType(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        int lastActivityRecognizedType = mapaPref.getInt(last_activity_recognized_vehicle, 4);
        return lastActivityRecognizedType;

    }

    public void setVersionCode(Context context, int versionCode) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putInt(version_code, versionCode);
        commitItem(editor);

    }

    /**
     * Returns -1 when no version code was ever stored.
     */
    public int getVersionCode(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        return mapaPref.getInt(version_code, -1);

    }

    /**
     * A null date stores 0, which showAvailableUpdate treats the same as never shown.
     */
    public void setLastUpdateAvailableShow(Context context, Date lastUpdateAvailableShow) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastUpdateAvailableShow != null) {
            editor.putLong(last_update_available_show, lastUpdateAvailableShow.getTime());
        } else {
            editor.putLong(last_update_available_show, 0);
        }

        commitItem(editor);

    }

    /**
     * Defaults to -1, unlike the other timestamp getters here, which default to 0.
     * showAvailableUpdate only checks for values above 0, so both -1 and 0 mean never shown.
     */
    public long getLastUpdateAvailableShow(Context context) {

        long lastUpdateAvailableShow = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_update_available_show, -1);
        return lastUpdateAvailableShow;

    }

    public void setUpdateActivityUnfinished(Context context, boolean value) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(update_activity_unfinished, value);
        commitItem(editor);

    }

    public boolean getUpdateActivityUnfinished(Context context) {

        boolean value = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(update_activity_unfinished, false);
        return value;

    }

    public boolean showAvailableUpdate(Context context) {

        if (!getUpdateActivityUnfinished(context)) {
            // At most once per 604800000 ms (7 × 24 × 3600 × 1000, one week). Last shown 3 days
            // ago gives false, and 8 days ago gives true. If the update activity is marked
            // unfinished, the timestamp is not checked and the result is true. This method only
            // reads; setLastUpdateAvailableShow has to be called when the dialog is shown.
            long lastUpdateAvailableShow = getLastUpdateAvailableShow(context);
            // Como mucho una vez por semana
            if (lastUpdateAvailableShow > 0 && (new Date().getTime() - lastUpdateAvailableShow) < 604800000L) {
                return false;
            }
        }

        return true;

    }

    /**
     * A null date means now. All other Date setters in this class follow the same rule, except
     * setLastUpdateAvailableShow and setLastUpgradeCheck, which store 0 for null.
     */
    public void setLastCheckServerAvailable(Context context, Date lastCheckServerAvailable) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastCheckServerAvailable == null) {
            lastCheckServerAvailable = new Date();
        }

        editor.putLong(last_check_server_available, lastCheckServerAvailable.getTime());
        commitItem(editor);

    }

    public long getLastCheckServerAvailable(Context context) {

        long lastCheckServerAvailable = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_check_server_available, 0);
        return lastCheckServerAvailable;

    }

    public void setLastConnectionWithServer(Context context, Date lastConnectionWithServer) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastConnectionWithServer == null) {
            lastConnectionWithServer = new Date();
        }

        editor.putLong(last_connection_with_server, lastConnectionWithServer.getTime());
        commitItem(editor);

    }

    public long getLastConnectionWithServer(Context context) {

        long lastConnectionWithServer = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_connection_with_server, 0);
        return lastConnectionWithServer;

    }

    public void setLastDownloadOfflineMapTiles(Context context, Date lastDownloadOfflineMapTiles) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastDownloadOfflineMapTiles == null) {
            lastDownloadOfflineMapTiles = new Date();
        }

        editor.putLong(last_download_offline_map_tiles, lastDownloadOfflineMapTiles.getTime());
        commitItem(editor);

    }

    public long getLastDownloadOfflineMapTiles(Context context) {

        long lastDownloadOfflineMapTiles = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_download_offline_map_tiles, 0);
        return lastDownloadOfflineMapTiles;

    }

    /**
     * Takes a long instead of a Date, and 0 is replaced by the current time. So 0 can never be
     * stored through this setter, and the getter's 0 default appears only before the first call.
     */
    public void setLastShowDialogHomePageTutorial(Context context, long lastShowDialogHomePageTutorial) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastShowDialogHomePageTutorial == 0) {
            lastShowDialogHomePageTutorial = new Date().getTime();
        }

        editor.putLong(last_show_dialog_homepage_tutorial, lastShowDialogHomePageTutorial);
        commitItem(editor);

    }

    public long getLastShowDialogHomePageTutorial(Context context) {

        long lastShowDialogHomePageTutorial = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_show_dialog_homepage_tutorial, 0);
        return lastShowDialogHomePageTutorial;

    }

    /**
     * Same 0-means-now rule as setLastShowDialogHomePageTutorial.
     */
    public void setLastShowDialogAssistantTips(Context context, long lastShowDialogAssistantTips) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastShowDialogAssistantTips == 0) {
            lastShowDialogAssistantTips = new Date().getTime();
        }

        editor.putLong(last_show_dialog_assistant_tips, lastShowDialogAssistantTips);
        commitItem(editor);

    }

    public long getLastShowDialogAssistantTips(Context context) {

        long lastShowDialogAssistantTips = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_show_dialog_assistant_tips, 0);
        return lastShowDialogAssistantTips;

    }

    /**
     * Same 0-means-now rule. The key string stored is last_show_dialog_sync_account.
     */
    public void setLastShowDialogAccountSync(Context context, long lastShowDialogAccountSync) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastShowDialogAccountSync == 0) {
            lastShowDialogAccountSync = new Date().getTime();
        }

        editor.putLong(last_show_dialog_account_sync, lastShowDialogAccountSync);
        commitItem(editor);

    }

    public long getLastShowDialogAccountSync(Context context) {

        long lastShowDialogAccountSync = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_show_dialog_account_sync, 0);
        return lastShowDialogAccountSync;

    }

    /**
     * Same 0-means-now rule as the other dialog timestamps.
     */
    public void setLastShowDialogPreferences(Context context, long lastShowDialogPreferences) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastShowDialogPreferences == 0) {
            lastShowDialogPreferences = new Date().getTime();
        }

        editor.putLong(last_show_dialog_preferences, lastShowDialogPreferences);
        commitItem(editor);

    }

    public long getLastShowDialogPreferences(Context context) {

        long lastShowDialogPreferences = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_show_dialog_preferences, 0);
        return lastShowDialogPreferences;

    }

    public void setLastSyncCuenta(Context context, Date lastSyncCuenta) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastSyncCuenta == null) {
            lastSyncCuenta = new Date();
        }

        editor.putLong(last_sync_cuenta, lastSyncCuenta.getTime());
        commitItem(editor);

    }

    public long getLastSyncCuenta(Context context) {

        long lastSyncCuenta = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_sync_cuenta, 0);
        return lastSyncCuenta;

    }

    public void setLastSyncCalendar(Context context, Date lastSyncCalendar) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastSyncCalendar == null) {
            lastSyncCalendar = new Date();
        }

        editor.putLong(last_sync_calendar, lastSyncCalendar.getTime());
        commitItem(editor);

    }

    public long getLastSyncCalendar(Context context) {

        long lastSyncCalendar = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_sync_calendar, 0);
        return lastSyncCalendar;

    }

    /**
     * A plain boolean, independent of the last_sync_calendar timestamp. Nothing here clears it
     * when setLastSyncCalendar runs.
     */
    public void setRequiredSyncCalendar(Context context, boolean requireSyncCalendar) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(require_sync_calendar, requireSyncCalendar);
        commitItem(editor);

    }

    public boolean getRequiredSyncCalendar(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        boolean requireSyncCalendar = mapaPref.getBoolean(require_sync_calendar, false);
        return requireSyncCalendar;

    }

    /**
     * Never returns null. Missing or malformed data yields a default DianaryDatosBasicos built
     * with null followed by seven true flags and one false flag. Malformed data is also recorded
     * in Crashlytics.
     */
    public DianaryDatosBasicos recuperarDianaryDatosBasicos(Context context) {

        Gson jsonRequest = APIManager.getJSONSharedPreferences();

        DianaryDatosBasicos datosBasicos = null;
        try {
            datosBasicos = jsonRequest.fromJson(this.recuperarItem(context, dianary_datos_basicos), DianaryDatosBasicos.class);
        }catch (JsonSyntaxException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            datosBasicos = null;
        }
        if(datosBasicos == null) {
            datosBasicos = new DianaryDatosBasicos(null, true, true, true, true, true, true, true, false);
        }

        return datosBasicos;

    }

    public void persistirDianaryDatosBasicos(Context context, DianaryDatosBasicos datosBasicos) {

        this.persistirItem(context, dianary_datos_basicos, datosBasicos);

    }

    public void eliminarDianaryDatosBasicos(Context context) {

        this.removeItem(context, dianary_datos_basicos);

    }

    /**
     * A null date stores 0, which makes requiredUpgradeCheck return true on its next call.
     */
    public void setLastUpgradeCheck(Context context, Date lastUpgradeCheck) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastUpgradeCheck != null) {
            editor.putLong(last_upgrade_check, lastUpgradeCheck.getTime());
        } else {
            editor.putLong(last_upgrade_check, 0);
        }

        commitItem(editor);

    }

    public long getLastUpgradeCheck(Context context) {

        long lastUpgrade = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_upgrade_check, 0);
        return lastUpgrade;

    }

    public boolean requiredUpgradeCheck(Context context) {

        // True once 86400000 ms (24 × 3600 × 1000, one day) have passed since the stored check. A
        // stored 0, as on a first run, always gives true.
        long lastUpgradeCheck = getLastUpgradeCheck(context);
        // Un día
        return (new Date().getTime() - lastUpgradeCheck) >= 86400000L;

    }

    public void setLastLoginDate(Context context, Date loginDate) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (loginDate != null) {
            editor.putLong(last_login_date_pref, loginDate.getTime());
        } else {
            editor.putLong(last_login_date_pref, new Date().getTime());
        }

        commitItem(editor);

    }

    public long getLastLoginDate(Context context) {

        long lastLoginDate = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_login_date_pref, 0);
        return lastLoginDate;

    }

    public boolean requiredLogin(Context context) {

        // True when no login date is stored (0 or less) or when the last login is at least one day
        // old. A login 23 hours ago gives false, and 25 hours ago gives true.
        long lastLoginDate = getLastLoginDate(context);
        return (lastLoginDate <= 0) || ((new Date().getTime() - lastLoginDate) >= 86400000L);

    }

    public void setLastReloadSyncWithServer(Context context, Date lastReloadSyncWithServer) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastReloadSyncWithServer == null) {
            lastReloadSyncWithServer = new Date();
        }

        editor.putLong(last_reload_sync_with_server, lastReloadSyncWithServer.getTime());
        commitItem(editor);

    }

    public long getLastReloadSyncWithServer(Context context) {

        long lastSyncWithServer = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_reload_sync_with_server, 0);
        return lastSyncWithServer;

    }

    public boolean requiredReloadSyncWithServer(Context context) {

        // Same one-day rule applied to the reload timestamp. A stored 0 always gives true.
        long lastSyncWithServer = getLastReloadSyncWithServer(context);
        return (new Date().getTime() - lastSyncWithServer) >= 86400000L;

    }

    public boolean requiredSyncWithServer(Context context) {

        // Any of the three day-based checks is enough. All three run before the OR, and each reads
        // its own key. None of them updates a timestamp, so after syncing the caller must set the
        // timestamps that apply.
        boolean requiredUpgradeCheck = requiredUpgradeCheck(context);
        boolean requiredLogin = requiredLogin(context);
        boolean requiredReloadSyncWithServer = requiredReloadSyncWithServer(context);

        return requiredUpgradeCheck || requiredLogin || requiredReloadSyncWithServer;

    }

    public void setDialogNoCheckVersionNorConnectionAvailableTimes(Context context, int dialogNoCheckVersionNorConnectionAvailableTimes) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putInt(dialog_no_check_version_nor_connection_available_times, dialogNoCheckVersionNorConnectionAvailableTimes);
        commitItem(editor);

    }

    public int getDialogNoCheckVersionNorConnectionAvailableTimes(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        int dialogNoCheckVersionNorConnectionAvailableTimes = mapaPref.getInt(dialog_no_check_version_nor_connection_available_times, 0);
        return dialogNoCheckVersionNorConnectionAvailableTimes;

    }

    /**
     * Set by removeDataDataManager when checkResetApp is true, and read back by
     * getRequiredCleanAndSyncAfterUpgrade with a false default.
     */
    public void setRequiredCleanAndSyncAfterUpgrade(Context context, boolean requiredCleanAndSyncAfterUpgrade) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(required_clean_and_sync_after_upgrade, requiredCleanAndSyncAfterUpgrade);
        commitItem(editor);

    }

    public boolean getRequiredCleanAndSyncAfterUpgrade(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        return mapaPref.getBoolean(required_clean_and_sync_after_upgrade, false);
    }

    public void setForceCleanAndSyncAfterUpgrade(Context context, boolean forceCleanAndSyncAfterUpgrade) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(force_clean_and_sync_after_upgrade, forceCleanAndSyncAfterUpgrade);
        commitItem(editor);

    }

    public boolean getForceCleanAndSyncAfterUpgrade(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        return mapaPref.getBoolean(force_clean_and_sync_after_upgrade, false);
    }

    public void setEncryptedDbSharedPreferencesProcessFinished(Context context, boolean encryptedDbSharedPreferencesProcessFinished) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(encrypted_db_shared_preferences_process_finished, encryptedDbSharedPreferencesProcessFinished);
        commitItem(editor);

    }

    public boolean getEncryptedDbSharedPreferencesProcessFinished(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        return mapaPref.getBoolean(encrypted_db_shared_preferences_process_finished, false);
    }

    public void setLastSentEmailVerification(Context context, Date lastSentEmailVerification) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastSentEmailVerification == null) {
            lastSentEmailVerification = new Date();
        }

        editor.putLong(last_sent_email_verification, lastSentEmailVerification.getTime());
        commitItem(editor);

    }

    public long getLastSentEmailVerification(Context context) {

        long lastSentEmailVerification = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_sent_email_verification, 0);
        return lastSentEmailVerification;

    }

    public void setLastSyncAnuncios(Context context, Date lastSyncAnuncios) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastSyncAnuncios == null) {
            lastSyncAnuncios = new Date();
        }

        editor.putLong(last_sync_anuncios, lastSyncAnuncios.getTime());
        commitItem(editor);

    }

    public long getLastSyncAnuncios(Context context) {

        long lastSyncAnuncios = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_sync_anuncios, 0);
        return lastSyncAnuncios;

    }

    /**
     * A boolean, while getAcceptedTermsOfUse reads a separate timestamp key. The two values are
     * set independently.
     */
    public boolean getAcceptedLastTermsOfUse(Context context) {

        boolean acceptedLastTermsOfUse = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(accepted_last_terms_of_use, false);
        return acceptedLastTermsOfUse;

    }

    public void setAcceptedLastTermsOfUse(Context context, boolean acceptedLastTermsOfUse) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(accepted_last_terms_of_use, acceptedLastTermsOfUse);
        commitItem(editor);

    }

    /**
     * Returns the acceptance time in milliseconds, or 0 when nothing was stored.
     */
    public long getAcceptedTermsOfUse(Context context) {

        long acceptedTermsOfUse = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(accepted_terms_of_use, 0);
        return acceptedTermsOfUse;

    }

    public void setAcceptedTermsOfUse(Context context, Date acceptedTermsOfUse) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (acceptedTermsOfUse == null) {
            acceptedTermsOfUse = new Date();
        }

        editor.putLong(accepted_terms_of_use, acceptedTermsOfUse.getTime());
        commitItem(editor);

    }

    public boolean getAcceptedLastPrivacyPolicy(Context context) {

        boolean acceptedLastPrivacyPolicy = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(accepted_last_privacy_policy, false);
        return acceptedLastPrivacyPolicy;

    }

    public void setAcceptedLastPrivacyPolicy(Context context, boolean acceptedLastPrivacyPolicy) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(accepted_last_privacy_policy, acceptedLastPrivacyPolicy);
        commitItem(editor);

    }

    /**
     * Returns the privacy acceptance time in milliseconds, or 0 when nothing was stored,
     * independent of the boolean from getAcceptedLastPrivacyPolicy.
     */
    public long getAcceptedPrivacyPolicy(Context context) {

        long acceptedPrivacyPolicy = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(accepted_privacy_policy, 0);
        return acceptedPrivacyPolicy;

    }

    public void setAcceptedPrivacyPolicy(Context context, Date acceptedPrivacyPolicy) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (acceptedPrivacyPolicy == null) {
            acceptedPrivacyPolicy = new Date();
        }

        editor.putLong(accepted_privacy_policy, acceptedPrivacyPolicy.getTime());
        commitItem(editor);

    }

    // Primera ejecución versión nueva
    public boolean getPrimeraEjecucionDialogoMostrado(Context context) {

        // True only when the stored string equals dataOK. A missing key gives false.
        boolean primeraEjecucionDialogoMostrado = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(primera_ejecucion_dialog, "");

        if(respuesta.equals(dataOK)) {
            primeraEjecucionDialogoMostrado = true;
        }

        return primeraEjecucionDialogoMostrado;

    }

    // Primera ejecución versión nueva
    public void setPrimeraEjecucionDialogoMostrado(Context context) {

        // This class has no method to unset the flag. Only removing the key, for example with
        // wipeCache, resets it.
        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(primera_ejecucion_dialog, dataOK);
        commitItem(editor);

    }

    // Nuevo evento primera ejecución versión nueva
    public boolean getPrimeraEjecucionNewEvent(Context context) {

        // Same dataOK check as the first-run dialog flag, on its own key.
        boolean primeraEjecucionDialogoMostrado = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(primera_ejecucion_dialog_new_evento, "");

        if(respuesta.equals(dataOK)) {
            primeraEjecucionDialogoMostrado = true;
        }

        return primeraEjecucionDialogoMostrado;

    }

    // Nuevo evento primera ejecución versión nueva
    public void setPrimeraEjecucionNewEvent(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(primera_ejecucion_dialog_new_evento, dataOK);
        commitItem(editor);

    }

    // On Boarding Tips
    public long getLastShownOnBoardingTips(Context context) {

        // Millisecond timestamp, 0 when the tips were never shown. It is independent of the
        // finished_on_boarding_tips flag.
        long lastShownOnBoardingTips = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(last_shown_on_boarding_tips, 0);
        return lastShownOnBoardingTips;

    }

    public void setLastShownOnBoardingTips(Context context, Date lastShownOnBoardingTips) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastShownOnBoardingTips == null) {
            lastShownOnBoardingTips = new Date();
        }

        editor.putLong(last_shown_on_boarding_tips, lastShownOnBoardingTips.getTime());
        commitItem(editor);

    }

    // Finished On Boarding Tips Ejecución
    public boolean getFinishedOnBoardingTips(Context context) {

        // True only once setFinishedOnBoardingTips has stored dataOK.
        boolean finishedOnBoardingTips = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(finished_on_boarding_tips, "");

        if(respuesta.equals(dataOK)) {
            finishedOnBoardingTips = true;
        }

        return finishedOnBoardingTips;

    }

    // Finished On Boarding Tips Ejecución
    public void setFinishedOnBoardingTips(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(finished_on_boarding_tips, dataOK);
        commitItem(editor);

    }

    public boolean getShownHomePageTutorial(Context context) {

        boolean showedMapsOnHuntingTutorial = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(shown_home_page_tutorial, "");

        if(respuesta.equals(dataOK)) {
            showedMapsOnHuntingTutorial = true;
        }

        return showedMapsOnHuntingTutorial;

    }

    public void setShownHomePageTutorial(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(shown_home_page_tutorial, dataOK);
        commitItem(editor);

    }

    // Tutorial

    public boolean getShownMapsOnHuntingTutorial(Context context) {

        // Same dataOK string-flag scheme as the first-run flags. Each tutorial key is independent,
        // so showing one tutorial never marks another.
        boolean showedMapsOnHuntingTutorial = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(shown_maps_on_hunting_tutorial, "");

        if(respuesta.equals(dataOK)) {
            showedMapsOnHuntingTutorial = true;
        }

        return showedMapsOnHuntingTutorial;

    }

    public void setShownMapsOnHuntingTutorial(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(shown_maps_on_hunting_tutorial, dataOK);
        commitItem(editor);

    }

    public boolean getShownMapsOnHuntingOjeoTutorial(Context context) {

        boolean showedMapsOnHuntingOjeoTutorial = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(shown_maps_on_hunting_ojeo_tutorial, "");

        if(respuesta.equals(dataOK)) {
            showedMapsOnHuntingOjeoTutorial = true;
        }

        return showedMapsOnHuntingOjeoTutorial;

    }

    public void setShownMapsOnHuntingOjeoTutorial(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(shown_maps_on_hunting_ojeo_tutorial, dataOK);
        commitItem(editor);

    }

    public boolean getShownMapsOnHuntingCazaMenorReclamoTutorial(Context context) {

        boolean showedMapsOnHuntingCazaMenorReclamoTutorial = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(shown_maps_on_hunting_caza_menor_reclamo_tutorial, "");

        if(respuesta.equals(dataOK)) {
            showedMapsOnHuntingCazaMenorReclamoTutorial = true;
        }

        return showedMapsOnHuntingCazaMenorReclamoTutorial;

    }

    public void setShownMapsOnHuntingCazaMenorReclamoTutorial(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(shown_maps_on_hunting_caza_menor_reclamo_tutorial, dataOK);
        commitItem(editor);

    }

    public boolean getShownMapsOnSightingTutorial(Context context) {

        boolean showedMapsOnSightingTutorial = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(shown_maps_on_sighting_tutorial, "");

        if(respuesta.equals(dataOK)) {
            showedMapsOnSightingTutorial = true;
        }

        return showedMapsOnSightingTutorial;

    }

    public void setShownMapsOnSightingTutorial(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(shown_maps_on_sighting_tutorial, dataOK);
        commitItem(editor);

    }

    public boolean getShownMapsCotoTutorial(Context context) {

        boolean showedMapsCotoTutorial = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(shown_maps_coto_tutorial, "");

        if(respuesta.equals(dataOK)) {
            showedMapsCotoTutorial = true;
        }

        return showedMapsCotoTutorial;

    }

    public void setShownMapsCotoTutorial(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(shown_maps_coto_tutorial, dataOK);
        commitItem(editor);

    }

    public boolean getShownMapsPastEventOrDrawingTutorial(Context context) {

        boolean showedMapsPastEventOrDrawingTutorial = false;

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String respuesta = mapaPref.getString(shown_maps_past_event_or_drawing_tutorial, "");

        if(respuesta.equals(dataOK)) {
            showedMapsPastEventOrDrawingTutorial = true;
        }

        return showedMapsPastEventOrDrawingTutorial;

    }

    public void setShownMapsPastEventOrDrawingTutorial(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putString(shown_maps_past_event_or_drawing_tutorial, dataOK);
        commitItem(editor);

    }

    public void setMultimediaLimitReached(Context context, boolean multimediaLimitReached) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(multimedia_limit_reached, multimediaLimitReached);
        commitItem(editor);

    }

    public boolean getMultimediaLimitReached(Context context) {

        boolean multimediaLimitReached = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(multimedia_limit_reached, false);
        return multimediaLimitReached;

    }

    public void setDocumentoLimitReached(Context context, boolean documentoLimitReached) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(documento_limit_reached, documentoLimitReached);
        commitItem(editor);

    }

    public boolean getDocumentoLimitReached(Context context) {

        boolean documentoLimitReached = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(documento_limit_reached, false);
        return documentoLimitReached;

    }

    public void setTilesMensualesLimitReached(Context context, boolean tilesMensualesLimitReached) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(tiles_mensuales_limit_reached, tilesMensualesLimitReached);
        commitItem(editor);

    }

    /**
     * Stores the counter exactly as given and does not add it to the previous value, so callers
     * read it, add to it and write it back. The key is tiles_mensuales_downloaded_<mes>_<anio>.
     */
    public void setTilesMensualesDownloaded(Context context, int mes, int anio, int downloaded) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        editor.putInt(tiles_mensuales_downloaded + "_" + mes + "_" + anio, downloaded);
        commitItem(editor);

    }

    /**
     * Returns 0 for a month and year that have no stored counter.
     */
    public int getTilesMensualesDownloaded(Context context, int mes, int anio) {

        int tilesMensualesDownloaded = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getInt(tiles_mensuales_downloaded + "_" + mes + "_" + anio, 0);
        return tilesMensualesDownloaded;

    }

    public boolean getTilesMensualesLimitReached(Context context) {

        boolean tilesMensualesLimitReached = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(tiles_mensuales_limit_reached, false);
        return tilesMensualesLimitReached;

    }

    /**
     * False only when the user and the password are each null or at most one character long. A
     * value of two or more characters in either field makes it true. User a with an empty password
     * gives false, and user ab with an empty password gives true. recuperarCredencialesUsuario
     * never returns null, so the null check never changes the outcome.
     */
    public boolean rememberMeActivado(Context context) {

        boolean rememberMeActivado = false;

        CredencialesUsuarioModelo credencialesUsuarioModelo = recuperarCredencialesUsuario(context);

        if (credencialesUsuarioModelo != null) {

            // The empty branch leaves the false default in place when both fields are short or
            // null.
            if ((credencialesUsuarioModelo.getUser() == null || credencialesUsuarioModelo.getUser().length() <= 1) &&
                    (credencialesUsuarioModelo.getPass() == null || credencialesUsuarioModelo.getPass().length() <= 1)) {

            } else {
                rememberMeActivado = true;
            }

        }

        return rememberMeActivado;

    }

    /**
     * Missing keys read as empty strings, and a new model object is built on every call.
     */
    public CredencialesUsuarioModelo recuperarCredencialesUsuario(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        String userPref = mapaPref.getString(user_pref, "");
        String passPref = mapaPref.getString(pass_pref, "");

        CredencialesUsuarioModelo credencialesUsuarioModelo = new CredencialesUsuarioModelo(userPref, passPref);

        return credencialesUsuarioModelo;

    }

    /**
     * Returns null when no position id was stored for this cabeceraId.
     */
    public String getDianaryFirebaseDatabasePositionId(Context context, long cabeceraId) {

        return CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getString(dianary_firebase_database_util_position_id + "_" + cabeceraId, null);

    }

    public void setDianaryFirebaseDatabasePositionId(Context context, long cabeceraId, String positionId) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        editor.putString(dianary_firebase_database_util_position_id + "_" + cabeceraId, positionId);
        commitItem(editor);

    }

    public void setUseLocationMethodFusedClient(Context context, boolean useLocationMethodFusedClient) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(use_location_method_fused_client, useLocationMethodFusedClient);
        commitItem(editor);

    }

    public boolean getUseLocationMethodFusedClient(Context context) {

        boolean useLocationMethodFusedClient = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(use_location_method_fused_client, false);
        return useLocationMethodFusedClient;

    }

    public void setUseLocationMethodLocationManager(Context context, boolean useLocationMethodLocationManager) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(use_location_method_location_manager, useLocationMethodLocationManager);
        commitItem(editor);

    }

    public boolean getUseLocationMethodLocationManager(Context context) {

        boolean useLocationMethodLocationManager = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(use_location_method_location_manager, false);
        return useLocationMethodLocationManager;

    }

    /**
     * Debug aid: writes each stored key name to the debug log and returns nothing. Values are not
     * logged.
     */
    public void getAllSharedPreferencesKeys(Context context) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());

        if(mapaPref != null) {

            Map<String,?> mapaPrefenecias = mapaPref.getAll();

            if(mapaPrefenecias != null) {

                Set<String> keys = mapaPrefenecias.keySet();

                if(keys != null && !keys.isEmpty()) {

                    for (String key : keys) {
                        Log.d(TAG, "mapaPrefenciaKey-->" + key);
                    }

                }

            }

        }

    }

    public boolean isDianaryWorkerClearRequired(Context context) {

        // True when more than 900000 ms (15 × 60 × 1000, a quarter hour) have passed since the
        // last run. The test is strictly greater, unlike the one-day checks that use greater or
        // equal. No stored run counts as 0, which gives true.
        long lastRun = getDianaryWorkerLastRun(context);
        // Un cuarto de hora
        return (new Date().getTime() - lastRun) > 900000L;

    }

    public void setDianaryWorkerLastRun(Context context, Date lastRun) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastRun == null) {
            lastRun = new Date();
        }

        editor.putLong(dianary_worker_last_run, lastRun.getTime());
        commitItem(editor);

    }

    public long getDianaryWorkerLastRun(Context context) {

        long lastRun = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(dianary_worker_last_run, 0);
        return lastRun;

    }

    public boolean getScheduleSyncServicesRequiredSync(Context context) {

        boolean scheduleSyncServicesRequiredSync = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getBoolean(schedule_sync_services_required_sync, false);
        return scheduleSyncServicesRequiredSync;

    }

    /**
     * A plain boolean. Nothing in this class resets it when setScheduleSyncServicesLastSync
     * records a sync.
     */
    public void setScheduleSyncServicesRequiredSync(Context context, boolean requiredSync) {

        SharedPreferences mapaPref = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mapaPref.edit();
        editor.putBoolean(schedule_sync_services_required_sync, requiredSync);
        commitItem(editor);

    }

    /**
     * Returns the last scheduled sync time in milliseconds, or 0 when none was stored.
     */
    public long getScheduleSyncServicesLastSync(Context context) {

        long scheduleSyncServicesLastSync = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(schedule_sync_services_last_sync, 0);
        return scheduleSyncServicesLastSync;

    }

    public void setScheduleSyncServicesLastSync(Context context, Date lastSync) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastSync == null) {
            lastSync = new Date();
        }

        editor.putLong(schedule_sync_services_last_sync, lastSync.getTime());
        commitItem(editor);

    }

    public void setScheduleBadStatusLastCheck(Context context, Date lastCheck) {

        SharedPreferences.Editor editor = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).edit();

        if (lastCheck == null) {
            lastCheck = new Date();
        }

        editor.putLong(schedule_bad_status_last_check, lastCheck.getTime());
        commitItem(editor);

    }

    public long getScheduleBadStatusLastCheck(Context context) {

        long scheduleBadStatusLastCheck = CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(context.getApplicationContext()).getLong(schedule_bad_status_last_check, 0);
        return scheduleBadStatusLastCheck;

    }

    public boolean isScheduleBadStatusLastCheckRequired(Context context) {

        // One-day rule on the bad-status timestamp. A stored 0 gives true.
        long lastCheck = getScheduleBadStatusLastCheck(context);
        return (new Date().getTime() - lastCheck) >= 86400000L;

    }

    /**
     * Resets in a fixed order: first the preferences (a full wipe, or only the send queues), then
     * the databases, then calendars and user data with a scheduled restart, and last the
     * required-clean flag. The first two branches exclude each other: when
     * encryptedDbSharedPreferencesWipedData is true, errorResettingApp is ignored.
     */
    public void removeDataDataManager(Activity activity, Context context, boolean encryptedDbSharedPreferencesWipedData, boolean errorResettingApp, boolean downloadingApp, boolean currentUserDeleted, boolean checkResetApp) {

        // Borrado completo de las preferencias o solo de las colas pendientes de envío
        if(encryptedDbSharedPreferencesWipedData) {
            wipeCache(context);
        } else if(errorResettingApp) {
            // Passing false, true selects only the queue removal in cleanCacheBeforeSyncOrUpgrade.
            cleanCacheBeforeSyncOrUpgrade(context, false, true);
        }

        if(downloadingApp) {
            DbManager.wipeDatabases(context);
        }

        // Se eliminan calendarios y datos de usuario y se programa el reinicio de la app
        if(currentUserDeleted) {

            // Calendars are deleted only when both the read and the write calendar permissions are
            // granted. Otherwise the step is skipped without any report.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                CalendarManager.Companion.deleteCalendars(context);
            }

            // The restart alarm is set before clearApplicationUserData, so it already exists when
            // the app data is erased.
            prepareToRestartApp(activity, context);

            // A failure to clear user data is recorded in Crashlytics, and the method goes on to
            // the checkResetApp step.
            try {
                ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            } catch(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

        // Written after any wipe above. When encryptedDbSharedPreferencesWipedData and
        // checkResetApp are both true, the flag is set in the store that was just emptied.
        if(checkResetApp) {
            setRequiredCleanAndSyncAfterUpgrade(context, true);
        }

    }

    /**
     * Schedules a relaunch of the given activity's own class, with the extra reloadSplashActivity
     * set to true, through an RTC alarm TIEMPO_REINICIO_AFTER_REBOOT ms from now. Nothing is
     * thrown to the caller: null inputs and any exception are only recorded in Crashlytics.
     */
    public void prepareToRestartApp(Activity activity, Context context) {

        try {

            if(context != null && activity != null) {

                Class<?> activityClass = activity.getClass();
                Intent intent = new Intent(context, activityClass);
                intent.putExtra("reloadSplashActivity", true);

                PendingIntent pendingIntent = null;

                // From Android 12 (API 31) a PendingIntent must declare its mutability, which is
                // why FLAG_IMMUTABLE is added there. FLAG_CANCEL_CURRENT drops any earlier restart
                // intent with the same request code.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    pendingIntent = PendingIntent.getActivity(
                            context,
                            REQUEST_CODE_REINICIO_AFTER_REBOOT,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {

                    pendingIntent = PendingIntent.getActivity(
                            context,
                            REQUEST_CODE_REINICIO_AFTER_REBOOT,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

                }

                long timeBootDelay = System.currentTimeMillis() + TIEMPO_REINICIO_AFTER_REBOOT;

                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

                // RTC uses wall-clock time and does not wake the device. On a sleeping device the
                // alarm is delivered when the device next wakes.
                alarmManager.set(AlarmManager.RTC, timeBootDelay, pendingIntent);

            } else {
                FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Was not able to restart application, Context null or Activity null"));
            }

        }catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }


    /**
     * The accion values efectuarAccion accepts. Any other value gets an immediate onResponseKO.
     */
    public static final int ACCION_CAZADORES_AGREGAR_COMPARTIR_CAZADOR = 1;
    public static final int ACCION_CAZADORES_EDITAR_DATOS = 2;

    /**
     * Prefix for markSincronized. The categoria int is appended directly, so 3 gives
     * sincronizado_3.
     */
    private final String sincronizado_pref = "sincronizado_";

    /** Told how a server action on a T went: the object and its id, or KO. */
    public interface ResponseListener<T> {
        void onResponseOK(T object, long id);

        void onResponseKO();
    }

    /**
     * Sends a hunter-sharing action to the server. AGREGAR shares with otherCazadorId_key on
     * cotoId_key; EDITAR changes compartirCazadoresId_key. Both send the four flags
     * (marcadoresOld, marcadoresNew, posicion, manchas, as "true"/"false"). The listener gets the
     * shared record and its id when the server answers with one, KO otherwise.
     */
    public void efectuarAccion(Context context, int accion, HashMap<String, String> parametros, final ResponseListener<CompartirCazadores> listener) {
        // Requires a stored profile and a stored session. If either is missing, the listener gets
        // KO before any parameter is read.
        PerfilCazador perfilCazador = recuperarPerfilCazador(context);
        SessionObject sessionObject = recuperarLoginSessionObject(context);
        if (perfilCazador == null || sessionObject == null) {
            listener.onResponseKO();
            return;
        }
        CompartirCazadoresJSONCallback callback = new CompartirCazadoresJSONCallback() {
            @Override
            public void onCompartirCazadoresRecibido(CompartirCazadoresResponse response) {
                if (response != null && response.getCompartirCazadores() != null) {
                    // Prefers the id at the response level. If that id is 0, the nested record's
                    // own id is used: response id 0 and record id 57 give 57.
                    long id = response.getCompartirCazadoresId() != 0 ? response.getCompartirCazadoresId()
                            : response.getCompartirCazadores().getCompartirCazadoresId();
                    listener.onResponseOK(response.getCompartirCazadores(), id);
                } else {
                    listener.onResponseKO();
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onResponseKO();
            }
        };
        // Boolean.parseBoolean returns false for a missing key and for anything other than true,
        // ignoring case, so omitted flags are sent as false.
        boolean marcadoresOld = Boolean.parseBoolean(parametros.get(CompartirCazadores.marcadoresOld_key));
        boolean marcadoresNew = Boolean.parseBoolean(parametros.get(CompartirCazadores.marcadoresNew_key));
        boolean posicion = Boolean.parseBoolean(parametros.get(CompartirCazadores.posicion_key));
        boolean manchas = Boolean.parseBoolean(parametros.get(CompartirCazadores.manchas_key));
        APIManager apiManager = Controlador.getInstance().getApiManager();
        // Long.parseLong throws NumberFormatException for a missing or non-numeric id. The catch
        // turns that into KO before any request is sent.
        try {
            if (accion == ACCION_CAZADORES_AGREGAR_COMPARTIR_CAZADOR) {
                apiManager.sendCompartirCazadores(context, sessionObject.getUserId(), perfilCazador.getCazadorId(),
                        Long.parseLong(parametros.get(CompartirCazadores.otherCazadorId_key)),
                        marcadoresOld, marcadoresNew, posicion, manchas,
                        Long.parseLong(parametros.get(CompartirCazadores.cotoId_key)), callback);
            } else if (accion == ACCION_CAZADORES_EDITAR_DATOS) {
                // The edit reads only compartirCazadoresId_key and the four flags. The other two
                // numeric arguments are fixed at 0.
                apiManager.editCompartirCazadores(context, sessionObject.getUserId(), perfilCazador.getCazadorId(),
                        Long.parseLong(parametros.get(CompartirCazadores.compartirCazadoresId_key)), 0,
                        marcadoresOld, marcadoresNew, posicion, manchas, 0, callback);
            } else {
                listener.onResponseKO();
            }
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onResponseKO();
        }
    }

    /** The stored past observations of the hunter made in the named coto (by their place). */
    public void getObservacionesPasadas(Context context, String nombreCoto, ObservacionesPasadasCallback callback) {
        // Runs synchronously, so the callback fires before the method returns, with a list that
        // may be empty. Matching is case-insensitive equality on getLugar, not a substring test. A
        // null nombreCoto matches nothing.
        List<ObservacionPasada> result = new ArrayList<>();
        for (ObservacionPasada observacionPasada : recuperarObservacionesPasadasCazador(context)) {
            if (nombreCoto != null && nombreCoto.equalsIgnoreCase(observacionPasada.getLugar())) {
                result.add(observacionPasada);
            }
        }
        callback.onObservacionesPasadas(result);
    }

    /** Records when the account-sync category (SyncAccountAsyncTask's index) last succeeded. */
    public void markSincronized(Context context, int categoria) {
        // The Date is stored as Gson JSON through persistirItem, not as a long like the other
        // timestamps in this class, so it has to be read back by parsing with Gson.
        this.persistirItem(context, sincronizado_pref + categoria, new Date());
    }

    /** Stores the edited event over the saved one (see updateEventoFuturo). */
    public void actualizarEventoFuturo(Context context, EventoFuturo evento) {
        updateEventoFuturo(context, evento);
    }

    /** Whether the friend is already one of the hunter's emergency contacts (as stored or as given). */
    public boolean amigoYaRegistradoComoContactoEmergencia(AmigoCazador amigo) {
        // A friend already flagged in the given object returns true at once. Otherwise the stored
        // friend list, read through the application context, is searched by amigoId for a flagged
        // entry.
        if (amigo.isContactoEmergencia()) {
            return true;
        }
        for (AmigoCazador stored : recuperarAmigosCazador(DianaryApplication.getInstance())) {
            if (stored.getAmigoId() == amigo.getAmigoId() && stored.isContactoEmergencia()) {
                return true;
            }
        }
        return false;
    }

    /** Replaces the permit with the same id in the hunter's permit list (one not there is left to the caller). */
    public void saveObjectReplacing(Permiso permiso) {
        // Works on a copy of the stored list and replaces every entry with the same permisoId. The
        // list is written back even when nothing matched, so the stored permits then stay as they
        // were.
        Context context = DianaryApplication.getInstance();
        List<Permiso> permisos = new ArrayList<>(recuperarPermisosCazador(context));
        for (int i = 0; i < permisos.size(); i++) {
            if (permisos.get(i).getPermisoId() == permiso.getPermisoId()) {
                permisos.set(i, permiso);
            }
        }
        persistirPermisosCazador(context, permisos);
    }
}
