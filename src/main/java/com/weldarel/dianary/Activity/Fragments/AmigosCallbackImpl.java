/*
 * Turns the result of the online friends request started by AmigosClickListener into navigation or
 * an error message. On success the received list is copied into an ArrayList, put on an intent for
 * AmigosListActivity, and that screen is started. On failure an error toast is shown and the
 * exception is sent to Crashlytics. Both paths close the loading dialog the click listener opened,
 * so from the request onward this object is what ends it.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

// Amigos
class AmigosCallbackImpl implements AmigosCallback {

    /**
     * Used only to reach its socialFragment, which supplies the context, the reload check and the
     * activity that starts the new screen.
     */
    public final AmigosClickListener amigosClickListener;
    public final ProgressDialog dialogObtenerAmigos;

    public AmigosCallbackImpl(AmigosClickListener amigosClickListener, ProgressDialog dialogObtenerAmigos) {
        this.amigosClickListener = amigosClickListener;
        this.dialogObtenerAmigos = dialogObtenerAmigos;
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(amigosClickListener.socialFragment.context, R.string.perfil_cazador_error_amigos, Toast.LENGTH_LONG).show();
        if (dialogObtenerAmigos != null && dialogObtenerAmigos.isShowing() && !amigosClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerAmigos.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onAmigosRecibidos(List<AmigoCazador> amigosList) {
        // The copy is an ArrayList, which is Serializable where the List interface is not, so
        // putExtra can carry it; an empty result still opens the screen with zero friends.
        ArrayList<AmigoCazador> listaAmigosArrayList = new ArrayList<>(amigosList);
        Intent intent = new Intent(amigosClickListener.socialFragment.context, AmigosListActivity.class);
        intent.putExtra("servicio_amigos", listaAmigosArrayList);
        amigosClickListener.socialFragment.checkFragmentAndReloadIfRequired();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        amigosClickListener.socialFragment.activity.startActivity(intent);

        // The dismiss runs only after startActivity, and only while the dialog is non-null and
        // showing and the host activity is not finishing.
        if (dialogObtenerAmigos != null && dialogObtenerAmigos.isShowing() && !amigosClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerAmigos.dismiss();
        }
    }
}
