/*
 * Supplies friend suggestions for a text field by filtering, entirely on the device, the list
 * returned by the data manager's recuperarAmigosCazador. The two constructor flags restrict
 * matches to entries with a nonzero amigoCazadorId, to entries with a zero one, or to all entries.
 * On each keystroke the Filter reloads and sorts the list on its worker thread and builds a new
 * match list. publishResults then swaps that list into resultList, which getCount, getItem,
 * getItemId, getView and the validator read. getItem and getItemId tolerate out-of-range positions
 * by returning null and -1.
 */
package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AmigoAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "AmigoAutoCompleteAdapter";

    private List<AmigoCazador> resultList;
    private Context context;
    private Controlador controlador;

    /**
     * Only the exactly-one-true combinations narrow results; both true or both false fall through
     * to the unrestricted branch.
     */
    private boolean withDianary;
    private boolean withoutDianary;

    /**
     * Overwritten with a fresh load on every filtering pass, so it holds the friends list from the
     * most recent search only.
     */
    private List<AmigoCazador> amigosCache;

    private final int minLengthOnline = 2;

    public AmigoAutoCompleteAdapter(Context context, boolean withDianary, boolean withoutDianary) {
        resultList = new ArrayList<AmigoCazador>();
        this.context = context;
        controlador = Controlador.getInstance();
        this.withDianary = withDianary;
        this.withoutDianary = withoutDianary;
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
                // Create the Filter Results object you will return
                FilterResults filterResults = new FilterResults();
                // Build the filtered list in a fresh local list
                List<AmigoCazador> resultList = new ArrayList<AmigoCazador>();

                // Fewer than two characters, or a null constraint, produces an empty result; in
                // that case publishResults clears the list, so the dropdown shows nothing.
                if (constraint != null && constraint.length() >= minLengthOnline) {
                        try {
                            // Reloaded on each pass, so friends added elsewhere appear from the
                            // next keystroke; a null or empty load skips matching and publishes an
                            // empty list.
                            amigosCache = controlador.getDataManager().recuperarAmigosCazador(context);
                            if (amigosCache != null && !amigosCache.isEmpty()) {
                                // Sorted in place with AmigoCazador's natural ordering, so the
                                // matches are added and shown in that order.
                                Collections.sort(amigosCache);
                                // A nonzero amigoCazadorId selects these entries, and getView uses
                                // the same test to show the amigo_dianary_n icon.
                                if(withDianary && !withoutDianary) {
                                    Iterator<AmigoCazador> it1 = amigosCache.iterator();
                                    while (it1.hasNext()) {
                                        AmigoCazador amigoCazador = it1.next();
                                        if (amigoCazador.getAmigoCazadorId() != 0) {
                                            // Matching is a case-insensitive substring test on the
                                            // full name or, when present, the nick. For example,
                                            // the constraint "ma" matches a full name containing
                                            // "Ma" or "MA". The same full-name match in the other
                                            // two branches means getNombreCompleto must be
                                            // non-null, or the catch below ends the pass.
                                            if (amigoCazador.getNombreCompleto().toLowerCase().contains(constraint.toString().toLowerCase()) || (amigoCazador.getNick() != null && amigoCazador.getNick().toLowerCase().contains(constraint.toString().toLowerCase()))) {
                                                resultList.add(amigoCazador);
                                            }
                                        }
                                    }
                                } else if(!withDianary && withoutDianary) {
                                    Iterator<AmigoCazador> it3 = amigosCache.iterator();
                                    while (it3.hasNext()) {
                                        AmigoCazador amigoCazador = it3.next();
                                        // The mirror of the first branch: only entries whose
                                        // amigoCazadorId is 0 are kept.
                                        if (amigoCazador.getAmigoCazadorId() == 0) {
                                            if (amigoCazador.getNombreCompleto().toLowerCase().contains(constraint.toString().toLowerCase()) || (amigoCazador.getNick() != null && amigoCazador.getNick().toLowerCase().contains(constraint.toString().toLowerCase()))) {
                                                resultList.add(amigoCazador);
                                            }
                                        }
                                    }
                                } else {
                                    Iterator<AmigoCazador> it2 = amigosCache.iterator();
                                    while (it2.hasNext()) {
                                        AmigoCazador amigoCazador = it2.next();

                                        if (amigoCazador.getNombreCompleto().toLowerCase().contains(constraint.toString().toLowerCase()) || (amigoCazador.getNick() != null && amigoCazador.getNick().toLowerCase().contains(constraint.toString().toLowerCase()))) {
                                            resultList.add(amigoCazador);
                                        }
                                    }
                                }
                            }

                            // Set the Filter Results
                            filterResults.values = resultList;
                            filterResults.count = resultList.size();
                        } catch (Exception e) {
                            // An exception is only logged at debug level, and the empty
                            // filterResults makes publishResults clear the list.
                            Log.d(TAG, "performFiltering: ", e);
                        }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    // results.values is the list built by performFiltering; it replaces the
                    // shown list on the UI thread and triggers the refresh.
                    resultList = (List<AmigoCazador>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<AmigoCazador>();
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, since the list can be replaced
        // by publishResults.
        if (resultList != null && !resultList.isEmpty() && position < resultList.size()) {
            return resultList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (resultList != null && !resultList.isEmpty() && position < resultList.size()) {
            AmigoCazador amigoCazador = resultList.get(position);
            if (amigoCazador != null) {
                // The id reported for a row is amigoId, not amigoCazadorId, so click listeners
                // receive that value. Out-of-range positions and null entries give -1.
                return amigoCazador.getAmigoId();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public AutoCompleteTextView.Validator getValidator() {
        return new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                // Only the full name counts: typing a friend's nick, even one shown in the
                // dropdown, fails validation. The comparison is exact and case-sensitive.
                boolean valida = false;
                if (resultList != null && !resultList.isEmpty()) {
                    Iterator iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        AmigoCazador amigoCazador = (AmigoCazador) iterator.next();
                        if (amigoCazador.getNombreCompleto().equals(text.toString())) {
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

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_amigo_fixed_size, parent, false);
        }
        // getItem may return null for a stale position, so the instanceof check leaves
        // amigoCazador null and the row is hidden below.
        AmigoCazador amigoCazador = null;
        if (getItem(position) instanceof AmigoCazador) {
            amigoCazador = (AmigoCazador) getItem(position);
        }

        if (amigoCazador != null) {
            // Without a usable full name both text lines are hidden, even if a nick exists.
            if (TextoUtil.isTextoValido(amigoCazador.getNombreCompleto())) {
                ((TextView) convertView.findViewById(R.id.text1)).setText(amigoCazador.getNombreCompleto());
                ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the second line's space, so rows with and
                // without a nick keep the same height.
                if (TextoUtil.isTextoValido(amigoCazador.getNick())) {
                    ((TextView) convertView.findViewById(R.id.text2)).setText("@" + amigoCazador.getNick());
                    ((TextView) convertView.findViewById(R.id.text2)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) convertView.findViewById(R.id.text2)).setVisibility(View.INVISIBLE);
                }
            } else {
                ((TextView) convertView.findViewById(R.id.text1)).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.text2)).setVisibility(View.GONE);
            }

            // Rows whose amigoCazadorId is 0 get no icon.
            if (amigoCazador.getAmigoCazadorId() != 0) {
                ((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(context.getDrawable(R.drawable.amigo_dianary_n));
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

}
