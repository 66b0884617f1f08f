/*
 * Lets the user edit a past event stored under event type 3, then uploads the changes. onCreate
 * reads the event detail or bare ids from the intent, shows a loading dialog and defers setup by
 * TIEMPO_CARGA. actionsOnCreate imports the detail into local tables through an executor,
 * downloads its photos and wires one button per section screen. Three static flags make sure
 * actionsOnResume, which counts local rows and recolours the buttons, runs only after both setup
 * and import finish. Saving builds a JSON body from the local tables, sends it, uploads pending
 * files, clears the local copy, flags a sync and returns home.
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
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.DBModels.Experiencias;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastosEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEventoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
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
import java.util.List;

/**
 * Assigns and reads the inherited actionBar, controlador and context fields. The static flags
 * below are shared by every instance of this activity, not held per screen.
 */
public class EditOtroEventoPasadoActivity extends BaseActivity {

    private final String TAG = EditOtroEventoPasadoActivity.class.getSimpleName();

    /**
     * Milliseconds, as Handler.postDelayed expects. It is used both for the initial setup delay
     * and as the polling interval while another import is still running.
     */
    private static final long TIEMPO_CARGA = 100;
    /**
     * Taken from the Controlador singleton in onCreate. It serves the hunter profile, the
     * basic-data record and the multimedia-limit flag.
     */
    private DataManager dataManager;

    /**
     * These helpers are only assigned in actionsOnCreate and stay null until then. For that reason
     * sendPhotos checks fileMobileTempDB and fileMobileDB for null before using them.
     */
    private GastosDbHelper gastosDB;
    private PersonasEventoDbHelper personasDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;
    private ExperienciasDbHelper experienciasDB;
    private LocalizacionEventoDbHelper localizacionDb;
    private DatosOtroEventoDbHelper datosOtroEventoDb;

    /**
     * Shown in onCreate and dismissed only at the end of actionsOnResume, so it covers both the
     * delayed setup and the import.
     */
    private ProgressDialog loadingCreateResumeDialog;

    private Button expensesButton;
    private Button photosButton;
    private Button experienciasButton;
    private Button datosOtroEventoButton;
    private Button conQuienButton;
    private Button localizacionButton;
    /**
     * Looked up lazily in updateUI rather than in actionsOnCreate.
     */
    private LinearLayout infoPulsarBotones;
    private Button buttonSave;
    /**
     * Intent extra key whose boolean value defaults to false when absent.
     */
    public static final String NUEVO_OTRO_EVENTO_PASADO = "NUEVO_OTRO_EVENTO_PASADO";
    /**
     * Chooses the action bar title, the save button text and which success or error toast is
     * shown.
     */
    private boolean nuevoOtroEventoPasado;

    /**
     * Read from the detail when there is one, otherwise from the OTROEVENTOID, TIPOOTROEVENTOID
     * and PAISID extras. When neither source is present they stay 0.
     */
    private long otroEventoId;
    private long tipoOtroEventoId;
    private long paisId;

    /**
     * Loaded once in onCreate. The "with whom" button uses its friend count to choose between two
     * warning toasts.
     */
    private PerfilCazador perfilCazador;
    /**
     * Count of unlinked temp files taken when saving. sendPhotos compares the number of upload
     * responses against it.
     */
    private int photosSize = 0;
    /**
     * Set at the end of actionsOnCreate and cleared in onDestroy.
     */
    private static boolean ONCREATEFINISHED = false;
    /**
     * Set at the end of actionsOnResume and cleared in onPause. Neither completion path calls
     * actionsOnResume while it is true, which keeps the counts from being loaded twice in one
     * resume.
     */
    private static boolean ONRESUMEFINISHED = false;
    /**
     * Set by the load executor's callback, or directly when there is no import of this instance
     * to wait for.
     */
    private static boolean ONLOADDATOSEVENTOFINISHED = false;
    /**
     * Serializable extra "servicio_detalle_evento_pasado". It is null when the screen is opened
     * with ids only, and it is forwarded to the photos and event-data screens.
     */
    private DetalleEventoPasadoJSON detalleEventoPasado;

