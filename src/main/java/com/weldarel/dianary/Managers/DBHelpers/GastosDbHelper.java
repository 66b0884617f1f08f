/*
 * Stores at most one cost record per (tipoEventoId, eventoId) pair in an encrypted SQLCipher
 * database, reached through a lazily built singleton. Each public operation opens the database
 * through a private wrapper. If opening throws a SQLiteException, the wrapper lets
 * DbManager.encryptDatabase act on the file, retries the open once, and returns null if that still
 * fails. Reads rebuild a Gastos from a cursor, writes use Gastos.toContentValues, and
 * getNumberOfGastos derives a count from the record getGastos returns. Database errors are
 * recorded in Crashlytics and returned as null, -1, false or 0 rather than thrown.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Gastos;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper interacting with the sqlite database.
 */

public class GastosDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes the next open run onUpgrade, which drops the gastos table and
     * recreates it empty, so every stored row is lost rather than migrated.
     */
    public static final int DATABASE_VERSION = 5; //CHANGE VERSION TO UPDATE THE TABLES
    public static final String DATABASE_NAME = "gastos.db";
    private static GastosDbHelper instance;

    public GastosDbHelper(Context context) {
        super(context, DATABASE_NAME, "<DATABASE_PASSWORD>", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * SQLCipher libraries are initialised on every call, before the helper can be created, so the
     * first open never runs without them. Keeping the application context stops the long-lived
     * singleton from holding a caller's Activity, and write-ahead logging is switched off before
     * any connection is opened.
     */
    public static synchronized GastosDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new GastosDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per event, which is what lets saveGastos
        // overwrite with replace; coste, permiso and permisoId are the only nullable columns.
        db.execSQL("CREATE TABLE gastos ("
                + "tipoEventoId LONG NOT NULL,"
                + "eventoId LONG NOT NULL,"
                + "coste REAL,"
                + "permiso TEXT,"
                + "permisoId TEXT,"
                + "invitacion INTEGER NOT NULL,"
                + "transporte TEXT NOT NULL,"
                + "alojamiento TEXT NOT NULL,"
                + "comidas TEXT NOT NULL,"
                + "personas TEXT NOT NULL,"
                + "propinas TEXT NOT NULL,"
                + "otrosGastos TEXT NOT NULL,"
                + "PRIMARY KEY (tipoEventoId, eventoId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration from oldVersion is attempted; existing cost rows are discarded on any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS gastos");

        onCreate(db);
    }

    /**
     * firstTry limits recovery to one attempt: after a failure, if encryptDatabase reports success
     * the open is retried with firstTry false, so recursion stops after two tries and null is
     * returned when both fail.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean firstTry) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (firstTry && DbManager.encryptDatabase(context, GastosDbHelper.DATABASE_NAME)) {
                sqLiteDatabase = openWritableDatabase(context, false);
            }
        }

        return sqLiteDatabase;
    }

    /**
     * Same one-retry recovery as openWritableDatabase, for a read-only handle.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean firstTry) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (firstTry && DbManager.encryptDatabase(context, GastosDbHelper.DATABASE_NAME)) {
                sqLiteDatabase = openReadableDatabase(context, false);
            }
        }

        return sqLiteDatabase;
    }

    /**
     * Empties the table by recreating it and then closes the handle, so the helper has to open it
     * again on the next call.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS gastos");

            onCreate(db);
            db.close();
        }
    }

    public Gastos getGastos(Context context, final long tipoEventoId, final long eventoId) {
        Gastos gastos = null;
        try {
            String query = "tipoEventoId = " + tipoEventoId + " AND "
                    + "eventoId = " + eventoId;
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return null;
            }
            // A null column list selects every column, which the getColumnIndex lookups below rely
            // on.
            Cursor cursor = db.query("gastos", null, query, null, null, null, null);

            try {
                // moveToFirst returns false on an empty cursor, so a missing record gives null;
                // the finally block still closes the cursor on that early return.
                if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                    return null;
                }

                // A NULL coste is kept as a null Float instead of the 0 that getFloat would give,
                // so callers can tell "no cost" from a zero cost.
                gastos = new Gastos(cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                        cursor.getLong(cursor.getColumnIndex("eventoId")),
                        (!cursor.isNull(cursor.getColumnIndex("coste"))) ? Float.valueOf(cursor.getFloat(cursor.getColumnIndex("coste"))) : null,
                        cursor.getString(cursor.getColumnIndex("permiso")),
                        cursor.getString(cursor.getColumnIndex("permisoId")),
                        cursor.getInt(cursor.getColumnIndex("invitacion")),
                        cursor.getString(cursor.getColumnIndex("transporte")),
                        cursor.getString(cursor.getColumnIndex("alojamiento")),
                        cursor.getString(cursor.getColumnIndex("comidas")),
                        cursor.getString(cursor.getColumnIndex("personas")),
                        cursor.getString(cursor.getColumnIndex("propinas")),
                        cursor.getString(cursor.getColumnIndex("otrosGastos")));
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return gastos;
    }

    public long saveGastos(Context context, Gastos gastos) {
        long rowId = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db != null) {
                // replace deletes any row with the same (tipoEventoId, eventoId) key before
                // inserting, and returns the new row id or -1 on failure.
                rowId = db.replace("gastos", null, gastos.toContentValues());
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rowId;
    }

    public boolean cleanGastos(Context context, final long tipoEventoId, final long eventoId) {
        int numFilas = 0;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);

            String selection = "tipoEventoId = ? AND "
                    + "eventoId = ?";
            String[] selectionArgs = {String.valueOf(tipoEventoId), String.valueOf(eventoId)};
            if (db != null) {
                numFilas = db.delete("gastos", selection, selectionArgs);
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // False covers both "no row matched" and "database could not be opened".
        return numFilas > 0;
    }

    /**
     * Counts filled-in cost items for an event: either the coste entry or the permission ids, plus
     * one for each non-empty text field. Example: coste null, getPermissionIds returning two ids,
     * transporte "tren" and every other text empty gives 2 + 1 = 3; with coste 15.0 the same
     * record gives 1 + 1 = 2.
     */
    public int getNumberOfGastos(Context context, final long tipoEventoId, final long eventoId) {
        int number = 0;
        try {
            Gastos gastos = getGastos(context, tipoEventoId, eventoId);
            if (gastos != null) {
                // A positive coste counts as exactly one item and hides the permission ids; a
                // coste of zero or less falls back to counting the ids, as a null coste does.
                if (gastos.getCoste() != null) {
                    if (gastos.getCoste() > 0) {
                        number = 1;
                    } else if (gastos.getPermissionIds() != null) {
                        number = gastos.getPermissionIds().length;
                    }
                } else if (gastos.getPermissionIds() != null) {
                    number = gastos.getPermissionIds().length;
                }

                // An empty string marks an unused item; these comparisons expect every getter to
                // return a non-null string.
                if (!gastos.getTransporte().equals("")) {
                    number++;
                }

                if (!gastos.getAlojamiento().equals("")) {
                    number++;
                }

                if (!gastos.getComidas().equals("")) {
                    number++;
                }

                if (!gastos.getPersonas().equals("")) {
                    number++;
                }

                if (!gastos.getPropinas().equals("")) {
                    number++;
                }

                if (!gastos.getOtrosGastos().equals("")) {
                    number++;
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return number;
    }
}
