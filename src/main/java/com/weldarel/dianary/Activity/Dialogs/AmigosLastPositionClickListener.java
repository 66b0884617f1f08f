/*
 * Click handler for the friend's last-position option. After closing the options and checking the
 * connection, it fetches the position directly when the user is the friend's emergency contact;
 * otherwise it opens SearchLastPositionCazadorActivity for the friend.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.SearchLastPositionCazadorActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class AmigosLastPositionClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public AmigosLastPositionClickListener(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.dialog = amigosOpcionesDialog;
        this.controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        this.dialog.dismiss();
        if (!this.controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is shown before the branch, so both paths start with it visible.
        final ProgressDialog loadingDialog = CustomProgressDialog.show(this.dialog.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
        loadingDialog.show();
        if (AmigosOpcionesDialog.getAmigo(this.dialog).isSoyContactoEmergencia()) {
            // Uses the profile held by the dialog for the user's id together with the friend's
            // hunter id, and AmigosLastPositionCallback receives the loading dialog.
            this.controlador.getApiManager().getLastPositionCazador(AmigosOpcionesDialog.getDialogContext(this.dialog), AmigosOpcionesDialog.getPerfilCazador(this.dialog).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.dialog).getAmigoCazadorId(), null, new AmigosLastPositionCallback(this, loadingDialog));
            return;
        }
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.dialog), SearchLastPositionCazadorActivity.class);
        intent.putExtra("AMIGO_CAZADOR", AmigosOpcionesDialog.getAmigo(this.dialog));
        // REORDER_TO_FRONT brings an already running search screen forward instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(this.dialog).startActivity(intent);
        // On this path no request holds the loading dialog, so it is closed right after the
        // activity is started.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
