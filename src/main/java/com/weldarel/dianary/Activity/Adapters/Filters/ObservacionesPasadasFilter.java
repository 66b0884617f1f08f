/*
 * Filters a list of ObservacionPasada items for ObservacionesPasadasAdapter by a case-insensitive
 * substring of the typed text. The text is matched against place, event, organiser and event
 * subtype. Android's Filter runs performFiltering on a worker thread, and publishResults then
 * stores the result, hands it to the adapter and triggers a redraw.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ObservacionesPasadasAdapter;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;

import java.util.ArrayList;

public class ObservacionesPasadasFilter extends Filter {
	
	/**
	 * Held by reference, so later changes the caller makes to this list are used by the next
	 * filtering pass.
	 */
	private ArrayList<ObservacionPasada> observacionesPasadas;
	private ArrayList<ObservacionPasada> observacionesPasadasFiltradas;
	
	private ObservacionesPasadasAdapter observacionesPasadasAdapter;
	
	public ObservacionesPasadasFilter(ArrayList<ObservacionPasada> observaciones, ObservacionesPasadasAdapter observacionesPasadasAdapter) {
		
		this.observacionesPasadas = observaciones;
		this.observacionesPasadasAdapter = observacionesPasadasAdapter;
		this.observacionesPasadasFiltradas = new ArrayList<ObservacionPasada>();
	}

	public ArrayList<ObservacionPasada> getObservacionesPasadasFiltradas() {
		return observacionesPasadasFiltradas;
	}

	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		
		// A new result list is built on each call, so a list already given to the adapter is left untouched.
		ArrayList<ObservacionPasada> observacionesPasadasFiltradas = new ArrayList<ObservacionPasada>();
		
		FilterResults results = new FilterResults();
		
		// A null or empty source gives an empty list with count 0.
		if(observacionesPasadas != null && !observacionesPasadas.isEmpty()) {
			
			if(constraint != null && constraint.length() != 0) {
				
				String text = constraint.toString().toLowerCase();
				
				for(ObservacionPasada obs: observacionesPasadas) {
					
					// One matching field is enough. For example, "feria" keeps an item whose event
					// contains "Feria" even if its place is null.
					if((obs.getLugar() != null && obs.getLugar().toLowerCase().contains(text)) ||
							(obs.getEvento() != null && obs.getEvento().toLowerCase().contains(text)) ||
							(obs.getOrganizador() != null && obs.getOrganizador().toLowerCase().contains(text)) ||
							(obs.getSubtipoEvento() != null && obs.getSubtipoEvento().toLowerCase().contains(text))) {
						
						observacionesPasadasFiltradas.add(obs);
					}
				}				
			} else {
				// Null or empty text returns all items, restoring the full list once a search is
				// cleared.
				observacionesPasadasFiltradas.addAll(observacionesPasadas);
			}			
		}
		
		results.values = observacionesPasadasFiltradas;
		results.count = observacionesPasadasFiltradas.size();
		
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		// Afterwards the getter returns the same list object that the adapter holds.
		this.observacionesPasadasFiltradas = (ArrayList<ObservacionPasada>) results.values;
		observacionesPasadasAdapter.setListaFiltrada(this.observacionesPasadasFiltradas);
		observacionesPasadasAdapter.notifyDataSetChanged();
	}

}
