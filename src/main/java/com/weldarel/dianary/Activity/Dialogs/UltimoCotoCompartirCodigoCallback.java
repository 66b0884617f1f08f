/*
 * Handles the server reply for the share-by-code option started by
 * UltimoCotoCompartirCodigoClickListener. On success it opens
 * CompartirCazadoresGrupoCodigoListActivity with the current coto's id and name and porCodigo set
 * to true. On failure it shows an error toast and reports the exception to Crashlytics. In either
 * case the listener's progress dialog is closed if it is still showing.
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

class UltimoCotoCompartirCodigoCallback implements CompartirCazadoresGrupoCodigoListCallback {
    
        /**
         * Gives access to the options dialog, which supplies the coto and the host activity.
         */
        public final UltimoCotoCompartirCodigoClickListener clickListener;
    
        public final ProgressDialog progressDialog;
    
        public UltimoCotoCompartirCodigoCallback(UltimoCotoCompartirCodigoClickListener clickListener, ProgressDialog progressDialog) {
            this.clickListener = clickListener;
            this.progressDialog = progressDialog;
        }
    
        @Override
        public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigoList) {
            Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog), CompartirCazadoresGrupoCodigoListActivity.class);
            intent.putExtra("cotoId", UltimoCotoOpcionesDialog.getCoto(this.clickListener.cotosDialog).getCotoId());
            intent.putExtra("cotoName", UltimoCotoOpcionesDialog.getCoto(this.clickListener.cotosDialog).getNombre());
            // Boolean.valueOf makes this resolve to the Serializable overload, but a Boolean is
            // still stored, so getBooleanExtra reads true. UltimoCotoCompartirGruposCallback sends
            // false here, and this is the only extra that differs between the two.
            intent.putExtra("porCodigo", Boolean.valueOf(true));
            // If the list activity already exists in the task, it is brought to the front instead
            // of being created again, and it receives this intent through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog).startActivity(intent);
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    
        @Override
        public void onError(Exception ex) {
            // The null and showing checks let this run even if the spinner was never created or
            // was already closed.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Toasty.error(UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog), R.string.CotosOpcionesDialog_errorCompartidoCodigo, Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
