/*
 * Handles the share option. It closes the options dialog and loads the user's stored profile. It
 * shows an offline toast when the device or server is unreachable, or a public-profile toast when
 * the profile has sharing turned off.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CompartirClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public CompartirClickListener(AmigosOpcionesDialog dialog, Controlador controlador) {
        this.dialog = dialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View v) {
        dialog.dismiss();

        // The profile is read before the connectivity check but is only consulted on the online
        // branch.
        PerfilCazador perfil = controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(dialog));

        if (!controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // A false isUserShare means the user has not made their profile public, and the toast
            // tells them so.
            if (!perfil.isUserShare()) {
                Toasty.noPublicProfile(AmigosOpcionesDialog.getDialogContext(dialog), R.string.toast_public_profile_disabled, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
