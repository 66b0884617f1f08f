/*
 * Android screen for editing a past hunting event. It copies the event detail passed in the intent
 * into local per-event tables and shows one button per data section, each coloured and counted by
 * how many rows that section holds, and it sends the edited event back to the server. onCreate
 * reads the intent and defers the rest to actionsOnCreate, which starts the background load and
 * wires the buttons. Three static flags let onResume, the load callback and actionsOnCreate agree
 * on when actionsOnResume, which counts rows and refreshes the buttons, can run. Saving a
 * small-game hunt rebuilds the event from the local tables with buildEventoPasado, posts it,
 * uploads any pending photos with sendPhotos, and ends in handleResponseOK or handleResponseKO;
 * other hunts go on to the trophy screen instead.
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
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.Pixels;
import com.weldarel.dianary.Activity.Utils.Tomelo;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EfectividadEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoMonteriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.EfectividadEvento;
import com.weldarel.dianary.Managers.DBModels.Experiencias;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.Metereologia;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.PuestoMonteria;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastosEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MeteorologiaJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionesCaceriaJSON;
import com.weldarel.dianary.Managers.JSONModels.ParticipanteOjeoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosCazaMenorReclamoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosGlobalesJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesJSON;
import com.weldarel.dianary.Managers.JSONModels.TomeloJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutor;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutorInterface;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoPasadoExecutor;
import com.weldarel.dianary.Managers.executors.LoadDatosEditEventoPasadoExecutorInterface;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * actionBar, controlador, context and setActionBarTitle are not declared here, so they come from
 * BaseActivity or one of its ancestors; onCreate assigns controlador and context itself before any
 * listener or static builder in this class reads them.
 */
@SuppressWarnings("ConstantConditions")
public class EditCaceriaPasadaActivity extends BaseActivity {

	/*
	Botones de la pantalla de edición del evento pasado
	 */
	private Button datosCaceriaButton, localizacionButton, personalResultsButton, globalResultsButton, photosButton, experienciasButton,
			metereologiaButton, armasButton, equipamientoButton, animalesButton, municionButton, conQuienButton, expensesButton, buttonSave;
	/**
	 * Read from the NUEVA_CACERIA_PASADA extra, false when it is absent. It picks the action bar
	 * title and save label in onCreate, the success and error toasts in handleResponseOK and
	 * handleResponseKO, and it is forwarded unchanged to the trophy screen.
	 */
	private boolean nuevaCaceriaPasada;

	/*
	COSAS QUE ME MANDAN POR PARÁMETRO (QUE SERÁ UN DETALLE DE EVENTO PASADO), Y QUE DESPUÉS VOY OBTENIENDO CON GETTERS
	 */
	private long caceriaId, tipoCaceriaId, paisId, cotoId;
	/**
	 * cazaMenor decides what the save button does: true uploads directly, false opens the trophy
	 * screen. isOjeo hides the hunt-data and results row and skips the DatosCaceriaDbHelper;
	 * isCazaMenorConReclamo swaps the personal and global result buttons for the notebook button.
	 * Both are only derived from a non-null detail.
	 */
	private boolean cazaMenor, isOjeo, isCazaMenorConReclamo;
	/**
	 * Null when the activity is opened with the separate CACERIAID, TIPOCACERIAID, PAISID and
	 * CAZAMENOR extras. In that case no local load is started, and several listeners pass or
	 * dereference it as it stands.
	 */
	private DetalleEventoPasadoJSON detalleEventoPasado;

	/*
	Diálogo de carga mostrado hasta que termina el onCreate/onResume
	 */
	private ProgressDialog loadingCreateResumeDialog;

	/**
	 * Assigned in actionsOnCreate. reloadPermisosFromEventoPasadoToDB reads and writes Permission
	 * rows through it, so the expenses listener depends on actionsOnCreate having run, which it
	 * has because that method registers the listener.
	 */
	private PermissionsDbHelper permissionsDB;

	/*
	Perfil del cazador, para saber cuántos elementos tiene cuando no hay caché local
	*/
	private PerfilCazador perfilCazador;

	/*
	Accesos a la BBDD local del evento
	*/
	private PersonasEventoDbHelper personasDB;
	private GastosDbHelper gastosDB;
	/**
	 * globalResultsDB and personalResultsDB are only assigned when the hunt is neither ojeo nor
	 * caza menor con reclamo, and cazaMenorReclamoResultsDB only for the latter; in the other
	 * cases they stay null.
	 */
	private GlobalHuntingResultsDbHelper globalResultsDB;
	private PersonalHuntingResultsDbHelper personalResultsDB;
	private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;
	private MetereologiaDbHelper metereologiaDB;
	private ArmasUsadasEventoDbHelper armasDB;
	private EquipamientosUsadosEventoDbHelper equipamientosDB;
	private AnimalesUsadosEventoDbHelper animalesDB;
	private EfectividadEventoDbHelper efectividadDB;
	private MunicionUsadaEventoDbHelper municionDB;
	private ExperienciasDbHelper experienciasDB;
	/**
	 * Read back in sendPhotos through getFileMobileTempDB, with a null check, to find and remove
	 * the temporary photo rows the server has answered for.
	 */
	private FileMobileTempDbHelper fileMobileTempDB;
	private LocalizacionEventoDbHelper localizacionDb;
	/**
	 * Stays null for ojeo hunts. The personal-results and notebook listeners check it for null,
	 * and in that case they open their screen without the gestor or companion check.
	 */
	private DatosCaceriaDbHelper datosCaceriaDb;
	private FileMobileDbHelper fileMobileDB;

	/*
    Cuadro informativo que se muestra cuando aún no hay datos en ningún botón
     */
	private LinearLayout infoPulsarBotones;
	private Button calculadoraButton, cuadernoCazaMenorResultsButton;

	/*
	photosSize: número de fotos pendientes de subir tras el editEvent
	 */
	private DataManager dataManager;
	/**
	 * Number of non-marker temporary photos counted in updateEventoPasado before the request is
	 * sent. A value of 0 skips the photo upload entirely; otherwise sendPhotos compares it with
	 * the number of per-file responses to decide success.
	 */
	private int photosSize;

	private final String TAG = "EditCaceriaPasadaActivity";

	/**
	 * These flags are static, so they are shared by every instance of this activity in the
	 * process. actionsOnResume runs when both ONCREATEFINISHED and ONLOADDATOSEVENTOFINISHED are
	 * true, started by whichever of actionsOnCreate, the load callback or onResume sees that
	 * first. ONRESUMEFINISHED keeps the first two from running it a second time.
	 */
	private static boolean ONLOADDATOSEVENTOFINISHED = false;
	private static boolean ONCREATEFINISHED = false;
	private static boolean ONRESUMEFINISHED = false;
	public static final String NUEVA_CACERIA_PASADA = "NUEVA_CACERIA_PASADA";

	/**
	 * Milliseconds. It is the delay before actionsOnCreate runs, and it is also the polling
	 * interval used while another LoadDatosEditEventoPasadoExecutor is still running.
	 */
	private static final long TIEMPO_CARGA = 100;

