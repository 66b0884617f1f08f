/*
 * Stores rows of the currentArea table in an SQLCipher database and turns them into CurrentArea
 * objects, all through one shared helper instance. Every read and write first goes through the
 * private open methods. On an SQLiteException these report it to Crashlytics and, at most once,
 * ask DbManager.encryptDatabase to act on the database file before trying again. Lookups filter by
 * state, by manchaId, or by both: single-row lookups return the first match or null, and list
 * lookups return an empty or partial list on failure. saveCurrentArea uses getCurrentArea to
 * choose between insert and update, and most errors are recorded rather than thrown.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class CurrentAreaDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run, and it drops the table with all its rows before
     * recreating it.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "current_areas.db";
    /**
     * Shared by every getInstance caller and assigned once, under the class lock that the
     * synchronized static method holds.
     */
    private static CurrentAreaDbHelper instance;

    /**
     * getInstance calls SQLCipherUtil.initLibraries before it builds a helper. Calling this public
     * constructor directly skips that call and gives a helper separate from the shared one.
     */
    public CurrentAreaDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized CurrentAreaDbHelper getInstance(Context context) {
        // Runs on every getInstance call, not only the first, and always before the shared helper
        // is created.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            instance = new CurrentAreaDbHelper(context.getApplicationContext());
            // Write-ahead logging is turned off right after creation, before any caller can open a
            // connection through the shared helper.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Flag r allows a single retry. On the first SQLiteException, when r is true and
     * DbManager.encryptDatabase returns true, the method calls itself with r false, so a second
     * failure returns null instead of recursing again. It also returns null when encryptDatabase
     * returns false.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean r) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (r && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                db = this.openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Same one-retry rule as openReadableDatabase, but for a writable handle; it also returns null
     * when both attempts fail.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean r) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (r && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                db = this.openWritableDatabase(context, false);
            }
        }
        return db;
    }

    public synchronized void dropAndCreateTable(Context context) {
        // When the handle is null, nothing is dropped and the call does nothing.
        SQLiteDatabase db = this.openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS currentArea");
            // onCreate recreates the table empty. The handle is then closed here, unlike in the
            // other methods, which leave it open after use.
            this.onCreate(db);
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // endTime is the only data column without NOT NULL. The AUTOINCREMENT id is never read
        // back by the readers in this class.
        db.execSQL("CREATE TABLE currentArea (currentAreaId INTEGER PRIMARY KEY AUTOINCREMENT,state INTEGER NOT NULL,manchaId LONG NOT NULL,cotoId LONG NOT NULL,startTime LONG NOT NULL,endTime LONG,sentToServer INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade discards all stored rows instead of migrating them, whatever oldVersion
        // was.
        db.execSQL("DROP TABLE IF EXISTS currentArea");
        this.onCreate(db);
    }

    @Nullable
    public CurrentArea getCurrentAreaOnMap(Context context) {
        // The five wrappers without manchaId differ only in the state code they pass: 0 here, then
        // 3, 1, 2 and 4.
        return getCurrentAreaByType(context, 0);
    }

    @Nullable
    public CurrentArea getCurrentAreaDrawingArea(Context context) {
        return getCurrentAreaByType(context, 3);
    }

    @Nullable
    public CurrentArea getCurrentAreaWaitingResults(Context context) {
        return getCurrentAreaByType(context, 1);
    }

    @Nullable
    public CurrentArea getCurrentAreaToSend(Context context) {
        return getCurrentAreaByType(context, 2);
    }

    @Nullable
    public CurrentArea getCurrentAreaToDelete(Context context) {
        return getCurrentAreaByType(context, 4);
    }

    @Nullable
    public CurrentArea getCurrentAreaByType(Context context, int state) {
        CurrentArea currentArea = null;
        Cursor currentAreaCursor = null;
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            currentAreaCursor = database.query("currentArea", null, "state = " + String.valueOf(state), null, null, null, null);
            if (currentAreaCursor.moveToFirst() && currentAreaCursor.getCount() != 0) {
                int state1 = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("state"));
                long manchaId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("manchaId"));
                long cotoId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("cotoId"));
                long startTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("startTime"));
                long endTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("endTime"));
                long sentToServerL = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("sentToServer"));
                // Any non-zero stored value maps to true. For example, 1 and 2 both give true, and
                // only 0 gives false.
                boolean sentToServer = (sentToServerL == 0) ? false : true;
                currentArea = new CurrentArea(state1, manchaId, cotoId, startTime, endTime, sentToServer);
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Closing has its own try block, so a failure while closing is recorded and the result
            // that was already built is still returned.
            try {
                if (currentAreaCursor != null) {
                    currentAreaCursor.close();
                }
            } catch (SQLiteException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return currentArea;
    }

    @Nullable
    public CurrentArea getCurrentAreaOnMap(Context context, long manchaId) {
        // These overloads mirror the wrappers above with the same state codes, but they also
        // narrow the lookup to one manchaId.
        return getCurrentArea(context, manchaId, 0);
    }

    @Nullable
    public CurrentArea getCurrentAreaDrawingArea(Context context, long manchaId) {
        return getCurrentArea(context, manchaId, 3);
    }

    @Nullable
    public CurrentArea getCurrentAreaWaitingResults(Context context, long manchaId) {
        return getCurrentArea(context, manchaId, 1);
    }

    @Nullable
    public CurrentArea getCurrentAreaToSend(Context context, long manchaId) {
        return getCurrentArea(context, manchaId, 2);
    }

    @Nullable
    public CurrentArea getCurrentAreaToDelete(Context context, long manchaId) {
        return getCurrentArea(context, manchaId, 4);
    }

    @Nullable
    public CurrentArea getCurrentArea(Context context, long manchaId, int state) {
        CurrentArea currentArea = null;
        Cursor currentAreaCursor = null;
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            currentAreaCursor = database.query("currentArea", null, "manchaId = ? AND state = ?", new String[]{String.valueOf(manchaId), String.valueOf(state)}, null, null, null);
            if (currentAreaCursor.moveToFirst() && currentAreaCursor.getCount() != 0) {
                int state1 = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("state"));
                long manchaId1 = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("manchaId"));
                long cotoId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("cotoId"));
                long startTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("startTime"));
                long endTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("endTime"));
                long sentToServerL = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("sentToServer"));
                boolean sentToServer = (sentToServerL == 0) ? false : true;
                currentArea = new CurrentArea(state1, manchaId1, cotoId, startTime, endTime, sentToServer);
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            try {
                if (currentAreaCursor != null) {
                    currentAreaCursor.close();
                }
            } catch (SQLiteException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return currentArea;
    }

    /**
     * Deletes every row of this manchaId, whatever its state. It returns true only when at least
     * one row was removed, so an absent manchaId gives false. Only SQLiteException is caught here,
     * so other runtime exceptions reach the caller.
     */
    public boolean removeCurrentArea(Context context, long manchaId) {
        boolean success = false;
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return success;
            // Because the delete has no state filter, it also removes rows that the state-specific
            // overload would leave in place.
            int deleteResult = database.delete("currentArea", "manchaId = ?", new String[]{String.valueOf(manchaId)});
            if (deleteResult > 0) success = true;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return success;
    }

    /**
     * Narrows the delete to one state. For example, manchaId 42 with state 2 removes only rows
     * holding both values and leaves rows of manchaId 42 in any other state.
     */
    public boolean removeCurrentArea(Context context, long manchaId, int state) {
        boolean success = false;
        try {
            SQLiteDatabase database = openWritableDatabase(context, true);
            if (database == null) return success;
            int deleteResult = database.delete("currentArea", "manchaId = ? AND state = ?", new String[]{String.valueOf(manchaId), String.valueOf(state)});
            if (deleteResult > 0) success = true;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return success;
    }

    public ArrayList<CurrentArea> getCurrentAreasOnMap(Context context) {
        // The list wrappers use the same state codes as the single-row wrappers: 0, 3, 1, 2 and 4.
        return getCurrentAreasByType(context, 0);
    }

    public ArrayList<CurrentArea> getCurrentAreasDrawingArea(Context context) {
        return getCurrentAreasByType(context, 3);
    }

    public ArrayList<CurrentArea> getCurrentAreasWaitingResults(Context context) {
        return getCurrentAreasByType(context, 1);
    }

    public ArrayList<CurrentArea> getCurrentAreasToSend(Context context) {
        return getCurrentAreasByType(context, 2);
    }

    public ArrayList<CurrentArea> getCurrentAreasToDelete(Context context) {
        return getCurrentAreasByType(context, 4);
    }

    /**
     * Collects every row with this state into a new list. Rows read before an exception stay in
     * the returned list, so a failure partway through yields a partial list rather than null. If
     * opening fails, the list is empty.
     */
    public ArrayList<CurrentArea> getCurrentAreasByType(Context context, int state) {
        ArrayList<CurrentArea> currentAreas = new ArrayList<>();
        Cursor currentAreaCursor = null;
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            currentAreaCursor = database.query("currentArea", null, "state = " + String.valueOf(state), null, null, null, null);
            // For an empty cursor, isAfterLast is already true, so the loop body never runs and
            // the list stays empty.
            currentAreaCursor.moveToFirst();
            while (!currentAreaCursor.isAfterLast()) {
                CurrentArea currentArea;
                int state1 = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("state"));
                long manchaId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("manchaId"));
                long cotoId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("cotoId"));
                long startTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("startTime"));
                long endTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("endTime"));
                // sentToServer is read with getInt here, while the single-row readers use getLong.
                // Both values widen into the same long before the zero test.
                long sentToServerL = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("sentToServer"));
                boolean sentToServer = (sentToServerL == 0) ? false : true;
                currentArea = new CurrentArea(state1, manchaId, cotoId, startTime, endTime, sentToServer);
                currentAreas.add(currentArea);
                // Without this advance, isAfterLast would never become true and the loop would
                // keep adding the same row.
                currentAreaCursor.moveToNext();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            try {
                if (currentAreaCursor != null) {
                    currentAreaCursor.close();
                }
            } catch (SQLiteException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return currentAreas;
    }

    /**
     * Reads every row of the table whatever its state or manchaId, with the same partial-list
     * behaviour on failure as getCurrentAreasByType.
     */
    public ArrayList<CurrentArea> getCurrentAreas(Context context) {
        ArrayList<CurrentArea> currentAreas = new ArrayList<>();
        Cursor currentAreaCursor = null;
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            currentAreaCursor = database.query("currentArea", null, null, null, null, null, null);
            currentAreaCursor.moveToFirst();
            while (!currentAreaCursor.isAfterLast()) {
                CurrentArea currentArea;
                int state = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("state"));
                long manchaId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("manchaId"));
                long cotoId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("cotoId"));
                long startTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("startTime"));
                long endTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("endTime"));
                long sentToServerL = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("sentToServer"));
                boolean sentToServer = (sentToServerL == 0) ? false : true;
                currentArea = new CurrentArea(state, manchaId, cotoId, startTime, endTime, sentToServer);
                currentAreas.add(currentArea);
                currentAreaCursor.moveToNext();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            try {
                if (currentAreaCursor != null) {
                    currentAreaCursor.close();
                }
            } catch (SQLiteException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return currentAreas;
    }

    /**
     * Returns the rows of one manchaId in all states. It is the list counterpart of the manchaId
     * lookups above, with no state filter.
     */
    public ArrayList<CurrentArea> getCurrentAreas(Context context, long manchaId) {
        ArrayList<CurrentArea> currentAreas = new ArrayList<>();
        Cursor currentAreaCursor = null;
        try {
            SQLiteDatabase database = openReadableDatabase(context, true);
            // manchaId is joined into the selection as a decimal literal. For example, 42 gives
            // the clause manchaId = 42.
            currentAreaCursor = database.query("currentArea", null, "manchaId = " + manchaId, null, null, null, null);
            currentAreaCursor.moveToFirst();
            while (!currentAreaCursor.isAfterLast()) {
                CurrentArea currentArea;
                int state = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("state"));
                long manchaId1 = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("manchaId"));
                long cotoId = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("cotoId"));
                long startTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("startTime"));
                long endTime = currentAreaCursor.getLong(currentAreaCursor.getColumnIndex("endTime"));
                long sentToServerL = currentAreaCursor.getInt(currentAreaCursor.getColumnIndex("sentToServer"));
                boolean sentToServer = (sentToServerL == 0) ? false : true;
                currentArea = new CurrentArea(state, manchaId1, cotoId, startTime, endTime, sentToServer);
                currentAreas.add(currentArea);
                currentAreaCursor.moveToNext();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            try {
                if (currentAreaCursor != null) {
                    currentAreaCursor.close();
                }
            } catch (SQLiteException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return currentAreas;
    }

    /**
     * The existence check looks only for a row with state 3 for this manchaId. When one exists,
     * the update matches on manchaId and state 3, so rows of that manchaId in other states are
     * left untouched. Otherwise a new row is inserted with CONFLICT_REPLACE. The return value means
     * different things on each path: the new row id after an insert, the number of updated rows
     * after an update, and -1 on an SQLiteException.
     */
    public long saveCurrentArea(Context context, CurrentArea currentArea) {
        // Starts at -1, so when the writable handle cannot be opened the early return reports -1,
        // the same value as the SQLiteException path.
        long result = -1;
        try {
            // The writable handle is opened before the state-3 lookup. That lookup then opens its
            // own readable handle through the same shared helper.
            SQLiteDatabase database = this.openWritableDatabase(context, true);
            if (database == null) return result;
            // Only a state-3 row of this manchaId counts as existing. For example, if manchaId 42
            // has only a state 0 row, this returns null and a new row is inserted beside it.
            CurrentArea savedCurrentArea = getCurrentArea(context, currentArea.getManchaId(), 3);
            if (savedCurrentArea == null) {
                // Si no está en BD -> insertar
                result = database.insert("currentArea", SQLiteDatabase.CONFLICT_REPLACE, currentArea.toContentValues());
            } else {
                // Si está en BD -> actualizar
                result = database.update("currentArea", currentArea.toContentValues(), "manchaId = ? AND state = ?", new String[]{String.valueOf(currentArea.getManchaId()), String.valueOf(3)});
            }
        } catch (SQLiteException e) {
            // Any SQLiteException from the open, the lookup, the insert or the update ends here,
            // and the caller then gets -1.
            FirebaseCrashlytics.getInstance().recordException(e);
            result = -1;
        }
        return result;
    }
}
