/*
 * Stores Subespecie rows in an SQLCipher-encrypted database, subespecies.db, with one table keyed
 * by subespecieId and read by paisId. Callers take the shared helper from getInstance.
 * saveSubespecie and getSubespecies open the database through the private open methods, which log
 * failures to Crashlytics and retry once after DbManager.encryptDatabase succeeds. Saving replaces
 * an existing row with the same id, so saving the same list again leaves one row per subespecieId,
 * and read failures yield an empty list.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Subespecie;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class SubespeciesDbHelper extends SQLiteOpenHelper {

    private static SubespeciesDbHelper instance;

    // The database name
    public static final String DATABASE_NAME = "subespecies.db";
    // The database version
    public static final int DATABASE_VERSION = 3;

    public SubespeciesDbHelper(Context context) {
        super(context, DATABASE_NAME, "DB_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Retrieves the singleton instance of the database helper.
     *
     * @return The singleton instance of the database helper.
     */
    public static synchronized SubespeciesDbHelper getInstance(Context context) {
        // Called before the null check, so it runs on every call, including calls that reuse the
        // existing instance.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new SubespeciesDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Opens a readable {@link SQLiteDatabase} instance.
     * If it fails, a encryption try is done if needed.
     *
     * @param shouldTryToEncrypt Indicates if should try to encrypt the DB if it failed when opening.
     * @return A readable {@link SQLiteDatabase} instance.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean shouldTryToEncrypt) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Encryption is tried only after the first failure. The nested call passes false, so a
            // second failure returns null instead of recursing.
            if (shouldTryToEncrypt && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Opens a writable {@link SQLiteDatabase} instance.
     * If it fails, a encryption try is done if needed.
     *
     * @param shouldTryToEncrypt Indicates if should try to encrypt the DB if it failed when opening.
     * @return A writable {@link SQLiteDatabase} instance.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean shouldTryToEncrypt) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (shouldTryToEncrypt && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openWritableDatabase(context, false);
            }
        }
        return db;
    }

    //////////////////////////////////////////////////////////////////////////////
    //                          TABLE MANAGEMENT                                //
    //////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(SQLiteDatabase db) {
        // subespecieId is the key that saveSubespecie's replace mode matches on, and paisId is the
        // column that getSubespecies filters by.
        db.execSQL(
                "CREATE TABLE subespecie (" +
                        "subespecieId LONG PRIMARY KEY," +
                        "paisId LONG NOT NULL," +
                        "cazaMayor INTEGER NOT NULL," +
                        "nombre TEXT NOT NULL" +
                        ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored Subespecie row; the rows must be saved again
        // before getSubespecies returns them.
        db.execSQL("DROP TABLE IF EXISTS subespecie");
        onCreate(db);
    }

    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS subespecie");
            onCreate(db);
            db.close();
        }
    }

    ///////////////////////////////
    //      SUBESPECIES CRUD     //
    ///////////////////////////////

    public long saveSubespecie(Context context, Subespecie subespecie) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1L;
            // With CONFLICT_REPLACE, a row holding the same subespecieId is replaced, so saving
            // one id twice keeps only the latest values. Returns -1 when the database can't be
            // opened or an SQLiteException is logged.
            return db.insert("subespecie", SQLiteDatabase.CONFLICT_REPLACE, subespecie.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1L;
    }

    public ArrayList<Subespecie> getSubespecies(Context context, long countryId) {
        ArrayList<Subespecie> subespecies = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return subespecies;
            // Returns every row of one paisId, in no guaranteed order. An unknown countryId gives
            // an empty list.
            Cursor rs = db.query("subespecie", null,
                    "paisId = " + countryId, null, null, null, null);
            try {
                rs.moveToFirst();
                while (!rs.isAfterLast()) {
                    // Values go in the order paisId, cazaMayor, subespecieId, nombre. This differs
                    // from the table's column order and must match Subespecie's constructor.
                    subespecies.add(new Subespecie(
                            rs.getLong(rs.getColumnIndex("paisId")),
                            rs.getInt(rs.getColumnIndex("cazaMayor")),
                            rs.getLong(rs.getColumnIndex("subespecieId")),
                            rs.getString(rs.getColumnIndex("nombre"))
                    ));
                    rs.moveToNext();
                }
            } finally {
                rs.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return subespecies;
    }

}