    /**
     * Collects the input, shows the loading dialog and schedules actionsOnCreate. It does not
     * touch the database directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        nuevoOtroEventoPasado = getIntent().getBooleanExtra(NUEVO_OTRO_EVENTO_PASADO, false);
        // The cast yields null when the extra is absent, which selects the id-only path below.
        detalleEventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_pasado");
        setContentView(R.layout.activity_edit_otro_evento_pasado);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        this.context = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Stays visible until actionsOnResume dismisses it.
        loadingCreateResumeDialog = CustomProgressDialog.show(this, "",
                getResources().getString(R.string.dialog_cargando_general), true);

        // When both sources are present, the detail takes precedence over the id extras.
        if (detalleEventoPasado != null) {
            otroEventoId = detalleEventoPasado.getOtroEventoId();
            tipoOtroEventoId = detalleEventoPasado.getTipoOtroEventoId();
            paisId = detalleEventoPasado.getPaisId();
        } else {
            otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0L);
            tipoOtroEventoId = getIntent().getLongExtra("TIPOOTROEVENTOID", 0L);
            paisId = getIntent().getLongExtra("PAISID", 0L);
        }

        buttonSave = findViewById(R.id.buttonSave);

        // For a new event, both the title and the save label change. An existing event only gets
        // the edit title, and the layout's button text stays as it is.
        if (nuevoOtroEventoPasado) {
            setActionBarTitle(getString(R.string.title_edit_new_otro_evento_pasado));
            buttonSave.setText(R.string.edit_new_otro_evento_pasado_save);
        } else {
            setActionBarTitle(getString(R.string.title_edit_otro_evento_pasado));
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler is bound to the main thread's Looper, so this runs there
                // after TIEMPO_CARGA ms, and runOnUiThread then calls actionsOnCreate at once.
                // Because of the delay, the first onResume normally finds ONCREATEFINISHED still
                // false.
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
     * Starts the import before fetching helpers and wiring listeners. It finishes by setting
     * ONCREATEFINISHED, so updateUI never runs before the buttons have been found.
     */
    private void actionsOnCreate() {
        loadDatosFromEventoPasadoToDB(detalleEventoPasado);
        gastosDB = GastosDbHelper.getInstance(this);
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        experienciasDB = ExperienciasDbHelper.getInstance(this);
        personasDB = PersonasEventoDbHelper.getInstance(this);
        datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(this);
        localizacionDb = LocalizacionEventoDbHelper.getInstance(this);
        fileMobileDB = FileMobileDbHelper.getInstance(this);

        expensesButton = findViewById(R.id.botonDinero);
        photosButton = findViewById(R.id.botonFotos);
        experienciasButton = findViewById(R.id.botonCronicasAnecdotas);
        datosOtroEventoButton = findViewById(R.id.botonDatosOtroEvento);
        conQuienButton = findViewById(R.id.botonConQuien);
        localizacionButton = findViewById(R.id.botonLocalizacion);

        // Checks connectivity first, so no dialog is shown when the device is offline or the
        // server is down.
        buttonSave.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(EditOtroEventoPasadoActivity.this)) {
                    Toasty.noInternetConnection(EditOtroEventoPasadoActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    ProgressDialog progressDialog = CustomProgressDialog.show(EditOtroEventoPasadoActivity.this, "",
                            getString(R.string.dialog_cargando_esperar_general), true);
                    progressDialog.show();
                    updateEventoPasado(progressDialog);
                }
            }
        });

        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target screen forward
        // instead of stacking a new one. Coming back here triggers onResume, which refreshes the
        // counts.
        expensesButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoPasadoActivity.this, ExpensesActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                // Every section screen opened from here receives FUTURE_EVENT false, when it is
                // passed at all.
                intent.putExtra("FUTURE_EVENT", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        photosButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoPasadoActivity.this, EventoPasadoPhotosActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                // The photos screen also gets the full detail, which may be null.
                intent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasado);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        experienciasButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoPasadoActivity.this, ExperienciasActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        datosOtroEventoButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoPasadoActivity.this, DatosOtroEventoPasadoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("TIPOOTROEVENTOID", tipoOtroEventoId);
                intent.putExtra("FUTURE_EVENT", false);
                intent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasado);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        conQuienButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // A null or empty friend list blocks navigation. If the profile reports friends, a
                // sync-problem toast is shown; with zero friends, the offline toast is shown
                // instead.
                List<AmigoCazador> amigoCazador =
                        controlador.getDataManager().recuperarAmigosCazador(EditOtroEventoPasadoActivity.this);
                if (amigoCazador == null || amigoCazador.isEmpty()) {
                    if (perfilCazador.getNumAmigosCazador() != 0) {
                        Toasty.syncProblem(EditOtroEventoPasadoActivity.this, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.noInternetConnection(EditOtroEventoPasadoActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(EditOtroEventoPasadoActivity.this, ConQuienEventoActivity.class);
                    intent.putExtra("OTROEVENTOID", otroEventoId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });

        localizacionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(EditOtroEventoPasadoActivity.this, LocalizacionEventoEstablecimientoActivity.class);
                intent.putExtra("OTROEVENTOID", otroEventoId);
                intent.putExtra("FUTURE_EVENT", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // Set only after every listener is attached, because onResume and the import callback test
        // this flag before touching the buttons.
        ONCREATEFINISHED = true;
        // Covers the case where the import finished first. Its callback saw ONCREATEFINISHED false
        // and skipped actionsOnResume, so the call has to happen here.
        if (!ONRESUMEFINISHED && ONLOADDATOSEVENTOFINISHED) {
            actionsOnResume();
        }
    }

    /**
     * With a detail, it starts the import and, when there are photos, a photo download. Without a
     * detail there is nothing to import, so the load flag is set at once and only ONCREATEFINISHED
     * gates the resume actions.
     */
    private void loadDatosFromEventoPasadoToDB(DetalleEventoPasadoJSON detalleEventoPasado) {
        if (detalleEventoPasado != null) {
            LoadDatosEditEventoPasadoExecutor executor =
                    new LoadDatosEditEventoPasadoExecutor(controlador, context, detalleEventoPasado,
                            false, false, false,
                            new LoadDatosEditEventoPasadoExecutorInterface() {
                                @Override
                                public void onLoadDatosEditEventoPasadoExecutorCompleted(boolean ok) {
                                    // Set whether or not the import succeeded, so a failed import
                                    // still lets the counts load.
                                    ONLOADDATOSEVENTOFINISHED = true;
                                    // Runs the resume actions on the UI thread only when setup is
                                    // done and no resume has run yet. Otherwise actionsOnCreate or
                                    // the next onResume takes care of it.
                                    if (ONCREATEFINISHED && !ONRESUMEFINISHED)  {
                                        runOnUiThread(() -> actionsOnResume());
                                    }
                                }
                            });
            // RUNNING is a static guard. If an import from another instance is still running, this
            // one is retried after TIEMPO_CARGA until it can start.
            if (!LoadDatosEditEventoPasadoExecutor.RUNNING) {
                executor.execute();
            } else {
                // The same Runnable reposts itself every TIEMPO_CARGA ms until the guard clears.
                // For example, if the other import ends after 250 ms, this one starts on the third
                // check, at about 300 ms.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!LoadDatosEditEventoPasadoExecutor.RUNNING) {
                            executor.execute();
                        } else {
                            handler.postDelayed(this, TIEMPO_CARGA);
                        }
                    }
                }, TIEMPO_CARGA);
            }

            // The download starts only for a non-null, non-empty photo array.
            if (detalleEventoPasado.getFotosEvento() != null && detalleEventoPasado.getFotosEvento().length > 0) {
                DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, context, detalleEventoPasado,
                        null, null, null,
                        new DownloadFotosExecutorInterface() {
                            @Override
                            public void onDownloadFotosExecutorInterfaceStepCompleted(int tipoEventoId, boolean okStep) {
                                // Do nothing
                            }

                            @Override
                            public void onDownloadFotosExecutorInterfaceCompleted(boolean ok) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only a failure is reported; success is silent.
                                        if (!ok) {
                                            Toasty.error(context, R.string.error_cant_fetch_photos_otro_evento, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                runOnUiThread(runnable);
                            }
                        });
                // Unlike the import, the download is not retried when another one is running. It
                // is simply skipped.
                if (!DownloadFotosExecutor.RUNNING) {
                    downloadFotosExecutor.execute();
                }
            }
        } else {
            // With no import to wait for, only ONCREATEFINISHED gates actionsOnResume.
            ONLOADDATOSEVENTOFINISHED = true;
        }
    }

    /**
     * Uses String.valueOf, so 12.5 becomes "12.5" and 3 becomes "3.0".
     */
    private static String formatDouble(double num) {
        return String.valueOf(num);
    }

    /**
     * Builds the upload body only from the local tables, keyed by otroEventoId and type 3. Any
     * section with no local row is left unset instead of being sent empty. The only fields taken
     * from the detail are the start and end times, left unset when the screen was opened with ids
     * only and has no detail.
     */
    public static EventoPasadoJSON buildEventoPasado(Context context, long otroEventoId, DetalleEventoPasadoJSON detalleEventoPasadoJSON) {
        Controlador controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();
        dataManager.recuperarPerfilCazador(context);

        EventoPasadoJSON eventoPasado = new EventoPasadoJSON();

        eventoPasado.setEventoId(otroEventoId);
        // The same type key 3 is used for every local lookup below.
        eventoPasado.setTipoEventoId(3);

        if (detalleEventoPasadoJSON != null) {
            eventoPasado.setFechaDesde(detalleEventoPasadoJSON.getHoraInicio());
            eventoPasado.setFechaHasta(detalleEventoPasadoJSON.getHoraFin());
        }

        LocalizacionEvento localizacionEvento = LocalizacionEventoDbHelper.getInstance(context)
                .getLocalizacion(context, 3L, otroEventoId);

        // The location becomes the establishment block only when a local row exists.
        if (localizacionEvento != null) {
            EstablecimientoEventoJSON establecimiento = new EstablecimientoEventoJSON();
            establecimiento.setEstablecimientoId(localizacionEvento.getEstablecimientoId());
            establecimiento.setName(localizacionEvento.getNombreEstablecimiento());
            establecimiento.setPaisId(localizacionEvento.getPaisId());
            establecimiento.setLocalidadId(localizacionEvento.getLocalidadId());
            establecimiento.setLocalidad(localizacionEvento.getLocalidad());
            eventoPasado.setEstablecimiento(establecimiento);
        }

        Experiencias experiencias = ExperienciasDbHelper.getInstance(context).getExperiencias(
                context, 3L, otroEventoId);

        if (experiencias != null) {
            eventoPasado.setCronicaText(experiencias.getCronicas());
            eventoPasado.setAnecdotasText(experiencias.getAnecdotas());
        }

        DatosOtroEvento datosOtroEvento = DatosOtroEventoDbHelper.getInstance(context)
                .getDatosOtroEvento(context, 3L, otroEventoId);

        if (datosOtroEvento != null) {
            eventoPasado.setNumeroCazadores(datosOtroEvento.getNumeroParticipantes());
            eventoPasado.setGrupoCazador(datosOtroEvento.getGrupoCazador());
            eventoPasado.setGrupoCazadorId(datosOtroEvento.getGrupoCazadorId());
        }

        ArrayList<PersonaEvento> personasEvento = PersonasEventoDbHelper.getInstance(context)
                .getPersonasEvento(context, 3L, otroEventoId);

        // Each stored person is converted one by one. An empty list leaves the people field unset
        // rather than sending an empty array.
        if (personasEvento != null && !personasEvento.isEmpty()) {
            ArrayList<PersonasEventoJSON> personasEventoJSON = new ArrayList<>();
            for (PersonaEvento p : personasEvento) {
                personasEventoJSON.add(PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento(p));
            }
            eventoPasado.setPersonas(personasEventoJSON);
        }

        Gastos gastos = GastosDbHelper.getInstance(context).getGastos(context, 3L, otroEventoId);

        // Created on every call but attached only when a local expenses row exists.
        GastosEventoJSON gastosEventoJSON = new GastosEventoJSON();
        if (gastos != null) {
            // Acquisition type 1 is used when the cost is above 0, type 2 when there are
            // permission ids, and type 3 otherwise. For example, cost null with permissionIds [7]
            // gives 2, and cost 0 with no ids gives 3.
            int formaAdquisicion = 3;
            if (gastos.getCoste() != null && gastos.getCoste() > 0) {
                formaAdquisicion = 1;
            } else if (gastos.getPermissionIds().length != 0) {
                formaAdquisicion = 2;
            }
            gastosEventoJSON.setFormaAdquisicionId(formaAdquisicion);
            // A null cost is sent as 0. The remaining amounts each go through
            // Numeros.parseDoubleOr0.
            gastosEventoJSON.setCosteEvento(gastos.getCoste() == null ? 0 : gastos.getCoste());
            gastosEventoJSON.setCosteTransporte(Numeros.parseDoubleOr0(gastos.getTransporte()));
            gastosEventoJSON.setCosteAlojamiento(Numeros.parseDoubleOr0(gastos.getAlojamiento()));
            gastosEventoJSON.setCosteComidas(Numeros.parseDoubleOr0(gastos.getComidas()));
            gastosEventoJSON.setCostePersonas(Numeros.parseDoubleOr0(gastos.getPersonas()));
            gastosEventoJSON.setCostePropinas(Numeros.parseDoubleOr0(gastos.getPropinas()));
            gastosEventoJSON.setCosteOtros(Numeros.parseDoubleOr0(gastos.getOtrosGastos()));

            eventoPasado.setGastos(gastosEventoJSON);
        }

        return eventoPasado;
    }

    /**
     * Returns the temp files for this event under type 3, minus those tied to a marker, serialised
     * with the request Gson. If the helper is null the list stays empty, and the result is "[]".
     */
    public static String buildFileMobiles(Context context, long otroEventoId) {
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<FileMobileTemp>();
        if (fileMobileTempDB != null) {
            filesMobileTemp = fileMobileTempDB.getFilesMobileTempByEventId(
                    context, true, 3L, otroEventoId);
        }

        // Walks backwards so that remove(i) never shifts an index that has not been visited yet.
        for (int i = filesMobileTemp.size() - 1; i >= 0; i--) {
            FileMobileTemp fm = filesMobileTemp.get(i);
            // Keep only files not linked to a marker
            if (fm.getMarkerId() != 0) {
                filesMobileTemp.remove(i);
            }
        }

        Gson gsonReq = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        return gsonReq.toJson(filesMobileTemp);
    }

    /**
     * Drops the locally stored data for this event under type 3. It is called here only after a
     * successful save, so local edits survive a failed upload and can be retried.
     */
    public static void cleanDB(Context context, long otroEventoId) {
        Controlador controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();
        EventoCustomUtil.cleanCacheDBEventInfo(context, controlador, dataManager, 3L, otroEventoId, 0);
    }

    /**
     * Counts the same unlinked temp files that buildFileMobiles sends. The result is the expected
     * number of upload responses.
     */
    public static int getFileMobilesSize(Context context, long otroEventoId) {
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        ArrayList<FileMobileTemp> filesMobileTemp = fileMobileTempDB.getFilesMobileTempByEventId(
                context, false, 3L, otroEventoId);

        // Iterates backwards for the same reason as in buildFileMobiles: removals stay index-safe.
        for (int i = filesMobileTemp.size() - 1; i >= 0; i--) {
            FileMobileTemp fm = filesMobileTemp.get(i);
            // Keep only files not linked to a marker
            if (fm.getMarkerId() != 0) {
                filesMobileTemp.remove(i);
            }
        }

        return filesMobileTemp.size();
    }

    /**
     * The body, the file list and the count are all computed before the request. That way the
     * callbacks work on fixed values even if the local tables change afterwards.
     */
    private void updateEventoPasado(ProgressDialog progressDialog) {
        EventoPasadoJSON eventoPasado = buildEventoPasado(this, otroEventoId, detalleEventoPasado);
        String fileMobiles = buildFileMobiles(this, otroEventoId);
        final int photosSizeFinal = getFileMobilesSize(this, otroEventoId);
        // Stored in the field because sendPhotos runs later and checks the response count against
        // it.
        photosSize = photosSizeFinal;

        Gson gsonReq = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        long cazadorId = dataManager.recuperarPerfilCazador(this).getCazadorId();
        final String eventoPasadoData = gsonReq.toJson(eventoPasado, EventoPasadoJSON.class);

        controlador.getApiManager().editPastEvent(this, cazadorId, eventoPasadoData, new UploadEventCallback() {
            @Override
            public void onError(Exception e) {
                handleResponseKO(progressDialog, false);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            @Override
            public void onRespuesta(UploadEventResponse respuesta) {
                int response = respuesta.getStatus();
                // Status 0 is the only success path. With no files to send, the flow finishes at
                // once; otherwise the files are uploaded before finishing.
                if (response == 0) {
                    if (photosSizeFinal == 0) {
                        handleResponseOK(progressDialog);
                    } else {
                        sendPhotos(progressDialog, fileMobiles);
                    }
                } else {
                    handleResponseKO(progressDialog, false);
                }
            }
        });
    }

    /**
     * Uploads the serialised temp files for the event under type 3. Each response is handled
     * individually, and a single verdict decides OK or KO.
     */
    private void sendPhotos(ProgressDialog progressDialog, String fileMobiles) {
        controlador.getApiManager().editMultimediaEvento(this, dataManager.recuperarPerfilCazador(this).getCazadorId(),
                otroEventoId, 3L, fileMobiles, new UploadDocumentacionesCallback() {
                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        handleResponseKO(progressDialog, false);
                    }

                    @Override
                    public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuestas) {
                        boolean allGood = true;
                        boolean limiteMultimediaExcedido = false;
                        for (UploadDocumentacionRespuesta respuesta : respuestas) {
                            // Code 500 is the branch treated as a per-file success. When the
                            // server returns a multimedia id, the temp row is copied into the
                            // permanent file table. The temp row is then removed in either case,
                            // so a later retry resends only the files that are still pending.
                            if (respuesta.getResponse() == 500) {
                                if (fileMobileTempDB != null) {
                                    FileMobileTemp fileMobileTemp =
                                            fileMobileTempDB.getFileMobileTempById(EditOtroEventoPasadoActivity.this, true, respuesta.getFileMobileTempId());
                                    if (fileMobileTemp != null) {
                                        if (respuesta.getMultimediaId() != 0 && fileMobileDB != null) {
                                            FileMobile fileMobile =
                                                    fileMobileDB.createFileMobileFromFileMobileTemp(
                                                            EditOtroEventoPasadoActivity.this, fileMobileTemp);
                                            fileMobile.setMultimediaId(respuesta.getMultimediaId());
                                            fileMobileDB.saveFileMobile(EditOtroEventoPasadoActivity.this, fileMobile);
                                        }
                                        fileMobileTempDB.removeFileMobileTempById(
                                                EditOtroEventoPasadoActivity.this, respuesta.getFileMobileTempId());
                                    }
                                }
                            } else {
                                allGood = false;
                                // Code 601 also persists the multimedia-limit flag through the
                                // DataManager, beyond this screen.
                                if (respuesta.getResponse() == 601) {
                                    dataManager.setMultimediaLimitReached(EditOtroEventoPasadoActivity.this, true);
                                    limiteMultimediaExcedido = true;
                                }
                            }
                        }
                        // Every response must be a success and the count must match. For example,
                        // with photosSize 3, [500, 500] fails on the count, and [500, 500, 601]
                        // fails with the limit toast.
                        boolean esperadoIgual = allGood && respuestas.size() == photosSize;
                        if (esperadoIgual && !limiteMultimediaExcedido) {
                            handleResponseOK(progressDialog);
                        } else {
                            handleResponseKO(progressDialog, limiteMultimediaExcedido);
                        }
                    }
                });
    }

    /**
     * Clears the local copy, marks that a sync is required and disables executeOnResume. It then
     * persists these flags, dismisses the dialog, shows a toast and navigates home.
     */
    private void handleResponseOK(ProgressDialog progressDialog) {
        cleanDB(this, otroEventoId);

        DianaryDatosBasicos dianaryDataBasicos = dataManager.recuperarDianaryDatosBasicos(this);
        dianaryDataBasicos.setRequiredSync(true);
        dianaryDataBasicos.setExecuteOnResume(false);
        dataManager.persistirDianaryDatosBasicos(this, dianaryDataBasicos);

        // Dismisses the dialog only while it is showing and the activity is not finishing, so the
        // dismiss is not attempted on a closing window.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        if (nuevoOtroEventoPasado) {
            Toasty.success(EditOtroEventoPasadoActivity.this, R.string.toast_edit_new_otro_evento_pasado_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(EditOtroEventoPasadoActivity.this, R.string.toast_edit_otro_evento_pasado_ok, Toast.LENGTH_LONG).show();
        }

        GlobalCustomUtil.goToHomeActivity(EditOtroEventoPasadoActivity.this, controlador);
    }

    /**
     * The multimedia-limit message takes precedence over the new-or-edit message. Local data is
     * left untouched, so the user can save again.
     */
    private void handleResponseKO(ProgressDialog progressDialog, boolean limiteMultimediaExcedido) {
        if (limiteMultimediaExcedido) {
            Toasty.error(EditOtroEventoPasadoActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_LONG).show();
        } else if (nuevoOtroEventoPasado) {
            Toasty.error(EditOtroEventoPasadoActivity.this, R.string.toast_edit_new_otro_evento_pasado_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(EditOtroEventoPasadoActivity.this, R.string.toast_edit_otro_evento_pasado_ko, Toast.LENGTH_LONG).show();
        }

        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the create and load flags so the next instance waits for its own setup and import.
     * ONRESUMEFINISHED is reset in onPause instead.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ONLOADDATOSEVENTOFINISHED = false;
        ONCREATEFINISHED = false;
    }

    /**
     * On the first resume, ONCREATEFINISHED is usually still false because setup is deferred. On
     * returning from a section screen both flags are true, so the counts are refreshed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (ONCREATEFINISHED && ONLOADDATOSEVENTOFINISHED) {
            actionsOnResume();
        }
    }

    /**
     * Clearing the flag lets the next onResume or a pending import callback run actionsOnResume
     * again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ONRESUMEFINISHED = false;
    }

    /**
     * Counts local rows for the event and recolours the buttons from the result. It also closes
     * the initial loading dialog and marks the resume as done.
     */
    private void actionsOnResume() {
        final ProgressDialog dialog = CustomProgressDialog.show(EditOtroEventoPasadoActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
        // The detail's photo array is passed along when there is one, and null otherwise.
        DBHelperNumberRowsExecutor dbHelperNumberRowsExecutor =
                new DBHelperNumberRowsExecutor(controlador, this, true,
                        0L, 0L,
                        otroEventoId,
                        false, false,
                        detalleEventoPasado != null ? detalleEventoPasado.getFotosEvento() : null,
                        new DBHelperNumberRowsExecutorInterface() {
                            @Override
                            public void onDBHelperNumberRowsExecutorCompleted(final boolean ok, final DBHelperNumberRows r) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The buttons are updated only on success with a non-null
                                        // result. The dialog is dismissed in every case.
                                        if (ok) {
                                            if (r != null) {
                                                updateUI(r.getnGastos(), r.getnExperiencias(),
                                                        r.getnPhotos(), r.getnDatosOtroEvento(), r.getnPersonas());
                                            }
                                        }
                                        if (dialog != null && dialog.isShowing() && !EditOtroEventoPasadoActivity.this.isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                };
                                runOnUiThread(runnable);
                            }
                        });
        // Skipped while another count is running. In that case the dialog shown above is
        // dismissed here.
        if (!DBHelperNumberRowsExecutor.RUNNING) {
            dbHelperNumberRowsExecutor.execute();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Closed even when the count was skipped, so the initial loading dialog never stays up.
        if (loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()) {
            loadingCreateResumeDialog.dismiss();
        }

        ONRESUMEFINISHED = true;
    }

    /**
     * Each section turns green with its "_v" icon when its count is above 0, and orange with its
     * "_n" icon otherwise. The event-data button keeps its text; the other four counted buttons
     * show their number.
     */
    private void updateUI(int gastos, int experiencias, int photos, int otroEvento, int personas) {

        if (gastos > 0) {
            expensesButton.setBackgroundResource(R.drawable.boton_verde);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_v, 0, 0);
            // Sets only the top padding, 20 dp converted to pixels, in both branches.
            expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            expensesButton.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            expensesButton.setBackgroundResource(R.drawable.boton_naranja);
            expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_n, 0, 0);
            expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
            expensesButton.setTextColor(getResources().getColor(R.color.second_color));
        }
        expensesButton.setText(String.valueOf(gastos));

        if (otroEvento > 0) {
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
        // Location is always shown green, whatever the counts.
        localizacionButton.setBackgroundResource(R.drawable.boton_verde);
        localizacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cotos_v, 0, 0);
        localizacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
        localizacionButton.setTextColor(getResources().getColor(R.color.main_color));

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

        this.infoPulsarBotones = (LinearLayout) findViewById(R.id.edit_otro_evento_pre_info_layout);

        // The hint depends only on the experiences, event data and people counts. For example,
        // gastos 2 and photos 4 with the other three at 0 still leaves it visible.
        if (experiencias > 0 || otroEvento > 0 || personas > 0) this.infoPulsarBotones.setVisibility(View.GONE);
        else this.infoPulsarBotones.setVisibility(View.VISIBLE);
    }
}
