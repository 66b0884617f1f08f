/*
 * Shows a four-field expense form, filled from the expense passed in the intent or from a new one
 * dated today. On save it checks the fields, copies them back into that same GastoJSON and sends
 * it to the server. onCreate decides once whether this is an edit, by whether the intent carried
 * an expense. The save handler captures that flag, so it picks editGasto or createGasto to match.
 * After a successful reply the profile is marked for resync and persisted, the splash screen
 * opens, and this screen closes with RESULT_OK.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.GastoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.GastoResponse;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adds an expense, or edits the one in "GASTO": concept and amount (required), category (preset
 * and fixed when "categoriaId"/"categoria" come from a budget line) and date; saved on the server
 * through createGasto/editGasto (any active plan).
 */
public class AddGastoActivity extends BaseActivity {

    /**
     * onCreate always leaves this non-null. guardar writes the form values into it before sending,
     * so an expense passed in is updated in place.
     */
    private GastoJSON gasto;
    private EditText concepto, importe, categoria, fecha;
    /**
     * Shows the stored date and parses the typed one with the same day/month/year pattern, so the
     * field reads back the way it was written.
     */
    private final SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        gasto = (GastoJSON) getIntent().getSerializableExtra("GASTO");
        // This is taken before a new expense is substituted below, because after that gasto is
        // never null. The flag picks the title and, later, editGasto or createGasto.
        final boolean edicion = gasto != null;
        setTitleText(getString(edicion ? R.string.ms_gasto_edit_title : R.string.ms_gasto_add_title));
        if (gasto == null) {
            gasto = new GastoJSON();
            gasto.setFecha(new Date());
        }
        // A non-zero id (0 when the extra is absent) replaces any category the expense already
        // had, even when an existing expense is being edited.
        long categoriaId = getIntent().getLongExtra("categoriaId", 0);
        if (categoriaId != 0) {
            gasto.setCategoriaId(categoriaId);
            gasto.setCategoria(getIntent().getStringExtra("categoria"));
        }

        concepto = SimpleForm.campo(this, 1, getString(R.string.ms_gasto_concepto));
        importe = SimpleForm.campo(this, 2, getString(R.string.ms_gasto_importe), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        categoria = SimpleForm.campo(this, 3, getString(R.string.ms_gasto_categoria));
        fecha = SimpleForm.campo(this, 4, getString(R.string.ms_gasto_fecha), InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        concepto.setText(gasto.getConcepto());
        // An amount of zero or less is left blank rather than shown as 0.0, so a new expense opens
        // with the amount field empty.
        if (gasto.getImporte() > 0) {
            importe.setText(String.valueOf(gasto.getImporte()));
        }
        categoria.setText(gasto.getCategoria());
        // The category text is editable only when no category id is set. A preset id locks the
        // text, and guardar also keeps the preset name, so the name and id stay paired.
        categoria.setEnabled(gasto.getCategoriaId() == 0);
        if (gasto.getFecha() != null) {
            fecha.setText(formatoFecha.format(gasto.getFecha()));
        }
        SimpleForm.alGuardar(this, v -> guardar(edicion));
    }

    private void guardar(boolean edicion) {
        // The non-short-circuit & makes both required checks run, so both fields get their error
        // marks in one pass.
        boolean valido = SimpleForm.requerido(this, concepto) & SimpleForm.requerido(this, importe);
        // A present but zero or negative amount is rejected with the same required message. For
        // example, typing 0 fails here even though the field is not empty.
        if (valido && SimpleForm.numero(importe) <= 0) {
            importe.setError(getString(R.string.dialog_required));
            valido = false;
        }
        Date dia = null;
        try {
            // An empty date means today. Text that does not parse as dd/MM/yyyy marks the field
            // and blocks saving. The format is lenient by default, so a day past the month's end
            // rolls into the next month instead of failing.
            dia = SimpleForm.texto(fecha).isEmpty() ? new Date() : formatoFecha.parse(SimpleForm.texto(fecha));
        } catch (ParseException e) {
            fecha.setError(getString(R.string.dialog_required));
            valido = false;
        }
        // An invalid form returns before the subscription check is made. Nothing is written into
        // gasto until this check and the connectivity check both pass, so a rejected save leaves
        // the object untouched.
        if (!valido || !SuscripcionMobileCustomUtil.hasPermissionDumb(this, perfilCazador, true)) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        gasto.setCazadorId(perfilCazador.getCazadorId());
        gasto.setConcepto(SimpleForm.texto(concepto));
        gasto.setElemento(SimpleForm.texto(concepto));
        gasto.setImporte(SimpleForm.numero(importe));
        // A preset category keeps the name set in onCreate; only a free category takes the typed
        // text.
        if (gasto.getCategoriaId() == 0) {
            gasto.setCategoria(SimpleForm.texto(categoria));
        }
        gasto.setFecha(dia);
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        GastoJSONCallback callback = new GastoJSONCallback() {
            @Override
            public void onGastoRecibido(GastoResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a non-null response with status 0 counts as success. Any other status, or
                // no response, shows the save error and leaves the form open for another try.
                if (response == null || response.getStatus() != 0) {
                    Toasty.error(AddGastoActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(AddGastoActivity.this, R.string.ms_guardar_ok, Toast.LENGTH_SHORT).show();
                // The year's spending and budget lines live in the profile: read again through the splash, as after a delete.
                perfilCazador.setRequiredSyncWithServer(true);
                controlador.persistirPerfilCazador(AddGastoActivity.this, perfilCazador);
                GlobalCustomUtil.goToSplashActivity(AddGastoActivity.this, false, true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onGastosRecibido(List<GastoJSON> gastos) {
                // A list reply is not expected for a single save, so it is treated like a missing
                // response and reported as a failure.
                onGastoRecibido(null);
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The exception is recorded for crash reporting before the generic save error is
                // shown.
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddGastoActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
            }
        };
        // Both calls get the same callback, so adding and editing share one success and failure
        // path.
        if (edicion) {
            controlador.getApiManager().editGasto(this, perfilCazador.getCazadorId(), gasto, callback);
        } else {
            controlador.getApiManager().createGasto(this, perfilCazador.getCazadorId(), gasto, callback);
        }
    }
}
