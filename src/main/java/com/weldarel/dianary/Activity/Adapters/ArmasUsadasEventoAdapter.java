/*
 * Shows a checklist of weapons (Arma) in a RecyclerView. Each row has a title built from the
 * weapon's name, or else from its manufacturer, calibre and model, a subtitle from its type and
 * subtype, and a check icon. Tapping a row flips the weapon's checked flag and restyles that row
 * in place, so the selection lives on the Arma objects themselves. Text filtering is handed to an
 * ArmasUsadasEventoFilter built over the full list, and setListaFiltrada swaps the list that
 * binding and counting read.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.ArmasUsadasEventoFilter;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class ArmasUsadasEventoAdapter extends RecyclerView.Adapter<ArmasUsadasEventoAdapter.ViewHolder> {
    private final String TAG = ArmasUsadasEventoAdapter.class.getSimpleName();
    /**
     * List the rows are drawn from. It starts as the same list object as armas and stays that way
     * until setListaFiltrada replaces it.
     */
    private ArrayList<Arma> armasFiltradas;
    /**
     * Full list given to the constructor and handed to the filter.
     */
    private ArrayList<Arma> armas;
    private ArmasUsadasEventoFilter armasUsadasEventoFilter;
    private Context context;

    public ArmasUsadasEventoAdapter(Context context, ArrayList<Arma> armas) {
        this.armas = armas;
        this.context = context;
        this.armasFiltradas = armas;

        // The filter gets both the full list and this adapter, and filterList is the only call
        // into it from here.
        armasUsadasEventoFilter = new ArmasUsadasEventoFilter(armas, this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout rowLayout;

        public final TextView titleView;

        public final TextView subtitleView;

        public final ImageView checkIcon;

        public ViewHolder(View view) {
            super(view);

            rowLayout = view.findViewById(R.id.lay_elemento_usado_evento);
            titleView = view.findViewById(R.id.txt_elemento_usado_evento_title);
            subtitleView = view.findViewById(R.id.txt_elemento_usado_evento_subtitle);
            checkIcon = view.findViewById(R.id.chk_elemento_usado_evento_estado);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_elemento_usado_evento, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reads from the filtered list, so a position indexes the subset now on screen, not armas.
        final Arma arma = armasFiltradas.get(holder.getAdapterPosition());
        if (TextoUtil.isTextoValido(arma.getNombreArma())) {
            holder.titleView.setText(arma.getNombreArma());
            holder.titleView.setVisibility(View.VISIBLE);
        } else if (!TextoUtil.isTextoValido(arma.getFabricante()) && !TextoUtil.isTextoValido(arma.getCalibre()) && !TextoUtil.isTextoValido(arma.getModelo())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            // The title is built from the manufacturer, calibre and model that are set. For
            // example, calibre "12" and model "X" give "Cal. 12, X".
            String nombreVacio = ""
                    + ((TextoUtil.isTextoValido(arma.getFabricante())) ? ", " + arma.getFabricante() : "")
                    + ((TextoUtil.isTextoValido(arma.getCalibre())) ? ", Cal. " + arma.getCalibre() : "")
                    + ((TextoUtil.isTextoValido(arma.getModelo())) ? ", " + arma.getModelo() : "");
            // Each part that is present starts with ", ", so dropping the first two characters
            // removes the leading separator. The branch above ensures at least one part exists, so
            // the string is never shorter than two characters.
            holder.titleView.setText(nombreVacio.substring(2));
            holder.titleView.setVisibility(View.VISIBLE);
        }
        // The subtitle is "tipo subtipo" when both are valid and just tipo when only tipo is
        // valid. Otherwise it is hidden, which includes the case where only subtipo is set.
        if (TextoUtil.isTextoValido(arma.getTipo()) && TextoUtil.isTextoValido(arma.getSubtipo())) {
            holder.subtitleView.setText(arma.getTipo() + " " + arma.getSubtipo());
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else if (TextoUtil.isTextoValido(arma.getTipo())) {
            holder.subtitleView.setText(arma.getTipo());
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // Icon and colors are set in both branches because a recycled holder keeps the styling of
        // the weapon it showed before.
        if (arma.isChecked()) {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
            holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
        } else {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
            holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
        }

        // The toggle writes the new state onto the Arma and restyles this holder directly, with no
        // adapter notification. A later rebind shows the same state because binding reads
        // isChecked.
        CustomSafeClickListener clickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                boolean checked = arma.isChecked();
                if (checked) {
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
                    holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));

                    arma.setChecked(false);
                } else {
                    arma.setChecked(true);
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
                    holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
                }
            }
        };

        holder.rowLayout.setOnClickListener(clickListener);
    }

    /**
     * Delegates to the filter. On this side, the shown list changes only through setListaFiltrada.
     */
    public void filterList(String filterText) {
        armasUsadasEventoFilter.filter(filterText);
    }

    public ArmasUsadasEventoFilter getArmasUsadasEventoFilter() {
        return armasUsadasEventoFilter;
    }

    @Override
    public int getItemCount() {
        return armasFiltradas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list used by getItemCount and onBindViewHolder. No notify call is made here, so
     * this call alone does not redraw the RecyclerView.
     */
    public void setListaFiltrada(ArrayList<Arma> armasFiltradas) {
        this.armasFiltradas = armasFiltradas;
    }
}
