/*
 * Handles the server reply for the share-with-groups option started by
 * UltimoCotoCompartirGruposClickListener. Success opens CompartirCazadoresGrupoCodigoListActivity
 * for the current coto with porCodigo set to false. Failure shows the groups error toast and
 * records the exception in Crashlytics. In both cases the listener's progress dialog is closed
 * when it is still showing.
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

class UltimoCotoCompartirGruposCallback implements CompartirCazadoresGrupoCodigoListCallback {
    
        /**
         * Link back to the options dialog, which supplies the coto and the host activity.
         */
        public final UltimoCotoCompartirGruposClickListener clickListener;
    
        public final ProgressDialog progressDialog;
    
        public UltimoCotoCompartirGruposCallback(UltimoCotoCompartirGruposClickListener clickListener, ProgressDialog progressDialog) {
            this.clickListener = clickListener;
            this.progressDialog = progressDialog;
        }
    
        @Override
        public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigoList) {
            Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog), CompartirCazadoresGrupoCodigoListActivity.class);
            // The coto's id and name tell the list screen which coto it is showing.
            intent.putExtra("cotoId", UltimoCotoOpcionesDialog.getCoto(this.clickListener.cotosDialog).getCotoId());
            intent.putExtra("cotoName", UltimoCotoOpcionesDialog.getCoto(this.clickListener.cotosDialog).getNombre());
            // This is the only extra that differs from UltimoCotoCompartirCodigoCallback, which
            // sends true. It is stored as a Boolean object through the Serializable overload.
            intent.putExtra("porCodigo", Boolean.valueOf(false));
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The spinner is closed after the launch, so it covers the time until the intent is
            // sent.
            UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog).startActivity(intent);
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    
        @Override
        public void onError(Exception ex) {
            // The value is checked before dismissing, so a null or already closed spinner triggers
            // no call.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Toasty.error(UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog), R.string.CotosOpcionesDialog_errorCompartidoGrupos, Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
