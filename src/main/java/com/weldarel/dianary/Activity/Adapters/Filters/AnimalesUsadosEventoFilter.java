/*
 * Narrows a list of Animal objects for an AnimalesUsadosEventoAdapter through the
 * android.widget.Filter flow. performFiltering matches the query against name and subspecies, and
 * publishResults passes the resulting list to the adapter and refreshes it.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.AnimalesUsadosEventoAdapter;
import com.weldarel.dianary.Managers.Modelo.Animal;

import java.util.ArrayList;

public class AnimalesUsadosEventoFilter extends Filter {

	private ArrayList<Animal> animales;
	private ArrayList<Animal> animalesFiltrados;
	private AnimalesUsadosEventoAdapter animalesUsadosEventoAdapter;

	public AnimalesUsadosEventoFilter(ArrayList<Animal> animales, AnimalesUsadosEventoAdapter animalesUsadosEventoAdapter) {
		this.animales = animales;
		this.animalesUsadosEventoAdapter = animalesUsadosEventoAdapter;
		this.animalesFiltrados = new ArrayList<>();
	}

	@Override
	public final FilterResults performFiltering(CharSequence charSequence) {
		// A fresh list is built on each pass, so the adapter keeps the one it received from the
		// previous pass.
		this.animalesFiltrados = new ArrayList<>();

		final FilterResults results = new FilterResults();

		//Aqui se realiza el filtrado.

		if (this.animales != null && !this.animales.isEmpty()) {
			// With a null or empty query every animal is kept, and a null or empty source leaves
			// the result empty.
			if (charSequence == null || charSequence.length() == 0) {
				animalesFiltrados.addAll(this.animales);

			} else {

				final String filterPattern = charSequence.toString().toLowerCase();

				for (Animal animal : this.animales) {

					// This is a case-insensitive substring test where either non-null field may
					// match, so "jab" matches a name "Jabali".
					if (animal.getNombreAnimal() != null && animal.getNombreAnimal().toLowerCase().contains(filterPattern) ||
							animal.getSubespecie() != null && animal.getSubespecie().toLowerCase().contains(filterPattern)
					) {
						animalesFiltrados.add(animal);
					}
				}
			}
		}

		results.values = animalesFiltrados;
		results.count = animalesFiltrados.size();
		return results;
	}

	@Override
	public final void publishResults(CharSequence charSequence, FilterResults filterResults) {

		//Aqui se muestran los resultados al usuario final.

		animalesUsadosEventoAdapter.setListaFiltrada((ArrayList<Animal>) filterResults.values);
		animalesUsadosEventoAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the field that performFiltering assigns at the start of each pass, so it shows the
	 * latest pass even before publishResults runs. publishResults does not set this field.
	 */
	public ArrayList<Animal> getAnimalesFiltrados() {
		return animalesFiltrados;
	}
}
