/*
 * Shows the summary screen for a finished sighting and then closes it out. onCreate reads the
 * sighting ids from the launching intent and loads the pending event. populateData loads the
 * sorted route points, fills the date, duration, distance, speed, ascent/descent, expense and
 * seen-piece views from them, and hands the same list to the charts screen. The finish button runs
 * finishAndRestart. That method marks the event as sent-pending, queues it in Controlador, updates
 * the matching future event and the sync flags, stops WaitingSightingResultsService and navigates
 * home. currentEventWaitingResults is shared state: it is loaded in onCreate and read by both
 * populateData and finishAndRestart.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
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
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.services.WaitingSightingResultsService;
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

public class FinishObservacionActivity extends BaseActivity {

	private final String TAG = "FinishObservacionActivity";

	/**
	 * The event waiting for results. It is loaded in onCreate, reloaded in finishAndRestart if
	 * still null, and supplies the start/end times in populateData.
	 */
	private CurrentEvent currentEventWaitingResults;
	private CurrentEventDbHelper currentEventDB;
	private Controlador controlador;
	private DataManager dataManager;
	private PerfilCazador perfilCazador;

	private Button chartsButton;
	private Button finishButton;
	private Button screenshotButton;

	/**
	 * Taken from the launching intent with 0 as the default; 0 is treated as missing in onCreate.
	 * Together with type id 4 it keys the location, sighting, expense and future-event lookups.
	 */
	private long observacionId;
	private long tipoObservacionId;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_observacion_finish);

		observacionId = getIntent().getLongExtra("OBSERVACIONID", 0L);
		tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0L);

		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		p = this;

		// Kept in a field because populateData reads its currency abbreviation for the expense
		// line.
		perfilCazador = dataManager.recuperarPerfilCazador(this);

		currentEventDB = CurrentEventDbHelper.getInstance(this);
		if(currentEventDB != null) {
			currentEventWaitingResults = currentEventDB.getCurrentEventWaitingResults(this);
		}

		// A missing id or missing waiting event is reported to Crashlytics, and the finish flow
		// runs at once, which ends by sending the user home.
		if(observacionId == 0L){
			FirebaseCrashlytics.getInstance().recordException(new Exception("observacionId es 0"));
			finishAndRestart();
		}
		if(currentEventWaitingResults == null) {
			FirebaseCrashlytics.getInstance().recordException(new Exception("currentEventWaitingResults es null"));
			finishAndRestart();
		}

		String title = getString(R.string.finish_observacion_title);
		setToolbarTitle(title);

		LinearLayout lyPiezasVistasMayor = findViewById(R.id.ly_piezas_vistas_mayor);
		LinearLayout lyPiezasVistasMenor = findViewById(R.id.ly_piezas_vistas_menor);
		chartsButton = findViewById(R.id.charts_btn);
		finishButton = findViewById(R.id.end_observacion_btn);
		// For event type 4 the button label gets a word picked by ISO3 language: "spa" gives the
		// Spanish word, and any other language gives the English one.
		if(currentEventWaitingResults != null && currentEventWaitingResults.getTipoEventoId() == 4L){
			String finishText	= getResources().getString(R.string.finish_generic_btn_text,
					Locale.getDefault().getISO3Language().equals("spa") ? "observación" : "sighting");
			finishButton.setText(finishText);
		}

		// populateData must run after setContentView, since it writes into the layout's TextViews.
		// The list it returns is final so the click listener can capture it and pass it as the
		// RUTA extra.
		final ArrayList<Location> locations = populateData();

		chartsButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View view) {

				Intent intent = new Intent(FinishObservacionActivity.this, ChartsActivity.class);
				intent.putExtra("RUTA", locations);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);

			}
		});
		finishButton.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View view) {
				triggerFinishAndRestart(FinishObservacionActivity.this);
			}
		});
	}

	/**
	 * A static entry point that just forwards to the given activity's private finishAndRestart.
	 */
	public static void triggerFinishAndRestart(FinishObservacionActivity finishObservacionActivity) {
		finishObservacionActivity.finishAndRestart();
	}

	// Marks the event as finished, queues it for sending and returns to the home screen
	private void finishAndRestart() {
		// The buttons are disabled first, so further taps on the still-visible screen cannot start
		// the charts screen or a second finish while this work runs.
		if(chartsButton != null) chartsButton.setEnabled(false);
		if(finishButton != null) finishButton.setEnabled(false);

		// The dialog is only shown while the activity is not finishing, because showing a dialog
		// on a finishing activity's window can fail.
		Dialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
		if (!isFinishing()) {
			progressDialog.show();
		}

		// Finish event and move to send

		if(currentEventDB == null){
			CurrentEventDbHelper.getInstance(this);
		}

		if(currentEventDB != null){
			if(currentEventWaitingResults == null) {
				currentEventWaitingResults = currentEventDB.getCurrentEventWaitingResults(this);
			}
			if(currentEventWaitingResults != null) {

				// State 2 is saved to the database before the event is queued. The in-memory queue
				// and the stored row then describe the same event. A null queue from Controlador
				// is replaced by a new list, so the event is never dropped.
				currentEventWaitingResults.setState(2);
				currentEventDB.saveCurrentEvent(this, currentEventWaitingResults);

				// Add it to the list of events to send
				ArrayList<CurrentEvent> currentEventsToSend = controlador.getCurrentEventsToSend();
				if(currentEventsToSend == null){
					currentEventsToSend = new ArrayList<>();
				}
				currentEventsToSend.add(currentEventWaitingResults);
				controlador.setCurrentEventsToSend(currentEventsToSend);

			}
		}

		// Clearing the controller's waiting event keeps later screens from treating this sighting
		// as still pending.
		controlador.setCurrentEventWaitingResults(null);

		// Both records are fetched, but only one is updated. The non-mobile record wins, and the
		// mobile one is set to state 7 only when the first lookup returns null.
		EventoFuturo eventoFuturo = dataManager.recuperarEventoFuturo(p, 4L, tipoObservacionId, observacionId);
		EventoFuturo eventoFuturoMobile = dataManager.recuperarEventoFuturoMobile(p, 4L, tipoObservacionId, observacionId);

		if(eventoFuturo != null){
			eventoFuturo.setEstadoEventoId(7L);
			eventoFuturo.setEstadoEvento(p.getResources().getString(R.string.evento_to_send));
			dataManager.updateEventoFuturo(p, eventoFuturo);
		}else if(eventoFuturoMobile != null){
			eventoFuturoMobile.setEstadoEventoId(7L);
			eventoFuturoMobile.setEstadoEvento(p.getResources().getString(R.string.evento_to_send));
			dataManager.updateEventoFuturoMobile(p, eventoFuturoMobile);
		}

		// Flags the scheduled sync as required, so the queued event is picked up for sending.
		dataManager.setScheduleSyncServicesRequiredSync(this, true);

		// Stop the waiting service
		Intent servicioWaitingIntent = new Intent(this, WaitingSightingResultsService.class);
		// The STOPFOREGROUND_ACTION intent is delivered through ServiceUtil.startService to tell
		// the waiting service to leave the foreground.
		servicioWaitingIntent.setAction(WaitingSightingResultsService.STOPFOREGROUND_ACTION);
		ServiceUtil.startService(this, servicioWaitingIntent, false);

		// Obtener los datos basicos y desactivar la sincronizacion pendiente
		DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(this);
		// Both basic-data flags are cleared and persisted, so the pending-sync state stored there
		// does not trigger again on resume.
		dianaryDatosBasicos.setRequiredSync(false);
		dianaryDatosBasicos.setExecuteOnResume(false);
		dataManager.persistirDianaryDatosBasicos(this, dianaryDatosBasicos);

		// The worker controller is told to rerun both the schedule-sync worker and the main
		// worker, with sending done first.
		controlador.getDianaryWorkerController().setScheduleSyncWorkerRequiredReRun(true);
		controlador.getDianaryWorkerController().setSendFirst(true);
		controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun(true);

		// The dialog is dismissed only if it is showing and the activity is alive, to avoid
		// dismissing on a detached window.
		if ((progressDialog != null) && progressDialog.isShowing() && (!isFinishing())) {
			progressDialog.dismiss();
		}

		Toasty.success(this, R.string.toast_finish_observacion_ok, Toast.LENGTH_LONG, true).show();

		// Return to HomeActivity
		GlobalCustomUtil.goToHomeActivity(this, controlador);
	}

	/**
	 * Loads the route points for type 4 and this observacionId, then sorts them with
	 * Collections.sort using Location's natural ordering. It fills every summary view and returns
	 * the sorted list, which is empty when the locations helper is null.
	 */
	private ArrayList<Location> populateData() {
		LocationsDbHelper rutaServicioDbHelper = LocationsDbHelper.getInstance(this);

		// Start and End date
		Date startDate	= null;
		Date endDate	= null;
		ArrayList<Location> rutaServicios		= new ArrayList<>();
		if (rutaServicioDbHelper != null) {
			rutaServicios	= LocationsDbHelper.getInstance(this).getLocations(this, 4L, observacionId);
			Collections.sort(rutaServicios);
			if(currentEventWaitingResults != null){
				// A time of 0 on the event means unset. Each unset bound falls back separately to
				// the first or last sorted route point, in the app's time zone. For example, a
				// start time of 1000, an end time of 0 and five points gives the start from the
				// event and the end from point index 4.
				if(currentEventWaitingResults.getStartTime() != 0L) startDate = new Date(currentEventWaitingResults.getStartTime());
				if(currentEventWaitingResults.getEndTime() != 0L) endDate = new Date(currentEventWaitingResults.getEndTime());
				if(startDate == null || endDate == null){
					if(rutaServicios.size() > 0) {
						Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
						if(startDate == null) {
							calendar.setTimeInMillis(rutaServicios.get(0).getTimestamp());
							startDate = calendar.getTime();
						}
						if(endDate == null) {
							calendar.setTimeInMillis(rutaServicios.get(rutaServicios.size() - 1).getTimestamp());
							endDate = calendar.getTime();
						}
					}
				}
			}else{
				if(rutaServicios.size() > 0) {
					Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
					calendar.setTimeInMillis(rutaServicios.get(0).getTimestamp());
					startDate = calendar.getTime();
					calendar.setTimeInMillis(rutaServicios.get(rutaServicios.size() - 1).getTimestamp());
					endDate = calendar.getTime();
				}
			}
		}

		if(startDate != null){
			TextView txtViewFecha = (TextView) findViewById(R.id.fecha_txt);
			txtViewFecha.setText(GlobalCustomUtil.getDateFormat(this, startDate));
			TextView txtViewHours = (TextView) findViewById(R.id.hora_inicio_txt);
			txtViewHours.setText(GlobalCustomUtil.getTimeFormat(startDate));
		}else{
			TextView txtViewFecha = (TextView) findViewById(R.id.fecha_txt);
			txtViewFecha.setText("-");
			TextView txtViewHours = (TextView) findViewById(R.id.hora_inicio_txt);
			txtViewHours.setText("-");
		}

		if(endDate != null){
			TextView txtViewHours = (TextView) findViewById(R.id.hora_fin_txt);
			txtViewHours.setText(GlobalCustomUtil.getTimeFormat(endDate));
		}else{
			TextView txtViewHours = (TextView) findViewById(R.id.hora_fin_txt);
			txtViewHours.setText("-");
		}

		// Duracion
		if(startDate != null && endDate != null) {
			TextView txtViewDuracion = (TextView) findViewById(R.id.duracion_txt);
			txtViewDuracion.setText(GlobalCustomUtil.getDuracion(this, startDate, endDate, false, true, true, true));
		}else{
			TextView txtViewDuracion = (TextView) findViewById(R.id.duracion_txt);
			txtViewDuracion.setText("-");
		}

		// Distance
		float distanceMeters			= (float)GlobalCustomUtil.calculateDistanceInMeters(rutaServicios, false);
		long duration					= GlobalCustomUtil.calculateDuracion(rutaServicios, false);
		float ascenso					= (float)GlobalCustomUtil.calculateClimbingAltitudeInMeters(rutaServicios, true);
		float descenso					= (float)GlobalCustomUtil.calculateClimbingAltitudeInMeters(rutaServicios, false);

		String distanceString			= "";
		String altitudeString			= "";
		String velocidadString			= "";

		// Measurement system id 1 gives km, m and km/h; any other id converts to miles and yards.
		// For example, 2500 m becomes 2.50 km, or 2500 / 1609.34 = 1.55 mi, and a 100 m ascent
		// becomes about 109 yd.
		long sistemaPeso = controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();

		if(sistemaPeso == 1){
			// SI es en unidades métricas
			distanceMeters = distanceMeters / 1000;
			distanceString = " km";
			altitudeString = " m";
			velocidadString = " km/h";
		}else{
			distanceMeters = (float) (distanceMeters / 1609.34);
			ascenso = (float) (ascenso * 1.0936133);
			descenso = (float) (descenso * 1.0936133);
			distanceString = " mi";
			altitudeString = " yd";
			velocidadString = " mph";
		}
		TextView txtViewDistance = (TextView) findViewById(R.id.distance_pie_txt);
		txtViewDistance.setText(Numeros.formatNumero(distanceMeters, 2) + distanceString);

		// The value is first whole minutes, truncated by TimeUnit.convert, and is then divided by
		// 60 to give hours. For example, 5,430,000 ms gives 90 min, which gives 1.5 h. Anything
		// under 60,000 ms stays 0, and the speed then shows "-".
		float minutes = 0;
		if(duration > 0) {
			minutes = TimeUnit.MINUTES.convert(duration, TimeUnit.MILLISECONDS);
			minutes = minutes / 60.0f;
		}

		// Speed is distance in km or mi divided by hours. For example, 3 km over 1.5 h shows "2.00
		// km/h".
		if (minutes > 0 && distanceMeters > 0) {
			TextView txtViewRitmo = (TextView) findViewById(R.id.ritmo_pie_txt);
			if(sistemaPeso == 1){
				txtViewRitmo.setText(Numeros.formatNumero(distanceMeters/minutes, 2) + velocidadString);
			}else{
				txtViewRitmo.setText(Numeros.formatNumero(distanceMeters/minutes, 2) + velocidadString);
			}
		} else {
			TextView txtViewRitmo = (TextView) findViewById(R.id.ritmo_pie_txt);
			txtViewRitmo.setText("-");
		}


		// Ascent and descent are shown with no decimals, in m or yd.
		TextView txtViewAscenso = (TextView) findViewById(R.id.distance_ascenso_pie_txt);
		txtViewAscenso.setText(Numeros.formatNumero(ascenso, 0) + altitudeString);
		TextView txtViewDescenso = (TextView) findViewById(R.id.distance_descenso_pie_txt);
		txtViewDescenso.setText(Numeros.formatNumero(descenso, 0) + altitudeString);

		// DISTANCIA EN VEHICULO
		float distanceMetersVehiculo	= (float)GlobalCustomUtil.calculateDistanceInMeters(rutaServicios, true);
		long durationVehiculo			= GlobalCustomUtil.calculateDuracion(rutaServicios, true);

		if(sistemaPeso == 1){
			// SI es en unidades métricas
			distanceMetersVehiculo = distanceMetersVehiculo / 1000;
			distanceString = " km";
			altitudeString = " m";
			velocidadString = " km/h";
		}else{
			distanceMetersVehiculo = (float) (distanceMetersVehiculo / 1609.34);
			distanceString = " mi";
			altitudeString = " yd";
			velocidadString = " mph";
		}
		txtViewDistance = (TextView) findViewById(R.id.distance_vehiculo_txt);
		txtViewDistance.setText(Numeros.formatNumero(distanceMetersVehiculo, 2) + distanceString);

		minutes = 0;
		if(durationVehiculo > 0) {
			minutes = TimeUnit.MINUTES.convert(durationVehiculo, TimeUnit.MILLISECONDS);
			minutes = minutes / 60.0f;
		}

		if (minutes > 0 && distanceMetersVehiculo > 0) {
			TextView txtViewRitmo = (TextView) findViewById(R.id.ritmo_vehiculo_txt);
			if(sistemaPeso == 1){
				txtViewRitmo.setText(Numeros.formatNumero(distanceMetersVehiculo/minutes, 2) + velocidadString);
			}else{
				txtViewRitmo.setText(Numeros.formatNumero(distanceMetersVehiculo/minutes, 2) + velocidadString);
			}
		} else {
			TextView txtViewRitmo = (TextView) findViewById(R.id.ritmo_vehiculo_txt);
			txtViewRitmo.setText("-");
		}

		// Expenses and seen-piece counts are read for the same type 4 and observacionId key as the
		// route.
		float gastosTotales = 0;
		long piezasVistasMayor = 0, piezasVistasMenor = 0;
		SightingResultsDbHelper sightingResultDbHelper = SightingResultsDbHelper.getInstance(this);
		ArrayList<SightingResult> sightingResults = sightingResultDbHelper.getSightingResults(this, 4L, observacionId);
		Gastos gastosModel = GastosDbHelper.getInstance(this).getGastos(this, 4L, observacionId);
		gastosTotales = getGastosTotales(gastosModel);
		if(sightingResults != null && !sightingResults.isEmpty()){
			for(SightingResult sightingResult : sightingResults) {
				// Both flags passed to getItems are false, and the sums index up to slot 9, so
				// each returned array needs at least ten entries.
				int[] items = sightingResult.getItems(false, false);
				// Piezas menores
				piezasVistasMenor = piezasVistasMenor + items[3] + items[7] + items[8] + items[9];
				// Piezas mayores (slots 8 and 9 are counted once, above)
				piezasVistasMayor = piezasVistasMayor + items[0] + items[1] + items[2] + items[4] + items[5] + items[6];
			}
		}

		// Falls back to the euro sign when the profile has no currency abbreviation.
		String monedaAbreviatura = perfilCazador.getMonedaAbreviatura() != null ? perfilCazador.getMonedaAbreviatura() : "€";
		// The total is formatted to two decimals with the default locale. A total of 0 or less
		// shows "-", while the piece counts below are shown even when 0.
		if(gastosTotales > 0){
			TextView txtViewGastos = (TextView) findViewById(R.id.gastos_txt);
			txtViewGastos.setText(String.format("%.2f", gastosTotales) + " " + monedaAbreviatura);
		} else {
			TextView txtViewGastos = (TextView) findViewById(R.id.gastos_txt);
			txtViewGastos.setText("-");
		}
		TextView txtViewPiezasVistasMenor = (TextView) findViewById(R.id.piezas_vistas_menor_txt);
		txtViewPiezasVistasMenor.setText(String.valueOf(piezasVistasMenor));
		TextView txtViewPiezasVistasMayor = (TextView) findViewById(R.id.piezas_vistas_mayor_txt);
		txtViewPiezasVistasMayor.setText(String.valueOf(piezasVistasMayor));

		return rutaServicios;
	}

	/**
	 * Sums the six expense fields stored as strings. A null model or null/empty fields count as 0.
	 * Text that is not a number counts as 0.
	 */
	private float getGastosTotales(Gastos model){
		// Empty strings are skipped before parsing. For example, transport "10", lodging "", meals
		// "5.5" and the other three fields null give 15.5.
		float result = 0;
		if(model == null) return result;
		if(model.getTransporte() != null && !"".equals(model.getTransporte())){
			result += Numeros.parseFloatOr0(model.getTransporte());
		}
		if(model.getAlojamiento() != null && !"".equals(model.getAlojamiento())){
			result += Numeros.parseFloatOr0(model.getAlojamiento());
		}
		if(model.getComidas() != null && !"".equals(model.getComidas())){
			result += Numeros.parseFloatOr0(model.getComidas());
		}
		if(model.getPersonas() != null && !"".equals(model.getPersonas())){
			result += Numeros.parseFloatOr0(model.getPersonas());
		}
		if(model.getPropinas() != null && !"".equals(model.getPropinas())){
			result += Numeros.parseFloatOr0(model.getPropinas());
		}
		if(model.getOtrosGastos() != null && !"".equals(model.getOtrosGastos())){
			result += Numeros.parseFloatOr0(model.getOtrosGastos());
		}
		return result;
	}

}
