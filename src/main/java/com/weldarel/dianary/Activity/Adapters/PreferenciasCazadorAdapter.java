/*
 * Lists hunter preferences as tappable rows with a title, a description and a check icon, binding
 * directly to the caller's list of PreferenciasCazador without copying it. A tap flips the model's
 * activa flag and restyles that row at once, green with a check when active and dark grey without.
 * The caller reads the choices back from those same objects. The adapter is never notified of
 * these toggles; a later rebind redraws the row from the model, which matches what the tap already
 * showed.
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

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.PreferenciasCazador;
import com.weldarel.dianary.R;

import java.util.List;

public class PreferenciasCazadorAdapter extends RecyclerView.Adapter<PreferenciasCazadorAdapter.ViewHolder> {

    /**
     * Held by reference, so toggles write into objects the caller's list also holds.
     */
    private List<PreferenciasCazador> preferenciasCazador;
    private Context context;

    public PreferenciasCazadorAdapter(Context context, List<PreferenciasCazador> preferenciasCazador) {
        this.preferenciasCazador = preferenciasCazador;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_elemento_usado_evento, viewGroup, false);
        PreferenciasCazadorAdapter.ViewHolder viewHolder = new PreferenciasCazadorAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        final PreferenciasCazador preferencia = preferenciasCazador.get(viewHolder.getAdapterPosition());

        // Text is cleared when invalid so a recycled row does not keep the previous item's title;
        // the subtitle follows the same rule.
        if(TextoUtil.isTextoValido(preferencia.getPreferencia())) {
            viewHolder.titleText.setText(preferencia.getPreferencia());
        } else {
            viewHolder.titleText.setText("");
        }

        if(TextoUtil.isTextoValido(preferencia.getDescripcion())) {
            viewHolder.subtitleText.setText(preferencia.getDescripcion());
        } else {
            viewHolder.subtitleText.setText("");
        }

        // Initial look from the stored flag; the click handler applies the same two styles, so a
        // tap and a later rebind agree.
        if(preferencia.isActiva()){
            viewHolder.checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
            viewHolder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
        } else {
            viewHolder.checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
            viewHolder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
        }


        // Reads the model's flag at tap time, not its value at bind, so repeated taps alternate:
        // active, inactive, active.
        final CustomSafeClickListener elementClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(final View v) {
                if(preferencia.isActiva()){
                    viewHolder.checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
                    viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
                    viewHolder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
                    preferencia.setActiva(false);
                } else {
                    preferencia.setActiva(true);
                    viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
                    viewHolder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
                    viewHolder.checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
                }
            }
        };

        // Set on the whole row layout, so tapping anywhere in the row toggles it.
        viewHolder.elementLayout.setOnClickListener(elementClickListener);

    }

    @Override
    public int getItemCount() {
        return preferenciasCazador.size();
    }

    /**
     * Position used as the id, so ids shift if the list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Reuses the cell_elemento_usado_evento layout and its ids for the row, the two texts and the
     * check icon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout elementLayout;
        public final TextView titleText;
        public final TextView subtitleText;
        public final ImageView checkState;

        public ViewHolder(View view) {
            super(view);

            this.elementLayout = (LinearLayout) view.findViewById(R.id.lay_elemento_usado_evento);
            this.titleText = (TextView) view.findViewById(R.id.txt_elemento_usado_evento_title);
            this.subtitleText = (TextView) view.findViewById(R.id.txt_elemento_usado_evento_subtitle);
            this.checkState = (ImageView) view.findViewById(R.id.chk_elemento_usado_evento_estado);

        }
    }
}
