/*
 * Filters a list of conversations for its adapter with a case-insensitive search text. The text is
 * matched against whichever party is not marked by isCazadorEmisor, and against the group name.
 * performFiltering builds a new list on a worker thread. publishResults then stores that list here
 * on the UI thread and passes the same instance to the adapter before notifying it.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ConversacionesAdapter;
import com.weldarel.dianary.Managers.Modelo.Conversacion;

import java.util.ArrayList;
import java.util.List;

public class ConversacionesFilter extends Filter {
    private ConversacionesAdapter conversacionesAdapter;
    /**
     * Held by reference, not copied, so later changes by the caller are seen on the next pass.
     */
    private List<Conversacion>    conversaciones;
    private List<Conversacion>    conversacionesFiltradas;

    public ConversacionesFilter(List<Conversacion> conversaciones, ConversacionesAdapter conversacionesAdapter) {
        this.conversaciones = conversaciones;
        this.conversacionesAdapter = conversacionesAdapter;
        this.conversacionesFiltradas = new ArrayList();
    }

    public List<Conversacion> getConversacionesFiltradas() {
        return this.conversacionesFiltradas;
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        // A new list on each pass; a null or empty source yields a count of zero.
        List<Conversacion> conversacionesFiltradas = new ArrayList();
        FilterResults filterResults = new FilterResults();
        List<Conversacion> conversaciones = this.conversaciones;
        if (conversaciones != null && !conversaciones.isEmpty()) {
            // A null or empty query keeps every conversation in source order.
            if (charSequence == null || charSequence.length() == 0) {
                conversacionesFiltradas.addAll(this.conversaciones);
            } else {
                // Both sides are lowercased, so matching is a case-insensitive substring test;
                // null fields are skipped instead of failing.
                String lowerCase = charSequence.toString().toLowerCase();
                for (Conversacion conversacion : this.conversaciones) {
                    // Match against the other party of the conversation
                    if (conversacion.isCazadorEmisor()) {
                        // When isCazadorEmisor is true, the receptor's nick and name are searched,
                        // otherwise the emisor's. The group name is checked in both branches, so a
                        // conversation whose group name contains the query matches whatever the
                        // flag is.
                        if ((conversacion.getReceptorNick() != null && conversacion.getReceptorNick().toLowerCase().contains(lowerCase)) || ((conversacion.getReceptorNombre() != null && conversacion.getReceptorNombre().toLowerCase().contains(lowerCase)) || (conversacion.getGrupoNombre() != null && conversacion.getGrupoNombre().toLowerCase().contains(lowerCase)))) {
                            conversacionesFiltradas.add(conversacion);
                        }
                    } else if ((conversacion.getEmisorNick() != null && conversacion.getEmisorNick().toLowerCase().contains(lowerCase)) || (conversacion.getEmisorNombre() != null && conversacion.getEmisorNombre().toLowerCase().contains(lowerCase)) || (conversacion.getGrupoNombre() != null && conversacion.getGrupoNombre().toLowerCase().contains(lowerCase))) {
                        conversacionesFiltradas.add(conversacion);
                    }
                }
            }
        }
        filterResults.values = conversacionesFiltradas;
        filterResults.count = conversacionesFiltradas.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        this.conversacionesFiltradas = (List) filterResults.values;
        this.conversacionesAdapter.setListaFiltrada((List) filterResults.values);
        this.conversacionesAdapter.notifyDataSetChanged();
    }
}
