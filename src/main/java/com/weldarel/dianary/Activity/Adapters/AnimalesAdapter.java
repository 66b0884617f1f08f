/*
 * Displays Animal rows through SimpleItemAdapter and filters them with AnimalesFilter. The filter
 * keeps the full list given to the constructor, while the adapter shows a copy that
 * setListaFiltrada replaces.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;

import com.weldarel.dianary.Activity.Adapters.Filters.AnimalesFilter;
import com.weldarel.dianary.Activity.Dialogs.AnimalesOpcionesDialog;
import com.weldarel.dianary.Managers.Modelo.Animal;

import java.util.ArrayList;

/**
 * The hunter's animals (name, species, state), filtered by AnimalesFilter; a tap opens
 * AnimalesOpcionesDialog, whose context must be the AnimalesActivity.
 */
public class AnimalesAdapter extends SimpleItemAdapter<Animal> {

    private final Context context;
    private final AnimalesFilter animalesFilter;

    public AnimalesAdapter(Context context, ArrayList<Animal> animales) {
        // Copies the list so the shown rows and the filter's source are separate lists; replacing
        // the shown rows leaves the full list intact.
        super(new ArrayList<>(animales));
        this.context = context;
        this.animalesFilter = new AnimalesFilter(animales, this);
    }

    public AnimalesFilter getAnimalesFilter() {
        return animalesFilter;
    }

    public void setListaFiltrada(ArrayList<Animal> listaFiltrada) {
        // Copies again and writes the inherited items field, with no notification here, so a
        // redraw must be requested after calling it.
        this.items = new ArrayList<>(listaFiltrada);
    }

    public void filterList(String texto) {
        animalesFilter.filter(texto);
    }

    @Override
    protected String titulo(Animal item) {
        return item.getNombreAnimal();
    }

    @Override
    protected String subtitulo(Animal item) {
        // Shows "subspecies - state" when a state exists, and only the subspecies when the state
        // is null.
        return item.getEstado() != null ? item.getSubespecie() + " - " + item.getEstado() : item.getSubespecie();
    }

    @Override
    protected Runnable abrir(Animal item, int position) {
        // The row position is passed to the dialog along with the animal and the stored context.
        return () -> new AnimalesOpcionesDialog(item, context, position).show();
    }
}
