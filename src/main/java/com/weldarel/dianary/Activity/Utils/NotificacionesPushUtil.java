/*
 * Turns a tapped push notification into navigation inside the app, and records which notification
 * belongs to which entity. checkIntent reads the "activityId", "entidadId" and "clase" extras from
 * the launching Intent and matches activityId against the class-name constants. For most targets
 * it checks that the server is reachable, then either opens the no-internet screen or hands off to
 * a setDataFrom... handler. Most handlers show a loading dialog, ask the Controlador singleton for
 * fresh data through a callback, start the target activity with that data or an id as extras, and
 * then dismiss the dialog; failures close the dialog and are recorded in Crashlytics. Notification
 * ids are stored through the DataManager per pair of entity id and entity type id, and are looked
 * up again to cancel them, while showNotificacionPush uses local event data to decide whether an
 * event notification should appear at all. All members are static and the class holds no mutable
 * state of its own.
 */
package com.weldarel.dianary.Activity.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AddMovimientoStockActivity;
import com.weldarel.dianary.Activity.AddPresupuestoActivity;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.AnimalesActivity;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Activity.CaceriasListActivity;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.CuentaActivity;
import com.weldarel.dianary.Activity.DetalleAnimalActivity;
import com.weldarel.dianary.Activity.DetalleArmaActivity;
import com.weldarel.dianary.Activity.DetalleEquipamientoActivity;
import com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.PresupuestoPerfilOpcionesDialog;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.EmpresasListActivity;
import com.weldarel.dianary.Activity.EnfermedadesAnimalesActivity;
import com.weldarel.dianary.Activity.EquipamientosActivity;
import com.weldarel.dianary.Activity.GruposListActivity;
import com.weldarel.dianary.Activity.InvitacionesAltaSistemaActivity;
import com.weldarel.dianary.Activity.InvitacionesListActivity;
import com.weldarel.dianary.Activity.ListaPreparativaActivity;
import com.weldarel.dianary.Activity.MemoriasActivity;
import com.weldarel.dianary.Activity.MunicionesActivity;
import com.weldarel.dianary.Activity.MunicionesDetalleNivel2Activity;
import com.weldarel.dianary.Activity.NoInternetConnectionActivity;
import com.weldarel.dianary.Activity.ObservacionesListActivity;
import com.weldarel.dianary.Activity.OtrosEventosListActivity;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Activity.RetosPersonalesActivity;
import com.weldarel.dianary.Activity.TrofeosListActivity;
import com.weldarel.dianary.Activity.UpdateActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalesCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleArmaCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.EmpresasCallback;
import com.weldarel.dianary.Managers.Callbacks.EnfermedadAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.InvitacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Callbacks.MemoriasCallback;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Callbacks.RetosPersonalesCallback;
import com.weldarel.dianary.Managers.Callbacks.SolicitudesCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeosCallback;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;
import com.weldarel.dianary.Managers.JSONModels.Memoria;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutor;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Used only through static calls. Every handler shows its dialogs and starts its activities on the
 * Context it receives, so the caller's Context decides where new screens and dialogs appear.
 */
public class NotificacionesPushUtil {

    private static final String TAG = "NotificacionesPushUtil";

    /**
     * These values are compared with the "clase" extra of a notification Intent using equals, so
     * each must match the text written into "clase" exactly. They pick which list is searched in
     * setDataFromNotificationToNuevaEntidad, and which id field of a Documentacion is matched in
     * getDocumentacionByIdAndType.
     */
    public static final String CLASE_ANIMAL = "ANIMAL";
    public static final String CLASE_ARMA = "ARMA";
    public static final String CLASE_COMPLEMENTO = "COMPLEMENTO";
    public static final String CLASE_TROFEO = "TROFEO";
    public static final String CLASE_CUIDADO_ANIMAL = "CUIDADOANIMAL";
    public static final String CLASE_SOLICITUD_AMIGO_CAZADOR = "SOLICITUDAMIGOCAZADOR";
    public static final String CLASE_COMPARTIR_CAZADORES = "COMPARTIRCAZADORES";
    public static final String CLASE_DOCUMENTACION_CAZADOR = "DOCUMENTACIONCAZADOR";
    public static final String CLASE_DOCUMENTACION_ANIMAL = "DOCUMENTACIONANIMAL";

    /**
     * Keys compared with the "activityId" extra in checkIntent. Each is written as a fully
     * qualified activity class name, but the screen actually opened can differ:
     * MOVIMIENTOS_SUSCRIPCION leads to CuentaActivity, EDIT_COTO to CotosActivity,
     * DETALLE_PRESUPUESTO to an options dialog, and EVENTO_PRE_START_ACTIVITY goes through
     * EventoFuturoOpcionesDialog. An activityId that matches none of the keys is loaded by
     * reflection, so changing one of these values moves that notification from its dedicated
     * handler onto the generic reflective path.
     */
    public static final String MOVIMIENTOS_SUSCRIPCION = "com.weldarel.dianary.Activity.MovimientosSuscripcionActivity";
    public static final String DETALLE_ANIMAL = "com.weldarel.dianary.Activity.DetalleAnimalActivity";
    public static final String DETALLE_ARMA = "com.weldarel.dianary.Activity.DetalleArmaActivity";
    public static final String DETALLE_EQUIPAMIENTO = "com.weldarel.dianary.Activity.DetalleEquipamientoActivity";
    public static final String DETALLE_MUNICION = "com.weldarel.dianary.Activity.MunicionesDetalleNivel2Activity";
    public static final String INVITACIONES_SISTEMA = "com.weldarel.dianary.Activity.InvitacionesAltaSistemaActivity";
    public static final String AMIGOS = "com.weldarel.dianary.Activity.AmigosListActivity";
    public static final String ENFERMEDADES_ANIMAL = "com.weldarel.dianary.Activity.EnfermedadesAnimalesActivity";
    public static final String DETALLE_PRESUPUESTO = "com.weldarel.dianary.Activity.DetallePresupuestoActivity";
    public static final String ADD_PRESUPUESTO = "com.weldarel.dianary.Activity.AddPresupuestoActivity";
    public static final String CONVERSACIONES = "com.weldarel.dianary.Activity.ConversacionesActivity";
    public static final String EDIT_COTO = "com.weldarel.dianary.Activity.EditCotoActivity";
    public static final String GRUPOS = "com.weldarel.dianary.Activity.GruposListActivity";
    public static final String LISTA_PREPARATIVA = "com.weldarel.dianary.Activity.ListaPreparativaActivity";
    public static final String EVENTO_PRE_START_ACTIVITY = "com.weldarel.dianary.Activity.EventoPreStartActivity";
    public static final String COMPARTIR_CAZADORES = "com.weldarel.dianary.Activity.CompartirCazadoresListActivity";
    public static final String DOCUMENTACION = "com.weldarel.dianary.Activity.DocumentacionActivity";
    public static final String PERMISOS = "com.weldarel.dianary.Activity.PermisosActivosActivity";
    public static final String INVITACIONES = "com.weldarel.dianary.Activity.InvitacionesListActivity";
    public static final String UPGRADE = "com.weldarel.dianary.Activity.UpgradeActivity";

    // Para los datos del Data Manager
    public static void cancelPushNotificationDataManager(Context context, NotificationManager notificationManager,
                                                         DataManager dataManager,
                                                         long entidadId, long tipoEntidadId){
        // The method does nothing when either dependency is null. The DataManager is asked for the
        // notification id stored under the pair of entity id and entity type id. A result of zero
        // or below is taken to mean no notification is stored, so nothing is cancelled and nothing
        // is deleted.
        if(dataManager!= null && notificationManager!= null){
            int notificacionPushId = dataManager.recuperarNotificacionPushId(context, entidadId, tipoEntidadId);
            if(notificacionPushId > 0){
                // NotificationManager matches a notification on its tag and id together, so two
                // cancels are issued. One targets a notification posted with no tag and id N; the
                // other targets one tagged with the text of N and id 0. For N = 42 these are
                // cancel(42) and cancel("42", 0). Cancelling a notification that isn't showing has
                // no effect.
                notificationManager.cancel(notificacionPushId);
                notificationManager.cancel(String.valueOf(notificacionPushId), 0);
                // The stored mapping is deleted only after both cancels. A second call for the
                // same entity then finds no id above zero and stops at the check above.
                dataManager.eliminarNotificacionPushId(context, entidadId, tipoEntidadId);
            }
        }
    }

