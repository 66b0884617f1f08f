/*
 * Shows the per-species statistic results passed in the intent, with the intent's subtitle above
 * them. Big-game and small-game results are merged into one list for
 * ResultadosEstadisticasAdapter.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.ResultadosEstadisticasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Managers.Modelo.EspeciesCazadasPorCazar;
import com.weldarel.dianary.Managers.Modelo.ResultadoEstadistica;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Per-species results of the statistics ("ESPECIESCAZADAS": big game first, then small game), with
 * the statistics' filter as subtitle ("SUBTITULO").
 */
public class ResultadosEstadisticasActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.EstadisticasActivity_title));
        setSubtitle(getIntent().getStringExtra("SUBTITULO"));
        // A missing extra, or a null list of either kind, just leaves those results out. The
        // screen then shows the empty view instead of failing.
        EspeciesCazadasPorCazar especies = (EspeciesCazadasPorCazar) getIntent().getSerializableExtra("ESPECIESCAZADAS");
        ArrayList<ResultadoEstadistica> resultados = new ArrayList<>();
        if (especies != null) {
            if (especies.getResultadosCazaMayor() != null) {
                // Big game is added first, so it stays above small game in the list.
                resultados.addAll(especies.getResultadosCazaMayor());
            }
            if (especies.getResultadosCazaMenor() != null) {
                resultados.addAll(especies.getResultadosCazaMenor());
            }
        }
        RecyclerView lista = findViewById(R.id.simple_list_recycler);
        lista.setLayoutManager(new CustomLinearLayoutManager(this));
        lista.setAdapter(new ResultadosEstadisticasAdapter(this, resultados));
        // The empty view is shown only when neither group added a result.
        findViewById(R.id.simple_list_vacio).setVisibility(resultados.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
