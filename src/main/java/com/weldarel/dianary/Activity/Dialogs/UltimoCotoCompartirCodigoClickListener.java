/*
 * Handles the share-by-code option. After closing the options dialog it requires, in order, an
 * online server, a passing hasPermissionVerde check for the dialog's cazador, and a validated
 * coto. Only then does it show a progress dialog and request the group-code list for that cazador
 * through the API manager, with UltimoCotoCompartirCodigoCallback as the receiver.
 * UltimoCotoCompartirGruposClickListener follows the same steps with a different callback.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class UltimoCotoCompartirCodigoClickListener extends CustomSafeClickListener {
    
        public final UltimoCotoOpcionesDialog cotosDialog;
    
        public UltimoCotoCompartirCodigoClickListener(UltimoCotoOpcionesDialog cotosDialog) {
            this.cotosDialog = cotosDialog;
        }
    
        @Override
        public void performClick(View v) {
            this.cotosDialog.dismiss();
            if (UltimoCotoOpcionesDialog.getManager(this.cotosDialog).isOnlineAndServerUp(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog))) {
                // A failed permission check returns here without showing a toast of its own.
                if (!SuscripcionMobileCustomUtil.hasPermissionVerde(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), UltimoCotoOpcionesDialog.getCazador(this.cotosDialog), true)) {
                    return;
                }
                // If the coto is not validated, a warning toast is shown and no request is made.
                if (UltimoCotoOpcionesDialog.getCoto(this.cotosDialog).isValidado()) {
                    ProgressDialog progressDialog = CustomProgressDialog.show(this.cotosDialog.getContext(), "", UltimoCotoOpcionesDialog.getActivity(this.cotosDialog).getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    UltimoCotoOpcionesDialog.getManager(this.cotosDialog).getApiManager().getListaCompartirCazadoresGrupoCodigo(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), UltimoCotoOpcionesDialog.getCazador(this.cotosDialog).getCazadorId(), new UltimoCotoCompartirCodigoCallback(this, progressDialog));
                    return;
                }
                Toasty.warning(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.CotosOpcionesDialog_errorOnlyCotoValidado, Toast.LENGTH_LONG).show();
                return;
            }
            Toasty.noInternetConnection(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
