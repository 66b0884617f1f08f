package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.weldarel.dianary.Managers.DBHelpers.TareasMantenimientoDbHelper;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;
import com.weldarel.dianary.R;

/**
 * Adds a task to the maintenance of a weapon or of an equipment (IS_EQUIPAMIENTO): stores it in
 * TareasMantenimientoDbHelper with a mobile id and returns it under TareasMantenimientoActivity's
 * "add..." keys.
 */
public class AddTareaMantenimientoActivity extends BaseActivity {

    /** The type of a task that the user names (the form lists none of the server's task types); 0 is no task. */
    static final long TIPO_TAREA_NOMBRADA = 1;

    /** What a task sends as its description (the JSON carries no name): the name typed, then the details, if any. */
    static String descripcion(EditText tarea, EditText detalle) {
        return SimpleForm.texto(detalle).isEmpty() ? SimpleForm.texto(tarea) : SimpleForm.texto(tarea) + ": " + SimpleForm.texto(detalle);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_add_tarea_title));
        final long mantenimientoArmaId = getIntent().getLongExtra("mantenimientoArmaId", 0);
        final long mantenimientoEquipamientoId = getIntent().getLongExtra("mantenimientoEquipamientoId", 0);
        final boolean isEquipamiento = getIntent().getBooleanExtra(TareasMantenimientoActivity.IS_EQUIPAMIENTO, false);
        setSubtitle(getString(isEquipamiento ? R.string.MantenimientoEquipamiento_title : R.string.MantenimientoArma_title));

        final EditText tarea = SimpleForm.campo(this, 1, getString(R.string.ms_tarea_tipo));
        final EditText descripcion = SimpleForm.campo(this, 2, getString(R.string.ms_tarea_descripcion));
        SimpleForm.alGuardar(this, v -> {
            if (!SimpleForm.requerido(this, tarea)) {
                return;
            }
            long tareaId = dataManager.generateTareaMantenimientoMobileId(this);
            TareaMantenimiento tm = new TareaMantenimiento(tareaId, isEquipamiento ? 0 : mantenimientoArmaId,
                    isEquipamiento ? mantenimientoEquipamientoId : 0, TIPO_TAREA_NOMBRADA, SimpleForm.texto(tarea), SimpleForm.texto(tarea),
                    descripcion(tarea, descripcion));
            dataManager.persistirTareaMantenimientoMobile(this, tm);
            TareasMantenimientoDbHelper.getInstance(this).saveTareaMantenimiento(this, tm);
            Intent i = new Intent();
            i.putExtra(TareasMantenimientoActivity.ACTIVITY_ADD_TAREA_ID, tm.getTareaId());
            i.putExtra(TareasMantenimientoActivity.ACTIVITY_ADD_MANTENIMIENTO_ARMA_ID, tm.getMantenimientoArmaId());
            i.putExtra(TareasMantenimientoActivity.ACTIVITY_ADD_MANTENIMIENTO_EQUIPAMIENTO_ID, tm.getMantenimientoEquipamientoId());
            i.putExtra(TareasMantenimientoActivity.ACTIVITY_ADD_TIPO_TAREA_ID, tm.getTipoTareaId());
            i.putExtra(TareasMantenimientoActivity.ACTIVITY_ADD_TIPO_TAREA, tm.getTipoTarea());
            i.putExtra(TareasMantenimientoActivity.ACTIVITY_ADD_SUBTIPO_TAREA, tm.getSubtipoTarea());
            i.putExtra(TareasMantenimientoActivity.ACTIVITY_ADD_DESCRIPCION, tm.getDescripcion());
            setResult(RESULT_OK, i);
            finish();
        });
    }
}
