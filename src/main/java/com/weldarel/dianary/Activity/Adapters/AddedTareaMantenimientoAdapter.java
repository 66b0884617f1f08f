/*
 * Maps each TareaMantenimiento to a row with a task label and a description, and passes deletes to
 * TareasMantenimientoActivity by task id.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.TareasMantenimientoActivity;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;

import java.util.List;

/**
 * Tasks added to a maintenance record; the delete button removes one through the screen.
 */
public class AddedTareaMantenimientoAdapter extends SimpleItemAdapter<TareaMantenimiento> {

    private final TareasMantenimientoActivity activity;

    public AddedTareaMantenimientoAdapter(TareasMantenimientoActivity activity, List<TareaMantenimiento> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(TareaMantenimiento item) {
        // Prefers the subtype and falls back to the task type only when the subtype is null, so an
        // empty subtype still wins.
        return item.getSubtipoTarea() != null ? item.getSubtipoTarea() : item.getTipoTarea();
    }

    @Override
    protected String subtitulo(TareaMantenimiento item) {
        return item.getDescripcion();
    }

    @Override
    protected Runnable borrar(TareaMantenimiento item) {
        // The deletion is delegated to the screen with this task's id.
        return () -> activity.deleteTarea(item.getTareaId());
    }
}
