/*
 * Edits a past observation event. The event detail passed in the intent is loaded into local
 * database tables, section buttons open sub-screens that edit those tables, and Save rebuilds an
 * upload request from them. Startup is split between onCreate, a delayed actionsOnCreate and
 * actionsOnResume. Three static flags coordinate them so that the row counts shown on the buttons
 * are taken only after both the view wiring and the asynchronous load have finished, whichever
 * ends last. Returning from a sub-screen triggers a fresh count through onResume. Save sends the
 * event JSON first and then, only on status 0 and when there are pending files not tied to a
 * marker, uploads those files; full success clears the cached event data and returns home, while
 * any failure shows an error toast and keeps the user here.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.DBModels.Experiencias;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.Metereologia;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastosEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MeteorologiaJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosSightingJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutor;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutorInterface;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoPasadoExecutor;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoPasadoExecutorInterface;
import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity whose state lives partly in instance fields and partly in static flags; because the
 * flags are static, every instance of this class in the process shares them.
 */
public class EditObservacionPasadaActivity extends BaseActivity {

    private final String TAG = "EditObservacionPasadaActivity";
    /**
     * Intent extra key for a boolean. When true, the title, the save button label and the result
     * toasts use the new-observation texts; the default false selects the edit texts.
     */
    public final static String NUEVA_OBSERVACION_PASADA = "NUEVA_OBSERVACION_PASADA";

    /**
     * Event id used as the key for every local table lookup and as the id sent to the server. It
     * is taken from the detail object, otherwise from the OBSERVACIONID extra, and defaults to 0.
     */
    private long observacionId;
    /**
     * Type and country ids are passed on to sub-screens. cotoId is set only from the detail
     * object, stays 0 otherwise, and is passed to cleanDB after a successful save.
     */
    private long tipoObservacionId;
    private long paisId;
    private long cotoId;

    /**
     * Read once in onCreate from the NUEVA_OBSERVACION_PASADA extra and consulted again by both
     * response handlers to pick their toast.
     */
    private boolean nuevaObservacionPasada;

    /**
     * Database helper singletons assigned in actionsOnCreate and null until then; sendPhotos
     * checks fileMobileTempDB and fileMobileDB for null before using them.
     */
    private PersonasEventoDbHelper personasDB;
    private MetereologiaDbHelper metereologiaDB;
    private ExperienciasDbHelper experienciasDB;
    private GastosDbHelper gastosDB;
    private SightingResultsDbHelper sightingResultsDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;
    private LocalizacionEventoDbHelper localizacionDb;
    private DatosObservacionDbHelper datosObservacionDb;

    /**
     * Looked up in onCreate so its label can be set there; its click handler is attached later in
     * actionsOnCreate.
     */
    private Button buttonSave;

    /**
     * Section buttons, looked up in actionsOnCreate and restyled by updateUI from the row counts
     * of the matching local tables.
     */
    private Button cuadernoObservacionResultsButton;
    private Button expensesButton;
    private Button experienciasButton;
    private Button photosButton;
    private Button metereologiaButton;
    private Button datosObservacionButton;
    private Button conQuienButton;
    private Button localizacionButton;

    /**
     * Delay in milliseconds, used both before actionsOnCreate runs and between retries while
     * another data load executor is busy.
     */
    private static final long TIEMPO_CARGA = 100;
    /**
     * ONLOADDATOSEVENTOFINISHED is set by the load callback, ONCREATEFINISHED at the end of
     * actionsOnCreate and ONRESUMEFINISHED at the end of actionsOnResume. A count runs only once
     * the first two are true, and the third stops the load callback and actionsOnCreate from
     * starting a second count in the same cycle.
     */
    private static boolean ONLOADDATOSEVENTOFINISHED = false;
    private static boolean ONCREATEFINISHED = false;
    private static boolean ONRESUMEFINISHED = false;

    /**
     * Hint layout, looked up in updateUI and shown only when none of the four sections it tracks
     * has rows.
     */
    private LinearLayout infoPulsarBotones;

    /**
     * Startup dialog created in onCreate. actionsOnResume dismisses it, or actionsOnCreate does
     * when there is no detail to load.
     */
    private ProgressDialog loadingCreateResumeDialog;

    private DataManager dataManager;
    /**
     * Profile read once in onCreate; the people button checks its friend count when no friends are
     * cached.
     */
    private PerfilCazador perfilCazador;


    /**
     * Detail of the past event taken from the intent. It may be null, in which case nothing is
     * loaded locally and the ids come from separate extras.
     */
    private DetalleEventoPasadoJSON detalleEventoPasado;

    /**
     * Number of pending files expected in the upload response, set just before sendPhotos is
     * called and compared with the response size there.
     */
    private int photosSize = 0;

