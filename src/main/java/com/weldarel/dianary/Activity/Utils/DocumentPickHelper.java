/*
 * Lets an activity pick an image or PDF from storage, or take a camera photo, then turns the
 * chosen file into a Base64 string inside a FileMobileTemp and hands it back through
 * DocumentResults. All state lives in static fields. A browse or takePhoto call clears the four
 * target entities, and the overload that was called then stores one of them. The activity's
 * onActivityResult must pass its result to onResult, which stores the context and listener,
 * creates a fresh FileMobileTemp and starts ProcessImage or ProcessPDF. These tasks show a
 * progress dialog, encode off the main thread and finish in returnImage or returnPDF, which choose
 * the callback from documentacion, arma or coto, in that order.
 */
package com.weldarel.dianary.Activity.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class DocumentPickHelper {
    private static final String TAG = "DocumentPickHelper";
    /**
     * Created anew by each onResult call and filled by the encoding tasks; getFileMobileTemp
     * returns null until the first onResult.
     */
    private static FileMobileTemp fileMobileTemp;
    /**
     * Byte limit checked in ProcessPDF: a file of exactly 2,000,000 bytes is accepted, and one
     * byte more is rejected.
     */
    private static final int MAX_PDF_SIZE = 2000000;
    /**
     * Records which flow the current result came from; handleSamplingRotationAndEncodeBitmap
     * applies EXIF rotation only when this equals CAMERA_SELECT_CODE.
     */
    private static int REQUEST_CODE;
    /**
     * Set by onResult and used by the tasks and helpers for the resolver, resources and dialogs,
     * so all of those need onResult to have run first.
     */
    private static Context context;
    private static DocumentResults documentResults;
    /**
     * Target entity for the next result. Each base browse or takePhoto method clears all four, and
     * the matching overload sets one after the picker has been launched.
     */
    private static Documentacion documentacion;
    private static Arma arma;
    private static DatosPerfilCazador datosPerfilCazador;
    private static Coto coto;

    /**
     * Shown by each task's onPreExecute and dismissed on delivery or on error.
     */
    private static ProgressDialog dialog;
    /**
     * Destination URI handed to the camera app; onResult reads it from here instead of from the
     * returned Intent.
     */
    private static Uri imageUri;
    /**
     * JPEG quality on the 0 to 100 scale, used when recompressing images.
     */
    private static final int QUALITY = 70;


    /**
     * Request codes matched in onResult; the launch calls pass the literals 222 and 111, which
     * must stay equal to these constants.
     */
    private static final int CAMERA_SELECT_CODE = 222;
    private static final int FILE_SELECT_CODE = 111;

    /**
     * Opens the system image picker over MediaStore images when a read permission for the running
     * SDK is granted, and otherwise shows a warning toast; the result comes back under
     * FILE_SELECT_CODE.
     */
    public static void browseGallery(Activity context) {
        documentacion = null;
        arma = null;
        coto = null;
        datosPerfilCazador = null;
        // Permission rule by SDK: level 34 and up accepts either partial visual access or full
        // image access, 33 needs READ_MEDIA_IMAGES, and below 33 needs READ_EXTERNAL_STORAGE. A
        // check result of 0 is PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= 34 && (ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") == 0) || Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") == 0 || Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // A launch failure is only logged and recorded, and the user sees no message.
                context.startActivityForResult(intent, 111);
            } catch (Exception e) {
                Log.e("DocumentPickHelper", "ex");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            Toasty.warning(context, R.string.toast_permisos_documents, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Launches the camera with an output file named from the current time under the app's external
     * Pictures/Camera folder, shared through FileProvider; the URI is kept in imageUri for
     * onResult.
     */
    public static void takePhoto(Activity context) {
        documentacion = null;
        arma = null;
        coto = null;
        datosPerfilCazador = null;
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
            String imagePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Camera";
            File fileMomments = new File(imagePath);
            if (!fileMomments.exists()) {
                fileMomments.mkdirs();
            }

            String imageName = GlobalCustomUtil.FILE_DATETIME_FORMAT.format(cal.getTime()) + ".jpg";
            File imageFile = new File(imagePath, imageName);
            // The authority must match the provider declared for the app, or getUriForFile throws.
            imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider.hias.dianary", imageFile);
            // "output" is the MediaStore EXTRA_OUTPUT key, so the camera writes the full image to
            // this file.
            intent.putExtra("output", imageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            context.startActivityForResult(intent, 222);
        } else {
            Toasty.warning(context, R.string.toast_permisos_camera, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a chooser for any openable file type, with the same permission rule as browseGallery;
     * onResult then accepts only images and PDFs, judged by MIME type.
     */
    public static void browseImage(Activity context) {
        documentacion = null;
        arma = null;
        coto = null;
        datosPerfilCazador = null;
        if (Build.VERSION.SDK_INT >= 34 && (ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") == 0) || Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") == 0 || Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("*/*");
            intent.addCategory("android.intent.category.OPENABLE");
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                context.startActivityForResult(Intent.createChooser(intent, ""), 111);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else {
            Toasty.warning(context, R.string.toast_permisos_documents, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike the other browse overloads, this one opens the image-only gallery. The target must be
     * assigned after the base call, because that call clears all four targets.
     */
    public static void browseImage(Activity context, DatosPerfilCazador datosPerfilCazador) {
        browseGallery(context);
        DocumentPickHelper.datosPerfilCazador = datosPerfilCazador;
    }

    /**
     * Each overload below follows the same order: launch through the base method, which clears the
     * targets, then store this one.
     */
    public static void browseImage(Activity context, Arma arma) {
        browseImage(context);
        DocumentPickHelper.arma = arma;
    }

    public static void browseImage(Activity context, Coto coto) {
        browseImage(context);
        DocumentPickHelper.coto = coto;
    }

    public static void browseImage(Activity context, Documentacion documentacion) {
        browseImage(context);
        DocumentPickHelper.documentacion = documentacion;
    }

    public static void takePhoto(Activity context, Arma arma) {
        takePhoto(context);
        DocumentPickHelper.arma = arma;
    }

    public static void takePhoto(Activity context, Coto coto) {
        takePhoto(context);
        DocumentPickHelper.coto = coto;
    }

    public static void takePhoto(Activity context, DatosPerfilCazador datosPerfilCazador) {
        takePhoto(context);
        DocumentPickHelper.datosPerfilCazador = datosPerfilCazador;
    }

    public static void takePhoto(Activity context, Documentacion documentacion) {
        takePhoto(context);
        DocumentPickHelper.documentacion = documentacion;
    }

    public static FileMobileTemp getFileMobileTemp() {
        return fileMobileTemp;
    }

    public static ProgressDialog getProgressDialog() {
        return dialog;
    }

    public static void setProgressDialog(ProgressDialog dialog) {
        DocumentPickHelper.dialog = dialog;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Computes the decode downsampling factor. It starts from the smaller of the rounded height
     * and width ratios, then raises it until the decoded pixel count is at most twice the
     * requested area. Example: 4000x3000 against 1024x1024 gives ratios round(2.93)=3 and
     * round(3.91)=4, so it starts at 3; 12,000,000/9 = 1,333,333 is below 2,097,152, so 3 is
     * returned. An image within the bounds returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = Math.round((float) height / (float) reqHeight);
            int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;

            // The loop body is empty; only the increment runs while the pixel count is still too
            // large.
            for (float totalPixels = (float) (width * height); totalPixels / (float) (inSampleSize * inSampleSize) > (float) (reqWidth * reqHeight * 2); ++inSampleSize) {
            }
        }

        return inSampleSize;
    }

    public static void deliverPdf(String pdf) {
        returnPDF(pdf);
    }

    public static void deliverImage(String image) {
        returnImage(image);
    }

    /**
     * Runs on the task's background thread and fills the shared FileMobileTemp metadata as a side
     * effect.
     */
    public static String encodeImage(Uri data) throws IOException {
        return handleSamplingRotationAndEncodeBitmap(data);
    }

    /**
     * Prefers the provider's display name for content URIs and otherwise falls back to the last
     * path segment, so /a/b/doc.pdf gives doc.pdf. It needs the static context set by onResult.
     */
    private static String getFileName(Uri uri) {
        String result = null;
        String scheme = uri.getScheme();
        if (scheme.equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            // 47 is the character code of '/'.
            int cut = result.lastIndexOf(47);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }

    /**
     * Makes two passes over the stream. The first decodes bounds only, to size the sample factor,
     * and the second decodes the scaled bitmap, so the URI must be openable twice.
     */
    private static String handleSamplingRotationAndEncodeBitmap(Uri imageUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(imageUri);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // decodeStream returns null for data it cannot decode; raising an IOException sends that
        // case down the task's not-found path.
        if (img == null) {
            throw new IOException("Image could not be decoded");
        }
        // Only camera photos are rotated by EXIF; gallery images keep their decoded orientation.
        if (REQUEST_CODE == CAMERA_SELECT_CODE) {
            img = rotateImageIfRequired(img, imageUri);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Because the image is recompressed, the recorded size is that of the new JPEG data, not
        // of the source file.
        img.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        byte[] imageData = baos.toByteArray();
        baos.flush();
        baos.close();
        Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
        // The title comes from the current time, not the source name, and all metadata goes on the
        // FileMobileTemp created by onResult.
        getFileMobileTemp().setTitle(GlobalCustomUtil.FILE_DATETIME_FORMAT.format(cal.getTime()) + ".jpg");
        getFileMobileTemp().setExtension("jpg");
        getFileMobileTemp().setMimeType("application/jpeg");
        getFileMobileTemp().setSize(imageData.length);
        // Flag 0 is Base64.DEFAULT, which breaks the output into lines with newlines.
        String encodedImage = Base64.encodeToString(imageData, 0);
        return encodedImage;
    }

    /**
     * Must be called from the activity's onActivityResult with that activity as the context. The
     * activity has to implement DocumentResults; otherwise the result is only recorded to
     * Crashlytics and dropped. It replaces the static listener, context and FileMobileTemp before
     * starting a task.
     */
    public static void onResult(int requestCode, int resultCode, Intent data, Context context) {
        if (!(context instanceof DocumentResults)) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Calling activity must implement ResultsDBInterface"));
        } else {
            documentResults = (DocumentResults) context;
            DocumentPickHelper.context = context;
            fileMobileTemp = new FileMobileTemp();
            Uri imageUri;
            ContentResolver cR;
            String mimeType;
            if (requestCode == FILE_SELECT_CODE) {
                // -1 is RESULT_OK, so a cancelled pick does nothing.
                if (resultCode == -1) {
                    REQUEST_CODE = FILE_SELECT_CODE;

                    try {
                        imageUri = data.getData();
                        cR = context.getContentResolver();
                        if (imageUri == null) {
                            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("URI WAS NULL..."));
                            return;
                        }

                        // The type comes from the content resolver, not from the file extension.
                        mimeType = cR.getType(imageUri);
                        if (mimeType == null) {
                            Toasty.warning(context, R.string.txt_document_mimetype_unrecognized, Toast.LENGTH_SHORT).show();
                        } else if (mimeType.matches("image/.*")) {
                            (new ProcessImage()).execute(new Uri[]{imageUri});
                        } else if (mimeType.equals("application/pdf")) {
                            (new ProcessPDF()).execute(new Uri[]{imageUri});
                        } else {
                            Toasty.warning(context, R.string.txt_document_mimetype_unsupported, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (requestCode == CAMERA_SELECT_CODE) {
                // Set before the result check, so it changes even when the camera is cancelled.
                REQUEST_CODE = CAMERA_SELECT_CODE;
                if (resultCode == -1) {
                    // Read from the static set by takePhoto; it is null if takePhoto has not run
                    // in this process.
                    imageUri = DocumentPickHelper.imageUri;
                    if (imageUri == null) {
                        FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("URI WAS NULL..."));
                        Toasty.warning(context, R.string.txt_document_not_found, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Notifies observers of this URI now that the camera has written to it.
                    context.getContentResolver().notifyChange(imageUri, null);
                    (new ProcessImage()).execute(new Uri[]{imageUri});
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Hemos recibido un request code que no deberia"));
            }

        }
    }

    /**
     * Dismisses and clears the progress dialog and stores the Base64 string. For a non-empty
     * string it then calls the listener overload for the first non-null target in the order
     * documentacion, arma, coto, or the plain overload when all three are null; a stored
     * datosPerfilCazador therefore leads to the plain overload.
     */
    private static void returnImage(String image) {
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
            setProgressDialog(null);
        }

        getFileMobileTemp().setBytes(image);
        // An empty string means there is nothing to deliver, though the dialog has still been
        // dismissed.
        if (!image.equals("")) {
            if (documentacion != null) {
                documentResults.onDocumentResult(getFileMobileTemp(), documentacion);
            } else if (arma != null) {
                documentResults.onDocumentResult(getFileMobileTemp(), arma);
            } else if (coto != null) {
                documentResults.onDocumentResult(getFileMobileTemp(), coto);
            } else {
                documentResults.onDocumentResult(getFileMobileTemp());
            }

        }
    }

    /**
     * Same dismissal and dispatch rules as returnImage, applied to PDF data.
     */
    private static void returnPDF(String pdf) {
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
            setProgressDialog(null);
        }

        getFileMobileTemp().setBytes(pdf);
        if (!pdf.equals("")) {
            if (documentacion != null) {
                documentResults.onDocumentResult(getFileMobileTemp(), documentacion);
            } else if (arma != null) {
                documentResults.onDocumentResult(getFileMobileTemp(), arma);
            } else if (coto != null) {
                documentResults.onDocumentResult(getFileMobileTemp(), coto);
            } else {
                documentResults.onDocumentResult(getFileMobileTemp());
            }

        }
    }

    /**
     * Rotates into a new bitmap and recycles the input, so callers must use only the returned
     * bitmap.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Opens the URI a third time to read EXIF. Only the three plain rotations are handled; any
     * other value, including the default 0 for a missing tag, returns the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        try {
            ei = new ExifInterface(input);
        } finally {
            input.close();
        }

        int orientation = ei.getAttributeInt("Orientation", 0);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
        }
        return img;
    }

    /**
     * Encodes one image URI off the main thread. The exception field holds a user message that
     * stays empty on success, and onPostExecute uses it to choose between delivering the image and
     * showing a toast.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint({"StaticFieldLeak"})
    public static class ProcessImage extends AsyncTask {
        private String exception;

        private ProcessImage() {
            this.exception = "";
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Uses the static context, so onResult must have set it before execute.
            DocumentPickHelper.setProgressDialog(
                    CustomProgressDialog.show(DocumentPickHelper.getContext(), "",
                            DocumentPickHelper.getContext().getResources().getString(R.string.txt_document_processing), true));
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            String image = "";
            Uri selected = null;
            Uri[] uris = (Uri[]) objects;

            try {
                // Only the first URI is processed.
                selected = uris[0];
                image = DocumentPickHelper.encodeImage(selected);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                exception = DocumentPickHelper.getContext().getResources().getString(R.string.txt_document_not_found);
            }
            return image;

        }

        @Override
        public final void onPostExecute(Object o) {
            String result = (String) o;
            if (exception.equals("")) {
                DocumentPickHelper.deliverImage(result);
            } else {
                if (DocumentPickHelper.getProgressDialog() != null && DocumentPickHelper.getProgressDialog().isShowing()) {
                    DocumentPickHelper.getProgressDialog().dismiss();
                }
                Toasty.warning(DocumentPickHelper.getContext(), exception, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads one PDF URI into memory and rejects it past MAX_PDF_SIZE; otherwise it fills the
     * FileMobileTemp metadata and returns Base64. Any error is passed on as a message in the
     * exception field.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint({"StaticFieldLeak"})
    public static class ProcessPDF extends AsyncTask {
        private String exception;

        private ProcessPDF() {
            this.exception = "";
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            DocumentPickHelper.setProgressDialog(
                    CustomProgressDialog.show(DocumentPickHelper.getContext(), "",
                            DocumentPickHelper.getContext().getResources().getString(R.string.txt_document_processing), true));
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            String pdf = "";
            Uri[] uris = (Uri[]) objects;
            Uri selected = uris[0];

            InputStream inputStream = null;
            try {
                inputStream = DocumentPickHelper.getContext().getContentResolver().openInputStream(selected);
                // The stream is read to its end, stopping once the limit is passed. The limit is
                // 2,000,000 bytes, before Base64 grows it by about a third.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                // A buffer sitting at exactly 2,000,000 bytes still reads one more chunk, so at
                // most 8,192 bytes beyond the limit are held before the check below fails.
                while (buffer.size() <= MAX_PDF_SIZE && (read = inputStream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                int pdfSize = buffer.size();
                // A file of exactly MAX_PDF_SIZE bytes reads through to end of stream and passes
                // this check.
                if (pdfSize <= MAX_PDF_SIZE) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    DocumentPickHelper.getFileMobileTemp().setTitle(GlobalCustomUtil.FILE_DATETIME_FORMAT.format(cal.getTime()) + ".pdf");
                    DocumentPickHelper.getFileMobileTemp().setExtension("pdf");
                    DocumentPickHelper.getFileMobileTemp().setSize(pdfSize);
                    DocumentPickHelper.getFileMobileTemp().setMimeType("application/pdf");
                    byte[] bdata = buffer.toByteArray();
                    String encodedPDF = Base64.encodeToString(bdata, 0);
                    pdf = encodedPDF;
                } else {
                    exception = DocumentPickHelper.getContext().getResources().getString(R.string.txt_document_size_limit);
                }
            } catch (Exception e) {
                exception = DocumentPickHelper.getContext().getResources().getString(R.string.txt_document_not_found);
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            // Empty on any failure; onPostExecute checks exception, not this value.
            return pdf;
        }

        @Override
        public final void onPostExecute(Object o) {
            String result = (String) o;
            if (exception.equals("")) {
                DocumentPickHelper.deliverPdf(result);
            } else {
                if (DocumentPickHelper.getProgressDialog() != null && DocumentPickHelper.getProgressDialog().isShowing()) {
                    DocumentPickHelper.getProgressDialog().dismiss();
                }
                Toasty.warning(DocumentPickHelper.getContext(), exception, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
