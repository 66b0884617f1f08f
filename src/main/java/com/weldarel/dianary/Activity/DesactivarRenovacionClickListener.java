/*
 * Starts the flow that turns automatic renewal off. When online and the server is up, it loads the
 * hunter profile and shows a confirmation dialog with a prohibited-colour header, whose accept
 * button runs DesactivarRenovacionConfirmListener and whose cancel button runs
 * DesactivarRenovacionCancelListener. When offline it only shows a toast.
 */
package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * DesactivarRenovacionClickListener - Click listener para desactivar la renovación automática del cazador.
 */
class DesactivarRenovacionClickListener extends CustomSafeClickListener {

    /**
     * Public so that the confirm listener and the callback can reach appManager, context and the
     * account screen's refresh methods through this listener.
     */
    public final CuentaActivity activity;

    public DesactivarRenovacionClickListener (CuentaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        CustomAlertDialog dialog;
        PerfilCazador cazador;

        // Check si estamos online
        if (!activity.appManager.isOnlineAndServerUp(activity.context)) {
            // Offline, no dialog is built, so this click ends here.
            Toasty.noInternetConnection(activity.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // Recuperamos el cazador:
            cazador = activity.appManager.getDataManager().recuperarPerfilCazador(activity.context);

            // Mostramos confirmación:
            dialog = new CustomAlertDialog(activity.context,
                    activity.context.getString(R.string.text_confirmation_desactivar_renovacion_automatica),
                    R.drawable.times_w,
                    CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                    true,
                    true,
                    (activity.context).getString(R.string.dialog_aceptar),
                    (activity.context).getString(R.string.dialog_cancelar));
            // The listeners are attached after show(); the profile read above is handed to the
            // confirm listener, so the request uses the hunter id loaded when the dialog opened.
            dialog.show();

            // Add listeners:
            dialog.setBotonAceptarListener(new DesactivarRenovacionConfirmListener(this, dialog, cazador));
            // Cancel only closes the dialog; no request is sent.
            dialog.setBotonCancelarListener(new DesactivarRenovacionCancelListener(dialog));
        }
    }
}
