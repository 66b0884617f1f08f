/*
 * Feeds an AutoCompleteTextView with cotos found by the server. RemoteAutoCompleteAdapter calls
 * CotosQuery with the typed text. CotosQuery waits for the API future, using the hunter id from
 * the stored profile and its current country and locality. getView then draws each DetalleCoto
 * with its name, its locality and a verified icon. The two setters write straight into the shared
 * CotosQuery, which is why the adapter keeps a reference to it.
 */
package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the cotos whose name matches the typed text, asking the server on every filter pass for
 * the chosen country and, when one is chosen (id other than 0), locality.
 */
public class CotoAutoCompleteAdapter extends RemoteAutoCompleteAdapter<DetalleCoto> {

    private final Context context;
    private final CotosQuery query;

    public CotoAutoCompleteAdapter(Context context, long paisId, long localidadId) {
        // The query is built here and passed through the private constructor, so this adapter and
        // its superclass share the same query object.
        this(context, new CotosQuery(paisId, localidadId));
    }

    private CotoAutoCompleteAdapter(Context context, CotosQuery query) {
        super(context, query);
        this.context = context;
        this.query = query;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the coto id, so callers can read the chosen coto's id from the selection.
        return getItem(position).getCotoId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts and icon are reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_coto_fixed_size, parent, false);
        }
        DetalleCoto detalleCoto = getItem(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(detalleCoto.getNombre());
        ((TextView) convertView.findViewById(R.id.text2)).setText(detalleCoto.getLocalidad());
        ImageView image = convertView.findViewById(R.id.image);
        if (detalleCoto.isValidado()) {
            image.setImageDrawable(context.getDrawable(R.drawable.ic_verified_green_24dp));
            image.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than left as is, so a recycled row does not keep another coto's icon.
            image.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The ids take effect on the next filter pass.
     */
    public void setPaisId(long paisId) {
        query.paisId = paisId;
    }

    public void setLocalidadId(long localidadId) {
        query.localidadId = localidadId;
    }

    private static class CotosQuery implements RemoteAutoCompleteAdapterInterface<DetalleCoto> {
        /**
         * Volatile so a value written by the setters is seen by whichever thread next runs
         * getItemsByFilter.
         */
        private volatile long paisId;
        private volatile long localidadId;

        CotosQuery(long paisId, long localidadId) {
            this.paisId = paisId;
            this.localidadId = localidadId;
        }

        @Override
        public List<DetalleCoto> getItemsByFilter(Context context, String filter) {
            try {
                Controlador controlador = Controlador.getInstance();
                // get() blocks until the server answers.
                List<DetalleCoto> cotos = controlador.getApiManager().getCotosAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, localidadId, filter).get();
                if (cotos != null) {
                    return cotos;
                }
            } catch (Exception e) {
                // Any failure, including a missing stored profile, is recorded and yields an empty
                // list.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // An empty list rather than null, also when the server returned null.
            return new ArrayList<DetalleCoto>();
        }
    }
}
