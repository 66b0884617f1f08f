/*
 * Keeps each mancha's GPS points in an SQLCipher-backed table, one row per point with coordinates,
 * altitude and accuracy plus their presence flags, and a timestamp, through one lazily created
 * shared instance. Every operation opens the database via openWritableDatabase or
 * openReadableDatabase, which report an SQLiteException to Crashlytics and retry once if
 * DbManager.encryptDatabase returns true for this file. Points are added one at a time or in a
 * list, read back as Area objects, trimmed by deleting the newest one, or cleared per mancha.
 * Failures are reported, not thrown, so callers get -1, false or an empty list.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Area;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class AreaDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "areas.db";
    /**
     * Any change here runs onUpgrade, which drops the table and every stored point.
     */
    public static final int DATABASE_VERSION = 4;
    private final String TAG = "AreaDbHelper";
    private static AreaDbHelper instance;

    public AreaDbHelper(Context cntxt) {
        super(cntxt, DATABASE_NAME, "YOUR_DATABASE_PASSWORD", null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized AreaDbHelper getInstance(Context context) {
        // Called on every getInstance call, before the null check.
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if(instance == null){
            // Holding the application context means the static instance does not keep the caller's
            // Activity alive.
            instance = new AreaDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Gives null when opening fails and no retry succeeds; the retry passes false, so there is at
     * most one extra attempt.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean hasToTryEncrypt){
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            // The retry happens only if encryptDatabase returns true for areas.db.
            if(hasToTryEncrypt && DbManager.encryptDatabase(context, AreaDbHelper.DATABASE_NAME)){
                db = openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Read-side twin of openWritableDatabase with the same single-retry rule.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean hasToTryEncrypt){
        SQLiteDatabase db = null;
        try{
            db = this.getReadableDatabase();
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(hasToTryEncrypt && DbManager.encryptDatabase(context, AreaDbHelper.DATABASE_NAME)){
                db = openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Deletes every point of every mancha by dropping and recreating the table, then closes the
     * connection, which the next open call reopens.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if(db != null){
            db.execSQL("DROP TABLE IF EXISTS " + "area");
            onCreate(db);
            db.close();
        }
    }

    public long saveArea(Context context, Area area){
        long result = -1;
        try{
            SQLiteDatabase db = openWritableDatabase(context, true);
            if(db != null){
                // With CONFLICT_REPLACE, values that clash with an existing row's key replace that
                // row; returns the new row id or -1.
                result = db.insert("area", SQLiteDatabase.CONFLICT_REPLACE, area.toContentValues());
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Each point gets its own insert call with no transaction around them, so an exception partway
     * keeps the points already written.
     */
    public void saveAreas(Context context, List<Area> manchaAreas){
        try{
        SQLiteDatabase db = openWritableDatabase(context, true);
            // A null or empty list writes nothing.
            if(db != null && manchaAreas != null && !manchaAreas.isEmpty()){
                for(Area area : manchaAreas) {
                    db.insert("area", SQLiteDatabase.CONFLICT_REPLACE, area.toContentValues());
                }
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the points in timestamp order, treats the last one as the newest, then deletes by its
     * timestamp within this mancha only.
     */
    public boolean removeLastAreaPoint(Context context, long mancha_id){
        // Two points sharing the newest timestamp both match the delete: timestamps 100, 250 and
        // 250 remove two rows and return true.
        boolean result = false;
        try{
            SQLiteDatabase db = openReadableDatabase(context, true);
            if(db == null){
                return result;
            }
            Cursor mCursor = db.query("area", null, "manchaId" + " = " + mancha_id, null, null, null, "timestamp");
            try {
                // With no points for this mancha nothing is deleted and false is returned.
                if(mCursor.getCount() > 0){
                    // The query sorts by timestamp ascending, so the last row holds the largest
                    // one.
                    mCursor.moveToLast();
                    long timestamp = mCursor.getLong(mCursor.getColumnIndex("timestamp"));
                    // The timestamp has been read, so the cursor is closed before the writable
                    // connection is opened.
                    mCursor.close();
                    SQLiteDatabase wdb = openWritableDatabase(context, true);
                    if(wdb == null){
                        return result;
                    }
                    // Matches by mancha and timestamp rather than by areaId, using bound
                    // arguments.
                    int rowsAffected = wdb.delete("area", "manchaId" + " = ? AND " + "timestamp" + " = ?", new String[] { String.valueOf(mancha_id), String.valueOf(timestamp) });
                    if(rowsAffected > 0){
                        result = true;
                    }
                }
            } finally {
                mCursor.close();
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public boolean cleanAreaPoints(Context context, long mancha_id){
        boolean result = false;
        try{
            SQLiteDatabase db = openWritableDatabase(context, true);
            if(db == null){
                return result;
            }
            // Deletes all points of the mancha; false when it had none.
            int rowsAffected = db.delete("area", "manchaId" + " = ?", new String[] { String.valueOf(mancha_id) });
            if(rowsAffected > 0){
                result = true;
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public ArrayList<Area> getAreas(Context context, long mancha_id){
        ArrayList<Area> areas = new ArrayList<>();
        try{
            SQLiteDatabase db = openReadableDatabase(context, true);
            if(db == null){
                return areas;
            }
            // No ORDER BY here, so the list order is whatever SQLite returns, unlike the timestamp
            // order used by removeLastAreaPoint.
            Cursor mCursor = db.query("area", null, "manchaId" + " = " + mancha_id, null, null, null, null);
            try {
                // On an empty result moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and the list stays empty.
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    // The has-flags are stored as INTEGER and read back as true for any non-zero
                    // value; altitude and accuracy are read whatever the flags say.
                    Area area = new Area(
                            mCursor.getLong(mCursor.getColumnIndex("manchaId")),
                            mCursor.getDouble(mCursor.getColumnIndex("latitude")),
                            mCursor.getDouble(mCursor.getColumnIndex("longitude")),
                            mCursor.getInt(mCursor.getColumnIndex("hasAltitude")) != 0,
                            mCursor.getDouble(mCursor.getColumnIndex("altitude")),
                            mCursor.getInt(mCursor.getColumnIndex("hasAccuracy")) != 0,
                            mCursor.getFloat(mCursor.getColumnIndex("accuracy")),
                            mCursor.getLong(mCursor.getColumnIndex("timestamp"))
                    );
                    areas.add(area);
                    mCursor.moveToNext();
                }
            } finally {
                mCursor.close();
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return areas;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // areaId is the only key, so several rows may share manchaId and timestamp; altitude and
        // accuracy are NOT NULL, so a value must be stored even when its flag is 0.
        sql.append("CREATE TABLE ").append("area")
                .append(" (").append("areaId").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("manchaId").append(" LONG NOT NULL,")
                .append("latitude").append(" REAL NOT NULL,")
                .append("longitude").append(" REAL NOT NULL,")
                .append("hasAltitude").append(" INTEGER,")
                .append("altitude").append(" REAL NOT NULL,")
                .append("hasAccuracy").append(" INTEGER,")
                .append("accuracy").append(" REAL NOT NULL,")
                .append("timestamp").append(" INTEGER NOT NULL")
                .append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: upgrading discards all stored points.
        db.execSQL("DROP TABLE IF EXISTS " + "area");
        onCreate(db);
    }
}
