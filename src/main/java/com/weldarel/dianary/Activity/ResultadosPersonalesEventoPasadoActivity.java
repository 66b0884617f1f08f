/*
 * Shows the personal results of a past event in a list that filters while the user types. onCreate
 * reads the serialized event detail and a subtitle from the launching Intent, and finishes when
 * the detail is missing. Each personal result row that is not a total row is copied into a new
 * list. An adapter is built on that list with a flag computed from the hunting type id, and each
 * search text change is routed to its filterList.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.ResultadosPersonalesEventoPasadoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesEventoPasado;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class ResultadosPersonalesEventoPasadoActivity extends BaseActivity {

    private RecyclerView lvResultadosPersonalesEventoPasado;
    private  ResultadosPersonalesEventoPasadoAdapter adapter;
    /**
     * Contains only rows whose isRowTotal() is false; the adapter shows this list.
     */
    private  ArrayList<ResultadosPersonalesEventoPasado> resultados;
    private DetalleEventoPasadoJSON detalleEventoPasado;

    private SearchView searchView;

    private String subtitulo;
    public static final String SUBTITULO = "SUBTITULO";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultados_evento_pasado);
        this.detalleEventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra(DetalleEventoPasadoActivity.EVENTO_PASADO);
        this.subtitulo = getIntent().getStringExtra(SUBTITULO);

        // finish() does not stop onCreate, so a missing event returns right after it
        // instead of reaching the getResultadosPersonalesCaceria() call below.
        if(detalleEventoPasado == null) {
            finish();
            return;
        }

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        lvResultadosPersonalesEventoPasado = findViewById(R.id.lvResultadosEventoPasado);

        lvResultadosPersonalesEventoPasado.setLayoutManager(new CustomLinearLayoutManager(this));

        setSubtitulo(subtitulo);

        resultados = new ArrayList<>();

        // With a null or empty personal result list nothing is copied and the adapter gets an
        // empty list.
        if (detalleEventoPasado.getResultadosPersonalesCaceria() != null && !detalleEventoPasado.getResultadosPersonalesCaceria().isEmpty()){
            for (ResultadosPersonalesEventoPasado resultadoIterator : detalleEventoPasado.getResultadosPersonalesCaceria()) {
                // Total rows are skipped: five incoming rows with one total leave four for the
                // adapter.
                if(!resultadoIterator.isRowTotal()){
                    resultados.add(resultadoIterator);
                }
            }
        }

        // Set only for hunting type ids 3, 4 and 5; any other id, for example 2, leaves it false.
        boolean cazaMayor = detalleEventoPasado.getTipoCaceriaId() == 3 || detalleEventoPasado.getTipoCaceriaId() == 4 || detalleEventoPasado.getTipoCaceriaId() == 5;

        adapter = new ResultadosPersonalesEventoPasadoAdapter(this, resultados, cazaMayor);
        lvResultadosPersonalesEventoPasado.setAdapter(adapter);

        searchView = findViewById(R.id.searchViewResultadosEventoPasado);
        // A layout without the search view leaves the list unfiltered and sets no listener.
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets the SearchView handle the submit its default way.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null) {
                        // The adapter filters on every text change rather than waiting for a
                        // submit.
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Empties the query text without submitting it.
            searchView.setQuery("",false);
        }
    }

}
