/*
 * Each filter pass picks one source in FavoritosQuery. With searchingFavs it scans the favourite
 * Cotos in memory without the network; otherwise it waits for the server's DetalleCotos. The
 * adapter holds both types as Object. getView and nombre tell them apart with instanceof Coto and
 * treat anything else as DetalleCoto. getValidator compares the typed text with the names of the
 * items the adapter currently holds. The setters change the shared query, so switching source or
 * country affects only the next pass.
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
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Coto suggestions from two sources. While searching favourites (offline or server down) the
 * given favourite Cotos whose name contains the typed text are offered, limited to the chosen
 * country when one is set (id other than 0); otherwise the server is asked and DetalleCotos are
 * offered. Callers therefore get either type from the list.
 */
public class CotoFavoritoAutoCompleteAdapter extends RemoteAutoCompleteAdapter<Object> {

    private final Context context;
    private final FavoritosQuery query;

    /**
     * A null list of favourites becomes an empty one inside the query.
     */
    public CotoFavoritoAutoCompleteAdapter(Context context, ArrayList<Coto> cotos, boolean searchingFavs) {
        this(context, new FavoritosQuery(cotos, searchingFavs));
    }

    private CotoFavoritoAutoCompleteAdapter(Context context, FavoritosQuery query) {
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
        // Matching is exact and case-sensitive: with "Coto Sur" shown, "coto sur" is invalid.
        return new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                for (int i = 0; i < getCount(); i++) {
                    if (text.toString().equals(nombre(getItem(i)))) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // Invalid text is returned unchanged, so the validator never rewrites what the
                // user typed.
                return invalidText;
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_coto_fixed_size, parent, false);
        }
        Object item = getItem(position);
        boolean validado;
        // Everything that is not a Coto is cast to DetalleCoto.
        if (item instanceof Coto) {
            ((TextView) convertView.findViewById(R.id.text2)).setText(((Coto) item).getLocalidad());
            validado = ((Coto) item).isValidado();
        } else {
            ((TextView) convertView.findViewById(R.id.text2)).setText(((DetalleCoto) item).getLocalidad());
            validado = ((DetalleCoto) item).isValidado();
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(nombre(item));
        ImageView image = convertView.findViewById(R.id.image);
        // The icon is hidden for unvalidated rows, so a recycled row never shows another coto's
        // mark.
        if (validado) {
            image.setImageDrawable(context.getDrawable(R.drawable.ic_verified_green_24dp));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static String nombre(Object item) {
        return item instanceof Coto ? ((Coto) item).getNombre() : ((DetalleCoto) item).getNombre();
    }

    private static class FavoritosQuery implements RemoteAutoCompleteAdapterInterface<Object> {
        private final List<Coto> cotos;
        private volatile boolean searchingFavs;
        /**
         * Stays 0 until setPaisId is called, which means every country.
         */
        private volatile long paisId;

        FavoritosQuery(List<Coto> cotos, boolean searchingFavs) {
            this.cotos = cotos != null ? cotos : new ArrayList<Coto>();
            this.searchingFavs = searchingFavs;
        }

        @Override
        public List<Object> getItemsByFilter(Context context, String filter) {
            List<Object> result = new ArrayList<Object>();
            if (searchingFavs) {
                // Trimmed and lowercased, e.g. "  Sierra " becomes "sierra" and matches "La Sierra
                // Alta". Empty text matches every favourite in the chosen country.
                String buscado = filter.trim().toLowerCase(Locale.getDefault());
                for (Coto coto : cotos) {
                    // Favourites without a name are skipped instead of failing on toLowerCase.
                    if ((paisId == 0 || coto.getPaisId() == paisId) && coto.getNombre() != null
                            && coto.getNombre().toLowerCase(Locale.getDefault()).contains(buscado)) {
                        result.add(coto);
                    }
                }
                // In favourites mode the server is never asked.
                return result;
            }
            try {
                Controlador controlador = Controlador.getInstance();
                // Locality is always 0 here, so the server search is limited only by country.
                List<DetalleCoto> encontrados = controlador.getApiManager().getCotosAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, 0, filter).get();
                if (encontrados != null) {
                    result.addAll(encontrados);
                }
            } catch (Exception e) {
                // On failure the list stays empty, because addAll only runs after get() returned.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return result;
        }
    }
}
