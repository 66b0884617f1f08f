/*
 * Keeps count rows in the cazaMenorReclamoResults table of an SQLCipher database and serves them
 * through CazaMenorReclamoResultsDBInterface. The counts are machosCobrados, hembrasCobradas,
 * erradas, indultadas and total, each keyed by animalId, tipoEventoId, eventoId, standId and
 * puestoId. Callers share one helper from getInstance, and every read or write opens the database
 * through the private open methods, which on failure call DbManager.encryptDatabase and retry
 * once. Rows can be listed per event or per stand and puesto, the count methods reuse those lists,
 * and single rows are read, removed or inserted by the full key. Apart from dropAndCreateTable, a
 * SQLiteException is reported to Crashlytics and becomes 0, an empty list, null, false or -1.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.CazaMenorReclamoResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class CazaMenorReclamoResultsDbHelper extends SQLiteOpenHelper implements CazaMenorReclamoResultsDBInterface {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * The file the helper opens, and also the name passed to DbManager.encryptDatabase when an
     * open fails, so both steps act on the same file.
     */
    public static final String DATABASE_NAME = "cazaMenorReclamoResults.db";
    private static final String mKey = "YOUR_DATABASE_KEY";
    /**
     * The single shared helper, assigned once inside getInstance. getInstance locks the class,
     * while the open methods and dropAndCreateTable lock this instance.
     */
    private static CazaMenorReclamoResultsDbHelper instance;

    /**
     * Hands the database name, the key field and DATABASE_VERSION to the SQLCipher helper. The
     * file is only opened on the first getReadableDatabase or getWritableDatabase call.
     */
    public CazaMenorReclamoResultsDbHelper(Context context) {
        super(context, DATABASE_NAME, mKey, null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized CazaMenorReclamoResultsDbHelper getInstance(Context context) {
        // SQLCipherUtil.initLibraries runs on every call, before the null check, and not only when
        // the helper is first built.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            // The application context is stored so the singleton never keeps an Activity alive.
            // The context passed by any later caller is ignored once the instance exists.
            instance = new CazaMenorReclamoResultsDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns the open database, or null. On a SQLiteException with encriptar true it calls
     * DbManager.encryptDatabase for this file, and only if that returns true does it retry once
     * with encriptar false. A second failure, or a false result, yields null, and callers then
     * return their default.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean encriptar) {
        SQLiteDatabase result = null;
        try {
            result = getReadableDatabase();
        } catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            if (encriptar) {
                boolean encriptado = DbManager.encryptDatabase(context, DATABASE_NAME);
                if (encriptado) {
                    result = openReadableDatabase(context, false);
                }
            }
        }
        return result;
    }

    /**
     * Follows the same open-and-retry path through getWritableDatabase. A null result makes each
     * write method return false or -1 without touching the table.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean encriptar) {
        SQLiteDatabase result = null;
        try {
            result = getWritableDatabase();
        } catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            if (encriptar) {
                boolean encriptado = DbManager.encryptDatabase(context, DATABASE_NAME);
                if (encriptado) {
                    result = openWritableDatabase(context, false);
                }
            }
        }

        return result;
    }

    @Override
    public int getNumberOfCazaMenorReclamoResults(Context context, long tipoEventoId, long eventoId) {
        int result = 0;
        try {
            // The count is the size of the full list from the two-key query. That method always
            // returns a non-null list and catches its own SQLiteException, so the result here is 0
            // when nothing matches or the read fails.
            ArrayList<CazaMenorReclamoResult> cazaMenorReclamoResults = this.getCazaMenorReclamoResults(context, tipoEventoId, eventoId);
            if (cazaMenorReclamoResults != null) {
                result = cazaMenorReclamoResults.size();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public ArrayList<CazaMenorReclamoResult> getCazaMenorReclamoResults(Context context, long tipoEventoId, long eventoId) {
        ArrayList<CazaMenorReclamoResult> results = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = this.openReadableDatabase(context, true);
            if (readableDatabase == null) return results;
            // Filters only on tipoEventoId and eventoId, so rows from every stand, puesto and
            // animal of that event are returned.
            Cursor cazaMenorReclamoResultCursor = readableDatabase.query("cazaMenorReclamoResults", null,
                    "tipoEventoId = " + tipoEventoId + " AND " + "eventoId = " + eventoId,
                    null, null, null, null);
            try {
                // On an empty cursor, moveToFirst leaves the position after the last row, so the
                // loop body never runs and the empty list is returned.
                cazaMenorReclamoResultCursor.moveToFirst();
                while (!cazaMenorReclamoResultCursor.isAfterLast()) {
                    // The constructor receives animalId first, then the five counts, then
                    // tipoEventoId, eventoId, standId and puestoId in that order. The same order
                    // is repeated in the other two readers below.
                    CazaMenorReclamoResult result = new CazaMenorReclamoResult(cazaMenorReclamoResultCursor.getLong(
                            cazaMenorReclamoResultCursor.getColumnIndex("animalId")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("machosCobrados")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("hembrasCobradas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("erradas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("indultadas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("total")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("tipoEventoId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("eventoId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("standId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("puestoId")));
                    results.add(result);
                    cazaMenorReclamoResultCursor.moveToNext();
                }
            } finally {
                cazaMenorReclamoResultCursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return results;
    }

    @Override
    public int getNumberOfCazaMenorReclamoResults(Context context, long tipoEventoId, long eventoId, long standId, long puestoId) {
        int result = 0;
        try {
            // Narrows the count to one stand and puesto. For an event with rows at stand 1 puesto
            // 2 and at stand 1 puesto 3, the two-key count is 2, while this count for stand 1
            // puesto 2 is 1.
            ArrayList<CazaMenorReclamoResult> cazaMenorReclamoResults = this.getCazaMenorReclamoResults(context, tipoEventoId, eventoId, standId, puestoId);
            if (cazaMenorReclamoResults != null) {
                result = cazaMenorReclamoResults.size();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public ArrayList<CazaMenorReclamoResult> getCazaMenorReclamoResults(Context context, long tipoEventoId, long eventoId, long standId, long puestoId) {
        ArrayList<CazaMenorReclamoResult> results = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = this.openReadableDatabase(context, true);
            if (readableDatabase == null) return results;
            // Adds standId and puestoId to the event filter, so every animal recorded at that
            // puesto is returned.
            Cursor cazaMenorReclamoResultCursor = readableDatabase.query("cazaMenorReclamoResults", null,
                    "tipoEventoId = " + tipoEventoId + " AND "
                            + "eventoId = " + eventoId + " AND "
                            + "standId = " + standId + " AND "
                            + "puestoId = " + puestoId,
                    null, null, null, null);
            try {
                cazaMenorReclamoResultCursor.moveToFirst();
                while (!cazaMenorReclamoResultCursor.isAfterLast()) {
                    CazaMenorReclamoResult result = new CazaMenorReclamoResult(cazaMenorReclamoResultCursor.getLong(
                            cazaMenorReclamoResultCursor.getColumnIndex("animalId")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("machosCobrados")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("hembrasCobradas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("erradas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("indultadas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("total")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("tipoEventoId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("eventoId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("standId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("puestoId")));
                    results.add(result);
                    cazaMenorReclamoResultCursor.moveToNext();
                }
            } finally {
                cazaMenorReclamoResultCursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return results;
    }

    /**
     * Removes every row of the event across all stands, puestos and animals. It returns true when
     * at least one row was deleted, and false for no match, an unopened database or a caught
     * exception.
     */
    public boolean cleanCazaMenorReclamoResults(Context context, long tipoEventoId, long eventoId) {
        boolean result = false;
        try {
            SQLiteDatabase wdb = this.openWritableDatabase(context, true);
            if (wdb == null) return result;
            int deletions = wdb.delete("cazaMenorReclamoResults",
                    "tipoEventoId = ?" + " AND " + "eventoId = ?",
                    new String[] {String.valueOf(tipoEventoId), String.valueOf(eventoId)});
            result = deletions > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public CazaMenorReclamoResult getCazaMenorReclamoResult(Context context, long tipoEventoId, long eventoId, long standId, long puestoId, long animalId) {
        CazaMenorReclamoResult result = null;
        try {
            SQLiteDatabase readableDatabase = this.openReadableDatabase(context, true);
            if (readableDatabase == null) return result;
            // The filter covers all five primary-key columns, so at most one row can match.
            Cursor cazaMenorReclamoResultCursor = readableDatabase.query("cazaMenorReclamoResults", null,
                    "tipoEventoId = " + tipoEventoId + " AND "
                            + "eventoId = " + eventoId + " AND "
                            + "standId = " + standId + " AND "
                            + "puestoId = " + puestoId + " AND "
                            + "animalId = " + animalId,
                    null, null, null, null);
            try {
                cazaMenorReclamoResultCursor.moveToFirst();
                // Each pass overwrites result, so it ends as the last row read. Because the key
                // allows at most one row, that is the matching row, or null when there is none.
                while (!cazaMenorReclamoResultCursor.isAfterLast()) {
                    result = new CazaMenorReclamoResult(cazaMenorReclamoResultCursor.getLong(
                            cazaMenorReclamoResultCursor.getColumnIndex("animalId")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("machosCobrados")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("hembrasCobradas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("erradas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("indultadas")),
                            cazaMenorReclamoResultCursor.getInt(cazaMenorReclamoResultCursor.getColumnIndex("total")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("tipoEventoId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("eventoId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("standId")),
                            cazaMenorReclamoResultCursor.getLong(cazaMenorReclamoResultCursor.getColumnIndex("puestoId")));
                    cazaMenorReclamoResultCursor.moveToNext();
                }
            } finally {
                cazaMenorReclamoResultCursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public boolean removeCazaMenorReclamoResult(Context context, long tipoEventoId, long eventoId, long standId, long puestoId, long animalId) {
        boolean result = false;
        try {
            SQLiteDatabase wdb = this.openWritableDatabase(context, true);
            if (wdb == null) return result;
            // The delete matches the full primary key, so at most one row is removed. true means
            // that row existed.
            int deletions = wdb.delete("cazaMenorReclamoResults",
                    "tipoEventoId = ? AND "
                            + "eventoId = ? AND "
                            + "standId = ? AND "
                            + "puestoId = ? AND "
                            + "animalId = ?",
                    new String[] {String.valueOf(tipoEventoId), String.valueOf(eventoId), String.valueOf(standId),
                                    String.valueOf(puestoId), String.valueOf(animalId)});
            result = deletions > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public long saveCazaMenorReclamoResult(Context context, CazaMenorReclamoResult result) {
        long rowId = -1;

        try {
            SQLiteDatabase wdb = this.openWritableDatabase(context, true);
            if (wdb == null) return rowId;
            // A row whose five key columns match an existing row violates the primary key, so
            // insertOrThrow throws instead of replacing it. When that error is a SQLiteException
            // it is logged and -1 is returned.
            rowId = wdb.insertOrThrow("cazaMenorReclamoResults", null, result.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rowId;
    }

    /**
     * Drops the table with all its rows, recreates it empty and then closes the connection. Unlike
     * the other data methods it does not catch SQLiteException, and it does nothing when the
     * database cannot be opened.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase wdb = this.openWritableDatabase(context, true);
        if (wdb != null) {
            wdb.execSQL("DROP TABLE IF EXISTS cazaMenorReclamoResults");
            this.onCreate(wdb);
            wdb.close();
        }
    }

    public void onCreate(SQLiteDatabase db) {
        // Every column is NOT NULL, and the table has no column of its own for the row id. The
        // type name LONG gives the id columns NUMERIC affinity, so whole values are still stored
        // as integers. The composite primary key is what lets getCazaMenorReclamoResult and
        // removeCazaMenorReclamoResult rely on one row per key.
        db.execSQL("CREATE TABLE cazaMenorReclamoResults ("
                + "animalId LONG NOT NULL,"
                + "machosCobrados INTEGER NOT NULL,"
                + "hembrasCobradas INTEGER NOT NULL,"
                + "erradas INTEGER NOT NULL,"
                + "indultadas INTEGER NOT NULL,"
                + "total INTEGER NOT NULL,"
                + "tipoEventoId LONG NOT NULL,"
                + "eventoId LONG NOT NULL,"
                + "standId LONG NOT NULL,"
                + "puestoId LONG NOT NULL,"
                + "PRIMARY KEY (animalId, tipoEventoId, eventoId, standId, puestoId)"
                + ")");
    }

    /**
     * DATABASE_VERSION is 1, so this runs only once that constant is raised. The version numbers
     * passed in are not examined, so every upgrade ends with an empty table.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade policy: discard the data and start over
        db.execSQL("DROP TABLE IF EXISTS cazaMenorReclamoResults");
        onCreate(db);
    }
}
