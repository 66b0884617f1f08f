/*
 * Lists one budget category's expenses: onCreate reads them from the intent, titles the screen
 * with their count and the category name, and lets GastosByFechaActivity.mostrarGastos draw the
 * total and the rows.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Expenses of one budget category ("categoria", "categoriaId"; "servicio_gastos" as loaded by
 * DetallePresupuestoActivity), with their total.
 */
public class GastosByCategoriaActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ArrayList<GastoJSON> gastos = (ArrayList<GastoJSON>) getIntent().getSerializableExtra("servicio_gastos");
        // A missing extra counts as 0 here, and mostrarGastos then shows the empty view.
        setTitleText(getString(R.string.ms_gastos_title, gastos != null ? gastos.size() : 0));
        setSubtitle(getIntent().getStringExtra("categoria"));
        GastosByFechaActivity.mostrarGastos(this, gastos);
    }
}
