/*
 * Narrows a list of NotificacionJSON items for NotificacionesAdapter. It keeps items either by
 * notification kind, when a kind has been set with setFilterByTipoNotificacion, or by a
 * case-insensitive substring of the typed text matched against the name in the device language.
 * Android's Filter builds the result in performFiltering on a worker thread. publishResults, on
 * the main thread, then stores the list, passes it to the adapter and calls notifyDataSetChanged.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.NotificacionesAdapter;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificacionesFilter extends Filter {
	
	/**
	 * -1 leaves type filtering off; any value of 0 or more makes the typed text be ignored.
	 */
	public static final int UNKNOWN_FILTER = -1;
	public static final int NOTIFICACION_AVISOS_RECORDATORIOS_FILTER = 1;
	public static final int NOTIFICACION_COMPLETAR_REGISTRO_FILTER = 2;
	
	private List<NotificacionJSON> notificaciones;
	private List<NotificacionJSON> notificacionesFiltradas;
	
	private NotificacionesAdapter notificacionesAdapter;
	
	private int filterByTipoNotificacion;
	
	public NotificacionesFilter(List<NotificacionJSON> notificaciones, NotificacionesAdapter notificacionesAdapter) {		
		this.notificaciones = notificaciones;		
		this.notificacionesAdapter = notificacionesAdapter;		
		this.notificacionesFiltradas = new ArrayList<NotificacionJSON>();		
		
		this.filterByTipoNotificacion = UNKNOWN_FILTER;
	}

	public List<NotificacionJSON> getNotificacionesFiltradas() {
		return notificacionesFiltradas;
	}

	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		
		// Each call builds a fresh result list, so the list last published is left untouched.
		List<NotificacionJSON> notificacionesFiltradas = new ArrayList<NotificacionJSON>();
		
		FilterResults results = new FilterResults();
		
		if(notificaciones != null && !notificaciones.isEmpty()) {
			
			// The kind filter overrides any typed text, so a search typed while a kind is selected
			// has no effect.
			if(filterByTipoNotificacion > -1) {
				
				for(NotificacionJSON notificacion: notificaciones) {
					// Kind 1 keeps items that are aviso or recordatorio, kind 2 keeps completar
					// registro items, and any other value of 0 or more keeps nothing.
					if(filterByTipoNotificacion == NOTIFICACION_AVISOS_RECORDATORIOS_FILTER) {
						
						if(notificacion.isAviso() || notificacion.isRecordatorio()) {
							notificacionesFiltradas.add(notificacion);							
						}
						
					} else if(filterByTipoNotificacion == NOTIFICACION_COMPLETAR_REGISTRO_FILTER) {
						
						if(notificacion.isCompletarRegistro()) {
							notificacionesFiltradas.add(notificacion);
						}						
					}
				}
			} else {
				
				if(constraint != null && constraint.length() != 0) {
					
					String text = constraint.toString().toLowerCase();
										
					// Only the name in the device language is searched. An English locale reads
					// getNombreEn and every other language reads getNombreEs, so a Spanish word
					// typed on an English device matches only if it also appears in the English
					// name.
					String idioma = Locale.getDefault().getLanguage();
					
					if(idioma.equals(Locale.ENGLISH.getLanguage())) {
						
						for(NotificacionJSON notificacion: notificaciones) {							
							if((notificacion.getNombreEn() != null && notificacion.getNombreEn().toLowerCase().contains(text))) {
								notificacionesFiltradas.add(notificacion);
							}							
						}						
					} else {
						
						for(NotificacionJSON notificacion: notificaciones) {
							
							if(notificacion.getNombreEs() != null && notificacion.getNombreEs().toLowerCase().contains(text)) {
								notificacionesFiltradas.add(notificacion);
							}							
						}						
					}
					
				} else {
					notificacionesFiltradas.addAll(notificaciones);
				}
			}
			
		}
		
		results.values = notificacionesFiltradas;
		results.count = notificacionesFiltradas.size();
		
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		// Replaces the list that the getter returns, then gives the same list object to the
		// adapter.
		notificacionesFiltradas = (List<NotificacionJSON>)results.values;
		notificacionesAdapter.setListaFiltrada(notificacionesFiltradas);
		notificacionesAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes effect on the next filter() call, not immediately.
	 */
	public void setFilterByTipoNotificacion(int filterByTipoNotificacion) {
		this.filterByTipoNotificacion = filterByTipoNotificacion;
	}
}
