/*
 * Receives the share-list result for the request that CompartirCodigoClickListener starts. On
 * success it opens CompartirCazadoresGrupoCodigoListActivity for the current coto in code-sharing
 * mode. On failure it shows an error toast and reports the exception to Crashlytics. Both paths
 * dismiss the progress dialog that the listener showed before the request. The coto and host
 * context are read through the listener's owner dialog when the callback fires, not captured at
 * construction.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CompartirCazadoresGrupoCodigoListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

class CompartirCodigoCallback implements CompartirCazadoresGrupoCodigoListCallback {
    private final ProgressDialog progressDialog;
    private final CompartirCodigoClickListener listener;
    CompartirCodigoCallback(CompartirCodigoClickListener compartirCodigoClickListener,  ProgressDialog progressDialog) {
        this.listener = compartirCodigoClickListener;
        this.progressDialog = progressDialog;
    }
    @Override
    public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartidoCodigo) {
        Intent iC = new Intent(this.listener.owner.getHostContext(), CompartirCazadoresGrupoCodigoListActivity.class);
        iC.putExtra("cotoId", this.listener.owner.getCoto().getCotoId());
        iC.putExtra("cotoName", this.listener.owner.getCoto().getNombre());
        iC.putExtra("porCodigo", Boolean.TRUE);
        // REORDER_TO_FRONT brings an existing instance of the list activity forward instead of
        // stacking a second one.
        iC.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.listener.owner.getHostContext().startActivity(iC);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception error) {
        // The dialog is dismissed before the toast, so the user never sees the spinner and the
        // error at once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toasty.error(this.listener.owner.getHostContext(), R.string.CotosOpcionesDialog_errorCompartidoCodigo, Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
