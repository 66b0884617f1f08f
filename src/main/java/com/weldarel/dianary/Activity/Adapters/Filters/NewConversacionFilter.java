/*
 * Narrows a mixed list of AmigoGrupoCazador entries, each carrying a friend, a group or neither,
 * for NewConversacionAdapter. When a type has been set with setFilterByTipoAmigoGrupo, entries are
 * kept by whether they carry a friend or a group. Otherwise the typed text is matched
 * case-insensitively against friend names or the group name. Android's Filter runs
 * performFiltering on a worker thread and publishResults on the main thread. publishResults stores
 * the result, passes it to the adapter and triggers a redraw.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.NewConversacionAdapter;
import com.weldarel.dianary.Managers.Modelo.AmigoGrupoCazador;

import java.util.ArrayList;
import java.util.List;

public class NewConversacionFilter extends Filter {
	
	/**
	 * Any value of 0 or more switches to type filtering and ignores the typed text; values other
	 * than 1 or 2 then match no branch and give an empty list.
	 */
	public static final int UNKNOWN_FILTER = -1;
	public static final int NEW_CONVERSACION_AMIGO_FILTER = 1;
	public static final int NEW_CONVERSACION_GRUPO_FILTER = 2;
	
	private List<AmigoGrupoCazador> amigosGruposCazador;
	private List<AmigoGrupoCazador> amigosGruposCazadorFiltrados;
	
	private NewConversacionAdapter newConversacionAdapter;
	
	private int filterByTipoAmigoGrupo;
	
	public NewConversacionFilter(List<AmigoGrupoCazador> amigosGruposCazador, NewConversacionAdapter newConversacionAdapter) {
		
		this.amigosGruposCazador = amigosGruposCazador;
		this.newConversacionAdapter = newConversacionAdapter;
		this.amigosGruposCazadorFiltrados = new ArrayList<AmigoGrupoCazador>();
		
		this.filterByTipoAmigoGrupo = UNKNOWN_FILTER;
	}

	public List<AmigoGrupoCazador> getAmigosGruposCazadorFiltrados() {
		return amigosGruposCazadorFiltrados;
	}

	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		
		// A new result list is built on each call, so earlier results handed to the adapter stay
		// intact.
		List<AmigoGrupoCazador> amigosGruposCazadorFiltrados = new ArrayList<AmigoGrupoCazador>();
		FilterResults results = new FilterResults();
		
		if(amigosGruposCazador != null && !amigosGruposCazador.isEmpty()) {
			
			if(filterByTipoAmigoGrupo > -1) {
				
				for(AmigoGrupoCazador agc: amigosGruposCazador) {
					// An entry holding both a friend and a group is kept under either type, and
					// the else-if adds it at most once per pass.
					if(filterByTipoAmigoGrupo == NEW_CONVERSACION_AMIGO_FILTER && agc.getAmigoCazador() != null) {
						
						amigosGruposCazadorFiltrados.add(agc);
						
					} else if(filterByTipoAmigoGrupo == NEW_CONVERSACION_GRUPO_FILTER && agc.getGrupoCazador() != null) {
						
						amigosGruposCazadorFiltrados.add(agc);
					}
				}
				
			} else {
				
				if(constraint != null && constraint.length() != 0) {
					
					String text = constraint.toString().toLowerCase();
					
					for(AmigoGrupoCazador agc: amigosGruposCazador) {
						// A friend takes precedence: an entry with a friend is searched only on
						// the friend's full name, nick and apodo, and the group name is checked
						// only when the friend is null. Entries with neither are dropped from text
						// searches but kept when the text is empty.
						if(agc.getAmigoCazador() != null) {
							// Buscamos por el nombre del amigo
							if((agc.getAmigoCazador().getNombreCompleto() != null && agc.getAmigoCazador().getNombreCompleto().toLowerCase().contains(text)) ||
										(agc.getAmigoCazador().getNick() != null && agc.getAmigoCazador().getNick().toLowerCase().contains(text)) ||
										(agc.getAmigoCazador().getApodo() != null && agc.getAmigoCazador().getApodo().toLowerCase().contains(text))) {
								
								amigosGruposCazadorFiltrados.add(agc);								
							}
						} else {
							if(agc.getGrupoCazador() != null) {
								// Buscamos por el nombre del grupo de cazadores
								if(agc.getGrupoCazador().getNombre() != null && agc.getGrupoCazador().getNombre().toLowerCase().contains(text)) {
									
									amigosGruposCazadorFiltrados.add(agc);
								}
							}
							
						}
					}
				} else {
					// Empty or null text returns every entry, including those with neither a
					// friend nor a group.
					amigosGruposCazadorFiltrados.addAll(amigosGruposCazador);
				}
			}
			
		}
		
		results.values = amigosGruposCazadorFiltrados;
		results.count = amigosGruposCazadorFiltrados.size();
		
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		
		// The cast relies on performFiltering having set values to a list of AmigoGrupoCazador.
		amigosGruposCazadorFiltrados = (List<AmigoGrupoCazador>)results.values;
		newConversacionAdapter.setListaFiltrada(amigosGruposCazadorFiltrados);
		newConversacionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only stores the type; the list is not refiltered until filter() is called again.
	 */
	public void setFilterByTipoAmigoGrupo(int filterByTipoAgroup) {
		
		filterByTipoAmigoGrupo = filterByTipoAgroup;
	}

}
