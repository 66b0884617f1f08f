/*
 * Acts as a pass-through screen with no form of its own. onCreate checks the friend extra and the
 * connection, fetches the friend's detail and starts AddAmigoActivity for a result.
 * onActivityResult writes the edited friend into the friends cache, forwards it to this screen's
 * own caller and closes. A missing friend, being offline, a fetch error or a cancelled form each
 * finish the screen without setting a result.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.DetalleAmigoCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Edits the friend in "amigo_cazador": fetches the friend's detail and opens the friend form
 * (AddAmigoActivity in edit mode); the edited friend is stored and the screen closes.
 */
public class EditarAmigoActivity extends BaseActivity {

    public static final String AMIGO_CAZADOR = "amigo_cazador";
    /**
     * Request code used to match the form's reply in onActivityResult.
     */
    private static final int ACTIVITY_EDIT = 2;

    private AmigoCazador amigo;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.AddAmigoActivity_edit_title));
        amigo = (AmigoCazador) getIntent().getSerializableExtra(AMIGO_CAZADOR);
        if (amigo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txt_form_info)).setText(amigo.getNombreCompleto());
        // Offline, the screen closes at once, since it has nothing to open without the detail.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        controlador.getDetalleAmigo(this, perfilCazador.getCazadorId(), amigo.getAmigoId(), new DetalleAmigoCazadorCallback() {
            @Override
            public void onDetalleAmigoRecibido(DetalleAmigoCazador detalle) {
                // The dialog is closed before the form starts. The form receives the friend from
                // this intent together with the freshly fetched detail.
                cerrarCarga();
                Intent intent = new Intent(EditarAmigoActivity.this, AddAmigoActivity.class);
                intent.putExtra(AddAmigoActivity.AMIGO, amigo);
                intent.putExtra(AddAmigoActivity.DETALLE_AMIGO, detalle);
                startActivityForResult(intent, ACTIVITY_EDIT);
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(EditarAmigoActivity.this, R.string.AmigosOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form or a missing extra still reaches finish() below, so this screen never
        // stays open behind nothing.
        if (requestCode == ACTIVITY_EDIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AmigoCazador editado = (AmigoCazador) data.getSerializableExtra(AmigosListActivity.AMIGO_EXTRA);
                if (editado != null) {
                    // The cache gets both the original friend from the intent and the edited one.
                    controlador.cacheUtils.cacheAmigosCazador.modify(this, amigo, editado);
                    // A result is set only when an edited friend came back. It uses the same
                    // AMIGO_EXTRA key the form replied with.
                    setResult(Activity.RESULT_OK, new Intent().putExtra(AmigosListActivity.AMIGO_EXTRA, editado));
                }
            }
            finish();
        }
    }

    private void cerrarCarga() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