	/**
	 * Only reads the intent, inflates the layout and shows the loading dialog. The rest of the
	 * setup is posted to run TIEMPO_CARGA later. onResume may be called in between and only acts
	 * once ONCREATEFINISHED and ONLOADDATOSEVENTOFINISHED are both set.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		nuevaCaceriaPasada = getIntent().getBooleanExtra(NUEVA_CACERIA_PASADA, false);
		// The same extra key is used when this detail is forwarded to the photos and hunt-data
		// screens, so those screens receive it under the name they get here.
		detalleEventoPasado = (DetalleEventoPasadoJSON)getIntent().getSerializableExtra("servicio_detalle_evento_pasado");

		setContentView(R.layout.activity_edit_caceria_pasada);
		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		context = this;
		// The profile's stored counts let the armas, equipamiento, animales, munición and con
		// quién listeners tell two cases apart. An empty local list with a non-zero count gets the
		// sync-problem toast; an empty list with a zero count gets the plain warning or offline
		// toast.
		perfilCazador = dataManager.recuperarPerfilCazador(this);

		// Stays up until actionsOnResume dismisses it. When there is no detail, actionsOnCreate
		// dismisses it instead, because no load will ever trigger actionsOnResume.
		loadingCreateResumeDialog = CustomProgressDialog.show(this, "",
				getResources().getString(R.string.dialog_cargando_general), true);

		if(detalleEventoPasado != null) {
			caceriaId = detalleEventoPasado.getCaceriaId();
			tipoCaceriaId = detalleEventoPasado.getTipoCaceriaId();
			paisId = detalleEventoPasado.getPaisId();
			cotoId = detalleEventoPasado.getCotoId();
			// 6: ojeo, 7: caza menor con reclamo
			isOjeo = (tipoCaceriaId == 6L);
			isCazaMenorConReclamo = (tipoCaceriaId == 7L);
			// Example: with tipo 6, isOjeo and cazaMenor are both true and the resource array is
			// not consulted. With tipo 3, cazaMenor is true only if 3 appears in
			// hunt_methods_small_game; otherwise it keeps the field default of false.
			if (isOjeo || isCazaMenorConReclamo) {
				cazaMenor = true;
			} else {
				// Linear scan that stops at the first match. Each int entry is widened to long for
				// the comparison with tipoCaceriaId.
				int[] cazaMenorArray = getResources().getIntArray(R.array.hunt_methods_small_game);
				for(int i=0; i < cazaMenorArray.length; i++){
					if (tipoCaceriaId == cazaMenorArray[i]) {
						cazaMenor = true;
						break;
					}
				}
			}
		} else {
			// Fallback path with no detail: cotoId is not read here, so it keeps 0, and isOjeo and
			// isCazaMenorConReclamo keep false. cleanDB later receives that 0 as the coto.
			caceriaId = getIntent().getLongExtra("CACERIAID", 0);
			tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
			paisId = getIntent().getLongExtra("PAISID", 0);
			cazaMenor = getIntent().getBooleanExtra("CAZAMENOR", false);
		}

		buttonSave = (Button) findViewById(R.id.buttonSave);
		if (nuevaCaceriaPasada) {
			setActionBarTitle(getString(R.string.title_edit_new_caceria_pasada));
			buttonSave.setText(R.string.edit_new_caceria_pasada_save);
		} else {
			setActionBarTitle(getString(R.string.title_edit_caceria_pasada));
		}
		// Runs after the branch above, so for a hunt that is not small game the trophies label
		// replaces the new-hunt save label.
		if (!cazaMenor) buttonSave.setText(R.string.edit_caceria_pasada_trofeos);

		// The Handler is created on the main thread, so actionsOnCreate also runs there after
		// TIEMPO_CARGA milliseconds and may touch views directly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				actionsOnCreate();
			}
		}, TIEMPO_CARGA);
	}

	/**
	 * Starts the background load first, then fetches the singleton database helpers it needs,
	 * looks up the buttons, registers one listener per section, hides the rows that do not apply
	 * to this hunt type, and finally tries to move on to actionsOnResume.
	 */
	private void actionsOnCreate() {

		// Runs in the background and reports completion through a callback on the UI thread, so
		// the steps below go ahead without waiting for it.
		loadDatosFromEventoPasadoToDB(detalleEventoPasado);

		gastosDB = GastosDbHelper.getInstance(this);
		permissionsDB = PermissionsDbHelper.getInstance(this);
		if (!isOjeo && !isCazaMenorConReclamo) {
			globalResultsDB = GlobalHuntingResultsDbHelper.getInstance(context);
			personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(context);
		} else {
			if(isCazaMenorConReclamo) {
				cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(context);
			}
		}
		fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
		experienciasDB = ExperienciasDbHelper.getInstance(context);
		metereologiaDB = MetereologiaDbHelper.getInstance(this);
		armasDB = ArmasUsadasEventoDbHelper.getInstance(this);
		equipamientosDB = EquipamientosUsadosEventoDbHelper.getInstance(this);
		animalesDB = AnimalesUsadosEventoDbHelper.getInstance(this);
		efectividadDB = EfectividadEventoDbHelper.getInstance(this);
		municionDB = MunicionUsadaEventoDbHelper.getInstance(this);
		personasDB = PersonasEventoDbHelper.getInstance(this);
		if (!isOjeo) {
			datosCaceriaDb = DatosCaceriaDbHelper.getInstance(this);
		}
		localizacionDb = LocalizacionEventoDbHelper.getInstance(this);
		fileMobileDB = FileMobileDbHelper.getInstance(this);

		personalResultsButton = (Button) findViewById(R.id.botonPersonal);
		cuadernoCazaMenorResultsButton = (Button)findViewById(R.id.botonCuadernoCazaMenorReclamo);
		globalResultsButton = (Button) findViewById(R.id.botonGlobal);
		expensesButton = (Button) findViewById(R.id.botonDinero);
		photosButton = (Button) findViewById(R.id.botonFotos);
		experienciasButton = (Button) findViewById(R.id.botonCronicasAnecdotas);
		metereologiaButton = (Button) findViewById(R.id.botonMeteorologia);
		armasButton = (Button) findViewById(R.id.botonArmas);
		equipamientoButton = (Button) findViewById(R.id.botonEquipamientos);
		municionButton = (Button) findViewById(R.id.botonMunicion);
		datosCaceriaButton = (Button) findViewById(R.id.botonDatosCaceria);
		animalesButton = (Button) findViewById(R.id.botonAnimales);
		conQuienButton = (Button) findViewById(R.id.botonConQuien);
		localizacionButton = (Button) findViewById(R.id.botonLocalizacion);

		// For small game, the save needs the server to be reachable; the dialog created here is
		// passed through updateEventoPasado so that handleResponseOK or handleResponseKO can
		// dismiss it. Otherwise the ids and the detail are forwarded to TrofeoEventoActivity,
		// which continues the save.
		buttonSave.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				if (isCazaMenor()) {
					if (controlador.isOnlineAndServerUp(context)) {
						ProgressDialog loadingDialog = CustomProgressDialog.show(context, "", getString(R.string.dialog_cargando_esperar_general), true);
						loadingDialog.show();

						updateEventoPasado(loadingDialog);
					} else {
						Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent i = new Intent(context, TrofeoEventoActivity.class);
					i.putExtra("CACERIAID", getCaceriaId());
					i.putExtra("TIPOCACERIAID", getTipoCaceriaId());
					i.putExtra("PAISID", getPaisId());
					i.putExtra(MapsActivity.COTO_ID, getDetalleEventoPasado().getCotoId());
					i.putExtra("DETALLEEVENTOPASADO", getDetalleEventoPasado());
					i.putExtra(NUEVA_CACERIA_PASADA, isNuevaCaceriaPasada());
					// With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance of the target
					// activity in the task is brought to the front instead of a new one being
					// stacked. Every section listener below uses the same flag.
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			}
		});

		// The permission rights from the detail are written into the Permission and Gastos rows
		// before the expenses screen opens, so that screen reads them from the local tables.
		expensesButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				reloadPermisosFromEventoPasadoToDB(getDetalleEventoPasado());
				Intent i = new Intent(context, GastosEventoActivity.class);
				i.putExtra("CACERIAID", getCaceriaId());
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		// The personal results screen is blocked with a warning when the local hunt data marks the
		// hunter as gestor or as companion. Gestor is tested first, so if both are set the gestor
		// message is shown. With no DatosCaceria row, or with no helper as for ojeo, the screen
		// opens.
		personalResultsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				DatosCaceria datosCaceria = null;
				if (getDatosCaceriaDb() != null) {
					datosCaceria = getDatosCaceriaDb().getDatosCaceria(context, 1, getCaceriaId());
				}
				if (datosCaceria != null && (datosCaceria.isAsGestor() || datosCaceria.isAsCompanion())) {
					if (datosCaceria.isAsGestor()) {
						Toasty.warning(context, R.string.toast_caceria_error_hunt_manager_personal_results, Toast.LENGTH_SHORT).show();
					} else if(datosCaceria.isAsCompanion()){
						Toasty.warning(context, R.string.toast_caceria_error_companion_personal_results, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent i = new Intent(context, PersonalHuntingResultsActivity.class);
					i.putExtra("CACERIAID", getCaceriaId());
					i.putExtra("PAISID", getPaisId());
					i.putExtra("CAZAMENOR", isCazaMenor());
					// Example: with tipo 7, add, edit and remove are all disabled, so the screen
					// is read-only; any other tipo passes false for all three.
					i.putExtra("disableAdd", (getTipoCaceriaId() == 7L));
					i.putExtra("disableEdit", (getTipoCaceriaId() == 7L));
					i.putExtra("disableRemove", (getTipoCaceriaId() == 7L));
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			}
		});

		// Uses the same gestor and companion gating as the personal results. The notebook opens
		// with adding disabled but editing and removing allowed, and fromResults tells that screen
		// where it was opened from.
		cuadernoCazaMenorResultsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				DatosCaceria datosCaceria = null;
				if (getDatosCaceriaDb() != null) {
					datosCaceria = getDatosCaceriaDb().getDatosCaceria(context, 1, getCaceriaId());
				}
				if (datosCaceria != null && (datosCaceria.isAsGestor() || datosCaceria.isAsCompanion())) {
					if (datosCaceria.isAsGestor()) {
						Toasty.warning(context, R.string.toast_caceria_error_hunt_manager_personal_results, Toast.LENGTH_SHORT).show();
					} else if(datosCaceria.isAsCompanion()){
						Toasty.warning(context, R.string.toast_caceria_error_companion_personal_results, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent i = new Intent(context, CuadernoCazaMenorReclamoActivity.class);
					i.putExtra("CACERIAID", getCaceriaId());
					i.putExtra("PAISID", getPaisId());
					i.putExtra("CAZAMENOR", isCazaMenor());
					i.putExtra("disableAdd", true);
					i.putExtra("disableEdit", false);
					i.putExtra("disableRemove", false);
					i.putExtra("fromResults", true);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			}
		});

