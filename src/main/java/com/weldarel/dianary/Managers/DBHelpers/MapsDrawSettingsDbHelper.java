/*
 * Keeps per-cazadorId map drawing preferences (a set of integer flags plus two nullable text
 * columns) in an encrypted SQLCipher database with one row per cazadorId. The shared instance from
 * getInstance opens a writable and a readable connection in its constructor and caches them in
 * fields. The delete and drop methods reuse the cached writable connection and reopen it only when
 * it is null. Opening follows the same record-and-retry-once path as the tile helper. Dropping the
 * table, directly or on a version change, loses all stored settings.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class MapsDrawSettingsDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "maps_draw_settings.db";
    public static final int DATABASE_VERSION = 2;

    /**
     * Null when opening failed. writableDatabase is reopened on demand by the methods below, while
     * readableDatabase is only refreshed by dropAndCreateTable.
     */
    private SQLiteDatabase writableDatabase = null;
    private SQLiteDatabase readableDatabase = null;

    private static MapsDrawSettingsDbHelper instance = null;

    public MapsDrawSettingsDbHelper(Context context) {
        super(context, DATABASE_NAME, "YOUR_DATABASE_PASSWORD", null, DATABASE_VERSION, 0, null, null, true);
        // Opening here runs onCreate or onUpgrade if the file needs it, so the schema exists once
        // the constructor returns unless opening failed.
        this.writableDatabase = openWritableDatabase(context,true);
        this.readableDatabase = openReadableDatabase(context,true);
    }

    public static synchronized MapsDrawSettingsDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        // There's only one DbHelper per application
        if (instance == null) {
            instance = new MapsDrawSettingsDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }

        return instance;
    }
    
    /**
     * Returns null when opening throws and either canEncrypt is false or DbManager.encryptDatabase
     * returns false; the single retry passes false, so it cannot loop.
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
     * Writable counterpart of openReadableDatabase, with the same one-retry rule.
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
     * Removes the settings row for the cazadorId. Because cazadorId is the primary key, at most
     * one row goes, so the result is true exactly when that row existed. An SQLiteException thrown
     * by delete itself is not caught here and reaches the caller.
     */
    public boolean deleteMapsDrawSettingsByCazadorId(Context context, long cazadorId) {
        String selection = "cazadorId = ? ";
        String[] selectionArgs = {String.valueOf(cazadorId)};

        if (writableDatabase == null)
            writableDatabase = openWritableDatabase(context, true);
        if (writableDatabase == null)
            return false;

        int rows = writableDatabase.delete("maps_draw_settings", selection, selectionArgs);

        return rows > 0;
    }

    public synchronized void dropAndCreateTable(Context context) {
        if (writableDatabase == null)
            writableDatabase = openWritableDatabase(context, true);
        if (writableDatabase == null)
            return;

        // After recreating the table, the writable connection is closed and both cached fields are
        // reopened, so later calls do not use the closed handle.
        writableDatabase.execSQL("DROP TABLE IF EXISTS maps_draw_settings");
        onCreate(writableDatabase);
        this.writableDatabase.close();
        writableDatabase = openWritableDatabase(context,true);
        this.readableDatabase = openReadableDatabase(context,true);
    }

    /**
     * Invoked on first open of an empty file and after each drop. PRIMARY KEY (cazadorId) allows
     * one settings row per cazadorId, and only markerSettings and markerSettingsDays may be null.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Crear la table de maps_draw_settings con las siguientes columnas:
        db.execSQL("CREATE TABLE maps_draw_settings ("
                + "cazadorId LONG NOT NULL,"
                + "drawMarkers INTEGER NOT NULL,"
                + "drawBoundary INTEGER NOT NULL,"
                + "drawRoute INTEGER NOT NULL,"
                + "drawHeatMap INTEGER NOT NULL,"
                + "drawPositionOtherHunters INTEGER NOT NULL,"
                + "drawPositionOtherHuntersStats INTEGER NOT NULL,"
                + "showCompass INTEGER NOT NULL,"
                + "orientateMap INTEGER NOT NULL,"
                + "showMyLocation INTEGER NOT NULL,"
                + "desactivadoMarker INTEGER NOT NULL,"
                + "favoriteMarker INTEGER NOT NULL,"
                + "sharedByOthersMarker INTEGER NOT NULL,"
                + "manchaMarker INTEGER NOT NULL,"
                + "markerSettings TEXT,"
                + "markerSettingsDays TEXT,"
                + "PRIMARY KEY (cazadorId))");
    }

    /**
     * Reaching version 2, or any other version change, drops and recreates the table, so existing
     * settings are not carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS maps_draw_settings");
        onCreate(db);
    }
}
