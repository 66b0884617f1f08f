/*
 * Shows the list of challenges carried by the launching Intent as a serialized Desafios extra
 * under DESAFIOS_DIANARY. onCreate fills the shared BaseActivity fields, reads that extra and puts
 * the item count in the toolbar title. It then binds the list to a DesafiosAdapter and shows or
 * hides the empty-state view. Finally it wires the return button, sends each search text change to
 * the adapter's filterList, and requests an ad slot. resetSearchView puts a list back into the
 * adapter and empties the search box.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.internal.common.FadeAnimationHelper;
import com.weldarel.dianary.Activity.Adapters.DesafiosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DesafioDianary;
import com.weldarel.dianary.Managers.Modelo.Desafios;
import com.weldarel.dianary.R;

import java.util.List;

public class DesafiosActivity extends BaseActivity {
    private static final String TAG = DesafiosActivity.class.getSimpleName();
    /**
     * Intent extra key under which the launching screen must put the Desafios object.
     */
    public static final String DESAFIOS_DIANARY = "DESAFIOSDIANARY";

    private RecyclerView lvDesafios;
    private TextView txtInfo;
    private Button returnBtn;
    private SearchView searchView;

    private Desafios desafios = null;

    private DesafiosAdapter adapter;

    private List<DesafioDianary> listDesafiosDianary;

    /**
     * Returns the adapter field, which stays null until onCreate assigns it; the search listener
     * checks for null before filtering.
     */
    public static DesafiosAdapter getAdapter(DesafiosActivity desafiosActivity) {
        return desafiosActivity.adapter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desafios);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        lvDesafios = (RecyclerView)findViewById(R.id.lvDesafios);
        desafios = (Desafios)this.getIntent().getSerializableExtra(DESAFIOS_DIANARY);
        txtInfo = findViewById(R.id.txtInfoDesafios);

        // When the extra is absent the list stays null, and the toolbar title then shows a count
        // of zero.
        if (desafios != null)
            listDesafiosDianary = desafios.getRetosDianary();

        // The count shown is the full list size from the extra, not the filtered size, and it is
        // set only once here.
        setToolbarTitle(getString(R.string.DesafiosActivity_title,
                listDesafiosDianary != null ? listDesafiosDianary.size() : 0));

        CustomLinearLayoutManager llm = new CustomLinearLayoutManager(this);
        lvDesafios.setLayoutManager(llm);

        // The adapter may receive a null list when the extra is missing; it also gets txtInfo to
        // update.
        adapter = new DesafiosAdapter(this, this.listDesafiosDianary, txtInfo);
        lvDesafios.setAdapter(adapter);

        // With both flags false, the empty-state view fades in only for a non-null list with zero
        // items; a null list or any items hide it.
        checkNoData(listDesafiosDianary, false, false);

        returnBtn = findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        searchView = this.findViewById(R.id.searchViewDesafios);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView, since filtering
                    // already runs on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (getAdapter(DesafiosActivity.this) != null) {
                        getAdapter(DesafiosActivity.this).filterList(newText);
                    }
                    return false;
                }
            });
            // Starts with an empty query; false means the query is set without being submitted.
            searchView.setQuery("", false);
        }

        AnuncioUtil.setAnuncio(controlador, this, this, null, "desafios-dianary");



    }

    /**
     * fromSearch forces the empty-state view in whatever the list holds; otherwise noResults true
     * hides it. Example: fromSearch false, noResults false, list of size 0 fades it in, while size
     * 3 sets it to GONE.
     */
    private void checkNoData(List<DesafioDianary> desafios, boolean fromSearch, boolean noResults) {
        ScrollView noData = findViewById(R.id.lvNoDataDesafios);
        if (noData != null) {
            if (fromSearch || (!noResults && desafios != null && desafios.size() == 0)) {
                // fade the empty-state view in
                FadeAnimationHelper.fadeIn(noData, 0, View.VISIBLE, 1.0f)
                        .setDuration(3000)
                        .setListener(null);
            } else {
                noData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null argument falls back to the full list from the extra. Clearing the query with submit
     * true, then dropping focus, leaves the search box empty and unfocused.
     */
    private void resetSearchView(List<DesafioDianary> lista) {
        if (adapter != null) {
            if(lista != null) {
                adapter.setListaFiltrada(lista);
            } else {
                adapter.setListaFiltrada(listDesafiosDianary);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

}
