/*
 * Narrows a list of Arma objects for an ArmasUsadasEventoAdapter with a case-insensitive search
 * over six text fields. performFiltering builds the matches off the main thread, as
 * android.widget.Filter does. publishResults then stores the matches, hands them to the adapter
 * and redraws the list.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ArmasUsadasEventoAdapter;
import com.weldarel.dianary.Managers.Modelo.Arma;

import java.util.ArrayList;

public class ArmasUsadasEventoFilter extends Filter {

	private ArrayList<Arma> armas;
	private ArrayList<Arma> armasFiltradas;
	private ArmasUsadasEventoAdapter armasUsadasEventoAdapter;

	public ArmasUsadasEventoFilter(ArrayList<Arma> armas, ArmasUsadasEventoAdapter armasUsadasEventoAdapter) {
		this.armas = armas;
		this.armasUsadasEventoAdapter = armasUsadasEventoAdapter;
		this.armasFiltradas = new ArrayList<>();
	}

	@Override
	public final FilterResults performFiltering(CharSequence charSequence) {
		// A new list is built on every pass; after publishing, the adapter and getArmasFiltradas
		// refer to the same instance.
		final ArrayList<Arma> armasFiltradas = new ArrayList<>();

		final FilterResults results = new FilterResults();

		//Aqui se realiza el filtrado.

		if (this.armas != null && !this.armas.isEmpty()) {
			// No query, null or empty, keeps every weapon, and a missing or empty source list
			// publishes an empty result.
			if (charSequence == null || charSequence.length() == 0) {
				armasFiltradas.addAll(this.armas);

			} else {

				final String filterPattern = charSequence.toString().toLowerCase();

				for (Arma arma : this.armas) {

					// Null fields are skipped, and a weapon is kept as soon as one of
					// getNombreArma, getCalibre, getFabricante, getModelo, getTipo or getSubtipo
					// contains the lowercased query. For example, "BER" becomes "ber" and matches
					// a fabricante "Beretta".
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
		armasUsadasEventoAdapter.setListaFiltrada(this.armasFiltradas);
		armasUsadasEventoAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the list set by the last publishResults, or the empty list made in the constructor
	 * if no pass has been published yet.
	 */
	public ArrayList<Arma> getArmasFiltradas() {
		return armasFiltradas;
	}
}
