/*
 * Stores location markers as rows of one SQLCipher-backed SQLite table and maps them to and from
 * Marker objects. Each row carries a time, latitude, longitude and altitude, a description,
 * boolean flags and the grouping ids cotoId, manchaId, tipoEventoId with eventoId, and
 * chaseTupleId. Callers share one helper from getInstance, and every public method opens the
 * database through openReadableDatabase or openWritableDatabase. Those two log a failed open, call
 * DbManager.encryptDatabase, and retry once if it reports success. Writes report -1 on failure,
 * list reads return an empty list, and single reads return null or -1. The nested contract holds
 * the table, index and column names that onCreate and onUpgrade use.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper.MarkerContract.MarkerColumns;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper.MarkerContract.MarkerEntry;
import com.weldarel.dianary.Managers.DBModels.Marker;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * One instance is meant to be shared through getInstance, so all callers use the same open helper
 * and the same underlying connection. SQLiteException from any query or write is recorded with
 * Crashlytics and turned into a sentinel return value rather than rethrown. Other exception types
 * are not caught and reach the caller.
 */
public class MarkersDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version

    public static final int DATABASE_VERSION = 12;
    /**
     * File name passed to the open helper. The same name is handed to DbManager.encryptDatabase
     * when an open fails, so both refer to one database file.
     */
    public static final String DATABASE_NAME = "markers.db";

    /**
     * Holds the shared helper once getInstance has run. It is only assigned inside the
     * synchronized getInstance, so concurrent first calls cannot create two helpers.
     */
    private static MarkersDbHelper instance;

    /**
     * Sets chaseTupleId on every row whose time equals the given time, because time is the
     * selection key and more than one row can share it. Returns the number of rows changed, which
     * is 0 when no row has that time. Returns -1 when the database cannot be opened or the update
     * throws SQLiteException.
     */
    public long editMarker(Context context, long time, long chaseTupleId) {

        SQLiteDatabase db = null;
        long ret = -1;
        try {

            // Passing true allows one recovery attempt through DbManager.encryptDatabase when the
            // first open throws.
            db = openWritableDatabase(context, true);
            // A null handle means the open failed even after the retry, so the method reports -1
            // without touching the table.
            if (db == null) return -1;

            // New value for one column
            ContentValues values = new ContentValues();
            values.put(MarkerContract.MarkerColumns.COLUMN_CHASE_TUPLE_ID, chaseTupleId);

            // Which row to update, based on the time
            String selection = MarkerContract.MarkerColumns.COLUMN_TIME + " = ?";
            // The time goes in as a bound string. Because the column is declared LONG, SQLite
            // gives it numeric affinity and converts the text before comparing, so "1700" matches
            // a stored 1700.
            String[] selectionArgs = { String.valueOf(time) };

            // update returns how many rows matched the selection. That int widens into the long
            // result unchanged.
            ret = db.update(
                    MarkerContract.MarkerEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
        } catch (SQLiteException e) {
            // The exception is logged and swallowed, so ret keeps its -1 and the caller sees
            // failure only through the return value.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Unlike the overload above, this one selects by markerId. Java chooses it over the (long,
     * long) overload because the third argument is a String. It writes otherCazadorMarkerId for at
     * most one row, since markerId is the primary key, and returns 1, 0 or -1.
     */
    public long editMarker(Context context, long markerId, String otherCazadorMarkerId) {

        SQLiteDatabase db = null;
        long ret = -1;
        try {

            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // New value for one column
            ContentValues values = new ContentValues();
            // ContentValues accepts null here, so passing null clears the column.
            values.put(MarkerContract.MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID, otherCazadorMarkerId);

            // Which row to update, based on the ID
            String selection = MarkerContract.MarkerColumns.COLUMN_MARKER_ID + " = ?";
            String[] selectionArgs = { String.valueOf(markerId) };

            ret = db.update(
                    MarkerContract.MarkerEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Moves every row with the given time to new coordinates. Altitude and the other columns keep
     * their stored values. Returns the changed-row count, or -1 when the open or update fails.
     */
    public long editMarker(Context context, long time, double latitude, double longitude) {

        SQLiteDatabase db = null;
        long ret = -1;
        try {

            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // New values for the position columns
            ContentValues values = new ContentValues();
            values.put(MarkerContract.MarkerColumns.COLUMN_LATITUDE, latitude);
            values.put(MarkerContract.MarkerColumns.COLUMN_LONGITUDE, longitude);

            // Which row to update, based on the time
            String selection = MarkerContract.MarkerColumns.COLUMN_TIME + " = ?";
            String[] selectionArgs = { String.valueOf(time) };

            ret = db.update(
                    MarkerContract.MarkerEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Rewrites the user-editable fields of every row with the given time in one UPDATE:
     * description, the flags, tipoMarcadorId and manchaId. Position, ids and the hasPhotos and
     * sincronizable flags are left as they are. Returns the count of rows changed, 0 if no row has
     * that time, or -1 on failure.
     */
    public long editMarker(Context context, long time, String description, boolean desactivado,
                           boolean shareFriends, boolean shareGroup, boolean shareCode, boolean favorito, int tipoMarcadorId, long manchaId) {

        SQLiteDatabase db = null;
        long ret = -1;
        try {

            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // New values for the edited columns
            ContentValues values = new ContentValues();
            // description is declared TEXT NOT NULL, so a null description makes the update fail
            // with a constraint error. That error is caught below and the method returns -1.
            values.put(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION, description);
            // ContentValues stores a Boolean here. SQLite saves it as 1 or 0, which the readers
            // turn back into a boolean by testing the INTEGER value against 0.
            values.put(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO, desactivado);
            values.put(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS, shareFriends);
            values.put(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP, shareGroup);
            values.put(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE, shareCode);
            values.put(MarkerColumns.COLUMN_FAVORITO, favorito);
            values.put(MarkerColumns.COLUMN_TIPO_MARCADOR_ID, tipoMarcadorId);
            // Setting manchaId to 0 makes the row match getMarkersByCotoIdWithoutMancha, which
            // selects cotoId rows with manchaId = 0.
            values.put(MarkerColumns.COLUMN_MANCHA_ID, manchaId);

            // Which row to update, based on the time
            String selection = MarkerContract.MarkerColumns.COLUMN_TIME + " = ?";
            String[] selectionArgs = { String.valueOf(time) };

            ret = db.update(
                    MarkerContract.MarkerEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Builds the SQLCipher open helper for markers.db with a password and DATABASE_VERSION.
     * Nothing is opened here; the file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call. Callers normally go through getInstance instead of calling this
     * directly.
     */
    public MarkersDbHelper(Context context) {

        // Arguments are positional for the SQLCipher SQLiteOpenHelper constructor: the context,
        // the file name and the password come first, and the schema version is the fifth argument.
        super(
                context,
                DATABASE_NAME,
                "YOUR_DATABASE_PASSWORD",
                null,
                DATABASE_VERSION,
                0,
                null,
                null,
                true
        );
    }


    /**
     * Returns the shared helper, creating it on the first call. The method is synchronized on the
     * class, so the null check and the assignment happen as one step across threads.
     */
    public static synchronized MarkersDbHelper getInstance(Context context) {
        // Runs on every call, before the instance check, so the SQLCipher libraries are set up
        // before any helper is created or used.
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if (instance == null) {
            // The application context is stored instead of the caller's context, so the long-lived
            // singleton never keeps an Activity alive.
            instance = new MarkersDbHelper(context.getApplicationContext());
            // Write-ahead logging is turned off once, right after creation. Later calls return the
            // same instance without touching this setting.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Opens the database for reading. If getReadableDatabase throws SQLiteException, the error is
     * recorded and DbManager.encryptDatabase is called for markers.db. Only when that call returns
     * true is the open retried, with tryAgain false. Example: a first failure followed by
     * encryptDatabase returning true leads to a second attempt. If that attempt also throws, it is
     * recorded and null is returned, with no third try.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean tryAgain) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // tryAgain is checked first, so on the retry pass encryptDatabase is not called again.
            if (tryAgain && DbManager.encryptDatabase(context, MarkersDbHelper.DATABASE_NAME)){
                // Passing false caps the recursion at two attempts in total.
                db = openReadableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Write-mode counterpart of openReadableDatabase, with the same single retry after
     * DbManager.encryptDatabase returns true. Returns null when both attempts fail or when
     * encryptDatabase returns false. Being synchronized on the helper, it runs one open at a time
     * with openReadableDatabase and dropAndCreateTable.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean tryAgain) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (tryAgain && DbManager.encryptDatabase(context, MarkersDbHelper.DATABASE_NAME)){
                db = openWritableDatabase(context, false);
            }
        }
        return db;
    }

    /**
     * Deletes the markers of one cotoId that are not tied to an event, meaning both tipoEventoId
     * and eventoId are 0. These are the same rows getMarkersByCotoId returns. Returns true only if
     * at least one row was deleted. It returns false both when nothing matched and when the open
     * or delete failed.
     */
    public boolean cleanMarkersByCotoId(Context context, long cotoId){

        SQLiteDatabase db = null;
        boolean ret = false;

        try {

            db = openWritableDatabase(context, true);
            if (db == null) return false;

            // Define 'where' part of query.
            String selection = MarkerContract.MarkerColumns.COLUMN_COTO_ID + " = ?" + " AND " + MarkerContract.MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = ?" + " AND " + MarkerContract.MarkerColumns.COLUMN_EVENTO_ID + " = ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = { String.valueOf(cotoId), String.valueOf(0), String.valueOf(0) };
            // Issue SQL statement.
            int deletedRows = db.delete(MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME, selection, selectionArgs);
            // delete returns the number of removed rows. For example, 3 deleted rows give true and
            // 0 give false.
            ret = deletedRows > 0;
        } catch (SQLiteException e) {
            // Failure leaves ret false, the same result as "nothing to delete".
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Deletes every marker whose tipoEventoId and eventoId both equal the given pair, whatever its
     * cotoId or manchaId. These are the rows getMarkersByEventId returns. Returns true only when
     * at least one row was removed.
     */
    public boolean cleanMarkersByEventId(Context context, long tipoEventoId, long eventoId){

        SQLiteDatabase db = null;
        boolean ret = false;

        try {
            db = openWritableDatabase(context, true);
            if (db == null) return false;

            // Define 'where' part of query.
            String selection = MarkerContract.MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = ?" + " AND " + MarkerContract.MarkerColumns.COLUMN_EVENTO_ID + " = ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = { String.valueOf(tipoEventoId), String.valueOf(eventoId) };
            // Issue SQL statement.
            int deletedRows = db.delete(MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME, selection, selectionArgs);
            // true only when one or more rows went away. A failed open or a caught SQLiteException
            // leaves false.
            ret = deletedRows > 0;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Empties the marker store by dropping the table and its four indexes, then rebuilding them
     * through onCreate. Synchronized on the helper, so it does not interleave with the open
     * methods. SQLiteException from these statements is not caught here and reaches the caller.
     * When the database cannot be opened, nothing happens.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);

        if (db != null) {
            // Dropping the table already removes its indexes in SQLite. The following DROP INDEX
            // IF EXISTS statements still succeed because of IF EXISTS.
            db.execSQL(MarkersDbHelper.MarkerContract.MarkerEntry.SQL_DELETE_ENTRIES);
            db.execSQL(MarkersDbHelper.MarkerContract.MarkerEntry.SQL_DELETE_INDEX1);
            db.execSQL(MarkersDbHelper.MarkerContract.MarkerEntry.SQL_DELETE_INDEX2);
            db.execSQL(MarkersDbHelper.MarkerContract.MarkerEntry.SQL_DELETE_INDEX3);
            db.execSQL(MarkersDbHelper.MarkerContract.MarkerEntry.SQL_DELETE_INDEX4);
            // Reuses the same creation statements that a brand-new file gets, so the rebuilt table
            // matches the schema in MarkerEntry.
            onCreate(db);
            // Closes the connection obtained above once the rebuild is done.
            db.close();
        }
    }


    /**
     * Returns the first row whose time equals the argument, mapped to a Marker. Returns null when
     * no row matches, when the database cannot be opened, or when the query throws
     * SQLiteException. There is no ORDER BY, so if several rows share the time, the row returned
     * is whichever SQLite yields first.
     */
    @Nullable
    public Marker getMarker(Context context, long time){

        SQLiteDatabase db = null;

        Marker marker = null;

        try {

            db = openReadableDatabase(context, true);
            if (db == null) return null;

            // The time is placed in the WHERE text as a number. For example, 1700 produces "time =
            // 1700", with no bound arguments.
            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_TIME + " = " + time,             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                // On an empty cursor, moveToFirst leaves the position after the last row. The
                // isAfterLast check below then skips the mapping and marker stays null.
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    // Column values are read by name and passed in the order Marker's constructor
                    // expects. Booleans come back from INTEGER columns as value != 0. Every
                    // row-to-Marker mapping in this class repeats this same 21-value order, so a
                    // new column has to be added to each one and to SQL_CREATE_ENTRIES.
                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    // Assigned only after the full mapping succeeds, so a failure partway through
                    // the row never yields a half-built result.
                    marker = marca;
                }
            } finally {
                // The finally block closes the cursor even when reading a column throws, and the
                // catch below then still runs.
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // A failure returns null, the same value as "no marker at that time".
            return null;
        }

        return marker;

    }

    /**
     * Looks up the markerId of the first row with the given time. Returns -1 when no row matches
     * and also when the open or query fails, so callers cannot tell those cases apart. Like
     * getMarker, it reads the first matching row in no defined order.
     */
    public long getMarkerId(Context context, long time){

        SQLiteDatabase db = null;

        long markerId = -1;

        try {
            db = openReadableDatabase(context, true);
            if (db == null) return -1;

            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_TIME + " = " + time,             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    // Only the primary-key column is read, even though the query selects every
                    // column.
                    markerId = c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID));
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return -1;
        }

        return markerId;
    }

    /**
     * Collects every marker whose chaseTupleId equals the argument, in cursor order with no
     * sorting. The list is empty when nothing matches or on any caught failure, and is never null.
     */
    public ArrayList<Marker> getMarkersByChaseTupleId(Context context, long chaseTupleId){

        ArrayList<Marker> markersCoto = new ArrayList<>();

        SQLiteDatabase db = null;
        try {

            db = openReadableDatabase(context, true);
            // The empty list created above is returned as is, so a failed open looks the same as
            // no matches.
            if (db == null) return markersCoto;

            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_CHASE_TUPLE_ID + " = " + chaseTupleId,             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                // Walks the cursor from the first row until the position passes the last row. An
                // empty result skips the loop entirely.
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    // Each row becomes its own Marker; none are merged or de-duplicated.
                    markersCoto.add(marca);
                    // Without this advance the loop would map the same row forever.
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            // Rows mapped before the failure stay in the list, so a partial list can be returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersCoto;

    }



    /**
     * Returns the markers of one cotoId that have tipoEventoId and eventoId both equal to 0, that
     * is, not tied to an event. cleanMarkersByCotoId deletes the same set.
     */
    public ArrayList<Marker> getMarkersByCotoId(Context context, long cotoId){

        ArrayList<Marker> markersCoto = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersCoto;

            // Example: cotoId 7 gives "cotoId = 7 AND tipoEventoId = 0 AND eventoId = 0 ". A row
            // whose tipoEventoId or eventoId is NULL does not satisfy "= 0" in SQL, so such rows
            // are left out.
            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_COTO_ID + " = " + cotoId + " AND " +
                            MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = 0 AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = 0 ",             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersCoto.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersCoto;

    }

    /**
     * Narrows getMarkersByCotoId to rows whose hasPhotos column is 1. updateHasPhotosMarker is
     * what sets or clears that flag.
     */
    public ArrayList<Marker> getMarkersByCotoIdWithPhotos(Context context, long cotoId){

        ArrayList<Marker> markersCoto = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersCoto;

            // "= 1" matches both the stored Boolean true and the explicit 1 written by
            // updateHasPhotosMarker, since both are kept as the integer 1.
            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_COTO_ID + " = " + cotoId + " AND " +
                            MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = 0 AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = 0 " + " AND " +
                            MarkerEntry.COLUMN_HAS_PHOTOS + " = 1",             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersCoto.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersCoto;

    }


    /**
     * Returns the cotoId markers that are not tied to an event and have manchaId 0. These are the
     * rows getMarkersByManchaId(context, 0) would also return for that coto.
     */
    public ArrayList<Marker> getMarkersByCotoIdWithoutMancha(Context context, long cotoId){

        ArrayList<Marker> markersCoto = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersCoto;

            // A row whose manchaId is NULL does not match "manchaId = 0". Only rows that hold an
            // explicit 0 count as having no mancha here.
            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_COTO_ID + " = " + cotoId + " AND " + MarkerColumns.COLUMN_MANCHA_ID + " = 0 AND "
                            + MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = 0 AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = 0 ",             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersCoto.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersCoto;

    }

    /**
     * Returns every marker attached to one event pair, where tipoEventoId and eventoId must both
     * match. No cotoId or manchaId filter is applied. Example: (2, 15) produces "tipoEventoId = 2
     * AND eventoId = 15".
     */
    public ArrayList<Marker> getMarkersByEventId(Context context, long tipoEventoId, long eventoId){

        ArrayList<Marker> markersCoto = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersCoto;

            // The two numbers together match the two-column index_marker1, so this lookup can use
            // that index.
            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = " + tipoEventoId + " AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = " + eventoId,             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersCoto.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersCoto;

    }

    /**
     * Same event filter as getMarkersByEventId, limited to rows with hasPhotos = 1.
     */
    public ArrayList<Marker> getMarkersByEventIdWithPhotos(Context context, long tipoEventoId, long eventoId){

        ArrayList<Marker> markersCoto = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersCoto;

            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = " + tipoEventoId + " AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = " + eventoId + " AND " +
                            MarkerEntry.COLUMN_HAS_PHOTOS + " = 1",             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersCoto.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersCoto;

    }


    /**
     * Returns markers of one manchaId that are not tied to an event, in cursor order. Passing 0
     * returns every non-event marker without a mancha, across all cotoIds.
     */
    public ArrayList<Marker> getMarkersByManchaId(Context context, long manchaId){

        ArrayList<Marker> markersMancha = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersMancha;

            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_MANCHA_ID + " = " + manchaId + " AND " +
                            MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = 0 AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = 0 ",             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersMancha.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersMancha;

    }

    /**
     * Same filter as getMarkersByManchaId, with hasPhotos = 1 added.
     */
    public ArrayList<Marker> getMarkersByManchaIdWithPhotos(Context context, long manchaId){

        ArrayList<Marker> markersMancha = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersMancha;

            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_MANCHA_ID + " = " + manchaId + " AND " +
                            MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = 0 AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = 0 " + " AND " +
                            MarkerEntry.COLUMN_HAS_PHOTOS + " = 1",             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersMancha.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersMancha;

    }

    /**
     * Returns every non-event marker that belongs to some coto. It matches any nonzero cotoId, not
     * one specific id.
     */
    public ArrayList<Marker> getMarkersCoto(Context context){

        ArrayList<Marker> markersCoto = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openReadableDatabase(context, true);
            if (db == null) return markersCoto;

            // "<> 0" skips rows with cotoId 0. Rows with a NULL cotoId are skipped as well,
            // because comparing NULL yields no match.
            Cursor c = db.query(
                    MarkerEntry.TABLE_NAME,  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    MarkerColumns.COLUMN_COTO_ID + " <> 0 AND " +
                            MarkerColumns.COLUMN_TIPO_EVENTO_ID + " = 0 AND " +
                            MarkerColumns.COLUMN_EVENTO_ID + " = 0 ",             // The columns for the WHERE clause
                    null,
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    Marker marca = new Marker(c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARKER_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_EVENTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_COTO_ID)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_MANCHA_ID)),
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_TIPO_MARCADOR_ID)),
                            c.getLong(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_TIME)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LATITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_LONGITUDE)),
                            c.getDouble(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_ALTITUDE)),
                            c.getString(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESCRIPTION)),
                            c.getLong(c.getColumnIndex(MarkerColumns.COLUMN_CHASE_TUPLE_ID)),
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_DESACTIVADO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_FRIENDS)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_GROUP)) != 0,
                            c.getInt(c.getColumnIndex(MarkerContract.MarkerColumns.COLUMN_SHARABLE_CODE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_FAVORITO)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_SINCRONIZABLE)) != 0,
                            c.getInt(c.getColumnIndex(MarkerColumns.COLUMN_HAS_PHOTOS)) != 0,
                            c.getString(c.getColumnIndex(MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID)));

                    markersCoto.add(marca);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return markersCoto;

    }

    /**
     * Called by the open helper only when the database file has no schema yet, and called directly
     * by dropAndCreateTable and onUpgrade after their drops.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The table must exist before the four CREATE INDEX statements that refer to it. Because
        // they lack IF NOT EXISTS, running this while the indexes still exist would fail.
        sqLiteDatabase.execSQL(MarkerEntry.SQL_CREATE_ENTRIES);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_CREATE_INDEX1);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_CREATE_INDEX2);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_CREATE_INDEX3);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_CREATE_INDEX4);
    }

    /**
     * Any version change, up or down in number, is handled the same way. The old and new version
     * numbers are ignored, and the table is dropped and rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // All stored markers are lost here. No rows are copied into the new table.
        sqLiteDatabase.execSQL(MarkerEntry.SQL_DELETE_ENTRIES);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_DELETE_INDEX1);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_DELETE_INDEX2);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_DELETE_INDEX3);
        sqLiteDatabase.execSQL(MarkerEntry.SQL_DELETE_INDEX4);
        // Rebuilds the table and indexes in the new layout on the same connection the helper
        // passed in.
        onCreate(sqLiteDatabase);
    }


    /**
     * Deletes the row with the given primary key. Returns 1 when it existed, 0 when it did not, or
     * -1 when the open or delete failed.
     */
    public long removeMarkerByMarkerId(Context context, long markerId) {

        SQLiteDatabase db = null;
        long ret = -1;
        try {
            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // Define 'where' part of query.
            String selection = MarkerContract.MarkerColumns.COLUMN_MARKER_ID + " = ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = { String.valueOf(markerId) };
            // Issue SQL statement.
            ret = db.delete(MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME, selection, selectionArgs);

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Holds the delete count, or -1 after a caught failure or a failed open.
        return ret;
    }


    /**
     * Deletes every row whose time equals the argument. Several rows can go at once because time
     * is not unique. Returns the count removed or -1 on failure.
     */
    public long removeMarkerByTime(Context context, long time) {

        SQLiteDatabase db = null;
        long ret = -1;
        try {
            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // Define 'where' part of query.
            String selection = MarkerContract.MarkerColumns.COLUMN_TIME + " = ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = { String.valueOf(time) };
            // Issue SQL statement.
            ret = db.delete(MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME, selection, selectionArgs);

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // 0 means no row had that time, and -1 means the operation itself failed.
        return ret;
    }

    /**
     * Deletes all markers sharing one chaseTupleId and returns how many were removed, or -1 if the
     * open or delete failed.
     */
    public long removeMarkersByChaseTupleId(Context context, long chaseTupleId) {

        SQLiteDatabase db = null;
        long ret = -1;

        try {
            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // Define 'where' part of query.
            String selection = MarkerColumns.COLUMN_CHASE_TUPLE_ID + " = ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = { String.valueOf(chaseTupleId) };
            // Issue SQL statement.
            ret = db.delete(MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME, selection, selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }


    /**
     * Inserts one marker built by Marker.toContentValues and returns the new row id, or -1 on
     * failure. Under CONFLICT_REPLACE, a row that clashes on the primary key is deleted first and
     * the new values take its place.
     */
    public long saveMarker(Context context, Marker marker) {

        SQLiteDatabase db = null;
        long ret = -1;
        try {
            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // If the values carry a markerId that already exists, that row is replaced as a whole.
            // If they carry none, AUTOINCREMENT assigns an id larger than any used before, and
            // that id is returned.
            ret = db.insert(MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME, SQLiteDatabase.CONFLICT_REPLACE, marker.toContentValues());

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Inserts each marker in the list with replace-on-conflict, one statement per marker and with
     * no surrounding transaction. A null or empty list writes nothing. Nothing is returned, so
     * callers get no count and no failure signal.
     */
    public void saveMarkers(Context context, List<Marker> markers) {

        SQLiteDatabase db = null;
        try {
            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return;

            // The null check comes before isEmpty, so a null list never causes a
            // NullPointerException here.
            if (markers != null && !markers.isEmpty()) {
                for (Marker markerUp : markers) {
                    // The row id or -1 from each insert is discarded.
                    db.insert(MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME, SQLiteDatabase.CONFLICT_REPLACE, markerUp.toContentValues());
                }
            }

        } catch (SQLiteException e) {
            // A SQLiteException stops the loop. Markers inserted before it stay in the table and
            // the rest are not written.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets the hasPhotos flag of one marker by primary key and returns the changed-row count: 1,
     * or 0 if the id is missing. It returns -1 on failure. The WithPhotos queries select on this
     * flag.
     */
    public int updateHasPhotosMarker(Context context, long markerId, boolean hasPhotos) {

        SQLiteDatabase db = null;
        int ret = -1;

        try {

            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // New value for one column
            ContentValues values = new ContentValues();
            // The flag is written as an explicit 1 or 0, matching the "= 1" tests in the
            // WithPhotos queries.
            values.put(MarkerContract.MarkerColumns.COLUMN_HAS_PHOTOS, hasPhotos ? 1 : 0);

            // Which row to update, based on the ID
            String selection = MarkerContract.MarkerColumns.COLUMN_MARKER_ID + " = ?";
            String[] selectionArgs = { String.valueOf(markerId) };

            ret = db.update(
                    MarkerContract.MarkerEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Replaces marcadorId on the row with the given markerId. Returns 1, 0 when no such row
     * exists, or -1 on failure.
     */
    public int updateMarcadorIdMarker(Context context, long markerId, long marcadorId) {

        SQLiteDatabase db = null;
        int ret = -1;

        try {

            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // New value for one column
            ContentValues values = new ContentValues();
            // marcadorId is stored separately from the markerId primary key, which this update
            // leaves unchanged.
            values.put(MarkerContract.MarkerColumns.COLUMN_MARCADOR_ID, marcadorId);

            // Which row to update, based on the ID
            String selection = MarkerContract.MarkerColumns.COLUMN_MARKER_ID + " = ?";
            String[] selectionArgs = { String.valueOf(markerId) };

            ret = db.update(
                    MarkerContract.MarkerEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Writes otherCazadorMarkerId for one markerId. This is the same column and the same selection
     * as the editMarker overload that takes a String, but the result is returned as an int.
     * Returns 1, 0 or -1.
     */
    public int updateOtherCazadorMarkerIdMarker(Context context, long markerId, String otherCazadorMarkerId) {

        SQLiteDatabase db = null;
        int ret = -1;

        try {
            // Gets the data repository in write mode
            db = openWritableDatabase(context, true);
            if (db == null) return -1;

            // New value for one column
            ContentValues values = new ContentValues();
            values.put(MarkerContract.MarkerColumns.COLUMN_OTHER_CAZADOR_MARKER_ID, otherCazadorMarkerId);

            // Which row to update, based on the ID
            String selection = MarkerContract.MarkerColumns.COLUMN_MARKER_ID + " = ?";
            String[] selectionArgs = { String.valueOf(markerId) };

            ret = db.update(
                    MarkerContract.MarkerEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    /**
     * Groups the names used to build SQL for the marker table. The private constructor means only
     * its static members are used.
     */
    public static class MarkerContract {

        /**
         * Private so the contract holder is never instantiated.
         */
        private MarkerContract() {
        }

        /* Inner class that defines the table contents */
        public static class MarkerEntry implements MarkerColumns{
            /**
             * Table name shared by every query, update, delete and index statement in this class.
             */
            public static final String TABLE_NAME = "marker";

            /**
             * markerId is an INTEGER PRIMARY KEY with AUTOINCREMENT, so it aliases the SQLite
             * rowid and deleted ids are not handed out again. The LONG columns get numeric
             * affinity under SQLite's type rules. TIPO_MARCADOR_ID, TIME, the three coordinates
             * and DESCRIPTION are NOT NULL, so an insert or update without them fails.
             */
            public static final String SQL_CREATE_ENTRIES =
                    "CREATE TABLE " + MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME + " (" +
                            MarkerEntry.COLUMN_MARKER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            MarkerEntry.COLUMN_MARCADOR_ID + " LONG," +
                            MarkerEntry.COLUMN_TIPO_EVENTO_ID + " LONG," +
                            MarkerEntry.COLUMN_EVENTO_ID + " LONG," +
                            MarkerEntry.COLUMN_COTO_ID + " LONG," +
                            MarkerEntry.COLUMN_MANCHA_ID + " LONG," +
                            MarkerEntry.COLUMN_TIPO_MARCADOR_ID + " INTEGER NOT NULL," +
                            MarkerEntry.COLUMN_TIME + " LONG NOT NULL," +
                            MarkerEntry.COLUMN_LATITUDE + " REAL NOT NULL," +
                            MarkerEntry.COLUMN_LONGITUDE + " REAL NOT NULL," +
                            MarkerEntry.COLUMN_ALTITUDE + " REAL NOT NULL," +
                            MarkerEntry.COLUMN_CHASE_TUPLE_ID + " LONG," +
                            MarkerEntry.COLUMN_DESCRIPTION + " TEXT NOT NULL," +
                            MarkerEntry.COLUMN_DESACTIVADO + " INTEGER," +
                            MarkerEntry.COLUMN_SHARABLE_FRIENDS + " INTEGER," +
                            MarkerEntry.COLUMN_SHARABLE_GROUP + " INTEGER," +
                            MarkerEntry.COLUMN_SHARABLE_CODE + " INTEGER," +
                            MarkerEntry.COLUMN_FAVORITO + " INTEGER," +
                            MarkerEntry.COLUMN_SINCRONIZABLE + " INTEGER," +
                            MarkerEntry.COLUMN_HAS_PHOTOS + " INTEGER," +
                            MarkerEntry.COLUMN_OTHER_CAZADOR_MARKER_ID + " TEXT" +
                            ")";
            /**
             * Two-column index on tipoEventoId then eventoId. It serves the event lookups and
             * deletes that filter on both columns.
             */
            public static final String SQL_CREATE_INDEX1 =
                    "CREATE INDEX index_marker1 ON " + MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME +
                            " (" + MarkerEntry.COLUMN_TIPO_EVENTO_ID + " , " + MarkerEntry.COLUMN_EVENTO_ID +" )";
            /**
             * Index for the lookups and deletes that filter by cotoId.
             */
            public static final String SQL_CREATE_INDEX2 =
                    "CREATE INDEX index_marker2 ON " + MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME +
                            " (" + MarkerEntry.COLUMN_COTO_ID + " )";
            /**
             * Index for the manchaId lookups.
             */
            public static final String SQL_CREATE_INDEX3 =
                    "CREATE INDEX index_marker3 ON " + MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME +
                            " (" + MarkerEntry.COLUMN_MANCHA_ID + " )";
            /**
             * Index for the many reads, updates and deletes that select rows by time.
             */
            public static final String SQL_CREATE_INDEX4 =
                    "CREATE INDEX index_marker4 ON " + MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME +
                            " (" + MarkerEntry.COLUMN_TIME + " )";
            /**
             * IF EXISTS lets onUpgrade and dropAndCreateTable run even when the table is already
             * gone.
             */
            public static final String SQL_DELETE_ENTRIES =
                    "DROP TABLE IF EXISTS " + MarkersDbHelper.MarkerContract.MarkerEntry.TABLE_NAME;
            /**
             * Each index drop uses IF EXISTS, so it is harmless after the table drop has already
             * removed the index.
             */
            public static final String SQL_DELETE_INDEX1 =
                    "DROP INDEX IF EXISTS index_marker1";
            public static final String SQL_DELETE_INDEX2 =
                    "DROP INDEX IF EXISTS index_marker2";
            public static final String SQL_DELETE_INDEX3 =
                    "DROP INDEX IF EXISTS index_marker3";
            public static final String SQL_DELETE_INDEX4 =
                    "DROP INDEX IF EXISTS index_marker4";
        }

        /* Column names of the marker table */
        public interface MarkerColumns{
            /**
             * Primary key of the table. It is used as the selection key by the methods that change
             * a single known row.
             */
            public static final String COLUMN_MARKER_ID = "markerId";
            public static final String COLUMN_MARCADOR_ID = "marcadorId";
            public static final String COLUMN_TIPO_EVENTO_ID = "tipoEventoId";
            public static final String COLUMN_EVENTO_ID = "eventoId";
            public static final String COLUMN_COTO_ID = "cotoId";
            public static final String COLUMN_MANCHA_ID = "manchaId";
            public static final String COLUMN_TIPO_MARCADOR_ID = "tipoMarcadorId";
            /**
             * Used as the row key by getMarker, getMarkerId, removeMarkerByTime and three
             * editMarker overloads. It is not declared unique, so those calls act on every row
             * with the same value.
             */
            public static final String COLUMN_TIME = "time";
            public static final String COLUMN_LATITUDE = "latitude";
            public static final String COLUMN_LONGITUDE = "longitude";
            public static final String COLUMN_ALTITUDE = "altitude";
            public static final String COLUMN_DESCRIPTION = "description";
            public static final String COLUMN_CHASE_TUPLE_ID = "chaseTupleId";
            public static final String COLUMN_DESACTIVADO = "desactivado";
            /**
             * The string value is the actual column name in the table and in every SQL statement.
             * Raw SQL must use this value, not a name derived from the constant.
             */
            public static final String COLUMN_SHARABLE_FRIENDS = "sharableFriend";
            public static final String COLUMN_SHARABLE_GROUP = "sharableGroup";
            public static final String COLUMN_SHARABLE_CODE = "sharableCode";
            public static final String COLUMN_FAVORITO = "favorito";
            public static final String COLUMN_SINCRONIZABLE = "sincronizable";
            /**
             * Stored as an integer flag. updateHasPhotosMarker writes 1 or 0, and the WithPhotos
             * queries match only 1.
             */
            public static final String COLUMN_HAS_PHOTOS = "hasPhotos";
            public static final String COLUMN_OTHER_CAZADOR_MARKER_ID = "otherCazadorMarkerId";
        }
    }
}
