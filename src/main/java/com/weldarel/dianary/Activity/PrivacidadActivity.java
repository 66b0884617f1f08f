/*
 * Shows whether the stored profile has accepted the terms of use and the privacy policy, and opens
 * either document from assets. Each button picks the Spanish or English HTML file from the device
 * language. getEncodedHtmlAndGoToWebView reads that asset, base64-encodes it and passes it with a
 * title to PrivacidadFileActivity. The asset and locale helpers are static, so they can be called
 * without this screen.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class PrivacidadActivity extends BaseActivity {

    public static final String ENCODED_HTML = "ENCODEDHTML";
    public static final String TITLE = "TITLE";
    private final static String TAG = "PrivacidadActivity";
    private Button buttonTerminosUso;
    private Button buttonPoliticaPrivacidad;
    private ImageView imgTerminosUso;
    private ImageView imgPoliticaPrivacidad;
    private Button backBtn;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacidad);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        imgTerminosUso = findViewById(R.id.img_terminos_uso);
        buttonTerminosUso = findViewById(R.id.buttonTerminosUso);
        imgPoliticaPrivacidad = findViewById(R.id.img_politica_privacidad);
        buttonPoliticaPrivacidad = findViewById(R.id.buttonPoliticaPrivacidad);

        // With no stored profile, both icons keep whatever image the layout defines.
        if (perfilCazador != null) {
            if (perfilCazador.isAcceptedTermsOfUse()) {
                imgTerminosUso.setImageResource(R.drawable.check_yes);
            } else {
                imgTerminosUso.setImageResource(R.drawable.check_no);
            }
            if (perfilCazador.isAcceptedPrivacyPolicy()) {
                imgPoliticaPrivacidad.setImageResource(R.drawable.check_yes);
            } else {
                imgPoliticaPrivacidad.setImageResource(R.drawable.check_no);
            }
        }

        buttonTerminosUso.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                String html = "html/terminos_uso_";
                // Only the language code is compared. For example, "es" selects
                // terminos_uso_es.html, and any other language such as "fr" falls back to the _en
                // file.
                String lang = getCurrentLocale(activity).getLanguage().equals("es") ?
                        "es" :
                        "en"; //only spanish or english

                getEncodedHtmlAndGoToWebView(activity, activity, html + lang + ".html", getResources().getString(R.string.btn_terminos_uso));
            }

        });

        buttonPoliticaPrivacidad.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                String html = "html/politica_privacidad_";
                String lang = getCurrentLocale(activity).getLanguage().equals("es") ?
                        "es" :
                        "en"; //only spanish or english
                getEncodedHtmlAndGoToWebView(activity, activity, html + lang + ".html", getResources().getString(R.string.btn_politica_privacidad));
            }
        });

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns the asset text, or null when it cannot be opened or read. readLine drops line
     * breaks, so each line is followed by a newline.
     */
    public static String getStringEncodedFromAssetsFile(Context context, String filePath) {
        String ret = null;
        try {
            InputStream inputStream = context.getAssets().open(filePath);

            if (inputStream != null) {
                StringBuilder stringBuilder = new StringBuilder();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String tempString = null;
                while ((tempString = bufferedReader.readLine()) != null) {
                    // readLine strips the line terminator, so a newline is appended after every
                    // line.
                    stringBuilder.append(tempString).append('\n');
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return ret;
    }

    public static void getEncodedHtmlAndGoToWebView(Activity activity, Context context, String filePath, String title) {
        // The progress dialog is shown only while the activity is not finishing.
        Dialog loadingDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
        if (!activity.isFinishing()) loadingDialog.show();
        // The asset is read synchronously on the calling thread, before the next screen starts.
        String encoded = getStringEncodedFromAssetsFile(context, filePath);
        if (encoded != null) {
            // The HTML travels as base64 so PrivacidadFileActivity can load it with the base64
            // encoding flag. A file that cannot be read opens nothing and only dismisses the
            // dialog.
            String b64Encoded = Base64.encodeToString(encoded.getBytes(), Base64.NO_PADDING);
            Intent goToPrivacidad = new Intent(context, PrivacidadFileActivity.class);
            goToPrivacidad.putExtra(PrivacidadActivity.ENCODED_HTML, b64Encoded);
            goToPrivacidad.putExtra(PrivacidadActivity.TITLE, title);
            goToPrivacidad.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(goToPrivacidad);
            if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing())
                loadingDialog.dismiss();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing())
                loadingDialog.dismiss();
        }
    }

    public static Locale getCurrentLocale(Context context){
        // The first entry of the configuration's locale list is the user's top-priority locale.
        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        return localeList.get(0);
    }
}
