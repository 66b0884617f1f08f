/*
 * Creates or edits a future event of the fixed type id 3L. It takes the event and its detail from
 * the launching intent, copies them into local database tables through an executor, and then shows
 * one button per section (data, meeting, location, companions, expenses); each button opens a
 * sub-activity over those tables. Three static flags coordinate the asynchronous load, the delayed
 * setup and onResume, so that actionsOnResume recolors the buttons only once both setup and load
 * are done. Saving rebuilds an EventoFuturoJSON from the tables, sends it with
 * APIManager.editPlannedEvent, and on status 0 flags a sync and returns home.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.Pixels;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ReunionDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.Reunion;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoFuturoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastosEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEventoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoFuturoExecutor;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoFuturoExecutorInterface;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditOtroEventoFuturoActivity extends BaseActivity {
    /**
     * Static, so the value is shared by every instance of this screen. It is set at the end of
     * actionsOnResume and cleared in onPause, so it means the buttons were refreshed since the
     * last pause.
     */
    private static boolean ONRESUMEFINISHED = false;
    /**
     * Set when actionsOnCreate has found the buttons and attached the listeners; cleared in
     * onDestroy.
     */
    private static boolean ONCREATEFINISHED = false;
    /**
     * Set by the executor callback once the event has been copied into the local tables; cleared
     * in onDestroy.
     */
    private static boolean ONLOADDATOSEVENTOFINISHED = false;
    /**
     * Milliseconds to wait before running actionsOnCreate, and between retries while another load
     * executor is still running.
     */
    private static final long TIEMPO_CARGA = 100;

    private Button datosOtroEventoButton;
    private Button reunionButton;
    private LinearLayout expensesLy;
    private Button expensesButton;
    private Button conQuienButton;
    private Button localizacionButton;
    private Button buttonSave;
    private LinearLayout infoPulsarBotones;

    /**
     * Intent extra key. When true, the screen shows edit texts and does not persist the incoming
     * event locally before loading it.
     */
    public static final String EDIT = "edit";
    private boolean edit;

    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    private PersonasEventoDbHelper personasDB;
    private DatosOtroEventoDbHelper datosOtroEventoDb;
    private ReunionDbHelper reunionDb;
    private LocalizacionEventoDbHelper localizacionDb;
    private GastosDbHelper gastosDB;

    private long otroEventoId;
    private long tipoOtroEventoId;
    private long paisId;
    private EventoFuturo eventoFuturo;
    private DetalleEventoFuturoJSON detalleEventoFuturo;

    private ProgressDialog loadingCreateResumeDialog;

    private final String TAG = "EditOtroEventoFuturoActivity";


    /**
     * Resets the create and load flags so that a later instance, which shares these static fields,
     * waits again for its own setup and load.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        ONCREATEFINISHED = false;
        ONLOADDATOSEVENTOFINISHED = false;
    }

    /**
     * On first launch both flags are still false here, so the first refresh comes from
     * actionsOnCreate or the executor callback, whichever finishes last. On returning from a
     * sub-activity both are true, so the buttons are recolored with the counts that sub-activity
     * saved.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if(ONCREATEFINISHED && ONLOADDATOSEVENTOFINISHED) {
            actionsOnResume();
        }
    }

    /**
     * Clearing the flag lets the executor callback or actionsOnCreate refresh again after a pause.
     */
    @Override
    public final void onPause() {
        super.onPause();

        ONRESUMEFINISHED = false;
    }

    /**
     * Reads the extras, sets the title and save text for edit or add mode, and shows a loading
     * dialog that actionsOnResume dismisses. It then defers the heavy setup to actionsOnCreate by
     * TIEMPO_CARGA ms.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        edit = getIntent().getBooleanExtra(EDIT, false);
        eventoFuturo = (EventoFuturo) getIntent().getSerializableExtra("servicio_eventos_futuros");
        detalleEventoFuturo = (DetalleEventoFuturoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_futuro");

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        setContentView(R.layout.activity_edit_otro_evento_futuro);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        context = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        buttonSave = (Button) findViewById(R.id.buttonSave);
        if (edit){
            setToolbarTitle(getString(R.string.title_edit_otro_evento_futuro_edit));
            buttonSave.setText(getString(R.string.edit_otro_evento_futuro_save_edit));
        } else {
            setToolbarTitle(getString(R.string.title_edit_otro_evento_futuro_add));
            buttonSave.setText(getString(R.string.edit_otro_evento_futuro_save_add));
        }

        loadingCreateResumeDialog = CustomProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_cargando_general), true);

        // Cargar los datos en la base de datos y esperar a que la base de datos los tenga
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is built on the main thread, so this Runnable already runs
                        // there and runOnUiThread executes actionsOnCreate at once.
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        actionsOnCreate();
                                    }
                                });
                    }
                },
                TIEMPO_CARGA);
    }

    private void actionsOnCreate(){
        // When either extra is missing, the exception is recorded in Crashlytics and finish() is
        // requested. finish() does not return from this method, so the steps below still run.
        if((eventoFuturo == null) || (detalleEventoFuturo == null)){
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING EVENTOFUTURO"));

            // Si no hay evento, no tiene sentido continuar con la actividad
            finish();
        }

        if(eventoFuturo != null) {
            // Only in add mode is the incoming event persisted through the data manager, before
            // its detail is loaded.
            if (!edit) {
                controlador.getDataManager().persistirEventoFuturo(this, eventoFuturo);
            }

            // These ids are kept in fields because every button intent, the row counts and
            // buildEventFuturoJSON use them. They stay 0 when eventoFuturo is null.
            otroEventoId = eventoFuturo.getEventoActividadId();
            tipoOtroEventoId = eventoFuturo.getSubtipoEventoId();
            paisId = eventoFuturo.getPaisId();
        }

        // Starts the asynchronous copy into the tables. Its callback sets
        // ONLOADDATOSEVENTOFINISHED and may trigger the refresh.
        loadDatosFromEventoFuturoToDB(eventoFuturo, detalleEventoFuturo);

        // The helpers are assigned after the load starts. actionsOnResume null-checks each one and
        // counts 0 for any that is still unset.
        personasDB = PersonasEventoDbHelper.getInstance(this);
        datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(this);
        reunionDb = ReunionDbHelper.getInstance(this);
        localizacionDb = LocalizacionEventoDbHelper.getInstance(this);
        gastosDB = GastosDbHelper.getInstance(this);

        datosOtroEventoButton = (Button) findViewById(R.id.botonDatosOtroEvento);
        reunionButton = (Button) findViewById(R.id.botonReunion);
        expensesLy = (LinearLayout) findViewById(R.id.lyDinero);
        expensesButton = (Button) findViewById(R.id.botonDinero);
        conQuienButton = (Button) findViewById(R.id.botonConQuien);
        localizacionButton = (Button) findViewById(R.id.botonLocalizacion);

        // Saving shows its own progress dialog and builds the JSON from whatever the section
        // tables hold at click time. It then uploads the JSON under the current profile's hunter
        // id.
        buttonSave.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {
                final ProgressDialog dialog = CustomProgressDialog.show(EditOtroEventoFuturoActivity.this, "",
                        EditOtroEventoFuturoActivity.this.getString(R.string.dialog_cargando_general), true);
                dialog.show();

                // Build the event from the stored data
                EventoFuturoJSON eventJSON = buildEventFuturoJSON();

                Gson gson = APIManager.getJSONRequest();

                APIManager.getJSONResponse();
                Controlador controlador = Controlador.getInstance();
                APIManager apiManager = controlador.getApiManager();

                DataManager dataManager = EditOtroEventoFuturoActivity.this.dataManager;
                PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(EditOtroEventoFuturoActivity.this);

                // Upload event
                apiManager.editPlannedEvent(EditOtroEventoFuturoActivity.this, perfilCazador.getCazadorId(), gson.toJson(eventJSON, EventoFuturoJSON.class), new UploadEventCallback() {
                    @Override
                    public void onError(Exception e) {
                        handleResponseKO(dialog);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onRespuesta(UploadEventResponse response) {
                        int status = response.getStatus();

                        // Check status code received
                        if(status == 0) {
                            // Display message and go to home activity
                            handleResponseOK(dialog);

                        } else {
                            // Display error message and dismiss progress dialog
                            handleResponseKO(dialog);
                        }
                    }
                });
            }
        });

        // Sub-activities receive the event id and FUTURE_EVENT true.
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity forward
        // instead of stacking a new one.
        expensesButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                Intent intent = new Intent(EditOtroEventoFuturoActivity.this, ExpensesActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("FUTURE_EVENT", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                EditOtroEventoFuturoActivity.this.startActivity(intent);
            }
        });

        // The meeting and data screens also get the subtype id, taken from
        // eventoFuturo.getSubtipoEventoId().
        reunionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoFuturoActivity.this, ReunionEventoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("TIPOOTROEVENTOID", tipoOtroEventoId);
                intent.putExtra("FUTURE_EVENT", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                EditOtroEventoFuturoActivity.this.startActivity(intent);
            }
        });

        datosOtroEventoButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoFuturoActivity.this, DatosOtroEventoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("TIPOOTROEVENTOID", tipoOtroEventoId);
                intent.putExtra("FUTURE_EVENT", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                EditOtroEventoFuturoActivity.this.startActivity(intent);
            }
        });

        // Opens the companions screen only when the local friend cache has entries.
        conQuienButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                List<AmigoCazador> amigos = controlador.getDataManager().recuperarAmigosCazador(EditOtroEventoFuturoActivity.this);

                // No friends in the local cache

                if ((amigos == null || amigos.isEmpty()) && perfilCazador.getNumAmigosCazador() != 0) {
                    Toasty.syncProblem(EditOtroEventoFuturoActivity.this, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
                    return;
                } else if (amigos == null || amigos.isEmpty()) {
                    Toasty.noInternetConnection(EditOtroEventoFuturoActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(EditOtroEventoFuturoActivity.this, ConQuienEventoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                EditOtroEventoFuturoActivity.this.startActivity(intent);
            }
        });

        localizacionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoFuturoActivity.this, LocalizacionEventoEstablecimientoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("FUTURE_EVENT", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                EditOtroEventoFuturoActivity.this.startActivity(intent);
            }
        });

        // If the executor finished before this point, its callback saw ONCREATEFINISHED false and
        // skipped the refresh. This check is then the only place the first refresh can run.
        ONCREATEFINISHED = true;

        if(!ONRESUMEFINISHED && ONLOADDATOSEVENTOFINISHED) {
            actionsOnResume();
        }
    }

    /**
     * Counts the rows each section holds for type 3L and this event id, then styles each button
     * green with the main color when its count is above 0, and orange with the second color
     * otherwise. Both loading dialogs are dismissed at the end, and the resume flag is set.
     */
    private void actionsOnResume() {
        final Dialog dialog = CustomProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_cargando_general), true);

        int numGastos = 0;
        if(gastosDB != null) {
            // A null helper, before actionsOnCreate has run, leaves the count at 0, so that
            // section is shown as orange.
            numGastos = gastosDB.getNumberOfGastos(this, 3L, otroEventoId);
        }

        int numOtroEvento = 0;
        if(datosOtroEventoDb != null) {
            numOtroEvento = datosOtroEventoDb.getNumberOfDatosOtroEvento(this,
                    3L, otroEventoId);
        }

        int numReunion = 0;
        if(reunionDb != null) {
            numReunion = reunionDb.getNumberOfReunion(this, 3L, otroEventoId);
        }

        int numPersonaEvento = 0;
        if(personasDB != null) {
            numPersonaEvento = personasDB.getNumberOfPersonaEvento(this, 3L, otroEventoId);
        }

        if( numOtroEvento > 0 ) {
            datosOtroEventoButton.setBackgroundResource(R.drawable.boton_verde);
            datosOtroEventoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.otroevento_v, 0, 0);
            datosOtroEventoButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            datosOtroEventoButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            datosOtroEventoButton.setBackgroundResource(R.drawable.boton_naranja);
            datosOtroEventoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.otroevento_n, 0, 0);
            datosOtroEventoButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            datosOtroEventoButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        if(numReunion > 0) {
            reunionButton.setBackgroundResource(R.drawable.boton_verde);
            reunionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lugarreunion_v, 0, 0);
            reunionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            reunionButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            reunionButton.setBackgroundResource(R.drawable.boton_naranja);
            reunionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lugarreunion_o, 0, 0);
            reunionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            reunionButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        // The location button is always styled green; no location count is read.
        localizacionButton.setBackgroundResource(R.drawable.boton_verde);
        localizacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lugarevento_v, 0, 0);
        localizacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
        localizacionButton.setTextColor(getResources().getColor(R.color.main_color));

        if(numPersonaEvento > 0) {
            conQuienButton.setBackgroundResource(R.drawable.boton_verde);
            conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_v, 0, 0);
            conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            conQuienButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            conQuienButton.setBackgroundResource(R.drawable.boton_naranja);
            conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_n, 0, 0);
            conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            conQuienButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        // The companions and expenses buttons show their counts as text. For example, 2 stored
        // people display "2".
        conQuienButton.setText(String.valueOf(numPersonaEvento));

        if(numGastos > 0) {
            expensesButton.setBackgroundResource(R.drawable.boton_verde);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_v, 0, 0);
            expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            expensesButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            expensesButton.setBackgroundResource(R.drawable.boton_naranja);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_n, 0, 0);
            expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            expensesButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        expensesButton.setText(String.valueOf(numGastos));

        infoPulsarBotones = (LinearLayout) findViewById(R.id.edit_otro_evento_pre_info_layout);

        // Display warning message or not
        if(numOtroEvento > 0 || numReunion > 0 || numPersonaEvento > 0 || numGastos > 0) {
            infoPulsarBotones.setVisibility(View.GONE);

        } else {
            infoPulsarBotones.setVisibility(View.VISIBLE);
        }

        // Dismisses only a dialog that is still showing, and only while the activity is not
        // finishing.
        if(dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }

        if(loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()) {
            loadingCreateResumeDialog.dismiss();
        }

        ONRESUMEFINISHED = true;
    }

    /**
     * Runs LoadDatosEditEventoFuturoExecutor to copy the event and its detail into the local
     * tables. Only one executor may run at a time, tracked by its static RUNNING flag. While
     * another is running, this method reposts itself every TIEMPO_CARGA ms until the flag is
     * clear.
     */
    private void loadDatosFromEventoFuturoToDB(EventoFuturo eventoFuturo, DetalleEventoFuturoJSON detalleEventoFuturo) {
        // Creamos el ejecutor
        LoadDatosEditEventoFuturoExecutor executor =
                new LoadDatosEditEventoFuturoExecutor(controlador,
                        context,
                        eventoFuturo,
                        detalleEventoFuturo,
                        new LoadDatosEditEventoFuturoExecutorInterface() {

                            @Override
                            public void onLoadDatosEditEventoFuturoExecutorCompleted(boolean cargado) {
                                // The refresh is posted through runOnUiThread because it touches
                                // views.
                                ONLOADDATOSEVENTOFINISHED = true;

                                // Refreshes only when setup is done and no refresh has happened
                                // since the last pause. Otherwise actionsOnCreate or onResume
                                // performs it.
                                if(ONCREATEFINISHED && !ONRESUMEFINISHED) {
                                    // Actualizamos la vista
                                    Runnable r = new Runnable() {
                                        public void run() {
                                            actionsOnResume();
                                        }
                                    };
                                    runOnUiThread(r);
                                }
                            }
                        });

        // Ejecutamos si y sólo si no hay otro ejecutándose
        if(!LoadDatosEditEventoFuturoExecutor.RUNNING) {
            executor.execute();
        } else {
            // Reintentamos cuando el otro haya terminado
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDatosFromEventoFuturoToDB(eventoFuturo, detalleEventoFuturo);
                }
            }, TIEMPO_CARGA);
        }
    }

    /**
     * Marks that data must be synced: it sets requiredSync with executeOnResume false in the basic
     * data and persists it, sets the calendar sync flag, and requests re-runs of both workers. It
     * then dismisses the dialog, shows the add or edit success toast, and navigates to the home
     * activity. The flags are stored before navigating, so the home screen can already see them.
     */
    private void handleResponseOK(ProgressDialog dialog){

        // Mark that a sync is required

        final DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(this);

        dianaryDatosBasicos.setRequiredSync(true);
        dianaryDatosBasicos.setExecuteOnResume(false);

        dataManager.persistirDianaryDatosBasicos(this, dianaryDatosBasicos);
        dataManager.setRequiredSyncCalendar(this, true);
        controlador.getDianaryWorkerController().setCalendarsWorkerRequiredReRun(true);
        controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun(true);

        if(dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        if (edit){
            Toasty.success(this, R.string.toast_edit_otro_evento_futuro_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(this, R.string.toast_add_otro_evento_futuro_ok, Toast.LENGTH_LONG).show();
        }

        GlobalCustomUtil.goToHomeActivity(EditOtroEventoFuturoActivity.this, controlador);
    }

    /**
     * Shows the add or edit error toast and dismisses the dialog, leaving the screen open so the
     * save can be retried.
     */
    private void handleResponseKO(ProgressDialog dialog){

        if (edit){
            Toasty.error(this, R.string.toast_edit_otro_evento_futuro_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(this, R.string.toast_add_otro_evento_futuro_ko, Toast.LENGTH_LONG).show();
        }

        if(dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Clears the cached event information for type 3L and this event id through EventoCustomUtil,
     * passing 0L as the last argument.
     */
    private void cleanDB(){
        Controlador controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();

        EventoCustomUtil.cleanCacheDBEventInfo(this, controlador, dataManager, 3L, otroEventoId, 0L);
    }

    /**
     * Reloads the event from the data manager, replacing the field, and fills the base fields from
     * it. Each section table then adds to or overrides those fields, but only when it holds a row
     * for type 3L and this event id.
     */
    private EventoFuturoJSON buildEventFuturoJSON() {

        eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this,
                3L,
                tipoOtroEventoId,
                otroEventoId);

        EventoFuturoJSON eventoJSON = new EventoFuturoJSON();

        eventoJSON.setTipoEventoId(3L);
        eventoJSON.setFechaDesde(eventoFuturo.getDesde());
        eventoJSON.setFechaHasta(eventoFuturo.getHasta());
        eventoJSON.setEventoId(otroEventoId);
        eventoJSON.setEstadoEventoId(eventoFuturo.getEstadoEventoId());
        eventoJSON.setSubtipoEventoId(eventoFuturo.getSubtipoEventoId());

        // DatosOtroEvento
        DatosOtroEventoDbHelper datosOtroEventoDbHelper = DatosOtroEventoDbHelper.getInstance(this);
        DatosOtroEvento datosOtroEvento = datosOtroEventoDbHelper.getDatosOtroEvento(this,
                3L,
                otroEventoId);

        // When event data exists, its state, start time and end time replace the values taken from
        // eventoFuturo. The times are converted to Dates with new Date(long).
        if (datosOtroEvento != null){
            eventoJSON.setEstadoEventoId(datosOtroEvento.getEstadoEventoId());
            eventoJSON.setFecha(new Date(datosOtroEvento.getHoraInicio()));
            eventoJSON.setFechaDesde(new Date(datosOtroEvento.getHoraInicio()));
            eventoJSON.setFechaHasta(new Date(datosOtroEvento.getHoraFin()));
            eventoJSON.setNumeroParticipantes(datosOtroEvento.getNumeroParticipantes());
            eventoJSON.setGrupoCazador(datosOtroEvento.getGrupoCazador());
            eventoJSON.setGrupoCazadorId(datosOtroEvento.getGrupoCazadorId());
        }

        // PersonasEvento
        PersonasEventoDbHelper personasEvendoDbHelper = PersonasEventoDbHelper.getInstance(this);
        ArrayList<PersonaEvento> personasEvento = personasEvendoDbHelper.getPersonasEvento(this,
                3L, otroEventoId);

        // The persons list is set only when there is at least one person; otherwise the JSON has
        // no persons set.
        if ((personasEvento != null) && !personasEvento.isEmpty()){
            ArrayList<PersonasEventoJSON> personasEventoJSON = new ArrayList<>();

            for (PersonaEvento personaEvento : personasEvento){
                personasEventoJSON.add(PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento(personaEvento));
            }

            eventoJSON.setPersonas(personasEventoJSON);
        }

        // Gastos
        Gastos gastos = gastosDB.getGastos(this, 3L, otroEventoId);

        GastosEventoJSON gastosJSON = new GastosEventoJSON();

        if(gastos != null) {
            // forma de adquisición
            if(gastos.getCoste() != null && gastos.getCoste() > 0) {
                gastosJSON.setFormaAdquisicionId(1);
            } else {
                gastosJSON.setFormaAdquisicionId(3);
            }

            double coste;
            if(gastos.getCoste() != null) {
                coste = gastos.getCoste();
            } else {
                coste = 0;
            }

            gastosJSON.setCosteEvento(coste);
            // Each of the remaining amounts is read from the expenses row and converted through
            // Numeros.parseDoubleOr0.
            gastosJSON.setCosteTransporte(Numeros.parseDoubleOr0(gastos.getTransporte()));
            gastosJSON.setCosteAlojamiento(Numeros.parseDoubleOr0(gastos.getAlojamiento()));
            gastosJSON.setCosteComidas(Numeros.parseDoubleOr0(gastos.getComidas()));
            gastosJSON.setCostePersonas(Numeros.parseDoubleOr0(gastos.getPersonas()));
            gastosJSON.setCostePropinas(Numeros.parseDoubleOr0(gastos.getPropinas()));
            gastosJSON.setCosteOtros(Numeros.parseDoubleOr0(gastos.getOtrosGastos()));

            // to the gastos json object
            eventoJSON.setGastos(gastosJSON);
        }


        // Localizacion
        LocalizacionEventoDbHelper localizacionDb = LocalizacionEventoDbHelper.getInstance(this);
        LocalizacionEvento localizacion = localizacionDb.getLocalizacion(this, 3L, otroEventoId);

        if (localizacion != null){
            EstablecimientoEventoJSON estabJSON = new EstablecimientoEventoJSON();

            estabJSON.setEstablecimientoId(localizacion.getEstablecimientoId());
            estabJSON.setName(localizacion.getNombreEstablecimiento());
            estabJSON.setPaisId(localizacion.getPaisId());
            estabJSON.setLocalidadId(localizacion.getLocalidadId());
            estabJSON.setLocalidad(localizacion.getLocalidad());

            eventoJSON.setEstablecimiento(estabJSON);
        }


        // Reunion
        ReunionDbHelper reunionDb = ReunionDbHelper.getInstance(this);
        Reunion reunion = reunionDb.getReunion(this, 3L, otroEventoId);

        if (reunion != null){
            eventoJSON.setHoraInicioReunion(new Date(reunion.getHoraInicio()));
            // enEstablecimientoReunion is the negation of isDondeEvento. A meeting marked as at
            // the event location is therefore sent as false.
            eventoJSON.setEnEstablecimientoReunion(! reunion.isDondeEvento());
            eventoJSON.setEstablecimientoIdReunion(reunion.getEstablecimientoId());
            eventoJSON.setNombreEstablecimientoReunion(reunion.getEstablecimiento());
            eventoJSON.setCalleReunion(reunion.getCalle());
            eventoJSON.setRestoDireccionReunion(reunion.getRestoDireccion());
            eventoJSON.setLocalidadIdReunion(reunion.getLocalidadId());
        }

        return eventoJSON;
    }
}
