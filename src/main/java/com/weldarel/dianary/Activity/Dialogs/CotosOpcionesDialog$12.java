package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosOpcionesDialog$12 extends CustomSafeClickListener {
    public final CotosOpcionesDialog this$0;

    public CotosOpcionesDialog$12(CotosOpcionesDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void performClick(View v) {
        this.this$0.dismiss();
        // The subscription check runs first. When it fails nothing further happens here, and any
        // message comes from hasPermissionVerde itself.
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(CotosOpcionesDialog.getHostContext(this.this$0), CotosOpcionesDialog.getSuscripcion(this.this$0), true)) {
            if (!CotosOpcionesDialog.getControlador(this.this$0).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.this$0))) {
                Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.this$0), R.string.toast_offline, 0).show();
            } else if (CotosOpcionesDialog.getCoto(this.this$0).isAddPlanCinegetico()) {
                FileMobile file = null;
                // A plan id of zero means there is no plan yet, so the host activity is asked to
                // upload one. This cast requires the host to be a CotosActivity.
                if (CotosOpcionesDialog.getCoto(this.this$0).getPlanCinegeticoId() == 0) {
                    ((CotosActivity) CotosOpcionesDialog.getHostContext(this.this$0)).uploadPlanCoto(CotosOpcionesDialog.getCoto(this.this$0));
                    return;
                }
                Controlador controlador = Controlador.getInstance();
                FileMobileDbHelper fmDbHelper;
                // This id check is already guaranteed nonzero by the return above. Only the null
                // helper case matters here.
                if (!(CotosOpcionesDialog.getCoto(this.this$0).getPlanCinegeticoId() == 0 || (fmDbHelper = FileMobileDbHelper.getInstance(CotosOpcionesDialog.getHostContext(this.this$0))) == null)) {
                    file = fmDbHelper.getFileMobileByDocumentoId(CotosOpcionesDialog.getHostContext(this.this$0), CotosOpcionesDialog.getCoto(this.this$0).getPlanCinegeticoId(), true);
                }
                // A missing cached file or one with null bytes triggers a download; otherwise the
                // cached copy opens without network traffic.
                if (file == null || file.getBytes() == null) {
                    ProgressDialog progressDialog = CustomProgressDialog.show(CotosOpcionesDialog.getHostContext(this.this$0), "", CotosOpcionesDialog.getHostContext(this.this$0).getResources().getString(R.string.dialog_descargando_esperar_general), true);
                    progressDialog.show();
                    controlador.downloadDocumentacion(CotosOpcionesDialog.getHostContext(this.this$0), controlador.getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.this$0)).getCazadorId(), CotosOpcionesDialog.getCoto(this.this$0).getPlanCinegeticoId(), true, new CotosOpcionesDialog$12$1(this, progressDialog));
                    return;
                }
                CotosOpcionesDialog.abrirFichero(this.this$0, file);
            } else {
                // The plan option is limited to cotos that report isAddPlanCinegetico.
                Toasty.warning(CotosOpcionesDialog.getHostContext(this.this$0), R.string.CotosOpcionesDialog_errorOnlyPropietariosArrendatarios, 1).show();
            }
        }
    }
}
