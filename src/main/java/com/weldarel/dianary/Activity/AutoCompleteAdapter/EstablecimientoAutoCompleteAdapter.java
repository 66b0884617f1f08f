/*
 * Shows server-found establishments in a dropdown with their name, locality and a verified badge.
 * The public constructor builds an EstablecimientosQuery and hands that same object to the
 * superclass as its suggestion source. It keeps a reference so the setters can change the country
 * and locality ids later. Each filter pass calls getItemsByFilter, which reads the stored hunter
 * id and blocks on the API future. A failure or a null answer becomes an empty list, so the
 * dropdown then shows nothing.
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
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the establishments whose name matches the typed text, asking the server on every
 * filter pass for the chosen country. The locality id is handed to APIManager too, which does not
 * send it on.
 */
public class EstablecimientoAutoCompleteAdapter extends RemoteAutoCompleteAdapter<DetalleEstablecimiento> {

    private final Context context;
    /**
     * The same instance the superclass queries; the setters write into it, so the adapter never
     * rebuilds its source.
     */
    private final EstablecimientosQuery query;

    public EstablecimientoAutoCompleteAdapter(Context context, long paisId, long localidadId) {
        this(context, new EstablecimientosQuery(paisId, localidadId));
    }

    private EstablecimientoAutoCompleteAdapter(Context context, EstablecimientosQuery query) {
        super(context, query);
        this.context = context;
        this.query = query;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the server's establishment id, so a row's id follows the establishment
        // rather than its place in the filtered list.
        return getItem(position).getEstablecimientoId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a fresh row is inflated, with the parent passed
        // just for layout parameters.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_empresa_fixed_size, parent, false);
        }
        DetalleEstablecimiento detalle = getItem(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(detalle.getNombre());
        ((TextView) convertView.findViewById(R.id.text2)).setText(detalle.getLocalidad());
        ImageView image = convertView.findViewById(R.id.image);
        // The image is hidden explicitly for unvalidated rows because a recycled row may still
        // carry the badge from the establishment it showed before.
        if (detalle.isValidado()) {
            image.setImageDrawable(context.getDrawable(R.drawable.ic_verified_green_24dp));
            image.setVisibility(View.VISIBLE);
        } else {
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

    private static class EstablecimientosQuery implements RemoteAutoCompleteAdapterInterface<DetalleEstablecimiento> {
        /**
         * volatile because the setters run on the UI thread while getItemsByFilter reads these ids
         * on the filter's worker thread.
         */
        private volatile long paisId;
        private volatile long localidadId;

        EstablecimientosQuery(long paisId, long localidadId) {
            this.paisId = paisId;
            this.localidadId = localidadId;
        }

        @Override
        public List<DetalleEstablecimiento> getItemsByFilter(Context context, String filter) {
            try {
                Controlador controlador = Controlador.getInstance();
                // get() blocks the worker thread until the request ends, and the hunter id is read
                // from the stored profile again on every pass.
                List<DetalleEstablecimiento> establecimientos = controlador.getApiManager().getEstablecimientosAutocompleteFuture(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), paisId, localidadId, filter).get();
                if (establecimientos != null) {
                    return establecimientos;
                }
            } catch (Exception e) {
                // Any failure, including an interrupted or failed future or a missing profile, is
                // recorded and falls through to the empty list below.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return new ArrayList<DetalleEstablecimiento>();
        }
    }
}
