/*
 * Sends a friend invitation from the current hunter to the typed nick. It checks the text and
 * connectivity first and shows a progress dialog while the request runs. The reply decides the
 * outcome: status 0 returns the created request to the caller and closes the screen, and anything
 * else keeps the screen open with an error toast. The dialog is kept in a field so that both
 * callback paths can close it through cerrarCarga.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.SolicitudJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.SolicitudResponse;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Sends a friend request to the hunter with the typed nick or email; the request made comes back
 * to the caller in the "invitacion" extra (InvitacionesListActivity.INVITACION_EXTRA).
 */
public class AddInvitacionAmigoActivity extends BaseActivity {

    private EditText etNick;
    /**
     * Set in enviar just before the request and read by cerrarCarga; it stays null until the first
     * send.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_invitar_amigo_title));
        etNick = findViewById(R.id.et_form_1);
        etNick.setVisibility(View.VISIBLE);
        etNick.setHint(R.string.sc_nick);
        Button enviar = findViewById(R.id.btn_form_1);
        enviar.setVisibility(View.VISIBLE);
        enviar.setText(R.string.sc_enviar);
        enviar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                enviar();
            }
        });
    }

    private void enviar() {
        // The text is trimmed before it is checked and sent, so surrounding spaces never reach the
        // server.
        String nick = etNick.getText().toString().trim();
        if (!TextoUtil.isTextoValido(nick)) {
            etNick.setError(getString(R.string.sc_nick));
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog opens only after both checks pass, so the early returns above never leave a
        // dialog showing.
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        controlador.getApiManager().sendInvitacionCazador(this, perfilCazador.getCazadorId(), nick, new SolicitudJSONCallback() {
            @Override
            public void onSolicitudRecibida(SolicitudResponse solicitud) {
                cerrarCarga();
                // A null reply and a non-zero status are both treated as a failed send.
                if (solicitud != null && solicitud.getStatus() == 0) {
                    Toasty.success(AddInvitacionAmigoActivity.this, R.string.sc_enviado_ok, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The result is set before finish, so the caller receives the created request
                    // together with RESULT_OK.
                    intent.putExtra(InvitacionesListActivity.INVITACION_EXTRA, solicitud.getSolicitudCazador());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toasty.error(AddInvitacionAmigoActivity.this, R.string.sc_error_envio, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddInvitacionAmigoActivity.this, R.string.sc_error_envio, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void cerrarCarga() {
        // Each condition covers a separate case: a dialog never created, one already dismissed, or
        // an activity already finishing when a late reply arrives.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
