/*
 * Stores and reads per-event ammunition usage rows (ammunition id, shots, recovered count) in an
 * SQLCipher-encrypted table whose key is the ammunition, event type and event. Callers share one
 * instance from getInstance, which initializes the cipher libraries before the first construction.
 * Every operation opens the database through openReadableDatabase or openWritableDatabase, which
 * record an SQLiteException to Crashlytics and may ask DbManager to encrypt the file before one
 * more attempt. Errors are reported through return values rather than thrown: save gives -1, reads
 * give an empty list or zero, and deletes give false.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class MunicionUsadaEventoDbHelper extends SQLiteOpenHelper {

    /**
     * Created lazily inside the class-locked getInstance, so concurrent first calls still produce
     * a single helper.
     */
    private static MunicionUsadaEventoDbHelper instance;

    public static final String DATABASE_NAME = "municion.db";
    /**
     * Raising this number runs onUpgrade, which drops every stored row.
     */
    public static final int DATABASE_VERSION = 5;

    public MunicionUsadaEventoDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Libraries are initialized on every call, not only the first. The helper is built from the
     * application context, keeping it independent of the caller's lifetime, and write-ahead
     * logging is switched off only when the instance is first created.
     */
    public static synchronized MunicionUsadaEventoDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new MunicionUsadaEventoDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    // On failure, tries once to encrypt the existing database file and reopen it
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean allowRetry) {
        // The recursive call passes allowRetry false, so there are at most two open attempts. Null
        // comes back when encryption reports failure or the second attempt also throws.
        SQLiteDatabase database = null;
        try {
            database  = this.getReadableDatabase();
        }
        catch (SQLiteException sqliteException) {
            FirebaseCrashlytics.getInstance().recordException(sqliteException);
            if (allowRetry) {
                boolean success = DbManager.encryptDatabase(context, DATABASE_NAME);
                if (success) {
                    database = this.openReadableDatabase(context, false);
                }
            }
        }
        return database;
    }

    /**
     * Mirrors openReadableDatabase for write access, with the same single encrypt-and-retry step
     * and the same null result on failure.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean allowRetry) {
        SQLiteDatabase database = null;
        try {
            database  = this.getWritableDatabase();
        }
        catch (SQLiteException sqliteException) {
            FirebaseCrashlytics.getInstance().recordException(sqliteException);
            if (allowRetry) {
                boolean success = DbManager.encryptDatabase(context, DATABASE_NAME);
                if (success) {
                    database = this.openWritableDatabase(context, false);
                }
            }
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE municionusada (");
        sb.append("municionId LONG NOT NULL,");
        sb.append("tiros INTEGER NOT NULL,");
        sb.append("recuperados INTEGER NOT NULL,");
        sb.append("tipoEventoId LONG NOT NULL,");
        sb.append("eventoId LONG NOT NULL,");
        // The composite key allows one row per ammunition within a given event type and event, so
        // inserting the same triple twice fails.
        sb.append("PRIMARY KEY (municionId, tipoEventoId, eventoId)");

        sb.append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from any older version discards all data instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS municionusada");
        onCreate(db);
    }

    public long saveMunicionUsadaEvento(Context context, MunicionUsadaEvento em) {
        long id = -1;
        try {
            // A null result from openWritableDatabase gives -1.
            SQLiteDatabase db =  this.openWritableDatabase(context, true);
            if (db == null) return -1;
            // Returns the new row id. An insert that raises an SQLiteException, such as a
            // duplicate key, is recorded below and leaves id at -1.
            id = db.insertOrThrow("municionusada", null, em.toContentValues());
        }
        catch (SQLiteException sqliteException) {
            FirebaseCrashlytics.getInstance().recordException(sqliteException);
        }
        return id;
    }

    public ArrayList<MunicionUsadaEvento> getMunicionUsadaEvento(Context context, long tipoEventoId, long eventoId) {
        ArrayList<MunicionUsadaEvento> municionesUsadasEvento = new ArrayList<>();
        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            if (db == null) return municionesUsadasEvento;
            // A null projection returns all columns, and the two ids are written straight into the
            // selection text.
            Cursor res = db.query("municionusada",
                    null,
                    "tipoEventoId = " + tipoEventoId + " AND eventoId = " + eventoId,
                    null, null, null, null);
            try {
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop is skipped and the list stays empty.
                res.moveToFirst();
                while (res.isAfterLast() == false) {
                    MunicionUsadaEvento municionUsadaEvento = new MunicionUsadaEvento(res.getLong(res.getColumnIndex("municionId")),
                            res.getInt(res.getColumnIndex("tiros")),
                            res.getInt(res.getColumnIndex("recuperados")),
                            res.getLong(res.getColumnIndex("tipoEventoId")),
                            res.getLong(res.getColumnIndex("eventoId")));
                    municionesUsadasEvento.add(municionUsadaEvento);
                    res.moveToNext();
                }
            } finally {
                // Closing in finally releases the cursor even when mapping a row throws.
                res.close();
            }
        }
        catch (SQLiteException sqliteException) {
            FirebaseCrashlytics.getInstance().recordException(sqliteException);
        }
        return municionesUsadasEvento;
    }

    public int getNumberOfMunicionUsadaEvento(Context context, long tipoEventoId, long eventoId) {
        int totalMunicionUsadaEventoCount = 0;
        try {
            // The count comes from loading every matching row, so it is zero both when none match
            // and when the database cannot be opened.
            ArrayList<MunicionUsadaEvento> municionesUsadasEvento = getMunicionUsadaEvento(context, tipoEventoId, eventoId);
            if (municionesUsadasEvento != null) {
                totalMunicionUsadaEventoCount = municionesUsadasEvento.size();
            }
        }
        catch (SQLiteException sqliteException) {
            FirebaseCrashlytics.getInstance().recordException(sqliteException);
        }
        return totalMunicionUsadaEventoCount;
    }

    public boolean removeMunicionUsadaEvento(Context context, long tipoEventoId, long eventoId, long municionId) {
        int affectedRows = 0;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return false;
            // Because these three columns form the primary key, at most one row is deleted; true
            // means that row existed.
            affectedRows = db.delete("municionusada", "tipoEventoId = ? AND eventoId = ? AND municionId = ? ", new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId), String.valueOf(municionId)});
        }
        catch (SQLiteException sqliteException) {
            FirebaseCrashlytics.getInstance().recordException(sqliteException);
        }
        return affectedRows > 0;
    }

    public boolean cleanMunicionUsadaEvento(Context context, long tipoEventoId, long eventoId) {
        int affectedRows = 0;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return false;
            // Clears every ammunition row of the event. False covers both an event with no rows
            // and a failed open.
            affectedRows = db.delete("municionusada", "tipoEventoId = ? AND eventoId = ?", new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)});
        }
        catch (SQLiteException sqliteException) {
            FirebaseCrashlytics.getInstance().recordException(sqliteException);
        }
        return affectedRows > 0;
    }

    /**
     * Empties the table by dropping and recreating it with the current schema, then closes this
     * connection.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase database = this.openWritableDatabase(context, true);
        if (database != null) {
            database.execSQL("DROP TABLE IF EXISTS municionusada");

            // Recreating through onCreate keeps this schema identical to the one built on first
            // creation.
            onCreate(database);

            database.close();
        }
    }

}
