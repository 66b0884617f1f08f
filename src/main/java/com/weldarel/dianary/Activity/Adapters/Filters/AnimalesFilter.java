/*
 * Narrows a list of Animal objects for an AnimalesAdapter. android.widget.Filter runs
 * performFiltering off the main thread to build a new list from the search text, and
 * publishResults stores that list, passes it to the adapter and refreshes the view.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.AnimalesAdapter;
import com.weldarel.dianary.Managers.Modelo.Animal;

import java.util.ArrayList;

public class AnimalesFilter extends Filter {

	private ArrayList<Animal> animales;
	private ArrayList<Animal> animalesFiltrados;
	private AnimalesAdapter animalesAdapter;

	public AnimalesFilter(ArrayList<Animal> animales, AnimalesAdapter animalesAdapter) {
		this.animales = animales;
		this.animalesAdapter = animalesAdapter;
		this.animalesFiltrados = new ArrayList<>();
	}

	@Override
	public final FilterResults performFiltering(CharSequence charSequence) {
		// A new result list is built on each pass, so the list the adapter shows is not
		// changed by the next pass.
		final ArrayList<Animal> animalesFiltrados = new ArrayList<>();

		final FilterResults results = new FilterResults();

		//Aqui se realiza el filtrado.

		if (this.animales != null && !this.animales.isEmpty()) {
			// A null or empty query keeps every animal, while a null or empty source list gives an
			// empty result with count 0.
			if (charSequence == null || charSequence.length() == 0) {
				animalesFiltrados.addAll(this.animales);

			} else {

				final String filterPattern = charSequence.toString().toLowerCase();

				for (Animal animal : this.animales) {

					// The test is a lowercase substring check on the name or subspecies that skips
					// null fields, so query "Cor" matches a name "Corzo".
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

		this.animalesFiltrados = (ArrayList<Animal>) filterResults.values;
		animalesAdapter.setListaFiltrada(this.animalesFiltrados);
		animalesAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the last published list, or the empty list from the constructor before any pass has
	 * been published.
	 */
	public ArrayList<Animal> getAnimalesFiltrados() {
		return animalesFiltrados;
	}
}
