/*
 * Keeps a local record of files in one encrypted SQLCipher table, fileMobile, where each row ties
 * a file to a coto, to an event pair (tipoEventoId, eventoId) or to a trofeo, with optional
 * marker_id and marcador_id links. Saving decodes Base64 content, writes it to private storage
 * through FileUtil and inserts a row holding the path it gets back. Reads rebuild FileMobileTemp
 * objects from rows and can reload the file content from that path. Removal deletes the stored
 * file before its row, and the clean and count methods are built on the list queries. Every
 * database access goes through the two private open methods, which turn an SQLiteException into a
 * null connection.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.FileUtil;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Extends the SQLCipher open helper, so the library handles creating, upgrading and opening the
 * encrypted file while the methods below hold all table access. getInstance hands out one shared
 * instance, but the constructor is public as well.
 */
public class FileMobileTempDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the library call onUpgrade on the next open of an older file,
     * which drops the table with every stored row and recreates it empty.
     */
    public static final int DATABASE_VERSION = 9;
    /**
     * Name of the database file, also passed to DbManager.encryptDatabase when an open fails and a
     * repair is tried.
     */
    public static final String DATABASE_NAME = "file_mobiles.db";

    /**
     * Shared instance, built lazily inside the synchronized getInstance and kept for the life of
     * the process.
     */
    private static FileMobileTempDbHelper instance = null;

    private final String TAG = FileMobileTempDbHelper.class.getSimpleName();

    /**
     * Returns the shared helper and builds it on the first call. The method is synchronized, so
     * two threads can't both see null and build two helpers over the same file.
     */
    public static synchronized FileMobileTempDbHelper getInstance(Context context) {
        // SQLCipherUtil.initLibraries runs on every call, before the null check, so it runs again
        // each time any caller asks for the instance, not only the first time.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            instance = new FileMobileTempDbHelper(context.getApplicationContext());
            // Write-ahead logging is turned off right after construction and before the first
            // open, so every later open through this instance uses it off.
            instance.setWriteAheadLoggingEnabled(false);
        }

        // Every caller gets this same object, so the connection it opens and its synchronized
        // methods are shared across the app.
        return instance;
    }

    /**
     * Opens the database for reading. If the library throws SQLiteException, the error goes to
     * Crashlytics and, when canRepair is true and DbManager.encryptDatabase reports success, one
     * more open is tried with canRepair false, so the recursion is at most two calls deep. Returns
     * null when the retry also fails, when repair is not allowed or when it reports failure; every
     * caller in this class checks for that null.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean canRepair) {
        SQLiteDatabase sqLiteDatabase = null;

        try
        {
            // getReadableDatabase may also create or upgrade the file, which runs onCreate or
            // onUpgrade inside this call.
            sqLiteDatabase = getReadableDatabase();
        }
        catch (SQLiteException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);

            // The retry passes false, so a second failure is only recorded and null comes back,
            // instead of repairing again without end.
            if (canRepair)
                if (DbManager.encryptDatabase(context, DATABASE_NAME))
                    sqLiteDatabase = openReadableDatabase(context, false);
        }

        // Stays null unless the first open or the single retry returned a connection.
        return sqLiteDatabase;
    }

    /**
     * Write-access twin of openReadableDatabase with the same recovery path: one logged failure,
     * one optional repair through DbManager.encryptDatabase, one retry without repair, and null
     * when no connection can be had.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean canRepair) {
        SQLiteDatabase sqLiteDatabase = null;

        try
        {
            // May run onCreate or onUpgrade as well when the file is new or its stored version is
            // older than DATABASE_VERSION.
            sqLiteDatabase = getWritableDatabase();
        }
        catch (SQLiteException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);

            // As in the read path, false on the retry bounds the attempts at two.
            if (canRepair)
                if (DbManager.encryptDatabase(context, DATABASE_NAME))
                    sqLiteDatabase = openWritableDatabase(context, false);
        }

        return sqLiteDatabase;
    }

    /**
     * Wipes every row by dropping the table and its indexes and rebuilding them through onCreate,
     * then closes the connection. Nothing happens when no writable database can be opened.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = this.openWritableDatabase(context,  true);

        if (db != null)
        {
            // In SQLite, dropping a table also drops the indexes on it, so the index drops below
            // find nothing here; with IF EXISTS they never fail either way.
            db.execSQL("DROP TABLE IF EXISTS fileMobile");
            db.execSQL("DROP INDEX IF EXISTS index_file_mobile_1");
            db.execSQL("DROP INDEX IF EXISTS index_file_mobile_2");
            db.execSQL("DROP INDEX IF EXISTS index_file_mobile_3");
            db.execSQL("DROP INDEX IF EXISTS index_file_mobile_4");
            db.execSQL("DROP INDEX IF EXISTS index_file_mobile_5");
            // onCreate uses plain CREATE without IF NOT EXISTS, so it only succeeds because the
            // drops above ran first.
            onCreate(db);

            // Closing affects the connection this singleton shares with all its methods; each of
            // them opens it again through the open methods on its next call.
            db.close();
        }
    }

    /**
     * Used by getInstance; a direct call makes a second helper on the same file outside the
     * singleton.
     */
    public FileMobileTempDbHelper(@Nullable Context context) {
        // Passes DATABASE_NAME and DATABASE_VERSION to the library, which compares that version
        // with the one stored in the file to choose between onCreate, onUpgrade or neither.
        super(context, DATABASE_NAME, "DATABASE_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Builds the fileMobile table and its five indexes on a fresh file, and again after each drop
     * in onUpgrade and dropAndCreateTable.
     */
    @Override
    public void onCreate(net.zetetic.database.sqlcipher.SQLiteDatabase db) {
        // fileMobileTempId is an AUTOINCREMENT primary key, so ids only grow and are not reused
        // after deletion. Columns declared LONG get NUMERIC affinity under SQLite's type rules,
        // which still stores whole numbers as integers. The NOT NULL columns (tipoEventoId,
        // eventoId, cotoId, size, marker_id, marcador_id, trofeo_id) have no default, so each
        // insert must give them a value. The queries below compare marker_id and marcador_id
        // against 0.
        db.execSQL(
                "CREATE TABLE " +
                        "fileMobile" + " (" +
                        "" + "fileMobileTempId" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "" + "tipoEventoId" + " LONG NOT NULL," +
                        "" + "eventoId" + " LONG NOT NULL," +
                        "" + "cotoId" + " LONG NOT NULL," +
                        "" + "extension" + " TEXT," +
                        "" + "mimeType" + " TEXT," +
                        "" + "size" + " INTEGER NOT NULL," +
                        "" + "title" + " TEXT," +
                        "" + "bytes" + " TEXT," +
                        "" + "downloadURL" + " TEXT," +
                        "" + "fileEntryURL" + " TEXT," +
                        "" + "marker_id" + " LONG NOT NULL," +
                        "" + "marcador_id" + " LONG NOT NULL," +
                        "" + "trofeo_id" + " LONG NOT NULL," +
                        "" + "webDAVFileURL" + " TEXT," +
                        "" + "androidFileURL" + " TEXT" +
                        ")"
        );

        // Composite index in the same column order as the event queries, which always filter on
        // tipoEventoId and eventoId together.
        db.execSQL("CREATE INDEX index_file_mobile_1 ON " + "fileMobile" + " (" + "tipoEventoId" + " , " + "eventoId" + " )");
        // Serves the coto queries, including the marker and marcador variants, which all filter on
        // cotoId first.
        db.execSQL("CREATE INDEX index_file_mobile_2 ON " + "fileMobile" + " (" + "cotoId" + " )");
        // Serves updateFileMobilesTempMarcadorIdByMarkerId, which updates every row carrying a
        // given marker_id.
        db.execSQL("CREATE INDEX index_file_mobile_3 ON " + "fileMobile" + " (" + "marker_id" + " )");
        // Index on marcador_id for lookups by that link alone.
        db.execSQL("CREATE INDEX index_file_mobile_4 ON " + "fileMobile" + " (" + "marcador_id" + " )");
        // Backs the trofeo lookups, lists and removals, which all filter on trofeo_id.
        db.execSQL("CREATE INDEX index_file_mobile_5 ON " + "fileMobile" + " (" + "trofeo_id" + " )");
    }

    /**
     * Handles a version change by discarding all data: the table and indexes are dropped and
     * onCreate rebuilds them empty, whatever the old version i and new version i1 are. Rows saved
     * under an older version are lost, and nothing here deletes the files the save methods wrote
     * to storage.
     */
    @Override
    public void onUpgrade(net.zetetic.database.sqlcipher.SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS fileMobile");
        sqLiteDatabase.execSQL("DROP INDEX IF EXISTS index_file_mobile_1");
        sqLiteDatabase.execSQL("DROP INDEX IF EXISTS index_file_mobile_2");
        sqLiteDatabase.execSQL("DROP INDEX IF EXISTS index_file_mobile_3");
        sqLiteDatabase.execSQL("DROP INDEX IF EXISTS index_file_mobile_4");
        sqLiteDatabase.execSQL("DROP INDEX IF EXISTS index_file_mobile_5");

        // Same order as dropAndCreateTable: the drops must run first because onCreate's CREATE
        // statements fail while the objects still exist.
        onCreate(sqLiteDatabase);
    }

    /**
     * Reports whether the file named by the record's androidFileURL exists, using
     * FileUtil.existsFromPath. A null record or a null path gives false without touching storage,
     * and the database is never opened here.
     */
    public boolean existsFileMobileTempFile(Context context, FileMobileTemp fileMobileTemp) {
        boolean fileExists = false;

        try {
            if (fileMobileTemp != null && fileMobileTemp.getAndroidFileURL() != null) {
                String screenShotRelativeURL = fileMobileTemp.getAndroidFileURL();

                // Strips every double quote from the path, so a stored value wrapped in quotes,
                // such as "dir/img.jpg" with the quotes included, becomes dir/img.jpg. An empty
                // path skips this and is passed on unchanged.
                if (screenShotRelativeURL != null && !screenShotRelativeURL.equals(""))
                    screenShotRelativeURL = screenShotRelativeURL.replace("\"", "");

                // Uses the same flag pattern as the read and delete methods, with only the fourth
                // of ten flags set.
                fileExists = FileUtil.existsFromPath(context, screenShotRelativeURL, false,
                        false, false, true,
                        false, false, false, false,
                        false, false);
            }
        }
        catch (SQLiteException e) {
            // Only SQLiteException is caught and sent to Crashlytics; any other exception thrown
            // by FileUtil reaches the caller, and on a caught one the result stays false.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return fileExists;
    }

    /**
     * Loads the one row whose cotoId and fileMobileTempId both match. Returns null when there is
     * none, when the database can't be opened or when the query throws SQLiteException, so a row
     * with the right id under another cotoId is not found. With returnAndroidFileContent true, the
     * bytes field is replaced by what FileUtil reads from androidFileURL; with false it keeps the
     * value of the bytes column.
     */
    @Nullable
    public FileMobileTemp getFileMobileTempByCotoId(Context context, boolean returnAndroidFileContent, long cotoId, long fileMobileTempId) {
        FileMobileTemp fileMobileTemp = null;

        try {
            // This can be null when the open and its repair both fail, and null is then
            // returned.
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return fileMobileTemp;

            // A null column list selects every column. Both values are bound as strings, and
            // SQLite applies the columns' numeric affinity to them before comparing, so cotoId 42
            // matches the bound text 42.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "cotoId = ? AND fileMobileTempId = ?",
                    new String[]{String.valueOf(cotoId), String.valueOf(fileMobileTempId)},
                    null,
                    null,
                    null
            );

            try {
                // fileMobileTempId is the primary key, so at most one row can match and only the
                // first row is read; on an empty cursor moveToFirst is false and the result stays
                // null.
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    // Arguments follow the FileMobileTemp constructor order, with the four URL
                    // strings before the three link ids, while the table lists the link ids before
                    // webDAVFileURL; columns are looked up by name, so table order doesn't matter.
                    fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // Content is read from storage only on request; a null or empty path leaves
                    // the bytes taken from the row in place.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even when building the object or
                // reading the file throws.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // A failed query is recorded and null is returned, exactly as for a missing row, so
            // callers can't tell the two apart.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return fileMobileTemp;
    }

    /**
     * Event counterpart of getFileMobileTempByCotoId: tipoEventoId, eventoId and fileMobileTempId
     * must all match, so an id stored under another event pair gives null.
     * removeFileMobileTempByEventId relies on this so it won't delete a row of another event.
     */
    @Nullable
    public FileMobileTemp getFileMobileTempByEventId(Context context, boolean returnAndroidFileContent, long tipoEventoId, long eventoId, long fileMobileTempId) {
        FileMobileTemp fileMobileTemp = null;

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return fileMobileTemp;

            // Three bound arguments, in the order of the ? marks: tipoEventoId, eventoId, then
            // fileMobileTempId.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "tipoEventoId = ? AND eventoId = ? AND fileMobileTempId = ?",
                    new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId), String.valueOf(fileMobileTempId)},
                    null,
                    null,
                    null
            );

            try {
                // Only the first row is read; an empty cursor leaves the result null.
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // Same optional content load as the coto lookup, with quotes stripped from the
                    // path before FileUtil reads it.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }
                }
            } finally {
                // Released on every path out of the try, including an exception while reading the
                // file.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // After logging, the method returns what it holds, which is null unless the object was
            // built before the error, for example when the file read threw.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return fileMobileTemp;
    }

    /**
     * Lookup by primary key alone, with no coto, event or trofeo check; removeFileMobileTempById
     * uses it to find the file path before deleting.
     */
    @Nullable
    public FileMobileTemp getFileMobileTempById(Context context, boolean returnAndroidFileContent, long fileMobileTempId) {
        FileMobileTemp fileMobileTemp = null;

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return fileMobileTemp;

            // One bound argument; as the primary key, it makes this an exact lookup of at most one
            // row.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "fileMobileTempId = ? ",
                    new String[]{String.valueOf(fileMobileTempId)},
                    null,
                    null,
                    null
            );

            try {
                // A primary key matches at most one row, so the first row is the whole result.
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // When asked, the stored file content replaces the bytes column value; the row
                    // itself is not changed.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }
                }
            } finally {
                // Closed whether or not a row was found.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Logged; null or an already-built object is returned as in the other lookups.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return fileMobileTemp;
    }

    /**
     * Finds the row with this trofeo_id and fileMobileTempId, or null when it is absent, the
     * database can't be opened or the query fails. removeFileMobileTempByTrofeoId uses it to
     * confirm the row belongs to the trofeo and to get its file path.
     */
    @Nullable
    public FileMobileTemp getFileMobileTempByTrofeoId(Context context, boolean returnAndroidFileContent, long trofeoId, long fileMobileTempId) {
        FileMobileTemp fileMobileTemp = null;

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return fileMobileTemp;

            // trofeo_id and the id are both bound; index_file_mobile_5 covers the trofeo_id
            // column.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "trofeo_id = ? AND fileMobileTempId = ?",
                    new String[]{String.valueOf(trofeoId), String.valueOf(fileMobileTempId)},
                    null,
                    null,
                    null
            );

            try {
                // Empty cursor leaves null; otherwise the single matching row is read.
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // Content is loaded only when returnAndroidFileContent is true and the path is
                    // non-empty.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }
                }
            } finally {
                // Released in finally on every exit from the try.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // The error is recorded and the method falls through to return its current value.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return fileMobileTemp;
    }

    /**
     * Lists every row of a coto whose marcador_id is not 0, in the order SQLite returns them,
     * since there is no ORDER BY. Returns an empty list, never null, when the database can't be
     * opened, nothing matches or the query fails; rows read before a failure in the loop stay in
     * the list.
     */
    public ArrayList<FileMobileTemp> getFileMobilesTempByCotoIdAndMarcadorIdNot0(Context context, boolean returnAndroidFileContent, long cotoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // The 0 is a literal in the SQL while cotoId is bound; for cotoId 7, a row with
            // marcador_id 3 is returned and one with marcador_id 0 is not.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "cotoId = ? AND marcador_id <> 0",
                    new String[]{String.valueOf(cotoId)},
                    null,
                    null,
                    null
            );

            try {
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
                // never runs and the list stays empty.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    FileMobileTemp fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // With content requested, each row's file is read here, so a long list means
                    // one storage read per record.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }

                    // Each built object is added; none of them can be null.
                    filesMobileTemp.add(fileMobileTemp);

                    // Advancing at the end of the body is what ends the loop: after the last row
                    // isAfterLast turns true.
                    cursor.moveToNext();
                }
            } finally {
                // Released even when a row or a file read throws partway through the list.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Recorded; the list returned may then be partial.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Same shape as the marcador variant but keeps rows whose marker_id is not 0;
     * cleanFileMobilesTempByCotoIdAndMarkerIdNot0 builds on it.
     */
    public ArrayList<FileMobileTemp> getFileMobilesTempByCotoIdAndMarkerIdNot0(Context context, boolean returnAndroidFileContent, long cotoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // For cotoId 7, a row with marker_id 12 is kept and one with marker_id 0 is dropped,
            // whatever its marcador_id.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "cotoId = ? AND marker_id <> 0",
                    new String[]{String.valueOf(cotoId)},
                    null,
                    null,
                    null
            );

            try {
                // An empty result leaves the cursor after the last row, so the loop below is
                // skipped.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    FileMobileTemp fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // The optional file read replaces the bytes column value on the object only.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }

                    // Rows are appended in cursor order.
                    filesMobileTemp.add(fileMobileTemp);

                    // Moves past this row; without it the loop would never end.
                    cursor.moveToNext();
                }
            } finally {
                // Closed on every exit from the loop.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Logged, and the rows collected so far are returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Every row of one coto, whatever its links. The coto's count and clean methods read through
     * it with false, so no file is read for them.
     */
    public ArrayList<FileMobileTemp> getFilesMobileTempByCotoId(Context context, boolean returnAndroidFileContent, long cotoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // Here the id is written into the SQL text instead of bound; as a Java long its text
            // is only digits with an optional minus sign, so cotoId 42 gives the clause cotoId =
            // 42.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "cotoId = " + cotoId,
                    null,
                    null,
                    null,
                    null
            );

            try {
                // Positions on the first row, or after the end when the coto has none.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    FileMobileTemp fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // File content replaces the row's bytes value only when the caller asked for
                    // it.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }

                    // Added without any further filter; every row of the coto ends up in the list.
                    filesMobileTemp.add(fileMobileTemp);

                    // Step to the next row; isAfterLast becomes true after the last one.
                    cursor.moveToNext();
                }
            } finally {
                // Closed in finally, whatever happens in the loop.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // On failure the error is recorded and the list built so far is returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Rows of a coto whose marker_id and marcador_id both equal the given values, with 0 treated
     * as an ordinary value: markerId 0 and marcadorId 0 select rows with neither link. The SQL
     * filters only on cotoId; the two link ids are compared in Java, row by row.
     */
    public ArrayList<FileMobileTemp> getFilesMobileTempByCotoIdAndMarkerId(Context context, boolean returnAndroidFileContent, long cotoId, long markerId, long marcadorId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // Reads every row of the coto; the link test in the loop decides which rows become
            // objects.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "cotoId = " + cotoId,
                    null,
                    null,
                    null,
                    null
            );

            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Both ids must match exactly: for markerId 5 and marcadorId 0, a row with
                    // marker 5 and marcador 3 is skipped. Skipped rows are never built, so no file
                    // content is read for them.
                    if (cursor.getLong(cursor.getColumnIndex("marker_id")) == markerId && cursor.getLong(cursor.getColumnIndex("marcador_id")) == marcadorId) {
                        FileMobileTemp fileMobileTemp = new FileMobileTemp(
                                cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                                cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                                cursor.getLong(cursor.getColumnIndex("eventoId")),
                                cursor.getLong(cursor.getColumnIndex("cotoId")),
                                cursor.getString(cursor.getColumnIndex("extension")),
                                cursor.getString(cursor.getColumnIndex("mimeType")),
                                cursor.getLong(cursor.getColumnIndex("size")),
                                cursor.getString(cursor.getColumnIndex("title")),
                                cursor.getString(cursor.getColumnIndex("bytes")),
                                cursor.getString(cursor.getColumnIndex("downloadURL")),
                                cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                                cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                                cursor.getString(cursor.getColumnIndex("androidFileURL")),
                                cursor.getLong(cursor.getColumnIndex("marker_id")),
                                cursor.getLong(cursor.getColumnIndex("marcador_id")),
                                cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                        );

                        // Only matching rows reach this file read.
                        if (returnAndroidFileContent) {
                            if (fileMobileTemp.getAndroidFileURL() != null) {
                                String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                                if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                    fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                            false, false, false,
                                            true, false, false,
                                            false, false, false,
                                            false));
                            }
                        }

                        // Only rows that passed both id checks are added.
                        filesMobileTemp.add(fileMobileTemp);
                    }

                    // moveToNext sits outside the if so skipped rows advance the cursor too;
                    // inside it the loop would stop moving at the first row that doesn't match.
                    cursor.moveToNext();
                }
            } finally {
                // The cursor is closed even when a file read throws.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Recorded; matches gathered before the failure are still returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Every row of one event pair; both parts must match, so tipoEventoId 2 with eventoId 10 does
     * not pick up rows of type 3 that share eventoId 10.
     */
    public ArrayList<FileMobileTemp> getFilesMobileTempByEventId(Context context, boolean returnAndroidFileContent, long tipoEventoId, long eventoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // Both ids are written into the SQL as number text, in the column order of
            // index_file_mobile_1; for 2 and 10 the clause reads tipoEventoId = 2 AND eventoId =
            // 10.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "tipoEventoId = " + tipoEventoId + " AND eventoId = " + eventoId,
                    null,
                    null,
                    null,
                    null
            );

            try {
                // No rows means the cursor is already after the end and the list stays empty.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    FileMobileTemp fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // The file is read only when content was requested and a path is present.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }

                    // Every row of the pair is added.
                    filesMobileTemp.add(fileMobileTemp);

                    // Advance; the loop condition checks isAfterLast on the next pass.
                    cursor.moveToNext();
                }
            } finally {
                // Closed in finally so the cursor is freed on error too.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // The error is recorded and the list, possibly partial, is returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Event version of the link filter: the SQL narrows to the event pair and Java keeps only rows
     * whose marker_id and marcador_id equal the arguments, 0 included.
     */
    public ArrayList<FileMobileTemp> getFilesMobileTempByEventIdAndMarkerId(Context context, boolean returnAndroidFileContent, long tipoEventoId, long eventoId, long markerId, long marcadorId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // Fetches the whole event pair; the link test runs in the loop.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "tipoEventoId = " + tipoEventoId + " AND eventoId = " + eventoId,
                    null,
                    null,
                    null,
                    null
            );

            try {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // For markerId 0 and marcadorId 4, only rows with no marker and marcador 4
                    // pass; a row with marker 0 and marcador 0 does not.
                    if (cursor.getLong(cursor.getColumnIndex("marker_id")) == markerId && cursor.getLong(cursor.getColumnIndex("marcador_id")) == marcadorId) {
                        FileMobileTemp fileMobileTemp = new FileMobileTemp(
                                cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                                cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                                cursor.getLong(cursor.getColumnIndex("eventoId")),
                                cursor.getLong(cursor.getColumnIndex("cotoId")),
                                cursor.getString(cursor.getColumnIndex("extension")),
                                cursor.getString(cursor.getColumnIndex("mimeType")),
                                cursor.getLong(cursor.getColumnIndex("size")),
                                cursor.getString(cursor.getColumnIndex("title")),
                                cursor.getString(cursor.getColumnIndex("bytes")),
                                cursor.getString(cursor.getColumnIndex("downloadURL")),
                                cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                                cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                                cursor.getString(cursor.getColumnIndex("androidFileURL")),
                                cursor.getLong(cursor.getColumnIndex("marker_id")),
                                cursor.getLong(cursor.getColumnIndex("marcador_id")),
                                cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                        );

                        // The file is read only for rows that passed the link test.
                        if (returnAndroidFileContent) {
                            if (fileMobileTemp.getAndroidFileURL() != null) {
                                String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                                if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                    fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                            false, false, false,
                                            true, false, false,
                                            false, false, false,
                                            false));
                            }
                        }

                        // Only matching rows are collected.
                        filesMobileTemp.add(fileMobileTemp);
                    }

                    // Outside the if, so the cursor moves on after every row, matched or not.
                    cursor.moveToNext();
                }
            } finally {
                // Always closed, even if building a row throws.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Recorded; matches found before the error are returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Rows of the event pair with no marker and no marcador link, filtered entirely in SQL; it
     * gives the same rows as getFilesMobileTempByEventIdAndMarkerId called with 0 for both link
     * ids.
     */
    public ArrayList<FileMobileTemp> getFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(Context context, boolean returnAndroidFileContent, long tipoEventoId, long eventoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // For tipoEventoId 2 and eventoId 10 the clause becomes tipoEventoId = 2 AND eventoId
            // = 10 AND marker_id = 0 AND marcador_id = 0.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "tipoEventoId = " + tipoEventoId + " AND eventoId = " + eventoId + " AND marker_id = 0 AND marcador_id = 0",
                    null,
                    null,
                    null,
                    null
            );

            try {
                // Starts at the first matching row, if there is one.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    FileMobileTemp fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // Content load is optional here too, controlled by the caller's flag.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }

                    // The SQL already filtered the links, so each row is added.
                    filesMobileTemp.add(fileMobileTemp);

                    // Move to the next unlinked row.
                    cursor.moveToNext();
                }
            } finally {
                // Closed whatever the outcome of the loop.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Recorded; the rows read so far are returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Every row tied to one trofeo; the trofeo count and clean methods read through it with false.
     */
    public ArrayList<FileMobileTemp> getFilesMobileTempByTrofeoId(Context context, boolean returnAndroidFileContent, long trofeoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openReadableDatabase(context,  true);

            if (db == null)
                return filesMobileTemp;

            // trofeoId is written as number text, so 15 gives trofeo_id = 15, matched through
            // index_file_mobile_5.
            Cursor cursor = db.query(
                    "fileMobile",
                    null,
                    "trofeo_id = " + trofeoId,
                    null,
                    null,
                    null,
                    null
            );

            try {
                // An empty result skips the loop and returns an empty list.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    FileMobileTemp fileMobileTemp = new FileMobileTemp(
                            cursor.getLong(cursor.getColumnIndex("fileMobileTempId")),
                            cursor.getLong(cursor.getColumnIndex("tipoEventoId")),
                            cursor.getLong(cursor.getColumnIndex("eventoId")),
                            cursor.getLong(cursor.getColumnIndex("cotoId")),
                            cursor.getString(cursor.getColumnIndex("extension")),
                            cursor.getString(cursor.getColumnIndex("mimeType")),
                            cursor.getLong(cursor.getColumnIndex("size")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("bytes")),
                            cursor.getString(cursor.getColumnIndex("downloadURL")),
                            cursor.getString(cursor.getColumnIndex("fileEntryURL")),
                            cursor.getString(cursor.getColumnIndex("webDAVFileURL")),
                            cursor.getString(cursor.getColumnIndex("androidFileURL")),
                            cursor.getLong(cursor.getColumnIndex("marker_id")),
                            cursor.getLong(cursor.getColumnIndex("marcador_id")),
                            cursor.getLong(cursor.getColumnIndex("trofeo_id"))
                    );

                    // The file is read only when content is requested and the path is non-empty.
                    if (returnAndroidFileContent) {
                        if (fileMobileTemp.getAndroidFileURL() != null) {
                            String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                            if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                                fileMobileTemp.setBytes(FileUtil.getBytesFromPath(context, fileAndroidRelativeURL.replace("\"", ""),
                                        false, false, false,
                                        true, false, false,
                                        false, false, false,
                                        false));
                        }
                    }

                    // Each trofeo row is added in cursor order.
                    filesMobileTemp.add(fileMobileTemp);

                    // Advance; after the last row the loop ends.
                    cursor.moveToNext();
                }
            } finally {
                // Cursor released in finally.
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Logged; whatever rows were gathered are returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTemp;
    }

    /**
     * Deletes every record of the coto together with its stored file. It lists the rows without
     * content, then removes each by id through removeFileMobileTempByCotoId, which looks the row
     * up again before deleting. A removal that fails with SQLiteException returns false and the
     * loop goes on with the next row.
     */
    public void cleanFileMobilesTempByCotoId(Context context, long cotoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByCotoId(context, false, cotoId);

        // An empty list, including the one returned when the database can't be opened, means
        // nothing is deleted.
        if (filesMobileTemp != null && !filesMobileTemp.isEmpty())
            for (FileMobileTemp fileMobileTemp : filesMobileTemp)
                removeFileMobileTempByCotoId(context, cotoId, fileMobileTemp.getFileMobileTempId());
    }

    /**
     * Deletes only the coto's records with a nonzero marcador_id, each through the coto removal,
     * which checks again that the row belongs to cotoId.
     */
    public void cleanFileMobilesTempByCotoIdAndMarcadorIdNot0(Context context, long cotoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = getFileMobilesTempByCotoIdAndMarcadorIdNot0(context, false, cotoId);

        if (filesMobileTemp != null && !filesMobileTemp.isEmpty())
            for (FileMobileTemp fileMobileTemp : filesMobileTemp)
                removeFileMobileTempByCotoId(context, cotoId, fileMobileTemp.getFileMobileTempId());
    }

    /**
     * Deletes the coto's records whose marker_id and marcador_id equal the given pair; passing 0
     * and 0 clears the coto's unlinked records.
     */
    public void cleanFileMobilesTempByCotoIdAndMarkerId(Context context, long cotoId, long markerId, long marcadorId) {
        ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByCotoIdAndMarkerId(context, false, cotoId, markerId, marcadorId);

        if (filesMobileTemp != null && !filesMobileTemp.isEmpty())
            for (FileMobileTemp fileMobileTemp : filesMobileTemp)
                removeFileMobileTempByCotoId(context, cotoId, fileMobileTemp.getFileMobileTempId());
    }

    /**
     * Deletes the coto's records that carry any nonzero marker_id, whatever their marcador_id,
     * each with its stored file.
     */
    public void cleanFileMobilesTempByCotoIdAndMarkerIdNot0(Context context, long cotoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = getFileMobilesTempByCotoIdAndMarkerIdNot0(context, false, cotoId);

        if (filesMobileTemp != null && !filesMobileTemp.isEmpty())
            for (FileMobileTemp fileMobileTemp : filesMobileTemp)
                removeFileMobileTempByCotoId(context, cotoId, fileMobileTemp.getFileMobileTempId());
    }

    /**
     * Removes every record of the event pair; each goes through removeFileMobileTempByEventId,
     * which only deletes a row still under that same pair.
     */
    public void cleanFileMobilesTempByEventId(Context context, long tipoEventoId, long eventoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByEventId(context, false, tipoEventoId, eventoId);

        if (filesMobileTemp != null && !filesMobileTemp.isEmpty())
            for (FileMobileTemp fileMobileTemp : filesMobileTemp)
                removeFileMobileTempByEventId(context, tipoEventoId, eventoId, fileMobileTemp.getFileMobileTempId());
    }

    /**
     * Removes the event pair's records whose two link ids equal the arguments, using the Java-side
     * filter of getFilesMobileTempByEventIdAndMarkerId.
     */
    public void cleanFileMobilesTempByEventIdAndMarkerId(Context context, long tipoEventoId, long eventoId, long markerId, long marcadorId) {
        ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByEventIdAndMarkerId(context, false, tipoEventoId, eventoId, markerId, marcadorId);

        if (filesMobileTemp != null && !filesMobileTemp.isEmpty())
            for (FileMobileTemp fileMobileTemp : filesMobileTemp)
                removeFileMobileTempByEventId(context, tipoEventoId, eventoId, fileMobileTemp.getFileMobileTempId());
    }

    /**
     * Removes every record of the trofeo, each with its stored file, through
     * removeFileMobileTempByTrofeoId.
     */
    public void cleanFileMobilesTempByTrofeoId(Context context, long trofeoId) {
        ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByTrofeoId(context, false, trofeoId);

        if (filesMobileTemp != null && !filesMobileTemp.isEmpty())
            for (FileMobileTemp fileMobileTemp : filesMobileTemp)
                removeFileMobileTempByTrofeoId(context, trofeoId, fileMobileTemp.getFileMobileTempId());
    }

    /**
     * Stores a new record: writes the Base64 content in bytes to a file in private storage, puts
     * the returned path into androidFileURL and inserts the row built by toContentValuesByCotoId.
     * Returns the new row id, or -1 for a null record, a database that can't be opened, or an
     * SQLiteException. The caller's object is changed in place: its id, size, extension and path
     * may be rewritten.
     */
    public long saveFileMobileTempByCotoId(Context context, FileMobileTemp fileMobileTemp) {
        long id = -1L;

        if (fileMobileTemp != null) {
            try {
                SQLiteDatabase db = this.openWritableDatabase(context,  true);

                if (db == null)
                    return id;

                // The id on the caller's object is reset to 0 before any other step; the id that
                // counts afterwards is the one insert returns, which is not written back into the
                // object.
                fileMobileTemp.setFileMobileTempId(0L);

                // With null bytes no file is written and androidFileURL stays as the caller set
                // it.
                if (fileMobileTemp.getBytes() != null) {
                    // Base64.decode with DEFAULT throws IllegalArgumentException on malformed
                    // input; the SQLiteException catch below does not handle it, so it reaches the
                    // caller.
                    byte[] bytes = Base64.decode(fileMobileTemp.getBytes(), Base64.DEFAULT);

                    // A size of 0 is taken as unknown and replaced by FileUtil's count for the
                    // decoded bytes; a nonzero size from the caller is kept as given.
                    if (fileMobileTemp.getSize() == 0)
                        fileMobileTemp.setSize(FileUtil.calculateSizeInBytes(bytes));

                    // A null or empty extension becomes jpg before the file is written, so the
                    // stored file and the row both carry it.
                    if (fileMobileTemp.getExtension() == null || fileMobileTemp.getExtension().equals(""))
                        fileMobileTemp.setExtension("jpg");

                    // The returned path is what later reads, existence checks and removals use;
                    // the flags here differ from the read ones, with only the first of five set.
                    String androidFileURL = FileUtil.savePictureInPrivatePicturesDirectory(context, fileMobileTemp.getSize(), bytes, fileMobileTemp.getExtension(),
                            true, false, false,
                            false, false);

                    // If the write yields no path, androidFileURL keeps its earlier value and the
                    // row is still inserted.
                    if (androidFileURL != null)
                        fileMobileTemp.setAndroidFileURL(androidFileURL);
                }

                // CONFLICT_REPLACE makes a row that clashes on a unique key, here only the primary
                // key, replace the old row instead of failing.
                id = db.insert("fileMobile", SQLiteDatabase.CONFLICT_REPLACE, fileMobileTemp.toContentValuesByCotoId());
            }
            catch (SQLiteException e) {
                // Recorded; id keeps -1 unless insert already returned.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return id;
    }

    /**
     * Same save flow as saveFileMobileTempByCotoId; only the ContentValues differ, coming from
     * toContentValuesByEventId.
     */
    public long saveFileMobileTempByEventId(Context context, FileMobileTemp fileMobileTemp) {
        long id = -1L;

        if (fileMobileTemp != null) {
            try {
                SQLiteDatabase db = this.openWritableDatabase(context,  true);

                if (db == null)
                    return id;

                // The caller's object gets id 0; the real id is the return value of this method.
                fileMobileTemp.setFileMobileTempId(0L);

                // No content means no file write, and the row is inserted with the path it already
                // had.
                if (fileMobileTemp.getBytes() != null) {
                    // Malformed Base64 throws IllegalArgumentException here, outside what the
                    // catch below handles.
                    byte[] bytes = Base64.decode(fileMobileTemp.getBytes(), Base64.DEFAULT);

                    // Size 0 is filled in from the decoded length; any other value is trusted as
                    // given.
                    if (fileMobileTemp.getSize() == 0)
                        fileMobileTemp.setSize(FileUtil.calculateSizeInBytes(bytes));

                    // Falls back to jpg when no extension was given.
                    if (fileMobileTemp.getExtension() == null || fileMobileTemp.getExtension().equals(""))
                        fileMobileTemp.setExtension("jpg");

                    // Same write call and flags as the coto save.
                    String androidFileURL = FileUtil.savePictureInPrivatePicturesDirectory(context, fileMobileTemp.getSize(), bytes, fileMobileTemp.getExtension(),
                            true, false, false,
                            false, false);

                    // A null path from the writer leaves the old androidFileURL in place.
                    if (androidFileURL != null)
                        fileMobileTemp.setAndroidFileURL(androidFileURL);
                }

                // Inserted with replace-on-conflict; the return is the new row id.
                id = db.insert("fileMobile", SQLiteDatabase.CONFLICT_REPLACE, fileMobileTemp.toContentValuesByEventId());
            }
            catch (SQLiteException e) {
                // Logged; -1 stays the result if the failure came before the insert returned.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return id;
    }

    /**
     * Trofeo version of the save flow, with the row values taken from toContentValuesByTrofeoId.
     */
    public long saveFileMobileTempByTrofeoId(Context context, FileMobileTemp fileMobileTemp) {
        long id = -1L;

        if (fileMobileTemp != null) {
            try {
                SQLiteDatabase db = this.openWritableDatabase(context,  true);

                if (db == null)
                    return id;

                // Resets the object's id to 0 before the values are built.
                fileMobileTemp.setFileMobileTempId(0L);

                // Only non-null content leads to decoding and a file write.
                if (fileMobileTemp.getBytes() != null) {
                    // Decoding malformed Base64 throws IllegalArgumentException, which propagates
                    // past the SQLiteException catch.
                    byte[] bytes = Base64.decode(fileMobileTemp.getBytes(), Base64.DEFAULT);

                    // An unknown size, given as 0, is replaced by the decoded byte count.
                    if (fileMobileTemp.getSize() == 0)
                        fileMobileTemp.setSize(FileUtil.calculateSizeInBytes(bytes));

                    // Empty or missing extension defaults to jpg.
                    if (fileMobileTemp.getExtension() == null || fileMobileTemp.getExtension().equals(""))
                        fileMobileTemp.setExtension("jpg");

                    // The file is written before the row, so the row can carry its path.
                    String androidFileURL = FileUtil.savePictureInPrivatePicturesDirectory(context, fileMobileTemp.getSize(), bytes, fileMobileTemp.getExtension(),
                            true, false, false,
                            false, false);

                    // Without a returned path the previous androidFileURL is kept.
                    if (androidFileURL != null)
                        fileMobileTemp.setAndroidFileURL(androidFileURL);
                }

                // The new row id, or whatever insert reports, becomes the result.
                id = db.insert("fileMobile", SQLiteDatabase.CONFLICT_REPLACE, fileMobileTemp.toContentValuesByTrofeoId());
            }
            catch (SQLiteException e) {
                // Recorded; the method then returns its current id.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return id;
    }

    /**
     * Sets marcador_id to newMarcadorId on every row with the given marker_id, across all cotos,
     * events and trofeos. Returns the number of rows changed, 0 when none match, or -1 when the
     * database can't be opened or the update throws SQLiteException. A markerId of 0 reaches every
     * row without a marker link.
     */
    public int updateFileMobilesTempMarcadorIdByMarkerId(Context context, long markerId, long newMarcadorId) {
        int updatedFiles = -1;

        try {
            SQLiteDatabase db = this.openWritableDatabase(context,  true);

            if (db == null)
                return updatedFiles;

            // Only marcador_id is in the values, so every other column keeps its content.
            ContentValues values = new ContentValues();
            values.put("marcador_id", newMarcadorId);

            // markerId is bound as an argument; index_file_mobile_3 covers marker_id.
            updatedFiles = db.update(
                    "fileMobile",
                    values,
                    "marker_id = ?",
                    new String[]{String.valueOf(markerId)}
            );
        }
        catch (SQLiteException e) {
            // Logged; updatedFiles stays -1 when the update itself failed.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return updatedFiles;
    }

    /**
     * Changes marker_id on the single row with this primary key. Returns 1 when the row exists, 0
     * when it doesn't, and -1 when the database can't be opened or on SQLiteException.
     */
    public int updateFileMobileTempMarkerIdByFileMobileId(Context context, long fileMobileTempId, long newMarkerId) {
        int updatedFiles = -1;

        try {
            SQLiteDatabase db = this.openWritableDatabase(context,  true);

            if (db == null)
                return updatedFiles;

            ContentValues values = new ContentValues();
            // Only marker_id is written; marcador_id and the other columns are untouched.
            values.put("marker_id", newMarkerId);

            // Selection by primary key, so at most one row changes.
            updatedFiles = db.update(
                    "fileMobile",
                    values,
                    "fileMobileTempId = ? ",
                    new String[]{String.valueOf(fileMobileTempId)}
            );
        }
        catch (SQLiteException e) {
            // Recorded; the method returns -1 unless update already returned a count.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return updatedFiles;
    }

    /**
     * Deletes one record and its stored file, but only when a row with both cotoId and
     * fileMobileTempId exists. Returns true only when the delete removed a row; a missing row, an
     * unopenable database or an SQLiteException gives false.
     */
    public boolean removeFileMobileTempByCotoId(Context context, long cotoId, long fileMobileTempId) {
        boolean removed = false;

        try {
            // The lookup passes false so the file is not read just to be deleted; a null result,
            // from a missing row or a failed open, ends the method with false before anything is
            // deleted.
            FileMobileTemp fileMobileTemp = getFileMobileTempByCotoId(context, false, cotoId, fileMobileTempId);

            if (fileMobileTemp != null) {
                if (fileMobileTemp.getAndroidFileURL() != null) {
                    String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                    // The stored file is deleted first, while its path is still known from the
                    // row; the result of deleteFile is not checked, so the row delete runs either
                    // way.
                    if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                        FileUtil.deleteFile(context, fileAndroidRelativeURL.replace("\"", ""),false, false, false,true, false, false, false, false, false, false);
                }

                // A separate writable open follows the read; if it returns null the method ends
                // with false, after the file is already gone.
                SQLiteDatabase db = this.openWritableDatabase(context,  true);

                if (db == null)
                    return removed;

                // The delete repeats both keys, so only the row found above can be removed.
                int rows = db.delete(
                        "fileMobile",
                        "cotoId = ? AND fileMobileTempId = ?",
                        new String[]{String.valueOf(cotoId), String.valueOf(fileMobileTempId)}
                );

                // For one matching row, rows is 1 and the result becomes true.
                if (rows > 0) {
                    removed = true;
                }
            }
        }
        catch (SQLiteException e) {
            // Recorded; removed stays false.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return removed;
    }

    /**
     * Event counterpart of removeFileMobileTempByCotoId: the row must match the event pair and the
     * id before its file and row are deleted.
     */
    public boolean removeFileMobileTempByEventId(Context context, long tipoEventoId, long eventoId, long fileMobileTempId) {
        boolean removed = false;

        try {
            // Lookup without content; null stops the method before any file is touched.
            FileMobileTemp fileMobileTemp = getFileMobileTempByEventId(context, false, tipoEventoId, eventoId, fileMobileTempId);

            if (fileMobileTemp != null) {
                if (fileMobileTemp.getAndroidFileURL() != null) {
                    String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                    // Quotes are stripped from the path before the file is deleted; deleteFile's
                    // outcome does not change what follows.
                    if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                        FileUtil.deleteFile(context, fileAndroidRelativeURL.replace("\"", ""),false, false, false,true, false, false, false, false, false, false);
                }

                // Writable open for the delete; null here returns false.
                SQLiteDatabase db = this.openWritableDatabase(context,  true);

                if (db == null)
                    return removed;

                // All three keys are bound, matching the lookup above.
                int rows = db.delete(
                        "fileMobile",
                        "tipoEventoId = ? AND eventoId = ? AND fileMobileTempId = ?",
                        new String[]{String.valueOf(tipoEventoId), String.valueOf(eventoId), String.valueOf(fileMobileTempId)}
                );

                // A removed row turns the result true.
                if (rows > 0) {
                    removed = true;
                }
            }
        }
        catch (SQLiteException e) {
            // Logged; the result stays false.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return removed;
    }

    /**
     * Trofeo counterpart of the removal: checks trofeo_id and id, deletes the file, then the row.
     */
    public boolean removeFileMobileTempByTrofeoId(Context context, long trofeoId, long fileMobileTempId) {
        boolean removed = false;

        try {
            // Null means no such row under this trofeo, or no database; nothing is deleted then.
            FileMobileTemp fileMobileTemp = getFileMobileTempByTrofeoId(context, false, trofeoId, fileMobileTempId);

            if (fileMobileTemp != null) {
                if (fileMobileTemp.getAndroidFileURL() != null) {
                    String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                    // The file goes first, with quotes stripped from its path.
                    if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                        FileUtil.deleteFile(context, fileAndroidRelativeURL.replace("\"", ""),false, false, false,true, false, false, false, false, false, false);
                }

                // A null writable connection ends the method with false.
                SQLiteDatabase db = this.openWritableDatabase(context,  true);

                if (db == null)
                    return removed;

                // Both trofeo_id and the id must match for the row to be deleted.
                int rows = db.delete(
                        "fileMobile",
                        "trofeo_id = ? AND fileMobileTempId = ?",
                        new String[]{String.valueOf(trofeoId), String.valueOf(fileMobileTempId)}
                );

                // True only when at least one row went.
                if (rows > 0) {
                    removed = true;
                }
            }
        }
        catch (SQLiteException e) {
            // Recorded; false is returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return removed;
    }

    /**
     * Removes a record and its file by primary key alone, with no coto, event or trofeo check.
     */
    public boolean removeFileMobileTempById(Context context, long fileMobileTempId) {
        boolean removed = false;

        try {
            // Looked up without content, only to get the stored path.
            FileMobileTemp fileMobileTemp = getFileMobileTempById(context, false, fileMobileTempId);

            if (fileMobileTemp != null) {
                if (fileMobileTemp.getAndroidFileURL() != null) {
                    String fileAndroidRelativeURL = fileMobileTemp.getAndroidFileURL();

                    // Deletes the stored file, quotes stripped, before the row.
                    if (fileAndroidRelativeURL != null && !fileAndroidRelativeURL.equals(""))
                        FileUtil.deleteFile(context, fileAndroidRelativeURL.replace("\"", ""),false, false, false,true, false, false, false, false, false, false);
                }

                // Opens for writing; null here returns false after the file deletion.
                SQLiteDatabase db = this.openWritableDatabase(context,  true);

                if (db == null)
                    return removed;

                // One bound argument selects the single row by primary key.
                int rows = db.delete(
                        "fileMobile",
                        "fileMobileTempId = ?",
                        new String[]{String.valueOf(fileMobileTempId)}
                );

                // rows is 0 or 1 for a primary key, so true means the row was deleted.
                if (rows > 0) {
                    removed = true;
                }
            }
        }
        catch (SQLiteException e) {
            // Recorded; the result stays false.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return removed;
    }

    /**
     * Counts the coto's records by loading them all without file content and counting the non-null
     * entries; as the list never holds null, this equals its size. Returns 0 when the database
     * can't be opened, the same as for an empty coto.
     */
    public int getNumberOfFilesMobileTempByCotoId(Context context, long cotoId) {
        int filesMobileTempLength = 0;

        try {
            // The list method handles its own SQLiteException and returns an empty or partial
            // list, so a failure shows up here as 0 or a smaller count.
            ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByCotoId(context, false, cotoId);

            if (filesMobileTemp != null && !filesMobileTemp.isEmpty()) {
                for (FileMobileTemp fileMobileTemp : filesMobileTemp) {
                    if (fileMobileTemp != null) {
                        filesMobileTempLength++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTempLength;
    }

    /**
     * Counts the event pair's records the same way, from the full list loaded without content.
     */
    public int getNumberOfFilesMobileTempByEventId(Context context, long tipoEventoId, long eventoId) {
        int filesMobileTempLength = 0;

        try {
            // A failed open or query yields an empty list and so a count of 0.
            ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByEventId(context, false, tipoEventoId, eventoId);

            if (filesMobileTemp != null && !filesMobileTemp.isEmpty()) {
                for (FileMobileTemp fileMobileTemp : filesMobileTemp) {
                    if (fileMobileTemp != null) {
                        filesMobileTempLength++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTempLength;
    }

    /**
     * Counts the event pair's records that have neither a marker nor a marcador link.
     */
    public int getNumberOfFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(Context context, long tipoEventoId, long eventoId) {
        int filesMobileTempLength = 0;

        try {
            // Built on the SQL-filtered list, so the count includes only rows with marker_id 0 and
            // marcador_id 0.
            ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(context, false, tipoEventoId, eventoId);

            if (filesMobileTemp != null && !filesMobileTemp.isEmpty()) {
                for (FileMobileTemp fileMobileTemp : filesMobileTemp) {
                    if (fileMobileTemp != null) {
                        filesMobileTempLength++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTempLength;
    }

    /**
     * Counts the trofeo's records from its full list, loaded without content.
     */
    public int getNumberOfFilesMobileTempByTrofeoId(Context context, long trofeoId) {
        int filesMobileTempLength = 0;

        try {
            // Each record is loaded as an object just to be counted; an empty list gives 0.
            ArrayList<FileMobileTemp> filesMobileTemp = getFilesMobileTempByTrofeoId(context, false, trofeoId);

            if (filesMobileTemp != null && !filesMobileTemp.isEmpty()) {
                for (FileMobileTemp fileMobileTemp : filesMobileTemp) {
                    if (fileMobileTemp != null) {
                        filesMobileTempLength++;
                    }
                }
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return filesMobileTempLength;
    }

}
