/*
 * Keeps a local, encrypted SQLite table of chat messages and offers insert, bulk insert, read,
 * update and delete on it. Callers share one helper obtained through getInstance. Each read or
 * write method first opens the database through openWritableDatabase or openReadableDatabase; on
 * an SQLiteException these ask DbManager.encryptDatabase to convert the file and then retry once.
 * Rows are keyed by the triple of temporary send id, send id and reception id. Most lookups match
 * either the first two together or a non-zero reception id. Most methods catch SQLiteException,
 * report it to Crashlytics and return -1, false or an empty list instead of throwing.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.Mensaje;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Extends the SQLCipher SQLiteOpenHelper, so the library runs onCreate and onUpgrade when a
 * database is first opened. onCreate runs when the file has no schema yet, and onUpgrade when the
 * file's stored version is lower than DATABASE_VERSION.
 */
public class MensajesDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * File name of the database inside the app's database directory. The same name is passed to
     * DbManager.encryptDatabase when opening fails.
     */
    public static final String DATABASE_NAME = "mensajes.db";

    /**
     * The single shared helper, created lazily by getInstance and kept for the rest of the
     * process.
     */
    private static MensajesDbHelper instance;

    /**
     * Only builds the helper. The file is not opened until getWritableDatabase or
     * getReadableDatabase is first called.
     */
    public MensajesDbHelper(Context context) {
        super(context, DATABASE_NAME, "YOUR_DATABASE_PASSPHRASE", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Synchronized so two threads cannot both see instance as null and build two helpers.
     * SQLCipherUtil.initLibraries runs on every call, before the first construction, so its setup
     * is done before any helper exists.
     */
    public static synchronized MensajesDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if (instance == null) {
            // The application context is used so the singleton keeps no reference to whichever
            // Activity or Service first asked for it.
            instance = new MensajesDbHelper(context.getApplicationContext());
            // Write-ahead logging is turned off before anything opens the database, so the setting
            // applies from the very first open.
            instance.setWriteAheadLoggingEnabled(false);
        }

        return instance;
    }

    // On failure, tries once to encrypt the existing database file and open it again
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean reintentar) {
        // Stays null when opening fails and no retry succeeds. Every caller checks for null before
        // using it.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException exception) {
            // The failure is recorded even when the retry then succeeds, so a Crashlytics entry
            // here does not by itself mean the operation failed.
            FirebaseCrashlytics.getInstance().recordException(exception);
            // The recursive call passes false, so the encrypt-and-reopen step runs at most once.
            // If reintentar is already false, or encryptDatabase returns false, control falls
            // through and null is returned.
            if (reintentar && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return this.openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Mirrors openWritableDatabase for getReadableDatabase: one encryption attempt, one retry,
     * then null if the database still cannot be opened.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean reintentar) {
        SQLiteDatabase db = null;
        try {
            db =  this.getReadableDatabase();
        } catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            if (reintentar && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return this.openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Erases every message by dropping the table and rebuilding it through onCreate. Unlike the
     * other methods it does not catch SQLiteException, so an error in DROP or CREATE reaches the
     * caller. If the database cannot be opened, nothing happens beyond the Crashlytics entry from
     * the open attempt.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = this.openWritableDatabase(context, true);

        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + ItemMensajeDbSchema.TABLE);
            this.onCreate(db);
            // After this close, the next getWritableDatabase call on the singleton opens the file
            // again.
            db.close();
        }
    }

    /**
     * Also called directly by dropAndCreateTable and onUpgrade, not only by the library on first
     * creation.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }
    /**
     * oldVersion and newVersion are never consulted, so every upgrade path, whatever versions it
     * spans, ends with an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // On upgrade the data is discarded and the table is created again
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        // The table must be dropped first because SQL_CREATE_ENTRIES is a plain CREATE TABLE,
        // which fails if the table still exists.
        onCreate(sqLiteDatabase);
    }

    /**
     * Inserts one message and returns its new rowid. Returns -1 if the database cannot be opened,
     * the insert fails or an SQLiteException is caught.
     */
    public long saveMensaje(Context context, Mensaje mensaje) {
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            // A null handle means both the open and the single encryption retry failed. -1 is also
            // the value insert itself returns on failure.
            if (db == null) return -1;
            // With CONFLICT_REPLACE, a row that already holds the same (temp id, send id,
            // reception id) key is removed and the new one takes its place, so saving the same
            // message twice leaves one row. Example: two saves of a message keyed (7, 120, 0)
            // leave a single row holding the second save's values.
            return db.insert(ItemMensajeDbSchema.TABLE, SQLiteDatabase.CONFLICT_REPLACE, mensaje.toContentValues());
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return -1;
    }

    /**
     * Stores a sent message the server has answered in place of the row it was kept under until then (its temporary
     * id, no server ids), which updateMensaje cannot single out. Returns the new rowid, or -1.
     */
    public long saveMensajeEnviado(Context context, long mensajeEnvioTempId, Mensaje mensaje) {
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return -1;
            // Only the placeholder row is removed: the temp id must match and both server ids must
            // still be 0. A row already carrying server ids under the same temp id is left alone.
            // Example: with mensajeEnvioTempId 7, the row (7, 0, 0) is deleted but (7, 120, 0)
            // stays.
            db.delete(ItemMensajeDbSchema.TABLE, ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID + " = ? AND "
                    + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID + " = 0 AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID
                    + " = 0", new String[]{String.valueOf(mensajeEnvioTempId)});
            // Delete and insert run as two separate statements. Because the insert uses
            // CONFLICT_REPLACE, any row already stored under the answered message's key is
            // overwritten.
            return db.insert(ItemMensajeDbSchema.TABLE, SQLiteDatabase.CONFLICT_REPLACE, mensaje.toContentValues());
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return -1;
    }

    /**
     * Inserts each message in turn with CONFLICT_REPLACE. Returns true only when the list is
     * non-empty and the loop finishes without an SQLiteException. The rowids of the individual
     * inserts are not checked, so an insert that returns -1 does not change the result. A null or
     * empty list gives false, though the database is still opened first.
     */
    public boolean saveMensajes(Context context, List<Mensaje> mensajes) {
        boolean success = false;
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return false;

            if (mensajes != null && !mensajes.isEmpty()) {
                for (Mensaje mensaje : mensajes) {
                    // Each insert is its own statement, so if an exception stops the loop, the
                    // messages already inserted stay in the table.
                    db.insert(ItemMensajeDbSchema.TABLE, SQLiteDatabase.CONFLICT_REPLACE, mensaje.toContentValues());
                }

                success = true;
            }
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return success;
    }

    /**
     * Reads every stored message into a new list, in whatever order SQLite returns the rows. Never
     * returns null: the list is empty when the database cannot be opened or the table is empty. If
     * an SQLiteException is caught mid-read, the rows mapped before it are still returned.
     */
    public ArrayList<Mensaje> getMensajes(Context context) {
        ArrayList<Mensaje> mensajes = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            if (db == null) return mensajes;

            // Aqui no especificamos ningun filtro, se leen todos los mensajes.
            Cursor cursor = db.query(
                    ItemMensajeDbSchema.TABLE,     //La tabla
                    null,   // Devuelve  todos los campos de la tabla
                    null,            // Devuelve todos los registros sin filtrar
                    null,        // No hay argumentos para el filtro
                    null,                   // Sin agrupar los valores
                    null,                   // sin filtrar por grupo
                    null                    // Ordena por defecto
            );

            try {
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop below never runs and the list stays empty.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Each column index is looked up by name on every row. Only the names in
                    // ItemMensajeDbSchema matter, not the column order in the table.
                    long mensajeEnvioTempId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID));
                    long mensajeEnvioId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID));
                    long emisorId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORID));
                    long grupoId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_GRUPOID));
                    String emisorNick = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORNICK));
                    String emisorNombre = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORNOMBRE));
                    // Flags are stored as INTEGER and read back as true for any non-zero value, so
                    // 1 and 2 both give true.
                    boolean emisorIsMujer = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORISMUJER)) != 0;
                    long mensajeRecepcionId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID));
                    long receptorId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORID));
                    String receptorNick = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNICK));
                    String receptorNombre = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNOMBRE));
                    boolean receptorIsMujer = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORISMUJER)) != 0;
                    String grupoNombre = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_GRUPONOMBRE));
                    boolean sociedadCaza = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_SOCIEDADCAZA)) != 0;
                    boolean asociacion = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ASOCIACION)) != 0;
                    long fechaEnvioMillis = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_FECHAENVIO));
                    // Send and read times are stored as epoch milliseconds in LONG columns and
                    // turned back into Date objects here. A stored 0 becomes a Date at the epoch
                    // itself, not null.
                    Date fechaEnvio = new Date(fechaEnvioMillis);
                    boolean enviado = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ENVIADO)) != 0;
                    long fechaLeidoMillis = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_FECHALEIDO));
                    Date fechaLeido = new Date(fechaLeidoMillis);
                    boolean leido = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_LEIDO)) != 0;
                    boolean eliminadoEmisor = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ELIMINADOEMISOR)) != 0;
                    boolean eliminadoReceptor = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ELIMINADORECEPTOR)) != 0;
                    boolean isCazadorEmisor = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ISCAZADOREMISOR)) != 0;
                    String mensajeText = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJETEXT));
                    long emisorPortraitId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORPORTRAITID));
                    long receptorPortraitId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORPORTRAITID));
                    boolean emisorBloquea = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORBLOQUEA)) != 0;
                    boolean receptorBloquea = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORBLOQUEA)) != 0;

                    // Arguments are positional, so their order must stay in step with the Mensaje
                    // constructor's parameters.
                    Mensaje mensaje = new Mensaje(mensajeEnvioTempId, mensajeEnvioId,
                            emisorId, grupoId, emisorNick, emisorNombre, emisorIsMujer,
                            mensajeRecepcionId, receptorId, receptorNick, receptorNombre, receptorIsMujer, grupoNombre,
                            sociedadCaza, asociacion, fechaEnvio, enviado, fechaLeido, leido, eliminadoEmisor, eliminadoReceptor,
                            isCazadorEmisor, mensajeText, emisorPortraitId, receptorPortraitId, emisorBloquea, receptorBloquea);

                    mensajes.add(mensaje);
                    // Moving forward at the end of the body is what ends the loop: after the last
                    // row, isAfterLast becomes true.
                    cursor.moveToNext();
                }
            } finally {
                // Closed in finally so the cursor is released even when a column read throws.
                cursor.close();
            }
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return mensajes;
    }

    /**
     * Same row mapping as getMensajes, limited to rows whose grupoId equals the argument. grupoId
     * is a long concatenated into the selection, so the filter is always a plain number
     * comparison. Passing 0 returns the rows that getMensajesByOtherCazadorId narrows further.
     */
    public ArrayList<Mensaje> getMensajesByGrupoId(Context context, long grupoId) {
        ArrayList<Mensaje> mensajes = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            if (db == null) return mensajes;

            Cursor cursor = db.query(
                    ItemMensajeDbSchema.TABLE,     //La tabla
                    null,   // Devuelve  todos los campos de la tabla
                    ItemMensajeDbSchema.COLUMN_NAME_GRUPOID + " = " + grupoId,            // Filtra por grupo
                    null,        // No hay argumentos para el filtro
                    null,                   // Sin agrupar los valores
                    null,                   // sin filtrar por grupo
                    null                    // Ordena por defecto
            );

            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    long mensajeEnvioTempId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID));
                    long mensajeEnvioId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID));
                    long emisorId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORID));
                    // A separate local name is needed because a local variable cannot reuse the
                    // parameter name grupoId.
                    long grupoIdValue = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_GRUPOID));
                    String emisorNick = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORNICK));
                    String emisorNombre = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORNOMBRE));
                    boolean emisorIsMujer = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORISMUJER)) != 0;
                    long mensajeRecepcionId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID));
                    long receptorId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORID));
                    String receptorNick = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNICK));
                    String receptorNombre = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNOMBRE));
                    boolean receptorIsMujer = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORISMUJER)) != 0;
                    String grupoNombre = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_GRUPONOMBRE));
                    boolean sociedadCaza = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_SOCIEDADCAZA)) != 0;
                    boolean asociacion = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ASOCIACION)) != 0;
                    long fechaEnvioMillis = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_FECHAENVIO));
                    Date fechaEnvio = new Date(fechaEnvioMillis);
                    boolean enviado = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ENVIADO)) != 0;
                    long fechaLeidoMillis = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_FECHALEIDO));
                    Date fechaLeido = new Date(fechaLeidoMillis);
                    boolean leido = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_LEIDO)) != 0;
                    boolean eliminadoEmisor = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ELIMINADOEMISOR)) != 0;
                    boolean eliminadoReceptor = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ELIMINADORECEPTOR)) != 0;
                    boolean isCazadorEmisor = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ISCAZADOREMISOR)) != 0;
                    String mensajeText = cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJETEXT));
                    long emisorPortraitId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORPORTRAITID));
                    long receptorPortraitId = cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORPORTRAITID));
                    boolean emisorBloquea = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORBLOQUEA)) != 0;
                    boolean receptorBloquea = cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORBLOQUEA)) != 0;

                    Mensaje mensaje = new Mensaje(mensajeEnvioTempId, mensajeEnvioId,
                            emisorId, grupoIdValue, emisorNick, emisorNombre, emisorIsMujer,
                            mensajeRecepcionId, receptorId, receptorNick, receptorNombre, receptorIsMujer, grupoNombre,
                            sociedadCaza, asociacion, fechaEnvio, enviado, fechaLeido, leido, eliminadoEmisor, eliminadoReceptor,
                            isCazadorEmisor, mensajeText, emisorPortraitId, receptorPortraitId, emisorBloquea, receptorBloquea);

                    mensajes.add(mensaje);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return mensajes;
    }

    /**
     * Returns rows with grupoId 0 in which otherCazadorId is either the receiver with
     * isCazadorEmisor 1 or the sender with isCazadorEmisor 0. Example with otherCazadorId 42: a
     * row with receptorId 42 and isCazadorEmisor 1 matches, and so does a row with emisorId 42 and
     * isCazadorEmisor 0. A row with emisorId 42 and isCazadorEmisor 1 does not match.
     */
    public ArrayList<Mensaje> getMensajesByOtherCazadorId(Context context, long otherCazadorId) {
        ArrayList<Mensaje> mensajes = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context, true);
            if (db == null) return mensajes;

            Cursor cursor = db.query(
                    ItemMensajeDbSchema.TABLE,     //La tabla
                    null,   // Devuelve  todos los campos de la tabla
                    ItemMensajeDbSchema.COLUMN_NAME_GRUPOID + " = 0  AND " +
                            "((" + ItemMensajeDbSchema.COLUMN_NAME_RECEPTORID + " = " + otherCazadorId + " AND " + ItemMensajeDbSchema.COLUMN_NAME_ISCAZADOREMISOR + " = 1)" +
                            " OR (" + ItemMensajeDbSchema.COLUMN_NAME_EMISORID + " = " + otherCazadorId + " AND " + ItemMensajeDbSchema.COLUMN_NAME_ISCAZADOREMISOR + " = 0" + " ))",            // Mensajes privados con el otro cazador
                    null,        // No hay argumentos para el filtro
                    null,                   // Sin agrupar los valores
                    null,                   // sin filtrar por grupo
                    null                    // Ordena por defecto
            );

            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Columns are read straight into the constructor, in the same argument order
                    // as getMensajes.
                    Mensaje mensaje = new Mensaje(
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID)),
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID)),
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORID)),
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_GRUPOID)),
                            cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORNICK)),
                            cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORNOMBRE)),
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORISMUJER)) != 0,
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID)),
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORID)),
                            cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNICK)),
                            cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNOMBRE)),
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORISMUJER)) != 0,
                            cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_GRUPONOMBRE)),
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_SOCIEDADCAZA)) != 0,
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ASOCIACION)) != 0,
                            new Date(cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_FECHAENVIO))),
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ENVIADO)) != 0,
                            new Date(cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_FECHALEIDO))),
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_LEIDO)) != 0,
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ELIMINADOEMISOR)) != 0,
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ELIMINADORECEPTOR)) != 0,
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_ISCAZADOREMISOR)) != 0,
                            cursor.getString(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_MENSAJETEXT)),
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORPORTRAITID)),
                            cursor.getLong(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORPORTRAITID)),
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_EMISORBLOQUEA)) != 0,
                            cursor.getInt(cursor.getColumnIndex(ItemMensajeDbSchema.COLUMN_NAME_RECEPTORBLOQUEA)) != 0);

                    mensajes.add(mensaje);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return mensajes;
    }

    /**
     * Sets leido to 1 on the matching rows and returns how many rows changed. Returns 0 when
     * nothing matched, or -1 when the database cannot be opened or an SQLiteException is caught.
     * fechaLeido is not touched.
     */
    public long updateMensajeLeido(Context context,
                                   long mensajeEnvioTempId,
                                   long mensajeEnvioId,
                                   long mensajeRecepcionId) {
        try{
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put(ItemMensajeDbSchema.COLUMN_NAME_LEIDO, 1);

            // A row matches either on the send pair (temp id and send id) or on a non-zero
            // reception id alone (sent messages are kept with reception id 0). One call can
            // therefore touch several rows. For example, with temp id 5, send id 0 and reception
            // id 9, both the row keyed (5, 0, x) and any row with reception id 9 are updated.
            String WHERE_CLAUSE = "(" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID
                    + " = ? ) OR (" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID + " != 0)";

            // Arguments follow placeholder order: temp id, send id, reception id. They are bound
            // as strings and compared against the numeric key columns.
            return db.update(ItemMensajeDbSchema.TABLE,
                    values,
                    WHERE_CLAUSE,
                    new String[]{String.valueOf(mensajeEnvioTempId),
                            String.valueOf(mensajeEnvioId),
                            String.valueOf(mensajeRecepcionId)});
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return -1;
    }

    /**
     * Same matching and return values as updateMensajeLeido, but sets enviado to 1. The send date
     * and the ids keep their stored values.
     */
    public long updateMensajeEnviado(Context context,
                                   long mensajeEnvioTempId,
                                   long mensajeEnvioId,
                                   long mensajeRecepcionId) {
        try{
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put(ItemMensajeDbSchema.COLUMN_NAME_ENVIADO, 1);

            // A reception id of 0 is excluded from the second alternative. Otherwise passing 0
            // would match every row stored without a reception id.
            String WHERE_CLAUSE = "(" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID
                    + " = ? ) OR (" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID + " != 0)";

            return db.update(ItemMensajeDbSchema.TABLE,
                    values,
                    WHERE_CLAUSE,
                    new String[]{String.valueOf(mensajeEnvioTempId),
                            String.valueOf(mensajeEnvioId),
                            String.valueOf(mensajeRecepcionId)});
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return -1;
    }

    /**
     * Overwrites the matched rows with the message's values, using the message's own three ids and
     * the same two-way match as updateMensajeLeido. Returns the changed-row count, or -1 on
     * failure.
     */
    public long updateMensaje(Context context, Mensaje mensaje) {
        try{
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return -1;

            String WHERE_CLAUSE = "(" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID
                    + " = ? ) OR (" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID + " != 0)";

            // Nothing is inserted when no row matches; the result is then 0, and saveMensaje is
            // what adds new rows.
            return db.update(ItemMensajeDbSchema.TABLE,
                    mensaje.toContentValues(),
                    WHERE_CLAUSE,
                    new String[]{String.valueOf(mensaje.getMensajeEnvioTempId()),
                            String.valueOf(mensaje.getMensajeEnvioId()),
                            String.valueOf(mensaje.getMensajeRecepcionId())});
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return -1;
    }

    /**
     * Deletes every row matched by the same two-way rule and returns true if at least one was
     * removed. false covers no match, a database that cannot be opened and a caught
     * SQLiteException alike.
     */
    public boolean deleteMensajeById(Context context,
                                     long mensajeEnvioTempId,
                                     long mensajeEnvioId,
                                     long mensajeRecepcionId) {
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return false;

            // Define 'where' part of query.
            String WHERE_CLAUSE = "(" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID
                    + " = ? ) OR (" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID + " != 0)";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {String.valueOf(mensajeEnvioTempId),
                    String.valueOf(mensajeEnvioId),
                    String.valueOf(mensajeRecepcionId)};

            // Issue SQL statement.
            return db.delete(ItemMensajeDbSchema.TABLE, WHERE_CLAUSE, selectionArgs) > 0;
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return false;
    }

    /**
     * Replaces only mensajeText on the matched rows and returns their count. Returns 0 for no
     * match or -1 on failure. A null newText stores NULL, which the TEXT column allows.
     */
    public long updateMensajeText(Context context,
                                     long mensajeEnvioTempId,
                                     long mensajeEnvioId,
                                     long mensajeRecepcionId,
                                  String newText) {
        try {
            SQLiteDatabase db = this.openWritableDatabase(context, true);
            if (db == null) return -1;

            ContentValues values = new ContentValues();
            values.put(ItemMensajeDbSchema.COLUMN_NAME_MENSAJETEXT, newText);

            // Define 'where' part of query.
            String WHERE_CLAUSE = "(" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID
                    + " = ? ) OR (" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID
                    + " = ? AND " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID + " != 0)";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {String.valueOf(mensajeEnvioTempId),
                    String.valueOf(mensajeEnvioId),
                    String.valueOf(mensajeRecepcionId)};

            return db.update(ItemMensajeDbSchema.TABLE, values, WHERE_CLAUSE, selectionArgs);
        }
        catch (SQLiteException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return -1;
    }


    /**
     * The key columns are LONG NOT NULL; SQLite gives a LONG type NUMERIC affinity. The composite
     * PRIMARY KEY over temp id, send id and reception id is the key that CONFLICT_REPLACE collides
     * on. Because the key is not a single INTEGER PRIMARY KEY, the table keeps a separate rowid,
     * and that rowid is what insert returns.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + ItemMensajeDbSchema.TABLE +
            " (" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_EMISORID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_GRUPOID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_EMISORNICK + " TEXT," +
            ItemMensajeDbSchema.COLUMN_NAME_EMISORNOMBRE + " TEXT," +
            ItemMensajeDbSchema.COLUMN_NAME_EMISORISMUJER + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_RECEPTORID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNICK + " TEXT," +
            ItemMensajeDbSchema.COLUMN_NAME_RECEPTORNOMBRE + " TEXT," +
            ItemMensajeDbSchema.COLUMN_NAME_RECEPTORISMUJER + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_GRUPONOMBRE + " TEXT," +
            ItemMensajeDbSchema.COLUMN_NAME_SOCIEDADCAZA + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_ASOCIACION + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_FECHAENVIO + " LONG," +
            ItemMensajeDbSchema.COLUMN_NAME_ENVIADO + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_FECHALEIDO + " LONG," +
            ItemMensajeDbSchema.COLUMN_NAME_LEIDO + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_ELIMINADOEMISOR + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_ELIMINADORECEPTOR + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_ISCAZADOREMISOR + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_MENSAJETEXT + " TEXT," +
            ItemMensajeDbSchema.COLUMN_NAME_EMISORPORTRAITID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_RECEPTORPORTRAITID + " LONG NOT NULL," +
            ItemMensajeDbSchema.COLUMN_NAME_EMISORBLOQUEA + " INTEGER," +
            ItemMensajeDbSchema.COLUMN_NAME_RECEPTORBLOQUEA + " INTEGER," +
            "PRIMARY KEY (" + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOTEMPID +
            ", " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJEENVIOID +
            ", " + ItemMensajeDbSchema.COLUMN_NAME_MENSAJERECEPCIONID + "))";

    /**
     * Used by onUpgrade. IF EXISTS keeps it from failing when the table was never created.
     */
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + ItemMensajeDbSchema.TABLE;

    /**
     * Table and column names used both by SQL_CREATE_ENTRIES and by every query, so the schema and
     * the queries cannot drift apart.
     */
    private static final class ItemMensajeDbSchema {
        private static final String TABLE = "mensajes";
        private static final String COLUMN_NAME_MENSAJEENVIOTEMPID = "mensajeEnvioTempId";
        private static final String COLUMN_NAME_MENSAJEENVIOID = "mensajeEnvioId";
        private static final String COLUMN_NAME_EMISORID = "emisorId";
        private static final String COLUMN_NAME_GRUPOID = "grupoId";
        private static final String COLUMN_NAME_EMISORNICK = "emisorNick";
        private static final String COLUMN_NAME_EMISORNOMBRE = "emisorNombre";
        private static final String COLUMN_NAME_EMISORISMUJER = "emisorIsMujer";
        private static final String COLUMN_NAME_MENSAJERECEPCIONID = "mensajeRecepcionId";
        private static final String COLUMN_NAME_RECEPTORID = "receptorId";
        private static final String COLUMN_NAME_RECEPTORNICK = "receptorNick";
        private static final String COLUMN_NAME_RECEPTORNOMBRE = "receptorNombre";
        private static final String COLUMN_NAME_RECEPTORISMUJER = "receptorIsMujer";
        private static final String COLUMN_NAME_GRUPONOMBRE = "grupoNombre";
        private static final String COLUMN_NAME_SOCIEDADCAZA = "sociedadCaza";
        private static final String COLUMN_NAME_ASOCIACION = "asociacion";
        private static final String COLUMN_NAME_FECHAENVIO = "fechaEnvio";
        private static final String COLUMN_NAME_ENVIADO = "enviado";
        private static final String COLUMN_NAME_FECHALEIDO = "fechaLeido";
        private static final String COLUMN_NAME_LEIDO = "leido";
        private static final String COLUMN_NAME_ELIMINADOEMISOR = "eliminadoEmisor";
        private static final String COLUMN_NAME_ELIMINADORECEPTOR = "eliminadoReceptor";
        private static final String COLUMN_NAME_ISCAZADOREMISOR = "isCazadorEmisor";
        private static final String COLUMN_NAME_MENSAJETEXT = "mensajeText";
        private static final String COLUMN_NAME_EMISORPORTRAITID = "emisorPortraitId";
        private static final String COLUMN_NAME_RECEPTORPORTRAITID = "receptorPortraitId";
        private static final String COLUMN_NAME_EMISORBLOQUEA = "emisorBloquea";
        private static final String COLUMN_NAME_RECEPTORBLOQUEA = "receptorBloquea";
    }


}
