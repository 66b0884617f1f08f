/*
 * Gives the personal results of a past event a text search on species name and feeds the matches
 * to ResultadosPersonalesEventoPasadoAdapter. Calling filter on this object makes Android run
 * performFiltering on a background thread. publishResults then follows on the UI thread, where the
 * adapter's list is swapped and a refresh is requested. Matching only reads the source list, so
 * its contents and order stay as given.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ResultadosPersonalesEventoPasadoAdapter;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesEventoPasado;

import java.util.ArrayList;

public class ResultadosPersonalesEventoPasadoFilter extends Filter {

    /**
     * Full list of personal results, held by reference and used as the starting point of every
     * run.
     */
    private ArrayList<ResultadosPersonalesEventoPasado> resultadosPersonalesEventoPasados;
    /**
     * Replaced by a new list at the start of each performFiltering run, so it always reflects the
     * latest run.
     */
    private ArrayList<ResultadosPersonalesEventoPasado> resultadosPersonalesEventoPasadosFiltrados;
    private ResultadosPersonalesEventoPasadoAdapter resultadosPersonalesEventoPasadoAdapter;

    public ResultadosPersonalesEventoPasadoFilter(ArrayList<ResultadosPersonalesEventoPasado> resultadosPersonalesEventoPasados, ResultadosPersonalesEventoPasadoAdapter resultadosPersonalesEventoPasadoAdapter) {
        this.resultadosPersonalesEventoPasados = resultadosPersonalesEventoPasados;
        this.resultadosPersonalesEventoPasadoAdapter = resultadosPersonalesEventoPasadoAdapter;
        resultadosPersonalesEventoPasadosFiltrados = new ArrayList<ResultadosPersonalesEventoPasado>();
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        // Each run builds a new filtered list, so a list already handed to the adapter is never
        // changed.
        resultadosPersonalesEventoPasadosFiltrados = new ArrayList<ResultadosPersonalesEventoPasado>();
        final Filter.FilterResults oReturn = new Filter.FilterResults();
        // When the source is null or empty, nothing is added and the adapter receives an empty
        // list with count 0.
        if (resultadosPersonalesEventoPasados != null && !resultadosPersonalesEventoPasados.isEmpty()) {
            // If no pattern was given, every row is copied unchanged, which is the state shown
            // after the search box is cleared.
            if (constraint != null && constraint.length() != 0) {
                // Case is ignored: the pattern is lower-cased once, and each species name is
                // lower-cased before comparing. So "CIER" matches "cierva".
                String filterPatternLowerCase = constraint.toString().toLowerCase();
                for (ResultadosPersonalesEventoPasado currentResultadosPersonalesEventoPasado : this.resultadosPersonalesEventoPasados) {
                    // A row is kept if its species name contains the pattern anywhere; a null name
                    // never matches.
                    if ((currentResultadosPersonalesEventoPasado.getSubespecieCinegeticaNombre() != null && currentResultadosPersonalesEventoPasado.getSubespecieCinegeticaNombre().toLowerCase().contains(filterPatternLowerCase))) {
                        resultadosPersonalesEventoPasadosFiltrados.add(currentResultadosPersonalesEventoPasado);
                    }
                }
            }
            else {
                resultadosPersonalesEventoPasadosFiltrados.addAll(resultadosPersonalesEventoPasados);
            }
        }
        // Resultado del filtro
        oReturn.values = resultadosPersonalesEventoPasadosFiltrados;
        // count and values describe the same list, and count is 0 when nothing matched.
        oReturn.count = resultadosPersonalesEventoPasadosFiltrados.size();
        return oReturn;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // Passes the list built by this run; later runs build their own list and leave this one
        // as it is.
        resultadosPersonalesEventoPasadoAdapter.setListaFiltrada((ArrayList<ResultadosPersonalesEventoPasado>) results.values);
        // Called after the list is set, so the refresh reads the new filtered rows.
        resultadosPersonalesEventoPasadoAdapter.notifyDataSetChanged();
    }
}
