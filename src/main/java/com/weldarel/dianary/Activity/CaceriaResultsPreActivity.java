/*
 * Shows the results hub for one hunting event that has just stopped recording, where each section
 * button opens an editor and is coloured by how many entries it holds. onCreate shows a loading
 * dialog and schedules actionsOnCreate 100 ms later. actionsOnCreate moves the recording event
 * into the waiting-results state, resolves the event ids and hunt kind, wires every button and
 * hides the rows that do not apply. actionsOnResume then counts each section's rows in the
 * background and passes the counts to updateUI. The ONCREATEFINISHED and ONRESUMEFINISHED flags
 * let onResume and the delayed setup share that counting step without running it before the
 * buttons exist.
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
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Pixels;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.CaceriaPermisosCallback;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EfectividadEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoMonteriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.DBModels.PuestoMonteria;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.JSONCaceria;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.Permisos;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutor;
import com.weldarel.dianary.Managers.executors.DBHelperNumberRowsExecutorInterface;
import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CaceriaResultsPreActivity extends BaseActivity {

	private final String TAG = CaceriaResultsPreActivity.class.getSimpleName();
	/**
	 * Assigned in onCreate and again in actionsOnCreate. Used by the expenses listener to read the
	 * hunter id.
	 */
	private DataManager dataManager;
	/**
	 * Read in onCreate and again in actionsOnCreate. The weapon, equipment, animal, ammunition and
	 * companion listeners compare its counts against what the local lists return.
	 */
	private PerfilCazador perfilCazador;
	/**
	 * Shown in onCreate before the delayed setup starts. Dismissed at the end of actionsOnResume,
	 * so it covers the gap until the first count has been launched.
	 */
	private ProgressDialog loadingCreateResumeDialog;
	
	/**
	 * ONCREATEFINISHED is kept per instance and ONRESUMEFINISHED is static. onDestroy resets
	 * ONCREATEFINISHED and onPause resets ONRESUMEFINISHED so that a new instance or a new resume
	 * starts clean.
	 */
	private boolean ONCREATEFINISHED = false;
	/**
	 * Because the field is static, every instance of this activity shares one value. A pause in
	 * any instance clears it for all of them.
	 */
	private static boolean ONRESUMEFINISHED = false;

	/**
	 * All of these stay null until actionsOnCreate looks them up. updateUI and the click listeners
	 * assume that lookup has already happened.
	 */
	private Button metereologiaButton, armasButton, equipamientoButton, municionButton, animalesButton, 
	expensesButton, photosButton, personalResultsButton, cuadernoCazaMenorResultsButton, globalResultsButton, calculadoraButton, experienciasButton, 
	datosCaceriaButton, conQuienButton;
	/**
	 * Looked up again on every updateUI call instead of once during setup.
	 */
	private LinearLayout infoPulsarBotones;
	
	/**
	 * The database helpers are all obtained in actionsOnCreate. Some are obtained only for certain
	 * hunt kinds, so a helper can stay null for the kind of hunt on screen.
	 */
	private MetereologiaDbHelper metereologiaDB;
	private MunicionUsadaEventoDbHelper municionDB;
	private FileMobileTempDbHelper fileMobileTempDbHelper;
	private GastosDbHelper gastosDB;
	private ExperienciasDbHelper experienciasDB;
	private ArmasUsadasEventoDbHelper armasDB;
	private EquipamientosUsadosEventoDbHelper equipamientosDB;
	private AnimalesUsadosEventoDbHelper animalesDB;
	private EfectividadEventoDbHelper efectividadDB;
	private PersonasEventoDbHelper personasDB;
	/**
	 * Set only when the hunt is neither ojeo nor caza menor con reclamo, the same condition as
	 * globalResultsDB.
	 */
	private PersonalHuntingResultsDbHelper personalResultsDB;
	/**
	 * Set only for caza menor con reclamo.
	 */
	private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;
	private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDb;
	private GlobalHuntingResultsDbHelper globalResultsDB;
	/**
	 * Stays null for ojeo. The personal and cuaderno listeners check for null through
	 * getDatosCaceriaDb before querying it.
	 */
	private DatosCaceriaDbHelper datosCaceriaDb;
	
	/**
	 * caceriaId and tipoCaceriaId come from the intent, but a waiting-results event replaces them.
	 * paisId only ever comes from the intent. cotoId is set only from the waiting event, so it is
	 * 0 when there is none.
	 */
	private long caceriaId, tipoCaceriaId, paisId, cotoId;
	/**
	 * All three flags start false. They change only inside the waiting-event branch of
	 * actionsOnCreate.
	 */
	private boolean isOjeo, isCazaMenorConReclamo, cazaMenor = false;
	
	/**
	 * Null when there is no waiting event, or when neither the regular store nor the mobile store
	 * holds it. The expenses listener skips all permission handling in that case.
	 */
	private EventoFuturo eventoFuturo;


	/**
	 * Delay in milliseconds between onCreate and the posted call to actionsOnCreate.
	 */
	private final static long TIEMPO_CARGA = 100;

	/**
	 * Performs the full setup: resolves ids and the hunt kind, fetches helpers, wires listeners
	 * and adjusts visibility. At the end it starts the first count if no resume has done so yet.
	 * It runs on the UI thread after TIEMPO_CARGA, once setContentView has already happened in
	 * onCreate.
	 */
	private void actionsOnCreate() {
		
		// Recuperamos ids de caceria
		caceriaId = getIntent().getLongExtra("CACERIAID", 0);
		tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
		paisId = getIntent().getLongExtra("PAISID", 0);
		// Any missing id is reported to Crashlytics and the activity finishes without running the
		// code below.
		if(caceriaId == 0 || tipoCaceriaId == 0 || paisId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, tipoCaceriaId, paisId"));
            finish();
            return;
        }
		// If the helper is null, the whole state block is skipped. The intent ids are then kept,
		// and isOjeo, isCazaMenorConReclamo and cazaMenor all stay false.
		CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(this);
		if (currentEventDbHelper != null) {
			// An event still marked as recording is switched to state 1 and saved. The controller
			// then drops it as the recording event and takes it as the waiting one, so it is found
			// by the lookup just below.
			CurrentEvent currentEvent = currentEventDbHelper.getCurrentEventRecording(this);

			if (currentEvent != null) {
				currentEvent.setState(1);
				currentEventDbHelper.saveCurrentEvent(this, currentEvent);
				controlador.setCurrentEventRecording(null);
				controlador.setCurrentEventWaitingResults(currentEvent);
			}

			// This also picks up an event that was already waiting before this activity started,
			// not only the one just moved. Its ids override the values read from the intent.
			currentEvent = currentEventDbHelper.getCurrentEventWaitingResults(this);
			if (currentEvent != null) {
				controlador.setCurrentEventWaitingResults(currentEvent);
				caceriaId = currentEvent.getEventoId();
				tipoCaceriaId = currentEvent.getSubtipoEventoId();
				cotoId = currentEvent.getCotoId();
				// Records which store the event came from, so that updateStartAndEndTime writes it
				// back to that same store.
				boolean isEventMobile = false;
				eventoFuturo = controlador.getDataManager().recuperarEventoFuturo(this, 1, tipoCaceriaId, caceriaId);
                if (eventoFuturo == null) {
                    eventoFuturo = controlador.getDataManager().recuperarEventoFuturoMobile(this, 1, tipoCaceriaId, caceriaId);
                    if (eventoFuturo != null) {
                        isEventMobile = true;
                    }
                }

				// 6 = ojeo, 7 = caza menor con reclamo
				isOjeo = tipoCaceriaId == 6L;
				isCazaMenorConReclamo = tipoCaceriaId == 7L;
                if (eventoFuturo != null) {
                    isOjeo = eventoFuturo.getSubtipoEventoId() == 6L;
                    isCazaMenorConReclamo = eventoFuturo.getSubtipoEventoId() == 7L;
                    // Start and end times are fixed and persisted before the kind checks continue.
                    // The reassignment keeps the object that method returns.
                    eventoFuturo = updateStartAndEndTime(currentEventDbHelper, currentEvent, eventoFuturo, isEventMobile);
                    // Ojeo and reclamo are small game without scanning the resource array. For
                    // example, subtype 7 sets isCazaMenorConReclamo and cazaMenor at once. When
                    // eventoFuturo is null, cazaMenor stays false even for subtypes 6 or 7.
                    if (isOjeo || isCazaMenorConReclamo) {
                        cazaMenor = true;
                    } else {
                        // Each int from the resource array is widened to long for the comparison
                        // with the subtype id. The loop stops at the first match.
                        int[] hunt_methods_small_game = getResources().getIntArray(R.array.hunt_methods_small_game);
                        for(int i = 0; i < hunt_methods_small_game.length; i++) {
                            if (eventoFuturo.getSubtipoEventoId() == hunt_methods_small_game[i]) {
                                cazaMenor = true;
                                break;
                            }
                        }
                    }
                }
			}
		}

		// Placed after the waiting-event branch, so the cache receives the final caceriaId rather
		// than the intent value.
		controlador.cacheUtils.cacheBloodModeState.add(this, null, caceriaId);

		gastosDB = GastosDbHelper.getInstance(this);

		// Global and personal result helpers serve the general case. Reclamo uses its own results
		// helper. Ojeo gets neither.
		if (!isOjeo && !isCazaMenorConReclamo) {
			globalResultsDB = GlobalHuntingResultsDbHelper.getInstance(this);
			personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(this);
		} else if (isCazaMenorConReclamo) {
			cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(this);
		}

		fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this);

		experienciasDB = ExperienciasDbHelper.getInstance(this);
		metereologiaDB = MetereologiaDbHelper.getInstance(this);
		armasDB = ArmasUsadasEventoDbHelper.getInstance(this);
		equipamientosDB = EquipamientosUsadosEventoDbHelper.getInstance(this);
		animalesDB = AnimalesUsadosEventoDbHelper.getInstance(this);
		efectividadDB = EfectividadEventoDbHelper.getInstance(this);
		municionDB = MunicionUsadaEventoDbHelper.getInstance(this);
		personasDB = PersonasEventoDbHelper.getInstance(this);
		// Leaving this helper null for ojeo makes the personal and cuaderno listeners treat the
		// user as having no stored hunt data.
		if (!isOjeo) {
			datosCaceriaDb = DatosCaceriaDbHelper.getInstance(this);
		}

		// These lookups succeed because onCreate set the layout before posting this method.
		personalResultsButton = (Button)findViewById(R.id.botonPersonal);
		cuadernoCazaMenorResultsButton = (Button)findViewById(R.id.botonCuadernoCazaMenorReclamo);
		globalResultsButton = (Button)findViewById(R.id.botonGlobal);
		expensesButton = (Button)findViewById(R.id.botonDinero);
		photosButton = (Button)findViewById(R.id.botonFotos);
		calculadoraButton = (Button)findViewById(R.id.botonCalculadora);
		experienciasButton = (Button)findViewById(R.id.botonCronicasAnecdotas);
		metereologiaButton = (Button)findViewById(R.id.botonMeteorologia);
		armasButton = (Button)findViewById(R.id.botonArmas);
		equipamientoButton = (Button)findViewById(R.id.botonEquipamientos);
		municionButton = (Button)findViewById(R.id.botonMunicion);
		datosCaceriaButton = (Button)findViewById(R.id.botonDatosCaceria);
		animalesButton = (Button)findViewById(R.id.botonAnimales);
		conQuienButton = (Button)findViewById(R.id.botonConQuien);

		// Re-reads the data manager and the profile, so the listeners see the profile as it stood
		// when setup ran rather than when onCreate ran.
		dataManager = controlador.getDataManager();
		perfilCazador = dataManager.recuperarPerfilCazador(this);

		// The finish button branches on cazaMenor. Small game goes to FinishCaceriaActivity with
		// the CAZAMENOR flag. Other hunts go to TrofeoEventoActivity with the country and coto
		// ids, and the coto id is 0 when no waiting event was found.
		View finishCaceriaButton = findViewById(R.id.button3);
		finishCaceriaButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				if (isCazaMenor()) {
						Intent intent = new Intent(activity, FinishCaceriaActivity.class);
						intent.putExtra("CACERIAID", getCaceriaId());
						intent.putExtra("TIPOCACERIAID", getTipoCaceriaId());
						intent.putExtra("CAZAMENOR", isCazaMenor());
						// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the
						// target to the front of the task instead of creating another one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
				} else {
						Intent intent = new Intent(activity, TrofeoEventoActivity.class);
						intent.putExtra("CACERIAID", getCaceriaId());
						intent.putExtra("TIPOCACERIAID", getTipoCaceriaId());
						intent.putExtra("PAISID", getPaisId());
						intent.putExtra(MapsActivity.COTO_ID, getCotoId());
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
				}
			}
		});

		// The expenses button has three paths. With no eventoFuturo, it opens ExpensesActivity
		// directly. Online, it refreshes the event's permissions from the server and opens the
		// screen from the callback. Offline, it copies matching cached permissions locally and
		// then opens the screen.
		this.expensesButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				final CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				final Intent intent2 = new Intent(activity, ExpensesActivity.class);
				intent2.putExtra("CACERIAID", getCaceriaId());
				intent2.putExtra("FUTURE_EVENT", false);
				if (getEventoFuturo() != null) {
					if (((BaseActivity) activity).controlador.isOnlineAndServerUp(activity)) {
						// The dialog is dismissed in both the success and the error callback, and
						// only while this activity is not finishing.
						final Dialog dialog = CustomProgressDialog.show(activity, "", getResources().getString(R.string.dialog_cargando_general), true);
						dialog.show();
						// Builds a one-element array describing this event: coto, start date,
						// organica, issuing group, official body and hunt type. The server uses it
						// to return the active permissions.
						JSONCaceria jsonCaceria = new JSONCaceria();
						jsonCaceria.setEventoId(getCaceriaId());
						jsonCaceria.setCotoId(getEventoFuturo().getCotoId());
						jsonCaceria.setDesde(getEventoFuturo().getDesde());
						jsonCaceria.setOrganicaId(getEventoFuturo().getOrganicaId());
						jsonCaceria.setGrupoEmisorId(getEventoFuturo().getGrupoEmisorId());
						jsonCaceria.setOrganismoOficialId(getEventoFuturo().getOrganismoOficialId());
						jsonCaceria.setTipoCaceriaId(getTipoCaceriaId());
						List<JSONCaceria> listaCaceria = new ArrayList<>();
						listaCaceria.add(jsonCaceria);
						// A TypeToken carries the generic List<JSONCaceria> type, which would
						// otherwise be erased, so Gson serialises each element as JSONCaceria.
						Type listType = new TypeToken<List<JSONCaceria>>() {}.getType();
						JsonElement jsonCaceriaArray = APIManager.getJSONRequest().toJsonTree(listaCaceria, listType).getAsJsonArray();
						// The hunter id comes from a fresh profile read at click time, not from
						// the cached perfilCazador field.
						controlador.getApiManager().getPermisosActivosPorCaceria(CaceriaResultsPreActivity.this, getCaceriaDataManager().recuperarPerfilCazador(activity).getCazadorId(), jsonCaceriaArray.toString(), new CaceriaPermisosCallback() {
							@Override
							public void onCaceriaPermisosRecibidos(List<MapCaceriaPermisos> listaCaceriaPermisosActivos) {
								PermissionsDbHelper permissionsDB = PermissionsDbHelper.getInstance(CaceriaResultsPreActivity.this);
								if (permissionsDB != null) {
									// Runs before any save for this event. Reply entries for other
									// events are skipped. The getPermission lookup stops a derecho
									// id from being saved twice if the reply repeats it.
									permissionsDB.cleanPermissions(CaceriaResultsPreActivity.this, 1, getCaceriaId());
									for (MapCaceriaPermisos caceriaPermisos : listaCaceriaPermisosActivos) {
										// Se guardan sólo los permisos activos de la caceria
										if (caceriaPermisos.getCaceriaId() == getCaceriaId()) {
											for (Permisos permiso : caceriaPermisos.getPermisos()) {
												Permission permisoCaceria = permissionsDB.getPermission(CaceriaResultsPreActivity.this, permiso.getDerechoId(), 1, getCaceriaId());
												if (permisoCaceria == null) {
													permissionsDB.savePermission(CaceriaResultsPreActivity.this, new Permission(1, getCaceriaId(), permiso.getDerechoId(), permiso.getNombre()));
												}
											}
										}
									}
								}
								// Expenses opens only after the permissions are written, so the
								// new screen can read them.
								intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								activity.startActivity(intent2);
								if (dialog != null && dialog.isShowing() && !isFinishing()) {
									dialog.dismiss();
								}
							}

							@Override
							public void onError(Exception e) {
								// The error is recorded and expenses still opens. A failed request
								// only means the permissions are not refreshed.
								FirebaseCrashlytics.getInstance().recordException(e);
								intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								activity.startActivity(intent2);
								if (dialog != null && dialog.isShowing() && !isFinishing()) {
									dialog.dismiss();
								}
							}
						});
						// Returning here keeps execution from reaching the startActivity call at
						// the end of performClick, which would otherwise open expenses a second
						// time before the callback fires.
						return;
					} else {
						// With no connection, the hunter's cached permissions are filtered against
						// the event's date, type, coto, organica, official body and issuing group.
						// Each accepted one is saved under its permisoId if it is not stored yet.
						// Nothing is cleaned first on this path.
						List<Permiso> permisos = controlador.getDataManager().recuperarPermisosCazador(activity);
						if (permisos != null && !permisos.isEmpty()) {
							PermissionsDbHelper permissionsDB = PermissionsDbHelper.getInstance(activity);
							if (permissionsDB != null) {
								for (Permiso permiso : permisos) {
									if (permissionsDB.filtrarPermisoCaceria(CaceriaResultsPreActivity.this, permiso, getEventoFuturo().getDesde(), getTipoCaceriaId(), getEventoFuturo().getCotoId(), getEventoFuturo().getOrganicaId(), getEventoFuturo().getOrganismoOficialId(), getEventoFuturo().getGrupoEmisorId())) {
										Permission permisoCaceria = permissionsDB.getPermission(CaceriaResultsPreActivity.this, permiso.getPermisoId(), 1, getCaceriaId());
										if (permisoCaceria == null) {
											permissionsDB.savePermission(CaceriaResultsPreActivity.this, new Permission(1, getCaceriaId(), permiso.getPermisoId(), permiso.getNombre()));
										}
									}
								}
							}
						}
					}
				}
				// Reached when there is no eventoFuturo, or after the offline permission copy has
				// finished.
				intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent2);
			}
		});
		
		// Personal results are refused with a warning when the stored hunt data marks the user as
		// hunt manager or companion. The manager check comes first, so when both flags are set the
		// manager message is shown. For subtype 7 the target opens with add, edit and remove
		// disabled.
		this.personalResultsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				// Stays null for ojeo, because datosCaceriaDb is not created then, so the screen
				// opens without the role check.
				DatosCaceria datosCaceria = null;
				if (getDatosCaceriaDb() != null) {
					datosCaceria = getDatosCaceriaDb().getDatosCaceria(activity, 1, getCaceriaId());
				}
				if (datosCaceria != null && (datosCaceria.isAsGestor() || datosCaceria.isAsCompanion())) {
					if (datosCaceria.isAsGestor()) {
						Toasty.warning(activity, R.string.toast_caceria_error_hunt_manager_personal_results, Toast.LENGTH_SHORT).show();
					} else if (datosCaceria.isAsCompanion()) {
						Toasty.warning(activity, R.string.toast_caceria_error_companion_personal_results, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent3 = new Intent(activity, PersonalHuntingResultsActivity.class);
					intent3.putExtra("CACERIAID", getCaceriaId());
					intent3.putExtra("PAISID", getPaisId());
					intent3.putExtra("CAZAMENOR", isCazaMenor());
                    intent3.putExtra("disableAdd", getTipoCaceriaId() == 7L);
                    intent3.putExtra("disableEdit", getTipoCaceriaId() == 7L);
                    intent3.putExtra("disableRemove", getTipoCaceriaId() == 7L);
					intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent3);
				}
			}
		});

		// Uses the same role gate as personal results. The reclamo notebook opens with adding
		// always disabled, editing and removing enabled, and fromResults set.
		this.cuadernoCazaMenorResultsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				DatosCaceria datosCaceria = null;
				if (getDatosCaceriaDb() != null) {
					datosCaceria = getDatosCaceriaDb().getDatosCaceria(activity, 1, getCaceriaId());
				}
				if (datosCaceria != null && (datosCaceria.isAsGestor() || datosCaceria.isAsCompanion())) {
					if (datosCaceria.isAsGestor()) {
						Toasty.warning(activity, R.string.toast_caceria_error_hunt_manager_personal_results, Toast.LENGTH_SHORT).show();
					} else if (datosCaceria.isAsCompanion()) {
						Toasty.warning(activity, R.string.toast_caceria_error_companion_personal_results, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent3 = new Intent(activity, CuadernoCazaMenorReclamoActivity.class);
					intent3.putExtra("CACERIAID", getCaceriaId());
					intent3.putExtra("PAISID", getPaisId());
					intent3.putExtra("CAZAMENOR", isCazaMenor());
					intent3.putExtra("disableAdd", true);
					intent3.putExtra("disableEdit", false);
					intent3.putExtra("disableRemove", false);
					intent3.putExtra("fromResults", true);
					intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent3);
				}
			}
		});
		
		// Global results open without a role check. As with personal results, add, edit and remove
		// are disabled only for subtype 7.
		this.globalResultsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				final Intent intent = new Intent(activity, GlobalHuntingResultsActivity.class);
				intent.putExtra("CACERIAID", getCaceriaId());
				intent.putExtra("PAISID", getPaisId());
				intent.putExtra("CAZAMENOR", isCazaMenor());
                intent.putExtra("disableAdd", getTipoCaceriaId() == 7L);
                intent.putExtra("disableEdit", getTipoCaceriaId() == 7L);
                intent.putExtra("disableRemove", getTipoCaceriaId() == 7L);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		});
		
		// The photo, calculator, chronicle and weather buttons only forward the event id. The
		// calculator also gets the country id.
		this.photosButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				final Intent intent = new Intent(activity, EventoEnCursoPhotosActivity.class);
				intent.putExtra("CACERIAID", getCaceriaId());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		});
		
		this.calculadoraButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				final Intent intent = new Intent(activity, CalculadoraOjeoActivity.class);
				intent.putExtra("CACERIAID", getCaceriaId());
				intent.putExtra("PAISID", getPaisId());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		});
		
		this.experienciasButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				final Intent intent = new Intent(activity, ExperienciasActivity.class);
				intent.putExtra("CACERIAID", getCaceriaId());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		});
		
		this.metereologiaButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				final Intent intent = new Intent(activity, MeteorologiaActivity.class);
				intent.putExtra("CACERIAID", getCaceriaId());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		});
		
		// Unlike the other buttons, this intent is started without FLAG_ACTIVITY_REORDER_TO_FRONT.
		// FUTURE_EVENT false marks it as a past event.
		this.datosCaceriaButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				final Intent intent = new Intent(activity, DatosCaceriaActivity.class);
				intent.putExtra("CACERIAID", getCaceriaId());
				intent.putExtra("TIPOCACERIAID", getTipoCaceriaId());
				intent.putExtra("CAZAMENOR", isCazaMenor());
				intent.putExtra("FUTURE_EVENT", false);
				activity.startActivity(intent);
			}
		});
		
		// Opens the weapons editor when the hunter's weapon list can be read locally and is
		// non-empty. Otherwise the profile's weapon count chooses the toast: a non-zero count
		// means the profile says the hunter owns weapons but none could be read locally, and a
		// zero count shows the plain warning.
		this.armasButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				
				List<Arma> armas = controlador.getDataManager().recuperarArmaCazador(activity);
				if(armas != null && !armas.isEmpty()) {
					List<Arma> permitidas = new ArrayList<>();
					// Every element is copied, so permitidas has the same size as armas.
					Iterator<Arma> it = armas.iterator();
					while(it.hasNext()) {
						Arma a = it.next();
						permitidas.add(a);
					}
					if (!permitidas.isEmpty()) {
						final Intent intent = new Intent(activity, ArmasUsadasEventoActivity.class);
						intent.putExtra("CACERIAID", getCaceriaId());
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
						return;
					} else {
						Toasty.warning(activity, R.string.caceria_en_curso_no_armas_sin_conexion, Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (getPerfilCazador().getNumArmas() != 0) {
						Toasty.syncProblem(activity, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
					} else { 
						Toasty.warning(activity, R.string.caceria_en_curso_no_armas_sin_conexion, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Same shape as the weapons button, using the equipment list and the profile's
		// getNumComplementos count.
		this.equipamientoButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				
				List<Equipamiento> equipamientos = controlador.getDataManager().recuperarEquipamientoCazador(activity);
				if(equipamientos != null && !equipamientos.isEmpty()) {
					List<Equipamiento> permitidas = new ArrayList<>();
					Iterator<Equipamiento> it = equipamientos.iterator();
					while(it.hasNext()) {
						Equipamiento a = it.next();
						permitidas.add(a);
					}
					if (!permitidas.isEmpty()) {
						final Intent intent = new Intent(activity, EquipamientosUsadosEventoActivity.class);
						intent.putExtra("CACERIAID", getCaceriaId());
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
						return;
					} else {
						Toasty.warning(activity, R.string.caceria_en_curso_no_equipamiento_sin_conexion, Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (getPerfilCazador().getNumComplementos() != 0) {
						Toasty.syncProblem(activity, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
					} else { 
						Toasty.warning(activity, R.string.caceria_en_curso_no_equipamiento_sin_conexion, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Same shape as the weapons button, using the domestic animal list and the profile's
		// getNumAnimalesDomesticos count.
		this.animalesButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				
				List<Animal> animales = controlador.getDataManager().recuperarAnimalCazador(activity);
				if(animales != null && !animales.isEmpty()) {
					List<Animal> permitidas = new ArrayList<>();
					Iterator<Animal> it = animales.iterator();
					while(it.hasNext()) {
						Animal a = it.next();
						permitidas.add(a);
					}
					if (!permitidas.isEmpty()) {
						final Intent intent = new Intent(activity, AnimalesUsadosEventoActivity.class);
						intent.putExtra("CACERIAID", getCaceriaId());
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
						return;
					} else {
						Toasty.warning(activity, R.string.caceria_en_curso_no_animal_sin_conexion, Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (getPerfilCazador().getNumAnimalesDomesticos() != 0) {
						Toasty.syncProblem(activity, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
					} else { 
						Toasty.warning(activity, R.string.caceria_en_curso_no_animal_sin_conexion, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Opens the ammunition editor when cached ammunition exists. Otherwise a non-zero profile
		// count shows the sync toast, and zero shows the offline toast rather than a warning.
		this.municionButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				List<Municion> municiones = controlador.getDataManager().recuperarMunicionCazador(activity);
				if(municiones != null && !municiones.isEmpty()) {
					final Intent intent = new Intent(activity, MunicionEfectividadEventoActivity.class);
					intent.putExtra("CACERIAID", getCaceriaId());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				} else {
					if (getPerfilCazador().getNumMuniciones() != 0) {
						Toasty.syncProblem(activity, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
					} else { 
						Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Mirrors the ammunition button, using the hunter's friend list and getNumAmigosCazador.
		this.conQuienButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				CaceriaResultsPreActivity activity = CaceriaResultsPreActivity.this;
				List<AmigoCazador> amigos = controlador.getDataManager().recuperarAmigosCazador(activity);
				if(amigos != null && !amigos.isEmpty()) {
					final Intent intent = new Intent(activity, ConQuienEventoActivity.class);
					intent.putExtra("CACERIAID", getCaceriaId());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				} else {
					if (getPerfilCazador().getNumAmigosCazador() != 0) {
						Toasty.syncProblem(activity, R.string.no_elementos_and_no_cache, Toast.LENGTH_LONG).show();
					} else { 
						Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		// Ojeo hides the hunt-data and results row. Reclamo swaps the personal and global blocks
		// for the reclamo notebook. The ojeo button row is then hidden for every kind except ojeo.
		if (isOjeo) {
			findViewById(R.id.row_hunt_data_and_results_buttons).setVisibility(View.GONE);
		} else if (isCazaMenorConReclamo) {
			findViewById(R.id.lyPersonal).setVisibility(View.GONE);
			findViewById(R.id.lyGlobal).setVisibility(View.GONE);
			findViewById(R.id.lyCuadernoCazaMenorReclamo).setVisibility(View.VISIBLE);
		}
		
		if (!isOjeo) {
			findViewById(R.id.row_ojeo_buttons).setVisibility(View.GONE);
		}

        // Set only after all listeners are wired, so a later onResume may run the count knowing
        // that the buttons updateUI touches have been looked up.
        ONCREATEFINISHED = true;

		// This instance's first onResume normally arrives before the 100 ms delay has passed,
		// while ONCREATEFINISHED is still false, so it skips the count. This call makes up for
		// that, unless a resume has already run it since the last pause.
		if (!ONRESUMEFINISHED) {
			actionsOnResume();
		}
	}

	/**
	 * Counts the stored entries of every section in the background and recolours the buttons when
	 * it finishes. The counter is only started if DBHelperNumberRowsExecutor.RUNNING is false, so
	 * overlapping resumes do not launch a second count. In that case the dialog shown here is
	 * dismissed straight away.
	 */
	private void actionsOnResume() {
		// Cuenta en segundo plano los elementos de cada apartado y refresca los botones al terminar
		final Dialog dialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);

		// The completion callback is not assumed to arrive on the UI thread. It therefore posts
		// its work with runOnUiThread before touching views or the dialog.
		DBHelperNumberRowsExecutor dbHelperNumberRowsExecutor = new DBHelperNumberRowsExecutor(controlador, this,
				false, caceriaId, 0L, 0L, isOjeo,
				isCazaMenorConReclamo, null, new DBHelperNumberRowsExecutorInterface() {
			@Override
			public void onDBHelperNumberRowsExecutorCompleted(final boolean success, final DBHelperNumberRows dbHelperNumberRows) {
				Runnable actionRunnable = new Runnable() {
					@Override
					public void run() {
						// On failure, or when no counts are returned, the buttons keep their
						// current look, but the dialog is still dismissed.
						if (success) {
							if (dbHelperNumberRows != null) {
								updateUI(dbHelperNumberRows.getnGastos(), dbHelperNumberRows.getnExperiencias(),
										dbHelperNumberRows.getnMetereologia(), dbHelperNumberRows.getnArmas(), dbHelperNumberRows.getnEquipamientos(),
										dbHelperNumberRows.getnAnimales(), dbHelperNumberRows.getnPersonal(), dbHelperNumberRows.getnCuadernoCazaMenorReclamo(),
										dbHelperNumberRows.getnGlobal(), dbHelperNumberRows.getnMunicion(), dbHelperNumberRows.getnPhotos(),
										dbHelperNumberRows.getnDatosCaceria(), dbHelperNumberRows.getnPersonas());
							}
						}
						if (dialog != null && dialog.isShowing() && !isFinishing()) {
							dialog.dismiss();
						}
					}
				};
				CaceriaResultsPreActivity.this.runOnUiThread(actionRunnable);
			}
		});
		// DBHelperNumberRowsExecutor.RUNNING is read before execute. When a count is already in
		// progress, this call starts nothing, and its own dialog would otherwise never be closed.
		if (!DBHelperNumberRowsExecutor.RUNNING) {
			dbHelperNumberRowsExecutor.execute();
		} else if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}

		// Closes the onCreate dialog on the first pass. On later resumes this field already points
		// to a dismissed dialog, so the isShowing check skips it.
		if (loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !isFinishing()) {
			loadingCreateResumeDialog.dismiss();
		}

		// Cleared again in onPause, so the next onResume or delayed setup may count afresh.
		ONRESUMEFINISHED = true;
	}

    /**
     * The listener classes call these accessors at click time, so they see the ids and flags as
     * actionsOnCreate left them.
     */
    private long getCaceriaId() {
	    return caceriaId;
    }

    private long getTipoCaceriaId() {
	    return tipoCaceriaId;
    }

    private boolean isCazaMenor() {
	    return cazaMenor;
    }

    private long getPaisId() {
	    return paisId;
    }

    private long getCotoId() {
	    return cotoId;
    }

    private EventoFuturo getEventoFuturo() {
	    return eventoFuturo;
    }

    private DataManager getCaceriaDataManager() {
	    return dataManager;
    }

    private PerfilCazador getPerfilCazador() {
	    return perfilCazador;
    }

    private DatosCaceriaDbHelper getDatosCaceriaDb() {
	    return datosCaceriaDb;
    }

    /**
     * Copies the recorded start time into the event's desde field when it is non-zero. If no end
     * time was recorded, it computes one, saves it on the current event, sets it as the event's
     * hasta, and closes any monteria or other stand posts that lack a real end. The event is then
     * persisted to the store it came from. That happens even when an end time already existed, and
     * the method returns the same object it received.
     */
    private EventoFuturo updateStartAndEndTime(final CurrentEventDbHelper currentEventDbHelper, final CurrentEvent currentEvent, EventoFuturo eventoFuturo, boolean isEventMobile) {
        if (currentEvent != null) {
            // Si tiene hora de inicio, se usa como fecha de inicio del evento
            if (currentEvent.getStartTime() != 0) {
                eventoFuturo.setDesde(new Date(currentEvent.getStartTime()));
            }
            // Si no tiene hora de fin, se calcula una que no pase de un día desde el inicio
            if (currentEvent.getEndTime() == 0) {
                // The computed end is stored on the current event first, so a later call finds
                // getEndTime non-zero and skips this block.
                long endTime = GlobalCustomUtil.getEndTimeNotMoreThanOneDayFromStartTime(currentEvent.getStartTime());
                currentEvent.setEndTime(endTime);
                if (currentEventDbHelper != null) {
                    currentEventDbHelper.saveCurrentEvent(this, currentEvent);
                }
                
                if (eventoFuturo != null) {
                	eventoFuturo.setHasta(new Date(endTime));

        			// Stands are listed by the event's activity type and activity id. A stand gets
        			// endTime when its horaFin is 0, or when it equals horaInicio. For example, a
        			// stand with inicio 1000 and fin 1000 is treated as open and closed at
        			// endTime.
        			PuestoMonteriaDbHelper montPostDbHelper = PuestoMonteriaDbHelper.getInstance(this);
        			if(montPostDbHelper != null) {
	        			List<PuestoMonteria> montPosts = montPostDbHelper.getListPuestos(this, eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId());
	        			if (montPosts != null && !montPosts.isEmpty()) {
	        				for (PuestoMonteria mp : montPosts) {
	        					if (mp.getHoraFin() == 0 || mp.getHoraInicio() == mp.getHoraFin()) {
	        						mp.setHoraFin(endTime);
	        						montPostDbHelper.updatePuesto(this, mp, mp.getStandId());
	        					}
	        				}
	        			}
        			}

        			// Applies the same rule as the monteria stands to the other stand type,
        			// through its own helper.
        			PuestoOtherDbHelper othPostDbHelper = PuestoOtherDbHelper.getInstance(this);
        			if(othPostDbHelper != null) {
	        			List<PuestoOther> othPosts = othPostDbHelper.getListPuestos(this, eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId());
	        			if (othPosts != null && !othPosts.isEmpty()) {
	        				for (PuestoOther mp : othPosts) {
	        					if (mp.getHoraFin() == 0 || mp.getHoraInicio() == mp.getHoraFin()) {
	        						mp.setHoraFin(endTime);
	        						othPostDbHelper.updatePuesto(this, mp, mp.getStandId());
	        					}
	        				}
	        			}
        			}
                }
            }

            // The mobile store is written through persistirEventoFuturoMobile with a true flag.
            // The regular store uses updateEventoFuturo.
            if (isEventMobile) {
                controlador.getDataManager().persistirEventoFuturoMobile(this, eventoFuturo, true);
            } else {
                controlador.getDataManager().updateEventoFuturo(this, eventoFuturo);
            }
        }
        return eventoFuturo;
    }
    
    /**
     * Gives each section a green background, the _v icon and main_color text when its count is
     * above 0, and otherwise orange, the _n icon and second_color text. Each button's text is set
     * to its count, except the hunt-data button, which keeps its label. The top padding is
     * recomputed from 20 dp on every call.
     */
    private void updateUI(int nGastos, int nExperiencias, int nMetereologia, int nArmas, int nEquipamientos, int nAnimales,
    		int nPersonal, int nCuadernoCazaMenorReclamo, int nGlobal, int nMunicion, int nPhotos, int nDatosCaceria, int nPersonas) {
		
		// Gastos
		if(nGastos > 0) {
			expensesButton.setBackgroundResource(R.drawable.boton_verde);
			expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_v, 0, 0);
			expensesButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			expensesButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			expensesButton.setBackgroundResource(R.drawable.boton_naranja);
			expensesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dinero_n, 0, 0);
			expensesButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			expensesButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		expensesButton.setText(String.valueOf(nGastos));
		
		// Datos Caceria
		if(nDatosCaceria > 0) {
			datosCaceriaButton.setBackgroundResource(R.drawable.boton_verde);
			datosCaceriaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.caceria_v, 0, 0);
			datosCaceriaButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			datosCaceriaButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			datosCaceriaButton.setBackgroundResource(R.drawable.boton_naranja);
			datosCaceriaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.caceria_n, 0, 0);
			datosCaceriaButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			datosCaceriaButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		
		// Personal
		if(nPersonal > 0) {
			personalResultsButton.setBackgroundResource(R.drawable.boton_verde);
			personalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resultados_personales_v, 0, 0);
			personalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			personalResultsButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			personalResultsButton.setBackgroundResource(R.drawable.boton_naranja);
			personalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resultados_personales_n, 0, 0);
			personalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			personalResultsButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		personalResultsButton.setText(String.valueOf(nPersonal));

		// Cuaderno caza menor reclamo
		if(nCuadernoCazaMenorReclamo > 0) {
			cuadernoCazaMenorResultsButton.setBackgroundResource(R.drawable.boton_verde);
			cuadernoCazaMenorResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cuaderno_reclamo_v, 0, 0);
			cuadernoCazaMenorResultsButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			cuadernoCazaMenorResultsButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			cuadernoCazaMenorResultsButton.setBackgroundResource(R.drawable.boton_naranja);
			cuadernoCazaMenorResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cuaderno_reclamo_n, 0, 0);
			cuadernoCazaMenorResultsButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			cuadernoCazaMenorResultsButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		cuadernoCazaMenorResultsButton.setText(String.valueOf(nCuadernoCazaMenorReclamo));

		// Fotos
		if(nPhotos > 0) {
			photosButton.setBackgroundResource(R.drawable.boton_verde);
			photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre, 0, 0);
			photosButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			photosButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			photosButton.setBackgroundResource(R.drawable.boton_naranja);
			photosButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_pre_n, 0, 0);
			photosButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			photosButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		photosButton.setText(String.valueOf(nPhotos));
		
		// Global
		if(nGlobal > 0) {
			globalResultsButton.setBackgroundResource(R.drawable.boton_verde);
			globalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.globales_v, 0, 0);
			globalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			globalResultsButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			globalResultsButton.setBackgroundResource(R.drawable.boton_naranja);
			globalResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.globales_n, 0, 0);
			globalResultsButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			globalResultsButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		globalResultsButton.setText(String.valueOf(nGlobal));
		
		// Experiencias
		if(nExperiencias > 0) {
			experienciasButton.setBackgroundResource(R.drawable.boton_verde);
			experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_v, 0, 0);
			experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			experienciasButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			experienciasButton.setBackgroundResource(R.drawable.boton_naranja);
			experienciasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.experiencia_n, 0, 0);
			experienciasButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			experienciasButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		experienciasButton.setText(String.valueOf(nExperiencias));
		
		// Meteorologia
		if(nMetereologia > 0) {
			metereologiaButton.setBackgroundResource(R.drawable.boton_verde);
			metereologiaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meterologia_v, 0, 0);
			metereologiaButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			metereologiaButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			metereologiaButton.setBackgroundResource(R.drawable.boton_naranja);
			metereologiaButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.meterologia_n, 0, 0);
			metereologiaButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			metereologiaButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		metereologiaButton.setText(String.valueOf(nMetereologia));
		
		// Armas
		if(nArmas > 0) {
			armasButton.setBackgroundResource(R.drawable.boton_verde);
			armasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arma_v, 0, 0);
			armasButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			armasButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			armasButton.setBackgroundResource(R.drawable.boton_naranja);
			armasButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arma_n, 0, 0);
			armasButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			armasButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		armasButton.setText(String.valueOf(nArmas));

		// Equipamientos
		if(nEquipamientos > 0) {
			equipamientoButton.setBackgroundResource(R.drawable.boton_verde);
			equipamientoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.equipamiento_v, 0, 0);
			equipamientoButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			equipamientoButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			equipamientoButton.setBackgroundResource(R.drawable.boton_naranja);
			equipamientoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.equipamiento_n, 0, 0);
			equipamientoButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			equipamientoButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		equipamientoButton.setText(String.valueOf(nEquipamientos));
		
		// Animales
		if(nAnimales > 0) {
			animalesButton.setBackgroundResource(R.drawable.boton_verde);
			animalesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.animal_v, 0, 0);
			animalesButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			animalesButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			animalesButton.setBackgroundResource(R.drawable.boton_naranja);
			animalesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.animal_n, 0, 0);
			animalesButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			animalesButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		animalesButton.setText(String.valueOf(nAnimales));
		
		// Municion
		if(nMunicion > 0) {
			municionButton.setBackgroundResource(R.drawable.boton_verde);
			municionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.municion, 0, 0);
			municionButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			municionButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			municionButton.setBackgroundResource(R.drawable.boton_naranja);
			municionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.municion_n, 0, 0);
			municionButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			municionButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		municionButton.setText(String.valueOf(nMunicion));

		// Con quien
		if(nPersonas > 0) {
			conQuienButton.setBackgroundResource(R.drawable.boton_verde);
			conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_v, 0, 0);
			conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			conQuienButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
		} else {
			conQuienButton.setBackgroundResource(R.drawable.boton_naranja);
			conQuienButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.con_quien_n, 0, 0);
			conQuienButton.setPadding(0, (int) Pixels.convertDpToPixel((float)20, this), 0, 0);
			conQuienButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.second_color));
		}
		conQuienButton.setText(String.valueOf(nPersonas));
		
		// The hint stays visible only while every listed count is 0. nGastos, nPhotos and
		// nCuadernoCazaMenorReclamo are not in the check, so with only nGastos = 3 the expenses
		// button turns green and the hint still shows.
		infoPulsarBotones = findViewById(R.id.result_expenses_pre_info_layout);
		if(nExperiencias > 0 || nMetereologia > 0 || nArmas > 0 || nEquipamientos > 0 ||
				nAnimales > 0 || nPersonal > 0 || nGlobal > 0 || nMunicion > 0 || nDatosCaceria > 0
				|| nPersonas > 0) {
			infoPulsarBotones.setVisibility(View.GONE);
		} else {
			infoPulsarBotones.setVisibility(View.VISIBLE);
		}
	}
	
	

	/**
	 * Only the layout, toolbar, controller, profile and loading dialog are set up here. The rest
	 * is posted to actionsOnCreate after TIEMPO_CARGA, so the dialog can appear first.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caceria_results_pre);
		setToolbarTitle(getString(R.string.title_caceria_results_pre));
		// controlador and activity are fields inherited from BaseActivity. The listeners and
		// actionsOnResume reach the controller through them.
		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		activity = this;
		perfilCazador = dataManager.recuperarPerfilCazador(this);
		loadingCreateResumeDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);

		// The no-argument Handler uses the main thread's looper, so the posted run already
		// executes on the UI thread. runOnUiThread then runs actionsOnCreate immediately instead
		// of queuing it again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Runnable actionRunnable = new Runnable() {
					@Override
					public void run() {
						actionsOnCreate();
					}
				};
				CaceriaResultsPreActivity.this.runOnUiThread(actionRunnable);
			}
		}, CaceriaResultsPreActivity.TIEMPO_CARGA);
	}

	@Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared so that this activity's onResume no longer starts counts once the instance has
        // been destroyed.
        ONCREATEFINISHED = false;
    }

	@Override
	public final void onPause() {
		super.onPause();
		// Pausing, for example when a section editor opens, allows the next resume to count again
		// and pick up entries added there.
		ONRESUMEFINISHED = false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Counts run on resume only after setup has finished. Returning from a section editor
		// therefore refreshes the button colours and numbers.
		if (ONCREATEFINISHED) {
			actionsOnResume();
		}
	}
}
