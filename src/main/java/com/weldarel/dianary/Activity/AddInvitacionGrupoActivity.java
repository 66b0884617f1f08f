/*
 * Matches the typed text to a friend and asks the server to invite that friend to a group, with an
 * optional message. It looks first in the friends list stored on the device and, failing that, in
 * the list fetched from the server. Either way, a match goes to invitar, which sends the
 * invitation and, on status 0, returns the created request and closes. The progress dialog opened
 * in enviar stays up through both the lookup and the send. cerrarCarga closes it when the lookup
 * fails or when the invitation reply arrives.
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
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.SolicitudJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.SolicitudResponse;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Invites a friend (typed by nick) to the group in "grupoId", with a message; the invitation made
 * comes back to ParticipantesGrupoListActivity in its "invitacion" extra.
 */
public class AddInvitacionGrupoActivity extends BaseActivity {

    /**
     * Read from the intent and sent as it is; it is 0 when the extra is missing.
     */
    private long grupoId;
    private EditText etNick, etMensaje;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_invitar_grupo_title));
        grupoId = getIntent().getLongExtra(ParticipantesGrupoListActivity.GRUPO_ID, 0);
        etNick = findViewById(R.id.et_form_1);
        etNick.setVisibility(View.VISIBLE);
        etNick.setHint(R.string.sc_nick);
        etMensaje = findViewById(R.id.et_form_2);
        etMensaje.setVisibility(View.VISIBLE);
        etMensaje.setHint(R.string.sc_mensaje);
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
        // Unlike the friend-request screen, the text is not checked before the dialog opens. Empty
        // or invalid text fails inside buscarAmigo, so it ends with the nick error, but only after
        // the server list has been fetched.
        final String texto = etNick.getText().toString().trim();
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // Opened before the lookup so it also covers the server fetch. On a local match, invitar's
        // callback is what closes it.
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        AmigoCazador amigo = buscarAmigo(texto, dataManager.recuperarAmigosCazador(this));
        if (amigo != null) {
            invitar(amigo);
            return;
        }
        // Not on the phone: the friends list from the server, as the other friend pickers get it.
        controlador.getListaAmigos(perfilCazador.getCazadorId(), false, this, new AmigosCallback() {
            @Override
            public void onAmigosRecibidos(List<AmigoCazador> amigos) {
                // The server list is searched with the same rule. A friend missing from both lists
                // ends with the nick field marked and no invitation sent.
                AmigoCazador amigo = buscarAmigo(texto, amigos);
                if (amigo != null) {
                    invitar(amigo);
                } else {
                    cerrarCarga();
                    etNick.setError(getString(R.string.sc_nick));
                }
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddInvitacionGrupoActivity.this, R.string.sc_error_envio, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void invitar(AmigoCazador amigo) {
        // The message is sent untrimmed and may be empty. The id sent is the matched friend's, not
        // the typed text.
        controlador.getApiManager().sendInvitacionGrupoCazador(this, amigo.getAmigoCazadorId(), etMensaje.getText().toString(), grupoId, new SolicitudJSONCallback() {
            @Override
            public void onSolicitudRecibida(SolicitudResponse solicitud) {
                cerrarCarga();
                if (solicitud != null && solicitud.getStatus() == 0) {
                    Toasty.success(AddInvitacionGrupoActivity.this, R.string.sc_enviado_ok, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra(ParticipantesGrupoListActivity.INVITACION_EXTRA, solicitud.getSolicitudCazador());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toasty.error(AddInvitacionGrupoActivity.this, R.string.sc_error_envio, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddInvitacionGrupoActivity.this, R.string.sc_error_envio, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The friend on Dianary whose nick (or full name) is the typed text, ignoring case. */
    private AmigoCazador buscarAmigo(String texto, List<AmigoCazador> amigos) {
        // Returns the first match in list order. Entries with id 0 are skipped, so such a contact
        // can never be invited even if its nick matches. For example, typing "ANA" matches a
        // friend whose nick is "ana" and whose id is non-zero. A null list or invalid text returns
        // null straight away.
        if (amigos != null && TextoUtil.isTextoValido(texto)) {
            for (AmigoCazador amigo : amigos) {
                if (amigo.getAmigoCazadorId() != 0 && (texto.equalsIgnoreCase(amigo.getNick()) || texto.equalsIgnoreCase(amigo.getNombreCompleto()))) {
                    return amigo;
                }
            }
        }
        return null;
    }

    private void cerrarCarga() {
        // The same guard serves the lookup failure and both invitation replies. It skips dismissal
        // while the activity is finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
