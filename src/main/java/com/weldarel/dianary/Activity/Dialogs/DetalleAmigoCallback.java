/*
 * Receives the friend's details from the server and opens AddAmigoActivity with both the friend
 * object from the options dialog and the fetched details. The activity is started for result from
 * AmigosListActivity, so that activity receives the outcome. The progress dialog from
 * DetalleAmigoClickListener is closed first on success. On error, it is closed after the error
 * toast, and the exception is then sent to Crashlytics.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AddAmigoActivity;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Managers.Callbacks.DetalleAmigoCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.R;

class DetalleAmigoCallback implements DetalleAmigoCazadorCallback {
    public final DetalleAmigoClickListener listener;
    public final ProgressDialog progressDialog;

    public DetalleAmigoCallback(DetalleAmigoClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDetalleAmigoRecibido(DetalleAmigoCazador detalleCazador) {
        // The loader is closed before the next screen is launched.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(listener.dialog), AddAmigoActivity.class);
        // AddAmigoActivity gets the "AMIGO" and "DETALLEAMIGO" keys as two separate extras.
        intent.putExtra("AMIGO", AmigosOpcionesDialog.getAmigo(listener.dialog));
        intent.putExtra("DETALLEAMIGO", detalleCazador);
        // Next, the context is cast to AmigosListActivity, which must be the host, and request
        // code 2 tags the result it receives back.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(listener.dialog)).startActivityForResult(intent, 2);
    }

    @Override
    public void onError(Exception exception) {
        SharedHelpers.showErrorToast(listener.dialog, R.string.AmigosOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
