/*
 * Writes byte arrays and bitmaps to files, and later finds, reads as Base64, checks and deletes
 * them. Files go either into the device's shared Pictures, Documents and Downloads folders or into
 * fixed subfolders of the app's own external Pictures, Documents and Downloads folders. Each save
 * first asks StorageManager whether enough space can be allocated. It then names the file after
 * the current time, formatted in the app's time zone, plus the given extension, and returns that
 * bare name, or null on failure. Callers keep the name and pass it back with the same folder
 * flags, and the lookup methods rebuild the full path through one shared first-true-flag-wins
 * chain.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Every member is static, and the only state is the set of constant folder names, so calls can be
 * made from any context in any order.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    // PRIVATE CONSTANTES

    private static final String PRIVATE_DIRECTORY_TEMP        = "/Temp";
    /**
     * Subfolder names, together with Temp above, placed under the app-specific external folders.
     * Each starts with a slash because it is appended to an absolute path string rather than
     * joined through File.
     */
    private static final String PRIVATE_DIRECTORY_MULTIMEDIA  = "/Multimedia";
    private static final String PRIVATE_DIRECTORY_ANUNCIO     = "/Ads";
    private static final String PRIVATE_DIRECTORY_PORTRAIT    = "/Portraits";
    private static final String PRIVATE_DIRECTORY_SCREENSHOT  = "/Screenshots";
    private static final String PRIVATE_DIRECTORY_DOCUMENTO   = "/Documents";
    private static final String PRIVATE_DIRECTORY_CUADERNO    = "/Sheets";
    /**
     * Public, unlike the other subfolder names, so code outside this class can read it.
     */
    public static final String PRIVATE_DIRECTORY_CAMERA       = "/Camera";

    /**
     * Returns the text after the last dot, or null for a null, empty or one-character name.
     */
    public static String getExtension(String nombreImagen) {
        if(nombreImagen != null && !nombreImagen.equals("") && nombreImagen.length() >= 2) {
            // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole name
            // comes back. For example, "photo.png" gives "png", "a.b.jpg" gives "jpg" and "photo"
            // gives "photo".
            return nombreImagen.substring(nombreImagen.lastIndexOf(".") + 1);
        }
        return null;
    }

    /**
     * Resolves a bare name inside one shared folder and turns it into a content URI. isInImagenes
     * takes priority over isInDocumentos, and Downloads is used when neither is set. A null name
     * yields null.
     */
    private static Uri getURIFromPath(Context mContext, String nombreImagen,
                                      boolean isInImagenes, boolean isInDocumentos) {
        Uri uriImage = null;
        if(nombreImagen != null) {
            File dirStorage;
            if(isInImagenes) {              // IMAGENES
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), nombreImagen);
            } else if(isInDocumentos) {     // DOCUMENTOS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), nombreImagen);
            } else {                        // DESCARGAS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nombreImagen);
            }
            // The authority is the package name plus a fixed suffix; FileProvider.getUriForFile
            // needs it to match the authority of a provider registered by the app.
            String authority = mContext.getApplicationContext().getPackageName() + ".fileprovider.hias.dianary";
            uriImage = FileProvider.getUriForFile(mContext, authority, dirStorage);
        }
        return uriImage;
    }

    /**
     * Saves raw bytes into the shared Pictures folder and returns the generated file name, or
     * null. fileSizeInBytes is only used for the free-space check; the whole array is written
     * regardless. When showDialog is true, the outcome is also reported through Toasty messages.
     */
    public static String savePictureInPublicPicturesDirectory(Context context, long fileSizeInBytes, byte[] fileContent, String type, boolean showDialog) {
        String nombreArchivo = null;
        if(fileContent != null && fileSizeInBytes > 0 && type != null) {
            try {
                StorageManager storageManager = context.getSystemService(StorageManager.class);
                if(storageManager != null) {
                    // Space is measured on the volume that holds the app's internal files folder.
                    // getAllocatableBytes can throw IOException, which reaches the outer catch.
                    UUID appSpecificInternalDirUuid = storageManager.getUuidForPath(context.getFilesDir());
                    long availableBytes = storageManager.getAllocatableBytes(appSpecificInternalDirUuid);
                    // When there is not enough space, the two warnings are shown and nothing is
                    // written, so the method returns null.
                    if(availableBytes < fileSizeInBytes) {
                        Intent storageIntent = new Intent();
                        storageIntent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
                        if(showDialog) Toasty.warning(context, R.string.download_picture_free_space_ko, Toast.LENGTH_SHORT).show();
                        if(showDialog) Toasty.warning(context, R.string.download_picture_ko, Toast.LENGTH_SHORT).show();
                    } else {
                        Calendar mCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        // The name is the formatted current time, a dot and the type, for example
                        // "<timestamp>.png" for type "png". Two saves that format to the same
                        // timestamp get the same name.
                        nombreArchivo = GlobalCustomUtil.FILE_DATETIME_FORMAT.format((mCalendar.getTime())) + "."  + type;
                        File mFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), nombreArchivo);
                        // FileOutputStream creates the file or truncates an existing one with that
                        // name, so a same-timestamp save replaces the earlier file.
                        try (OutputStream mOuputStream = new FileOutputStream(mFile)) {
                            mOuputStream.write(fileContent);
                            mOuputStream.close();
                            if(showDialog) Toasty.success(context, R.string.download_picture_ok, Toast.LENGTH_SHORT).show();
                        } catch (IOException ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            if(showDialog) Toasty.warning(context, R.string.download_picture_ko, Toast.LENGTH_SHORT).show();
                            // Cleared so that a caller never receives the name of a file whose
                            // write failed part way.
                            nombreArchivo = null;
                        }
                    }
                } else {
                    if(showDialog) Toasty.warning(context, R.string.download_picture_ko, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException ex) {
                // Reached when the space query itself fails; the name is still null at this point,
                // so null is returned.
                FirebaseCrashlytics.getInstance().recordException(ex);
                if(showDialog) Toasty.warning(context, R.string.download_picture_ko, Toast.LENGTH_SHORT).show();
                if(showDialog) Toasty.warning(context, R.string.download_picture_ko, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Null content, a size of zero or less, or a null type all end here with no file
            // touched.
            if(showDialog) Toasty.warning(context, R.string.download_picture_ko, Toast.LENGTH_SHORT).show();
        }
        return nombreArchivo;
    }

    /**
     * Wraps an existing File in a content URI under the same authority as getURIFromPath. A null
     * file yields null.
     */
    private static Uri getURIFromFile(Context mContext, File file) {
        Uri uriImage = null;
        if(file != null) {
            String authority = mContext.getApplicationContext().getPackageName() + ".fileprovider.hias.dianary";
               // getUriForFile throws IllegalArgumentException for a file outside the paths the
               // provider is configured to share, and that exception is not caught here.
               uriImage = FileProvider.getUriForFile(mContext, authority, file);
        }
        return uriImage;
    }

    /**
     * Saves raw bytes into the shared Documents folder, or into shared Downloads when
     * forceDirectoryToDownload is set, and returns the generated name or null. Unlike the picture
     * variant, type is not part of the input check. With startActivityAfterSave, the saved file is
     * opened through openPDF.
     */
    public static String saveDocumentInPublicDocumentsOrDownloadDirectory(Context context, long fileSizeInBytes, byte fileContent[], String type, boolean showDialog, boolean startActivityAfterSave, boolean forceDirectoryToDownload) {
        String nombreArchivo = null;
        if(fileContent != null && fileSizeInBytes > 0) {
            try {
                StorageManager storageManager = context.getSystemService(StorageManager.class);
                if(storageManager != null) {
                    UUID appSpecificInternalDirUuid = storageManager.getUuidForPath(context.getFilesDir());
                    long availableBytes = storageManager.getAllocatableBytes(appSpecificInternalDirUuid);
                    if(availableBytes < fileSizeInBytes) {
                        Intent storageIntent = new Intent();
                        storageIntent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
                        if(showDialog) Toasty.warning(context, R.string.download_document_free_space_ko, Toast.LENGTH_SHORT).show();
                        if(showDialog) Toasty.warning(context, R.string.download_document_ko, Toast.LENGTH_SHORT).show();
                    } else {
                        File mFile;
                        Calendar mCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        nombreArchivo = GlobalCustomUtil.FILE_DATETIME_FORMAT.format((mCalendar.getTime())) + "."  + type;
                        // Downloads is used only when forced; every other call writes to
                        // Documents.
                        if(forceDirectoryToDownload) {
                            mFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nombreArchivo);
                        } else {
                            mFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), nombreArchivo);
                        }
                        try (OutputStream mOuputStream = new FileOutputStream(mFile)) {
                            mOuputStream.write(fileContent);
                            mOuputStream.close();
                            // Runs only after the write has succeeded, so the viewer never gets a
                            // half-written file. It runs before the success toast.
                            if(startActivityAfterSave) openPDF(context, mFile);
                            if (showDialog)
                                Toasty.success(context, R.string.download_document_ok, Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (showDialog) Toasty.warning(context, R.string.download_document_ko, Toast.LENGTH_SHORT).show();
                            // Reset so that a failed write, including one where the file was
                            // created but not fully written, reports null.
                            nombreArchivo = null;
                        }
                    }
                } else {
                    if(showDialog) Toasty.warning(context, R.string.download_document_ko, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                if(showDialog) Toasty.warning(context, R.string.download_document_ko, Toast.LENGTH_SHORT).show();
                if(showDialog) Toasty.warning(context, R.string.download_document_ko, Toast.LENGTH_SHORT).show();
            }
        } else {
            if(showDialog) Toasty.warning(context, R.string.download_document_ko, Toast.LENGTH_SHORT).show();
        }
        return nombreArchivo;
    }

    public static void openPicture(Context context, File file) {
        getURIFromFile(context, file);
    }

    /**
     * Turns the file into a content URI and hands it to GlobalCustomUtil.seePDF. A null file gives
     * a null URI, which leads to the error toast instead.
     */
    public static void openPDF(Context context, File file) {
        Uri pdfUri = getURIFromFile(context, file);
        if(pdfUri != null) {
            GlobalCustomUtil.seePDF(context, pdfUri);
        } else Toasty.error(context, R.string.toast_see_pdf, Toast.LENGTH_SHORT).show();
    }

    /**
     * Computes 4n/3 rounded up through integer arithmetic. For n = 3, (12 + 2) / 3 = 4; for n = 1,
     * 6 / 3 = 2; for n = 0, the result is 0. A null array throws NullPointerException.
     */
    public static long calculateSizeInBytes(byte[] array) {
        return ((4L * array.length + 2) / 3);
    }

    /**
     * Saves raw bytes into the app's external Pictures folder, under the subfolder picked by the
     * first true flag, and returns the generated name or null. No toast is shown on any path, and
     * the space check, name scheme and overwrite behaviour match the shared-folder saves.
     */
    public static String savePictureInPrivatePicturesDirectory(Context mMainActivity, long fileSizeInBytes, byte fileContent[],
                                                                String type, boolean isForTemp, boolean isForMultimedia,
                                                                    boolean isForAds, boolean isForPortrait, boolean isForScreenshot) {
        String fileToSave = null;
        if(fileContent != null && fileSizeInBytes > 0 && type != null) {
            try {
                StorageManager storageManager = mMainActivity.getSystemService(StorageManager.class);
                if(storageManager != null) {
                    // Space is measured on the volume of the app's external Pictures folder, where
                    // the file will be written.
                    UUID appSpecificInternalDirUuid = storageManager.getUuidForPath(
                            mMainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    long availableBytes =
                            storageManager.getAllocatableBytes(appSpecificInternalDirUuid);
                    if (availableBytes < fileSizeInBytes) {
                        Intent storageIntent = new Intent();
                        storageIntent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
                        // Returns straight away; the generated name has not been assigned yet.
                        return null;
                    } else {
                        String pathDirectoryToDownload = null;
                        // The flags are checked in this order: Temp, Multimedia, Ads, Portraits,
                        // Screenshots. With none set, the file lands directly in the external
                        // Pictures folder. For example, isForAds and isForPortrait both true
                        // selects Ads.
                        if (isForTemp) {
                            pathDirectoryToDownload = PRIVATE_DIRECTORY_TEMP;
                        } else if (isForMultimedia) {
                            pathDirectoryToDownload = PRIVATE_DIRECTORY_MULTIMEDIA;
                        } else if (isForAds) {
                            pathDirectoryToDownload = PRIVATE_DIRECTORY_ANUNCIO;
                        } else if (isForPortrait) {
                            pathDirectoryToDownload = PRIVATE_DIRECTORY_PORTRAIT;
                        } else if (isForScreenshot) {
                            pathDirectoryToDownload = PRIVATE_DIRECTORY_SCREENSHOT;
                        }
                        String dirPrivato = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        if (pathDirectoryToDownload != null) {
                            dirPrivato = dirPrivato + pathDirectoryToDownload;
                            File file = new File(dirPrivato);
                            // The subfolder must exist before FileOutputStream opens a file in it;
                            // otherwise the open fails with an IOException and the method returns
                            // null.
                            if (!file.exists()) file.mkdirs();
                        }
                        Calendar mCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        fileToSave = GlobalCustomUtil.FILE_DATETIME_FORMAT.format((mCalendar.getTime())) + "."  + type;
                        File dir = new File(dirPrivato, fileToSave);
                        try (FileOutputStream mOutputStream = new FileOutputStream(dir)) {
                            mOutputStream.write(fileContent);
                            mOutputStream.close();
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            // A failed write yields null even though the name was already
                            // generated.
                            fileToSave = null;
                        }
                    }
                }
            } catch (IOException ex) {
                // Only the space query can throw here; the name is still null, so null is
                // returned.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        return fileToSave;
    }

    /**
     * Saves raw bytes into the app's external Documents folder, under Documents when isForDocument
     * is set, otherwise under Sheets when isForSheet is set, otherwise directly in that folder.
     * Returns the generated name, or null.
     */
    public static String savedDocumentInPrivateDocumentsDirectory(Context mMainActivity, long fileSizeInBytes, byte fileContent[], String type, boolean isForDocument, boolean isForSheet) {
        String fileToSave = null;
        if(fileContent != null && fileSizeInBytes > 0 && type != null) {
            try {
                StorageManager storageManager = mMainActivity.getSystemService(StorageManager.class);
                if(storageManager != null) {
                    // As in the private picture save, space is measured on the volume of the app's
                    // external Pictures folder.
                    UUID appSpecificInternalDirUuid = storageManager.getUuidForPath(
                            mMainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    long availableBytes =
                            storageManager.getAllocatableBytes(appSpecificInternalDirUuid);
                    if (availableBytes < fileSizeInBytes) {
                        Intent storageIntent = new Intent();
                        storageIntent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
                        return null;
                    } else {
                        String pathDirectoryToDownload = null;
                        // isForDocument wins when both flags are true.
                        if (isForDocument) {
                            pathDirectoryToDownload = PRIVATE_DIRECTORY_DOCUMENTO;
                        } else if (isForSheet) {
                            pathDirectoryToDownload = PRIVATE_DIRECTORY_CUADERNO;
                        }
                        String dirPrivato = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        if (pathDirectoryToDownload != null) {
                            dirPrivato = dirPrivato + pathDirectoryToDownload;
                            File file = new File(dirPrivato);
                            if (!file.exists()) file.mkdirs();
                        }
                        Calendar mCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        fileToSave = GlobalCustomUtil.FILE_DATETIME_FORMAT.format((mCalendar.getTime())) + "."  + type;
                        File dir = new File(dirPrivato, fileToSave);
                        try (FileOutputStream mOutputStream = new FileOutputStream(dir)) {
                            mOutputStream.write(fileContent);
                            mOutputStream.close();
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            fileToSave = null;
                        }
                    }
                }
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        return fileToSave;
    }

    /**
     * Deletes the file a save method named, located by the first true flag. Returns true only if
     * the file existed and File.delete succeeded.
     */
    public static boolean deleteFile(Context mContext, String pathFile,
                                     boolean isInImagenes, boolean isInDocumentos, boolean isInDescargas,
                                     boolean isForTemp, boolean isForMultimedia, boolean isForAds,
                                     boolean isForPortrait, boolean isForScreenshot,
                                     boolean isForDocument, boolean isForSheet
    ) {
        boolean mFlagDelete = false;
        if(pathFile != null) {
            File dirStorage = null;
            // Order of precedence: shared Pictures, shared Documents, shared Downloads, then the
            // private Temp, Multimedia, Ads, Portraits and Screenshots subfolders of external
            // Pictures, then Documents and Sheets under external Documents. This order is repeated
            // verbatim in getBytesFromPath and existsFromPath, so a change must be made in all
            // three.
            if(isInImagenes) {              // IMAGENES PUBLICAS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pathFile);
            } else if(isInDocumentos) {     // DOCUMENTOS PUBLICOS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), pathFile);
            } else if(isInDescargas) {      // DESCARGAS PUBLICAS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pathFile);
            } else if(isForTemp) {          // IMAGENES PRIVADAS - TEMPORALES
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_TEMP;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForMultimedia) {    // IMAGENES PRIVADAS - MULTIMEDIA
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_MULTIMEDIA;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForAds) {           // IMAGENES PRIVADAS - ANUNCIOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_ANUNCIO;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForPortrait) {      // IMAGENES PRIVADAS - PORTRAITS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_PORTRAIT;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForScreenshot) {    // IMAGENES PRIVADAS - SCREENSHOTS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_SCREENSHOT;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForDocument) {      // DOCUMENTOS PRIVADOS - DOCUMENTOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + PRIVATE_DIRECTORY_DOCUMENTO;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForSheet) {         // DOCUMENTOS PRIVADOS - CUADERNOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + PRIVATE_DIRECTORY_CUADERNO;
                dirStorage = new File(dirPrivato, pathFile);
            }
            // With no flag set, dirStorage stays null and the result is false; a missing file also
            // gives false without calling delete.
            if(dirStorage != null && dirStorage.exists()) {
                mFlagDelete = dirStorage.delete();
            }
        }
        return mFlagDelete;
    }

    /**
     * Reads the file named by pathFile, resolved with the same flag chain as deleteFile, and
     * returns its contents as a Base64 string. Returns null for a null path, no matching flag, a
     * missing file or a read error.
     */
    public static String getBytesFromPath(Context mContext, String pathFile,
                                          boolean isInImagenes, boolean isInDocumentos, boolean isInDescargas,
                                          boolean isForTemp, boolean isForMultimedia, boolean isForAds,
                                          boolean isForPortrait, boolean isForScreenshot,
                                          boolean isForDocument, boolean isForSheet
    ) {
        String mAudioBytes = null;
        if(pathFile != null) {
            File fileSend = null;
            if(isInImagenes) {              // IMAGENES PUBLICAS
                fileSend = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pathFile);
            } else if(isInDocumentos) {     // DOCUMENTOS PUBLICOS
                fileSend = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), pathFile);
            } else if(isInDescargas) {      // DESCARGAS PUBLICAS
                fileSend = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pathFile);
            } else if(isForTemp) {          // IMAGENES PRIVADAS - TEMPORALES
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_TEMP;
                fileSend = new File(dirPrivato, pathFile);
            } else if(isForMultimedia) {    // IMAGENES PRIVADAS - MULTIMEDIA
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_MULTIMEDIA;
                fileSend = new File(dirPrivato, pathFile);
            } else if(isForAds) {           // IMAGENES PRIVADAS - ANUNCIOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_ANUNCIO;
                fileSend = new File(dirPrivato, pathFile);
            } else if(isForPortrait) {      // IMAGENES PRIVADAS - PORTRAITS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_PORTRAIT;
                fileSend = new File(dirPrivato, pathFile);
            } else if(isForScreenshot) {    // IMAGENES PRIVADAS - SCREENSHOTS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_SCREENSHOT;
                fileSend = new File(dirPrivato, pathFile);
            } else if(isForDocument) {      // DOCUMENTOS PRIVADOS - DOCUMENTOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + PRIVATE_DIRECTORY_DOCUMENTO;
                fileSend = new File(dirPrivato, pathFile);
            } else if(isForSheet) {         // DOCUMENTOS PRIVADOS - CUADERNOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + PRIVATE_DIRECTORY_CUADERNO;
                fileSend = new File(dirPrivato, pathFile);
            }
            if(fileSend != null && fileSend.exists()) {
                try {
                    // The whole file is loaded into memory in one array before encoding, so memory
                    // use grows with file size, and the Base64 text is about a third larger again.
                    byte[] mAudioFile = FileUtils.readFileToByteArray(fileSend);
                    if (mAudioFile != null)
                        mAudioBytes = Base64.encodeToString(mAudioFile, Base64.DEFAULT);
                } catch (IOException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }
        return mAudioBytes;
    }

    /**
     * Reports whether the file named by pathFile exists, using the same flag chain as deleteFile.
     * Nothing is created or read.
     */
    public static boolean existsFromPath(Context mContext, String pathFile,
                                         boolean isInImagenes, boolean isInDocumentos, boolean isInDescargas,
                                         boolean isForTemp, boolean isForMultimedia, boolean isForAds,
                                         boolean isForPortrait, boolean isForScreenshot,
                                         boolean isForDocument, boolean isForSheet) {
        boolean flag = false;
        if(pathFile != null) {
            File dirStorage = null;
            if(isInImagenes) {              // IMAGENES PUBLICAS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pathFile);
            } else if(isInDocumentos) {     // DOCUMENTOS PUBLICOS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), pathFile);
            } else if(isInDescargas) {      // DESCARGAS PUBLICAS
                dirStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pathFile);
            } else if(isForTemp) {          // IMAGENES PRIVADAS - TEMPORALES
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_TEMP;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForMultimedia) {    // IMAGENES PRIVADAS - MULTIMEDIA
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_MULTIMEDIA;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForAds) {           // IMAGENES PRIVADAS - ANUNCIOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_ANUNCIO;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForPortrait) {      // IMAGENES PRIVADAS - PORTRAITS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_PORTRAIT;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForScreenshot) {    // IMAGENES PRIVADAS - SCREENSHOTS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + PRIVATE_DIRECTORY_SCREENSHOT;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForDocument) {      // DOCUMENTOS PRIVADOS - DOCUMENTOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + PRIVATE_DIRECTORY_DOCUMENTO;
                dirStorage = new File(dirPrivato, pathFile);
            } else if(isForSheet) {         // DOCUMENTOS PRIVADOS - CUADERNOS
                String dirPrivato = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + PRIVATE_DIRECTORY_CUADERNO;
                dirStorage = new File(dirPrivato, pathFile);
            }
            // No flag set leaves dirStorage null, so the answer is false rather than a check of
            // some default folder.
            if(dirStorage != null) {
                flag = dirStorage.exists();
            }
        }
        return flag;

    }

    /**
     * Writes a bitmap into the Screenshots subfolder of the app's external Downloads folder and
     * returns the File, or null. A null bitmap, zero byte count, missing StorageManager, too
     * little space or a failed space query all return null before any folder is created.
     */
    public static File saveBitmapInPublicDownloadDirectory(Context context, Bitmap bitmapToSave) {
        if (bitmapToSave != null) {
            // getByteCount is the uncompressed pixel size, for example 40,000 bytes for a 100×100
            // bitmap at 4 bytes per pixel, so the space check compares against that figure rather
            // than the compressed output.
            long fileSize = bitmapToSave.getByteCount();
            if(fileSize == 0) return null;
            try {
                StorageManager storageManager = context.getSystemService(StorageManager.class);
                if (storageManager == null) return null;
                UUID appSpecificInternalDirUuid = storageManager.getUuidForPath(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
                long availableBytes = storageManager.getAllocatableBytes(appSpecificInternalDirUuid);
                if (availableBytes < fileSize) {
                    Intent storageIntent = new Intent();
                    storageIntent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
                    return null;
                }
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                return null;
            }
            // The subfolder is created on demand, so the first save on a device makes it.
            String dirPrivato = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).
                    getAbsolutePath() + PRIVATE_DIRECTORY_SCREENSHOT;
            File file = new File(dirPrivato);
            if (!file.exists()) file.mkdirs();
            File fImagen;
            Calendar mCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
            // The name always ends in ".jpg" whatever the bitmap holds, and shares the timestamp
            // scheme, so two saves within one formatted instant overwrite each other.
            String nombreArchivo = GlobalCustomUtil.FILE_DATETIME_FORMAT.format((mCalendar.getTime())) + ".jpg";
            fImagen = new File(dirPrivato, nombreArchivo);
            try (FileOutputStream mFOS = new FileOutputStream(fImagen)) {
                // PNG is lossless, so the quality value of 85 does not change the output.
                bitmapToSave.compress(Bitmap.CompressFormat.PNG, 85, mFOS);
                mFOS.flush();
                mFOS.close();
                return fImagen;
            } catch(IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                // A failed write returns null, so a non-null result means the write finished.
                return null;
            }
        }
        return null;
    }
}
