/*
 * Counts, on a background thread, the rows stored for one event so a caller can learn how much
 * data each section holds. The constructor captures the event ids and flags. doInBackground picks
 * the event kind from the first non-zero id among caceriaId, observacionId and otroEventoId, gets
 * the singleton helpers that kind needs, runs one count query per section and fills a
 * DBHelperNumberRows. The result travels through publishProgress rather than through the return
 * value: onProgressUpdate, on the UI thread, hands the success flag and the counts to the
 * DBHelperNumberRowsAsyncTaskInterface listener.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

/**
 * All three generic types are Object; doInBackground ignores its params and returns null.
 */
public class DBHelperNumberRowsAsyncTask extends AsyncTask<Object, Object, Object> {

	private final String TAG = DBHelperNumberRowsAsyncTask.class.getSimpleName();

	private Context context;
	private Controlador controlador;
	/**
	 * Called from onProgressUpdate on the UI thread, once for each publishProgress call; it must
	 * be non-null or that call throws.
	 */
	private DBHelperNumberRowsAsyncTaskInterface listener;
	private DataManager dataManager;
	private PerfilCazador perfilCazador;

	/**
	 * Filled in doInBackground and handed to the listener; only the setters for the chosen event
	 * kind are called, so the other counts are not set by this task.
	 */
	private DBHelperNumberRows dbHelperNumberRows;

	/**
	 * Each helper is assigned in doInBackground, and only in the branch that queries it, so a
	 * helper that the event kind does not use stays null.
	 */
	private GastosDbHelper gastosDB;
	private GlobalHuntingResultsDbHelper globalResultsDB;
	private PersonalHuntingResultsDbHelper personalResultsDB;
	private FileMobileTempDbHelper fileMobileTempDbHelper;
	private FileMobileDbHelper fileMobileDbHelper;
	private ExperienciasDbHelper experienciasDB;
	private MetereologiaDbHelper metereologiaDB;
	private SightingResultsDbHelper sightingResultsDB;
	private DatosObservacionDbHelper datosObservacionDb;
	private ArmasUsadasEventoDbHelper armasDB;
	private EquipamientosUsadosEventoDbHelper equipamientosDB;
	private AnimalesUsadosEventoDbHelper animalesDB;
	private MunicionUsadaEventoDbHelper municionDB;
	private DatosCaceriaDbHelper datosCaceriaDb;
	private PersonasEventoDbHelper personasDB;
	private DatosOtroEventoDbHelper datosOtroEventoDb;
	private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;

	/**
	 * These flags are static, so they are shared by every instance of this task. A task that ends
	 * in the else branch sets FINISHED and clears SUCCESS, so it reports failure.
	 */
	private static boolean SUCCESS = false;
	private static boolean FINISHED = false;

	/**
	 * Chooses the temp-file count query: true uses the variant limited to marker id 0 and marcador
	 * id 0, false counts every temp file of the event.
	 */
	private boolean eventoPasado;
	private long caceriaId;
	private long observacionId;
	private long otroEventoId;
	private boolean isOjeo;
	private boolean isCazaMenorConReclamo;
	/**
	 * Multimedia ids of photos already downloaded; when the array is non-null and non-empty, the
	 * matching FileMobile rows are added to the photo count.
	 */
	private long[] fotosEventoPasado;

