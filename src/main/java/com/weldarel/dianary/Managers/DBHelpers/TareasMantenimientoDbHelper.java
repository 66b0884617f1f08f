/*
 * Stores maintenance task rows in an SQLCipher database file. Callers reach it through the helper
 * returned by getInstance, and its one table is keyed by tareaId plus mantenimientoArmaId and
 * mantenimientoEquipamientoId. Every read or write first gets a connection from
 * openReadableDatabase or openWritableDatabase, which report an open failure to Crashlytics, call
 * DbManager.encryptDatabase and retry once. Public methods report any caught SQLiteException and
 * return -1, false, an empty list or zero, so a failure and an empty result look the same to
 * callers. A schema version change drops and recreates the table, which discards the stored rows.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class TareasMantenimientoDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes the open helper call onUpgrade on a device whose file holds an
     * older version, and onUpgrade drops and recreates the table.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "tareasmantenimiento.db";
    /**
     * Shared by all callers; it is created lazily while holding the class lock in getInstance.
     */
    private static TareasMantenimientoDbHelper instance = null;

    public TareasMantenimientoDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * get synchronized singleton instance
     *
     * @param context - any context; its application context is used
     * @return the singleton instance
     */
    public static synchronized TareasMantenimientoDbHelper getInstance(Context context) {
        // This runs on every call, not only the first, and it runs before the null check.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            // The singleton keeps the application context rather than whatever context the caller
            // passed in.
            instance = new TareasMantenimientoDbHelper(context.getApplicationContext());
            // Write-ahead logging is switched off once, right after construction and before this
            // class opens any connection.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Opens a connection for reading. On SQLiteException it reports the error, and if can_repair
     * is true and DbManager.encryptDatabase returns true for this file, it retries once with
     * can_repair false. So there is at most one retry, and the result is null if that retry fails
     * too.
     */
    synchronized private SQLiteDatabase openReadableDatabase(Context context, boolean can_repair){
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(can_repair && DbManager.encryptDatabase(context, DATABASE_NAME)){
                db = openReadableDatabase(context, false);
            }
        }

        return db;
    }

    /**
     * Writable counterpart of openReadableDatabase, with the same report-and-retry-once sequence.
     * Callers must handle a null return.
     */
    synchronized private SQLiteDatabase openWritableDatabase(Context context, boolean can_repair){
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(can_repair && DbManager.encryptDatabase(context, DATABASE_NAME)){
                db = openWritableDatabase(context, false);
            }
        }

        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tareaId alone is not unique: the same task id can appear once for each distinct pair of
        // mantenimientoArmaId and mantenimientoEquipamientoId. The type name LONG gets NUMERIC
        // affinity under SQLite's type rules.
        final String SQL_CREATE_USERS_TABLE = "CREATE TABLE tareamantenimiento (" +
                "tareaId LONG NOT NULL," +
                "mantenimientoArmaId LONG NOT NULL," +
                "mantenimientoEquipamientoId LONG NOT NULL," +
                "tipoTareaId LONG NOT NULL," +
                "tipoTarea TEXT," +
                "subtipoTarea TEXT," +
                "descripcion TEXT," +
                "PRIMARY KEY (tareaId, mantenimientoArmaId, mantenimientoEquipamientoId))";

        db.execSQL(SQL_CREATE_USERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change that reaches here loses every stored task, because the table is
        // rebuilt empty rather than migrated.
        final String SQL_DROP_ANIMALS_TABLE = "DROP TABLE IF EXISTS tareamantenimiento";

        db.execSQL(SQL_DROP_ANIMALS_TABLE);
        onCreate(db);
    }

    /**
     * Empties the table by dropping and recreating it on a writable connection, then closes that
     * connection. It does nothing when the open returns null.
     */
    synchronized public void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            final String SQL_DROP_ANIMALS_TABLE = "DROP TABLE IF EXISTS tareamantenimiento";

            db.execSQL(SQL_DROP_ANIMALS_TABLE);
            onCreate(db);
            db.close();
        }
    }

    /**
     * Returns the new rowid, or -1 on an SQLite failure or a duplicate key. A null db from the
     * open helper also gives -1.
     */
    public long saveTareaMantenimiento(Context context, TareaMantenimiento tareaMantenimiento) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            return db.insertOrThrow("tareamantenimiento", null, tareaMantenimiento.toContentValues());
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return -1;
    }

    /**
     * Deletes the one row that matches all three key parts. It returns true only when a row was
     * removed, so false can also mean the row was never there.
     */
    public boolean removeTareaMantenimiento(Context context, long idTarea, long idMantenimientoArma, long idMantenimientoEquipamiento) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Define 'where' part of query.
            // Specify arguments in placeholder order.
            String[] selectionargs = {String.valueOf(idTarea), String.valueOf(idMantenimientoArma), String.valueOf(idMantenimientoEquipamiento)};
            // Issue SQL statement.

            int count = db.delete("tareamantenimiento", "tareaId = ? AND mantenimientoArmaId = ? AND mantenimientoEquipamientoId=? ", selectionargs);
            return (count > 0);
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Removes every task under the given mantenimientoArmaId and mantenimientoEquipamientoId pair,
     * whatever its tareaId. Example: with tasks 1 and 2 stored under pair (5, 0), a call with (5,
     * 0) deletes both and returns true, and a second identical call returns false.
     */
    public boolean cleanTareasMantenimiento(Context context, long idMantenimientoArma, long idMantenimientoEquipamiento) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Define 'where' part of query.
            // Specify arguments in placeholder order.
            String[] selectionargs = {String.valueOf(idMantenimientoArma), String.valueOf(idMantenimientoEquipamiento)};
            // Issue SQL statement.

            int count = db.delete("tareamantenimiento", "mantenimientoArmaId = ? AND mantenimientoEquipamientoId = ?", selectionargs);
            return (count > 0);
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Loads all tasks for one pair, in whatever order the query yields, since no ordering is
     * requested. It returns an empty list when there are none, when the open fails, or when a
     * query error is caught.
     */
    public ArrayList<TareaMantenimiento> getTareasMantenimiento(Context context, long idMantenimientoArma, long idMantenimientoEquipamiento) {
        ArrayList<TareaMantenimiento> tareasMantenimiento = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return tareasMantenimiento;
            Cursor c = db.query("tareamantenimiento", null,
                    "mantenimientoArmaId = " + idMantenimientoArma + " AND mantenimientoEquipamientoId = " + idMantenimientoEquipamiento,
                    null,
                    null, null, null);

            try {
                // On an empty cursor moveToFirst leaves it past the end, so isAfterLast is true at
                // once and the list stays empty.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    TareaMantenimiento tarea = new TareaMantenimiento(
                            c.getLong(c.getColumnIndex("tareaId")),
                            c.getLong(c.getColumnIndex("mantenimientoArmaId")),
                            c.getLong(c.getColumnIndex("mantenimientoEquipamientoId")),
                            c.getLong(c.getColumnIndex("tipoTareaId")),
                            c.getString(c.getColumnIndex("tipoTarea")),
                            c.getString(c.getColumnIndex("subtipoTarea")),
                            c.getString(c.getColumnIndex("descripcion"))
                    );
                    tareasMantenimiento.add(tarea);
                    c.moveToNext();
                }
            } finally {
                // Closed in finally, so a failure while reading a row still releases the cursor.
                c.close();
            }
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return tareasMantenimiento;
    }

    /**
     * Counts matching rows by loading them all through getTareasMantenimiento. Every element there
     * is built with new, so the count equals the number of rows. It is 0 when that method caught
     * an error and returned an empty list.
     */
    public int getNumberOfTareasMantenimiento(Context context, long idMantenimientoArma, long idMantenimientoEquipamiento) {
        int count = 0;
        try {
            ArrayList<TareaMantenimiento> tareasMantenimiento = getTareasMantenimiento(context, idMantenimientoArma, idMantenimientoEquipamiento);
            if (tareasMantenimiento != null && !tareasMantenimiento.isEmpty()) {
                for (TareaMantenimiento tarea : tareasMantenimiento) {
                    if (tarea != null) {
                        count++;
                    }
                }
            }
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return count;
    }

}
