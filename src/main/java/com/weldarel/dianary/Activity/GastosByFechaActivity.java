/*
 * Lists the expenses found for a date range and shares its list-filling step with the category
 * screen: onCreate reads the expenses and the two bounds from the intent, builds the title and the
 * date subtitle, and calls mostrarGastos. That method sums the amounts, shows the total in the
 * header, binds a GastoAdapter to the recycler and toggles the empty view.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.GastoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Expenses between two dates ("fechaDesde", "fechaHasta" in ms, 0 = open; "gastos" as found by
 * FiltroGastosByFechaActivity), with their total; each row has the expense options.
 */
public class GastosByFechaActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ArrayList<GastoJSON> gastos = (ArrayList<GastoJSON>) getIntent().getSerializableExtra("gastos");
        long desde = getIntent().getLongExtra("fechaDesde", 0), hasta = getIntent().getLongExtra("fechaHasta", 0);
        setTitleText(getString(R.string.ms_gastos_title, gastos != null ? gastos.size() : 0));
        // A bound of 0 is treated as open and printed as an empty side, so a range with only a
        // start shows "<start> - ".
        setSubtitle((desde != 0 ? GlobalCustomUtil.getDateFormat(this, desde) : "") + " - " + (hasta != 0 ? GlobalCustomUtil.getDateFormat(this, hasta) : ""));
        mostrarGastos(this, gastos);
    }

    /** Fills activity_simple_list with the expenses and their total. */
    static void mostrarGastos(BaseActivity activity, ArrayList<GastoJSON> gastos) {
        // A missing list is replaced by an empty one, so the sum, the adapter and the empty-view
        // check still run.
        if (gastos == null) {
            gastos = new ArrayList<>();
        }
        float total = 0;
        for (GastoJSON g : gastos) {
            total += g.getImporte();
        }
        // Without a profile, the currency falls back to the euro sign and the adapter gets hunter
        // id 0.
        String moneda = activity.perfilCazador != null ? activity.perfilCazador.getMonedaAbreviatura() : "€";
        TextView txtTotal = activity.findViewById(R.id.simple_list_cabecera);
        txtTotal.setVisibility(View.VISIBLE);
        txtTotal.setText(activity.getString(R.string.ms_gastos_total, GlobalCustomUtil.getNumberFormatWithAbreviatura(activity, 2, total, moneda)));
        RecyclerView lista = activity.findViewById(R.id.simple_list_recycler);
        lista.setLayoutManager(new CustomLinearLayoutManager(activity));
        lista.setAdapter(new GastoAdapter(activity, gastos, moneda, activity.perfilCazador != null ? activity.perfilCazador.getCazadorId() : 0, null));
        activity.findViewById(R.id.simple_list_vacio).setVisibility(gastos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
