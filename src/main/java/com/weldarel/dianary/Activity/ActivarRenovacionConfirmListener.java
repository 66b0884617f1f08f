/*
 * Runs when the user accepts the activate-renewal dialog. It closes the dialog, shows a loading
 * dialog, and sends a subscription body carrying the hunter id through the API manager's
 * cancelarPlan. The answer arrives in ActivarRenovacionCallback, which gets this listener and the
 * loading dialog so it can close the dialog and update the account screen.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.JSONModels.SuscripcionJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

/**
 * ActivarRenovacionConfirmListener - Confirmar activar renovación automática.
 */
class ActivarRenovacionConfirmListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;
    public final ActivarRenovacionClickListener clickListener;
    /**
     * Profile loaded by the click listener; its id is read below without a null check, so it must
     * not be null.
     */
    public final PerfilCazador cazador;

    public ActivarRenovacionConfirmListener(ActivarRenovacionClickListener parent, CustomAlertDialog dialog, PerfilCazador cazador) {
        this.clickListener = parent;
        this.alertDialog = dialog;
        this.cazador = cazador;
    }

    @Override
    public void performClick(View view) {
        // Close alert:
        if (alertDialog != null && alertDialog.isShowing()) {
            // The confirmation closes first, so only the loading dialog stays on screen while the
            // request runs.
            alertDialog.dismiss();
        }

        // Mostramos progress dialog:
        ProgressDialog progressDialog = CustomProgressDialog.show(clickListener.activity.context, "", clickListener.activity.context.getString(R.string.dialog_cargando_general), true);
        progressDialog.show();

        // Hacemos operación al servidor:
        SuscripcionJSON suscripcionJSON = new SuscripcionJSON();
        // The hunter id is sent twice: inside the body and as a separate argument of the call.
        suscripcionJSON.setCazadorId(cazador.getCazadorId());
        // The callback keeps this listener, which it uses to reach the activity when the answer
        // arrives.
        clickListener.activity.appManager.getApiManager().cancelarPlan(clickListener.activity,
                cazador.getCazadorId(), suscripcionJSON, new ActivarRenovacionCallback(this, progressDialog));
    }

}
