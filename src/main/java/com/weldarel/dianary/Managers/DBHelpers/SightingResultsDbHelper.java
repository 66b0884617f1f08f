/*
 * Stores and reads SightingResult rows in an SQLCipher-encrypted database, sightingResults.db,
 * whose one table is keyed by hora, tipoEventoId, eventoId and subespecieCinegeticaId. Callers get
 * the shared helper from getInstance. The save, read and delete methods open the database through
 * openReadableDatabase or openWritableDatabase, which log an open failure to Crashlytics and retry
 * once after DbManager.encryptDatabase succeeds. Reads map each cursor row into a SightingResult
 * column by column, and the count methods reuse those reads. Problems come back as -1, null,
 * false, an empty list or 0 rather than as exceptions.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Activity.Utils.SightingResultsDBInterface;
import com.weldarel.dianary.Managers.Modelo.SightingResult;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Implements SightingResultsDBInterface, so callers can reach these operations through that
 * interface. As an SQLiteOpenHelper, its onCreate runs when the file is first created, and its
 * onUpgrade runs when DATABASE_VERSION differs from the stored version.
 */
public class SightingResultsDbHelper extends SQLiteOpenHelper implements SightingResultsDBInterface {

    /**
     * Created lazily by getInstance and shared afterwards. Reads and writes on the shared helper
     * go through this one object, so its synchronized open methods serialize opens across callers.
     */
    private static SightingResultsDbHelper instance;

    // The database name
    public static final String DATABASE_NAME = "sightingResults.db";
    // The database version
    public static final int DATABASE_VERSION = 1;

    /**
     * Passes the file name, a key string and DATABASE_VERSION to the SQLCipher helper. Nothing is
     * opened here; the file is opened only on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public SightingResultsDbHelper(Context context) {
        super(context, DATABASE_NAME, "DB_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Retrieves the singleton instance of the database helper.
     *
     * @return The singleton instance of the database helper.
     */
    public static synchronized SightingResultsDbHelper getInstance(Context context) {
        // Called before the null check, so SQLCipherUtil.initLibraries runs on every call and has
        // always run before the first helper is constructed.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            // Holds the application context rather than the caller's, since this static instance
            // lives as long as the process.
            instance = new SightingResultsDbHelper(context.getApplicationContext());
            // Set once, before any caller can open the database through this instance.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Opens a readable {@link SQLiteDatabase} instance.
     * If it fails, a encryption try is done if needed.
     *
     * @param shouldTryToEncrypt Indicates if should try to encrypt the DB if it failed when opening.
     * @return A readable {@link SQLiteDatabase} instance.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean shouldTryToEncrypt) {
        SQLiteDatabase db = null;
        try {
            // The first successful open creates or upgrades the table through onCreate or
            // onUpgrade; later calls hand back the already open database.
            db = this.getReadableDatabase();
        } catch (SQLiteException e) {
            // Logged before any retry, so the failure is recorded even when encryption then lets
            // the second open succeed.
            FirebaseCrashlytics.getInstance().recordException(e);
            // Only one retry: the recursive call passes false, so a second failure returns null
            // and never loops. Callers check the result for null before using it.
            if (shouldTryToEncrypt && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openReadableDatabase(context, false);
            }
        }
        // A null here means the open failed and no successful retry followed.
        return db;
    }

