package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * One helper per database file; each row is keyed by the pair (tipoEventoId, eventoId), so there
 * is at most one set of observation data per event.
 */
public class DatosObservacionDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "datosobservacion.db";
	public static final int DATABASE_VERSION = 1;

	private static DatosObservacionDbHelper instance;

	public DatosObservacionDbHelper(Context context) {
		super(context, DATABASE_NAME, DbManager.DB_KEY, null, DATABASE_VERSION, 0, null, null, true);
	}

	/**
	 * Returns the single shared helper built on the application context. The cipher libraries are
	 * initialised on every call, before the first open, so they are ready whichever caller arrives
	 * first.
	 */
	public static synchronized DatosObservacionDbHelper getInstance(Context context) {
		SQLCipherUtil.initLibraries(context.getApplicationContext());
		if (instance == null) {
			instance = new DatosObservacionDbHelper(context.getApplicationContext());
			// Write-ahead logging is turned off once, when the instance is created, and before any
			// connection is opened.
			instance.setWriteAheadLoggingEnabled(false);
		}
		return instance;
	}

	/**
	 * Returns null when the open fails and a retry is not allowed or not possible. After one
	 * failure it re-encrypts the file through DbManager and tries again once, with reintentar
	 * false, so the recursion is at most one level deep.
	 */
	private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean reintentar) {
		SQLiteDatabase db;
		try {
			db = getReadableDatabase();
		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			db = reintentar && DbManager.encryptDatabase(context, DatosObservacionDbHelper.DATABASE_NAME) ? openReadableDatabase(context, false) : null;
		}

		return db;
	}

	/**
	 * Same one-retry pattern as the read path. Callers check the result for null before using it.
	 */
	private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean reintentar) {
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			db = reintentar && DbManager.encryptDatabase(context, DatosObservacionDbHelper.DATABASE_NAME) ? openWritableDatabase(context, false) : null;
		}

		return db;
	}

	/**
	 * Returns true only when at least one row was removed, so clearing an event that has no row
	 * also returns false.
	 */
	public boolean cleanDatosObservacion(Context context, long tipoEventoId, long eventoId) {
		boolean ok = false;
		try {
			SQLiteDatabase db = openWritableDatabase(context, true);
			String[] whereArgs = {String.valueOf(tipoEventoId), String.valueOf(eventoId)};
			if (db != null && db.delete("datosobservacion", "tipoEventoId = ? AND eventoId = ?",
					whereArgs) > 0) {
				ok = true;
			}
		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			ok = false;
		}

		return ok;
	}

	/**
	 * Elimina y crea la tabla
	 *
	 * @param context El contexto
	 */
	public synchronized void dropAndCreateTable(Context context) {
		// Does nothing when the database cannot be opened even after the retry. Closing the
		// database here means later calls must open it again.
		SQLiteDatabase db = openWritableDatabase(context, true);
		if (db != null) {
			// Drop the table
			db.execSQL("DROP TABLE IF EXISTS datosobservacion");
			// re-create the table
			onCreate(db);
			db.close();
		}
	}

	/**
	 * Obtiene los datos de observación de un evento
	 *
	 * @param context     El contexto
	 * @param tipoEventoId el id del tipo de evento
	 * @param eventoId    el id del evento
	 * @return el objeto DatosObservacion
	 */
	public DatosObservacion getDatosObservacion(Context context, long tipoEventoId, long eventoId) {
		DatosObservacion datosObservacion = null;

		try {
			// The ids are long values concatenated into the clause, so no quoting is needed.
			// Because of the primary key the query returns no row or exactly one row.
			SQLiteDatabase db = openReadableDatabase(context, true);
			if (db == null) {
				return null;
			}
			String whereClause = "tipoEventoId = " + tipoEventoId + " AND eventoId = "
					+ eventoId;
			Cursor cursor = db.query("datosobservacion", null, whereClause, null, null, null, null);
			// An empty result gives null instead of an object with default values.
			try {
				if (!cursor.moveToFirst() || cursor.getCount() == 0) {
					return null;
				}
				long tipoEvento = cursor.getLong(cursor.getColumnIndex("tipoEventoId"));
				long evento = cursor.getLong(cursor.getColumnIndex("eventoId"));
				long estadoEvento = cursor.getLong(cursor.getColumnIndex("estadoEventoId"));
				int numeroParticipantes = cursor.getInt(cursor.getColumnIndex("numeroParticipantes"));
				float distanciaRecorridaPie = cursor.getFloat(cursor.getColumnIndex("distanciaRecorridaPie"));
				float distanciaRecorridaVehiculo = cursor.getFloat(cursor.getColumnIndex("distanciaRecorridaVehiculo"));
				String grupoCazador = cursor.getString(cursor.getColumnIndex("grupoCazador"));
				// A NULL column reads as 0 through getLong, getInt and getFloat, so unset numeric
				// fields cannot be told apart from a stored zero.
				long grupoCazadorId = cursor.getLong(cursor.getColumnIndex("grupoCazadorId"));
				long horarioInicio = cursor.getLong(cursor.getColumnIndex("horarioInicio"));
				long horarioFin = cursor.getLong(cursor.getColumnIndex("horarioFin"));
				datosObservacion = new DatosObservacion(tipoEvento, evento, estadoEvento, numeroParticipantes, distanciaRecorridaPie,
						distanciaRecorridaVehiculo, grupoCazador, grupoCazadorId, horarioInicio, horarioFin);
			} finally {
				cursor.close();
			}

		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return datosObservacion;
	}

	/**
	 * Obtiene el número de datos que se han rellenado para los datos de observación
	 *
	 * @param context     El contexto
	 * @param tipoEventoId el id del tipo de evento
	 * @param eventoId    el id del evento
	 * @return El número de datos que se han rellenado
	 */
	public int getNumberOfDatosObservacion(Context context, long tipoEventoId, long eventoId) {
		int numberOfData = 0;

		try {
			DatosObservacion datosObservacion = getDatosObservacion(context, tipoEventoId, eventoId);
			if (datosObservacion != null) {
				if (datosObservacion.getNumeroParticipantes() != 0) {
					numberOfData++;
				}
				if (datosObservacion.getDistanciaRecorridaPie() != 0) {
					numberOfData++;
				}
				if (datosObservacion.getDistanciaRecorridaVehiculo() != 0) {
					numberOfData++;
				}
				if (datosObservacion.getGrupoCazador() != null) {
					numberOfData++;
				}
				if (datosObservacion.getGrupoCazadorId() != 0) {
					numberOfData++;
				}
			}
		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return numberOfData;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		__CREATE_DB_DATOSOBSERVACION(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop the table
		db.execSQL("DROP TABLE IF EXISTS datosobservacion");
		// re-create the table
		onCreate(db);
	}

	/**
	 * Crea la tabla de datos de observación
	 *
	 * @param database        la instancia de SQLiteDatabase
	 */
	private void __CREATE_DB_DATOSOBSERVACION(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE datosobservacion (tipoEventoId LONG NOT NULL,"
				+ "eventoId LONG NOT NULL,estadoEventoId LONG NOT NULL,"
				+ "horarioInicio LONG,horarioFin LONG,numeroParticipantes"
				+ " INTEGER,distanciaRecorridaPie FLOAT,distanciaRecorridaVehiculo"
				+ " FLOAT,grupoCazador TEXT,grupoCazadorId LONG,PRIMARY KEY ("
				+ "tipoEventoId, eventoId))");
	}

	/**
	 * Guarda los datos de observación de un evento
	 *
	 * @param datosObservacion los datos de observación
	 * @return el id de la fila guardada, o -1 si ha habido un error
	 */
	public long saveDatosObservacion(Context context, DatosObservacion datosObservacion) {
		long nuevoId = -1;
		try {
			SQLiteDatabase db = openWritableDatabase(context, true);
			// replace overwrites any existing row with the same (tipoEventoId, eventoId), which is
			// how updates are saved. The result is the rowid or -1, not an event id.
			nuevoId = db == null ? -1 : db.replace("datosobservacion", null, datosObservacion.toContentValues());

		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return nuevoId;
	}
}
