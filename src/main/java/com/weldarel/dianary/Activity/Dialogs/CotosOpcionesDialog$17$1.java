package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class CotosOpcionesDialog$17$1 implements CompartirCazadoresCallback {
    public final CotosOpcionesDialog$17 this$1;
    public final ProgressDialog val$progressDialog;

    public CotosOpcionesDialog$17$1(CotosOpcionesDialog$17 this$1, ProgressDialog progressDialog) {
        this.this$1 = this$1;
        this.val$progressDialog = progressDialog;
    }

    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> listaCompartirCazadores) {
        // Sharing is fetched for every coto and filtered here by cotoId. A null or empty response
        // still opens the screen with an empty list.
        ArrayList<CompartirCazadores> compartirCazadoresCoto = new ArrayList();
        if (!(listaCompartirCazadores == null || listaCompartirCazadores.isEmpty())) {
            for (CompartirCazadores compartir : listaCompartirCazadores) {
                if (compartir.getCotoId() == CotosOpcionesDialog.getCoto(this.this$1.this$0).getCotoId()) {
                    compartirCazadoresCoto.add(compartir);
                }
            }
        }
        Intent compartirCazadoresIntent = new Intent(CotosOpcionesDialog.getHostContext(this.this$1.this$0), CompartirCazadoresListActivity.class);
        compartirCazadoresIntent.putExtra("servicio_compartir_cazadores", compartirCazadoresCoto);
        compartirCazadoresIntent.putExtra("fromCotos", Boolean.valueOf(true));
        compartirCazadoresIntent.putExtra("nombreCoto", CotosOpcionesDialog.getCoto(this.this$1.this$0).getNombre());
        // Reorders an existing list screen to the front instead of creating a duplicate.
        compartirCazadoresIntent.addFlags(131072);
        CotosOpcionesDialog.getHostContext(this.this$1.this$0).startActivity(compartirCazadoresIntent);
        // Unlike the other callbacks, the spinner is dismissed after the activity is started.
        if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        // The spinner is closed on failure too, so it never stays up after an error.
        if (this.val$progressDialog != null && this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        Toasty.error(CotosOpcionesDialog.getHostContext(this.this$1.this$0), R.string.CotosOpcionesDialog_errorCompartidoAmigos, 0).show();
        // The failure is shown to the user and also reported to Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
