/*
 * Second step of the invitations flow. It receives the friends list requested by
 * SolicitudesCallbackImpl and then opens InvitacionesListActivity, passing the requests gathered
 * in the first step as the servicio_invitaciones extra. It reuses the loading dialog and the click
 * listener of the SolicitudesCallbackImpl it was built with, so the dialog opened for the requests
 * stays up across both server calls and is closed here. Errors show the friends error toast and
 * are recorded in Crashlytics.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.InvitacionesListActivity;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class InvitacionesCallbackImpl implements AmigosCallback {

    /**
     * The dialog and the fragment are reached through this object rather than stored a second
     * time.
     */
    public final SolicitudesCallbackImpl callback;
    /**
     * Already an ArrayList copy made by SolicitudesCallbackImpl, so it can be put on the intent as
     * a Serializable extra without another copy.
     */
    public final ArrayList<SolicitudCazador> solicitudes;

    public InvitacionesCallbackImpl(SolicitudesCallbackImpl callback, ArrayList<SolicitudCazador> solicitudes) {
        this.callback = callback;
        this.solicitudes = solicitudes;
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(callback.invitacionesClickListener.socialFragment.context, R.string.perfil_cazador_error_amigos, Toast.LENGTH_LONG).show();
        if (callback.dialogObtenerInvitaciones != null && callback.dialogObtenerInvitaciones.isShowing() && !callback.invitacionesClickListener.socialFragment.activity.isFinishing()) {
            callback.dialogObtenerInvitaciones.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onAmigosRecibidos(List<AmigoCazador> listaAmigos) {
        Intent intent = new Intent(callback.invitacionesClickListener.socialFragment.context, InvitacionesListActivity.class);
        // The extra is the request list from the constructor; the listaAmigos argument is not
        // placed on the intent.
        intent.putExtra("servicio_invitaciones", solicitudes);
        callback.invitacionesClickListener.socialFragment.checkFragmentAndReloadIfRequired();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        callback.invitacionesClickListener.socialFragment.activity.startActivity(intent);

        // This dialog belongs to SolicitudesCallbackImpl and is closed only after the screen has
        // started.
        if (callback.dialogObtenerInvitaciones != null && callback.dialogObtenerInvitaciones.isShowing() && !callback.invitacionesClickListener.socialFragment.activity.isFinishing()) {
            callback.dialogObtenerInvitaciones.dismiss();
        }
    }
}
