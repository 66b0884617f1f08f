/*
 * Lets the user add or edit a planned observation event: the event and its detail arrive as intent
 * extras, a background executor copies them into local database tables, and five buttons open
 * sub-screens that edit those tables. Startup is split in stages: onCreate shows a loading dialog
 * and defers actionsOnCreate, which wires the buttons and starts the executor, and actionsOnResume
 * then counts rows per section and colours each button. Three static flags make actionsOnResume
 * run once both actionsOnCreate and the data load have finished, whichever ends last. Saving
 * rebuilds an EventoFuturoJSON from the stored rows, sends it through APIManager.editPlannedEvent
 * and, on status 0, flags syncs as required and returns home.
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
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ReunionDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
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

public class EditObservacionFuturaActivity extends BaseActivity {

	/**
	 * Intent extra key. True means an existing event is edited; false means a new one is added,
	 * which actionsOnCreate first persists locally.
	 */
	public static final String EDIT = "edit";

	private DataManager dataManager;

	private PerfilCazador perfilCazador;

	private Button conQuienButton;

	private Button expensesButton;

	private Button reunionButton;

	private Button datosObservacionButton;

	private Button localizacionButton;

	private Button buttonSave;

	private LinearLayout expensesLy;

	/**
	 * Event id taken from eventoFuturo.getEventoActividadId(). Every database lookup here uses it
	 * together with 4L, and every sub-screen intent passes it as OBSERVACIONID.
	 */
	private long observacionId;

	/**
	 * Subtype id of the event. It is passed as TIPOOBSERVACIONID and used again to reload the
	 * EventoFuturo when the JSON is built.
	 */
	private long tipoObservacionId;

	private EventoFuturo eventoFuturo;

	/**
	 * Detail payload from the intent, handed together with eventoFuturo to the load executor.
	 */
	private DetalleEventoFuturoJSON detalleEventoFuturo;

	/**
	 * The five database helpers stay null until actionsOnCreate fetches them, so actionsOnResume
	 * checks each one before counting.
	 */
	private PersonasEventoDbHelper personasDB;

	private DatosObservacionDbHelper datosObservacionDb;

	private ReunionDbHelper reunionDb;

	private LocalizacionEventoDbHelper localizacionDb;

	private GastosDbHelper gastosDB;

	private LinearLayout infoPulsarBotones;

	/**
	 * Shown in onCreate and left up across the deferred setup and the background load;
	 * actionsOnResume dismisses it.
	 */
	private ProgressDialog loadingCreateResumeDialog;

	private final String TAG = EditObservacionFuturaActivity.class.getSimpleName();

	private boolean edit = false;

	/**
	 * The three flags are static, so all instances of this activity share them. This one is set at
	 * the end of actionsOnCreate and cleared in onDestroy.
	 */
	private static boolean ONCREATEFINISHED = false;

	/**
	 * Set at the end of actionsOnResume and cleared in onPause. Returning from a sub-screen
	 * therefore repaints the buttons with fresh counts.
	 */
	private static boolean ONRESUMEFINISHED = false;

	/**
	 * Set by the executor callback through markLoadDatosFinished and cleared in onDestroy. Without
	 * this gate, the rows would be counted before the executor had copied them.
	 */
	private static boolean ONLOADDATOSEVENTOFINISHED = false;

	/**
	 * Delay in milliseconds. It defers actionsOnCreate and is also the retry interval while
	 * another load executor is still running.
	 */
	private static final long TIEMPO_CARGA = 100;

	private long paisId;

	private long cotoId;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras may be missing; actionsOnCreate checks for null before using them.
		edit = getIntent().getBooleanExtra(EDIT, false);
		eventoFuturo = (EventoFuturo) getIntent().getSerializableExtra("servicio_eventos_futuros");
		detalleEventoFuturo = (DetalleEventoFuturoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_futuro");
		// Hide the Up button in the action bar.
		if (r != null) {
			r.setDisplayHomeAsUpEnabled(false);
		}

		setContentView(R.layout.activity_edit_observacion_futura);
		// Shared controller singleton, stored in a base-class field; dataManager is obtained from
		// it.
		n = Controlador.getInstance();
		dataManager = n.getDataManager();
		p = this;

		// Profile cached here; the ConQuien button later reads its friend count.
		perfilCazador = dataManager.recuperarPerfilCazador(this);
		buttonSave = (Button) findViewById(R.id.buttonSave);
		// The edit flag picks both the toolbar title and the save button label.
		if (edit) {
			setToolbarTitle(getString(R.string.title_edit_observacion_futura_edit));
			buttonSave.setText(getString(R.string.edit_observacion_futura_save_edit));
		}
		else {
			setToolbarTitle(getString(R.string.title_edit_observacion_futura_add));
			buttonSave.setText(getString(R.string.edit_observacion_futura_save_add));
		}

		loadingCreateResumeDialog = CustomProgressDialog.show(EditObservacionFuturaActivity.this, "", getResources().getString(R.string.dialog_cargando_general),
				true);

		// The Handler is bound to the main thread, so the delayed runnable already runs there and
		// runOnUiThread executes actionsOnCreate at once. The 100 ms delay lets onCreate return
		// and the loading dialog appear before the heavier setup runs.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Runnable myRunnable = new Runnable() {
					public void run() {
						actionsOnCreate();

					}
				};
				runOnUiThread(myRunnable);
			}
		}, TIEMPO_CARGA);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Resets the create and load flags so the next instance starts from scratch; the resume
		// flag is already cleared in onPause.
		ONLOADDATOSEVENTOFINISHED = false;
		ONCREATEFINISHED = false;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Clearing the flag here makes the next resume path repaint the counts that sub-screens
		// may have changed.
		ONRESUMEFINISHED = false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// On first start, onResume runs before the deferred actionsOnCreate, so both flags are
		// false. The first repaint then comes from actionsOnCreate or the executor callback, and
		// later resumes repaint directly here.
		if (ONCREATEFINISHED && ONLOADDATOSEVENTOFINISHED) {
			actionsOnResume();
		}
	}

	private void onUploadFailure(ProgressDialog loadingDialog) {
		handleResponseKO(loadingDialog);
	}

	private void onUploadSuccess(ProgressDialog loadingDialog) {
		handleResponseOK(loadingDialog);
	}

	private void actionsOnResume() {
		// Each count stays 0 when its helper is still null, which turns that button orange.
		int numberExpenses = 0, numberofReunion = 0, numberOfdatosObservacion = 0, numberOfpersonas = 0;
		// Second, local dialog that covers the counting and is dismissed at the end of the method.
		Dialog mProgress = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);
		if (gastosDB != null) {
			// Every count is keyed by 4L and observacionId, matching the keys the sub-screens
			// receive.
			numberExpenses = gastosDB.getNumberOfGastos(this, 4L, observacionId);
		}
		if (datosObservacionDb != null) {
			numberOfdatosObservacion = datosObservacionDb.getNumberOfDatosObservacion(this, 4L, observacionId);
		}
		if (reunionDb != null) {
			numberofReunion = reunionDb.getNumberOfReunion(this, 4L, observacionId);
		}
		if (personasDB != null) {
			numberOfpersonas = personasDB.getNumberOfPersonaEvento(this, 4L, observacionId);
		}

		// Datos observacion
		if (numberOfdatosObservacion > 0) {
			datosObservacionButton.setBackgroundResource(R.drawable.boton_verde);
			datosObservacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.observacion_v, 0, 0);
			datosObservacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			datosObservacionButton.setTextColor(getResources().getColor(R.color.main_color));
		}
		else {
			datosObservacionButton.setBackgroundResource(R.drawable.boton_naranja);
			datosObservacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.observacion_n, 0, 0);
			datosObservacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			datosObservacionButton.setTextColor(getResources().getColor(R.color.second_color));
		}

		// Reunion
		if (numberofReunion > 0) {
			reunionButton.setBackgroundResource(R.drawable.boton_verde);
			reunionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lugarreunion_v, 0, 0);
			reunionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			reunionButton.setTextColor(getResources().getColor(R.color.main_color));
		}
		else {
			reunionButton.setBackgroundResource(R.drawable.boton_naranja);
			reunionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lugarreunion_o, 0, 0);
			reunionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			reunionButton.setTextColor(getResources().getColor(R.color.second_color));
		}

		// Localizacion
		localizacionButton.setBackgroundResource(R.drawable.boton_verde);
		localizacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cotos_v, 0, 0);
		localizacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
		localizacionButton.setTextColor(getResources().getColor(R.color.main_color));

		// ConQuien
		if (numberOfpersonas > 0) {
			conQuienButton.setBackgroundResource(R.drawable.boton_verde);
			conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_v, 0, 0);
			conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			conQuienButton.setTextColor(getResources().getColor(R.color.main_color));
		}
		else {
			conQuienButton.setBackgroundResource(R.drawable.boton_naranja);
			conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_n, 0, 0);
			conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			conQuienButton.setTextColor(getResources().getColor(R.color.second_color));
		}

		// The button label is the raw count, so three linked people show "3".
		String content = String.valueOf(numberOfpersonas);
		conQuienButton.setText(content);

		// Dinero
		if (numberExpenses > 0) {
			expensesButton.setBackgroundResource(R.drawable.boton_verde);
			expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_v, 0, 0);
			expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			expensesButton.setTextColor(getResources().getColor(R.color.main_color));
		}
		else {
			expensesButton.setBackgroundResource(R.drawable.boton_naranja);
			expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_n, 0, 0);
			expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, EditObservacionFuturaActivity.this), 0, 0);
			expensesButton.setTextColor(getResources().getColor(R.color.second_color));
		}
		String expre = String.valueOf(numberExpenses);
		expensesButton.setText(expre);

		// Layout de la informacion para pulsar los botones
		infoPulsarBotones = (LinearLayout) findViewById(R.id.edit_observacion_pre_info_layout);
		// Comprobamos que exite una observacion o alguna entrada de informacion, para
		// mostrar o no el layout
		if (numberOfdatosObservacion > 0 || numberofReunion > 0 || numberOfpersonas > 0 || numberExpenses > 0) {
			infoPulsarBotones.setVisibility(LinearLayout.GONE);
		}
		else {
			infoPulsarBotones.setVisibility(LinearLayout.VISIBLE);
		}
		// Both dismissals are skipped when the dialog is already gone or the activity is
		// finishing.
		if (mProgress != null && mProgress.isShowing() && !EditObservacionFuturaActivity.this.isFinishing()) {
			mProgress.dismiss();
		}
		if (loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !EditObservacionFuturaActivity.this.isFinishing()) {
			loadingCreateResumeDialog.dismiss();
		}
		ONRESUMEFINISHED = true;

	}

	private void actionsOnCreate() {

		// Missing extras are recorded in Crashlytics and the screen is closed.
		if (eventoFuturo == null || detalleEventoFuturo == null) {
			FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING EVENTOFUTURO"));
			finish();
		}
		if (eventoFuturo != null) {
			// Only a new event is persisted here; in edit mode the call is skipped.
			if (!edit) {
				n.getDataManager().persistirEventoFuturo(EditObservacionFuturaActivity.this, eventoFuturo);
			}
			// The ids are copied before the load starts and before any listener can read them.
			observacionId = eventoFuturo.getEventoActividadId();
			tipoObservacionId = eventoFuturo.getSubtipoEventoId();
			paisId = eventoFuturo.getPaisId();
			cotoId = eventoFuturo.getCotoId();

		}
		// Starts the asynchronous copy into the local tables; its completion callback may trigger
		// the first repaint.
		loadDatosFromEventoFuturoToDB(eventoFuturo, detalleEventoFuturo);

		// The helpers are fetched after the executor is started; actionsOnResume guards against
		// them still being null.
		personasDB = PersonasEventoDbHelper.getInstance(EditObservacionFuturaActivity.this);
		datosObservacionDb = DatosObservacionDbHelper.getInstance(EditObservacionFuturaActivity.this);
		reunionDb = ReunionDbHelper.getInstance(EditObservacionFuturaActivity.this);
		localizacionDb = LocalizacionEventoDbHelper.getInstance(EditObservacionFuturaActivity.this);
		gastosDB = GastosDbHelper.getInstance(EditObservacionFuturaActivity.this);

		datosObservacionButton = (Button) findViewById(R.id.botonDatosObservacion);
		reunionButton = (Button) findViewById(R.id.botonReunion);
		expensesLy = (LinearLayout) findViewById(R.id.lyDinero);
		expensesButton = (Button) findViewById(R.id.botonDinero);
		conQuienButton = (Button) findViewById(R.id.botonConQuien);
		localizacionButton = (Button) findViewById(R.id.botonLocalizacion);

		buttonSave.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(final View v) {
				// The JSON is built when the button is clicked, so it includes whatever the
				// sub-screens have stored by then.
				final ProgressDialog loadingDialog = CustomProgressDialog.show(EditObservacionFuturaActivity.this, "",
						getString(R.string.dialog_cargando_general), true);
				loadingDialog.show();
				EventoFuturoJSON eventoFuturoJSON = getEventoFuturoJSON(EditObservacionFuturaActivity.this);
				Gson gson = APIManager.getJSONRequest();
				Gson gsonResponse = APIManager.getJSONResponse();

				Controlador controlador = Controlador.getInstance();
				APIManager apiManager = controlador.getApiManager();
				DataManager dataManager = getActivityDataManager(EditObservacionFuturaActivity.this);
				// The profile is read fresh here, and its cazadorId addresses the request.
				PerfilCazador cazador = dataManager.recuperarPerfilCazador(EditObservacionFuturaActivity.this);
				apiManager.editPlannedEvent(EditObservacionFuturaActivity.this, cazador.getCazadorId(), gson.toJson(eventoFuturoJSON, EventoFuturoJSON.class),
						new UploadEventCallback() {
							@Override
							public void onRespuesta(UploadEventResponse eventResponse) {
								// Status 0 counts as success. Any other status, or onError, goes
								// to the failure path, and an error is also recorded in
								// Crashlytics.
								int status = eventResponse.getStatus();
								switch (status) {
									case 0:
										onUploadSuccess(loadingDialog);
										break;
									default:
										onUploadFailure(loadingDialog);
										break;
								}

							}

							@Override
							public void onError(Exception e) {
								onUploadFailure(loadingDialog);
								FirebaseCrashlytics.getInstance().recordException(e);

							}
						});
			}
		});

		expensesButton.setOnClickListener(new CustomSafeClickListener() {

			@Override
			public void performClick(final View v) {
				// Each sub-screen gets OBSERVACIONID and FUTURE_EVENT=true. REORDER_TO_FRONT
				// brings an existing instance of that activity forward instead of stacking a new
				// one.
				Intent i = new Intent(EditObservacionFuturaActivity.this, ExpensesActivity.class);
				i.putExtra("OBSERVACIONID", getObservacionId(EditObservacionFuturaActivity.this));
				i.putExtra("FUTURE_EVENT", true);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);

			}
		});

		reunionButton.setOnClickListener(new CustomSafeClickListener() {

			@Override
			public void performClick(final View v) {
				Intent i = new Intent(EditObservacionFuturaActivity.this, ReunionEventoActivity.class);
				i.putExtra("OBSERVACIONID", getObservacionId(EditObservacionFuturaActivity.this));
				i.putExtra("TIPOOBSERVACIONID", getTipoObservacionId(EditObservacionFuturaActivity.this));
				i.putExtra("FUTURE_EVENT", true);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		datosObservacionButton.setOnClickListener(new CustomSafeClickListener() {

			@Override
			public void performClick(final View v) {
				Intent i = new Intent(EditObservacionFuturaActivity.this, DatosObservacionActivity.class);
				i.putExtra("OBSERVACIONID", getObservacionId(EditObservacionFuturaActivity.this));
				i.putExtra("TIPOOBSERVACIONID", getTipoObservacionId(EditObservacionFuturaActivity.this));
				i.putExtra("FUTURE_EVENT", true);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		conQuienButton.setOnClickListener(new CustomSafeClickListener() {

			@Override
			public void performClick(final View v) {
				// The ConQuien screen opens only when the cached friend list is non-empty.
				// Otherwise a profile friend count of 0 shows the offline toast, and any other
				// count shows the sync-problem toast.
				List<AmigoCazador> listadoGuias = n.getDataManager().recuperarAmigosCazador(EditObservacionFuturaActivity.this);
				if (listadoGuias != null && !listadoGuias.isEmpty()) {
					Intent i = new Intent(EditObservacionFuturaActivity.this, ConQuienEventoActivity.class);
					i.putExtra("OBSERVACIONID", getObservacionId(EditObservacionFuturaActivity.this));
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
				else {
					PerfilCazador perfilActivity = getActivityPerfilCazador(EditObservacionFuturaActivity.this);
					if (perfilActivity.getNumAmigosCazador() == 0) {
						Toasty.noInternetConnection(EditObservacionFuturaActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
					}
					else {
						Toasty.syncProblem(EditObservacionFuturaActivity.this, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		localizacionButton.setOnClickListener(new CustomSafeClickListener() {

			@Override
			public void performClick(final View v) {
				Intent i = new Intent(EditObservacionFuturaActivity.this, LocalizacionEventoCotoActivity.class);
				i.putExtra("OBSERVACIONID", getObservacionId(EditObservacionFuturaActivity.this));
				i.putExtra("FUTURE_EVENT", true);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);

			}
		});

		// If the load has already finished and no repaint has run yet, repaint now; otherwise the
		// executor callback will do it.
		ONCREATEFINISHED = true;
		if (!ONRESUMEFINISHED && ONLOADDATOSEVENTOFINISHED) {
			actionsOnResume();
		}

	}

	/**
	 * This and the following accessors let the anonymous listeners reach instance state through an
	 * explicit reference.
	 */
	private static EventoFuturoJSON getEventoFuturoJSON(EditObservacionFuturaActivity editObservacionFuturaActivity) {
		return editObservacionFuturaActivity.buildEventFuturoJSON();
	}

	private DataManager getActivityDataManager(EditObservacionFuturaActivity editObservacionFuturaActivity) {
		return editObservacionFuturaActivity.dataManager;
	}

	private long getObservacionId(EditObservacionFuturaActivity editObservacionFuturaActivity) {
		return editObservacionFuturaActivity.observacionId;
	}

	private long getTipoObservacionId(EditObservacionFuturaActivity editObservacionFuturaActivity) {
		return editObservacionFuturaActivity.tipoObservacionId;
	}

	private PerfilCazador getActivityPerfilCazador(EditObservacionFuturaActivity editObservacionFuturaActivity) {
		return editObservacionFuturaActivity.perfilCazador;
	}

	private EventoFuturoJSON buildEventFuturoJSON() {

		EventoFuturoJSON eventoFuturoJSON = null;

		// Reloads the event from the local database by 4L, subtype and id, and replaces the field,
		// so the JSON starts from the persisted state rather than the intent copy.
		eventoFuturo = n.getDataManager().recuperarEventoFuturo(this, 4L, tipoObservacionId, observacionId);
		eventoFuturoJSON = new EventoFuturoJSON();
		eventoFuturoJSON.setTipoEventoId(4L);
		eventoFuturoJSON.setFechaDesde(eventoFuturo.getDesde());
		eventoFuturoJSON.setFechaHasta(eventoFuturo.getHasta());
		eventoFuturoJSON.setEventoId(observacionId);
		eventoFuturoJSON.setEstadoEventoId(eventoFuturo.getEstadoEventoId());
		eventoFuturoJSON.setSubtipoEventoId(eventoFuturo.getSubtipoEventoId());
		DatosObservacion datosObservacion = DatosObservacionDbHelper.getInstance(EditObservacionFuturaActivity.this).getDatosObservacion(this,
				4L, observacionId);
		// When a datos row exists, it overrides the status, participant and group fields and the
		// dates. Its start millis become both fecha and fechaDesde, and its end millis become
		// fechaHasta.
		if (datosObservacion != null) {
			eventoFuturoJSON.setEstadoEventoId(datosObservacion.getEstadoEventoId());
			eventoFuturoJSON.setFecha(new Date(datosObservacion.getHoraInicio()));
			eventoFuturoJSON.setFechaDesde(new Date(datosObservacion.getHoraInicio()));
			eventoFuturoJSON.setFechaHasta(new Date(datosObservacion.getHoraFin()));
			eventoFuturoJSON.setNumeroParticipantes(datosObservacion.getNumeroParticipantes());
			eventoFuturoJSON.setGrupoCazador(datosObservacion.getGrupoCazador());
			eventoFuturoJSON.setGrupoCazadorId(datosObservacion.getGrupoCazadorId());

		}
		PersonasEventoDbHelper ce = PersonasEventoDbHelper.getInstance(EditObservacionFuturaActivity.this);
		ArrayList<PersonaEvento> personas = ce.getPersonasEvento(this, 4L, observacionId);
		// People are attached only when at least one row exists; otherwise the JSON's personas
		// field is left untouched.
		if (personas != null && !personas.isEmpty()) {
			ArrayList<PersonasEventoJSON> personasJson = new ArrayList<PersonasEventoJSON>();
			for (final PersonaEvento p : personas) {
				personasJson.add(PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento(p));
			}
			eventoFuturoJSON.setPersonas(personasJson);
		}

		// GASTOS!
		Gastos gastos = gastosDB.getGastos(EditObservacionFuturaActivity.this, 4L, observacionId);
		GastosEventoJSON gastosEventoJSON = new GastosEventoJSON();
		if (gastos != null) {
			// A null or non-positive cost gives 3, a positive cost gives 1: coste 0 yields 3,
			// while 25.5 yields 1.
			gastosEventoJSON.setFormaAdquisicionId(gastos.getCoste() == null || gastos.getCoste().floatValue() <= 0 ? 3 : 1);

			// A null cost is sent as 0.0; each text amount is parsed with Numeros.parseDoubleOr0.
			gastosEventoJSON.setCosteEvento(gastos.getCoste() != null ? gastos.getCoste().floatValue() : 0.0);
			gastosEventoJSON.setCosteTransporte(Numeros.parseDoubleOr0(gastos.getTransporte()));
			gastosEventoJSON.setCosteAlojamiento(Numeros.parseDoubleOr0(gastos.getAlojamiento()));
			gastosEventoJSON.setCosteComidas(Numeros.parseDoubleOr0(gastos.getComidas()));
			gastosEventoJSON.setCostePersonas(Numeros.parseDoubleOr0(gastos.getPersonas()));
			gastosEventoJSON.setCostePropinas(Numeros.parseDoubleOr0(gastos.getPropinas()));
			gastosEventoJSON.setCosteOtros(Numeros.parseDoubleOr0(gastos.getOtrosGastos()));

			eventoFuturoJSON.setGastos(gastosEventoJSON);

		}

		// LOCALIZACION EVENTO
		LocalizacionEvento loc = LocalizacionEventoDbHelper.getInstance(EditObservacionFuturaActivity.this).getLocalizacion(this, 4L,
				observacionId);
		// The coto block is attached only when a location row exists for this event.
		if (loc != null) {
			CotoEventoJSON cotoEventoJSON = new CotoEventoJSON();
			cotoEventoJSON.setCotoId(loc.getCotoId());
			cotoEventoJSON.setName(loc.getNombreCoto());
			cotoEventoJSON.setPaisId(loc.getPaisId());
			cotoEventoJSON.setLocalidadId(loc.getLocalidadId());
			cotoEventoJSON.setLocalidad(loc.getLocalidad());

			eventoFuturoJSON.setCoto(cotoEventoJSON);
		}

		Reunion reunion = ReunionDbHelper.getInstance(EditObservacionFuturaActivity.this).getReunion(this, 4L, observacionId);
		if (reunion != null) {
			// Reunion times are stored as millis and converted to Date. The establishment flag is
			// the inverse of isDondeEvento: true there gives false here.
			eventoFuturoJSON.setHoraInicioReunion(new Date(reunion.getHoraInicio()));
			eventoFuturoJSON.setEnEstablecimientoReunion(!reunion.isDondeEvento());
			eventoFuturoJSON.setEstablecimientoIdReunion(reunion.getEstablecimientoId());
			eventoFuturoJSON.setNombreEstablecimientoReunion(reunion.getEstablecimiento());
			eventoFuturoJSON.setCalleReunion(reunion.getCalle());
			eventoFuturoJSON.setRestoDireccionReunion(reunion.getRestoDireccion());
			eventoFuturoJSON.setLocalidadIdReunion(reunion.getLocalidadId());
		}

		return eventoFuturoJSON;

	}

	private void cleanDB() {
		Controlador controlador = Controlador.getInstance();
		DataManager dataManager = controlador.getDataManager();

		EventoCustomUtil.cleanCacheDBEventInfo(this, controlador, dataManager, 4L, observacionId, cotoId);

	}

	private void handleResponseKO(ProgressDialog loadingDialog) {
		// The error text depends on the edit flag. Only the dialog is dismissed, so the user stays
		// on the screen with the data intact.
		if (edit) {
			Toasty.error(EditObservacionFuturaActivity.this, R.string.toast_edit_observacion_futura_ko, Toast.LENGTH_LONG).show();
		}
		else {
			Toasty.error(EditObservacionFuturaActivity.this, R.string.toast_add_observacion_futura_ko, Toast.LENGTH_LONG).show();
		}
		if (loadingDialog != null && loadingDialog.isShowing() && !EditObservacionFuturaActivity.this.isFinishing()) {
			loadingDialog.dismiss();
		}
	}

	private void handleResponseOK(ProgressDialog loadingDialog) {
		// Por si acaso forzamos el run() del workerinfo
		DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(EditObservacionFuturaActivity.this);
		// Marks the basic data as needing a sync, without running it on resume, and persists that
		// change before the calendar and worker flags are raised.
		dianaryDatosBasicos.setRequiredSync(true);
		dianaryDatosBasicos.setExecuteOnResume(false);
		dataManager.persistirDianaryDatosBasicos(this, dianaryDatosBasicos);

		// Poner en true el calendario
		dataManager.setRequiredSyncCalendar(this, true);
		n.getDianaryWorkerController().setCalendarsWorkerRequiredReRun(true);
		n.getDianaryWorkerController().setDianaryWorkerRequiredReRun(true);

		if (loadingDialog != null && loadingDialog.isShowing() && !EditObservacionFuturaActivity.this.isFinishing()) {
			loadingDialog.dismiss();
		}

		if (edit) {
			Toasty.success(EditObservacionFuturaActivity.this, R.string.toast_edit_observacion_futura_ok, Toast.LENGTH_LONG).show();
		}
		else {
			Toasty.success(EditObservacionFuturaActivity.this, R.string.toast_add_observacion_futura_ok, Toast.LENGTH_LONG).show();
		}

		// Leaves this screen for home only after the dialog is dismissed and the toast is shown.
		GlobalCustomUtil.goToHomeActivity(this, n);

	}

	private void loadDatosFromEventoFuturoToDB(EventoFuturo eventoFuturoAux, DetalleEventoFuturoJSON detalleEventoFuturoAux) {
		// The completion callback marks the load as finished whether or not it succeeded. It
		// repaints only when actionsOnCreate is done and no repaint has run yet, and posts through
		// runOnUiThread so the view updates happen on the main thread whichever thread delivers
		// the callback.
		LoadDatosEditEventoFuturoExecutor loadDatosEditEventoFuturoExecutor = new LoadDatosEditEventoFuturoExecutor(n, p, eventoFuturoAux,
				detalleEventoFuturoAux, new LoadDatosEditEventoFuturoExecutorInterface() {
			@Override
			public void onLoadDatosEditEventoFuturoExecutorCompleted(boolean success) {
				markLoadDatosFinished();
				if (isOnCreateFinished() && !isOnResumeFinished()) {
					Runnable myRunnable = new Runnable() {
						public void run() {
							runActionsOnResume(EditObservacionFuturaActivity.this);
						}
					};
					runOnUiThread(myRunnable);
				}
			}
		});

		// Only one load executor runs at a time. While another is running, this polls every
		// TIEMPO_CARGA ms and starts as soon as RUNNING clears. For example, if the other finishes
		// after 250 ms, checks happen at 100, 200 and 300 ms, and execution starts at the 300 ms
		// check.
		if (!LoadDatosEditEventoFuturoExecutor.RUNNING) {
			loadDatosEditEventoFuturoExecutor.execute();
		}
		else {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!LoadDatosEditEventoFuturoExecutor.RUNNING) {
						loadDatosEditEventoFuturoExecutor.execute();
					}
					else {
						handler.postDelayed(this, TIEMPO_CARGA);
					}
				}
			}, TIEMPO_CARGA);
		}
	}

	/**
	 * Static accessors that let the executor callback read and set the shared flags.
	 */
	private static boolean isOnCreateFinished() {
		return ONCREATEFINISHED;
	}

	private static boolean isOnResumeFinished() {
		return ONRESUMEFINISHED;
	}

	private static void markLoadDatosFinished() {
		ONLOADDATOSEVENTOFINISHED = true;

	}

	/**
	 * Static bridge from the callback into the given instance's actionsOnResume.
	 */
	private static void runActionsOnResume(EditObservacionFuturaActivity editObservacionFuturaActivity) {
		editObservacionFuturaActivity.actionsOnResume();

	}


}
