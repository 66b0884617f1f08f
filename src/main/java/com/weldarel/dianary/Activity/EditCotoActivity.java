/*
 * Loads a coto into a two-field form and saves it. onCreate takes the coto and an optional detail
 * from the intent, and fetches the detail from the server when none was passed. mostrarDetalle
 * fills both fields and makes them and the save button visible. guardar validates the name and
 * builds a CotoJSON whose remaining fields come from detalleCoto. It then sends the request and
 * either returns the saved coto to the caller or shows an error. Both requests share the
 * loadingDialog field and close it through cerrarCarga.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleCotoCallback;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Edits a hunting ground ("COTO", with its detail in "DETALLECOTO"): its name and registration
 * number; the rest of the detail is sent back unchanged. The saved coto comes back in the "coto"
 * extra (CotosActivity.COTO_EXTRA).
 */
public class EditCotoActivity extends BaseActivity {

    /**
     * Intent extra keys. COTO is required, and the screen finishes at once without it. DETALLECOTO
     * is optional.
     */
    public static final String COTO = "COTO";
    public static final String DETALLECOTO = "DETALLECOTO";

    private Coto coto;
    /**
     * Null until it is passed in or fetched. guardar reads every field except name and
     * registration number from it, so it must be set before a save.
     */
    private DetalleCoto detalleCoto;
    private EditText etNombre, etMatricula;
    /**
     * Shared by the detail fetch and the save request. cerrarCarga is the only place it is
     * dismissed.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_edit_coto_title));
        // A missing extra gives null here, which the check below handles.
        coto = (Coto) getIntent().getSerializableExtra(COTO);
        detalleCoto = (DetalleCoto) getIntent().getSerializableExtra(DETALLECOTO);
        if (coto == null) {
            finish();
            // finish() does not end onCreate, so this return keeps the next lines from
            // dereferencing a null coto.
            return;
        }
        ((TextView) findViewById(R.id.txt_form_info)).setText(coto.getNombre());
        etNombre = findViewById(R.id.et_form_1);
        etNombre.setHint(R.string.sc_nombre);
        etMatricula = findViewById(R.id.et_form_2);
        etMatricula.setHint(R.string.sc_matricula);
        Button guardar = findViewById(R.id.btn_form_1);
        guardar.setText(R.string.sc_guardar);
        guardar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                guardar();
            }
        });
        if (detalleCoto != null) {
            mostrarDetalle();
        } else if (!controlador.isOnlineAndServerUp(this)) {
            // Some callers pass only the coto: its detail is then read from the server.
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
            // Both callback paths close the dialog first. On success the fetched detail is kept
            // for guardar and shown. On error detalleCoto stays null and mostrarDetalle is not
            // run.
            controlador.getDetalleCoto(this, perfilCazador.getCazadorId(), coto.getCotoId(), new DetalleCotoCallback() {
                @Override
                public void onDetalleCotoRecibido(DetalleCoto detalle) {
                    cerrarCarga();
                    detalleCoto = detalle;
                    mostrarDetalle();
                }

                @Override
                public void onError(Exception e) {
                    cerrarCarga();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toasty.error(EditCotoActivity.this, R.string.sc_error_carga, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Precondition: detalleCoto is non-null. It is called both for a detail passed in and after a
     * successful fetch.
     */
    private void mostrarDetalle() {
        etNombre.setText(detalleCoto.getNombre());
        etMatricula.setText(detalleCoto.getMatricula());
        etNombre.setVisibility(View.VISIBLE);
        etMatricula.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_form_1).setVisibility(View.VISIBLE);
    }

    private void guardar() {
        // The name is trimmed before validation, so surrounding spaces are neither checked nor
        // sent.
        String nombre = etNombre.getText().toString().trim();
        if (!TextoUtil.isTextoValido(nombre)) {
            // The field is flagged with the name string as its message, and no request is sent.
            etNombre.setError(getString(R.string.sc_nombre));
            return;
        }
        // The connection check comes after validation, so a bad name is flagged even when offline.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        CotoJSON cotoJSON = new CotoJSON();
        cotoJSON.setCazadorId(perfilCazador.getCazadorId());
        cotoJSON.setCotoId(coto.getCotoId());
        cotoJSON.setNombre(nombre);
        cotoJSON.setMatricula(etMatricula.getText().toString().trim());
        // Every value from here on is copied from detalleCoto, so this line needs mostrarDetalle's
        // data to have been loaded.
        cotoJSON.setTitular(detalleCoto.getTitular());
        cotoJSON.setPropietario(detalleCoto.getPropietario());
        cotoJSON.setTipoCoto(detalleCoto.getTipoCoto());
        cotoJSON.setTipoCotoId(detalleCoto.getTipoCotoId());
        cotoJSON.setNumeroHectareas(detalleCoto.getNumeroHectareas());
        cotoJSON.setLocalidad(detalleCoto.getLocalidad());
        cotoJSON.setLocalidadId(detalleCoto.getLocalidadId());
        cotoJSON.setProvincia(detalleCoto.getProvincia());
        cotoJSON.setComunidadAutonoma(detalleCoto.getComunidadAutonoma());
        cotoJSON.setPais(detalleCoto.getPais());
        cotoJSON.setPaisId(detalleCoto.getPaisId());
        cotoJSON.setLatitud(detalleCoto.getLatitud());
        cotoJSON.setLongitud(detalleCoto.getLongitud());
        cotoJSON.setCazaMayor(detalleCoto.isCazaMayor());
        cotoJSON.setCazaMenor(detalleCoto.isCazaMenor());

        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        controlador.getApiManager().editCoto(this, perfilCazador.getCazadorId(), cotoJSON, new CotoJSONCallback() {
            @Override
            public void onCotoRecibido(CotoResponse response) {
                cerrarCarga();
                // Status 0 is the only success. A null response or any other status shows the
                // failure toast and leaves the form open for another try.
                if (response != null && response.getStatus() == 0) {
                    Coto editado = response.getCoto();
                    // If the server sends no coto back, the local one is returned with only its
                    // name updated.
                    if (editado == null) {
                        coto.setNombre(nombre);
                        editado = coto;
                    }
                    Toasty.success(EditCotoActivity.this, R.string.sc_coto_editado_ok, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // The caller reads the result under CotosActivity.COTO_EXTRA, not under this
                    // class's COTO key.
                    intent.putExtra(CotosActivity.COTO_EXTRA, editado);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toasty.error(EditCotoActivity.this, R.string.sc_coto_editado_ko, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(EditCotoActivity.this, R.string.sc_coto_editado_ko, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void cerrarCarga() {
        // Does nothing when no dialog was created, the dialog is already gone, or the activity is
        // finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
