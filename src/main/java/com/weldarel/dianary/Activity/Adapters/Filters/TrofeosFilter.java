/*
 * Chooses which trophies TrofeosAdapter shows, in one of two modes set by filterByTipoTrofeoId.
 * When that id is above UNKNOWN_FILTER, trophies are sorted by the medal comparator and kept only
 * if their trophy type id equals it, and any text constraint is ignored. Otherwise they are sorted
 * by the date comparator and matched case-insensitively against six text fields.
 * setFilterByTipoTrofeoId must be called before filter() to change the mode. publishResults stores
 * the result for getTrofeosFiltrados and passes it to the adapter.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.TrofeosAdapter;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.Modelo.TrofeoComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrofeosFilter extends Filter {

    /**
     * Marks text-search mode. Because the test is a strict greater-than against -1, any id of 0 or
     * more switches to type mode.
     */
    public static final long UNKNOWN_FILTER = -1;

    private final String TAG = "TrofeosFilter";
    private List<Trofeo> trofeos;
    private List<Trofeo> trofeosFiltrados;
    private TrofeosAdapter trofeosAdapter;
    private long filterByTipoTrofeoId;
    private TrofeoComparator medalleroTrofeoComparator;
    private TrofeoComparator fechaCazaTrofeoComparator;

    public TrofeosFilter(List<Trofeo> trofeos, TrofeosAdapter trofeosAdapter) {
        this.trofeos = trofeos;
        this.trofeosAdapter = trofeosAdapter;
        // Both comparators are built once and reused on every run. The flags passed to
        // TrofeoComparator decide which ordering each one gives.
        medalleroTrofeoComparator = new TrofeoComparator(true, false);
        fechaCazaTrofeoComparator = new TrofeoComparator(false, true);
        trofeosFiltrados = new ArrayList<Trofeo>();
        // The filter starts in text-search mode until a trophy type id is set.
        filterByTipoTrofeoId = UNKNOWN_FILTER;
    }

    /**
     * Returns the list from the last published filtering run.
     */
    public List<Trofeo> getTrofeosFiltrados() {
        return trofeosFiltrados;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        // A fresh result list is built on each run so that results from the previous mode or
        // pattern do not carry over.
        final List<Trofeo> trofeosFiltrados = new ArrayList<Trofeo>();
        final Filter.FilterResults oReturn = new Filter.FilterResults();
        // With a null or empty source, no sorting happens and the result is an empty list.
        if (trofeos != null && !trofeos.isEmpty()) {
            if (filterByTipoTrofeoId > UNKNOWN_FILTER) {
                // Ordenamos los trofeos
                Collections.sort(trofeos, medalleroTrofeoComparator);

                for (Trofeo currentTrofeo : this.trofeos) {
                    // Devuelve los trofeos que se encuentan dentro del medallero correspondiente
                    if (currentTrofeo.getTipoTrofeoId() == filterByTipoTrofeoId) {
                        trofeosFiltrados.add(currentTrofeo);
                    }
                }

            }
            else {
                // Ordenamos los trofeos
                Collections.sort(trofeos, fechaCazaTrofeoComparator);

                // Patron de filtro
                if (constraint != null && constraint.length() != 0) {
                    String filterPatternLowerCase = constraint.toString().toLowerCase();
                    // Each trophy is added at most once, because the OR stops at the first field
                    // that matches. Matches come out in date-comparator order.
                    for (Trofeo currentTrofeo : this.trofeos) {
                        // 1. Nombre del trofeo
                        // 2. Nombre SubEspecie
                        // 3. Lugar
                        // 4. Tipo trofeo
                        // 5. Taxidermista
                        // 6. Tipo disecado
                        if ((currentTrofeo.getTrofeoNombre() != null && currentTrofeo.getTrofeoNombre().toLowerCase().contains(filterPatternLowerCase))
                                || (currentTrofeo.getSubespecieNombre() != null && currentTrofeo.getSubespecieNombre().toLowerCase().contains(filterPatternLowerCase))
                                || (currentTrofeo.getLugar() != null && currentTrofeo.getLugar().toLowerCase().contains(filterPatternLowerCase))
                                || (currentTrofeo.getTipoTrofeo() != null && currentTrofeo.getTipoTrofeo().toLowerCase().contains(filterPatternLowerCase))
                                || (currentTrofeo.getTaxidermista() != null && currentTrofeo.getTaxidermista().toLowerCase().contains(filterPatternLowerCase))
                                || (currentTrofeo.getTipoDisecado() != null && currentTrofeo.getTipoDisecado().toLowerCase().contains(filterPatternLowerCase))
                                ) {
                            trofeosFiltrados.add(currentTrofeo);
                        }
                    }
                }
                else {
                    // In text mode an empty pattern returns every trophy, already sorted by date.
                    trofeosFiltrados.addAll(trofeos);
                }
            }
        }
        // Resultado del filtro
        oReturn.values = trofeosFiltrados;
        oReturn.count = trofeosFiltrados.size();
        return oReturn;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // The adapter receives the same list instance this filter keeps.
        trofeosFiltrados = (List<Trofeo>) results.values;
        // The same list object is stored for the getter and passed to the adapter.
        trofeosAdapter.setListaFiltrada(trofeosFiltrados);
        trofeosAdapter.notifyDataSetChanged();
    }

    /**
     * Takes effect only on the next filter() call. Passing UNKNOWN_FILTER, or any negative value,
     * returns the filter to text search.
     */
    public void setFilterByTipoTrofeoId(long filterByTipoTrofeoId) {
        this.filterByTipoTrofeoId = filterByTipoTrofeoId;
    }
}
