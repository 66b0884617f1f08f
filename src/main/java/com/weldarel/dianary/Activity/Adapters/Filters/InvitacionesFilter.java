/*
 * Filters SolicitudCazador invitations for an InvitacionesAdapter, either by direction (received
 * or sent) or by a text search over names, nicks, group name and extra info. A direction set
 * through setFilterByTipoInvitacion overrides the text. performFiltering runs on a worker thread
 * and builds a new list from the source. publishResults runs on the UI thread, keeps that list,
 * gives it to the adapter and asks it to redraw. The source list is only read.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.InvitacionesAdapter;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;

import java.util.ArrayList;
import java.util.List;

public class InvitacionesFilter extends Filter
{
    /**
     * Direction codes for setFilterByTipoInvitacion. UNKNOWN_FILTER disables the direction filter,
     * so the text search is used.
     */
    public final static int UNKNOWN_FILTER = -1;
    public final static int INVITACION_RECIBIDA_FILTER = 1;
    public final static int INVITACION_ENVIADA_FILTER = 2;

    private InvitacionesAdapter invitacionesAdapter;

    /**
     * Full list of invitations, kept by reference. Each run filters from all of it.
     */
    private List<SolicitudCazador> solicitudes;

    private List<SolicitudCazador> solicitudesFiltradas;

    /**
     * Selected direction code. It starts as UNKNOWN_FILTER, so a new filter searches by text.
     */
    private int filterByTipoInvitacion;

    public InvitacionesFilter (List<SolicitudCazador> invitaciones, InvitacionesAdapter invitacionesAdapter){
        this.solicitudes = invitaciones;
        this.invitacionesAdapter = invitacionesAdapter;
        this.solicitudesFiltradas = new ArrayList<>();
        this.filterByTipoInvitacion = UNKNOWN_FILTER;
    }

    public List<SolicitudCazador> getSolicitudesFiltradas() {
        return solicitudesFiltradas;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        final List<SolicitudCazador> solicitudesFiltradas = new ArrayList<>();
        final FilterResults results = new FilterResults();

        if(solicitudes != null && !solicitudes.isEmpty())
        {
            // Any code of 0 or above takes this branch, and the constraint is then ignored. Codes
            // other than 1 or 2 match nothing, so the list ends up empty.
            if (filterByTipoInvitacion > UNKNOWN_FILTER)
            {
                for(SolicitudCazador solicitudCazador : solicitudes)
                {
                    // A received invitation is one whose isCazadorEmisor is false, and a sent one
                    // has it true. Every invitation therefore falls under exactly one of codes 1
                    // and 2.
                    if( (filterByTipoInvitacion == INVITACION_RECIBIDA_FILTER && !solicitudCazador.isCazadorEmisor())
                            || (filterByTipoInvitacion == INVITACION_ENVIADA_FILTER && solicitudCazador.isCazadorEmisor()))
                    {
                        solicitudesFiltradas.add(solicitudCazador);
                    }
                }
            }
            else if (constraint != null && constraint.length() != 0)
            {
                // The text search applies only when no direction is set. Both sides are
                // lowercased, so case is ignored.
                final String filterPattern = constraint.toString().toLowerCase();
                for(SolicitudCazador solicitudCazador : solicitudes)
                {
                    // An invitation is kept when any of six fields contains the pattern, checking
                    // sender and receiver name and nick, group name, then extra info. Null fields
                    // are skipped. For example, "ana" matches a receptor nick "Ana_c".
                    if((solicitudCazador.getEmisorNombre() != null && solicitudCazador.getEmisorNombre().toLowerCase().contains(filterPattern))
                            || (solicitudCazador.getEmisorNick() != null && solicitudCazador.getEmisorNick().toLowerCase().contains(filterPattern))
                            || (solicitudCazador.getReceptorNombre() != null && solicitudCazador.getReceptorNombre().toLowerCase().contains(filterPattern))
                            || (solicitudCazador.getReceptorNick() != null && solicitudCazador.getReceptorNick().toLowerCase().contains(filterPattern))
                            || (solicitudCazador.getGrupoNombre() != null && solicitudCazador.getGrupoNombre().toLowerCase().contains(filterPattern))
                            || (solicitudCazador.getExtraInfo() != null && solicitudCazador.getExtraInfo().toLowerCase().contains(filterPattern)))
                        solicitudesFiltradas.add(solicitudCazador);
                }

            }
            else
            {
                // With no direction and no text, every invitation is kept in its original order.
                solicitudesFiltradas.addAll(solicitudes);
            }
        }

        results.values = solicitudesFiltradas;
        results.count = solicitudesFiltradas.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        // The unchecked cast holds because performFiltering always stores its ArrayList in
        // results.values.
        solicitudesFiltradas = (List<SolicitudCazador>) results.values;
        invitacionesAdapter.setListaFiltrada((List) results.values);
        invitacionesAdapter.notifyDataSetChanged();
    }

    /**
     * This only records the code, and the next filter call applies it. Restore UNKNOWN_FILTER to
     * search by text again.
     */
    public void setFilterByTipoInvitacion(int filterByTipoInvitacion) {
        this.filterByTipoInvitacion = filterByTipoInvitacion;
    }
}
