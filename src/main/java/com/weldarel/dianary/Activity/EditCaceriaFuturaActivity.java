/*
 * Sets up the screen for adding or editing a planned hunt. The screen is a hub of buttons, each
 * opening a sub-screen that stores one part of the event (hunt data, meeting point, expenses,
 * companions, location) in local database tables keyed by event type 1L and the hunt id. On save,
 * those tables are read back and assembled into one EventoFuturoJSON, which is sent to the server.
 * Three static flags coordinate the delayed setup, a background loader that copies the received
 * event into the database, and onResume. The button colours are only refreshed once both setup and
 * loading have finished.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.Pixels;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.CaceriaPermisosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ReunionDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.Reunion;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoFuturoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastosEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEventoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.JSONCaceria;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.Permisos;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoFuturoExecutor;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoFuturoExecutorInterface;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity started with the serialized extras "servicio_eventos_futuros" and
 * "servicio_detalle_evento_futuro", plus an optional EDIT boolean. Button state is recomputed in
 * actionsOnResume from the database row counts, so it reflects whatever the sub-screens saved.
 */
public class EditCaceriaFuturaActivity extends BaseActivity {

    private final String TAG = EditCaceriaFuturaActivity.class.getSimpleName();

    /**
     * Intent extra key. When it is true, the existing event is edited. When it is false, a new one
     * is added and the received EventoFuturo is first persisted locally in actionsOnCreate.
     */
    public static final String EDIT = "edit";

    /**
     * Delay in milliseconds used both to defer actionsOnCreate after onCreate and to retry
     * starting the loader while another load is running.
     */
    private static final long TIEMPO_CARGA = 100L;

    /**
     * Each section button turns green or orange in actionsOnResume depending on whether its table
     * has rows for this hunt.
     */
    private Button datosCaceriaButton, reunionButton, expensesButton, conQuienButton, localizacionButton;

    private ReunionDbHelper reunionDb;

    private DatosCaceriaDbHelper datosCaceriaDb;

    private GastosDbHelper gastosDB;

    private PermissionsDbHelper permissionsDB;

    private PersonasEventoDbHelper personasDB;

    private LocalizacionEventoDbHelper localizacionDb;

    private DataManager dataManager;

    private PerfilCazador perfilCazador;

    private ProgressDialog loadingCreateResumeDialog;

    private LinearLayout infoPulsarBotones;

    /**
     * Copied from eventoFuturo in actionsOnCreate. They stay 0 until then, so any database query
     * made earlier would target hunt 0.
     */
    private long caceriaId, tipoCaceriaId, paisId, cotoId;

    /**
     * cazaMenor becomes true only when tipoCaceriaId appears in the hunt_methods_small_game
     * resource array. edit comes from the EDIT extra.
     */
    private boolean cazaMenor, edit;

    /**
     * Starts as the intent extra and is replaced by the stored copy in buildEventFuturoJSON when
     * saving.
     */
    private EventoFuturo eventoFuturo;

    private DetalleEventoFuturoJSON detalleEventoFuturo;

    private Button buttonSave;

    /**
     * Static, so they are shared by every instance of this activity. ONCREATEFINISHED is set after
     * actionsOnCreate, ONLOADDATOSEVENTOFINISHED when the loader completes, and ONRESUMEFINISHED
     * after actionsOnResume; onPause clears the last one.
     */
    private static boolean ONCREATEFINISHED, ONRESUMEFINISHED, ONLOADDATOSEVENTOFINISHED;

    /**
     * Counter of instances created. Each instance keeps its own number in instancia, so onDestroy
     * can tell whether it is the newest one.
     */
    private static int ULTIMA_INSTANCIA;

    private int instancia;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        edit = getIntent().getBooleanExtra( EDIT, false );

        // Pre-increment, so the first instance gets 1, the second 2, and so on. onDestroy compares
        // against this number.
        instancia = ++ULTIMA_INSTANCIA;

        eventoFuturo = (EventoFuturo) getIntent().getSerializableExtra( "servicio_eventos_futuros" );

        detalleEventoFuturo = (DetalleEventoFuturoJSON) getIntent().getSerializableExtra( "servicio_detalle_evento_futuro" );

        controlador = Controlador.getInstance();

        dataManager = controlador.getDataManager();

        context = this;

        // Kept for the companions button, which uses its friend count to choose between two
        // offline messages.
        perfilCazador = dataManager.recuperarPerfilCazador( context );

        ActionBar ab = actionBar;
        if ( ab != null ) {
            ab.setDisplayHomeAsUpEnabled( false );
        }

        setContentView( R.layout.activity_edit_caceria_futura );

        buttonSave = (Button) findViewById( R.id.buttonSave );

        // The title and the save button label are the only things set here that depend on edit
        // mode. The success or error toasts chosen later follow the same flag.
        if ( edit ) {
            setActionBarTitle( getString( R.string.title_edit_caceria_futura_edit ) );

            buttonSave.setText( getString( R.string.edit_caceria_futura_save_edit ) );
        } else {
            setActionBarTitle( getString( R.string.title_edit_caceria_futura_add ) );

            buttonSave.setText( getString( R.string.edit_caceria_futura_save_add ) );
        }

        // This dialog stays up until actionsOnResume dismisses it, which only happens after both
        // the setup and the background load have finished.
        loadingCreateResumeDialog = CustomProgressDialog.show( this, "",
                getResources().getString( R.string.dialog_cargando_general ), true );

