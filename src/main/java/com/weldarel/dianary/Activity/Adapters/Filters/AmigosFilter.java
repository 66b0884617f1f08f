/*
 * Narrows a list of AmigoCazador objects for an AmigosAdapter. android.widget.Filter runs
 * performFiltering on a worker thread and publishResults on the main thread, which hands the new
 * list to the adapter and redraws it. A friend type set through setFilterByTipoAmigo decides
 * between type filtering and a text search.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.AmigosAdapter;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;

import java.util.ArrayList;
import java.util.List;

public class AmigosFilter extends Filter {

    public static final int UNKNOWN_FILTER = -1;
    public static final int AMIGO_CON_DIANARY_FILTER = 1;
    public static final int AMIGO_SIN_DIANARY_FILTER = 2;

    private List<AmigoCazador> amigos;
    private List<AmigoCazador> amigosFiltrados;
    private AmigosAdapter amigosAdapter;
    /**
     * Starts at UNKNOWN_FILTER, which selects the text search, and keeps its value until
     * setFilterByTipoAmigo changes it.
     */
    private int filterByTipoAmigo;


    public AmigosFilter(List<AmigoCazador> amigos, AmigosAdapter amigosAdapter) {
        this.amigos = amigos;
        this.amigosAdapter = amigosAdapter;
        this.amigosFiltrados = new ArrayList<>();
        this.filterByTipoAmigo = UNKNOWN_FILTER;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        // A new result list is built on every pass, and that instance is what gets handed to the
        // adapter.
        final List<AmigoCazador> amigosFiltrados = new ArrayList<>();

        final FilterResults results = new FilterResults();

        //Aqui se realiza el filtrado.

        if (this.amigos != null && !this.amigos.isEmpty()) {

            // Any value above -1 replaces the text search and ignores the query. A value of 1
            // keeps ids other than 0, and 2 keeps ids equal to 0. Any other value, such as 0 or 3,
            // keeps nobody and gives an empty list.
            if (filterByTipoAmigo > UNKNOWN_FILTER) {
                for (AmigoCazador amigo : this.amigos) {
                    if (filterByTipoAmigo == AMIGO_CON_DIANARY_FILTER && amigo.getAmigoCazadorId() != 0) {
                        amigosFiltrados.add(amigo);
                    } else if (filterByTipoAmigo == AMIGO_SIN_DIANARY_FILTER && amigo.getAmigoCazadorId() == 0) {
                        amigosFiltrados.add(amigo);
                    }
                }
            } else if (charSequence == null || charSequence.length() == 0) {
                // A null or empty query keeps every friend in source order, and a null or empty
                // source gives count 0.
                amigosFiltrados.addAll(this.amigos);
            } else {
                final String filterPattern = charSequence.toString().toLowerCase();
                for (AmigoCazador amigo : this.amigos) {
                    // Null fields are skipped, and one field containing the lowercased query is
                    // enough: "PE" becomes "pe" and matches a nick "Pepe".
                    if (amigo.getNombreCompleto() != null && amigo.getNombreCompleto().toLowerCase().contains(filterPattern) ||
                            amigo.getNick() != null && amigo.getNick().toLowerCase().contains(filterPattern) ||
                            amigo.getApodo() != null && amigo.getApodo().toLowerCase().contains(filterPattern)
                    ) {
                        amigosFiltrados.add(amigo);
                    }
                }
            }
        }
        results.values = amigosFiltrados;
        results.count = amigosFiltrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {

        this.amigosFiltrados = (List<AmigoCazador>) filterResults.values;
        amigosAdapter.setListaFiltrada(this.amigosFiltrados);
        amigosAdapter.notifyDataSetChanged();
    }

    public List<AmigoCazador> getAmigosFiltrados() {
        return amigosFiltrados;
    }

    /**
     * Does not run the filter itself, so the new mode only applies on the next filter call.
     */
    public void setFilterByTipoAmigo(int filterByTipoAmigo) {
        this.filterByTipoAmigo = filterByTipoAmigo;
    }
}
