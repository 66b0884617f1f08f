/*
 * Handles the share-with-groups option with the same gate as the share-by-code listener. It closes
 * the options dialog, then requires an online server, a passing hasPermissionVerde check and a
 * validated coto. It then shows a progress dialog and requests the group-code list for the
 * dialog's cazador. The reply goes to UltimoCotoCompartirGruposCallback, which holds this listener
 * to reach the coto and the activity.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class UltimoCotoCompartirGruposClickListener extends CustomSafeClickListener {
    
        public final UltimoCotoOpcionesDialog cotosDialog;
    
        public UltimoCotoCompartirGruposClickListener(UltimoCotoOpcionesDialog cotosDialog) {
            this.cotosDialog = cotosDialog;
        }
    
        @Override
        public void performClick(View v) {
            // The dialog is closed first, so the offline, permission and validation exits all
            // leave no options dialog open.
            this.cotosDialog.dismiss();
            if (UltimoCotoOpcionesDialog.getManager(this.cotosDialog).isOnlineAndServerUp(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog))) {
                if (!SuscripcionMobileCustomUtil.hasPermissionVerde(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), UltimoCotoOpcionesDialog.getCazador(this.cotosDialog), true)) {
                    return;
                }
                if (UltimoCotoOpcionesDialog.getCoto(this.cotosDialog).isValidado()) {
                    ProgressDialog progressDialog = CustomProgressDialog.show(this.cotosDialog.getContext(), "", UltimoCotoOpcionesDialog.getActivity(this.cotosDialog).getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // This is the same API call as the share-by-code option. Only the callback
                    // differs, and with it the porCodigo extra and the error text.
                    UltimoCotoOpcionesDialog.getManager(this.cotosDialog).getApiManager().getListaCompartirCazadoresGrupoCodigo(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), UltimoCotoOpcionesDialog.getCazador(this.cotosDialog).getCazadorId(), new UltimoCotoCompartirGruposCallback(this, progressDialog));
                    return;
                }
                // An unvalidated coto ends with a warning and no request.
                Toasty.warning(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.CotosOpcionesDialog_errorOnlyCotoValidado, Toast.LENGTH_LONG).show();
                return;
            }
            Toasty.noInternetConnection(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
