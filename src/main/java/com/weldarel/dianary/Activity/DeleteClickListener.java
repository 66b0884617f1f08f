/*
 * Handles the delete button of the list screen. When the controller reports that it is offline or
 * the server is down, it shows only an offline toast. Otherwise it hides the keyboard and opens a
 * confirmation: accept runs ConfirmDeleteClickListener and cancel just closes it.
 */
package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DeleteClickListener extends CustomSafeClickListener {

    public final ListaPreparativaActivity activity;

    public DeleteClickListener(ListaPreparativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // The connection check comes first, so no dialog is opened and no request is sent while
        // offline.
        if (!activity.controlador.isOnlineAndServerUp(activity)){
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }else {
            // Mostramos dialog de confirmación
            GlobalCustomUtil.hideKeyboard(DeleteClickListener.this.activity);
            CustomAlertDialog alertDialog = new CustomAlertDialog(
                    DeleteClickListener.this.activity,
                    DeleteClickListener.this.activity.getString(R.string.text_confirmation_delete_lista_preparativa),
                    R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                    DeleteClickListener.this.activity.getString(R.string.dialog_borrar),
                    DeleteClickListener.this.activity.getString(R.string.dialog_cancelar)
            );
            alertDialog.show();

            // The listener gets this object to reach the activity through its public field, and
            // gets the dialog so it can close the confirmation.
            alertDialog.setBotonAceptarListener(new ConfirmDeleteClickListener(DeleteClickListener.this, alertDialog));

            // Cancel only closes the confirmation; no request is made and the screen stays as it
            // was.
            alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (alertDialog != null &&
                            alertDialog.isShowing() && !DeleteClickListener.this.activity.isFinishing()) {
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }
}
