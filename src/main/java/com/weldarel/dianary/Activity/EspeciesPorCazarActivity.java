/*
 * Shows the species the hunter still has left to take, built from the serialized statistics object
 * passed in the launching intent. onCreate reads the extras, and initEspeciesPorCazar merges the
 * small-game and big-game results into one list keyed by subspecies id. The same call sums the
 * pending counts shown in the title. The list feeds a two-column staggered grid through
 * EspeciesPorCazarAdapter, and text typed in the search view is passed to the adapter's filterList
 * on every change.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldarel.dianary.Activity.Adapters.EspeciesPorCazarAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.EspeciePorCazar;
import com.weldarel.dianary.Managers.Modelo.EspeciesCazadasPorCazar;
import com.weldarel.dianary.Managers.Modelo.ResultadoEstadistica;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EspeciesPorCazarActivity extends BaseActivity {

    /**
     * Intent extra keys: the launcher puts the subtitle string and the serialized
     * EspeciesCazadasPorCazar under these names, and onCreate reads them back.
     */
    public static final String SUBTITULO = "SUBTITULO";
    public static final String ESPECIES_CAZADAS_POR_CAZAR = "ESPECIESCAZADASPORCAZAR";

    private static final String TAG = "EspeciesPorCazarActivity";

    private EspeciesCazadasPorCazar especiesCazadasPorCazar;

    private ArrayList<EspeciePorCazar> listEspeciePorCazar;

    private RecyclerView lvEspeciesPorCazar;

    private Button returnBtn;

    private String subtitulo;

    private SearchView searchView;

    /**
     * Sum of the small-game and big-game pending counts carried by the input object, used only in
     * the title; it is not the size of listEspeciePorCazar, and it stays 0 when no statistics were
     * passed.
     */
    private int numeroEspeciesPorCazar;

    private EspeciesPorCazarAdapter adapter;

    /**
     * Because && binds tighter than ||, isSearch only gates the empty-list test: (empty list,
     * false, false) shows the placeholder, while (empty list, false, true) hides it, so an empty
     * search result does not bring it up. A layout without the view makes this a no-op.
     */
    private void checkNoData(List<EspeciePorCazar> lista, boolean showEspeciesCazadasOnly, boolean isSearch) {
        ScrollView lvNoData = findViewById(R.id.lvNoDataEspeciesPorCazar);
        if (lvNoData != null) {
            if (showEspeciesCazadasOnly || !isSearch && lista != null && lista.size() == 0) {
                // Fade in the "no data" view
                lvNoData.setAlpha(0.0f);
                lvNoData.setVisibility(View.VISIBLE);
                // Clearing the listener keeps any listener left on this view's animator from
                // firing when the 3-second fade ends.
                lvNoData.animate().alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);
            }
            else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the caller's list in place with species still missing a male or a female, and returns
     * the same statistics object; with null input the list stays empty.
     */
    private EspeciesCazadasPorCazar initEspeciesPorCazar(ArrayList<EspeciePorCazar> listEspeciePorCazar,
                                                         EspeciesCazadasPorCazar especiesCazadasPorCazar) {
        if (especiesCazadasPorCazar != null) {
            numeroEspeciesPorCazar = especiesCazadasPorCazar.getNumeroEspeciesMenorPorCazar();
            numeroEspeciesPorCazar += especiesCazadasPorCazar.getNumeroEspeciesMayorPorCazar();

            // Keyed by subspecies id, so small-game and big-game results for the same subspecies
            // merge into one entry.
            HashMap<Long, EspeciePorCazar> hashTemp = new HashMap<Long, EspeciePorCazar>();

            if (especiesCazadasPorCazar.getResultadosCazaMenor() != null && !especiesCazadasPorCazar.getResultadosCazaMenor().isEmpty()) {
                for (ResultadoEstadistica resultadoCinegetico : especiesCazadasPorCazar.getResultadosCazaMenor()) {
                    // Small game enters only when nothing was taken; the first result for an id
                    // wins, later duplicates are ignored, and both sex flags start false.
                    if (resultadoCinegetico.isPaisCazador() && resultadoCinegetico.getTotalCobrados() == 0) {
                        if (!hashTemp.containsKey(resultadoCinegetico.getSubespecieCinegeticaId())) {
                            hashTemp.put(resultadoCinegetico.getSubespecieCinegeticaId(), new EspeciePorCazar(resultadoCinegetico.getSubespecieCinegeticaId(),resultadoCinegetico.getSubespecieCinegeticaNombre(), false, false, false));
                        }
                    }
                }
            }

            if (especiesCazadasPorCazar.getResultadosCazaMayor() != null && !especiesCazadasPorCazar.getResultadosCazaMayor().isEmpty()){
                for (ResultadoEstadistica resultadoCinegetico : especiesCazadasPorCazar.getResultadosCazaMayor()) {
                    if (resultadoCinegetico.isPaisCazador()) {
                        // Results for an id already in the map update its sex flags in input
                        // order, so a later empty result for the same sex clears a flag that an
                        // earlier successful one set.
                        if (hashTemp.containsKey(resultadoCinegetico.getSubespecieCinegeticaId())) {
                            if (resultadoCinegetico.getTotalCobrados() == 0 && resultadoCinegetico.getNumeroTrofeos() == 0) {
                                if (resultadoCinegetico.isMacho()) {
                                    hashTemp.get(resultadoCinegetico.getSubespecieCinegeticaId()).setMacho(false);
                                } else {
                                    hashTemp.get(resultadoCinegetico.getSubespecieCinegeticaId()).setHembra(false);
                                }
                            } else {
                                if (resultadoCinegetico.isMacho()) {
                                    hashTemp.get(resultadoCinegetico.getSubespecieCinegeticaId()).setMacho(true);
                                } else {
                                    hashTemp.get(resultadoCinegetico.getSubespecieCinegeticaId()).setHembra(true);
                                }
                            }
                        } else {
                            // A first big-game result with any take or trophy marks only its own
                            // sex; for example, a male with 1 trophy yields macho true and hembra
                            // false.
                            if (resultadoCinegetico.getTotalCobrados() > 0 || resultadoCinegetico.getNumeroTrofeos() > 0) {
                                hashTemp.put(resultadoCinegetico.getSubespecieCinegeticaId(), new EspeciePorCazar(resultadoCinegetico.getSubespecieCinegeticaId(),resultadoCinegetico.getSubespecieCinegeticaNombre(), true, resultadoCinegetico.isMacho(), !resultadoCinegetico.isMacho()));
                            } else {
                                hashTemp.put(resultadoCinegetico.getSubespecieCinegeticaId(), new EspeciePorCazar(resultadoCinegetico.getSubespecieCinegeticaId(),resultadoCinegetico.getSubespecieCinegeticaNombre(), true, false, false));
                            }
                        }
                    }
                }
            }

            if (!hashTemp.isEmpty()) {
                for (EspeciePorCazar especie : hashTemp.values()) {
                    // An entry is dropped only when both sexes are marked: in the example above, a
                    // later female with 2 taken sets hembra true and removes the species, while a
                    // female with 0 keeps it listed.
                    if (!especie.isMacho() || !especie.isHembra()) {
                        listEspeciePorCazar.add(especie);
                    }
                }

                Collections.sort(listEspeciePorCazar);
            }
        }

        return especiesCazadasPorCazar;
    }

    /**
     * Points the adapter's filtered list back at the given list, or at the full list when null,
     * then submits an empty query and takes focus off the search view.
     */
    private void resetSearchView(List<EspeciePorCazar> lista) {
        if (adapter != null) {
            if (lista != null)
                adapter.setListaFiltrada(lista);
            else
                adapter.setListaFiltrada(listEspeciePorCazar);
        }

        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_especies_por_cazar);

        Controlador c = controlador = Controlador.getInstance();
        DataManager dataManager = this.dataManager = c.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        especiesCazadasPorCazar = (EspeciesCazadasPorCazar) getIntent().getSerializableExtra(ESPECIES_CAZADAS_POR_CAZAR);
        subtitulo = getIntent().getStringExtra(SUBTITULO);

        listEspeciePorCazar = new ArrayList<>();
        // Must run before setTitulo, which reads the count this call computes.
        especiesCazadasPorCazar =  initEspeciesPorCazar(listEspeciePorCazar, especiesCazadasPorCazar);

        setTitulo(getString(R.string.txt_especies_por_cazar_title, numeroEspeciesPorCazar));
        setSubtitulo(subtitulo);
        lvEspeciesPorCazar = findViewById(R.id.lvEspeciesPorCazar);

        RecyclerView.LayoutManager layoutManager;
        layoutManager = new CustomStraggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);

        lvEspeciesPorCazar.setLayoutManager(layoutManager);
        adapter = new EspeciesPorCazarAdapter(this, listEspeciePorCazar, null);
        lvEspeciesPorCazar.setAdapter(adapter);
        // Not a search, so the placeholder appears only when no species remain.
        checkNoData(listEspeciePorCazar, false, false);

        returnBtn = findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new CustomSafeClickListener() {
            final EspeciesPorCazarActivity activity = EspeciesPorCazarActivity.this;

            @Override
            public void performClick(View view) {
                activity.onBackPressed();
            }
        });


        searchView = (SearchView) findViewById(R.id.searchViewEspeciesPorCazar);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                final EspeciesPorCazarActivity activity = EspeciesPorCazarActivity.this;

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    if (activity.getAdapter(activity) != null) {
                        activity.getAdapter(activity).filterList(query);
                    }

                    return false;
                }
            });

            searchView.setQuery("", false);
        }
    }

    /**
     * Static accessor the search listener uses to reach this activity's adapter.
     */
    public static EspeciesPorCazarAdapter getAdapter(EspeciesPorCazarActivity activity) {
        return activity.adapter;
    }


}
