/*
 * Finishes the group-and-code sharing request started by
 * CompartirCazadoresGrupoCodigoClickListener. On success it opens
 * CompartirCazadoresGrupoCodigoListActivity with the porCodigo extra set to false, after asking
 * the fragment to reload if required. On failure it shows the sharing error toast and records the
 * exception in Crashlytics. In both cases it closes the loading dialog opened by the listener,
 * unless the dialog is null or hidden, or the activity is finishing.
 */
package com.weldarel.dianary.Activity.Fragments;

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

// Compartir (grupos y por código)
class CompartirCazadoresGrupoCodigoCallbackImpl implements CompartirCazadoresGrupoCodigoListCallback {

    /**
     * Kept only for its socialFragment, the source of the context, the reload check and the
     * activity used to start the screen.
     */
    public final CompartirCazadoresGrupoCodigoClickListener compartirCazadoresGrupoCodigoClickListener;
    public final ProgressDialog dialogObtenerListaCompartir;

    public CompartirCazadoresGrupoCodigoCallbackImpl(CompartirCazadoresGrupoCodigoClickListener compartirCazadoresGrupoCodigoClickListener, ProgressDialog dialogObtenerListaCompartir) {
        this.compartirCazadoresGrupoCodigoClickListener = compartirCazadoresGrupoCodigoClickListener;
        this.dialogObtenerListaCompartir = dialogObtenerListaCompartir;
    }

    @Override
    public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> listaCompartirGrupoCodigo) {
        Intent intent = new Intent(compartirCazadoresGrupoCodigoClickListener.socialFragment.context, CompartirCazadoresGrupoCodigoListActivity.class);
        // Passing Boolean.FALSE selects the Serializable overload of putExtra; the stored value is
        // still a Boolean, so reading porCodigo as a boolean yields false.
        intent.putExtra("porCodigo", Boolean.FALSE);
        compartirCazadoresGrupoCodigoClickListener.socialFragment.checkFragmentAndReloadIfRequired();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        compartirCazadoresGrupoCodigoClickListener.socialFragment.activity.startActivity(intent);

        // The dismiss comes after startActivity, with the same three guards as in the error path.
        if (dialogObtenerListaCompartir != null && dialogObtenerListaCompartir.isShowing() && !compartirCazadoresGrupoCodigoClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerListaCompartir.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        // This path uses the same error string as the plain sharing list, so the two failures look
        // alike to the user.
        Toasty.error(compartirCazadoresGrupoCodigoClickListener.socialFragment.context, R.string.perfil_cazador_error_compartir, Toast.LENGTH_LONG).show();
        if (dialogObtenerListaCompartir != null && dialogObtenerListaCompartir.isShowing() && !compartirCazadoresGrupoCodigoClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerListaCompartir.dismiss();
        }
        // The exception is recorded only after the toast and the dismiss, so the user interface is
        // released first.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
