/*
 * Reads a Preferencias object from the launching intent, lists its hunter preferences in a
 * RecyclerView and sends that same list to the server when the save button is pressed.
 * savePreferencias shows a progress dialog and calls the controller with the current hunter's id.
 * The callback sends status 0 to handleResponseOK, which dismisses the dialog, shows a success
 * toast and navigates home. Any other status, or an error, goes to handleResponseKO, which
 * dismisses the dialog and shows an error but leaves the screen open so the user can save again.
 * If the extra is missing, the activity shows a generic error and closes.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.PreferenciasCazadorAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.Preferencias;
import com.weldarel.dianary.Managers.Modelo.PreferenciasCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

public class EditPreferenciasActivity extends BaseActivity {
    private final String TAG = "EditPreferenciasActivity";

    /**
     * The list taken from the Preferencias extra. It is the object handed to the adapter and the
     * one sent on save, so whatever state its entries hold at save time is what gets sent.
     */
    private List<PreferenciasCazador> preferenciasCazador;
    private Preferencias preferencias;

    private RecyclerView lvPreferencias;
    private PreferenciasCazadorAdapter adapter;

    private Button btnGuardar;

    /************************************************
           //////////// PRIVATE FUNCTIONS ////////////
    ************************************************/

    private void savePreferencias() {
        final ProgressDialog progressDialog = CustomProgressDialog.show(
                this, "",
                getResources().getString(R.string.dialog_cargando_general), true
        );

        // The dialog is shown only if one was created and the activity is not already finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }

        // The hunter id is read again from the data manager at save time rather than taken from
        // perfilCazador.
        controlador.editPreferenciasCazador(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                preferenciasCazador, new RespuestaGenericaCallback() {
            @Override
            public void onError(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                handleResponseKO(progressDialog);
            }

            @Override
            public void onRespuesta(MensajeGenericoRespuesta response) {
                // Only status 0 counts as success; every other status takes the same path as an
                // exception.
                if (response.getStatus() == 0) {
                    handleResponseOK(progressDialog);
                } else {
                    handleResponseKO(progressDialog);
                }
            }
        });
    }

    private void handleResponseOK(Dialog dialog) {
        Dialog progressDialog = dialog;
        // Same guard as in handleResponseKO: dismiss only a dialog that is showing, on an activity
        // that is not finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        Toasty.success(
                this, R.string.toast_edit_preferencias_cazador_ok, Toast.LENGTH_LONG
        ).show();

        // Success leaves this screen by going to the home activity; no result is returned to the
        // caller.
        GlobalCustomUtil.goToHomeActivity(this, controlador);
    }

    private void handleResponseKO(Dialog dialog) {
        Dialog progressDialog = dialog;
        // Failure does not finish the activity, so the list stays as the user left it and save can
        // be retried.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        Toasty.error(
                this, R.string.toast_edit_preferencias_cazador_ko, Toast.LENGTH_LONG
        ).show();
    }

    /*********************************************
           ///////////// EXTRA FUNCTIONS ///////////
    *********************************************/

    public static void triggerSavePreferencias(EditPreferenciasActivity editPreferenciasActivity) {
        // Lets code that holds a reference to this activity start the same save as the button.
        editPreferenciasActivity.savePreferencias();
    }

    /*********************************************
            /////////// PUBLIC FUNCTIONS ////////////
    *********************************************/

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_preferencias);

        // The key constant is defined by PreferenciasActivity, which must put the object under
        // that key.
        preferencias = (Preferencias) getIntent().getSerializableExtra(PreferenciasActivity.PREFERENCIAS);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Without the extra nothing is wired up; the else branch reports the error and closes
        // instead.
        if (preferencias != null) {
            preferenciasCazador = preferencias.getPreferenciasCazador();

            lvPreferencias = (RecyclerView) findViewById(R.id.lvPreferencias);

            lvPreferencias.setLayoutManager(new CustomLinearLayoutManager(this));

            adapter = new PreferenciasCazadorAdapter(this, preferenciasCazador);
            lvPreferencias.setAdapter(adapter);

            btnGuardar = findViewById(R.id.btn_guardar_preferencias);

            btnGuardar.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    savePreferencias();
                }
            });
        } else {
            Toasty.error(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
