/*
 * Stores the people attached to each event in a SQLCipher database: one row per amigoId per
 * (tipoEventoId, eventoId), carrying rolId and the optional nombre and rol texts. Callers share
 * one instance from getInstance. Each method opens the database through openReadableDatabase or
 * openWritableDatabase, which log an open failure and retry once after DbManager.encryptDatabase
 * succeeds. Saving, listing, removing one person, clearing an event and counting all work on the
 * same table. Errors are logged to Crashlytics and returned as -1, false, 0 or an empty list.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class PersonasEventoDbHelper extends SQLiteOpenHelper {
    /**
     * Shared instance, created lazily by getInstance under its class-level lock.
     */
    private static PersonasEventoDbHelper instance = null;

    public static final String DATABASE_NAME = "personasevento.db";
    /**
     * Bumping this runs onUpgrade on the next open, and that deletes every stored person row.
     */
    public static final int DATABASE_VERSION = 4;

    public PersonasEventoDbHelper(Context context) {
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
     * Every call runs SQLCipherUtil.initLibraries before the instance check. The singleton is
     * built from the application context, with write-ahead logging disabled once at creation.
     */
    public static synchronized PersonasEventoDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if (instance == null) {
            instance = new PersonasEventoDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns a readable database or null. A logged SQLiteException leads to one more attempt,
     * with retry false, only when DbManager.encryptDatabase reports success.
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
     * Writable counterpart with the same single-retry rule. Callers stop on null.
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
        // The key is (amigoId, tipoEventoId, eventoId), so a person appears at most once per
        // event, whatever the role. nombre and rol may be NULL, so getString can return null for
        // them.
        String SQL_CREATE_PERSONA_EVENTO_TABLE = "CREATE TABLE personaevento (" +
                "amigoId LONG NOT NULL," +
                "rolId LONG NOT NULL," +
                "nombre TEXT," +
                "rol TEXT," +
                "tipoEventoId LONG NOT NULL," +
                "eventoId LONG NOT NULL," +
                "PRIMARY KEY (amigoId, tipoEventoId, eventoId)" +
                ")";
        db.execSQL(SQL_CREATE_PERSONA_EVENTO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: any version change discards all rows and recreates an empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS personaevento");

        onCreate(db);
    }

    /**
     * Manual reset with the same drop-and-create as onUpgrade. It is skipped when the database
     * cannot be opened, and the handle is closed afterwards.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS personaevento");
            onCreate(db);
            db.close();
        }
    }

    /**
     * insertOrThrow does not replace rows. Adding a person already linked to the event throws,
     * which is logged and gives -1 when it comes as a SQLiteException, so a role change is not
     * stored by saving again.
     */
    public long savePersonaEvento(Context context, PersonaEvento dbData) {
        long value = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            value = db.insertOrThrow("personaevento", null, dbData.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Returns the people of one event, in no set order. The list is empty, never null, when
     * nothing matches, the database cannot be opened or the query fails.
     */
    public ArrayList<PersonaEvento> getPersonasEvento(Context context, long tipoEventoId, long eventoId) {
        ArrayList<PersonaEvento> personasEvento = new ArrayList<>();
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return personasEvento;

            String restrictions = "tipoEventoId = " + tipoEventoId + " " +
                    "AND eventoId = " + eventoId;

            Cursor cursor = db.query(
                    "personaevento", // The table to query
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
                    // Columns are read by name, but the PersonaEvento constructor is positional
                    // and must keep this argument order.
                    PersonaEvento personaEvento = new PersonaEvento(
                            cursor.getLong(cursor.getColumnIndex("amigoId")),
                            cursor.getLong(cursor.getColumnIndex("rolId")),
                            cursor.getString(cursor.getColumnIndex("nombre")),
                            cursor.getString(cursor.getColumnIndex("rol")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")));
                    personasEvento.add(personaEvento);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return personasEvento;
    }

    /**
     * Removes one person from one event by the full key, using bound arguments. Returns true only
     * when a row was deleted.
     */
    public boolean removePersonaEvento(Context context, long tipoEventoId, long eventoId, long amigoId) {
        boolean borrados = false;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            String restrictions = "tipoEventoId = ? AND eventoId = ? " +
                    "AND amigoId=? ";

            String[] argumentos = {
                    String.valueOf(tipoEventoId),
                    String.valueOf(eventoId),
                    String.valueOf(amigoId)
            };

            int filasBorradas = db.delete("personaevento", restrictions, argumentos);

            if (filasBorradas > 0)
                borrados = true;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return borrados;
    }

    /**
     * Removes everyone from one event. Returns true only when at least one row was deleted.
     */
    public boolean cleanPersonaEvento(Context context, long tipoEventoId, long eventoId) {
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

            int filasBorradas = db.delete("personaevento", restrictions, argumentos);

            if (filasBorradas > 0)
                borrados = true;
        } catch(SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return borrados;
    }

    /**
     * Loads the event's full list through getPersonasEvento and counts its non-null entries. An
     * unopenable database or a failed query gives 0, because that list is then empty.
     */
    public int getNumberOfPersonaEvento(Context context, long tipoEventoId, long eventoId) {
        int num = 0;
        try {
            ArrayList<PersonaEvento> personas = getPersonasEvento(context, tipoEventoId, eventoId);
            if(personas != null && !personas.isEmpty()) {
                for(PersonaEvento persona : personas) {
                    if(persona != null) {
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
