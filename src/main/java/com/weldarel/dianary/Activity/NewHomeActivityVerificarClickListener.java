/*
 * Verify button handler. It reads the code typed in the verification dialog; if TextoUtil accepts
 * it and the device is online, it shows a loading dialog and sends the code to the API.
 * NewHomeActivityVerificarCallback handles the reply. Invalid codes get an error toast with no
 * request, and offline gets the offline toast.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class NewHomeActivityVerificarClickListener extends CustomSafeClickListener {
    public final NewHomeActivity activity;

    public NewHomeActivityVerificarClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        String codigo = NewHomeActivity.getVerificarCuentaDialog(activity).getTextoIntro();
        if (TextoUtil.isTextoValido(codigo)) {
            if (activity.controlador.isOnlineAndServerUp(activity)) {
                final ProgressDialog dialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                // The same progress dialog goes to the callback, which dismisses it on reply or
                // error.
                activity.controlador.getApiManager().verificarPerfilCazador(activity, codigo, new NewHomeActivityVerificarCallback(this, dialog));
            } else {
                Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Same error text the callback shows when the server rejects the code.
            Toasty.error(activity, R.string.text_validate_account_error, Toast.LENGTH_LONG, true).show();
        }
    }
}
