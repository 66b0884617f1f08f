/*
 * Keeps one encrypted row per event in the reunion table, holding its start and end times and its
 * place fields, and maps that row to and from Reunion objects. getInstance supplies the shared
 * helper. Each data method opens the database through a private helper that logs an
 * SQLiteException to Crashlytics and may retry once after DbManager.encryptDatabase. The data
 * methods turn a null database or a caught SQLiteException into -1, false, 0 or null.
 * getNumberOfReunion builds on getReunion instead of querying by itself.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Reunion;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class ReunionDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "reunion.db";
    /**
     * Raising this number triggers onUpgrade, which drops the table and all its rows.
     */
    public static final int DATABASE_VERSION = 3;
    private static final String PASSWORD = "YOUR_DATABASE_PASSWORD";


    private static ReunionDbHelper instance;

    public ReunionDbHelper(Context context) {
        super(context, DATABASE_NAME, PASSWORD, null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized ReunionDbHelper getInstance(Context context) {
        // This runs before the instance check, so the libraries are initialised on every call, not
        // only the first.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new ReunionDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    // On failure, the database is re-encrypted once and opening is retried.
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean shouldRetryOnCorruption) {
        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (shouldRetryOnCorruption && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                database = openReadableDatabase(context, false);
            }
        }
        return database;
    }

    /**
     * Like openReadableDatabase, this retries at most once by passing false to the nested call. It
     * returns null when both attempts fail or when encryptDatabase returns false.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean shouldRetryOnCorruption) {
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (shouldRetryOnCorruption && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                database = openWritableDatabase(context, false);
            }
        }
        return database;
    }

    /**
     * This rebuilds an empty table and then closes the connection. An exception from execSQL is
     * not caught here.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS reunion");
            onCreate(db);
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key (tipoEventoId, eventoId) allows at most one row per event, and
        // every other column is nullable.
        db.execSQL("CREATE TABLE reunion (tipoEventoId LONG NOT NULL,eventoId LONG NOT NULL,horaInicio LONG,horaFin LONG,dondeEvento INTEGER,establecimientoId LONG,establecimiento TEXT,calle TEXT,restoDireccion TEXT,localidadId LONG,localidad TEXT,paisId LONG,PRIMARY KEY (tipoEventoId, eventoId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Any version change discards all rows instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS reunion");
        onCreate(db);
    }

    /**
     * When the values carry an event that is already stored, replace deletes that row and inserts
     * the new one. Saving the same event twice therefore leaves one row holding the latest values.
     * It returns the row id, or -1.
     */
    public long saveReunion(Context context, Reunion reunion) {
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return -1;
            return database.replace("reunion", null, reunion.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }


    /**
     * Because the key allows one row per event, this deletes at most one row and returns true only
     * when it did.
     */
    public boolean cleanReunion(Context context, long tipoEventoId, long eventoId) {
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return false;
            return database.delete(
                    "reunion",
                    "tipoEventoId = ? AND eventoId = ?",
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The meeting counts as 1 only when a row exists and both horaInicio and horaFin are positive.
     * For example, horaInicio 1000 with horaFin 0 gives 0. getReunion catches its own
     * SQLiteException, so lookup failures also yield 0.
     */
    public int getNumberOfReunion(Context context, long tipoEventoId, long eventoId) {
        int numberOfReuniones = 0;
        try {
            Reunion reunion = getReunion(context, tipoEventoId, eventoId);
            if (reunion != null && reunion.getHoraInicio() > 0 && reunion.getHoraFin() > 0) {
                numberOfReuniones = 1;
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return numberOfReuniones;
    }

    public Reunion getReunion(Context context, long tipoEventoId, long eventoId) {
        Reunion reunion = null;
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            if (database == null) return null;
            Cursor cursor = database.query("reunion", null,
                    "tipoEventoId = ? AND eventoId = ?",
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId)}, null, null, null);
            try {
                // An empty result returns null at once, before any column is read.
                if (!cursor.moveToFirst() || (cursor.getCount() == 0)) {
                    cursor.close();
                    return null;
                }
                // dondeEvento is read as an integer, and any non-zero value maps to true.
                reunion = new Reunion(
                        cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                        cursor.getLong(cursor.getColumnIndex("eventoId")),
                        cursor.getLong(cursor.getColumnIndex("horaInicio")),
                        cursor.getLong(cursor.getColumnIndex("horaFin")),
                        cursor.getInt(cursor.getColumnIndex("dondeEvento")) != 0,
                        cursor.getLong(cursor.getColumnIndex("establecimientoId")),
                        cursor.getString(cursor.getColumnIndex("establecimiento")),
                        cursor.getString(cursor.getColumnIndex("calle")),
                        cursor.getString(cursor.getColumnIndex("restoDireccion")),
                        cursor.getLong(cursor.getColumnIndex("localidadId")),
                        cursor.getString(cursor.getColumnIndex("localidad")),
                        cursor.getLong(cursor.getColumnIndex("paisId")));
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // If the query or the mapping throws, reunion is still null here, so null is returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return reunion;
    }

}
