/*
 * Keeps, for each (tipoEventoId, eventoId) pair, a single row whose armasIds column is a
 * comma-separated id list, in a separate SQLCipher-backed file shared through one lazily built
 * instance. Reads and writes open the database through private helpers that, on an
 * SQLiteException, report it to Crashlytics and try once more if DbManager.encryptDatabase
 * succeeds for this file. A save replaces the pair's whole list; the count and list methods load
 * the row through getArmasUsadasEvento and turn its text into ids with parseStringToArray. Nothing
 * is thrown to callers on database errors; they receive -1, false, null, 0 or an empty list.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.ArmasUsadasEvento;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class ArmasUsadasEventoDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to DbManager.encryptDatabase as well as used as the file name.
     */
    public static final String DATABASE_NAME = "armasusadasevento.db";
    /**
     * Bumping this runs onUpgrade, which drops the table, losing every stored list.
     */
    public static final int DATABASE_VERSION = 5;
    private static ArmasUsadasEventoDbHelper instance;

    public ArmasUsadasEventoDbHelper(Context cntxt) {
        super(cntxt, DATABASE_NAME, "YOUR_DATABASE_PASSWORD", null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized ArmasUsadasEventoDbHelper getInstance(Context context) {
        // Executed on each call, whether or not the instance already exists.
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if(instance == null){
            // Built from the application context, so the static field does not pin an Activity.
            instance = new ArmasUsadasEventoDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Null means the open failed and no retry succeeded; the retry sets the flag to false, so
     * recursion goes one level deep at most.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean hasToTryEncrypt){
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            // A false result from encryptDatabase skips the retry and leaves db null.
            if(hasToTryEncrypt && DbManager.encryptDatabase(context, ArmasUsadasEventoDbHelper.DATABASE_NAME)){
                db = openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Same single-retry rule, through getReadableDatabase.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean hasToTryEncrypt){
        SQLiteDatabase db = null;
        try{
            db = this.getReadableDatabase();
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(hasToTryEncrypt && DbManager.encryptDatabase(context, ArmasUsadasEventoDbHelper.DATABASE_NAME)){
                db = openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Drops and recreates the table, erasing every pair, then closes the connection; later open
     * calls reopen it.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if(db != null){
            db.execSQL("DROP TABLE IF EXISTS " + "armasusadasevento");
            onCreate(db);
            db.close();
        }
    }

    public long saveArmasUsadasEvento(Context context, ArmasUsadasEvento armasUsadasEvento){
        long result = -1;
        try{
            SQLiteDatabase db = openWritableDatabase(context, true);
            if(db != null){
                // INSERT OR REPLACE on the composite key: saving again for the same pair
                // overwrites armasIds; -1 signals failure.
                result = db.replace("armasusadasevento", null, armasUsadasEvento.toContentValues());
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public boolean cleanArmasUsadasEvento(Context context, long tipoEventoId, long eventoId){
        boolean result = false;
        try{
            SQLiteDatabase db = openWritableDatabase(context, true);
            if(db == null){
                return result;
            }
            // At most one row can match because of the primary key, so true means the pair's row
            // was there and is gone.
            int rowsAffected = db.delete("armasusadasevento", "tipoEventoId" + " = ? AND " + "eventoId" + " = ?", new String[] { String.valueOf(tipoEventoId), String.valueOf(eventoId) });
            if(rowsAffected > 0){
                result = true;
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public ArmasUsadasEvento getArmasUsadasEvento(Context context, long tipoEventoId, long eventoId){
        ArmasUsadasEvento armasUsadasEvento = null;
        try{
            SQLiteDatabase db = openReadableDatabase(context, true);
            if(db == null){
                return armasUsadasEvento;
            }
            // Zero or one row can match; only the first is read.
            Cursor mCursor = db.query("armasusadasevento", null, "tipoEventoId" + " = " + tipoEventoId + " AND " + "eventoId" + " = " + eventoId, null, null, null, null);
            try {
                // For a pair with no row moveToFirst returns false and null comes back.
                if (mCursor.moveToFirst() && mCursor.getCount() != 0) {
                    armasUsadasEvento = new ArmasUsadasEvento(
                            mCursor.getLong(mCursor.getColumnIndex("tipoEventoId")),
                            mCursor.getLong(mCursor.getColumnIndex("eventoId")),
                            mCursor.getString(mCursor.getColumnIndex("armasIds"))
                    );
                }
            } finally {
                // Closing in finally covers a failure while reading the columns.
                mCursor.close();
            }
            return armasUsadasEvento;
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            return armasUsadasEvento;
        }
    }

    public int getNumberOfArmasUsadasEvento(Context context, long tipoEventoId, long evento_id){
        int cantidad = 0;
        try{
            // The count is the parsed list's size: "4,9" gives 2, and duplicates such as "4,4"
            // count twice.
            ArmasUsadasEvento armasUsadasEvento = getArmasUsadasEvento(context, tipoEventoId, evento_id);
            // No row, null text or empty text leaves the count at 0.
            if(armasUsadasEvento != null && armasUsadasEvento.getArmasIds() != null && !armasUsadasEvento.getArmasIds().isEmpty()){
                List<Long> idsArray = parseStringToArray(armasUsadasEvento.getArmasIds());
                if(idsArray != null){
                    cantidad = idsArray.size();
                }
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cantidad;
    }

    public List<Long> getArrayArmasUsadasEvento(Context context, long tipoEventoId, long evento_id){
        // Initialized to an empty list so callers never get null when the pair has no ids.
        List<Long> arrayAnimalesIds = new ArrayList<>();
        try{
            ArmasUsadasEvento armasUsadasEvento = getArmasUsadasEvento(context, tipoEventoId, evento_id);
            if(armasUsadasEvento != null && armasUsadasEvento.getArmasIds() != null && !armasUsadasEvento.getArmasIds().isEmpty()){
                arrayAnimalesIds = parseStringToArray(armasUsadasEvento.getArmasIds());
            }
        }catch(SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return arrayAnimalesIds;
    }

    /**
     * Splits on commas and skips empty tokens, so "4,,9," gives [4, 9]; callers rule out null
     * first because StringTokenizer rejects a null string.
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
        // The primary key on (tipoEventoId, eventoId) keeps one row per pair, which replace
        // depends on; LONG takes NUMERIC affinity in SQLite, so whole numbers stay integers.
        sql.append("CREATE TABLE ").append("armasusadasevento")
                .append(" (").append("tipoEventoId").append(" LONG NOT NULL,")
                .append("eventoId").append(" LONG NOT NULL,")
                .append("armasIds").append(" TEXT,")
                .append("PRIMARY KEY (").append("tipoEventoId").append(", ").append("eventoId").append(")")
                .append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration path: every version change deletes the table and its rows before recreating
        // it.
        db.execSQL("DROP TABLE IF EXISTS " + "armasusadasevento");
        onCreate(db);
    }
}
