/*
 * Stores one row per (cotoId, manchaId) pair in an encrypted SQLCipher database, recording whether
 * that pair's map tiles are downloaded, how many tiles there are and a lastUpdate value. Callers
 * get the single shared helper through getInstance. Each read, save, update or delete then opens a
 * connection through the private open methods, which record a failed open to Crashlytics and may
 * retry once after DbManager.encryptDatabase succeeds. The lookup, save, update and remove methods
 * turn open failures and SQLiteExceptions into a neutral result (null, false or -1) instead of
 * throwing. A version change drops and recreates the table.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.MapTiles;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class MapTilesDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "map_tiles.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Lazily created by getInstance under the class lock, from the application context rather than
     * the caller's context.
     */
    private static MapTilesDbHelper instance = null;

    public MapTilesDbHelper(Context context) {
        super(context, DATABASE_NAME, "YOUR_DATABASE_PASSWORD", null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized MapTilesDbHelper getInstance(Context context) {
        // Runs on every call, before the null check, so the SQLCipher libraries are initialised
        // before the first helper is built.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        // There's only one DbHelper per application
        if (instance == null) {
            instance = new MapTilesDbHelper(context.getApplicationContext());
            // Applied only when the singleton is first built; later calls return the existing
            // instance unchanged.
            instance.setWriteAheadLoggingEnabled(false);
        }

        return instance;
    }
    
    /**
     * Returns the readable connection, or null when opening throws and no retry succeeds. A retry
     * happens only when canEncrypt is true and DbManager.encryptDatabase returns true; it passes
     * canEncrypt false, so a second failure ends the recursion after one extra attempt.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context,boolean canEncrypt) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Comprobamos si no se esta reabriendo la BD y dejando encriptar la BD
            if (canEncrypt && DbManager.encryptDatabase(context, DATABASE_NAME))
                db = openReadableDatabase(context,false);
        }
        return db;
    }
    
    /**
     * Same retry rule as openReadableDatabase but for a writable connection; null means both
     * attempts failed or no retry was made.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context,boolean canEncrypt) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Comprobamos si no se esta reabriendo la BD y dejando encriptar la BD
            if (canEncrypt && DbManager.encryptDatabase(context, DATABASE_NAME))
                db = openWritableDatabase(context,false);
        }
        return db;
    }

    /**
     * Discards every stored row and rebuilds the schema through onCreate, then closes the
     * connection; does nothing when no writable connection could be opened.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context,true);
        if(db != null) {
            db.execSQL("DROP TABLE IF EXISTS mapTiles");
            onCreate(db);
            db.close();
        }
    }

    /**
     * Returns the first row whose cotoId matches, or null when none exists, the database cannot be
     * opened or the query throws. The key is (cotoId, manchaId), so several rows can share a
     * cotoId: with rows (5,1) and (5,2), cotoId 5 matches both and only the one the cursor yields
     * first is returned.
     */
    @Nullable
    public MapTiles getMapTilesByCotoId(Context context, long cotoId) {
        MapTiles mapTiles = null;
        try {
            String query = "cotoId = " + cotoId;
            // Buscamos los datos en la tabla
            SQLiteDatabase db = openReadableDatabase(context,true);
            if (db == null) return null;
            Cursor cursor = db.query("mapTiles", null, query, null, null, null, null);

            try {
                // moveToFirst is false on an empty result, so no MapTiles is built; a stored
                // downloaded value of 0 maps to false and any other integer to true.
                if(cursor.moveToFirst() && cursor.getCount() != 0) mapTiles = new MapTiles(cursor.getLong(cursor.getColumnIndex("cotoId")), cursor.getLong(cursor.getColumnIndex("manchaId")), cursor.getInt(cursor.getColumnIndex("downloaded")) == 0 ? false : true, cursor.getInt(cursor.getColumnIndex("numeroTiles")), cursor.getLong(cursor.getColumnIndex("lastUpdate")));
            } finally {
                // Closed in finally so the cursor is released even if building the MapTiles
                // throws.
                cursor.close();
            }
        }
        catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mapTiles;
    }

    /**
     * Mirror of getMapTilesByCotoId keyed on manchaId, with the same null cases and the same
     * first-row rule when several cotoIds share the manchaId.
     */
    @Nullable
    public MapTiles getMapTilesByManchaId(Context context, long manchaId) {
        MapTiles mapTiles = null;
        try {
            String query = "manchaId = " + manchaId;
            // Buscamos los datos en la tabla
            SQLiteDatabase db = openReadableDatabase(context,true);
            if (db == null) return null;
            Cursor cursor = db.query("mapTiles", null, query, null, null, null, null);

            try {
                if(cursor.moveToFirst() && cursor.getCount() != 0) mapTiles = new MapTiles(cursor.getLong(cursor.getColumnIndex("cotoId")), cursor.getLong(cursor.getColumnIndex("manchaId")), cursor.getInt(cursor.getColumnIndex("downloaded")) == 0 ? false : true, cursor.getInt(cursor.getColumnIndex("numeroTiles")), cursor.getLong(cursor.getColumnIndex("lastUpdate")));
            } finally {
                cursor.close();
            }
        }
        catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mapTiles;
    }

    /**
     * Called by the open helper when the file has no schema yet, and by dropAndCreateTable and
     * onUpgrade after dropping. The composite primary key allows one row per cotoId and manchaId
     * pair.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Crear la table de mapTiles con las siguientes columnas:
        db.execSQL("CREATE TABLE mapTiles ("
                + "cotoId LONG NOT NULL,"
                + "manchaId LONG NOT NULL,"
                + "downloaded INTEGER NOT NULL,"
                + "numeroTiles INTEGER NOT NULL,"
                + "lastUpdate LONG NOT NULL,"
                + "PRIMARY KEY (cotoId, manchaId))");
    }

    /**
     * Any version change discards all stored rows, because the table is dropped and rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS mapTiles");
        onCreate(db);
    }

    /**
     * Deletes every row for the cotoId across all manchaIds. Returns true only when at least one
     * row was removed, and false for no match, an unopened database or an SQLiteException.
     */
    public boolean removeMapTilesByCotoId(Context context, long cotoId) {
        int deletedRows = 0;
        try {
            String selection = "cotoId = " + cotoId;
            // Eliminando los mapTiles del cotoId
            SQLiteDatabase db = openWritableDatabase(context,true);
            if (db == null) return false;

            deletedRows = db.delete("mapTiles", selection, null);
        }
        catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return deletedRows > 0;
    }

    /**
     * Same contract as removeMapTilesByCotoId, deleting every row for the manchaId.
     */
    public boolean removeMapTilesByManchaId(Context context, long manchaId) {
        int deletedRows = 0;
        try {
            String selection = "manchaId = " + manchaId;
            // Eliminando los mapTiles del manchaId
            SQLiteDatabase db = openWritableDatabase(context,true);
            if (db == null) return false;

            deletedRows = db.delete("mapTiles", selection, null);
        }
        catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return deletedRows > 0;
    }

    /**
     * Inserts with CONFLICT_REPLACE, so a row with the same cotoId and manchaId is replaced rather
     * than rejected. Returns the new row id, or -1 when the database cannot be opened or the
     * insert fails.
     */
    public long saveMapTiles(Context context, MapTiles mapTiles) {
        long id = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context,true);
            if (db == null) return id;

            id = db.insert("mapTiles", SQLiteDatabase.CONFLICT_REPLACE, mapTiles.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return id;
    }

    /**
     * Rewrites only downloaded, numeroTiles and lastUpdate of the row matching both keys. The
     * returned value is the number of rows changed, which the primary key keeps at 0 or 1, or -1
     * on failure; 0 means no row had that key and nothing is inserted.
     */
    public long updateMapTiles(Context context, MapTiles mapTiles) {
        long id = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return id;

            ContentValues values = new ContentValues();
            values.put("downloaded", mapTiles.isDownloaded());
            values.put("numeroTiles", mapTiles.getNumeroTiles());
            values.put("lastUpdate", mapTiles.getLastUpdate());

            // Both key values must match, and they are bound as arguments rather than concatenated
            // into the clause.
            String selection = "cotoId = ?  AND manchaId = ?";
            String[] selectionArgs = {String.valueOf(mapTiles.getCotoId()), String.valueOf(mapTiles.getManchaId())};

            id = db.update("mapTiles", values, selection, selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return id;
    }
}
