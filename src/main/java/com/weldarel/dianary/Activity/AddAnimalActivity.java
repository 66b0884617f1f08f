/*
 * Fills a three-field form, either blank for a new animal or prefilled from the animal and detail
 * passed in, and builds an AnimalJSON on save. A background thread first resolves the typed
 * species against the server's list. The UI thread then sends the create or edit request, chosen
 * by whether an animal was passed in. On success, the saved animal becomes the activity result; it
 * comes from the response or is rebuilt from the form.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.Callbacks.AnimalJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.AnimalJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AnimalResponse;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adds an animal, or edits the one given in ANIMAL/DETALLEANIMAL: name (required), species (looked
 * up by name among the server's domestic species) and identification number; saved through
 * createAnimal/editAnimal, the saved animal is returned under "animal".
 */
public class AddAnimalActivity extends BaseActivity {

    private Animal animal;
    private DetalleAnimal detalleAnimal;
    private EditText nombre, especie, identificacion;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        animal = (Animal) getIntent().getSerializableExtra("ANIMAL");
        detalleAnimal = (DetalleAnimal) getIntent().getSerializableExtra("DETALLEANIMAL");
        // Only the presence of the animal decides between the add and edit titles.
        setTitleText(getString(animal == null ? R.string.ms_animal_add_title : R.string.ms_animal_edit_title));

        nombre = SimpleForm.campo(this, 1, getString(R.string.ms_animal_nombre));
        especie = SimpleForm.campo(this, 2, getString(R.string.ms_animal_especie));
        identificacion = SimpleForm.campo(this, 3, getString(R.string.ms_animal_identificacion));
        if (animal != null) {
            nombre.setText(animal.getNombreAnimal());
            especie.setText(animal.getSubespecie());
        }
        if (detalleAnimal != null) {
            identificacion.setText(detalleAnimal.getNumeroIdentificacion());
        }
        SimpleForm.alGuardar(this, v -> guardar());
    }

    private void guardar() {
        // Name is the only required field; species and identification may be left empty.
        if (!SimpleForm.requerido(this, nombre)) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        final long cazadorId = perfilCazador.getCazadorId();
        final AnimalJSON json = new AnimalJSON();
        json.setCazadorId(cazadorId);
        json.setNombre(SimpleForm.texto(nombre));
        // The form has no alias field, so the name fills it too.
        json.setAlias(SimpleForm.texto(nombre));
        json.setSubespecieDomestica(SimpleForm.texto(especie));
        json.setNumeroIdentificacion(SimpleForm.texto(identificacion));
        if (animal != null) {
            json.setAnimalId(animal.getAnimalId());
            // Editing keeps the animal's id and sex, which the form does not show.
            json.setMacho(animal.isMacho());
        }
        if (detalleAnimal != null) {
            // The species id from the detail is the fallback if the lookup below finds nothing.
            json.setSubespecieDomesticaId(detalleAnimal.getSubespecieDomesticaId());
        }
        final String textoEspecie = SimpleForm.texto(especie);
        // The species lookup blocks on Future.get, so it runs off the UI thread. shutdown lets the
        // one queued task finish and then ends the thread.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // An empty species skips the lookup and keeps the detail's id, if there is one.
            if (!textoEspecie.isEmpty()) {
                try {
                    List<AutocompleteJSON> especies = controlador.getApiManager().getSubespeciesAnimalFuture(this, cazadorId, textoEspecie, 0).get();
                    if (especies != null && !especies.isEmpty()) {
                        // The first match wins, and the server's name replaces the typed text.
                        // With no match, or after an error, the typed text is sent as it is.
                        json.setSubespecieDomesticaId(especies.get(0).getId());
                        json.setSubespecieDomestica(especies.get(0).getNombre());
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // enviar runs back on the UI thread whether or not the lookup succeeded.
            runOnUiThread(() -> enviar(json, progressDialog));
        });
        executor.shutdown();
    }

    private void enviar(AnimalJSON json, final ProgressDialog progressDialog) {
        AnimalJSONCallback callback = new AnimalJSONCallback() {
            @Override
            public void onAnimalRecibido(AnimalResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Status 0 is the only success. The progress dialog has already been dismissed at
                // this point in every case.
                if (response == null || response.getStatus() != 0) {
                    Toasty.error(AddAnimalActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Animal guardado = response.getAnimal();
                // If the response holds no animal, the animal passed in (or a new one) is updated
                // from the form. Its id becomes the response's id unless that id is 0.
                if (guardado == null) {
                    guardado = animal != null ? animal : new Animal();
                    guardado.setAnimalId(response.getAnimalId() != 0 ? response.getAnimalId() : guardado.getAnimalId());
                    guardado.setNombreAnimal(SimpleForm.texto(nombre));
                    guardado.setSubespecie(SimpleForm.texto(especie));
                }
                Toasty.success(AddAnimalActivity.this, R.string.ms_guardar_ok, Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                i.putExtra(AnimalesActivity.ANIMAL_EXTRA, guardado);
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(AddAnimalActivity.this, R.string.ms_guardar_ko, Toast.LENGTH_SHORT).show();
            }
        };
        // Create versus edit follows the same null check that chose the title.
        if (animal == null) {
            controlador.getApiManager().createAnimal(this, perfilCazador.getCazadorId(), json, callback);
        } else {
            controlador.getApiManager().editAnimal(this, perfilCazador.getCazadorId(), json, callback);
        }
    }
}
