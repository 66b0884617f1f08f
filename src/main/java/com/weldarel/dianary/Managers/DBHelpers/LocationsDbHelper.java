package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Location;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class LocationsDbHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, built lazily by getInstance and never reset in this class.
     */
    private static LocationsDbHelper instance;

    /**
     * Changing this value runs onUpgrade, which discards every stored point.
     */
    public static final int DATABASE_VERSION = 10;
    public static final String DATABASE_NAME = "locations.db";

    /**
     * Name, key, version and the trailing flag go straight to the SQLCipher helper; the file is
     * opened only on the first get...Database call.
     */
    public LocationsDbHelper(Context context) {
        super(
                context, DATABASE_NAME, "<DATABASE_KEY>", null,
                DATABASE_VERSION, 0, null, null, true
        );
    }

    /**
     * Synchronized lazy creation on the application context. The libraries are prepared on every
     * call, and write-ahead logging is turned off only when the helper is built.
     */
    public static synchronized LocationsDbHelper getInstance(Context context) {
        final Context appContext = context.getApplicationContext();

        SQLCipherUtil.initLibraries(appContext);

        if (LocationsDbHelper.instance == null) {
            LocationsDbHelper.instance = new LocationsDbHelper(appContext);
            LocationsDbHelper.instance.setWriteAheadLoggingEnabled(false);
        }

        return LocationsDbHelper.instance;
    }

    /**
     * Returns null when opening fails. With retry true, exactly one more attempt follows, and only
     * if DbManager.encryptDatabase returns true.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;

        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                // Retry once after encrypting the database file.
                db = openReadableDatabase(context, false);
            }
        }

        return db;
    }

    /**
     * Write-access twin of the readable opener with the same one-retry limit.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                // Retry once after encrypting the database file.
                db = openWritableDatabase(context, false);
            }
        }

        return db;
    }

    /**
     * Removes every point of the event. Returns true when at least one row was deleted, and false
     * for no rows, a failed open or a caught exception.
     */
    public boolean cleanLocations(Context context, long tipoEventoId, long eventoId) {
        boolean success = false;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return success;
            }
            int result = db.delete(
                    "location",
                    "tipoEventoId = ? AND eventoId = ?",
                    new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)}
            );
            success = result > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return success;
    }

    /**
     * In SQLite, dropping a table also removes its indexes, so the two index drops only act if an
     * index outlives the table. onCreate then rebuilds the table and both indexes before the
     * database is closed.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS location");
            db.execSQL("DROP INDEX IF EXISTS index_location1");
            db.execSQL("DROP INDEX IF EXISTS index_location2");
            this.onCreate(db);
            db.close();
        }
    }

    /**
     * Rows are sorted by timestamp DESC and the cursor is moved to the first one, so this returns
     * the point with the largest timestamp, the newest.
     */
    public Location getLastLocation(Context context, long tipoEventoId, long eventoId) {
        Location location = null;

        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return null;
            }
            Cursor cursor = db.query(
                    "location",
                    null,
                    "tipoEventoId = " + tipoEventoId + " AND " +
                            "eventoId = " + eventoId,
                    null, null, null, "timestamp DESC"
            );

            try {
                // An event with no stored points gives null here, and the cursor is still closed
                // by the finally block.
                if (!(cursor.moveToFirst() && cursor.getCount() != 0)) {
                    return null;
                }

                // The flags live in INTEGER columns and become true for any non-zero value.
                location = new Location(
                        cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                        cursor.getLong(cursor.getColumnIndex("eventoId")),
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")),
                        cursor.getInt(cursor.getColumnIndex("hasAltitude")) != 0,
                        cursor.getDouble(cursor.getColumnIndex("altitude")),
                        cursor.getInt(cursor.getColumnIndex("hasAccuracy")) != 0,
                        cursor.getFloat(cursor.getColumnIndex("accuracy")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getInt(cursor.getColumnIndex("vehicle")) != 0,
                        cursor.getInt(cursor.getColumnIndex("modoRastreo")) != 0
                );
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return location;
    }

    /**
     * Returns every point of the event. The list is empty when there are none, the open fails or a
     * SQLiteException is caught. No ORDER BY is given, so SQLite promises no order, and callers
     * needing time order must sort by timestamp.
     */
    public ArrayList<Location> getLocations(Context context, long tipoEventoId, long eventoId) {
        ArrayList<Location> locations = new ArrayList<>();

        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return locations;
            }
            Cursor cursor = db.query(
                    "location",
                    null,
                    "tipoEventoId = " + tipoEventoId +
                            " AND eventoId = " + eventoId,
                    null, null, null, null
            );

            try {
                // On an empty cursor moveToFirst fails and isAfterLast reports true, so the loop
                // body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Location location = new Location(
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getInt(cursor.getColumnIndex("hasAltitude")) != 0,
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getInt(cursor.getColumnIndex("hasAccuracy")) != 0,
                            cursor.getFloat(cursor.getColumnIndex("accuracy")),
                            cursor.getLong(cursor.getColumnIndex("timestamp")),
                            cursor.getInt(cursor.getColumnIndex("vehicle")) != 0,
                            cursor.getInt(cursor.getColumnIndex("modoRastreo")) != 0
                    );
                    // The row has already been read into location, so advancing before adding does
                    // not change what is stored.
                    cursor.moveToNext();
                    locations.add(location);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return locations;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // index_location1 serves the per-event filter used by every query here. index_location2 on
        // timestamp serves the newest-first ordering and the time range in updateOlderLocations.
        db.execSQL("CREATE TABLE location (locationId INTEGER PRIMARY KEY AUTOINCREMENT,tipoEventoId LONG NOT NULL,eventoId LONG NOT NULL,latitude REAL NOT NULL,longitude REAL NOT NULL,hasAltitude INTEGER,altitude REAL NOT NULL,hasAccuracy INTEGER,accuracy REAL NOT NULL,timestamp LONG NOT NULL,vehicle INTEGER,modoRastreo INTEGER)");
        db.execSQL("CREATE INDEX index_location1 ON location (tipoEventoId , eventoId )");
        db.execSQL("CREATE INDEX index_location2 ON location (timestamp )");
    }

    /**
     * Any version change drops the indexes and table and recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS location");
        db.execSQL("DROP INDEX IF EXISTS index_location1");
        db.execSQL("DROP INDEX IF EXISTS index_location2");
        onCreate(db);
    }

    /**
     * Only a conflict on the locationId key can trigger the replace. No other column is unique, so
     * two points with the same event and timestamp are stored as separate rows. Returns the new
     * row id, or -1 on a failed open or caught exception.
     */
    public long saveLocation(Context context, Location location) {
        long id = -1;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return id;
            }
            id = db.insert("location", SQLiteDatabase.CONFLICT_REPLACE, location.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return id;
    }

    /**
     * Sets vehicle on every point, of any event, whose timestamp is at or after the given one and
     * whose flag differs. Returns the number of changed rows, or -1 on a failed open or caught
     * exception.
     */
    public long updateOlderLocations(Context context, long timestamp, boolean vehicle) {
        long rows = -1;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return rows;
            }
            ContentValues values = new ContentValues();
            values.put("vehicle", vehicle);
            rows = db.update("location",
                    values,
                    "vehicle <> ? " +
                            " AND timestamp >= ?",
                    new String[]{String.valueOf(vehicle ? 1 : 0), String.valueOf(timestamp)}
            );
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rows;
    }
}
