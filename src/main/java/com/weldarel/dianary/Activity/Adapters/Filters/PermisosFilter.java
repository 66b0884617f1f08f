/*
 * Narrows a list of Permiso items for PermisosAdapter. When a category has been set with
 * setFilterByTipoPermiso, items are kept by groups of permit type ids. Otherwise the typed text is
 * matched case-insensitively against five descriptive fields. Android's Filter runs
 * performFiltering on a worker thread. publishResults then, on the main thread, stores the list,
 * passes it to the adapter and calls notifyDataSetChanged.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.PermisosAdapter;
import com.weldarel.dianary.Managers.Modelo.Permiso;

import java.util.ArrayList;
import java.util.List;

public class PermisosFilter extends Filter {
	
	/**
	 * A value of 0 or more switches to category filtering and ignores the typed text; a value not
	 * listed here keeps nothing.
	 */
	public static final int UNKNOWN_FILTER = -1;
	public static final int PERMISO_ACCION_FILTER = 1;
	public static final int PERMISO_PRECINTO_FILTER = 2;
	public static final int PERMISO_ARRENDAMIENTO_FILTER = 3;
	
	private List<Permiso> permisos;
	private List<Permiso> permisosFiltrados;
	
	private PermisosAdapter permisosAdapter;
	
	private int filterByTipoPermiso;
	
	public PermisosFilter(List<Permiso> permisos, PermisosAdapter permisosAdapter) {
		
		this.permisos = permisos;
		this.permisosAdapter = permisosAdapter;
		this.permisosFiltrados = new ArrayList<Permiso>();
		this.filterByTipoPermiso = UNKNOWN_FILTER;
	}

	public List<Permiso> getPermisosFiltrados() {
		return permisosFiltrados;
	}

	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		
		// A new result list is created on each call, leaving the one last published untouched.
		List<Permiso> permisosFiltrados = new ArrayList<Permiso>();
		
		FilterResults results = new FilterResults();
		
		if(permisos != null && !permisos.isEmpty()) {
			
			if(filterByTipoPermiso > -1) {
				
				for(Permiso permiso: permisos) {
					// Category 1 keeps type ids 1, 2 and 3, category 2 keeps ids 4 and 5, and
					// category 3 keeps id 7. A permit with any other id, such as 6, never appears
					// under a category, though a text search can still reach it.
					if(filterByTipoPermiso == PERMISO_ACCION_FILTER &&
							(permiso.getTipoPermisoId() == 2L ||
					         permiso.getTipoPermisoId() == 1L ||
					         permiso.getTipoPermisoId() == 3L)) {
						
						permisosFiltrados.add(permiso);
						
					} else if(filterByTipoPermiso == PERMISO_PRECINTO_FILTER &&
							(permiso.getTipoPermisoId() == 5L ||
							 permiso.getTipoPermisoId() == 4L)) {
						
						permisosFiltrados.add(permiso);
						
					} else if(filterByTipoPermiso == PERMISO_ARRENDAMIENTO_FILTER &&
							permiso.getTipoPermisoId() == 7L) {
						
						permisosFiltrados.add(permiso);
					}
					
				}
			} else {
				
				if(constraint != null && constraint.length() != 0) {
					
					String text = constraint.toString().toLowerCase();
					
					for(Permiso permiso: permisos) {
						
						// A match in any of coto name, name, locality, issuer or state type keeps
						// the permit, and null fields are skipped.
						if((permiso.getCotoNombre() != null && permiso.getCotoNombre().toLowerCase().contains(text)) ||
								(permiso.getNombre() != null && permiso.getNombre().toLowerCase().contains(text)) ||
								(permiso.getLocalidadNombre() != null && permiso.getLocalidadNombre().toLowerCase().contains(text)) ||
								(permiso.getEmisor() != null && permiso.getEmisor().toLowerCase().contains(text)) ||
								(permiso.getEstadoTipo() != null && permiso.getEstadoTipo().toLowerCase().contains(text))) {
							
							permisosFiltrados.add(permiso);
						}
					}
				} else {
					// Empty or null text returns every permit.
					permisosFiltrados.addAll(permisos);
				}
			}
			
		}
		
		results.values = permisosFiltrados;
		results.count = permisosFiltrados.size();
		
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		permisosFiltrados = (List<Permiso>)results.values;
		permisosAdapter.setListaFiltrada(permisosFiltrados);
		permisosAdapter.notifyDataSetChanged();
	}

	/**
	 * Stored only; call filter() afterwards to apply it.
	 */
	public void setFilterByTipoPermiso(int filterByTipoPermiso) {
		this.filterByTipoPermiso = filterByTipoPermiso;
	}
}