		// Global results have no gestor or companion gating; only tipo 7 makes the screen
		// read-only.
		globalResultsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
					Intent i = new Intent(context, GlobalHuntingResultsActivity.class);
					i.putExtra("CACERIAID", getCaceriaId());
					i.putExtra("PAISID", getPaisId());
					i.putExtra("CAZAMENOR", isCazaMenor());
					i.putExtra("disableAdd", (getTipoCaceriaId() == 7L));
					i.putExtra("disableEdit", (getTipoCaceriaId() == 7L));
					i.putExtra("disableRemove", (getTipoCaceriaId() == 7L));
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
			}
		});

		photosButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				Intent i = new Intent(context, EventoPasadoPhotosActivity.class);
				i.putExtra("CACERIAID", getCaceriaId());
				i.putExtra("servicio_detalle_evento_pasado", getDetalleEventoPasado());
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		experienciasButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				Intent i = new Intent(context, ExperienciasActivity.class);
				i.putExtra("CACERIAID", getCaceriaId());
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		metereologiaButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				Intent i = new Intent(context, MeteorologiaActivity.class);
				i.putExtra("CACERIAID", getCaceriaId());
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		datosCaceriaButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				Intent i = new Intent(context, DatosCaceriaPasadaActivity.class);
				i.putExtra("CACERIAID", getCaceriaId());
				i.putExtra("TIPOCACERIAID", getTipoCaceriaId());
				i.putExtra("CAZAMENOR", isCazaMenor());
				i.putExtra("FUTURE_EVENT", false);
				i.putExtra("servicio_detalle_evento_pasado", getDetalleEventoPasado());
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		// Three outcomes: a non-empty cached list opens the weapon selector; an empty or null list
		// while the profile reports weapons shows the sync-problem toast; otherwise a warning says
		// there are no weapons. The equipamiento and animales listeners below follow the same
		// pattern with their own lists and counts.
		armasButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				List<Arma> allArmas = controlador.getDataManager().recuperarArmaCazador(context);
				if (allArmas != null && !allArmas.isEmpty()) {


					// Construimos la lista de armas disponibles
					ArrayList<Arma> armaArrayList = new ArrayList<>();
					for (Arma arma : allArmas) {
						armaArrayList.add(arma);
					}

					if (!armaArrayList.isEmpty()) {
						Intent i = new Intent(context, ArmasUsadasEventoActivity.class);
						i.putExtra("CACERIAID", getCaceriaId());
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
					} else {
						Toasty.warning(context, R.string.caceria_en_curso_no_armas_sin_conexion, Toast.LENGTH_SHORT).show();
					}
				} else if (getPerfilCazador().getNumArmas() != 0) {
					Toasty.syncProblem(context, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
				} else {
					Toasty.warning(context, R.string.caceria_en_curso_no_armas_sin_conexion, Toast.LENGTH_SHORT).show();
				}
			}
		});

		equipamientoButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				List<Equipamiento> allEquipamiento = controlador.getDataManager().recuperarEquipamientoCazador(context);
				if (allEquipamiento != null && !allEquipamiento.isEmpty()) {


					// Construimos la lista de complementos disponibles
					ArrayList<Equipamiento> equipamientoArrayList = new ArrayList<>();
					for (Equipamiento equipamiento : allEquipamiento) {
						equipamientoArrayList.add(equipamiento);
					}

					if (!equipamientoArrayList.isEmpty()) {
						Intent i = new Intent(context, EquipamientosUsadosEventoActivity.class);
						i.putExtra("CACERIAID", getCaceriaId());
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
					} else {
						Toasty.warning(context, R.string.caceria_en_curso_no_equipamiento_sin_conexion, Toast.LENGTH_SHORT).show();
					}

				} else if (getPerfilCazador().getNumComplementos() != 0) {
					Toasty.syncProblem(context, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
				} else {
					Toasty.warning(context, R.string.caceria_en_curso_no_equipamiento_sin_conexion, Toast.LENGTH_SHORT).show();
				}
			}
		});

		animalesButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				List<Animal> allAnimales = controlador.getDataManager().recuperarAnimalCazador(context);
				if (allAnimales != null && !allAnimales.isEmpty()) {


					// Construimos la lista de animales para poder seleccionar
					ArrayList<Animal> animalArrayList = new ArrayList<>();
					for (Animal animal : allAnimales) {
						animalArrayList.add(animal);
					}

					if (!animalArrayList.isEmpty()) {


						Intent i = new Intent(context, AnimalesUsadosEventoActivity.class);
						i.putExtra("CACERIAID", getCaceriaId());
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
					}else {
						Toasty.warning(context, R.string.caceria_en_curso_no_animal_sin_conexion, Toast.LENGTH_SHORT).show();
					}

				} else if (getPerfilCazador().getNumAnimalesDomesticos() != 0) {
					Toasty.syncProblem(context, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
				} else {
					Toasty.warning(context, R.string.caceria_en_curso_no_animal_sin_conexion, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Same pattern as the weapons listener, but without copying the list, and when the profile
		// also reports no ammunition it shows the offline toast rather than a warning.
		municionButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				List<Municion> allMuniciones = controlador.getDataManager().recuperarMunicionCazador(context);
				if (allMuniciones != null && !allMuniciones.isEmpty()) {


					Intent i = new Intent(context, MunicionEfectividadEventoActivity.class);
					i.putExtra("CACERIAID", getCaceriaId());
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);

				} else if (getPerfilCazador().getNumMuniciones() != 0) {
					Toasty.syncProblem(context, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
				} else {
					Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Opens the companions screen only when friends are cached locally; otherwise the
		// profile's friend count picks the sync-problem toast or the offline toast.
		conQuienButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				List<AmigoCazador> allAmigosCazadores = controlador.getDataManager().recuperarAmigosCazador(context);
				if (allAmigosCazadores != null && !allAmigosCazadores.isEmpty()) {
					Intent i = new Intent(context, ConQuienEventoActivity.class);
					i.putExtra("CACERIAID", getCaceriaId());
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				} else if (getPerfilCazador().getNumAmigosCazador() != 0) {
					Toasty.syncProblem(context, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
				} else {
					Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Location has no precondition. FUTURE_EVENT false tells the shared location screen that
		// this is a past event.
		localizacionButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {


				Intent i = new Intent(context, LocalizacionEventoCotoActivity.class);
				i.putExtra("CACERIAID", getCaceriaId());
				i.putExtra("FUTURE_EVENT", false);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});



		// The section rows are only hidden when a detail exists, because isOjeo and
		// isCazaMenorConReclamo are only derived from it.
		if(detalleEventoPasado != null){

			if(isOjeo) {
				findViewById(R.id.row_hunt_data_and_results_buttons).setVisibility(View.GONE);
			} else {
				if(isCazaMenorConReclamo) {
					findViewById(R.id.lyPersonal).setVisibility(View.GONE);
					findViewById(R.id.lyGlobal).setVisibility(View.GONE);
					findViewById(R.id.lyCuadernoCazaMenorReclamo).setVisibility(View.VISIBLE);
				}
			}
		}

		// If the load finished before this setup did, the screen refresh runs now. If there is no
		// detail, the initial dialog is dismissed here. If there is a detail still loading, the
		// dialog stays up until the load callback runs actionsOnResume.
		ONCREATEFINISHED = true;
		if(!ONRESUMEFINISHED && ONLOADDATOSEVENTOFINISHED) {
			actionsOnResume();
		} else if (detalleEventoPasado == null && loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()) {
			loadingCreateResumeDialog.dismiss();
		}
	}



	/*
	Para construir el JSON con los datos capturados por el usuario
	*/
	public static EventoPasadoJSON buildEventoPasado(Context context, DetalleEventoPasadoJSON det, boolean eliminarTrofeo) {
		// Reads every local table for this event, each queried with 1 and the event id, and copies
		// only the sections that hold data into a fresh EventoPasadoJSON, leaving empty sections
		// unset. eliminarTrofeo true skips trophies; updateEventoPasado passes true. Ojeo and
		// reclamo hunts get their own blocks at the end.
		DataManager dataManager = Controlador.getInstance().getDataManager();
		PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);
		long caceriaId = det.getCaceriaId();
		EventoPasadoJSON evt = new EventoPasadoJSON();
		evt.setEventoId(caceriaId);
		evt.setTipoEventoId(1);
		evt.setFechaDesde(det.getHoraInicio());
		evt.setFechaHasta(det.getHoraFin());

		// The coto comes from the local location row, not from det, so edits made on the location
		// screen are what gets sent.
		LocalizacionEvento localizacionEvento = LocalizacionEventoDbHelper.getInstance(context).getLocalizacion(context, 1, caceriaId);
		if(localizacionEvento != null) {
			CotoEventoJSON coto = new CotoEventoJSON();
			coto.setCotoId(localizacionEvento.getCotoId());
			coto.setName(localizacionEvento.getNombreCoto());
			coto.setPaisId(localizacionEvento.getPaisId());
			coto.setLocalidadId(localizacionEvento.getLocalidadId());
			coto.setLocalidad(localizacionEvento.getLocalidad());
			evt.setCoto(coto);
		}

		List<PuestoMonteria> puestos = PuestoMonteriaDbHelper.getInstance(context).getListPuestos(context, 1, caceriaId);
		List<PuestoOther> puestosOther = PuestoOtherDbHelper.getInstance(context).getListPuestos(context, 1, caceriaId);
		// Montería stands take precedence: when any exist, the other stand table is ignored even
		// if it has rows. Other stands are sent with armada and tiradero type 0 and carry a name
		// and moment type instead.
		if (puestos != null && puestos.size() > 0) {
			ArrayList<PuestoJSON> array = new ArrayList<PuestoJSON>();
			for (PuestoMonteria p : puestos) {
				PuestoJSON puesto = new PuestoJSON();
				puesto.setArmada(p.getArmada());
				puesto.setTipoArmadaId(p.getArmadaType());
				puesto.setTipoTiraderoId(p.getTiraderoType());
				puesto.setHoraInicio(new Date(p.getHoraInicio()));
				puesto.setHoraFin(new Date(p.getHoraFin()));
				puesto.setMomentoPuestoId(0);
				puesto.setNumeroPuesto((int) p.getPuestoNumber());
				puesto.setPuestoElevado(p.isElevated());
				// formatDouble is String.valueOf, so a latitude of 40.5 is sent as the text
				// "40.5".
				puesto.setCoordenadasLatitud(formatDouble(p.getLatLng().latitude));
				puesto.setCoordenadasLongitud(formatDouble(p.getLatLng().longitude));
				puesto.setAltitud((float) p.getAltitude());
				puesto.setObservaciones(p.getDescription());
				array.add(puesto);
			}
			evt.setPuesto(array);
		} else if(puestosOther != null && puestosOther.size() > 0){
			ArrayList<PuestoJSON> array = new ArrayList<PuestoJSON>();
			for (PuestoOther p : puestosOther) {
				PuestoJSON puesto = new PuestoJSON();
				puesto.setTipoArmadaId(0);
				puesto.setTipoTiraderoId(0);
				puesto.setHoraInicio(new Date(p.getHoraInicio()));
				puesto.setHoraFin(new Date(p.getHoraFin()));
				puesto.setMomentoPuestoId(p.getMomentType());
				puesto.setNombrePuesto(p.getName());
				puesto.setNumeroPuesto((int) p.getPuestoNumber());
				puesto.setPuestoElevado(p.isElevated());
				puesto.setCoordenadasLatitud(formatDouble(p.getLatLng().latitude));
				puesto.setCoordenadasLongitud(formatDouble(p.getLatLng().longitude));
				puesto.setAltitud((float) p.getAltitude());
				puesto.setObservaciones(p.getDescription());
				array.add(puesto);
			}
			evt.setPuesto(array);
		}

		Experiencias experiencias = ExperienciasDbHelper.getInstance(context).getExperiencias(context, 1, caceriaId);
		if (experiencias != null) {
			evt.setCronicaText(experiencias.getCronicas());
			evt.setAnecdotasText(experiencias.getAnecdotas());
		}

		Metereologia metereologia = MetereologiaDbHelper.getInstance(context).getMetereologia(context, 1, caceriaId);
		if (metereologia != null) {
			MeteorologiaJSON m = new MeteorologiaJSON();
			// Cada grupo de valores se envía desplazado por su posición en la lista de ids del servidor
			if (metereologia.getEstadoCielo() != 0) {
				m.setEstadoCielo(metereologia.getEstadoCielo());
			}
			if (metereologia.getTemperatura() != 0) {
				// Worked example: a stored temperature of 2 is sent as 5 and a stored wind of 1 as
				// 19. A stored 0 leaves the field unset rather than sending the bare offset.
				m.setTemperatura(metereologia.getTemperatura() + 3L);
			}
			if (metereologia.getPrecipitaciones() != 0) {
				m.setPrecipitaciones(metereologia.getPrecipitaciones() + 9L);
			}
			if (metereologia.getViento() != 0) {
				m.setViento(metereologia.getViento() + 18L);
			}
			if (metereologia.getFaseLunar() != 0) {
				m.setFaseLunar(metereologia.getFaseLunar() + 27L);
			}
			if (metereologia.getVisibilidad() != 0) {
				m.setVisibilidad(metereologia.getVisibilidad() + 35L);
			}
			evt.setMeteorologia(m);
		}

		EfectividadEvento efectividadEvento = EfectividadEventoDbHelper.getInstance(context).getEfectividadEvento(context, 1, caceriaId);
		if (efectividadEvento != null) {
			// Zero counts are left unset in the JSON instead of being sent as 0.
			if (efectividadEvento.getNumeroAciertos() != 0) {
				evt.setNumeroAciertos(efectividadEvento.getNumeroAciertos());
			}
			if (efectividadEvento.getNumeroDobletes() != 0) {
				evt.setNumeroDobletes(efectividadEvento.getNumeroDobletes());
			}
			if (efectividadEvento.getNumeroTripletes() != 0) {
				evt.setNumeroTripletes(efectividadEvento.getNumeroTripletes());
			}
		}

		ArrayList<MunicionUsadaEvento> municionUsadaEvento = MunicionUsadaEventoDbHelper.getInstance(context).getMunicionUsadaEvento(context, 1, caceriaId);
		if (municionUsadaEvento != null && !municionUsadaEvento.isEmpty()) {
			ArrayList<MunicionesCaceriaJSON> municionesCaceriaJSON = new ArrayList<>();
			for(MunicionUsadaEvento m: municionUsadaEvento) {
				municionesCaceriaJSON.add(MunicionesCaceriaJSON.createMunicionesCaceriaJSONFromMunicionUsadaEvento(m));
			}
			evt.setMunicionesCaceria(municionesCaceriaJSON);
		}

		List<Long> armasIds = ArmasUsadasEventoDbHelper.getInstance(context).getArrayArmasUsadasEvento(context, 1, caceriaId);
		if (armasIds != null && !armasIds.isEmpty()) {
			evt.setArmasIds(armasIds);
		}

		List<Long> equipamientosIds = EquipamientosUsadosEventoDbHelper.getInstance(context).getArrayEquipamientosUsadosEvento(context, 1, caceriaId);
		if(equipamientosIds != null && !equipamientosIds.isEmpty()){
			evt.setEquipamientosIds(equipamientosIds);
		}

		// This helper is fetched even for ojeo hunts. For tipo 6, the organiser, group and role
		// fields set here can be overwritten by the ojeo block below.
		DatosCaceria datosCaceria = DatosCaceriaDbHelper.getInstance(context).getDatosCaceria(context, 1, caceriaId);
		if (datosCaceria != null) {
			evt.setNumeroCazadores(datosCaceria.getNumeroCazadores());
			evt.setNumeroArmadas(datosCaceria.getNumeroArmadas());
			evt.setCazadoresEnMano(datosCaceria.getCazadoresEnMano());
			evt.setNumeroRehalas(datosCaceria.getNumeroRehalas());
			evt.setSuperficieCazada(datosCaceria.getSuperficieCazada());
			evt.setDistanciaRecorridaPie(datosCaceria.getDistanciaRecorridaPie());
			evt.setDistanciaRecorridaVehiculo(datosCaceria.getDistanciaRecorridaVehiculo());
			evt.setSubespecieCinegeticaId(datosCaceria.getSubespecieCinegeticaId());
			evt.setOrganizador(datosCaceria.getOrganizador());
			evt.setOrganicaId(datosCaceria.getOrganicaId());
			evt.setGrupoEmisorId(datosCaceria.getGrupoEmisorId());
			evt.setOrganismoOficialId(datosCaceria.getOrganismoOficialId());
			evt.setGrupoCazador(datosCaceria.getGrupoCazador());
			evt.setGrupoCazadorId(datosCaceria.getGrupoCazadorId());
			evt.setAsGestor(datosCaceria.isAsGestor());
			evt.setAsCompanion(datosCaceria.isAsCompanion());
		}

		List<Long> animalesIds = AnimalesUsadosEventoDbHelper.getInstance(context).getArrayAnimalesUsadosEvento(context, 1, caceriaId);
		if(animalesIds != null && !animalesIds.isEmpty()) {
			evt.setAnimalesIds(animalesIds);
		}

		ArrayList<PersonaEvento> personasEvento = PersonasEventoDbHelper.getInstance(context).getPersonasEvento(context, 1, caceriaId);
		if(personasEvento != null && !personasEvento.isEmpty()) {
			ArrayList<PersonasEventoJSON> personasEventoJSON = new ArrayList<>();
			for(PersonaEvento personaEvento: personasEvento) {
				personasEventoJSON.add(PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento(personaEvento));
			}
			evt.setPersonas(personasEventoJSON);
		}

		// Gastos mode: 1 when the cost is above 0, otherwise 2 when there are permission ids,
		// otherwise 3. Example: cost 50 gives 1; cost null with two permissions gives 2 and a cost
		// of 0. The JSON object is always created but is only attached when a Gastos row exists.
		Gastos gastos = GastosDbHelper.getInstance(context).getGastos(context, 1, caceriaId);
			GastosEventoJSON gastosEvento = new GastosEventoJSON();
			if(gastos != null) {
				gastosEvento.setFormaAdquisicionId((gastos.getCoste() != null && gastos.getCoste() > 0) ? 1 : (gastos.getPermissionIds().length != 0) ? 2 : 3);
				gastosEvento.setCosteEvento(gastos.getCoste() != null ? gastos.getCoste() : 0);
				if(gastos.getPermissionIds().length > 0) {
					ArrayList<Long> derechosIdsListaReal = new ArrayList<>();
					long[] arrayPermissionIds = gastos.getPermissionIds();
					for(long derechoId: arrayPermissionIds) {
						derechosIdsListaReal.add(derechoId);
					}
					gastosEvento.setDerechosIds(derechosIdsListaReal);
				}

				// Each expense is stored as a string and converted to a number through
				// Numeros.parseDoubleOr0 before sending.
				gastosEvento.setCosteTransporte(Numeros.parseDoubleOr0(gastos.getTransporte()));
				gastosEvento.setCosteAlojamiento(Numeros.parseDoubleOr0(gastos.getAlojamiento()));
				gastosEvento.setCosteComidas(Numeros.parseDoubleOr0(gastos.getComidas()));
				gastosEvento.setCostePersonas(Numeros.parseDoubleOr0(gastos.getPersonas()));
				gastosEvento.setCostePropinas(Numeros.parseDoubleOr0(gastos.getPropinas()));
				gastosEvento.setCosteOtros(Numeros.parseDoubleOr0(gastos.getOtrosGastos()));
				evt.setGastos(gastosEvento);
			}

		ArrayList<FileMobileTemp> fileMobiles = FileMobileTempDbHelper.getInstance(context).getFilesMobileTempByEventId(context, false, 1, caceriaId);
		ArrayList<Marker> markers = MarkersDbHelper.getInstance(context).getMarkersByEventId(context, 1, caceriaId);
		ArrayList<MarcadorJSON> marcadores = new ArrayList<>();
		// The label lets continue looparray skip to the next marker straight from the inner loop.
		// The list is attached whenever any markers exist, so if every marker has a pending photo
		// the event receives an empty list. realimentado is always sent as false.
		if(markers.size()>0) {
			looparray:

			for (Marker m: markers) {
				MarcadorJSON marcador = new MarcadorJSON();
				marcador.setManchaId(m.getManchaId());
				marcador.setTipoMarcadorId(m.getTipoMarcadorId());
				marcador.setCoordenadasLatitud(formatDouble(m.getLatLng().latitude));
				marcador.setCoordenadasLongitud(formatDouble(m.getLatLng().longitude));
				marcador.setFechaUltimaActualizacion(new Date(m.getTime()));
				marcador.setRealimentado(false);
				marcador.setDesactivado(m.isDesactivado());
				marcador.setSharableFriend(m.isSharableFriend());
				marcador.setSharableGroup(m.isSharableGroup());
				marcador.setSharableCode(m.isSharableCode());
				marcador.setFavorito(m.isFavorito());
				marcador.setAltitud((float)m.getAltitude());
				marcador.setObservaciones(m.getDescription());

				// Los marcadores con fotos pendientes de subir no se envían
				if(fileMobiles != null && !fileMobiles.isEmpty()) {
					for (FileMobileTemp f : fileMobiles) {
						if (f.getMarkerId() == m.getMarkerId()) {
							continue looparray;
						}
					}
				}
				marcadores.add(marcador);
			}
			evt.setMarcadores(marcadores);
		}

		// Each result's items array is read by position: 0 seen, 1 shot, 2 lost, 3 retrieved, 4
		// captured. Example: items {4,3,1,2,0} sends 4 seen, 3 shot, 1 lost, 2 retrieved and 0
		// captured. Sexo 1 maps to macho true and any other value to false.
		ArrayList<HuntingResult> personalResults = PersonalHuntingResultsDbHelper.getInstance(context).getHuntingResults(context, 1, caceriaId);
		ArrayList<ResultadosPersonalesJSON> resultadosPersonalesJSON = new ArrayList<>();
		if(personalResults.size()>0) {
			for (HuntingResult h: personalResults) {
				ResultadosPersonalesJSON resultadosPersonales = new ResultadosPersonalesJSON();
				resultadosPersonales.setSubespecieCinegeticaId(h.getSubespecieCinegeticaId());
				resultadosPersonales.setMacho(h.getSexo() == 1);
				int[] items = h.getItems();
				resultadosPersonales.setNumeroVistos(items[0]);
				resultadosPersonales.setNumeroTirados(items[1]);
				resultadosPersonales.setNumeroPerdidos(items[2]);
				resultadosPersonales.setNumeroCobrados(items[3]);
				resultadosPersonales.setNumeroCapturados(items[4]);
				resultadosPersonalesJSON.add(resultadosPersonales);
			}
			evt.setResultadosPersonales(resultadosPersonalesJSON);
		}

		// Same positional reading for global results: 0 selective, 1 bronze, 2 silver, 3 gold, 4
		// retrieved.
		ArrayList<HuntingResult> globalResults = GlobalHuntingResultsDbHelper.getInstance(context).getHuntingResults(context, 1, caceriaId);
		ArrayList<ResultadosGlobalesJSON> resultadosGlobalesJSON = new ArrayList<>();
		if(globalResults.size()>0) {
			for (HuntingResult h: globalResults) {
				ResultadosGlobalesJSON resultadosGlobales = new ResultadosGlobalesJSON();
				resultadosGlobales.setSubespecieCinegeticaId(h.getSubespecieCinegeticaId());
				resultadosGlobales.setMacho(h.getSexo() == 1);
				int[] items = h.getItems();
				resultadosGlobales.setNumeroSelectivos(items[0]);
				resultadosGlobales.setNumeroBronces(items[1]);
				resultadosGlobales.setNumeroPlatas(items[2]);
				resultadosGlobales.setNumeroOros(items[3]);
				resultadosGlobales.setNumeroCobrados(items[4]);
				resultadosGlobalesJSON.add(resultadosGlobales);
			}
			evt.setResultadosGlobales(resultadosGlobalesJSON);
		}

		// Trophies come from the mobile trophy store, filtered by this event id. The list is
		// attached whenever the store is non-empty, so it can be empty if no trophy matches this
		// event.
		if(!eliminarTrofeo) {
			List<TrofeoEventoJSON> trofeos = dataManager.recuperarTrofeosMobile(context);
			ArrayList<TrofeoJSON> trofeosEvento = new ArrayList<>();
			if (trofeos.size() > 0) {
				for (TrofeoEventoJSON t : trofeos) {
					if (t.getCaceriaId() == caceriaId) {
						TrofeoJSON trofeo = new TrofeoJSON();
						trofeo.setTrofeoId(t.getTrofeoId());
						trofeo.setSubespecieCinegeticaId(t.getSubespecieCinegeticaId());
						trofeo.setMacho(t.getSexo() == 1);
						trofeo.setNombreTrofeo(t.getAlias());
						trofeo.setPeso(t.getPeso());
						trofeo.setEdad(t.getEdadEstimada());
						trofeo.setPuntuacionMedicion(t.getPuntuacionMedicion());
						trofeo.setTipoTrofeoMedicionId(t.getTipoTrofeoMedicionId());
						trofeo.setNonTipycalMedicion(t.isNonTipycalMedicion());
						trofeo.setDistancia(t.getDistancia());
						trofeo.setLance(t.getLance());
						trofeosEvento.add(trofeo);
					}
				}
				evt.setTrofeos(trofeosEvento);
			}
		}

		// Ojeo fields override the hunt-data values set above. A structured organiser or group
		// object is preferred over the free-text name, and the role flags are taken from the ojeo
		// basic data whenever that data exists.
		if (det.getTipoCaceriaId() == 6L) {
			// This Gson instance serialises the transposed tomelo matrix into a string field
			// nested inside the event JSON.
			Gson gson = APIManager.getJSONRequest();
			APIManager.getJSONResponse();

			OjeoDatosBasicos ojeoDatosBasicos = dataManager.recuperarDatosBasicosOjeo(context, caceriaId);
			if (ojeoDatosBasicos != null) {
				if (ojeoDatosBasicos.getEspecieCazada() != null)
					evt.setSubespecieCinegeticaId(ojeoDatosBasicos.getEspecieCazada().getSubespecieId());
				if (ojeoDatosBasicos.getEmisorOrganizador() != null) {
					evt.setOrganizador(ojeoDatosBasicos.getEmisorOrganizador().getNombre());
					evt.setOrganicaId(ojeoDatosBasicos.getEmisorOrganizador().getOrganicaId());
					evt.setGrupoEmisorId(ojeoDatosBasicos.getEmisorOrganizador().getGrupoEmisorId());
					evt.setOrganismoOficialId(ojeoDatosBasicos.getEmisorOrganizador().getOrganismoOficialId());
				} else if (ojeoDatosBasicos.getOrganizador() != null) {
					evt.setOrganizador(ojeoDatosBasicos.getOrganizador());
				}
				if (ojeoDatosBasicos.getGrupoCazador() != null) {
					evt.setGrupoCazadorId(ojeoDatosBasicos.getGrupoCazador().getGrupoId());
					evt.setGrupoCazador(ojeoDatosBasicos.getGrupoCazador().getNombre());
				} else if (ojeoDatosBasicos.getGrupoNombre() != null) {
					evt.setGrupoCazador(ojeoDatosBasicos.getGrupoNombre());
				}
				evt.setAsGestor(ojeoDatosBasicos.isCazadorAsGestor());
				evt.setAsCompanion(ojeoDatosBasicos.isCazadorAsCompanion());
			}
			// Each participant is sent with only its full name and friend id. A null list gives an
			// empty participant list.
			List<AmigoCazador> participantes = dataManager.recuperarParticipantesCaceria(context, caceriaId);
			ArrayList<ParticipanteOjeoJSON> participantesJSON = new ArrayList<>();
			if (participantes != null) {
				for (int i = 0; i < participantes.size(); i++) {
					ParticipanteOjeoJSON p = new ParticipanteOjeoJSON();
					p.setNombre(participantes.get(i).getNombreCompleto());
					p.setAmigoId(participantes.get(i).getAmigoId());
					participantesJSON.add(p);
				}
			}

			perfilCazador.isTomeloNoClasico();

			// Both matrices are read per event. The results matrix is transposed using the stand
			// and drive counts and stored as a JSON string. The hunter's stand number is the
			// stored index plus one, so index 0 is sent as stand 1.
			int[][] tomeloResultadosArray = dataManager.recuperarOjeoResults(context, caceriaId);
			int[][] tomeloPersonalResults = dataManager.recuperarOjeoPersonalResults(context, caceriaId);
			TomeloJSON tomeloJSON = new TomeloJSON();
			if (ojeoDatosBasicos != null) {
				tomeloJSON.setCazadorAsGestor(ojeoDatosBasicos.isCazadorAsGestor());
				tomeloJSON.setCazadorAsCompanion(ojeoDatosBasicos.isCazadorAsCompanion());
				tomeloJSON.setNumeroPuestos(ojeoDatosBasicos.getNumeroPuestos());
				tomeloJSON.setNumeroOjeos(ojeoDatosBasicos.getNumeroOjeos());
				tomeloJSON.setNumeroPuestoCazador(ojeoDatosBasicos.getIndexCazador() + 1);
				tomeloJSON.setTomeloResultados(gson.toJson(Tomelo.trasponerArray(ojeoDatosBasicos.getNumeroPuestos(), ojeoDatosBasicos.getNumeroOjeos(), tomeloResultadosArray)));
				tomeloJSON.setParticipantes(participantesJSON);
				int tirosPerdicesGlobal = 0;
				int tirosPerdices = 0;
				int tiradas = 0;
				int perdicesCazadas = 0;
				// Sums the first numeroOjeos rows, so the personal matrix needs at least that many
				// rows with 4 columns. Example: rows {5,3,2,1} and {4,2,2,2} give 9 global shots,
				// 5 partridge shots, 4 partridges shot at and 3 taken.
				for (int i = 0; i < ojeoDatosBasicos.getNumeroOjeos(); i++) {
					int[] resultadosOjeo = tomeloPersonalResults[i];
					tirosPerdicesGlobal += resultadosOjeo[0];
					tirosPerdices += resultadosOjeo[1];
					tiradas += resultadosOjeo[2];
					perdicesCazadas += resultadosOjeo[3];
				}
				tomeloJSON.setNumeroTirosPerdicesGlobal(tirosPerdicesGlobal);
				tomeloJSON.setNumeroTirosPerdices(tirosPerdices);
				tomeloJSON.setPerdicesTiradas(tiradas);
				tomeloJSON.setPerdicesCazadas(perdicesCazadas);
			}
			// For ojeo the tomelo object is always attached, even as an empty TomeloJSON when
			// there is no basic data.
			evt.setTomelo(tomeloJSON);
		} else if(det.getTipoCaceriaId() == 7L) {
			// Each result's items array is read by position: 0 males retrieved, 1 females
			// retrieved, 2 missed, 3 spared, 4 total. The list is only attached when it has rows.
			ArrayList<CazaMenorReclamoResult> cazaMenorReclamoResult = CazaMenorReclamoResultsDbHelper.getInstance(context).getCazaMenorReclamoResults(context, 1, det.getCaceriaId());
			ArrayList<ResultadosCazaMenorReclamoJSON> resultadosCazaMenorReclamoJSONS = new ArrayList<>();
			if(cazaMenorReclamoResult.size()>0) {
				for (CazaMenorReclamoResult cmr : cazaMenorReclamoResult) {
					ResultadosCazaMenorReclamoJSON resultadosCazaMenorReclamoJSON = new ResultadosCazaMenorReclamoJSON();
					resultadosCazaMenorReclamoJSON.setAnimalId(cmr.getAnimalId());
					resultadosCazaMenorReclamoJSON.setStandId(cmr.getStandId());
					resultadosCazaMenorReclamoJSON.setPuestoId(cmr.getPuestoId());
					int[] items = cmr.getItems();
					resultadosCazaMenorReclamoJSON.setMachosCobrados(items[0]);
					resultadosCazaMenorReclamoJSON.setHembrasCobradas(items[1]);
					resultadosCazaMenorReclamoJSON.setErradas(items[2]);
					resultadosCazaMenorReclamoJSON.setIndultadas(items[3]);
					resultadosCazaMenorReclamoJSON.setTotal(items[4]);
					resultadosCazaMenorReclamoJSONS.add(resultadosCazaMenorReclamoJSON);
				}
				evt.setResultadosCazaMenorReclamo(resultadosCazaMenorReclamoJSONS);
			}
		}

		return evt;
	}

	/**
	 * Reads the temporary files with the flag set to true, drops every file tied to a marker
	 * (markerId not 0), and returns the rest as a JSON array string. The loop runs backwards so
	 * each removal does not shift the indices still to be visited.
	 */
	public static String buildFileMobiles(Context context, long caceriaId) {
		ArrayList<FileMobileTemp> fileMobileTempArrayList = FileMobileTempDbHelper.getInstance(context).getFilesMobileTempByEventId(context, true, 1, caceriaId);
		// Sólo se envían las fotos que no pertenecen a un marcador
		for(int i = fileMobileTempArrayList.size()-1; i>=0; i--) {
			if(fileMobileTempArrayList.get(i).getMarkerId() != 0) {
				fileMobileTempArrayList.remove(i);
			}
		}
		Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();
		return gson.toJson(fileMobileTempArrayList);
	}

	/**
	 * Clears this event's cached local data through EventoCustomUtil; cotoId is 0 when the
	 * activity was opened without a detail.
	 */
	public static void cleanDB(Context context, long caceriaId, long cotoId) {
		Controlador controlador = Controlador.getInstance();
		EventoCustomUtil.cleanCacheDBEventInfo(context, controlador, controlador.getDataManager(), 1, caceriaId, cotoId);
	}

	private static String formatDouble(double d) {
		return String.valueOf(d);
	}

	/**
	 * Counts the temporary files, read with the flag set to false, that are not tied to a marker.
	 * It returns 0 when the helper is null. updateEventoPasado uses this number as the count of
	 * uploads sendPhotos expects.
	 */
	public static int getFileMobilesTempSize(Context context, long caceriaId) {
		FileMobileTempDbHelper fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(context);
		ArrayList<FileMobileTemp> fileMobileTempArrayList = new ArrayList<>();
		if(fileMobileTempDbHelper != null) {
			fileMobileTempArrayList = fileMobileTempDbHelper.getFilesMobileTempByEventId(context, false, 1, caceriaId);
		}
		for(int i = fileMobileTempArrayList.size()-1; i>=0; i--) {
			if(fileMobileTempArrayList.get(i).getMarkerId() != 0) {
				fileMobileTempArrayList.remove(i);
			}
		}
		return fileMobileTempArrayList.size();
	}

	/**
	 * Each count gives its button one of two states: above 0 it gets the green background, the _v
	 * icon and main_color; at 0 it gets the orange background, the _n icon and second_color. The
	 * 20dp top padding is set again after each background change, and most buttons also show their
	 * count as text.
	 */
	private void updateUI(int TOTALGASTOS, int TOTALEXPERIENCIAS, int TOTALMETEOROLOGIA, int TOTALARMAS, int TOTALEQUIPAMIENTO, int TOTALANIMALES,
						  int TOTALPERSONALRESULTS, int TOTALCUADERNOCAZAMENOR, int TOTALGLOBALMRESULTS, int TOTALMUNICION, int TOTALFOTOS,
						  int TOTALDATOSCACERIA, int TOTALCONQUIEN) {
		if (TOTALGASTOS > 0) {
			expensesButton.setBackgroundResource(R.drawable.boton_verde);
			expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_v, 0, 0);
			expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, expensesButton);
		} else{
			expensesButton.setBackgroundResource(R.drawable.boton_naranja);
			expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_n, 0, 0);
			expensesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, expensesButton);
		}
		expensesButton.setText(String.valueOf(TOTALGASTOS));

		// This button changes colour and icon by its count but gets no count text.
		if(TOTALDATOSCACERIA>0){
			datosCaceriaButton.setBackgroundResource(R.drawable.boton_verde);
			datosCaceriaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.caceria_v, 0, 0);
			datosCaceriaButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, datosCaceriaButton);
		} else{
			datosCaceriaButton.setBackgroundResource(R.drawable.boton_naranja);
			datosCaceriaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.caceria_n, 0, 0);
			datosCaceriaButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, datosCaceriaButton);
		}

		// Location is always drawn as filled, whatever the counts.
		localizacionButton.setBackgroundResource(R.drawable.boton_verde);
		localizacionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cotos_v, 0, 0);
		localizacionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
		com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, localizacionButton);

		if (TOTALPERSONALRESULTS > 0) {
			personalResultsButton.setBackgroundResource(R.drawable.boton_verde);
			personalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resultados_personales_v, 0, 0);
			personalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, personalResultsButton);
		} else{
			personalResultsButton.setBackgroundResource(R.drawable.boton_naranja);
			personalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resultados_personales_n, 0, 0);
			personalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, personalResultsButton);
		}
		personalResultsButton.setText(String.valueOf(TOTALPERSONALRESULTS));

		if (TOTALCUADERNOCAZAMENOR > 0) {
			cuadernoCazaMenorResultsButton.setBackgroundResource(R.drawable.boton_verde);
			cuadernoCazaMenorResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cuaderno_reclamo_v, 0, 0);
			cuadernoCazaMenorResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, cuadernoCazaMenorResultsButton);
		} else{
			cuadernoCazaMenorResultsButton.setBackgroundResource(R.drawable.boton_naranja);
			cuadernoCazaMenorResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cuaderno_reclamo_n, 0, 0);
			cuadernoCazaMenorResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, cuadernoCazaMenorResultsButton);
		}
		cuadernoCazaMenorResultsButton.setText(String.valueOf(TOTALCUADERNOCAZAMENOR));

		if (TOTALFOTOS > 0) {
			photosButton.setBackgroundResource(R.drawable.boton_verde);
			photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre, 0, 0);
			photosButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, photosButton);
		} else{
			photosButton.setBackgroundResource(R.drawable.boton_naranja);
			photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre_n, 0, 0);
			photosButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, photosButton);
		}
		photosButton.setText(String.valueOf(TOTALFOTOS));

		if (TOTALGLOBALMRESULTS > 0) {
			globalResultsButton.setBackgroundResource(R.drawable.boton_verde);
			globalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.globales_v, 0, 0);
			globalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, globalResultsButton);
		} else{
			globalResultsButton.setBackgroundResource(R.drawable.boton_naranja);
			globalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.globales_n, 0, 0);
			globalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, globalResultsButton);
		}
		globalResultsButton.setText(String.valueOf(TOTALGLOBALMRESULTS));

		if (TOTALEXPERIENCIAS > 0) {
			experienciasButton.setBackgroundResource(R.drawable.boton_verde);
			experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_v, 0, 0);
			experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, experienciasButton);
		} else{
			experienciasButton.setBackgroundResource(R.drawable.boton_naranja);
			experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_n, 0, 0);
			experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, experienciasButton);
		}
		experienciasButton.setText(String.valueOf(TOTALEXPERIENCIAS));

		if (TOTALMETEOROLOGIA > 0) {
			metereologiaButton.setBackgroundResource(R.drawable.boton_verde);
			metereologiaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meterologia_v, 0, 0);
			metereologiaButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, metereologiaButton);
		} else{
			metereologiaButton.setBackgroundResource(R.drawable.boton_naranja);
			metereologiaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meterologia_n, 0, 0);
			metereologiaButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, metereologiaButton);
		}
		metereologiaButton.setText(String.valueOf(TOTALMETEOROLOGIA));

		if (TOTALARMAS > 0) {
			armasButton.setBackgroundResource(R.drawable.boton_verde);
			armasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arma_v, 0, 0);
			armasButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, armasButton);
		} else{
			armasButton.setBackgroundResource(R.drawable.boton_naranja);
			armasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arma_n, 0, 0);
			armasButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, armasButton);
		}
		armasButton.setText(String.valueOf(TOTALARMAS));

		if (TOTALEQUIPAMIENTO > 0) {
			equipamientoButton.setBackgroundResource(R.drawable.boton_verde);
			equipamientoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.equipamiento_v, 0, 0);
			equipamientoButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, equipamientoButton);
		} else{
			equipamientoButton.setBackgroundResource(R.drawable.boton_naranja);
			equipamientoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.equipamiento_n, 0, 0);
			equipamientoButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, equipamientoButton);
		}
		equipamientoButton.setText(String.valueOf(TOTALEQUIPAMIENTO));

		if (TOTALANIMALES > 0) {
			animalesButton.setBackgroundResource(R.drawable.boton_verde);
			animalesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.animal_v, 0, 0);
			animalesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, animalesButton);
		} else{
			animalesButton.setBackgroundResource(R.drawable.boton_naranja);
			animalesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.animal_n, 0, 0);
			animalesButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, animalesButton);
		}
		animalesButton.setText(String.valueOf(TOTALANIMALES));

		if (TOTALMUNICION > 0) {
			municionButton.setBackgroundResource(R.drawable.boton_verde);
			municionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.municion, 0, 0);
			municionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, municionButton);
		} else{
			municionButton.setBackgroundResource(R.drawable.boton_naranja);
			municionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.municion_n, 0, 0);
			municionButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, municionButton);
		}
		municionButton.setText(String.valueOf(TOTALMUNICION));

		if (TOTALCONQUIEN > 0) {
			conQuienButton.setBackgroundResource(R.drawable.boton_verde);
			conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_v, 0, 0);
			conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.main_color, conQuienButton);
		} else{
			conQuienButton.setBackgroundResource(R.drawable.boton_naranja);
			conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_n, 0, 0);
			conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel(20, this), 0, 0);
			com.google.firebase.crashlytics.internal.common.SharedHelpers.setTextColor(this, R.color.second_color, conQuienButton);
		}
		conQuienButton.setText(String.valueOf(TOTALCONQUIEN));

		infoPulsarBotones = (LinearLayout) findViewById(R.id.edit_caceria_pre_info_layout);
		// The hint box is shown only when every count in this test is 0. Gastos, photos and
		// notebook counts are not part of the test, so gastos 3 with everything else 0 still shows
		// the box.
		if (TOTALEXPERIENCIAS > 0 || TOTALMETEOROLOGIA > 0 || TOTALARMAS > 0 || TOTALEQUIPAMIENTO > 0 ||
				TOTALANIMALES > 0 || TOTALPERSONALRESULTS > 0 || TOTALGLOBALMRESULTS > 0 || TOTALMUNICION > 0 ||
				TOTALDATOSCACERIA > 0 || TOTALCONQUIEN > 0){
			infoPulsarBotones.setVisibility(View.GONE);
		}else{
			infoPulsarBotones.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clearing the flag makes the next onResume refresh the counts again, for example after
	 * returning from a section screen.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		ONRESUMEFINISHED = false;
	}

	/**
	 * Refreshes the button counts after returning from a section screen, but only once setup and
	 * the local load have both finished.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (ONCREATEFINISHED && ONLOADDATOSEVENTOFINISHED) {
			actionsOnResume();
		}
	}

	/**
	 * Shows its own dialog, starts a background row count for every section of this event, and
	 * applies the totals to the buttons on the UI thread. It then dismisses the initial loading
	 * dialog right away and marks the resume work done, without waiting for the count to finish.
	 */
	private void actionsOnResume() {
		ProgressDialog loadingActivityDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);
		// The event's photo list from the detail is passed along with the hunt-type flags, so the
		// count reflects the photos the server already has for this event.
		DBHelperNumberRowsExecutor executor = new DBHelperNumberRowsExecutor(controlador, this, true, caceriaId,0,0, isOjeo, isCazaMenorConReclamo,
				detalleEventoPasado.getFotosEvento(), new DBHelperNumberRowsExecutorInterface() {
			@Override
			public void onDBHelperNumberRowsExecutorCompleted(final int TOTALGASTOS, final int TOTALEXPERIENCIAS, final int TOTALMETEOROLOGIA,
															  final int TOTALARMAS, final int TOTALEQUIPAMIENTO, final int TOTALANIMALES,
															  final int TOTALPERSONALRESULTS, final int TOTALCUADERNOCAZAMENOR, final int TOTALGLOBALMRESULTS,
															  final int TOTALMUNICION, final int TOTALFOTOS, final int TOTALDATOSCACERIA, final int TOTALCONQUIEN) {
				// The totals arrive from the executor and are applied on the UI thread, because
				// updateUI changes views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUI(TOTALGASTOS, TOTALEXPERIENCIAS, TOTALMETEOROLOGIA, TOTALARMAS, TOTALEQUIPAMIENTO, TOTALANIMALES,
								TOTALPERSONALRESULTS, TOTALCUADERNOCAZAMENOR, TOTALGLOBALMRESULTS, TOTALMUNICION, TOTALFOTOS, TOTALDATOSCACERIA, TOTALCONQUIEN);
					}
				});
				if (loadingActivityDialog != null && loadingActivityDialog.isShowing() && !isFinishing()) {
					loadingActivityDialog.dismiss();
				}
			}
		});
		// If a count is already running, no new one starts. In that case this dialog is
		// dismissed here instead of by this callback.
		if(!DBHelperNumberRowsExecutor.RUNNING) {
			executor.execute();
		} else if (loadingActivityDialog.isShowing() && !isFinishing()) {
			loadingActivityDialog.dismiss();
		}
		// The initial create/resume dialog is closed here unconditionally; from this point only
		// loadingActivityDialog covers the running count.
		if (loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()) {
			loadingCreateResumeDialog.dismiss();
		}
		ONRESUMEFINISHED = true;
	}

	/**
	 * Clearing the load and create flags makes a later instance wait for its own load and setup
	 * before refreshing. ONRESUMEFINISHED was already cleared by onPause.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		ONLOADDATOSEVENTOFINISHED = false;
		ONCREATEFINISHED = false;
	}

	/**
	 * The event JSON, the photo list and photosSize are all computed before the request, so the
	 * callbacks work with the data as it was when the request was sent. A status of 0 counts as
	 * success; with no pending photos the save finishes there, otherwise the photos follow.
	 */
	private void updateEventoPasado(final ProgressDialog dialog) {
		final EventoPasadoJSON evt = buildEventoPasado(this, detalleEventoPasado, true);
		final String fileMobiles = buildFileMobiles(this, caceriaId);
		photosSize = getFileMobilesTempSize(this, caceriaId);


		Gson editEventoPasadoRequest = APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		// The body is the Gson serialisation of evt as EventoPasadoJSON, sent under the hunter id
		// taken from the freshly read profile.
		controlador.getApiManager().editPastEvent(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), editEventoPasadoRequest.toJson(evt,
				EventoPasadoJSON.class),
				new UploadEventCallback(){
					@Override
					public void onError(Exception e) {
						// A transport failure is treated like a rejected save: it shows the
						// generic error toast, leaves the local data in place and reports the
						// exception to Crashlytics.
						handleResponseKO(dialog, false);
						FirebaseCrashlytics.getInstance().recordException(e);
					}

					@Override
					public void onRespuesta(UploadEventResponse uploadEventResponse) {
						final int uploadEventStatus = uploadEventResponse.getStatus();

						if (uploadEventStatus != 0) {
							handleResponseKO(dialog, false);
						} else {
							if(getPhotosSize() == 0) {
								handleResponseOK(dialog);
							} else {
								sendPhotos(dialog, fileMobiles);
							}
						}
					}
				});
	}

	/**
	 * Uploads the non-marker photos serialised by buildFileMobiles for this event. Each per-file
	 * response is handled on its own before the overall result is decided, so photos that went
	 * through are moved out of the temporary table even when the save as a whole ends in an error.
	 */
	private void sendPhotos(final ProgressDialog dialog, String fileMobiles) {
		// Kept so that the anonymous callback can pass the activity as Context, because this
		// inside the callback refers to the callback.
		final EditCaceriaPasadaActivity activity = this;
		controlador.getApiManager().editMultimediaEvento(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), caceriaId, 1, fileMobiles, new UploadDocumentacionesCallback(){
			@Override
			public void onError(Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				handleResponseKO(dialog, false);
			}

			@Override
			public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> uploadDocumentacionRespuestas) {
				boolean allOK = true;
				boolean isMultimediaLimitReached = false;
				for(UploadDocumentacionRespuesta u: uploadDocumentacionRespuestas) {
					// For code 500, the matching temporary row is turned into a permanent
					// FileMobile carrying the server multimedia id, but only when that id is
					// non-zero. The temporary row is removed whenever it is found, whether or not
					// a permanent copy was saved.
					if(u.getResponse() == 500) {
						//Obtengo el fileMobileTemp involucrado en las photos de la documentación
						if(getFileMobileTempDB() != null) {
							FileMobileTemp fileMobileTemp = getFileMobileTempDB().getFileMobileTempById(activity, true,
									u.getFileMobileTempId());
							if (fileMobileTemp != null) {
								//Guardo el fileMobile con el id real del multimedia y borro el temporal
								if (u.getMultimediaId() != 0 && getFileMobileDB() != null) {
									FileMobile f = getFileMobileDB().createFileMobileFromFileMobileTemp(activity, fileMobileTemp);
									f.setMultimediaId(u.getMultimediaId());
									getFileMobileDB().saveFileMobile(activity, f);
								}
								getFileMobileTempDB().removeFileMobileTempById(activity, u.getFileMobileTempId());
							}
						}
					} else if (u.getResponse() == 601){
						// Code 601 sets the multimedia-limit flag and persists it through the
						// DataManager. Any code other than 500 or 601 clears allOK.
						isMultimediaLimitReached = true;
						getDataManagerFrom().setMultimediaLimitReached(activity, isMultimediaLimitReached);
					} else {
						allOK = false;
					}
				}
				boolean success = false;
				if (allOK) {
					// Example: with photosSize 3, responses {500,500,601} keep allOK true but set
					// the limit, which leads to the multimedia error. Responses {500,500} fail the
					// size check and lead to the generic error.
					if(uploadDocumentacionRespuestas.size() == getPhotosSize()) {
						success = true;
					}
				}
				if (success && !isMultimediaLimitReached) {
					handleResponseOK(dialog);
				} else {
					handleResponseKO(dialog, isMultimediaLimitReached);
				}
			}
		});
	}

	/**
	 * On success, clears this event's local tables, flags the stored basic data for a full sync
	 * including permissions, stats, species and places, and persists it. It then dismisses the
	 * dialog, closes this screen, shows the new or edited toast and goes to the home screen. The
	 * toast still uses this activity as its context after finish() has been called.
	 */
	private void handleResponseOK(ProgressDialog dialog) {
		cleanDB(EditCaceriaPasadaActivity.this, caceriaId, cotoId);

		DianaryDatosBasicos d = dataManager.recuperarDianaryDatosBasicos(EditCaceriaPasadaActivity.this);
		d.setRequiredSync(true);
		d.setIncludePermisos(true);
		d.setIncludeStats(true);
		d.setIncludeEspeciesCazadasPorCazar(true);
		d.setIncludeDondeHeCazado(true);
		d.setExecuteOnResume(false);
		dataManager.persistirDianaryDatosBasicos(this, d);
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		finish();

		if (nuevaCaceriaPasada) {
			Toasty.success(EditCaceriaPasadaActivity.this, R.string.toast_edit_new_caceria_pasada_ok, Toast.LENGTH_LONG).show();
		} else {
			Toasty.success(EditCaceriaPasadaActivity.this, R.string.toast_edit_caceria_pasada_ok, Toast.LENGTH_LONG).show();
		}
		GlobalCustomUtil.goToHomeActivity(this, controlador);
	}

	/**
	 * Only reports the failure and dismisses the dialog. The local data and this screen stay as
	 * they are, so the user can retry the save. The limit message takes the place of the generic
	 * new or edited message.
	 */
	private void handleResponseKO(ProgressDialog dialog, boolean isMultimediaLimitReached) {
		if(isMultimediaLimitReached) {
			Toasty.error(EditCaceriaPasadaActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_LONG).show();
		} else {
			if (nuevaCaceriaPasada) {
				Toasty.error(EditCaceriaPasadaActivity.this, R.string.toast_edit_new_caceria_pasada_ko, Toast.LENGTH_LONG).show();
			} else {
				Toasty.error(EditCaceriaPasadaActivity.this, R.string.toast_edit_caceria_pasada_ko, Toast.LENGTH_LONG).show();
			}
		}
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Copies the detail into the local tables in the background and downloads the event photos.
	 * The copy waits while another one is running; the download is skipped if one is already
	 * running. With a null detail, nothing loads and the load flag is never set.
	 */
	private void loadDatosFromEventoPasadoToDB(DetalleEventoPasadoJSON detalleEventoPasado) {
		if(detalleEventoPasado != null) {
			LoadDatosEditEventoPasadoExecutor loadDatosEditEventoPasadoExecutor = new LoadDatosEditEventoPasadoExecutor(controlador, context, detalleEventoPasado, cazaMenor,
					isOjeo, isCazaMenorConReclamo, new LoadDatosEditEventoPasadoExecutorInterface() {
				@Override
				public void onLoadDatosEditEventoPasadoExecutorCompleted(boolean successDatosFromEventoPasado) {
					// Runs on the UI thread so that the flag update and actionsOnResume happen on
					// the main thread. If setup has not finished yet, actionsOnCreate sees the
					// flag instead and starts the refresh itself.
					runOnUiThread(() -> {
						ONLOADDATOSEVENTOFINISHED = true;
						if (ONCREATEFINISHED && !ONRESUMEFINISHED) {
							actionsOnResume();
						}
					});
				}
			});
			// While another load is running, the same executor instance is re-posted every
			// TIEMPO_CARGA ms until that load ends, and it is then executed once. The runnable
			// re-posts itself with this.
			if(!LoadDatosEditEventoPasadoExecutor.RUNNING) {
				loadDatosEditEventoPasadoExecutor.execute();
			} else {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!LoadDatosEditEventoPasadoExecutor.RUNNING) {
							loadDatosEditEventoPasadoExecutor.execute();
						} else {
							handler.postDelayed(this, TIEMPO_CARGA);
						}
					}
				}, TIEMPO_CARGA);
			}

			// Photos are only downloaded when the detail lists some, and not at all if a download
			// is already running. Only a failed download shows feedback, as an error toast on the
			// UI thread.
			if(detalleEventoPasado.getFotosEvento() != null && detalleEventoPasado.getFotosEvento().length > 0) {
				DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, context, detalleEventoPasado, null, null, null,
						new DownloadFotosExecutorInterface() {
					@Override
					public void onDownloadFotosExecutorInterfaceCompleted(boolean success) {
						Runnable showToast = new Runnable() {
							@Override
							public void run() {
								if (!success) {
									Toasty.error(context, R.string.error_cant_fetch_photos_caceria, Toast.LENGTH_LONG).show();
								}
							}
						};

						runOnUiThread(showToast);
					}

					@Override
					public void onDownloadFotosExecutorInterfaceStepCompleted(int progress, boolean success) {
					}
				});
				if(!DownloadFotosExecutor.RUNNING) {
					downloadFotosExecutor.execute();
				}
			}
		}
	}

	/**
	 * For each right in the detail, a local Permission row is created if one is missing, and its
	 * id and name are collected in detail order; the existing Gastos row then gets both lists
	 * replaced. If the detail has no rights, nothing changes and the stored lists stay. A
	 * duplicated permisoId is saved once but appears twice in the lists.
	 */
	private void reloadPermisosFromEventoPasadoToDB(DetalleEventoPasadoJSON detalleEventoPasado) {
		if(detalleEventoPasado != null) {
			gastosDB = GastosDbHelper.getInstance(this);
			// Every Permission and Gastos row read or written here is keyed by 1 together with the
			// event id, the same key buildEventoPasado uses to read the tables back.
			long tipoCazaId = 1;
			ArrayList<Long> permissionIds = new ArrayList<>();
			ArrayList<String> permissionNames = new ArrayList<>();
			if(detalleEventoPasado.getDerechosCaceria() != null && !detalleEventoPasado.getDerechosCaceria().isEmpty()) {
				for (Permiso p : detalleEventoPasado.getDerechosCaceria()) {
					Permission permission = permissionsDB.getPermission(this,p.getPermisoId(),tipoCazaId,caceriaId);
					if(permission == null) {
						permission = new Permission(tipoCazaId, caceriaId, p.getPermisoId(), p.getNombre());
						this.permissionsDB.savePermission(this, permission);
					}
					permissionIds.add(p.getPermisoId());
					permissionNames.add(p.getNombre());
				}
				if(gastosDB != null) {
					Gastos gastos = gastosDB.getGastos(this, tipoCazaId, caceriaId);
					if (gastos != null) {
						gastos.setPermissionIds(permissionIds);
						gastos.setPermissionNames(permissionNames);
						gastosDB.saveGastos(this, gastos);
					}
				}
			}
		}
	}

	private long getTipoCaceriaId() {
		return tipoCaceriaId;
	}

	private boolean isCazaMenor() {
		return cazaMenor;
	}

	private long getCaceriaId() {
		return caceriaId;
	}

	private long getPaisId() {
		return paisId;
	}

	private DetalleEventoPasadoJSON getDetalleEventoPasado() {
		return detalleEventoPasado;
	}

	private DatosCaceriaDbHelper getDatosCaceriaDb() {
		return datosCaceriaDb;
	}

	private FileMobileTempDbHelper getFileMobileTempDB() {
		return fileMobileTempDB;
	}

	private FileMobileDbHelper getFileMobileDB() {
		return fileMobileDB;
	}

	private boolean isNuevaCaceriaPasada() {
		return nuevaCaceriaPasada;
	}

	/**
	 * Read inside the upload callbacks, so it returns the value updateEventoPasado stored just
	 * before sending.
	 */
	private int getPhotosSize() {
		return photosSize;
	}

	private DataManager getDataManagerFrom() {
		return dataManager;
	}

	private PerfilCazador getPerfilCazador() {
		return perfilCazador;
	}

	// Accessors for the listeners and callbacks kept in their own files.
	public static long getCaceriaId(EditCaceriaPasadaActivity a) { return a.getCaceriaId(); }
	public static DetalleEventoPasadoJSON getDetalleEventoPasado(EditCaceriaPasadaActivity a) { return a.getDetalleEventoPasado(); }
	public static DataManager getDataManagerFrom(EditCaceriaPasadaActivity a) { return a.getDataManagerFrom(); }
	public static PermissionsDbHelper getPermissionsDB(EditCaceriaPasadaActivity a) { return a.permissionsDB; }
	public static void reloadPermisosFor(EditCaceriaPasadaActivity a, DetalleEventoPasadoJSON d) { a.reloadPermisosFromEventoPasadoToDB(d); }
	/**
	 * Calling it runs the whole setup again, including a new background load, fresh button
	 * listeners and the flag checks at its end.
	 */
	public static void runActionsOnCreate(EditCaceriaPasadaActivity a) { a.actionsOnCreate(); }
	/**
	 * Arguments are passed straight through in updateUI's order, with the notebook count in the
	 * position named cazaMenor.
	 */
	public static void updateUIFor(EditCaceriaPasadaActivity a, int gastos, int experiencias, int meteorologia, int armas, int equipamiento, int animales, int personales, int cazaMenor, int globales, int municion, int fotos, int datosCaceria, int conQuien) { a.updateUI(gastos, experiencias, meteorologia, armas, equipamiento, animales, personales, cazaMenor, globales, municion, fotos, datosCaceria, conQuien); }
}
