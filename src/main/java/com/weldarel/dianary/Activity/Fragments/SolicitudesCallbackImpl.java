/*
 * First callback of the invitations flow. On error it shows the requests error toast, closes the
 * dialog and records the exception. On success it opens no screen. Instead it copies the requests
 * into an ArrayList and calls getListaAmigos for the same stored hunter id, handing the copy and
 * itself to an InvitacionesCallbackImpl. The dialog therefore stays open until that second
 * callback finishes.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.SolicitudesCallback;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

// Invitaciones
class SolicitudesCallbackImpl implements SolicitudesCallback {

    /**
     * Also read by InvitacionesCallbackImpl to reach the fragment.
     */
    public final InvitacionesClickListener invitacionesClickListener;
    /**
     * Also read and dismissed by InvitacionesCallbackImpl, since on success this class never
     * closes it.
     */
    public final ProgressDialog dialogObtenerInvitaciones;

    public SolicitudesCallbackImpl(InvitacionesClickListener invitacionesClickListener, ProgressDialog dialogObtenerInvitaciones) {
        this.invitacionesClickListener = invitacionesClickListener;
        this.dialogObtenerInvitaciones = dialogObtenerInvitaciones;
    }

    @Override
    public void onError(Exception e) {
        Toasty.error(invitacionesClickListener.socialFragment.context, R.string.perfil_cazador_error_solicitudes, Toast.LENGTH_LONG).show();
        if (dialogObtenerInvitaciones != null && dialogObtenerInvitaciones.isShowing() && !invitacionesClickListener.socialFragment.activity.isFinishing()) {
            dialogObtenerInvitaciones.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onSolicitudesRecibidas(List<SolicitudCazador> solicitudesList) {
        // The ArrayList copy is what InvitacionesCallbackImpl later puts on the intent as a
        // Serializable extra.
        ArrayList<SolicitudCazador> listaSolicitudesArrayList = new ArrayList<>(solicitudesList);
        // The id is read again from the stored profile; any failure of this second call is handled
        // by InvitacionesCallbackImpl.onError, not by this class.
        invitacionesClickListener.socialFragment.controlador.getListaAmigos(invitacionesClickListener.socialFragment.controlador.getDataManager().recuperarPerfilCazador(invitacionesClickListener.socialFragment.context).getCazadorId(), true, invitacionesClickListener.socialFragment.context, new InvitacionesCallbackImpl(this, listaSolicitudesArrayList));
    }
}
