/*
 * Caches serialized map point sets in an encrypted SQLite file, one row per combination of coto,
 * event and filter values, with the points held in one text column. Two kinds of rows are told
 * apart only by WHERE values. Coto-level maps have event ids 0 and recorrido 0 and are filtered by
 * mancha, date range and the linde, area and mapaCalor flags. Event route maps have recorrido 1
 * and every other filter 0. Each kind has a getter and a remover with identical conditions, and
 * saveMapPoints writes either kind. getInstance builds one helper on the application context, and
 * private openers log failures and retry once after DbManager.encryptDatabase.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.MapPoints;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class MapPointsDbHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, built lazily by getInstance and never reset in this class.
     */
    private static MapPointsDbHelper instance;

    /**
     * Changing this value runs onUpgrade, which throws away every cached map.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "map_points.db";

    /**
     * Name, key, version and the trailing flag go straight to the SQLCipher helper; nothing is
     * opened until a get...Database call.
     */
    public MapPointsDbHelper(Context context) {
        super(
                context, DATABASE_NAME, "<DATABASE_KEY>", null,
                DATABASE_VERSION, 0, null, null, true
        );
    }

    /**
     * Synchronized so only one helper is ever built. Libraries are prepared on every call, and
     * write-ahead logging is disabled once at creation.
     */
    public static synchronized MapPointsDbHelper getInstance(Context context) {
        final Context appContext = context.getApplicationContext();

        SQLCipherUtil.initLibraries(appContext);

        if (MapPointsDbHelper.instance == null) {
            MapPointsDbHelper.instance = new MapPointsDbHelper(appContext);
            MapPointsDbHelper.instance.setWriteAheadLoggingEnabled(false);
        }

        return MapPointsDbHelper.instance;
    }

    /**
     * Returns null when the open fails. With retry true, one further attempt is made only if
     * DbManager.encryptDatabase returns true, and that attempt passes false so it cannot recurse
     * again.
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
     * Write-access twin of the readable opener; null means the database could not be opened.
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
     * Clears the cache by dropping and recreating mapPoints, then closes the database; the helper
     * reopens it on the next call.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS mapPoints");
            this.onCreate(db);
            db.close();
        }
    }

    /**
     * Looks up the coto-level map for the given filters. Returns null when no row matches, the
     * open fails or a SQLiteException is caught. The primary key covers cotoId, tipoEventoId,
     * eventoId, manchaId, desde and hasta, so at most one row can match.
     */
    @Nullable
    public MapPoints getMapPointsByCotoId(
            Context context, long cotoId, long manchaId,
            long desde, long hasta, boolean linde, boolean area, boolean mapaCalor
    ) {
        MapPoints mapPoints = null;

        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return null;
            }
            // Java writes each long as a decimal literal and each boolean as the word true or
            // false, so the clause carries its values inline instead of as bound arguments.
            Cursor cursor = db.query(
                    "mapPoints",
                    null,
                    "cotoId = " + cotoId + " AND " +
                            "tipoEventoId = 0 AND " +
                            "eventoId = 0 AND " +
                            "manchaId = " + manchaId + " AND " +
                            "desde = " + desde + " AND " +
                            "hasta = " + hasta + " AND " +
                            "recorrido = 0 AND " +
                            "linde = " + linde + " AND " +
                            "area = " + area + " AND " +
                            "mapaCalor = " + mapaCalor,
                    null, null, null, null
            );

            try {
                if (!(cursor.moveToFirst() && cursor.getCount() != 0)) {
                    return null;
                }

                // Every field, including the points text, is read by column name. The four flags
                // become true for any non-zero stored value.
                mapPoints = new MapPoints(
                        cursor.getLong(cursor.getColumnIndex("cotoId")),
                        cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                        cursor.getLong(cursor.getColumnIndex("eventoId")),
                        cursor.getLong(cursor.getColumnIndex("manchaId")),
                        cursor.getLong(cursor.getColumnIndex("desde")),
                        cursor.getLong(cursor.getColumnIndex("hasta")),
                        cursor.getInt(cursor.getColumnIndex("recorrido")) != 0,
                        cursor.getInt(cursor.getColumnIndex("linde")) != 0,
                        cursor.getInt(cursor.getColumnIndex("area")) != 0,
                        cursor.getInt(cursor.getColumnIndex("mapaCalor")) != 0,
                        cursor.getString(cursor.getColumnIndex("points"))
                );
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return mapPoints;
    }

    /**
     * Looks up the route map of one event in a coto. It matches only rows with recorrido 1 and
     * zero for mancha, range and all other flags. Null comes back on no match, a failed open or a
     * caught exception.
     */
    @Nullable
    public MapPoints getMapPointsByCotoIdAndEventoId(
            Context context, long cotoId, long tipoEventoId, long eventoId
    ) {
        MapPoints mapPoints = null;

        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return null;
            }
            Cursor cursor = db.query(
                    "mapPoints",
                    null,
                    "cotoId = " + cotoId + " AND " +
                            "tipoEventoId = " + tipoEventoId + " AND " +
                            "eventoId = " + eventoId + " AND " +
                            "manchaId = 0 AND " +
                            "desde = 0 AND " +
                            "hasta = 0 AND " +
                            "recorrido = 1 AND " +
                            "linde = 0 AND " +
                            "area = 0" + " AND " +
                            "mapaCalor = 0",
                    null, null, null, null
            );

            try {
                if (!(cursor.moveToFirst() && cursor.getCount() != 0)) {
                    return null;
                }

                mapPoints = new MapPoints(
                        cursor.getLong(cursor.getColumnIndex("cotoId")),
                        cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                        cursor.getLong(cursor.getColumnIndex("eventoId")),
                        cursor.getLong(cursor.getColumnIndex("manchaId")),
                        cursor.getLong(cursor.getColumnIndex("desde")),
                        cursor.getLong(cursor.getColumnIndex("hasta")),
                        cursor.getInt(cursor.getColumnIndex("recorrido")) != 0,
                        cursor.getInt(cursor.getColumnIndex("linde")) != 0,
                        cursor.getInt(cursor.getColumnIndex("area")) != 0,
                        cursor.getInt(cursor.getColumnIndex("mapaCalor")) != 0,
                        cursor.getString(cursor.getColumnIndex("points"))
                );
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return mapPoints;
    }

    /**
     * The primary key leaves out recorrido, linde, area and mapaCalor, so rows differing only in
     * those flags share a key. Because saveMapPoints uses CONFLICT_REPLACE, the later save wins.
     * Example: coto 5 saved with linde true, then with the same ids and range but area true,
     * leaves only the area row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mapPoints (cotoId LONG NOT NULL,tipoEventoId LONG NOT NULL,eventoId LONG NOT NULL,manchaId LONG NOT NULL,desde LONG NOT NULL,hasta LONG NOT NULL,recorrido INTEGER NOT NULL,linde INTEGER NOT NULL,area INTEGER NOT NULL,mapaCalor INTEGER NOT NULL,points TEXT NOT NULL,PRIMARY KEY (cotoId, tipoEventoId, eventoId, manchaId, desde, hasta))");
    }

    /**
     * Ignores both version numbers and recreates the table empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS mapPoints");
        this.onCreate(db);
    }

    /**
     * Uses exactly the conditions of getMapPointsByCotoId, so it removes the row that getter would
     * return. Returns true only if a row was deleted.
     */
    public boolean removeMapPointsByCotoId(
            Context context, long cotoId, long manchaId,
            long desde, long hasta, boolean linde, boolean area, boolean mapaCalor
    ) {
        boolean success = false;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return success;
            }
            // The flags and ids are inlined here the same way as in the getter's clause.
            int result = db.delete(
                    "mapPoints",
                    "cotoId = " + cotoId + " AND " +
                            "tipoEventoId = 0 AND " +
                            "eventoId = 0 AND " +
                            "manchaId = " + manchaId + " AND " +
                            "desde = " + desde + " AND " +
                            "hasta = " + hasta + " AND " +
                            "recorrido = 0 AND " +
                            "linde = " + linde + " AND " +
                            "area = " + area + " AND " +
                            "mapaCalor = " + mapaCalor,
                    null
            );
            success = result > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return success;
    }

    /**
     * Uses the same conditions as getMapPointsByCotoIdAndEventoId, removing that event's route
     * row. Returns false when nothing matched, the open failed or an exception was caught.
     */
    public boolean removeMapPointsByCotoIdAndEventoId(
            Context context, long cotoId, long tipoEventoId, long eventoId
    ) {
        boolean success = false;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return success;
            }
            int result = db.delete(
                    "mapPoints",
                    "cotoId = " + cotoId + " AND " +
                            "tipoEventoId = " + tipoEventoId + " AND " +
                            "eventoId = " + eventoId + " AND " +
                            "manchaId = 0 AND " +
                            "desde = 0 AND " +
                            "hasta = 0 AND " +
                            "recorrido = 1 AND " +
                            "linde = 0 AND " +
                            "area = 0" + " AND " +
                            "mapaCalor = 0",
                    null
            );
            success = result > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return success;
    }

    /**
     * Inserts with CONFLICT_REPLACE, so a row with the same six key values is replaced rather than
     * rejected. Returns the row id from insert, or -1 on a failed open or caught exception.
     */
    public long saveMapPoints(Context context, MapPoints mapPoints) {
        long id = -1;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return id;
            }
            id = db.insert("mapPoints", SQLiteDatabase.CONFLICT_REPLACE, mapPoints.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return id;
    }
}
