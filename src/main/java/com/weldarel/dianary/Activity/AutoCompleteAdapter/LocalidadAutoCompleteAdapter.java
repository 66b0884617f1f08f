/*
 * Drives a locality dropdown whose suggestions come from the server for one country. Both
 * constructors and both setPaisId overloads end in the one LocalidadesQuery. The superclass uses
 * that query as its suggestion source, and this class keeps it so the country can be changed
 * later. The Long forms turn null into 0 and then delegate to the long forms.
 */
package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the localities of the chosen country whose name matches the typed text, asking the
 * server on every filter pass. A null or 0 country id is sent as 0.
 */
public class LocalidadAutoCompleteAdapter extends RemoteAutoCompleteAdapter<LocalidadJSON> {

    private final LocalidadesQuery query;

    public LocalidadAutoCompleteAdapter(Context context, long paisId) {
        this(context, new LocalidadesQuery(paisId));
    }

    public LocalidadAutoCompleteAdapter(Context context, Long paisId) {
        this(context, new LocalidadesQuery(paisId != null ? paisId : 0L));
    }

    private LocalidadAutoCompleteAdapter(Context context, LocalidadesQuery query) {
        super(context, query);
        this.query = query;
    }

    /**
     * Takes effect on the next filter pass.
     */
    public void setPaisId(long paisId) {
        query.paisId = paisId;
    }

    public void setPaisId(Long paisId) {
        setPaisId(paisId != null ? paisId : 0L);
    }

    private static class LocalidadesQuery implements RemoteAutoCompleteAdapterInterface<LocalidadJSON> {
        /**
         * volatile because setPaisId runs on the UI thread while the filter's worker thread reads
         * this field.
         */
        private volatile long paisId;

        LocalidadesQuery(long paisId) {
            this.paisId = paisId;
        }

        @Override
        public List<LocalidadJSON> getItemsByFilter(Context context, String filter) {
            try {
                // Blocks the worker thread until the server answers. A null answer and an
                // exception both end as an empty list, and the exception is also recorded.
                List<LocalidadJSON> localidades = Controlador.getInstance().getApiManager().getLocalidadesAutoCompleteFuture(context, paisId, filter).get();
                if (localidades != null) {
                    return localidades;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return new ArrayList<LocalidadJSON>();
        }
    }
}
