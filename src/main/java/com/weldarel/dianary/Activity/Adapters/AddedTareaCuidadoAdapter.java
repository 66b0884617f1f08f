/*
 * Maps each TareaCuidado to a row with the task label and its description, and hands deletes to
 * TareasCuidadoActivity by task id.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.TareasCuidadoActivity;
import com.weldarel.dianary.Managers.DBModels.TareaCuidado;

import java.util.List;

/**
 * Tasks added to a care record; the delete button removes one through the screen.
 */
public class AddedTareaCuidadoAdapter extends SimpleItemAdapter<TareaCuidado> {

    private final TareasCuidadoActivity activity;

    public AddedTareaCuidadoAdapter(TareasCuidadoActivity activity, List<TareaCuidado> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(TareaCuidado item) {
        // The subtype is more specific, so it wins; the general type is shown only when the
        // subtype is null.
        return item.getSubtipoTarea() != null ? item.getSubtipoTarea() : item.getTipoTarea();
    }

    @Override
    protected String subtitulo(TareaCuidado item) {
        return item.getDescripcion();
    }

    @Override
    protected Runnable borrar(TareaCuidado item) {
        // The screen owns the removal; this only binds the id.
        return () -> activity.deleteTarea(item.getTareaId());
    }
}
