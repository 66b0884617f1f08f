/*
 * Keeps token strings in an SQLCipher database file, one row per cazadorId and userId pair, behind
 * a lazily created singleton from getInstance. Every read or write gets its connection from
 * openReadableDatabase or openWritableDatabase, which report an open failure to Crashlytics, call
 * DbManager.encryptDatabase and retry once. Saving replaces any row with the same pair, while
 * lookups and deletes match on either id alone. Errors are reported and turned into -1, null or
 * false.
 */
package com.weldarel.dianary.Managers.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class TokenDbHelper extends SQLiteOpenHelper {

    /**
     * A value higher than the one stored in the file triggers onUpgrade, which drops every saved
     * token.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "token.db";
    private static TokenDbHelper instance = null;

    public TokenDbHelper(Context context) {
        super(context, DATABASE_NAME, "DATABASE_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * get synchronized singleton instance
     *
     * @param context - any context; its application context is used
     * @return the singleton instance
     */
    public static synchronized TokenDbHelper getInstance(Context context) {
        // Called on every getInstance call, including when the cached instance is returned.
        SQLCipherUtil.initLibraries(context.getApplicationContext());
        if (instance == null) {
            instance = new TokenDbHelper(context.getApplicationContext());
            // Write-ahead logging is disabled once, when the singleton is first built.
            instance.setWriteAheadLoggingEnabled(false);
        }
        return instance;
    }

    /**
     * Returns null when opening fails and either can_repair is false or DbManager.encryptDatabase
     * returns false. Otherwise the nested call runs with can_repair false, which limits the
     * retries to one.
     */
    synchronized private SQLiteDatabase openReadableDatabase(Context context, boolean can_repair){
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(can_repair && DbManager.encryptDatabase(context, DATABASE_NAME)){
                db = openReadableDatabase(context, false);
            }
        }

        return db;
    }

    /**
     * Writable counterpart of openReadableDatabase, with the same single retry.
     */
    synchronized private SQLiteDatabase openWritableDatabase(Context context, boolean can_repair){
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(can_repair && DbManager.encryptDatabase(context, DATABASE_NAME)){
                db = openWritableDatabase(context, false);
            }
        }

        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the pair (cazadorId, userId). So one cazadorId can hold several tokens for
        // different userId values, and one userId can hold several tokens for different cazadorId
        // values.
        final String SQL_CREATE_TOKEN_TABLE = "CREATE TABLE token (" +
                "cazadorId LONG NOT NULL," +
                "userId LONG NOT NULL," +
                "tokenString TEXT," +
                "PRIMARY KEY (cazadorId, userId))";

        db.execSQL(SQL_CREATE_TOKEN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        final String SQL_DROP_TOKEN_TABLE = "DROP TABLE IF EXISTS token";

        db.execSQL(SQL_DROP_TOKEN_TABLE);
        onCreate(db);
    }


    /**
     * Clears all tokens by dropping and recreating the table, then closes the connection it
     * opened. Nothing happens when the open returns null.
     */
    synchronized public void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);
        if (db != null) {
            final String SQL_DROP_TOKEN_TABLE = "DROP TABLE IF EXISTS token";

            db.execSQL(SQL_DROP_TOKEN_TABLE);
            onCreate(db);
            db.close();
        }
    }

    /**
     * Inserts or overwrites the token for the given pair. With CONFLICT_REPLACE, a row with the
     * same cazadorId and userId is removed and the new one written, and the returned rowid is the
     * new row's. It returns -1 on open failure or a caught error.
     */
    public long saveToken(Context context, long idCazador, long idUser, String tokenString) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return -1;
            ContentValues cv = new ContentValues();
            cv.put("cazadorId", idCazador);
            cv.put("userId", idUser);
            cv.put("tokenString", tokenString);

            return db.insert("token", SQLiteDatabase.CONFLICT_REPLACE, cv);
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return -1;
    }

    /**
     * Returns the tokenString of the last row the cursor yields for this cazadorId. When several
     * userId rows match, which one wins depends on query order, since none is requested. It
     * returns null when no row matches, when the stored value is null, or when reading failed.
     */
    public String getTokenByCazadorId(Context context, long idCazador) {
        String tokenString = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;
            Cursor c = db.query("token", null,
                    "cazadorId = " + idCazador,
                    null,
                    null, null, null);

            try {
                c.moveToFirst();
                // Each matching row overwrites tokenString, so only the last one survives; an
                // empty cursor leaves it null.
                while (!c.isAfterLast()) {
                    tokenString = c.getString(c.getColumnIndex("tokenString"));
                    c.moveToNext();
                }
            } finally {
                c.close();
            }
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return tokenString;
    }

    /**
     * Same as getTokenByCazadorId but filtering on userId. Example: with rows (1, 7) and (2, 7),
     * getTokenByUserId(ctx, 7) returns whichever of the two tokens the cursor yields last.
     */
    public String getTokenByUserId(Context context, long idUser) {
        String tokenString = null;
        try {
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null) return null;
            Cursor c = db.query("token", null,
                    "userId = " + idUser,
                    null,
                    null, null, null);

            try {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    tokenString = c.getString(c.getColumnIndex("tokenString"));
                    c.moveToNext();
                }
            } finally {
                c.close();
            }
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return tokenString;
    }

    /**
     * Deletes every row with this cazadorId, across all userId values. It returns true only if at
     * least one row was removed.
     */
    public boolean deleteTokenByCazadorId(Context context, long idCazador) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Define 'where' part of query.
            // Specify arguments in placeholder order.
            String[] selectionargs = {String.valueOf(idCazador)};
            // Issue SQL statement.

            int count = db.delete("token", "cazadorId = ? ", selectionargs);
            return (count > 0);
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Deletes every row with this userId, across all cazadorId values. It returns false when none
     * existed, the open failed, or an error was caught.
     */
    public boolean deleteTokenByUserId(Context context, long idUser) {
        try {
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null) return false;
            // Define 'where' part of query.
            // Specify arguments in placeholder order.
            String[] selectionargs = {String.valueOf(idUser)};
            // Issue SQL statement.

            int count = db.delete("token", "userId = ? ", selectionargs);
            return (count > 0);
        } catch (SQLiteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

}
