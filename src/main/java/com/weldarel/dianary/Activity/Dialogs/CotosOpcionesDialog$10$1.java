package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the coto's past sightings from the server and opens their list.
 */
class CotosOpcionesDialog$10$1 implements ObservacionesPasadasCallback {
    public final CotosOpcionesDialog$10 this$1;
    public final ProgressDialog val$progressDialog;

    public CotosOpcionesDialog$10$1(CotosOpcionesDialog$10 this$1, ProgressDialog progressDialog) {
        this.this$1 = this$1;
        this.val$progressDialog = progressDialog;
    }

    @Override
    public void onObservacionesPasadas(List<ObservacionPasada> observacionesPasadas) {
        if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.this$1.this$0), ObservacionesPasadasActivity.class);
        intent.putExtra("servicio_observaciones_pasadas", new ArrayList<ObservacionPasada>(observacionesPasadas));
        intent.putExtra("fromCotos", Boolean.TRUE);
        intent.putExtra("nombreCoto", CotosOpcionesDialog.getCoto(this.this$1.this$0).getNombre());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CotosOpcionesDialog.getHostContext(this.this$1.this$0).startActivity(intent);
    }

    @Override
    public void onError(Exception e) {
        if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        Toasty.error(CotosOpcionesDialog.getHostContext(this.this$1.this$0), R.string.CotosOpcionesDialog_errorObservaciones, 0).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
