/*
 * Shows the summary screen for a finished hunt and closes the hunt out. onCreate reads the hunt
 * ids from the intent and loads the profile and the event waiting for results. populateData then
 * reads the stored route points, results and expenses, fills every summary text view, and returns
 * the route list that the charts button passes on. The finish button, and onCreate when the hunt
 * id is 0 or no waiting event exists, call finishAndRestart. That method marks the event for
 * sending, flags the data managers and worker controller for a re-sync and stats download, and
 * goes to the home screen. currentEventWaitingResults is shared by all three methods.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.services.WaitingHuntResultsService;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FinishCaceriaActivity extends BaseActivity {
	private final String TAG = "FinishCaceriaActivity";
	private DataManager dataManager;
	/**
	 * Taken from the "CACERIAID" extra; 0 means the extra was absent and sends onCreate down the
	 * finishAndRestart path.
	 */
	private long caceriaId;
	private long tipoCaceriaId;
	private Controlador controlador;
	private PerfilCazador perfilCazador;
	private CurrentEventDbHelper currentEventDB;
	/**
	 * Loaded once in onCreate and reused by populateData for start/end times and the result type,
	 * and by finishAndRestart, which changes its state and queues it for sending.
	 */
	private CurrentEvent currentEventWaitingResults;
	private Button chartsButton;
	private Button finishButton;
	private Button screenshotButton;
	/**
	 * When true, the seen-pieces row and the trophies row are hidden.
	 */
	private boolean cazaMenor;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caceria_finish);

		// getLongExtra returns the 0L default when the extra is missing, which is exactly the
		// value checked below.
		this.caceriaId = getIntent().getLongExtra("CACERIAID", 0L);
		this.tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0L);
		this.cazaMenor = getIntent().getBooleanExtra("CAZAMENOR", false);

		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		p = this;
		perfilCazador = dataManager.recuperarPerfilCazador(this);
		currentEventDB = CurrentEventDbHelper.getInstance(this);
		// Both the helper and the waiting event may be null; each later use checks for null.
		if (currentEventDB != null) {
			currentEventWaitingResults = currentEventDB.getCurrentEventWaitingResults(this);
		}

		// A missing hunt id is reported to Crashlytics as a non-fatal error before the hunt is
		// closed out and the user is sent home.
		if (caceriaId == 0) {
			com.google.firebase.crashlytics.internal.common.SharedHelpers.recordNonFatal("caceriaId es 0", FirebaseCrashlytics.getInstance());
			finishAndRestart();
		}

		// Without a waiting event there are no times, results or state to show, so this case is
		// handled like the missing id above.
		if (currentEventWaitingResults == null) {
			com.google.firebase.crashlytics.internal.common.SharedHelpers.recordNonFatal("currentEventWaitingResults es null", FirebaseCrashlytics.getInstance());
			finishAndRestart();
		}

		setToolbarTitle(getString(R.string.finish_caceria_title));

		LinearLayout lyPiezasVistas = (LinearLayout) findViewById(R.id.ly_piezas_vistas);
		if (cazaMenor) {
			lyPiezasVistas.setVisibility(View.GONE);
		}

		chartsButton = (Button)findViewById(R.id.charts_btn);
		finishButton = (Button)findViewById(R.id.end_caceria_btn);

		if (currentEventWaitingResults != null) {
			// Only events of type 1 get the custom label. The noun placed into the string resource
			// is "cacería" when the device's ISO 639-2 language code is "spa", and "hunt"
			// otherwise.
			if (currentEventWaitingResults.getTipoEventoId() == 1L) {
				String cazaNombre = "hunt";
				String systemLanguage = Locale.getDefault().getISO3Language();
				if(systemLanguage.equals("spa")) {
					cazaNombre = "cacería";
				}
				finishButton.setText(getResources().getString(R.string.finish_generic_btn_text, cazaNombre));
			}
		}

		// Must run after setContentView, because it writes straight into the layout's text views.
		// The returned list is final so the charts click listener can capture it.
		final ArrayList<Location> list = populateData();

		chartsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				Intent mainIntent = new Intent((Context)FinishCaceriaActivity.this, ChartsActivity.class);
				// An ArrayList goes in through the Serializable putExtra overload, so each
				// Location in it must be serializable as well.
				mainIntent.putExtra("RUTA", list);
				// REORDER_TO_FRONT brings an existing ChartsActivity instance forward instead of
				// stacking a new one.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				FinishCaceriaActivity.this.startActivity(mainIntent);
			}
		});

		finishButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				// Goes through the static wrapper, which forwards to the private finishAndRestart
				// on this instance.
				triggerFinishAndRestart(FinishCaceriaActivity.this);
			}
		});
	}

	/**
	 * Finaliza la cacería, marca el evento para enviar y vuelve a la pantalla de inicio.
	 */
	private void finishAndRestart() {
		// Both buttons are disabled first so a second tap cannot run the close-out twice. The null
		// checks matter because this can run from onCreate before the buttons are bound.
		if (chartsButton != null) {
			chartsButton.setEnabled(false);
		}
		if (finishButton != null) {
			finishButton.setEnabled(false);
		}

		Dialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
		// The dialog is shown, and later dismissed, only while the activity is not finishing.
		if (!this.isFinishing()) {
			progressDialog.show();
		}
		if (currentEventDB == null) {
			CurrentEventDbHelper.getInstance(this);
		}
		if (currentEventDB != null) {
			// Retries the lookup in case it failed in onCreate. When no event is found, the state
			// change and the send queue are skipped.
			if (currentEventWaitingResults == null) {
				currentEventWaitingResults = currentEventDB.getCurrentEventWaitingResults(this);
			}
			if (currentEventWaitingResults != null) {
				// The event is set to state 2 and persisted before it is appended to the
				// controller's send list. A null list is replaced by a new one, so the first event
				// still gets queued.
				currentEventWaitingResults.setState(2);
				currentEventDB.saveCurrentEvent(this, currentEventWaitingResults);

				ArrayList<CurrentEvent> currentEventsToSend = controlador.getCurrentEventsToSend();
				if (currentEventsToSend == null) {
					currentEventsToSend = new ArrayList<>();
				}
				currentEventsToSend.add(currentEventWaitingResults);
				controlador.setCurrentEventsToSend(currentEventsToSend);
			}
		}
		// Cleared whether or not an event was found, so the controller no longer holds a hunt
		// waiting for results.
		controlador.setCurrentEventWaitingResults(null);

		// Both lookups use event type 1. Only the first match is updated, and the regular record
		// wins over the mobile one. Either way it gets state id 7 and the localized "to send"
		// label.
		EventoFuturo eventoFuturo = dataManager.recuperarEventoFuturo(p, 1L, tipoCaceriaId, caceriaId);
		EventoFuturo eventoFuturoMobile = dataManager.recuperarEventoFuturoMobile(p, 1L, tipoCaceriaId, caceriaId);
		if (eventoFuturo != null) {
			eventoFuturo.setEstadoEventoId(7L);
			eventoFuturo.setEstadoEvento(p.getResources().getString(R.string.evento_to_send));
			dataManager.updateEventoFuturo(p, eventoFuturo);
		} else if (eventoFuturoMobile != null) {
			eventoFuturoMobile.setEstadoEventoId(7L);
			eventoFuturoMobile.setEstadoEvento(p.getResources().getString(R.string.evento_to_send));
			dataManager.updateEventoFuturoMobile(p, eventoFuturoMobile);
		}

		// Notificar sincronización pendiente
		dataManager.setScheduleSyncServicesRequiredSync(this, true);

		// Sends the service the STOPFOREGROUND_ACTION action to end its foreground mode now that
		// the hunt is over.
		Intent waitingHuntResultsServiceIntent = new Intent(this, WaitingHuntResultsService.class);
		waitingHuntResultsServiceIntent.setAction(WaitingHuntResultsService.STOPFOREGROUND_ACTION);
		ServiceUtil.startService(this, waitingHuntResultsServiceIntent, false);

		//Lanzar la descarga para actualizar el stats
		DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(this);
		// Sets which sections the next basic-data download includes: permits, stats, species
		// hunted and to hunt, and places hunted. The result is persisted before the worker flags
		// below are raised.
		dianaryDatosBasicos.setRequiredSync(false);
		dianaryDatosBasicos.setIncludePermisos(true);
		dianaryDatosBasicos.setIncludeStats(true);
		dianaryDatosBasicos.setIncludeEspeciesCazadasPorCazar(true);
		dianaryDatosBasicos.setIncludeDondeHeCazado(true);
		dianaryDatosBasicos.setExecuteOnResume(false);
		dataManager.persistirDianaryDatosBasicos(this, dianaryDatosBasicos);

		// These flags ask the worker controller to re-run the sync and the main worker, and to
		// send pending events first.
		controlador.getDianaryWorkerController().setScheduleSyncWorkerRequiredReRun(true);
		controlador.getDianaryWorkerController().setSendFirst(true);
		controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun(true);

		if (progressDialog != null) {
			if (progressDialog.isShowing() && !this.isFinishing()) {
				progressDialog.dismiss();
			}
		}
		Toasty.success(this, R.string.toast_finish_caceria_ok, Toast.LENGTH_LONG, true).show();

		// Leaves for the home screen after the toast, once all state above has been saved.
		GlobalCustomUtil.goToHomeActivity(this, controlador);
	}

	/**
	 * Loads the route for event type 1, computes walking and vehicle figures, the result counts
	 * and the expense totals, and writes them all into the layout. Missing values show "-".
	 * Returns the sorted route list.
	 */
	private ArrayList<Location> populateData() {

		Date fechaInicio = null;
		Date fechaFin = null;
		ArrayList<Location> list = new ArrayList<>();
		LocationsDbHelper locationsDBHelper = LocationsDbHelper.getInstance(this);
		if (locationsDBHelper != null) {
			list = locationsDBHelper.getLocations(this, 1L, caceriaId);
			// After sorting, the first and last points supply the fallback start and end times
			// below.
			Collections.sort(list);

			//Hora de inicio y fin
			if (currentEventWaitingResults != null) {
				// A stored time of 0 counts as unset. Each missing bound is then filled separately
				// from the route's first or last point, and stays null if the route is empty.
				if (currentEventWaitingResults.getStartTime() != 0L) {
					fechaInicio = new Date(currentEventWaitingResults.getStartTime());
				}
				if (currentEventWaitingResults.getEndTime() != 0L) {
					fechaFin = new Date(currentEventWaitingResults.getEndTime());
				}
				//Si no está guardada, obtener de las ubicaciones guardadas
				if (fechaInicio == null || fechaFin == null) {
					if (list.size() > 0) {
						Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
						if (fechaInicio == null) {
							calendar.setTimeInMillis(list.get(0).getTimestamp());
							fechaInicio = calendar.getTime();
						}
						if (fechaFin == null) {
							calendar.setTimeInMillis(list.get(list.size()-1).getTimestamp());
							fechaFin = calendar.getTime();
						}
					}
				}
			} else {
				// With no waiting event, both times come only from the route, and only if it has
				// points.
				if (list.size() > 0) {
					Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
					calendar.setTimeInMillis(list.get(0).getTimestamp());
					fechaInicio = calendar.getTime();
					calendar.setTimeInMillis(list.get(list.size() - 1).getTimestamp());
					fechaFin = calendar.getTime();
				}
			}
		}

		//Mostrar datos en la interfaz
		if (fechaInicio != null) {
			((TextView) findViewById(R.id.fecha_txt)).setText(GlobalCustomUtil.getDateFormat(this, fechaInicio));
			((TextView) findViewById(R.id.hora_inicio_txt)).setText(GlobalCustomUtil.getTimeFormat(fechaInicio));
		} else {
			((TextView) findViewById(R.id.fecha_txt)).setText("-");
			((TextView) findViewById(R.id.hora_inicio_txt)).setText("-");
		}
		if (fechaFin != null) {
			((TextView) findViewById(R.id.hora_fin_txt)).setText(GlobalCustomUtil.getTimeFormat(fechaFin));
		} else {
			((TextView) findViewById(R.id.hora_fin_txt)).setText("-");
		}
		// Duration needs both bounds; if either is missing, "-" is shown.
		if ((fechaInicio != null) && (fechaFin != null)) {
			((TextView) findViewById(R.id.duracion_txt)).setText(GlobalCustomUtil.getDuracion(this, fechaInicio, fechaFin, false, true, true, true));
		} else {
			((TextView) findViewById(R.id.duracion_txt)).setText("-");
		}

		//Calcular o recuperar datos
		float distance = (float) GlobalCustomUtil.calculateDistanceInMeters(list, false);
		long timeMillis = GlobalCustomUtil.calculateDuracion(list, false);
		float ascenso = (float) GlobalCustomUtil.calculateClimbingAltitudeInMeters(list, true);
		float descenso = (float) GlobalCustomUtil.calculateClimbingAltitudeInMeters(list, false);
		long sistemaMedicionId = controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();
		//Si es métrico
		float distanceKilometers;
		String distanceUnits;
		String velocityUnits;
		String elevationUnits;
		// Measurement system 1 is metric: metres divided by 1000 give km. Ascent and descent stay
		// in metres.
		if (sistemaMedicionId == 1L) {
			distanceKilometers = distance / 1000f;
			distanceUnits = " km";
			velocityUnits = " km/h";
			elevationUnits = " m";
		} else {
			// Any measurement system other than 1 is treated as imperial. 1609.34 m equals one
			// mile, and multiplying metres by 1.0936133 here yields the elevation value shown with
			// the " yd" suffix.
			distanceKilometers = (float) (distance / 1609.34);
			ascenso= (float) (ascenso * 1.0936133);
			descenso= (float) (descenso * 1.0936133);
			distanceUnits = " mi";
			elevationUnits = " yd";
			velocityUnits = " mph";
		}

		//Mostrar datos a pie
		//Distancia
		((TextView) findViewById(R.id.distance_pie_txt)).setText(Numeros.formatNumero(distanceKilometers, 2) + distanceUnits);
		//Ritmo
		float hours = 0f;
		if (timeMillis > 0L) {
			// Milliseconds are truncated to whole minutes before dividing by 60. For example,
			// 5,400,000 ms gives 90 min, which is 1.5 h, and 6 km over that shows a pace of 4.00
			// km/h. A trip under one minute gives 0 hours and shows "-".
			hours = (float) TimeUnit.MINUTES.convert(timeMillis, TimeUnit.MILLISECONDS) / 60f;
		}
		if ((hours > 0f) && (distanceKilometers > 0f)) {
			float ritmo = distanceKilometers / hours;
			((TextView) findViewById(R.id.ritmo_pie_txt)).setText(Numeros.formatNumero(ritmo, 2) + velocityUnits);
		} else {
			((TextView) findViewById(R.id.ritmo_pie_txt)).setText("-");
		}
		//Ascenso
		((TextView) findViewById(R.id.distance_ascenso_pie_txt)).setText(Numeros.formatNumero(ascenso, 0) + elevationUnits);
		//Descenso
		((TextView) findViewById(R.id.distance_descenso_pie_txt)).setText(Numeros.formatNumero(descenso, 0) + elevationUnits);

		//Calcular y mostrar datos a vehículo
		//Distancia a vehículo
		float distanceVehiculo = (float) GlobalCustomUtil.calculateDistanceInMeters(list, true);
		// The vehicle figures reuse the metric/imperial choice and the unit suffixes picked above
		// for walking.
		long timeMillisVehiculo = GlobalCustomUtil.calculateDuracion(list, true);
		float distanceKilometersVehiculo;
		if (sistemaMedicionId == 1L) {
			distanceKilometersVehiculo = distanceVehiculo / 1000f;
		} else {
			distanceKilometersVehiculo = (float) (distanceVehiculo / 1609.34);
		}
		((TextView) findViewById(R.id.distance_vehiculo_txt)).setText(Numeros.formatNumero(distanceKilometersVehiculo, 2) + distanceUnits);
		//Ritmo a vehículo
		float hoursVehiculo = 0f;
		if (timeMillisVehiculo > 0L) {
			hoursVehiculo = (float) TimeUnit.MINUTES.convert(timeMillisVehiculo, TimeUnit.MILLISECONDS) / 60f;
		}
		if ((hoursVehiculo > 0f) && (distanceKilometersVehiculo > 0f)) {
			float ritmoVehiculo = distanceKilometersVehiculo / hoursVehiculo;
			((TextView) findViewById(R.id.ritmo_vehiculo_txt)).setText(Numeros.formatNumero(ritmoVehiculo, 2) + velocityUnits);
		} else {
			((TextView) findViewById(R.id.ritmo_vehiculo_txt)).setText("-");
		}

		//Variables locales para guardar los valores de salida
		long vistos = 0L;
		long tirados = 0L;
		long cobrados = 0L;
		long cobradosGlobal = 0L;
		long trofeos = 0L;
		long totales = 0L;
		if (currentEventWaitingResults != null) {
			// Subtype 6 reads the OjeoDatosBasicos grid, subtype 7 reads CazaMenorReclamoResult
			// rows, and every other subtype reads the personal and global HuntingResult rows.
			if (currentEventWaitingResults.getSubtipoEventoId() != 6L) {
				if (currentEventWaitingResults.getSubtipoEventoId() == 7L) {
					CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDbHelper = CazaMenorReclamoResultsDbHelper.getInstance(this);
					ArrayList<CazaMenorReclamoResult> cazaMenorReclamoResults = cazaMenorReclamoResultsDbHelper.getCazaMenorReclamoResults(this, 1L, caceriaId);
					if (cazaMenorReclamoResults != null && !cazaMenorReclamoResults.isEmpty()) {
						for (CazaMenorReclamoResult result : cazaMenorReclamoResults) {
							// For each row: seen comes from items[4], shot is
							// items[0]+items[1]+items[2], and collected is items[0]+items[1],
							// which is also added to totales. For example, items {2,1,3,_,5} gives
							// 5 seen, 6 shot and 3 collected.
							vistos += result.getItems()[4];
							long tiradosTmp = (result.getItems()[0] + result.getItems()[1] + result.getItems()[2]);
							tirados += tiradosTmp;
							long cobradosTmp = (result.getItems()[0] + result.getItems()[1]);
							cobrados += cobradosTmp;
							totales += cobradosTmp;
						}
						// These keep totales and tirados from ever falling below cobrados.
						totales = (cobrados > totales ? cobrados : totales);
						tirados = (cobrados > tirados ? cobrados : tirados);
					}
				} else {
					//Múltiples resultados para cada puesto
					//Recuperar personal
					PersonalHuntingResultsDbHelper personalHuntingResultsDbHelper = PersonalHuntingResultsDbHelper.getInstance(this);
					ArrayList<HuntingResult> personalHuntingResults = personalHuntingResultsDbHelper.getHuntingResults(this, 1L, caceriaId);
					//Recuperar global
					GlobalHuntingResultsDbHelper globalHuntingResultsDbHelper = GlobalHuntingResultsDbHelper.getInstance(this);
					ArrayList<HuntingResult> globalHuntingResults = globalHuntingResultsDbHelper.getHuntingResults(this, 1L, caceriaId);

					if (personalHuntingResults != null && !personalHuntingResults.isEmpty()) {
						for (HuntingResult result : personalHuntingResults) {
							// Personal rows supply seen [0], shot [1], collected [3], total [4]
							// and trophies [5]. Global rows add only their [4] to the global
							// collected count.
							vistos += result.getItems()[0];
							tirados += result.getItems()[1];
							long cobradosTmp = result.getItems()[3];
							cobrados += cobradosTmp;
							totales += result.getItems()[4];
							trofeos += result.getItems()[5];
						}
					}
					if (globalHuntingResults != null && !globalHuntingResults.isEmpty()) {
						for (HuntingResult result : globalHuntingResults) {
							cobradosGlobal += result.getItems()[4];
						}
					}
				}
			} else {
				OjeoDatosBasicos ojeoDatosBasicos = dataManager.recuperarDatosBasicosOjeo(this, caceriaId);
				if (ojeoDatosBasicos != null) {
					int[][] items = dataManager.recuperarOjeoResults(this, caceriaId);
					int[][] dummy = dataManager.recuperarOjeoPersonalResults(this, caceriaId);

					int PUESTOS = ojeoDatosBasicos.getNumeroPuestos();
					int OJEOS = ojeoDatosBasicos.getNumeroOjeos();
					int index = ojeoDatosBasicos.getIndexCazador();

					// items is indexed [drive][post]. The whole grid adds up to the global count,
					// and only the hunter's own post column adds up to cobrados. For example, with
					// rows {1,2,0} and {0,1,4} and index 1, the global count is 8 and cobrados is
					// 3.
					for (int i = 0; i < PUESTOS; i++) {
						for (int j = 0; j < OJEOS; j++) {
							cobradosGlobal = cobradosGlobal + items[j][i];
							if (index == i) {
								cobrados = cobrados + items[j][i];
							}
						}
					}
					// Shot and total come from columns 2 and 3 of each personal row, one row per
					// drive.
					for (int j = 0; j < OJEOS; j++) {

						tirados = tirados + dummy[j][2];
						totales = totales + dummy[j][3];
					}
					//Tirados nunca menor que Cobrados
					if (cobrados > tirados) {
						tirados = cobrados;
					}
					//Totales nunca menor que Cobrados
					if (cobrados > totales) {
						totales = cobrados;
					}

					// When the hunter is also the manager, the shot row and the personal-collected
					// row are hidden.
					if (ojeoDatosBasicos.isCazadorAsGestor()) {
						LinearLayout lyPiezasTiradas = (LinearLayout) findViewById(R.id.ly_piezas_tiradas);
						if (lyPiezasTiradas != null) {
							lyPiezasTiradas.setVisibility(View.GONE);
						}
						LinearLayout lyPiezasCobradasPersonal = (LinearLayout) findViewById(R.id.ly_piezas_cobradas_personal);
						if (lyPiezasCobradasPersonal != null) {
							lyPiezasCobradasPersonal.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		// Makes sure the global collected count is never below the hunter's own count, so the
		// percentage further down never goes over 100.
		cobradosGlobal = (cobrados > cobradosGlobal ? cobrados : cobradosGlobal);

		// Expenses are looked up for event type 1 and this hunt; a null record adds up to 0.
		float gastosTotales = getGastosTotales(GastosDbHelper.getInstance(this).getGastos(this, 1L, caceriaId));
		//Mostrar gastos
		String moneda = perfilCazador.getMonedaAbreviatura();
		// "€" is used when the profile has no currency abbreviation.
		if (moneda == null) {
			moneda = "€";
		}
		// String.format without a locale uses the device's default locale for the decimal
		// separator.
		if (gastosTotales > 0) {
			((TextView) findViewById(R.id.gastos_txt)).setText(String.format("%.2f", gastosTotales) + " " + moneda);
		} else {
			((TextView) findViewById(R.id.gastos_txt)).setText("-");
		}

		// Cost per piece is shown only when both the collected count and the expenses are
		// positive. For example, 120 over 4 pieces shows 30.00.
		if (cobrados > 0) {
			if (gastosTotales > 0.0f) {
				((TextView) findViewById(R.id.coste_por_pieza_txt)).setText(String.format("%.2f", gastosTotales / cobrados)  + " " + moneda);
			} else {
				((TextView) findViewById(R.id.coste_por_pieza_txt)).setText("-");
			}
		} else {
			((TextView) findViewById(R.id.coste_por_pieza_txt)).setText("-");
		}
		//Mostrar datos
		((TextView) findViewById(R.id.piezas_vistas_txt)).setText(String.valueOf(vistos));
		((TextView) findViewById(R.id.piezas_tiradas_txt)).setText(String.valueOf(tirados));
		((TextView) findViewById(R.id.hint_piezas_cobradas_personal_txt)).setText(String.valueOf(cobrados));
		((TextView) findViewById(R.id.hint_piezas_cobradas_global_txt)).setText(String.valueOf(cobrados > cobradosGlobal ? cobrados : cobradosGlobal));

		// Trophies are only counted in the HuntingResult branch. For small game (cazaMenor) the
		// trophies row is hidden instead of showing a count.
		if (!this.cazaMenor) {
			((TextView) findViewById(R.id.hint_trofeos_txt)).setText(String.valueOf(trofeos));
		} else {
			LinearLayout lyTrofeos = (LinearLayout) findViewById(R.id.ly_trofeos);
			lyTrofeos.setVisibility(View.GONE);
		}

		// The personal share of the global collected count: 3 of 12 shows 25.00 %. When both
		// counts are 0, "-" is shown, which avoids dividing by zero.
		if ((cobrados > cobradosGlobal ? cobrados : cobradosGlobal) > 0) {
			((TextView) findViewById(R.id.hint_piezas_cobradas_personal_vs_global_txt)).setText(String.format("%.2f", ((float) cobrados / (cobrados > cobradosGlobal ? cobrados : cobradosGlobal) * 100.f)) + " %");
		} else {
			((TextView) findViewById(R.id.hint_piezas_cobradas_personal_vs_global_txt)).setText("-");
		}
		// Shows collected over total with a percentage: 3 and 4 give "3/4 (75.00 %)". A total of 0
		// shows "-".
		if (totales > 0) {
			((TextView) findViewById(R.id.ratio_cobrado_txt)).setText(cobrados + "/" + totales + " (" + String.format("%.2f", (cobrados / (float) totales * 100.f)) + " %)");
		} else {
			((TextView) findViewById(R.id.ratio_cobrado_txt)).setText("-");
		}

		return list;
	}

	/**
	 * Adds every non-empty expense field. A null Gastos yields 0. A text field that is not a
	 * number counts as 0. Coste is added only when positive.
	 */
	private float getGastosTotales(Gastos gastos) {
		//Revisar si hay datos de gastos
		float gastosTotales = 0.f;
		// Coste is a number and adds only when above 0. The text fields add only when they are
		// non-null and non-empty.
		if (gastos != null) {
			//Gastos totales
			if ((gastos.getCoste() != null) && (gastos.getCoste() > 0)) {
				gastosTotales = gastosTotales + gastos.getCoste();
			}
			if ((gastos.getTransporte() != null) && (!"".equals(gastos.getTransporte()))) {
				gastosTotales = gastosTotales + Numeros.parseFloatOr0(gastos.getTransporte());
			}
			if ((gastos.getAlojamiento() != null) && (!"".equals(gastos.getAlojamiento()))) {
				gastosTotales = gastosTotales + Numeros.parseFloatOr0(gastos.getAlojamiento());
			}
			if ((gastos.getComidas() != null) && (!"".equals(gastos.getComidas()))) {
				gastosTotales = gastosTotales + Numeros.parseFloatOr0(gastos.getComidas());
			}
			if ((gastos.getPersonas() != null) && (!"".equals(gastos.getPersonas()))) {
				gastosTotales = gastosTotales + Numeros.parseFloatOr0(gastos.getPersonas());
			}
			if ((gastos.getPropinas() != null) && (!"".equals(gastos.getPropinas()))) {
				gastosTotales = gastosTotales + Numeros.parseFloatOr0(gastos.getPropinas());
			}
			if ((gastos.getOtrosGastos() != null) && (!"".equals(gastos.getOtrosGastos()))) {
				gastosTotales = gastosTotales + Numeros.parseFloatOr0(gastos.getOtrosGastos());
			}
		}
		return gastosTotales;
	}

	/**
	 * Static entry point so the anonymous click listener can reach the private close-out method of
	 * the given instance.
	 */
	public static void triggerFinishAndRestart(FinishCaceriaActivity finishCaceriaActivity) {
		finishCaceriaActivity.finishAndRestart();
	}
}
