/*
 * Filters a list of cotos for its adapter, either by one boolean flag chosen through
 * setFilterByFilterId or by a case-insensitive search text. The text is matched against name,
 * location, region, country and type. While the selector is above UNKNOWN_FILTER, the text is
 * ignored. performFiltering runs on a worker thread; publishResults, on the UI thread, stores the
 * result for getCotosFiltrados and hands it to the adapter.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.CotosAdapter;
import com.weldarel.dianary.Managers.Modelo.Coto;

import java.util.ArrayList;
import java.util.List;

public class CotosFilter extends Filter {
    /**
     * Sentinel for no flag filter; selectors 1 to 5 map to the constants below, and any value
     * greater than this enables flag mode.
     */
    public final static int UNKNOWN_FILTER               = -1;
    public final static int COTO_PROPIEDAD_FILTER        = 1;
    public final static int COTO_ARRENDAMIENTO_FILTER    = 2;
    public final static int COTO_FAVORITO_FILTER         = 3;
    public final static int COTO_ADDED_BY_USER_FILTER    = 4;
    public final static int COTO_VALIDATED_FILTER        = 5;
    private CotosAdapter    cotosAdapter;
    /**
     * Kept by reference, so edits the caller makes to this list apply on the next pass.
     */
    private List<Coto>      cotos;
    private List<Coto>      cotosFiltrados;
    private int             filterByFilterId;

    public CotosFilter(List<Coto> cotos, CotosAdapter cotosAdapter) {
        this.cotos = cotos;
        this.cotosAdapter = cotosAdapter;
        this.cotosFiltrados = new ArrayList();
        this.filterByFilterId = UNKNOWN_FILTER;
    }

    public List<Coto> getCotosFiltrados() {
        return this.cotosFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        List<Coto> cotosFiltrados = new ArrayList();
        FilterResults filterResults = new FilterResults();
        List<Coto> cotos = this.cotos;
        if (cotos != null && !cotos.isEmpty()) {
            int filterId = this.filterByFilterId;
            // A type filter takes precedence over the search text
            if (filterId > UNKNOWN_FILTER) {
                for (Coto coto : this.cotos) {
                    // Each selector tests a single flag: 1 propietario, 2 arrendador, 3 favorito,
                    // 4 added by user, 5 validado. Under selector 3, a coto with isFavorito true
                    // passes even if all its other flags are false. A selector of 6 or more
                    // matches nothing.
                    if ((filterId == 1 && coto.isPropietario()) || ((filterId == 2 && coto.isArrendador()) || ((filterId == 3 && coto.isFavorito()) || ((filterId == 4 && coto.isAddedByUser()) || (filterId == 5 && coto.isValidado()))))) {
                        cotosFiltrados.add(coto);
                    }
                }
            } else if (charSequence == null || charSequence.length() == 0) {
                // With no selector and no query, every coto is kept.
                cotosFiltrados.addAll(this.cotos);
            } else {
                String lowerCase = charSequence.toString().toLowerCase();
                for (Coto coto : this.cotos) {
                    // A coto passes if any of its non-null fields contains the lowercased query:
                    // nombre, localidad, provincia, comunidad, pais or tipo. Null fields are
                    // skipped.
                    if ((coto.getNombre() != null && coto.getNombre().toLowerCase().contains(lowerCase)) || ((coto.getLocalidad() != null && coto.getLocalidad().toLowerCase().contains(lowerCase)) || ((coto.getProvincia() != null && coto.getProvincia().toLowerCase().contains(lowerCase)) || ((coto.getComunidad() != null && coto.getComunidad().toLowerCase().contains(lowerCase)) || ((coto.getPais() != null && coto.getPais().toLowerCase().contains(lowerCase)) || (coto.getTipoCoto() != null && coto.getTipoCoto().toLowerCase().contains(lowerCase))))))) {
                        cotosFiltrados.add(coto);
                    }
                }
            }
        }
        filterResults.values = cotosFiltrados;
        filterResults.count = cotosFiltrados.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The adapter and getCotosFiltrados share one list instance; the next run builds a new one.
        this.cotosFiltrados = (List) filterResults.values;
        this.cotosAdapter.setListaFiltrada((List) filterResults.values);
        this.cotosAdapter.notifyDataSetChanged();
    }

    /**
     * Read at the start of each filtering pass, so set it before calling filter; UNKNOWN_FILTER
     * restores text search.
     */
    public void setFilterByFilterId(int filterByFilterId) {
        this.filterByFilterId = filterByFilterId;
    }
}
