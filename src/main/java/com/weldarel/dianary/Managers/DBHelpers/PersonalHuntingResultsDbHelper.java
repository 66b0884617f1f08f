/*
 * Keeps a personal tally of counters (vistas, tiradas, perdidas, cobradas, cazadas, numeroTrofeos)
 * per subspecies and sex for each event, in a SQLCipher database. The tally is reached mostly
 * through the HuntingResultsDBInterface methods. Callers share one instance from getInstance. Each
 * database method opens through openReadableDatabase or openWritableDatabase, which log a failure
 * and retry once after DbManager.encryptDatabase succeeds. Reads build PersonalResult objects from
 * the rows. Deletes bind their ids as arguments, while queries inline them in the WHERE text.
 * Errors are logged to Crashlytics and turned into -1, null, false, 0 or an empty list instead of
 * being thrown.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.HuntingResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.PersonalResult;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Callers holding the interface type reach this table through saveHuntingResult,
 * getHuntingResults, getHuntingResult, removeHuntingResult and getNumberOfHuntingResults.
 * cleanPersonalResults and dropAndCreateTable exist only on this class.
 */
public class PersonalHuntingResultsDbHelper extends SQLiteOpenHelper implements HuntingResultsDBInterface {
    /**
     * Shared instance, created lazily by getInstance under its class-level lock. The public
     * constructor still allows other instances.
     */
    private static PersonalHuntingResultsDbHelper instance = null;

    public static final String DATABASE_NAME = "personalResults.db";
    /**
     * A change here makes onUpgrade drop every stored tally on the next open.
     */
    public static final int DATABASE_VERSION = 5;

