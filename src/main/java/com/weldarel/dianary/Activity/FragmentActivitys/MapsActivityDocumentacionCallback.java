/*
 * Receives the reply to the online documentation request made by
 * MapsActivityDocumentacionClickListener. Both outcomes dismiss the progress dialog that listener
 * showed and close the map's menu buttons. An error is sent to Crashlytics and opens no screen,
 * while success opens DocumentacionActivity with the received list.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Modelo.Documentacion;

import java.util.ArrayList;
import java.util.List;

class MapsActivityDocumentacionCallback implements DocumentacionCallback {
    public final MapsActivityDocumentacionClickListener listener;
    public final ProgressDialog progressDialog;

    public MapsActivityDocumentacionCallback(MapsActivityDocumentacionClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        if (progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }
        // Reported, not shown: the user sees only the dialog closing and the menu folding.
        FirebaseCrashlytics.getInstance().recordException(e);
        MapsActivity.forwardCloseMenuButtonsMap(listener.activity);
    }

    @Override
    public void onDocumentacionRecibida(List<Documentacion> documentacion) {
        if (progressDialog != null && progressDialog.isShowing()
                && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }
        // Copied into an ArrayList so the extra goes through putExtra's Serializable overload. The
        // copy constructor throws if the list is null.
        ArrayList<Documentacion> doc = new ArrayList<>(documentacion);
        Intent intent = new Intent(listener.activity, DocumentacionActivity.class);
        intent.putExtra("servicio_documentacion", doc);
        // REORDER_TO_FRONT brings an existing DocumentacionActivity forward instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.activity.startActivity(intent);
        MapsActivity.forwardCloseMenuButtonsMap(listener.activity);
    }
}
