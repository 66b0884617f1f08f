/*
 * Supplies autocomplete suggestions of DetalleCoto entries for a text field by querying the API
 * manager with the typed text, the profile id from recuperarPerfilCazador, and the adapter's
 * country and locality ids. The Filter's background step blocks on the returned future. Its
 * publish step then swaps resultList, which getCount, getItem, getItemId, getView and the
 * validator all read. setPaisId and setLocalidadId only affect the next filtering pass, not the
 * suggestions already shown.
 */
package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddCotoAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "AddCotoAutoCompleteAdapter";

    /**
     * Replaced wholesale by publishResults rather than edited in place, so readers see either the
     * previous search's list or the new one, never a half-built list.
     */
    private List<DetalleCoto> resultList;
    private Context context;
    private Controlador controlador;
    /**
     * Read on every performFiltering call, so a later setter change takes effect from the next
     * keystroke.
     */
    private long paisId;
    private long localidadId;

    private final int minLengthOnline = 2;

    public AddCotoAutoCompleteAdapter(Context context, long paisId, long localidadId) {
        resultList = new ArrayList<DetalleCoto>();
        this.context = context;
        controlador = Controlador.getInstance();
        this.paisId = paisId;
        this.localidadId = localidadId;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    try {
                        List<DetalleCoto> cotosLista = controlador.getApiManager().getCotosNotFavoritosAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, localidadId, constraint.toString()).get();

                        filterResults.values = cotosLista;
                        filterResults.count = cotosLista.size();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // A successful search with zero matches also takes the else branch, because only
                // count is checked.
                if (results != null && results.count > 0) {
                    // The list is replaced by the results; an empty or failed search empties it below.
                    resultList = (List<DetalleCoto>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<DetalleCoto>();
                    // Invalidation rather than a change notice tells the dropdown there is no
                    // valid data to show.
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the coto id, so item-click listeners on the text view receive that id.
        return resultList.get(position).getCotoId();
    }

    public AutoCompleteTextView.Validator getValidator() {
        // The validator reads resultList live, so it judges text against whatever the latest
        // search returned. The match is exact and case-sensitive: with the list holding "Coto
        // Norte", the text "coto norte" is invalid, and fixText returns it unchanged.
        return new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean valida = false;
                if (resultList != null && !resultList.isEmpty()) {
                    Iterator iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        DetalleCoto detalleCoto = (DetalleCoto) iterator.next();
                        if (detalleCoto.getNombre().equals(text.toString())) {
                            valida = true;
                            break;
                        }
                    }
                }
                return valida;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return invalidText;
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; a new one is inflated only when none is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_coto_fixed_size, parent, false);
        }
        DetalleCoto detalleCoto = (DetalleCoto) getItem(position);
        if (detalleCoto != null) {
            ((TextView) convertView.findViewById(R.id.text1)).setText(detalleCoto.getNombre());
            ((TextView) convertView.findViewById(R.id.text2)).setText(detalleCoto.getLocalidad());

            // The verified badge is set and shown only for validated cotos and hidden otherwise,
            // so a recycled row never keeps an earlier row's badge.
            if(detalleCoto.isValidado()) {
                ((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(context.getDrawable(R.drawable.ic_verified_green_24dp));
                ((ImageView) convertView.findViewById(R.id.image)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) convertView.findViewById(R.id.image)).setVisibility(View.GONE);
            }

        } else {
            ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.text2)).setVisibility(View.GONE);
            ((ImageView) convertView.findViewById(R.id.image)).setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }
}