    /**
     * Opens a writable {@link SQLiteDatabase} instance.
     * If it fails, a encryption try is done if needed.
     *
     * @param shouldTryToEncrypt Indicates if should try to encrypt the DB if it failed when opening.
     * @return A writable {@link SQLiteDatabase} instance.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean shouldTryToEncrypt) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Mirrors openReadableDatabase: the nested call passes false, so
            // DbManager.encryptDatabase is tried at most once per open, and a repeated failure
            // falls through to return null.
            if (shouldTryToEncrypt && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openWritableDatabase(context, false);
            }
        }
        return db;
    }

    //////////////////////////////////////////////////////////////////////////////
    //                          TABLE MANAGEMENT                                //
    //////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only four columns form the primary key, so standId, puestoId, markerId and marcadorId
        // don't make a row unique. For example, a second result with the same hora, tipoEventoId,
        // eventoId and subespecieCinegeticaId but another standId is rejected by
        // saveSightingResult. actividadId and observaciones are the only nullable columns.
        db.execSQL(
                "CREATE TABLE sightingResults (" +
                        "hora LONG NOT NULL," +
                        "subespecieCinegeticaId LONG NOT NULL," +
                        "machosJovenes INTEGER NOT NULL," +
                        "machosSelectivos INTEGER NOT NULL," +
                        "machosTrofeo INTEGER NOT NULL," +
                        "machosVistos INTEGER NOT NULL," +
                        "hembrasJovenes INTEGER NOT NULL," +
                        "hembrasSelectivas INTEGER NOT NULL," +
                        "hembrasTrofeo INTEGER NOT NULL," +
                        "hembrasVistas INTEGER NOT NULL," +
                        "crias INTEGER NOT NULL," +
                        "sinIdentificar INTEGER NOT NULL," +
                        "totalVistos INTEGER NOT NULL," +
                        "actividadId LONG," +
                        "observaciones TEXT," +
                        "tipoEventoId LONG NOT NULL," +
                        "eventoId LONG NOT NULL," +
                        "standId LONG NOT NULL," +
                        "puestoId LONG NOT NULL," +
                        "markerId LONG NOT NULL," +
                        "marcadorId LONG NOT NULL," +
                        "PRIMARY KEY (hora, tipoEventoId, eventoId, subespecieCinegeticaId)" +
                        ")"

        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored sighting result before onCreate rebuilds the empty
        // table; no rows are carried over.
        db.execSQL("DROP TABLE IF EXISTS sightingResults");
        onCreate(db);
    }

    /**
     * Empties the table by dropping and recreating it. When the database can't be opened, nothing
     * happens and the caller gets no signal.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS sightingResults");
            onCreate(db);
            // After this close, the next operation reopens the file through the helper.
            db.close();
        }
    }

    /////////////////////////////////////////////////////////
    //          SIGHTING RESULTS CRUD OPERATIONS           //
    /////////////////////////////////////////////////////////

    @Override
    public long saveSightingResult(Context context, SightingResult sightingResult) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            // Uses the same -1 that a failed insert reports, so callers can't tell an unopened
            // database from a rejected row.
            if (db == null) return -1L;
            // insertOrThrow rejects a row whose primary key already exists instead of replacing
            // it, and an SQLiteException is logged and becomes -1. On success the new row id is
            // returned. toContentValues must supply every NOT NULL column from onCreate.
            return db.insertOrThrow("sightingResults", null, sightingResult.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1L;
    }

    @Override
    public SightingResult getSightingResult(Context context, long tipoEventoId, long eventId, long standId, long puestoId,
                                            long markerId, long marcadorId, long subespecieCinegeticaId, long hora) {

        // Stays null when no row matches, when the database can't be opened, or when the query
        // throws.
        SightingResult sightingResult = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;
            // Matches on all eight identifiers. Because the four primary-key columns are among
            // them, at most one row can match.
            Cursor rs = db.query(
                    "sightingResults", null,
                    "tipoEventoId = " + tipoEventoId
                            + " AND eventoId = " + eventId
                            + " AND standId = " + standId
                            + " AND puestoId = " + puestoId
                            + " AND markerId = " + markerId
                            + " AND marcadorId = " + marcadorId
                            + " AND subespecieCinegeticaId = " + subespecieCinegeticaId
                            + " AND hora = " + hora,
                    null, null, null, null
            );
            try {
                rs.moveToFirst();
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // is skipped and null is returned.
                while (!rs.isAfterLast()) {
                    // Values are read by column name and passed in this fixed order, which must
                    // match SightingResult's constructor. Many adjacent arguments share the int or
                    // long type, so swapping two of them can still compile.
                    sightingResult = new SightingResult(
                            rs.getLong(rs.getColumnIndex("hora")),
                            rs.getLong(rs.getColumnIndex("subespecieCinegeticaId")),
                            rs.getInt(rs.getColumnIndex("machosJovenes")),
                            rs.getInt(rs.getColumnIndex("machosSelectivos")),
                            rs.getInt(rs.getColumnIndex("machosTrofeo")),
                            rs.getInt(rs.getColumnIndex("machosVistos")),
                            rs.getInt(rs.getColumnIndex("hembrasJovenes")),
                            rs.getInt(rs.getColumnIndex("hembrasSelectivas")),
                            rs.getInt(rs.getColumnIndex("hembrasTrofeo")),
                            rs.getInt(rs.getColumnIndex("hembrasVistas")),
                            rs.getInt(rs.getColumnIndex("crias")),
                            rs.getInt(rs.getColumnIndex("sinIdentificar")),
                            rs.getInt(rs.getColumnIndex("totalVistos")),
                            rs.getLong(rs.getColumnIndex("actividadId")),
                            rs.getString(rs.getColumnIndex("observaciones")),
                            rs.getLong(rs.getColumnIndex("tipoEventoId")),
                            rs.getLong(rs.getColumnIndex("eventoId")),
                            rs.getLong(rs.getColumnIndex("standId")),
                            rs.getLong(rs.getColumnIndex("puestoId")),
                            rs.getLong(rs.getColumnIndex("markerId")),
                            rs.getLong(rs.getColumnIndex("marcadorId"))
                    );
                    rs.moveToNext();
                }
            } finally {
                // Closed in finally, so the cursor is released even if a column read throws.
                rs.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return sightingResult;
    }

    @Override
    public ArrayList<SightingResult> getSightingResults(Context context, long tipoEventoId, long eventId) {
        // Created before the try, so every exit returns a list rather than null, including an
        // unopened database and a logged failure.
        ArrayList<SightingResult> sightingResultArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return sightingResultArrayList;
            // Matches every row of one event, for any hora, subespecieCinegeticaId, stand or
            // marker. Rows come back in no guaranteed order because no ORDER BY is given.
            Cursor rs = db.query(
                    "sightingResults", null,
                    "tipoEventoId = " + tipoEventoId
                            + " AND eventoId = " + eventId,
                    null, null, null, null
            );
            try {
                rs.moveToFirst();
                while (!rs.isAfterLast()) {

                    // Built the same way as in getSightingResult, one object per row, so the
                    // mappings must change together with the table.
                    sightingResultArrayList.add(new SightingResult(
                            rs.getLong(rs.getColumnIndex("hora")),
                            rs.getLong(rs.getColumnIndex("subespecieCinegeticaId")),
                            rs.getInt(rs.getColumnIndex("machosJovenes")),
                            rs.getInt(rs.getColumnIndex("machosSelectivos")),
                            rs.getInt(rs.getColumnIndex("machosTrofeo")),
                            rs.getInt(rs.getColumnIndex("machosVistos")),
                            rs.getInt(rs.getColumnIndex("hembrasJovenes")),
                            rs.getInt(rs.getColumnIndex("hembrasSelectivas")),
                            rs.getInt(rs.getColumnIndex("hembrasTrofeo")),
                            rs.getInt(rs.getColumnIndex("hembrasVistas")),
                            rs.getInt(rs.getColumnIndex("crias")),
                            rs.getInt(rs.getColumnIndex("sinIdentificar")),
                            rs.getInt(rs.getColumnIndex("totalVistos")),
                            rs.getLong(rs.getColumnIndex("actividadId")),
                            rs.getString(rs.getColumnIndex("observaciones")),
                            rs.getLong(rs.getColumnIndex("tipoEventoId")),
                            rs.getLong(rs.getColumnIndex("eventoId")),
                            rs.getLong(rs.getColumnIndex("standId")),
                            rs.getLong(rs.getColumnIndex("puestoId")),
                            rs.getLong(rs.getColumnIndex("markerId")),
                            rs.getLong(rs.getColumnIndex("marcadorId"))
                    ));
                    rs.moveToNext();
                }
            } finally {
                rs.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return sightingResultArrayList;
    }

    @Override
    public boolean removeSightingResult(Context context, long tipoEventoId, long eventoId, long standId, long puestoId,
                                        long markerId, long marcadorId, long subespecieCinegeticaId, long hora) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Uses bound arguments for all eight identifiers. Returns true only if at least one
            // row was deleted, so false covers both no match and a failed open or delete.
            return db.delete(
                    "sightingResults",
                    "tipoEventoId = ?" +
                            " AND eventoId = ?" +
                            " AND standId = ?" +
                            " AND puestoId = ?" +
                            " AND markerId = ?" +
                            " AND marcadorId = ?" +
                            " AND subespecieCinegeticaId = ?" +
                            " AND hora = ?",
                    new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId),
                            String.valueOf(standId), String.valueOf(puestoId), String.valueOf(markerId),
                            String.valueOf(marcadorId), String.valueOf(subespecieCinegeticaId), String.valueOf(hora)}
            ) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Removes every result of one event. It returns false when the event had no rows, which is the
     * same result as when the database can't be opened or the delete fails.
     */
    public boolean cleanSightingResults(Context context, long tipoEventoId, long eventId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            if (db.delete(
                    "sightingResults",
                    "tipoEventoId = ?" +
                            " AND eventoId = ?",
                    new String[]{String.valueOf(tipoEventoId), String.valueOf(eventId)}
            ) > 0) {
                return true;
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public int getNumberOfSightingResults(Context context, long tipoEventoId, long eventId) {
        int cant = 0;
        try {
            // Counts by loading every matching row and counting the non-null entries.
            // getSightingResults always returns a list of newly built objects, so the count equals
            // the list size and is 0 when the database can't be opened.
            ArrayList<SightingResult> sightingResults = getSightingResults(context, tipoEventoId, eventId);
            if (sightingResults != null && !sightingResults.isEmpty()) {
                for (SightingResult sighting : sightingResults) {
                    if (sighting != null) {
                        cant++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cant;
    }

    @Override
    public ArrayList<SightingResult> getSightingResults(Context context, long tipoEventoId, long eventId, long standId, long puestoId, long markerId, long marcadorId) {
        ArrayList<SightingResult> sightingResultArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return sightingResultArrayList;
            // Narrows one event's rows to a single standId, puestoId, markerId and marcadorId.
            // hora and subespecieCinegeticaId stay free, so several rows can match, one per pair
            // of those two values.
            Cursor rs = db.query(
                    "sightingResults", null,
                    "tipoEventoId = " + tipoEventoId
                            + " AND eventoId = " + eventId
                            + " AND standId = " + standId
                            + " AND puestoId = " + puestoId
                            + " AND markerId = " + markerId
                            + " AND marcadorId = " + marcadorId,
                    null, null, null, null
            );
            try {
                rs.moveToFirst();
                while (!rs.isAfterLast()) {
                    sightingResultArrayList.add(new SightingResult(
                            rs.getLong(rs.getColumnIndex("hora")),
                            rs.getLong(rs.getColumnIndex("subespecieCinegeticaId")),
                            rs.getInt(rs.getColumnIndex("machosJovenes")),
                            rs.getInt(rs.getColumnIndex("machosSelectivos")),
                            rs.getInt(rs.getColumnIndex("machosTrofeo")),
                            rs.getInt(rs.getColumnIndex("machosVistos")),
                            rs.getInt(rs.getColumnIndex("hembrasJovenes")),
                            rs.getInt(rs.getColumnIndex("hembrasSelectivas")),
                            rs.getInt(rs.getColumnIndex("hembrasTrofeo")),
                            rs.getInt(rs.getColumnIndex("hembrasVistas")),
                            rs.getInt(rs.getColumnIndex("crias")),
                            rs.getInt(rs.getColumnIndex("sinIdentificar")),
                            rs.getInt(rs.getColumnIndex("totalVistos")),
                            rs.getLong(rs.getColumnIndex("actividadId")),
                            rs.getString(rs.getColumnIndex("observaciones")),
                            rs.getLong(rs.getColumnIndex("tipoEventoId")),
                            rs.getLong(rs.getColumnIndex("eventoId")),
                            rs.getLong(rs.getColumnIndex("standId")),
                            rs.getLong(rs.getColumnIndex("puestoId")),
                            rs.getLong(rs.getColumnIndex("markerId")),
                            rs.getLong(rs.getColumnIndex("marcadorId"))
                    ));
                    rs.moveToNext();
                }
            } finally {
                rs.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return sightingResultArrayList;
    }

    @Override
    public int getNumberOfSightingResults(Context context, long tipoEventoId, long eventId, long standId, long puestoId, long markerId, long marcadorId) {
        int cant = 0;
        try {
            // Counts the same way as the two-filter overload, here with the stand and marker
            // filter; the result is 0 when nothing matches or the read fails.
            ArrayList<SightingResult> sightingResults = getSightingResults(context, tipoEventoId, eventId, standId, puestoId, markerId, marcadorId);
            if (sightingResults != null && !sightingResults.isEmpty()) {
                for (SightingResult sighting : sightingResults) {
                    if (sighting != null) {
                        cant++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cant;
    }
}
