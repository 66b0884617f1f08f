/*
 * Displays DesafioDianary rows through SimpleItemAdapter, with DesafiosFilter narrowing them by
 * name. Whenever the shown list is set, mostrarInfo shows txtInfo if the list is empty and hides
 * it otherwise.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.view.View;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Adapters.Filters.DesafiosFilter;
import com.weldarel.dianary.Activity.DesafiosActivity;
import com.weldarel.dianary.Managers.Modelo.DesafioDianary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dianary challenges with level and progress, filtered by name through DesafiosFilter; the info
 * text shows while the filtered list is empty.
 */
public class DesafiosAdapter extends SimpleItemAdapter<DesafioDianary> {

    private final DesafiosFilter desafiosFilter;
    /**
     * Optional; every use checks it for null.
     */
    private final TextView txtInfo;

    public DesafiosAdapter(DesafiosActivity activity, List<DesafioDianary> desafios, TextView txtInfo) {
        // A null list becomes an empty one, and the shown list is always a copy.
        super(desafios != null ? new ArrayList<>(desafios) : new ArrayList<>());
        this.txtInfo = txtInfo;
        // The filter receives the original argument, which may be null.
        this.desafiosFilter = new DesafiosFilter(desafios, this);
        // Called after items is set so the info text matches the initial list.
        mostrarInfo();
    }

    public void setListaFiltrada(List<DesafioDianary> listaFiltrada) {
        // Copies and refreshes the info text, but sends no adapter notification.
        this.items = new ArrayList<>(listaFiltrada);
        mostrarInfo();
    }

    public void filterList(String texto) {
        desafiosFilter.filter(texto);
    }

    /**
     * Reads the inherited items field, so it must run after each replacement of that list.
     */
    private void mostrarInfo() {
        if (txtInfo != null) {
            txtInfo.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected String titulo(DesafioDianary item) {
        return item.getNombre();
    }

    @Override
    protected String subtitulo(DesafioDianary item) {
        // Example: level 2 of 5 at 40.0 percent gives "2 / 5  (40%)". %.0f rounds to a whole
        // number, and %% prints a literal percent.
        return item.getNivelActual() + " / " + item.getNivelObjetivo() + "  ("
                + String.format(Locale.getDefault(), "%.0f%%", item.getPorcentajeReto()) + ")";
    }
}
