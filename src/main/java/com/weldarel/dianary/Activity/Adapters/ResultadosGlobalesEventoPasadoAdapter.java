/*
 * Binds the rows of ResultadosGlobalesEventoPasado into RecyclerView cells, showing each species'
 * total and, for isCazaMayor lists, its selective, bronze, silver and gold counts and a sex icon.
 * The isCazaMayor flag is fixed at construction for the whole list, not read per row. filterList
 * hands the search text to a ResultadosGlobalesEventoPasadoFilter built over the full list and
 * this adapter, and setListaFiltrada replaces the displayed list.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.ResultadosGlobalesEventoPasadoFilter;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.JSONModels.ResultadosGlobalesEventoPasado;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class ResultadosGlobalesEventoPasadoAdapter extends RecyclerView.Adapter<ResultadosGlobalesEventoPasadoAdapter.ViewHolder> {

    private final String TAG = ResultadosGlobalesEventoPasadoAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<ResultadosGlobalesEventoPasado> resultadosGlobalesEventoPasados;
    private ArrayList<ResultadosGlobalesEventoPasado> resultadosGlobalesEventoPasadosFiltrados;
    private ResultadosGlobalesEventoPasadoFilter resultadosGlobalesEventoPasadosFilter;
    /**
     * Applies to every row of this adapter, unlike the per-row flag read by the statistics
     * adapter.
     */
    private boolean isCazaMayor;

    public ResultadosGlobalesEventoPasadoAdapter(Context context, ArrayList<ResultadosGlobalesEventoPasado> resultadosGlobalesEventoPasados, boolean isCazaMayor) {
        this.resultadosGlobalesEventoPasados = resultadosGlobalesEventoPasados;
        this.context = context;
        this.isCazaMayor = isCazaMayor;
        // The displayed list starts as the same reference as the full list.
        this.resultadosGlobalesEventoPasadosFiltrados = resultadosGlobalesEventoPasados;
        this.resultadosGlobalesEventoPasadosFilter = new ResultadosGlobalesEventoPasadoFilter(resultadosGlobalesEventoPasados, ResultadosGlobalesEventoPasadoAdapter.this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_resultados_globales_evento_pasado, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Looks up a cell's views once. bigGameLayout is the only container this adapter hides.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView speciesName, selectiveCount, bronzeCount, silverCount, goldCount, totalCount;

        public final ImageView sexIcon,
                optionsButton;

        public final LinearLayout bigGameLayout;

        public ViewHolder(View view) {
            super(view);

            this.speciesName = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_globales_especie);
            this.selectiveCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_globales_selectivos);
            this.bronzeCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_globales_bronces);
            this.silverCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_globales_platas);
            this.goldCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_globales_oros);
            this.totalCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_globales_total);
            this.sexIcon = (ImageView) view.findViewById(R.id.img_detalle_evento_resultados_globales_sexo);
            this.bigGameLayout = (LinearLayout) view.findViewById(R.id.ly_detalle_evento_resultados_globales_caza_mayor);

            this.optionsButton = (ImageView) view.findViewById(R.id.btn_opciones);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        // Uses the holder's current adapter position, not the i parameter.
        final ResultadosGlobalesEventoPasado resultadosGlobalesEventoPasado = resultadosGlobalesEventoPasadosFiltrados.get(holder.getAdapterPosition());

        // Rows flagged by isRowTotal skip every setText and listener call below.
        if (!resultadosGlobalesEventoPasado.isRowTotal()) {

            holder.speciesName.setText(resultadosGlobalesEventoPasado.getSubespecieCinegeticaNombre());

            // The total is written for every non-total row, whatever the value of isCazaMayor.
            String seen = String.valueOf(resultadosGlobalesEventoPasado.getTotal());
            holder.totalCount.setText(seen);

            // isCazaMayor is the same for every row of this adapter, so all its holders only ever
            // take one branch of this test.
            if (isCazaMayor) {

                String selectivos = String.valueOf(resultadosGlobalesEventoPasado.getNumeroSelectivos());
                holder.selectiveCount.setText(selectivos);
                String bronces = String.valueOf(resultadosGlobalesEventoPasado.getNumeroBronces());
                holder.bronzeCount.setText(bronces);
                String platas = String.valueOf(resultadosGlobalesEventoPasado.getNumeroPlatas());
                holder.silverCount.setText(platas);
                String oros = String.valueOf(resultadosGlobalesEventoPasado.getNumeroOros());
                holder.goldCount.setText(oros);

                boolean isMacho = resultadosGlobalesEventoPasado.isMacho();
                if (isMacho) {
                    holder.sexIcon.setImageResource(R.drawable.macho);
                } else {
                    holder.sexIcon.setImageResource(R.drawable.hembra);
                }
            } else {
                // Hides bigGameLayout for lists where isCazaMayor is false.
                holder.bigGameLayout.setVisibility(View.GONE);
            }
            holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {

                }
            });
        }
    }

    public void filterList(String searchString) {
        // Passes the search text to the filter created in the constructor.
        resultadosGlobalesEventoPasadosFilter.filter(searchString);
    }

    @Override
    public int getItemCount() {
        return resultadosGlobalesEventoPasadosFiltrados.size();// Size of the list
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when filtering changes the list.
        return position;
    }

    /**
     * Swaps the reference that getItemCount and onBindViewHolder read, without notifying the
     * RecyclerView.
     */
    public void setListaFiltrada(ArrayList<ResultadosGlobalesEventoPasado> resultadosGlobalesEventoPasadosFiltrados) {
        this.resultadosGlobalesEventoPasadosFiltrados = resultadosGlobalesEventoPasadosFiltrados;
    }
}
