/*
 * Stores one row per (tipoEventoId, eventoId) pair whose animalesIds column holds a
 * comma-separated list of ids, in its own SQLCipher-backed database file reached through one
 * lazily built shared instance. Every public operation first calls openWritableDatabase or
 * openReadableDatabase, which report an SQLiteException to Crashlytics, let
 * DbManager.encryptDatabase act on the file and retry once. Saving replaces the whole row for a
 * pair, while the count and list readers both fetch the row with getAnimalesUsadosEvento and split
 * its text with parseStringToArray. Errors are reported rather than thrown, so callers see -1,
 * false, null, 0 or an empty list instead.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.AnimalesUsadosEvento;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class AnimalesUsadosEventoDbHelper extends SQLiteOpenHelper {
    /**
     * Also the file name handed to DbManager.encryptDatabase when opening fails.
     */
    public static final String DATABASE_NAME = "animalesusadosevento.db";
    /**
     * Any change to this value runs onUpgrade, which drops the table, so stored rows do not
     * survive a version change.
     */
    public static final int DATABASE_VERSION = 5;
    private static AnimalesUsadosEventoDbHelper instance;

    public AnimalesUsadosEventoDbHelper(Context cntxt) {
        // Only configures the helper; as with Android's SQLiteOpenHelper, the file is opened
        // lazily by the first get*Database call.
        super(cntxt, DATABASE_NAME, "YOUR_DATABASE_PASSWORD", null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized AnimalesUsadosEventoDbHelper getInstance(Context context) {
        // Runs on every call, before the null check, not only when the instance is first built.
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if(instance == null){
            // The static instance keeps the application context rather than the caller's, so it
            // does not keep an Activity alive.
            instance = new AnimalesUsadosEventoDbHelper(context.getApplicationContext());
            // Write-ahead logging is switched off once, straight after construction.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns null when the open fails and the retry is not taken or fails too; the retry passes
     * false, so recursion stops after one extra attempt.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean hasToTryEncrypt){
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            // Retries only when the flag is set and encryptDatabase returns true; a false result
            // leaves db null.
            if(hasToTryEncrypt && DbManager.encryptDatabase(context, AnimalesUsadosEventoDbHelper.DATABASE_NAME)){
                db = openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Same retry rule as openWritableDatabase, but through getReadableDatabase.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean hasToTryEncrypt){
        SQLiteDatabase db = null;
        try{
            db = this.getReadableDatabase();
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(hasToTryEncrypt && DbManager.encryptDatabase(context, AnimalesUsadosEventoDbHelper.DATABASE_NAME)){
                db = openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Removes every stored pair by dropping and recreating the table; a null database means
     * nothing happens.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if(db != null){
            db.execSQL("DROP TABLE IF EXISTS " + "animalesusadosevento");
            onCreate(db);
            // Closes the helper's connection; under SQLiteOpenHelper rules the next get*Database
            // call reopens it.
            db.close();
        }
    }

    public long saveAnimalesUsadosEvento(Context context, AnimalesUsadosEvento animalesUsadosEvento){
        long result = -1;
        try{
            SQLiteDatabase db = openWritableDatabase(context, true);
            if(db != null){
                // replace is INSERT OR REPLACE, so with the composite key a second save for the
                // same pair overwrites the earlier animalesIds; returns the row id, or -1 on
                // failure.
                result = db.replace("animalesusadosevento", null, animalesUsadosEvento.toContentValues());
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public boolean cleanAnimalesUsadosEvento(Context context, long tipoEventoId, long eventoId){
        boolean result = false;
        try{
            SQLiteDatabase db = openWritableDatabase(context, true);
            if(db == null){
                return result;
            }
            // The primary key allows at most one matching row, so true means this pair's row
            // existed and was removed.
            int rowsAffected = db.delete("animalesusadosevento", "tipoEventoId" + " = ? AND " + "eventoId" + " = ?", new String[] { String.valueOf(tipoEventoId), String.valueOf(eventoId) });
            if(rowsAffected > 0){
                result = true;
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public AnimalesUsadosEvento getAnimalesUsadosEvento(Context context, long tipoEventoId, long eventoId){
        AnimalesUsadosEvento animalesUsadosEvento = null;
        try{
            SQLiteDatabase db = openReadableDatabase(context, true);
            if(db == null){
                return animalesUsadosEvento;
            }
            // The primary key makes this match zero or one row, and only the first is read.
            Cursor mCursor = db.query("animalesusadosevento", null, "tipoEventoId" + " = " + tipoEventoId + " AND " + "eventoId" + " = " + eventoId, null, null, null, null);
            try {
                // moveToFirst already fails on an empty cursor, so a pair with no row returns
                // null.
                if (mCursor.moveToFirst() && mCursor.getCount() != 0) {
                    animalesUsadosEvento = new AnimalesUsadosEvento(
                            mCursor.getLong(mCursor.getColumnIndex("tipoEventoId")),
                            mCursor.getLong(mCursor.getColumnIndex("eventoId")),
                            mCursor.getString(mCursor.getColumnIndex("animalesIds"))
                    );
                }
            } finally {
                // Runs even if a column read throws, so the cursor is never left open.
                mCursor.close();
            }
            return animalesUsadosEvento;
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            return animalesUsadosEvento;
        }
    }

    public int getNumberOfAnimalesUsadosEvento(Context context, long tipoEventoId, long eventoId){
        int cantidad = 0;
        try{
            // Counts entries after parsing: "12,7,30" gives 3, and a repeated id such as "5,5"
            // counts twice.
            AnimalesUsadosEvento animalesUsadosEvento = getAnimalesUsadosEvento(context, tipoEventoId, eventoId);
            // A missing row or null or empty text gives 0 without parsing.
            if(animalesUsadosEvento != null && animalesUsadosEvento.getAnimalesIds() != null && !animalesUsadosEvento.getAnimalesIds().isEmpty()){
                List<Long> idsArray = parseStringToArray(animalesUsadosEvento.getAnimalesIds());
                if(idsArray != null){
                    cantidad = idsArray.size();
                }
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cantidad;
    }

    public List<Long> getArrayAnimalesUsadosEvento(Context context, long tipoEventoId, long eventoId){
        // Starts non-null, so a missing row or empty text returns an empty list rather than null.
        List<Long> arrayAnimalesIds = new ArrayList<>();
        try{
            AnimalesUsadosEvento animalesUsadosEvento = getAnimalesUsadosEvento(context, tipoEventoId, eventoId);
            if(animalesUsadosEvento != null && animalesUsadosEvento.getAnimalesIds() != null && !animalesUsadosEvento.getAnimalesIds().isEmpty()){
                arrayAnimalesIds = parseStringToArray(animalesUsadosEvento.getAnimalesIds());
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return arrayAnimalesIds;
    }

    /**
     * Splits on commas with StringTokenizer, which skips empty tokens: "12,,7," gives [12, 7];
     * callers check for null first because the tokenizer cannot take a null string.
     */
    public List<Long> parseStringToArray(String arrayString){
        List<Long> auxList = new ArrayList<>();
        try{
            StringTokenizer st = new StringTokenizer(arrayString, ",");
            while (st.hasMoreTokens()) {
                auxList.add(Long.valueOf(st.nextToken()));
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return auxList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // The composite primary key gives one row per pair, which replace relies on; LONG has
        // NUMERIC affinity under SQLite's type rules, so whole numbers are still stored as
        // integers.
        sql.append("CREATE TABLE ").append("animalesusadosevento")
                .append(" (").append("tipoEventoId").append(" LONG NOT NULL,")
                .append("eventoId").append(" LONG NOT NULL,")
                .append("animalesIds").append(" TEXT,")
                .append("PRIMARY KEY (").append("tipoEventoId").append(", ").append("eventoId").append(")")
                .append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: any version change discards the table and its rows before recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + "animalesusadosevento");
        onCreate(db);
    }

}
