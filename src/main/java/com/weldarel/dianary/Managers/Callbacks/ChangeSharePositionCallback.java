/*
 * Handles the server's answer to a share-position toggle started by
 * ChangeSharePositionClickListener. On a status of 0 it redraws the fragment's share-position
 * icon, label and position-code row for the requested state, then writes the flag into the hunter
 * profile, persists it and broadcasts an update. Any other status, or an exception, only shows the
 * matching failure toast. Both handlers finish by dismissing the progress dialog the listener
 * showed, and onError also records the exception in Crashlytics.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Fragments.SocialFragment;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class ChangeSharePositionCallback implements RespuestaGenericaCallback {
    /**
     * Holds the requested target state. It chooses the messages and views shown and is the value
     * stored in the profile.
     */
    public final boolean enable;
    public final ChangeSharePositionClickListener clickListener;
    public final ProgressDialog progressDialog;

    public ChangeSharePositionCallback(ChangeSharePositionClickListener clickListener, boolean enable, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.enable = enable;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        // Uses the same failure toast as a rejected response; the dialog is handled and then the
        // exception is reported.
        if(enable) {
            Toasty.error(clickListener.fragment.context, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
        }else {
            Toasty.error(clickListener.fragment.context, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG).show();
        }
        // Skips dismissal when the dialog is not showing or the activity is finishing.
        // requireActivity() throws IllegalStateException if the fragment has been detached.
        if(progressDialog != null && progressDialog.isShowing()) {
            if(!clickListener.fragment.requireActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        // Only a status of 0 is success; otherwise nothing in the profile or the views changes.
        if(mensajeGenericoRespuesta.getStatus() == 0) {
            if(enable) {
                Toasty.success(clickListener.fragment.context, R.string.txt_enable_share_position_ok, Toast.LENGTH_LONG).show();
                SocialFragment.getImgCompartirPosicion(clickListener.fragment).setImageResource(R.drawable.check_yes);
                SocialFragment.getTxtCompartirPosicion(clickListener.fragment).setText(clickListener.fragment.getString(R.string.perfil_compartir_posicion_boton_disable));
                SocialFragment.getTxtCompartirPosicion(clickListener.fragment).setTextColor(clickListener.fragment.getResources().getColor(R.color.toastyWarningTextColor));

                // The displayed code comes from the profile's last stored position code. When
                // TextoUtil rejects it, the field shows a dash and the copy row is hidden;
                // otherwise the code is shown along with its copy row.
                if(!TextoUtil.isTextoValido(clickListener.fragment.perfilCazador.getCodigoUltimaPosicion())){
                    SocialFragment.getTxtPosicionCodigo(clickListener.fragment).setText("-");
                    SocialFragment.getLyCopiarPosicionCodigo(clickListener.fragment).setVisibility(View.GONE);
                }else {
                    SocialFragment.getTxtPosicionCodigo(clickListener.fragment).setText(clickListener.fragment.perfilCazador.getCodigoUltimaPosicion());
                    SocialFragment.getLyCopiarPosicionCodigo(clickListener.fragment).setVisibility(View.VISIBLE);
                }
            }else {
                SocialFragment.getImgCompartirPosicion(clickListener.fragment).setImageResource(R.drawable.check_no);
                SocialFragment.getTxtCompartirPosicion(clickListener.fragment).setText(clickListener.fragment.getString(R.string.perfil_compartir_posicion_boton_enable));
                SocialFragment.getTxtCompartirPosicion(clickListener.fragment).setTextColor(clickListener.fragment.getResources().getColor(R.color.toastySuccessTextColor));
                // When sharing is turned off, the copy row is hidden whether or not a code exists.
                SocialFragment.getLyCopiarPosicionCodigo(clickListener.fragment).setVisibility(View.GONE);
                Toasty.success(clickListener.fragment.context, R.string.txt_disable_share_position_ok, Toast.LENGTH_LONG).show();
            }
            // The flag is changed in memory, then persisted, then the broadcast is sent, so a
            // receiver that reads the stored profile on this action gets the new value.
            clickListener.fragment.perfilCazador.setCompartirPosicion(enable);
            clickListener.fragment.controlador.persistirPerfilCazador(clickListener.fragment.context, clickListener.fragment.perfilCazador);

            Intent intent = new Intent();
            intent.setAction("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
            LocalBroadcastManager.getInstance(clickListener.fragment.context).sendBroadcast(intent);

            // The position section stays visible after a successful change.
            SocialFragment.getLyCompartirPosicion(clickListener.fragment).setVisibility(View.VISIBLE);
        } else {
            if(enable) {
                Toasty.error(clickListener.fragment.context, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
            }else {
                Toasty.error(clickListener.fragment.context, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG).show();
            }
        }
        // Runs after both the success branch and the rejection branch.
        if(progressDialog != null && progressDialog.isShowing()) {
            if(!clickListener.fragment.requireActivity().isFinishing()){
                progressDialog.dismiss();
            }
        }
    }
}
