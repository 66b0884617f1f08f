/*
 * Narrows a list of Municion items for MunicionesAdapter, either by an ammunition type id set
 * through setFilterByTipoMunicion or, when no type is set, by a case-insensitive substring of the
 * typed text. Android's Filter runs performFiltering on a worker thread and then publishResults on
 * the main thread, which stores the new list, hands it to the adapter and asks it to redraw. A
 * type set with the setter only takes effect on the next filter call, and while it is zero or more
 * the typed text is ignored.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.MunicionesAdapter;
import com.weldarel.dianary.Managers.Modelo.Municion;

import java.util.ArrayList;
import java.util.List;

public class MunicionesFilter extends Filter {
	
	/**
	 * -1 turns type filtering off; any value of 0 or more is compared for equality with
	 * getTipoMunicionId, so an id with no constant here still selects its own items.
	 */
	public static final long UNKNOWN_FILTER = -1;
	public static final long MUNICION_CARTUCHO_FILTER = 1;
	public static final long MUNICION_BALA_FILTER = 2;
	public static final long MUNICION_FLECHA_FILTER = 3;
	public static final long MUNICION_PUNTA_FLECHA_FILTER = 4;
	
	/**
	 * Held by reference, so items the caller adds to or removes from this list are seen on the
	 * next filtering pass.
	 */
	private List<Municion> municiones;
	private List<Municion> municionesFiltradas;
	
	private MunicionesAdapter municionesAdapter;
	
	private long filterByTipoMunicion;
	
	public MunicionesFilter(List<Municion> municiones, MunicionesAdapter municionesAdapter) {		
		this.municiones = municiones;		
		this.municionesAdapter = municionesAdapter;		
		this.municionesFiltradas = new ArrayList<Municion>();		
		
		this.filterByTipoMunicion = UNKNOWN_FILTER;
	}

	/**
	 * Returns the list from the last publishResults, or the empty list built in the constructor if
	 * no filtering has finished yet.
	 */
	public List<Municion> getMunicionesFiltradas() {
		return municionesFiltradas;
	}


	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		
		// A new result list is built on every pass, so the list published earlier, which the
		// getter returns, is not changed by the next filtering.
		List<Municion> municionesFiltradas = new ArrayList<Municion>();
		
		FilterResults results = new FilterResults();
		
		if(municiones != null && !municiones.isEmpty()) {
			
			if(filterByTipoMunicion > -1) {
				
				for(Municion mun: municiones) {
					if(filterByTipoMunicion == MUNICION_CARTUCHO_FILTER) {						
						if(mun.getTipoMunicionId() == MUNICION_CARTUCHO_FILTER) {
							municionesFiltradas.add(mun);
						}						
					} else {
						if(mun.getTipoMunicionId() == filterByTipoMunicion) {
							municionesFiltradas.add(mun);
						}						
					}
				}
			} else {
				
				if(constraint != null && constraint.length() != 0) {
					
					String text = constraint.toString().toLowerCase();
					
					for(Municion mun: municiones) {
						
						// Either field may match. For example, typing "12" keeps an item whose
						// calibre is "12/70" whatever its type text, and a null field just fails
						// its half of the test.
						if((mun.getCalibre() != null && mun.getCalibre().toLowerCase().contains(text)) ||
								(mun.getTipoMunicion() != null && mun.getTipoMunicion().toLowerCase().contains(text))) {
							municionesFiltradas.add(mun);
						}
						
					}
				} else {
					// Null or empty text keeps every item, which restores the full list after a
					// search is cleared.
					municionesFiltradas.addAll(municiones);
				}
			}
			
		}
		
		results.values = municionesFiltradas;
		results.count = municionesFiltradas.size();
		
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		municionesFiltradas = (List<Municion>)results.values;
		municionesAdapter.setListaFiltrada(municionesFiltradas);
		municionesAdapter.notifyDataSetChanged();
	}

	public void setFilterByTipoMunicion(long filterByTipoMunicion) {
		this.filterByTipoMunicion = filterByTipoMunicion;
	}
}
