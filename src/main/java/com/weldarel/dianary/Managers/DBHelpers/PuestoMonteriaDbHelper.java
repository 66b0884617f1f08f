/*
 * Stores puesto_monteria rows in the encrypted SQLCipher file puestoMonteria.db. Each row is
 * identified by an autoincrement standId and grouped by tipoEventoId and eventoId. getInstance
 * loads the SQLCipher libraries and returns one shared helper. Every data method opens the
 * database through openReadableDatabase or openWritableDatabase, which record an SQLiteException,
 * call DbManager.encryptDatabase and retry once if it returns true. Lookups, deletes and partial
 * updates filter on the tipoEventoId/eventoId pair, while updatePuesto matches standId alone.
 * Failures are recorded to Crashlytics and returned as -1, false, null or an empty list.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Location;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.PuestoMonteria;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class PuestoMonteriaDbHelper extends SQLiteOpenHelper {
    /**
     * The single shared helper, created lazily under the class lock in getInstance and never
     * cleared here.
     */
    private static PuestoMonteriaDbHelper instance;
    public static final String DATABASE_NAME = "puestoMonteria.db";
    /**
     * Increasing this value makes onUpgrade drop the table on the next open, losing every stored
     * row.
     */
    public static final int DATABASE_VERSION = 6;

    /**
     * standId is an alias for the SQLite rowid, and AUTOINCREMENT keeps deleted ids from being
     * reused. Every other column is NOT NULL, so a row missing any value violates the table's
     * constraints.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE puesto_monteria (" +
                    "standId INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "puestoId LONG NOT NULL," +
                    "tipoEventoId LONG NOT NULL," +
                    "eventoId LONG NOT NULL," +
                    "horarioInicio LONG NOT NULL," +
                    "horarioFin LONG NOT NULL," +
                    "latitude REAL NOT NULL," +
                    "longitude REAL NOT NULL," +
                    "altitude REAL NOT NULL," +
                    "puestoNumber INTEGER NOT NULL," +
                    "armada TEXT NOT NULL," +
                    "armadaType INTEGER NOT NULL," +
                    "tiraderoType INTEGER NOT NULL," +
                    "elevated INTEGER NOT NULL," +
                    "description TEXT NOT NULL" +
                    ")"
            ;

    public PuestoMonteriaDbHelper(Context context) {
        // The file is not opened here; the open helpers below open it on first use.
        super(context, DATABASE_NAME, "DB_PASSPHRASE_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    // synchronized: se ejecuta uno a la vez y solo se asegura 1 instancia
    public static synchronized PuestoMonteriaDbHelper getInstance(Context context) {
        // Called before the null check, so the libraries are loaded on every call, including
        // before the first construction.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new PuestoMonteriaDbHelper(context.getApplicationContext());
            // Write-ahead logging is turned off once, straight after construction.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean hasRetry) {
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if(hasRetry) {
                if(DbManager.encryptDatabase(context, DATABASE_NAME)){
                    // The recursive call passes false, which caps the work at two open attempts
                    // and one encryptDatabase call.
                    database = openReadableDatabase(context, false);
                }
            }
        }
        return database;
    }

    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean hasRetry) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if(hasRetry) {
                if(DbManager.encryptDatabase(context, DATABASE_NAME)){
                    // Same bounded single retry as the readable path; null comes back when both
                    // attempts fail or encryptDatabase returns false.
                    database = openWritableDatabase(context, false);
                }
            }
        }
        return database;
    }

    /**
     * Deletes every row for the event pair. Returns true only if at least one row went; an empty
     * match, a failed open and an exception all return false.
     */
    public boolean cleanPuestoMonteria(Context context, long tipoEventoId, long eventoId) {
        boolean ret = false;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            int rows = db.delete("puesto_monteria", "tipoEventoId = ? AND eventoId = ?", new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)});

            if(rows > 0){
                ret = true;
            }
        }catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ret = false;
        }

        return ret;
    }

    /**
     * The table has no separate indexes, so dropping the table alone is enough before onCreate
     * rebuilds it. The shared connection is closed afterwards and reopened on the next access.
     */
    public synchronized void  dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS puesto_monteria");
            onCreate(db);
            db.close();
        }
    }

    /**
     * Returns all rows for the event pair in SQLite's order, or an empty list (never null) when
     * nothing matches or opening or the query fails.
     */
    public List<PuestoMonteria> getListPuestos(Context context, long tipoEventoId, long eventoId) {
        PuestoMonteria model = null;
        Cursor cursor = null;

        List<PuestoMonteria> modelList = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return modelList;

            String query = "tipoEventoId = ? AND eventoId = ?";
            cursor = db.query(
                    "puesto_monteria",
                    null,
                    query,
                    new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)},
                    null,
                    null,
                    null
            );

            try {
                // The do-while maps the row moveToFirst positioned on, then stops when moveToNext
                // returns false.
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    do {
                        model = new PuestoMonteria(
                                cursor.getLong(cursor.getColumnIndex("standId")),
                                cursor.getLong(cursor.getColumnIndex("puestoId")),
                                cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                                cursor.getLong(cursor.getColumnIndex("eventoId")),
                                cursor.getLong(cursor.getColumnIndex("horarioInicio")),
                                cursor.getLong(cursor.getColumnIndex("horarioFin")),
                                cursor.getDouble(cursor.getColumnIndex( "latitude")),
                                cursor.getDouble(cursor.getColumnIndex( "longitude")),
                                cursor.getDouble(cursor.getColumnIndex( "altitude")),
                                cursor.getLong(cursor.getColumnIndex("puestoNumber")),
                                cursor.getString(cursor.getColumnIndex("armada")),
                                cursor.getLong(cursor.getColumnIndex("armadaType")),
                                cursor.getLong(cursor.getColumnIndex("tiraderoType")),
                                cursor.getInt(cursor.getColumnIndex("elevated")) != 0 ? true : false,
                                cursor.getString(cursor.getColumnIndex("description"))
                        );
                        modelList.add(model);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even when mapping a row throws.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return modelList;
    }

    /**
     * standId is the primary key, so at most one row can match. The other three conditions make
     * the result null when that stand does not belong to the given event or puestoId.
     */
    public PuestoMonteria getPuesto(Context context, long tipoEventoId, long eventoId, long standId, long puestoId) {
        PuestoMonteria model = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;

            String query = "tipoEventoId = ? AND eventoId = ? AND standId = ? AND puestoId = ?";
            cursor = db.query(
                    "puesto_monteria",
                    null,
                    query,
                    new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId), String.valueOf(standId), String.valueOf(puestoId)},
                    null,
                    null,
                    null
            );

            if(cursor.moveToFirst() && cursor.getCount() != 0) {
                model = new PuestoMonteria(
                        cursor.getLong(cursor.getColumnIndex("standId")),
                        cursor.getLong(cursor.getColumnIndex("puestoId")),
                        cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                        cursor.getLong(cursor.getColumnIndex("eventoId")),
                        cursor.getLong(cursor.getColumnIndex("horarioInicio")),
                        cursor.getLong(cursor.getColumnIndex("horarioFin")),
                        cursor.getDouble(cursor.getColumnIndex( "latitude")),
                        cursor.getDouble(cursor.getColumnIndex( "longitude")),
                        cursor.getDouble(cursor.getColumnIndex( "altitude")),
                        cursor.getLong(cursor.getColumnIndex("puestoNumber")),
                        cursor.getString(cursor.getColumnIndex("armada")),
                        cursor.getLong(cursor.getColumnIndex("armadaType")),
                        cursor.getLong(cursor.getColumnIndex("tiraderoType")),
                        cursor.getInt(cursor.getColumnIndex("elevated")) != 0 ? true : false,
                        cursor.getString(cursor.getColumnIndex("description"))
                );
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Runs after success or a caught SQLiteException; the cursor is still null when the open
        // or the query failed.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return model;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void  onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version numbers are ignored: every upgrade drops all rows and recreates the table.
        db.execSQL("DROP TABLE IF EXISTS puesto_monteria");
        onCreate(db);
    }

    /**
     * With CONFLICT_REPLACE, a row that clashes on standId is deleted and the new one inserted.
     * The returned rowid therefore equals the stored standId; -1 is returned on a failed open or
     * SQLiteException.
     */
    public long savePuesto(Context context, PuestoMonteria model) {
        long rowid = -1;
        try {
            SQLiteDatabase  db = openWritableDatabase(context, true);
            if (db == null) return -1;
            rowid = db.insert("puesto_monteria", SQLiteDatabase.CONFLICT_REPLACE, model.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = -1;
        }
        return rowid;
    }

    /**
     * Returns the number of rows changed: 0 when the stand does not match the event pair, or -1 on
     * failure. Only horarioFin is written.
     */
    public int updateHoraFin(Context context, long tipoEventoId, long eventoId, long standId, long horaFin) {
        int rowid = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put("horarioFin", horaFin);

            rowid = db.update("puesto_monteria", values, "tipoEventoId = ? AND eventoId = ? AND standId = ?", new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId),  String.valueOf(standId)});

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = -1;
        }

        return rowid;
    }

    /**
     * Rewrites only latitude, longitude and altitude for one stand of the given event, returning
     * the changed-row count or -1 on failure.
     */
    public int updatePosition(Context context, long tipoEventoId, long eventoId, long standId, Location location) {
        int rowid = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put("latitude", location.getLatitude());
            values.put("longitude", location.getLongitude());
            // Location.getAltitude() returns 0.0 when the fix has no altitude, so the NOT NULL
            // column always receives a number.
            values.put("altitude", location.getAltitude() != 0.0 ? location.getAltitude() : 0.0);

            rowid = db.update("puesto_monteria", values, "tipoEventoId = ? AND eventoId = ? AND standId = ?", new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId),  String.valueOf(standId)});

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = -1;
        }

        return rowid;
    }

    /**
     * Matches on standId alone, without the event filter, and overwrites every column supplied by
     * model.toContentValues(). Returns the changed-row count or -1.
     */
    public long updatePuesto(Context context, PuestoMonteria model, long standId) {
        long rowid = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;

            rowid = db.update("puesto_monteria", model.toContentValues(), "standId = ?", new String[]{String.valueOf(standId)});

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = -1;
        }

        return rowid;
    }
}
