/*
 * Shows the summary screen for an event that has stopped recording and is waiting for results. It
 * has one button per kind of data (expenses, photos, experiences, event data, companions) and a
 * continue button that leads to the finish screen. onCreate shows a loading dialog and, after a
 * short delay, actionsOnCreate reads the event ids, moves a recording event into the
 * waiting-results state, fills in the planned event's times, starts the waiting service and wires
 * the buttons. actionsOnResume counts the event's stored rows in the background, and updateUI
 * colours each button by its count. A per-instance flag and a static flag decide whether the
 * delayed creation or onResume runs the resume work.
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
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutor;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutorInterface;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.services.WaitingOtherEventResultsService;
import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.List;

public class OtroEventoResultsPreActivity extends BaseActivity {

    private final String TAG = OtroEventoResultsPreActivity.class.getSimpleName();

    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    private Button expensesButton;
    private Button photosButton;
    private Button datosOtroEventoButton;
    private Button experienciasButton;
    private Button conQuienButton;
    private EventoFuturo eventoFuturo;

    private GastosDbHelper gastosDB;
    private FileMobileTempDbHelper fileMobileTempDbHelper;
    private ExperienciasDbHelper experienciasDB;
    private PersonasEventoDbHelper personasDB;
    private DatosOtroEventoDbHelper datosOtroEventoDb;

    /**
     * Event, event-subtype and country ids from the launching intent. A value of 0 means the extra
     * was missing and closes the screen. The first two may be replaced by the ids of the event
     * found waiting for results.
     */
    private long otroEventoId = 0L;
    private long tipoOtroEventoId = 0L;
    private long paisId = 0L;

    private LinearLayout infoPulsarBotones;

    /**
     * Kept per instance, so it only reflects this screen's own delayed creation. Together with
     * the resume flag it lets the delayed creation work and onResume agree on which of them runs
     * the resume work. This way it runs once per resume, whichever finishes last.
     */
    private boolean ONCREATEFINISHED = false;
    /**
     * Static, so its value is shared by every instance of this screen, not just this one. onPause
     * clears it and actionsOnResume sets it.
     */
    private static boolean ONRESUMEFINISHED = false;
    private ProgressDialog loadingCreateResumeDialog;
    /**
     * Delay in milliseconds between onCreate and the posted call to actionsOnCreate.
     */
    private static final long TIEMPO_CARGA = 100;

    /**
     * Runs on the UI thread once the delay posted by onCreate has passed. It ends by running the
     * resume work itself when no resume has been marked finished, because onResume skipped it
     * while creation was still pending.
     */
    private void actionsOnCreate() {

        // getLongExtra returns 0 when the extra is absent, so 0 is what the check below treats as
        // missing.
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        tipoOtroEventoId = getIntent().getLongExtra("TIPOOTROEVENTOID", 0);
        paisId = getIntent().getLongExtra("PAISID", 0);
        if (otroEventoId == 0 || tipoOtroEventoId == 0 || paisId == 0) {
            //Register in Firebase
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING otroEventoId, tipoOtroEventoId, paisId"));
            // return is needed after finish(): finish only schedules the close, and the rest of
            // the method would otherwise still run with zero ids.
            finish();
            return;
        }

        CurrentEventDbHelper db = CurrentEventDbHelper.getInstance(this);
        if (db != null) {
            // An event still marked as recording is moved to state 1 and saved. The controller
            // then drops it as the recording event and holds it as the one waiting for results, so
            // the lookup below can find it.
            CurrentEvent currentEventRecording = db.getCurrentEventRecording(this);
            if (currentEventRecording != null) {
                currentEventRecording.setState(1);
                db.saveCurrentEvent(this, currentEventRecording);
                controlador.setCurrentEventRecording(null);
                controlador.setCurrentEventWaitingResults(currentEventRecording);

            }

            // When a waiting event exists, its ids override the intent's ids. Every button below
            // and the row count then use the stored event rather than the extras.
            CurrentEvent currentEvent = db.getCurrentEventWaitingResults(this);
            if (currentEvent != null) {
                controlador.setCurrentEventWaitingResults(currentEvent);
                otroEventoId = currentEvent.getEventoId();
                tipoOtroEventoId = currentEvent.getSubtipoEventoId();
                eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 3L, tipoOtroEventoId, otroEventoId);

                // The planned event is looked up first through recuperarEventoFuturo and, if that
                // returns null, through the mobile variant. isLocal records which source matched,
                // so updateStartAndEndTime writes it back the same way.
                boolean isLocal = false;
                if (eventoFuturo == null) {
                    eventoFuturo = controlador.getDataManager().recuperarEventoFuturoMobile(this, 3L, tipoOtroEventoId, otroEventoId);
                    isLocal = true;
                }
                if (eventoFuturo != null) {
                    eventoFuturo = updateStartAndEndTime(db, currentEvent, eventoFuturo, isLocal);
                }
            }
        }

        //Start Service Control
        Intent startIntent = new Intent(this, WaitingOtherEventResultsService.class);
        startIntent.setAction(WaitingOtherEventResultsService.STARTFOREGROUND_ACTION);
        // The service is started even when no waiting event was found in the database.
        ServiceUtil.startService(this, startIntent, false);

        gastosDB = GastosDbHelper.getInstance(this);
        fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this);
        experienciasDB = ExperienciasDbHelper.getInstance(this);
        personasDB = PersonasEventoDbHelper.getInstance(this);
        datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(this);

        expensesButton = (Button) findViewById(R.id.botonDinero);
        photosButton = (Button) findViewById(R.id.botonFotos);
        experienciasButton = (Button) findViewById(R.id.botonCronicasAnecdotas);
        datosOtroEventoButton = (Button) findViewById(R.id.botonDatosOtroEvento);
        conQuienButton = (Button) findViewById(R.id.botonConQuien);

        // Read again here because this method runs later than onCreate. The profile is needed by
        // the companions button to choose which message to show.
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        final View continueButton = findViewById(R.id.button3);

        continueButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(OtroEventoResultsPreActivity.this, FinishOtroEventoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("TIPOOTROEVENTOID", tipoOtroEventoId);
                // REORDER_TO_FRONT brings an instance of the target screen that is already in the
                // task to the front instead of stacking a new copy. The same flag is used by every
                // button on this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        expensesButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(OtroEventoResultsPreActivity.this, ExpensesActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("FUTURE_EVENT", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        photosButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(OtroEventoResultsPreActivity.this, EventoEnCursoPhotosActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        experienciasButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(OtroEventoResultsPreActivity.this, ExperienciasActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        datosOtroEventoButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(OtroEventoResultsPreActivity.this, DatosOtroEventoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("TIPOOTROEVENTOID", tipoOtroEventoId);
                intent.putExtra("FUTURE_EVENT", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        conQuienButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // Friends come from the data manager. An empty or null list is split two ways: if
                // the profile reports a non-zero friend count, the friends exist but none are
                // available, so a sync-problem message is shown; otherwise the offline message is
                // shown.
                List<AmigoCazador> amigos = controlador.getDataManager().recuperarAmigosCazador(OtroEventoResultsPreActivity.this);
                if (amigos != null && (!amigos.isEmpty())) {
                    Intent intent = new Intent(OtroEventoResultsPreActivity.this, ConQuienEventoActivity.class);
                    intent.putExtra("OTROEVENTOID", otroEventoId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    if (perfilCazador.getNumAmigosCazador() != 0) {
                        Toasty.syncProblem(OtroEventoResultsPreActivity.this, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.noInternetConnection(OtroEventoResultsPreActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Order matters: the flag must be true before the check below. Otherwise a later onResume
        // would also skip the resume work.
        ONCREATEFINISHED = true;
        if (!ONRESUMEFINISHED) {
            actionsOnResume();
        }
    }

    /**
     * Shows its own loading dialog, starts the background row count for otroEventoId, and closes
     * the creation dialog right away without waiting for the count. The count dialog is closed in
     * the completion callback, or at once if no count is started.
     */
    private void actionsOnResume() {

        final ProgressDialog dialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);
        DBHelperNumberRowsExecutor dbExecutor = new DBHelperNumberRowsExecutor(controlador, this, false, 0, 0, otroEventoId, false, false, null, new DBHelperNumberRowsExecutorInterface() {
            @Override
            public void onDBHelperNumberRowsExecutorCompleted(final boolean exist, final DBHelperNumberRows updateInterface) {
                // The completion callback may arrive off the UI thread, so the button updates and
                // the dialog dismissal are posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The buttons keep their layout defaults when the executor reports no data
                        // or returns no counts.
                        if (exist && updateInterface != null) {
                            updateUI(updateInterface.getnGastos(),
                                    updateInterface.getnExperiencias(),
                                    updateInterface.getnPhotos(),
                                    updateInterface.getnDatosOtroEvento(),
                                    updateInterface.getnPersonas());
                        }

                        // Dismissing a dialog on a finishing screen is skipped, because its window
                        // may already be going away.
                        if (dialog != null && dialog.isShowing() && !isFinishing())
                            dialog.dismiss();
                    }
                });
            }
        });
        // While another count is still running, no new query is started for this resume, and the
        // dialog is closed here.
        if (!DBHelperNumberRowsExecutor.RUNNING) {
            dbExecutor.execute();
        } else if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }

        if (loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing())
            loadingCreateResumeDialog.dismiss();

        // Set after the work has been started, not when the count completes. A creation that
        // finishes after this will not start a second count.
        ONRESUMEFINISHED = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the flag here lets the next onResume, or a pending delayed creation, run the
        // resume work again.
        ONRESUMEFINISHED = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Reset so a destroyed instance no longer counts as created.
        ONCREATEFINISHED = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On the first start onResume runs before the delayed creation. The flag is then false,
        // the count is skipped, and actionsOnCreate starts it instead.
        if (ONCREATEFINISHED) {
            actionsOnResume();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otro_evento_results_pre);

        // controlador and dataManager are set before anything else, because the delayed creation
        // and the resume work both read them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);
        setToolbarTitle(getString(R.string.title_otro_evento_results_pre));

        // Stays visible until actionsOnResume runs, covering the delay before the buttons are
        // wired.
        loadingCreateResumeDialog = CustomProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_cargando_general), true);

        // The Handler is created on the main thread, so its runnable already runs there.
        // runOnUiThread then runs the creation work straight away.
        new Handler().postDelayed(new Runnable() {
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
        }, TIEMPO_CARGA);

    }

    /**
     * Copies the stored event's start time into the planned event's start (desde) when it is
     * non-zero. When the stored end time is 0, it computes an end time from the start time, saves
     * it on the stored event and sets it as the planned event's end (hasta). The planned event is
     * then saved through the mobile or the regular update path, chosen by isLocal. Example: start
     * 1000, end 0 → desde becomes Date(1000), and both the stored end and hasta take the value
     * returned by getEndTimeNotMoreThanOneDayFromStartTime(1000).
     */
    private EventoFuturo updateStartAndEndTime(CurrentEventDbHelper db, CurrentEvent currentEvent, EventoFuturo eventoFuturo, boolean isLocal) {

        if (currentEvent != null) {

            if (currentEvent.getStartTime() != 0L) {
                eventoFuturo.setDesde(new Date(currentEvent.getStartTime()));
            }
            if (currentEvent.getEndTime() == 0L) {
                // The stored event is saved here so that later loads read the computed end time
                // instead of computing it again.
                long currentTimeLong = GlobalCustomUtil.getEndTimeNotMoreThanOneDayFromStartTime(currentEvent.getStartTime());
                currentEvent.setEndTime(currentTimeLong);
                if (db != null) {
                    db.saveCurrentEvent(this, currentEvent);
                }
                if (eventoFuturo != null) {
                    eventoFuturo.setHasta(new Date(currentTimeLong));
                }
            }
            if (isLocal)
                controlador.getDataManager().persistirEventoFuturoMobile(this, eventoFuturo, true);
            else
                controlador.getDataManager().updateEventoFuturo(this, eventoFuturo);
        }
        return eventoFuturo;
    }

    /**
     * Each button gets the green background and the _v icon when its count is above 0, and the
     * orange background and the _n icon when it is 0 or less. The top padding is set to 20 dp in
     * both branches. Setting the background resource can replace the padding, which is why the
     * padding is reapplied after it.
     */
    private void updateUI(int gastos, int experiencias, int photos, int datosOtroEvento, int personas) {

        if (gastos > 0) {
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
        // Expenses, photos, experiences and companions show their counts as text. The event-data
        // button only changes its style, and its text is left as it is.
        expensesButton.setText(String.valueOf(gastos));

        if (datosOtroEvento > 0) {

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

        if (photos > 0) {
            photosButton.setBackgroundResource(R.drawable.boton_verde);
            photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre, 0, 0);

            photosButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            photosButton.setTextColor(getResources().getColor(R.color.main_color));

        } else {
            photosButton.setBackgroundResource(R.drawable.boton_naranja);
            photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre_n, 0, 0);

            photosButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            photosButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        photosButton.setText(String.valueOf(photos));

        if (experiencias > 0) {

            experienciasButton.setBackgroundResource(R.drawable.boton_verde);
            experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_v, 0, 0);

            experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            experienciasButton.setTextColor(getResources().getColor(R.color.main_color));

        } else {
            experienciasButton.setBackgroundResource(R.drawable.boton_naranja);
            experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_n, 0, 0);

            experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            experienciasButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        experienciasButton.setText(String.valueOf(experiencias));

        if (personas > 0) {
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
        conQuienButton.setText(String.valueOf(personas));

        // Looked up on each call because the field is not set anywhere else.
        infoPulsarBotones = (LinearLayout) findViewById(R.id.result_expenses_pre_info_layout);

        // Only experiences, event data and companions hide the hint. For example, gastos=3 and
        // photos=2 with the other counts at 0 turn two buttons green, but the hint stays visible.
        if (experiencias > 0 || datosOtroEvento > 0 || personas > 0) {
            infoPulsarBotones.setVisibility(View.GONE);
        } else {
            infoPulsarBotones.setVisibility(View.VISIBLE);
        }
    }
}
