/*
 * Shows a form for a hunting-ground lease: a game selector, the ground name, two dates and a cost,
 * prefilled from the permiso passed in when editing. Saving checks the required fields, the dates
 * and connectivity, then builds a PermisoJSON. It sends a create or edit request, chosen by
 * whether a permiso was passed in. The permiso in a successful response becomes the activity
 * result.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

/**
 * Adds a hunting-ground lease, or edits the one in "permiso": ground, game (big, small or both),
 * validity dates (required) and cost; saved through createArrendamiento/editArrendamiento and
 * returned under "arrendamiento" to PermisosActivity.
 */
public class AddArrendamientoActivity extends BaseActivity {

    private Permiso permiso;
    /**
     * Positions are 0 for big game, 1 for small game and 2 for both, in the order given to the
     * selector.
     */
    private Spinner modalidad;
    private EditText coto, desde, hasta, coste;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        permiso = (Permiso) getIntent().getSerializableExtra("permiso");
        setTitleText(getString(permiso == null ? R.string.ms_arrendamiento_add_title : R.string.ms_arrendamiento_edit_title));
        modalidad = SimpleForm.selector(this, getString(R.string.ms_modalidad_mayor), getString(R.string.ms_modalidad_menor), getString(R.string.ms_modalidad_ambas));
        coto = SimpleForm.campo(this, 1, getString(R.string.ms_arrendamiento_coto));
        desde = SimpleForm.campoFecha(this, 2, getString(R.string.ms_fecha_desde));
        hasta = SimpleForm.campoFecha(this, 3, getString(R.string.ms_fecha_hasta));
        coste = SimpleForm.campoNumero(this, 4, getString(R.string.ms_arrendamiento_coste));
        if (permiso != null) {
            coto.setText(permiso.getCotoNombre());
            // The ground cannot be changed once the lease exists; its ids are sent back unchanged
            // on save.
            coto.setEnabled(false);
            // Both flags give 2, small game alone gives 1, and anything else, including neither
            // flag, gives 0.
            modalidad.setSelection(permiso.isCazaMayor() && permiso.isCazaMenor() ? 2 : permiso.isCazaMenor() ? 1 : 0);
            SimpleForm.ponerFecha(desde, permiso.getFechaDesde());
            SimpleForm.ponerFecha(hasta, permiso.getFechaHasta());
            // A cost that is not above 0 is left out, so the field stays empty.
            if (permiso.getImporte() > 0) {
                coste.setText(String.valueOf(permiso.getImporte()));
            }
        }
        SimpleForm.alGuardar(this, v -> guardar());
    }

    private void guardar() {
        // The single & evaluates all three checks, so every empty required field is handled, not
        // only the first.
        if (!(SimpleForm.requerido(this, coto) & SimpleForm.requerido(this, desde) & SimpleForm.requerido(this, hasta))) {
            return;
        }
        Date fechaDesde = SimpleForm.fecha(this, desde), fechaHasta = SimpleForm.fecha(this, hasta);
        // A null date from SimpleForm.fecha stops the save before any network check.
        if (fechaDesde == null || fechaHasta == null) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        PermisoJSON json = new PermisoJSON();
        json.setCazadorId(perfilCazador.getCazadorId());
        json.setPaisId(perfilCazador.getPaisId());
        json.setNombreCoto(SimpleForm.texto(coto));
        json.setNombre(SimpleForm.texto(coto));
        // Position 0 sends big game only, 1 sends small game only, and 2 sends both, because each
        // flag is false only at the other single-game position.
        json.setCazaMayor(modalidad.getSelectedItemPosition() != 1);
        json.setCazaMenor(modalidad.getSelectedItemPosition() != 0);
        json.setFechaDesde(fechaDesde);
        json.setFechaHasta(fechaHasta);
        json.setCoste(SimpleForm.numero(coste));
        // Editing reuses the permiso, coto, localidad and permit-type ids, so the request updates
        // the existing record.
        if (permiso != null) {
            json.setPermisoId(permiso.getPermisoId());
            json.setCotoId(permiso.getCotoId());
            json.setLocalidadId(permiso.getLocalidadId());
            json.setTipoPermisoId(permiso.getTipoPermisoId());
        }
        // The progress dialog appears only after every check has passed, and each callback branch
        // dismisses it.
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        PermisoJSONCallback callback = new PermisoJSONCallback() {
            @Override
            public void onPermisoRecibido(PermisoResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Any status other than 0, or a missing response, counts as a failure and keeps
                // the form open.
                if (response == null || response.getStatus() != 0) {
                    Toasty.error(AddArrendamientoActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(AddArrendamientoActivity.this, R.string.ms_guardar_ok, Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                i.putExtra(PermisosActivity.ARRENDAMIENTO_EXTRA, response.getPermiso());
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddArrendamientoActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
            }
        };
        if (permiso == null) {
            controlador.getApiManager().createArrendamiento(this, perfilCazador.getCazadorId(), json, callback);
        } else {
            controlador.getApiManager().editArrendamiento(this, perfilCazador.getCazadorId(), json, callback);
        }
    }
}
