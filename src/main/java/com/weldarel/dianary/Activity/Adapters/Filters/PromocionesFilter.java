/*
 * Narrows a list of AnuncioJSON promotions for PromocionesAdapter. It keeps items either by a
 * promotion flag chosen with setFilterByTipoPromocion or, with no flag chosen, by a
 * case-insensitive substring of the typed text in advertiser or title. Android's Filter runs
 * performFiltering on a worker thread and then publishResults on the main thread. publishResults
 * stores the result, gives it to the adapter and triggers a redraw.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.PromocionesAdapter;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;

import java.util.ArrayList;
import java.util.List;

public class PromocionesFilter extends Filter {
	
	/**
	 * -1 disables flag filtering; any value of 0 or more overrides the typed text, and values
	 * other than 1 to 3 keep nothing.
	 */
	public static final int UNKNOWN_FILTER = -1;
	public static final int PROMOCION_CLUB_DIANARY_FILTER = 1;
	public static final int PROMOCION_CLUB_DESCUENTO_ESPECIAL_FILTER = 2;
	public static final int PROMOCION_CLUB_DESCUENTO_GENERICO_FILTER = 3;
	
	private List<AnuncioJSON> promociones;
	private List<AnuncioJSON> promocionesFiltradas;
	
	private PromocionesAdapter promocionesAdapter;
	
	private int filterByTipoPromocion;
	
	public PromocionesFilter(List<AnuncioJSON> promociones, PromocionesAdapter promocionesAdapter) {
		
		this.promociones = promociones;
		this.promocionesAdapter = promocionesAdapter;
		this.promocionesFiltradas = new ArrayList<AnuncioJSON>();
		
		this.filterByTipoPromocion = UNKNOWN_FILTER;
	}

	public List<AnuncioJSON> getPromocionesFiltradas() {
		return promocionesFiltradas;
	}
	

	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		
		// A fresh result list is built here, so the list previously passed to the adapter
		// is left untouched.
		List<AnuncioJSON> promocionesFiltradas = new ArrayList<AnuncioJSON>();
		
		FilterResults results = new FilterResults();
		
		if(promociones != null && !promociones.isEmpty()) {
			
			if(filterByTipoPromocion > -1) {
				
				for(AnuncioJSON promocion: promociones) {
					// Each flag is tested on its own, so a promotion with several flags true
					// appears under each matching filter.
					if(filterByTipoPromocion == PROMOCION_CLUB_DIANARY_FILTER) {
						
						if(promocion.isClubDianary()) {
							
							promocionesFiltradas.add(promocion);
						}
						
					} else if(filterByTipoPromocion == PROMOCION_CLUB_DESCUENTO_ESPECIAL_FILTER) {
						
						if(promocion.isDescuentoEspecial()) {
							promocionesFiltradas.add(promocion);
						}						
						
					} else if(filterByTipoPromocion == PROMOCION_CLUB_DESCUENTO_GENERICO_FILTER) {
						
						if(promocion.isDescuentoGenerico()) {
							promocionesFiltradas.add(promocion);
						}
					}
				}
			} else {
				
				if(constraint != null && constraint.length() != 0) {
					
					String text = constraint.toString().toLowerCase();
					
					for(AnuncioJSON promocion: promociones) {
						
						// Either field may match. For example, "caza" keeps an item whose title
						// contains "Caza" even when its advertiser is null.
						if((promocion.getAnunciante() != null && promocion.getAnunciante().toLowerCase().contains(text)) ||
								(promocion.getTitulo() != null && promocion.getTitulo().toLowerCase().contains(text))) {
							
							promocionesFiltradas.add(promocion);
						}
					}
				} else {
					// Null or empty text keeps every promotion.
					promocionesFiltradas.addAll(promociones);
				}
			}
			
		}
		
		results.values = promocionesFiltradas;
		results.count = promocionesFiltradas.size();
		
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		promocionesFiltradas = (List<AnuncioJSON>)results.values;
		promocionesAdapter.setListaFiltrada(promocionesFiltradas);
		promocionesAdapter.notifyDataSetChanged();
	}

	/**
	 * Only records the flag; the visible list changes on the next filter() call.
	 */
	public void setFilterByTipoPromocion(int filterByTipoPromocion) {
		this.filterByTipoPromocion = filterByTipoPromocion;
	}

}
