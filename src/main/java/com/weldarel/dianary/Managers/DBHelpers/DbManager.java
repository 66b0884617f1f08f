/*
 * Static database utilities shared by the per-table helpers, such as DatosObservacionDbHelper and
 * DatosOtroEventoDbHelper. Those helpers pass DB_KEY to their SQLCipher open-helper constructors.
 * When opening fails with an SQLiteException, they call encryptDatabase once on their own file and
 * retry the open only if it returns true. wipeDatabases empties every helper's table through its
 * singleton and then calls deleteDatabases to remove the files, so the two steps run in that
 * order. The name lists in deleteDatabases and encryptDatabases hold the same file names in the
 * same order, and a database added to the app has to be added to both lists and to wipeDatabases.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Cipher.CipherDecryptDBUtil;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;

import java.io.File;
import java.io.IOException;

/**
 * Has only static members and keeps no state apart from its two constants.
 */
public class DbManager {
	/**
	 * Shared key for every helper's SQLCipher connection and for converting existing files in
	 * encryptDatabase. Changing it means files written under the old key no longer open, which
	 * sends the helpers into their encrypt-and-retry path.
	 */
	public final static String DB_KEY = "DB_KEY_PLACEHOLDER";
	private final static String TAG = "DbManager";

	/**
	 * Removes each listed database file through Context.deleteDatabase and ignores the boolean
	 * results. A name with no file on disk is simply skipped, so calling this twice, or on a fresh
	 * install, does no harm.
	 */
	public static void deleteDatabases(Context context) {
		Log.d(TAG, "deleteDatabases");
		context.deleteDatabase("animalesusadosevento.db");
		context.deleteDatabase("areas.db");
		context.deleteDatabase("armasusadasevento.db");
		context.deleteDatabase("boundaries.db");
		context.deleteDatabase("cazaMenorReclamoResults.db");
		context.deleteDatabase("current_areas.db");
		context.deleteDatabase("current_boundaries.db");
		context.deleteDatabase("current_events.db");
		context.deleteDatabase("datoscaceria.db");
		context.deleteDatabase("datosobservacion.db");
		context.deleteDatabase("datosotroevento.db");
		context.deleteDatabase("efectividadEvento.db");
		context.deleteDatabase("enfermedadesanimal.db");
		context.deleteDatabase("equipamientosusadosevento.db");
		context.deleteDatabase("experiencias.db");
		context.deleteDatabase("file_mobile.db");
		context.deleteDatabase("file_mobiles.db");
		context.deleteDatabase("gastos.db");
		context.deleteDatabase("globalResults.db");
		context.deleteDatabase("image_mobiles.db");
		context.deleteDatabase("localizacion.db");
		context.deleteDatabase("locations.db");
		context.deleteDatabase("map_points.db");
		context.deleteDatabase("map_tiles.db");
		context.deleteDatabase("maps_draw_settings.db");
		context.deleteDatabase("marcadores_antiguos.db");
		context.deleteDatabase("markers.db");
		context.deleteDatabase("mensajes.db");
		context.deleteDatabase("metereologia.db");
		context.deleteDatabase("municion.db");
		context.deleteDatabase("other_cazador_markers.db");
		context.deleteDatabase("permissions.db");
		context.deleteDatabase("personalResults.db");
		context.deleteDatabase("personasevento.db");
		context.deleteDatabase("positions.db");
		context.deleteDatabase("puestoMonteria.db");
		context.deleteDatabase("puestoOther.db");
		context.deleteDatabase("reunion.db");
		context.deleteDatabase("sightingResults.db");
		context.deleteDatabase("subespecies.db");
		context.deleteDatabase("tareascuidado.db");
		context.deleteDatabase("tareasmantenimiento.db");
		context.deleteDatabase("token.db");
	}

