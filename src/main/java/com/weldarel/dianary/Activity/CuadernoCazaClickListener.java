/*
 * Handles a tap on a past event's hunting notebook. It first looks for a locally stored FileMobile
 * linked to the event's caceriaId, and if that file exists it shows it at once. Otherwise it shows
 * a progress dialog, checks connectivity and asks Controlador to download the notebook for the
 * current hunter. The dialog is handed to CuadernoCazaOjeoCallback or CuadernoCazaMenorCallback,
 * which close it, save the file and show it. Those callbacks reach the activity through the public
 * activity field.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CuadernoCazaClickListener extends CustomSafeClickListener {

    public final DetalleEventoPasadoActivity activity;

    public CuadernoCazaClickListener(DetalleEventoPasadoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        Controlador controlador = Controlador.getInstance();

        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(activity);
        // A caceriaId of 0 or a missing helper skips the local lookup and goes straight to the
        // download path.
        if (fileMobileDbHelper != null && DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getCaceriaId() != 0) {
            FileMobile fileMobileByCuadernoDeCazaId = fileMobileDbHelper.getFileMobileByCuadernoDeCazaId(activity, DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getCaceriaId(), false);
            // A database row is not enough on its own: the file it points to must also exist,
            // otherwise the notebook is downloaded again.
            if (fileMobileByCuadernoDeCazaId != null && fileMobileDbHelper.existsFileMobileFile(activity, fileMobileByCuadernoDeCazaId)) {
                //Si encontramos el cuaderno de caza lo mostramos
                DetalleEventoPasadoCustomUtil.mostrarCuadernoCaza(DetalleEventoPasadoActivity.getContext(activity), DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getCaceriaId());
                return;
            }
        }
        // The dialog is created and shown before the connectivity check, so the same instance can
        // either be closed here or passed to a download callback.
        ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", DetalleEventoPasadoActivity.getContext(activity).getResources().getString(R.string.dialog_descargando_esperar_general), true);
        progressDialog.show();
        if (!controlador.isOnlineAndServerUp(activity)) {
            if (progressDialog.isShowing()) {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            Toasty.noInternetConnection(DetalleEventoPasadoActivity.getContext(activity), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // Only tipo 6 and 7 have a download; any other type just closes the dialog.
            if (DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getTipoCaceriaId() == 6L) {
                // For tipo 6 the ojeo notebook is requested, and from this point the callback owns
                // the dialog, closing it on success or error.
                controlador.downloadCuadernoOjeo(DetalleEventoPasadoActivity.getContext(activity),
                        controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.getContext(activity)).getCazadorId(),
                        DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getCaceriaId(),
                        new CuadernoCazaOjeoCallback(this, progressDialog));
            } else if (DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getTipoCaceriaId() == 7L) {
                // Tipo 7 uses a different download call but gives the same dialog to
                // CuadernoCazaMenorCallback.
                controlador.downloadCuadernoCazaMenorReclamo(DetalleEventoPasadoActivity.getContext(activity),
                        controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.getContext(activity)).getCazadorId(),
                        DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getCaceriaId(),
                        new CuadernoCazaMenorCallback(this, progressDialog));
            } else {
                // No download starts for other types, so the dialog has to be closed here or it
                // would stay on screen.
                if (progressDialog.isShowing()) {
                    if (!activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }
}
