/*
 * Completes the sharing-list request made by CompartirCazadoresClickListener. When the hunters to
 * share with arrive, they are copied into an ArrayList and sent as the
 * servicio_compartir_cazadores extra to CompartirCazadoresListActivity, which is started after the
 * fragment's reload check. When the request fails, a sharing error toast is shown and the
 * exception is recorded in Crashlytics. Either way the loading dialog passed in by the listener is
 * closed here, and that step is skipped once the activity is finishing.
 */
package com.weldarel.dianary.Activity.Fragments;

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

// Compartir
class CompartirCazadoresCallbackImpl implements CompartirCazadoresCallback {

    /**
     * Kept only for its socialFragment, which provides the context, the reload check and the
     * activity used to start screens.
     */
    public final CompartirCazadoresClickListener compartirCazadoresClickListener;
    /**
     * May be null; both uses check for null, visibility and a finishing activity before
     * dismissing.
     */
    public final ProgressDialog dialogObtenerListaCompartir;

    public CompartirCazadoresCallbackImpl(CompartirCazadoresClickListener compartirCazadoresClickListener, ProgressDialog dialogObtenerListaCompartir) {
        this.compartirCazadoresClickListener = compartirCazadoresClickListener;
        this.dialogObtenerListaCompartir = dialogObtenerListaCompartir;
    }

    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> listaCompartirCazadores) {
        // An ArrayList copy lets the list travel as a Serializable extra; nothing checks for
        // emptiness, so zero hunters still opens the screen.
        ArrayList<CompartirCazadores> listaCompartirArrayList = new ArrayList<>(listaCompartirCazadores);

        Intent intent = new Intent(compartirCazadoresClickListener.socialFragment.context, CompartirCazadoresListActivity.class);
        intent.putExtra("servicio_compartir_cazadores", listaCompartirArrayList);
        // The reload check happens before the new screen is started, and the dialog is closed only
        // afterwards.
        compartirCazadoresClickListener.socialFragment.checkFragmentAndReloadIfRequired();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        compartirCazadoresClickListener.socialFragment.activity.startActivity(intent);

        if (dialogObtenerListaCompartir != null && dialogObtenerListaCompartir.isShowing() && !compartirCazadoresClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerListaCompartir.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(compartirCazadoresClickListener.socialFragment.context, R.string.perfil_cazador_error_compartir, Toast.LENGTH_LONG).show();
        // The toast is shown first, then the dialog is released, and only then is the exception
        // recorded.
        if (dialogObtenerListaCompartir != null && dialogObtenerListaCompartir.isShowing() && !compartirCazadoresClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerListaCompartir.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
