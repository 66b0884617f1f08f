/*
 * Binds an editable preparation list in which each row writes its edits back into its own
 * ElementoListaPreparativa. Each ViewHolder keeps a reference to its current element, which is
 * reassigned on every bind. The check listener and the TextWatcher write to that element, and the
 * delete button removes the row from the shared list and animates the removal.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.ListaPreparativaActivity;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Editable rows of a preparation list: the check box and the text write straight into the
 * element, the delete button drops the row from the screen's list.
 */
public class ElementoListaPreparativaAdapter extends RecyclerView.Adapter<ElementoListaPreparativaAdapter.ViewHolder> {

    /**
     * Stored, but not read by the shown code.
     */
    private final ListaPreparativaActivity activity;
    private final Context context;
    /**
     * The list passed in is edited in place, so removals are seen by every holder of the same
     * list.
     */
    private final ArrayList<ElementoListaPreparativa> elementos;

    public ElementoListaPreparativaAdapter(ListaPreparativaActivity activity, Context context, ArrayList<ElementoListaPreparativa> elementos) {
        this.activity = activity;
        this.context = context;
        this.elementos = elementos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_elemento_lista_preparativa_editable, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Assigning the element first means the listeners below already target this row's element.
        holder.elemento = elementos.get(holder.getAdapterPosition());
        // Clears the old listener before setChecked, so a recycled holder does not write the new
        // state into the element it used to show.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(holder.elemento.isChecked());
        holder.check.setOnCheckedChangeListener((b, checked) -> holder.elemento.setChecked(checked));
        // setText fires the TextWatcher, which stores the shown text as the element's description.
        // When the description is null, the name is therefore copied into it.
        holder.descripcion.setText(holder.elemento.getDescripcion() != null ? holder.elemento.getDescripcion() : holder.elemento.getNombre());
        holder.borrar.setOnClickListener(v -> {
            // The position is read at click time because earlier removals shift rows. NO_POSITION
            // means the row is already being removed, so the click is ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                elementos.remove(pos);
                // Notifies after removing, so the RecyclerView animates one row instead of
                // rebinding them all.
                notifyItemRemoved(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return elementos == null ? 0 : elementos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final EditText descripcion;
        final ImageButton borrar;
        /**
         * Reassigned on each bind; the listeners read it when they fire, not when they are
         * created.
         */
        ElementoListaPreparativa elemento;

        ViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.cell_elemento_lista_preparativa_check);
            descripcion = view.findViewById(R.id.cell_elemento_lista_preparativa_descripcion);
            borrar = view.findViewById(R.id.cell_elemento_lista_preparativa_borrar);
            // Added once per holder in the constructor, so rebinding never stacks several watchers
            // on one field.
            descripcion.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The guard covers text changes before the first bind has set an element.
                    if (elemento != null) {
                        elemento.setDescripcion(s.toString());
                    }
                }
            });
        }
    }
}
