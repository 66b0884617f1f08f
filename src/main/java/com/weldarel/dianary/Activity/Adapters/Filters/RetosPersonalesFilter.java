/*
 * Searches a user's personal challenges by name and shows the matches through
 * RetosPersonalesAdapter. performFiltering runs off the UI thread and returns the matches in a new
 * list. publishResults then keeps that list, passes it to the adapter and requests a redraw, and
 * getRetosPersonalesFiltrados afterwards returns the same list.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.RetosPersonalesAdapter;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;

import java.util.ArrayList;
import java.util.List;

public class RetosPersonalesFilter extends Filter {

    /**
     * Declared as List rather than ArrayList, so any List implementation can be filtered; it is
     * only read.
     */
    private List<RetoPersonal> retosPersonales;
    /**
     * Starts empty, so before the first publish the getter returns an empty list rather than null.
     */
    private ArrayList<RetoPersonal> retosPersonalesFiltrados;
    private RetosPersonalesAdapter retosPersonalesAdapter;

    public RetosPersonalesFilter(List<RetoPersonal> retosPersonales, RetosPersonalesAdapter retosPersonalesAdapter) {
        this.retosPersonales = retosPersonales;
        this.retosPersonalesAdapter = retosPersonalesAdapter;
        retosPersonalesFiltrados = new ArrayList<RetoPersonal>();
    }

    /**
     * Returns the list published by the last filtering run.
     */
    public ArrayList<RetoPersonal> getRetosPersonalesFiltrados() {
        return retosPersonalesFiltrados;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        // A new list is built on each run so that challenges matched by a previous
        // pattern do not remain.
        final ArrayList<RetoPersonal> filtrados = new ArrayList<RetoPersonal>();
        final Filter.FilterResults oReturn = new Filter.FilterResults();
        // A null or empty source yields an empty ArrayList with count 0.
        if (retosPersonales != null && !retosPersonales.isEmpty()) {
            // An empty pattern returns every challenge in source order.
            if (constraint != null && constraint.length() != 0) {
                String filterPatternLowerCase = constraint.toString().toLowerCase();
                for (RetoPersonal currentRetoPersonal : this.retosPersonales) {
                    // Only the name is searched, case-insensitively and as a substring: "car"
                    // matches "Carrera". Challenges with a null name are skipped when a pattern is
                    // set.
                    if ((currentRetoPersonal.getNombre() != null && currentRetoPersonal.getNombre().toLowerCase().contains(filterPatternLowerCase))) {
                        filtrados.add(currentRetoPersonal);
                    }
                }
            }
            else {
                filtrados.addAll(retosPersonales);
            }
        }
        // Resultado del filtro
        oReturn.values = filtrados;
        oReturn.count = filtrados.size();
        return oReturn;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // This cast succeeds because performFiltering always stores an ArrayList in values.
        retosPersonalesFiltrados = (ArrayList<RetoPersonal>) results.values;
        retosPersonalesAdapter.setListaFiltrada(retosPersonalesFiltrados);
        // Called after the list is set, so the redraw shows the new matches.
        retosPersonalesAdapter.notifyDataSetChanged();
    }
}
