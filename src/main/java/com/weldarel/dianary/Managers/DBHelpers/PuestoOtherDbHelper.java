/*
 * Stores stand records in an SQLCipher-encrypted puesto_other table, keyed per event, and reads
 * them back as PuestoOther objects. Callers get the shared helper from getInstance. Each data
 * method opens the database through a private open helper. On an SQLiteException, that helper
 * reports the error to Crashlytics and may retry once after DbManager.encryptDatabase. Apart from
 * dropAndCreateTable, each public method catches SQLiteException and turns it, or a null database,
 * into -1, false, null or an empty list, so callers cannot tell a failed open from a failed
 * statement. All row methods but updatePuesto filter on tipoEventoId and eventoId together.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Location;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class PuestoOtherDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "puestoOther.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and every
     * saved row.
     */
    public static final int DATABASE_VERSION = 6;
    private static final String PASSWORD = "YOUR_DATABASE_PASSWORD";

    /**
     * Created lazily by getInstance from the application context and then reused by every caller
     * of getInstance.
     */
    private static PuestoOtherDbHelper instance;

    /**
     * The constructor is public, so a caller can build a separate helper, but only getInstance
     * initialises the SQLCipher libraries first.
     */
    public PuestoOtherDbHelper(Context context) {
        super(context, DATABASE_NAME, PASSWORD, null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized PuestoOtherDbHelper getInstance(Context context) {
        // This runs before the instance check, so it happens on every call, including when the
        // cached helper is returned.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new PuestoOtherDbHelper(context
                    .getApplicationContext());
            // Write-ahead logging is turned off once, at creation, and later calls return the same
            // instance with that setting.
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
     * This uses the same single retry as openReadableDatabase: the nested call passes false, so a
     * second failure returns null instead of recursing again. Null is also returned when
     * encryptDatabase reports false.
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
     * This empties the whole table by dropping and recreating it, unlike cleanPuestoOther, which
     * deletes one event's rows. An exception from execSQL is not caught here. It closes the
     * connection afterwards, while the other methods leave it open.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS puesto_other");
            onCreate(db);
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because standId is AUTOINCREMENT, inserts without a standId get a new, increasing id.
        // Columns declared LONG take NUMERIC affinity in SQLite. horarioInicio and horarioFin are
        // the only nullable columns.
        db.execSQL("CREATE TABLE puesto_other (standId INTEGER PRIMARY KEY AUTOINCREMENT,puestoId LONG NOT NULL,tipoEventoId LONG NOT NULL,eventoId LONG NOT NULL,horarioInicio LONG,horarioFin LONG,latitude REAL NOT NULL,longitude REAL NOT NULL,altitude REAL NOT NULL,puestoNumber INTEGER NOT NULL,momentType INTEGER NOT NULL,name TEXT NOT NULL,elevated INTEGER NOT NULL,description TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Every version change discards all stored rows rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS puesto_other");
        onCreate(db);
    }

    /**
     * Removes all rows of one event. Returns true only if at least one row was deleted. If the
     * open returns null, false is returned.
     */
    public boolean cleanPuestoOther(Context context, long tipoEventoId, long eventoId) {
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return false;
            return database.delete(
                    "puesto_other",
                    "tipoEventoId = ? AND eventoId = ?",
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public List<PuestoOther> getListPuestos(Context context, long tipoEventoId, long eventoId) {
        List<PuestoOther> puestos = new ArrayList<>();
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            if (database == null) return puestos;
            // Selection arguments are bound as strings, so tipoEventoId 2 and eventoId 15 become
            // "2" and "15". Because the LONG columns have NUMERIC affinity, SQLite converts these
            // to numbers, and they match the stored integers. With no ORDER BY, the list keeps
            // whatever order SQLite returns.
            Cursor cursor = database.query("puesto_other", null,
                    "tipoEventoId = ? AND eventoId = ?",
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId)}, null, null, null);
            try {
                // moveToFirst is false for an empty result, so the list stays empty and is
                // returned as is.
                if (cursor.moveToFirst() && (cursor.getCount() != 0)) {
                    do {
                        // elevated is stored as an integer, and any non-zero value maps to true.
                        PuestoOther puestoOther = new PuestoOther(
                                cursor.getLong(cursor
                                        .getColumnIndex("standId")),
                                cursor.getLong(cursor
                                        .getColumnIndex("puestoId")),
                                cursor.getLong(cursor
                                        .getColumnIndex("tipoEventoId")),
                                cursor.getLong(cursor
                                        .getColumnIndex("eventoId")),
                                cursor.getLong(cursor.getColumnIndex("horarioInicio")),
                                cursor.getLong(cursor.getColumnIndex("horarioFin")),
                                cursor.getDouble(cursor.getColumnIndex("latitude")),
                                cursor.getDouble(cursor.getColumnIndex("longitude")),
                                cursor.getDouble(cursor
                                        .getColumnIndex("altitude")),
                                cursor.getLong(cursor.getColumnIndex("puestoNumber")),
                                cursor.getLong(cursor.getColumnIndex("momentType")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getInt(cursor.getColumnIndex("elevated")) != 0,
                                cursor.getString(cursor.getColumnIndex("description")));
                        puestos.add(puestoOther);
                    } while (cursor.moveToNext());
                }
                return puestos;
            } finally {
                // Closing in finally also runs when mapping throws. An SQLiteException then
                // reaches the outer catch, which returns the rows already added.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return puestos;
        }
    }

    /**
     * The insert uses CONFLICT_REPLACE, so values carrying a standId that is already stored
     * overwrite that row instead of failing. It returns the new row id, or -1 when the open fails,
     * the insert fails, or an SQLiteException is caught.
     */
    public long savePuesto(Context context, PuestoOther puestoOther) {
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return -1;
            return database.insert("puesto_other",
                    SQLiteDatabase.CONFLICT_REPLACE, puestoOther.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    /**
     * This matches on standId alone, not on the event ids. It returns the number of rows changed:
     * 1 for a match, 0 when no row has that id, and -1 on failure.
     */
    public long updatePuesto(Context context, PuestoOther puestoOther, long id) {
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return -1;
            return database.update("puesto_other",
                    puestoOther.toContentValues(),
                    "standId = ?",
                    new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    /**
     * A row is returned only when all four ids match. For example, (2, 15, 7, 3) binds "2", "15",
     * "7" and "3" against tipoEventoId, eventoId, standId and puestoId. Null means no match, no
     * database, or a caught SQLiteException.
     */
    public PuestoOther getPuesto(Context context, long tipoEventoId, long eventoId, long puestoOtherId, long puestoId) {
        PuestoOther puestoOther = null;
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            if (database == null) return null;
            Cursor cursor = database.query("puesto_other", null,
                    "tipoEventoId = ? AND eventoId = ? AND standId = ? AND puestoId = ?",
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId), String.valueOf(puestoOtherId), String.valueOf(puestoId)}, null, null, null);
            try {
                if (cursor.moveToFirst() && (cursor.getCount() != 0)) {
                    puestoOther = new PuestoOther(
                            cursor.getLong(cursor.getColumnIndex("standId")),
                            cursor.getLong(cursor.getColumnIndex("puestoId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("horarioInicio")),
                            cursor.getLong(cursor.getColumnIndex("horarioFin")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getLong(cursor.getColumnIndex("puestoNumber")),
                            cursor.getLong(cursor.getColumnIndex("momentType")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getInt(cursor.getColumnIndex("elevated")) != 0,
                            cursor.getString(cursor.getColumnIndex("description")));
                }
                return puestoOther;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return puestoOther;
        }
    }

    /**
     * Only horarioFin changes. The event ids in the filter keep a standId that belongs to another
     * event from being touched. It returns the rows changed (0 or 1, since standId is the key), or
     * -1 on failure.
     */
    public int updateHoraFin(Context context, long tipoEventoId, long eventoId, long puestoOtherId, long timestamp) {
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return -1;
            ContentValues contentValues = new ContentValues();
            contentValues.put("horarioFin", timestamp);

            return database.update("puesto_other", contentValues,
                    "tipoEventoId = ? AND eventoId = ? AND standId = ?",
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId), String.valueOf(puestoOtherId)});
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    /**
     * This overwrites only the three coordinate columns of one stand. Only SQLiteException is
     * caught, so location must not be null.
     */
    public int updatePosition(Context context, long tipoEventoId,
                              long eventoId, long puestoOtherId, Location location) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put("latitude", location.getLatitude());
            values.put("longitude", location.getLongitude());
            values.put("altitude", location.getAltitude() != 0 ? location.getAltitude() : 0);

            return db.update("puesto_other", values,
                    "tipoEventoId = ? AND eventoId = ? AND standId = ?",
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId),
                            String.valueOf(puestoOtherId)});
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

}
