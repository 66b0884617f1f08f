/*
 * Handles the tap on a coto's hunting plan option. After closing the options dialog it requires,
 * in order, the hasPermissionVerde check, a connection with the server up, and isAddPlanCinegetico
 * on the coto. With plan id 0 it hands the coto to CotosActivity for upload. Otherwise it opens
 * the copy stored locally under that document id, or, when that copy or its bytes are missing,
 * downloads the plan behind a loading dialog. CotosPlanCinegeticoCallback then stores and opens
 * the downloaded file.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosPlanCinegeticoClickListener extends CustomSafeClickListener {
    public final CotosOpcionesDialog dialog;

    public CotosPlanCinegeticoClickListener(CotosOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View v) {
        this.dialog.dismiss();
        // When the permission check fails nothing else happens here, and the options dialog is
        // already closed.
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(CotosOpcionesDialog.getHostContext(this.dialog), CotosOpcionesDialog.getSuscripcion(this.dialog), true)) {
            if (!CotosOpcionesDialog.getControlador(this.dialog).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.dialog))) {
                Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else if (CotosOpcionesDialog.getCoto(this.dialog).isAddPlanCinegetico()) {
                FileMobile file = null;
                // Zero means no plan document exists yet, so the tap becomes an upload; the host
                // context must be a CotosActivity for this cast to succeed.
                if (CotosOpcionesDialog.getCoto(this.dialog).getPlanCinegeticoId() == 0) {
                    ((CotosActivity) CotosOpcionesDialog.getHostContext(this.dialog)).uploadPlanCoto(CotosOpcionesDialog.getCoto(this.dialog));
                    return;
                }
                Controlador controlador = Controlador.getInstance();
                FileMobileDbHelper fmDbHelper;
                // With no FileMobileDbHelper instance, file stays null and the plan is downloaded
                // instead.
                if (!(CotosOpcionesDialog.getCoto(this.dialog).getPlanCinegeticoId() == 0 || (fmDbHelper = FileMobileDbHelper.getInstance(CotosOpcionesDialog.getHostContext(this.dialog))) == null)) {
                    file = fmDbHelper.getFileMobileByDocumentoId(CotosOpcionesDialog.getHostContext(this.dialog), CotosOpcionesDialog.getCoto(this.dialog).getPlanCinegeticoId(), true);
                }
                // A stored record without bytes counts as missing, so it still leads to a
                // download.
                if (file == null || file.getBytes() == null) {
                    ProgressDialog progressDialog = CustomProgressDialog.show(CotosOpcionesDialog.getHostContext(this.dialog), "", CotosOpcionesDialog.getHostContext(this.dialog).getResources().getString(R.string.dialog_descargando_esperar_general), true);
                    progressDialog.show();
                    controlador.downloadDocumentacion(CotosOpcionesDialog.getHostContext(this.dialog), controlador.getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.dialog)).getCazadorId(), CotosOpcionesDialog.getCoto(this.dialog).getPlanCinegeticoId(), true, new CotosPlanCinegeticoCallback(this, progressDialog));
                    return;
                }
                CotosOpcionesDialog.abrirFichero(this.dialog, file);
            } else {
                // Reached when the coto does not allow adding a plan.
                Toasty.warning(CotosOpcionesDialog.getHostContext(this.dialog), R.string.CotosOpcionesDialog_errorOnlyPropietariosArrendatarios, Toast.LENGTH_LONG).show();
            }
        }
    }
}
