/*
 * Lists the upcoming events (EventoFuturo) of the host NewHomeActivity in a RecyclerView, with a
 * search box, a no-data view and an ad block. onCreateView takes the profile and event list from
 * the activity and attaches the adapter. checkNoData then either hides the no-data view and
 * scrolls to the first event that has started or fades that view in. Each change in the search
 * text goes to the adapter's filterList. onResume and setMenuVisibility(true) re-read the list
 * from the activity, and the latter also notifies the adapter.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Adapters.EventosFuturosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProximosEventosFragment extends BaseFragment  implements Serializable {

    public static final String TAG = "ProximosEventosFragment";

    private RecyclerView lvEventosFuturos;
    private EventosFuturosAdapter adapter;

    private SearchView searchView;

    private Activity mActivity;
    private Context mContext;
    private ArrayList<EventoFuturo> listEventosFuturos;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eventos_futuros, container, false);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        mContext = requireContext();
        mActivity = requireActivity();
        // The host activity must be a NewHomeActivity, or this cast fails.
        NewHomeActivity activity = (NewHomeActivity) mActivity;
        if (activity != null) {
            perfilCazador = activity.getPerfilCazador();
        } else {
            // Recuperar los datos
            perfilCazador = dataManager.recuperarPerfilCazador(mContext);
        }

        if ((NewHomeActivity) mActivity != null) {
            listEventosFuturos = ((NewHomeActivity) mActivity).getEventosFuturos();
        }

        lvEventosFuturos = rootView.findViewById(R.id.lvEventosFuturos);

        adapter = new EventosFuturosAdapter(mActivity, listEventosFuturos);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(mActivity);
        // Reverse layout combined with stack-from-end anchors the list at its end. The
        // scrollToPosition calls in includeAhoraItem rely on this arrangement.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        lvEventosFuturos.setLayoutManager(layoutManager);
        lvEventosFuturos.setAdapter(adapter);

        // Passing false for isEmpty and isLoading means only a non-null empty list shows the
        // no-data view.
        checkNoData(rootView, listEventosFuturos, false, false);


        //Buscador
        searchView = rootView.findViewById(R.id.searchViewEventoFuturo);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    if (adapter != null) {
                        adapter.filterList(s);
                    }
                    return false;
                }
            });

            // Clears any query without submitting it.
            searchView.setQuery("", false);
        }

        //Bloque utilizado para anuncios
        AnuncioUtil.setAnuncio(controlador,mActivity,mContext,rootView,"eventos-futuros");
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        mContext = requireContext();
        mActivity = requireActivity();
        NewHomeActivity activity = (NewHomeActivity) mActivity;
        if (activity != null) {
            listEventosFuturos = activity.getEventosFuturos();
        }
    }

    public void checkFragmentAndReloadIfRequired() {
    }

    /**
     * Comprobar si no hay eventos futuros
     */
    private void checkNoData(View view, List<EventoFuturo> listEventosFuturos, boolean isEmpty,
                             boolean isLoading) {
        ScrollView layoutContent = view.findViewById(R.id.lvNoDataEventosFuturos);
        if (layoutContent != null) {
            // Trace: a null list and a non-empty list both hide the view and scroll; an empty list
            // fades the view in instead.
            if (!isEmpty && (isLoading || (listEventosFuturos == null || listEventosFuturos.size() != 0))) {
                layoutContent.setVisibility(View.GONE);
                includeAhoraItem();
            } else {
                // Fades in over 3000 ms with any previous animation listener removed.
                SharedHelpers.fadeIn(layoutContent, 0.0F, 0, 1.0F)
                        .setDuration(3000)
                        .setListener(null);
            }
        }
    }

    /**
     * Counts the leading events whose start (getDesde) is after now, and stops at the first one
     * that has started or has no date. For example, two future events followed by a past one give
     * i = 2.
     */
    private void includeAhoraItem() {
        Date ahora = new Date();
        int i = 0;
        if (listEventosFuturos != null && !listEventosFuturos.isEmpty()) {
            for (EventoFuturo eventoFuturo : listEventosFuturos) {
                if (eventoFuturo.getDesde() != null && ahora.before(eventoFuturo.getDesde())) {
                    i++;
                } else {
                    break;
                }
            }
        }

        if (listEventosFuturos == null) {
            return;
        }
        // The target is capped at the last index. For example, with 5 events all in the future, i
        // = 5 and the list scrolls to position 4.
        if (i >= listEventosFuturos.size() - 1) {
            lvEventosFuturos.scrollToPosition(listEventosFuturos.size() - 1);
        } else {
            lvEventosFuturos.scrollToPosition(i);
        }
    }

    /**
     * Uses the full event list when listNow is null. setQuery("", true) fires onQueryTextChange,
     * so the adapter also runs filterList with an empty query.
     */
    private void resetSearchView(ArrayList<EventoFuturo> listNow) {
        if (adapter != null) {
            if (listNow != null) {
                adapter.setListaFiltrada(listNow);
            } else {
                adapter.setListaFiltrada(listEventosFuturos);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Detaching and reattaching recreates the view, so onCreateView runs again and re-reads the
     * activity's event list.
     */
    public void refreshProximosEventosFragment() {
        //Recargar el fragment separándolo y volviéndolo a adjuntar
        if (getParentFragmentManager() != null) {
            getParentFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Only runs when the fragment becomes visible. Before the first onCreateView the adapter
        // is null, so no notification is sent.
        if (visible) {
            if ((NewHomeActivity) mActivity != null) {
                listEventosFuturos = ((NewHomeActivity) mActivity).getEventosFuturos();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
