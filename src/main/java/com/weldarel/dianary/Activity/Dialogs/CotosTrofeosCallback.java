/*
 * Receives the trophy list for a coto, closes the progress dialog, and opens TrofeosListActivity
 * with the list, the coto name and a "fromCotos" marker. On error it closes the dialog, shows an
 * error toast and records the exception in Crashlytics. The context and the coto come from
 * CotosOpcionesDialog's static accessors via the listener's dialog.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.TrofeosListActivity;
import com.weldarel.dianary.Managers.Callbacks.TrofeosCallback;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class CotosTrofeosCallback implements TrofeosCallback {
    public final CotosTrofeosClickListener clickListener;
    public final ProgressDialog progressDialog;

    public CotosTrofeosCallback(CotosTrofeosClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onTrofeosRecibidos(List<Trofeo> listaTrofeos) {
        // The dialog is closed before the activity is started, whereas the shared-hunters callback
        // closes it afterwards.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The received list is copied without filtering by coto, and it must not be null, because
        // the ArrayList copy constructor throws on null.
        ArrayList<Trofeo> trofeosCoto = new ArrayList(listaTrofeos);
        Intent trofeosIntent = new Intent(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), TrofeosListActivity.class);
        trofeosIntent.putExtra("servicio_trofeos", trofeosCoto);
        trofeosIntent.putExtra("fromCotos", Boolean.valueOf(true));
        trofeosIntent.putExtra("nombreCoto", CotosOpcionesDialog.getCoto(this.clickListener.dialog).getNombre());
        // An existing instance of the list activity is reordered to the front rather than
        // duplicated.
        trofeosIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CotosOpcionesDialog.getHostContext(this.clickListener.dialog).startActivity(trofeosIntent);
    }

    @Override
    public void onError(Exception e) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Reaching this toast requires the dialog's host context to still be available after the
        // failed request.
        Toasty.error(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), R.string.CotosOpcionesDialog_errorTrofeos, Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
