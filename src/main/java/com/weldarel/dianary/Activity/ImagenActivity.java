/*
 * Shows one stored image in a zoomable view. onCreate reads several ids from the intent and loads
 * a record through the first non-zero id in a fixed order: document, multimedia, file, then
 * temporary file. The first three go through FileMobileDbHelper and the last through
 * FileMobileTempDbHelper. The record's content is a Base64 string, which is decoded and then
 * turned into a bitmap in two passes: bounds only, then a downsampled decode targeting about 1024
 * by 1024. If no record with content is found, the activity finishes before any decoding.
 */
package com.weldarel.dianary.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.weldarel.dianary.Activity.CustomViews.ZoomableImageView;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class ImagenActivity extends BaseActivity {
    private static final String TAG = "ImagenActivity";

    /**
     * Intent extra keys read in onCreate; TITLE sets the activity title when present.
     */
    public static final String TIPO_EVENTO_ID = "TIPOEVENTOID";
    public static final String EVENTO_ID = "EVENTOID";
    public static final String COTO_ID = "COTOID";
    public static final String TROFEO_ID = "TROFEOID";
    public static final String TITLE = "TITLE";

    /**
     * At most one of these two is filled, because only one branch of the lookup chain runs.
     */
    private FileMobile fileMobile;
    private FileMobileTemp fileMobileTemp;
    private ZoomableImageView imageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagen);

        // 0L is the default for a missing extra and means not given in the branch chain below.
        long fileMobileId = getIntent().getLongExtra("file_mobile_id", 0L);
        long fileMobileTempId = getIntent().getLongExtra("file_mobile_temp_id", 0L);
        long multimediaFileMobileId = getIntent().getLongExtra("multimedia_file_mobile_id", 0L);
        long documentacionFileMobileId = getIntent().getLongExtra("servicio_documentacion", 0L);
        long tipoEventoId = getIntent().getLongExtra(TIPO_EVENTO_ID, 0L);
        long eventoId = getIntent().getLongExtra(EVENTO_ID, 0L);
        long cotoId = getIntent().getLongExtra(COTO_ID, 0L);
        long trofeoId = getIntent().getLongExtra(TROFEO_ID, 0L);
        String title = getIntent().getStringExtra(TITLE);

        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();

        this.activity = this;
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

        Log.d(TAG, "fileMobileId-->" + fileMobileId + " fileMobileTempId-->" + fileMobileTempId +
                " multimediaFileMobileId-->" + multimediaFileMobileId +
                " documentacionFileMobileId-->" + documentacionFileMobileId +
                " tipoEventoId-->" + tipoEventoId + " eventoId-->" + eventoId +
                " cotoId-->" + cotoId + " trofeoId-->" + trofeoId);
        this.imageView = findViewById(R.id.imageView);

        // Only the first non-zero id is used: with multimedia id 7 and file id 3, the record for
        // multimedia id 7 is loaded and 3 is not looked at.
        if (documentacionFileMobileId != 0L) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this);
            // A null helper leaves the field null, and the content check below then finishes the
            // activity.
            if (fileMobileDbHelper != null) {
                fileMobile = fileMobileDbHelper.getFileMobileByDocumentoId(this, documentacionFileMobileId, true);
            }
        } else if (multimediaFileMobileId != 0L) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this);
            if (fileMobileDbHelper != null) {
                fileMobile = fileMobileDbHelper.getFileMobileByMultimediaId(this, multimediaFileMobileId, true);
            }
        } else if (fileMobileId != 0L){
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this);
            if (fileMobileDbHelper != null) {
                fileMobile = fileMobileDbHelper.getFileMobileByFileMobileId(this, fileMobileId, true);
            }
        } else if (fileMobileTempId != 0L) {
            FileMobileTempDbHelper fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this);
            if (fileMobileTempDbHelper != null) {
                fileMobileTemp = fileMobileTempDbHelper.getFileMobileTempById(this, true, fileMobileTempId);
            }
        }

        // Finish when neither record has content; the return keeps the rest of onCreate from
        // running on nothing.
        if ((fileMobile == null || fileMobile.getBytes() == null) && (fileMobileTemp == null || fileMobileTemp.getBytes() == null)) {
            finish();
            return;
        }

        if (title != null) {
            this.setActivityTitle(title);
        }

        Bitmap bitMapMobile;

        // Only one lookup branch ran, so after the check above whichever record is set holds a
        // Base64 string.
        String base64Mobile = fileMobile != null ? fileMobile.getBytes() : fileMobileTemp.getBytes();
        byte[] decodedStringContents = Base64.decode(base64Mobile, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first pass only fills the width and height in options
        // and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decodedStringContents, 0,decodedStringContents.length, options);
        // BitmapFactory divides each side by inSampleSize, so a value of 4 turns a 4000x3000 image
        // into 1000x750.
        options.inSampleSize = GlobalCustomUtil.calculateInSampleSize(options, 1024, 1024);
        // Cleared so that the second pass decodes real pixels using the chosen sample size.
        options.inJustDecodeBounds = false;
        // decodeByteArray returns null when the bytes cannot be decoded as an image.
        bitMapMobile = BitmapFactory.decodeByteArray(decodedStringContents, 0, decodedStringContents.length, options);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The minimum size is set to the screen's pixel size so the view fills the display.
        imageView.setMinimumHeight(displayMetrics.heightPixels);
        imageView.setMinimumWidth(displayMetrics.widthPixels);
        imageView.setImageBitmap(bitMapMobile);

    }
}
