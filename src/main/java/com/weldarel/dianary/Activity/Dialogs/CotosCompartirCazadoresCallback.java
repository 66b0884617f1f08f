/*
 * Receives the shared-hunters list, keeps only the entries whose coto id matches the coto of the
 * options dialog behind the click listener, and opens CompartirCazadoresListActivity with them.
 * Both outcomes close the progress dialog when it is showing. The error path instead shows an
 * error toast and records the exception in Crashlytics. The host context and the coto are always
 * read through CotosOpcionesDialog's static accessors, passing the listener's dialog.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class CotosCompartirCazadoresCallback implements CompartirCazadoresCallback {
    public final CotosCompartirCazadoresClickListener clickListener;
    public final ProgressDialog progressDialog;

    public CotosCompartirCazadoresCallback(CotosCompartirCazadoresClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> listaCompartirCazadores) {
        ArrayList<CompartirCazadores> compartirCazadoresCoto = new ArrayList();
        // A null or empty list skips the loop, so the activity still opens with an empty list.
        if (!(listaCompartirCazadores == null || listaCompartirCazadores.isEmpty())) {
            for (CompartirCazadores compartir : listaCompartirCazadores) {
                // The filter works by coto id: for coto 7, entries with coto 7 are kept and all
                // others are dropped.
                if (compartir.getCotoId() == CotosOpcionesDialog.getCoto(this.clickListener.dialog).getCotoId()) {
                    compartirCazadoresCoto.add(compartir);
                }
            }
        }
        Intent compartirCazadoresIntent = new Intent(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), CompartirCazadoresListActivity.class);
        compartirCazadoresIntent.putExtra("servicio_compartir_cazadores", compartirCazadoresCoto);
        // This flag and the coto name tell the list activity that it was opened from the coto
        // options.
        compartirCazadoresIntent.putExtra("fromCotos", Boolean.valueOf(true));
        compartirCazadoresIntent.putExtra("nombreCoto", CotosOpcionesDialog.getCoto(this.clickListener.dialog).getNombre());
        // If the activity is already in the task, it is brought to the front instead of a second
        // copy being created.
        compartirCazadoresIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CotosOpcionesDialog.getHostContext(this.clickListener.dialog).startActivity(compartirCazadoresIntent);
        // The progress dialog may be null or already closed, and both cases are tolerated.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        Toasty.error(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), R.string.CotosOpcionesDialog_errorCompartidoAmigos, Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
