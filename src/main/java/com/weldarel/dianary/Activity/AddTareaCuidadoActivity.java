/*
 * Builds a three-field form for one care task and, on save, turns it into a TareaCuidado that is
 * written to two stores and handed back to the caller. The task field must be filled; the other
 * two may stay empty. The id comes from dataManager before the object is built. That same object
 * goes to dataManager and to TareasCuidadoDbHelper. Its fields are then copied one by one into the
 * result Intent before the screen closes.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.weldarel.dianary.Managers.DBHelpers.TareasCuidadoDbHelper;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;
import com.weldarel.dianary.R;

/**
 * Adds a task to an animal's care record ("cuidadoAnimalId"): stores it in TareasCuidadoDbHelper
 * with a mobile id and returns it under TareasCuidadoActivity's "add..." keys.
 */
public class AddTareaCuidadoActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_add_tarea_title));
        setSubtitle(getString(R.string.CuidadoAnimal_title));
        // Defaults to 0 when the caller sends no animal; the task is then saved with that 0.
        final long cuidadoAnimalId = getIntent().getLongExtra("cuidadoAnimalId", 0);

        final EditText tarea = SimpleForm.campo(this, 1, getString(R.string.ms_tarea_tipo));
        final EditText descripcion = SimpleForm.campo(this, 2, getString(R.string.ms_tarea_descripcion));
        final EditText medicamento = SimpleForm.campo(this, 3, getString(R.string.ms_tarea_medicamento));
        SimpleForm.alGuardar(this, v -> {
            // An empty task name stops here, so nothing is stored and the form stays open.
            if (!SimpleForm.requerido(this, tarea)) {
                return;
            }
            long tareaId = dataManager.generateTareaCuidadoMobileId(this);
            // The typed name fills both the type and subtype fields. The description joins name
            // and details, e.g. "Vacuna" and "rabia" give "Vacuna: rabia", and "Vacuna" alone when
            // details are empty. The two numeric zeros are fixed values, not read from the form.
            TareaCuidado tc = new TareaCuidado(tareaId, cuidadoAnimalId, AddTareaMantenimientoActivity.TIPO_TAREA_NOMBRADA, SimpleForm.texto(tarea),
                    SimpleForm.texto(tarea), AddTareaMantenimientoActivity.descripcion(tarea, descripcion), 0, SimpleForm.texto(medicamento), 0);
            dataManager.persistirTareaCuidadoMobile(this, tc);
            TareasCuidadoDbHelper.getInstance(this).saveTareaCuidado(this, tc);
            // Every field travels in the result, so the caller can add the task to its list
            // without reading it back from storage.
            Intent i = new Intent();
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_TAREA_ID, tc.getTareaId());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_CUIDADO_ANIMAL_ID, tc.getCuidadoAnimalId());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_TIPO_TAREA_ID, tc.getTipoTareaId());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_TIPO_TAREA, tc.getTipoTarea());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_SUBTIPO_TAREA, tc.getSubtipoTarea());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_DESCRIPCION, tc.getDescripcion());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_MUDA, tc.getMuda());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_MEDICAMENTO, tc.getMedicamento());
            i.putExtra(TareasCuidadoActivity.ACTIVITY_ADD_FECHA_RENOVACION, tc.getFechaRenovacion());
            // RESULT_OK is only set after both stores received the task; leaving with back returns
            // no result.
            setResult(RESULT_OK, i);
            finish();
        });
    }
}
