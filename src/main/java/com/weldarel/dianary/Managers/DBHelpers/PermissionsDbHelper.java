/*
 * Stores the permission rows of each event in a SQLCipher database and decides whether a hunt
 * permit fits a chosen date, hunting mode and coto. Callers share one instance obtained from
 * getInstance. Every database method first opens through openReadableDatabase or
 * openWritableDatabase, which log an open failure to Crashlytics and try once more after
 * DbManager.encryptDatabase reports success. Rows are keyed by (permissionId, tipoEventoId,
 * eventoId) and are read or cleared per (tipoEventoId, eventoId) pair. Any schema version change
 * drops the table and recreates it empty. filtrarPermisoCaceria does not touch the database and
 * only inspects the Permiso it is given.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import java.util.ArrayList;
import java.util.Date;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Public methods open the database through the private open helpers below, not through
 * getReadableDatabase or getWritableDatabase directly, so each one gets the log-and-retry handling
 * and a null database instead of an exception.
 */
public class PermissionsDbHelper extends SQLiteOpenHelper {

    /**
     * Shared instance, created lazily by getInstance under its class-level lock. The constructor
     * stays public, so other instances can still be built beside it.
     */
    private static PermissionsDbHelper instance = null;

    private final String TAG = "PermissionsDbHelper";

    public static final String DATABASE_NAME = "permissions.db";
    /**
     * Raising this makes onUpgrade run on the next open, and that discards every stored permission
     * row.
     */
    public static final int DATABASE_VERSION    = 5;

    public PermissionsDbHelper(Context context) {
        super(context,
                DATABASE_NAME,
                "YOUR_DB_PASSWORD",
                null,
                DATABASE_VERSION,
                0,
                null,
                null,
                true);
    }

