/*
 * Stores location markers (coordinates, altitude, dates, parent ids, sharing, permission and sync
 * flags) in a single SQLCipher table, marcador_antiguo, and converts its rows to and from
 * MarcadorAntiguo objects. Callers share one helper from getInstance. Every public method first
 * goes through openReadableDatabase or openWritableDatabase, which report open failures to
 * Crashlytics and may retry once after DbManager.encryptDatabase. Writes take their values from
 * MarcadorAntiguo.toContentValues. Readers rebuild objects column by column, turning integer flags
 * into booleans, millisecond longs into Date and text id lists into long arrays through
 * GlobalCustomUtil. An SQLiteException is recorded rather than thrown, and the method then returns
 * false, -1, null, 0 or an empty list; the modified and deleted flags decide which rows bulk saves
 * and clean calls leave alone.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Helper class for the marcador_antiguo table, handed out as one shared instance by getInstance so
 * that all callers use the same connection and the same synchronized open methods. The suppressed
 * warning concerns the table and column names that appear below as repeated string literals.
 */
@SuppressWarnings("squid:S1192")
public class MarcadoresAntiguosDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * File name of the database. The same name is passed to DbManager.encryptDatabase, so the
     * retry in the open methods acts on the file this helper opens.
     */
    public static final String DATABASE_NAME = "marcadores_antiguos.db";
    /**
     * Lazily created shared helper. It is only read and assigned inside the synchronized
     * getInstance, so two threads making the first call at once still build just one instance.
     */
    private static MarcadoresAntiguosDbHelper instance;

    /**
     * Configures the helper with the fixed file name, password and version but does not open the
     * file. The file is opened on the first getReadableDatabase or getWritableDatabase call, which
     * is where onCreate or onUpgrade runs.
     */
    public MarcadoresAntiguosDbHelper(Context context) {
        super(context, DATABASE_NAME, "<DATABASE_PASSWORD>", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Returns the shared helper. The library initialisation runs on every call, before the null
     * check, so it still happens when the instance already exists. Write-ahead logging is switched
     * off only once, right after the instance is built, before any caller can open a connection
     * through it.
     */
    public static synchronized MarcadoresAntiguosDbHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        // The first call fixes the context for the whole process, because later calls return the
        // existing instance and ignore their own context here.
        if (instance == null) {
            instance = new MarcadoresAntiguosDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    // Si falla la apertura, intenta cifrar la base de datos y reabrirla una sola vez
    private synchronized SQLiteDatabase openReadableDatabase (Context context, boolean tryToEncrypt) {
        // Returns the helper's readable database, or null when it cannot be opened. Every public
        // reader passes tryToEncrypt as true, and every reader treats null as "return the empty
        // result". The method is synchronized on the helper, so an open and its retry never
        // interleave with the writable variant or with another reader's retry.
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.getReadableDatabase();
        } catch (SQLiteException e) {
            // The failure is reported before any retry, so one failed open followed by a
            // successful retry still leaves a single Crashlytics entry.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (tryToEncrypt) {
                // Only a true result from encryptDatabase leads to another attempt. A false result
                // falls through and the method returns null.
                if (DbManager.encryptDatabase(context, DATABASE_NAME)) {
                    // The nested call passes false, so at most two open attempts are made per
                    // call. A second SQLiteException is recorded and ends the chain with null
                    // instead of looping.
                    sQLiteDatabase = this.openReadableDatabase(context, false);
                }
            }
        }
        // Stays null on the failure paths, which the caller checks before touching the table.
        return sQLiteDatabase;
    }

    // Si falla la apertura, intenta cifrar la base de datos y reabrirla una sola vez
    private synchronized SQLiteDatabase openWritableDatabase (Context context, boolean tryToEncrypt) {
        // Writable counterpart of openReadableDatabase with the same single encrypt-and-retry
        // step. A null result makes every writer below return its failure value (false, -1 or
        // nothing) without running any statement.
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (tryToEncrypt) {
                if (DbManager.encryptDatabase(context, DATABASE_NAME)) {
                    // As in the readable variant, the false flag stops a second retry.
                    sQLiteDatabase = this.openWritableDatabase(context, false);
                }
            }
        }
        // Null here means both the first open and the optional retry failed, or that encryption
        // did not report success.
        return sQLiteDatabase;
    }

    /**
     * The helper calls this the first time a file is opened with no schema. It creates the table
     * and one index for each parent id column that the lookup and delete methods filter on:
     * cotoId, caceriaId, observacionId and manchaId.
     */
    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Columns declared LONG get numeric affinity in SQLite, not integer affinity, so
        // marcadorId is an ordinary unique primary key and not an alias of the row id. Every NOT
        // NULL column must be present in toContentValues or the insert is rejected. The two
        // id-list columns hold text that the readers parse back into long arrays.
        sQLiteDatabase.execSQL("CREATE TABLE marcador_antiguo (marcadorId LONG PRIMARY KEY,tipoMarcadorId LONG,cazadorId LONG,cotoId LONG,caceriaId LONG,observacionId LONG,manchaId LONG,coordenadasLatitud REAL NOT NULL,coordenadasLongitud REAL NOT NULL,altitud REAL NOT NULL,fecha LONG NOT NULL,fechaUltimaActualizacion LONG NOT NULL,realimentado INTEGER,desactivado INTEGER,sharableFriend INTEGER,sharableGroup INTEGER,sharableCode INTEGER,favorita INTEGER,observaciones TEXT NOT NULL,hasFotos INTEGER,fileEntryId TEXT NOT NULL,multimediaId TEXT NOT NULL,modified INTEGER,deleted INTEGER,readCoto INTEGER,writeCoto INTEGER,readCaceria INTEGER,writeCaceria INTEGER,readObservacion INTEGER,writeObservacion INTEGER,readMancha INTEGER,writeMancha INTEGER)");
        sQLiteDatabase.execSQL("CREATE INDEX index_marcador_antiguo1 ON marcador_antiguo (cotoId )");
        sQLiteDatabase.execSQL("CREATE INDEX index_marcador_antiguo2 ON marcador_antiguo (caceriaId )");
        sQLiteDatabase.execSQL("CREATE INDEX index_marcador_antiguo3 ON marcador_antiguo (observacionId )");
        sQLiteDatabase.execSQL("CREATE INDEX index_marcador_antiguo4 ON marcador_antiguo (manchaId )");
    }

    /**
     * Runs when an existing file has an older version than DATABASE_VERSION. It drops the table
     * and calls onCreate, so every stored row is lost on a version bump, including rows flagged
     * modified or deleted that a sync step has not yet handled.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Se descartan los datos y se vuelve a crear la tabla
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS marcador_antiguo");
        // In SQLite, dropping a table already removes its indexes. IF EXISTS keeps these four
        // statements from failing after that.
        sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo1");
        sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo2");
        sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo3");
        sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo4");
        // Rebuilds the schema inside the same upgrade call, so the file is not left without the
        // table once the version is raised.
        onCreate(sQLiteDatabase);
    }

    /**
     * Empties the table on demand by repeating the onUpgrade steps on the writable database. It
     * does nothing when the database cannot be opened. Unlike the other methods, it has no
     * SQLiteException handler, so a failing statement reaches the caller, and it closes the
     * connection when done.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
        if (sQLiteDatabase != null) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS marcador_antiguo");
            sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo1");
            sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo2");
            sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo3");
            sQLiteDatabase.execSQL("DROP INDEX IF EXISTS index_marcador_antiguo4");
            // Recreates the same table and indexes that onCreate builds for a new file, so the
            // schema stays the same after a reset.
            onCreate(sQLiteDatabase);
            // Closes the helper's shared connection. The next open call from any method asks the
            // helper for a database again.
            sQLiteDatabase.close();
        }
    }

    /**
     * Deletes markers and returns true only when at least one row was removed. With falseModify
     * true the where clause stays null, and a null clause deletes every row. With falseModify
     * false it becomes "modified = 0 AND deleted = 0 ", so rows carrying a local edit or deletion
     * are kept. The method returns false when nothing matched, when the database could not be
     * opened or when an SQLiteException was caught.
     */
    public boolean cleanMarcadorAntiguos(Context context, boolean falseModify) {
        String whereClause = null;
        if (!falseModify) {
            // This branch runs only when falseModify is false, so the ternary here always yields
            // 0.
            whereClause = "modified = " + (falseModify?1:0) + " AND " +
                    "deleted = 0 ";
        }
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return false;
            // The delete returns the number of removed rows. Comparing with zero makes an empty
            // match and a failure both return false, so callers cannot tell them apart.
            return sQLiteDatabase.delete("marcador_antiguo", whereClause, null) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Deletes only markers tied to the coto alone, meaning caceriaId, observacionId and manchaId
     * are all 0. For cotoId 12 and falseModify false, the clause is "cotoId = 12 AND caceriaId = 0
     * AND observacionId = 0 AND manchaId = 0 AND modified = 0 AND deleted = 0 ". With falseModify
     * true, the last two conditions are left off and edited rows go as well.
     */
    public boolean cleanMarcadorAntiguosByCotoId(Context context, long cotoId, boolean falseModify) {
        // The long is written into the SQL as its decimal digits, so a negative id such as -3
        // gives "cotoId = -3".
        String whereClause = "cotoId = " + cotoId +
                " AND caceriaId = 0" +
                " AND observacionId = 0" +
                " AND manchaId = 0";
        // The extra conditions are appended with a leading AND because the base clause is never
        // empty here, unlike in cleanMarcadorAntiguos.
        if (!falseModify) {
            whereClause = whereClause + " AND " +
                    "modified = " + (falseModify?1:0) + " AND " +
                    "deleted = 0 ";
        }
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return false;
            return sQLiteDatabase.delete("marcador_antiguo", whereClause, null) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Deletes the markers of one cacería without checking the other parent ids, so a marker that
     * also has a coto or mancha id is removed too. For caceriaId 8 and falseModify false, the
     * clause is "caceriaId = 8 AND modified = 0 AND deleted = 0 ". The return rules are the same
     * as in cleanMarcadorAntiguos.
     */
    public boolean cleanMarcadorAntiguosByCaceriaId(Context context, long caceriaId, boolean falseModify) {
        String whereClause = "caceriaId = " + caceriaId;
        if (!falseModify) {
            whereClause = whereClause + " AND " +
                    "modified = " + (falseModify?1:0) + " AND " +
                    "deleted = 0 ";
        }
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return false;
            return sQLiteDatabase.delete("marcador_antiguo", whereClause, null) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same filter and return rules as the cacería variant, applied to observacionId. For
     * observacionId 3 and falseModify true, the clause is just "observacionId = 3", so locally
     * modified or deleted rows are removed too.
     */
    public boolean cleanMarcadorAntiguosByObservacionId(Context context, long observacionId, boolean falseModify) {
        String whereClause = "observacionId = " + observacionId;
        if (!falseModify) {
            whereClause = whereClause + " AND " +
                    "modified = " + (falseModify?1:0) + " AND " +
                    "deleted = 0 ";
        }
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return false;
            return sQLiteDatabase.delete("marcador_antiguo", whereClause, null) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Matches the mancha id in any coto. The overload below adds a cotoId condition to narrow the
     * delete to one coto.
     */
    public boolean cleanMarcadorAntiguosByManchaId(Context context, long manchaId, boolean falseModify) {
        String whereClause = "manchaId = " + manchaId;
        if (!falseModify) {
            whereClause = whereClause + " AND " +
                    "modified = " + (falseModify?1:0) + " AND " +
                    "deleted = 0 ";
        }
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return false;
            return sQLiteDatabase.delete("marcador_antiguo", whereClause, null) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Deletes a mancha's markers only within one coto. For cotoId 12, manchaId 4 and falseModify
     * false, the clause is "cotoId = 12 AND manchaId = 4 AND modified = 0 AND deleted = 0 ".
     */
    public boolean cleanMarcadorAntiguosByManchaId(Context context, long cotoId, long manchaId, boolean falseModify) {
        String whereClause = "cotoId = " + cotoId + " AND " +
                "manchaId = " + manchaId;
        if (!falseModify) {
            whereClause = whereClause + " AND " +
                    "modified = " + (falseModify?1:0) + " AND " +
                    "deleted = 0 ";
        }
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return false;
            return sQLiteDatabase.delete("marcador_antiguo", whereClause, null) > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    // Guarda el marcadorAntiguo en BBDD. Si existe suplanta el registro existente.
    public long saveMarcadorAntiguo(Context context, MarcadorAntiguo marcadorAntiguo) {
        // Returns the row id from the insert, or -1 when the database could not be opened or an
        // SQLiteException was caught. Because CONFLICT_REPLACE removes any row with the same
        // marcadorId before inserting, a single save always overwrites the stored flags, modified
        // and deleted included, unlike the guarded bulk save below.
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return -1;
            // All columns come from toContentValues. The object must therefore supply every NOT
            // NULL column, or the insert does not store the row.
            return sQLiteDatabase.insert("marcador_antiguo",
                    SQLiteDatabase.CONFLICT_REPLACE, marcadorAntiguo.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1;
    }

    // Guarda los marcadoresAntiguos en BBDD. Si existen los suplanta excepto si están modificados y no se ha establecido que se deban guardar todos.
    public void saveMarcadoresAntiguos(Context context, List<MarcadorAntiguo> marcadoresAntiguos, boolean saveModified) {
        // Each marker is written with its own insert and no surrounding transaction, so an
        // exception part-way through leaves the earlier markers saved. A null or empty list, or a
        // database that cannot be opened, does nothing. The method returns nothing, so failures
        // appear only in Crashlytics.
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            // The database is opened before the list is checked, so even an empty list can trigger
            // the encrypt-and-retry path.
            if (sQLiteDatabase != null && marcadoresAntiguos != null && !marcadoresAntiguos.isEmpty()) {
                for (MarcadorAntiguo marcadorAntiguo: marcadoresAntiguos) {
                    // The stored-copy check is skipped, and the row is overwritten, when
                    // saveModified is true or when the marker's id is 0.
                    if (saveModified || marcadorAntiguo.getMarcadorId() == 0) {
                        sQLiteDatabase.insert("marcador_antiguo",
                                SQLiteDatabase.CONFLICT_REPLACE, marcadorAntiguo.toContentValues());
                    } else {
                        // Reads the stored copy through the public lookup, one extra query per
                        // marker. A failed lookup returns null and is treated like a missing row,
                        // so the marker is then written.
                        MarcadorAntiguo marcadorDB =
                                getMarcadorAntiguoByMarcadorId(context, marcadorAntiguo.getMarcadorId());
                        // For incoming id 7, if stored row 7 is flagged modified or deleted, the
                        // insert is skipped and the local change survives. If row 7 is absent, or
                        // present with both flags 0, it is replaced.
                        if (marcadorDB == null || (!marcadorDB.isModified() && !marcadorDB.isDeleted())) {
                            sQLiteDatabase.insert("marcador_antiguo",
                                    SQLiteDatabase.CONFLICT_REPLACE, marcadorAntiguo.toContentValues());
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Remueve el marcadorAntiguo de BBDD.
    public long removeMarcadorAntiguoByMarcadorId(Context context, long marcadorId) {
        // Returns the number of rows deleted: 1 when the marker existed, 0 when no marker has that
        // id. Returns -1 when the database could not be opened or an SQLiteException was caught.
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return -1;

            // The id is bound through a placeholder as text. The column's numeric affinity
            // converts it back to a number, so "7" matches a stored 7.
            return sQLiteDatabase.delete("marcador_antiguo",
                    "marcadorId = ?",
                    new String[] { String.valueOf(marcadorId) });
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1;
    }

    // Actualiza el marcadorAntiguo en BBDD.
    public long updateMarcadorAntiguo(Context context, MarcadorAntiguo marcadorAntiguo) {
        // Rewrites every column of the row whose marcadorId equals the object's id, using the same
        // values as an insert. Returns the number of rows changed. A missing row gives 0 and is
        // not created, so new markers must go through a save method. Failures return -1.
        try {
            SQLiteDatabase sQLiteDatabase = this.openWritableDatabase(context, true);
            if (sQLiteDatabase == null) return -1;

            return sQLiteDatabase.update("marcador_antiguo", marcadorAntiguo.toContentValues(),
                    "marcadorId = ?",
                    new String[] { String.valueOf(marcadorAntiguo.getMarcadorId()) });
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1;
    }

    /**
     * Lists each distinct cotoId present in the table, in no guaranteed order. Returns an empty
     * list when the table is empty, when the database cannot be opened or when the query fails.
     */
    public ArrayList<Long> getCotosId(Context context) {
        ArrayList<Long> cotosId = new ArrayList<>();
        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return cotosId;

            // The leading true makes this a SELECT DISTINCT, so a coto with many markers appears
            // only once.
            Cursor cursor = sQLiteDatabase.query(true,
                    "marcador_antiguo",                                 // Nombre de tabla
                    new String[] { "cotoId" },                          // Array de Columnas a devolver
                    null,                                               // Cláusula WHERE
                    null,                                               // Argumentos para la cláusula WHERE
                    null,                                               // No agrupar filas
                    null,                                               // No filtrar por grupos de filas
                    null,                                               // Orden de filas
                    null);                                              // Limita el nº de filas devueltas
            try {
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
                // runs and the list stays empty.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    // Column 0 is the only projected column, cotoId. A NULL value reads back as 0.
                    cotosId.add(new Long(cursor.getLong(0)));
                    cursor.moveToNext();
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws. The outer
                // catch then records the error and returns whatever was collected.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return cotosId;
    }

    /**
     * Returns the marker with this id, or null when no row matches, when the database cannot be
     * opened or when an SQLiteException is caught. saveMarcadoresAntiguos treats every null as
     * "not stored".
     */
    public MarcadorAntiguo getMarcadorAntiguoByMarcadorId(Context context, long marcadorId) {
        MarcadorAntiguo marcadorAntiguo = null;
        Cursor cs;

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return null;

            cs = sQLiteDatabase.query("marcador_antiguo", null, "marcadorId = ?",
                    new String[]{String.valueOf(marcadorId)}, null, null, null);

            try {
                // Only the first row is read, and the primary key allows at most one match.
                if (cs.moveToFirst() && cs.getCount() != 0) {
                    // The arguments must follow the MarcadorAntiguo constructor order. Latitude
                    // and longitude are read as strings, so a stored REAL such as 40.5 comes back
                    // as "40.5". Each stored long in the date columns is wrapped in a Date as
                    // milliseconds since the epoch.
                    marcadorAntiguo = new MarcadorAntiguo(cs.getLong(cs.getColumnIndex("marcadorId")),
                            cs.getLong(cs.getColumnIndex("tipoMarcadorId")),
                            cs.getLong(cs.getColumnIndex("cazadorId")),
                            cs.getLong(cs.getColumnIndex("cotoId")),
                            cs.getLong(cs.getColumnIndex("caceriaId")),
                            cs.getLong(cs.getColumnIndex("observacionId")),
                            cs.getLong(cs.getColumnIndex("manchaId")),
                            cs.getString(cs.getColumnIndex("coordenadasLatitud")),
                            cs.getString(cs.getColumnIndex("coordenadasLongitud")),
                            cs.getFloat(cs.getColumnIndex("altitud")),
                            new Date(cs.getLong(cs.getColumnIndex("fecha"))),
                            new Date(cs.getLong(cs.getColumnIndex("fechaUltimaActualizacion"))),
                            cs.getInt(cs.getColumnIndex("realimentado")) != 0,
                            cs.getInt(cs.getColumnIndex("desactivado")) != 0,
                            cs.getInt(cs.getColumnIndex("sharableFriend")) != 0,
                            cs.getInt(cs.getColumnIndex("sharableGroup")) != 0,
                            cs.getInt(cs.getColumnIndex("sharableCode")) != 0,
                            cs.getInt(cs.getColumnIndex("favorita")) != 0,
                            cs.getString(cs.getColumnIndex("observaciones")),
                            cs.getInt(cs.getColumnIndex("hasFotos")) != 0,
                            GlobalCustomUtil.stringToLongArray(cs.getString(cs.getColumnIndex("fileEntryId"))),
                            GlobalCustomUtil.stringToLongArray(cs.getString(cs.getColumnIndex("multimediaId"))),
                            cs.getInt(cs.getColumnIndex("modified")) != 0,
                            cs.getInt(cs.getColumnIndex("deleted")) != 0,
                            cs.getInt(cs.getColumnIndex("readCoto")) != 0,
                            cs.getInt(cs.getColumnIndex("writeCoto")) != 0,
                            cs.getInt(cs.getColumnIndex("readCaceria")) != 0,
                            cs.getInt(cs.getColumnIndex("writeCaceria")) != 0,
                            cs.getInt(cs.getColumnIndex("readObservacion")) != 0,
                            cs.getInt(cs.getColumnIndex("writeObservacion")) != 0,
                            cs.getInt(cs.getColumnIndex("readMancha")) != 0,
                            cs.getInt(cs.getColumnIndex("writeMancha")) != 0);
                }
            } finally {
                cs.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Still null when the row is missing or the query failed.
        return marcadorAntiguo;
    }

    /**
     * Loads every row into a new list in cursor order. The list is empty, never null, when the
     * table is empty or on any caught failure. If an error occurs mid-loop, the markers already
     * added are returned.
     */
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguos(Context context) {
        ArrayList<MarcadorAntiguo> marcadoresAntiguos = new ArrayList<>();

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return marcadoresAntiguos;

            // The null projection fetches all columns, which the getColumnIndex lookups below
            // depend on. Narrowing it would leave some lookups without their column.
            Cursor cursor = sQLiteDatabase.query("marcador_antiguo", null, null,null, null, null, null);

            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long marcadorId = cursor.getLong(cursor.getColumnIndex("marcadorId"));
                    long marcadorTipoId = cursor.getLong(cursor.getColumnIndex("tipoMarcadorId"));
                    long cazadorId = cursor.getLong(cursor.getColumnIndex("cazadorId"));
                    long cotoId = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long caceriaId = cursor.getLong(cursor.getColumnIndex("caceriaId"));
                    long observacionId = cursor.getLong(cursor.getColumnIndex("observacionId"));
                    long manchaId = cursor.getLong(cursor.getColumnIndex("manchaId"));
                    // Coordinates stored as REAL are read as text and passed to the constructor as
                    // strings.
                    String coordenadasLatitud = cursor.getString(cursor.getColumnIndex("coordenadasLatitud"));
                    String coordenadasLongitud = cursor.getString(cursor.getColumnIndex("coordenadasLongitud"));
                    // altitud is narrowed from the stored REAL to a float.
                    float altitud = cursor.getFloat(cursor.getColumnIndex("altitud"));
                    long longFecha = cursor.getLong(cursor.getColumnIndex("fecha"));
                    // Date reads the stored long as milliseconds since the epoch, so a stored 0
                    // becomes the epoch itself.
                    Date fecha = new Date(longFecha);
                    long longFechaUltimaActualizacion = cursor.getLong(cursor.getColumnIndex("fechaUltimaActualizacion"));
                    Date fechaUltimaActualizacion = new Date(longFechaUltimaActualizacion);
                    // Flag columns hold integers. Any non-zero value counts as true, and a NULL
                    // reads as 0 and so as false.
                    boolean realimentado = cursor.getInt(cursor.getColumnIndex("realimentado")) != 0;
                    boolean desactivado = cursor.getInt(cursor.getColumnIndex("desactivado")) != 0;
                    boolean sharableFriend = cursor.getInt(cursor.getColumnIndex("sharableFriend")) != 0;
                    boolean sharableGroup = cursor.getInt(cursor.getColumnIndex("sharableGroup")) != 0;
                    boolean sharableCode = cursor.getInt(cursor.getColumnIndex("sharableCode")) != 0;
                    boolean favorita = cursor.getInt(cursor.getColumnIndex("favorita")) != 0;
                    String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));
                    boolean hasFotos = cursor.getInt(cursor.getColumnIndex("hasFotos")) != 0;
                    // fileEntryId and multimediaId store id lists as text, and
                    // GlobalCustomUtil.stringToLongArray turns each back into a long array.
                    long[] fotosId = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("fileEntryId")));
                    long[] multimediaIds = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("multimediaId")));
                    // The modified and deleted flags are passed through unchanged. The bulk save
                    // and the clean methods use these flags to protect local changes.
                    boolean modified = cursor.getInt(cursor.getColumnIndex("modified")) != 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
                    boolean readCoto = cursor.getInt(cursor.getColumnIndex("readCoto")) != 0;
                    boolean writeCoto = cursor.getInt(cursor.getColumnIndex("writeCoto")) != 0;
                    boolean readCaceria = cursor.getInt(cursor.getColumnIndex("readCaceria")) != 0;
                    boolean writeCaceria = cursor.getInt(cursor.getColumnIndex("writeCaceria")) != 0;
                    boolean readObservacion = cursor.getInt(cursor.getColumnIndex("readObservacion")) != 0;
                    boolean writeObservacion = cursor.getInt(cursor.getColumnIndex("writeObservacion")) != 0;
                    boolean readMancha = cursor.getInt(cursor.getColumnIndex("readMancha")) != 0;
                    boolean writeMancha = cursor.getInt(cursor.getColumnIndex("writeMancha")) != 0;

                    MarcadorAntiguo marcadorAntiguo = new MarcadorAntiguo(marcadorId, marcadorTipoId, cazadorId,
                            cotoId, caceriaId, observacionId, manchaId, coordenadasLatitud, coordenadasLongitud,
                            altitud, fecha, fechaUltimaActualizacion, realimentado, desactivado, sharableFriend,
                            sharableGroup, sharableCode, favorita, observaciones, hasFotos, fotosId, multimediaIds,
                            modified, deleted, readCoto, writeCoto, readCaceria, writeCaceria, readObservacion,
                            writeObservacion, readMancha, writeMancha);

                    //Añade el Marcador a la lista
                    marcadoresAntiguos.add(marcadorAntiguo);
                    // Advancing at the end of the body is what ends the loop once the last row has
                    // been passed.
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return marcadoresAntiguos;
    }

    /**
     * Returns every marker of one coto whatever its cacería, observación or mancha ids, with the
     * same empty-list rules as getMarcadoresAntiguos. The WithoutMancha and AndRead variants apply
     * narrower filters.
     */
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguosByCotoId(Context context, long cotoId) {
        ArrayList<MarcadorAntiguo> marcadoresAntiguos = new ArrayList<>();

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return marcadoresAntiguos;

            // The cotoId value is written into the clause as digits, and the query can use the
            // cotoId index built in onCreate.
            Cursor cursor = sQLiteDatabase.query("marcador_antiguo", null,
                    "cotoId = " + cotoId,
                    null, null, null, null);

            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long marcadorId = cursor.getLong(cursor.getColumnIndex("marcadorId"));
                    long marcadorTipoId = cursor.getLong(cursor.getColumnIndex("tipoMarcadorId"));
                    long cazadorId = cursor.getLong(cursor.getColumnIndex("cazadorId"));
                    // This is the row's own value, which always equals the cotoId argument for the
                    // rows this filter returns.
                    long cotoIdL = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long caceriaId = cursor.getLong(cursor.getColumnIndex("caceriaId"));
                    long observacionId = cursor.getLong(cursor.getColumnIndex("observacionId"));
                    long manchaId = cursor.getLong(cursor.getColumnIndex("manchaId"));
                    String coordenadasLatitud = cursor.getString(cursor.getColumnIndex("coordenadasLatitud"));
                    String coordenadasLongitud = cursor.getString(cursor.getColumnIndex("coordenadasLongitud"));
                    float altitud = cursor.getFloat(cursor.getColumnIndex("altitud"));
                    long longFecha = cursor.getLong(cursor.getColumnIndex("fecha"));
                    Date fecha = new Date(longFecha);
                    long longFechaUltimaActualizacion = cursor.getLong(cursor.getColumnIndex("fechaUltimaActualizacion"));
                    Date fechaUltimaActualizacion = new Date(longFechaUltimaActualizacion);
                    boolean realimentado = cursor.getInt(cursor.getColumnIndex("realimentado")) != 0;
                    boolean desactivado = cursor.getInt(cursor.getColumnIndex("desactivado")) != 0;
                    boolean sharableFriend = cursor.getInt(cursor.getColumnIndex("sharableFriend")) != 0;
                    boolean sharableGroup = cursor.getInt(cursor.getColumnIndex("sharableGroup")) != 0;
                    boolean sharableCode = cursor.getInt(cursor.getColumnIndex("sharableCode")) != 0;
                    boolean favorita = cursor.getInt(cursor.getColumnIndex("favorita")) != 0;
                    String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));
                    boolean hasFotos = cursor.getInt(cursor.getColumnIndex("hasFotos")) != 0;
                    long[] fotosId = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("fileEntryId")));
                    long[] multimediaIds = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("multimediaId")));
                    boolean modified = cursor.getInt(cursor.getColumnIndex("modified")) != 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
                    boolean readCoto = cursor.getInt(cursor.getColumnIndex("readCoto")) != 0;
                    boolean writeCoto = cursor.getInt(cursor.getColumnIndex("writeCoto")) != 0;
                    boolean readCaceria = cursor.getInt(cursor.getColumnIndex("readCaceria")) != 0;
                    boolean writeCaceria = cursor.getInt(cursor.getColumnIndex("writeCaceria")) != 0;
                    boolean readObservacion = cursor.getInt(cursor.getColumnIndex("readObservacion")) != 0;
                    boolean writeObservacion = cursor.getInt(cursor.getColumnIndex("writeObservacion")) != 0;
                    boolean readMancha = cursor.getInt(cursor.getColumnIndex("readMancha")) != 0;
                    boolean writeMancha = cursor.getInt(cursor.getColumnIndex("writeMancha")) != 0;

                    MarcadorAntiguo marcadorAntiguo = new MarcadorAntiguo(marcadorId, marcadorTipoId, cazadorId,
                            cotoIdL, caceriaId, observacionId, manchaId, coordenadasLatitud, coordenadasLongitud,
                            altitud, fecha, fechaUltimaActualizacion, realimentado, desactivado, sharableFriend,
                            sharableGroup, sharableCode, favorita, observaciones, hasFotos, fotosId, multimediaIds,
                            modified, deleted, readCoto, writeCoto, readCaceria, writeCaceria, readObservacion,
                            writeObservacion, readMancha, writeMancha);

                    //Añade el Marcador a la lista
                    marcadoresAntiguos.add(marcadorAntiguo);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return marcadoresAntiguos;
    }

    /**
     * Each true flag adds a condition that the matching read column equal 1. A false flag adds no
     * condition, which is not the same as requiring 0. For cotoId 5 with only readCaceria true,
     * the clause is "cotoId = 5 AND readCaceria = 1 ". With all four flags true, every read column
     * must be set.
     */
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguosByCotoIdAndRead(Context context, long cotoId,
                                                                           boolean readCoto, boolean readCaceria,
                                                                           boolean readObservacion, boolean readMancha) {
        String whereClause = "cotoId = " + cotoId;
        if (readCoto) {
            whereClause = whereClause + " AND readCoto = 1 ";
        }
        if (readCaceria) {
            whereClause = whereClause + " AND readCaceria = 1 ";
        }
        if (readObservacion) {
            whereClause = whereClause + " AND readObservacion = 1 ";
        }
        if (readMancha) {
            whereClause = whereClause + " AND readMancha = 1 ";
        }

        ArrayList<MarcadorAntiguo> marcadoresAntiguos = new ArrayList<>();

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return marcadoresAntiguos;

            // The built clause has no placeholders, so the selection arguments are null.
            Cursor cursor = sQLiteDatabase.query("marcador_antiguo", null, whereClause,
                    null, null, null, null);

            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long marcadorId = cursor.getLong(cursor.getColumnIndex("marcadorId"));
                    long marcadorTipoId = cursor.getLong(cursor.getColumnIndex("tipoMarcadorId"));
                    long cazadorId = cursor.getLong(cursor.getColumnIndex("cazadorId"));
                    long cotoIdL = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long caceriaId = cursor.getLong(cursor.getColumnIndex("caceriaId"));
                    long observacionId = cursor.getLong(cursor.getColumnIndex("observacionId"));
                    long manchaId = cursor.getLong(cursor.getColumnIndex("manchaId"));
                    String coordenadasLatitud = cursor.getString(cursor.getColumnIndex("coordenadasLatitud"));
                    String coordenadasLongitud = cursor.getString(cursor.getColumnIndex("coordenadasLongitud"));
                    float altitud = cursor.getFloat(cursor.getColumnIndex("altitud"));
                    long longFecha = cursor.getLong(cursor.getColumnIndex("fecha"));
                    Date fecha = new Date(longFecha);
                    long longFechaUltimaActualizacion = cursor.getLong(cursor.getColumnIndex("fechaUltimaActualizacion"));
                    Date fechaUltimaActualizacion = new Date(longFechaUltimaActualizacion);
                    // The read flags get a Marcador suffix because the method's parameters already
                    // use the names readCoto, readCaceria, readObservacion and readMancha. The row
                    // values and the filter inputs stay separate.
                    boolean realimentadoMarcador = cursor.getInt(cursor.getColumnIndex("realimentado")) != 0;
                    boolean desactivado = cursor.getInt(cursor.getColumnIndex("desactivado")) != 0;
                    boolean sharableFriend = cursor.getInt(cursor.getColumnIndex("sharableFriend")) != 0;
                    boolean sharableGroup = cursor.getInt(cursor.getColumnIndex("sharableGroup")) != 0;
                    boolean sharableCode = cursor.getInt(cursor.getColumnIndex("sharableCode")) != 0;
                    boolean favorita = cursor.getInt(cursor.getColumnIndex("favorita")) != 0;
                    String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));
                    boolean hasFotos = cursor.getInt(cursor.getColumnIndex("hasFotos")) != 0;
                    long[] fotosId = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("fileEntryId")));
                    long[] multimediaIds = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("multimediaId")));
                    boolean modified = cursor.getInt(cursor.getColumnIndex("modified")) != 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
                    boolean readCotoMarcador = cursor.getInt(cursor.getColumnIndex("readCoto")) != 0;
                    boolean writeCoto = cursor.getInt(cursor.getColumnIndex("writeCoto")) != 0;
                    boolean readCaceriaMarcador = cursor.getInt(cursor.getColumnIndex("readCaceria")) != 0;
                    boolean writeCaceria = cursor.getInt(cursor.getColumnIndex("writeCaceria")) != 0;
                    boolean readObservacionMarcador = cursor.getInt(cursor.getColumnIndex("readObservacion")) != 0;
                    boolean writeObservacion = cursor.getInt(cursor.getColumnIndex("writeObservacion")) != 0;
                    boolean readManchaMarcador = cursor.getInt(cursor.getColumnIndex("readMancha")) != 0;
                    boolean writeMancha = cursor.getInt(cursor.getColumnIndex("writeMancha")) != 0;

                    MarcadorAntiguo marcadorAntiguo = new MarcadorAntiguo(marcadorId, marcadorTipoId, cazadorId,
                            cotoIdL, caceriaId, observacionId, manchaId, coordenadasLatitud, coordenadasLongitud,
                            altitud, fecha, fechaUltimaActualizacion, realimentadoMarcador, desactivado, sharableFriend,
                            sharableGroup, sharableCode, favorita, observaciones, hasFotos, fotosId, multimediaIds,
                            modified, deleted, readCotoMarcador, writeCoto, readCaceriaMarcador, writeCaceria,
                            readObservacionMarcador, writeObservacion, readManchaMarcador, writeMancha);

                    //Añade el Marcador a la lista
                    marcadoresAntiguos.add(marcadorAntiguo);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return marcadoresAntiguos;
    }

    /**
     * Builds the same filter as getMarcadoresAntiguosByCotoIdAndRead and returns how many rows
     * match. It also returns 0 when the database cannot be opened or the query fails, so 0 alone
     * does not prove the coto has no markers.
     */
    public int getNumberMarcadoresAntiguosByCotoIdAndRead(Context context, long cotoId,
                                                          boolean readCoto, boolean readCaceria,
                                                          boolean readObservacion, boolean readMancha) {
        String whereClause = "cotoId = " + cotoId;
        if (readCoto) {
            whereClause = whereClause + " AND readCoto = 1 ";
        }
        if (readCaceria) {
            whereClause = whereClause + " AND readCaceria = 1 ";
        }
        if (readObservacion) {
            whereClause = whereClause + " AND readObservacion = 1 ";
        }
        if (readMancha) {
            whereClause = whereClause + " AND readMancha = 1 ";
        }

        // Starts at 0 so the failure paths return a count of zero.
        int nMarcadoresAntiguos = 0;

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return 0;

            Cursor cursor =
                    sQLiteDatabase.query("marcador_antiguo", null, whereClause, null, null,
                            null, null);

            try {
                // The cursor is used only for its row count, and no column is read from it.
                nMarcadoresAntiguos = cursor.getCount();
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return nMarcadoresAntiguos;
    }

    /**
     * Returns the markers of one coto whose manchaId is 0. Unlike cleanMarcadorAntiguosByCotoId,
     * it does not require caceriaId or observacionId to be 0, so coto markers linked to a cacería
     * or an observación are included.
     */
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguosByCotoIdWithoutMancha(Context context, long cotoId) {
        ArrayList<MarcadorAntiguo> marcadoresAntiguos = new ArrayList<>();

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return marcadoresAntiguos;

            // For cotoId 9, the clause is "cotoId = 9 AND manchaId = 0 ". A mancha id stored as
            // NULL does not equal 0 in SQL, so such rows are left out.
            Cursor cursor = sQLiteDatabase.query("marcador_antiguo", null,
                    "cotoId = " + cotoId + " AND " +
                            "manchaId = 0 ",
                    null, null, null, null);

            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long marcadorId = cursor.getLong(cursor.getColumnIndex("marcadorId"));
                    long marcadorTipoId = cursor.getLong(cursor.getColumnIndex("tipoMarcadorId"));
                    long cazadorId = cursor.getLong(cursor.getColumnIndex("cazadorId"));
                    long cotoIdL = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long caceriaId = cursor.getLong(cursor.getColumnIndex("caceriaId"));
                    long observacionId = cursor.getLong(cursor.getColumnIndex("observacionId"));
                    long manchaId = cursor.getLong(cursor.getColumnIndex("manchaId"));
                    String coordenadasLatitud = cursor.getString(cursor.getColumnIndex("coordenadasLatitud"));
                    String coordenadasLongitud = cursor.getString(cursor.getColumnIndex("coordenadasLongitud"));
                    float altitud = cursor.getFloat(cursor.getColumnIndex("altitud"));
                    long longFecha = cursor.getLong(cursor.getColumnIndex("fecha"));
                    Date fecha = new Date(longFecha);
                    long longFechaUltimaActualizacion = cursor.getLong(cursor.getColumnIndex("fechaUltimaActualizacion"));
                    Date fechaUltimaActualizacion = new Date(longFechaUltimaActualizacion);
                    boolean realimentado = cursor.getInt(cursor.getColumnIndex("realimentado")) != 0;
                    boolean desactivado = cursor.getInt(cursor.getColumnIndex("desactivado")) != 0;
                    boolean sharableFriend = cursor.getInt(cursor.getColumnIndex("sharableFriend")) != 0;
                    boolean sharableGroup = cursor.getInt(cursor.getColumnIndex("sharableGroup")) != 0;
                    boolean sharableCode = cursor.getInt(cursor.getColumnIndex("sharableCode")) != 0;
                    boolean favorita = cursor.getInt(cursor.getColumnIndex("favorita")) != 0;
                    String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));
                    boolean hasFotos = cursor.getInt(cursor.getColumnIndex("hasFotos")) != 0;
                    long[] fotosId = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("fileEntryId")));
                    long[] multimediaIds = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("multimediaId")));
                    boolean modified = cursor.getInt(cursor.getColumnIndex("modified")) != 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
                    boolean readCoto = cursor.getInt(cursor.getColumnIndex("readCoto")) != 0;
                    boolean writeCoto = cursor.getInt(cursor.getColumnIndex("writeCoto")) != 0;
                    boolean readCaceria = cursor.getInt(cursor.getColumnIndex("readCaceria")) != 0;
                    boolean writeCaceria = cursor.getInt(cursor.getColumnIndex("writeCaceria")) != 0;
                    boolean readObservacion = cursor.getInt(cursor.getColumnIndex("readObservacion")) != 0;
                    boolean writeObservacion = cursor.getInt(cursor.getColumnIndex("writeObservacion")) != 0;
                    boolean readMancha = cursor.getInt(cursor.getColumnIndex("readMancha")) != 0;
                    boolean writeMancha = cursor.getInt(cursor.getColumnIndex("writeMancha")) != 0;

                    MarcadorAntiguo marcadorAntiguo = new MarcadorAntiguo(marcadorId, marcadorTipoId, cazadorId,
                            cotoIdL, caceriaId, observacionId, manchaId, coordenadasLatitud, coordenadasLongitud,
                            altitud, fecha, fechaUltimaActualizacion, realimentado, desactivado, sharableFriend,
                            sharableGroup, sharableCode, favorita, observaciones, hasFotos, fotosId, multimediaIds,
                            modified, deleted, readCoto, writeCoto, readCaceria, writeCaceria, readObservacion,
                            writeObservacion, readMancha, writeMancha);

                    // Añade el Marcador a la lista
                    marcadoresAntiguos.add(marcadorAntiguo);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return marcadoresAntiguos;
    }

    /**
     * Returns the markers of one cacería in any coto. Callers reach it directly or through
     * getMarcadoresAntiguosByEventoId with event type 1, and it returns an empty list on an empty
     * match or a failure.
     */
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguosByCaceriaId(Context context, long caceriaId) {
        ArrayList<MarcadorAntiguo> marcadoresAntiguos = new ArrayList<>();

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return marcadoresAntiguos;

            // The filter uses only caceriaId, so the coto, observación and mancha ids of the
            // returned rows can hold any value.
            Cursor cursor = sQLiteDatabase.query("marcador_antiguo", null,
                    "caceriaId = " + caceriaId, null, null, null, null);

            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long marcadorId = cursor.getLong(cursor.getColumnIndex("marcadorId"));
                    long marcadorTipoId = cursor.getLong(cursor.getColumnIndex("tipoMarcadorId"));
                    long cazadorId = cursor.getLong(cursor.getColumnIndex("cazadorId"));
                    long cotoIdL = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    // The L suffix separates the row's value from the caceriaId parameter. For the
                    // rows returned, the two values are always equal.
                    long caceriaIdL = cursor.getLong(cursor.getColumnIndex("caceriaId"));
                    long observacionId = cursor.getLong(cursor.getColumnIndex("observacionId"));
                    long manchaId = cursor.getLong(cursor.getColumnIndex("manchaId"));
                    String coordenadasLatitud = cursor.getString(cursor.getColumnIndex("coordenadasLatitud"));
                    String coordenadasLongitud = cursor.getString(cursor.getColumnIndex("coordenadasLongitud"));
                    float altitud = cursor.getFloat(cursor.getColumnIndex("altitud"));
                    long longFecha = cursor.getLong(cursor.getColumnIndex("fecha"));
                    Date fecha = new Date(longFecha);
                    long longFechaUltimaActualizacion = cursor.getLong(cursor.getColumnIndex("fechaUltimaActualizacion"));
                    Date fechaUltimaActualizacion = new Date(longFechaUltimaActualizacion);
                    boolean realimentado = cursor.getInt(cursor.getColumnIndex("realimentado")) != 0;
                    boolean desactivado = cursor.getInt(cursor.getColumnIndex("desactivado")) != 0;
                    boolean sharableFriend = cursor.getInt(cursor.getColumnIndex("sharableFriend")) != 0;
                    boolean sharableGroup = cursor.getInt(cursor.getColumnIndex("sharableGroup")) != 0;
                    boolean sharableCode = cursor.getInt(cursor.getColumnIndex("sharableCode")) != 0;
                    boolean favorita = cursor.getInt(cursor.getColumnIndex("favorita")) != 0;
                    String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));
                    boolean hasFotos = cursor.getInt(cursor.getColumnIndex("hasFotos")) != 0;
                    long[] fotosId = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("fileEntryId")));
                    long[] multimediaIds = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("multimediaId")));
                    boolean modified = cursor.getInt(cursor.getColumnIndex("modified")) != 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
                    boolean readCoto = cursor.getInt(cursor.getColumnIndex("readCoto")) != 0;
                    boolean writeCoto = cursor.getInt(cursor.getColumnIndex("writeCoto")) != 0;
                    boolean readCaceria = cursor.getInt(cursor.getColumnIndex("readCaceria")) != 0;
                    boolean writeCaceria = cursor.getInt(cursor.getColumnIndex("writeCaceria")) != 0;
                    boolean readObservacion = cursor.getInt(cursor.getColumnIndex("readObservacion")) != 0;
                    boolean writeObservacion = cursor.getInt(cursor.getColumnIndex("writeObservacion")) != 0;
                    boolean readMancha = cursor.getInt(cursor.getColumnIndex("readMancha")) != 0;
                    boolean writeMancha = cursor.getInt(cursor.getColumnIndex("writeMancha")) != 0;

                    MarcadorAntiguo marcadorAntiguo = new MarcadorAntiguo(marcadorId, marcadorTipoId, cazadorId,
                            cotoIdL, caceriaIdL, observacionId, manchaId, coordenadasLatitud, coordenadasLongitud,
                            altitud, fecha, fechaUltimaActualizacion, realimentado, desactivado, sharableFriend,
                            sharableGroup, sharableCode, favorita, observaciones, hasFotos, fotosId, multimediaIds,
                            modified, deleted, readCoto, writeCoto, readCaceria, writeCaceria, readObservacion,
                            writeObservacion, readMancha, writeMancha);

                    //Añade el Marcador a la lista
                    marcadoresAntiguos.add(marcadorAntiguo);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return marcadoresAntiguos;
    }

    /**
     * Returns the markers of one observación in any coto. This is also the branch for event type 4
     * in getMarcadoresAntiguosByEventoId, with the same empty-list rules.
     */
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguosByObservacionId(Context context, long observacionId) {
        ArrayList<MarcadorAntiguo> marcadoresAntiguos = new ArrayList<>();

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return marcadoresAntiguos;

            // For observacionId 3, the clause is "observacionId = 3", which the observacionId
            // index from onCreate can serve.
            Cursor cursor = sQLiteDatabase.query("marcador_antiguo", null,
                    "observacionId = " + observacionId,
                    null, null, null, null);

            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long marcadorId = cursor.getLong(cursor.getColumnIndex("marcadorId"));
                    long marcadorTipoId = cursor.getLong(cursor.getColumnIndex("tipoMarcadorId"));
                    long cazadorId = cursor.getLong(cursor.getColumnIndex("cazadorId"));
                    long cotoIdL = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long caceriaId = cursor.getLong(cursor.getColumnIndex("caceriaId"));
                    long observacionIdL = cursor.getLong(cursor.getColumnIndex("observacionId"));
                    long manchaId = cursor.getLong(cursor.getColumnIndex("manchaId"));
                    String coordenadasLatitud = cursor.getString(cursor.getColumnIndex("coordenadasLatitud"));
                    String coordenadasLongitud = cursor.getString(cursor.getColumnIndex("coordenadasLongitud"));
                    float altitud = cursor.getFloat(cursor.getColumnIndex("altitud"));
                    long longFecha = cursor.getLong(cursor.getColumnIndex("fecha"));
                    Date fecha = new Date(longFecha);
                    long longFechaUltimaActualizacion = cursor.getLong(cursor.getColumnIndex("fechaUltimaActualizacion"));
                    Date fechaUltimaActualizacion = new Date(longFechaUltimaActualizacion);
                    boolean realimentado = cursor.getInt(cursor.getColumnIndex("realimentado")) != 0;
                    boolean desactivado = cursor.getInt(cursor.getColumnIndex("desactivado")) != 0;
                    boolean sharableFriend = cursor.getInt(cursor.getColumnIndex("sharableFriend")) != 0;
                    boolean sharableGroup = cursor.getInt(cursor.getColumnIndex("sharableGroup")) != 0;
                    boolean sharableCode = cursor.getInt(cursor.getColumnIndex("sharableCode")) != 0;
                    boolean favorita = cursor.getInt(cursor.getColumnIndex("favorita")) != 0;
                    String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));
                    boolean hasFotos = cursor.getInt(cursor.getColumnIndex("hasFotos")) != 0;
                    long[] fotosId = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("fileEntryId")));
                    long[] multimediaIds = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("multimediaId")));
                    boolean modified = cursor.getInt(cursor.getColumnIndex("modified")) != 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
                    boolean readCoto = cursor.getInt(cursor.getColumnIndex("readCoto")) != 0;
                    boolean writeCoto = cursor.getInt(cursor.getColumnIndex("writeCoto")) != 0;
                    boolean readCaceria = cursor.getInt(cursor.getColumnIndex("readCaceria")) != 0;
                    boolean writeCaceria = cursor.getInt(cursor.getColumnIndex("writeCaceria")) != 0;
                    boolean readObservacion = cursor.getInt(cursor.getColumnIndex("readObservacion")) != 0;
                    boolean writeObservacion = cursor.getInt(cursor.getColumnIndex("writeObservacion")) != 0;
                    boolean readMancha = cursor.getInt(cursor.getColumnIndex("readMancha")) != 0;
                    boolean writeMancha = cursor.getInt(cursor.getColumnIndex("writeMancha")) != 0;

                    MarcadorAntiguo marcadorAntiguo = new MarcadorAntiguo(marcadorId, marcadorTipoId, cazadorId,
                            cotoIdL, caceriaId, observacionIdL, manchaId, coordenadasLatitud, coordenadasLongitud,
                            altitud, fecha, fechaUltimaActualizacion, realimentado, desactivado, sharableFriend,
                            sharableGroup, sharableCode, favorita, observaciones, hasFotos, fotosId, multimediaIds,
                            modified, deleted, readCoto, writeCoto, readCaceria, writeCaceria, readObservacion,
                            writeObservacion, readMancha, writeMancha);

                    //Añade el Marcador a la lista
                    marcadoresAntiguos.add(marcadorAntiguo);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return marcadoresAntiguos;
    }

    /**
     * Both ids must match: only rows whose cotoId and manchaId both equal the arguments are
     * returned. For manchaId 0 this gives the same rows as
     * getMarcadoresAntiguosByCotoIdWithoutMancha for that coto.
     */
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguosByManchaId(Context context, long cotoId, long manchaId) {
        ArrayList<MarcadorAntiguo> marcadoresAntiguos = new ArrayList<>();

        try {
            SQLiteDatabase sQLiteDatabase = this.openReadableDatabase(context, true);
            if (sQLiteDatabase == null) return marcadoresAntiguos;

            // For cotoId 12 and manchaId 4, the clause is "cotoId = 12 AND manchaId = 4".
            Cursor cursor = sQLiteDatabase.query("marcador_antiguo", null,
                    "cotoId = " + cotoId + " AND " +
                            "manchaId = " + manchaId,
                    null, null, null, null);

            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    long marcadorId = cursor.getLong(cursor.getColumnIndex("marcadorId"));
                    long marcadorTipoId = cursor.getLong(cursor.getColumnIndex("tipoMarcadorId"));
                    long cazadorId = cursor.getLong(cursor.getColumnIndex("cazadorId"));
                    // The A suffix keeps the row values apart from the cotoId and manchaId
                    // parameters. observacionIdA has no matching parameter and keeps the suffix
                    // only to match them.
                    long cotoIdA = cursor.getLong(cursor.getColumnIndex("cotoId"));
                    long caceriaId = cursor.getLong(cursor.getColumnIndex("caceriaId"));
                    long observacionIdA = cursor.getLong(cursor.getColumnIndex("observacionId"));
                    long manchaIdA = cursor.getLong(cursor.getColumnIndex("manchaId"));
                    String coordenadasLatitud = cursor.getString(cursor.getColumnIndex("coordenadasLatitud"));
                    String coordenadasLongitud = cursor.getString(cursor.getColumnIndex("coordenadasLongitud"));
                    float altitud = cursor.getFloat(cursor.getColumnIndex("altitud"));
                    long longFecha = cursor.getLong(cursor.getColumnIndex("fecha"));
                    Date fecha = new Date(longFecha);
                    long longFechaUltimaActualizacion = cursor.getLong(cursor.getColumnIndex("fechaUltimaActualizacion"));
                    Date fechaUltimaActualizacion = new Date(longFechaUltimaActualizacion);
                    boolean realimentado = cursor.getInt(cursor.getColumnIndex("realimentado")) != 0;
                    boolean desactivado = cursor.getInt(cursor.getColumnIndex("desactivado")) != 0;
                    boolean sharableFriend = cursor.getInt(cursor.getColumnIndex("sharableFriend")) != 0;
                    boolean sharableGroup = cursor.getInt(cursor.getColumnIndex("sharableGroup")) != 0;
                    boolean sharableCode = cursor.getInt(cursor.getColumnIndex("sharableCode")) != 0;
                    boolean favorita = cursor.getInt(cursor.getColumnIndex("favorita")) != 0;
                    String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));
                    boolean hasFotos = cursor.getInt(cursor.getColumnIndex("hasFotos")) != 0;
                    long[] fotosId = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("fileEntryId")));
                    long[] multimediaIds = GlobalCustomUtil.stringToLongArray(
                            cursor.getString(cursor.getColumnIndex("multimediaId")));
                    boolean modified = cursor.getInt(cursor.getColumnIndex("modified")) != 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
                    boolean readCoto = cursor.getInt(cursor.getColumnIndex("readCoto")) != 0;
                    boolean writeCoto = cursor.getInt(cursor.getColumnIndex("writeCoto")) != 0;
                    boolean readCaceria = cursor.getInt(cursor.getColumnIndex("readCaceria")) != 0;
                    boolean writeCaceria = cursor.getInt(cursor.getColumnIndex("writeCaceria")) != 0;
                    boolean readObservacion = cursor.getInt(cursor.getColumnIndex("readObservacion")) != 0;
                    boolean writeObservacion = cursor.getInt(cursor.getColumnIndex("writeObservacion")) != 0;
                    boolean readMancha = cursor.getInt(cursor.getColumnIndex("readMancha")) != 0;
                    boolean writeMancha = cursor.getInt(cursor.getColumnIndex("writeMancha")) != 0;

                    MarcadorAntiguo marcadorAntiguo = new MarcadorAntiguo(marcadorId, marcadorTipoId, cazadorId,
                            cotoIdA, caceriaId, observacionIdA, manchaIdA, coordenadasLatitud, coordenadasLongitud,
                            altitud, fecha, fechaUltimaActualizacion, realimentado, desactivado, sharableFriend,
                            sharableGroup, sharableCode, favorita, observaciones, hasFotos, fotosId, multimediaIds,
                            modified, deleted, readCoto, writeCoto, readCaceria, writeCaceria, readObservacion,
                            writeObservacion, readMancha, writeMancha);

                    //Añade el Marcador a la lista
                    marcadoresAntiguos.add(marcadorAntiguo);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return marcadoresAntiguos;
    }

    // Tipo de evento 1: cacería, 4: observación
    public ArrayList<MarcadorAntiguo> getMarcadoresAntiguosByEventoId(Context context, long eventoId, long entityId) {
        // entityId is used as the cacería id or the observación id depending on the event type.
        // Any other type, including 0 or a negative value, returns a new empty list without
        // opening the database, so callers never get null.
        if (eventoId == 1L) {
            return getMarcadoresAntiguosByCaceriaId(context, entityId);
        } else if (eventoId == 4L) {
            return getMarcadoresAntiguosByObservacionId(context, entityId);
        } else {
            // A new list is returned on each call, so a caller that adds to the result does not
            // affect later calls.
            return new ArrayList<>();
        }
    }
}
