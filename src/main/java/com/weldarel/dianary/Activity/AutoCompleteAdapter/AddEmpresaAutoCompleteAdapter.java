/*
 * Supplies autocomplete suggestions of Empresa entries, such as organisers, taxidermists, gun
 * shops, vets or establishments, from the API manager. Which remote query runs is fixed by the
 * boolean flags passed to the constructor. For each typed constraint, the Filter blocks on that
 * query's future on its worker thread, and the publish step replaces resultList. getCount,
 * getItem, getItemId, getView and the validator all read resultList, so everything they report
 * reflects the most recent completed search. The validator accepts only text that equals an
 * Empresa name from that list.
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
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddEmpresaAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "AddEmpresaAutoCompleteAdapter";

    /**
     * Only ever replaced as a whole by publishResults, so the adapter's readers never see a list
     * that is still being filled.
     */
    private List<Empresa> resultList;
    private Context context;
    private Controlador controlador;
    private long paisId;
    private long localidadId;
    /**
     * These flags pick the endpoint in performFiltering, and only the first true one in
     * declaration order counts.
     */
    private boolean organica;
    private boolean taxidermista;
    private boolean armeria;
    private boolean veterinario;
    private boolean establecimiento;

    private final int minLengthOnline = 2;

    public AddEmpresaAutoCompleteAdapter(Context context, long paisId, long localidadId, boolean organica, boolean taxidermista, boolean armeria, boolean veterinario, boolean establecimiento) {
        resultList = new ArrayList<Empresa>();
        this.context = context;
        controlador = Controlador.getInstance();
        this.paisId = paisId;
        this.localidadId = localidadId;
        this.organica = organica;
        this.taxidermista = taxidermista;
        this.armeria = armeria;
        this.veterinario = veterinario;
        this.establecimiento = establecimiento;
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
                        List<Empresa> empresaLista = null;
                        // The chain gives priority in this order: organica, taxidermista, armeria,
                        // veterinario, establecimiento. For example, with taxidermista and armeria
                        // both true, only the taxidermist query runs. With every flag false,
                        // empresaLista stays null.
                        if(organica) {
                            empresaLista = controlador.getApiManager().getOrganizadoresAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, constraint.toString()).get();
                        } else if (taxidermista) {
                            empresaLista = controlador.getApiManager().getTaxidermistasAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, constraint.toString()).get();
                        } else if (armeria) {
                            empresaLista = controlador.getApiManager().getArmeriasAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, constraint.toString()).get();
                        } else if (veterinario) {
                            empresaLista = controlador.getApiManager().getVeterinariosAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, constraint.toString()).get();
                        } else if (establecimiento) {
                            empresaLista = controlador.getApiManager().getEstablecimientosAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, constraint.toString()).get();
                        }
                        // A null list from the chain above leaves count at 0, which publishResults
                        // turns into an empty suggestion list.
                        if (empresaLista != null) {
                            filterResults.values = empresaLista;
                            filterResults.count = empresaLista.size();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Only the count is tested, so an exception, a null list and an empty list all end
                // in the same cleared, invalidated state.
                if (results != null && results.count > 0) {
                    // A search that returns nothing empties the suggestions below.
                    resultList = (List<Empresa>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<Empresa>();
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
        // The row id comes from getEstablecimientoId for every kind of Empresa, whichever endpoint
        // supplied it.
        return resultList.get(position).getEstablecimientoId();
    }

    public AutoCompleteTextView.Validator getValidator() {
        // A new validator object is returned each call, but each one reads the adapter's current
        // resultList rather than a copy. fixText returns the invalid text unchanged.
        return new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean valida = false;
                if (resultList != null && !resultList.isEmpty()) {
                    Iterator iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        Empresa empresa = (Empresa) iterator.next();
                        // Validation requires an exact, case-sensitive match with a name from the
                        // last search.
                        if (empresa.getNombre().equals(text.toString())) {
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

        // Inflation happens only when no recycled row is supplied; otherwise the old row's views
        // are overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_empresa_fixed_size, parent, false);
        }
        Empresa empresa = (Empresa) getItem(position);
        if (empresa != null) {
            ((TextView) convertView.findViewById(R.id.text1)).setText(empresa.getNombre());
            ((TextView) convertView.findViewById(R.id.text2)).setText(empresa.getLocalidad());

            // The badge is explicitly hidden for unvalidated entries, so a recycled row cannot
            // keep a previous entry's badge.
            if(empresa.isValidada()) {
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

    /**
     * The new country id is used from the next filtering pass onward; suggestions already shown
     * are not refreshed.
     */
    public void setPaisId(long paisId) {
        this.paisId = paisId;
    }

    public void setLocalidadId(long localidadId) {
        this.localidadId = localidadId;
    }
}
