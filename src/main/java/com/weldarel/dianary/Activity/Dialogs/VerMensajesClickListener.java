/*
 * Handles the messages option. It closes the options dialog and loads the user's stored profile.
 * It shows an offline toast when the device or server is unreachable, or a public-profile toast
 * when sharing is off. Otherwise it shows a loading dialog and requests the user's messages,
 * passing the profile and the loader to ListaMensajesCallback, which updates the unread count and
 * opens the conversation.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class VerMensajesClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public VerMensajesClickListener(AmigosOpcionesDialog dialog, Controlador controlador) {
        this.dialog = dialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View v) {
        dialog.dismiss();

        // The profile is loaded once here and reused both for the sharing check and for the
        // request and callback.
        PerfilCazador perfil = controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(dialog));

        if (!controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // Messages are fetched only when the user's profile is public.
            if (!perfil.isUserShare()) {
                Toasty.noPublicProfile(AmigosOpcionesDialog.getDialogContext(dialog), R.string.toast_public_profile_disabled, Toast.LENGTH_SHORT).show();
            } else {
                final ProgressDialog loadingDialog = CustomProgressDialog.show(dialog.getContext(), "",
                        AmigosOpcionesDialog.getDialogContext(dialog).getResources().getString(R.string.dialog_cargando_general), true);
                loadingDialog.show();

                // This call takes the cazador id before the context, the reverse of the other
                // controller calls; the callback gets this same profile instance and updates it in
                // place.
                controlador.getListaMensajes(
                        perfil.getCazadorId(),
                        AmigosOpcionesDialog.getDialogContext(dialog),
                        new ListaMensajesCallback(this, perfil, loadingDialog));
            }
        }
    }
}
