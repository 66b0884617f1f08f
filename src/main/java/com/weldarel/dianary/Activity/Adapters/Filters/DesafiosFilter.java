/*
 * Filters a list of challenges for its adapter by a case-insensitive substring of their name.
 * performFiltering runs on a worker thread and returns a new ArrayList. publishResults, on the UI
 * thread, keeps that list for getDesafiosDianaryFiltrados, passes it to the adapter and then
 * notifies the adapter.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.DesafiosAdapter;
import com.weldarel.dianary.Managers.Modelo.DesafioDianary;

import java.util.ArrayList;
import java.util.List;

public class DesafiosFilter extends Filter {
    private DesafiosAdapter desafiosAdapter;
    /**
     * Kept by reference rather than copied, so changes the caller makes are picked up on the next
     * pass.
     */
    private List<DesafioDianary> desafiosDianary;
    private ArrayList<DesafioDianary> desafiosDianaryFiltrados;

    public DesafiosFilter(List<DesafioDianary> desafiosDianary, DesafiosAdapter desafiosAdapter) {
        this.desafiosDianary = desafiosDianary;
        this.desafiosAdapter = desafiosAdapter;
        // Starts empty, so the getter returns an empty list rather than null before the first
        // publish.
        this.desafiosDianaryFiltrados = new ArrayList();
    }

    public ArrayList<DesafioDianary> getDesafiosDianaryFiltrados() {
        return this.desafiosDianaryFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        // A fresh list is built for each query so results from the previous query never persist;
        // a null or empty source list gives zero items.
        ArrayList<DesafioDianary> filtrados = new ArrayList<>();
        FilterResults filterResults = new FilterResults();
        List<DesafioDianary> desafiosDianary = this.desafiosDianary;
        if (desafiosDianary != null && !desafiosDianary.isEmpty()) {
            // A null or empty query keeps every challenge.
            if (charSequence == null || charSequence.length() == 0) {
                filtrados.addAll(this.desafiosDianary);
            } else {
                String lowerCase = charSequence.toString().toLowerCase();
                for (DesafioDianary desafioDianary : this.desafiosDianary) {
                    // A challenge is kept only when its name is non-null and the lowercased name
                    // contains the lowercased query. For the query "Ru", the name "Ruta" matches,
                    // and a null name never matches.
                    if (!(desafioDianary.getNombre() == null || !desafioDianary.getNombre().toLowerCase().contains(lowerCase))) {
                        filtrados.add(desafioDianary);
                    }
                }
            }
        }
        filterResults.values = filtrados;
        filterResults.count = filtrados.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Requires values to be an ArrayList; this holds because performFiltering always stores
        // a new ArrayList there.
        this.desafiosDianaryFiltrados = (ArrayList<DesafioDianary>) filterResults.values;
        this.desafiosAdapter.setListaFiltrada(this.desafiosDianaryFiltrados);
        this.desafiosAdapter.notifyDataSetChanged();
    }
}
