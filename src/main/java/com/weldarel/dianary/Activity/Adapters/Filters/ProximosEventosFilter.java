package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ProximosEventosAdapter;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;

import java.util.ArrayList;

/**
 * Filters a list of upcoming events by a text pattern, matching on subtype, place or locality, and
 * hands the result to its adapter.
 */
public class ProximosEventosFilter extends Filter {

    private ArrayList<EventoFuturo> proximosEventos;
    private ArrayList<EventoFuturo> proximosEventosFiltrados;
    private ProximosEventosAdapter proximosEventosAdapter;

    public ProximosEventosFilter(ArrayList<EventoFuturo> mProximosEventos, ProximosEventosAdapter inAdapter) {
        proximosEventos = mProximosEventos;
        proximosEventosAdapter = inAdapter;
        proximosEventosFiltrados = new ArrayList<EventoFuturo>();
    }

    public ArrayList<EventoFuturo> getProximosEventosFiltrados() {
        return this.proximosEventosFiltrados;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        // A new list object is built on every run, so the list the adapter shows is never
        // changed here and results from the previous pattern do not pile up.
        final ArrayList<EventoFuturo> proximosEventosFiltrados = new ArrayList<EventoFuturo>();
        final Filter.FilterResults oReturn = new Filter.FilterResults();
        if (proximosEventos != null && !proximosEventos.isEmpty()) {
            // A null or empty pattern keeps every event; a null or empty source list leaves the
            // result empty.
            if (constraint != null && constraint.length() != 0) {
                String filterPatternLowerCase = constraint.toString().toLowerCase();
                for (EventoFuturo currentProximoEvento : this.proximosEventos) {
                    // Matching is a case-insensitive substring test, and a null field simply does
                    // not match. For example, "mad" matches a locality "Madrid".
                    if ((currentProximoEvento.getSubtipoEvento() != null && currentProximoEvento.getSubtipoEvento().toLowerCase().contains(filterPatternLowerCase))
                            || (currentProximoEvento.getLugar() != null && currentProximoEvento.getLugar().toLowerCase().contains(filterPatternLowerCase))
                            || (currentProximoEvento.getLocalidad() != null && currentProximoEvento.getLocalidad().toLowerCase().contains(filterPatternLowerCase))) {
                        proximosEventosFiltrados.add(currentProximoEvento);
                    }
                }
            }
            else {
                proximosEventosFiltrados.addAll(proximosEventos);
            }
        }
        // Resultado del filtro
        oReturn.values = proximosEventosFiltrados;
        oReturn.count = proximosEventosFiltrados.size();
        return oReturn;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // The adapter receives the list instance built by this run; the next filtering run builds
        // a new one and leaves this one untouched.
        proximosEventosFiltrados = (ArrayList<EventoFuturo>) results.values;
        proximosEventosAdapter.setListaFiltrada(proximosEventosFiltrados);
        proximosEventosAdapter.notifyDataSetChanged();
    }
}
