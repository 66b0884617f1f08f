/*
 * Maps each EnfermedadAnimal to a row whose title is the disease and whose subtitle is the
 * symptoms, and turns a delete into a call on the owning EnfermedadesCuidadoActivity. The caller's
 * list goes to SimpleItemAdapter as it is.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.EnfermedadesCuidadoActivity;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;

import java.util.List;

/**
 * Diseases added to a care record; the delete button removes one through the screen.
 */
public class AddedEnfermedadAdapter extends SimpleItemAdapter<EnfermedadAnimal> {

    /**
     * The screen that owns the care record and performs the deletion.
     */
    private final EnfermedadesCuidadoActivity activity;

    public AddedEnfermedadAdapter(EnfermedadesCuidadoActivity activity, List<EnfermedadAnimal> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(EnfermedadAnimal item) {
        return item.getEnfermedad();
    }

    @Override
    protected String subtitulo(EnfermedadAnimal item) {
        return item.getSintomas();
    }

    @Override
    protected Runnable borrar(EnfermedadAnimal item) {
        // The lambda captures the item and reads its id only when the action runs, not when the
        // row is bound.
        return () -> activity.deleteEnfermedad(item.getEnfermedadId());
    }
}
