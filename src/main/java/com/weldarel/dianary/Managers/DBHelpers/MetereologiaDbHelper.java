/*
 * Stores one Metereologia record per pair of event type id and event id in its own SQLCipher
 * database. It offers read, replace, delete and a count of non-zero fields. Callers share the
 * helper from getInstance. Each operation opens the database with the same one-retry encryption
 * fallback that MensajesDbHelper uses. Most methods report SQLiteException to Crashlytics and
 * return null, false, -1 or 0 instead of throwing.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.Metereologia;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class MetereologiaDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "metereologia.db";

    private static MetereologiaDbHelper instance;

    public MetereologiaDbHelper(Context context) {
        super(context, DATABASE_NAME, "YOUR_DATABASE_PASSPHRASE", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Same pattern as MensajesDbHelper.getInstance: a synchronized singleton built on the
     * application context, with write-ahead logging off before the first open.
     */
    public static synchronized MetereologiaDbHelper getInstance(Context context)
    {
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if (instance == null) {
            instance = new MetereologiaDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }

        return instance;
    }

    // On failure, tries once to encrypt the existing database file and open it again
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean reintentar) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException exception) {
            // The failure is recorded even when the retry then succeeds.
            FirebaseCrashlytics.getInstance().recordException(exception);
            // The recursive call passes false, so the encrypt-and-reopen attempt happens once at
            // most. Otherwise null is returned and the caller gives up.
            if (reintentar && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return this.openWritableDatabase(context, false);
            }
        }
        return db;
    }

    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean reintentar) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            if (reintentar && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return this.openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Empties the table by dropping and recreating it. SQLiteException is not caught here. The
     * handle is closed afterwards, so the helper reopens the file on next use.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = this.openWritableDatabase(context, true);

        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + MetereologiaDbSchema.TABLE);
            this.onCreate(db);
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }
    /**
     * oldVersion and newVersion are not consulted, so moving from any older version to this one
     * ends with an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // On upgrade the data is discarded and the table is created again
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns the record for the pair, or null when there is none, the database cannot be opened
     * or an SQLiteException is caught. The two ids form the primary key, so at most one row can
     * match.
     */
    public Metereologia getMetereologia(Context context,
                                        long tipoEventoId,
                                        long eventoId) {
        Metereologia metereologia = null;

        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            if (db == null) return null;

            // Null projection returns all columns.
            String[] projection = null;

            // Filter results by event type and event id
            String selection = MetereologiaDbSchema.COLUMN_NAME_TIPOEVENTOID + " = " + tipoEventoId + " AND " +
                    MetereologiaDbSchema.COLUMN_NAME_EVENTOID+ " = " + eventoId;

            // How you want the results sorted in the resulting Cursor
            String sortOrder =
                    null;

            Cursor cursor = db.query(
                    MetereologiaDbSchema.TABLE,     //La tabla
                    projection,   // Devuelve  todos los campos de la tabla
                    selection,            // Filtra por tipo de evento y evento
                    null,        // No hay argumentos para el filtro
                    null,                   // Sin agrupar los valores
                    null,                   // sin filtrar por grupo
                    sortOrder                    // Ordena por defecto
            );

            try {
                // No row means no record, so null is returned here. The finally block still runs
                // after this return.
                if(!cursor.moveToFirst() || cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                }

                // Every value column is read with getLong and passed in the order of the
                // Metereologia constructor's parameters.
                metereologia = new Metereologia(
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_TIPOEVENTOID)),
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_EVENTOID)),
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_ESTADOCIELO)),
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_TEMPERATURA)),
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_PRECIPITACIONES)),
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_VIENTO)),
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_FASELUNAR)),
                        cursor.getLong(cursor.getColumnIndex(MetereologiaDbSchema.COLUMN_NAME_VISIBILIDAD)));
            } finally {
                cursor.close();
            }
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return metereologia;
    }

    /**
     * Deletes the record for the pair and returns true only if a row was removed. Cleaning an
     * event with no record gives false, as do a database that cannot be opened and a caught
     * SQLiteException.
     */
    public boolean cleanMetereologia(Context context, long tipoEventoId, long eventoId)
    {
        boolean success = false;
        try{
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return false;

            String WHERE_CLAUSE = MetereologiaDbSchema.COLUMN_NAME_TIPOEVENTOID
                    + " = ? AND " + MetereologiaDbSchema.COLUMN_NAME_EVENTOID
                    + " = ?";

            int deleteResult = db.delete(MetereologiaDbSchema.TABLE,
                    WHERE_CLAUSE,
                    new String[]{String.valueOf(tipoEventoId),
                            String.valueOf(eventoId)});

            success = deleteResult > 0;
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return success;

    }

    /**
     * db.replace runs INSERT OR REPLACE, so saving for an event that already has a record
     * overwrites it instead of failing on the primary key. Returns the new rowid, or -1.
     */
    public long saveMetereologia(Context context, Metereologia metereologia) {
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return -1;
            return db.replace(MetereologiaDbSchema.TABLE, null, metereologia.toContentValues());
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return -1;

    }

    /**
     * Counts how many of the six value fields are non-zero, so 0 acts as not set. Example:
     * estadoCielo 3, viento 2 and the rest 0 give 2. With no record the result is 0.
     * getMetereologia catches its own SQLiteException, so read errors also end as 0.
     */
    public int getNumberOfMetereologia(Context context, long tipoEventoId, long eventoId) {
        int result = 0;
        try{
            Metereologia metereologia = this.getMetereologia(context, tipoEventoId, eventoId);
            if(metereologia != null ) {
                if(metereologia.getEstadoCielo() != 0) result++;
                if(metereologia.getTemperatura() != 0) result++;
                if(metereologia.getPrecipitaciones() != 0) result++;
                if(metereologia.getViento() != 0) result++;
                if(metereologia.getFaseLunar() != 0) result++;
                if(metereologia.getVisibilidad() != 0) result++;
            }
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return result;
    }


    /**
     * The value columns are nullable LONG. The composite PRIMARY KEY on tipoEventoId and eventoId
     * is what makes replace overwrite an event's record instead of adding a second one.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + MetereologiaDbSchema.TABLE +
            " (" + MetereologiaDbSchema.COLUMN_NAME_TIPOEVENTOID + " LONG NOT NULL," +
            MetereologiaDbSchema.COLUMN_NAME_EVENTOID + " LONG NOT NULL," +
            MetereologiaDbSchema.COLUMN_NAME_ESTADOCIELO + " LONG," +
            MetereologiaDbSchema.COLUMN_NAME_TEMPERATURA + " LONG," +
            MetereologiaDbSchema.COLUMN_NAME_PRECIPITACIONES + " LONG," +
            MetereologiaDbSchema.COLUMN_NAME_VIENTO + " LONG," +
            MetereologiaDbSchema.COLUMN_NAME_FASELUNAR + " LONG," +
            MetereologiaDbSchema.COLUMN_NAME_VISIBILIDAD + " LONG," +
            "PRIMARY KEY (" + MetereologiaDbSchema.COLUMN_NAME_TIPOEVENTOID +
            ", " + MetereologiaDbSchema.COLUMN_NAME_EVENTOID + "))";

    /**
     * Used by onUpgrade before onCreate. IF EXISTS avoids an error when the table is missing.
     */
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + MetereologiaDbSchema.TABLE;

    /**
     * Names shared by SQL_CREATE_ENTRIES and every query, so the schema and the queries stay in
     * agreement.
     */
    private static final class MetereologiaDbSchema {
        private static final String TABLE = "metereologia";
        private static final String COLUMN_NAME_TIPOEVENTOID = "tipoEventoId";
        private static final String COLUMN_NAME_EVENTOID = "eventoId";
        private static final String COLUMN_NAME_ESTADOCIELO = "estadoCielo";
        private static final String COLUMN_NAME_TEMPERATURA = "temperatura";
        private static final String COLUMN_NAME_PRECIPITACIONES = "precipitaciones";
        private static final String COLUMN_NAME_VIENTO = "viento";
        private static final String COLUMN_NAME_FASELUNAR = "faseLunar";
        private static final String COLUMN_NAME_VISIBILIDAD = "visibilidad";
    }
}
