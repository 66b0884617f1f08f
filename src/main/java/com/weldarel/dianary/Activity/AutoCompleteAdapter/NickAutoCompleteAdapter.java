package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests hunters by nick, asking the server on every filter pass: the nicks to share the given
 * coto with when a coto is set (id other than 0), any nick otherwise. The int and boolean
 * arguments are kept for the callers, which pass 0 and false; they change nothing.
 */
public class NickAutoCompleteAdapter extends RemoteAutoCompleteAdapter<AutocompleteJSON> {

    private final NicksQuery query;

    public NickAutoCompleteAdapter(Context context, int tipo, long cotoId, boolean opcion) {
        this(context, new NicksQuery(cotoId));
    }

    private NickAutoCompleteAdapter(Context context, NicksQuery query) {
        super(context, query);
        this.query = query;
    }

    /**
     * Takes effect on the next filter pass.
     */
    public void setCotoId(long cotoId) {
        query.cotoId = cotoId;
    }

    /**
     * Text is valid only if it equals the nick of one of the suggestions last shown.
     */
    public AutoCompleteTextView.Validator getValidator() {
        return new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                for (int i = 0; i < getCount(); i++) {
                    if (text.toString().equals(getItem(i).getNombre())) {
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

    private static class NicksQuery implements RemoteAutoCompleteAdapterInterface<AutocompleteJSON> {
        private volatile long cotoId;

        NicksQuery(long cotoId) {
            this.cotoId = cotoId;
        }

        @Override
        public List<AutocompleteJSON> getItemsByFilter(Context context, String filter) {
            try {
                Controlador controlador = Controlador.getInstance();
                long cazadorId = controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId();
                List<AutocompleteJSON> nicks = cotoId != 0
                        ? controlador.getApiManager().getNicksFutureForCompartir(context, cazadorId, cotoId, filter).get()
                        : controlador.getApiManager().getNicksFuture(context, cazadorId, filter).get();
                if (nicks != null) {
                    return nicks;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return new ArrayList<AutocompleteJSON>();
        }
    }
}