    // Para los datos del Data Manager
    public static void cancelPushNotificationDataManager(Context context, long entidadId,
                                                         long tipoEntidadId){
        // Convenience overload. It gets the system NotificationManager from the given Context and
        // the DataManager from the Controlador singleton, then delegates to the overload above. A
        // null DataManager makes the whole call a no-op.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        DataManager dataManager = Controlador.getInstance().getDataManager();

        if(dataManager!= null && notificationManager!= null){
            cancelPushNotificationDataManager(context, notificationManager, dataManager, entidadId, tipoEntidadId);
        }
    }

    /**
     * Dispatches a notification Intent to the matching screen. A missing "entidadId" becomes -1,
     * and a null or empty "activityId" makes the call do nothing. The activity argument may be
     * null. Only three paths use it: the lista preparativa branch starts a screen for a result on
     * it, the update branch passes it on, and the reflective fallback finishes it.
     */
    public static void checkIntent(Intent intent, Activity activity, Context context) {
        Controlador controlador = Controlador.getInstance();
        long entidadId = intent.getLongExtra("entidadId", -1 );
        String activityIdIntent = intent.getStringExtra("activityId");
        String claseIntent = intent.getStringExtra("clase");
        if (activityIdIntent != null && !activityIdIntent.equals("")){
            // The key is removed from the Intent before dispatch. A later call with the same
            // Intent object therefore sees no activityId and returns without navigating again. The
            // other extras stay in place.
            intent.removeExtra("activityId");
            // Every named branch checks the server first, except UPGRADE,
            // EVENTO_PRE_START_ACTIVITY and the reflective fallback. When the server is
            // unreachable, the user gets the offline toast and the no-internet screen, titled with
            // a string resource specific to that branch. Most handlers below check again on their
            // own, which covers callers that reach them without going through this method.
            if (activityIdIntent.equals(LISTA_PREPARATIVA)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_lista_preparativa);
                } else {
                    // Apart from UPGRADE, only this branch forwards the activity, because the
                    // lista preparativa screen is started for a result on it rather than on the
                    // Context.
                    setDataFromNotificationToListaPreparativa(activity, context, entidadId, claseIntent);
                }
            } else if (activityIdIntent.equals(DOCUMENTACION)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_documentacion);
                } else {
                    // entidadId and clase work together here: clase decides whether entidadId is
                    // compared with getDocumentacionCazadorId or with
                    // getDocumentacionAnimalDomesticoId when the documents are filtered.
                    setDataFromNotificationToDetalleDocumentacion(context, entidadId, activityIdIntent, claseIntent);
                }
            } else if (activityIdIntent.equals(PERMISOS)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_permiso);
                } else {
                    setDataFromNotificationToPermisos(context, entidadId, activityIdIntent, claseIntent);
                }
            } else if (activityIdIntent.equals(INVITACIONES)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_invitacion);
                } else {
                    // The invitaciones handler takes only the Context, so the entity id and clase
                    // carried by the notification are not forwarded to it.
                    setDataFromNotificationToInvitaciones(context);
                }
            } else if (activityIdIntent.equals(INVITACIONES_SISTEMA)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_invitacion_sistema);
                } else {
                    // The alta-sistema invitaciones handler also receives only the Context and
                    // loads the whole invitation response for the current cazador.
                    setDataFromNotificationToInvitacionesAltaSistema(context);
                }
            } else if (activityIdIntent.equals(AMIGOS)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_amigo);
                } else {
                    // Only the Context is forwarded here. The handler's own offline branch, which
                    // falls back to cached amigos, is reachable only when it is called from
                    // somewhere other than this method, because this branch has already confirmed
                    // the server is up.
                    setDataFromNotificationToAmigos(context);
                }
            } else if (activityIdIntent.equals(GRUPOS)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_grupo);
                } else {
                    // Same situation as the amigos branch: the handler's cached-grupos fallback
                    // for offline use is never reached through this path.
                    setDataFromNotificationToGrupos(context);
                }
            } else if (activityIdIntent.equals(MOVIMIENTOS_SUSCRIPCION)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_cuenta);
                } else {
                    // This key leads to the account screen, loaded with a fresh CuentaCazador,
                    // rather than to a separate movements activity.
                    setDataFromNotificationToMovimientosSuscripcion(context);
                }
            } else if (activityIdIntent.equals(UPGRADE)) {
                // No connectivity check here. The update handler looks only at the Controlador's
                // offline-mode flag, and it receives the activity.
                setDataFromNotificationToUpdateApp(context, activity);
            } else if (activityIdIntent.equals(DETALLE_ANIMAL)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_animal);
                } else {
                    // The detail handlers for animal, arma, equipamiento and municion receive
                    // entidadId as the id to fetch or search for. When the notification carried no
                    // id, that value is -1.
                    setDataFromNotificacionToDetalleAnimal(context, entidadId);
                }
            } else if (activityIdIntent.equals(DETALLE_ARMA)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_arma);
                } else {
                    // entidadId is passed straight through as the arma id to request.
                    setDataFromNotificacionToDetalleArma(context, entidadId);
                }
            } else if (activityIdIntent.equals(DETALLE_EQUIPAMIENTO)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_equipamiento);
                } else {
                    // entidadId is treated as an equipamiento id and searched for in the full
                    // equipamiento list.
                    setDataFromNotificacionToDetalleEquipamiento(context, entidadId);
                }
            } else if (activityIdIntent.equals(DETALLE_MUNICION)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_municion);
                } else {
                    // entidadId is matched against the ids of the DetalleMunicion items inside
                    // each municion group, not against the group ids.
                    setDataFromNotificacionToDetalleMunicion(context, entidadId);
                }
            } else if (activityIdIntent.equals(DETALLE_PRESUPUESTO)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_presupuesto);
                } else {
                    // The presupuesto branch ignores entidadId. Its handler shows an options
                    // dialog over the current screen instead of starting an activity.
                    setDataFromNotificationToDetallePresupuesto(context);
                }
            } else if (activityIdIntent.equals(ADD_PRESUPUESTO)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_title);
                } else {
                    // The add-presupuesto handler also ignores entidadId and depends on a
                    // permission check on the stored profile.
                    setDataFromNotificationToAddPresupuesto(context);
                }
            }  else if (activityIdIntent.equals(ENFERMEDADES_ANIMAL)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_enfermedad_animal);
                } else {
                    // This call resolves to the private two-argument overload, which fetches the
                    // animal's enfermedades directly. The public four-argument overload searches
                    // the animal list instead and passes an Animal.
                    setDataFromNotificationToEnfermedadesAnimal(context, entidadId);
                }
            } else if (activityIdIntent.equals(EDIT_COTO)) {
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_coto);
                } else {
                    // entidadId is forwarded as the coto to edit and ends up under "editarCotoId".
                    setDataFromNotificationToEditCoto(context, entidadId);
                }
            } else if (activityIdIntent.equals(CONVERSACIONES)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_conversacion);
                } else {
                    // The conversations handler does nothing visible unless the stored profile has
                    // sharing enabled.
                    setDataFromNotificationToMensajes(context);
                }
            } else if (activityIdIntent.equals(COMPARTIR_CAZADORES)){
                if(!controlador.isOnlineAndServerUp(context)){
                    goToNoInternetConnectionActivity(context, R.string.pantalla_no_internet_connection_compartir_cazadores);
                } else {
                    // The compartir cazadores handler applies its own subscription and sharing
                    // gates after this connectivity check.
                    setDataFromNotificationToCompartirCazadores(context);
                }
            } else if (activityIdIntent.equals(EVENTO_PRE_START_ACTIVITY)) {
                // No connectivity check here. The handler works from the locally stored evento
                // futuro and only triggers its executor when online, so the pre-start screen still
                // opens offline.
                setDataFromNotificationToEventoPreStartActivity(context, entidadId, claseIntent);
            } else {
                // Fallback for any other activityId. The string is taken as a fully qualified
                // class name: for example, "com.weldarel.dianary.Activity.MemoriasActivity" opens
                // MemoriasActivity with entidadId and clase copied across. A name that doesn't
                // resolve throws ClassNotFoundException. That exception is only recorded in
                // Crashlytics, so no screen opens and the calling activity is not finished.
                try {
                    String fullClassName = activityIdIntent;
                    Class<?> activityClass = Class.forName(fullClassName);
                    Intent newIntent = new Intent(context, activityClass);
                    newIntent.putExtra("entidadId", entidadId);
                    newIntent.putExtra("clase", claseIntent);
                    // A fixed integer is stored under "fromNotificacion". Only this reflective
                    // path sets that key; the named handlers never do.
                    newIntent.putExtra("fromNotificacion", 544646457);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target
                    // activity in the current task to the front instead of creating another one.
                    // Every Intent built in this class sets it.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(newIntent);
                    // Only the reflective path finishes the caller, and only when an activity was
                    // given. The named branches leave the calling activity open underneath the new
                    // screen.
                    if(activity != null) {
                        activity.finish();
                    }
                } catch (ClassNotFoundException c){
                    // A failed class lookup leaves the user on the current screen with no message.
                    // The only trace is the Crashlytics record.
                    FirebaseCrashlytics.getInstance().recordException(c);
                }
            }
        }
    }

    /**
     * Returns a new list, never null, holding the documents whose id for the given clase equals
     * entidadId. CLASE_DOCUMENTACION_CAZADOR compares getDocumentacionCazadorId, and
     * CLASE_DOCUMENTACION_ANIMAL compares getDocumentacionAnimalDomesticoId. A null clase, a null
     * or empty input list, or any other clase yields an empty list. Example: clase
     * DOCUMENTACIONANIMAL, entidadId 12, and documents whose animal ids are 12, 5 and 12 give a
     * list of the first and third documents.
     */
    private static List<Documentacion> getDocumentacionByIdAndType(List<Documentacion> documentacionList, String clase, long entidadId) {
        List<Documentacion> documentacionPorId = new ArrayList<>();

        if(clase != null && documentacionList != null && !documentacionList.isEmpty()){
            for(Documentacion documentacion : documentacionList){
                if(clase.equals(CLASE_DOCUMENTACION_CAZADOR)){
                    if(documentacion.getDocumentacionCazadorId() == entidadId){
                        documentacionPorId.add(documentacion);
                    }
                } else if(clase.equals(CLASE_DOCUMENTACION_ANIMAL)){
                    if(documentacion.getDocumentacionAnimalDomesticoId() == entidadId){
                        documentacionPorId.add(documentacion);
                    }
                }
            }
        }

        return documentacionPorId;
    }


    /**
     * Shows the short offline toast, then opens NoInternetConnectionActivity.
     */
    private static void goToNoInternetConnectionActivity(Context context, int mensajeNoInternetConnection){
        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        Intent goToNoInternetConnectionActivity = new Intent(context, NoInternetConnectionActivity.class);
        // The string resource id travels as an int, not the resolved text, so the receiving screen
        // has to read an int extra and resolve the text itself.
        goToNoInternetConnectionActivity.putExtra("titulo_pantalla_no_internet", mensajeNoInternetConnection);
        goToNoInternetConnectionActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(goToNoInternetConnectionActivity);
    }

    // Para los datos del Data Manager
    public static void savePushNotificationDataManager(Context context, DataManager dataManager,
                                                       long entidadId, long tipoEntidadId, int notificacionId){
        // The notification id is written only when the DataManager exists and the entity id, type
        // id and notification id are all non-zero; otherwise the call is silently skipped. The old
        // entry for the same pair is deleted before the new one is persisted, so the pair follows
        // the latest id passed in, which cancelPushNotificationDataManager later looks up. A
        // negative notificacionId passes this check, but the cancel path acts only on ids above
        // zero.
        if(dataManager!= null && entidadId != 0 && tipoEntidadId != 0&& notificacionId != 0){
            dataManager.eliminarNotificacionPushId(context, entidadId, tipoEntidadId);
            dataManager.persistirNotificacionPushId(context, entidadId, tipoEntidadId, notificacionId);
        }
    }

    /**
     * Opens the detail screen for one animal. On success, the fetched DetalleAnimal goes under
     * "servicio_detalle_animal", and the dialog is dismissed after startActivity. On error, the
     * dialog is closed, the exception is recorded, and no screen opens; the user sees no message.
     */
    private static void setDataFromNotificacionToDetalleAnimal(Context context, long entidadId) {
        final Controlador controlador = Controlador.getInstance();
        final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
        if (controlador.isOnlineAndServerUp(context)) {
            // Both the current cazador id from SharedHelpers and the notification's entity id are
            // sent. The result arrives only through the callback, so the loading dialog stays up
            // until one of the two callback methods closes it.
            controlador.getDetalleAnimal(context, SharedHelpers.currentCazadorId(controlador, context), entidadId, new DetalleAnimalCallback() {
                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

                @Override
                public void onDetalleAnimalRecibidos(DetalleAnimal detalleAnimal) {
                    Intent intentGoToDetalleAnimal = new Intent(context, DetalleAnimalActivity.class);
                    intentGoToDetalleAnimal.putExtra("servicio_detalle_animal", detalleAnimal);
                    intentGoToDetalleAnimal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToDetalleAnimal);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as the animal detail, for an arma: the fetched DetalleArma is passed under
     * "servicio_detalle_arma", and errors only close the dialog and go to Crashlytics.
     */
    private static void setDataFromNotificacionToDetalleArma(Context context, long entidadId) {
        final Controlador controlador = Controlador.getInstance();
        final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);

        if (controlador.isOnlineAndServerUp(context)) {
            controlador.getDetalleArma(context, SharedHelpers.currentCazadorId(controlador,context), entidadId, new DetalleArmaCallback() {
                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

                @Override
                public void onDetalleArmaRecibida(DetalleArma detalleArma) {
                    Intent intentGoToDetalleArma = new Intent(context, DetalleArmaActivity.class);
                    intentGoToDetalleArma.putExtra("servicio_detalle_arma", detalleArma);
                    intentGoToDetalleArma.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToDetalleArma);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No single-item request is used for equipamiento. The whole list for the current cazador is
     * fetched and searched for equipamientoId, and the matching object itself is passed under
     * "servicio_equipamientos".
     */
    private static void setDataFromNotificacionToDetalleEquipamiento(Context context, long equipamientoId) {
        final Controlador controlador = Controlador.getInstance();
        final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);

        if (controlador.isOnlineAndServerUp(context)) {
            controlador.getListaEquipamientos(SharedHelpers.currentCazadorId(controlador,context), true, context, new EquipamientoCallback() {
                @Override
                public void onEquipamientosRecibidos(List<Equipamiento> dataRecibida) {
                    // This is a linear search that stops at the first match. With a null or empty
                    // list, or no item with that id, detalle stays null. Example: item ids 4, 9
                    // and 9 with equipamientoId 9 pick the second item.
                    Equipamiento detalle = null;
                    if(dataRecibida != null && !dataRecibida.isEmpty()){
                        for(Equipamiento e: dataRecibida){
                            if(e.getEquipamientoId() == equipamientoId){
                                detalle = e;
                                break;
                            }
                        }
                    }

                    if(detalle != null){
                        Intent intentGoToDetalleEquipamiento = new Intent(context, DetalleEquipamientoActivity.class);
                        intentGoToDetalleEquipamiento.putExtra("servicio_equipamientos", detalle);
                        intentGoToDetalleEquipamiento.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGoToDetalleEquipamiento);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        // When nothing matched, the dialog closes and nothing else happens, so the
                        // tap ends on the current screen without feedback.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Municiones arrive grouped: each Municion holds a list of DetalleMunicion, and the
     * notification id is compared with the ids of those detail items.
     */
    private static void setDataFromNotificacionToDetalleMunicion(Context context, long municionId) {
        final Controlador controlador = Controlador.getInstance();
        final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);

        if (controlador.isOnlineAndServerUp(context)) {
            controlador.getListaMuniciones(SharedHelpers.currentCazadorId(controlador, context), true, context, new MunicionCallback() {
                @Override
                public void onMunicionRecibida(List<Municion> dataRecibida) {
                    DetalleMunicion detalleMunicion = null;
                    if(dataRecibida != null && !dataRecibida.isEmpty()){
                        for (Municion m: dataRecibida) {
                            // The inner break leaves only the inner loop; the check right after it
                            // stops the outer loop once a match is held. Example: group A with
                            // detail ids 3 and 4, and group B with detail id 9. Searching for 9
                            // scans all of A, then matches in B and stops.
                            for (DetalleMunicion item: m.getDetalle()) {
                                if(item.getMunicionId() == municionId){
                                    detalleMunicion = item;
                                    break;
                                }
                            }
                            if(detalleMunicion != null){
                                break;
                            }
                        }
                    }

                    if(detalleMunicion != null){
                        Intent intentGoToDetalleMunicion = new Intent(context, MunicionesDetalleNivel2Activity.class);
                        // MunicionesDetalleNivel2Activity receives the single detail item that was
                        // found, not its enclosing group.
                        intentGoToDetalleMunicion.putExtra("servicio_municiones", detalleMunicion);
                        intentGoToDetalleMunicion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGoToDetalleMunicion);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                // Part of the MunicionCallback contract. This flow opens its screen only from
                // onMunicionRecibida.
                @Override
                public void onMovimientosMunicionRecibida(List<MunicionMovimiento> movimientos) {
                    // No tiene interfaz
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the add-presupuesto screen when the server is reachable and
     * SuscripcionMobileCustomUtil.hasPermissionDumb accepts the stored profile. When the
     * permission check fails, this method does nothing further.
     */
    public static void setDataFromNotificationToAddPresupuesto(Context context) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            PerfilCazador recuperar = controlador.getDataManager().recuperarPerfilCazador(context);
            if(SuscripcionMobileCustomUtil.hasPermissionDumb(context, recuperar, true)) {
                Dialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                Intent goToAddPresupuesto = new Intent(context, AddPresupuestoActivity.class);
                goToAddPresupuesto.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(goToAddPresupuesto);
                // startActivity returns without waiting for the new screen, so the loading dialog
                // is dismissed almost as soon as it is shown.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the amigos list. The first gate is an active subscription in the stored profile;
     * without one, an error toast is shown. When offline, the list opens without extras if the
     * DataManager has cached amigos. With nothing cached, a non-zero amigo count in the profile
     * shows the sync-problem toast, and a zero count shows the plain offline toast.
     */
    public static void setDataFromNotificationToAmigos(Context context) {
        final Controlador controlador = Controlador.getInstance();

        PerfilCazador perfilRecuperado = controlador.getDataManager().recuperarPerfilCazador(context);
        if(perfilRecuperado.isSuscripcionActiva()) {
            if (!controlador.isOnlineAndServerUp(context)) {
                List<AmigoCazador> amigos = controlador.getDataManager().recuperarAmigosCazador(context);
                if(amigos != null && !amigos.isEmpty()){
                    Intent intentGoToListaAmigos = new Intent(context, AmigosListActivity.class);
                    intentGoToListaAmigos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToListaAmigos);
                } else {
                    if(perfilRecuperado.getNumAmigosCazador() != 0){
                        Toasty.syncProblem(context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // When online, the list is fetched fresh and passed under "servicio_amigos".
                final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                controlador.getListaAmigos(SharedHelpers.currentCazadorId(controlador,context), true, context, new AmigosCallback() {
                    @Override
                    public void onAmigosRecibidos(List<AmigoCazador> dataRecibida) {
                        // The result is copied into an ArrayList because Intent.putExtra takes a
                        // Serializable value, and the List interface is not one. The same copy
                        // appears in the other list handlers.
                        ArrayList<AmigoCazador> arrayListAmigos = new ArrayList<>(dataRecibida);
                        Intent intentGoToListaAmigos = new Intent(context, AmigosListActivity.class);
                        intentGoToListaAmigos.putExtra("servicio_amigos", arrayListAmigos);
                        intentGoToListaAmigos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGoToListaAmigos);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(exception);

                    }
                });
            }
        } else {
            Toasty.error(context,R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the compartir cazadores list. It needs an active subscription, a reachable server and
     * a profile with isUserShare set, and each failed gate shows its own toast. The fetched list
     * is copied into an ArrayList under "servicio_compartir_cazadores".
     */
    public static void setDataFromNotificationToCompartirCazadores(Context context) {
        final Controlador controlador = Controlador.getInstance();

        PerfilCazador perfilRecuperado = controlador.getDataManager().recuperarPerfilCazador(context);
        if(perfilRecuperado.isSuscripcionActiva()) {
            if (!controlador.isOnlineAndServerUp(context)) {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                // A profile that doesn't share gets the public-profile-disabled error, and no
                // request is made.
                if(perfilRecuperado.isUserShare()) {
                    final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                    controlador.getListaCompartirCazadores(SharedHelpers.currentCazadorId(controlador, context), context, new CompartirCazadoresCallback() {
                        @Override
                        public void onCompartirCazadoresRecibido(List<CompartirCazadores> dataRecibida) {
                            ArrayList<CompartirCazadores> arrayListAmigos = new ArrayList<>(dataRecibida);
                            Intent intentGoToListaSolicitudes = new Intent(context, CompartirCazadoresListActivity.class);
                            intentGoToListaSolicitudes.putExtra("servicio_compartir_cazadores", arrayListAmigos);
                            intentGoToListaSolicitudes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intentGoToListaSolicitudes);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(exception);

                        }
                    });
                } else {
                    Toasty.error(context, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toasty.error(context,R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches all documents, keeps those matching entidadId for the given clase, persists that
     * filtered list through the DataManager, and then opens DocumentacionActivity. The id extra
     * depends on clase: "renovarDocumentacionCazadorId" for CLASE_DOCUMENTACION_CAZADOR and
     * "renovarDocumentacionAnimalId" for CLASE_DOCUMENTACION_ANIMAL. A null or unknown clase gets
     * no id extra, and an empty list is persisted.
     */
    public static void setDataFromNotificationToDetalleDocumentacion(Context context, long entidadId,
                                                                     String activityIdIntent, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();
        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getDocumentacion(SharedHelpers.currentCazadorId(controlador,context), true, context, new DocumentacionCallback() {
                @Override
                public void onDocumentacionRecibida(List<Documentacion> dataRecibida) {
                    List<Documentacion> documentacionRecuperada = getDocumentacionByIdAndType(dataRecibida, claseIntent, entidadId);
                    // Persisting happens before startActivity, so the filtered documents are
                    // already saved when the new screen is created.
                    controlador.getDataManager().persistirDocumentacionCazador(context, documentacionRecuperada);
                    Intent intentGoToDocumentacion = new Intent(context, DocumentacionActivity.class);
                    if(claseIntent != null){
                        if(claseIntent.equals(CLASE_DOCUMENTACION_CAZADOR)){
                            intentGoToDocumentacion.putExtra("renovarDocumentacionCazadorId", entidadId);
                        } else if(claseIntent.equals(CLASE_DOCUMENTACION_ANIMAL)){
                            intentGoToDocumentacion.putExtra("renovarDocumentacionAnimalId", entidadId);
                        }
                    }
                    intentGoToDocumentacion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToDocumentacion);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows presupuesto options instead of opening a screen. After the server and
     * hasPermissionDumb checks, the profile is read again from the DataManager each time it is
     * needed.
     */
    private static void setDataFromNotificationToDetallePresupuesto(Context context) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            PerfilCazador perfilRecuperado = controlador.getDataManager().recuperarPerfilCazador(context);
            if(SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilRecuperado, true)) {
                PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(context);
                // The comparison is exact: only a total of exactly 0.0f produces the toast asking
                // the user to create a presupuesto first. Any other value, including a tiny one,
                // opens PresupuestoPerfilOpcionesDialog on the stored profile.
                if (perfilCazador.getPresupuestoImporteTotal() == 0.0f) {
                    Toasty.warning(context, R.string.toast_primero_crea_un_presupuesto, Toast.LENGTH_LONG).show();
                } else {
                    PresupuestoPerfilOpcionesDialog presupuestoOpcionesDialog;
                    presupuestoOpcionesDialog = new PresupuestoPerfilOpcionesDialog(controlador.getDataManager().recuperarPerfilCazador(context), context);
                    presupuestoOpcionesDialog.show();
                }
            }
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the amigos list with "editarAmigoId" set to amigoId. The received list is not put in
     * the Intent; the fetch only decides when the screen opens, and on error it prevents the
     * screen from opening.
     */
    public static void setDataFromNotificationToEditAmigo(Context context, long amigoId) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getListaAmigos(SharedHelpers.currentCazadorId(controlador,context), true, context, new AmigosCallback() {
                @Override
                public void onAmigosRecibidos(List<AmigoCazador> dataRecibida) {
                    Intent intentGoToDetalleAmigo = new Intent(context, AmigosListActivity.class);
                    intentGoToDetalleAmigo.putExtra("editarAmigoId", amigoId);
                    intentGoToDetalleAmigo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToDetalleAmigo);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the cacerias list after a fresh fetch and puts the parameter cazadorId under
     * "entidadId". The fetched list itself is not passed.
     */
    public static void setDataFromNotificationToEditCaceria(Context context, long cazadorId) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getCaceriasPasadas(SharedHelpers.currentCazadorId(controlador,context), true, context, new CaceriasPasadasCallback() {
                @Override
                public void onCaceriasPasadas(List<CaceriaPasada> dataRecibida) {
                    Intent intentGoToCacerias = new Intent(context, CaceriasListActivity.class);
                    intentGoToCacerias.putExtra("entidadId", cazadorId);
                    intentGoToCacerias.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToCacerias);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens CotosActivity with "editarCotoId" once the coto list fetch succeeds. Only the id is
     * passed; checkIntent supplies it from the notification's entidadId.
     */
    public static void setDataFromNotificationToEditCoto(Context context, long cotoId) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getListaCotos(SharedHelpers.currentCazadorId(controlador,context), true, context, new CotosCallback() {
                @Override
                public void onCotosRecibidos(List<Coto> dataRecibida) {
                    Intent intentGoToDetalleAmigo = new Intent(context, CotosActivity.class);
                    intentGoToDetalleAmigo.putExtra("editarCotoId", cotoId);
                    intentGoToDetalleAmigo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToDetalleAmigo);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the empresas list with five id extras at once, one per empresa parameter, each passed
     * exactly as given, including zero.
     */
    public static void setDataFromNotificationToEditEmpresa(Context context, long organicaId, long armeriaId,
                                                            long taxidermistaId, long veterinarioId,
                                                            long lonjaId) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getEmpresas(SharedHelpers.currentCazadorId(controlador,context), true, context, new EmpresasCallback() {
                @Override
                public void onEmpresasRecibidas(List<Empresa> dataRecibida) {
                    Intent intentGoToListaEmpresas = new Intent(context, EmpresasListActivity.class);
                    intentGoToListaEmpresas.putExtra("editarOrganicaId", organicaId);
                    intentGoToListaEmpresas.putExtra("editarArmeriaId", armeriaId);
                    intentGoToListaEmpresas.putExtra("editarTaxidermistaId", taxidermistaId);
                    intentGoToListaEmpresas.putExtra("editarVeterinarioId", veterinarioId);
                    // lonjaId is sent under the key "editarEstablecimientoId". The receiving
                    // screen must read it under that key.
                    intentGoToListaEmpresas.putExtra("editarEstablecimientoId", lonjaId);
                    intentGoToListaEmpresas.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToListaEmpresas);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same shape as the caceria handler: fresh observaciones fetch, then the list screen opens
     * with the parameter under "entidadId" and without the fetched data.
     */
    public static void setDataFromNotificationToEditObservacion(Context context, long cazadorId) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getObservacionesPasadas(SharedHelpers.currentCazadorId(controlador,context), true, context, new ObservacionesPasadasCallback() {
                @Override
                public void onObservacionesPasadas(List<ObservacionPasada> dataRecibida) {
                    Intent intentGoToObservaciones = new Intent(context, ObservacionesListActivity.class);
                    intentGoToObservaciones.putExtra("entidadId", cazadorId);
                    intentGoToObservaciones.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToObservaciones);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same shape again for otros eventos: the fetch only gates the launch, and the single id
     * travels under "entidadId".
     */
    public static void setDataFromNotificationToEditOtroEvento(Context context, long cazadorId) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getOtrosEventosPasados(SharedHelpers.currentCazadorId(controlador,context), true, context, new OtrosEventosPasadosCallback() {
                @Override
                public void onOtrosEventosPasados(List<OtroEventoPasado> dataRecibida) {
                    Intent intentGoToOtrosEventos = new Intent(context, OtrosEventosListActivity.class);
                    intentGoToOtrosEventos.putExtra("entidadId", cazadorId);
                    intentGoToOtrosEventos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToOtrosEventos);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the pre-start screen for a stored evento futuro. It requires a non-null profile with
     * an active subscription, a non-null clase and a non-zero id. The -1 default that checkIntent
     * uses for a missing id is non-zero, so it passes this check.
     */
    public static void setDataFromNotificationToEventoPreStartActivity(Context context,
                                                                       long eventoActividadId,
                                                                       String claseIntent) {
        final Controlador controlador = Controlador.getInstance();
        PerfilCazador perfilRecuperado = controlador.getDataManager().recuperarPerfilCazador(context);
        if (perfilRecuperado != null && perfilRecuperado.isSuscripcionActiva() &&
                claseIntent != null && eventoActividadId != 0L) {
            long tipoEventoActividadId;
            // clase maps to the event type id: CACERIA is 1, ENTRENAMIENTO is 2, OTROEVENTO is 3,
            // OBSERVACION is 4, and any other value falls back to 1.
            // setDataFromNotificationToListaPreparativa uses the same mapping.
            if ("CACERIA".equals(claseIntent)) {
                tipoEventoActividadId = 1L;
            } else if ("ENTRENAMIENTO".equals(claseIntent)) {
                tipoEventoActividadId = 2L;
            } else if ("OTROEVENTO".equals(claseIntent)) {
                tipoEventoActividadId = 3L;
            } else if ("OBSERVACION".equals(claseIntent)) {
                tipoEventoActividadId = 4L;
            } else {
                tipoEventoActividadId = 1L;
            }
            // Only locally stored eventos are searched. If none matches the type and id, the
            // method ends without any message.
            EventoFuturo eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(context,
                    tipoEventoActividadId, eventoActividadId);

            if (eventoFuturo != null) {
                if (controlador.isOnlineAndServerUp(context)) {
                    // When online, an EventoPreStartExecutor is built for the evento with a
                    // completion callback that does nothing. The navigation below neither waits
                    // for the executor nor learns its outcome.
                    EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, context, eventoFuturo, new EventoPreStartExecutorInterface() {
                        @Override
                        public void onEventoPreStartExecutorInterfaceCompleted(boolean executed) {

                        }
                    });

                    // The static RUNNING flag keeps a second run from starting while one is
                    // active; in that case the executor built above is simply dropped.
                    if (!EventoPreStartExecutor.RUNNING) {
                        eventoPreStartExecutor.execute();
                    }
                }

                // Navigation happens whether or not the executor ran and whether or not the device
                // is online, using the stored evento.
                EventoFuturoOpcionesDialog.goToEventoPreStartActivity(context, eventoFuturo);
            }
        }
    }

    /**
     * Opens the grupos list, with the same gates and offline behaviour as the amigos list. Cached
     * grupos open the list without extras. Online, the fetched list goes as an ArrayList under
     * "servicio_grupos".
     */
    public static void setDataFromNotificationToGrupos(Context context) {
        final Controlador controlador = Controlador.getInstance();

        PerfilCazador perfilRecuperado = controlador.getDataManager().recuperarPerfilCazador(context);
        if(perfilRecuperado.isSuscripcionActiva()) {
            if (!controlador.isOnlineAndServerUp(context)) {
                List<GrupoCazador> recuperarGrupos = controlador.getDataManager().recuperarGruposCazador(context);
                if(recuperarGrupos != null && !recuperarGrupos.isEmpty()){
                    Intent intentGoToListaGrupos = new Intent(context, GruposListActivity.class);
                    intentGoToListaGrupos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToListaGrupos);
                } else {
                    // With nothing cached, a profile that counts grupos gets the sync-problem
                    // toast, and a profile with zero grupos gets the plain offline toast.
                    if(perfilRecuperado.getNumGruposCazador() != 0){
                        Toasty.syncProblem(context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                controlador.getListaGrupos(SharedHelpers.currentCazadorId(controlador, context), true, context, new GruposCallback() {
                    @Override
                    public void onGruposRecibidos(List<GrupoCazador> dataRecibida) {
                        ArrayList<GrupoCazador> arrayListGrupos = new ArrayList<>(dataRecibida);
                        Intent intentGoToListaGrupos = new Intent(context, GruposListActivity.class);
                        intentGoToListaGrupos.putExtra("servicio_grupos", arrayListGrupos);
                        intentGoToListaGrupos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGoToListaGrupos);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(exception);

                    }
                });
            }
        } else {
            Toasty.error(context,R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the invitaciones list, with the same gates as compartir cazadores: an active
     * subscription, a reachable server and a sharing profile. The received SolicitudCazador list
     * is copied into an ArrayList under "servicio_invitaciones".
     */
    public static void setDataFromNotificationToInvitaciones(Context context) {
        final Controlador controlador = Controlador.getInstance();

        PerfilCazador perfilRecuperado = controlador.getDataManager().recuperarPerfilCazador(context);
        if(perfilRecuperado.isSuscripcionActiva()) {
            if (!controlador.isOnlineAndServerUp(context)) {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                if(perfilRecuperado.isUserShare()) {
                    final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                    controlador.getListaInvitacionesCazador(SharedHelpers.currentCazadorId(controlador, context), context, new SolicitudesCallback() {
                        @Override
                        public void onSolicitudesRecibidas(List<SolicitudCazador> dataRecibida) {
                            ArrayList<SolicitudCazador> arrayListAmigos = new ArrayList<>(dataRecibida);
                            Intent intentGoToListaSolicitudes = new Intent(context, InvitacionesListActivity.class);
                            intentGoToListaSolicitudes.putExtra("servicio_invitaciones", arrayListAmigos);
                            intentGoToListaSolicitudes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intentGoToListaSolicitudes);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(exception);

                        }
                    });
                } else {
                    Toasty.error(context, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toasty.error(context,R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The response arrives as one InvitacionesUsuarioJSON object and is put as it is under
     * "servicio_invitaciones_alta_sistema". There is no subscription or sharing gate here, only
     * the connectivity check.
     */
    private static void setDataFromNotificationToInvitacionesAltaSistema(Context context) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getInvitaciones(context, SharedHelpers.currentCazadorId(controlador, context), new InvitacionesCallback() {
                @Override
                public void onInvitacionesRecibidas(InvitacionesUsuarioJSON dataRecibida) {
                    Intent intentGoToInvitaciones = new Intent(context, InvitacionesAltaSistemaActivity.class);
                    intentGoToInvitaciones.putExtra("servicio_invitaciones_alta_sistema", dataRecibida);
                    intentGoToInvitaciones.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToInvitaciones);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the lista preparativa of a stored evento futuro, started for a result with request
     * code 0 on the given activity.
     */
    private static void setDataFromNotificationToListaPreparativa(Activity activity, Context context,
                                                                  long entidadId, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();

        long tipoEventoId;
        if ("CACERIA".equals(claseIntent)) {
            tipoEventoId = 1L;
        } else if ("ENTRENAMIENTO".equals(claseIntent)) {
            tipoEventoId = 2L;
        } else if ("OTROEVENTO".equals(claseIntent)) {
            tipoEventoId = 3L;
        } else if ("OBSERVACION".equals(claseIntent)) {
            tipoEventoId = 4L;
        } else {
            tipoEventoId = 1L;
        }

        // The fetch below uses the lista, evento and type ids held by the stored evento. A
        // notification for an evento that isn't stored locally does nothing: no dialog and no
        // toast.
        EventoFuturo eventosFuturosDb = controlador.getDataManager().recuperarEventoFuturo(context,
                tipoEventoId, entidadId);

        if(eventosFuturosDb != null) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            if (controlador.isOnlineAndServerUp(context)) {
                controlador.getListasPreparativas(context, SharedHelpers.currentCazadorId(controlador, context),
                        eventosFuturosDb.getListaPreparativaId(),
                        eventosFuturosDb.getEventoActividadId(),
                        eventosFuturosDb.getTipoEventoActividadId(),
                        new ListasPreparativasCallback() {
                    @Override
                    public void onListaPreparativa(List<ElementoListaPreparativa> dataRecibida) {
                        ArrayList<ElementoListaPreparativa> arrayListListaPreparativa = new ArrayList<>(dataRecibida);

                        // Without an activity, nothing can be started for a result, so the fetched
                        // list is discarded and only the dialog is closed. The list goes under
                        // "servicio_lista_preparativa" and the evento under
                        // "servicio_eventos_futuros".
                        if(activity != null) {
                            Intent intentGoToListaPreparativa = new Intent(context, ListaPreparativaActivity.class);
                            intentGoToListaPreparativa.putExtra("servicio_lista_preparativa", arrayListListaPreparativa);
                            intentGoToListaPreparativa.putExtra("servicio_eventos_futuros", eventosFuturosDb);
                            intentGoToListaPreparativa.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivityForResult(intentGoToListaPreparativa, 0);
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Unlike most handlers, an error here also informs the user with an error
                        // toast before the exception is recorded.
                        TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle,
                                context);
                        FirebaseCrashlytics.getInstance().recordException(exception);

                    }
                });
            } else {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Memorias already arrive as an ArrayList and are passed unchanged under "servicio_memorias".
     * When offline, only the offline toast is shown.
     */
    public static void setDataFromNotificationToMemorias(final Context context) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getMemorias(context, SharedHelpers.currentCazadorId(controlador, context), new MemoriasCallback() {
                @Override
                public void onMemoriasRecibidas(ArrayList<Memoria> dataRecibida) {
                    Intent intentGoToMemorias = new Intent(context, MemoriasActivity.class);
                    intentGoToMemorias.putExtra("servicio_memorias", dataRecibida);
                    intentGoToMemorias.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToMemorias);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the unread message count and then opens the conversations screen. It acts only
     * when the server is reachable and the stored profile shares; otherwise it returns without a
     * toast. The messages are requested for the profile's own cazador id rather than the
     * SharedHelpers id used elsewhere.
     */
    public static void setDataFromNotificationToMensajes(Context context) {
        final Controlador controlador = Controlador.getInstance();

        final PerfilCazador perfilRecuperado = controlador.getDataManager().recuperarPerfilCazador(context);
        if (controlador.isOnlineAndServerUp(context)) {
            if(perfilRecuperado.isUserShare()) {
                final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                controlador.getListaMensajes(perfilRecuperado.getCazadorId(), context, new MensajesCallback() {
                    @Override
                    public void onMensajesRecibidos(List<Mensaje> dataRecibida) {
                        // Counts messages that were received, not sent by this cazador, and are
                        // still unread. Example: five messages, two sent by the user and three
                        // received of which one is read, give 2.
                        int mensajesPendientesLeer = 0;
                        for (Mensaje mensaje : dataRecibida) {
                            if (!mensaje.isCazadorEmisor() && !mensaje.isLeido()) {
                                mensajesPendientesLeer++;
                            }
                        }
                        // The count is stored in the profile and persisted before the screen
                        // starts, so the saved profile already has the new count when
                        // ConversacionesActivity opens. No extras are passed.
                        perfilRecuperado.setNumMensajes(mensajesPendientesLeer);
                        controlador.persistirPerfilCazador(context, perfilRecuperado);
                        Intent intentGoToListaMensajes = new Intent(context, ConversacionesActivity.class);
                        intentGoToListaMensajes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGoToListaMensajes);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(exception);

                    }
                });
            }
        }
    }

    /**
     * Opens CuentaActivity with the fetched CuentaCazador under "servicio_cuenta" and with
     * "toMovimientosAccount" set to false.
     */
    public static void setDataFromNotificationToMovimientosSuscripcion(Context context) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getAccountCazador(context, SharedHelpers.currentCazadorId(controlador, context), new CuentaCazadorCallback() {
                @Override
                public void onCuentaCazadorResponse(CuentaCazador cuenta) {
                    Intent intentGoToAccount = new Intent(context, CuentaActivity.class);
                    intentGoToAccount.putExtra("servicio_cuenta", cuenta);
                    intentGoToAccount.putExtra("toMovimientosAccount", false);
                    intentGoToAccount.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToAccount);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * clase picks which list to fetch. The entity is then searched by entidadId, and the screen
     * opens only when the entity is present in the fresh list. Animal classes (CLASE_ANIMAL or
     * CLASE_CUIDADO_ANIMAL) open AnimalesActivity with "addCuidadoAnimalId". CLASE_ARMA opens
     * ArmasActivity with "addMantenimientoArmaId", CLASE_TROFEO opens TrofeosListActivity with
     * "addNaturalizacionTrofeoId", and CLASE_COMPLEMENTO opens EquipamientosActivity with
     * "addMantenimientoEquipamientoId".
     */
    public static void setDataFromNotificationToNuevaEntidad(Context context, long entidadId,
                                                             String activityIdIntent, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            // The loading dialog is already up at this point, so each branch has to close it in
            // both of its callback methods.
            if(claseIntent != null) {
                if (claseIntent.equals(CLASE_CUIDADO_ANIMAL) || claseIntent.equals(CLASE_ANIMAL)){
                    controlador.getListaAnimales(SharedHelpers.currentCazadorId(controlador,context), true, context, new AnimalesCallback() {
                        @Override
                        public void onAnimalesRecibidos(List<Animal> dataRecibida) {
                            Animal animal = null;
                            if(dataRecibida != null && !dataRecibida.isEmpty()) {
                                // The id sent is read from the Animal that was found, which equals
                                // entidadId. The search only confirms that the animal is in the
                                // current cazador's list. If it isn't found, the dialog closes and
                                // nothing else happens.
                                for (int i = 0; i < dataRecibida.size(); i++) {
                                    if (dataRecibida.get(i).getAnimalId() == entidadId) {
                                        animal = dataRecibida.get(i);
                                        break;
                                    }
                                }
                            }
                            if(animal != null) {
                                Intent intentGoToAnimales = new Intent(context, AnimalesActivity.class);
                                intentGoToAnimales.putExtra("addCuidadoAnimalId", animal.getAnimalId());
                                intentGoToAnimales.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intentGoToAnimales);
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(exception);

                        }
                    });
                } else if (claseIntent.equals(CLASE_ARMA)) {
                    controlador.getListaArmas(SharedHelpers.currentCazadorId(controlador,context), true, context, new ArmasCallback() {
                        @Override
                        public void onArmasRecibidas(List<Arma> dataRecibida) {
                            Arma arma = null;
                            if(dataRecibida != null && !dataRecibida.isEmpty()) {
                                // Same confirmation search over armas; an arma id missing from the
                                // fresh list leaves the user where they are.
                                for (int i = 0; i < dataRecibida.size(); i++) {
                                    if (dataRecibida.get(i).getArmaId() == entidadId) {
                                        arma = dataRecibida.get(i);
                                        break;
                                    }
                                }
                            }
                            if(arma != null) {
                                Intent intentGoToArmas = new Intent(context, ArmasActivity.class);
                                intentGoToArmas.putExtra("addMantenimientoArmaId", arma.getArmaId());
                                intentGoToArmas.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intentGoToArmas);
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(exception);

                        }
                    });
                } else if (claseIntent.equals(CLASE_TROFEO)) {
                    controlador.getListaTrofeos(SharedHelpers.currentCazadorId(controlador,context), true, context, new TrofeosCallback() {
                        @Override
                        public void onTrofeosRecibidos(List<Trofeo> dataRecibida) {
                            // The trofeo branch searches only a non-empty list and returns right
                            // after closing the dialog. A null or empty list falls through to the
                            // dismissal below, so both paths end with the dialog closed.
                            if(dataRecibida != null && !dataRecibida.isEmpty()) {
                                Trofeo trofeo = null;
                                for (int i = 0; i < dataRecibida.size(); i++) {
                                    if (dataRecibida.get(i).getTrofeoId() == entidadId) {
                                        trofeo = dataRecibida.get(i);
                                        break;
                                    }
                                }
                                if(trofeo != null) {
                                    Intent intentGoToTrofeos = new Intent(context, TrofeosListActivity.class);
                                    intentGoToTrofeos.putExtra("addNaturalizacionTrofeoId", trofeo.getTrofeoId());
                                    intentGoToTrofeos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(intentGoToTrofeos);
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // This return keeps the dismissal below from running a second time
                                // after a search.
                                return;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(exception);

                        }
                    });
                } else if (claseIntent.equals(CLASE_COMPLEMENTO)) {
                    controlador.getListaEquipamientos(SharedHelpers.currentCazadorId(controlador,context), true, context, new EquipamientoCallback() {
                        @Override
                        public void onEquipamientosRecibidos(List<Equipamiento> dataRecibida) {
                            // Complemento notifications are matched against equipamiento ids, and
                            // a match opens the equipamientos screen.
                            Equipamiento equipamiento = null;
                            if(dataRecibida != null && !dataRecibida.isEmpty()) {
                                for (int i = 0; i < dataRecibida.size(); i++) {
                                    if (dataRecibida.get(i).getEquipamientoId() == entidadId) {
                                        equipamiento = dataRecibida.get(i);
                                        break;
                                    }
                                }
                            }
                            if(equipamiento != null) {
                                Intent intentGoToTrofeos = new Intent(context, EquipamientosActivity.class);
                                intentGoToTrofeos.putExtra("addMantenimientoEquipamientoId", equipamiento.getEquipamientoId());
                                intentGoToTrofeos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intentGoToTrofeos);
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(exception);

                        }
                    });
                }
            } else {
                // A null clase means no list is fetched, so the dialog shown above is closed right
                // away.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Persists the fetched permisos through the DataManager, then opens PermisosActivity with the
     * same list copied into an ArrayList under "servicio_permisos".
     */
    public static void setDataFromNotificationToPermisos(Context context, long entidadId, String activityIdIntent, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getPermisosActivos(SharedHelpers.currentCazadorId(controlador,context), true, context, new PermisosActivosCallback() {
                @Override
                public void onPermisosActivosRecibidos(List<Permiso> dataRecibida) {
                    controlador.getDataManager().persistirPermisosCazador(context, dataRecibida);
                    ArrayList<Permiso> arrayListAmigos = new ArrayList<>(dataRecibida);
                    Intent intentGoToPermisos = new Intent(context, PermisosActivity.class);
                    intentGoToPermisos.putExtra("servicio_permisos", arrayListAmigos);
                    intentGoToPermisos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToPermisos);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes and persists the permisos, then starts PermisosActivity for a result with request
     * code 3 and "renovarPermisoId" set to entidadId. The start goes through a cast of context to
     * PermisosActivity, so the caller must pass a PermisosActivity. Any other Context throws
     * ClassCastException inside the callback, after the data has already been persisted.
     */
    public static void setDataFromNotificationToRenovarArrendamiento(Context context, long entidadId, String activityIdIntent, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getPermisosActivos(SharedHelpers.currentCazadorId(controlador, context), true, context, new PermisosActivosCallback() {
                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

                @Override
                public void onPermisosActivosRecibidos(List<Permiso> dataRecibida) {
                    controlador.getDataManager().persistirPermisosCazador(context, dataRecibida);
                    Intent intentGoToPermisos = new Intent(context, PermisosActivity.class);
                    intentGoToPermisos.putExtra("renovarPermisoId", entidadId);
                    intentGoToPermisos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((PermisosActivity)context).startActivityForResult(intentGoToPermisos, 3);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches retos personales using both the stored profile's user id and the current cazador id.
     * It then opens RetosPersonalesActivity with only "editarRetoPersonalId"; the fetched list is
     * not put in the Intent.
     */
    public static void setDataFromNotificationToRetoPersonal(Context context, long entidadId, String activityIdIntent, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getRetosPersonales(context, controlador.getDataManager().recuperarPerfilCazador(context).getUserId(), SharedHelpers.currentCazadorId(controlador, context), new RetosPersonalesCallback() {
                @Override
                public void onRetosPersonalesRecibidos(List<RetoPersonal> dataRecibida) {
                    ArrayList<RetoPersonal> arrayListRetos = new ArrayList<>(dataRecibida);
                    Intent intentGoToRetosPersonales = new Intent(context, RetosPersonalesActivity.class);
                    intentGoToRetosPersonales.putExtra("editarRetoPersonalId", entidadId);
                    intentGoToRetosPersonales.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToRetosPersonales);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AddMovimientoStockActivity for the DetalleMunicion whose id equals entidadId, passed
     * under "MUNICION". The screen is started for a result with request code 3 on context cast to
     * MunicionesActivity, so only a MunicionesActivity can be passed as context.
     */
    public static void setDataFromNotificationToStockMunicion(final Context context, final long entidadId, String activityIdIntent, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final Dialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getListaMuniciones(SharedHelpers.currentCazadorId(controlador, context), true, context, new MunicionCallback() {
                @Override
                public void onMunicionRecibida(List<Municion> dataRecibida) {
                    DetalleMunicion detalleMunicionRecuperada = null;
                    // Each group's detail list is null-checked before its items are searched. With
                    // no groups at all, only the dialog is closed.
                    if (dataRecibida != null && !dataRecibida.isEmpty()) {
                        for (int i = 0; i < dataRecibida.size(); i++) {
                            List<DetalleMunicion> detalleMunicion = dataRecibida.get(i).getDetalle();
                            if (detalleMunicion != null && !detalleMunicion.isEmpty()) {
                                for (DetalleMunicion item : detalleMunicion) {
                                    if (item.getMunicionId() == entidadId) {
                                        detalleMunicionRecuperada = item;
                                        break;
                                    }
                                }
                            }
                        }
                        if (detalleMunicionRecuperada != null) {
                            Intent intentGoToMunicionDetalle = new Intent(context, AddMovimientoStockActivity.class);
                            intentGoToMunicionDetalle.putExtra("MUNICION", detalleMunicionRecuperada);
                            intentGoToMunicionDetalle.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((MunicionesActivity) context).startActivityForResult(intentGoToMunicionDetalle, 3);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onMovimientosMunicionRecibida(List<MunicionMovimiento> movimientos) {
                    // No tiene Interfaz
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public overload. It fetches the animal list, finds the animal whose id equals animalIdPush,
     * and passes that Animal under "servicio_enfermedades_animales". Nothing opens if the animal
     * isn't found.
     */
    public static void setDataFromNotificationToEnfermedadesAnimal(Context context, long animalIdPush,
                                                                   String activityIdIntent, String claseIntent) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getListaAnimales(SharedHelpers.currentCazadorId(controlador, context), true, context, new AnimalesCallback() {
                @Override
                public void onAnimalesRecibidos(List<Animal> dataRecibida) {
                    Animal animalRecuperado = null;
                    if(dataRecibida != null && !dataRecibida.isEmpty()) {
                        for (Animal a: dataRecibida) {
                            if(a.getAnimalId() == animalIdPush){
                                animalRecuperado = a;
                                break;
                            }
                        }
                    }
                    if(animalRecuperado != null) {
                        Intent intentGoToEnfermedadAnimal = new Intent(context, EnfermedadesAnimalesActivity.class);
                        intentGoToEnfermedadAnimal.putExtra("servicio_enfermedades_animales", animalRecuperado);
                        intentGoToEnfermedadAnimal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGoToEnfermedadAnimal);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);

                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overload used by checkIntent. It requests the enfermedades of animalId directly and passes
     * them as an ArrayList of EnfermedadAnimal under the same key the public overload uses for an
     * Animal, so EnfermedadesAnimalesActivity receives a different type depending on which
     * overload started it. An error here only closes the dialog.
     */
    private static void setDataFromNotificationToEnfermedadesAnimal(Context context, long animalId) {
        final Controlador controlador = Controlador.getInstance();

        if (controlador.isOnlineAndServerUp(context)) {
            final ProgressDialog progressDialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            controlador.getEnfermedadesAnimal(context, SharedHelpers.currentCazadorId(controlador, context), animalId, new EnfermedadAnimalCallback() {
                @Override
                public void onError(Exception exception) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onEnfermedadesAnimalRecibidos(List<EnfermedadAnimal> dataRecibida) {
                    ArrayList<EnfermedadAnimal> arrayListEnfermedades = new ArrayList<>(dataRecibida);
                    Intent intentGoToEnfermedadAnimal = new Intent(context, EnfermedadesAnimalesActivity.class);
                    intentGoToEnfermedadAnimal.putExtra("servicio_enfermedades_animales", arrayListEnfermedades);
                    intentGoToEnfermedadAnimal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentGoToEnfermedadAnimal);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides whether an incoming push should be displayed. Any claseId outside the six event
     * codes returns true. For an event code, the push is hidden when that event is currently
     * running, when no stored evento futuro matches it, or when the matching one has estado 6. It
     * is shown only for a stored, matching evento whose estado is anything else.
     */
    public static boolean showNotificacionPush(Context context, DataManager dataManager, long claseId, long entidadId, int notificacionId) {
        boolean mostrarNotificacionPush = true;
        // 71/75: caceria, 73/77: observacion, 72/76: otro evento
        if(claseId == 71L ||
                claseId == 75L ||
                claseId == 73L ||
                claseId == 77L ||
                claseId == 72L ||
                claseId == 76L) {

            // First pass, over the current events from CurrentEventDbHelper. Each code pair maps
            // to a tipo: 71/75 to 1, 73/77 to 4 and 72/76 to 3. A current event matches when both
            // its tipo and its event id are equal to the expected values.
            boolean eventoActivo = false;
            CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(context);
            if(currentEventDbHelper != null){
                List<CurrentEvent> currentEvents = currentEventDbHelper.getCurrentEvents(context);

                if(currentEvents != null && !currentEvents.isEmpty()){
                    for(CurrentEvent eventoActual: currentEvents) {
                        // The three checks aren't chained with else, but claseId belongs to only
                        // one pair, so at most one check can match per event. The first match
                        // breaks out of the loop.
                        if ((claseId == 71L ||
                                claseId == 75L)) {
                            if (eventoActual.getTipoEventoId() == 1L &&
                                    eventoActual.getEventoId() == entidadId) {
                                eventoActivo = true;
                                break;
                            }
                        }
                        if ((claseId == 73L ||
                                claseId == 77L)) {
                            if (eventoActual.getTipoEventoId() == 4L &&
                                    eventoActual.getEventoId() == entidadId) {
                                eventoActivo = true;
                                break;
                            }
                        }
                        if ((claseId == 72L ||
                                claseId == 76L)) {
                            if (eventoActual.getTipoEventoId() == 3L &&
                                    eventoActual.getEventoId() == entidadId) {
                                eventoActivo = true;
                                break;
                            }
                        }
                    }
                }
            }

            if(!eventoActivo){
                // Si no hay un evento el que se indica en el push activo hay que comprobar el estado
                // del mismo
                boolean eventoPasado = false;
                boolean encontrado = false;
                // Second pass, over stored eventos futuros, using the same code-to-tipo mapping.
                // The first evento with a matching tipo and id ends the loop, and estado 6 marks
                // it as past. Example: claseId 73, entidadId 40, no current event, and a stored
                // evento with tipo 4, id 40 and estado 2 give encontrado true and eventoPasado
                // false, so the push shows. With estado 6, it is hidden.
                List<EventoFuturo> eventos = dataManager.recuperarEventosFuturos(context);
                if (eventos != null && !eventos.isEmpty()) {
                    for(EventoFuturo eventoFuturo: eventos){
                        if (claseId == 71L ||
                                claseId == 75L)  {
                            if(eventoFuturo.getTipoEventoActividadId() == 1L &&
                                    eventoFuturo.getEventoActividadId() == entidadId){
                                encontrado = true;
                                if(eventoFuturo.getEstadoEventoId() == 6L){
                                    eventoPasado = true;
                                }
                                break;
                            }
                        } else if (claseId == 73L ||
                                claseId == 77L)  {
                            if(eventoFuturo.getTipoEventoActividadId() == 4L &&
                                    eventoFuturo.getEventoActividadId() == entidadId){
                                encontrado = true;
                                if(eventoFuturo.getEstadoEventoId() == 6L){
                                    eventoPasado = true;
                                }
                                break;
                            }
                        } else if (claseId == 72L ||
                                claseId == 76L)  {
                            if(eventoFuturo.getTipoEventoActividadId() == 3L &&
                                    eventoFuturo.getEventoActividadId() == entidadId){
                                encontrado = true;
                                if(eventoFuturo.getEstadoEventoId() == 6L){
                                    eventoPasado = true;
                                }
                                break;
                            }
                        }
                    }
                }

                // Solo se muestra si el evento existe y no ha finalizado
                if(!encontrado || eventoPasado){
                    // A null or empty list of eventos futuros leaves encontrado false, so the push
                    // is hidden.
                    mostrarNotificacionPush = false;
                }
            } else {
                // A matching running event suppresses the push without the stored eventos being
                // consulted.
                mostrarNotificacionPush = false;
            }
        }

        return mostrarNotificacionPush;
    }

    /**
     * Sends the user to the store page through UpdateActivity.redirectToPlaystore, passing the
     * activity on, unless the Controlador reports offline mode; in offline mode the tap does
     * nothing. This is a mode flag on the Controlador, not the server reachability check the other
     * handlers use.
     */
    private static void setDataFromNotificationToUpdateApp(Context context, Activity activity) {
        Controlador controlador = Controlador.getInstance();

        boolean isOffline = controlador.isModoOffline();
        if (!isOffline) {
            UpdateActivity.redirectToPlaystore(context, activity, true);
        }
    }

}
