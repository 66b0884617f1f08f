/*
 * Stores one location record per event in an encrypted SQLite file, keyed by the pair of event
 * type id and event id, and offers save, read, count and delete operations on it. Callers reach
 * one shared helper through getInstance, which uses the application context and prepares the
 * SQLCipher libraries before the helper is used. Each operation opens the database through a
 * private opener. That opener records failures to Crashlytics and, once, asks DbManager to encrypt
 * the file and tries again. The read, count, save and delete methods report failure as null, 0,
 * false or -1 instead of throwing.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class LocalizacionEventoDbHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, built lazily by getInstance and never reset in this class.
     */
    private static LocalizacionEventoDbHelper instance;

    /**
     * Any change to this number makes the helper run onUpgrade, which drops the table with all its
     * rows.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "localizacion.db";

    /**
     * Hands the name, key, version and a final true flag straight to the SQLCipher helper. No file
     * is opened until getReadableDatabase or getWritableDatabase is called.
     */
    public LocalizacionEventoDbHelper(Context context) {
        super(
                context, DATABASE_NAME, "<DATABASE_KEY>", null,
                DATABASE_VERSION, 0, null, null, true
        );
    }

    /**
     * Synchronized so two threads cannot both see a null instance and build two helpers. The
     * application context is stored so the long-lived singleton does not hold on to a caller's
     * activity.
     */
    public static synchronized LocalizacionEventoDbHelper getInstance(Context context) {
        final Context appContext = context.getApplicationContext();

        // Runs on every call, before the null check, not only when the helper is first built.
        SQLCipherUtil.initLibraries(appContext);

        if (LocalizacionEventoDbHelper.instance == null) {
            LocalizacionEventoDbHelper.instance = new LocalizacionEventoDbHelper(appContext);
            // Write-ahead logging is switched off only at creation; later calls return the helper
            // unchanged.
            LocalizacionEventoDbHelper.instance.setWriteAheadLoggingEnabled(false);
        }

        return LocalizacionEventoDbHelper.instance;
    }

    /**
     * Returns the open database or null. With retry true, a SQLiteException is recorded, and if
     * DbManager.encryptDatabase returns true the open is tried once more with retry false.
     * Recursion therefore stops after one extra attempt, and a second failure yields null.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;

        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                // Retry once after encrypting the database file.
                db = openReadableDatabase(context, false);
            }
        }

        return db;
    }

    /**
     * Write-access twin of the readable opener with the same single retry; callers must treat null
     * as a failed open.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                // Retry once after encrypting the database file.
                db = openWritableDatabase(context, false);
            }
        }

        return db;
    }

    /**
     * Deletes the row for the pair and returns true only when a row was removed. A missing row, a
     * failed open and a caught exception all give false.
     */
    public boolean cleanLocalizacionEvento(Context context, long tipoEventoId, long eventoId) {
        boolean success = false;

        try {
            // A null db here means opening failed, so nothing is deleted and false is returned.
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return false;
            }
            int result = db.delete(
                    "localizacion",
                    "tipoEventoId = ? AND eventoId = ? ",
                    new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)}
            );
            // The pair is the table's primary key, so result here is 0 or 1.
            success = result > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return success;
    }

    /**
     * Empties the store by dropping and recreating the table, then closes the database; the helper
     * reopens it on the next call. If the open fails nothing happens.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS localizacion");
            this.onCreate(db);
            db.close();
        }
    }

    /**
     * Reads the single row for the pair and maps each column by name into a LocalizacionEvento.
     * Returns null when no row matches, the open fails or a SQLiteException is caught.
     */
    public LocalizacionEvento getLocalizacion(
            Context context, long tipoEventoId, long eventoId
    ) {
        LocalizacionEvento localizacion = null;

        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return null;
            }
            // Both ids are longs, so concatenation puts only decimal literals into the clause.
            Cursor cursor = db.query(
                    "localizacion",
                    null,
                    "tipoEventoId = " + tipoEventoId + " AND " +
                            "eventoId = " + eventoId,
                    null, null, null, null
            );

            try {
                if (!(cursor.moveToFirst() && cursor.getCount() != 0)) {
                    return null;
                }

                localizacion = new LocalizacionEvento(
                        cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                        cursor.getLong(cursor.getColumnIndex("eventoId")),
                        cursor.getLong(cursor.getColumnIndex("cotoId")),
                        cursor.getString(cursor.getColumnIndex("nombreCoto")),
                        cursor.getLong(cursor.getColumnIndex("establecimientoId")),
                        cursor.getString(cursor.getColumnIndex("nombreEstablecimiento")),
                        cursor.getLong(cursor.getColumnIndex("paisId")),
                        cursor.getLong(cursor.getColumnIndex("localidadId")),
                        cursor.getString(cursor.getColumnIndex("localidad"))
                );
            } finally {
                // Closing in finally also releases the cursor on the early null return above.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return localizacion;
    }

    /**
     * Yields 0 or 1 only. It counts 1 when getLocalizacion finds a row, and the primary key allows
     * at most one row per pair.
     */
    public int getNumberOfLocalizacionEvento(
            Context context, long tipoEventoId, long eventoId
    ) {
        int count = 0;

        try {
            if (this.getLocalizacion(context, tipoEventoId, eventoId) != null) {
                count = 1;
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return count;
    }

    /**
     * Under SQLite's type rules, columns declared LONG get NUMERIC affinity. The composite key
     * lets saveLocalizacion overwrite a pair's row rather than add a second one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE localizacion (" +
                        "tipoEventoId LONG," +
                        "eventoId LONG," +
                        "cotoId LONG," +
                        "nombreCoto TEXT," +
                        "establecimientoId LONG," +
                        "nombreEstablecimiento TEXT," +
                        "paisId LONG," +
                        "localidadId LONG," +
                        "localidad TEXT," +
                        "PRIMARY KEY (tipoEventoId, eventoId)" +
                        ")"
        );
    }

    /**
     * Ignores both version numbers: every upgrade recreates the table empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS localizacion");
        onCreate(db);
    }

    /**
     * Uses replace, so an existing row for the same pair is removed and the new values inserted.
     * Returns the row id from replace, or -1 when the open fails or an exception is caught.
     */
    public long saveLocalizacion(Context context, LocalizacionEvento localizacion) {
        long id = -1;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return id;
            }
            id = db.replace("localizacion", null, localizacion.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return id;
    }
}
