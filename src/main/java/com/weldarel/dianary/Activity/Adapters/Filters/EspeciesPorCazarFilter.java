/*
 * Filters a list of EspeciePorCazar entries down to those whose subspecies name contains a search
 * string, and feeds the result to an EspeciesPorCazarAdapter. performFiltering, run by the Android
 * Filter on a worker thread, assigns the result to the field returned by
 * getEspeciesPorCazarFiltradas. publishResults, run afterwards on the UI thread, only passes that
 * list to the adapter and refreshes it. Because the field is replaced inside performFiltering, the
 * getter reflects the latest run.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.EspeciesPorCazarAdapter;
import com.weldarel.dianary.Managers.Modelo.EspeciePorCazar;

import java.util.ArrayList;
import java.util.List;

public class EspeciesPorCazarFilter extends Filter
{
    /**
     * Full source list, only read here. Any List implementation is accepted, while the results are
     * always ArrayLists.
     */
    private List<EspeciePorCazar> especiePorCazar;

    private EspeciesPorCazarAdapter especiesPorCazarAdapter;

    /**
     * Result of the most recent performFiltering run. It starts empty, so the getter never returns
     * null.
     */
    private ArrayList<EspeciePorCazar> especiePorCazarFiltradas;

    public EspeciesPorCazarFilter(List<EspeciePorCazar> especiePorCazars, EspeciesPorCazarAdapter especiesPorCazarAdapter){
        this.especiePorCazar = especiePorCazars;
        this.especiesPorCazarAdapter = especiesPorCazarAdapter;
        this.especiePorCazarFiltradas = new ArrayList<>();
    }

    public ArrayList<EspeciePorCazar> getEspeciesPorCazarFiltradas() {
        return especiePorCazarFiltradas;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        // A new result list is built on each run, so the one the adapter holds is not changed.
        especiePorCazarFiltradas = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // A null or empty source leaves the result empty, with count 0.
        if(especiePorCazar != null && !especiePorCazar.isEmpty())
        {
            if (constraint != null && constraint.length() != 0)
            {
                // The constraint is lowercased once before the loop, and each name is lowercased
                // per item, so case is ignored.
                final String filterPattern = constraint.toString().toLowerCase();
                // Inside this loop the name especiePorCazar means the current entry. The source
                // list after the colon is still the field.
                for(EspeciePorCazar especiePorCazar : especiePorCazar)
                {
                    // Only the subspecies name is searched. Entries with a null name never match a
                    // non-empty constraint.
                    if((especiePorCazar.getSubespecieCinegeticaNombre() != null && especiePorCazar.getSubespecieCinegeticaNombre().toLowerCase().contains(filterPattern)))
                    {
                        especiePorCazarFiltradas.add(especiePorCazar);
                    }
                }
            }
            else
            {
                // An empty constraint restores the full list, in source order.
                especiePorCazarFiltradas.addAll(especiePorCazar);
            }
        }

        results.values = especiePorCazarFiltradas;
        results.count = especiePorCazarFiltradas.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        // The raw cast holds because results.values is always the ArrayList built above.
        especiesPorCazarAdapter.setListaFiltrada((ArrayList) results.values);
        especiesPorCazarAdapter.notifyDataSetChanged();
    }
}
