/*
 * Keeps CurrentEvent records in a SQLCipher-encrypted database, reached through one shared helper
 * that getInstance builds on the application context. Every read and write first goes through a
 * private open method. That method logs SQLite failures and, once, calls DbManager.encryptDatabase
 * for this file before trying again. Rows are matched on the tipoEventoId, subtipoEventoId and
 * eventoId triple. A save looks that triple up first and then updates or inserts. Fixed state
 * numbers pick which events the wrapper methods return, and caught failures are logged to
 * Crashlytics and returned as -1, false, null or an empty list.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * getInstance hands out one lazily created instance, but the public constructor can still build
 * separate helpers on the same file.
 */
public class CurrentEventDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing files, and onUpgrade drops and recreates
     * the table, so every stored row is lost.
     */
    public static final int DATABASE_VERSION = 7;

    public static final String DATABASE_NAME = "current_events.db";

    /**
     * Set under the class lock in getInstance and kept for the life of the process.
     */
    private static CurrentEventDbHelper instance;

    public CurrentEventDbHelper(Context context) {
        // The SQLCipher helper opens the file lazily on the first get*Database call, not here, so
        // a bad file only fails inside the open methods below.
        super(context, DATABASE_NAME, "YOUR_DATABASE_PASSWORD",
                null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized CurrentEventDbHelper getInstance(Context context) {
        // This runs on every call, before the null check, so the libraries are initialised before
        // any caller reaches a database method.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            // Holding the application context keeps the long-lived instance from keeping the
            // caller's Activity reachable.
            instance = new CurrentEventDbHelper(context.getApplicationContext());
            // This is set once, before the first open, so the file uses rollback journaling rather
            // than write-ahead logging.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * When the open throws, the error is logged and DbManager.encryptDatabase is tried once.
     * intentarReencriptar is passed as false on the retry, which caps the recursion at one level.
     * The method returns null if both attempts fail, and callers then return their failure value.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean intentarReencriptar) {
        // The value stays null unless getReadableDatabase returns; the helper caches the opened
        // database, so repeated calls reuse one connection.
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException sqlEx){
            FirebaseCrashlytics.getInstance().recordException(sqlEx);
            if (intentarReencriptar) {
                // A second attempt happens only when encryptDatabase reports true; on false the
                // catch falls through and null is returned.
                if (DbManager.encryptDatabase(context, DATABASE_NAME)) {
                    return openReadableDatabase(context, false);
                }
            }
        }
        return db;
    }

    /**
     * Writable twin of openReadableDatabase with the same single retry; save, remove and
     * dropAndCreateTable treat a null result as a signal to skip their work.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean intentarReencriptar) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException sqlEx){
            FirebaseCrashlytics.getInstance().recordException(sqlEx);
            if (intentarReencriptar) {
                if (DbManager.encryptDatabase(context, DATABASE_NAME)) {
                    return openWritableDatabase(context, false);
                }
            }
        }
        return db;
    }

    /**
     * The method builds the only table. currentEventId is generated but never read here, and
     * lookups match the three type and event ids together. endTime is the only nullable column,
     * and under SQLite's affinity rules the LONG columns get NUMERIC affinity, so whole numbers
     * are still stored as integers.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE currentEvent ("
                + "currentEventId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "state INTEGER NOT NULL,"
                + "tipoEventoId LONG NOT NULL,"
                + "eventoId LONG NOT NULL,"
                + "subtipoEventoId LONG NOT NULL,"
                + "cotoId LONG NOT NULL,"
                + "startTime LONG NOT NULL,"
                + "endTime LONG,"
                + "sentToServer INTEGER NOT NULL)";
        db.execSQL(sql);
    }

    /**
     * No migration is done: from any older version the table is dropped and rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS currentEvent");
        onCreate(db);
    }

    /**
     * The method empties the table by rebuilding it, and nothing happens if the open fails. It
     * closes the database afterwards, so the next get*Database call through this helper opens it
     * again.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = this.openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS currentEvent");
            onCreate(db);
            db.close();
        }
    }

    /**
     * This is an upsert keyed on the (tipo, subtipo, evento) triple. It returns the new rowid
     * after an insert, and the count of affected rows after an update, so 1 can mean either. It
     * returns -1 when an SQLiteException occurs, or when the open fails and returns null.
     */
    public long saveCurrentEvent(Context context, CurrentEvent currentEvent) {
        long result = -1;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return result;
            // The lookup uses the same three ids as the update's WHERE clause. For example, with
            // tipo 3, subtipo 7 and evento 42 already stored, the lookup finds the row and the
            // update branch rewrites it. With no such row, a new row is inserted.
            if (getCurrentEvent(context, currentEvent.getTipoEventoId(), currentEvent.getSubtipoEventoId(),
                    currentEvent.getEventoId()) == null) { // insert
                // With CONFLICT_REPLACE, a clash on a unique constraint deletes the old row and
                // inserts this one instead of failing.
                result = db.insert(
                        "currentEvent",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        currentEvent.toContentValues());
            } else { // update
                // The ids are bound as strings. SQLite applies the columns' NUMERIC affinity when
                // it compares, so "42" matches a stored 42.
                result = db.update(
                        "currentEvent",
                        currentEvent.toContentValues(),
                        "tipoEventoId = ? AND " +
                        "subtipoEventoId = ? AND " +
                        "eventoId = ?",
                        new String[]{
                                String.valueOf(currentEvent.getTipoEventoId()),
                                String.valueOf(currentEvent.getSubtipoEventoId()),
                                String.valueOf(currentEvent.getEventoId())
                        });
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * The method deletes every row matching the triple and returns true when at least one row
     * went. False covers no match, a failed open and a logged SQLiteException alike.
     */
    public boolean removeCurrentEvent(Context context,
                                      long tipoEventoId,
                                      long subtipoEventoId,
                                      long eventoId) {
        boolean result = false;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return result;

            int deleted = db.delete(
                    "currentEvent",
                    "tipoEventoId = ? AND " +
                    "subtipoEventoId = ? AND " +
                    "eventoId = ?",
                    new String[]{
                            String.valueOf(tipoEventoId),
                            String.valueOf(subtipoEventoId),
                            String.valueOf(eventoId),
                    });
            if(deleted > 0) {
                result = true;
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }


    /**
     * Returns the first row matching the triple, or null. Both SQLiteException and any other
     * Exception are logged and lead to null, and saveCurrentEvent relies on that null to choose an
     * insert.
     */
    @Nullable
    public CurrentEvent getCurrentEvent(Context context,
                                        long tipoEventoId,
                                        long subtipoEventoId,
                                        long eventoId) {
        CurrentEvent currentEvent = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            cursor = db.query("currentEvent", null,
                    "tipoEventoId = ? AND " +
                    "subtipoEventoId = ? AND " +
                    "eventoId = ?",
                    new String[]{
                            String.valueOf(tipoEventoId),
                            String.valueOf(subtipoEventoId),
                            String.valueOf(eventoId)
                    },
                    null, null, null);
            try {
                // Only the first matching row is read; any further rows with the same triple are
                // ignored.
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    // Arguments follow the order this CurrentEvent constructor takes, with
                    // subtipoEventoId before eventoId, which is not the column order in onCreate.
                    // sentToServer becomes true for any nonzero stored value.
                    currentEvent = new CurrentEvent(
                            cursor.getInt(cursor.getColumnIndex("state")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("subtipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("startTime")),
                            cursor.getLong(cursor.getColumnIndex("endTime")),
                            cursor.getLong(cursor.getColumnIndex("sentToServer")) != 0
                    );
                }
            } finally {
                // The cursor is closed on both the success and the exception path, before the
                // outer catch logs anything.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentEvent;
    }

    /**
     * Loads every row into a list in the order SQLite returns them. An empty table gives an empty
     * list, and if reading fails partway, the rows already added are still returned after the
     * failure is logged.
     */
    public ArrayList<CurrentEvent> getCurrentEvents(Context context) {
        ArrayList<CurrentEvent> currentEvents = new ArrayList<>();
        CurrentEvent currentEvent;

        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            Cursor cursor = db.query("currentEvent", null, null, null, null, null, null);
            try {
                // On an empty cursor the position ends up after the last row, so the while loop
                // body never runs.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    currentEvent = new CurrentEvent(
                            cursor.getInt(cursor.getColumnIndex("state")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("subtipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("startTime")),
                            cursor.getLong(cursor.getColumnIndex("endTime")),
                            cursor.getInt(cursor.getColumnIndex("sentToServer")) != 0
                    );
                    currentEvents.add(currentEvent);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentEvents;
    }

    /**
     * Same loop as getCurrentEvents, filtered on the state column; for example
     * getCurrentEventsToSend passes 2, which gives the clause state = 2.
     */
    public ArrayList<CurrentEvent> getCurrentEventsByType(Context context, int state){
        ArrayList<CurrentEvent> currentEvents = new ArrayList<>();
        CurrentEvent currentEvent;


        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            Cursor cursor = db.query("currentEvent", null, "state = " + state, null, null, null, null);
            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    currentEvent = new CurrentEvent(
                            cursor.getInt(cursor.getColumnIndex("state")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("subtipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("startTime")),
                            cursor.getLong(cursor.getColumnIndex("endTime")),
                            cursor.getInt(cursor.getColumnIndex("sentToServer")) != 0
                    );
                    currentEvents.add(currentEvent);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
        }catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentEvents;
    }

    /**
     * Returns the first row whose state equals the argument, or null. Without ORDER BY, SQLite
     * decides which of several matching rows comes first.
     */
    @Nullable
    public CurrentEvent getCurrentEventByType(Context context, int state) {
        CurrentEvent currentEvent = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            cursor = db.query("currentEvent", null, "state = " + state, null, null, null, null);
            try {
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    currentEvent = new CurrentEvent(
                            cursor.getInt(cursor.getColumnIndex("state")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("subtipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("startTime")),
                            cursor.getLong(cursor.getColumnIndex("endTime")),
                            cursor.getLong(cursor.getColumnIndex("sentToServer")) != 0
                    );
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return currentEvent;
    }
    /**
     * Each single-event wrapper passes one fixed state number to getCurrentEventByType, and the
     * list wrappers further down use the same numbers.
     */
    public CurrentEvent getCurrentEventOnMap(Context context) {
        return getCurrentEventByType(context, 0);
    }
    public CurrentEvent getCurrentEventToSend(Context context) {
        return getCurrentEventByType(context, 2);
    }
    public CurrentEvent getCurrentEventWaitingResults(Context context) {
        return getCurrentEventByType(context, 1);
    }
    public CurrentEvent getCurrentEventOnEvent(Context context) {
        return getCurrentEventByType(context, 4);
    }
    public CurrentEvent getCurrentEventOnOjeo(Context context) {
        return getCurrentEventByType(context, 3);
    }
    public CurrentEvent getCurrentEventSyncedWithServer(Context context) {
        return getCurrentEventByType(context, 5);
    }
    /**
     * Runs separate queries for states 0, 3 and 4, in that order, and returns the first hit. A
     * state-0 event therefore hides one in state 3 or 4. For example, if only a state-4 row
     * exists, the first two queries return null and the third returns that row; rows in states 1,
     * 2 and 5 are never returned.
     */
    public CurrentEvent getCurrentEventRecording(Context context) {
        CurrentEvent currentEvent = getCurrentEventOnMap(context);
        if (currentEvent == null){
            currentEvent = getCurrentEventOnOjeo(context);
        }
        if (currentEvent == null){
            currentEvent = getCurrentEventOnEvent(context);
        }
        return currentEvent;
    }

    /**
     * Same chain as getCurrentEventRecording with state 1 tried last, so a waiting-results event
     * is returned only when no row in state 0, 3 or 4 exists.
     */
    public CurrentEvent getCurrentEventRecordingOrWaitingResults(Context context) {
        CurrentEvent currentEvent = getCurrentEventOnMap(context);
        if (currentEvent == null){
            currentEvent = getCurrentEventOnOjeo(context);
        }
        if (currentEvent == null){
            currentEvent = getCurrentEventOnEvent(context);
        }
        if (currentEvent == null){
            currentEvent = getCurrentEventWaitingResults(context);
        }
        return currentEvent;
    }

    /**
     * The list variants return an empty list both when no row has that state and when the read
     * fails.
     */
    public ArrayList<CurrentEvent> getCurrentEventsOnMap(Context context) {
        return getCurrentEventsByType(context, 0);
    }
    public ArrayList<CurrentEvent> getCurrentEventsToSend(Context context) {
        return getCurrentEventsByType(context, 2);
    }
    public ArrayList<CurrentEvent> getCurrentEventsWaitingResults(Context context) {
        return getCurrentEventsByType(context, 1);
    }
    public ArrayList<CurrentEvent> getCurrentEventsOnEvent(Context context) {
        return getCurrentEventsByType(context, 4);
    }
    public ArrayList<CurrentEvent> getCurrentEventsOnOjeo(Context context) {
        return getCurrentEventsByType(context, 3);
    }
    public ArrayList<CurrentEvent> getCurrentEventsSyncedWithServer(Context context) {
        return getCurrentEventsByType(context, 5);
    }
}