        // The rest of setup is deferred by TIEMPO_CARGA (100 ms), so onCreate returns with the
        // layout and loading dialog already shown. The inner runOnUiThread makes sure
        // actionsOnCreate touches views on the UI thread.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        actionsOnCreate();
                    }
                } );
            }
        }, TIEMPO_CARGA );
    }

    /**
     * Rebuilds the full request body from the local tables the sub-screens write to. Each section
     * (hunt data, people, expenses, location, meeting) is added only when its row exists;
     * otherwise that part of the JSON stays unset. Needs caceriaId, tipoCaceriaId and gastosDB
     * from actionsOnCreate.
     */
    private EventoFuturoJSON buildEventFuturoJSON() {
        // Overwrites the field with the stored event for type 1L, subtype tipoCaceriaId and id
        // caceriaId, so edits persisted locally are the ones sent.
        eventoFuturo = controlador.getDataManager().recuperarEventoFuturo( EditCaceriaFuturaActivity.this, 1L,
                tipoCaceriaId, caceriaId );

        EventoFuturoJSON eventoFuturoJSON = new EventoFuturoJSON();

        eventoFuturoJSON.setTipoEventoId( 1L );

        // These event dates are only defaults. If a DatosCaceria row exists, its start and end
        // times replace them below.
        eventoFuturoJSON.setFechaDesde( eventoFuturo.getDesde() );

        eventoFuturoJSON.setFechaHasta( eventoFuturo.getHasta() );

        eventoFuturoJSON.setEventoId( caceriaId );

        eventoFuturoJSON.setEstadoEventoId( eventoFuturo.getEstadoEventoId() );

        eventoFuturoJSON.setSubtipoEventoId( eventoFuturo.getSubtipoEventoId() );

        DatosCaceriaDbHelper datosCaceriaDb = DatosCaceriaDbHelper.getInstance( EditCaceriaFuturaActivity.this );

        DatosCaceria datosCaceria = datosCaceriaDb.getDatosCaceria( EditCaceriaFuturaActivity.this, 1L, caceriaId );

        if ( datosCaceria != null ) {
            // The status stored with the hunt data takes precedence over the one from eventoFuturo
            // set above.
            eventoFuturoJSON.setEstadoEventoId( datosCaceria.getEstadoEventoId() );

            // horaInicio and horaFin are epoch-millisecond longs wrapped in Date. Fecha and
            // fechaDesde both receive the start time.
            eventoFuturoJSON.setFecha( new Date( datosCaceria.getHoraInicio() ) );

            eventoFuturoJSON.setFechaDesde( new Date( datosCaceria.getHoraInicio() ) );

            eventoFuturoJSON.setFechaHasta( new Date( datosCaceria.getHoraFin() ) );

            eventoFuturoJSON.setNumeroCazadores( datosCaceria.getNumeroCazadores() );

            eventoFuturoJSON.setNumeroArmadas( datosCaceria.getNumeroArmadas() );

            eventoFuturoJSON.setCazadoresEnMano( datosCaceria.getCazadoresEnMano() );

            eventoFuturoJSON.setNumeroRehalas( datosCaceria.getNumeroRehalas() );

            eventoFuturoJSON.setSuperficieCazada( datosCaceria.getSuperficieCazada() );

            eventoFuturoJSON.setSubespecieCinegeticaId( datosCaceria.getSubespecieCinegeticaId() );

            eventoFuturoJSON.setOrganizador( datosCaceria.getOrganizador() );

            eventoFuturoJSON.setOrganicaId( datosCaceria.getOrganicaId() );

            eventoFuturoJSON.setGrupoEmisorId( datosCaceria.getGrupoEmisorId() );

            eventoFuturoJSON.setOrganismoOficialId( datosCaceria.getOrganismoOficialId() );

            eventoFuturoJSON.setGrupoCazador( datosCaceria.getGrupoCazador() );

            eventoFuturoJSON.setGrupoCazadorId( datosCaceria.getGrupoCazadorId() );

            eventoFuturoJSON.setAsGestor( datosCaceria.isAsGestor() );

            eventoFuturoJSON.setAsCompanion( datosCaceria.isAsCompanion() );
        }

        PersonasEventoDbHelper personasDb = PersonasEventoDbHelper.getInstance( EditCaceriaFuturaActivity.this );

        ArrayList<PersonaEvento> listaPersonas = personasDb.getPersonasEvento( EditCaceriaFuturaActivity.this, 1L,
                caceriaId );

        // With a null or empty list, setPersonas is never called, so the JSON carries no companion
        // list at all rather than an empty one.
        if ( listaPersonas != null && !listaPersonas.isEmpty() ) {
            ArrayList<PersonasEventoJSON> conQuien = new ArrayList<>();

            for ( PersonaEvento personaEvento : listaPersonas ) {
                PersonasEventoJSON persona = PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento( personaEvento );

                conQuien.add( persona );
            }

            eventoFuturoJSON.setPersonas( conQuien );
        }

        // gastosDB is an instance field (not fetched locally like the other helpers), so this
        // method relies on actionsOnCreate having assigned it first.
        Gastos gastos = gastosDB.getGastos( EditCaceriaFuturaActivity.this, 1L, caceriaId );

        GastosEventoJSON gastosEventoJSON = new GastosEventoJSON();

        if ( gastos != null ) {
            // 1: con coste, 2: derechos de caza, 3: sin coste
            int formaAdquisicionId = !( ( gastos.getCoste() != null ) && ( gastos.getCoste().floatValue() > 0 ) ) ?
                    ( gastos.getPermissionIds().length != 0 ) ?
                            2 :
                            3 :
                    1;

            // Worked cases for the value above: cost 25.0 gives 1. Cost null or 0 with permission
            // ids {4, 9} gives 2. Cost 0 and no permission ids gives 3.
            gastosEventoJSON.setFormaAdquisicionId( formaAdquisicionId );

            // A null cost is sent as 0.0 instead of being left out.
            gastosEventoJSON.setCosteEvento( gastos.getCoste() != null ? gastos.getCoste().floatValue() : 0.0 );

            // derechosIds is attached only when at least one permission id is stored. Otherwise
            // the field stays unset.
            if ( gastos.getPermissionIds().length > 0 ) {
                ArrayList<Long> derechosIds = new ArrayList<>();

                for ( long derecho : gastos.getPermissionIds() ) {
                    derechosIds.add( derecho );
                }

                gastosEventoJSON.setDerechosIds( derechosIds );
            }

            // Each expense category is passed through Numeros.parseDoubleOr0 before being put in
            // the request.
            gastosEventoJSON.setCosteTransporte( Numeros.parseDoubleOr0( gastos.getTransporte() ) );

            gastosEventoJSON.setCosteAlojamiento( Numeros.parseDoubleOr0( gastos.getAlojamiento() ) );

            gastosEventoJSON.setCosteComidas( Numeros.parseDoubleOr0( gastos.getComidas() ) );

            gastosEventoJSON.setCostePersonas( Numeros.parseDoubleOr0( gastos.getPersonas() ) );

            gastosEventoJSON.setCostePropinas( Numeros.parseDoubleOr0( gastos.getPropinas() ) );

            gastosEventoJSON.setCosteOtros( Numeros.parseDoubleOr0( gastos.getOtrosGastos() ) );

            eventoFuturoJSON.setGastos( gastosEventoJSON );
        }

        LocalizacionEventoDbHelper localizacionDb = LocalizacionEventoDbHelper.getInstance( EditCaceriaFuturaActivity.this );

        LocalizacionEvento localizacionEvento = localizacionDb.getLocalizacion( EditCaceriaFuturaActivity.this, 1L,
                caceriaId );

        // Location is sent as a nested CotoEventoJSON holding the hunting ground id and name, plus
        // country and locality.
        if ( localizacionEvento != null ) {
            CotoEventoJSON cotoEvento = new CotoEventoJSON();

            cotoEvento.setCotoId( localizacionEvento.getCotoId() );

            cotoEvento.setName( localizacionEvento.getNombreCoto() );

            cotoEvento.setPaisId( localizacionEvento.getPaisId() );

            cotoEvento.setLocalidadId( localizacionEvento.getLocalidadId() );

            cotoEvento.setLocalidad( localizacionEvento.getLocalidad() );

            eventoFuturoJSON.setCoto( cotoEvento );
        }

        ReunionDbHelper reunionDb = ReunionDbHelper.getInstance( EditCaceriaFuturaActivity.this );

        Reunion reunion = reunionDb.getReunion( EditCaceriaFuturaActivity.this, 1L, caceriaId );

        if ( reunion != null ) {
            eventoFuturoJSON.setHoraInicioReunion( new Date( reunion.getHoraInicio() ) );

            // The stored flag marks a meeting at the event site, so the request field is its
            // negation. For example, isDondeEvento true sends enEstablecimientoReunion false.
            eventoFuturoJSON.setEnEstablecimientoReunion( !reunion.isDondeEvento() );

            eventoFuturoJSON.setEstablecimientoIdReunion( reunion.getEstablecimientoId() );

            eventoFuturoJSON.setNombreEstablecimientoReunion( reunion.getEstablecimiento() );

            eventoFuturoJSON.setCalleReunion( reunion.getCalle() );

            eventoFuturoJSON.setRestoDireccionReunion( reunion.getRestoDireccion() );

            eventoFuturoJSON.setLocalidadIdReunion( reunion.getLocalidadId() );
        }

        return eventoFuturoJSON;
    }

    /**
     * Second half of setup, run TIEMPO_CARGA after onCreate. It reads the ids from the event,
     * starts the background load into the database, obtains the database helpers, and wires every
     * button. It finishes by setting ONCREATEFINISHED and refreshing the buttons if the load
     * already completed.
     */
    private void actionsOnCreate() {

        // Either extra missing is recorded as a non-fatal report to Crashlytics, and the activity
        // is asked to finish.
        if ( eventoFuturo == null || detalleEventoFuturo == null ) {
            FirebaseCrashlytics.getInstance().recordException( new CustomDianaryException( "FATAL ERROR OBTAINING EVENTOFUTURO" ) );

            finish();
        }

        if ( eventoFuturo != null ) {
            // Only a new event is persisted here. In edit mode, the locally stored event is used
            // as is.
            if ( !edit ) {
                Controlador.getInstance().getDataManager().persistirEventoFuturo( EditCaceriaFuturaActivity.this,
                        eventoFuturo );
            }

            caceriaId = eventoFuturo.getEventoActividadId();

            tipoCaceriaId = eventoFuturo.getSubtipoEventoId();

            paisId = eventoFuturo.getPaisId();

            cotoId = eventoFuturo.getCotoId();

            // Example: if tipoCaceriaId is 12 and the resource array contains 12, the loop sets
            // cazaMenor and stops. If 12 is absent, it stays false.
            int listaResId = R.array.hunt_methods_small_game;
            int idsTipoCaza[] = getResources().getIntArray( listaResId );
            for ( int i = 0; i < idsTipoCaza.length; i++ ) {
                if ( tipoCaceriaId == idsTipoCaza[i] ) {
                    cazaMenor = true;
                    break;
                }
            }
        }

        // The load starts before the helpers and listeners below exist. Its completion callback
        // only refreshes the buttons once ONCREATEFINISHED is set at the end of this method, so
        // the order is tolerated.
        loadDatosFromEventoFuturoToDB( eventoFuturo, detalleEventoFuturo );

        gastosDB = GastosDbHelper.getInstance( this );

        permissionsDB = PermissionsDbHelper.getInstance( this );

        personasDB = PersonasEventoDbHelper.getInstance( this );

        datosCaceriaDb = DatosCaceriaDbHelper.getInstance( this );

        reunionDb = ReunionDbHelper.getInstance( this );

        localizacionDb = LocalizacionEventoDbHelper.getInstance( this );

        datosCaceriaButton = (Button) findViewById( R.id.botonDatosCaceria );

        reunionButton = (Button) findViewById( R.id.botonReunion );

        expensesButton = (Button) findViewById( R.id.botonDinero );

        conQuienButton = (Button) findViewById( R.id.botonConQuien );

        localizacionButton = (Button) findViewById( R.id.botonLocalizacion );

        // Save flow: show a dialog, build the JSON from the local tables, and send it with
        // editPlannedEvent for the current hunter. The callback dismisses the dialog on every
        // path.
        buttonSave.setOnClickListener( new CustomSafeClickListener() {
            @Override
            public void performClick( View v ) {
                final ProgressDialog loadingDialog = CustomProgressDialog.show( EditCaceriaFuturaActivity.this, "",
                        getString( R.string.dialog_cargando_general ), true );

                loadingDialog.show();

                EventoFuturoJSON servicioEventoFuturo = buildEventFuturoJSON();

                Gson jsonRequest = APIManager.getJSONRequest();

                APIManager.getJSONResponse();

                // Serialized with the shared request Gson as an explicit EventoFuturoJSON.
                String eventoJSON = jsonRequest.toJson( servicioEventoFuturo, EventoFuturoJSON.class );

                APIManager apiManager = controlador.getApiManager();

                apiManager.editPlannedEvent( EditCaceriaFuturaActivity.this,
                        dataManager.recuperarPerfilCazador( EditCaceriaFuturaActivity.this ).getCazadorId(),
                        eventoJSON, new UploadEventCallback() {
                            @Override
                            public void onRespuesta( UploadEventResponse uploadEventResponse ) {

                                int status = uploadEventResponse.getStatus();

                                // Status 0 counts as success. Any other status is handled like a
                                // network error, but without a crash report.
                                if ( status == 0 ) {
                                    handleResponseOK( loadingDialog );

                                } else {
                                    handleResponseKO( loadingDialog );
                                }
                            }

                            @Override
                            public void onError( Exception e ) {
                                // Transport failures show the error toast and keep the user on
                                // this screen, then report the exception to Crashlytics.
                                handleResponseKO( loadingDialog );

                                FirebaseCrashlytics.getInstance().recordException( e );
                            }
                        } );
            }
        } );

        // Before opening the expenses screen, the permission table for this hunt is refreshed.
        // Online, the server's active permissions are used; offline, the hunter's cached
        // permissions are filtered locally. Either way, the rights from detalleEventoFuturo are
        // then merged in.
        expensesButton.setOnClickListener( new CustomSafeClickListener() {
            @Override
            public void performClick( View v ) {
                final Intent i = new Intent( EditCaceriaFuturaActivity.this, ExpensesActivity.class );

                i.putExtra( "CACERIAID", caceriaId );

                i.putExtra( "FUTURE_EVENT", true );

                if ( controlador.isOnlineAndServerUp( EditCaceriaFuturaActivity.this ) ) {
                    final ProgressDialog loadingDialog = CustomProgressDialog.show( EditCaceriaFuturaActivity.this,
                            "", getResources().getString( R.string.dialog_cargando_general ), true );

                    loadingDialog.show();

                    // The request describes just this one hunt: its id, hunting ground, start
                    // time, issuing bodies and hunt type, all taken from the detail extra except
                    // the ids.
                    JSONCaceria cazaEnviar = new JSONCaceria();

                    cazaEnviar.setEventoId( caceriaId );

                    cazaEnviar.setCotoId( detalleEventoFuturo.getCotoId() );

                    cazaEnviar.setDesde( detalleEventoFuturo.getHoraInicio() );

                    cazaEnviar.setOrganicaId( detalleEventoFuturo.getOrganicaId() );

                    cazaEnviar.setGrupoEmisorId( detalleEventoFuturo.getGrupoEmisorId() );

                    cazaEnviar.setOrganismoOficialId( detalleEventoFuturo.getOrganismoOficialId() );

                    cazaEnviar.setTipoCaceriaId( tipoCaceriaId );

                    ArrayList<JSONCaceria> cacerias = new ArrayList<JSONCaceria>();

                    cacerias.add( cazaEnviar );

                    Gson jsonRequest = APIManager.getJSONRequest();

                    // An anonymous TypeToken keeps the List<JSONCaceria> generic type, so
                    // toJsonTree can produce a JSON array.
                    Type type = new TypeToken<List<JSONCaceria>>() {
                    }.getType();
                    String caceriasJSON = jsonRequest.toJsonTree( cacerias, type ).getAsJsonArray().toString();

                    APIManager apiManager = controlador.getApiManager();

                    apiManager.getPermisosActivosPorCaceria( EditCaceriaFuturaActivity.this,
                            dataManager.recuperarPerfilCazador( EditCaceriaFuturaActivity.this ).getCazadorId(),
                            caceriasJSON, new CaceriaPermisosCallback() {

                                @Override
                                public void onCaceriaPermisosRecibidos( List<MapCaceriaPermisos> listMapCaceriaPermisos ) {
                                    // The old permission rows for this hunt are removed first, so
                                    // the table ends up holding only what the server returns plus
                                    // the detail rights.
                                    permissionsDB.cleanPermissions( EditCaceriaFuturaActivity.this, 1L,
                                            caceriaId );

                                    for ( MapCaceriaPermisos cacPermisos : listMapCaceriaPermisos ) {

                                        // The response may hold entries for other hunts. Only the
                                        // one matching caceriaId is stored.
                                        if ( cacPermisos.getCaceriaId() == caceriaId ) {

                                            for ( Permisos permisos : cacPermisos.getPermisos() ) {

                                                // A lookup before each save avoids duplicate rows
                                                // when the response repeats a right.
                                                if ( permissionsDB
                                                        .getPermission( EditCaceriaFuturaActivity.this,
                                                                permisos.getDerechoId(), 1L,
                                                                caceriaId ) == null ) {
                                                    permissionsDB.savePermission( EditCaceriaFuturaActivity.this,
                                                            new Permission( 1L, caceriaId,
                                                                    permisos.getDerechoId(), permisos.getNombre() ) );
                                                }
                                            }
                                        }
                                    }

                                    // After the server list, the rights from the event detail are
                                    // added, and the expenses row gets its permission ids and
                                    // names rewritten.
                                    reloadPermisosFromEventoFuturoToDB( detalleEventoFuturo );

                                    // REORDER_TO_FRONT brings an existing ExpensesActivity forward
                                    // instead of stacking a new one.
                                    i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

                                    EditCaceriaFuturaActivity.this.startActivity( i );

                                    // The dialog is dismissed only while it is showing and the
                                    // activity is not finishing, to avoid dismissing against a
                                    // window that is going away.
                                    if ( loadingDialog != null && loadingDialog.isShowing() && !isFinishing() ) {
                                        loadingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError( Exception e ) {
                                    // On failure, the screen still opens using the rights from the
                                    // event detail alone, and the previous permission rows are
                                    // left untouched.
                                    FirebaseCrashlytics.getInstance().recordException( e );

                                    reloadPermisosFromEventoFuturoToDB( detalleEventoFuturo );

                                    i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

                                    EditCaceriaFuturaActivity.this.startActivity( i );

                                    if ( loadingDialog != null && loadingDialog.isShowing() && !isFinishing() ) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            } );
                } else {
                    // Offline path. Each cached hunter permission is kept only if
                    // filtrarPermisoCaceria accepts it for this hunt's start time, type, hunting
                    // ground and issuing bodies.
                    List<Permiso> permisosCazador =
                            controlador.getDataManager().recuperarPermisosCazador( EditCaceriaFuturaActivity.this );

                    if ( permisosCazador != null && !permisosCazador.isEmpty() ) {

                        for ( Permiso permiso : permisosCazador ) {
                            if ( permissionsDB != null && permissionsDB
                                    .filtrarPermisoCaceria( EditCaceriaFuturaActivity.this, permiso,
                                            detalleEventoFuturo.getHoraInicio(), detalleEventoFuturo.getTipoCaceriaId(),
                                            detalleEventoFuturo.getCotoId(), detalleEventoFuturo.getOrganicaId(),
                                            detalleEventoFuturo.getOrganismoOficialId(),
                                            detalleEventoFuturo.getGrupoEmisorId() ) ) {
                                // Same duplicate check as the online path. No rows are deleted
                                // here, so older rows for this hunt remain.
                                if ( permissionsDB
                                        .getPermission( EditCaceriaFuturaActivity.this, permiso.getPermisoId(),
                                                1L, caceriaId ) == null ) {
                                    permissionsDB.savePermission( EditCaceriaFuturaActivity.this,
                                            new Permission( 1L, caceriaId, permiso.getPermisoId(),
                                                    permiso.getNombre() ) );
                                }
                            }
                        }

                        // The detail rights and the expenses update are applied only when the
                        // cached list is non-empty. With no cached permissions, the screen opens
                        // without touching either.
                        reloadPermisosFromEventoFuturoToDB( detalleEventoFuturo );
                    }

                    i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

                    EditCaceriaFuturaActivity.this.startActivity( i );
                }
            }
        } );

        // Opens the meeting-point screen for this hunt, with its type and the future-event marker.
        reunionButton.setOnClickListener( new CustomSafeClickListener() {
            @Override
            public void performClick( View v ) {
                Intent i = new Intent( EditCaceriaFuturaActivity.this, ReunionEventoActivity.class );

                i.putExtra( "CACERIAID", caceriaId );

                i.putExtra( "TIPOCACERIAID", tipoCaceriaId );

                i.putExtra( "FUTURE_EVENT", true );

                i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

                EditCaceriaFuturaActivity.this.startActivity( i );
            }
        } );

        // Unlike the other sections, this one adds no reorder flag. It passes CAZAMENOR so the
        // hunt-data screen knows whether the subtype is small game.
        datosCaceriaButton.setOnClickListener( new CustomSafeClickListener() {
            @Override
            public void performClick( View v ) {
                Intent i = new Intent( EditCaceriaFuturaActivity.this, DatosCaceriaActivity.class );

                i.putExtra( "CACERIAID", caceriaId );

                i.putExtra( "TIPOCACERIAID", tipoCaceriaId );

                i.putExtra( "CAZAMENOR", cazaMenor );

                i.putExtra( "FUTURE_EVENT", true );

                EditCaceriaFuturaActivity.this.startActivity( i );
            }
        } );

        conQuienButton.setOnClickListener( new CustomSafeClickListener() {
            @Override
            public void performClick( View v ) {
                // The companions screen opens only if cached friends exist locally.
                final List<AmigoCazador> listaAcompaniantes = controlador.getDataManager()
                        .recuperarAmigosCazador( EditCaceriaFuturaActivity.this );

                if ( listaAcompaniantes != null && !listaAcompaniantes.isEmpty() ) {
                    Intent i = new Intent( EditCaceriaFuturaActivity.this, ConQuienEventoActivity.class );

                    i.putExtra( "CACERIAID", caceriaId );

                    i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

                    EditCaceriaFuturaActivity.this.startActivity( i );

                } else {
                    // With no cached friends, the message depends on the profile's friend count. A
                    // nonzero count means friends exist but none are cached, which shows the
                    // sync-problem toast; zero shows the offline toast.
                    if ( perfilCazador.getNumAmigosCazador() != 0 ) {
                        Toasty.syncProblem( EditCaceriaFuturaActivity.this, R.string.no_elementos_and_no_cache,
                                Toast.LENGTH_LONG ).show();
                    } else {
                        Toasty.noInternetConnection( EditCaceriaFuturaActivity.this, R.string.toast_offline,
                                Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        } );

        localizacionButton.setOnClickListener( new CustomSafeClickListener() {
            @Override
            public void performClick( View v ) {

                Intent i = new Intent( EditCaceriaFuturaActivity.this, LocalizacionEventoCotoActivity.class );

                i.putExtra( "CACERIAID", caceriaId );

                i.putExtra( "FUTURE_EVENT", true );

                i.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

                EditCaceriaFuturaActivity.this.startActivity( i );
            }
        } );

        // Marks setup done. If the loader already finished but the buttons were never refreshed,
        // they are refreshed now. Otherwise the loader callback or onResume does it.
        ONCREATEFINISHED = true;

        if ( !ONRESUMEFINISHED && ONLOADDATOSEVENTOFINISHED ) {
            actionsOnResume();
        }
    }

    /**
     * Adds every right listed in the event detail to the permission table (skipping ones already
     * stored). It then overwrites the stored expenses' permission ids and names with exactly the
     * detail's list. Example: detail rights 3 and 7 give the expenses ids [3, 7]. If the detail
     * has no rights, both lists are replaced by empty ones. Uses permissionsDB without a null
     * check, so it must run after actionsOnCreate.
     */
    private void reloadPermisosFromEventoFuturoToDB( DetalleEventoFuturoJSON detalleEventoFuturo ) {

        if ( detalleEventoFuturo != null ) {
            ArrayList<Long> derechosIds = new ArrayList<>();

            ArrayList<String> derechosNombres = new ArrayList<>();

            if ( detalleEventoFuturo.getDerechosCaceria() != null && !detalleEventoFuturo.getDerechosCaceria().isEmpty() ) {
                for ( Permiso permiso : detalleEventoFuturo.getDerechosCaceria() ) {
                    if ( permissionsDB.getPermission( EditCaceriaFuturaActivity.this, permiso.getPermisoId(), 1L, caceriaId ) == null ) {
                        permissionsDB.savePermission( EditCaceriaFuturaActivity.this,
                                new Permission( 1L, caceriaId, permiso.getPermisoId(), permiso.getNombre() ) );
                    }

                    // Ids are widened to long because the expenses model stores them in an
                    // ArrayList<Long>.
                    derechosIds.add( (long) permiso.getPermisoId() );

                    derechosNombres.add( permiso.getNombre() );
                }
            }

            if ( gastosDB != null ) {
                Gastos gasto = gastosDB.getGastos( EditCaceriaFuturaActivity.this, 1L, caceriaId );

                // Only an existing expenses row is updated. No row is created when the user has
                // not entered expenses yet.
                if ( gasto != null ) {
                    gasto.setPermissionIds( derechosIds );

                    gasto.setPermissionNames( derechosNombres );

                    gastosDB.saveGastos( EditCaceriaFuturaActivity.this, gasto );
                }
            }
        }
    }

    /**
     * On success, it flags the basic data and calendar as needing sync, marks both background
     * workers for a rerun, shows the add or edit toast, and returns to the home screen.
     */
    private void handleResponseOK( ProgressDialog loadingDialog ) {
        DianaryDatosBasicos datosBasicos = dataManager.recuperarDianaryDatosBasicos( EditCaceriaFuturaActivity.this );
        datosBasicos.setRequiredSync( true );
        // executeOnResume is set to false together with requiredSync, and the object is persisted
        // so the flags survive the navigation home.
        datosBasicos.setExecuteOnResume( false );
        dataManager.persistirDianaryDatosBasicos( EditCaceriaFuturaActivity.this, datosBasicos );

        dataManager.setRequiredSyncCalendar( EditCaceriaFuturaActivity.this, true );
        controlador.getDianaryWorkerController().setCalendarsWorkerRequiredReRun( true );
        controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun( true );

        if ( loadingDialog != null && loadingDialog.isShowing() && !isFinishing() ) {
            loadingDialog.dismiss();
        }

        if ( edit ) {
            Toasty.success( EditCaceriaFuturaActivity.this, R.string.toast_edit_caceria_futura_ok,
                    Toast.LENGTH_LONG ).show();
        } else {
            Toasty.success( EditCaceriaFuturaActivity.this, R.string.toast_add_caceria_futura_ok,
                    Toast.LENGTH_LONG ).show();
        }

        GlobalCustomUtil.goToHomeActivity( EditCaceriaFuturaActivity.this, controlador );
    }

    /**
     * Delegates to EventoCustomUtil to clear the cached data for event type 1L, this hunt and its
     * hunting ground.
     */
    private void cleanDB() {
        EventoCustomUtil.cleanCacheDBEventInfo( this, Controlador.getInstance(), Controlador.getInstance().getDataManager(),
                1L, caceriaId, cotoId );
    }

    /**
     * Leaves all local tables as they are, so the user can retry saving with the same data.
     */
    private void handleResponseKO( ProgressDialog loadingDialog ) {
        //Mostrar error y permanecer en la activity
        if ( edit ) {
            Toasty.error( EditCaceriaFuturaActivity.this, R.string.toast_edit_caceria_futura_ko,
                    Toast.LENGTH_LONG ).show();
        } else {
            Toasty.error( EditCaceriaFuturaActivity.this, R.string.toast_add_caceria_futura_ko,
                    Toast.LENGTH_LONG ).show();
        }

        if ( loadingDialog != null && loadingDialog.isShowing() && !isFinishing() ) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Only the newest instance clears the shared flags. For example, if instance 1 is
        // destroyed after instance 2 was created, ULTIMA_INSTANCIA is 2 and the flags stay as
        // instance 2 set them.
        if ( instancia == ULTIMA_INSTANCIA ) {
            ONLOADDATOSEVENTOFINISHED = false;

            ONCREATEFINISHED = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Skipped until both setup and loading are done. After a pause, this refreshes the buttons
        // with whatever the sub-screens saved.
        if ( ONCREATEFINISHED && ONLOADDATOSEVENTOFINISHED ) {
            actionsOnResume();
        }
    }

    /**
     * Counts the rows stored for this hunt in four tables and uses them to colour each section
     * button: green with the _v icon when the count is above 0, orange otherwise. It also shows
     * the hint panel when nothing has been filled in, and closes both loading dialogs.
     */
    private void actionsOnResume() {
        Dialog loadingDialog = CustomProgressDialog.show( EditCaceriaFuturaActivity.this, "",
                getResources().getString( R.string.dialog_cargando_general ), true );

        // A helper not yet assigned counts as 0, so its button is drawn orange.
        int numGastos = gastosDB != null ? gastosDB.getNumberOfGastos( EditCaceriaFuturaActivity.this,
                1L, caceriaId ) : 0;

        int numDatosCaceria = datosCaceriaDb != null ? datosCaceriaDb.getNumberOfDatosCaceria(
                EditCaceriaFuturaActivity.this, 1L, caceriaId ) : 0;

        int numReunion = reunionDb != null ? reunionDb.getNumberOfReunion(
                EditCaceriaFuturaActivity.this, 1L, caceriaId ) : 0;

        int numAccompaniments = personasDB != null ? personasDB.getNumberOfPersonaEvento(
                EditCaceriaFuturaActivity.this, 1L, caceriaId ) : 0;

        //Fancy Icons & text color
        if ( numDatosCaceria > 0 ) {
            datosCaceriaButton.setBackgroundResource( R.drawable.boton_verde );

            datosCaceriaButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.caceria_v, 0, 0 );

            // The top padding of 20 dp is converted to pixels for the current screen density and
            // reapplied with each background change.
            datosCaceriaButton.setPadding( 0, (int) Pixels
                    .convertDpToPixel( 20.0F,
                            EditCaceriaFuturaActivity.this ), 0, 0 );

            datosCaceriaButton.setTextColor( getResources().getColor( R.color.main_color ) );

        } else {
            datosCaceriaButton.setBackgroundResource( R.drawable.boton_naranja );

            datosCaceriaButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.caceria_n, 0, 0 );

            datosCaceriaButton.setPadding( 0, (int) Pixels
                    .convertDpToPixel( 20.0F,
                            EditCaceriaFuturaActivity.this ), 0, 0 );

            datosCaceriaButton.setTextColor( getResources().getColor( R.color.second_color ) );
        }

        if ( numReunion > 0 ) {
            reunionButton.setBackgroundResource( R.drawable.boton_verde );

            reunionButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.lugarreunion_v, 0,
                    0 );

            reunionButton.setPadding( 0, (int) Pixels
                    .convertDpToPixel( 20.0F,
                            EditCaceriaFuturaActivity.this ), 0, 0 );

            reunionButton.setTextColor( getResources().getColor( R.color.main_color ) );
        } else {
            reunionButton.setBackgroundResource( R.drawable.boton_naranja );

            reunionButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.lugarreunion_o, 0,
                    0 );

            reunionButton.setPadding( 0, (int) Pixels
                    .convertDpToPixel( 20.0F,
                            EditCaceriaFuturaActivity.this ), 0, 0 );

            reunionButton.setTextColor( getResources().getColor( R.color.second_color ) );
        }

        //Este boton estara en verde SIEMPRE
        localizacionButton.setBackgroundResource( R.drawable.boton_verde );

        localizacionButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.cotos_v,
                0, 0 );

        localizacionButton.setPadding( 0, (int) Pixels
                .convertDpToPixel( 20.0F,
                        EditCaceriaFuturaActivity.this ), 0, 0 );

        localizacionButton.setTextColor( getResources().getColor( R.color.main_color ) );

        if ( numAccompaniments > 0 ) {
            conQuienButton.setBackgroundResource( R.drawable.boton_verde );

            conQuienButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.con_quien_v, 0,
                    0 );

            conQuienButton.setPadding( 0, (int) Pixels
                    .convertDpToPixel( 20.0F,
                            EditCaceriaFuturaActivity.this ), 0, 0 );

            conQuienButton.setTextColor( getResources().getColor( R.color.main_color ) );
        } else {
            conQuienButton.setBackgroundResource( R.drawable.boton_naranja );

            conQuienButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.con_quien_n, 0,
                    0 );

            conQuienButton.setPadding( 0, (int) Pixels
                    .convertDpToPixel( 20.0F,
                            EditCaceriaFuturaActivity.this ), 0, 0 );

            conQuienButton.setTextColor( getResources().getColor( R.color.second_color ) );
        }

        // The companions and expenses buttons show their row count as their label. For example, 3
        // stored companions display "3".
        conQuienButton.setText( String.valueOf( numAccompaniments ) );

        if ( numGastos > 0 ) {
            expensesButton.setBackgroundResource( R.drawable.boton_verde );

            expensesButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.dinero_v, 0, 0 );

            expensesButton.setPadding( 0, (int) Pixels.convertDpToPixel(
                    20.0F,
                    EditCaceriaFuturaActivity.this ), 0, 0 );

            expensesButton.setTextColor( getResources().getColor( R.color.main_color ) );
        } else {
            expensesButton.setBackgroundResource( R.drawable.boton_naranja );

            expensesButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.dinero_n, 0, 0 );

            expensesButton.setPadding( 0, (int) Pixels.convertDpToPixel(
                    20.0F,
                    EditCaceriaFuturaActivity.this ), 0, 0 );

            expensesButton.setTextColor( getResources().getColor( R.color.second_color ) );
        }

        expensesButton.setText( String.valueOf( numGastos ) );

        infoPulsarBotones = (LinearLayout) findViewById( R.id.edit_caceria_pre_info_layout );

        // The location button is always green and is not counted, so the hint appears only when
        // the other four sections all have zero rows.
        if ( numDatosCaceria <= 0 &&
                numReunion <= 0 &&
                numAccompaniments <= 0 &&
                numGastos <= 0 ) {
            infoPulsarBotones.setVisibility( View.VISIBLE );
        } else {
            infoPulsarBotones.setVisibility( View.GONE );
        }

        if ( loadingDialog != null && loadingDialog.isShowing() && !isFinishing() ) {
            loadingDialog.dismiss();
        }

        // Closes the dialog opened in onCreate. It stays up until this first full refresh.
        if ( loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing() ) {
            loadingCreateResumeDialog.dismiss();
        }

        // Prevents the loader callback and actionsOnCreate from refreshing again until onPause
        // clears this flag.
        ONRESUMEFINISHED = true;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Cleared so that the next onResume, or a late loader completion, repaints the buttons.
        ONRESUMEFINISHED = false;
    }

    /**
     * Copies the received event and its detail into the local tables with
     * LoadDatosEditEventoFuturoExecutor, then refreshes the buttons if setup has already finished.
     * Only one loader may run at a time across all instances.
     */
    private void loadDatosFromEventoFuturoToDB( final EventoFuturo eventoFuturo,
                                                final DetalleEventoFuturoJSON detalleEventoFuturo ) {

        final LoadDatosEditEventoFuturoExecutor loadDatosEditEventoFuturoExecutor = new LoadDatosEditEventoFuturoExecutor(
                controlador, context, eventoFuturo, detalleEventoFuturo, new LoadDatosEditEventoFuturoExecutorInterface() {
            @Override
            public void onLoadDatosEditEventoFuturoExecutorCompleted( boolean success ) {
                // Set whether or not the load succeeded, so a failed load still unblocks the
                // button refresh.
                ONLOADDATOSEVENTOFINISHED = true;

                if ( ONCREATEFINISHED && !ONRESUMEFINISHED ) {
                    // The refresh is posted with runOnUiThread, so the view changes happen on the
                    // UI thread whichever thread delivers the callback.
                    EditCaceriaFuturaActivity.this.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            actionsOnResume();
                        }
                    } );
                }
            }
        } );

        // RUNNING is static. If a load is already running, this one is retried after
        // TIEMPO_CARGA until it can start.
        if ( !LoadDatosEditEventoFuturoExecutor.RUNNING ) {
            loadDatosEditEventoFuturoExecutor.execute();
        } else {
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    // Each retry calls this method again and builds a fresh executor with the same
                    // event and detail.
                    loadDatosFromEventoFuturoToDB( eventoFuturo, detalleEventoFuturo );
                }
            }, TIEMPO_CARGA );
        }
    }
}
