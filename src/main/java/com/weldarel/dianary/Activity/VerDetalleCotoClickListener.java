/*
 * Opens the coto detail for a past event. When online, it shows a loading dialog and asks
 * Controlador for the detail of the event's cotoId for the current hunter. CotoDetalleCallback
 * then closes the dialog and starts the detail screen.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class VerDetalleCotoClickListener extends CustomSafeClickListener {

    public final DetalleEventoPasadoActivity activity;

    public VerDetalleCotoClickListener(DetalleEventoPasadoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // Connectivity is checked before any dialog is created, so a tap while offline only shows
        // a toast.
        if(!activity.controlador.isOnlineAndServerUp(activity)){
            Toasty.noInternetConnection(DetalleEventoPasadoActivity.getContext(activity), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }else {
            ProgressDialog progressDialog;
            progressDialog = CustomProgressDialog.show(activity, "", DetalleEventoPasadoActivity.getContext(activity).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // CotoDetalleCallback owns the dialog from here and closes it on both success and
            // error.
            activity.controlador.getDetalleCoto(DetalleEventoPasadoActivity.getContext(activity),
                    activity.controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.getContext(activity)).getCazadorId(),
                    DetalleEventoPasadoActivity.getDetalleEventoPasado(activity).getCotoId(),
                    new CotoDetalleCallback(this, progressDialog));
        }
    }
}
