/*
 * Filters GastoJSON expense records for a GastoAdapter by searching four text fields: category,
 * subcategory, concept and element. The Android Filter runs performFiltering on a worker thread,
 * which writes the result into the field returned by getGastosFiltrados. It then runs
 * publishResults on the UI thread, which passes that list to the adapter and refreshes it. The
 * source list from the constructor is never modified.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.GastoAdapter;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;

import java.util.ArrayList;

public class GastosFilter extends Filter
{

    private GastoAdapter gastoAdapter;

    /**
     * All expenses, kept by reference. Each run filters this full list.
     */
    private ArrayList<GastoJSON> gastos;

    /**
     * Result of the most recent performFiltering run. It is never null because it starts as an
     * empty list.
     */
    private ArrayList<GastoJSON> gastosFiltrados;

    public GastosFilter (ArrayList<GastoJSON> gastos, GastoAdapter gastoAdapter){
        this.gastos = gastos;
        this.gastoAdapter = gastoAdapter;
        this.gastosFiltrados = new ArrayList<>();
    }

    public ArrayList<GastoJSON> getGastosFiltrados() {
        return gastosFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        // A new list is built on each run, so the one the adapter holds is not changed.
        gastosFiltrados = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // A null or empty expense list yields an empty result with count 0.
        if(gastos != null && !gastos.isEmpty())
        {
            if (constraint != null && constraint.length() != 0)
            {
                // The pattern is lowercased once, and each field is lowercased in the test, so
                // "COMIDA" and "comida" give the same matches.
                final String filterPattern = constraint.toString().toLowerCase();
                for(GastoJSON g : gastos)
                {
                    // A record is kept if any of the four fields contains the pattern. Null fields
                    // are skipped.
                    if((g.getCategoria() != null && g.getCategoria().toLowerCase().contains(filterPattern))
                            || (g.getSubcategoria() != null && g.getSubcategoria().toLowerCase().contains(filterPattern))
                            || (g.getConcepto() != null && g.getConcepto().toLowerCase().contains(filterPattern))
                            || (g.getElemento() != null && g.getElemento().toLowerCase().contains(filterPattern)))
                    {
                        gastosFiltrados.add(g);
                    }
                }
            }
            else
            {
                // No constraint means every record is kept, in its original order.
                gastosFiltrados.addAll(gastos);
            }
        }

        results.values = gastosFiltrados;
        results.count = gastosFiltrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        // results.values is always the ArrayList built in performFiltering, so the raw cast holds.
        gastoAdapter.setListaFiltrada( (ArrayList) results.values);
        gastoAdapter.notifyDataSetChanged();
    }
}
