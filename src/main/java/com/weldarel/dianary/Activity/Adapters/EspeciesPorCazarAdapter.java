/*
 * Shows a list of species to hunt in recycled cells, with the subspecies name and, for big game
 * only, male and female check marks. The adapter keeps the full list, which it hands to its
 * EspeciesPorCazarFilter with itself at construction, and a separate shown list. Item count and
 * binding read only the shown list, which starts as the same reference and is replaced through
 * setListaFiltrada.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.EspeciesPorCazarFilter;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.EspeciePorCazar;
import com.weldarel.dianary.R;

import java.util.List;

public class EspeciesPorCazarAdapter extends RecyclerView.Adapter<EspeciesPorCazarAdapter.ViewHolder> {

    private final String TAG = "EspeciesPorCazarAdapter";
    private Context context;
    private List<EspeciePorCazar> especiePorCazarFiltradas;
    private List<EspeciePorCazar> especiePorCazar;
    private EspeciesPorCazarFilter especiesPorCazarFilter;
    private TextView txtInfo;

    public EspeciesPorCazarAdapter(Context context, List<EspeciePorCazar> especiePorCazar, TextView txtInfo) {
        this.context = context;
        this.especiePorCazar = especiePorCazar;
        // Both fields point to the same list object until setListaFiltrada swaps in another;
        // nothing is copied here.
        this.especiePorCazarFiltradas = especiePorCazar;
        especiesPorCazarFilter = new EspeciesPorCazarFilter(especiePorCazar, this);
        this.txtInfo = txtInfo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_especie_por_cazar, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads from the shown list, so the position must index the filtered entries rather than
        // the full list.
        int pos = holder.getAdapterPosition();
        EspeciePorCazar especiePorCazar = especiePorCazarFiltradas.get(pos);

        holder.subespecieText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        if (TextoUtil.isTextoValido(especiePorCazar.getSubespecieCinegeticaNombre())) {
            holder.subespecieText.setText(especiePorCazar.getSubespecieCinegeticaNombre());

            if (especiePorCazar.getSubespecieCinegeticaNombre().length() > 30) {
                // Long names get a smaller size; the layout's size is restored above on every
                // bind, so recycled holders show shorter names at the normal size.
                holder.subespecieText.setTextSize(14);
            }
        } else {
            // A dash stands in when TextoUtil rejects the name, so a recycled cell never keeps the
            // previous entry's text.
            holder.subespecieText.setText("-");
        }
        // Both marks are reset to unchecked before the big-game branch, so a recycled holder never
        // keeps ticks from an earlier entry.
        holder.machoImage.setImageResource(R.drawable.check_no);
        holder.hembraImage.setImageResource(R.drawable.check_no);

        // Sex selection only applies to big game
        if (especiePorCazar.isCazaMayor()) {
            holder.sexoLayout.setVisibility(View.VISIBLE);
            if (especiePorCazar.isMacho()) {
                holder.machoImage.setImageResource(R.drawable.check_yes);
            }
            if (especiePorCazar.isHembra()) {
                holder.hembraImage.setImageResource(R.drawable.check_yes);
            }
        } else {
            holder.sexoLayout.setVisibility(View.GONE);
        }

    }

    public void filterList(String text) {
        // Filtering runs over the list the filter received at construction, not over the currently
        // shown subset.
        especiesPorCazarFilter.filter(text);
    }

    public EspeciesPorCazarFilter getEspeciesPorCazarFilter() {
        return especiesPorCazarFilter;
    }

    @Override
    public int getItemCount() {

        // After filtering, only the entries in the shown list are counted and bound.
        return especiePorCazarFiltradas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever the shown list changes.
        return position;
    }

    /**
     * This only swaps the reference and sends no change notification, so the view redraws only
     * when something calls a notify method.
     */
    public void setListaFiltrada(List<EspeciePorCazar> lista) {
        especiePorCazarFiltradas = lista;
    }

    /**
     * Looks up each cell's views once, so binding reuses them without repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView subespecieText;
        public final float defaultTextSize;
        public final LinearLayout sexoLayout;
        public final ImageView machoImage;
        public final ImageView hembraImage;

        public ViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = itemView.findViewById(R.id.lay_cabecera_especie_por_cazar);
            subespecieText = itemView.findViewById(R.id.txt_especie_por_cazar_subespecie);
            // Read in pixels from the freshly inflated layout, so binding can restore it with
            // COMPLEX_UNIT_PX after a long name shrank it.
            defaultTextSize = subespecieText.getTextSize();
            sexoLayout = itemView.findViewById(R.id.ly_especie_por_cazar_sexo);
            machoImage = itemView.findViewById(R.id.img_especie_por_cazar_macho);
            hembraImage = itemView.findViewById(R.id.img_especie_por_cazar_hembra);
        }
    }
}
