/*
 * Narrows a list of Arma objects for an ArmasAdapter by searching their text fields.
 * android.widget.Filter runs performFiltering on a worker thread, and it builds a new list of
 * weapons whose fields contain the query. publishResults then runs on the main thread, keeps that
 * list, gives it to the adapter and calls notifyDataSetChanged.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ArmasAdapter;
import com.weldarel.dianary.Managers.Modelo.Arma;

import java.util.ArrayList;

public class ArmasFilter extends Filter {

	private ArrayList<Arma> armas;
	private ArrayList<Arma> armasFiltradas;
	private ArmasAdapter armasAdapter;

	public ArmasFilter(ArrayList<Arma> armas, ArmasAdapter armasAdapter) {
		this.armas = armas;
		this.armasAdapter = armasAdapter;
		this.armasFiltradas = new ArrayList<>();
	}

	@Override
	public final FilterResults performFiltering(CharSequence charSequence) {
		// The result list is shared with the adapter once published, so each search builds a
		// new list instead of changing the one the adapter holds.
		final ArrayList<Arma> armasFiltradas = new ArrayList<>();

		final FilterResults results = new FilterResults();

		//Aqui se realiza el filtrado.

		if (this.armas != null && !this.armas.isEmpty()) {
			// A null or empty query copies every weapon, while a null or empty source gives zero
			// results.
			if (charSequence == null || charSequence.length() == 0) {
				armasFiltradas.addAll(this.armas);

			} else {

				final String filterPattern = charSequence.toString().toLowerCase();

				for (Arma arma : this.armas) {

					// Six getters are checked in order, and the first non-null value containing
					// the lowercased query is enough, so "308" matches a calibre ".308 Win".
					if (arma.getNombreArma() != null && arma.getNombreArma().toLowerCase().contains(filterPattern) ||
							arma.getCalibre() != null && arma.getCalibre().toLowerCase().contains(filterPattern) ||
							arma.getFabricante() != null && arma.getFabricante().toLowerCase().contains(filterPattern) ||
							arma.getModelo() != null && arma.getModelo().toLowerCase().contains(filterPattern) ||
							arma.getTipo() != null && arma.getTipo().toLowerCase().contains(filterPattern) ||
							arma.getSubtipo() != null && arma.getSubtipo().toLowerCase().contains(filterPattern)
					) {
						armasFiltradas.add(arma);
					}
				}
			}
		}

		results.values = armasFiltradas;
		results.count = armasFiltradas.size();
		return results;
	}

	@Override
	public final void publishResults(CharSequence charSequence, FilterResults filterResults) {

		//Aqui se muestran los resultados al usuario final.

		this.armasFiltradas = (ArrayList<Arma>) filterResults.values;
		armasAdapter.setListaFiltrada(this.armasFiltradas);
		armasAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the list kept by the last publishResults, or the constructor's empty list before any
	 * pass.
	 */
	public ArrayList<Arma> getArmasFiltradas() {
		return armasFiltradas;
	}
}
