/*
 * Shows a list of Animal objects as checkable rows, where tapping a row flips the animal's checked
 * flag and recolors the row. The adapter holds the full list and a filtered list, and both start
 * as the same list object. AnimalesUsadosEventoFilter is built over the full list with a reference
 * to this adapter, and setListaFiltrada swaps in the list that is displayed. Binding reads only
 * the filtered list, and the checked state lives on each Animal, so it survives filtering and view
 * recycling.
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

import com.weldarel.dianary.Activity.Adapters.Filters.AnimalesUsadosEventoFilter;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class AnimalesUsadosEventoAdapter extends RecyclerView.Adapter<AnimalesUsadosEventoAdapter.ViewHolder> {

    //VARIABLES
    private ArrayList<Animal> animales;
    private final String TAG = "AnimalesUsadosEventoAdapter";
    /**
     * Created once in the constructor over the original list; filterList only forwards the search
     * text to it.
     */
    private AnimalesUsadosEventoFilter animalesUsadosEventoFilter;
    /**
     * The list actually shown: item count, ids and binding all read this one. It starts as the
     * same object as animales, so until another list is set, a change to either one is seen by
     * both.
     */
    private ArrayList<Animal> animalesFiltrados;
    private Context context;

//////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                              API                                               //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public AnimalesUsadosEventoAdapter(Context context, ArrayList<Animal> animales) {
        this.animales = animales;
        this.context = context;
        this.animalesFiltrados = animales;
        animalesUsadosEventoFilter = new AnimalesUsadosEventoFilter(animales, this);
    }

    //FILTRO
    public void filterList(String newText) {
        animalesUsadosEventoFilter.filter(newText);
    }

    public AnimalesUsadosEventoFilter getAnimalesUsadosEventoFilter() {
        return animalesUsadosEventoFilter;
    }

    @Override
    public int getItemCount() {
        return animalesFiltrados.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index in the filtered list, so the same animal can get a different id
        // after the filter result changes.
        return position;
    }

    //PARA EL FILTRO
    public void setListaFiltrada(ArrayList<Animal> listaFiltrada) {
        // Only swaps the reference and does not notify RecyclerView, so the rows on screen stay as
        // they were until the adapter is told that its data changed.
        this.animalesFiltrados = listaFiltrada;
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                              INTERFAZ                                          //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public AnimalesUsadosEventoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_elemento_usado_evento, parent, false);
        return new AnimalesUsadosEventoAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AnimalesUsadosEventoAdapter.ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position parameter; both
        // index the filtered list, not the full one.
        final Animal animal = animalesFiltrados.get(holder.getAdapterPosition());

        // The title falls back from getNombre to getNombreAnimal and is hidden with GONE when
        // neither passes TextoUtil.isTextoValido. Each branch sets visibility again because a
        // recycled holder keeps the last state it had.
        if (TextoUtil.isTextoValido(animal.getNombre())) {
            holder.titleText.setText(animal.getNombre());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            if(TextoUtil.isTextoValido(animal.getNombreAnimal())) {
                holder.titleText.setText(animal.getNombreAnimal());
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
        }

        // The subtitle always shows the sex from string resources. For a male with a valid
        // subspecies it reads subspecies + " (" + the macho string + ")"; without a subspecies it
        // is just " (" + sex + ")", with a leading space.
        if (TextoUtil.isTextoValido(animal.getSubespecie())) {
            String genero;
            if(animal.isMacho()){
                genero = context.getResources().getString(R.string.DetalleanimalActivity_macho);
            } else {
                genero = context.getResources().getString(R.string.DetalleanimalActivity_hembra);
            }
            String text = animal.getSubespecie() + " (" + genero + ")";
            holder.subtitleText.setText(text);
        } else {
            String genero;
            if(animal.isMacho()){
                genero = context.getResources().getString(R.string.DetalleanimalActivity_macho);
            } else {
                genero = context.getResources().getString(R.string.DetalleanimalActivity_hembra);
            }
            String text = " (" + genero + ")";
            holder.subtitleText.setText(text);
        }

        // Paints the row from the stored checked flag: check icon with green text, or uncheck icon
        // with dark grey text. Both branches set every property, so a recycled row never keeps the
        // look of another animal.
        if(animal.isChecked()) {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
            holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
        } else {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
            holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
        }

        // A tap toggles the flag on the Animal itself and repaints this holder directly, without
        // notifying the adapter. The animal and holder are final so that the anonymous listener
        // can use them.
        CustomSafeClickListener layoutClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (animal.isChecked()) {
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
                    holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
                    animal.setChecked(false);
                } else {
                    animal.setChecked(true);
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
                    holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
                }
            }
        };

        // Set on every bind, which replaces the listener left from the holder's previous animal.
        holder.layout.setOnClickListener(layoutClickListener);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                             VIEW HOLDER                                        //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText, subtitleText;
        public final ImageView checkIcon;
        public final LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.lay_elemento_usado_evento);
            titleText = itemView.findViewById(R.id.txt_elemento_usado_evento_title);
            subtitleText = itemView.findViewById(R.id.txt_elemento_usado_evento_subtitle);
            checkIcon = itemView.findViewById(R.id.chk_elemento_usado_evento_estado);
        }
    }
}
