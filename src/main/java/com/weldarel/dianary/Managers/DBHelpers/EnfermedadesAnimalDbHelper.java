/*
 * Stores illness records in their own encrypted SQLCipher database, grouped by cuidadoAnimalId and
 * keyed by (enfermedadId, cuidadoAnimalId). It lists, counts, inserts and deletes them. Unlike the
 * event helpers, one cuidadoAnimalId can own many rows, so reads return a list.
 * getNumberOfEnfermedadesAnimal is built on that list. The open helpers retry once after
 * DbManager.encryptDatabase succeeds. The query, save and delete methods record SQLite errors to
 * Crashlytics and return an empty list, 0, -1 or false.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class EnfermedadesAnimalDbHelper extends SQLiteOpenHelper {
    // Database fields
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "enfermedadesanimal.db";
    /**
     * Built once by getInstance from the application context and shared by every caller after
     * that.
     */
    private static EnfermedadesAnimalDbHelper instance = null;

    public EnfermedadesAnimalDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSPHRASE_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Called when the database file is first created. The primary key spans both ids, so the same
     * enfermedadId can exist under different cuidadoAnimalId values but only once under each.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String DATABASE_CREATE = "CREATE TABLE enfermedadAnimal (" +
                "enfermedadId LONG NOT NULL," +
                "cuidadoAnimalId LONG NOT NULL," +
                "animalId LONG," +
                "animal TEXT," +
                "enfermedad TEXT," +
                "fechaDesde LONG," +
                "fechaHasta LONG," +
                "activa INTEGER," +
                "sintomas TEXT," +
                "tratamiento TEXT," +
                "tratamientoDesde LONG," +
                "tratamientoHasta LONG," +
                "PRIMARY KEY (enfermedadId, cuidadoAnimalId))";
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops every illness record and rebuilds the empty table; nothing is
     * migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DATABASE_CREATE = "DROP TABLE IF EXISTS enfermedadAnimal";
        db.execSQL(DATABASE_CREATE);
        onCreate(db);
    }

    /**
     * initLibraries runs on every call, before the null check, so library setup always comes
     * before the first construction or open. Write-ahead logging is disabled before the helper is
     * first opened.
     */
    public static synchronized EnfermedadesAnimalDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new EnfermedadesAnimalDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    // On failure, encrypts the database file once and retries opening it
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // retry is true only on the first call and false on the recursive one, so there are at
            // most two open attempts. When encryptDatabase returns false, null is returned and the
            // callers fall back to their failure values.
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openReadableDatabase(context, false);
            }
        }
        return db;
    }

    // On failure, encrypts the database file once and retries opening it
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Same single-retry rule as the read path. A null result makes saveEnfermedadAnimal
            // return -1 and the delete methods return false.
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Drops and recreates the table, which removes every cuidado's records, then closes the
     * connection so the next open reopens the file. Nothing happens if the open fails.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            String DATABASE_CREATE = "DROP TABLE IF EXISTS enfermedadAnimal";
            db.execSQL(DATABASE_CREATE);
            onCreate(db);
            db.close();
        }
    }

    /**
     * Each row returned for the cuidado adds one, so the result is the number of stored records
     * for it. It is 0 when there are none or the read fails.
     */
    public int getNumberOfEnfermedadesAnimal(Context context, long cuidadoAnimalId) {
        int efecExists = 0;
        try {
            ArrayList<EnfermedadAnimal> enfermedades = getEnfermedadesAnimal(context, cuidadoAnimalId);

            if (enfermedades != null && !enfermedades.isEmpty()) {
                for (EnfermedadAnimal e : enfermedades) {
                    if (e != null) {
                        efecExists++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return efecExists;
    }

    /**
     * Returns every record whose cuidadoAnimalId matches, in the order the query yields them. The
     * list is never null: it stays empty when the open fails or a SQLite error occurs.
     */
    public ArrayList<EnfermedadAnimal> getEnfermedadesAnimal(Context context, long cuidadoAnimalId) {
        ArrayList<EnfermedadAnimal> enfermedadAnimalArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return enfermedadAnimalArrayList;
            Cursor c = db.query("enfermedadAnimal",
                    null,
                    "cuidadoAnimalId = " + cuidadoAnimalId,
                    null, null, null, null);
            try {
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    enfermedadAnimalArrayList.add(new EnfermedadAnimal(c.getLong(c.getColumnIndex("enfermedadId")),
                            c.getLong(c.getColumnIndex("cuidadoAnimalId")),
                            c.getLong(c.getColumnIndex("animalId")),
                            c.getString(c.getColumnIndex("animal")),
                            c.getString(c.getColumnIndex("enfermedad")),
                            c.getLong(c.getColumnIndex("fechaDesde")),
                            c.getLong(c.getColumnIndex("fechaHasta")),
                            c.getInt(c.getColumnIndex("activa")),
                            c.getString(c.getColumnIndex("sintomas")),
                            c.getString(c.getColumnIndex("tratamiento")),
                            c.getLong(c.getColumnIndex("tratamientoDesde")),
                            c.getLong(c.getColumnIndex("tratamientoHasta"))
                    ));

                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return enfermedadAnimalArrayList;
    }

    /**
     * Uses a plain insert rather than replace, so a second record with an existing (enfermedadId,
     * cuidadoAnimalId) pair is rejected by the primary key instead of overwriting the first.
     * Returns the row id, or -1.
     */
    public long saveEnfermedadAnimal(Context context, EnfermedadAnimal enfermedadAnimal) {
        long result = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            result = db.insertOrThrow("enfermedadAnimal", null, enfermedadAnimal.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Deletes one record by its full key. Returns true only when a row was removed.
     */
    public boolean removeEnfermedadAnimal(Context context, long enfermedadId, long cuidadoAnimalId) {
        boolean result = false;
        String whereClause = "enfermedadId = ? " +
                "AND cuidadoAnimalId" +
                "=? ";
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            result = db.delete("enfermedadAnimal", whereClause, new String[]{
                    String.valueOf(enfermedadId),
                    String.valueOf(cuidadoAnimalId)
            }) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }

    /**
     * Deletes every record under the cuidado. Returns false both when it had none and on failure.
     */
    public boolean cleanEnfermedadesAnimal(Context context, long cuidadoId) {
        boolean result = false;
        String whereClause = "cuidadoAnimalId = ?";

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            result = db.delete("enfermedadAnimal", whereClause, new String[]{String.valueOf(cuidadoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }


}
