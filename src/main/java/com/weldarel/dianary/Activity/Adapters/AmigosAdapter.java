/*
 * Shows friends in a RecyclerView from a list that AmigosFilter can replace. filterList hands the
 * text to the filter. setListaFiltrada swaps the displayed list. Each bind fills the name and nick
 * and wires one click listener to the whole row and the options button. The adapter and the filter
 * share the original list at construction.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.AmigosFilter;
import com.weldarel.dianary.Activity.Dialogs.AmigosOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Friends list adapter: a filtered view of the friends; a row or its options button opens the
 * friend's options dialog.
 */
public class AmigosAdapter extends RecyclerView.Adapter<AmigosAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list currently shown. It is the caller's list until setListaFiltrada replaces it, and it
     * is read by both getItemCount and onBindViewHolder.
     */
    private List<AmigoCazador> amigosFiltrados;
    private final AmigosFilter amigosFilter;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtNombre;
        public final TextView txtNick;
        public final Button btnOpciones;

        public ViewHolder(View v) {
            super(v);
            txtNombre = v.findViewById(R.id.txt_social_item_titulo);
            txtNick = v.findViewById(R.id.txt_social_item_subtitulo);
            btnOpciones = v.findViewById(R.id.btn_social_item_opciones);
        }
    }

    public AmigosAdapter(Context context, List<AmigoCazador> amigos) {
        this.context = context;
        this.amigosFiltrados = amigos;
        // The filter gets the same list object and a reference to this adapter, which it can use
        // to push a filtered list back.
        this.amigosFilter = new AmigosFilter(amigos, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_social_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AmigoCazador amigo = amigosFiltrados.get(position);
        // Both fields are set on every bind, because view holders are recycled and would otherwise
        // keep a previous friend's text. An invalid name shows "-", and an invalid nick shows
        // nothing.
        holder.txtNombre.setText(TextoUtil.isTextoValido(amigo.getNombreCompleto()) ? amigo.getNombreCompleto() : "-");
        holder.txtNick.setText(TextoUtil.isTextoValido(amigo.getNick()) ? amigo.getNick() : "");
        // A new listener per bind captures this row's friend. CustomSafeClickListener sits between
        // the click and performClick.
        CustomSafeClickListener abrirOpciones = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The dialog is given the adapter's stored context, not the parent view's context.
                new AmigosOpcionesDialog(amigo, context, null).show();
            }
        };
        holder.itemView.setOnClickListener(abrirOpciones);
        holder.btnOpciones.setOnClickListener(abrirOpciones);
    }

    @Override
    public int getItemCount() {
        return amigosFiltrados.size();
    }

    /**
     * Filtering is delegated entirely; this method changes no list by itself.
     */
    public void filterList(String filterString) {
        amigosFilter.filter(filterString);
    }

    public AmigosFilter getAmigosFilter() {
        return amigosFilter;
    }

    /**
     * Only swaps the reference and sends no notification, so the RecyclerView does not redraw
     * until notifyDataSetChanged or similar is called.
     */
    public void setListaFiltrada(List<AmigoCazador> amigosFiltrados) {
        this.amigosFiltrados = amigosFiltrados;
    }
}
