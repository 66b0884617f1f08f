/*
 * Keeps hunting tallies per subspecies and sexo within an event in an encrypted SQLCipher
 * database: selectivos, bronces, platas, oros and piezasCobradas. The tallies sit behind a lazily
 * built singleton that serves as the HuntingResultsDBInterface implementation. Every public method
 * opens the database through a private wrapper that survives one failed open by calling
 * DbManager.encryptDatabase and retrying, and treats a null handle as an empty result. Rows are
 * read back as GlobalResult objects, and writes come from HuntingResult.toContentValues.
 * SQLiteExceptions are logged to Crashlytics and reported as -1, false, null, an empty list or 0.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.HuntingResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.GlobalResult;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper interacting with the sqlite database.
 */

public class GlobalHuntingResultsDbHelper extends SQLiteOpenHelper implements HuntingResultsDBInterface {

    /**
     * A higher value makes the next open run onUpgrade, which drops globalResults and recreates it
     * empty, so every stored tally is lost.
     */
    public static final int DATABASE_VERSION = 4; //CHANGE VERSION TO UPDATE THE TABLES
    public static final String DATABASE_NAME = "globalResults.db";
    private static GlobalHuntingResultsDbHelper instance;

    public GlobalHuntingResultsDbHelper(Context context) {
        super(context, DATABASE_NAME, "<DATABASE_PASSWORD>", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Libraries are initialised on every call so they are ready before the first open. The helper
     * holds only the application context, so the singleton keeps no Activity alive. Write-ahead
     * logging is disabled before any connection exists.
     */
    public static synchronized GlobalHuntingResultsDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new GlobalHuntingResultsDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The four-column key allows one row per subspecies, sexo and event; getHuntingResult
        // filters on exactly these columns, so it can match at most one row.
        db.execSQL("CREATE TABLE globalResults ("
                + "subespecieCinegeticaId LONG NOT NULL,"
                + "sexo INTEGER NOT NULL,"
                + "selectivos INTEGER NOT NULL,"
                + "bronces INTEGER NOT NULL,"
                + "platas INTEGER NOT NULL,"
                + "oros INTEGER NOT NULL,"
                + "piezasCobradas INTEGER NOT NULL,"
                + "tipoEventoId LONG NOT NULL,"
                + "eventoId LONG NOT NULL,"
                + "PRIMARY KEY (subespecieCinegeticaId, tipoEventoId, eventoId, sexo))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Destructive upgrade: nothing is carried over from oldVersion.
        db.execSQL("DROP TABLE IF EXISTS globalResults");

        onCreate(db);
    }

    /**
     * When opening fails, DbManager.encryptDatabase gets one chance to convert the file, then
     * opening is retried once; the callers check for a null result.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean firstTry) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            // The first successful call creates or upgrades the schema, so onCreate or onUpgrade
            // may run inside this call.
            sqLiteDatabase = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The retry passes firstTry false, so a second failure is only logged and null is
            // returned instead of recursing again.
            if (firstTry && DbManager.encryptDatabase(context, GlobalHuntingResultsDbHelper.DATABASE_NAME)) {
                sqLiteDatabase = openWritableDatabase(context, false);
            }
        }

        return sqLiteDatabase;
    }

    /**
     * Same single-retry recovery as openWritableDatabase, for a read-only handle.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean firstTry) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (firstTry && DbManager.encryptDatabase(context, GlobalHuntingResultsDbHelper.DATABASE_NAME)) {
                sqLiteDatabase = openReadableDatabase(context, false);
            }
        }

        return sqLiteDatabase;
    }

    /**
     * Recreates an empty table and closes the handle; later calls reopen it through the helper.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS globalResults");

            onCreate(db);
            db.close();
        }
    }

    @Override
    public long saveHuntingResult(Context context, HuntingResult huntingResult) {
        long rowId = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return rowId;
            // Unlike replace, insertOrThrow does not overwrite. A row that already holds the same
            // four key values makes this insert fail, and rowId stays -1. Changing a stored tally
            // therefore takes removeHuntingResult before saving again.
            rowId = db.insertOrThrow("globalResults", null, huntingResult.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rowId;
    }

    @Override
    public boolean removeHuntingResult(Context context, final long tipoEventoId, final long eventoId, final long subespecieCinegeticaId, final int sexo) {
        long numFilas = 0;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            String selection = "tipoEventoId = ? AND "
                    + "eventoId = ? AND "
                    + "subespecieCinegeticaId = ? AND "
                    + "sexo = ?";
            String[] selectionArgs = {String.valueOf(tipoEventoId), String.valueOf(eventoId), String.valueOf(subespecieCinegeticaId), String.valueOf(sexo)};

            numFilas = db.delete("globalResults", selection, selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return numFilas > 0;
    }

    @Override
    public HuntingResult getHuntingResult(Context context, final long tipoEventoId, final long eventoId, final long subespecieCinegeticaId, final int sexo) {
        HuntingResult globalResult = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return globalResult;
            Cursor globalResultsCursor = db.query("globalResults", null, "tipoEventoId = " + tipoEventoId + " AND "
                    + "eventoId = " + eventoId + " AND "
                    + "subespecieCinegeticaId = " + subespecieCinegeticaId + " AND "
                    + "sexo = " + sexo,
                    null, null, null, null);

            try {
                // On an empty cursor moveToFirst leaves the position after the last row, so the
                // loop body never runs and null is returned.
                globalResultsCursor.moveToFirst();
                while (!globalResultsCursor.isAfterLast()) {
                    // Each pass overwrites globalResult, so if several rows came back the last one
                    // would be kept; the key on the filtered columns limits this to one.
                    globalResult = new GlobalResult(globalResultsCursor.getLong(globalResultsCursor.getColumnIndex("subespecieCinegeticaId")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("sexo")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("selectivos")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("bronces")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("platas")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("oros")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("piezasCobradas")),
                            globalResultsCursor.getLong(globalResultsCursor.getColumnIndex("tipoEventoId")),
                            globalResultsCursor.getLong(globalResultsCursor.getColumnIndex("eventoId")));
                    globalResultsCursor.moveToNext();
                }
            } finally {
                globalResultsCursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return globalResult;
    }

    @Override
    public ArrayList<HuntingResult> getHuntingResults(Context context, final long tipoEventoId, final long eventoId) {
        // The list is created up front, so callers get an empty list rather than null when the
        // open fails, nothing matches or an exception is caught.
        ArrayList<HuntingResult> results = new ArrayList<>();
        try {
            GlobalResult globalResult = null;
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return results;
            // Fetches all rows of one event, one per subspecies and sexo, in whatever order SQLite
            // returns since no ORDER BY is given.
            Cursor globalResultsCursor = db.query("globalResults", null, "tipoEventoId = " + tipoEventoId + " AND "
                    + "eventoId = " + eventoId,
                    null, null, null, null);

            try {
                globalResultsCursor.moveToFirst();
                while (!globalResultsCursor.isAfterLast()) {
                    globalResult = new GlobalResult(globalResultsCursor.getLong(globalResultsCursor.getColumnIndex("subespecieCinegeticaId")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("sexo")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("selectivos")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("bronces")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("platas")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("oros")),
                            globalResultsCursor.getInt(globalResultsCursor.getColumnIndex("piezasCobradas")),
                            globalResultsCursor.getLong(globalResultsCursor.getColumnIndex("tipoEventoId")),
                            globalResultsCursor.getLong(globalResultsCursor.getColumnIndex("eventoId")));
                    results.add(globalResult);

                    globalResultsCursor.moveToNext();
                }
            } finally {
                globalResultsCursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return results;
    }

    @Override
    public int getNumberOfHuntingResults(Context context, final long tipoEventoId, final long eventoId) {
        int number = 0;
        try {
            ArrayList<HuntingResult> globalResults = getHuntingResults(context, tipoEventoId, eventoId);
            if (globalResults != null && !globalResults.isEmpty()) {
                for (HuntingResult result : globalResults) {
                    if (result != null) {
                        number++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return number;
    }

    /**
     * Removes every tally of one event whatever its subspecies or sexo; true only if at least one
     * row was deleted.
     */
    public boolean cleanGlobalResults(Context context,final long tipoEventoId, final long eventoId) {
        int numFilas = 0;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            String selection = "tipoEventoId = ? AND "
                    + "eventoId = ?";
            String[] selectionArgs = {String.valueOf(tipoEventoId), String.valueOf(eventoId)};
            numFilas = db.delete("globalResults", selection, selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return numFilas > 0;
    }
}
