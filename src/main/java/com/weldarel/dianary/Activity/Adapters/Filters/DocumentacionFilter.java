/*
 * Filters a list of documents for its adapter, either by document kind or by a case-insensitive
 * search text. The kind selector, set through setFilterByTipoDocumentacion, picks documents linked
 * to a weapon, a hunter or a domestic animal by checking that the matching id is non-zero. While
 * the selector is above UNKNOWN_FILTER, it replaces the text search. performFiltering builds a new
 * list on a worker thread, and publishResults stores it here and gives it to the adapter.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.DocumentacionAdapter;
import com.weldarel.dianary.Managers.Modelo.Documentacion;

import java.util.ArrayList;
import java.util.List;

public class DocumentacionFilter extends Filter {
    /**
     * Sentinel for no kind filter; any greater selector enables kind mode and the query is then
     * ignored.
     */
    public final static int UNKNOWN_FILTER                = -1;
    public final static int DOCUMENTACION_ARMA_FILTER     = 1;
    public final static int DOCUMENTACION_CAZADOR_FILTER  = 2;
    public final static int DOCUMENTACION_ANIMAL_FILTER   = 3;
    private DocumentacionAdapter documentacionAdapter;
    /**
     * Held by reference, so edits the caller makes to this list are seen on the next pass.
     */
    private List<Documentacion>  documentaciones;
    private List<Documentacion>  documentacionesFiltradas;
    private int                  filterByTipoDocumentacion;

    public DocumentacionFilter(List<Documentacion> documentaciones, DocumentacionAdapter documentacionAdapter) {
        this.documentaciones = documentaciones;
        this.documentacionAdapter = documentacionAdapter;
        this.documentacionesFiltradas = new ArrayList();
        this.filterByTipoDocumentacion = UNKNOWN_FILTER;
    }

    public List<Documentacion> getDocumentacionesFiltradas() {
        return this.documentacionesFiltradas;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        List<Documentacion> filtradas = new ArrayList<>();
        FilterResults filterResults = new FilterResults();
        List<Documentacion> documentaciones = this.documentaciones;
        if (documentaciones != null && !documentaciones.isEmpty()) {
            int filterId = this.filterByTipoDocumentacion;
            // A type filter takes precedence over the search text
            if (filterId > UNKNOWN_FILTER) {
                for (Documentacion documentacion : this.documentaciones) {
                    // An id of 0 means the document has no link of that kind. Under selector 2, a
                    // document with documentacionCazadorId 7 passes and one with 0 is left out.
                    // Each document is visited once, so it appears at most once. Selectors of 4 or
                    // more match nothing.
                    if ((filterId == 1 && documentacion.getArmaId() != 0) || ((filterId == 2 && documentacion.getDocumentacionCazadorId() != 0) || (filterId == 3 && documentacion.getDocumentacionAnimalDomesticoId() != 0))) {
                        filtradas.add(documentacion);
                    }
                }
            } else if (charSequence == null || charSequence.length() == 0) {
                // With no selector and no query, every document is kept.
                filtradas.addAll(this.documentaciones);
            } else {
                String lowerCase = charSequence.toString().toLowerCase();
                for (Documentacion documentacion : this.documentaciones) {
                    // A document passes if any of its non-null fields contains the lowercased
                    // query: document name, emisor, weapon name, animal name or estado tipo. Null
                    // fields are skipped.
                    if ((documentacion.getNombreDocumentacion() != null && documentacion.getNombreDocumentacion().toLowerCase().contains(lowerCase)) || ((documentacion.getEmisor() != null && documentacion.getEmisor().toLowerCase().contains(lowerCase)) || ((documentacion.getNombreArma() != null && documentacion.getNombreArma().toLowerCase().contains(lowerCase)) || ((documentacion.getNombreAnimal() != null && documentacion.getNombreAnimal().toLowerCase().contains(lowerCase)) || (documentacion.getEstadoTipo() != null && documentacion.getEstadoTipo().toLowerCase().contains(lowerCase)))))) {
                        filtradas.add(documentacion);
                    }
                }
            }
        }
        filterResults.values = filtradas;
        filterResults.count = filtradas.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        this.documentacionesFiltradas = (List) filterResults.values;
        this.documentacionAdapter.setListaFiltrada(this.documentacionesFiltradas);
        this.documentacionAdapter.notifyDataSetChanged();
    }

    /**
     * Takes effect on the next filter call; set UNKNOWN_FILTER to go back to text search.
     */
    public void setFilterByTipoDocumentacion(int filterByTipoDocumentacion) {
        this.filterByTipoDocumentacion = filterByTipoDocumentacion;
    }
}
