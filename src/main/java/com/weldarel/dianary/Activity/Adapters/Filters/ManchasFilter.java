/*
 * Filters Mancha entries down to those whose name contains a search string, and shows them through
 * a ManchasAdapter. On a worker thread, performFiltering builds a new list from the source list
 * given to the constructor. On the UI thread, publishResults records that list, passes it to the
 * adapter and notifies it to redraw. The source list is only read.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ManchasAdapter;
import com.weldarel.dianary.Managers.Modelo.Mancha;

import java.util.ArrayList;
import java.util.List;

public class ManchasFilter extends Filter
{
    private ManchasAdapter manchasAdapter;

    /**
     * Full list of entries, kept by reference. Every run starts from it, so removing search text
     * brings entries back.
     */
    private List<Mancha> manchas;

    /**
     * Last published result. It starts as an empty list, so getManchasFiltradas never returns
     * null.
     */
    private List<Mancha> manchasFiltradas;

    public ManchasFilter(List<Mancha> manchas, ManchasAdapter manchasAdapter){
        this.manchas = manchas;
        this.manchasAdapter = manchasAdapter;
        this.manchasFiltradas = new ArrayList<>();
    }

    public List<Mancha> getManchasFiltradas() {
        return manchasFiltradas;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        // A new result list is built at the start of each run; the last one stays with the adapter.
        final List<Mancha> manchasFiltradas = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // A null or empty source yields an empty result with count 0.
        if(manchas != null && !manchas.isEmpty())
        {
            if (constraint != null && constraint.length() != 0)
            {
                // Lowercasing the pattern and each name makes the match ignore case.
                final String filterPattern = constraint.toString().toLowerCase();
                for(Mancha mancha : manchas)
                {
                    // Only the name is compared, and an entry with a null name never matches a
                    // non-empty search.
                    if((mancha.getNombre() != null && mancha.getNombre().toLowerCase().contains(filterPattern)))
                    {
                        manchasFiltradas.add(mancha);
                    }
                }
            }
            else
            {
                // Without a constraint, all entries are kept in source order.
                manchasFiltradas.addAll(manchas);
            }
        }

        results.values = manchasFiltradas;
        results.count = manchasFiltradas.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        manchasFiltradas = (List<Mancha>) results.values;
        // The raw List cast holds because results.values is always the ArrayList built in
        // performFiltering.
        manchasAdapter.setListaFiltrada((List) results.values);
        manchasAdapter.notifyDataSetChanged();
    }
}
