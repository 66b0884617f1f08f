/*
 * Maps each AmigoCazador to a row with a name and the companion's role, and routes deletes to
 * ConQuienEventoActivity by friend id.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.ConQuienEventoActivity;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;

import java.util.List;

/**
 * Companions added to the event with their role; the delete button removes one through the screen.
 */
public class AddedPersonaEventoAdapter extends SimpleItemAdapter<AmigoCazador> {

    private final ConQuienEventoActivity activity;

    public AddedPersonaEventoAdapter(ConQuienEventoActivity activity, List<AmigoCazador> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(AmigoCazador item) {
        // Uses the full name when it is non-null, otherwise the short name; an empty full name is
        // not replaced.
        return item.getNombreCompleto() != null ? item.getNombreCompleto() : item.getNombre();
    }

    @Override
    protected String subtitulo(AmigoCazador item) {
        return item.getRol();
    }

    @Override
    protected Runnable borrar(AmigoCazador item) {
        // Deletes by friend id, so any row for the same friend triggers the same removal.
        return () -> activity.deletePersona(item.getAmigoCazadorId());
    }
}
