/*
 * Filters EventoFuturo entries for an EventosEnCursoAdapter, keeping those whose event subtype,
 * place or locality contains the typed text. The Android Filter calls performFiltering on a worker
 * thread to build a new list from the constructor's source list. publishResults then runs on the
 * UI thread, records that list, passes it to the adapter and notifies it. The source list itself
 * is only read.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.EventosEnCursoAdapter;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;

import java.util.ArrayList;

public class EventosEnCursoFilter extends Filter
{
    private EventosEnCursoAdapter eventosEnCursoAdapter;

    /**
     * Unfiltered events, kept by reference. Every run filters from this list, not from the
     * previous result.
     */
    private ArrayList<EventoFuturo> eventosEnCurso;

    /**
     * Most recently published result. It begins as an empty list, so the getter never returns
     * null.
     */
    private ArrayList<EventoFuturo> eventosEnCursoFiltrados;

    public EventosEnCursoFilter (ArrayList<EventoFuturo> eventosEnCurso, EventosEnCursoAdapter eventosEnCursoAdapter){
        this.eventosEnCurso = eventosEnCurso;
        this.eventosEnCursoAdapter = eventosEnCursoAdapter;
        this.eventosEnCursoFiltrados = new ArrayList<>();
    }

    public ArrayList<EventoFuturo> getEventosEnCursoFiltrados() {
        return eventosEnCursoFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        // A new result list is built on every run, because the last one is shared with the adapter.
        final ArrayList<EventoFuturo> eventosEnCursoFiltrados = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // A null or empty source always gives an empty result with count 0.
        if(eventosEnCurso != null && !eventosEnCurso.isEmpty())
        {
            if (constraint != null && constraint.length() != 0)
            {
                // Both sides are lowercased, so the comparison ignores case. For example, the
                // constraint "Mad" becomes "mad" and matches a locality "MADRID".
                final String filterPattern = constraint.toString().toLowerCase();
                for(EventoFuturo e : eventosEnCurso)
                {
                    // An event is kept when any of the three fields contains the pattern. Null
                    // fields are skipped rather than dereferenced.
                    if((e.getSubtipoEvento() != null && e.getSubtipoEvento().toLowerCase().contains(filterPattern))
                            || (e.getLugar() != null && e.getLugar().toLowerCase().contains(filterPattern))
                            || (e.getLocalidad() != null && e.getLocalidad().toLowerCase().contains(filterPattern)))
                    {
                        eventosEnCursoFiltrados.add(e);
                    }
                }
            }
            else
            {
                // With no search text, all events are kept in their original order.
                eventosEnCursoFiltrados.addAll(eventosEnCurso);
            }
        }

        results.values = eventosEnCursoFiltrados;
        results.count = eventosEnCursoFiltrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        eventosEnCursoFiltrados = (ArrayList<EventoFuturo>) results.values;
        // results.values is always the ArrayList from performFiltering, so this raw cast holds.
        eventosEnCursoAdapter.setListaFiltrada((ArrayList) results.values);
        eventosEnCursoAdapter.notifyDataSetChanged();
    }
}
