/*
 * Narrows a list of shared-hunter entries for its adapter, either by a numeric type selector or by
 * a case-insensitive search text. The selector is set beforehand through
 * setFilterByTipoCompartirCazadores and, while above UNKNOWN_FILTER, replaces the text search
 * entirely. Android's Filter runs performFiltering on a worker thread and then publishResults on
 * the UI thread, which stores the new list here and hands that same instance to the adapter before
 * it redraws.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.CompartirCazadoresAdapter;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;

import java.util.ArrayList;
import java.util.List;

public class CompartirCazadoresFilter extends Filter {
    /**
     * Sentinel for no type filter: any selector greater than it switches to type mode, while it or
     * any lower value leaves the text search in use.
     */
    public final static int UNKNOWN_FILTER                      = -1;
    public final static int COMPARTIR_CAZADORES_RECIBIDA_FILTER = 1;
    public final static int COMPARTIR_CAZADORES_ENVIADA_FILTER  = 2;
    private CompartirCazadoresAdapter compartirCazadoresAdapter;
    /**
     * Kept by reference rather than copied, so changes the caller makes to this list show up on
     * the next filtering pass.
     */
    private List<CompartirCazadores>  compartirCazadores;
    private List<CompartirCazadores>  compartirCazadoresFiltrados;
    private int                       filterByTipoCompartirCazadores;

    public CompartirCazadoresFilter(List<CompartirCazadores> compartirCazadores, CompartirCazadoresAdapter compartirCazadoresAdapter) {
        this.compartirCazadores = compartirCazadores;
        this.compartirCazadoresAdapter = compartirCazadoresAdapter;
        this.compartirCazadoresFiltrados = new ArrayList();
        this.filterByTipoCompartirCazadores = UNKNOWN_FILTER;
    }

    public List<CompartirCazadores> getCompartirCazadoresFiltrados() {
        return this.compartirCazadoresFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        // A new list on each pass, so a list already handed to the adapter is not modified by
        // later passes.
        List<CompartirCazadores> compartirCazadoresFiltrados = new ArrayList();
        FilterResults filterResults = new FilterResults();
        List<CompartirCazadores> compartirCazadores = this.compartirCazadores;
        if (compartirCazadores != null && !compartirCazadores.isEmpty()) {
            int filterId = this.filterByTipoCompartirCazadores;
            // A type filter takes precedence over the search text
            if (filterId > UNKNOWN_FILTER) {
                for (CompartirCazadores cazadores : this.compartirCazadores) {
                    // Selector 1 keeps entries whose isEsOwner is false and selector 2 those where
                    // it is true; any other positive value, such as 3, matches nothing.
                    if ((filterId == 1 && !cazadores.isEsOwner()) || (filterId == 2 && cazadores.isEsOwner())) {
                        compartirCazadoresFiltrados.add(cazadores);
                    }
                }
            } else if (charSequence == null || charSequence.length() == 0) {
                compartirCazadoresFiltrados.addAll(this.compartirCazadores);
            } else {
                // The query and each field are lowercased, which makes the substring test
                // case-insensitive: for example, the query "pe" matches the nick "Pepe".
                String lowerCase = charSequence.toString().toLowerCase();
                for (CompartirCazadores cazadores : this.compartirCazadores) {
                    // An entry passes if any of its non-null fields contains the query: name,
                    // nick, coto name, mancha name or either surname. Null fields are skipped.
                    if ((cazadores.getNombre() != null && cazadores.getNombre().toLowerCase().contains(lowerCase)) || ((cazadores.getNick() != null && cazadores.getNick().toLowerCase().contains(lowerCase)) || ((cazadores.getNombreCoto() != null && cazadores.getNombreCoto().toLowerCase().contains(lowerCase)) || ((cazadores.getNombreMancha() != null && cazadores.getNombreMancha().toLowerCase().contains(lowerCase)) || ((cazadores.getNombre() != null && cazadores.getNombre().toLowerCase().contains(lowerCase)) || ((cazadores.getPrimerApellido() != null && cazadores.getPrimerApellido().toLowerCase().contains(lowerCase)) || (cazadores.getSegundoApellido() != null && cazadores.getSegundoApellido().toLowerCase().contains(lowerCase)))))))) {
                        compartirCazadoresFiltrados.add(cazadores);
                    }
                }
            }
        }
        filterResults.values = compartirCazadoresFiltrados;
        filterResults.count = compartirCazadoresFiltrados.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        this.compartirCazadoresFiltrados = (List) filterResults.values;
        this.compartirCazadoresAdapter.setListaFiltrada((List) filterResults.values);
        this.compartirCazadoresAdapter.notifyDataSetChanged();
    }

    /**
     * Read only at the start of the next filtering pass; set UNKNOWN_FILTER again to return to
     * text search.
     */
    public void setFilterByTipoCompartirCazadores(int filterByTipoCompartirCazadores) {
        this.filterByTipoCompartirCazadores = filterByTipoCompartirCazadores;
    }
}
