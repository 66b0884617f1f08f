/*
 * Stores and reads boundary points in the "boundary" table of an SQLCipher database, grouped by
 * cotoId. Each point has a latitude, a longitude, an optional altitude and accuracy, and a
 * timestamp. Callers share one helper obtained from getInstance. Every data method first opens the
 * database through openReadableDatabase or openWritableDatabase, which log a failed open, call
 * DbManager.encryptDatabase and retry once. Reads turn each cursor row into a Boundary, and writes
 * go through Boundary.toContentValues. Apart from dropAndCreateTable, a SQLiteException is
 * reported to Crashlytics and becomes an empty list, null, false or -1 instead of propagating.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Boundary;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class BoundaryDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 3;
    /**
     * This is the file the helper opens, and also the name passed to DbManager.encryptDatabase
     * when an open fails, so both steps act on the same file.
     */
    public static final String DATABASE_NAME = "boundaries.db";
    private static final String mKey = "YOUR_DATABASE_KEY";
    /**
     * The single shared helper, assigned once inside getInstance. getInstance locks the class,
     * while the open methods and dropAndCreateTable lock this instance.
     */
    private static BoundaryDbHelper instance;

    /**
     * Hands the database name, the key field and DATABASE_VERSION to the SQLCipher helper. The
     * file is not opened here but on the first getReadableDatabase or getWritableDatabase call.
     */
    public BoundaryDbHelper(Context context) {
        super(context, DATABASE_NAME, mKey, null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized BoundaryDbHelper getInstance(Context context) {
        // SQLCipherUtil.initLibraries runs on every call, before the null check, and not only when
        // the helper is first built.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            // The application context is stored so the singleton never keeps an Activity alive.
            // The context passed by any later caller is ignored once the instance exists.
            instance = new BoundaryDbHelper(context.getApplicationContext());
            // Write-ahead logging is switched off once, right after the single instance is
            // created.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns the open database, or null. On a SQLiteException with encriptar true it calls
     * DbManager.encryptDatabase for this file. Only if that returns true does it retry, with
     * encriptar false, so there is at most one retry. A second failure, or a false result, yields
     * null.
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
     * Follows the same open-and-retry path as openReadableDatabase but uses getWritableDatabase.
     * Every caller treats null as "could not open" and returns its default result.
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

    /**
     * Returns an empty list when there are no rows or a SQLiteException is caught. A null database
     * from openReadableDatabase also yields an empty list.
     */
    public ArrayList<Boundary> getBoundaries(Context context, long cotoId) {
        ArrayList<Boundary> boundaries = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = this.openReadableDatabase(context, true);
            if (readableDatabase == null) {
                return boundaries;
            }
            // Selects every column of each row whose cotoId equals the argument, in no set order.
            // hasAltitude and hasAccuracy are read back as true for any non-zero stored value.
            Cursor boundaryCursor = readableDatabase.query("boundary", null,
                    "cotoId = " + cotoId,null, null, null, null);
            try {
                // On an empty cursor, moveToFirst leaves the position after the last row, so the
                // loop body never runs and the empty list is returned.
                boundaryCursor.moveToFirst();
                while (!boundaryCursor.isAfterLast()) {
                    Boundary boundary = new Boundary(boundaryCursor.getLong(
                            boundaryCursor.getColumnIndex("cotoId")),
                            boundaryCursor.getDouble(boundaryCursor.getColumnIndex("latitude")),
                            boundaryCursor.getDouble(boundaryCursor.getColumnIndex("longitude")),
                            boundaryCursor.getInt(boundaryCursor.getColumnIndex("hasAltitude")) != 0,
                            boundaryCursor.getDouble(boundaryCursor.getColumnIndex("altitude")),
                            boundaryCursor.getInt(boundaryCursor.getColumnIndex("hasAccuracy")) != 0,
                            boundaryCursor.getFloat(boundaryCursor.getColumnIndex("accuracy")),
                            boundaryCursor.getLong(boundaryCursor.getColumnIndex("timestamp")));
                    boundaries.add(boundary);
                    boundaryCursor.moveToNext();
                }
            } finally {
                boundaryCursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return boundaries;
    }

    /**
     * Deletes every point of the given cotoId. It returns true only when at least one row was
     * removed, so a cotoId with no points, an unopened database or a caught exception all give
     * false.
     */
    public boolean cleanBoundaryPoints(Context context, long cotoId) {
        boolean result = false;
        try {
            SQLiteDatabase wdb = this.openWritableDatabase(context, true);
            if (wdb == null) {
                return result;
            }
            int deletions = wdb.delete("boundary",
                    "cotoId = ?",
                    new String[] {String.valueOf(cotoId)});
            result = deletions > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public Boundary getLastBoundary(Context context, long cotoId) {
        Boundary boundary = null;
        try {
            SQLiteDatabase readableDatabase = this.openReadableDatabase(context, true);
            if (readableDatabase == null) {
                return boundary;
            }
            Cursor c = readableDatabase.query("boundary", null,
                    "cotoId = " + cotoId,
                    null,
                    null,
                    null,
                    "timestamp DESC");
            // Rows are sorted by timestamp DESC, so moveToFirst lands on the newest timestamp.
            // For timestamps 100, 200, 300 it reads the row with 300.
            try {
                // Returns null when the cotoId has no rows. The finally block still closes the
                // cursor on this early return.
                if (!c.moveToFirst() || c.getCount() == 0) {
                    return null;
                }
                boundary = new Boundary(c.getLong(c.getColumnIndex("cotoId")),
                        c.getDouble(c.getColumnIndex("latitude")),
                        c.getDouble(c.getColumnIndex("longitude")),
                        c.getInt(c.getColumnIndex("hasAltitude")) != 0,
                        c.getDouble(c.getColumnIndex("altitude")),
                        c.getInt(c.getColumnIndex("hasAccuracy")) != 0,
                        c.getFloat(c.getColumnIndex("accuracy")),
                        c.getLong(c.getColumnIndex("timestamp")));
            } finally {
                c.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return boundary;
    }

    /**
     * The read query orders by timestamp, so the "last" row is the one with the latest timestamp.
     */
    public boolean removeLastBoundaryPoint(Context context, long cotoId) {
        boolean result = false;
        try {
            // The timestamp is looked up through the readable database. The delete below opens the
            // writable one, and both come from the same shared helper.
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            if (db == null) {
                return result;
            }
            Cursor c = db.query("boundary",
                    null,
                    "cotoId = " + cotoId,
                    null,
                    null,
                    null,
                    "timestamp");
            try {
                // When the cotoId has no rows, nothing is deleted and false is returned.
                if (c.getCount() > 0) {
                    c.moveToLast();
                    long timestamp = c.getLong(c.getColumnIndex("timestamp"));
                    // The cursor is closed here, before the writable open, and again in finally,
                    // which also covers the no-rows and exception paths.
                    c.close();
                    SQLiteDatabase wdb = this.openWritableDatabase(context, true);
                    if (wdb == null) {
                        return result;
                    }
                    // The delete matches on cotoId and timestamp. Only rows of this cotoId sharing
                    // that timestamp are removed, and deletions can be greater than 1.
                    int deletions = wdb.delete("boundary",
                            "cotoId = ? AND timestamp = ?",
                            new String[] { String.valueOf(cotoId), String.valueOf(timestamp) }
                    );
                    result = deletions > 0;
                }
            } finally {
                c.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }

    /**
     * Returns the new row id, or -1 when the database could not be opened or a SQLiteException was
     * caught. CONFLICT_REPLACE makes a row that clashes on a unique column replace the old row
     * instead of failing.
     */
    public long saveBoundary(Context context, Boundary boundary) {
        long result = -1;
        try {
            SQLiteDatabase wdb = this.openWritableDatabase(context, true);
            if (wdb == null) {
                return result;
            }
            result = wdb.insert("boundary", SQLiteDatabase.CONFLICT_REPLACE, boundary.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Inserts the points one at a time, each with CONFLICT_REPLACE and without a transaction. A
     * SQLiteException ends the loop and leaves the earlier points stored. A null or empty list
     * writes nothing, although the database is still opened first.
     */
    public void saveBoundaries(Context context, List<Boundary> boundaries) {
        try {
            SQLiteDatabase wdb = this.openWritableDatabase(context, true);
            if (wdb != null && boundaries != null && !boundaries.isEmpty()) {
                for (Boundary boundary : boundaries) {
                    wdb.insert("boundary", SQLiteDatabase.CONFLICT_REPLACE, boundary.toContentValues());
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Drops the table with all its points, recreates it empty and then closes the connection.
     * Unlike the other data methods it does not catch SQLiteException, and it does nothing when
     * the database cannot be opened.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase wdb = this.openWritableDatabase(context, true);
        if (wdb != null) {
            wdb.execSQL("DROP TABLE IF EXISTS boundary");
            this.onCreate(wdb);
            wdb.close();
        }
    }

    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns boundaryId, and this class never reads it back. The type name LONG gives
        // cotoId NUMERIC affinity, so whole values are still stored as integers. hasAltitude and
        // hasAccuracy may be null, while altitude and accuracy are always required.
        db.execSQL("CREATE TABLE boundary ("
                + "boundaryId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "cotoId LONG NOT NULL,"
                + "latitude REAL NOT NULL,"
                + "longitude REAL NOT NULL,"
                + "hasAltitude INTEGER,"
                + "altitude REAL NOT NULL,"
                + "hasAccuracy INTEGER,"
                + "accuracy REAL NOT NULL,"
                + "timestamp INTEGER NOT NULL" + ")");
    }

    /**
     * oldVersion and newVersion are not examined, so every upgrade to version 3, from any earlier
     * version, follows the same path.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade policy: discard the data and start over
        db.execSQL("DROP TABLE IF EXISTS boundary");
        onCreate(db);
    }

}
