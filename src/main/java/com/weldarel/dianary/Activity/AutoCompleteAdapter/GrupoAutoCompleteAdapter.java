package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the hunter's stored groups whose name contains the typed text (case-insensitive), read
 * from the local database on every filter pass; with soloAdmin only the groups the hunter
 * administers.
 */
public class GrupoAutoCompleteAdapter extends RemoteAutoCompleteAdapter<GrupoCazador> {

    public GrupoAutoCompleteAdapter(Context context, final boolean soloAdmin) {
        super(context, new RemoteAutoCompleteAdapterInterface<GrupoCazador>() {
            @Override
            public List<GrupoCazador> getItemsByFilter(Context ctx, String filter) {
                List<GrupoCazador> result = new ArrayList<GrupoCazador>();
                List<GrupoCazador> grupos = Controlador.getInstance().getDataManager().recuperarGruposCazador(ctx);
                if (grupos != null) {
                    String buscado = filter.trim().toLowerCase(Locale.getDefault());
                    for (GrupoCazador grupo : grupos) {
                        if ((!soloAdmin || grupo.isAdmin()) && grupo.getNombre() != null
                                && grupo.getNombre().toLowerCase(Locale.getDefault()).contains(buscado)) {
                            result.add(grupo);
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Text is valid only if it equals the name of one of the suggestions last shown.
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
}
