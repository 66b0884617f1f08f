/*
 * Binds per-species ResultadosPersonalesEventoPasado rows into RecyclerView cells, showing the
 * shot, hunted and collected counts. When the adapter-wide isCazaMayor flag is set, it also shows
 * the seen count and a sex icon. The displayed list starts as the same reference as the full list.
 * filterList passes the search text to a ResultadosPersonalesEventoPasadoFilter built over the
 * full list and this adapter, and setListaFiltrada replaces the displayed list. Rows flagged by
 * isRowTotal are left unbound.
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

import com.weldarel.dianary.Activity.Adapters.Filters.ResultadosPersonalesEventoPasadoFilter;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesEventoPasado;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class ResultadosPersonalesEventoPasadoAdapter extends RecyclerView.Adapter<ResultadosPersonalesEventoPasadoAdapter.ViewHolder> {

    private final String TAG = ResultadosPersonalesEventoPasadoAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<ResultadosPersonalesEventoPasado> resultadosPersonalesEventoPasados;
    private ArrayList<ResultadosPersonalesEventoPasado> resultadosPersonalesEventoPasadosFiltrados;
    private ResultadosPersonalesEventoPasadoFilter resultadosPersonalesEventoPasadosFilter;
    /**
     * Set once per adapter, it decides for every row whether the seen and sex views are shown.
     */
    private boolean isCazaMayor;

    public ResultadosPersonalesEventoPasadoAdapter(Context context, ArrayList<ResultadosPersonalesEventoPasado> resultadosPersonalesEventoPasados, boolean isCazaMayor) {
        this.resultadosPersonalesEventoPasados = resultadosPersonalesEventoPasados;
        this.context = context;
        this.isCazaMayor = isCazaMayor;
        // The displayed list initially shares the full list's reference.
        this.resultadosPersonalesEventoPasadosFiltrados = resultadosPersonalesEventoPasados;
        this.resultadosPersonalesEventoPasadosFilter = new ResultadosPersonalesEventoPasadoFilter(resultadosPersonalesEventoPasados, ResultadosPersonalesEventoPasadoAdapter.this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_resultados_personales_evento_pasado, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView speciesName, seenCount, shotCount, huntedCount, collectedCount;

        public final ImageView sexIcon,
                optionsButton;

        public final LinearLayout seenLayout;

        /**
         * Looks up each view once per cell. seenLayout is the container toggled by isCazaMayor.
         */
        public ViewHolder(View view) {
            super(view);

            this.speciesName = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_personales_especie);
            this.seenCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_personales_vistas);
            this.shotCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_personales_tiradas);
            this.huntedCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_personales_cazadas);
            this.collectedCount = (TextView) view.findViewById(R.id.txt_detalle_evento_resultados_personales_cobradas);
            this.sexIcon = (ImageView) view.findViewById(R.id.img_detalle_evento_resultados_personales_sexo);
            this.seenLayout = (LinearLayout) view.findViewById(R.id.ly_detalle_evento_resultados_personales_vistas);

            this.optionsButton = (ImageView) view.findViewById(R.id.btn_opciones);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        // Indexes the displayed list with the i argument, whereas the other two adapters read
        // holder.getAdapterPosition().
        final ResultadosPersonalesEventoPasado resultadosPersonalesEventoPasado = resultadosPersonalesEventoPasadosFiltrados.get(i);

        // Total rows skip all of the binding below.
        if(!resultadosPersonalesEventoPasado.isRowTotal()) {

            holder.speciesName.setText(resultadosPersonalesEventoPasado.getSubespecieCinegeticaNombre());

            // The shot, hunted and collected counts are written for every non-total row, whatever
            // the value of isCazaMayor.
            String seen = String.valueOf(resultadosPersonalesEventoPasado.getTotalTirados());
            holder.shotCount.setText(seen);
            String hunted = String.valueOf(resultadosPersonalesEventoPasado.getTotalCazados());
            holder.huntedCount.setText(hunted);
            String collected = String.valueOf(resultadosPersonalesEventoPasado.getTotalCobrados());
            holder.collectedCount.setText(collected);

            // Both branches set the visibility of seenLayout and sexIcon, so a reused cell shows
            // exactly what this adapter's flag requires.
            if (isCazaMayor) {

                String seencaceria = String.valueOf(resultadosPersonalesEventoPasado.getTotalVistos());
                holder.seenCount.setText(seencaceria);
                holder.seenLayout.setVisibility(View.VISIBLE);

                // Picks the male or female drawable from the row's isMacho value.
                boolean isMacho = resultadosPersonalesEventoPasado.isMacho();
                if (isMacho) {
                    holder.sexIcon.setImageResource(R.drawable.macho);
                } else {
                    holder.sexIcon.setImageResource(R.drawable.hembra);
                }
                holder.sexIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seenLayout.setVisibility(View.GONE);
                holder.sexIcon.setVisibility(View.GONE);
            }
            holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {

                }
            });
        }
    }

    public void filterList(String searchString) {
        // Hands the search text to the filter created in the constructor.
        resultadosPersonalesEventoPasadosFilter.filter(searchString);
    }

    @Override
    public int getItemCount() {
        return resultadosPersonalesEventoPasadosFiltrados.size();// Size of the list
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when filtering reorders or drops items.
        return position;
    }

    /**
     * Replaces the reference that getItemCount and onBindViewHolder read. It does not itself
     * notify the RecyclerView.
     */
    public void setListaFiltrada(ArrayList<ResultadosPersonalesEventoPasado> resultadosPersonalesEventoPasadosFiltrados) {
        this.resultadosPersonalesEventoPasadosFiltrados = resultadosPersonalesEventoPasadosFiltrados;
    }
}
