/*
 * Keeps markers from other cazadores in one SQLCipher-encrypted table, with one row per
 * otherCazadorMarkerId, and offers insert, update, delete and query helpers over that table.
 * Callers get the shared helper from getInstance. Each data method then opens the database through
 * openReadableDatabase or openWritableDatabase, which log a failure to Crashlytics and, after the
 * first failure, ask DbManager to encrypt the file and try once more. Apart from
 * dropAndCreateTable, a failed open or a SQLiteException turns into an error value (-1, false,
 * null or an empty list) rather than an exception. Readers build each OtherCazadorMarker from the
 * same thirteen columns that onCreate defines.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.OtherCazadorMarker;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Subclasses the SQLCipher open helper, so onCreate and onUpgrade run against the encrypted file
 * the first time it is opened at a new version.
 */
public class OtherCazadorMarkersDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "OtherCazadorMarkersDbHelper";

    public static final String DATABASE_NAME = "other_cazador_markers.db";
    /**
     * Raising this number makes the helper call onUpgrade on the next open, and onUpgrade discards
     * every stored marker.
     */
    public static final int DATABASE_VERSION = 3;

    /**
     * Shared helper created lazily and only read or written inside the synchronized getInstance,
     * so concurrent first calls still produce a single object.
     */
    private static OtherCazadorMarkersDbHelper instance;

    /**
     * Returns the same helper on every call after the first, so all callers share one connection
     * and one set of synchronized open methods.
     */
    public static synchronized OtherCazadorMarkersDbHelper getInstance(Context context) {
        // Runs on every call, before the null check, so the native libraries are set up before any
        // helper exists or is used.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            // Only the application context is kept, so the long-lived singleton holds no reference
            // to a shorter-lived Activity context.
            instance = new OtherCazadorMarkersDbHelper(context.getApplicationContext());
            // Turns write-ahead logging off on the shared instance before any caller can open the
            // database through it.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Each direct call creates a separate helper that is not the one getInstance hands out. The
     * password is fixed here, so every open uses the same key.
     */
    public OtherCazadorMarkersDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    // On failure, tries once more after encrypting the database file.
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean shouldRetry) {
        // The retry passes shouldRetry as false, so a call nests at most two levels deep and
        // encryptDatabase runs at most once per call.
        try {
            return getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (shouldRetry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openReadableDatabase(context, false);
            }
            // Callers test for null and turn it into their own error value instead of seeing the
            // exception.
            return null;
        }
    }

    // On failure, tries once more after encrypting the database file.
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean shouldRetry) {
        // Mirrors openReadableDatabase but asks for a writable handle. Every insert, update,
        // delete and table reset goes through here.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (shouldRetry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openWritableDatabase(context, false);
            }
            // A null here makes the calling write method return -1 or false, or, in
            // dropAndCreateTable, do nothing.
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // otherCazadorMarkerId is the TEXT primary key, so no two rows share an id. The NOT NULL
        // columns (tipoMarcadorId, time, coordinates and otherCazadorNick) must be present in
        // every insert, or SQLite rejects the row.
        db.execSQL("CREATE TABLE other_cazador_marker" +
                " (otherCazadorMarkerId TEXT," +
                "otherCazadorId LONG," +
                "cotoId LONG," +
                "manchaId LONG," +
                "codigo TEXT," +
                "grupoId LONG," +
                "tipoMarcadorId INTEGER NOT NULL," +
                "time LONG NOT NULL," +
                "latitude REAL NOT NULL," +
                "longitude REAL NOT NULL," +
                "altitude REAL NOT NULL," +
                "description TEXT," +
                "otherCazadorNick TEXT NOT NULL," +
                "PRIMARY KEY (otherCazadorMarkerId))");

        // One index for each column that the query and delete methods below filter on, apart from
        // the primary key, which is indexed already.
        db.execSQL("CREATE INDEX index_other_cazador_marker1 ON other_cazador_marker (otherCazadorId )");
        db.execSQL("CREATE INDEX index_other_cazador_marker2 ON other_cazador_marker (cotoId )");
        db.execSQL("CREATE INDEX index_other_cazador_marker3 ON other_cazador_marker (manchaId )");
        db.execSQL("CREATE INDEX index_other_cazador_marker4 ON other_cazador_marker (codigo )");
        db.execSQL("CREATE INDEX index_other_cazador_marker5 ON other_cazador_marker (grupoId )");
        db.execSQL("CREATE INDEX index_other_cazador_marker6 ON other_cazador_marker (time )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion: any version change drops the table and rebuilds it
        // empty, so no rows carry across an upgrade.
        db.execSQL("DROP TABLE IF EXISTS other_cazador_marker");
        db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker1");
        db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker2");
        db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker3");
        db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker4");
        db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker5");
        db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker6");
        // Reuses onCreate so an upgraded database ends up with the same schema as a new install.
        onCreate(db);
    }

    /**
     * Empties the table by dropping it and rebuilding it. This is the one data method with no try
     * block, so a SQLiteException from execSQL reaches the caller.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        // If the database can't be opened, the method returns quietly and the table is left as it
        // was.
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS other_cazador_marker");
            db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker1");
            db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker2");
            db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker3");
            db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker4");
            db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker5");
            db.execSQL("DROP INDEX IF EXISTS index_other_cazador_marker6");
            onCreate(db);
            // Closes the shared handle after the rebuild. Later calls get a handle again through
            // openWritableDatabase or openReadableDatabase.
            db.close();
        }
    }

    // Insert an other cazador marker into the database.
    // Return: The row ID if the marker was inserted successfully, -1 otherwise.
    public long saveOtherCazadorMarker(final Context context, OtherCazadorMarker otherCazadorMarker) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            // CONFLICT_REPLACE makes a save with an existing id overwrite that row rather than
            // fail. For example, saving id "a1" twice leaves one row holding the second marker's
            // values.
            return db.insert("other_cazador_marker", SQLiteDatabase.CONFLICT_REPLACE, otherCazadorMarker.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    /**
     * Returns the number of rows updated: 1 when the id exists, 0 when no row has it, and -1 when
     * the database can't be opened or throws.
     */
    public long editOtherCazadorMarker(final Context context, OtherCazadorMarker otherCazadorMarker) {
        try {
            // Gets the data repository in write mode
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // New row values to update
            ContentValues values = new ContentValues();
            values.put("time", otherCazadorMarker.getTime());
            values.put("latitude", otherCazadorMarker.getLatitude());
            values.put("longitude", otherCazadorMarker.getLongitude());
            values.put("altitude", otherCazadorMarker.getAltitude());
            values.put("description", otherCazadorMarker.getDescription());
            values.put("tipoMarcadorId", otherCazadorMarker.getTipoMarcadorId());
            values.put("otherCazadorId", otherCazadorMarker.getOtherCazadorId());
            values.put("cotoId", otherCazadorMarker.getCotoId());
            values.put("manchaId", otherCazadorMarker.getManchaId());
            values.put("codigo", otherCazadorMarker.getCodigo());
            values.put("grupoId", otherCazadorMarker.getGrupoId());

            // The id is passed as a bound argument, so it is compared as a value and never parsed
            // as SQL.
            return db.update("other_cazador_marker", values, "otherCazadorMarkerId = ?", new String[]{otherCazadorMarker.getOtherCazadorMarkerId()});
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    // Returns all other cazador marks
    public ArrayList<OtherCazadorMarker> getOtherCazadorMarkers(Context context) {
        // Created before the try so that every exit, including a failed open or an exception,
        // returns a list and never null.
        ArrayList<OtherCazadorMarker> markers = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return markers;
            // Null columns, selection and order return every column of every row, in whatever
            // order SQLite yields them.
            cursor = db.query("other_cazador_marker", null, null, null, null, null, null);

            try {
                // On an empty result, moveToFirst leaves the cursor past the end, so the loop body
                // never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are looked up by name, so this mapping does not depend on the column
                    // order in onCreate, but the names must match the schema exactly.
                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(cursor.getString(cursor.getColumnIndex("otherCazadorMarkerId")),
                            cursor.getLong(cursor.getColumnIndex("otherCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId")),
                            cursor.getInt(cursor.getColumnIndex("tipoMarcadorId")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("otherCazadorNick")));
                    markers.add(otherCazadorMarker);
                    cursor.moveToNext();
                }
                return markers;
            } finally {
                // Runs before either return, and also when building a marker throws, so the cursor
                // is released on every path.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return markers;
        }

    }

    // Return true if any row was removed, false otherwise or on error.
    public boolean cleanOtherCazadorMarkers(Context context) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // A null where clause deletes every row. The count is reduced to a boolean, so an
            // already empty table returns false even though nothing failed.
            return db.delete("other_cazador_marker", null, null) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Return -1 if error
    // Return the number of removed rows otherwise.
    public long removeOtherCazadorMarkerByOtherCazadorMarkerId(Context context, String otherCazadorMarkerId) {
        // A null id is treated as "nothing removed" (0) rather than as an error (-1), and the
        // database is never opened.
        if (otherCazadorMarkerId == null) {
            return 0;
        }
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            // Because otherCazadorMarkerId is the primary key, the count can only be 0 or 1.
            return db.delete("other_cazador_marker", "otherCazadorMarkerId = ?", new String[]{otherCazadorMarkerId});
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    // Return -1 if error
    // Return the number of removed rows otherwise.
    public long removeOtherCazadorMarkerByTime(Context context, long time) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            // The time is turned into a bound string argument. For example, time 1700 gives "time
            // = ?" with "1700", which removes every row stamped with that time, not just one.
            return db.delete("other_cazador_marker", "time = ?", new String[]{String.valueOf(time)});
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    // Return true if any row was removed, false otherwise or on error.
    public boolean cleanOtherCazadorMarkersByCotoIdAndOtherCazadorId(Context context, long cotoId, long otherCazadorId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // A row is removed only when both values match. For example, cotoId 3 with
            // otherCazadorId 9 leaves rows for coto 3 that belong to other cazadores.
            return db.delete("other_cazador_marker",
                    "cotoId = ? AND " +
                            "otherCazadorId = ?",
                    new String[]{String.valueOf(cotoId), String.valueOf(otherCazadorId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Return true if any row was removed, false otherwise or on error.
    public boolean cleanOtherCazadorMarkersByOtherCazadorId(Context context, long otherCazadorId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Removes the given cazador's markers across every coto, mancha and grupo.
            return db.delete("other_cazador_marker",
                    "otherCazadorId = ?",
                    new String[]{String.valueOf(otherCazadorId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Return true if any row was removed, false otherwise or on error.
    public boolean cleanOtherCazadorMarkersByCotoId(Context context, long cotoId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Removes the coto's markers for all cazadores, whatever their manchaId, codigo or
            // grupoId.
            return db.delete("other_cazador_marker",
                    "cotoId = ?",
                    new String[]{String.valueOf(cotoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Return true if any row was removed, false otherwise or on error.
    public boolean cleanOtherCazadorMarkersByManchaId(Context context, long manchaId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Matches manchaId only, so markers of the same mancha under different cotos are
            // removed together.
            return db.delete("other_cazador_marker",
                    "manchaId = ?",
                    new String[]{String.valueOf(manchaId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Return true if any row was removed, false otherwise or on error.
    public boolean cleanOtherCazadorMarkersByCodigo(Context context, String codigo) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Unlike getOtherCazadorMarkersByCodigoShare, this method does not check codigo for
            // null before binding it.
            return db.delete("other_cazador_marker",
                    "codigo = ?",
                    new String[]{codigo}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Return true if any row was removed, false otherwise or on error.
    public boolean cleanOtherCazadorMarkersByGrupoId(Context context, long grupoId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // The grupoId is bound as its decimal string. For example, grupoId 12 deletes the rows
            // where grupoId = 12.
            return db.delete("other_cazador_marker",
                    "grupoId = ?",
                    new String[]{String.valueOf(grupoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Return null if the other cazador marker couldn't be found.
    @Nullable
    public OtherCazadorMarker getOtherCazadorMarker(Context context, String otherCazadorMarkerId) {
        // A null id returns null straight away, the same result as an id that matches no row.
        if (otherCazadorMarkerId == null) {
            return null;
        }
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;
            // Filtering on the primary key gives at most one row, so reading only the first row
            // loses nothing.
            Cursor cursor = db.query("other_cazador_marker", null, "otherCazadorMarkerId = ?", new String[]{otherCazadorMarkerId}, null, null, null);

            try {
                cursor.moveToFirst();
                OtherCazadorMarker marker = null;
                // The marker stays null when the cursor is empty, which gives the documented "not
                // found" result.
                if (!cursor.isAfterLast()) {
                    marker = new OtherCazadorMarker(cursor.getString(cursor.getColumnIndex("otherCazadorMarkerId")),
                            cursor.getLong(cursor.getColumnIndex("otherCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId")),
                            cursor.getInt(cursor.getColumnIndex("tipoMarcadorId")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("otherCazadorNick")));
                }
                return marker;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Returns the id of the first row stored with exactly the given time, or -1 when no row
     * matches or the database fails. With several rows sharing a time, which one is first depends
     * on SQLite's row order.
     */
    public long getOtherCazadorMarkerId(Context context, long time) {
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return -1;
            // The time is written straight into the SQL text. For example, 1700 becomes "time =
            // 1700".
            Cursor cursor = db.query("other_cazador_marker", null, "time = " + time, null, null, null, null);

            try {
                cursor.moveToFirst();
                // -1 stays the result when the cursor is empty, so "no match" and "error" return
                // the same value.
                long otherCazadorMarkerId = -1;
                if (!cursor.isAfterLast()) {
                    otherCazadorMarkerId = cursor.getLong(cursor.getColumnIndex("otherCazadorMarkerId"));
                }
                return otherCazadorMarkerId;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }
    }

    // Returns the other cazador marks of the given coto
    public ArrayList<OtherCazadorMarker> getOtherCazadorMarkersByCotoId(Context context, long cotoId) {
        // Same cursor-to-list mapping as getOtherCazadorMarkers, narrowed to one coto.
        ArrayList<OtherCazadorMarker> markers = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return markers;
            // The numeric cotoId is put straight into the where text. For example, cotoId 7 gives
            // "cotoId = 7", which uses index_other_cazador_marker2.
            cursor = db.query("other_cazador_marker", null, "cotoId = " + cotoId, null, null, null, null);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(cursor.getString(cursor.getColumnIndex("otherCazadorMarkerId")),
                            cursor.getLong(cursor.getColumnIndex("otherCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId")),
                            cursor.getInt(cursor.getColumnIndex("tipoMarcadorId")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("otherCazadorNick")));
                    markers.add(otherCazadorMarker);
                    cursor.moveToNext();
                }
                return markers;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return markers;
        }
    }

    // Returns the other cazador marks of the given other cazador
    public ArrayList<OtherCazadorMarker> getOtherCazadorMarkersByOtherCazadorId(Context context, long otherCazadorId) {
        ArrayList<OtherCazadorMarker> markers = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return markers;
            // For example, otherCazadorId 42 gives "otherCazadorId = 42". The list includes that
            // cazador's markers from every coto.
            cursor = db.query("other_cazador_marker", null, "otherCazadorId = " + otherCazadorId, null, null, null, null);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(cursor.getString(cursor.getColumnIndex("otherCazadorMarkerId")),
                            cursor.getLong(cursor.getColumnIndex("otherCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId")),
                            cursor.getInt(cursor.getColumnIndex("tipoMarcadorId")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("otherCazadorNick")));
                    markers.add(otherCazadorMarker);
                    cursor.moveToNext();
                }
                return markers;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return markers;
        }
    }

    // Returns the other cazador marks of the given mancha
    public ArrayList<OtherCazadorMarker> getOtherCazadorMarkersByManchaId(Context context, long manchaId) {
        ArrayList<OtherCazadorMarker> markers = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return markers;
            // For example, manchaId 5 gives "manchaId = 5". Results are not narrowed by cotoId or
            // grupoId.
            cursor = db.query("other_cazador_marker", null, "manchaId = " + manchaId, null, null, null, null);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(cursor.getString(cursor.getColumnIndex("otherCazadorMarkerId")),
                            cursor.getLong(cursor.getColumnIndex("otherCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId")),
                            cursor.getInt(cursor.getColumnIndex("tipoMarcadorId")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("otherCazadorNick")));
                    markers.add(otherCazadorMarker);
                    cursor.moveToNext();
                }
                return markers;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return markers;
        }
    }

    // Returns the other cazador marks with the given share code
    public ArrayList<OtherCazadorMarker> getOtherCazadorMarkersByCodigoShare(Context context, String codigo) {
        ArrayList<OtherCazadorMarker> markers = new ArrayList<>();
        // A null codigo returns an empty list without opening the database, the same result as a
        // code with no markers.
        if (codigo == null) {
            return markers;
        }
        Cursor cursor;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return markers;
            // The code is bound as an argument rather than put into the SQL text, so any
            // characters in it are matched literally.
            cursor = db.query("other_cazador_marker", null, "codigo = ?", new String[]{codigo}, null, null, null);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(cursor.getString(cursor.getColumnIndex("otherCazadorMarkerId")),
                            cursor.getLong(cursor.getColumnIndex("otherCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId")),
                            cursor.getInt(cursor.getColumnIndex("tipoMarcadorId")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("otherCazadorNick")));
                    markers.add(otherCazadorMarker);
                    cursor.moveToNext();
                }
                return markers;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return markers;
        }
    }

    // Returns the other cazador marks of the given grupo
    public ArrayList<OtherCazadorMarker> getOtherCazadorMarkersByGrupoId(Context context, long grupoId) {
        ArrayList<OtherCazadorMarker> markers = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return markers;
            // For example, grupoId 12 gives "grupoId = 12", served by index_other_cazador_marker5.
            // An empty result and a database failure both return an empty list.
            cursor = db.query("other_cazador_marker", null, "grupoId = " + grupoId, null, null, null, null);

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(cursor.getString(cursor.getColumnIndex("otherCazadorMarkerId")),
                            cursor.getLong(cursor.getColumnIndex("otherCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId")),
                            cursor.getInt(cursor.getColumnIndex("tipoMarcadorId")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("otherCazadorNick")));
                    markers.add(otherCazadorMarker);
                    cursor.moveToNext();
                }
                return markers;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return markers;
        }
    }

}
