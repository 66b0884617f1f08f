/*
 * Reports the server's answer to a public-profile toggle started by
 * ChangePublicProfileClickListener. The listener passes itself, the target state and the progress
 * dialog it showed, and the fragment is reached through the listener. A status of 0 updates the
 * fragment's public-profile icon and label, stores the new flag in the hunter profile, persists it
 * and broadcasts an update. Any other status, or an exception, only shows a failure toast. Both
 * paths end by dismissing the dialog.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Fragments.SocialFragment;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class ChangePublicProfileCallback implements RespuestaGenericaCallback {
    /**
     * Holds the state that was requested, not the previous one. It picks which success or failure
     * message is shown and is the value written into the profile.
     */
    public final boolean enable;
    public final ChangePublicProfileClickListener clickListener;
    public final ProgressDialog progressDialog;

    public ChangePublicProfileCallback(ChangePublicProfileClickListener clickListener, boolean enable, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.enable = enable;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        // Network and other failures get the same toast as a non-zero status. The exception is
        // recorded in Crashlytics only after the dialog has been handled.
        if(enable) {
            Toasty.error(clickListener.fragment.context, R.string.txt_enable_profile_ko, Toast.LENGTH_LONG).show();
        }else {
            Toasty.error(clickListener.fragment.context, R.string.txt_disable_profile_ko, Toast.LENGTH_LONG).show();
        }
        // The dialog is dismissed only while it is showing and the host activity is not finishing.
        // requireActivity() throws IllegalStateException if the fragment is no longer attached.
        if(progressDialog != null && progressDialog.isShowing()) {
            if(!clickListener.fragment.requireActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        // Only a status of 0 counts as success; any other value leaves the profile and the views
        // as they were.
        if(mensajeGenericoRespuesta.getStatus() == 0) {
            if(enable) {
                Toasty.success(clickListener.fragment.context, R.string.txt_enable_profile_ok, Toast.LENGTH_LONG).show();
                // After enabling, the icon shows yes and the label offers the opposite action
                // (disable) in the warning colour. The disable branch mirrors this with the enable
                // label in the success colour.
                SocialFragment.getImgPerfilPublico(clickListener.fragment).setImageResource(R.drawable.check_yes);
                SocialFragment.getTxtPerfilPublico(clickListener.fragment).setText(clickListener.fragment.getString(R.string.perfil_publico_boton_disable));
                SocialFragment.getTxtPerfilPublico(clickListener.fragment).setTextColor(clickListener.fragment.getResources().getColor(R.color.toastyWarningTextColor));
            }else {
                Toasty.success(clickListener.fragment.context, R.string.txt_disable_profile_ok, Toast.LENGTH_LONG).show();
                SocialFragment.getImgPerfilPublico(clickListener.fragment).setImageResource(R.drawable.check_no);
                SocialFragment.getTxtPerfilPublico(clickListener.fragment).setText(clickListener.fragment.getString(R.string.perfil_publico_boton_enable));
                SocialFragment.getTxtPerfilPublico(clickListener.fragment).setTextColor(clickListener.fragment.getResources().getColor(R.color.toastySuccessTextColor));
            }
            // The in-memory profile is updated, then persisted, then the broadcast is sent, so a
            // receiver that reads the stored profile on this action sees the new flag.
            clickListener.fragment.perfilCazador.setUserShare(enable);
            clickListener.fragment.controlador.persistirPerfilCazador(clickListener.fragment.context, clickListener.fragment.perfilCazador);

            Intent intent = new Intent();
            intent.setAction("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
            LocalBroadcastManager.getInstance(clickListener.fragment.context).sendBroadcast(intent);

            // The public-profile section is hidden once the change succeeds.
            SocialFragment.getLyPerfilPublico(clickListener.fragment).setVisibility(View.GONE);
        } else {
            if(enable) {
                Toasty.error(clickListener.fragment.context, R.string.txt_enable_profile_ko, Toast.LENGTH_LONG).show();
            }else {
                Toasty.error(clickListener.fragment.context, R.string.txt_disable_profile_ko, Toast.LENGTH_LONG).show();
            }
        }
        // Runs after both the success branch and the rejection branch, with the same guards as in
        // onError.
        if(progressDialog != null && progressDialog.isShowing()) {
            if(!clickListener.fragment.requireActivity().isFinishing()){
                progressDialog.dismiss();
            }
        }
    }
}
