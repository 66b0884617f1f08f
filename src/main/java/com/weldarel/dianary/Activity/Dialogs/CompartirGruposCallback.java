/*
 * Receives the share-list result for the request that CompartirGruposClickListener starts. On
 * success it opens CompartirCazadoresGrupoCodigoListActivity for the current coto in group-sharing
 * mode. On failure it shows the groups error toast and reports the exception to Crashlytics. Both
 * paths dismiss the progress dialog the listener created. The coto and host context are read
 * through the listener's owner when the callback fires.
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

class CompartirGruposCallback implements CompartirCazadoresGrupoCodigoListCallback {
    private final ProgressDialog progressDialog;
    private final CompartirGruposClickListener listener;
    CompartirGruposCallback(CompartirGruposClickListener compartirGruposClickListener, ProgressDialog progressDialog) {
        this.listener = compartirGruposClickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartidoGrupos) {
        Intent iC = new Intent(this.listener.owner.getHostContext(), CompartirCazadoresGrupoCodigoListActivity.class);
        iC.putExtra("cotoId", this.listener.owner.getCoto().getCotoId());
        iC.putExtra("cotoName", this.listener.owner.getCoto().getNombre());
        iC.putExtra("porCodigo", Boolean.FALSE);
        // REORDER_TO_FRONT reuses an existing instance of the list activity rather than creating
        // another.
        iC.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.listener.owner.getHostContext().startActivity(iC);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toasty.error(this.listener.owner.getHostContext(), R.string.CotosOpcionesDialog_errorCompartidoGrupos, Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
