package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Same structure as the observation helper, with one row per (tipoEventoId, eventoId) and no
 * distance columns.
 */
public class DatosOtroEventoDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "datosotroevento.db";
	public static final int DATABASE_VERSION = 1;

	private static DatosOtroEventoDbHelper instance;

	public DatosOtroEventoDbHelper(Context context) {
		super(context, DATABASE_NAME, DbManager.DB_KEY, null, DATABASE_VERSION, 0, null, null, true);
	}

	public static synchronized DatosOtroEventoDbHelper getInstance(Context context) {
		SQLCipherUtil.initLibraries(context.getApplicationContext());
		if (instance == null) {
			instance = new DatosOtroEventoDbHelper(context.getApplicationContext());
			instance.setWriteAheadLoggingEnabled(false);
		}
		return instance;
	}

	/**
	 * Returns null when the open fails and a retry is not allowed or not possible. It re-encrypts
	 * the file once and retries with reintentar false, so it recurses only once.
	 */
	private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean reintentar) {
		SQLiteDatabase db;
		try {
			db = getReadableDatabase();
		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			db = reintentar && DbManager.encryptDatabase(context, DatosOtroEventoDbHelper.DATABASE_NAME) ? openReadableDatabase(context, false) : null;
		}

		return db;
	}

	/**
	 * Same one-retry pattern for writes. Callers check the result for null before using it.
	 */
	private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean reintentar) {
		SQLiteDatabase db;
		try {
			db = getWritableDatabase();
		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			db = reintentar && DbManager.encryptDatabase(context, DatosOtroEventoDbHelper.DATABASE_NAME) ? openWritableDatabase(context, false) : null;
		}

		return db;
	}

	/**
	 * Limpia los datos de otro evento de un evento
	 * 
	 * @param  context El contexto
	 * @param  tipoEventoId el id del tipo de evento
	 * @param  eventoId    el id del evento
	 * @return true si todo ha ido bien
	 */
	public boolean cleanDatosOtroEvento(Context context, long tipoEventoId, long eventoId) {
		boolean ok = false;
		try {
			// The result is true only when a row existed and was deleted.
			SQLiteDatabase db = openWritableDatabase(context, true);
			String[] whereArgs = {String.valueOf(tipoEventoId), String.valueOf(eventoId)};
			if (db != null && db.delete("datosotroevento", "tipoEventoId = ? AND eventoId = ?",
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
		// Skips silently when no database can be obtained, and closes the connection after
		// recreating the table.
		SQLiteDatabase db = openWritableDatabase(context, true);
		if (db != null) {
			// Drop the table
			db.execSQL("DROP TABLE IF EXISTS datosotroevento");
			// re-create the table
			onCreate(db);
			db.close();
		}
	}

	/**
	 * Obtiene los datos de otro evento de un evento
	 * 
	 * @param  context El contexto
	 * @param  tipoEventoId el id del tipo de evento
	 * @param  eventoId    el id del evento
	 * @return los datos de un evento
	 */
	public DatosOtroEvento getDatosOtroEvento(Context context, long tipoEventoId, long eventoId) {
		DatosOtroEvento datosOtroEvento = null;

		try {
			SQLiteDatabase db = openReadableDatabase(context, true);
			if (db == null) {
				return null;
			}
			String whereClause = "tipoEventoId = " + tipoEventoId + " AND eventoId = "
					+ eventoId;
			// The ids are numeric and are concatenated directly. The primary key limits the result
			// to zero or one row.
			Cursor cursor = db.query("datosotroevento", null, whereClause, null, null, null, null);
			try {
				if (!cursor.moveToFirst() || cursor.getCount() == 0) {
					return null;
				}
				long tipoEvento = cursor.getLong(cursor.getColumnIndex("tipoEventoId"));
				long evento = cursor.getLong(cursor.getColumnIndex("eventoId"));
				long estadoEvento = cursor.getLong(cursor.getColumnIndex("estadoEventoId"));
				int numeroParticipantes = cursor.getInt(cursor.getColumnIndex("numeroParticipantes"));
				String grupoCazador = cursor.getString(cursor.getColumnIndex("grupoCazador"));
				// Missing numeric values read back as 0, which the counting method below treats as not
				// filled in.
				long grupoCazadorId = cursor.getLong(cursor.getColumnIndex("grupoCazadorId"));
				long horarioInicio = cursor.getLong(cursor.getColumnIndex("horarioInicio"));
				long horarioFin = cursor.getLong(cursor.getColumnIndex("horarioFin"));
				datosOtroEvento = new DatosOtroEvento(tipoEvento, evento, estadoEvento, numeroParticipantes, grupoCazador, grupoCazadorId,
						horarioInicio, horarioFin);
			} finally {
				cursor.close();
			}

		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return datosOtroEvento;
	}

	/**
	 * Obtiene el número de datos de otro evento de un evento
	 * 
	 * @param  context El contexto
	 * @param  tipoEventoId el id del tipo de evento
	 * @param  eventoId    el id del evento
	 * @return el número de datos de otro evento de un evento
	 */
	public int getNumberOfDatosOtroEvento(Context context, long tipoEventoId, long eventoId) {
		int numberOfData = 0;

		try {
			DatosOtroEvento datosOtroEvento = getDatosOtroEvento(context, tipoEventoId, eventoId);
			if (datosOtroEvento != null) {
				if (datosOtroEvento.getNumeroParticipantes() != 0) {
					numberOfData++;
				}
				if (datosOtroEvento.getGrupoCazador() != null) {
					numberOfData++;
				}
				if (datosOtroEvento.getGrupoCazadorId() != 0) {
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
		__CREATE_DB_DATOSOTROEVENTO(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop the table
		db.execSQL("DROP TABLE IF EXISTS datosotroevento");
		// re-create the table
		onCreate(db);
	}

	/**
	 * Crea la tabla de datos de otro evento
	 *
	 * @param database        la instancia de SQLiteDatabase
	 */
	private void __CREATE_DB_DATOSOTROEVENTO(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE datosotroevento (tipoEventoId LONG NOT NULL,"
				+ "eventoId LONG NOT NULL,estadoEventoId LONG NOT NULL,"
				+ "horarioInicio LONG,horarioFin LONG,numeroParticipantes"
				+ " INTEGER,grupoCazador TEXT,grupoCazadorId LONG,PRIMARY KEY ("
				+ "tipoEventoId, eventoId))");
	}

	/**
	 * Guarda los datos de otro evento
	 * 
	 * @param  context El contexto
	 * @param  datosOtroEvento los datos de otro evento
	 * @return el id de la fila guardada, o -1 si ha habido un error
	 */
	public long saveDatosOtroEvento(Context context, DatosOtroEvento datosOtroEvento) {
		long nuevoId = -1;
		try {
			SQLiteDatabase db = openWritableDatabase(context, true);
			// An existing row for the same event is overwritten. The method returns the rowid, or
			// -1 on failure or on a caught exception.
			if (db != null) {
				nuevoId = db.replace("datosotroevento", null, datosOtroEvento.toContentValues());
			}

		} catch (SQLiteException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return nuevoId;
	}
}
