/*
 * The form opens pre-filled from the lease passed in: both dates are shifted one year ahead by
 * unAnyoDespues, and the current amount is shown when positive. On save, renovar checks both dates
 * and builds a PermisoJSON that copies the old lease's identifying fields and adds the new dates
 * and cost. It posts that with the old permit id. A status 0 reply goes back to the caller as
 * RESULT_OK with the new lease and the old id; anything else shows an error toast and leaves the
 * form open.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Renews a lease ("detalle_arrendamiento") for a new period (required dates, proposed as the old
 * period moved one year) and cost, through renewArrendamiento; returns the new lease under
 * "arrendamiento" and the old id under "permisoOldId" to PermisosActivity.
 */
public class RenovarArrendamientoActivity extends BaseActivity {

    private Permiso permiso;
    private EditText desde, hasta, coste;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_arrendamiento_renovar_title));
        // Without a lease there is nothing to renew, so the screen closes before any field is
        // built.
        permiso = (Permiso) getIntent().getSerializableExtra("detalle_arrendamiento");
        if (permiso == null) {
            finish();
            return;
        }
        setSubtitle(permiso.getCotoNombre());
        desde = SimpleForm.campoFecha(this, 1, getString(R.string.ms_fecha_desde));
        hasta = SimpleForm.campoFecha(this, 2, getString(R.string.ms_fecha_hasta));
        coste = SimpleForm.campoNumero(this, 3, getString(R.string.ms_arrendamiento_coste));
        // The old period is proposed again one year later; a null old date is passed through as
        // null.
        SimpleForm.ponerFecha(desde, unAnyoDespues(permiso.getFechaDesde()));
        SimpleForm.ponerFecha(hasta, unAnyoDespues(permiso.getFechaHasta()));
        // A zero or negative amount leaves the cost field empty instead of showing 0.
        if (permiso.getImporte() > 0) {
            coste.setText(String.valueOf(permiso.getImporte()));
        }
        SimpleForm.alGuardar(this, v -> renovar());
    }

    /**
     * Adds one to the calendar year and keeps the day and month. Calendar clamps a day that does
     * not exist in the target year, so an end date of 29 February becomes 28 February.
     */
    private static Date unAnyoDespues(Date fecha) {
        if (fecha == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTime();
    }

    private void renovar() {
        // The single & evaluates both checks, so each empty date field gets its own error mark
        // instead of stopping at the first.
        if (!(SimpleForm.requerido(this, desde) & SimpleForm.requerido(this, hasta))) {
            return;
        }
        Date fechaDesde = SimpleForm.fecha(this, desde), fechaHasta = SimpleForm.fecha(this, hasta);
        // If either field yields no date, saving stops here and no request is made.
        if (fechaDesde == null || fechaHasta == null) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the dates and cost come from the form; the permit id, ground, place, country, type
        // and game flags are copied from the old lease.
        PermisoJSON json = new PermisoJSON();
        json.setCazadorId(perfilCazador.getCazadorId());
        json.setPermisoId(permiso.getPermisoId());
        json.setCotoId(permiso.getCotoId());
        json.setNombreCoto(permiso.getCotoNombre());
        json.setNombre(permiso.getNombre());
        json.setLocalidadId(permiso.getLocalidadId());
        json.setPaisId(permiso.getPaisId());
        json.setTipoPermisoId(permiso.getTipoPermisoId());
        json.setCazaMayor(permiso.isCazaMayor());
        json.setCazaMenor(permiso.isCazaMenor());
        json.setFechaDesde(fechaDesde);
        json.setFechaHasta(fechaHasta);
        json.setCoste(SimpleForm.numero(coste));
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        controlador.getApiManager().renewArrendamiento(this, permiso.getPermisoId(), json, new PermisoJSONCallback() {
            @Override
            public void onPermisoRecibido(PermisoResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null response or any status other than 0 counts as a failure, and the form
                // stays open with its values.
                if (response == null || response.getStatus() != 0) {
                    Toasty.error(RenovarArrendamientoActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(RenovarArrendamientoActivity.this, R.string.ms_guardar_ok, Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                i.putExtra(PermisosActivity.ARRENDAMIENTO_EXTRA, response.getPermiso());
                // The old id goes back alongside the new lease, so the result identifies which
                // permit was renewed.
                i.putExtra(PermisosActivity.PERMISO_OLD_ID, permiso.getPermisoId());
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(RenovarArrendamientoActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