    //region overrides
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the create and load flags are reset here; ONRESUMEFINISHED is cleared in onPause
        // instead.
        ONLOADDATOSEVENTOFINISHED = false;
        ONCREATEFINISHED = false;
    }

    /**
     * Clearing ONRESUMEFINISHED lets actionsOnCreate or the load callback start a count again in
     * the next cycle, for example after this screen was paused during startup.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ONRESUMEFINISHED = false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // On the first resume both flags are still false, because actionsOnCreate is posted with a
        // delay and the load is asynchronous, so counting is left to whichever of those finishes
        // last. On later resumes, such as returning from a section screen, both are true and the
        // counts are refreshed here.
        if (ONCREATEFINISHED && ONLOADDATOSEVENTOFINISHED) {
            actionsOnResume();
        }
    }

    /**
     * Reads the intent, shows the startup dialog and defers the heavier setup to actionsOnCreate,
     * so the loading dialog is on screen before the work starts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // actionBar is inherited and is checked for null before the up arrow is hidden.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        Intent intent = getIntent();
        nuevaObservacionPasada = intent.getBooleanExtra(NUEVA_OBSERVACION_PASADA, false);
        // The detail is read as a Serializable extra and is null when the caller supplies none,
        // which switches the id lookup below to plain extras.
        detalleEventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_pasado");

        setContentView(R.layout.activity_edit_observacion_pasada);

        // controlador and context are inherited fields assigned here; the click handlers and
        // executor callbacks further down rely on them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // This dialog covers the screen until actionsOnResume dismisses it, or until
        // actionsOnCreate does when there is no event detail to load.
        loadingCreateResumeDialog = CustomProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_cargando_general), true);

        // With a detail object, all four ids come from it. Without one, three fall back to long
        // extras with default 0, and cotoId keeps its field default of 0.
        if (detalleEventoPasado != null) {
            observacionId = detalleEventoPasado.getObservacionId();
            tipoObservacionId = detalleEventoPasado.getTipoObservacionId();
            paisId = detalleEventoPasado.getPaisId();
            cotoId = detalleEventoPasado.getCotoId();
        } else {
            observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
            tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
            paisId = getIntent().getLongExtra("PAISID", 0);
        }

        buttonSave = findViewById(R.id.buttonSave);

        // A new observation gets its own title and save label; an edit keeps the layout's button
        // text.
        if (nuevaObservacionPasada) {
            setToolbarTitle(getString(R.string.title_edit_new_observacion_pasada));
            buttonSave.setText(R.string.edit_new_observacion_pasada_save);
        } else {
            setToolbarTitle(getString(R.string.title_edit_observacion_pasada));
        }

        // The Handler is created on the main thread, so r runs there TIEMPO_CARGA (100) ms after
        // onCreate returns. runOnUiThread then executes actionsOnCreate at once, because the
        // caller is already on the UI thread.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        actionsOnCreate();
                    }
                };
                runOnUiThread(runnable);
            }
        };

        handler.postDelayed(r, TIEMPO_CARGA);

    }
    //endregion

    //region private methods
    private void handleResponseOK (ProgressDialog progressDialog) {
        // Runs after the event and any files were accepted. The cached local data for this event
        // is cleared first, so nothing after this call should expect this event's rows to still
        // exist.
        cleanDB(this, observacionId, cotoId);

        DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(this);
        // The basic data record is flagged so that a sync is required and not run on resume, then
        // written back through dataManager.
        dianaryDatosBasicos.setRequiredSync(true);
        dianaryDatosBasicos.setExecuteOnResume(false);
        dataManager.persistirDianaryDatosBasicos(this, dianaryDatosBasicos);

        // The isFinishing check skips dismissing a dialog once the activity is already closing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        if (nuevaObservacionPasada) {
            Toasty.success(EditObservacionPasadaActivity.this, R.string.toast_edit_new_observacion_pasada_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(EditObservacionPasadaActivity.this, R.string.toast_edit_observacion_pasada_ok, Toast.LENGTH_LONG).show();
        }

        // Leaving for the home screen ends the edit; this activity is not kept as the place to
        // return to.
        GlobalCustomUtil.goToHomeActivity(EditObservacionPasadaActivity.this, controlador);

    }

    /**
     * Picks one error toast: the multimedia text when the flag is set, otherwise the new or the
     * edit text. The dialog is dismissed, but the activity stays open with local data intact, so
     * Save can be pressed again.
     */
    private void handleResponseKO (ProgressDialog progressDialog, boolean isUploadingMultimediaException) {

        if (isUploadingMultimediaException) {
            Toasty.error(EditObservacionPasadaActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_LONG).show();
        } else {
            if (nuevaObservacionPasada) {
                Toasty.error(EditObservacionPasadaActivity.this, R.string.toast_edit_new_observacion_pasada_ko, Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(EditObservacionPasadaActivity.this, R.string.toast_edit_observacion_pasada_ko, Toast.LENGTH_LONG).show();
            }
        }

        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Restyles each section button from its row count. A count above zero selects the green
     * background, the _v icon and main_color text; zero selects the orange background, the _n icon
     * and second_color text. For example, numGastosEntries 3 gives a green expenses button
     * labelled 3, and 0 gives an orange one labelled 0.
     */
    private void updateUI(int numCuadernoObservacionEntries, int numGastosEntries, int numExperienciasEntries,
                          int numMeteorologiaEntries, int numPhotoEntries, int numDatosObservacionEntries,
                          int numPersonasEventoEntries) {

        boolean hasCuadernoObservacion = numCuadernoObservacionEntries > 0;
        boolean hasGastos = numGastosEntries > 0;
        boolean hasExperiencias = numExperienciasEntries > 0;
        boolean hasMeteorologia = numMeteorologiaEntries > 0;
        boolean hasPhoto = numPhotoEntries > 0;
        boolean hasDatosObservacion = numDatosObservacionEntries > 0;
        boolean hasPersonasEvento = numPersonasEventoEntries > 0;

        if (hasCuadernoObservacion) {
            cuadernoObservacionResultsButton.setBackgroundResource(R.drawable.boton_verde);
            cuadernoObservacionResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cuaderno_observacion_v, 0, 0);
            // setBackgroundResource can reset view padding to the drawable's own padding, so the
            // 20 dp top padding is reapplied after it in every branch of this method.
            cuadernoObservacionResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            cuadernoObservacionResultsButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            cuadernoObservacionResultsButton.setBackgroundResource(R.drawable.boton_naranja);
            cuadernoObservacionResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cuaderno_observacion_n, 0, 0);
            cuadernoObservacionResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            cuadernoObservacionResultsButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        cuadernoObservacionResultsButton.setText(String.valueOf(numCuadernoObservacionEntries));

        if (hasGastos) {
            expensesButton.setBackgroundResource(R.drawable.boton_verde);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_v, 0, 0);
            expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            expensesButton.setTextColor(getResources().getColor(R.color.main_color));

        } else {
            expensesButton.setBackgroundResource(R.drawable.boton_naranja);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_n, 0, 0);
            expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            expensesButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        expensesButton.setText(String.valueOf(numGastosEntries));

        // The observation data button shows no count; only its colours and icon change.
        if (hasDatosObservacion) {
            datosObservacionButton.setBackgroundResource(R.drawable.boton_verde);
            datosObservacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.observacion_v, 0, 0);
            datosObservacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            datosObservacionButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            datosObservacionButton.setBackgroundResource(R.drawable.boton_naranja);
            datosObservacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.observacion_n, 0, 0);
            datosObservacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            datosObservacionButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        // The location button is styled green whatever the counts are.
        localizacionButton.setBackgroundResource(R.drawable.boton_verde);
        localizacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cotos_v, 0, 0);
        localizacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
        localizacionButton.setTextColor(getResources().getColor(R.color.main_color));

        if (hasPhoto) {
            photosButton.setBackgroundResource(R.drawable.boton_verde);
            photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre, 0, 0);
            photosButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            photosButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            photosButton.setBackgroundResource(R.drawable.boton_naranja);
            photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre_n, 0, 0);
            photosButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            photosButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        photosButton.setText(String.valueOf(numPhotoEntries));


        if (hasExperiencias) {
            experienciasButton.setBackgroundResource(R.drawable.boton_verde);
            experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_v, 0, 0);
            experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            experienciasButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            experienciasButton.setBackgroundResource(R.drawable.boton_naranja);
            experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_n, 0, 0);
            experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            experienciasButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        experienciasButton.setText(String.valueOf(numExperienciasEntries));

        if (hasMeteorologia) {
            metereologiaButton.setBackgroundResource(R.drawable.boton_verde);
            metereologiaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meterologia_v, 0, 0);
            metereologiaButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            metereologiaButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            metereologiaButton.setBackgroundResource(R.drawable.boton_naranja);
            metereologiaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meterologia_n, 0, 0);
            metereologiaButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            metereologiaButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        metereologiaButton.setText(String.valueOf(numMeteorologiaEntries));

        if (hasPersonasEvento) {
            conQuienButton.setBackgroundResource(R.drawable.boton_verde);
            conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_v, 0, 0);
            conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            conQuienButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            conQuienButton.setBackgroundResource(R.drawable.boton_naranja);
            conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_n, 0, 0);
            conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20.0f, EditObservacionPasadaActivity.this), 0, 0);
            conQuienButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        conQuienButton.setText(String.valueOf(numPersonasEventoEntries));


        // The hint is hidden when any of experiencias, meteorologia, observation data or people
        // has rows; the notebook, expenses and photo counts do not affect it.
        infoPulsarBotones = findViewById(R.id.edit_observacion_pre_info_layout);

        if(hasExperiencias || hasMeteorologia || hasDatosObservacion || hasPersonasEvento) {
            infoPulsarBotones.setVisibility(View.GONE);
        } else {
            infoPulsarBotones.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request from the local tables rather than from the detail's own fields, so edits
     * made in the section screens are what gets sent. The file JSON and file count are computed
     * before the call and captured by the callback.
     */
    private void updateEventoPasado(final ProgressDialog progressDialog) {
        EventoPasadoJSON eventoPasadoJSON = buildEventoPasado(this, detalleEventoPasado);

        final String fileMobileJSON = buildFileMobiles(this, observacionId);
        // Both the JSON and the count skip files tied to a marker; the count decides whether a
        // second upload follows.
        final int fileMobilesSize = getFileMobilesSize(this, observacionId);


        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        String request = gson.toJson(eventoPasadoJSON, EventoPasadoJSON.class);

        // The call is asynchronous. Every path through onError and onRespuesta ends in
        // handleResponseOK, handleResponseKO or sendPhotos, which dismisses the dialog or hands it
        // on.
        controlador.getApiManager().editPastEvent(this,
                dataManager.recuperarPerfilCazador(this).getCazadorId(),
                request,
                new UploadEventCallback() {
            @Override
            public void onError(Exception exception) {
                handleResponseKO(progressDialog, false);
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

            @Override
            public void onRespuesta(UploadEventResponse respuesta) {
                int statusCode = respuesta.getStatus();

                // Status 0 is the only success value; any other status is handled like an error.
                if (statusCode == 0) {

                    if (fileMobilesSize == 0) {
                        handleResponseOK(progressDialog);
                    } else {
                        // photosSize is stored so that sendPhotos can check that each file got a
                        // response. For example, 3 pending unattached files give photosSize 3, and
                        // a response list of only 2 entries ends in handleResponseKO.
                        photosSize = fileMobilesSize;
                        sendPhotos(progressDialog, fileMobileJSON);
                    }
                } else {
                    handleResponseKO(progressDialog, false);
                }

            }
        });
    }

    /**
     * Uploads the pending files under the event id and the same event type 4 used for every local
     * lookup here. For each response item, status 500 moves the matching temporary record into the
     * permanent file table when the server returned a non-zero multimedia id, and removes the
     * temporary record either way. Status 601 records that the multimedia limit was reached, and
     * any other status marks the batch as failed.
     */
    private void sendPhotos (final ProgressDialog progressDialog, String fileMobileJSON) {
        controlador.getApiManager().editMultimediaEvento(
                this,
                dataManager.recuperarPerfilCazador(this).getCazadorId(),
                observacionId,
                4L,
                fileMobileJSON,
                new UploadDocumentacionesCallback() {


                    @Override
                    public void onError(Exception e) {

                        FirebaseCrashlytics.getInstance().recordException(e);

                        handleResponseKO(progressDialog, false);
                    }

                    @Override
                    public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuesta) {
                        boolean allResponsesCorrect = true;
                        boolean multimediaLimitReached = false;

                        for(UploadDocumentacionRespuesta r: respuesta) {
                            int status = r.getResponse();
                            if (status == 500) {
                                if (fileMobileTempDB != null) {
                                    // The record is looked up by the temp id echoed in the
                                    // response; if none is found, nothing changes locally for that
                                    // item.
                                    FileMobileTemp fileMobileTemp = fileMobileTempDB.getFileMobileTempById(EditObservacionPasadaActivity.this, true, r.getFileMobileTempId());
                                    if (fileMobileTemp != null) {

                                        if (r.getMultimediaId() != 0 && fileMobileDB != null) {
                                            FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(EditObservacionPasadaActivity.this, fileMobileTemp);
                                            fileMobile.setMultimediaId(r.getMultimediaId());
                                            fileMobileDB.saveFileMobile(EditObservacionPasadaActivity.this, fileMobile);
                                        }

                                        fileMobileTempDB.removeFileMobileTempById(EditObservacionPasadaActivity.this, r.getFileMobileTempId());
                                    }
                                }
                            } else if (status == 601) {
                                // The limit is reported to dataManager as well as kept in the
                                // local flag that decides the outcome below.
                                dataManager.setMultimediaLimitReached(EditObservacionPasadaActivity.this, true);
                                multimediaLimitReached = true;
                            } else {
                                allResponsesCorrect = false;
                            }
                        }

                        // With every item at 500 or 601 and one response per file sent, success
                        // needs no 601 at all; a 601 turns the result into the multimedia error.
                        // In any other case the error text depends only on whether a 601 was seen.
                        if (allResponsesCorrect) {
                            // photosSize holds the number of photos sent, so every sent photo
                            // must have a response for the upload to count as successful.
                            if (respuesta.size() == photosSize) {
                                if (!multimediaLimitReached) {
                                    handleResponseOK(progressDialog);
                                } else {
                                    handleResponseKO(progressDialog, true);
                                }
                            } else {
                                handleResponseKO(progressDialog, multimediaLimitReached);
                            }
                        } else {
                            handleResponseKO(progressDialog, multimediaLimitReached);
                        }
                    }
                });
    }

    /**
     * Runs once per creation, posted from onCreate. It starts the asynchronous local load first,
     * then fetches the helpers and wires the buttons, and at the end decides whether it was the
     * last startup step to finish.
     */
    private void actionsOnCreate () {
        loadDatosFromEventoPasadoToDB(detalleEventoPasado);

        // Helper singletons are kept in fields; sendPhotos needs fileMobileTempDB and fileMobileDB
        // long after startup.
        sightingResultsDB = SightingResultsDbHelper.getInstance(EditObservacionPasadaActivity.this);
        gastosDB = GastosDbHelper.getInstance(EditObservacionPasadaActivity.this);
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(EditObservacionPasadaActivity.this);
        experienciasDB = ExperienciasDbHelper.getInstance(EditObservacionPasadaActivity.this);
        metereologiaDB = MetereologiaDbHelper.getInstance(EditObservacionPasadaActivity.this);
        personasDB = PersonasEventoDbHelper.getInstance(EditObservacionPasadaActivity.this);

        datosObservacionDb = DatosObservacionDbHelper.getInstance(EditObservacionPasadaActivity.this);
        localizacionDb = LocalizacionEventoDbHelper.getInstance(EditObservacionPasadaActivity.this);
        fileMobileDB = FileMobileDbHelper.getInstance(EditObservacionPasadaActivity.this);


        cuadernoObservacionResultsButton = (Button) findViewById(R.id.botonCuadernoObservacion);
        expensesButton = (Button) findViewById(R.id.botonDinero);
        photosButton = (Button) findViewById(R.id.botonFotos);
        experienciasButton = (Button) findViewById(R.id.botonCronicasAnecdotas);
        metereologiaButton = (Button) findViewById(R.id.botonMeteorologia);
        datosObservacionButton  = (Button) findViewById(R.id.botonDatosObservacion);
        conQuienButton = (Button) findViewById(R.id.botonConQuien);
        localizacionButton = (Button) findViewById(R.id.botonLocalizacion);

        // Save runs only when the online check passes; offline, a toast is shown and nothing is
        // sent.
        buttonSave.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if(controlador.isOnlineAndServerUp(EditObservacionPasadaActivity.this)) {
                    // This is a separate dialog from loadingCreateResumeDialog; it is passed
                    // through updateEventoPasado so that the response handlers can dismiss it.
                    ProgressDialog progressDialog =  CustomProgressDialog.show(EditObservacionPasadaActivity.this, "",
                            getString(R.string.dialog_cargando_esperar_general), true);

                    progressDialog.show();

                    updateEventoPasado(progressDialog);

                } else {
                    Toasty.noInternetConnection(EditObservacionPasadaActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });

        cuadernoObservacionResultsButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // The notebook screen opens with adding disabled, editing and removing enabled,
                // and fromResults set.
                Intent intent = new Intent(EditObservacionPasadaActivity.this, CuadernoObservacionActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.putExtra("PAISID", paisId);
                intent.putExtra("disableAdd", true);
                intent.putExtra("disableEdit", false);
                intent.putExtra("disableRemove", false);
                intent.putExtra("fromResults", true);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target
                // activity forward instead of starting a second one; every section button adds it.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        expensesButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Intent miniIntent = new Intent(EditObservacionPasadaActivity.this, ExpensesActivity.class);
                miniIntent.putExtra("OBSERVACIONID", observacionId);
                miniIntent.putExtra("FUTURE_EVENT", false);
                miniIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(miniIntent);
            }
        });

        photosButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // The photos screen, like the observation data screen, receives the whole detail
                // object; the other screens receive only ids.
                Intent miniIntent = new Intent(EditObservacionPasadaActivity.this, EventoPasadoPhotosActivity.class);
                miniIntent.putExtra("OBSERVACIONID", observacionId);
                miniIntent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasado);
                miniIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(miniIntent);
            }
        });

        experienciasButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Intent miniIntent = new Intent(EditObservacionPasadaActivity.this, ExperienciasActivity.class);
                miniIntent.putExtra("OBSERVACIONID", observacionId);
                miniIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(miniIntent);
            }
        });

        metereologiaButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Intent miniIntent = new Intent(EditObservacionPasadaActivity.this, MeteorologiaActivity.class);
                miniIntent.putExtra("OBSERVACIONID", observacionId);
                miniIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(miniIntent);
            }
        });

        datosObservacionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Intent miniIntent = new Intent(EditObservacionPasadaActivity.this, DatosObservacionPasadaActivity.class);
                miniIntent.putExtra("OBSERVACIONID", observacionId);
                miniIntent.putExtra("TIPOOBSERVACIONID", tipoObservacionId);
                miniIntent.putExtra("FUTURE_EVENT", false);
                miniIntent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasado);
                miniIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(miniIntent);
            }
        });

        conQuienButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                // The people screen needs the cached friend list. With none cached, a non-zero
                // friend count in the profile means friends exist but are not cached, and a
                // sync-problem toast is shown; a zero count shows the offline toast instead.
                List<AmigoCazador> amigosCazadores = controlador.getDataManager().recuperarAmigosCazador(EditObservacionPasadaActivity.this);

                if (amigosCazadores == null || amigosCazadores.isEmpty()) {
                    if (perfilCazador.getNumAmigosCazador() != 0) {
                        Toasty.syncProblem(EditObservacionPasadaActivity.this, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.noInternetConnection(EditObservacionPasadaActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent miniIntent = new Intent(EditObservacionPasadaActivity.this, ConQuienEventoActivity.class);
                    miniIntent.putExtra("OBSERVACIONID", observacionId);
                    miniIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(miniIntent);
                }
            }
        });

        localizacionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                Intent miniIntent = new Intent(EditObservacionPasadaActivity.this, LocalizacionEventoCotoActivity.class);
                miniIntent.putExtra("OBSERVACIONID", observacionId);
                miniIntent.putExtra("FUTURE_EVENT", false);
                miniIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(miniIntent);
            }
        });

        // If the load has already finished and no count has run yet, this is the last startup step
        // and counts now. With no detail object there is no load at all, so the startup dialog is
        // dismissed here. When the load is still running, its callback starts the count later.
        ONCREATEFINISHED = true;
        if (!ONRESUMEFINISHED && ONLOADDATOSEVENTOFINISHED) {
            actionsOnResume();
        } else if (detalleEventoPasado == null && loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()) {
            loadingCreateResumeDialog.dismiss();
        }

    }

    /**
     * Counts the rows of each section for this event on a background executor and passes them to
     * updateUI. detalleEventoPasado must be non-null here, since its photo list goes to the
     * counter. The remaining constructor arguments are fixed values. ONRESUMEFINISHED is set at
     * the end, so a pending load callback does not start another count.
     */
    private void actionsOnResume () {
        ProgressDialog progressDialog =  CustomProgressDialog.show(EditObservacionPasadaActivity.this, "",
                getResources().getString(R.string.dialog_cargando_general), true);

        DBHelperNumberRowsExecutor dbHelperNumberRowsExecutor = new DBHelperNumberRowsExecutor(
                controlador,
                EditObservacionPasadaActivity.this,
                true,
                0L,
                observacionId,
                0L,
                false,
                false,
                detalleEventoPasado.getFotosEvento(),
                new DBHelperNumberRowsExecutorInterface() {
            @Override
            public void onDBHelperNumberRowsExecutorCompleted(boolean success, DBHelperNumberRows rows) {
                // The results are copied into final locals and applied through runOnUiThread, so
                // updateUI touches views on the UI thread whatever thread delivers the callback.
                final boolean fSuccess = success;
                final DBHelperNumberRows fRows = rows;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // On failure or a null result the buttons keep their previous look, but
                        // the dialog is still dismissed.
                        if (fSuccess) {
                            if (fRows != null) {
                                updateUI(fRows.getnCuadernoObservacion(), fRows.getnGastos(), fRows.getnExperiencias(),
                                        fRows.getnMetereologia(), fRows.getnPhotos(), fRows.getnDatosObservacion(),
                                        fRows.getnPersonas());
                            }
                        }
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                };

                runOnUiThread(r);
            }
        });

        // RUNNING is a static guard. If another count is in progress, this one is skipped, and the
        // dialog created above is then dismissed here.
        if (!DBHelperNumberRowsExecutor.RUNNING) {
            dbHelperNumberRowsExecutor.execute();
        } else if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        // The startup dialog is dismissed as soon as the count is started or skipped, not when it
        // completes; the count's own dialog covers the time until it completes.
        if (loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()) {
            loadingCreateResumeDialog.dismiss();
        }

        ONRESUMEFINISHED = true;
    }
    //endregion

    //region helpers
    public static int getFileMobilesSize (Context context, long eventId) {

        // Counts the pending temporary files of event type 4 for this event that are not tied to a
        // marker. The list is walked from the end, so removing index i does not shift entries
        // still to be checked; for example, marker ids [0, 7, 0] leave 2 files.
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        ArrayList<FileMobileTemp> files = fileMobileTempDB.getFilesMobileTempByEventId(context, false, 4L, eventId);

        for(int i=files.size()-1; i>=0; i--) {
            if (files.get(i).getMarkerId() != 0) {
                files.remove(i);
            }
        }

        return files.size();

    }

    /**
     * Delegates to EventoCustomUtil with event type 4, fetching its own Controlador instance so it
     * does not depend on activity fields.
     */
    public static void cleanDB(Context context, long observacionId, long cotoId) {
        Controlador controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();
        EventoCustomUtil.cleanCacheDBEventInfo(context, controlador, dataManager, 4L, observacionId, cotoId);
    }

    /**
     * Does nothing without a detail object, leaving ONLOADDATOSEVENTOFINISHED unset. Otherwise it
     * starts two independent background jobs: the data load, which gates the first count, and an
     * optional photo download, which only reports failure.
     */
    private void loadDatosFromEventoPasadoToDB(DetalleEventoPasadoJSON detalleEventoPasado) {
        if(detalleEventoPasado != null) {
            LoadDatosEditEventoPasadoExecutor loadDatosEditEventoPasadoExecutor = new LoadDatosEditEventoPasadoExecutor(
                    controlador,
                    context,
                    detalleEventoPasado,
                    false,
                    false,
                    false,
                    new LoadDatosEditEventoPasadoExecutorInterface() {
                        @Override
                        public void onLoadDatosEditEventoPasadoExecutorCompleted(boolean success) {
                            // The flag is set even when success is false, so a failed load still
                            // lets counting proceed.
                            ONLOADDATOSEVENTOFINISHED = true;
                            // Counting starts here only when actionsOnCreate has already finished;
                            // otherwise actionsOnCreate sees this flag and starts the count
                            // itself. ONRESUMEFINISHED is checked again inside the runnable,
                            // because a count may have run between posting and running.
                            if (ONCREATEFINISHED && !ONRESUMEFINISHED) {
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!ONRESUMEFINISHED) {
                                            actionsOnResume();
                                        }
                                    }
                                };

                                runOnUiThread(r);
                            }
                        }
                    }
            );

            // If a load is already running, this executor is retried after TIEMPO_CARGA until it
            // can start.
            if (!LoadDatosEditEventoPasadoExecutor.RUNNING) {
                loadDatosEditEventoPasadoExecutor.execute();
            } else {
                // The Handler belongs to the calling UI thread, and the runnable re-posts itself,
                // so the retries also run there and this load is delayed rather than dropped.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!LoadDatosEditEventoPasadoExecutor.RUNNING) {
                            loadDatosEditEventoPasadoExecutor.execute();
                        } else {
                            handler.postDelayed(this, TIEMPO_CARGA);
                        }
                    }
                }, TIEMPO_CARGA);
            }

            // Photos are downloaded only when the detail lists any. Unlike the data load, the
            // download is skipped outright with no retry if another one is already running.
            if (detalleEventoPasado.getFotosEvento() != null && detalleEventoPasado.getFotosEvento().length > 0) {
                DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, context, detalleEventoPasado,
                        null, null, null, new DownloadFotosExecutorInterface() {
                    @Override
                    public void onDownloadFotosExecutorInterfaceCompleted(boolean success) {
                        // Success needs no feedback; only a failure shows a toast, and it does so
                        // on the UI thread.
                        final boolean fSuccess = success;
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (!fSuccess) {
                                    Toasty.error(context, R.string.error_cant_fetch_photos_observacion, Toast.LENGTH_LONG).show();
                                }
                            }
                        };

                        runOnUiThread(r);
                    }

                    @Override
                    public void onDownloadFotosExecutorInterfaceStepCompleted(int step, boolean success) { }
                });

                if (!DownloadFotosExecutor.RUNNING) {
                    downloadFotosExecutor.execute();
                }
            }

        }
    }

    /**
     * Uses Double.toString formatting: 40.4165 becomes "40.4165", but magnitudes below 0.001
     * switch to scientific notation, so 0.0001 becomes "1.0E-4".
     */
    private static String formatDouble (double value) {
        return String.valueOf(value);
    }

    /**
     * Assembles the upload body from the local tables for event type 4 and the detail's id; only
     * the id and the start and end times come from the detail itself. Each optional section is set
     * only when its table has data. The marker and sighting queries must return lists, possibly
     * empty, because their sizes are read without a null check.
     */
    public static EventoPasadoJSON buildEventoPasado (Context context, DetalleEventoPasadoJSON detalleEventoPasadoJSON) {

        Controlador controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();
        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

        long observacionId = detalleEventoPasadoJSON.getObservacionId();

        EventoPasadoJSON eventoPasadoJSON = new EventoPasadoJSON();

        eventoPasadoJSON.setEventoId(observacionId);
        // The type id 4 sent here matches the 4L used for every local table lookup in this class.
        eventoPasadoJSON.setTipoEventoId(4);
        eventoPasadoJSON.setFechaDesde(detalleEventoPasadoJSON.getHoraInicio());
        eventoPasadoJSON.setFechaHasta(detalleEventoPasadoJSON.getHoraFin());


        LocalizacionEventoDbHelper localizacionEventoDbHelper = LocalizacionEventoDbHelper.getInstance(context);
        LocalizacionEvento localizacionEvento = localizacionEventoDbHelper.getLocalizacion(context, 4L, observacionId);

        // Without a stored location the coto section is left unset.
        if (localizacionEvento != null) {
            CotoEventoJSON cotoEventoJSON = new CotoEventoJSON();

            cotoEventoJSON.setCotoId(localizacionEvento.getCotoId());
            cotoEventoJSON.setName(localizacionEvento.getNombreCoto());
            cotoEventoJSON.setPaisId(localizacionEvento.getPaisId());
            cotoEventoJSON.setLocalidadId(localizacionEvento.getLocalidadId());
            cotoEventoJSON.setLocalidad(localizacionEvento.getLocalidad());

            eventoPasadoJSON.setCoto(cotoEventoJSON);
        }

        PuestoOtherDbHelper puestoDB = PuestoOtherDbHelper.getInstance(context);
        List<PuestoOther> puestos = puestoDB.getListPuestos(context, 4L, observacionId);

        if (puestos != null && puestos.size() > 0) {
            ArrayList<PuestoJSON> puestosJSON = new ArrayList<>();
            for (PuestoOther p : puestos) {

                PuestoJSON pJSON = new PuestoJSON();

                // Armada and tiradero type ids are always sent as 0. Moment, name, number,
                // elevation, coordinates, altitude and description come from the stored stand.
                pJSON.setTipoArmadaId(0L);
                pJSON.setTipoTiraderoId(0L);
                pJSON.setMomentoPuestoId(p.getMomentType());
                pJSON.setNombrePuesto(p.getName());
                pJSON.setNumeroPuesto((int) p.getPuestoNumber());
                pJSON.setPuestoElevado(p.isElevated());
                pJSON.setCoordenadasLatitud(formatDouble(p.getLatLng().latitude));
                pJSON.setCoordenadasLongitud(formatDouble(p.getLatLng().longitude));
                pJSON.setAltitud((float) p.getAltitude());
                pJSON.setObservaciones(p.getDescription());

                puestosJSON.add(pJSON);
            }

            eventoPasadoJSON.setPuesto(puestosJSON);
        }

        ExperienciasDbHelper experienciasDbHelper = ExperienciasDbHelper.getInstance(context);
        Experiencias experiencias = experienciasDbHelper.getExperiencias(context, 4L, observacionId);

        // Chronicle and anecdote texts are sent only when an experiencias row exists for this
        // event.
        if (experiencias != null) {
            eventoPasadoJSON.setCronicaText(experiencias.getCronicas());
            eventoPasadoJSON.setAnecdotasText(experiencias.getAnecdotas());
        }

        MetereologiaDbHelper metereologiaDbHelper = MetereologiaDbHelper.getInstance(context);
        Metereologia metereologia = metereologiaDbHelper.getMetereologia(context, 4L, observacionId);

        if (metereologia != null) {
            MeteorologiaJSON meteorologiaJSON = new MeteorologiaJSON();

            // Zero means no value was chosen, so that field is left unset; each chosen value is
            // shifted by a fixed offset. For example, a stored temperatura of 2 is sent as 5, and
            // a stored viento of 2 as 20.
            if (metereologia.getEstadoCielo() != 0) {
                meteorologiaJSON.setEstadoCielo(metereologia.getEstadoCielo());
            }
            if (metereologia.getTemperatura() != 0) {
                meteorologiaJSON.setTemperatura(metereologia.getTemperatura()+3);
            }
            if (metereologia.getPrecipitaciones() != 0) {
                meteorologiaJSON.setPrecipitaciones(metereologia.getPrecipitaciones()+9);
            }
            if (metereologia.getViento() != 0) {
                meteorologiaJSON.setViento(metereologia.getViento()+18);
            }
            if (metereologia.getFaseLunar() != 0) {
                meteorologiaJSON.setFaseLunar(metereologia.getFaseLunar()+27);
            }
            if (metereologia.getVisibilidad() != 0) {
                meteorologiaJSON.setVisibilidad(metereologia.getVisibilidad()+35);
            }

            eventoPasadoJSON.setMeteorologia(meteorologiaJSON);
        }

        DatosObservacionDbHelper datosObservacionDbHelper = DatosObservacionDbHelper.getInstance(context);
        DatosObservacion datosObservacion = datosObservacionDbHelper.getDatosObservacion(context, 4L, observacionId);

        // Participant count, distances and hunter group are copied as stored, only when an
        // observation data row exists.
        if (datosObservacion != null) {
            eventoPasadoJSON.setNumeroCazadores(datosObservacion.getNumeroParticipantes());
            eventoPasadoJSON.setDistanciaRecorridaPie(datosObservacion.getDistanciaRecorridaPie());
            eventoPasadoJSON.setDistanciaRecorridaVehiculo(datosObservacion.getDistanciaRecorridaVehiculo());
            eventoPasadoJSON.setGrupoCazador(datosObservacion.getGrupoCazador());
            eventoPasadoJSON.setGrupoCazadorId(datosObservacion.getGrupoCazadorId());
        }

        PersonasEventoDbHelper personasEventoDbHelper = PersonasEventoDbHelper.getInstance(context);
        ArrayList<PersonaEvento> personasEvento = personasEventoDbHelper.getPersonasEvento(context, 4L, observacionId);

        // Each stored person is converted by PersonasEventoJSON's factory; an empty list leaves
        // the section unset.
        if (personasEvento != null && !personasEvento.isEmpty()) {

            ArrayList<PersonasEventoJSON> personasEventoJSON = new ArrayList<>();

            for (PersonaEvento p : personasEvento) {
                personasEventoJSON.add(PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento(p));
            }

            eventoPasadoJSON.setPersonas(personasEventoJSON);
        }

        GastosDbHelper gastosDbHelper = GastosDbHelper.getInstance(context);
        Gastos gastos = gastosDbHelper.getGastos(context, 4L, observacionId);

        GastosEventoJSON gastosEventoJSON = new GastosEventoJSON();

        if (gastos != null) {

            // Acquisition form: a cost above zero gives 1; otherwise non-empty permission ids give
            // 2; otherwise 3. For example, coste null with permission ids [5] gives 2, and coste 0
            // with no ids gives 3. getPermissionIds must not return null when the cost is not
            // positive. A null cost is then sent as 0.
            gastosEventoJSON.setFormaAdquisicionId(gastos.getCoste() != null && gastos.getCoste() > 0 ? 1 : gastos.getPermissionIds().length != 0 ? 2 : 3);
            gastosEventoJSON.setCosteEvento(gastos.getCoste() != null ? gastos.getCoste() : 0D);
            gastosEventoJSON.setCosteTransporte(Numeros.parseDoubleOr0(gastos.getTransporte()));
            gastosEventoJSON.setCosteAlojamiento(Numeros.parseDoubleOr0(gastos.getAlojamiento()));
            gastosEventoJSON.setCosteComidas(Numeros.parseDoubleOr0(gastos.getComidas()));
            gastosEventoJSON.setCostePersonas(Numeros.parseDoubleOr0(gastos.getPersonas()));
            gastosEventoJSON.setCostePropinas(Numeros.parseDoubleOr0(gastos.getPropinas()));
            gastosEventoJSON.setCosteOtros(Numeros.parseDoubleOr0(gastos.getOtrosGastos()));

            eventoPasadoJSON.setGastos(gastosEventoJSON);
        }

        FileMobileTempDbHelper fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(context);
        // Temporary files are loaded here only to find markers that still have a pending file.
        ArrayList<FileMobileTemp> filesMobileTemp = fileMobileTempDbHelper.getFilesMobileTempByEventId(context, false, 4L, observacionId);

        MarkersDbHelper sightingPositioningDB = MarkersDbHelper.getInstance(context);
        ArrayList<Marker> markers = sightingPositioningDB.getMarkersByEventId(context, 4L, observacionId);
        ArrayList<MarcadorJSON> marcadoresJSON = new ArrayList<>();
        if( markers.size() > 0 ) {
            for( Marker marker : markers ) {

                // A marker with any pending temporary file counts as cache-only and is left out of
                // the request. For example, with pending files for markers 7 and 9, marker 7 is
                // dropped while marker 3 is sent.
                boolean isOnlyInCache = false;
                MarcadorJSON marcadorJSON = new MarcadorJSON();
                marcadorJSON.setManchaId(marker.getManchaId());
                marcadorJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                marcadorJSON.setCoordenadasLatitud(formatDouble(marker.getLatLng().latitude));
                marcadorJSON.setCoordenadasLongitud(formatDouble(marker.getLatLng().longitude));
                // Marker and sighting times are read as epoch milliseconds and wrapped in Date for
                // serialization.
                marcadorJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                marcadorJSON.setRealimentado(false);
                marcadorJSON.setDesactivado(marker.isDesactivado());

                marcadorJSON.setSharableFriend(marker.isSharableFriend());
                marcadorJSON.setSharableGroup(marker.isSharableGroup());
                marcadorJSON.setSharableCode(marker.isSharableCode());
                marcadorJSON.setFavorito(marker.isFavorito());

                marcadorJSON.setAltitud((float) marker.getAltitude());
                marcadorJSON.setObservaciones(marker.getDescription());

                if( filesMobileTemp != null && !filesMobileTemp.isEmpty() ) {
                    for (FileMobileTemp fileMobileTemp : filesMobileTemp) {
                        if (fileMobileTemp.getMarkerId() == marker.getMarkerId()) {
                            isOnlyInCache = true;
                            break;
                        }
                    }
                }

                if(!isOnlyInCache) {
                    marcadoresJSON.add(marcadorJSON);
                }
            }
            // setMarcadores is called whenever markers exist, even if every one was dropped, in
            // which case an empty list is sent.
            eventoPasadoJSON.setMarcadores(marcadoresJSON);
        }

        SightingResultsDbHelper sightingResultsDB = SightingResultsDbHelper.getInstance(context);
        ArrayList<SightingResult> sightingResults = sightingResultsDB.getSightingResults(context, 4L, observacionId);
        ArrayList<ResultadosSightingJSON> resultadosSighting = new ArrayList<>();

        if (sightingResults.size() > 0) {
            for (SightingResult result : sightingResults) {

                ResultadosSightingJSON resultadosSightingJSON = new ResultadosSightingJSON();

                resultadosSightingJSON.setHora(new Date(result.getTime()));
                resultadosSightingJSON.setSubespecieCinegeticaId(result.getSubespecieCinegeticaId());
                resultadosSightingJSON.setActividadId(result.getActividadId());
                resultadosSightingJSON.setObservaciones(result.getObservaciones());
                resultadosSightingJSON.setStandId(result.getStandId());
                resultadosSightingJSON.setPuestoId(result.getPuestoId());
                resultadosSightingJSON.setMarkerId(result.getMarkerId());
                resultadosSightingJSON.setMarcadorId(result.getMarcadorId());

                // getItems must return at least 11 counts; positions 0 to 10 map in order onto the
                // eleven count fields below, ending with the total at index 10.
                int[] items = result.getItems(false, false);
                resultadosSightingJSON.setMachosJovenes(items[0]);
                resultadosSightingJSON.setMachosSelectivos(items[1]);
                resultadosSightingJSON.setMachosTrofeo(items[2]);
                resultadosSightingJSON.setMachosVistos(items[3]);
                resultadosSightingJSON.setHembrasJovenes(items[4]);
                resultadosSightingJSON.setHembrasSelectivas(items[5]);
                resultadosSightingJSON.setHembrasTrofeo(items[6]);
                resultadosSightingJSON.setHembrasVistas(items[7]);
                resultadosSightingJSON.setCrias(items[8]);
                resultadosSightingJSON.setSinIdentificar(items[9]);
                resultadosSightingJSON.setTotalVistos(items[10]);

                resultadosSighting.add(resultadosSightingJSON);
            }

            eventoPasadoJSON.setResultadosObservacion(resultadosSighting);
        }
        return eventoPasadoJSON;
    }
    //endregion

    //region public static methods
    public static String buildFileMobiles(Context context, long eventId) {
        // Serializes the pending files of event type 4 for this event, minus those tied to a
        // marker, into the JSON that sendPhotos uploads. If the helper is null the empty list
        // serializes to "[]". Removal runs from the end for the same index reason as in
        // getFileMobilesSize.
        FileMobileTempDbHelper db = FileMobileTempDbHelper.getInstance(context);
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();
        if (db != null) {
            filesMobileTemp = db.getFilesMobileTempByEventId(context, true, 4L, eventId);
        }

        for(int i=filesMobileTemp.size()-1; i>=0; i--) {
            if (filesMobileTemp.get(i).getMarkerId() != 0) {
                filesMobileTemp.remove(i);
            }
        }

        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        return gson.toJson(filesMobileTemp);

    }
    //endregion

}
