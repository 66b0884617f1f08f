/*
 * Builds a form with a type selector and five text fields, filled in when a DetalleMunicion is
 * passed. On save it builds a new MunicionJSON from the fields and sends it to be created or
 * edited. Whether an ammunition was passed decides both the server call and what comes back. For
 * an edit, the existing ids are copied into the JSON and the original id is returned next to the
 * saved ammunition. Only a status 0 reply closes the screen with RESULT_OK; other replies and
 * errors keep the form open for another try.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.MunicionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Adds an ammunition, or edits the one in "MUNICION": type (cartridge, bullet, arrow, arrowhead =
 * ids 1..4), make and quantity (required), model, calibre and alias; saved through
 * createMunicion/editMunicion, the saved Municion is returned under "municion" (and "municionId"
 * when editing) to MunicionesActivity.
 */
public class AddMunicionActivity extends BaseActivity {

    /**
     * Null when adding. When editing, it supplies the ids and the last-purchase quantity that the
     * form does not show, and this code never changes it.
     */
    private DetalleMunicion detalle;
    private Spinner tipo;
    private EditText marca, modelo, calibre, cantidad, alias;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        detalle = (DetalleMunicion) getIntent().getSerializableExtra("MUNICION");
        setTitleText(getString(detalle == null ? R.string.ms_municion_add_title : R.string.ms_municion_edit_title));
        // The options' positions 0..3 match type ids 1..4. guardar relies on this order when it
        // adds 1 back.
        tipo = SimpleForm.selector(this, getString(R.string.detalle_dos_tipo_municion_cartucho), getString(R.string.detalle_dos_tipo_municion_bala),
                getString(R.string.detalle_dos_tipo_municion_flecha), getString(R.string.detalle_dos_tipo_municion_punta_flecha));
        marca = SimpleForm.campo(this, 1, getString(R.string.ms_municion_marca));
        modelo = SimpleForm.campo(this, 2, getString(R.string.ms_municion_modelo));
        calibre = SimpleForm.campo(this, 3, getString(R.string.ms_municion_calibre));
        cantidad = SimpleForm.campo(this, 4, getString(R.string.ms_municion_cantidad), InputType.TYPE_CLASS_NUMBER);
        alias = SimpleForm.campo(this, 5, getString(R.string.ms_municion_alias));
        if (detalle != null) {
            // An id outside 1..4 leaves the spinner on its first item. Because the selector is
            // disabled below, saving such an edit sends type id 1.
            if (detalle.getTipoMunicionId() >= 1 && detalle.getTipoMunicionId() <= 4) {
                tipo.setSelection((int) detalle.getTipoMunicionId() - 1);
            }
            tipo.setEnabled(false);
            marca.setText(detalle.getMarca());
            modelo.setText(detalle.getModelo());
            calibre.setText(detalle.getCalibre());
            // The quantity is always written, so a stored 0 shows as 0 rather than blank.
            cantidad.setText(String.valueOf(detalle.getCantidad()));
            alias.setText(detalle.getAlias());
        }
        SimpleForm.alGuardar(this, v -> guardar());
    }

    private void guardar() {
        // The & makes both required fields get marked in one pass. Unlike the expense form, no
        // positive-value check follows, so a quantity of 0 is accepted.
        if (!(SimpleForm.requerido(this, marca) & SimpleForm.requerido(this, cantidad))) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        MunicionJSON json = new MunicionJSON();
        json.setCazadorId(perfilCazador.getCazadorId());
        json.setTipoMunicionId(tipo.getSelectedItemPosition() + 1);
        json.setTipoMunicion(String.valueOf(tipo.getSelectedItem()));
        json.setMarca(SimpleForm.texto(marca));
        json.setModelo(SimpleForm.texto(modelo));
        json.setCalibre(SimpleForm.texto(calibre));
        json.setAlias(SimpleForm.texto(alias));
        // The typed number is cast to int, which drops any fraction. The same value is sent as
        // both the total and the available quantity, so an edit also sends the typed total as the
        // available count.
        json.setCantidad((int) SimpleForm.numero(cantidad));
        json.setCantidadDisponible((int) SimpleForm.numero(cantidad));
        // A new ammunition uses the typed amount, but an edit keeps the stored one. For example,
        // editing an ammunition bought as 50 and typing 30 still sends 50 here.
        json.setCantidadUltimaAdquisicion(detalle == null ? (int) SimpleForm.numero(cantidad) : detalle.getCantidadUltimaAdquisicion());
        // These ids exist only when editing; for a new ammunition they are left unset on the JSON.
        if (detalle != null) {
            json.setMunicionId(detalle.getMunicionId());
            json.setCalibreId(detalle.getCalibreId());
            json.setFabricanteMunicionId(detalle.getFabricanteMunicionId());
            json.setSubtipoMunicionId(detalle.getSubtipoMunicionId());
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        MunicionJSONCallback callback = new MunicionJSONCallback() {
            @Override
            public void onMunicionRecibida(MunicionResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response == null || response.getStatus() != 0) {
                    Toasty.error(AddMunicionActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(AddMunicionActivity.this, R.string.ms_guardar_ok, Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                // The saved ammunition from the reply is always returned. Only an edit adds the
                // original id next to it.
                i.putExtra(MunicionesActivity.MUNICION_EXTRA, response.getMunicion());
                if (detalle != null) {
                    i.putExtra(MunicionesActivity.MUNICION_ID, detalle.getMunicionId());
                }
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddMunicionActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
            }
        };
        if (detalle == null) {
            controlador.getApiManager().createMunicion(this, perfilCazador.getCazadorId(), json, callback);
        } else {
            controlador.getApiManager().editMunicion(this, perfilCazador.getCazadorId(), json, callback);
        }
    }
}
