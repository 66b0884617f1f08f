/*
 * Stores two free-text fields, cronicas and anecdotas, for each (tipoEventoId, eventoId) pair in
 * its own encrypted SQLCipher database, and reads, counts, upserts and deletes them. Callers use
 * the shared helper from getInstance. The data methods open the file through helpers that retry
 * once after DbManager.encryptDatabase succeeds. getNumberOfExperiencias is built on
 * getExperiencias. SQLite errors are recorded to Crashlytics and reported as null, 0, -1 or false.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Experiencias;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class ExperienciasDbHelper extends SQLiteOpenHelper {
    // Database fields
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "experiencias.db";
    /**
     * Built once by getInstance from the application context and shared by every caller after
     * that.
     */
    private static ExperienciasDbHelper instance = null;

    public ExperienciasDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSPHRASE_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Called when the database file is first created. The composite primary key gives each pair at
     * most one row, which saveExperiencias relies on when it replaces.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String DATABASE_CREATE = "CREATE TABLE experiencias (" +
                "tipoEventoId LONG NOT NULL," +
                "eventoId LONG NOT NULL," +
                "cronicas TEXT," +
                "anecdotas TEXT," +
                "PRIMARY KEY (tipoEventoId, eventoId))";
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops all stored texts and rebuilds the empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DATABASE_CREATE = "DROP TABLE IF EXISTS experiencias";
        db.execSQL(DATABASE_CREATE);
        onCreate(db);
    }

    /**
     * initLibraries runs on every call, before the null check, so setup always comes before the
     * first construction or open. Write-ahead logging is disabled before the first open.
     */
    public static synchronized ExperienciasDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new ExperienciasDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    // On failure, encrypts the database file once and retries opening it
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // retry is false on the recursive call, so there are at most two open attempts and one
            // encryptDatabase call. A false result from encryptDatabase returns null.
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
     * Drops and recreates the table, then closes the connection so the next open reopens the file.
     * It does nothing if the open fails.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            String DATABASE_CREATE = "DROP TABLE IF EXISTS experiencias";
            db.execSQL(DATABASE_CREATE);
            onCreate(db);
            db.close();
        }
    }

    /**
     * Counts the non-empty texts, giving a value from 0 to 2. For example, cronicas "x" and
     * anecdotas "" gives 1. A null text counts as empty, and a missing row or failed read gives 0.
     */
    public int getNumberOfExperiencias(Context context, long tipoEventoId, long eventoId) {
        int efecExists = 0;
        try {
            Experiencias experiencias = getExperiencias(context, tipoEventoId, eventoId);

            if (experiencias != null) {
                if (experiencias.getCronicas() != null && !experiencias.getCronicas().isEmpty()) {
                    efecExists++;
                }
                if (experiencias.getAnecdotas() != null && !experiencias.getAnecdotas().isEmpty()) {
                    efecExists++;
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return efecExists;
    }

    /**
     * Returns the row for the pair, or null when none exists, the open fails or a SQLite error
     * occurs. The primary key means at most one row can match.
     */
    public Experiencias getExperiencias(Context context, long tipoEventoId, long eventoId) {
        Experiencias experiencias = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return null;
            }
            Cursor c = db.query("experiencias",
                    null,
                    "tipoEventoId = " + tipoEventoId +
                            " AND eventoId = " + eventoId,
                    null, null, null, null);
            try {
                if (c.moveToFirst()) {
                    if (c.getCount() != 0) {
                        experiencias = new Experiencias(c.getLong(c.getColumnIndex("tipoEventoId")),
                                c.getLong(c.getColumnIndex("eventoId")),
                                c.getString(c.getColumnIndex("cronicas")),
                                c.getString(c.getColumnIndex("anecdotas"))
                        );
                    }
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return experiencias;
    }

    /**
     * INSERT OR REPLACE, so both texts for the pair are overwritten together. Returns the row id,
     * or -1.
     */
    public long saveExperiencias(Context context, Experiencias experiencias) {
        long result = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return result;
            }
            result = db.replace("experiencias", null, experiencias.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }

    /**
     * Returns true only when the pair's row existed and was deleted.
     */
    public boolean cleanExperiencias(Context context, long tipoEventoId, long eventoId) {
        boolean result = false;
        String whereClause = "tipoEventoId = ? AND " +
                "eventoId = ?";

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return result;
            }

            result = db.delete("experiencias", whereClause, new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }

}