	/**
	 * Returns true only when the file path resolves and CipherDecryptDBUtil.encryptDB reports
	 * success with DB_KEY. Every other outcome gives false, and an IOException is recorded rather
	 * than thrown. The helpers' open methods rely on that boolean to decide whether to retry. For
	 * example, a false result makes openWritableDatabase(context, true) return null, and
	 * saveDatosObservacion then returns -1.
	 */
	public static boolean encryptDatabase(Context context, String databaseName) {
		boolean resultado = false;
		try {
			// getDatabasePath builds the path inside the app's database directory even when no
			// file exists there, so the null branch below is only a guard.
			File file = context.getDatabasePath(databaseName);
			if (file != null) {
				resultado = CipherDecryptDBUtil.encryptDB(context, file, DB_KEY);
			}
			else {
				// Logs a null path as a custom exception, so it shows up in the crash reports
				// without interrupting the caller.
				FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("file es null"));
			}
		} catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
		}
		return resultado;
	}

	/**
	 * Runs encryptDatabase over every known file and ignores the individual results. A failure on
	 * one file is recorded inside encryptDatabase, and the loop carries on with the next name.
	 */
	public static void encryptDatabases(Context context) {
		Log.d(TAG, "encryptDatabases");
		// Loads the SQLCipher libraries first, as each helper's getInstance does, so that the
		// conversions below can use them. initLibraries receives the application context, which
		// keeps a short-lived Activity out of the call.
		SQLCipherUtil.initLibraries(context.getApplicationContext());

		encryptDatabase(context, "animalesusadosevento.db");
		encryptDatabase(context, "areas.db");
		encryptDatabase(context, "armasusadasevento.db");
		encryptDatabase(context, "boundaries.db");
		encryptDatabase(context, "cazaMenorReclamoResults.db");
		encryptDatabase(context, "current_areas.db");
		encryptDatabase(context, "current_boundaries.db");
		encryptDatabase(context, "current_events.db");
		encryptDatabase(context, "datoscaceria.db");
		encryptDatabase(context, "datosobservacion.db");
		encryptDatabase(context, "datosotroevento.db");
		encryptDatabase(context, "efectividadEvento.db");
		encryptDatabase(context, "enfermedadesanimal.db");
		encryptDatabase(context, "equipamientosusadosevento.db");
		encryptDatabase(context, "experiencias.db");
		encryptDatabase(context, "file_mobile.db");
		encryptDatabase(context, "file_mobiles.db");
		encryptDatabase(context, "gastos.db");
		encryptDatabase(context, "globalResults.db");
		encryptDatabase(context, "image_mobiles.db");
		encryptDatabase(context, "localizacion.db");
		encryptDatabase(context, "locations.db");
		encryptDatabase(context, "map_points.db");
		encryptDatabase(context, "map_tiles.db");
		encryptDatabase(context, "maps_draw_settings.db");
		encryptDatabase(context, "marcadores_antiguos.db");
		encryptDatabase(context, "markers.db");
		encryptDatabase(context, "mensajes.db");
		encryptDatabase(context, "metereologia.db");
		encryptDatabase(context, "municion.db");
		encryptDatabase(context, "other_cazador_markers.db");
		encryptDatabase(context, "permissions.db");
		encryptDatabase(context, "personalResults.db");
		encryptDatabase(context, "personasevento.db");
		encryptDatabase(context, "positions.db");
		encryptDatabase(context, "puestoMonteria.db");
		encryptDatabase(context, "puestoOther.db");
		encryptDatabase(context, "reunion.db");
		encryptDatabase(context, "sightingResults.db");
		encryptDatabase(context, "subespecies.db");
		encryptDatabase(context, "tareascuidado.db");
		encryptDatabase(context, "tareasmantenimiento.db");
		encryptDatabase(context, "token.db");
	}

	/**
	 * Empties every database in two phases. First, each helper's dropAndCreateTable drops its
	 * table and recreates an empty one. Then deleteDatabases removes the files. getInstance also
	 * creates a helper's singleton if nothing has used it yet.
	 */
	public static void wipeDatabases(Context context) {
		Log.d(TAG, "wipeDatabases");
		// Each dropAndCreateTable call opens a writable connection, which may trigger the one-time
		// encrypt-and-retry. If the open still fails, that helper does nothing and the wipe moves
		// on to the next one. In the helpers shown, the connection is closed after the table is
		// recreated.
		AnimalesUsadosEventoDbHelper animalesUsadosEventoDbHelper = AnimalesUsadosEventoDbHelper.getInstance(context);
		animalesUsadosEventoDbHelper.dropAndCreateTable(context);
		AreaDbHelper areaDbHelper = AreaDbHelper.getInstance(context);
		areaDbHelper.dropAndCreateTable(context);
		ArmasUsadasEventoDbHelper armasUsadasEventoDbHelper = ArmasUsadasEventoDbHelper.getInstance(context);
		armasUsadasEventoDbHelper.dropAndCreateTable(context);
		BoundaryDbHelper boundaryDbHelper = BoundaryDbHelper.getInstance(context);
		boundaryDbHelper.dropAndCreateTable(context);
		CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDbHelper = CazaMenorReclamoResultsDbHelper.getInstance(context);
		cazaMenorReclamoResultsDbHelper.dropAndCreateTable(context);
		CurrentAreaDbHelper currentAreaDbHelper = CurrentAreaDbHelper.getInstance(context);
		currentAreaDbHelper.dropAndCreateTable(context);
		CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(context);
		currentBoundaryDbHelper.dropAndCreateTable(context);
		CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(context);
		currentEventDbHelper.dropAndCreateTable(context);
		DatosCaceriaDbHelper datosCaceriaDbHelper = DatosCaceriaDbHelper.getInstance(context);
		datosCaceriaDbHelper.dropAndCreateTable(context);
		// Drops and recreates the datosobservacion table with its primary key on (tipoEventoId,
		// eventoId), the same schema that onCreate builds.
		DatosObservacionDbHelper datosObservacionDbHelper = DatosObservacionDbHelper.getInstance(context);
		datosObservacionDbHelper.dropAndCreateTable(context);
		// Does the same for the datosotroevento table, which has the same key and omits the two
		// distance columns.
		DatosOtroEventoDbHelper datosOtroEventoDbHelper = DatosOtroEventoDbHelper.getInstance(context);
		datosOtroEventoDbHelper.dropAndCreateTable(context);
		EfectividadEventoDbHelper efectividadEventoDbHelper = EfectividadEventoDbHelper.getInstance(context);
		efectividadEventoDbHelper.dropAndCreateTable(context);
		EnfermedadesAnimalDbHelper enfermedadesAnimalDbHelper = EnfermedadesAnimalDbHelper.getInstance(context);
		enfermedadesAnimalDbHelper.dropAndCreateTable(context);
		EquipamientosUsadosEventoDbHelper equipamientosUsadosEventoDbHelper = EquipamientosUsadosEventoDbHelper.getInstance(context);
		equipamientosUsadosEventoDbHelper.dropAndCreateTable(context);
		ExperienciasDbHelper experienciasDbHelper = ExperienciasDbHelper.getInstance(context);
		experienciasDbHelper.dropAndCreateTable(context);
		FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
		fileMobileDbHelper.dropAndCreateTable(context);
		FileMobileTempDbHelper fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(context);
		fileMobileTempDbHelper.dropAndCreateTable(context);
		GastosDbHelper gastosDbHelper = GastosDbHelper.getInstance(context);
		gastosDbHelper.dropAndCreateTable(context);
		GlobalHuntingResultsDbHelper globalHuntingResultsDbHelper = GlobalHuntingResultsDbHelper.getInstance(context);
		globalHuntingResultsDbHelper.dropAndCreateTable(context);
		ImageMobileDbHelper imageMobileDbHelper = ImageMobileDbHelper.getInstance(context);
		imageMobileDbHelper.dropAndCreateTable(context);
		LocalizacionEventoDbHelper localizacionEventoDbHelper = LocalizacionEventoDbHelper.getInstance(context);
		localizacionEventoDbHelper.dropAndCreateTable(context);
		LocationsDbHelper locationsDbHelper = LocationsDbHelper.getInstance(context);
		locationsDbHelper.dropAndCreateTable(context);
		MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(context);
		mapPointsDbHelper.dropAndCreateTable(context);
		MapTilesDbHelper mapTilesDbHelper = MapTilesDbHelper.getInstance(context);
		mapTilesDbHelper.dropAndCreateTable(context);
		MapsDrawSettingsDbHelper mapsDrawSettingsDbHelper = MapsDrawSettingsDbHelper.getInstance(context);
		mapsDrawSettingsDbHelper.dropAndCreateTable(context);
		MarcadoresAntiguosDbHelper marcadoresAntiguosDbHelper = MarcadoresAntiguosDbHelper.getInstance(context);
		marcadoresAntiguosDbHelper.dropAndCreateTable(context);
		MarkersDbHelper markersDbHelper = MarkersDbHelper.getInstance(context);
		markersDbHelper.dropAndCreateTable(context);
		MensajesDbHelper mensajesDbHelper = MensajesDbHelper.getInstance(context);
		mensajesDbHelper.dropAndCreateTable(context);
		MetereologiaDbHelper metereologiaDbHelper = MetereologiaDbHelper.getInstance(context);
		metereologiaDbHelper.dropAndCreateTable(context);
		MunicionUsadaEventoDbHelper municionUsadaEventoDbHelper = MunicionUsadaEventoDbHelper.getInstance(context);
		municionUsadaEventoDbHelper.dropAndCreateTable(context);
		OtherCazadorMarkersDbHelper otherCazadorMarkersDbHelper = OtherCazadorMarkersDbHelper.getInstance(context);
		otherCazadorMarkersDbHelper.dropAndCreateTable(context);
		PermissionsDbHelper permissionsDbHelper = PermissionsDbHelper.getInstance(context);
		permissionsDbHelper.dropAndCreateTable(context);
		PersonalHuntingResultsDbHelper personalHuntingResultsDbHelper = PersonalHuntingResultsDbHelper.getInstance(context);
		personalHuntingResultsDbHelper.dropAndCreateTable(context);
		PersonasEventoDbHelper personasEventoDbHelper = PersonasEventoDbHelper.getInstance(context);
		personasEventoDbHelper.dropAndCreateTable(context);
		PositionsDbHelper positionsDbHelper = PositionsDbHelper.getInstance(context);
		positionsDbHelper.dropAndCreateTable(context);
		PuestoMonteriaDbHelper puestoMonteriaDbHelper = PuestoMonteriaDbHelper.getInstance(context);
		puestoMonteriaDbHelper.dropAndCreateTable(context);
		PuestoOtherDbHelper puestoOtherDbHelper = PuestoOtherDbHelper.getInstance(context);
		puestoOtherDbHelper.dropAndCreateTable(context);
		ReunionDbHelper reunionDbHelper = ReunionDbHelper.getInstance(context);
		reunionDbHelper.dropAndCreateTable(context);
		SightingResultsDbHelper sightingResultsDbHelper = SightingResultsDbHelper.getInstance(context);
		sightingResultsDbHelper.dropAndCreateTable(context);
		SubespeciesDbHelper subespeciesDbHelper = SubespeciesDbHelper.getInstance(context);
		subespeciesDbHelper.dropAndCreateTable(context);
		TareasCuidadoDbHelper tareasCuidadoDbHelper = TareasCuidadoDbHelper.getInstance(context);
		tareasCuidadoDbHelper.dropAndCreateTable(context);
		TareasMantenimientoDbHelper tareasMantenimientoDbHelper = TareasMantenimientoDbHelper.getInstance(context);
		tareasMantenimientoDbHelper.dropAndCreateTable(context);
		TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);
		tokenDbHelper.dropAndCreateTable(context);

		// Runs after every drop, so the shown helpers have already emptied and closed their files
		// before the files are deleted.
		deleteDatabases(context);
	}
}
