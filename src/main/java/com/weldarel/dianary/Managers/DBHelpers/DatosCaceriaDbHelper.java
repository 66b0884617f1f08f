/*
 * Stores one DatosCaceria row per tipoEventoId and eventoId pair in a SQLCipher-encrypted
 * database, reached through a shared helper from getInstance. Opens go through private methods
 * that log SQLite errors and retry once after DbManager.encryptDatabase. Saves replace any row
 * with the same pair, while deletes and reads match on that pair. getNumberOfDatosCaceria reads a
 * row back and counts how many of its data fields hold a value, and caught SQLite failures come
 * back as -1, false, null or 0.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Every public instance method except getNumberOfDatosCaceria is synchronized on the helper, and
 * that one delegates to the synchronized getDatosCaceria.
 */
public class DatosCaceriaDbHelper extends SQLiteOpenHelper {


    /**
     * Raising this number makes onUpgrade run on existing files, and onUpgrade discards every
     * stored row.
     */
    public static final int DATABASE_VERSION = 13;

    public static final String DATABASE_NAME = "datoscaceria.db";

    /**
     * Set lazily under the class lock in getInstance and reused for the life of the process.
     */
    private static DatosCaceriaDbHelper instance;

    public DatosCaceriaDbHelper(Context context) {
        super(context, DATABASE_NAME, "YOUR_DATABASE_PASSWORD",
                null, DATABASE_VERSION, 0, null, null, true);
    }

