/*
 * Stores per-hunter position rows in the encrypted SQLCipher file positions.db, in one table keyed
 * by positionId and indexed on cotoId, cazadorId and timestamp. Callers get the shared helper from
 * getInstance, which loads the SQLCipher libraries before building the single instance. Each data
 * method opens the database through openReadableDatabase or openWritableDatabase. On an
 * SQLiteException these record it to Crashlytics, call DbManager.encryptDatabase and, if that
 * returns true, try once more. Failures are recorded and turned into sentinel results (false, -1,
 * 0, null or an empty list) rather than thrown. savePosition and updatePosition first read the row
 * with the same cotoId and cazadorId, so that pair acts as the logical key for writes, and the
 * drawed, shownJoined and shownLeft flags are reset or carried over from the stored row.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Position;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class PositionsDbHelper extends SQLiteOpenHelper {
    /**
     * Lazily created in getInstance under the class lock and never reset here, so every caller
     * shares one helper and its open connection.
     */
    private static PositionsDbHelper instance;
    public static final String DATABASE_NAME = "positions.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and discards
     * every stored position.
     */
    public static final int DATABASE_VERSION = 10;

    /**
     * Booleans are stored as INTEGER 0/1 and read back as != 0. LONG is not a built-in SQLite type
     * name and gets NUMERIC affinity. grupoId, codigo, nombre and nick are the only nullable data
     * columns.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE position (" +
                    "positionId TEXT," +
                    "cotoId LONG NOT NULL," +
                    "manchaId LONG NOT NULL," +
                    "cazadorId LONG NOT NULL," +
                    "nombre TEXT," +
                    "nick TEXT," +
                    "latitude REAL NOT NULL," +
                    "longitude REAL NOT NULL," +
                    "altitude REAL NOT NULL," +
                    "timestamp LONG NOT NULL," +
                    "drawed INTEGER NOT NULL," +
                    "shownJoined INTEGER NOT NULL," +
                    "shownLeft INTEGER NOT NULL," +
                    "finishedEvento INTEGER NOT NULL," +
                    "codigo TEXT," +
                    "grupoId LONG," +

                    "PRIMARY KEY (positionId)" +
                    ")"
            ;

    /**
     * These index names must match the DROP INDEX statements in dropAndCreateTable and onUpgrade,
     * or stale indexes would make the following CREATE INDEX fail.
     */
    private static final String CREATE_INDEX_2 = "CREATE INDEX index_position2" + " ON position" + " (cotoId" + " )";
    private static final String CREATE_INDEX_3 = "CREATE INDEX index_position3" + " ON position" + " (cazadorId" + " )";
    private static final String CREATE_INDEX_4 = "CREATE INDEX index_position4" + " ON position" + " (timestamp" + " )";

    public PositionsDbHelper(Context context) {
        // Construction does not open the file; it is opened lazily by the first
        // getReadableDatabase or getWritableDatabase call made through the open helpers below.
        super(context, DATABASE_NAME, "DB_PASSPHRASE_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    // synchronized: se ejecuta uno a la vez y solo se asegura 1 instancia
    public static synchronized PositionsDbHelper getInstance(Context context) {
        // Runs on every call, before the instance check, so the native libraries are loaded before
        // any helper is constructed or reused.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            // The application context is kept so the long-lived singleton does not hold on to the
            // caller's Activity.
            instance = new PositionsDbHelper(context.getApplicationContext());
            // Write-ahead logging is switched off right after construction, before any connection
            // is opened.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns null if opening fails and the retry also fails or is not attempted; callers check
     * the result for null before using it.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean hasRetry) {
        // Stays null unless getReadableDatabase succeeds on the first or the retried attempt.
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if(hasRetry) {
                // The recursive call passes hasRetry=false, so there are at most two open attempts
                // and one encryptDatabase call per request.
                if(DbManager.encryptDatabase(context, DATABASE_NAME)){
                    database = openReadableDatabase(context, false);
                }
            }
        }
        return database;
    }

    /**
     * Same retry logic as openReadableDatabase but for a writable handle; returns null when both
     * attempts fail or encryptDatabase returns false.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean hasRetry) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if(hasRetry) {
                if(DbManager.encryptDatabase(context, DATABASE_NAME)){
                    database = openWritableDatabase(context, false);
                }
            }
        }
        return database;
    }

    /**
     * Returns true only when at least one row was deleted. No matching rows, a failed open and an
     * exception all give false, so callers cannot tell them apart.
     */
    public boolean cleanPositionsByCazadorId(Context context, long cazadorId) {
        boolean ret = false;

        try {
            SQLiteDatabase  db = openWritableDatabase(context, true);
            if (db == null) return false;
            int rows = db.delete("position", "cazadorId = ?", new String[]{String.valueOf(cazadorId)});

            if(rows > 0){
                ret = true;
            }
        }catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ret = false;
        }

        return ret;
    }

    /**
     * The eventoId parameter is matched against the cotoId column; every position of that coto is
     * deleted.
     */
    public boolean cleanPositionsByCotoId(Context context, long eventoId) {
        boolean ret = false;

        try {
            SQLiteDatabase  db = openWritableDatabase(context, true);
            if (db == null) return false;
            int rows = db.delete("position", "cotoId = ?", new String[]{String.valueOf(eventoId)});

            if(rows > 0){
                ret = true;
            }
        }catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ret = false;
        }

        return ret;
    }

    /**
     * Synchronized on the instance so no other synchronized open can run while the table is
     * rebuilt. Exceptions from execSQL are not caught here and reach the caller.
     */
    public synchronized void  dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            // Dropping the table also removes its indexes, so the following IF EXISTS drops do
            // nothing in that case and cannot fail.
            db.execSQL("DROP TABLE IF EXISTS position");
            db.execSQL("DROP INDEX IF EXISTS " + "index_position2");
            db.execSQL("DROP INDEX IF EXISTS " + "index_position3");
            db.execSQL("DROP INDEX IF EXISTS " + "index_position4");
            onCreate(db);
            // The shared connection is closed; the next call through the open helpers reopens it.
            db.close();
        }
    }

    /**
     * Only finishedEvento is written. Returns the number of rows updated, which is 0 when no row
     * has this positionId, or -1 when opening fails or an SQLiteException is caught.
     */
    public long editFinishedEvento(Context context, Position model) {
        long rowid = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put("finishedEvento", model.isFinishedEvento());

            rowid = db.update("position", values, "positionId = ?", new String[]{model.getPositionId()});

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = -1;
        }

        return rowid;
    }

    /**
     * Rewrites location, timestamp, ids, codigo and grupoId for the row with this positionId,
     * leaving nombre, nick and the four flag columns as stored. Returns the updated-row count or
     * -1.
     */
    public long editPosition(Context context, Position model) {
        long rowid = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put("timestamp", model.getTimestamp());
            values.put("latitude", model.getLatitude());
            values.put("longitude", model.getLongitude());
            values.put("altitude", model.getAltitude());
            values.put("cazadorId", model.getCazadorId());
            values.put("cotoId", model.getCotoId());
            values.put("manchaId", model.getManchaId());
            values.put("codigo", model.getCodigo());
            values.put("grupoId", model.getGrupoId());

            rowid = db.update("position", values, "positionId = ?", new String[]{model.getPositionId()});

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = -1;
        }

        return rowid;
    }

    @Nullable
    public Position getPosition(Context context, String positionId) {
        Position model = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;

            String query = "positionId = ?";

            // positionId is the primary key, so at most one row matches.
            cursor = db.query("position", null, query, new String[]{String.valueOf(positionId)}, null, null, null);

            // When there is no match, moveToFirst returns false and model stays null.
            if (cursor.moveToFirst() && cursor.getCount() != 0) {
                model = new Position(
                        cursor.getString(cursor.getColumnIndex("positionId")),
                        cursor.getLong(cursor.getColumnIndex("cotoId")),
                        cursor.getLong(cursor.getColumnIndex("manchaId")),
                        cursor.getLong(cursor.getColumnIndex("cazadorId")),
                        cursor.getString(cursor.getColumnIndex("nombre")),
                        cursor.getString(cursor.getColumnIndex("nick")),
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")),
                        cursor.getDouble(cursor.getColumnIndex("altitude")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getInt(cursor.getColumnIndex("drawed")) != 0 ? true : false,
                        cursor.getInt(cursor.getColumnIndex("shownJoined")) != 0 ? true : false,
                        cursor.getInt(cursor.getColumnIndex("shownLeft")) != 0 ? true : false,
                        cursor.getInt(cursor.getColumnIndex("finishedEvento")) != 0 ? true : false,
                        cursor.getString(cursor.getColumnIndex("codigo")),
                        cursor.getLong(cursor.getColumnIndex("grupoId"))
                );
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Runs after both a successful query and a caught SQLiteException, so the cursor is
        // released on either path; it is still null if the open or the query failed.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return model;
    }

    @Nullable
    public Position getPosition(Context context, long cotoId, long cazadorId) {
        Position model = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;

            String query = "cotoId = ? AND cazadorId = ?";

            cursor = db.query("position", null, query, new String[]{String.valueOf(cotoId), String.valueOf(cazadorId)}, null, null, null);

            if (cursor.moveToFirst() && cursor.getCount() != 0) {
                model = new Position(
                        cursor.getString(cursor.getColumnIndex("positionId")),
                        cursor.getLong(cursor.getColumnIndex("cotoId")),
                        cursor.getLong(cursor.getColumnIndex("manchaId")),
                        cursor.getLong(cursor.getColumnIndex("cazadorId")),
                        cursor.getString(cursor.getColumnIndex("nombre")),
                        cursor.getString(cursor.getColumnIndex("nick")),
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")),
                        cursor.getDouble(cursor.getColumnIndex("altitude")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getInt(cursor.getColumnIndex("drawed")) != 0 ? true : false,
                        cursor.getInt(cursor.getColumnIndex("shownJoined")) != 0 ? true : false,
                        cursor.getInt(cursor.getColumnIndex("shownLeft")) != 0 ? true : false,
                        cursor.getInt(cursor.getColumnIndex("finishedEvento")) != 0 ? true : false,
                        cursor.getString(cursor.getColumnIndex("codigo")),
                        cursor.getLong(cursor.getColumnIndex("grupoId"))
                );
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return model;
    }

    /**
     * Returns every row for the coto in the order SQLite returns them (no ORDER BY). Returns an
     * empty list, never null, when there are no rows or opening or the query fails.
     */
    public ArrayList<Position> getPositionsByCotoId(Context context, long cotoId) {
        ArrayList<Position> aux_array = new ArrayList<>();

        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return aux_array;

            // cotoId is a long, so concatenating it into the SQL cannot inject text.
            String query = "cotoId = " + cotoId;

            Cursor cursor = db.query("position", null, query, null, null, null, null);

            try {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // body never runs.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    Position model = new Position(
                            cursor.getString(cursor.getColumnIndex("positionId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getLong(cursor.getColumnIndex("manchaId")),
                            cursor.getLong(cursor.getColumnIndex("cazadorId")),
                            cursor.getString(cursor.getColumnIndex("nombre")),
                            cursor.getString(cursor.getColumnIndex("nick")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getDouble(cursor.getColumnIndex("altitude")),
                            cursor.getLong(cursor.getColumnIndex("timestamp")),
                            cursor.getInt(cursor.getColumnIndex("drawed")) != 0 ? true : false,
                            cursor.getInt(cursor.getColumnIndex("shownJoined")) != 0 ? true : false,
                            cursor.getInt(cursor.getColumnIndex("shownLeft")) != 0 ? true : false,
                            cursor.getInt(cursor.getColumnIndex("finishedEvento")) != 0 ? true : false,
                            cursor.getString(cursor.getColumnIndex("codigo")),
                            cursor.getLong(cursor.getColumnIndex("grupoId"))
                    );
                    aux_array.add(model);
                }
            } finally {
                // The finally block closes the cursor even if mapping a row throws.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return aux_array;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the helper when the file is first created, and directly by dropAndCreateTable
        // and onUpgrade after they drop everything.
        db.execSQL(CREATE_TABLE);

        db.execSQL(CREATE_INDEX_2);
        db.execSQL(CREATE_INDEX_3);
        db.execSQL(CREATE_INDEX_4);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion: every upgrade throws away all positions and rebuilds
        // the schema from scratch.
        db.execSQL("DROP TABLE IF EXISTS position");

        db.execSQL("DROP INDEX IF EXISTS " + "index_position2");
        db.execSQL("DROP INDEX IF EXISTS " + "index_position3");
        db.execSQL("DROP INDEX IF EXISTS " + "index_position4");

        onCreate(db);
    }

    /**
     * Returns the number of deleted rows, 0 or 1 because positionId is the primary key, or -1 on a
     * failed open or SQLiteException.
     */
    public long removePositionByPositionId(Context context, String positionId) {
        long rowid = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            rowid = db.delete("position", "positionId = ?", new String[]{positionId});
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = -1;
        }
        return rowid;
    }

    /**
     * Returns the new rowid for an insert, the number of rows changed for an update, and 0 when
     * the model is null, opening fails or an SQLiteException is caught. An insert that clashes on
     * positionId replaces the old row because of CONFLICT_REPLACE.
     */
    public long savePosition(Context context, Position model) {
        long rowid = 0;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return 0;
            if (model != null) {
                // The lookup goes through the same shared helper, so it uses the connection this
                // method has just opened.
                Position oldModel = getPosition(context, model.getCotoId(), model.getCazadorId());
                if (oldModel == null) {
                    rowid = db.insert("position", SQLiteDatabase.CONFLICT_REPLACE, model.toContentValues());
                } else {
                    //Tiempo o finish diferente, ponemos drawed, shownJoined y shownLeft como false
                    if(model.getTimestamp() != oldModel.getTimestamp() || model.isFinishedEvento() != oldModel.isFinishedEvento()){
                        model.setDrawed(false);
                        model.setShownJoined(false);
                        model.setShownLeft(false);
                    } else {
                        //Sino, mantenemos los valores que haya en bbdd
                        model.setDrawed(oldModel.isDrawed());
                        model.setShownJoined(oldModel.isShownJoined());
                        model.setShownLeft(oldModel.isShownLeft());
                    }

                    // The update matches by cotoId and cazadorId, not positionId, so every row for
                    // that pair gets the values of the incoming model.
                    rowid = db.update("position", model.toContentValues(), "cotoId = ? AND cazadorId = ?", new String[]{String.valueOf(model.getCotoId()), String.valueOf(model.getCazadorId())});

                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = 0;
        }
        return rowid;
    }

    /**
     * Only ever sets flags to true. A false argument leaves the model's own flag as it is, and
     * that value, not the stored one, is written. Returns 0 when no row exists for the pair,
     * because this method never inserts.
     */
    public long updatePosition(Context context, Position model, boolean drawed, boolean shownJoined, boolean shownLeft) {
        long rowid = 0;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return 0;
            if (model != null) {

                Position oldModel = getPosition(context, model.getCotoId(), model.getCazadorId());
                if (oldModel == null) {
                    //We don't add a new position
                    rowid = 0;
                } else {
                    if(drawed) model.setDrawed(true);
                    if(shownJoined) model.setShownJoined(true);
                    if(shownLeft) model.setShownLeft(true);

                    rowid = db.update("position", model.toContentValues(), "cotoId = ? AND cazadorId = ?", new String[]{String.valueOf(model.getCotoId()), String.valueOf(model.getCazadorId())});

                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            rowid = 0;
        }
        return rowid;
    }
}
