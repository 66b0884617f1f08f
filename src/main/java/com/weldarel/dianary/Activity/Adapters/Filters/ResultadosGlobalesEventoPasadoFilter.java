/*
 * Filters the global results of a past event down to the rows whose species name contains the
 * search text, and shows them through ResultadosGlobalesEventoPasadoAdapter. The work is split
 * into two steps. performFiltering builds the matching list off the UI thread, and publishResults
 * then gives that list to the adapter on the UI thread and triggers a redraw. The source list is
 * never reordered or changed.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ResultadosGlobalesEventoPasadoAdapter;
import com.weldarel.dianary.Managers.JSONModels.ResultadosGlobalesEventoPasado;

import java.util.ArrayList;

public class ResultadosGlobalesEventoPasadoFilter extends Filter {

    /**
     * Unfiltered rows from the constructor; each run reads them fresh, so the filter always starts
     * from the full set.
     */
    private ArrayList<ResultadosGlobalesEventoPasado> resultadosGlobalesEventoPasados;
    /**
     * Holds the list from the latest run; the adapter receives the same object through
     * FilterResults.
     */
    private ArrayList<ResultadosGlobalesEventoPasado> resultadosGlobalesEventoPasadosFiltrados;
    private ResultadosGlobalesEventoPasadoAdapter resultadosGlobalesEventoPasadoAdapter;

    public ResultadosGlobalesEventoPasadoFilter(ArrayList<ResultadosGlobalesEventoPasado> resultadosGlobalesEventoPasados, ResultadosGlobalesEventoPasadoAdapter resultadosGlobalesEventoPasadoAdapter) {
        this.resultadosGlobalesEventoPasados = resultadosGlobalesEventoPasados;
        this.resultadosGlobalesEventoPasadoAdapter = resultadosGlobalesEventoPasadoAdapter;
        resultadosGlobalesEventoPasadosFiltrados = new ArrayList<ResultadosGlobalesEventoPasado>();
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        // A fresh list each run keeps earlier matches out and leaves the adapter's current list untouched.
        resultadosGlobalesEventoPasadosFiltrados = new ArrayList<ResultadosGlobalesEventoPasado>();
        final Filter.FilterResults oReturn = new Filter.FilterResults();
        // With a null or empty source, neither branch runs and the result is an empty list with
        // count 0.
        if (resultadosGlobalesEventoPasados != null && !resultadosGlobalesEventoPasados.isEmpty()) {
            // An empty or null pattern means no filtering: every row is added unchanged and in
            // source order.
            if (constraint != null && constraint.length() != 0) {
                // Lower-casing both the pattern here and the name below makes the check
                // case-insensitive. For example, "Jab" finds a name that contains "jab".
                String filterPatternLowerCase = constraint.toString().toLowerCase();
                for (ResultadosGlobalesEventoPasado currentResultadosGlobalesEventoPasado : this.resultadosGlobalesEventoPasados) {
                    // This is a substring test, not a prefix test, and rows with a null species
                    // name are skipped.
                    if ((currentResultadosGlobalesEventoPasado.getSubespecieCinegeticaNombre() != null && currentResultadosGlobalesEventoPasado.getSubespecieCinegeticaNombre().toLowerCase().contains(filterPatternLowerCase))) {
                        resultadosGlobalesEventoPasadosFiltrados.add(currentResultadosGlobalesEventoPasado);
                    }
                }
            }
            else {
                resultadosGlobalesEventoPasadosFiltrados.addAll(resultadosGlobalesEventoPasados);
            }
        }
        // Resultado del filtro
        oReturn.values = resultadosGlobalesEventoPasadosFiltrados;
        // The count always equals the list's size, so the two cannot disagree.
        oReturn.count = resultadosGlobalesEventoPasadosFiltrados.size();
        return oReturn;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // Each run hands the adapter a new list instance, so a later performFiltering does not
        // change the adapter's data before notifyDataSetChanged runs.
        resultadosGlobalesEventoPasadoAdapter.setListaFiltrada((ArrayList<ResultadosGlobalesEventoPasado>) results.values);
        // Redraw comes last, so the adapter already holds the new list when it is asked to
        // refresh.
        resultadosGlobalesEventoPasadoAdapter.notifyDataSetChanged();
    }
}
