/*
 * Chooses, shows and counts in-app ads. setAnuncio filters the cached ads by page, ranks them
 * through orderAnunciosPorPesos, and fills a fixed set of ad views with the first one. It falls
 * back to a built-in sample ad when none match, and hides the block for users who pass the
 * subscription check. Banner images come Base64-encoded from the local file store and are decoded
 * by setImageOnImageview, while getImageAnuncio schedules background downloads when the local copy
 * is missing or stale. Every display and every button tap raise the ad's seen or click counter in
 * the ad cache, which changes its weight at the next ranking.
 */
package com.weldarel.dianary.Activity.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.workers.DownloadImageMobileWorker;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class AnuncioUtil {

    private static final String TAG = AnuncioUtil.class.getSimpleName();

    /**
     * Stores an ad under its weight without losing ads whose weights tie. If the key is taken, the
     * weight is raised by 1e-11 and the call recurses until a free key is found. With three ads of
     * weight 0.8, they land at 0.8, 0.8+1e-11 and 0.8+2e-11, so among equal weights the ad added
     * first sorts first.
     */
    private static void addAnuncioByPeso(TreeMap<Double, AnuncioJSON> anunciosPesosTree, double peso, AnuncioJSON unAnuncio){

        if(!anunciosPesosTree.containsKey(peso)){
            anunciosPesosTree.put(peso, unAnuncio);
        }else{
            double pesoNew = peso + 0.00000000001;
            addAnuncioByPeso(anunciosPesosTree, pesoNew, unAnuncio);
        }

    }

    /**
     * Returns the locally stored banner record for the ad, or null when the ad is null, the DB
     * helper is unavailable or no record exists. Any download it starts completes later through
     * WorkManager, so the returned record may still be the old one. A download is enqueued only
     * when the app is online and the server is up, and only in two cases. The first is that there
     * is no usable local file and the ad has a banner URL. The second is that the local record
     * came from a URL that differs, ignoring case, from the current banner URL.
     */
    @UiThread
    @Nullable
    public static FileMobile getImageAnuncio(Context c, Controlador controlador, AnuncioJSON elAnuncio) {

        FileMobile imageAnuncio = null;


        if (elAnuncio != null) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(c);


            // existsFile stays false when there is no record, so a DB row whose file is gone from
            // storage is treated the same as having no image at all.
            boolean existsFile = false;
            if (fileMobileDbHelper != null) {
                imageAnuncio = fileMobileDbHelper.getFileMobileByAnuncioId(c, elAnuncio.getAnuncioId(), false);
                if (imageAnuncio != null) {
                    existsFile = fileMobileDbHelper.existsFileMobileFile(c, imageAnuncio);
                }
            }



            if (controlador.isOnlineAndServerUp(c)) {
                if(!(imageAnuncio != null && existsFile) && elAnuncio.getBannerURL() != null){
                    //no tenemos imagen en local o no existe el file en local

                    //Si hay conexion y hay banner url en el anuncio, descargamos la imagen
                    OneTimeWorkRequest downloaderWorker = DownloadImageMobileWorker.getOneTimeWorkRequest(c, elAnuncio);

                    // All banner downloads share one unique work name with APPEND, so a new
                    // request queues behind any pending one instead of replacing it or being
                    // dropped.
                    WorkManager.getInstance(c).beginUniqueWork("DOWNLOAD_IMAGE_MOBILE_WORKER", ExistingWorkPolicy.APPEND, downloaderWorker).enqueue();
                }else if(imageAnuncio != null && imageAnuncio.getDownloadURL() != null && elAnuncio.getBannerURL() != null &&
                        !imageAnuncio.getDownloadURL().toLowerCase().equals(elAnuncio.getBannerURL().toLowerCase())
                ){
                    //la imagen local viene de otra URL que el banner actual, la volvemos a descargar
                    OneTimeWorkRequest downloaderWorker = DownloadImageMobileWorker.getOneTimeWorkRequest(c, elAnuncio);

                    WorkManager.getInstance(c).beginUniqueWork("DOWNLOAD_IMAGE_MOBILE_WORKER", ExistingWorkPolicy.APPEND, downloaderWorker).enqueue();
                }


            }
        }


        return imageAnuncio;

    }

    /**
     * Returns the ads sorted by ascending weight, so index 0 is the one to show next. The weight
     * is the sum of three terms: seen/maxSeen, clicks/maxClicks divided by 3, and days left/total
     * days divided by 5. A zero maximum adds a flat 0.5 instead of its term. Example: 2 views of a
     * max of 10 gives 0.2, a zero click max adds 0.5, and 15 of 30 days left adds 0.1, for a total
     * of 0.8. Ads seen less, clicked less and closer to their end date therefore come first. An
     * empty input yields an empty list.
     */
    public static ArrayList<AnuncioJSON> orderAnunciosPorPesos(ArrayList<AnuncioJSON> anuncios){

        ArrayList<AnuncioJSON> anunciosRetorno = new ArrayList<>();

        TreeMap<Double, AnuncioJSON> anunciosPesosTree = new TreeMap<>();

        Date fechaActual = new Date();

        for(AnuncioJSON unAnuncio : anuncios){
            int maxVecesVisto = unAnuncio.getMaxVecesVisto();
            int maxVecesClick = unAnuncio.getMaxVecesClick();
            int vecesSeen = unAnuncio.getVecesSeen();
            int vecesClick = unAnuncio.getVecesClick();

            double peso = 0;
            if(maxVecesVisto > 0){
                peso += ((double)vecesSeen / (double)maxVecesVisto) / 1;
            }else{
                peso += 0.5;
            }

            if(maxVecesClick > 0){
                peso += ((double)vecesClick / (double)maxVecesClick) / 3;
            }else{
                peso += 0.5;
            }

            if(unAnuncio.getFechaDesde() != null && unAnuncio.getFechaHasta() != null){
                // Both spans are whole days, found by integer division of milliseconds, so partial
                // days are dropped. diff turns negative once the end date has passed, which lowers
                // the weight further.
                long total = (unAnuncio.getFechaHasta().getTime() - unAnuncio.getFechaDesde().getTime()) / (24 * 60 * 60 * 1000);
                long diff = (unAnuncio.getFechaHasta().getTime() - fechaActual.getTime()) / (24 * 60 * 60 * 1000);
                //un periodo de menos de un dia daria un peso infinito o NaN
                if(total != 0){
                    peso += ((double)diff / (double)total) / 5;
                }

            }
            addAnuncioByPeso(anunciosPesosTree, peso, unAnuncio);
        }

        if(!anunciosPesosTree.isEmpty()){
            Collection<AnuncioJSON> collection = anunciosPesosTree.values();
            anunciosRetorno.addAll(collection);
        }


        return anunciosRetorno;
    }


    /**view puede ser null ... se usa para buscar en el layout o en la actividad*/
    public static void setAnuncio(Controlador controlador, Activity mainAct, Context c, View view, String frendlyURLAnuncio) {
        // Ads are shown only to users who do not pass hasPermissionAmarillo; for the others the
        // else branch hides the ad block.
        if (!SuscripcionMobileCustomUtil.hasPermissionAmarillo(c, null, false)) {
            AnuncioJSON anuncioMostrar = null;

            List<AnuncioJSON> listaAnunciosMobile = controlador.getDataManager().recuperarAnuncios(c);
            ArrayList<AnuncioJSON> listaAnunciosMobileConPageURL = new ArrayList<>();


            if(listaAnunciosMobile != null && !listaAnunciosMobile.isEmpty()){
                for(AnuncioJSON unAnuncio : listaAnunciosMobile){

                    // Keeps only ads that are not discounts or club entries and whose friendly URL
                    // equals frendlyURLAnuncio, ignoring case. frendlyURLAnuncio must be non-null
                    // whenever some ad has a friendly URL.
                    if(!unAnuncio.isDescuentoGenerico() && !unAnuncio.isDescuentoEspecial() && !unAnuncio.isClubDianary() &&
                            unAnuncio.getFriendlyURL() != null && unAnuncio.getFriendlyURL().toLowerCase().equals(frendlyURLAnuncio.toLowerCase())){

                        listaAnunciosMobileConPageURL.add(unAnuncio);
                    }
                }
            }



            ArrayList<AnuncioJSON> anuncios = AnuncioUtil.orderAnunciosPorPesos(listaAnunciosMobileConPageURL);


            if (anuncios != null && anuncios.size() >= 1) {
                anuncioMostrar = anuncios.get(0);
            }

            LinearLayout publicidadLy;
            LinearLayout publicidadTitleImgLy;
            ImageView publicidadTitleImg;
            TextView publicidadTitleTxt;
            TextView publicidadDescripcionTxt;
            TextView publicidadGolinkTxt;
            LinearLayout publicidadGolinkButton;

            // Views are looked up in the given view when there is one, otherwise in the activity.
            // Every ID below must be present in whichever is searched, because the views are used
            // directly afterwards.
            if (view != null) {
                publicidadLy = view.findViewById(R.id.ly_publicidad_main_activity);
                publicidadTitleImgLy = view.findViewById(R.id.publicidadTitleImgLy);
                publicidadTitleImg = view.findViewById(R.id.publicidadTitleImg);
                publicidadTitleTxt = view.findViewById(R.id.publicidadTitleTxt);
                publicidadDescripcionTxt = view.findViewById(R.id.publicidadDescripcionTxt);
                publicidadGolinkTxt = view.findViewById(R.id.publicidadGolinkTxtId);
                publicidadGolinkButton = view.findViewById(R.id.publicidadGolinkButtonId);
            } else {
                publicidadLy = mainAct.findViewById(R.id.ly_publicidad_main_activity);
                publicidadTitleImgLy = mainAct.findViewById(R.id.publicidadTitleImgLy);
                publicidadTitleImg = mainAct.findViewById(R.id.publicidadTitleImg);
                publicidadTitleTxt = mainAct.findViewById(R.id.publicidadTitleTxt);
                publicidadDescripcionTxt = mainAct.findViewById(R.id.publicidadDescripcionTxt);
                publicidadGolinkTxt = mainAct.findViewById(R.id.publicidadGolinkTxtId);
                publicidadGolinkButton = mainAct.findViewById(R.id.publicidadGolinkButtonId);
            }

            if (anuncioMostrar != null) {
                String datemanagerImageString = null;
                //Recuperamos la imagen

                if (anuncioMostrar != null && anuncioMostrar.getBannerURL() != null) {
                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(c);
                    FileMobile fileMobile = null;
                    if (fileMobileDbHelper != null) {
                        fileMobile = fileMobileDbHelper.getFileMobileByAnuncioId(c, anuncioMostrar.getAnuncioId(), true);
                    }
                    // The stored bytes are a Base64 string. When the record or its bytes are
                    // missing, the title shows the advertiser name instead, or nothing at all.
                    if (fileMobile != null && fileMobile.getBytes() != null) {
                        datemanagerImageString = fileMobile.getBytes();
                    }


                }
                if (datemanagerImageString != null) {
                    //Vemos que mostrar tit o img

                    setImageOnImageview(mainAct, publicidadTitleImg, datemanagerImageString, anuncioMostrar);

                    // A positive width and height on the ad override the image view's layout size,
                    // in pixels. The bitmap is then centered inside that box without being
                    // enlarged.
                    if(anuncioMostrar.getWidth() > 0 && anuncioMostrar.getHeight() > 0 && publicidadTitleImg != null){
                        ViewGroup.LayoutParams params = publicidadTitleImg.getLayoutParams();
                        params.width = anuncioMostrar.getWidth();
                        params.height = anuncioMostrar.getHeight();

                        publicidadTitleImg.requestLayout();
                        publicidadTitleImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    if(anuncioMostrar.isCenter()){
                        publicidadTitleImgLy.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }else{
                        publicidadTitleImgLy.setGravity(Gravity.CENTER_VERTICAL);
                    }

                    publicidadTitleImg.setVisibility(View.VISIBLE);
                    publicidadTitleTxt.setVisibility(View.GONE);

                } else if (anuncioMostrar.getAnunciante() != null) {
                    publicidadTitleImg.setVisibility(View.GONE);
                    publicidadTitleTxt.setText(anuncioMostrar.getAnunciante());
                    publicidadTitleTxt.setVisibility(View.VISIBLE);
                } else {
                    publicidadTitleImg.setVisibility(View.GONE);
                    publicidadTitleTxt.setVisibility(View.GONE);
                }

                if (TextoUtil.isTextoValido(anuncioMostrar.getTitulo())) {
                    if (anuncioMostrar.isTituloHTML()) {

                        publicidadDescripcionTxt.setText(Html.fromHtml(anuncioMostrar.getTitulo(), Html.FROM_HTML_MODE_COMPACT));

                    } else {
                        publicidadDescripcionTxt.setText(anuncioMostrar.getTitulo());
                    }
                    publicidadDescripcionTxt.setVisibility(View.VISIBLE);
                } else {
                    publicidadDescripcionTxt.setVisibility(View.GONE);
                }

                // The action button uses the first valid contact in this order: click URL, then
                // email, then phone. With none of them, the button is hidden.
                if (TextoUtil.isTextoValido(anuncioMostrar.getClickURL())) {

                    publicidadGolinkTxt.setText(R.string.publicidad_examenes_cazador_go_to_web_button);
                    publicidadGolinkButton.setVisibility(View.VISIBLE);


                    String clickURL = anuncioMostrar.getClickURL();
                    // anuncioMostrar is assigned more than once, so it is not effectively final
                    // and the anonymous listener cannot capture it; these local copies can. Each
                    // tap first raises the click counter, then opens the target.
                    AnuncioJSON anuncioObject = anuncioMostrar;

                    publicidadGolinkButton.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {

                            updateAnuncioClick(c, anuncioObject);
                            GlobalCustomUtil.visitWeb(c, clickURL);
                        }
                    });
                } else if (TextoUtil.isTextoValido(anuncioMostrar.getEmail())) {
                    publicidadGolinkTxt.setText(R.string.publicidad_examenes_cazador_send_email_button);
                    publicidadGolinkButton.setVisibility(View.VISIBLE);
                    String emailSend = anuncioMostrar.getEmail();
                    AnuncioJSON anuncioObject = anuncioMostrar;

                    publicidadGolinkButton.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {

                            updateAnuncioClick(c, anuncioObject);
                            GlobalCustomUtil.sendEmail(c, emailSend);
                        }
                    });
                } else if (TextoUtil.isTextoValido(anuncioMostrar.getTelefono())) {
                    publicidadGolinkTxt.setText(R.string.publicidad_examenes_cazador_make_phone_call_button);
                    publicidadGolinkButton.setVisibility(View.VISIBLE);

                    String contact = anuncioMostrar.getTelefono();
                    AnuncioJSON anuncioObject = anuncioMostrar;

                    publicidadGolinkButton.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {

                            updateAnuncioClick(c, anuncioObject);
                            GlobalCustomUtil.makePhoneCall(c, contact);
                        }
                    });
                } else {
                    publicidadGolinkButton.setVisibility(View.GONE);
                }

                publicidadLy.setVisibility(View.VISIBLE);

                // Each call that shows a real ad counts as one view, which raises that ad's weight
                // at the next ranking.
                updateAnuncioSeen(c, anuncioMostrar);


            } else {
                //Ejemplo Anuncio

                publicidadTitleTxt.setText(R.string.publicidad_ejemplo_go_title);
                publicidadTitleTxt.setGravity(Gravity.CENTER);
                publicidadTitleTxt.setVisibility(View.VISIBLE);


                publicidadDescripcionTxt.setText(R.string.publicidad_ejemplo_go_sub_message_body_uno);
                publicidadDescripcionTxt.setGravity(Gravity.CENTER);
                publicidadDescripcionTxt.setVisibility(View.VISIBLE);

                publicidadGolinkTxt.setText(R.string.publicidad_ejemplo_go_button);
                publicidadGolinkButton.setVisibility(View.VISIBLE);

                // The sample ad's button only opens an email and leaves every ad counter
                // untouched.
                publicidadGolinkButton.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        GlobalCustomUtil.sendEmail(c, "ads@advertising.example");
                    }
                });

                publicidadLy.setVisibility(View.VISIBLE);
            }
        } else {//hasPermissionAmarillo

            // The hidden case also looks the container up in the view or the activity, so the
            // container must be present there too.
            LinearLayout publicidadLy = null;

            if (view != null) {
                publicidadLy = view.findViewById(R.id.ly_publicidad_main_activity);
            } else {
                publicidadLy = mainAct.findViewById(R.id.ly_publicidad_main_activity);
            }

            publicidadLy.setVisibility(View.GONE);
        }
    }



    /**
     * Decodes the Base64 image and puts it in img; it does nothing if img, the string or the ad is
     * null. When the ad has a positive width and height, a first bounds-only decode reads the
     * image size. GlobalCustomUtil.calculateInSampleSize then picks a subsampling factor for that
     * target, and the second decode builds the smaller bitmap. Otherwise the image is decoded at
     * full size.
     */
    public static void setImageOnImageview(Activity a, ImageView img, String datemanagerImageString, AnuncioJSON unAnuncio){

        if(img != null && datemanagerImageString != null && unAnuncio != null){

            byte[] imageBytearr;


            imageBytearr = Base64.decode(datemanagerImageString, Base64.DEFAULT);

            // only decode the size
            BitmapFactory.Options options = new BitmapFactory.Options();
            if(unAnuncio.getWidth() > 0 && unAnuncio.getHeight() > 0){
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytearr, 0, imageBytearr.length, options);
                options.inSampleSize = GlobalCustomUtil.calculateInSampleSize(options, unAnuncio.getWidth(), unAnuncio.getHeight());
            }
            // Must be reset before the real decode, or decodeByteArray would again return only the
            // bounds and no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmapImg = BitmapFactory.decodeByteArray(imageBytearr, 0, imageBytearr.length, options);
            DisplayMetrics metrics = new DisplayMetrics();
            a.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // No minimum size is imposed, so the view keeps the size its layout gives it.
            img.setMinimumHeight(0);
            img.setMinimumWidth(0);

            img.setImageBitmap(bitmapImg);
        }


    }


    /**
     * Records a tap: it stamps the time, increments the click count and writes the same object
     * back to the ad cache as both key and new value. The count feeds the click term of
     * orderAnunciosPorPesos. A null ad is ignored.
     */
    public static void updateAnuncioClick(Context c, AnuncioJSON anuncio){
        if(anuncio != null){
            anuncio.setLastTimeClick(new Date());
            anuncio.setVecesClick(anuncio.getVecesClick() + 1);
            Controlador.getInstance().cacheUtils.cacheAnuncios.modify(c, anuncio, anuncio);
        }
    }
    /**
     * Does for views what updateAnuncioClick does for taps; the count feeds the seen term of the
     * weight.
     */
    public static void updateAnuncioSeen(Context c, AnuncioJSON anuncio){
        if(anuncio != null){
            anuncio.setLastTimeSeen(new Date());
            anuncio.setVecesSeen(anuncio.getVecesSeen() + 1);
            Controlador.getInstance().cacheUtils.cacheAnuncios.modify(c, anuncio, anuncio);
        }
    }
}
