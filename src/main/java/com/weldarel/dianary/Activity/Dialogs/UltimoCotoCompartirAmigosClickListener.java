/*
 * Handles the share-with-friends option. It closes the options dialog, then checks that the server
 * is reachable and that the hunter profile allows sharing. Only then does it show a progress
 * dialog and ask the manager for the shared-hunter list. The answer arrives in
 * UltimoCotoCompartirAmigosCallback, which gets this listener and the spinner so it can reach the
 * coto and close the spinner.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class UltimoCotoCompartirAmigosClickListener extends CustomSafeClickListener {
    
        public final UltimoCotoOpcionesDialog cotosDialog;
    
        public UltimoCotoCompartirAmigosClickListener(UltimoCotoOpcionesDialog cotosDialog) {
            this.cotosDialog = cotosDialog;
        }
    
        @Override
        public void performClick(View v) {
            // The options dialog closes before any check, so the offline and private-profile
            // toasts also appear with it gone.
            this.cotosDialog.dismiss();
            if (UltimoCotoOpcionesDialog.getManager(this.cotosDialog).isOnlineAndServerUp(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog))) {
                PerfilCazador perfilCazador = UltimoCotoOpcionesDialog.getManager(this.cotosDialog).getDataManager().recuperarPerfilCazador(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog));
                // If the profile is not shared, an error toast is shown and no request is made.
                if (perfilCazador.isUserShare()) {
                    ProgressDialog progressDialog = CustomProgressDialog.show(this.cotosDialog.getContext(), "", UltimoCotoOpcionesDialog.getActivity(this.cotosDialog).getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    UltimoCotoOpcionesDialog.getManager(this.cotosDialog).getListaCompartirCazadores(perfilCazador.getCazadorId(), UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), new UltimoCotoCompartirAmigosCallback(this, progressDialog));
                    return;
                }
                Toasty.error(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
                return;
            }
            Toasty.noInternetConnection(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
