/*
 * Handles the cotos returned by the request started in CotosFavoritosClickListener, reaching the
 * fragment through that click listener. On success it opens CotosActivity with the list and the
 * favourites flag. On failure it shows an error toast. Either way it closes the loading dialog.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback para recibir los cotos favoritos.
 * Maneja la respuesta del servidor y navega a la actividad.
 */
class CotosFavoritosResultCallback implements CotosCallback {
    private final CotosFavoritosClickListener clickListener;
    /**
     * Loading dialog opened by the click listener; null is tolerated.
     */
    private final ProgressDialog dialog;

    CotosFavoritosResultCallback(CotosFavoritosClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    /**
     * The list is copied into an ArrayList so it can be put into the intent as one extra, together
     * with the favourites flag.
     */
    @Override
    public void onCotosRecibidos(List<Coto> resultado) {
        // resultado must not be null, since the ArrayList copy constructor throws
        // NullPointerException on it.
        ArrayList<Coto> cotosParceable = new ArrayList<>(resultado);
        Intent i = new Intent(clickListener.gestorFragment.context, CotosActivity.class);
        i.putExtra("servicio_cotos", cotosParceable);
        i.putExtra("fromFavoritos", Boolean.TRUE);
        clickListener.gestorFragment.checkFragmentAndReloadIfRequired();
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.gestorFragment.activity.startActivity(i);
        // The dialog is closed only after startActivity, and the finishing check uses the
        // fragment's activity field rather than requireActivity().
        if (dialog != null && dialog.isShowing() && !clickListener.gestorFragment.activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(clickListener.gestorFragment.context, R.string.perfil_cazador_error_cotos, Toast.LENGTH_LONG).show();
        if (dialog != null && dialog.isShowing() && !clickListener.gestorFragment.activity.isFinishing()) {
            dialog.dismiss();
        }

        // The toast and dismissal come first; the exception is then recorded with Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
