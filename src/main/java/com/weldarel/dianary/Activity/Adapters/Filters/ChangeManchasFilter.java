package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ChangeManchasAdapter;
import com.weldarel.dianary.Managers.Modelo.Mancha;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's list of Mancha by name. Each run builds a new result list, so a list a
 * caller holds does not change on the next filter.
 */
public class ChangeManchasFilter extends Filter {

    private ChangeManchasAdapter changeManchasAdapter;
    private List<Mancha> manchas;
    private List<Mancha> manchasFiltradas;

    public ChangeManchasFilter(List<Mancha> manchas, ChangeManchasAdapter changeManchasAdapter) {
        this.manchas = manchas;
        this.changeManchasAdapter = changeManchasAdapter;
        this.manchasFiltradas = new ArrayList();
    }

    public List<Mancha> getManchasFiltradas() {
        return this.manchasFiltradas;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        // A new list on each run, so it starts empty; a null or empty source list yields zero results.
        List<Mancha> manchasFiltradas = new ArrayList();
        FilterResults filterResults = new FilterResults();
        List<Mancha> manchas = this.manchas;
        if (manchas != null && !manchas.isEmpty()) {
            if (charSequence == null || charSequence.length() == 0) {
                manchasFiltradas.addAll(this.manchas);
            } else {
                // Matching is a case-insensitive substring test, so "ALTA" matches "Dehesa Alta".
                String lowerCase = charSequence.toString().toLowerCase();
                for (Mancha mancha : this.manchas) {
                    // Items with a null name never match a non-empty query.
                    if (!(mancha.getNombre() == null || !mancha.getNombre().toLowerCase().contains(lowerCase))) {
                        manchasFiltradas.add(mancha);
                    }
                }
            }
        }
        filterResults.values = manchasFiltradas;
        filterResults.count = manchasFiltradas.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Android calls this on the UI thread; the adapter receives the shared result list itself.
        this.manchasFiltradas = (List) filterResults.values;
        this.changeManchasAdapter.setListaFiltrada((List) filterResults.values);
        this.changeManchasAdapter.notifyDataSetChanged();
    }
}
