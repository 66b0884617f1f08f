/*
 * Narrows a list of ResultadoEstadistica to the entries whose species name contains the typed
 * text, then hands the outcome to ResultadosEstadisticasAdapter. Android's Filter runs
 * performFiltering on a worker thread and then calls publishResults on the UI thread, which
 * replaces the adapter's list and asks it to redraw. The source list is only read here, never
 * modified.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ResultadosEstadisticasAdapter;
import com.weldarel.dianary.Managers.Modelo.ResultadoEstadistica;

import java.util.ArrayList;

public class ResultadosEstadisticasFilter extends Filter {

    /**
     * Source list as passed by the caller, kept by reference, so any later change to it is seen by
     * the next filtering run.
     */
    private ArrayList<ResultadoEstadistica> resultadoEstadisticas;
    private ArrayList<ResultadoEstadistica> resultadosEstadisticasFiltrados;
    private ResultadosEstadisticasAdapter resultadosEstadisticasAdapter;

    public ResultadosEstadisticasFilter(ArrayList<ResultadoEstadistica> resultadoEstadisticas, ResultadosEstadisticasAdapter resultadosEstadisticasAdapter) {
        this.resultadoEstadisticas = resultadoEstadisticas;
        this.resultadosEstadisticasAdapter = resultadosEstadisticasAdapter;
        resultadosEstadisticasFiltrados = new ArrayList<ResultadoEstadistica>();
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        // A new result list is built on each run, so the one the adapter holds is not changed.
        resultadosEstadisticasFiltrados = new ArrayList<ResultadoEstadistica>();
        final Filter.FilterResults oReturn = new Filter.FilterResults();
        // A null or empty source gives an empty result list with count 0, never a null value.
        if (resultadoEstadisticas != null && !resultadoEstadisticas.isEmpty()) {
            // A null or empty constraint skips matching and copies every source item in its
            // original order, so clearing the search restores the full list.
            if (constraint != null && constraint.length() != 0) {
                // The pattern and each name are both lower-cased with the default locale, so
                // matching ignores case: the pattern "ERV" matches a name containing "erv".
                String filterPatternLowerCase = constraint.toString().toLowerCase();
                for (ResultadoEstadistica currentResultadoEstadistica : this.resultadoEstadisticas) {
                    // An entry whose species name is null never matches a non-empty pattern.
                    if ((currentResultadoEstadistica.getSubespecieCinegeticaNombre() != null && currentResultadoEstadistica.getSubespecieCinegeticaNombre().toLowerCase().contains(filterPatternLowerCase))) {
                        resultadosEstadisticasFiltrados.add(currentResultadoEstadistica);
                    }
                }
            }
            else {
                resultadosEstadisticasFiltrados.addAll(resultadoEstadisticas);
            }
        }
        // Resultado del filtro
        oReturn.values = resultadosEstadisticasFiltrados;
        oReturn.count = resultadosEstadisticasFiltrados.size();
        return oReturn;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // The list handed to the adapter is the filter's own list, not a copy; later runs build
        // a new one.
        resultadosEstadisticasAdapter.setListaFiltrada((ArrayList<ResultadoEstadistica>) results.values);
        // Must run after setListaFiltrada, because the redraw reads the list that was just set.
        resultadosEstadisticasAdapter.notifyDataSetChanged();
    }
}
