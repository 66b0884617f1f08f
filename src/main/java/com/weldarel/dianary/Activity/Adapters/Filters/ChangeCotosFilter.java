/*
 * Narrows a list of Coto objects for a ChangeCotosAdapter with a case-insensitive substring search
 * over name, location fields and coto type. android.widget.Filter calls performFiltering on a
 * worker thread to build a fresh list of matches. It then calls publishResults on the main thread,
 * which records that list, gives it to the adapter and triggers a redraw.
 */
package com.weldarel.dianary.Activity.Adapters.Filters;

import android.widget.Filter;

import com.weldarel.dianary.Activity.Adapters.ChangeCotosAdapter;
import com.weldarel.dianary.Managers.Modelo.Coto;

import java.util.ArrayList;
import java.util.List;

public class ChangeCotosFilter extends Filter {

	private List<Coto> cotos;
	private List<Coto> cotosFiltrados;
	private ChangeCotosAdapter changeCotosAdapter;

	public ChangeCotosFilter(List<Coto> cotos, ChangeCotosAdapter changeCotosAdapter) {
		this.cotos = cotos;
		this.changeCotosAdapter = changeCotosAdapter;
		this.cotosFiltrados = new ArrayList<>();
	}

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        // Each pass builds a new result list, so the list the adapter holds after publishing is
        // never changed by a later pass.
        final List<Coto> cotosFiltrados = new ArrayList<>();

        final FilterResults results = new FilterResults();

        //Aqui se realiza el filtrado.

        if (this.cotos != null && !this.cotos.isEmpty()) {
            // A null or empty query keeps every coto, while a null or empty source list produces
            // an empty result.
            if (charSequence == null || charSequence.length() == 0) {
                cotosFiltrados.addAll(this.cotos);
            } else {

                final String filterPattern = charSequence.toString().toLowerCase();

                for (Coto cotoEvento : this.cotos) {

                    // Null values are skipped, and a coto matches when any of getNombre,
                    // getLocalidad, getProvincia, getComunidad, getPais or getTipoCoto contains
                    // the lowercased query. For example, "MAD" becomes "mad" and matches a
                    // provincia "Madrid", so a single field is enough.
                    if (cotoEvento.getNombre() != null && cotoEvento.getNombre().toLowerCase().contains(filterPattern) ||
                            cotoEvento.getLocalidad() != null && cotoEvento.getLocalidad().toLowerCase().contains(filterPattern) ||
                            cotoEvento.getProvincia() != null && cotoEvento.getProvincia().toLowerCase().contains(filterPattern) ||
                            cotoEvento.getComunidad() != null && cotoEvento.getComunidad().toLowerCase().contains(filterPattern) ||
                            cotoEvento.getPais() != null && cotoEvento.getPais().toLowerCase().contains(filterPattern) ||
                            cotoEvento.getTipoCoto() != null && cotoEvento.getTipoCoto().toLowerCase().contains(filterPattern)

                    ) {
                        cotosFiltrados.add(cotoEvento);
                    }
                }
            }
        }

        results.values = cotosFiltrados;
        results.count = cotosFiltrados.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {

        //Aqui se muestran los resultados al usuario final.

        this.cotosFiltrados = (List<Coto>) filterResults.values;
        // This is the same instance just stored in cotosFiltrados, so getCotosFiltrados and the
        // adapter share one list after each pass.
        changeCotosAdapter.setListaFiltrada((List<Coto>) filterResults.values);
        changeCotosAdapter.notifyDataSetChanged();


    }

	/**
	 * Returns the constructor's empty list until the first pass is published.
	 */
	public List<Coto> getCotosFiltrados() {
		return cotosFiltrados;
	}
}
