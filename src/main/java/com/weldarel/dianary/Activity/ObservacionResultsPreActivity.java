/*
 * Serves the screen shown while a finished observation waits for its results, and links to the
 * screens where those results are entered. onCreate shows a loading dialog and posts
 * actionsOnCreate after a short delay. That method reads the ids from the intent and moves any
 * recording event to the waiting-results state. It also corrects the planned event's times, starts
 * a foreground service and wires one button per results category. actionsOnResume then counts the
 * stored rows for the observation in the background, and updateUI colours each button and shows
 * its count. Two flags, ONCREATEFINISHED and ONRESUMEFINISHED, decide whether the setup path or
 * onResume runs that refresh.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Pixels;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutor;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutorInterface;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.services.WaitingSightingResultsService;
import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.List;

/**
 * Extends BaseActivity and uses the inherited controlador and currentActivity fields, which
 * onCreate assigns.
 */
public class ObservacionResultsPreActivity extends BaseActivity {

    private final String TAG = ObservacionResultsPreActivity.class.getSimpleName();

    /**
     * Delay in milliseconds before actionsOnCreate runs, so the heavy setup starts only after
     * onCreate has returned and the loading dialog has been shown.
     */
    private static final long TIEMPO_CARGA = 100;
    /**
     * Opened in onCreate and dismissed by the first actionsOnResume call. Later calls find it no
     * longer showing and leave it alone.
     */
    private ProgressDialog loadingCreateResumeDialog = null;

    private PerfilCazador perfilCazador;

    private DataManager dataManager = null;

    private SightingResultsDbHelper sightingResultsDB;
    private GastosDbHelper gastosDB;
    private FileMobileTempDbHelper fileMobileTempDbHelper;
    private ExperienciasDbHelper experienciasDB;
    private MetereologiaDbHelper metereologiaDB;
    private PersonasEventoDbHelper personasDB;
    private DatosObservacionDbHelper datosObservacionDb;

    /**
     * Filled from the intent extras. observacionId and tipoObservacionId may then be replaced by
     * the ids of the stored waiting-results event, and all three are forwarded to the screens the
     * buttons open.
     */
    private long observacionId;
    private long tipoObservacionId;
    private long paisId;

    /**
     * Each button opens one results screen, and updateUI recolours it from that category's row
     * count.
     */
    private Button cuadernoObservacionResultsButton;
    private Button expensesButton;
    private Button photosButton;
    private Button experienciasButton;
    private Button metereologiaButton;
    private Button datosObservacionButton, conQuienButton;

    /**
     * Hint layout that updateUI looks up and shows only when none of the counted categories has
     * rows.
     */
    private LinearLayout infoPulsarBotones;

    /**
     * Planned event that matches the waiting-results event, after updateStartAndEndTime has
     * corrected its times. It stays null when neither store has a match.
     */
    private EventoFuturo eventoFuturo;

