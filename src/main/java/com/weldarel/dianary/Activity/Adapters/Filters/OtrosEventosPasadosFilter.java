/*
 * Filters a list of OtroEventoPasado items for OtrosEventosPasadosAdapter by a case-insensitive
 * substring of the typed text. The text is checked against place, event, organiser and event
 * subtype. Android's Filter runs performFiltering on a worker thread. publishResults then runs on
 * the main thread, saves the result, passes it to the adapter and asks it to redraw.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.OtrosEventosPasadosAdapter;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;

import java.util.ArrayList;

public class OtrosEventosPasadosFilter extends Filter {
	
	private ArrayList<OtroEventoPasado> otrosEventosPasados;
	private ArrayList<OtroEventoPasado> otrosEventosPasadosFiltrados;
	
	private OtrosEventosPasadosAdapter otrosEventosPasadosAdapter;
	
	public OtrosEventosPasadosFilter(ArrayList<OtroEventoPasado> otrosEventos, OtrosEventosPasadosAdapter otrosEventosPasadosAdapter) {
		
		this.otrosEventosPasados = otrosEventos;
		this.otrosEventosPasadosAdapter = otrosEventosPasadosAdapter;
		this.otrosEventosPasadosFiltrados = new ArrayList<OtroEventoPasado>();
	}

	public ArrayList<OtroEventoPasado> getOtrosEventosPasadosFiltrados() {
		return otrosEventosPasadosFiltrados;
	}


	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		
		// A fresh result list is built so whatever the adapter still holds from the last
		// publish is left untouched.
		ArrayList<OtroEventoPasado> otrosEventosPasadosFiltrados = new ArrayList<OtroEventoPasado>();
		
		FilterResults results = new FilterResults();
		
		// A null or empty source produces an empty result with count 0.
		if(otrosEventosPasados != null && !otrosEventosPasados.isEmpty()) {
			
			if(constraint != null && constraint.length() != 0) {
				
				String text = constraint.toString().toLowerCase();
				
				for(OtroEventoPasado oep: otrosEventosPasados) {
					
					// Any single field match keeps the item, and a null field simply fails its own
					// test.
					if((oep.getLugar() != null && oep.getLugar().toLowerCase().contains(text)) ||
							(oep.getEvento() != null && oep.getEvento().toLowerCase().contains(text)) ||
							(oep.getOrganizador() != null && oep.getOrganizador().toLowerCase().contains(text)) ||
							(oep.getSubtipoEvento() != null && oep.getSubtipoEvento().toLowerCase().contains(text))) {
						
						otrosEventosPasadosFiltrados.add(oep);
					}
				}				
			} else {
				// Null or empty text keeps every item.
				otrosEventosPasadosFiltrados.addAll(otrosEventosPasados);
			}			
		}
		
		results.values = otrosEventosPasadosFiltrados;
		results.count = otrosEventosPasadosFiltrados.size();
		
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		otrosEventosPasadosFiltrados = (ArrayList<OtroEventoPasado>) results.values;
		// This is the same list object just stored in the field, so the getter and the adapter
		// share it.
		otrosEventosPasadosAdapter.setListaFiltrada((ArrayList<OtroEventoPasado>) results.values);
		otrosEventosPasadosAdapter.notifyDataSetChanged();
	}
}
