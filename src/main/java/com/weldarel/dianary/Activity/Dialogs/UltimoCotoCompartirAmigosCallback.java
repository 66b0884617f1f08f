/*
 * Receives the reply to the share-with-friends request started by
 * UltimoCotoCompartirAmigosClickListener. It keeps only the entries for the coto shown in the
 * options dialog and opens CompartirCazadoresListActivity with them. The coto and the host
 * activity are read through the listener's cotosDialog, so that dialog object must stay reachable
 * until the server answers. Success and failure both close the progress dialog the listener
 * opened.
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

class UltimoCotoCompartirAmigosCallback implements CompartirCazadoresCallback {
    
        /**
         * Link back to the options dialog, from which the current coto and the host activity are
         * read.
         */
        public final UltimoCotoCompartirAmigosClickListener clickListener;
    
        /**
         * Spinner opened by the listener before the request. Both callbacks check it for null and
         * for showing before dismissing it.
         */
        public final ProgressDialog progressDialog;
    
        public UltimoCotoCompartirAmigosCallback(UltimoCotoCompartirAmigosClickListener clickListener, ProgressDialog progressDialog) {
            this.clickListener = clickListener;
            this.progressDialog = progressDialog;
        }
    
        @Override
        public void onCompartirCazadoresRecibido(List<CompartirCazadores> compartirCazadoresList) {
            // A null or empty list leaves this empty, and the list screen still opens. Example:
            // entries with coto ids 7, 9 and 7, with current coto 7, give two entries.
            ArrayList<CompartirCazadores> filtroCotos = new ArrayList<>();
            if (compartirCazadoresList != null && !compartirCazadoresList.isEmpty()) {
                for (CompartirCazadores compartirCazadores : compartirCazadoresList) {
                    if (compartirCazadores.getCotoId() == UltimoCotoOpcionesDialog.getCoto(this.clickListener.cotosDialog).getCotoId()) {
                        filtroCotos.add(compartirCazadores);
                    }
                }
            }
            Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog), CompartirCazadoresListActivity.class);
            // An ArrayList resolves to the Serializable overload of putExtra, so every element
            // must serialize.
            intent.putExtra("servicio_compartir_cazadores", filtroCotos);
            intent.putExtra("fromCotos", Boolean.valueOf(true));
            intent.putExtra("nombreCoto", UltimoCotoOpcionesDialog.getCoto(this.clickListener.cotosDialog).getNombre());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog).startActivity(intent);
            // The spinner is closed only after startActivity, so it stays up until the intent has
            // been sent.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    
        @Override
        public void onError(Exception ex) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Toasty.error(UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog), R.string.CotosOpcionesDialog_errorCompartidoAmigos, Toast.LENGTH_SHORT).show();
            // The exception goes to Crashlytics after the user has been shown the error toast.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
