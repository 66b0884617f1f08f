/*
 * Filters Equipamiento items by a search string for an EquipamientosUsadosEventoAdapter, using the
 * same eight-field matching as the general equipment list. The Android Filter machinery calls
 * performFiltering off the UI thread to build a new list from the constructor's source list. It
 * then calls publishResults on the UI thread, which stores that list, gives it to the adapter and
 * triggers a redraw. The source list is only read, never changed.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.EquipamientosUsadosEventoAdapter;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;

import java.util.ArrayList;

public class EquipamientosUsadosEventoFilter extends Filter
{
    private EquipamientosUsadosEventoAdapter equipamientosUsadosEventoAdapter;

    /**
     * Items that can be shown, kept by reference. Filtering always starts from this full list,
     * never from an earlier result, so widening the search brings items back.
     */
    private ArrayList<Equipamiento> equipamientos;

    /**
     * Starts as an empty list, so getEquipamientosFiltrados never returns null, even before any
     * filtering has run.
     */
    private ArrayList<Equipamiento> equipamientosFiltrados;

    public EquipamientosUsadosEventoFilter (ArrayList<Equipamiento> equipamientos, EquipamientosUsadosEventoAdapter equipamientosUsadosEventoAdapter){
        this.equipamientos = equipamientos;
        this.equipamientosUsadosEventoAdapter = equipamientosUsadosEventoAdapter;
        this.equipamientosFiltrados = new ArrayList<>();
    }

    public ArrayList<Equipamiento> getEquipamientosFiltrados() {
        return equipamientosFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        // A new result list is built on each run; the getter returns the one last published.
        final ArrayList<Equipamiento> equipamientosFiltrados = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // If the source is null or has no items, the published list is empty and the count is 0.
        if(equipamientos != null && !equipamientos.isEmpty())
        {
            if (constraint != null && constraint.length() != 0)
            {
                // Lowercasing both the pattern and the fields makes the match ignore case. For
                // example, "SUB" and "sub" both match a subtipo "Subtipo A".
                final String filterPattern = constraint.toString().toLowerCase();
                for(Equipamiento e : equipamientos)
                {
                    // The fields are tested in order and the test stops at the first hit. A null
                    // field counts as no match, so an item with every field null is never kept by
                    // a non-empty search.
                    if((e.getNombreEquipamiento() != null && e.getNombreEquipamiento().toLowerCase().contains(filterPattern))
                            || (e.getCalibreEquipamiento() != null && e.getCalibreEquipamiento().toLowerCase().contains(filterPattern))
                            || (e.getArma() != null && e.getArma().toLowerCase().contains(filterPattern))
                            || (e.getMarcaEquipamiento() != null && e.getMarcaEquipamiento().toLowerCase().contains(filterPattern))
                            || (e.getModelo() != null && e.getModelo().toLowerCase().contains(filterPattern))
                            || (e.getFamilia() != null && e.getFamilia().toLowerCase().contains(filterPattern))
                            || (e.getTipo() != null && e.getTipo().toLowerCase().contains(filterPattern))
                            || ((e.getSubtipo() != null) && e.getSubtipo().toLowerCase().contains(filterPattern)))
                    {
                        equipamientosFiltrados.add(e);
                    }
                }
            }
            else
            {
                // With no constraint, every item is copied into the new list in its original
                // order.
                equipamientosFiltrados.addAll(equipamientos);
            }
        }

        results.values = equipamientosFiltrados;
        results.count = equipamientosFiltrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        // The adapter keeps the shared result list itself; a later filter run builds a new one.
        equipamientosFiltrados = (ArrayList<Equipamiento>) results.values;
        // The raw ArrayList cast relies on performFiltering always storing an ArrayList in
        // results.values.
        equipamientosUsadosEventoAdapter.setListaFiltrada( (ArrayList) results.values);
        equipamientosUsadosEventoAdapter.notifyDataSetChanged();
    }
}
