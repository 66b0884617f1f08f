/*
 * Narrows a list of Equipamiento items to those whose text fields contain a typed search string,
 * and shows the result through an EquipamientosAdapter. Android's Filter runs performFiltering on
 * a worker thread, which builds a fresh result list from the source list passed to the
 * constructor. It then runs publishResults on the UI thread, which hands that list to the adapter
 * and asks it to redraw. The source list is held by reference and is never modified here. The last
 * published list is also kept for getEquipamientosFiltrados.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.EquipamientosAdapter;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;

import java.util.ArrayList;

public class EquipamientosFilter extends Filter
{

    private EquipamientosAdapter equipamientosAdapter;

    /**
     * Source list, held by the reference the caller passed in. Each run reads the whole list, so
     * changes the caller makes to it show up on the next filtering.
     */
    private ArrayList<Equipamiento> equipamientos;

    /**
     * Last published result. It stays empty until the first publishResults, then it is the same
     * list object the adapter received.
     */
    private ArrayList<Equipamiento> equipamientosFiltrados;

    public EquipamientosFilter (ArrayList<Equipamiento> equipamientos, EquipamientosAdapter equipamientosAdapter){
        this.equipamientos = equipamientos;
        this.equipamientosAdapter = equipamientosAdapter;
        this.equipamientosFiltrados = new ArrayList<>();
    }

    public ArrayList<Equipamiento> getEquipamientosFiltrados() {
        return equipamientosFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        // A new list is built on every run, so a list from an earlier run does not change
        // when a new filtering starts.
        final ArrayList<Equipamiento> filtrados = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // A null or empty source gives an empty result with count 0, whatever the constraint is.
        if(equipamientos != null && !equipamientos.isEmpty())
        {
            if (constraint != null && constraint.length() != 0)
            {
                // Matching is a case-insensitive substring test, because both the pattern and each
                // field are lowercased. For example, the constraint "AbC" becomes "abc" and
                // matches a field "xABCx".
                final String filterPattern = constraint.toString().toLowerCase();
                for(Equipamiento e : equipamientos)
                {
                    // An item is kept if any of its eight text fields contains the pattern. A null
                    // field is skipped instead of throwing, and an item is added only once even
                    // when several fields match.
                    if((e.getNombreEquipamiento() != null && e.getNombreEquipamiento().toLowerCase().contains(filterPattern))
                            || (e.getCalibreEquipamiento() != null && e.getCalibreEquipamiento().toLowerCase().contains(filterPattern))
                            || (e.getArma() != null && e.getArma().toLowerCase().contains(filterPattern))
                            || (e.getMarcaEquipamiento() != null && e.getMarcaEquipamiento().toLowerCase().contains(filterPattern))
                            || (e.getModelo() != null && e.getModelo().toLowerCase().contains(filterPattern))
                            || (e.getFamilia() != null && e.getFamilia().toLowerCase().contains(filterPattern))
                            || (e.getTipo() != null && e.getTipo().toLowerCase().contains(filterPattern))
                            || ((e.getSubtipo() != null) && e.getSubtipo().toLowerCase().contains(filterPattern)))
                    {
                        filtrados.add(e);
                    }
                }
            }
            else
            {
                // A null or empty constraint keeps every item in source order; the new list holds
                // the same item references.
                filtrados.addAll(equipamientos);
            }
        }

        results.values = filtrados;
        results.count = filtrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        equipamientosFiltrados = (ArrayList<Equipamiento>) results.values;
        // This raw cast holds because results.values is always the ArrayList built in
        // performFiltering.
        equipamientosAdapter.setListaFiltrada( (ArrayList) results.values);
        equipamientosAdapter.notifyDataSetChanged();
    }
}