    public static synchronized DatosCaceriaDbHelper getInstance(Context context) {
        // This runs on every call, before any database is opened, and the instance keeps only the
        // application context.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new DatosCaceriaDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * On SQLiteException the method logs the error, asks DbManager.encryptDatabase to handle this
     * file once, and retries with the flag false. A null result means both attempts failed.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean intentarReencriptar) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException sqlEx){
            FirebaseCrashlytics.getInstance().recordException(sqlEx);
            if (intentarReencriptar) {
                if (DbManager.encryptDatabase(context, DATABASE_NAME)) {
                    return openReadableDatabase(context, false);
                }
            }
        }
        return db;
    }

    /**
     * Writable twin of openReadableDatabase; callers return their failure value when it yields
     * null.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean intentarReencriptar) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException sqlEx){
            FirebaseCrashlytics.getInstance().recordException(sqlEx);
            if (intentarReencriptar) {
                if (DbManager.encryptDatabase(context, DATABASE_NAME)) {
                    return openWritableDatabase(context, false);
                }
            }
        }
        return db;
    }

    /**
     * The composite primary key on tipoEventoId and eventoId is what makes saveDatosCaceria
     * overwrite a row instead of adding a second one. Under SQLite's rules the FLOAT columns get
     * REAL affinity, the LONG columns get NUMERIC and the TEXT columns get TEXT.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE datoscaceria (" +
                "tipoEventoId LONG NOT NULL," +
                "eventoId LONG NOT NULL," +
                "estadoEventoId LONG NOT NULL," +
                "horarioInicio LONG," +
                "horarioFin LONG," +
                "numeroCazadores INTEGER," +
                "numeroArmadas INTEGER," +
                "cazadoresEnMano INTEGER," +
                "numeroRehalas INTEGER," +
                "superficieCazada FLOAT," +
                "distanciaRecorridaPie FLOAT," +
                "distanciaRecorridaVehiculo FLOAT," +
                "subespecieCinegeticaId LONG," +
                "organizador TEXT," +
                "organicaId LONG," +
                "grupoEmisorId LONG," +
                "organismoOficialId LONG," +
                "grupoCazador TEXT," +
                "grupoCazadorId LONG," +
                "asGestor INTEGER," +
                "asCompanion INTEGER," +
                "PRIMARY KEY (tipoEventoId, eventoId))";
        db.execSQL(sql);
    }

    /**
     * No migration is done: the table is dropped and rebuilt empty on any version change upward.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS datoscaceria");
        onCreate(db);
    }

    /**
     * Rebuilds the table empty and closes the database, and the next get*Database call reopens it.
     * Nothing happens if the open fails.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = this.openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS datoscaceria");
            onCreate(db);
            db.close();
        }
    }

    /**
     * replace behaves like INSERT OR REPLACE: a row with the same key pair is deleted and the new
     * row inserted. Columns missing from the ContentValues therefore end up NULL rather than
     * keeping their old values. The method returns the new rowid, or -1 on a failed open or a
     * logged exception.
     */
    public synchronized long saveDatosCaceria(Context context, DatosCaceria datosCaceria) {
        long result = -1;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return result;
            result = db.replace("datoscaceria",
                    null,
                    datosCaceria.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Deletes the row for the pair and returns true only when something was removed; no match, a
     * failed open and a logged SQLiteException all give false.
     */
    public synchronized boolean cleanDatosCaceria(Context context, long tipoEventoId, long eventoId){
        boolean result = false;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return result;

            int deleted = db.delete(
                    "datoscaceria",
                    "tipoEventoId = ? AND eventoId = ?",
                    new String[]{
                            String.valueOf(tipoEventoId),
                            String.valueOf(eventoId)
                    }
            );
            if(deleted > 0) {
                result = true;
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * The ids are written straight into the WHERE text, and as longs they print as plain numbers.
     * For example, tipoEventoId 2 and eventoId 15 give tipoEventoId = 2 AND eventoId = 15. At most
     * one row can match, because the pair is the primary key.
     */
    public synchronized DatosCaceria getDatosCaceria(Context context, long tipoEventoId, long eventoId) {
        DatosCaceria datosCaceria = null;
        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            // A failed open returns null at once, before any query runs.
            if (db == null) return datosCaceria;
            Cursor cursor = db.query(
                    "datoscaceria", null, "tipoEventoId = " + tipoEventoId + " AND "
                              + "eventoId = " + eventoId,
                    null, null, null, null
            );
            // Only SQLiteException is caught here, unlike in the current-event getters.
            try {
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    // Arguments follow the order this DatosCaceria constructor takes, not the
                    // table's column order. The counts and measures come before the ids, and
                    // horarioInicio and horarioFin come after grupoCazadorId. asGestor and
                    // asCompanion become true for any nonzero stored value.
                    datosCaceria = new DatosCaceria(
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("estadoEventoId")),
                            cursor.getInt(cursor.getColumnIndex("numeroCazadores")),
                            cursor.getInt(cursor.getColumnIndex("numeroArmadas")),
                            cursor.getInt(cursor.getColumnIndex("cazadoresEnMano")),
                            cursor.getInt(cursor.getColumnIndex("numeroRehalas")),
                            cursor.getFloat(cursor.getColumnIndex("superficieCazada")),
                            cursor.getFloat(cursor.getColumnIndex("distanciaRecorridaPie")),
                            cursor.getFloat(cursor.getColumnIndex("distanciaRecorridaVehiculo")),
                            cursor.getLong(cursor.getColumnIndex("subespecieCinegeticaId")),
                            cursor.getString(cursor.getColumnIndex("organizador")),
                            cursor.getLong(cursor.getColumnIndex("organicaId")),
                            cursor.getLong(cursor.getColumnIndex("grupoEmisorId")),
                            cursor.getLong(cursor.getColumnIndex("organismoOficialId")),
                            cursor.getString(cursor.getColumnIndex("grupoCazador")),
                            cursor.getLong(cursor.getColumnIndex("grupoCazadorId")),
                            cursor.getLong(cursor.getColumnIndex("horarioInicio")),
                            cursor.getLong(cursor.getColumnIndex("horarioFin")),
                            cursor.getInt(cursor.getColumnIndex("asGestor")) != 0,
                            cursor.getInt(cursor.getColumnIndex("asCompanion")) != 0
                    );
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return datosCaceria;
    }

    /**
     * Counts how many of fourteen fields hold a value: a numeric field counts when it is nonzero,
     * a text field when it is non-null. The ids, estadoEventoId, the two times and the two flags
     * are not counted. For example, numeroCazadores 12, superficieCazada 35.5 and organizador set,
     * with all else 0 or null, gives 3. A missing row gives 0.
     */
    public int getNumberOfDatosCaceria(Context context, long tipoEventoId, long eventoId){
        int numberOfDatosCaceria = 0;
        try {
            // getDatosCaceria catches SQLiteException itself, so a failed read reaches this method
            // as null and the count stays 0.
            DatosCaceria datosCaceria = getDatosCaceria(context, tipoEventoId, eventoId);
            if (datosCaceria != null){
                if (datosCaceria.getNumeroCazadores() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getNumeroArmadas() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getCazadoresEnMano() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getNumeroRehalas() != 0){
                    numberOfDatosCaceria += 1;
                }
                // Float fields are compared exactly with 0, so any nonzero stored value, however
                // small, counts.
                if (datosCaceria.getSuperficieCazada() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getDistanciaRecorridaPie() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getDistanciaRecorridaVehiculo() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getSubespecieCinegeticaId() != 0){
                    numberOfDatosCaceria += 1;
                }
                // The two text fields count whenever the stored value is non-null, whatever it
                // contains.
                if (datosCaceria.getOrganizador() != null){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getOrganicaId() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getGrupoEmisorId() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getOrganismoOficialId() != 0){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getGrupoCazador() != null){
                    numberOfDatosCaceria += 1;
                }
                if (datosCaceria.getGrupoCazadorId() != 0){
                    numberOfDatosCaceria += 1;
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return numberOfDatosCaceria;
    }
}
