/*
 * Opens the hunter's account screen on click. It closes the given alert dialog, shows a loading
 * dialog and asks the controller for the account of the hunter in the locally stored profile. On
 * success it launches CuentaActivity for a result with that account. On failure it dismisses the
 * loading dialog, reports the exception to Crashlytics and shows the activity's shared error.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.R;

class CuentaClickListener extends CustomSafeClickListener {

    private final NewHomeActivity activity;
    /**
     * Dialog that offered this action; it may be null, in which case performClick skips dismissing
     * it.
     */
    private final CustomAlertDialog alertDialog;

    public CuentaClickListener(NewHomeActivity activity, CustomAlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View view) {
        // The originating dialog is closed first so it does not stay up behind the loading dialog;
        // the isFinishing check avoids touching windows of an activity that is going away.
        if(alertDialog != null && alertDialog.isShowing() && !activity.isFinishing()){
            alertDialog.dismiss();
        }
        String strTitle = "";
        String strMessage = activity.getResources().getString(R.string.dialog_cargando_general);

        final ProgressDialog progressDialog = CustomProgressDialog.show(activity, strTitle, strMessage, true);
        if(!activity.isFinishing()){
            progressDialog.show();
        }

        // The account is looked up by the id from the locally stored hunter profile, so a profile
        // must already be saved when this click happens.
        long usuarioId = activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId();
        activity.controlador.getAccountCazador(activity, usuarioId, new CuentaCazadorCallback() {
            @Override
            public void onCuentaCazadorResponse(CuentaCazador cuentaCazador) {
                Intent intent_cuenta = new Intent(activity, CuentaActivity.class);
                intent_cuenta.putExtra("servicio_cuenta", cuentaCazador);
                intent_cuenta.putExtra("toMovimientosAccount", false);
                intent_cuenta.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 2 comes back with CuentaActivity's result to NewHomeActivity;
                // REORDER_TO_FRONT brings an existing CuentaActivity in the task forward instead
                // of stacking a new one.
                activity.startActivityForResult(intent_cuenta, 2);

                if(progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception exception) {
                if(progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()){
                    progressDialog.dismiss();
                }

                FirebaseCrashlytics.getInstance().recordException(exception);
                // The error is shown only when isErrorMostrado reports that none is already on
                // display.
                if(!NewHomeActivity.isErrorMostrado(activity)){
                    NewHomeActivity.mostrarError(activity);
                }
            }
        });
    }

}
