/*
 * Keeps boundary records for cotos in one SQLCipher-backed table, currentBoundary, reached through
 * a single process-wide helper from getInstance. Every read and write opens the database through a
 * private opener. On an SQLiteException that opener records it to Crashlytics, calls
 * DbManager.encryptDatabase and, if that returns true, tries the open once more. Rows are told
 * apart by cotoId and an integer state code from 0 to 5, and the many typed getters are thin
 * wrappers that fix that code. Reader failures are recorded and become an empty list or null;
 * writer SQLite failures become -1 or false.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class CurrentBoundaryDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on the next open, and that drops every stored row.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "current_boundaries.db";
    /**
     * Shared singleton, created lazily and guarded by the class lock because getInstance is static
     * synchronized.
     */
    private static CurrentBoundaryDbHelper instance;

    /**
     * Runs SQLCipherUtil.initLibraries on every call, not only the first, so the libraries are set
     * up before the first open. The helper is built from the application context, so the singleton
     * never keeps a shorter-lived context such as an Activity alive. Write-ahead logging is
     * switched off once, right after creation.
     */
    public static synchronized CurrentBoundaryDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new CurrentBoundaryDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Makes at most two attempts. The first failure is recorded, and a retry happens only when
     * enableRecursive is true and encryptDatabase returns true; the retry passes false, so it
     * cannot recurse again. Returns null when both fail or no retry is allowed.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean enableRecursive) {
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (enableRecursive && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                db = openReadableDatabase(context, false);
            } else {
                db = null;
            }
        }
        return db;
    }

    /**
     * Same two-attempt scheme as openReadableDatabase, but it asks for a writable handle.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean enableRecursive) {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (enableRecursive && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                db = openWritableDatabase(context, false);
            } else {
                db = null;
            }
        }
        return db;
    }

    /**
     * Clears all rows by rebuilding the table with the same schema as onCreate. It does nothing if
     * the open fails, and it closes the handle when done.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS currentBoundary");
            this.onCreate(db);
            db.close();
        }
    }

    /**
     * Public, but only getInstance also initializes the libraries and turns off write-ahead
     * logging; building the helper directly skips both steps.
     */
    public CurrentBoundaryDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // currentBoundaryId is never read back by the getters. Under SQLite's affinity rules the
        // declared type LONG gives NUMERIC affinity, so integer times and ids stay integers.
        // endTime is the only nullable value column. sentToServer holds 0 or 1, and readers map
        // any nonzero value to true.
        String currentBoundaryEntry = "CREATE TABLE currentBoundary (" +
                "currentBoundaryId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "state INTEGER NOT NULL," +
                "cotoId LONG NOT NULL," +
                "startTime LONG NOT NULL," +
                "endTime LONG," +
                "sentToServer INTEGER NOT NULL)";
        db.execSQL(currentBoundaryEntry);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all existing boundaries instead of migrating them, so an
        // upgrade from 2 to 3 leaves an empty table.
        db.execSQL("DROP TABLE IF EXISTS currentBoundary");
        this.onCreate(db);
    }

    /**
     * Returns every row in whatever order SQLite produces, since there is no filter and no sort
     * order. The result is never null: an empty table or any caught failure gives an empty list.
     * If the open gives null, the query call throws, the generic catch records it, and the list
     * stays empty.
     */
    public ArrayList<CurrentBoundary> getCurrentBoundaries(Context context) {
        ArrayList<CurrentBoundary> currentBoundaries = new ArrayList<>();
        CurrentBoundary currentBoundary;
        Cursor cursor;
        String selection = null;
        String[] selectionArgs = null;
        String[] columns = null;
        String sortOrder = null;
        String groupBy = null;
        String having = null;
        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            cursor = db.query("currentBoundary",
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    sortOrder);

            try {
                // On an empty cursor moveToFirst returns false and isAfterLast is already true, so
                // the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    long cotoId = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    boolean sentToServer = cursor.getInt(cursor.getColumnIndex("sentToServer")) != 0;
                    currentBoundary = new CurrentBoundary(state, cotoId, startTime, endTime, sentToServer);
                    currentBoundaries.add(currentBoundary);
                    cursor.moveToNext();
                }
            } finally {
                // The finally closes the cursor even when a column read throws partway through the
                // loop.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentBoundaries;
    }

    /**
     * The same scan as the unfiltered version, limited to one coto. The selection is built from a
     * long, so cotoId 42 becomes the literal text "cotoId = 42".
     */
    public ArrayList<CurrentBoundary> getCurrentBoundaries(Context context, long cotoId) {
        ArrayList<CurrentBoundary> currentBoundaries = new ArrayList<>();
        CurrentBoundary currentBoundary;
        Cursor cursor;
        String selection = "cotoId = " + cotoId;
        String[] selectionArgs = null;
        String[] columns = null;
        String sortOrder = null;
        String groupBy = null;
        String having = null;
        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            cursor = db.query("currentBoundary",
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    sortOrder);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    // Read from the row rather than reused from the parameter; the where clause
                    // makes the two equal.
                    long cotoID = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    boolean sentToServer = cursor.getInt(cursor.getColumnIndex("sentToServer")) != 0;
                    currentBoundary = new CurrentBoundary(state, cotoID, startTime, endTime, sentToServer);
                    currentBoundaries.add(currentBoundary);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentBoundaries;
    }

    /**
     * Returns every row with the given state code across all cotos. The code is joined into the
     * text, so state 3 gives "state = 3".
     */
    public ArrayList<CurrentBoundary> getCurrentBoundariesByType(Context context, int state) {
        ArrayList<CurrentBoundary> currentBoundaries = new ArrayList<>();
        CurrentBoundary currentBoundary;
        Cursor cursor;
        String selection = "state = " + state;
        String[] selectionArgs = null;
        String[] columns = null;
        String sortOrder = null;
        String groupBy = null;
        String having = null;
        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            cursor = db.query("currentBoundary",
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    sortOrder);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int state1 = cursor.getInt(cursor.getColumnIndex("state"));
                    long cotoId = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    boolean sentToServer = cursor.getInt(cursor.getColumnIndex("sentToServer")) != 0;
                    currentBoundary = new CurrentBoundary(state1, cotoId, startTime, endTime, sentToServer);
                    currentBoundaries.add(currentBoundary);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentBoundaries;
    }

    /**
     * Uses bound arguments; for cotoId 7 and state 3 they are "7" and "3". When several rows
     * match, only the first one the cursor returns is used. With no match, or with any caught
     * failure, the result is null.
     */
    @Nullable
    public CurrentBoundary getCurrentBoundary(Context context, long cotoId, int state) {
        CurrentBoundary currentBoundary = null;
        Cursor cursor;
        String selection = "cotoId = ? AND state = ?";
        String[] selectionArgs = {String.valueOf(cotoId), String.valueOf(state)};
        String groupBy = null;
        String having = null;
        String sortOrder = null;
        String[] columns = null;

        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            cursor = db.query("currentBoundary",
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    sortOrder);

            try {
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    int state1 = cursor.getInt(cursor.getColumnIndex("state"));
                    long cotoId1 = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    // Read with getLong here but with getInt in the list readers; both compare
                    // against 0, so 0 and 1 map the same way.
                    boolean sentToServer = cursor.getLong(cursor.getColumnIndex("sentToServer")) != 0;
                    currentBoundary = new CurrentBoundary(state1, cotoId1, startTime, endTime, sentToServer);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentBoundary;
    }

    /**
     * Returns the first row in the given state across all cotos, or null if none matches. Which
     * row comes first is up to SQLite, because no sort order is given.
     */
    @Nullable
    public CurrentBoundary getCurrentBoundaryByType(Context context, int state) {
        CurrentBoundary currentBoundary = null;
        Cursor cursor;
        String selection = "state = " + state;
        String[] selectionArgs = null;
        String[] columns = null;
        String sortOrder = null;
        String groupBy = null;
        String having = null;
        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            cursor = db.query("currentBoundary",
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    sortOrder);

            try {
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    int state1 = cursor.getInt(cursor.getColumnIndex("state"));
                    long cotoId = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    boolean sentToServer = cursor.getLong(cursor.getColumnIndex("sentToServer")) != 0;
                    currentBoundary = new CurrentBoundary(state1, cotoId, startTime, endTime, sentToServer);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentBoundary;
    }

    /**
     * Each list wrapper fixes one state code: drawing 4, on map 0, recording 3, to delete 5, to
     * send 2, waiting results 1.
     */
    public ArrayList<CurrentBoundary> getCurrentBoundariesDrawingBoundary(Context context) {
        return getCurrentBoundariesByType(context, 4);
    }

    public ArrayList<CurrentBoundary> getCurrentBoundariesOnMap(Context context) {
        return getCurrentBoundariesByType(context, 0);
    }

    public ArrayList<CurrentBoundary> getCurrentBoundariesRecordingBoundary(Context context) {
        return getCurrentBoundariesByType(context, 3);
    }

    public ArrayList<CurrentBoundary> getCurrentBoundariesToDelete(Context context) {
        return getCurrentBoundariesByType(context, 5);
    }

    public ArrayList<CurrentBoundary> getCurrentBoundariesToSend(Context context) {
        return getCurrentBoundariesByType(context, 2);
    }

    public ArrayList<CurrentBoundary> getCurrentBoundariesWaitingResults(Context context) {
        return getCurrentBoundariesByType(context, 1);
    }

    /**
     * Single-row wrappers with the same codes as the list wrappers. Each returns the first
     * matching row of any coto, or null.
     */
    public CurrentBoundary getCurrentBoundaryDrawingBoundary(Context context) {
        return getCurrentBoundaryByType(context, 4);
    }

    public CurrentBoundary getCurrentBoundaryOnMap(Context context) {
        return getCurrentBoundaryByType(context, 0);
    }

    public CurrentBoundary getCurrentBoundaryRecordingBoundary(Context context) {
        return getCurrentBoundaryByType(context, 3);
    }

    public CurrentBoundary getCurrentBoundaryToDelete(Context context) {
        return getCurrentBoundaryByType(context, 5);
    }

    public CurrentBoundary getCurrentBoundaryToSend(Context context) {
        return getCurrentBoundaryByType(context, 2);
    }

    public CurrentBoundary getCurrentBoundaryWaitingResults(Context context) {
        return getCurrentBoundaryByType(context, 1);
    }

    /**
     * Per-coto wrappers with the same codes. Each returns null when that coto has no row in the
     * state.
     */
    public CurrentBoundary getCurrentBoundaryDrawingBoundary(Context context, long cotoId) {
        return getCurrentBoundary(context, cotoId, 4);
    }

    public CurrentBoundary getCurrentBoundaryOnMap(Context context, long cotoId) {
        return getCurrentBoundary(context, cotoId, 0);
    }

    public CurrentBoundary getCurrentBoundaryRecordingBoundary(Context context, long cotoId) {
        return getCurrentBoundary(context, cotoId, 3);
    }

    public CurrentBoundary getCurrentBoundaryToDelete(Context context, long cotoId) {
        return getCurrentBoundary(context, cotoId, 5);
    }

    public CurrentBoundary getCurrentBoundaryToSend(Context context, long cotoId) {
        return getCurrentBoundary(context, cotoId, 2);
    }

    public CurrentBoundary getCurrentBoundaryWaitingResults(Context context, long cotoId) {
        return getCurrentBoundary(context, cotoId, 1);
    }

    /**
     * id means two different things. After an update it is the number of rows changed; after an
     * insert it is the new row id, or -1 if the insert fails. Only SQLiteException is caught here,
     * so other exceptions reach the caller.
     */
    public long saveCurrentBoundary(Context context, CurrentBoundary currentBoundary) {
        long id;
        try {
            // A null database from a failed open gives -1, like an SQLiteException.
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) {
                return -1;
            }

            // Look for an existing recording (3) or drawing (4) boundary of the same coto
            CurrentBoundary dbBoundary;
            // Matching any existing row in state 3 or 4 makes this an upsert: the update below
            // rewrites only the rows for this coto in the matched state, so rows in other states
            // are left untouched. If no row in state 3 or 4 exists, a new
            // row is inserted even when rows in other states already exist for the coto.
            int dbState = 3;
            // Each lookup opens its own readable handle through getCurrentBoundary. A failed
            // lookup gives null and so leads to an insert, not an update.
            dbBoundary = getCurrentBoundary(context, currentBoundary.getCotoId(), 3);

            // State 3 is checked first. If a coto has rows in both 3 and 4, only the state-3 rows
            // are rewritten.
            if (dbBoundary == null) {
                dbState = 4;
                dbBoundary = getCurrentBoundary(context, currentBoundary.getCotoId(), 4);
            }

            if (dbBoundary != null) {
                String selection = "cotoId = ? AND state = ?";
                String[] selectionArgs = { String.valueOf(currentBoundary.getCotoId()), String.valueOf(dbState) };
                // Rewrites every row of the coto in the matched state, not only the first one the
                // lookup found. With two state-3 rows for coto 7, both change and id is 2.
                id = db.update(
                        "currentBoundary",
                        currentBoundary.toContentValues(),
                        selection,
                        selectionArgs);
            } else {
                // With CONFLICT_REPLACE, a row that collides on a unique constraint is replaced
                // instead of failing the insert.
                id = db.insert(
                        "currentBoundary",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        currentBoundary.toContentValues());
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            id = -1;
        }
        return id;
    }

    /**
     * Deletes only the rows of this coto in the given state and reports whether any row was
     * removed. A database open that fails gives false.
     */
    public boolean removeCurrentBoundary(Context context, long cotoId, int state) {
        boolean deleted;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) {
                return false;
            }
            String selection = "cotoId = ? AND state = ?";
            String[] selectionArgs = {String.valueOf(cotoId), String.valueOf(state)};
            deleted = db.delete("currentBoundary", selection, selectionArgs) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            deleted = false;
        }
        return deleted;
    }

    /**
     * Deletes this coto's rows in every state at once, so a coto with rows in states 0 and 5 loses
     * both. Returns true when at least one row went; a failed open or an SQLiteException gives
     * false.
     */
    public boolean removeCurrentBoundary(Context context, long cotoId) {
        boolean deleted;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) {
                return false;
            }
            String selection = "cotoId = ?";
            String[] selectionArgs = {String.valueOf(cotoId)};
            deleted = db.delete("currentBoundary", selection, selectionArgs) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            deleted = false;
        }
        return deleted;
    }

}
