package com.weldarel.dianary.Managers.DBHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.FileUtil;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.Modelo.FileMobile;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Extends the SQLCipher SQLiteOpenHelper, which caches the connection it hands out, so all users
 * of the singleton share one connection. The synchronized instance methods serialise work on it.
 * existsFileMobileFile, createFileMobileFromFileMobileTemp and the four batch methods are not
 * synchronized themselves and lock only inside the per-id lookups they call.
 */
public class FileMobileDbHelper extends SQLiteOpenHelper {

    // Nombre de la base de datos
    public static final String DATABASE_NAME = "file_mobile.db";
    // Versión de la base de datos
    public static final int DATABASE_VERSION = 1;

    /**
     * Log tag. Only saveFileMobile writes to the log with it; every other failure path records to
     * Crashlytics alone.
     */
    private final String TAG = "FileMobileDbHelper";

    /**
     * Created lazily by getInstance and then kept for the life of the process. It is built from
     * the application context, so it holds no reference to an activity.
     */
    private static FileMobileDbHelper instance;

    /**
     * Static synchronized, so the check-and-create below runs under the class lock and two threads
     * calling at the same moment still receive the same helper.
     */
    public static synchronized FileMobileDbHelper getInstance(Context context) {
        // Runs on every call, before the null check, not only when the helper is first built, and
        // always with the application context.
        SQLCipherUtil.initLibraries(context.getApplicationContext());

        if (instance == null) {
            instance = new FileMobileDbHelper(context.getApplicationContext());
            // Write-ahead logging is turned off here, right after construction and only for the
            // singleton. A helper built directly with the public constructor does not get this
            // call.
            instance.setWriteAheadLoggingEnabled(false);
        }

        return instance;
    }

    /**
     * Returns the helper's readable connection, or null when it cannot be opened. On an
     * SQLiteException the error is recorded, and if autoHeal is set and DbManager.encryptDatabase
     * reports success, the open is tried once more with autoHeal false, so there are at most two
     * attempts. Example: first open fails, encryptDatabase returns true, second open fails again,
     * and the method returns null after recording two exceptions.
     */
    private synchronized SQLiteDatabase openReadableDatabase(Context context, boolean autoHeal) {
        try {
            return getReadableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // The && short-circuits, so encryptDatabase is reached only when autoHeal is true. The
            // retry passes false, so a second failure falls through to null instead of calling
            // encryptDatabase again.
            if (autoHeal && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openReadableDatabase(context, false);
            }

            return null;
        }
    }

