/*
 * Stores, for each (tipoEventoId, eventoId) pair, one comma-separated text of equipment ids in its
 * own encrypted SQLCipher database. It reads the list back either as the raw record or as parsed
 * Long ids. getArrayEquipamientosUsadosEvento and getNumberOfEquipamientosUsadosEvento both load
 * the row through getEquipamientosUsadosEvento and then split it with parseStringToArray. Saving
 * replaces the whole id text for the pair. The open helpers retry once after
 * DbManager.encryptDatabase succeeds, and the data methods log SQLite errors to Crashlytics and
 * return a failure value.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.EquipamientosUsadosEvento;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class EquipamientosUsadosEventoDbHelper extends SQLiteOpenHelper {
    // Database fields
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "equipamientosusadosevento.db";
    /**
     * Built once by getInstance from the application context and shared by every caller after
     * that.
     */
    private static EquipamientosUsadosEventoDbHelper instance = null;

    public EquipamientosUsadosEventoDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSPHRASE_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Called when the database file is first created. The ids live in one TEXT column rather than
     * one row per id, and the composite key keeps a single row per event.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String DATABASE_CREATE = "CREATE TABLE equipamientosusadosevento (" +
                "tipoEventoId LONG NOT NULL," +
                "eventoId LONG NOT NULL," +
                "equipamientosIds TEXT," +

                "PRIMARY KEY (tipoEventoId, eventoId))";
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops every stored id list and recreates the empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DATABASE_CREATE = "DROP TABLE IF EXISTS equipamientosusadosevento";
        db.execSQL(DATABASE_CREATE);
        onCreate(db);
    }

    /**
     * initLibraries runs on every call, ahead of the null check, so setup always precedes the
     * first construction or open. Write-ahead logging is turned off before the first open.
     */
    public static synchronized EquipamientosUsadosEventoDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new EquipamientosUsadosEventoDbHelper(context.getApplicationContext());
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
            // Only the outer call passes retry=true, so encryptDatabase runs at most once and
            // there are at most two open attempts. If it returns false, null is returned.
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
            // Same single-retry rule as the read path. A null result makes the save and clean
            // methods return -1 or false.
            if (retry && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Drops and recreates the table, then closes the connection so the next open reopens the file.
     * Nothing happens if the open fails.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            String DATABASE_CREATE = "DROP TABLE IF EXISTS equipamientosusadosevento";
            db.execSQL(DATABASE_CREATE);
            onCreate(db);
            db.close();
        }
    }

    /**
     * Returns the number of ids parsed from the stored text. For example, "4,7,9" gives 3. A
     * missing row, a null or empty text, or a read error gives 0.
     */
    public int getNumberOfEquipamientosUsadosEvento(Context context, long tipoEventoId, long eventoId) {
        int efecExists = 0;
        try {
            EquipamientosUsadosEvento equipamientosUsadosEvento = getEquipamientosUsadosEvento(context, tipoEventoId, eventoId);

            if (equipamientosUsadosEvento != null && equipamientosUsadosEvento.getEquipamientosIds() != null && !equipamientosUsadosEvento.getEquipamientosIds().isEmpty()) {
                List<Long> arrayEquipamientos = parseStringToArray(equipamientosUsadosEvento.getEquipamientosIds());
                efecExists = arrayEquipamientos.size();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return efecExists;
    }

    //parse a String "id,id,id" in List<Long>
    public List<Long> parseStringToArray(String ids) {
        List<Long> equipamientosIds = new ArrayList<>();

        try {
            StringTokenizer tokens = new StringTokenizer(ids, ",");
            while (tokens.hasMoreTokens()) {
                equipamientosIds.add(Long.valueOf(tokens.nextToken()));
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return equipamientosIds;
    }

    /**
     * Gives the parsed ids, or an empty list when there is no row or its text is null or empty; it
     * never returns null.
     */
    public List<Long> getArrayEquipamientosUsadosEvento(Context context, long tipoEventoId, long eventoId) {
        List<Long> equipamientosUsadosEventoList = new ArrayList<>();
        try {
            EquipamientosUsadosEvento equipamientosUsadosEvento = getEquipamientosUsadosEvento(context, tipoEventoId, eventoId);

            if (equipamientosUsadosEvento != null && equipamientosUsadosEvento.getEquipamientosIds() != null && !equipamientosUsadosEvento.getEquipamientosIds().isEmpty()) {
                equipamientosUsadosEventoList = parseStringToArray(equipamientosUsadosEvento.getEquipamientosIds());
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return equipamientosUsadosEventoList;
    }

    /**
     * Returns the row for the pair, or null when none exists, the open fails or a SQLite error
     * occurs. The primary key allows at most one matching row.
     */
    public EquipamientosUsadosEvento getEquipamientosUsadosEvento(Context context, long tipoEventoId, long eventoId) {
        EquipamientosUsadosEvento equipamientosUsadosEvento = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) {
                return equipamientosUsadosEvento;
            }
            Cursor c = db.query("equipamientosusadosevento",
                    null,
                    "tipoEventoId = " + tipoEventoId +
                            " AND eventoId = " + eventoId,
                    null, null, null, null);
            try {
                if (c.moveToFirst()) {
                    if (c.getCount() != 0) {
                        equipamientosUsadosEvento = new EquipamientosUsadosEvento(c.getLong(c.getColumnIndex("tipoEventoId")),
                                c.getLong(c.getColumnIndex("eventoId")),
                                c.getString(c.getColumnIndex("equipamientosIds"))
                        );
                    }
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return equipamientosUsadosEvento;
    }

    /**
     * INSERT OR REPLACE, so the whole id list for the pair is overwritten rather than merged with
     * the stored one. Returns the row id, or -1.
     */
    public long saveEquipamientosUsadosEvento(Context context, EquipamientosUsadosEvento equipamientosUsadosEvento) {
        long result = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return result;
            }
            result = db.replace("equipamientosusadosevento", null, equipamientosUsadosEvento.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Returns true only if the pair's row existed and was deleted.
     */
    public boolean cleanEquipamientosUsadosEvento(Context context, long tipoEventoId, long eventoId) {
        boolean result = false;
        String whereClause = "tipoEventoId = ? AND " +
                "eventoId = ?";

        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) {
                return result;
            }

            result = db.delete("equipamientosusadosevento", whereClause, new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId)}) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }


}
