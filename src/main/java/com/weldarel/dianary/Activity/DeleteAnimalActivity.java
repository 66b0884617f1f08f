/*
 * Shows a confirmation text and turns the form's button into a delete button. A press checks
 * connectivity, shows a progress dialog and sends an AnimalJSON carrying the animal id, the hunter
 * id and deletion type 2. The callback closes the dialog, then either returns the result and
 * finishes, or shows an error and leaves the screen open for another try.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.AnimalJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.AnimalJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AnimalResponse;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Confirms and deletes an animal ("animalId") on the server; "estadoAnimal" carries its document
 * count, shown as a warning. Returns "animalId" and "position" to AnimalesActivity.
 */
public class DeleteAnimalActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.DetalleanimalActivity_title));
        // 0 when the extra is missing.
        final long animalId = getIntent().getLongExtra(AnimalesActivity.ANIMAL_ID, 0);
        // A missing count gives 0, which leaves out the warning line.
        int documentos = getIntent().getIntExtra("estadoAnimal", 0);
        // The document warning is appended on a new line only when the count is positive.
        SimpleForm.info(this, getString(R.string.ms_borrar_animal)
                + (documentos > 0 ? "\n" + getString(R.string.ms_borrar_animal_documentos, documentos) : ""));
        ((Button) findViewById(R.id.simple_form_guardar)).setText(R.string.dialog_borrar);
        SimpleForm.alGuardar(this, v -> {
            // When offline, nothing is sent and no dialog is shown.
            if (!controlador.isOnlineAndServerUp(this)) {
                Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                return;
            }
            final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
            AnimalJSON animal = new AnimalJSON();
            animal.setAnimalId(animalId);
            animal.setCazadorId(perfilCazador.getCazadorId());
            animal.setTipoBorrado(2);
            controlador.getApiManager().deleteAnimal(this, perfilCazador.getCazadorId(), animal, new AnimalJSONCallback() {
                @Override
                public void onAnimalRecibido(AnimalResponse response) {
                    // The dialog is dismissed on both paths before anything else.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only status 0 counts as success; a null response or any other status shows
                    // the error toast.
                    if (response == null || response.getStatus() != 0) {
                        Toasty.error(DeleteAnimalActivity.this, R.string.ms_borrar_ko, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toasty.success(DeleteAnimalActivity.this, R.string.ms_borrar_ok, Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.putExtra(AnimalesActivity.ANIMAL_ID, animalId);
                    // The list position is passed back unchanged, or -1 when the caller gave none.
                    i.putExtra("position", getIntent().getIntExtra("position", -1));
                    setResult(RESULT_OK, i);
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The failure is logged to Crashlytics and the screen stays open.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toasty.error(DeleteAnimalActivity.this, R.string.ms_borrar_ko, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
