/*
 * Runs on the UI thread to apply row counts to the past-hunt screen. Only when the count succeeded
 * and rows is not null does it pass thirteen counters to updateUIFor. The progress dialog is
 * dismissed either way, so a failed count still clears the spinner.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;

import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;

class EditCaceriaPasadaActivityUpdateCountersRunnable implements Runnable {
    public final EditCaceriaPasadaActivityRowCountCallback callback;
    public final boolean success;
    public final DBHelperNumberRows rows;

    public EditCaceriaPasadaActivityUpdateCountersRunnable(EditCaceriaPasadaActivityRowCountCallback callback, boolean success, DBHelperNumberRows rows) {
        this.callback = callback;
        this.success = success;
        this.rows = rows;
    }

    @Override
    public void run() {
        if ((this.success) && (this.rows != null)) {
            // The counters are passed by position, so their order must match updateUIFor's
            // parameter list.
            EditCaceriaPasadaActivity.updateUIFor(this.callback.activity, this.rows.getnGastos(), this.rows.getnExperiencias(), this.rows.getnMetereologia(), this.rows.getnArmas(), this.rows.getnEquipamientos(), this.rows.getnAnimales(), this.rows.getnPersonal(), this.rows.getnCuadernoCazaMenorReclamo(), this.rows.getnGlobal(), this.rows.getnMunicion(), this.rows.getnPhotos(), this.rows.getnDatosCaceria(), this.rows.getnPersonas());
        }
        Dialog dialog = this.callback.progressDialog;
        // The dialog is dismissed only while showing and while the activity is not finishing.
        if ((dialog != null) && (dialog.isShowing()) && (!this.callback.activity.isFinishing())) {
            this.callback.progressDialog.dismiss();
        }
    }
}