	public DBHelperNumberRowsAsyncTask(Controlador controlador, Context context, boolean eventoPasado, long caceriaId,
									   long observacionId, long otroEventoId, boolean isOjeo, boolean isCazaMenorConReclamo,
									   long[] fotosEventoPasado, DBHelperNumberRowsAsyncTaskInterface listener) {
		super();
		this.controlador = controlador;
		this.context = context;
		this.listener = listener;

		this.eventoPasado = eventoPasado;
		this.caceriaId = caceriaId;
		this.observacionId = observacionId;
		this.otroEventoId = otroEventoId;
		this.isOjeo = isOjeo;
		this.isCazaMenorConReclamo = isCazaMenorConReclamo;
		this.fotosEventoPasado = fotosEventoPasado;

		// Runs on the thread that creates the task, so the profile lookup happens before execution
		// starts; controlador must be non-null.
		this.dataManager = controlador.getDataManager();
		this.perfilCazador = dataManager.recuperarPerfilCazador(context);

		this.dbHelperNumberRows = new DBHelperNumberRows();
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public final Object doInBackground(Object... params) {

		// The ids are checked in this order, so if several are non-zero only the hunt branch runs;
		// 0 means the id was not given.
		if (caceriaId != 0) {

			gastosDB = GastosDbHelper.getInstance(context);

			// The global and personal results helpers are fetched only for a hunt that is neither
			// ojeo nor caza menor con reclamo; the same condition guards their counts below, and
			// if the two conditions drifted apart the count would call a null helper.
			if (!isOjeo && !isCazaMenorConReclamo) {
				globalResultsDB = GlobalHuntingResultsDbHelper.getInstance(context);
				personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(context);
			} else if (isCazaMenorConReclamo) {
				cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(context);
			}

			fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(context);
			fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
			experienciasDB = ExperienciasDbHelper.getInstance(context);
			metereologiaDB = MetereologiaDbHelper.getInstance(context);
			armasDB = ArmasUsadasEventoDbHelper.getInstance(context);
			equipamientosDB = EquipamientosUsadosEventoDbHelper.getInstance(context);
			animalesDB = AnimalesUsadosEventoDbHelper.getInstance(context);
			municionDB = MunicionUsadaEventoDbHelper.getInstance(context);
			personasDB = PersonasEventoDbHelper.getInstance(context);
			// datosCaceriaDb stays null for an ojeo, which matches the !isOjeo guard on
			// nDatosCaceria.
			if (!isOjeo) {
				datosCaceriaDb = DatosCaceriaDbHelper.getInstance(context);
			}

			// Tipo de evento 1: caceria
			int nGastos = gastosDB.getNumberOfGastos(context, 1L, caceriaId);
			// Every query in this branch uses the same event type code and caceriaId, so each
			// count covers only this hunt.
			int nExperiencias = experienciasDB.getNumberOfExperiencias(context, 1L, caceriaId);
			int nMetereologia = metereologiaDB.getNumberOfMetereologia(context, 1L, caceriaId);

			int nArmas = armasDB.getNumberOfArmasUsadasEvento(context, 1L, caceriaId);
			int nEquipamientos = equipamientosDB.getNumberOfEquipamientosUsadosEvento(context, 1L, caceriaId);
			int nAnimales = animalesDB.getNumberOfAnimalesUsadosEvento(context, 1L, caceriaId);
			// When isOjeo or isCazaMenorConReclamo is true, the personal count is 0 and no query
			// runs; nGlobal below follows the same rule.
			int nPersonal = (!isOjeo && !isCazaMenorConReclamo) ? personalResultsDB.getNumberOfHuntingResults(context, 1L, caceriaId) : 0;

			// Queried whenever isCazaMenorConReclamo is true, even if isOjeo is also true, because
			// the else-if above still fetched the helper in that case.
			int nCuadernoCazaMenorReclamo = (isCazaMenorConReclamo) ?
					cazaMenorReclamoResultsDB.getNumberOfCazaMenorReclamoResults(context, 1L, caceriaId) : 0;

			int nGlobal = (!isOjeo && !isCazaMenorConReclamo)? globalResultsDB.getNumberOfHuntingResults(context, 1L, caceriaId) : 0;

			int nMunicion = municionDB.getNumberOfMunicionUsadaEvento(context, 1L, caceriaId);

			int nPhotos;
			if (eventoPasado) {
				nPhotos = fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(context, 1L, caceriaId);
			} else {
				nPhotos = fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventId(context, 1L, caceriaId);
			}

			int nDatosCaceria = (!isOjeo) ? datosCaceriaDb.getNumberOfDatosCaceria(context, 1L, caceriaId) : 0;

			int nPersonas = personasDB.getNumberOfPersonaEvento(context, 1L, caceriaId);

			// Fotos ya descargadas
			if (fotosEventoPasado != null && fotosEventoPasado.length > 0 && fileMobileDbHelper != null) {
				nPhotos += fileMobileDbHelper.getNumberFileMobilesByMultimediaIds(context, fotosEventoPasado);
			}

			// The setters run only after every query has returned; an exception from any query
			// leaves doInBackground before the listener is called.
			dbHelperNumberRows.setnGastos(nGastos);
			dbHelperNumberRows.setnExperiencias(nExperiencias);
			dbHelperNumberRows.setnMetereologia(nMetereologia);
			dbHelperNumberRows.setnArmas(nArmas);
			dbHelperNumberRows.setnEquipamientos(nEquipamientos);
			dbHelperNumberRows.setnAnimales(nAnimales);
			dbHelperNumberRows.setnPersonal(nPersonal);
			dbHelperNumberRows.setnCuadernoCazaMenorReclamo(nCuadernoCazaMenorReclamo);
			dbHelperNumberRows.setnGlobal(nGlobal);
			dbHelperNumberRows.setnMunicion(nMunicion);
			dbHelperNumberRows.setnPhotos(nPhotos);
			dbHelperNumberRows.setnDatosCaceria(nDatosCaceria);
			dbHelperNumberRows.setnPersonas(nPersonas);

			// Set before publishProgress so that onProgressUpdate sees FINISHED as true and
			// reports to the listener.
			FINISHED = true;
			SUCCESS = true;

			this.publishProgress();

		} else if (observacionId != 0) {

			// Observation counts use the sighting results and DatosObservacion tables in place of
			// the hunt-only tables for weapons, equipment, animals, ammunition and results.
			sightingResultsDB = SightingResultsDbHelper.getInstance(context);
			gastosDB = GastosDbHelper.getInstance(context);
			fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(context);
			fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
			experienciasDB = ExperienciasDbHelper.getInstance(context);
			metereologiaDB = MetereologiaDbHelper.getInstance(context);
			personasDB = PersonasEventoDbHelper.getInstance(context);
			datosObservacionDb = DatosObservacionDbHelper.getInstance(context);

			// Tipo de evento 4: observacion
			int nCuadernoObservacion = sightingResultsDB.getNumberOfSightingResults(context, 4L, observacionId);
			int nGastos = gastosDB.getNumberOfGastos(context, 4L, observacionId);
			int nExperiencias = experienciasDB.getNumberOfExperiencias(context, 4L, observacionId);
			int nMetereologia = metereologiaDB.getNumberOfMetereologia(context, 4L, observacionId);
			int nPhotos;
			if (eventoPasado) {
				nPhotos = fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(context, 4L, observacionId);
			} else {
				nPhotos = fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventId(context, 4L, observacionId);
			}
			int nDatosObservacion = datosObservacionDb.getNumberOfDatosObservacion(context, 4L, observacionId);
			int nPersonas = personasDB.getNumberOfPersonaEvento(context, 4L, observacionId);

			// Fotos ya descargadas
			if (fotosEventoPasado != null && fotosEventoPasado.length > 0 && fileMobileDbHelper != null) {
				nPhotos += fileMobileDbHelper.getNumberFileMobilesByMultimediaIds(context, fotosEventoPasado);
			}

			dbHelperNumberRows.setnCuadernoObservacion(nCuadernoObservacion);
			dbHelperNumberRows.setnGastos(nGastos);
			dbHelperNumberRows.setnExperiencias(nExperiencias);
			dbHelperNumberRows.setnMetereologia(nMetereologia);
			dbHelperNumberRows.setnPhotos(nPhotos);
			dbHelperNumberRows.setnDatosObservacion(nDatosObservacion);
			dbHelperNumberRows.setnPersonas(nPersonas);

			FINISHED = true;
			SUCCESS = true;

			this.publishProgress();

		} else if (otroEventoId != 0) {

			// The other-event branch fetches no weather helper, so nMetereologia is not set for
			// this kind of event.
			gastosDB = GastosDbHelper.getInstance(context);
			fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(context);
			fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
			experienciasDB = ExperienciasDbHelper.getInstance(context);
			personasDB = PersonasEventoDbHelper.getInstance(context);
			datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(context);

			// Tipo de evento 3: otro evento
			int nGastos = gastosDB.getNumberOfGastos(context, 3L, otroEventoId);
			int nExperiencias = experienciasDB.getNumberOfExperiencias(context, 3L, otroEventoId);
			int nPhotos;
			if (eventoPasado) {
				nPhotos = fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(context, 3L, otroEventoId);
			} else  {
				nPhotos = fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventId(context, 3L, otroEventoId);
			}
			int nDatosOtroEvento = datosOtroEventoDb.getNumberOfDatosOtroEvento(context, 3L, otroEventoId);
			int nPersonas = personasDB.getNumberOfPersonaEvento(context, 3L, otroEventoId);

			// Fotos ya descargadas
			if (fotosEventoPasado != null && fotosEventoPasado.length > 0 && fileMobileDbHelper != null) {
				nPhotos += fileMobileDbHelper.getNumberFileMobilesByMultimediaIds(context, fotosEventoPasado);
			}

			dbHelperNumberRows.setnGastos(nGastos);
			dbHelperNumberRows.setnExperiencias(nExperiencias);
			dbHelperNumberRows.setnPhotos(nPhotos);
			dbHelperNumberRows.setnDatosOtroEvento(nDatosOtroEvento);
			dbHelperNumberRows.setnPersonas(nPersonas);

			FINISHED = true;
			SUCCESS = true;

			this.publishProgress();

		} else {
			// Reached when all three ids are 0: every count stays unset and the listener receives
			// success false.
			FINISHED = true;
			SUCCESS = false;
			this.publishProgress();
		}

		// The return value is not used, since onPostExecute only calls super.
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@Override
	public final void onProgressUpdate(Object... values) {

		super.onProgressUpdate();

		// Every branch of doInBackground sets FINISHED before it calls publishProgress, so each
		// run reaches the listener.
		if (FINISHED) {
			listener.onDBHelperNumberRowsAsyncTaskCompleted(SUCCESS, dbHelperNumberRows);
		}
	}

}
