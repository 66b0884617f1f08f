/*
 * Lists conversations in a RecyclerView from a list that ConversacionesFilter can replace through
 * setListaFiltrada. Each bind chooses which name to show, shows or hides the unread badge, and
 * attaches one listener that opens the options dialog for that conversation. The activity is
 * stored and passed as the dialog's host.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.ConversacionesFilter;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Activity.Dialogs.ConversacionesOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Conversacion;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Conversations list adapter: a filtered view of the chats with the other party (or the group) and
 * the unread count; a row opens the conversation's options dialog (open, delete, block).
 */
public class ConversacionesAdapter extends RecyclerView.Adapter<ConversacionesAdapter.ViewHolder> {
    /**
     * Host passed to ConversacionesOpcionesDialog on each click.
     */
    private final ConversacionesActivity activity;
    /**
     * The list currently displayed. It starts as the caller's list and is replaced, not edited,
     * when filtering.
     */
    private List<Conversacion> conversacionesFiltradas;
    /**
     * Created with the same list and this adapter, which it can use to hand back results.
     */
    private final ConversacionesFilter conversacionesFilter;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtNombre;
        public final TextView txtNick;
        public final TextView txtNoLeidos;
        public final Button btnOpciones;

        /**
         * The layout is shared with the friends list; the badge view is extra here.
         */
        public ViewHolder(View v) {
            super(v);
            txtNombre = v.findViewById(R.id.txt_social_item_titulo);
            txtNick = v.findViewById(R.id.txt_social_item_subtitulo);
            txtNoLeidos = v.findViewById(R.id.txt_social_item_badge);
            btnOpciones = v.findViewById(R.id.btn_social_item_opciones);
        }
    }

    public ConversacionesAdapter(ConversacionesActivity activity, Controlador controlador, List<Conversacion> conversaciones) {
        this.activity = activity;
        this.conversacionesFiltradas = conversaciones;
        // The constructor's Controlador argument is not stored or used by the shown code.
        this.conversacionesFilter = new ConversacionesFilter(conversaciones, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_social_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Conversacion conversacion = conversacionesFiltradas.get(position);
        // A non-zero group id marks a group chat. The row shows the group name and clears the
        // nick, so a recycled holder does not keep an earlier user's nick.
        if (conversacion.getGrupoId() != 0) {
            holder.txtNombre.setText(conversacion.getGrupoNombre());
            holder.txtNick.setText("");
        } else if (conversacion.isCazadorEmisor()) {
            holder.txtNombre.setText(conversacion.getReceptorNombre());
            holder.txtNick.setText(conversacion.getReceptorNick());
        } else {
            holder.txtNombre.setText(conversacion.getEmisorNombre());
            holder.txtNick.setText(conversacion.getEmisorNick());
        }
        // The badge shows only for a positive count; for example, 3 unread shows "3". Zero or less
        // hides it with GONE, so it takes no space.
        if (conversacion.getNumeroMensajesNoLeidos() > 0) {
            holder.txtNoLeidos.setText(String.valueOf(conversacion.getNumeroMensajesNoLeidos()));
            holder.txtNoLeidos.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because a recycled holder may still have a
            // visible badge.
            holder.txtNoLeidos.setVisibility(View.GONE);
        }
        // Built on each bind to capture this conversation; the row and the options button share
        // it.
        CustomSafeClickListener abrirOpciones = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                new ConversacionesOpcionesDialog(conversacion, activity).show();
            }
        };
        holder.itemView.setOnClickListener(abrirOpciones);
        holder.btnOpciones.setOnClickListener(abrirOpciones);
    }

    @Override
    public int getItemCount() {
        return conversacionesFiltradas.size();
    }

    /**
     * Filtering is delegated to ConversacionesFilter.
     */
    public void filterList(String filterString) {
        conversacionesFilter.filter(filterString);
    }

    public ConversacionesFilter getConversacionesFilter() {
        return conversacionesFilter;
    }

    /**
     * Swaps the reference only. No notify is sent here, so the caller must trigger a redraw.
     */
    public void setListaFiltrada(List<Conversacion> conversacionesFiltradas) {
        this.conversacionesFiltradas = conversacionesFiltradas;
    }
}
