package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.ResultadosPersonalesEventoActivity;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;

import java.util.List;

/**
 * Species with a personal result in the event; the delete button removes the row through the
 * screen (the screen's lookup matches the species only, so sex 0 is passed).
 */
public class AddedResultadoPersonalEventoAdapter extends SimpleItemAdapter<SubespecieCinegetica> {

    private final ResultadosPersonalesEventoActivity activity;

    public AddedResultadoPersonalEventoAdapter(ResultadosPersonalesEventoActivity activity, List<SubespecieCinegetica> items) {
        super(items);
        this.activity = activity;
    }

    @Override
    protected String titulo(SubespecieCinegetica item) {
        return item.getNombre();
    }

    @Override
    protected Runnable borrar(SubespecieCinegetica item) {
        return () -> activity.deleteResultadoPersonal(item.getSubespecieId(), 0);
    }
}
