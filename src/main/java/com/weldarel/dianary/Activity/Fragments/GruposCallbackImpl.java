/*
 * Turns the result of the online groups request started by GruposClickListener into navigation or
 * an error. On success the groups are copied into an ArrayList, attached as the servicio_grupos
 * extra to an intent for GruposListActivity, and that screen is started after the fragment's
 * reload check. On failure a groups error toast is shown and the exception is recorded in
 * Crashlytics. Both paths close the loading dialog the listener opened.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.GruposListActivity;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

// Grupos
class GruposCallbackImpl implements GruposCallback {

    /**
     * Used only to reach its socialFragment for the context, the reload check and the starting
     * activity.
     */
    public final GruposClickListener gruposClickListener;
    public final ProgressDialog dialogObtenerGrupos;

    public GruposCallbackImpl(GruposClickListener gruposClickListener, ProgressDialog dialogObtenerGrupos) {
        this.gruposClickListener = gruposClickListener;
        this.dialogObtenerGrupos = dialogObtenerGrupos;
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(gruposClickListener.socialFragment.context, R.string.perfil_cazador_error_grupos, Toast.LENGTH_LONG).show();
        if (dialogObtenerGrupos != null && dialogObtenerGrupos.isShowing() && !gruposClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerGrupos.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onGruposRecibidos(List<GrupoCazador> gruposList) {
        // The ArrayList copy is what makes the list a Serializable extra; an empty result still
        // opens the screen.
        ArrayList<GrupoCazador> listaGruposArrayList = new ArrayList<>(gruposList);

        Intent intent = new Intent(gruposClickListener.socialFragment.context, GruposListActivity.class);
        intent.putExtra("servicio_grupos", listaGruposArrayList);
        gruposClickListener.socialFragment.checkFragmentAndReloadIfRequired();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        gruposClickListener.socialFragment.activity.startActivity(intent);

        // Closed only after the screen is started, and only when the dialog exists, is showing and
        // the activity is not finishing.
        if (dialogObtenerGrupos != null && dialogObtenerGrupos.isShowing() && !gruposClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerGrupos.dismiss();
        }
    }
}