    public PersonalHuntingResultsDbHelper(Context context) {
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
     * Library setup via SQLCipherUtil.initLibraries runs on every call, before the instance check.
     * The instance holds the application context, not the caller's, and write-ahead logging is
     * disabled once at creation.
     */
    public static synchronized PersonalHuntingResultsDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if (instance == null) {
            instance = new PersonalHuntingResultsDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns a readable database or null. After a logged SQLiteException it retries exactly once,
     * with retry false, and only if DbManager.encryptDatabase reports success, so recursion cannot
     * go deeper than one level.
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
     * Writable counterpart of openReadableDatabase with the same at-most-two-attempts rule. A null
     * result means the caller must give up.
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
        // The key includes sexo, so one subspecies keeps separate tallies per sex in the same
        // event. For example, (subespecie 4, sexo 1) and (subespecie 4, sexo 2) for event (2, 30)
        // are two rows. All counters are NOT NULL, so toContentValues must supply each of them.
        String SQL_CREATE_PERSONAL_RESULTS_TABLE = "CREATE TABLE personalResults (" +
                "subespecieCinegeticaId LONG NOT NULL," +
                "sexo INTEGER NOT NULL," +
                "vistas INTEGER NOT NULL," +
                "tiradas INTEGER NOT NULL," +
                "perdidas INTEGER NOT NULL," +
                "cobradas INTEGER NOT NULL," +
                "cazadas INTEGER NOT NULL," +
                "numeroTrofeos INTEGER NOT NULL," +
                "tipoEventoId LONG NOT NULL," +
                "eventoId LONG NOT NULL," +
                "PRIMARY KEY (subespecieCinegeticaId, tipoEventoId, eventoId, sexo)" +
                ")";
        db.execSQL(SQL_CREATE_PERSONAL_RESULTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: any version change discards all tallies and recreates an empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS personalResults");

        onCreate(db);
    }

    /**
     * Manual reset using the same drop-and-create as onUpgrade. It does nothing when the database
     * cannot be opened.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS personalResults");
            onCreate(db);
            // Once closed, the database is reopened by the next getReadableDatabase or
            // getWritableDatabase call.
            db.close();
        }
    }

    @Override
    public long saveHuntingResult(Context context, HuntingResult dbData) {
        long value = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            // insertOrThrow does not replace rows. Saving a second tally for an existing key makes
            // the insert throw, and when that comes as a SQLiteException it is logged and -1 is
            // returned. Changing a stored tally here therefore takes removeHuntingResult followed
            // by a new save.
            value = db.insertOrThrow("personalResults", null, dbData.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return value;
    }

    @Override
    public ArrayList<HuntingResult> getHuntingResults(Context context, long tipoEventoId, long eventoId) {
        ArrayList<HuntingResult> personalResults = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return personalResults;

            // The ids are concatenated into the WHERE text as numbers, so query receives no
            // selection arguments.
            String restrictions = "tipoEventoId = " + tipoEventoId + " " +
                    "AND eventoId = " + eventoId;

            Cursor cursor = db.query(
                    "personalResults", // The table to query
                    null,               // The array of columns to return (pass null to get all)
                    restrictions,                // The columns for the WHERE clause
                    null,            // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            try {
                // With no matching rows, moveToFirst leaves the cursor after the last row and the
                // loop is skipped.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are read by name, so this mapping does not depend on the table's
                    // column order. The PersonalResult constructor is positional, though, and must
                    // keep this exact argument sequence.
                    HuntingResult result = new PersonalResult(
                            cursor.getLong(cursor.getColumnIndex("subespecieCinegeticaId")),
                            cursor.getInt(cursor.getColumnIndex("sexo")),
                            cursor.getInt(cursor.getColumnIndex("vistas")),
                            cursor.getInt(cursor.getColumnIndex("tiradas")),
                            cursor.getInt(cursor.getColumnIndex("perdidas")),
                            cursor.getInt(cursor.getColumnIndex("cobradas")),
                            cursor.getInt(cursor.getColumnIndex("cazadas")),
                            cursor.getInt(cursor.getColumnIndex("numeroTrofeos")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")));
                    personalResults.add(result);
                    cursor.moveToNext();
                }
            } finally {
                // The finally closes the cursor even when reading a row throws.
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return personalResults;
    }

    @Override
    public HuntingResult getHuntingResult(Context context, long tipoEventoId, long eventoId, long subespecieId, int sex) {
        PersonalResult result = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;

            String restrictions = "tipoEventoId = " + tipoEventoId + " " +
                    "AND eventoId = " + eventoId + " AND " +
                    "subespecieCinegeticaId = " + subespecieId + " " +
                    "AND sexo = " + sex;

            Cursor cursor = db.query(
                    "personalResults", // The table to query
                    null,               // The array of columns to return (pass null to get all)
                    restrictions,                // The columns for the WHERE clause
                    null,            // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            try {
                cursor.moveToFirst();
                // The loop walks every match and keeps the last one. Because the WHERE text
                // carries the full primary key, at most one row can match.
                while (!cursor.isAfterLast()) {
                    result = new PersonalResult(
                            cursor.getLong(cursor.getColumnIndex("subespecieCinegeticaId")),
                            cursor.getInt(cursor.getColumnIndex("sexo")),
                            cursor.getInt(cursor.getColumnIndex("vistas")),
                            cursor.getInt(cursor.getColumnIndex("tiradas")),
                            cursor.getInt(cursor.getColumnIndex("perdidas")),
                            cursor.getInt(cursor.getColumnIndex("cobradas")),
                            cursor.getInt(cursor.getColumnIndex("cazadas")),
                            cursor.getInt(cursor.getColumnIndex("numeroTrofeos")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")));
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public boolean removeHuntingResult(Context context, long tipoEventoId, long eventoId, long subespecieId, int sex) {
        boolean borrados = false;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            String restrictions = "tipoEventoId = ? AND eventoId = ? " +
                    "AND subespecieCinegeticaId = ? AND sexo = ?";
            String[] argumentos = {
                    String.valueOf(tipoEventoId),
                    String.valueOf(eventoId),
                    String.valueOf(subespecieId),
                    String.valueOf(sex)
            };

            int filasBorradas = db.delete("personalResults", restrictions, argumentos);

            if (filasBorradas > 0)
                borrados = true;
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return borrados;
    }

    /**
     * Deletes every tally of one event. Returns true only when at least one row went away, so an
     * event with no tallies also yields false.
     */
    public boolean cleanPersonalResults(Context context, long tipoEventoId, long eventoId) {
        boolean borrados = false;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            String restrictions = "tipoEventoId = ? " +
                    "AND eventoId = ?";
            String[] argumentos = {
                    String.valueOf(tipoEventoId),
                    String.valueOf(eventoId)
            };

            int filasBorradas = db.delete("personalResults", restrictions, argumentos);

            if (filasBorradas > 0)
                borrados = true;
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return borrados;
    }

    @Override
    public int getNumberOfHuntingResults(Context context, long tipoEventoId, long eventoId) {
        int num = 0;
        try {
            ArrayList<HuntingResult> results = getHuntingResults(context, tipoEventoId, eventoId);
            if(results != null && !results.isEmpty()) {
                for(HuntingResult result : results) {
                    if(result != null) {
                        num++;
                    }
                }
            }
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return num;
    }
}
