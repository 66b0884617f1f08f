/*
 * Filters EventoFuturo entries for an EventosFuturosAdapter by matching a search string against
 * each event's subtype, place and locality. performFiltering, run by the Android Filter on a
 * worker thread, builds the result straight into the field that getEventosFuturosFiltrados
 * returns. publishResults, run later on the UI thread, gives that list to the adapter and asks it
 * to redraw. The source list from the constructor is only read.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.EventosFuturosAdapter;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;

import java.util.ArrayList;

public class EventosFuturosFilter extends Filter
{

    private EventosFuturosAdapter eventosFuturosAdapter;

    /**
     * Complete list of events, kept by reference. Each filtering pass starts from it.
     */
    private ArrayList<EventoFuturo> eventoFuturos;

    /**
     * Result of the latest performFiltering call. It starts empty, so the getter never returns
     * null.
     */
    private ArrayList<EventoFuturo> eventosFuturosFiltrados;

    public EventosFuturosFilter (ArrayList<EventoFuturo> eventosFuturos, EventosFuturosAdapter eventosFuturosAdapter){
        this.eventoFuturos = eventosFuturos;
        this.eventosFuturosAdapter = eventosFuturosAdapter;
        this.eventosFuturosFiltrados = new ArrayList<>();
    }

    public ArrayList<EventoFuturo> getEventosFuturosFiltrados() {
        return eventosFuturosFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        // A new result list is built on each run, so the one the adapter holds is not changed.
        eventosFuturosFiltrados = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // With a null or empty source, the result stays empty and its count is 0.
        if(eventoFuturos != null && !eventoFuturos.isEmpty())
        {
            if (constraint != null && constraint.length() != 0)
            {
                // Lowercasing the constraint and each field makes the search ignore case.
                final String filterPattern = constraint.toString().toLowerCase();
                for(EventoFuturo e : eventoFuturos)
                {
                    // The three fields are tested in order and the test stops at the first match.
                    // A null field is treated as no match.
                    if((e.getSubtipoEvento() != null && e.getSubtipoEvento().toLowerCase().contains(filterPattern))
                            || (e.getLugar() != null && e.getLugar().toLowerCase().contains(filterPattern))
                            || (e.getLocalidad() != null && e.getLocalidad().toLowerCase().contains(filterPattern)))
                    {
                        eventosFuturosFiltrados.add(e);
                    }
                }
            }
            else
            {
                // An empty or null constraint keeps every event, in source order.
                eventosFuturosFiltrados.addAll(eventoFuturos);
            }
        }

        results.values = eventosFuturosFiltrados;
        results.count = eventosFuturosFiltrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        // The raw cast holds because results.values is always the ArrayList assigned in
        // performFiltering.
        eventosFuturosAdapter.setListaFiltrada((ArrayList) results.values);
        eventosFuturosAdapter.notifyDataSetChanged();
    }
}
