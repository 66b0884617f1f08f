/*
 * Filters GrupoCazador groups for a GruposAdapter, either by group kind or by name, and the kind
 * filter takes precedence. A caller sets the kind with setFilterByTipoGrupo and then starts a
 * filtering. performFiltering, on a worker thread, builds a new list from the source.
 * publishResults, on the UI thread, stores it, hands it to the adapter and refreshes the view.
 * While a kind is set, the typed text is ignored.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.GruposAdapter;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

import java.util.ArrayList;
import java.util.List;

public class GruposFilter extends Filter
{
    /**
     * Kind codes for setFilterByTipoGrupo. UNKNOWN_FILTER turns off the kind filter, so the name
     * search applies.
     */
    public final static int UNKNOWN_FILTER = -1;
    public final static int GRUPO_SOCIEDAD_DE_CAZADORES_FILTER = 1;
    public final static int GRUPO_ASOCIACION_FILTER = 2;
    public final static int GRUPO_OTRO_FILTER = 3;

    private List<GrupoCazador> grupos;

    private GruposAdapter gruposAdapter;

    private List<GrupoCazador> gruposFiltrados;

    /**
     * Active kind code. The constructor sets it to UNKNOWN_FILTER, so a new filter searches by
     * name.
     */
    private int filterByTipoGrupo;

    public GruposFilter(List<GrupoCazador> grupos, GruposAdapter gruposAdapter){
        this.grupos = grupos;
        this.gruposAdapter = gruposAdapter;
        this.gruposFiltrados = new ArrayList<>();
        this.filterByTipoGrupo = UNKNOWN_FILTER;
    }

    public List<GrupoCazador> getGruposFiltrados() {
        return gruposFiltrados;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        final List<GrupoCazador> gruposFiltrados = new ArrayList<>();
        final FilterResults results = new FilterResults();

        if(grupos != null && !grupos.isEmpty())
        {
            // Any value above -1 selects the kind branch, including 0 and values above 3. Those
            // values match no group and give an empty list.
            if (filterByTipoGrupo > UNKNOWN_FILTER)
            {
                for(GrupoCazador grupo : grupos)
                {
                    // For example, with code 2 only groups with isAsociacion true are kept. Code 3
                    // keeps groups that are neither kind, and a group with both flags appears
                    // under codes 1 and 2.
                    if( (filterByTipoGrupo == GRUPO_SOCIEDAD_DE_CAZADORES_FILTER && grupo.isSociedadCaza())
                            || (filterByTipoGrupo == GRUPO_ASOCIACION_FILTER && grupo.isAsociacion())
                            || (filterByTipoGrupo == GRUPO_OTRO_FILTER && !grupo.isSociedadCaza() && !grupo.isAsociacion()))
                    {
                        gruposFiltrados.add(grupo);
                    }
                }
            }
            else if (constraint != null && constraint.length() != 0)
            {
                // The name search runs only when no kind is set. It ignores case because both
                // sides are lowercased.
                final String filterPattern = constraint.toString().toLowerCase();
                for(GrupoCazador grupo : grupos)
                {
                    // Only the name is searched, and a group with a null name never matches.
                    if((grupo.getNombre() != null && grupo.getNombre().toLowerCase().contains(filterPattern)))
                        gruposFiltrados.add(grupo);
                }

            }
            else
            {
                // With no kind and no text, every group is kept in source order.
                gruposFiltrados.addAll(grupos);
            }
        }

        results.values = gruposFiltrados;
        results.count = gruposFiltrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        // The cast to List holds because results.values is always the ArrayList created in
        // performFiltering.
        gruposFiltrados = (List<GrupoCazador>) results.values;
        gruposAdapter.setListaFiltrada((List) results.values);
        gruposAdapter.notifyDataSetChanged();
    }

    /**
     * This only stores the code, and it takes effect on the next filter call. Set it back to
     * UNKNOWN_FILTER to return to searching by name.
     */
    public void setFilterByTipoGrupo(int filterByTipoGrupo) {
        this.filterByTipoGrupo = filterByTipoGrupo;
    }
}
