/*
 * Stores TareaCuidado rows in an SQLCipher-encrypted database, tareascuidado.db, whose table is
 * keyed by tareaId together with cuidadoAnimalId. Callers obtain the shared helper from
 * getInstance. Each save, read and delete opens the database through openReadableDatabase or
 * openWritableDatabase, which log an SQLiteException to Crashlytics and retry once after
 * DbManager.encryptDatabase succeeds. Reads, counts and bulk deletes all work per cuidadoAnimalId:
 * getNumberOfTareasCuidado counts what getTareasCuidado loads, and cleanTareasCuidado removes the
 * same set. Errors come back as -1, false, 0 or an empty list.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class TareasCuidadoDbHelper extends SQLiteOpenHelper {

    private static TareasCuidadoDbHelper instance;

    // The database name
    public static final String DATABASE_NAME = "tareascuidado.db";
    // The database version
    public static final int DATABASE_VERSION = 2;

    public TareasCuidadoDbHelper(Context context) {
        super(context, DATABASE_NAME, "DB_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Retrieves the singleton instance of the database helper.
     *
     * @return The singleton instance of the database helper.
     */
    public static synchronized TareasCuidadoDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new TareasCuidadoDbHelper(context.getApplicationContext());
            // Write-ahead logging is disabled on the single instance before it is handed to any
            // caller.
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
            // A single retry after encryption; a repeat failure returns null, which callers then
            // check before use.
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
            // Writable opens get the same single encryption attempt as readable ones. Without the
            // false flag, a lasting failure would call encryptDatabase again on every nested
            // attempt.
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
        // Only tareaId, cuidadoAnimalId and tipoTareaId are required. The composite key lets one
        // tareaId appear under several cuidadoAnimalId values, but only once under each.
        db.execSQL(
                "CREATE TABLE tareacuidado (" +
                        "tareaId LONG NOT NULL," +
                        "cuidadoAnimalId LONG NOT NULL," +
                        "tipoTareaId LONG NOT NULL," +
                        "tipoTarea TEXT," +
                        "subtipoTarea TEXT," +
                        "descripcion TEXT," +
                        "muda INTEGER," +
                        "medicamento TEXT," +
                        "fechaRenovacion LONG," +
                        "PRIMARY KEY (tareaId, cuidadoAnimalId)" +
                        ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored TareaCuidado row before the empty table is
        // recreated; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS tareacuidado");
        onCreate(db);
    }

    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            // Recreated with onCreate's schema in the same open database, which is then closed.
            // The helper reopens it on the next call.
            db.execSQL("DROP TABLE IF EXISTS tareacuidado");
            onCreate(db);
            db.close();
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //      CRUD OPERATIONS TO THE "tareacuidado" TABLE in tareascuidado.db     //
    //////////////////////////////////////////////////////////////////////////////

    public long saveTareaCuidado(Context context, TareaCuidado tareaCuidado) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1L;
            // A second save of the same tareaId and cuidadoAnimalId pair is rejected by
            // insertOrThrow instead of overwriting the stored row, and the caller gets -1. This
            // class has no update, so changing a stored task means removing it and saving it
            // again.
            return db.insertOrThrow("tareacuidado", null, tareaCuidado.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1L;
    }

    public int getNumberOfTareasCuidado(Context context, long cuidadoAnimalId) {
        int cant = 0;
        try {
            // Loads the full list and counts the non-null entries. getTareasCuidado always returns
            // a list of newly built objects, so this equals its size and is 0 when the open or the
            // query fails.
            ArrayList<TareaCuidado> tareaCuidadoArray = getTareasCuidado(context, cuidadoAnimalId);
            if (tareaCuidadoArray != null && !tareaCuidadoArray.isEmpty()) {
                for (TareaCuidado tarea : tareaCuidadoArray) {
                    if (tarea != null) {
                        cant++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cant;
    }

    public ArrayList<TareaCuidado> getTareasCuidado(Context context, long cuidadoAnimalId) {
        ArrayList<TareaCuidado> tareaCuidadoArray = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return tareaCuidadoArray;
            // Returns every row of one cuidadoAnimalId, in no guaranteed order. An id with no rows
            // gives an empty list.
            Cursor rs = db.query(
                    "tareacuidado",
                    null,
                    "cuidadoAnimalId = " + cuidadoAnimalId,
                    null, null, null, null
            );
            try {
                rs.moveToFirst();
                while (!rs.isAfterLast()) {

                    // The argument order must match TareaCuidado's constructor. Several adjacent
                    // arguments share the long or String type, so swapping two of them can still
                    // compile.
                    tareaCuidadoArray.add(new TareaCuidado(
                            rs.getLong(rs.getColumnIndex("tareaId")),
                            rs.getLong(rs.getColumnIndex("cuidadoAnimalId")),
                            rs.getLong(rs.getColumnIndex("tipoTareaId")),
                            rs.getString(rs.getColumnIndex("tipoTarea")),
                            rs.getString(rs.getColumnIndex("subtipoTarea")),
                            rs.getString(rs.getColumnIndex("descripcion")),
                            rs.getInt(rs.getColumnIndex("muda")),
                            rs.getString(rs.getColumnIndex("medicamento")),
                            rs.getLong(rs.getColumnIndex("fechaRenovacion"))
                    ));
                    rs.moveToNext();
                }
            } finally {
                // Closed in finally, so the cursor is released even when a column read throws.
                rs.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return tareaCuidadoArray;
    }

    public boolean removeTareaCuidado(Context context, long tareaCuidadoID, long cuidadoAnimalId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Both key columns are bound, so at most one row is removed. A false result means
            // either no such row or a failed open or delete.
            return db.delete(
                    "tareacuidado",
                    "tareaId = ? AND cuidadoAnimalId=? ",
                    new String[]{String.valueOf(tareaCuidadoID), String.valueOf(cuidadoAnimalId)}
            ) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public boolean cleanTareasCuidado(Context context, long cuidadoAnimalId) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Deletes every row of one cuidadoAnimalId. It returns false when there were none, so
            // a false result alone doesn't show that the delete failed.
            if (db.delete(
                    "tareacuidado",
                    "cuidadoAnimalId = ?",
                    new String[]{String.valueOf(cuidadoAnimalId)}
            ) > 0) {
                return true;
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
}
