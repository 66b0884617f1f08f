/*
 * Stores image data per anuncioId in an encrypted SQLCipher database through one lazily built
 * singleton. Images are saved from ImageMobile.toContentValues, looked up by anuncioId through an
 * index, and deleted by anuncioId. Each call opens the database through a private wrapper that,
 * after a failed open, lets DbManager.encryptDatabase act on the file and retries once. Failures
 * are logged to Crashlytics and returned as -1, false or null.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.ImageMobile;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper interacting with the sqlite database.
 */

public class ImageMobileDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade drop the table and its index and recreate them empty,
     * discarding every stored image.
     */
    public static final int DATABASE_VERSION = 4; //CHANGE VERSION TO UPDATE THE TABLES
    public static final String DATABASE_NAME = "image_mobiles.db";
    private static ImageMobileDbHelper instance;

    public ImageMobileDbHelper(Context context) {
        super(context, DATABASE_NAME, "<DATABASE_PASSWORD>", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Libraries are initialised before the helper can open anything. The singleton holds only the
     * application context, and write-ahead logging is off before the first connection.
     */
    public static synchronized ImageMobileDbHelper getInstance(Context context) {
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new ImageMobileDbHelper(context.getApplicationContext());
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // imageMobileId is generated by SQLite; anuncioId is indexed but not unique, so one
        // anuncioId can own several rows.
        db.execSQL("CREATE TABLE imageMobile ("
                + "imageMobileId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "anuncioId LONG NOT NULL,"
                + "bytes TEXT NOT NULL,"
                + "downloadURL TEXT)");

        db.execSQL("CREATE INDEX index_image_mobile_1 ON imageMobile (anuncioId )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS imageMobile");

        // Dropping the table already removes its index in SQLite, so IF EXISTS keeps this
        // statement from failing when the index is gone.
        db.execSQL("DROP INDEX IF EXISTS index_image_mobile_1");

        onCreate(db);
    }

    /**
     * One failed open triggers encryptDatabase and a single retry with firstTry false; null comes
     * back if that also fails.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean firstTry) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (firstTry && DbManager.encryptDatabase(context, ImageMobileDbHelper.DATABASE_NAME)) {
                sqLiteDatabase = openWritableDatabase(context, false);
            }
        }

        return sqLiteDatabase;
    }

    /**
     * Read-only counterpart of openWritableDatabase with the same single retry.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean firstTry) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (firstTry && DbManager.encryptDatabase(context, ImageMobileDbHelper.DATABASE_NAME)) {
                sqLiteDatabase = openReadableDatabase(context, false);
            }
        }

        return sqLiteDatabase;
    }

    /**
     * Recreates the empty table and index, then closes the handle so the helper reopens it on the
     * next call.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS imageMobile");

            db.execSQL("DROP INDEX IF EXISTS index_image_mobile_1");

            onCreate(db);
            db.close();
        }
    }

    public long saveImageMobileByAnuncioId(Context context, ImageMobile imageMobile) {
        long rowId = -1;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            // CONFLICT_REPLACE acts only on the table's one unique key, imageMobileId; anuncioId
            // is not unique, so rows sharing an anuncioId are never replaced on that basis.
            rowId = db.insert("imageMobile", SQLiteDatabase.CONFLICT_REPLACE, imageMobile.toContentValues());
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rowId;
    }

    public boolean removeImageByAnuncioId(Context context, final long anuncioId) {
        int numFilas = 0;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            // Deletes every image row of the anuncioId, not just one.
            String selection = "anuncioId = ?";
            String[] selectionArgs = {String.valueOf(anuncioId)};

            numFilas = db.delete("imageMobile", selection, selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return numFilas > 0;
    }

    public boolean cleanImagesByAnuncioId(Context context, final long anuncioId) {
        int numFilas = 0;
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;

            String selection = "anuncioId = ?";
            String[] selectionArgs = {String.valueOf(anuncioId)};

            numFilas = db.delete("imageMobile", selection, selectionArgs);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return numFilas > 0;
    }

    @Nullable
    public ImageMobile getImageByAnuncioId(Context context, final long anuncioId) {
        ImageMobile imageMobile = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;
            // The anuncioId index serves this lookup; the value is bound as a selection argument.
            Cursor cursor = db.query("imageMobile", null, "anuncioId = ?", new String[]{String.valueOf(anuncioId)}, null, null, null);

            try {
                // An empty result returns null after the finally block closes the cursor; with
                // several rows only the first is used, and no ORDER BY fixes which one that is.
                if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                    return null;
                }

                // imageMobileId is not read back, so the returned object carries only anuncioId,
                // bytes and downloadURL.
                imageMobile = new ImageMobile(cursor.getLong(cursor.getColumnIndex("anuncioId")),
                        cursor.getString(cursor.getColumnIndex("bytes")),
                        cursor.getString(cursor.getColumnIndex("downloadURL")));
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return imageMobile;
    }
}