    /**
     * Same contract as openReadableDatabase, but for the writable connection. Every caller checks
     * for null and gives up without touching the table.
     */
    private synchronized SQLiteDatabase openWritableDatabase(Context context, boolean autoHeal) {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            if (autoHeal && DbManager.encryptDatabase(context, DATABASE_NAME)) {
                return openWritableDatabase(context, false);
            }

            return null;
        }
    }

    /**
     * Creates the encrypted database helper.
     * Use {@link #getInstance(Context)} to obtain the shared instance.
     *
     * @param context The context used to access the database.
     */
    public FileMobileDbHelper(Context context) {
        // The name, passphrase and DATABASE_VERSION given here decide which file is opened and
        // when the framework calls onCreate or onUpgrade. onCreate runs for a file with no schema;
        // onUpgrade runs when the stored version is lower than DATABASE_VERSION, which is 1.
        super(context, DATABASE_NAME, "DB_PASSWORD_PLACEHOLDER", null, DATABASE_VERSION, 0, null, null, true);
    }

    /**
     * Creates a new {@link FileMobile} instance by copying all fields from an existing
     * {@link FileMobileTemp} instance and optionally loading the file's binary content
     * (bytes) from the file system.
     *
     * <p>If bytes are not already present in the {@link FileMobileTemp} but a valid
     * Android file URI is available, the method attempts to resolve the file path and
     * load the file contents into memory as a byte array.</p>
     *
     * @param context The application context used to access the file system.
     * @param fileMobileTemp The source temporary file entity.
     * @return A new {@link FileMobile} instance populated with the data from {@code fileMobileTemp},
     *         or {@code null} if {@code fileMobileTemp} is null.
     */
    public FileMobile createFileMobileFromFileMobileTemp(Context context, FileMobileTemp fileMobileTemp) {
        // Stays null only when fileMobileTemp is null; every other input produces an object.
        FileMobile fileMobile = null;

        if (fileMobileTemp != null) {
            // Copies every field from the temporary entity, including its bytes if it already has
            // them. The file is read below only when those bytes are null.
            fileMobile = new FileMobile(fileMobileTemp);

            // Works only on the objects and the file system, never on the database, so it takes no
            // lock. A non-null but empty androidFileURL skips the read and leaves the copied null
            // bytes as they are.
            if (fileMobileTemp.getBytes() == null && fileMobileTemp.getAndroidFileURL() != null) {
                String resourcePath = fileMobileTemp.getAndroidFileURL();
                String filePath;

                if (resourcePath != null && !resourcePath.equals("")) {
                    // Example: a path stored with surrounding quotes, such as "\"photo.jpg\"",
                    // reaches FileUtil as photo.jpg; quotes in the middle of the path are removed
                    // as well.
                    filePath = resourcePath.replace("\"", ""); // Elimina cualquier carácter de comillas
                    // Only the fourth flag is set here, a position that none of the owner-specific
                    // lookups further down use. The String that comes back is handed to setBytes
                    // as it is.
                    String bytes = FileUtil.getBytesFromPath(
                            context, filePath,
                            false, false, false, true,
                            false, false, false, false, false, false
                    ); // Si no tiene bytes y tiene ruta del archivo, obtiene los bytes del archivo de datos
                    fileMobile.setBytes(bytes);
                }
            }
        }

        return fileMobile;
    }

    /**
     * Removes every row by dropping and rebuilding file_mobile and its nine indexes through
     * onCreate. Files already written to storage are not deleted, so their paths are no longer
     * referenced by any row. When the writable connection cannot be opened, nothing happens and
     * the caller is not told.
     */
    public synchronized void dropAndCreateTable(Context context) {
        SQLiteDatabase db = openWritableDatabase(context, true);

        if (db != null) {
            final String sql1 = "DROP TABLE IF EXISTS file_mobile"; //Instrucción SQL para borrar la tabla file_mobile
            final String sql2 = "DROP INDEX IF EXISTS index_file_mobile_1";
            final String sql3 = "DROP INDEX IF EXISTS index_file_mobile_2";
            final String sql4 = "DROP INDEX IF EXISTS index_file_mobile_3";
            final String sql5 = "DROP INDEX IF EXISTS index_file_mobile_4";
            final String sql6 = "DROP INDEX IF EXISTS index_file_mobile_5";
            final String sql7 = "DROP INDEX IF EXISTS index_file_mobile_6";
            final String sql8 = "DROP INDEX IF EXISTS index_file_mobile_7";
            final String sql9 = "DROP INDEX IF EXISTS index_file_mobile_8";
            final String sql10 = "DROP INDEX IF EXISTS index_file_mobile_9";
            // The table is dropped first, then each index. IF EXISTS keeps each statement from
            // failing when its object is already gone.
            db.execSQL(sql1);
            db.execSQL(sql2);
            db.execSQL(sql3);
            db.execSQL(sql4);
            db.execSQL(sql5);
            db.execSQL(sql6);
            db.execSQL(sql7);
            db.execSQL(sql8);
            db.execSQL(sql9);
            db.execSQL(sql10);

            // Rebuilds exactly the schema a new file gets. The index names in the drop list above
            // must match those created in onCreate for this reset to stay complete.
            onCreate(db); //Vuelven a crear la tabla

            // The shared connection is closed here. The singleton helper reopens it on the next
            // get*Database call; the methods that use it are synchronized with this one.
            db.close();
        }
    }

    /**
     * Reports whether the file behind androidFileURL can be found, choosing the storage kind from
     * the first non-zero owner id. Only the passed object is read, not the table. It returns false
     * for a null object, a null path, or an object whose six owner ids are all zero.
     */
    public boolean existsFileMobileFile(Context context, FileMobile fileMobile) {
        boolean exists = false;

        try {
            if (fileMobile != null &&
                    fileMobile.getAndroidFileURL() != null) {
                String resourcePath = fileMobile.getAndroidFileURL();
                String filePath = null;

                if (resourcePath != null && !resourcePath.equals("")) {
                    // An empty path is passed on unchanged by the else branch, so existsFromPath
                    // still runs, receiving "" as the path.
                    filePath = resourcePath.replace("\"", ""); // Elimina cualquier carácter de comillas
                } else
                    filePath = resourcePath;

                // Each branch sets one flag position: fifth for multimediaId, ninth for
                // documentoId, seventh for portraitId, tenth for both notebook ids and sixth for
                // anuncioId. The keyed lookups, the removals and getFileMobileByFileMobileId use
                // the same position for each id, so a new owner kind has to be added to all of
                // them together.
                if (fileMobile.getMultimediaId() != 0) {
                    exists = FileUtil.existsFromPath(
                            context, filePath,
                            false, false, false, false,
                            true, false, false, false, false, false
                    );
                } else if (fileMobile.getDocumentoId() != 0) {
                    exists = FileUtil.existsFromPath(
                            context, filePath,
                            false, false, false, false,
                            false,false, false, false, true, false
                    );
                } else if (fileMobile.getPortraitId() != 0) {
                    exists = FileUtil.existsFromPath(
                            context, filePath,
                            false, false, false, false,
                            false, false,true, false, false, false
                    );
                } else if (fileMobile.getCuadernoCazaId() != 0) {
                    // Example: an object with multimediaId, documentoId and portraitId all 0 and
                    // cuadernoCazaId 12 reaches this branch and sets only the tenth flag. Had
                    // multimediaId been 5 as well, the first branch would have been taken instead.
                    exists = FileUtil.existsFromPath(
                            context, filePath,
                            false, false, false, false,
                            false, false,false, false, false, true
                    );
                } else if (fileMobile.getCuadernoObservacionId() != 0) {
                    exists = FileUtil.existsFromPath(
                            context, filePath,
                            false, false, false, false,
                            false, false,false, false, false, true
                    );
                } else if (fileMobile.getAnuncioId() != 0) {
                    exists = FileUtil.existsFromPath(
                            context, filePath,
                            false, false, false, false,
                            false, true,false, false, false, false
                    );
                }
            }

        } catch (SQLiteException sqle) {
            // Only SQLiteException is caught here. Any other exception from FileUtil goes to the
            // caller, and the default false is never returned in that case.
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return exists;
    }

    /**
     * Returns the first row whose anuncioId matches, or null when there is none, when the
     * connection cannot be opened, or when the query throws an SQLiteException. With obtenerBytes
     * true and a non-empty path, the bytes taken from the row are replaced by content loaded from
     * androidFileURL; otherwise the stored bytes column is returned.
     */
    @Nullable
    public synchronized FileMobile getFileMobileByAnuncioId(Context context, long anuncioId, boolean obtenerBytes) {
        FileMobile fileMobile = null;
        Cursor resultSet = null;

        try {
            // Consultar el registro a través de anuncioId
            SQLiteDatabase db = openReadableDatabase(context, true);
            // This return happens before the cursor is created, so the inner finally that closes
            // it is never entered with a null cursor.
            if (db == null)
                return null;
            String whereClause = "anuncioId = ? ";
            // Binding the id as text still matches the stored numbers, because SQLite applies the
            // column's NUMERIC affinity to the argument before comparing. Example: anuncioId 42 is
            // bound as "42" and compared as the integer 42.
            String[] parametros = {String.valueOf(anuncioId)};
            // Obtener registro
            resultSet = db.query("file_mobile", null, whereClause, parametros, null, null, null); //Sin el group by

            try {
                // moveToFirst returns false for an empty cursor, so fileMobile stays null when
                // nothing matches. Only the first row is mapped; any further matches are ignored.
                if (resultSet.moveToFirst() && resultSet.getCount() != 0) {
                    // The column names must match those created in onCreate, and the arguments
                    // follow the table's column order. The same nineteen-column mapping is
                    // repeated in each of the seven single-row lookups, so a schema change has to
                    // be applied to every copy.
                    fileMobile = new FileMobile(
                            resultSet.getLong(resultSet.getColumnIndex("fileMobileId")),
                            resultSet.getLong(resultSet.getColumnIndex("multimediaId")),
                            resultSet.getLong(resultSet.getColumnIndex("documentoId")),
                            resultSet.getLong(resultSet.getColumnIndex("portraitId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoCazaId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoObservacionId")),
                            resultSet.getLong(resultSet.getColumnIndex("anuncioId")),
                            resultSet.getString(resultSet.getColumnIndex("extension")),
                            resultSet.getString(resultSet.getColumnIndex("mimeType")),
                            resultSet.getLong(resultSet.getColumnIndex("size")),
                            resultSet.getString(resultSet.getColumnIndex("title")),
                            resultSet.getString(resultSet.getColumnIndex("bytes")),
                            resultSet.getString(resultSet.getColumnIndex("downloadURL")),
                            resultSet.getString(resultSet.getColumnIndex("fileEntryURL")),
                            resultSet.getString(resultSet.getColumnIndex("webDAVFileURL")),
                            resultSet.getString(resultSet.getColumnIndex("androidFileURL")),
                            resultSet.getLong(resultSet.getColumnIndex("marker_id")),
                            resultSet.getLong(resultSet.getColumnIndex("marcador_id")),
                            resultSet.getLong(resultSet.getColumnIndex("trofeo_id"))
                    );

                    // File content is read only when obtenerBytes is true. The remove and count
                    // methods pass false, so they skip the read.
                    if (obtenerBytes && fileMobile.getAndroidFileURL() != null) {
                        String archivoPath = fileMobile.getAndroidFileURL();
                        String rutaFinalArchivo = null;

                        // Si la ruta es válida
                        if (archivoPath != null && !archivoPath.equals("")) {
                            rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, true, false, false, false, false
                            );
                            // The value loaded from the file replaces the bytes that came from the
                            // row's bytes column.
                            fileMobile.setBytes(bytes);
                        }
                    }
                }
            } finally {
                // Runs on every way out of the inner try, including an exception thrown while
                // mapping columns, so the cursor is always closed once it exists.
                resultSet.close();
            }

        } catch (SQLiteException sqle) {
            // The exception is recorded and not rethrown. The caller sees only a null result, the
            // same as for a missing row.
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return fileMobile;
    }

    /**
     * Same lookup as getFileMobileByAnuncioId, but keyed on cuadernoCazaId. When bytes are
     * requested it sets only the tenth flag, as existsFileMobileFile and
     * removeFileMobileByCuadernoDeCazaId do for this id.
     */
    @Nullable
    public synchronized FileMobile getFileMobileByCuadernoDeCazaId(Context context, long cuadernoCazaId, boolean obtenerBytes) {
        FileMobile fileMobile = null;
        Cursor resultSet = null;

        try {
            // Consultar el registro a través de cuadernoCazaId
            SQLiteDatabase db = openReadableDatabase(context, true);
            // A null connection means both open attempts failed. The caller gets null, which it
            // cannot tell apart from a missing row.
            if (db == null)
                return null;
            String whereClause = "cuadernoCazaId = ? ";
            String[] parametros = {String.valueOf(cuadernoCazaId)};
            // Obtener registro
            resultSet = db.query("file_mobile", null, whereClause, parametros, null, null, null); //Sin el group by

            try {
                // Only the first matching row is mapped; further rows with the same cuadernoCazaId
                // stay in the table untouched.
                if (resultSet.moveToFirst() && resultSet.getCount() != 0) {
                    fileMobile = new FileMobile(
                            resultSet.getLong(resultSet.getColumnIndex("fileMobileId")),
                            resultSet.getLong(resultSet.getColumnIndex("multimediaId")),
                            resultSet.getLong(resultSet.getColumnIndex("documentoId")),
                            resultSet.getLong(resultSet.getColumnIndex("portraitId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoCazaId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoObservacionId")),
                            resultSet.getLong(resultSet.getColumnIndex("anuncioId")),
                            resultSet.getString(resultSet.getColumnIndex("extension")),
                            resultSet.getString(resultSet.getColumnIndex("mimeType")),
                            resultSet.getLong(resultSet.getColumnIndex("size")),
                            resultSet.getString(resultSet.getColumnIndex("title")),
                            resultSet.getString(resultSet.getColumnIndex("bytes")),
                            resultSet.getString(resultSet.getColumnIndex("downloadURL")),
                            resultSet.getString(resultSet.getColumnIndex("fileEntryURL")),
                            resultSet.getString(resultSet.getColumnIndex("webDAVFileURL")),
                            resultSet.getString(resultSet.getColumnIndex("androidFileURL")),
                            resultSet.getLong(resultSet.getColumnIndex("marker_id")),
                            resultSet.getLong(resultSet.getColumnIndex("marcador_id")),
                            resultSet.getLong(resultSet.getColumnIndex("trofeo_id"))
                    );

                    if (obtenerBytes && fileMobile.getAndroidFileURL() != null) {
                        String archivoPath = fileMobile.getAndroidFileURL();
                        String rutaFinalArchivo = null;

                        // Si la ruta es válida
                        if (archivoPath != null && !archivoPath.equals("")) {
                            rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, false, false, false, true
                            );
                            fileMobile.setBytes(bytes);
                        }
                    }
                }
            } finally {
                // Closed here even when the mapping or the file read throws, before the outer
                // catch runs.
                resultSet.close();
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return fileMobile;
    }

    /**
     * Keyed on cuadernoObservacionId and otherwise the same as getFileMobileByCuadernoDeCazaId,
     * including the tenth-flag file read. Both notebook kinds are therefore read through the same
     * FileUtil path.
     */
    @Nullable
    public synchronized FileMobile getFileMobileByCuadernoDeObservacionId(Context context, long cuadernoObservacionId, boolean obtenerBytes) {
        FileMobile fileMobile = null;
        Cursor resultSet = null;

        try {
            // Consultar el registro a través de cuadernoObservacionId
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null)
                return null;
            String whereClause = "cuadernoObservacionId = ? ";
            String[] parametros = {String.valueOf(cuadernoObservacionId)};
            // Obtener registro
            resultSet = db.query("file_mobile", null, whereClause, parametros, null, null, null); //Sin el group by

            try {
                // With no match the method returns null without reading any file, whatever
                // obtenerBytes says.
                if (resultSet.moveToFirst() && resultSet.getCount() != 0) {
                    fileMobile = new FileMobile(
                            resultSet.getLong(resultSet.getColumnIndex("fileMobileId")),
                            resultSet.getLong(resultSet.getColumnIndex("multimediaId")),
                            resultSet.getLong(resultSet.getColumnIndex("documentoId")),
                            resultSet.getLong(resultSet.getColumnIndex("portraitId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoCazaId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoObservacionId")),
                            resultSet.getLong(resultSet.getColumnIndex("anuncioId")),
                            resultSet.getString(resultSet.getColumnIndex("extension")),
                            resultSet.getString(resultSet.getColumnIndex("mimeType")),
                            resultSet.getLong(resultSet.getColumnIndex("size")),
                            resultSet.getString(resultSet.getColumnIndex("title")),
                            resultSet.getString(resultSet.getColumnIndex("bytes")),
                            resultSet.getString(resultSet.getColumnIndex("downloadURL")),
                            resultSet.getString(resultSet.getColumnIndex("fileEntryURL")),
                            resultSet.getString(resultSet.getColumnIndex("webDAVFileURL")),
                            resultSet.getString(resultSet.getColumnIndex("androidFileURL")),
                            resultSet.getLong(resultSet.getColumnIndex("marker_id")),
                            resultSet.getLong(resultSet.getColumnIndex("marcador_id")),
                            resultSet.getLong(resultSet.getColumnIndex("trofeo_id"))
                    );

                    // The path check must pass before any read happens. A row with a null or empty
                    // androidFileURL keeps the bytes stored in the table.
                    if (obtenerBytes && fileMobile.getAndroidFileURL() != null) {
                        String archivoPath = fileMobile.getAndroidFileURL();
                        String rutaFinalArchivo = null;

                        // Si la ruta es válida
                        if (archivoPath != null && !archivoPath.equals("")) {
                            rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, false, false, false, true
                            );
                            fileMobile.setBytes(bytes);
                        }
                    }
                }
            } finally {
                resultSet.close();
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return fileMobile;
    }

    /**
     * Keyed on documentoId. The optional file read sets the ninth flag, matching the document
     * branch in existsFileMobileFile and removeFileMobileByDocumentoId.
     */
    @Nullable
    public synchronized FileMobile getFileMobileByDocumentoId(Context context, long documentoId, boolean obtenerBytes) {
        FileMobile fileMobile = null;
        Cursor resultSet = null;

        try {
            // Consultar el registro a través de documentoId
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null)
                return null;
            String whereClause = "documentoId = ? ";
            String[] parametros = {String.valueOf(documentoId)};
            // Obtener registro
            resultSet = db.query("file_mobile", null, whereClause, parametros, null, null, null); //Sin el group by

            try {
                if (resultSet.moveToFirst() && resultSet.getCount() != 0) {
                    fileMobile = new FileMobile(
                            resultSet.getLong(resultSet.getColumnIndex("fileMobileId")),
                            resultSet.getLong(resultSet.getColumnIndex("multimediaId")),
                            resultSet.getLong(resultSet.getColumnIndex("documentoId")),
                            resultSet.getLong(resultSet.getColumnIndex("portraitId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoCazaId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoObservacionId")),
                            resultSet.getLong(resultSet.getColumnIndex("anuncioId")),
                            resultSet.getString(resultSet.getColumnIndex("extension")),
                            resultSet.getString(resultSet.getColumnIndex("mimeType")),
                            resultSet.getLong(resultSet.getColumnIndex("size")),
                            resultSet.getString(resultSet.getColumnIndex("title")),
                            resultSet.getString(resultSet.getColumnIndex("bytes")),
                            resultSet.getString(resultSet.getColumnIndex("downloadURL")),
                            resultSet.getString(resultSet.getColumnIndex("fileEntryURL")),
                            resultSet.getString(resultSet.getColumnIndex("webDAVFileURL")),
                            resultSet.getString(resultSet.getColumnIndex("androidFileURL")),
                            resultSet.getLong(resultSet.getColumnIndex("marker_id")),
                            resultSet.getLong(resultSet.getColumnIndex("marcador_id")),
                            resultSet.getLong(resultSet.getColumnIndex("trofeo_id"))
                    );

                    // The read happens after the row has been fully mapped. A failure in
                    // getBytesFromPath that is not an SQLiteException therefore reaches the
                    // caller, and the mapped row is lost.
                    if (obtenerBytes && fileMobile.getAndroidFileURL() != null) {
                        String archivoPath = fileMobile.getAndroidFileURL();
                        String rutaFinalArchivo = null;

                        // Si la ruta es válida
                        if (archivoPath != null && !archivoPath.equals("")) {
                            rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, false, false, true, false
                            );
                            fileMobile.setBytes(bytes);
                        }
                    }
                }
            } finally {
                resultSet.close();
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return fileMobile;
    }

    /**
     * Looks a row up by its primary key, so at most one row can match. The query does not tell
     * which storage kind to use, so when bytes are requested the FileUtil flag is chosen from the
     * first non-zero owner id, in the same order and with the same positions as
     * existsFileMobileFile.
     */
    @Nullable
    public synchronized FileMobile getFileMobileByFileMobileId(Context context, long fileMobileId, boolean obtenerBytes) {
        FileMobile fileMobile = null;
        Cursor resultSet = null;

        try {
            // Consultar el registro a través de fileMobileId
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null)
                return null;
            // fileMobileId is the INTEGER PRIMARY KEY, which SQLite treats as the rowid, so this
            // filter needs no index of its own.
            String whereClause = "fileMobileId = ? ";
            String[] parametros = {String.valueOf(fileMobileId)};
            // Obtener registro
            resultSet = db.query("file_mobile", null, whereClause, parametros, null, null, null); //Sin el group by

            try {
                if (resultSet.moveToFirst() && resultSet.getCount() != 0) {
                    fileMobile = new FileMobile(
                            resultSet.getLong(resultSet.getColumnIndex("fileMobileId")),
                            resultSet.getLong(resultSet.getColumnIndex("multimediaId")),
                            resultSet.getLong(resultSet.getColumnIndex("documentoId")),
                            resultSet.getLong(resultSet.getColumnIndex("portraitId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoCazaId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoObservacionId")),
                            resultSet.getLong(resultSet.getColumnIndex("anuncioId")),
                            resultSet.getString(resultSet.getColumnIndex("extension")),
                            resultSet.getString(resultSet.getColumnIndex("mimeType")),
                            resultSet.getLong(resultSet.getColumnIndex("size")),
                            resultSet.getString(resultSet.getColumnIndex("title")),
                            resultSet.getString(resultSet.getColumnIndex("bytes")),
                            resultSet.getString(resultSet.getColumnIndex("downloadURL")),
                            resultSet.getString(resultSet.getColumnIndex("fileEntryURL")),
                            resultSet.getString(resultSet.getColumnIndex("webDAVFileURL")),
                            resultSet.getString(resultSet.getColumnIndex("androidFileURL")),
                            resultSet.getLong(resultSet.getColumnIndex("marker_id")),
                            resultSet.getLong(resultSet.getColumnIndex("marcador_id")),
                            resultSet.getLong(resultSet.getColumnIndex("trofeo_id"))
                    );

                    if (obtenerBytes && fileMobile.getAndroidFileURL() != null) {
                        String archivoPath = fileMobile.getAndroidFileURL();
                        String rutaFinalArchivo = null;

                        // Si la ruta es válida
                        if (archivoPath != null && !archivoPath.equals("")) {
                            rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                        } else
                            rutaFinalArchivo = archivoPath;

                        // With an empty path the else branch above keeps "", and the branch chosen
                        // here still calls getBytesFromPath with it. When all six owner ids are
                        // zero, no branch runs and the stored bytes are returned. Example: a row
                        // with documentoId 7 and multimediaId 0 sets only the ninth flag.
                        if (fileMobile.getMultimediaId() != 0) {
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    true, false, false, false, false, false
                            );
                            fileMobile.setBytes(bytes);
                        } else if (fileMobile.getDocumentoId() != 0) {
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, false, false, true, false
                            );
                            fileMobile.setBytes(bytes);
                        } else if (fileMobile.getPortraitId() != 0) {
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, true, false, false, false
                            );
                            fileMobile.setBytes(bytes);
                        } else if (fileMobile.getCuadernoCazaId() != 0) {
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, false, false, false, true
                            );
                            fileMobile.setBytes(bytes);
                        } else if (fileMobile.getCuadernoObservacionId() != 0) {
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, false, false, false, true
                            );
                            fileMobile.setBytes(bytes);
                        } else if (fileMobile.getAnuncioId() != 0) {
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, true, false, false, false, false
                            );
                            fileMobile.setBytes(bytes);
                        }
                    }
                }
            } finally {
                // Closed whichever owner branch ran, including when none did.
                resultSet.close();
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return fileMobile;
    }

    /**
     * Keyed on multimediaId; the file read sets the fifth flag. getFileMobilesByMultimediaIds and
     * getNumberFileMobilesByMultimediaIds are built on this method.
     */
    @Nullable
    public synchronized FileMobile getFileMobileByMultimediaId(Context context, long multimediaId, boolean obtenerBytes) {
        FileMobile fileMobile = null;
        Cursor resultSet = null;

        try {
            // Consultar el registro a través de multimediaId
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null)
                return null;
            String whereClause = "multimediaId = ? ";
            String[] parametros = {String.valueOf(multimediaId)};
            // Obtener registro
            resultSet = db.query("file_mobile", null, whereClause, parametros, null, null, null); //Sin el group by

            try {
                if (resultSet.moveToFirst() && resultSet.getCount() != 0) {
                    fileMobile = new FileMobile(
                            resultSet.getLong(resultSet.getColumnIndex("fileMobileId")),
                            resultSet.getLong(resultSet.getColumnIndex("multimediaId")),
                            resultSet.getLong(resultSet.getColumnIndex("documentoId")),
                            resultSet.getLong(resultSet.getColumnIndex("portraitId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoCazaId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoObservacionId")),
                            resultSet.getLong(resultSet.getColumnIndex("anuncioId")),
                            resultSet.getString(resultSet.getColumnIndex("extension")),
                            resultSet.getString(resultSet.getColumnIndex("mimeType")),
                            resultSet.getLong(resultSet.getColumnIndex("size")),
                            resultSet.getString(resultSet.getColumnIndex("title")),
                            resultSet.getString(resultSet.getColumnIndex("bytes")),
                            resultSet.getString(resultSet.getColumnIndex("downloadURL")),
                            resultSet.getString(resultSet.getColumnIndex("fileEntryURL")),
                            resultSet.getString(resultSet.getColumnIndex("webDAVFileURL")),
                            resultSet.getString(resultSet.getColumnIndex("androidFileURL")),
                            resultSet.getLong(resultSet.getColumnIndex("marker_id")),
                            resultSet.getLong(resultSet.getColumnIndex("marcador_id")),
                            resultSet.getLong(resultSet.getColumnIndex("trofeo_id"))
                    );

                    // Unlike getFileMobileByFileMobileId, this lookup does not consult the other
                    // owner ids. The storage kind is fixed by the column it queried.
                    if (obtenerBytes && fileMobile.getAndroidFileURL() != null) {
                        String archivoPath = fileMobile.getAndroidFileURL();
                        String rutaFinalArchivo = null;

                        // Si la ruta es válida
                        if (archivoPath != null && !archivoPath.equals("")) {
                            rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    true, false, false, false, false, false
                            );
                            // Establecer los bytes
                            fileMobile.setBytes(bytes);
                        }

                    }
                }
            } finally {
                resultSet.close();
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return fileMobile;
    }

    /**
     * Keyed on portraitId. The file read sets the seventh flag, as the portrait branches in
     * existsFileMobileFile, getFileMobileByFileMobileId and removeFileMobileByPortraitId do.
     */
    @Nullable
    public synchronized FileMobile getFileMobileByPortraitId(Context context, long portraitId, boolean obtenerBytes) {
        FileMobile fileMobile = null;
        Cursor resultSet = null;

        try {
            // Consultar el registro a través de portraitId
            SQLiteDatabase db = openReadableDatabase(context, true);
            if (db == null)
                return null;
            String whereClause = "portraitId = ? ";
            String[] parametros = {String.valueOf(portraitId)};
            // Obtener registro
            resultSet = db.query("file_mobile", null, whereClause, parametros, null, null, null); //Sin el group by

            try {
                if (resultSet.moveToFirst() && resultSet.getCount() != 0) {
                    fileMobile = new FileMobile(
                            resultSet.getLong(resultSet.getColumnIndex("fileMobileId")),
                            resultSet.getLong(resultSet.getColumnIndex("multimediaId")),
                            resultSet.getLong(resultSet.getColumnIndex("documentoId")),
                            resultSet.getLong(resultSet.getColumnIndex("portraitId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoCazaId")),
                            resultSet.getLong(resultSet.getColumnIndex("cuadernoObservacionId")),
                            resultSet.getLong(resultSet.getColumnIndex("anuncioId")),
                            resultSet.getString(resultSet.getColumnIndex("extension")),
                            resultSet.getString(resultSet.getColumnIndex("mimeType")),
                            resultSet.getLong(resultSet.getColumnIndex("size")),
                            resultSet.getString(resultSet.getColumnIndex("title")),
                            resultSet.getString(resultSet.getColumnIndex("bytes")),
                            resultSet.getString(resultSet.getColumnIndex("downloadURL")),
                            resultSet.getString(resultSet.getColumnIndex("fileEntryURL")),
                            resultSet.getString(resultSet.getColumnIndex("webDAVFileURL")),
                            resultSet.getString(resultSet.getColumnIndex("androidFileURL")),
                            resultSet.getLong(resultSet.getColumnIndex("marker_id")),
                            resultSet.getLong(resultSet.getColumnIndex("marcador_id")),
                            resultSet.getLong(resultSet.getColumnIndex("trofeo_id"))
                    );

                    // The bytes are replaced only when a path exists. Otherwise the row's stored
                    // bytes column is what the caller receives.
                    if (obtenerBytes && fileMobile.getAndroidFileURL() != null) {
                        String archivoPath = fileMobile.getAndroidFileURL();
                        String rutaFinalArchivo = null;

                        // Si la ruta es válida
                        if (archivoPath != null && !archivoPath.equals("")) {
                            rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                            // Obtener los bytes del documento según su ruta
                            String bytes = FileUtil.getBytesFromPath(
                                    context, rutaFinalArchivo,
                                    false, false, false, false,
                                    false, false, true, false, false, false
                            );
                            fileMobile.setBytes(bytes);
                        }
                    }
                }
            } finally {
                resultSet.close();
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
        }

        return fileMobile;
    }

    // Método para obtener un ArrayList de objetos FileMobile por múltiples fileMobileId
    public ArrayList<FileMobile> getFileMobilesByFileMobileIds(Context context, long[] fileMobileIds, boolean obtenerBytes) {
        // Runs one query per id through getFileMobileByFileMobileId, and each call takes the lock
        // on its own, so other callers may run between ids. Missing ids are skipped, so the list
        // can be shorter than the input; it keeps the input order, and a repeated id yields the
        // same row twice. An empty array gives an empty list, while a null array throws before any
        // query.
        ArrayList<FileMobile> fileMobiles = new ArrayList<>();

        if (fileMobileIds.length > 0) {
            // Iterar sobre los ids para obtener cada FileMobile y agregarlos a la lista
            for (int i = 0; i < fileMobileIds.length; i++) {
                // With obtenerBytes true, every row found also triggers a file read, so the work
                // grows with the number of ids found.
                FileMobile fileMobile = getFileMobileByFileMobileId(context, fileMobileIds[i], obtenerBytes);

                if (fileMobile != null) {
                    fileMobiles.add(fileMobile);
                }
            }
        }

        return fileMobiles;
    }

    // Método para obtener un ArrayList de objetos FileMobile por múltiples multimediaId
    public ArrayList<FileMobile> getFileMobilesByMultimediaIds(Context context, long[] multimediaIds, boolean obtenerBytes) {
        // Same pattern as getFileMobilesByFileMobileIds, but each id is matched against
        // multimediaId, and only the first row per id is taken. Example: ids [4, 8], where two
        // rows have multimediaId 4 and none has 8, give a one-entry list.
        ArrayList<FileMobile> fileMobiles = new ArrayList<>();

        if (multimediaIds.length > 0) {
            // Iterar sobre los ids para obtener cada FileMobile y agregarlos a la lista
            for (int i = 0; i < multimediaIds.length; i++) {
                FileMobile fileMobile = getFileMobileByMultimediaId(context, multimediaIds[i], obtenerBytes);

                if (fileMobile != null) {
                    fileMobiles.add(fileMobile);
                }
            }
        }

        return fileMobiles;
    }

    public int getNumberFileMobilesByFileMobileIds(Context context, long[] fileMobileIds) {
        // Runs the full lookup for each id with obtenerBytes false, so no file is read. It counts
        // ids that resolve to a row, not distinct rows. Example: ids [3, 3, 9], where only 3
        // exists, give 2.
        int numberFileMobiles = 0;

        if (fileMobileIds.length > 0) {
            // Iterar sobre los ids y contar los FileMobile existentes
            for (int i = 0; i < fileMobileIds.length; i++) {
                FileMobile fileMobile = getFileMobileByFileMobileId(context, fileMobileIds[i], false);

                if (fileMobile != null) {
                    numberFileMobiles++;
                }
            }
        }

        return numberFileMobiles;
    }

    public int getNumberFileMobilesByMultimediaIds(Context context, long[] multimediaIds) {
        // Counts multimediaId values that match at least one row, once per position in the array.
        // When the connection cannot be opened, every lookup returns null and the count is 0.
        int numberFileMobiles = 0;

        if (multimediaIds.length > 0) {
            // Iterar sobre los ids y contar los FileMobile existentes
            for (int i = 0; i < multimediaIds.length; i++) {
                FileMobile fileMobile = getFileMobileByMultimediaId(context, multimediaIds[i], false);

                if (fileMobile != null) {
                    numberFileMobiles++;
                }
            }
        }

        return numberFileMobiles;
    }

    /**
     * Called by the helper when the file has no schema yet, and directly by dropAndCreateTable and
     * onUpgrade to rebuild it. It creates file_mobile with an autoincrementing key and one index
     * for each owner id and for marker_id, marcador_id and trofeo_id, so every keyed lookup has an
     * index to use.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // LONG is not one of SQLite's type names for a storage class; by SQLite's affinity rules
        // it gives these columns NUMERIC affinity, which still stores whole numbers as integers.
        // Every id column and size are NOT NULL, so an insert whose values leave any of them out
        // fails, while the text columns, including bytes, may hold null.
        final String sql1 = "CREATE TABLE file_mobile (" + "fileMobileId INTEGER PRIMARY KEY AUTOINCREMENT," + "multimediaId LONG NOT NULL," + "documentoId LONG NOT NULL," + "portraitId LONG NOT NULL," + "cuadernoCazaId LONG NOT NULL," + "cuadernoObservacionId LONG NOT NULL," + "anuncioId LONG NOT NULL," + "extension TEXT," + "mimeType TEXT," + "size INTEGER NOT NULL," + "title TEXT," + "bytes TEXT," + "downloadURL TEXT," + "fileEntryURL TEXT," + "webDAVFileURL TEXT," + "androidFileURL TEXT," + "marker_id LONG NOT NULL," + "marcador_id LONG NOT NULL," + "trofeo_id LONG NOT NULL" + ")";
        // These indexes are plain, not UNIQUE, so several rows may share an owner id. The lookups
        // then return one of them and the removals delete all of them.
        final String sqlIndex1 = "CREATE INDEX index_file_mobile_1 ON file_mobile (multimediaId )";
        final String sqlIndex2 = "CREATE INDEX index_file_mobile_2 ON file_mobile (documentoId )";
        final String sqlIndex3 = "CREATE INDEX index_file_mobile_3 ON file_mobile (portraitId )";
        final String sqlIndex4 = "CREATE INDEX index_file_mobile_4 ON file_mobile (cuadernoCazaId )";
        final String sqlIndex5 = "CREATE INDEX index_file_mobile_5 ON file_mobile (cuadernoObservacionId )";
        final String sqlIndex6 = "CREATE INDEX index_file_mobile_6 ON file_mobile (anuncioId )";
        final String sqlIndex7 = "CREATE INDEX index_file_mobile_7 ON file_mobile (marker_id )";
        final String sqlIndex8 = "CREATE INDEX index_file_mobile_8 ON file_mobile (marcador_id )";
        final String sqlIndex9 = "CREATE INDEX index_file_mobile_9 ON file_mobile (trofeo_id )";

        // The table must exist before its indexes can be created, so it is created first. The nine
        // index names must stay in step with the DROP INDEX lists in dropAndCreateTable and
        // onUpgrade.
        db.execSQL(sql1);
        db.execSQL(sqlIndex1);
        db.execSQL(sqlIndex2);
        db.execSQL(sqlIndex3);
        db.execSQL(sqlIndex4);
        db.execSQL(sqlIndex5);
        db.execSQL(sqlIndex6);
        db.execSQL(sqlIndex7);
        db.execSQL(sqlIndex8);
        db.execSQL(sqlIndex9);
    }

    /**
     * Discards every stored row and rebuilds the schema from onCreate, without migrating data.
     * With DATABASE_VERSION at 1, this runs only once the constant is raised above the version
     * stored in the file. Files on storage are left where they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS file_mobile"); //Instrucción SQL para eliminar la tabla de la BD si existe
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_1");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_2");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_3");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_4");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_5");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_6");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_7");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_8");
        db.execSQL("DROP INDEX IF EXISTS index_file_mobile_9");

        onCreate(db); //Volver a crear la nueva versión de la tabla
    }

    /**
     * Deletes the stored file and then every row with this anuncioId. The row is first fetched
     * without bytes through the lookup, which takes this object's lock again; Java monitors are
     * reentrant, so the nested synchronized call does not block. It returns true only when at
     * least one row was deleted, and a missing row returns false with nothing touched.
     */
    public synchronized boolean removeFileMobileByAnuncioId(Context context, long anuncioId) {
        boolean result = false;

        try {
            // Obtener el registro a través de anuncioId
            FileMobile fileMobile = getFileMobileByAnuncioId(context, anuncioId, false);

            if (fileMobile != null) {
                /**
                 * • Debe eliminar el archivo o fichero principal asociado
                 */
                // Obtener la ruta donde se encuentra el archivo de la BD
                if (fileMobile.getAndroidFileURL() != null) {
                    String archivoPath = fileMobile.getAndroidFileURL();
                    String rutaFinalArchivo = null;

                    // Si la ruta es válida
                    if (archivoPath != null && !archivoPath.equals("")) {
                        // The result of deleteFile is not checked, so the row is removed even when
                        // the file could not be. With a null or empty path, no file deletion is
                        // attempted.
                        rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                        // Eliminar el documento
                        FileUtil.deleteFile(
                                context, rutaFinalArchivo,
                                false, false, false, false,
                                false,true, false, false, false, false
                        );
                    }
                }

                /**
                 * • Debe eliminar el registro de la tabla file_mobile
                 */
                // Ahora se elimina el registro del documento
                SQLiteDatabase db = openWritableDatabase(context, true);
                // When the writable connection cannot be opened, the file above has already been
                // deleted while the row remains, and false is returned.
                if (db == null)
                    return false;
                // Sentencia SQL que exige indicar una lista de parámetros
                String whereClause = "anuncioId = ? ";
                String[] parametros = {String.valueOf(anuncioId)};
                // Se borra el registro de la tabla file_mobile
                int numberRows = db.delete("file_mobile", whereClause, parametros);
                // The delete matches every row with this anuncioId, not only the row fetched
                // above. numberRows counts them all, and any positive count gives true.
                if (numberRows > 0)
                    result = true;
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
            // An SQLiteException here comes from the delete itself, because the lookup and the
            // open methods record and swallow their own.
            result = false;
        }

        return result;
    }

    /**
     * Same steps as removeFileMobileByAnuncioId, keyed on cuadernoCazaId and deleting the file
     * with the tenth flag set.
     */
    public synchronized boolean removeFileMobileByCuadernoDeCazaId(Context context, long cuadernoCazaId) {
        boolean result = false;

        try {
            // Obtener el registro a través de cuadernoCazaId
            FileMobile fileMobile = getFileMobileByCuadernoDeCazaId(context, cuadernoCazaId, false);

            if (fileMobile != null) {
                /**
                 * • Debe eliminar el archivo o fichero principal asociado
                 */
                // Obtener la ruta donde se encuentra el archivo de la BD
                if (fileMobile.getAndroidFileURL() != null) {
                    String archivoPath = fileMobile.getAndroidFileURL();
                    String rutaFinalArchivo = null;

                    // Si la ruta es válida
                    if (archivoPath != null && !archivoPath.equals("")) {
                        rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                        // Eliminar el documento
                        FileUtil.deleteFile(
                                context, rutaFinalArchivo,
                                false, false, false, false,
                                false,false, false, false, false, true
                        );
                    }
                }

                /**
                 * • Debe eliminar el registro de la tabla file_mobile
                 */
                // Ahora se elimina el registro del documento
                SQLiteDatabase db = openWritableDatabase(context, true);
                // Reached only after the file step, so a failed open leaves the row without its
                // file and returns false.
                if (db == null)
                    return false;
                // Sentencia SQL que exige indicar una lista de parámetros
                String whereClause = "cuadernoCazaId = ? ";
                String[] parametros = {String.valueOf(cuadernoCazaId)};
                // Se borra el registro de la tabla file_mobile
                int numberRows = db.delete("file_mobile", whereClause, parametros);
                if (numberRows > 0)
                    result = true;
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
            result = false;
        }

        return result;
    }

    /**
     * Keyed on cuadernoObservacionId. The file is deleted with the same tenth flag the
     * hunting-notebook removal uses, matching saveFileMobile, which stores both notebook kinds
     * through the same savedDocumentInPrivateDocumentsDirectory flags.
     */
    public synchronized boolean removeFileMobileByCuadernoDeObservacionId(Context context, long cuadernoObservacionId) {
        boolean result = false;

        try {
            // Obtener el registro a través de cuadernoObservacionId
            FileMobile fileMobile = getFileMobileByCuadernoDeObservacionId(context, cuadernoObservacionId, false);

            if (fileMobile != null) {
                /**
                 * • Debe eliminar el archivo o fichero principal asociado
                 */
                // Obtener la ruta donde se encuentra el archivo de la BD
                if (fileMobile.getAndroidFileURL() != null) {
                    String archivoPath = fileMobile.getAndroidFileURL();
                    String rutaFinalArchivo = null;

                    // Si la ruta es válida
                    if (archivoPath != null && !archivoPath.equals("")) {
                        rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                        // Eliminar el documento
                        FileUtil.deleteFile(
                                context, rutaFinalArchivo,
                                false, false, false, false,
                                false,false, false, false, false, true
                        );
                    }
                }

                /**
                 * • Debe eliminar el registro de la tabla file_mobile
                 */
                // Ahora se elimina el registro del documento
                SQLiteDatabase db = openWritableDatabase(context, true);
                if (db == null)
                    return false;
                // Sentencia SQL que exige indicar una lista de parámetros
                String whereClause = "cuadernoObservacionId = ? ";
                String[] parametros = {String.valueOf(cuadernoObservacionId)};
                // Se borra el registro de la tabla file_mobile
                int numberRows = db.delete("file_mobile", whereClause, parametros);
                // true means at least one row went; an id with several rows is fully cleared in
                // this single delete.
                if (numberRows > 0)
                    result = true;
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
            result = false;
        }

        return result;
    }

    /**
     * Keyed on documentoId; the file deletion sets the ninth flag, the same position the document
     * lookups use.
     */
    public synchronized boolean removeFileMobileByDocumentoId(Context context, long documentoId) {
        boolean result = false;

        try {
            // Obtener el registro a través de documentoId
            FileMobile fileMobile = getFileMobileByDocumentoId(context, documentoId, false);

            if (fileMobile != null) {
                /**
                 * • Debe eliminar el archivo o fichero principal asociado
                 */
                // Obtener la ruta donde se encuentra el archivo de la BD
                if (fileMobile.getAndroidFileURL() != null) {
                    String archivoPath = fileMobile.getAndroidFileURL();
                    String rutaFinalArchivo = null;

                    // Si la ruta es válida
                    if (archivoPath != null && !archivoPath.equals("")) {
                        rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                        // Eliminar el documento
                        FileUtil.deleteFile(
                                context, rutaFinalArchivo,
                                false, false, false, false,
                                false,false, false, false, true, false
                        );
                    }
                }

                /**
                 * • Debe eliminar el registro de la tabla file_mobile
                 */
                // Ahora se elimina el registro del documento
                SQLiteDatabase db = openWritableDatabase(context, true);
                if (db == null)
                    return false;
                // Sentencia SQL que exige indicar una lista de parámetros
                String whereClause = "documentoId = ? ";
                String[] parametros = {String.valueOf(documentoId)};
                // Se borra el registro de la tabla file_mobile
                int numberRows = db.delete("file_mobile", whereClause, parametros);
                // The result reflects only the row delete. Whether the document file was actually
                // removed is not part of it.
                if (numberRows > 0)
                    result = true;
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
            result = false;
        }

        return result;
    }

    /**
     * Keyed on multimediaId; the file deletion sets the fifth flag, as the multimedia branches
     * elsewhere in the class do.
     */
    public synchronized boolean removeFileMobileByMultimediaId(Context context, long multimediaId) {
        boolean result = false;

        try {
            // Obtener el registro a través de multimediaId
            FileMobile fileMobile = getFileMobileByMultimediaId(context, multimediaId, false);

            if (fileMobile != null) {
                /**
                 * • Debe eliminar el archivo o fichero principal asociado
                 */
                // Obtener la ruta donde se encuentra el archivo multimedia de la BD
                if (fileMobile.getAndroidFileURL() != null) {
                    String archivoPath = fileMobile.getAndroidFileURL();
                    String rutaFinalArchivo = null;

                    // Si la ruta es válida
                    if (archivoPath != null && !archivoPath.equals("")) {
                        rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                        // Eliminar el documento
                        FileUtil.deleteFile(
                                context, rutaFinalArchivo,
                                false, false, false, false,
                                true, false, false, false, false, false
                        );
                    }
                }

                /**
                 * • Debe eliminar el registro de la tabla file_mobile
                 */
                // Ahora se elimina el registro del documento
                SQLiteDatabase db = openWritableDatabase(context, true);
                if (db == null)
                    return false;
                // Sentencia SQL que exige indicar una lista de parámetros
                String whereClause = "multimediaId = ? ";
                String[] parametros = {String.valueOf(multimediaId)};
                // Se borra el registro de la tabla file_mobile
                int numberRows = db.delete("file_mobile", whereClause, parametros);
                // Zero deleted rows leaves result false, which can happen if another path removed
                // the rows between the lookup and this delete outside this object's lock.
                if (numberRows > 0)
                    result = true;
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
            result = false;
        }

        return result;
    }

    /**
     * Keyed on portraitId; the file deletion sets the seventh flag.
     */
    public synchronized boolean removeFileMobileByPortraitId(Context context, long portraitId) {
        boolean result = false;

        try {
            // Obtener el registro a través de portraitId
            FileMobile fileMobile = getFileMobileByPortraitId(context, portraitId, false);

            if (fileMobile != null) {
                /**
                 * • Debe eliminar el archivo o fichero principal asociado
                 */
                // Obtener la ruta donde se encuentra el archivo de la BD
                if (fileMobile.getAndroidFileURL() != null) {
                    String archivoPath = fileMobile.getAndroidFileURL();
                    String rutaFinalArchivo = null;

                    // Si la ruta es válida
                    if (archivoPath != null && !archivoPath.equals("")) {
                        rutaFinalArchivo = archivoPath.replace("\"", ""); // Elimina cualquier carácter de comillas
                        // Eliminar el documento
                        FileUtil.deleteFile(
                                context, rutaFinalArchivo,
                                false, false, false, false,
                                false, false, true, false, false, false
                        );
                    }
                }

                /**
                 * • Debe eliminar el registro de la tabla file_mobile
                 */
                // Ahora se elimina el registro del documento
                SQLiteDatabase db = openWritableDatabase(context, true);
                if (db == null)
                    return false;
                // Sentencia SQL que exige indicar una lista de parámetros
                String whereClause = "portraitId = ? ";
                String[] parametros = {String.valueOf(portraitId)};
                // Se borra el registro de la tabla file_mobile
                int numberRows = db.delete("file_mobile", whereClause, parametros);
                // As in the other removals, every row sharing this portraitId is deleted, while
                // only the fetched row's file was passed to deleteFile.
                if (numberRows > 0)
                    result = true;
            }

        } catch (SQLiteException sqle) {
            FirebaseCrashlytics.getInstance().recordException(sqle);
            result = false;
        }

        return result;
    }

    /**
     * Saves a {@link FileMobile} entry into the database.
     *
     * <p>Before inserting, this method extracts the binary content from the provided
     * {@code fileMobile} object (if present), computes its size, and saves the file
     * to the app's private storage depending on the associated entity type
     * (multimedia, document, portrait, hunting notebook, observation notebook,
     * announcement).</p>
     *
     * <p>The resulting local file path is then stored in the {@code androidFileURL}
     * field before inserting the record into the database.</p>
     *
     * @param context      The application context used for database access and file storage.
     * @param fileMobile   The {@link FileMobile} object containing metadata and optional binary content.
     * @return The row ID of the newly inserted record, or -1 if the insertion failed.
     */
    public synchronized long saveFileMobile(Context context, FileMobile fileMobile) {
        // -1 is returned for a null object, a connection that cannot be opened, or an
        // SQLiteException; otherwise the value comes from the final insert. That insert uses
        // CONFLICT_REPLACE, and the primary key is the only uniqueness rule in the schema, so
        // saving twice for the same owner id adds a second row instead of replacing the first.
        long rowIdResult = -1;
        if (fileMobile == null) {
            return rowIdResult;
        }

        try {
            // Opened before any file work, so when the connection cannot be opened no file is
            // written and -1 is returned.
            SQLiteDatabase db = openWritableDatabase(context, true);
            if (db == null)
                return rowIdResult;
            // This changes the caller's object. After the call its fileMobileId is 0, not the new
            // row id, because the returned id is never written back to it.
            fileMobile.setFileMobileId(0); // Asegura que el autoincrement se use si hace falta

            // Obtener bytes en caso de venir codificados
            if (fileMobile.getBytes() != null) {
                // Decodificar Base64
                byte[] bytes = Base64.decode(fileMobile.getBytes(), Base64.DEFAULT);

                // Calcular tamaño en bytes si no está definido
                if (fileMobile.getSize() == 0) {
                    // By this point the Base64 text has decoded without error. Malformed text
                    // makes Base64.decode throw IllegalArgumentException, which the catch below
                    // does not handle, so it reaches the caller before any file is written. The
                    // size comes from the decoded bytes and is computed only when the caller left
                    // it at 0; a size the caller supplied is kept.
                    long fileSizeLoss = FileUtil.calculateSizeInBytes(bytes);
                    // Example: Base64 text of 8 characters with no padding decodes to 6 bytes, and
                    // those 6 bytes, not the 8 characters, are what calculateSizeInBytes measured.
                    fileMobile.setSize(fileSizeLoss);
                }

                // Stays null when every owner id is zero or when the FileUtil call returns null.
                // In both cases the object keeps the androidFileURL it came with.
                String archivoPermanentePath = null;

                // The branch order matches the rest of the class, so an object with several
                // non-zero owner ids is stored as the first kind in that order. Pictures go
                // through savePictureInPrivatePicturesDirectory and documents through
                // savedDocumentInPrivateDocumentsDirectory, and the kind is marked by which
                // trailing flag is true.
                if (fileMobile.getMultimediaId() != 0) {
                    String extension = fileMobile.getExtension();
                    if (extension == null || extension.equals("")) {
                        // A missing extension is taken from downloadURL and written back to the
                        // object, so the inserted row carries it too.
                        extension = FileUtil.getExtension(fileMobile.getDownloadURL());
                        fileMobile.setExtension(extension);
                    }

                    // For multimediaId, the second of the five trailing flags is set; portraitId
                    // sets the fourth and anuncioId the third.
                    archivoPermanentePath = FileUtil.savePictureInPrivatePicturesDirectory(
                            context,
                            fileMobile.getSize(),
                            bytes,
                            extension,
                            false,
                            true,
                            false,
                            false,
                            false
                    );

                } else if (fileMobile.getDocumentoId() != 0) {
                    String extension = fileMobile.getExtension();
                    if (extension == null || extension.equals("")) {
                        extension = FileUtil.getExtension(fileMobile.getDownloadURL());
                        fileMobile.setExtension(extension);
                    }

                    // Documents set the first of the two trailing flags, while both notebook kinds
                    // set the second.
                    archivoPermanentePath = FileUtil.savedDocumentInPrivateDocumentsDirectory(
                            context,
                            fileMobile.getSize(),
                            bytes,
                            extension,
                            true,
                            false
                    );

                } else if (fileMobile.getPortraitId() != 0) {
                    String extension = fileMobile.getExtension();
                    if (extension == null || extension.equals("")) {
                        extension = FileUtil.getExtension(fileMobile.getDownloadURL());
                        fileMobile.setExtension(extension);
                    }

                    archivoPermanentePath = FileUtil.savePictureInPrivatePicturesDirectory(
                            context,
                            fileMobile.getSize(),
                            bytes,
                            extension,
                            false,
                            false,
                            false,
                            true,
                            false
                    );

                } else if (fileMobile.getCuadernoCazaId() != 0) {
                    String extension = fileMobile.getExtension();
                    if (extension == null || extension.equals("")) {
                        // Notebook files fall back to the pdf extension instead of looking at
                        // downloadURL.
                        extension = "pdf";
                        fileMobile.setExtension(extension);
                    }

                    archivoPermanentePath = FileUtil.savedDocumentInPrivateDocumentsDirectory(
                            context,
                            fileMobile.getSize(),
                            bytes,
                            extension,
                            false,
                            true
                    );

                } else if (fileMobile.getCuadernoObservacionId() != 0) {
                    String extension = fileMobile.getExtension();
                    if (extension == null || extension.equals("")) {
                        extension = "pdf";
                        fileMobile.setExtension(extension);
                    }

                    archivoPermanentePath = FileUtil.savedDocumentInPrivateDocumentsDirectory(
                            context,
                            fileMobile.getSize(),
                            bytes,
                            extension,
                            false,
                            true
                    );

                } else if (fileMobile.getAnuncioId() != 0) {
                    String extension = fileMobile.getExtension();
                    if (extension == null || extension.equals("")) {
                        extension = FileUtil.getExtension(fileMobile.getDownloadURL());
                        fileMobile.setExtension(extension);
                    }

                    archivoPermanentePath = FileUtil.savePictureInPrivatePicturesDirectory(
                            context,
                            fileMobile.getSize(),
                            bytes,
                            extension,
                            false,
                            false,
                            true,
                            false,
                            false
                    );
                }

                // The path FileUtil returns replaces any androidFileURL the caller passed in.
                // Lookups will read this new file and removals will delete it.
                if (archivoPermanentePath != null) {
                    fileMobile.setAndroidFileURL(archivoPermanentePath);
                }
            }

            // Insertar en la base de datos, reemplazando en caso de conflicto
            rowIdResult = db.insert("file_mobile", SQLiteDatabase.CONFLICT_REPLACE, fileMobile.toContentValues());

        } catch (SQLiteException sqle) {
            // Only SQLiteException is handled here. A file already written above stays in storage,
            // and the caller's object keeps the size, extension and path set on it.
            Log.e(TAG, sqle.getMessage());
            FirebaseCrashlytics.getInstance().recordException(sqle);
            rowIdResult = -1;
        }

        return rowIdResult;
    }
}
