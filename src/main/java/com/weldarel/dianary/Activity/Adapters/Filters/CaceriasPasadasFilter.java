/*
 * Narrows a list of CaceriaPasada entries for a CaceriasPasadasAdapter with a case-insensitive
 * search over getLugar, getEvento, getOrganizador and getSubtipoEvento. performFiltering builds
 * the matches on a worker thread, as android.widget.Filter does. publishResults stores the matches
 * and refreshes the adapter on the main thread.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.CaceriasPasadasAdapter;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;

import java.util.ArrayList;

public class CaceriasPasadasFilter extends Filter {

	private ArrayList<CaceriaPasada> caceriasPasadas;
	private ArrayList<CaceriaPasada> caceriaPasadaFiltradas;
	private CaceriasPasadasAdapter caceriasPasadasAdapter;

	public CaceriasPasadasFilter(ArrayList<CaceriaPasada> caceriasPasadas, CaceriasPasadasAdapter caceriasPasadasAdapter) {
		this.caceriasPasadas = caceriasPasadas;
		this.caceriasPasadasAdapter = caceriasPasadasAdapter;
		this.caceriaPasadaFiltradas = new ArrayList<>();
	}

	@Override
	public final FilterResults performFiltering(CharSequence charSequence) {
		// Each run builds a new result list, so the instance the adapter holds after publishing
		// is never modified here.
		final ArrayList<CaceriaPasada> caceriaPasadaFiltradas = new ArrayList<>();

		final FilterResults results = new FilterResults();

		//Aqui se realiza el filtrado.

		if (this.caceriasPasadas != null && !this.caceriasPasadas.isEmpty()) {
			// A null or empty query keeps all entries, and a null or empty source yields an empty
			// list with count 0.
			if (charSequence == null || charSequence.length() == 0) {
				caceriaPasadaFiltradas.addAll(this.caceriasPasadas);

			} else {

				final String filterPattern = charSequence.toString().toLowerCase();

				for (CaceriaPasada caceria : this.caceriasPasadas) {

					// An entry is kept if any of the four non-null fields contains the lowercased
					// query, so "Sierra" becomes "sierra" and matches a lugar "La Sierra".
					if (caceria.getLugar() != null && caceria.getLugar().toLowerCase().contains(filterPattern) ||
							caceria.getEvento() != null && caceria.getEvento().toLowerCase().contains(filterPattern) ||
							caceria.getOrganizador() != null && caceria.getOrganizador().toLowerCase().contains(filterPattern) ||
							caceria.getSubtipoEvento() != null && caceria.getSubtipoEvento().toLowerCase().contains(filterPattern)
					) {
						caceriaPasadaFiltradas.add(caceria);
					}
				}
			}
		}

		results.values = caceriaPasadaFiltradas;
		results.count = caceriaPasadaFiltradas.size();
		return results;
	}

	@Override
	public final void publishResults(CharSequence charSequence, FilterResults filterResults) {

		//Aqui se muestran los resultados al usuario final.

		this.caceriaPasadaFiltradas = (ArrayList<CaceriaPasada>) filterResults.values;
		// The field assigned just above and the adapter receive the same list instance, so
		// getCaceriasPasadasFiltradas returns exactly what is displayed.
		caceriasPasadasAdapter.setListaFiltrada((ArrayList<CaceriaPasada>) filterResults.values);
		caceriasPasadasAdapter.notifyDataSetChanged();
	}

	public ArrayList<CaceriaPasada> getCaceriasPasadasFiltradas() {
		return caceriaPasadaFiltradas;
	}
}
