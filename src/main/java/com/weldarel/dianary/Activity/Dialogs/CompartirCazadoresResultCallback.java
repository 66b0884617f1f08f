/*
 * Receives the list of shares from the server and keeps only those where the friend is either the
 * owner or the other party. It then opens CompartirCazadoresListActivity with the filtered list, a
 * fromAmigos flag and the friend's full name. The progress dialog passed in by the caller is
 * closed after the activity starts. On error, it is closed after the error toast, and the
 * exception is then reported to Crashlytics.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class CompartirCazadoresResultCallback implements CompartirCazadoresCallback {
    public final CompartirClickListener listener;
    public final ProgressDialog progressDialog;

    public CompartirCazadoresResultCallback(CompartirClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> lista) {
        // The list starts empty, so a null or empty server list still opens the activity, just
        // with no shares.
        ArrayList<CompartirCazadores> compartirCazadores = new ArrayList<>();

        // Keep only the shares that involve this friend
        if (lista != null && !lista.isEmpty()) {
            for (CompartirCazadores cazador : lista) {
                // For example, with friend cazador id 7, a share with owner 7 and other 3 is kept,
                // one with owner 3 and other 7 is kept, and one with owner 3 and other 5 is
                // dropped.
                if (cazador.getOwnerCazadorId() == AmigosOpcionesDialog.getAmigo(listener.dialog).getAmigoCazadorId() || cazador.getOtherCazadorId() == AmigosOpcionesDialog.getAmigo(listener.dialog).getAmigoCazadorId()) {
                    compartirCazadores.add(cazador);

                }
            }
        }

        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(listener.dialog), CompartirCazadoresListActivity.class);
        // The receiving activity reads these three extra keys, so renaming any of them here breaks
        // that screen.
        intent.putExtra("servicio_compartir_cazadores", compartirCazadores);
        intent.putExtra("fromAmigos", Boolean.TRUE);
        intent.putExtra("nombreAmigo", AmigosOpcionesDialog.getAmigo(listener.dialog).getNombreCompleto());
        // REORDER_TO_FRONT brings an existing instance of the list activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(listener.dialog).startActivity(intent);

        // The loader stays up until the next screen has been launched.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception exception) {
        SharedHelpers.showErrorToast(listener.dialog, R.string.AmigosOpcionesDialog_errorCompartir, Toast.LENGTH_SHORT);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
