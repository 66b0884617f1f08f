/*
 * Handles a tap on a past event's observation notebook, following the same flow as the hunting
 * notebook but keyed by observacionId. A stored FileMobile whose file exists is shown directly.
 * Otherwise, with a progress dialog showing, it checks connectivity and asks Controlador to
 * download the notebook for the current hunter. ObservacionDownloadCallback then closes the
 * dialog, saves the file and shows it.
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

class ObservacionClickListener extends CustomSafeClickListener {

    public final DetalleEventoPasadoActivity activity;

    public ObservacionClickListener(DetalleEventoPasadoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        Controlador controlador = Controlador.getInstance();

        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(activity);
        // An observacionId of 0 or a missing helper skips the local check and leads to the
        // download path.
        if (fileMobileDbHelper != null && DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getObservacionId() != 0) {
            FileMobile fileMobileByCuadernoDeCazaId = fileMobileDbHelper.getFileMobileByCuadernoDeCazaId(activity, DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getObservacionId(), false);
            // The file on disk must still exist, and a row whose file is gone leads to a new
            // download.
            if (fileMobileByCuadernoDeCazaId != null && fileMobileDbHelper.existsFileMobileFile(activity, fileMobileByCuadernoDeCazaId)) {
                //Si encontramos el cuaderno de observación lo mostramos
                DetalleEventoPasadoCustomUtil.mostrarCuadernoObservacion(DetalleEventoPasadoActivity.getContext(activity), DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getObservacionId());
                return;
            }
        }
        ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", DetalleEventoPasadoActivity.getContext(activity).getResources().getString(R.string.dialog_descargando_esperar_general), true);
        progressDialog.show();
        // When offline, the dialog that was just shown is closed again and a no-connection toast
        // is shown instead of downloading.
        if (!controlador.isOnlineAndServerUp(activity)) {
            if (progressDialog.isShowing()) {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            Toasty.noInternetConnection(DetalleEventoPasadoActivity.getContext(activity), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // From here the callback owns the dialog, and nothing else in this method closes it.
            controlador.downloadCuadernoObservacion(DetalleEventoPasadoActivity.getContext(activity),
                    controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.getContext(activity)).getCazadorId(),
                    DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getObservacionId(),
                    new ObservacionDownloadCallback(this, progressDialog));
        }
    }
}
