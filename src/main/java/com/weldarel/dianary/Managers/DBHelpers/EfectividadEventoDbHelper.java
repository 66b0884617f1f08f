/*
 * Keeps one row of three integer counters for each (tipoEventoId, eventoId) pair in its own
 * encrypted SQLCipher database, and reads, counts, upserts and deletes that row. Callers get the
 * shared helper from getInstance. Each data method opens the file through openReadableDatabase or
 * openWritableDatabase, which retry once after DbManager.encryptDatabase succeeds. The get, count,
 * save and clean methods record any SQLiteException to Crashlytics and return null, 0, -1 or false
 * instead of throwing. getNumberOfEfectividadEvento is built on getEfectividadEvento.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.EfectividadEvento;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class EfectividadEventoDbHelper extends SQLiteOpenHelper {
    // Database fields
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "efectividadEvento.db";
    /**
     * Built once by getInstance from the application context and shared by every caller after
     * that.
     */
    private static EfectividadEventoDbHelper instance = null;

    public EfectividadEventoDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSPHRASE_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Called when the database file is first created. The composite primary key lets each pair
     * appear only once, and the replace() in saveEfectividadEvento depends on that to overwrite a
     * row instead of adding a second one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String DATABASE_CREATE = "CREATE TABLE efectividadEvento (" +
                "tipoEventoId LONG NOT NULL," +
                "eventoId LONG NOT NULL," +
                "numeroAciertos INTEGER," +
                "numeroDobletes INTEGER," +
                "numeroTripletes INTEGER," +
                "PRIMARY KEY (tipoEventoId, eventoId))";
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops the table and rebuilds it empty, so no stored counters are kept,
     * whatever oldVersion and newVersion are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DATABASE_CREATE = "DROP TABLE IF EXISTS efectividadEvento";
        db.execSQL(DATABASE_CREATE);
        onCreate(db);
    }

    /**
     * initLibraries runs on every call, before the null check, so it has always run before the
     * helper is first built or opened. Write-ahead logging is switched off before the first open.
     */
    public static synchronized EfectividadEventoDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new EfectividadEventoDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    // On failure, encrypts the database file once and retries opening it
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;
        try {
            // If the open still fails after the single retry, null is returned and callers return
            // their failure value.
            db = this.getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Only the outer call passes retry=true and the recursive call passes false. That
            // allows at most two open attempts and one encryptDatabase call. If encryptDatabase
            // returns false, db is still null.
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openReadableDatabase(context, false);
            }
        }
        return db;
    }

    // On failure, encrypts the database file once and retries opening it
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Same single-retry rule as the read path. A null result makes the save and clean
            // methods return -1 or false.
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Drops and recreates the table, emptying it, then closes the connection, so the next open
     * call has to reopen the file. If the open fails, nothing is done.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            String DATABASE_CREATE = "DROP TABLE IF EXISTS efectividadEvento";
            db.execSQL(DATABASE_CREATE);
            onCreate(db);
            db.close();
        }
    }

    /**
     * Counts the non-zero counters, giving a value from 0 to 3. For example, aciertos 5, dobletes
     * 0 and tripletes 2 gives 2. A missing row or a failed read gives 0.
     */
    public int getNumberOfEfectividadEvento(Context context, long tipoEventoId, long eventoId) {
        int efecExists = 0;
        try {
            EfectividadEvento efectividadEvento = getEfectividadEvento(context, tipoEventoId, eventoId);

            if (efectividadEvento != null) {
                if (efectividadEvento.getNumeroAciertos() != 0) {
                    efecExists++;
                }
                if (efectividadEvento.getNumeroDobletes() != 0) {
                    efecExists++;
                }
                if (efectividadEvento.getNumeroTripletes() != 0) {
                    efecExists++;
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return efecExists;
    }

    /**
     * Because the pair is the primary key, at most one row can match and only the first is read.
     * Returns null when there is no row, when the open fails, or on a SQLite error.
     */
    public EfectividadEvento getEfectividadEvento(Context context, long tipoEventoId, long eventoId) {
        EfectividadEvento efectividadEvento = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return efectividadEvento;
            }
            Cursor c = db.query("efectividadEvento",
                    null,
                    "tipoEventoId = " + tipoEventoId +
                            " AND eventoId = " + eventoId,
                    null, null, null, null);
            try {
                if (c.moveToFirst()) {
                    if (c.getCount() != 0) {
                        efectividadEvento = new EfectividadEvento(c.getLong(c.getColumnIndex("tipoEventoId")),
                                c.getLong(c.getColumnIndex("eventoId")),
                                c.getInt(c.getColumnIndex("numeroAciertos")),
                                c.getInt(c.getColumnIndex("numeroDobletes")),
                                c.getInt(c.getColumnIndex("numeroTripletes"))
                        );
                    }
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return efectividadEvento;
    }

    /**
     * INSERT OR REPLACE deletes any row with the same key pair and inserts the new values, so this
     * method both creates and updates. It returns the row id, or -1 if the open or the write
     * fails.
     */
    public long saveEfectividadEvento(Context context, EfectividadEvento efectividadEvento) {
        long result = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return result;
            }
            result = db.replace("efectividadEvento", null, efectividadEvento.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }

    /**
     * Returns true only when a row was actually deleted, so false covers both "nothing stored" and
     * failure.
     */
    public boolean cleanEfectividadEvento(Context context, long tipoEventoId, long eventoId) {
        boolean result = false;
        String whereClause = "tipoEventoId = ? AND " +
                "eventoId = ?";

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return result;
            }

            result = db.delete("efectividadEvento", whereClause, new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }


}