    /**
     * SQLCipherUtil.initLibraries runs on every call, before the instance check, so library setup
     * always comes before any open. The instance is built from the application context so it does
     * not keep the caller's Activity alive. Write-ahead logging is switched off once, at creation.
     */
    public static synchronized PermissionsDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if (instance == null) {
            instance = new PermissionsDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns a readable database or null. On a SQLiteException it records the error. Only when
     * retry is true and DbManager.encryptDatabase reports success for this file does it call
     * itself again, with retry false, so there are at most two attempts.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME))
                db = openReadableDatabase(context, false);
        }
        return db;
    }

    /**
     * Same two-attempt scheme as openReadableDatabase, but for a writable handle. Callers must
     * treat null as "could not open".
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean retry) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME))
                db = openWritableDatabase(context, false);
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets one permissionId appear once per event. For example, permission 3
        // may exist for (tipoEventoId 1, eventoId 10) and for (1, 11), but a second row for (3, 1,
        // 10) collides.
        String SQL_CREATE_PERMISSION_TABLE = "CREATE TABLE permission (" +
                "permissionId LONG NOT NULL," +
                "tipoEventoId LONG NOT NULL," +
                "eventoId LONG NOT NULL," +
                "name TEXT NOT NULL," +
                "PRIMARY KEY (permissionId, tipoEventoId, eventoId)" +
                ")";
        db.execSQL(SQL_CREATE_PERMISSION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: every version change, whatever oldVersion is, discards all rows
        // and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS permission");

        onCreate(db);
    }

    /**
     * Empties the table on demand with the same drop-and-create as onUpgrade. Nothing happens when
     * the database cannot be opened.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS permission");
            onCreate(db);
            // After this close, the next helper call reopens the file through getWritableDatabase
            // or getReadableDatabase.
            db.close();
        }
    }

    /**
     * Returns the new row id. It returns -1 when the database cannot be opened or when a
     * SQLiteException is raised, which is logged.
     */
    public long savePermission(Context context, Permission dbData) {
        long value = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            // CONFLICT_REPLACE makes a save for an existing (permissionId, tipoEventoId, eventoId)
            // overwrite the old row, including its name, instead of failing.
            value = db.insert("permission", SQLiteDatabase.CONFLICT_REPLACE, dbData.toContentValues());
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Returns every permission of one event, in no set order. The list is empty, never null, when
     * nothing matches, when the database cannot be opened or when the query fails.
     */
    public ArrayList<Permission> getPermissions(Context context, long tipoEventoId, long eventoId) {
        ArrayList<Permission> permissions = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return permissions;

            // The two ids are written into the WHERE text as numbers, so query gets no selection
            // arguments.
            String restrictions = "tipoEventoId = " + tipoEventoId + " AND " +
                    "eventoId = " + eventoId;

            Cursor cursor = db.query(
                    "permission", // The table to query
                    null,               // The array of columns to return (pass null to get all)
                    restrictions,                // The columns for the WHERE clause
                    null,            // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            try {
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Permission permiso = new Permission(
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("permissionId")),
                            cursor.getString(cursor.getColumnIndex("name")));
                    permissions.add(permiso);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return permissions;
    }

    /**
     * Looks up one row by its full primary key. Returns null when nothing matches, when the
     * database is unavailable or when the query fails.
     */
    public Permission getPermission(Context context, long permissionId, long tipoEventoId, long eventoId) {
        Permission permiso = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;

            String restrictions = "permissionId = " + permissionId + " AND " +
                    "tipoEventoId = " + tipoEventoId + " AND " +
                    "eventoId = " + eventoId;

            Cursor cursor = db.query(
                    "permission", // The table to query
                    null,               // The array of columns to return (pass null to get all)
                    restrictions,                // The columns for the WHERE clause
                    null,            // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    permiso = new Permission(cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("permissionId")),
                            cursor.getString(cursor.getColumnIndex("name")));
                    // The WHERE text holds the full primary key, so at most one row matches and
                    // the loop stops after its first pass.
                    break;
                }
            } finally {
                cursor.close();
            }
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return permiso;
    }

    /**
     * Deletes all permissions of one event. Returns true only when at least one row was removed;
     * false covers both "nothing to delete" and failure.
     */
    public boolean cleanPermissions(Context context, long tipoEventoId, long eventoId) {
        boolean borrados = false;

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            String restrictions = "tipoEventoId = ? AND " +
                    "eventoId = ?";
            // Unlike the queries above, this delete binds the ids as string arguments to the ?
            // placeholders.
            String[] argumentos = {String.valueOf(tipoEventoId),
                    String.valueOf(eventoId)};

            int filasBorradas = db.delete("permission", restrictions, argumentos);

            if (filasBorradas > 0)
                borrados = true;
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return borrados;
    }

    /**
     * Decides whether a hunt permit applies to the chosen date, hunting mode and coto; the issuer
     * ids are not checked. A null permit or a null date in the permit rejects it.
     */
    public boolean filtrarPermisoCaceria(Context context, Permiso permiso, Date fecha, long modalidadCazaId, long cotoId, long organicaId, long oficialId, long grupoEmisorId) {
        //Tiene que cumplir el rango de fechas
        if (permiso == null || permiso.getFechaDesde() == null ||
                !permiso.getFechaDesde().before(fecha) ||
                permiso.getFechaHasta() == null ||
                !permiso.getFechaHasta().after(fecha)) {
            // before and after are strict, so fecha must lie strictly inside the range. A permit
            // whose fechaDesde or fechaHasta equals fecha to the millisecond is rejected.
            return false;
        }

        //La modalidad de caza seleccionada debe coincidir con alguna de las modalidades del permiso
        if(!GlobalCustomUtil.valueInList(permiso.getModalidadesArrayId(), modalidadCazaId)) {
            // Rejects the permit when modalidadCazaId is not among its modality ids, as checked by
            // GlobalCustomUtil.valueInList.
            return false;
        }

        // A permit cotoId of 0 accepts any selected coto; otherwise the two must be equal. For
        // example, permit coto 0 with cotoId 17 passes, and permit coto 5 with cotoId 17 fails.
        if(permiso.getCotoId() == 0) {
            return true;
        } else {
            //El coto seleccionado tiene que ser el coto del permiso.
            return permiso.getCotoId() == cotoId;
        }
    }
}