    /**
     * ONCREATEFINISHED is kept per instance and ONRESUMEFINISHED is static. They
     * coordinate the delayed setup in onCreate with onResume. onCreate's setup runs the refresh
     * itself only if onResume has not already done it. onResume refreshes only after that setup
     * has finished.
     */
    private boolean ONCREATEFINISHED = false;
    /**
     * Because this flag is static, every instance of this activity shares its value, whereas
     * ONCREATEFINISHED belongs to one instance.
     */
    private static boolean ONRESUMEFINISHED = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_observacion_results_pre);

        // Controller singleton that holds the data manager and the current-event state for the
        // rest of the screen.
        controlador = Controlador.getInstance();

        dataManager = controlador.getDataManager();

        this.currentActivity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setActionBarTitle(getString(R.string.title_observacion_results_pre));

        // Loading dialog that stays up until actionsOnResume dismisses it.
        loadingCreateResumeDialog = CustomProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_cargando_general),
                true);

        // The Handler is created on the main thread, so the delayed runnable already runs there,
        // and runOnUiThread then calls actionsOnCreate directly.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionsOnCreate();
                    }
                });
            }
        }, TIEMPO_CARGA);

    }

    /**
     * Does the setup that follows the delay: it validates the ids, promotes the event state, fixes
     * the event times and starts the service. It then gets the helpers and wires the buttons, and
     * finally marks setup as finished and triggers the first refresh unless onResume has already
     * done it.
     */
    private void actionsOnCreate(){

        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
        paisId = getIntent().getLongExtra("PAISID", 0);

        // A zero id means the extra was missing, since getLongExtra defaults to 0. finish() does
        // not return, so the method returns right after it.
        if(observacionId == 0 || tipoObservacionId == 0 || paisId == 0){
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING observacionId, tipoObservacionId, paisId"));
            finish();
            return;
        }

        CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(this);
        if(currentEventDbHelper != null){
            // An event that is still recording is given state 1, saved, and moved in the
            // controller from recording to waiting results. The lookup just below then reads the
            // waiting event back from the database and, if one is found, sets it in the controller
            // again.
            CurrentEvent currentEventRecording = currentEventDbHelper.getCurrentEventRecording(this);
            if(currentEventRecording != null){
                currentEventRecording.setState(1);
                currentEventDbHelper.saveCurrentEvent(this, currentEventRecording);
                controlador.setCurrentEventRecording(null);
                controlador.setCurrentEventWaitingResults(currentEventRecording);
            }
            CurrentEvent currentEventWaitingResults = currentEventDbHelper.getCurrentEventWaitingResults(this);
            if(currentEventWaitingResults != null) {
                controlador.setCurrentEventWaitingResults(currentEventWaitingResults);
                // Ids from the stored waiting event take precedence over the intent extras, while
                // paisId keeps the value from the extra.
                observacionId = currentEventWaitingResults.getEventoId();
                tipoObservacionId = currentEventWaitingResults.getSubtipoEventoId();

                boolean isMobile = false;
                // Searches the regular store first and then the mobile store. isMobile records
                // which store matched, so updateStartAndEndTime writes back to that same store.
                eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 4L, tipoObservacionId, observacionId);
                if(eventoFuturo == null){
                    eventoFuturo = controlador.getDataManager().recuperarEventoFuturoMobile(this, 4L, tipoObservacionId, observacionId);
                    if(eventoFuturo != null){
                        isMobile = true;
                    }
                }

                if(eventoFuturo != null) {
                    eventoFuturo = updateStartAndEndTime(currentEventDbHelper, currentEventWaitingResults, eventoFuturo, isMobile);
                }
            }
        }

        // Starts the waiting-results service with its foreground action. This also runs when no
        // waiting event was found.
        Intent startServiceIntent = new Intent(this, WaitingSightingResultsService.class);
        startServiceIntent.setAction(WaitingSightingResultsService.STARTFOREGROUND_ACTION);
        ServiceUtil.startService(this, startServiceIntent, false);

        sightingResultsDB = SightingResultsDbHelper.getInstance(this);
        gastosDB = GastosDbHelper.getInstance(this);
        fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this);
        experienciasDB = ExperienciasDbHelper.getInstance(this);
        metereologiaDB = MetereologiaDbHelper.getInstance(this);
        personasDB = PersonasEventoDbHelper.getInstance(this);
        datosObservacionDb = DatosObservacionDbHelper.getInstance(this);

        cuadernoObservacionResultsButton = (Button) findViewById(R.id.botonCuadernoObservacion);
        expensesButton = (Button) findViewById(R.id.botonDinero);
        photosButton = (Button) findViewById(R.id.botonFotos);
        experienciasButton = (Button) findViewById(R.id.botonCronicasAnecdotas);
        metereologiaButton = (Button) findViewById(R.id.botonMeteorologia);
        datosObservacionButton = (Button)findViewById(R.id.botonDatosObservacion);
        conQuienButton = (Button)findViewById(R.id.botonConQuien);

        // Fetches the data manager and the hunter profile again; the conQuien listener reads this
        // profile.
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        //SE HABILITA PERO SE REDIRIGE A FINISH OBSERVACION
        View changeClientButton = findViewById(R.id.button3);

        // Opens the finish screen with the observation and type ids, and paisId is not sent.
        changeClientButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(ObservacionResultsPreActivity.this, FinishObservacionActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.putExtra("TIPOOBSERVACIONID", tipoObservacionId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });



        // Opens the notebook in results mode: adding is disabled, editing and removal are allowed,
        // and fromResults is set.
        cuadernoObservacionResultsButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(ObservacionResultsPreActivity.this, CuadernoObservacionActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.putExtra("PAISID", paisId);
                intent.putExtra("disableAdd", true);
                intent.putExtra("disableEdit", false);
                intent.putExtra("disableRemove", false);
                intent.putExtra("fromResults", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // Expenses are opened with FUTURE_EVENT false, the same value the observation-data button
        // passes.
        expensesButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(ObservacionResultsPreActivity.this, ExpensesActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.putExtra("FUTURE_EVENT", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        photosButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(ObservacionResultsPreActivity.this, EventoEnCursoPhotosActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        experienciasButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(ObservacionResultsPreActivity.this, ExperienciasActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        metereologiaButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                Intent intent = new Intent(ObservacionResultsPreActivity.this, MeteorologiaActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        datosObservacionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                Intent intent = new Intent(ObservacionResultsPreActivity.this, DatosObservacionActivity.class);
                intent.putExtra("OBSERVACIONID", observacionId);
                intent.putExtra("TIPOOBSERVACIONID", tipoObservacionId);
                intent.putExtra("FUTURE_EVENT", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // Opens the companions screen only when the cached friend list has entries. Otherwise the
        // toast depends on the profile: if getNumAmigosCazador is 3 but the list is empty, a
        // sync-problem toast appears, and if it is 0, the offline toast appears.
        conQuienButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                List<AmigoCazador> amigos = controlador.getDataManager().recuperarAmigosCazador(ObservacionResultsPreActivity.this);
                if (amigos == null || amigos.isEmpty()) {
                    if (perfilCazador.getNumAmigosCazador() != 0) {
                        Toasty.syncProblem(ObservacionResultsPreActivity.this, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
                    } else
                        Toasty.noInternetConnection(ObservacionResultsPreActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(ObservacionResultsPreActivity.this, ConQuienEventoActivity.class);
                    intent.putExtra("OBSERVACIONID", observacionId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });

        // In the usual order, onResume has already run during the delay while this flag was still
        // false, so it did nothing and the first refresh happens here. Setting the flag first lets
        // every later onResume refresh on its own.
        ONCREATEFINISHED = true;
        if(!ONRESUMEFINISHED)
            actionsOnResume();
    }

    /**
     * Copies the recorded start time into the planned event. When no end time was recorded, it
     * computes one, saves it to the current event and the planned event, and closes open posts
     * with it. It then persists the planned event to the store it came from and returns the same
     * object.
     */
    private EventoFuturo updateStartAndEndTime(CurrentEventDbHelper currentEventDbHelper, CurrentEvent currentEventWaitingResults, EventoFuturo eventoFuturo, boolean isMobile) {

        if(currentEventWaitingResults != null){
            // A start time of 0 means none was recorded, and the planned event's desde is left as
            // it is.
            if(currentEventWaitingResults.getStartTime() != 0){
                eventoFuturo.setDesde(new Date(currentEventWaitingResults.getStartTime()));
            }

            // An end time of 0 means none was recorded. GlobalCustomUtil derives one from the
            // start time, and that value is stored in the current event first so later reads see
            // it.
            if(currentEventWaitingResults.getEndTime() == 0){
                long finishTime = GlobalCustomUtil.getEndTimeNotMoreThanOneDayFromStartTime(currentEventWaitingResults.getStartTime());
                currentEventWaitingResults.setEndTime(finishTime);
                if(currentEventDbHelper != null){
                    currentEventDbHelper.saveCurrentEvent(this, currentEventWaitingResults);
                }
                if(eventoFuturo != null){
                    eventoFuturo.setHasta(new Date(finishTime));
                    PuestoOtherDbHelper puestoOtherDbHelper = PuestoOtherDbHelper.getInstance(this);
                    if(puestoOtherDbHelper != null){
                        List<PuestoOther> puestos = puestoOtherDbHelper.getListPuestos(this, eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId());
                        if(puestos !=null && !puestos.isEmpty()){
                            for(PuestoOther puesto : puestos){
                                // A post counts as open when it has no end, or when its end equals
                                // its start. For example, a post with start 1000 and end 1000 gets
                                // finishTime as its end, while one with start 1000 and end 5000 is
                                // left unchanged.
                                if(puesto.getHoraFin() == 0 || puesto.getHoraInicio() == puesto.getHoraFin()){
                                    puesto.setHoraFin(finishTime);
                                    puestoOtherDbHelper.savePuesto(this, puesto);
                                }
                            }
                        }
                    }
                }
            }
            // The write goes to whichever store the planned event was found in: the mobile store
            // through persistirEventoFuturoMobile with true, the regular store through
            // updateEventoFuturo.
            if(isMobile) {
                controlador.getDataManager().persistirEventoFuturoMobile(this, eventoFuturo, true);
            } else {
                controlador.getDataManager().updateEventoFuturo(this, eventoFuturo);
            }
        }
        return eventoFuturo;
    }

    /**
     * Shows its own loading dialog and starts a background row count for observacionId. The
     * completion callback may arrive off the main thread, so it switches back with runOnUiThread.
     * There it calls updateUI only on success with a non-null result, and it dismisses the dialog
     * in every case.
     */
    private void actionsOnResume(){

        final ProgressDialog dialog = CustomProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_cargando_general),
                true);

        // Only observacionId varies between calls. The other constructor arguments are fixed
        // values.
        DBHelperNumberRowsExecutor executor = new DBHelperNumberRowsExecutor(controlador, ObservacionResultsPreActivity.this, false, 0, observacionId, 0, false, false, null, new DBHelperNumberRowsExecutorInterface() {
            @Override
            public void onDBHelperNumberRowsExecutorCompleted(final boolean success, final DBHelperNumberRows dbHelperNumberRows) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            if(dbHelperNumberRows != null){
                                updateUI(dbHelperNumberRows.getnCuadernoObservacion(), dbHelperNumberRows.getnGastos(),
                                                dbHelperNumberRows.getnExperiencias(), dbHelperNumberRows.getnMetereologia(), dbHelperNumberRows.getnPhotos(), dbHelperNumberRows.getnDatosObservacion(), dbHelperNumberRows.getnPersonas() );
                            }
                        }
                        // The dialog is dismissed whether the count succeeded or not, but only
                        // while it is still showing and the activity is not finishing.
                        if(dialog != null && dialog.isShowing() && !isFinishing()){
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // If another count is already running, this one is not started. In that case this dialog
        // is closed here.
        if(!DBHelperNumberRowsExecutor.RUNNING){
            executor.execute();
        } else if(dialog != null && dialog.isShowing() && !isFinishing()){
            dialog.dismiss();
        }

        // The setup dialog from onCreate is closed here whether or not a new count was started.
        if(loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()){
            loadingCreateResumeDialog.dismiss();
        }

        // Set even when the count was skipped because another one was running. onPause clears it
        // again.
        ONRESUMEFINISHED = true;
    }

    /**
     * For each category, a count above 0 gives a green background, the _v icon and main_color
     * text, and 0 gives orange, the _n icon and second_color text. Both cases use the same 20 dp
     * top padding. For example, nGastos 2 shows a green expenses button with text "2", and nGastos
     * 0 shows an orange one with "0". nDrawing holds the photos count.
     */
    private void updateUI(int nCuadernoObservacion, int nGastos, int nExperiencias, int nMetereologia, int nDrawing, int nDatosObservacion, int nPersonas) {
        if(nCuadernoObservacion > 0){
            cuadernoObservacionResultsButton.setBackgroundResource(R.drawable.boton_verde);
            cuadernoObservacionResultsButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.cuaderno_observacion_v, 0, 0);
            cuadernoObservacionResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20,this), 0, 0);
            cuadernoObservacionResultsButton.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            cuadernoObservacionResultsButton.setBackgroundResource(R.drawable.boton_naranja);
            cuadernoObservacionResultsButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.cuaderno_observacion_n, 0, 0);
            cuadernoObservacionResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20,this), 0, 0);
            cuadernoObservacionResultsButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        cuadernoObservacionResultsButton.setText(String.valueOf(nCuadernoObservacion));

        if(nGastos > 0){
            expensesButton.setBackgroundResource(R.drawable.boton_verde);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.dinero_v, 0, 0);
            expensesButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            expensesButton.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            expensesButton.setBackgroundResource(R.drawable.boton_naranja);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.dinero_n, 0, 0);
            expensesButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            expensesButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        expensesButton.setText(String.valueOf(nGastos));

        // The observation-data button only changes colour and icon, and its text is not replaced
        // by the count.
        if(nDatosObservacion > 0){
            datosObservacionButton.setBackgroundResource(R.drawable.boton_verde);
            datosObservacionButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.observacion_v,0,0);
            datosObservacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20,this), 0, 0);
            datosObservacionButton.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            datosObservacionButton.setBackgroundResource(R.drawable.boton_naranja);
            datosObservacionButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.observacion_n,0,0);
            datosObservacionButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            datosObservacionButton.setTextColor(getResources().getColor(R.color.second_color));
        }

        if(nDrawing > 0){
            photosButton.setBackgroundResource(R.drawable.boton_verde);
            photosButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_photo_pre, 0, 0);
            photosButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            photosButton.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            photosButton.setBackgroundResource(R.drawable.boton_naranja);
            photosButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_photo_pre_n,0,0);
            photosButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            photosButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        photosButton.setText(String.valueOf(nDrawing));

        if(nExperiencias > 0){
            experienciasButton.setBackgroundResource(R.drawable.boton_verde);
            experienciasButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.experiencia_v, 0, 0);
            experienciasButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            experienciasButton.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            experienciasButton.setBackgroundResource(R.drawable.boton_naranja);
            experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_n, 0, 0);
            experienciasButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            experienciasButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        experienciasButton.setText(String.valueOf(nExperiencias));

        if(nMetereologia > 0){
            metereologiaButton.setBackgroundResource(R.drawable.boton_verde);
            metereologiaButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.meterologia_v,0,0);
            metereologiaButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            metereologiaButton.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            metereologiaButton.setBackgroundResource(R.drawable.boton_naranja);
            metereologiaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meterologia_n,0,0);
            metereologiaButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            metereologiaButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        metereologiaButton.setText(String.valueOf(nMetereologia));

        if(nPersonas > 0){
            conQuienButton.setBackgroundResource(R.drawable.boton_verde);
            conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_v, 0, 0);
            conQuienButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            conQuienButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            conQuienButton.setBackgroundResource(R.drawable.boton_naranja);
            conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_n,0,0);
            conQuienButton.setPadding(0,(int) Pixels.convertDpToPixel(20,this),0,0);
            conQuienButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        conQuienButton.setText(String.valueOf(nPersonas));

        // The hint layout is looked up on every call and stored in infoPulsarBotones.
        LinearLayout errorLayout = (LinearLayout) findViewById(R.id.result_expenses_pre_info_layout);
        infoPulsarBotones = errorLayout;

        // The hint shows only when the experiences, weather, data, people and expenses counts are
        // all 0 or below. The notebook and photo counts are not checked, so nCuadernoObservacion 4
        // with every other count at 0 still shows the hint.
        if(nExperiencias <= 0 && nMetereologia <= 0 && nDatosObservacion <= 0 && nPersonas <= 0 && nGastos <= 0){
            infoPulsarBotones.setVisibility(View.VISIBLE);
        }else {
            infoPulsarBotones.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the shared flag means that a setup still pending after a pause runs its own
        // refresh when it finishes.
        ONRESUMEFINISHED = false;
    }

    // Refresh the counters each time the screen comes back once the initial setup is done
    @Override
    public final void onResume() {
        super.onResume();
        // Until the setup has finished, ONCREATEFINISHED is false and the first refresh is left to
        // actionsOnCreate.
        if(ONCREATEFINISHED)
            actionsOnResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Resets this instance's flag, so onResume no longer refreshes unless setup runs again.
        ONCREATEFINISHED = false;
    }
}
