/*
 * Handles the ads fetched for the promotions menu entry. It requests the banner image for each ad
 * that has a banner URL, records the current time as the last ad sync, dismisses the loading
 * dialog and then opens PromocionesActivity. Errors only dismiss the dialog and go to Crashlytics,
 * so the screen is not opened.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Managers.Callbacks.AnunciosCallback;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;

import java.util.Date;
import java.util.List;

class PromocionesMenuCallback implements AnunciosCallback {


    private final MenuItemClickListener listener;
    private final ProgressDialog progressDialog;

    public PromocionesMenuCallback(MenuItemClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAnunciosRecibidos(List<AnuncioJSON> anunciosArray) {
        // Ads without a banner URL are skipped; an empty list still stamps the sync time and opens
        // the screen.
        for(AnuncioJSON anunciosJSON : anunciosArray){
            //imgBanner
            if(anunciosJSON.getBannerURL() != null)
                AnuncioUtil.getImageAnuncio(listener.activity, listener.activity.controlador, anunciosJSON);
        }

        NewHomeActivity.getPrefsManager(listener.activity).setLastSyncAnuncios(listener.activity, new Date());

        // Here the dialog is dismissed before the activity is started, the reverse of the other
        // menu callbacks.
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }

        Intent intent_promociones = new Intent(listener.activity, PromocionesActivity.class);
        intent_promociones.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.activity.startActivity(intent_promociones);
    }

    @Override
    public void onError(Exception exception) {
        if(progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()){
            progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

}
