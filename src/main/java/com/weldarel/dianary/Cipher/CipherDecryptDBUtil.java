package com.weldarel.dianary.Cipher;

import android.content.Context;
import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

/**
 * Turns a plain SQLite database file (written before the app encrypted its databases) into a
 * SQLCipher one keyed with the given password, keeping its user_version, with SQLCipher's
 * ATTACH ... KEY + sqlcipher_export recipe.
 */
public class CipherDecryptDBUtil {

    /**
     * True when the file was re-written encrypted. A missing file or a failed export gives false
     * and leaves the original file as it was.
     */
    public static boolean encryptDB(Context context, File originalFile, String key) throws IOException {
        if (!originalFile.exists()) {
            return false;
        }
        File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE, null);
            db.execSQL("ATTACH DATABASE ? AS encrypted KEY ?", new Object[]{newFile.getAbsolutePath(), key});
            Cursor export = db.rawQuery("SELECT sqlcipher_export('encrypted')", null);
            export.moveToFirst();
            export.close();
            db.execSQL("DETACH DATABASE encrypted");
            int version = db.getVersion();
            db.close();
            db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), key, null, SQLiteDatabase.OPEN_READWRITE, null);
            db.setVersion(version);
            db.close();
            db = null;
            if (!originalFile.delete() || !newFile.renameTo(originalFile)) {
                throw new IOException("could not replace " + originalFile.getName());
            }
            return true;
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
            if (newFile.exists()) {
                newFile.delete();
            }
        }
    }
}
