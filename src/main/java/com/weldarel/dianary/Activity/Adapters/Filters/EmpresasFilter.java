/*
 * Filters a list of companies for its adapter, either by business kind or by a case-insensitive
 * search text over name and location. The kind selector, set through setFilterByTipoEmpresa, keeps
 * companies whose id for that kind is non-zero, and while above UNKNOWN_FILTER it replaces the
 * text search. performFiltering builds a new list on a worker thread, and publishResults applies
 * it to the adapter on the UI thread.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.EmpresasAdapter;
import com.weldarel.dianary.Managers.Modelo.Empresa;

import java.util.ArrayList;
import java.util.List;

public class EmpresasFilter extends Filter {
    /**
     * Sentinel for no kind filter; any greater selector switches to kind mode.
     */
    public final static int UNKNOWN_FILTER                 = -1;
    public final static int EMPRESA_ORGANICA_FILTER        = 1;
    public final static int EMPRESA_ARMERIA_FILTER         = 2;
    public final static int EMPRESA_TAXIDERMISTA_FILTER    = 3;
    public final static int EMPRESA_VETERINARIO_FILTER     = 4;
    public final static int EMPRESA_ESTABLECIMIENTO_FILTER = 5;
    private EmpresasAdapter empresasAdapter;
    /**
     * Kept by reference rather than copied, so later changes by the caller apply on the next pass.
     */
    private List<Empresa>   empresas;
    private List<Empresa>   empresasFiltradas;
    private int             filterByTipoEmpresa;

    public EmpresasFilter(List<Empresa> empresas, EmpresasAdapter empresasAdapter) {
        this.empresas = empresas;
        this.empresasAdapter = empresasAdapter;
        this.empresasFiltradas = new ArrayList();
        this.filterByTipoEmpresa = UNKNOWN_FILTER;
    }

    public List<Empresa> getEmpresasFiltradas() {
        return this.empresasFiltradas;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        // A new list on each pass; a null or empty source gives a count of zero.
        List<Empresa> empresasFiltradas = new ArrayList();
        FilterResults filterResults = new FilterResults();
        List<Empresa> empresas = this.empresas;
        if (empresas != null && !empresas.isEmpty()) {
            int filterId = this.filterByTipoEmpresa;
            // A type filter takes precedence over the search text
            if (filterId > UNKNOWN_FILTER) {
                for (Empresa empresa : this.empresas) {
                    // Selector 1 checks organica, 2 armeria, 3 taxidermista, 4 veterinario and 5
                    // establecimiento. A company with armeriaId 3 and veterinarioId 8 appears
                    // under selector 2 and under selector 4. A selector of 6 or more matches
                    // nothing.
                    if ((filterId == 1 && empresa.getOrganicaId() != 0) || ((filterId == 2 && empresa.getArmeriaId() != 0) || ((filterId == 3 && empresa.getTaxidermistaId() != 0) || ((filterId == 4 && empresa.getVeterinarioId() != 0) || (filterId == 5 && empresa.getEstablecimientoId() != 0))))) {
                        empresasFiltradas.add(empresa);
                    }
                }
            } else if (charSequence == null || charSequence.length() == 0) {
                // With no selector and no query, every company is kept.
                empresasFiltradas.addAll(this.empresas);
            } else {
                String lowerCase = charSequence.toString().toLowerCase();
                for (Empresa empresa : this.empresas) {
                    // A company passes if any of its non-null fields contains the lowercased
                    // query: nombre, localidad, provincia, comunidad autonoma or pais. Null fields
                    // are skipped.
                    if ((empresa.getNombre() != null && empresa.getNombre().toLowerCase().contains(lowerCase)) || ((empresa.getLocalidad() != null && empresa.getLocalidad().toLowerCase().contains(lowerCase)) || ((empresa.getProvincia() != null && empresa.getProvincia().toLowerCase().contains(lowerCase)) || ((empresa.getComunidadAutonoma() != null && empresa.getComunidadAutonoma().toLowerCase().contains(lowerCase)) || (empresa.getPais() != null && empresa.getPais().toLowerCase().contains(lowerCase)))))) {
                        empresasFiltradas.add(empresa);
                    }
                }
            }
        }
        filterResults.values = empresasFiltradas;
        filterResults.count = empresasFiltradas.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The adapter gets the list built by this filtering pass; later passes build a new one.
        this.empresasFiltradas = (List) filterResults.values;
        this.empresasAdapter.setListaFiltrada((List) filterResults.values);
        this.empresasAdapter.notifyDataSetChanged();
    }

    /**
     * Read at the start of the next filtering pass; UNKNOWN_FILTER restores the text search.
     */
    public void setFilterByTipoEmpresa(int filterByTipoEmpresa) {
        this.filterByTipoEmpresa = filterByTipoEmpresa;
    }
}
