/*
 * Confirmation screen for removing a friend. onCreate reads the friend from the intent and wires a
 * delete button into borrar. For friends with an account it also wires a delete-and-block button
 * into borrar. borrar checks connectivity, shows a progress dialog and calls the controller. The
 * callback closes the dialog; on status 0 it drops the friend from the cache, returns RESULT_OK
 * and finishes, while any other status or an error keeps the screen open for another try.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Deletes the friend in "amigo_cazador", optionally blocking them too, on the server and from the
 * stored friends, then closes.
 */
public class BorrarAmigoActivity extends BaseActivity {

    /**
     * Intent extra key; its value must be a Serializable AmigoCazador, or the screen closes at
     * once.
     */
    public static final String AMIGO_CAZADOR = "amigo_cazador";

    private AmigoCazador amigo;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_borrar_amigo_title));
        amigo = (AmigoCazador) getIntent().getSerializableExtra(AMIGO_CAZADOR);
        // Without a friend there is nothing to confirm, and return stops the rest of onCreate from
        // dereferencing null.
        if (amigo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txt_form_info)).setText(getString(R.string.text_confirmation_delete_amigo) + "\n" + amigo.getNombreCompleto());
        Button borrar = findViewById(R.id.btn_form_1);
        borrar.setVisibility(View.VISIBLE);
        borrar.setText(R.string.dialog_borrar);
        borrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                borrar(false);
            }
        });
        // Blocking is only possible for friends who have their own account.
        if (amigo.getAmigoCazadorId() != 0) {
            Button bloquear = findViewById(R.id.btn_form_2);
            bloquear.setVisibility(View.VISIBLE);
            bloquear.setText(R.string.sc_borrar_y_bloquear);
            bloquear.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    borrar(true);
                }
            });
        }
    }

    private void borrar(final boolean bloquear) {
        // The check runs before the dialog is shown, so when offline the user only gets a short
        // toast and no request is sent.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        // The request identifies the friendship record by getAmigoId, not by the friend's hunter
        // id that decided whether blocking is offered.
        controlador.deleteAmigo(this, perfilCazador.getCazadorId(), amigo.getAmigoId(), bloquear, new RespuestaGenericaCallback() {
            @Override
            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                cerrarCarga();
                // Status 0 means success; any other status leaves the cache untouched and the
                // screen open so the user can retry.
                if (respuesta.getStatus() == 0) {
                    // The local cache is updated only after the server confirms, keeping the
                    // stored friend list in step with the server.
                    controlador.cacheUtils.cacheAmigosCazador.remove(BorrarAmigoActivity.this, amigo.getAmigoId());
                    Toasty.success(BorrarAmigoActivity.this, R.string.ok_amigo_delete_toast, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The error text names the action that was tried: deletion alone, or deletion
                    // and blocking.
                    Toasty.error(BorrarAmigoActivity.this, bloquear ? R.string.error_amigo_delete_and_block_toast : R.string.error_amigo_delete_toast, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(BorrarAmigoActivity.this, bloquear ? R.string.error_amigo_delete_and_block_toast : R.string.error_amigo_delete_toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void cerrarCarga() {
        // The dialog is dismissed only while it shows and the screen is not finishing, so a late
        // callback leaves a closing window alone.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
