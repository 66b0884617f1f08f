/*
 * Backs an establishment field whose suggestions are either the user's favourite establishments,
 * filtered in memory, or server results, held in one list of Object. A FavoritosQuery holds the
 * favourites, the mode flag and the country id. The adapter passes it to the superclass as the
 * suggestion source and keeps it, so the setters can switch mode or country between filter passes.
 * getView, the validator and nombre tell the two item types apart with instanceof, and they treat
 * anything that is not an Establecimiento as a DetalleEstablecimiento. The validator checks the
 * typed text against whatever the last filter pass put in the list.
 */
package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Establecimiento;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Establishment suggestions from two sources. While searching favourites (offline or server down)
 * the given favourite Establecimientos whose name contains the typed text are offered, limited to
 * the chosen country when one is set (id other than 0); otherwise the server is asked and
 * DetalleEstablecimientos are offered. Callers therefore get either type from the list.
 */
public class EstablecimientoFavoritoAutoCompleteAdapter extends RemoteAutoCompleteAdapter<Object> {

    private final Context context;
    private final FavoritosQuery query;

    public EstablecimientoFavoritoAutoCompleteAdapter(Context context, ArrayList<Establecimiento> establecimientos, boolean searchingFavs) {
        this(context, new FavoritosQuery(establecimientos, searchingFavs));
    }

    private EstablecimientoFavoritoAutoCompleteAdapter(Context context, FavoritosQuery query) {
        super(context, query);
        this.context = context;
        this.query = query;
    }

    /**
     * Takes effect on the next filter pass.
     */
    public void setSearchingFavs(boolean searchingFavs) {
        query.searchingFavs = searchingFavs;
    }

    public void setPaisId(long paisId) {
        query.paisId = paisId;
    }

    /**
     * Text is valid only if it equals the name of one of the suggestions last shown.
     */
    public AutoCompleteTextView.Validator getValidator() {
        return new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                // The match is exact and case-sensitive. With the suggestion "Finca Norte" shown,
                // typing "finca norte" is invalid, and so is any text once the list is empty.
                for (int i = 0; i < getCount(); i++) {
                    if (text.toString().equals(nombre(getItem(i)))) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return invalidText;
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_empresa_fixed_size, parent, false);
        }
        Object item = getItem(position);
        boolean validado;
        // Favourites and server results are different classes with matching getters, so each field
        // is read through the cast for the item's actual type.
        if (item instanceof Establecimiento) {
            ((TextView) convertView.findViewById(R.id.text2)).setText(((Establecimiento) item).getLocalidad());
            validado = ((Establecimiento) item).isValidado();
        } else {
            ((TextView) convertView.findViewById(R.id.text2)).setText(((DetalleEstablecimiento) item).getLocalidad());
            validado = ((DetalleEstablecimiento) item).isValidado();
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(nombre(item));
        ImageView image = convertView.findViewById(R.id.image);
        // Hiding the image when the item is not validated clears a badge that a recycled row may
        // still carry.
        if (validado) {
            image.setImageDrawable(context.getDrawable(R.drawable.ic_verified_green_24dp));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * getView and the validator both use this, so the name shown and the name validated against
     * are always the same for either item type.
     */
    private static String nombre(Object item) {
        return item instanceof Establecimiento ? ((Establecimiento) item).getNombre() : ((DetalleEstablecimiento) item).getNombre();
    }

    private static class FavoritosQuery implements RemoteAutoCompleteAdapterInterface<Object> {
        private final List<Establecimiento> establecimientos;
        private volatile boolean searchingFavs;
        /**
         * Starts at 0, meaning no country filter, until setPaisId is called; volatile since the
         * filter's worker thread reads it.
         */
        private volatile long paisId;

        FavoritosQuery(List<Establecimiento> establecimientos, boolean searchingFavs) {
            // A null list is replaced by an empty one, so the favourites loop never meets null and
            // simply finds nothing.
            this.establecimientos = establecimientos != null ? establecimientos : new ArrayList<Establecimiento>();
            this.searchingFavs = searchingFavs;
        }

        @Override
        public List<Object> getItemsByFilter(Context context, String filter) {
            List<Object> result = new ArrayList<Object>();
            if (searchingFavs) {
                // The typed text is trimmed and lower-cased once. With "  Coto " the search is
                // "coto", which matches a favourite named "El Coto Viejo" but skips any favourite
                // whose name is null.
                String buscado = filter.trim().toLowerCase(Locale.getDefault());
                for (Establecimiento establecimiento : establecimientos) {
                    // paisId 0 lets favourites of every country through; any other value keeps
                    // only those of that country.
                    if ((paisId == 0 || establecimiento.getPaisId() == paisId) && establecimiento.getNombre() != null
                            && establecimiento.getNombre().toLowerCase(Locale.getDefault()).contains(buscado)) {
                        result.add(establecimiento);
                    }
                }
                return result;
            }
            try {
                Controlador controlador = Controlador.getInstance();
                // The server path passes 0 as the locality id, blocks on the future, and never
                // consults the favourites list.
                List<DetalleEstablecimiento> encontrados = controlador.getApiManager().getEstablecimientosAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, 0, filter).get();
                if (encontrados != null) {
                    result.addAll(encontrados);
                }
            } catch (Exception e) {
                // On failure the still-empty result list is returned, so the dropdown just shows
                // nothing.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return result;
        }
    }
}
