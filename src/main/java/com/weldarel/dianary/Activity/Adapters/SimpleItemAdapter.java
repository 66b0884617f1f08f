/*
 * Binds any list of items to a one-line row. Subclasses must supply the title and may supply a
 * subtitle, a delete action and a tap action. Each optional hook returns null by default, which
 * leaves the matching part hidden or inert.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shared row (cell_item_simple: title, subtitle, optional delete button) of the list adapters
 * that show one line per item; subclasses give the texts and what a tap or a delete does.
 */
public abstract class SimpleItemAdapter<T> extends RecyclerView.Adapter<SimpleItemAdapter.ViewHolder> {

    /**
     * May be null, which getItemCount treats as an empty list.
     */
    protected List<T> items;

    protected SimpleItemAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract String titulo(T item);

    protected String subtitulo(T item) {
        return null;
    }

    /** Delete button of the row; null hides it. */
    protected Runnable borrar(T item) {
        return null;
    }

    /** Tap on the row; null makes it inert. */
    protected Runnable abrir(T item, int position) {
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.weldarel.dianary.R.layout.cell_item_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is looked up by the holder's adapter position rather than by the position
        // argument, and that same value is handed to abrir.
        final T item = items.get(holder.getAdapterPosition());
        holder.titulo.setText(titulo(item));
        String sub = subtitulo(item);
        holder.subtitulo.setText(sub);
        // Empty text is hidden as well as null, so the row collapses to the title alone.
        holder.subtitulo.setVisibility(sub == null || sub.isEmpty() ? View.GONE : View.VISIBLE);
        final Runnable borrar = borrar(item);
        holder.borrar.setVisibility(borrar == null ? View.GONE : View.VISIBLE);
        // When there is no delete action, setting a null listener clears any listener left over
        // from a previous item on a recycled row. The row tap below works the same way.
        holder.borrar.setOnClickListener(borrar == null ? null : v -> borrar.run());
        final Runnable abrir = abrir(item, holder.getAdapterPosition());
        holder.itemView.setOnClickListener(abrir == null ? null : v -> abrir.run());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titulo, subtitulo;
        final ImageButton borrar;

        ViewHolder(View view) {
            super(view);
            titulo = view.findViewById(com.weldarel.dianary.R.id.cell_item_simple_titulo);
            subtitulo = view.findViewById(com.weldarel.dianary.R.id.cell_item_simple_subtitulo);
            borrar = view.findViewById(com.weldarel.dianary.R.id.cell_item_simple_borrar);
        }
    }
}
