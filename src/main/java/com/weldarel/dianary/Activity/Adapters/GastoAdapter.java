/*
 * Shows a list of expense records in a RecyclerView, one cell per expense, with date, category,
 * subcategory, item and amount. Each cell has an options button that opens a dialog for that
 * expense. The visible rows come from gastosFiltrados, which starts as the same list object as
 * gastos and is replaced through setListaFiltrada. filterList hands the query to a GastosFilter
 * built over the full list and this adapter. setListaFiltrada also sums the amounts of the new
 * list into the optional total label.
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

import com.weldarel.dianary.Activity.Adapters.Filters.GastosFilter;
import com.weldarel.dianary.Activity.Dialogs.GastoOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class GastoAdapter extends RecyclerView.Adapter<GastoAdapter.ViewHolder> {

    private Context context;
    /**
     * Hunter id passed on to the options dialog; the adapter does not read it anywhere else.
     */
    private long cazadorId;
    private ArrayList<GastoJSON> gastos;
    private ArrayList<GastoJSON> gastosFiltrados;
    private GastosFilter gastosFilter;
    /**
     * Currency text. When valid it is shown with every amount and the total; otherwise amounts are
     * formatted as bare numbers.
     */
    private String moneda;
    /**
     * Optional total label; when null, setListaFiltrada only swaps the list.
     */
    private TextView txtTotal;

    private final String TAG = GastoAdapter.class.getSimpleName();

    public GastoAdapter(Context context, ArrayList<GastoJSON> gastos, String moneda, long cazadorId, TextView txtTotal) {
        this.context = context;
        this.gastos = gastos;
        // Starts as the same reference, so every expense is shown until a filtered list is set.
        this.gastosFiltrados = gastos;
        this.gastosFilter = new GastosFilter(gastos,this);
        this.moneda = moneda;
        this.cazadorId = cazadorId;
        this.txtTotal = txtTotal;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtFecha;
        public final TextView txtTipo;
        public final TextView txtSubtipo;
        public final TextView txtConcepto;
        public final TextView txtImporte;
        public final ImageView btnOpciones;

        public ViewHolder(View v){
            super(v);
            LinearLayout layCabecera = v.findViewById(R.id.lay_cabecera);
            txtFecha = v.findViewById(R.id.txt_gasto_fecha);
            txtTipo = v.findViewById(R.id.txt_gasto_tipo);
            txtSubtipo = v.findViewById(R.id.txt_gasto_subtipo);
            txtConcepto = v.findViewById(R.id.txt_gasto_concepto);
            txtImporte = v.findViewById(R.id.txt_gasto_importe);
            btnOpciones = v.findViewById(R.id.btn_opciones);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gasto, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The row is read from the filtered list through the holder's current adapter position,
        // not from the i argument.
        GastoJSON gasto = gastosFiltrados.get(viewHolder.getAdapterPosition());

        // A null date clears the text so a recycled cell does not keep the previous expense's
        // date.
        if (gasto.getFecha() != null){
            viewHolder.txtFecha.setText(GlobalCustomUtil.getDateFormat(context, gasto.getFecha()));
        }else{
            viewHolder.txtFecha.setText("");
        }

        // Each optional text field is hidden with GONE when empty and made visible again when
        // present, which also resets recycled cells.
        if(TextoUtil.isTextoValido(gasto.getCategoria())){
            viewHolder.txtTipo.setText(gasto.getCategoria());
            viewHolder.txtTipo.setVisibility(View.VISIBLE);
        }else{
            viewHolder.txtTipo.setVisibility(View.GONE);
        }

        if(TextoUtil.isTextoValido(gasto.getSubcategoria())){
            viewHolder.txtSubtipo.setText(gasto.getSubcategoria());
            viewHolder.txtSubtipo.setVisibility(View.VISIBLE);
        }else{
            viewHolder.txtSubtipo.setVisibility(View.GONE);
        }

        if(TextoUtil.isTextoValido(gasto.getElemento())){
            viewHolder.txtConcepto.setText(gasto.getElemento());
            viewHolder.txtConcepto.setVisibility(View.VISIBLE);
        }else{
            viewHolder.txtConcepto.setVisibility(View.GONE);
        }

        if (TextoUtil.isTextoValido(moneda)) {
            viewHolder.txtImporte.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, gasto.getImporte(), moneda));
        } else {
            viewHolder.txtImporte.setText(GlobalCustomUtil.getNumberFormat(context, 2, gasto.getImporte()));
        }

        // A new listener is set on every bind, so a recycled button always opens the expense bound
        // last.
        viewHolder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                    showOpciones(gasto, viewHolder);
            }
        });
    }

    private void showOpciones(GastoJSON gasto, ViewHolder viewHolder) {
        GastoOpcionesDialog dialog = new GastoOpcionesDialog(gasto, cazadorId, context);
        dialog.show();
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemCount(){
        return gastosFiltrados.size();
    }

    public void filterList(String filteredName) {
        gastosFilter.filter(filteredName);
    }

    public GastosFilter getGastosFilter() {
        return gastosFilter;
    }

    /**
     * Replaces the displayed list and recomputes the total; the total is computed only here, not
     * in the constructor.
     */
    public void setListaFiltrada(ArrayList<GastoJSON> gastosFiltrados) {
        this.gastosFiltrados =  gastosFiltrados;

        if(txtTotal!=null){
            // Sums as float, and a null or empty list leaves 0. Example: amounts 12.5 and 7.5 give
            // 20.0, shown with the currency if one is set.
            float importeTotalGastos = 0f;
            if(gastosFiltrados!=null && !gastosFiltrados.isEmpty()){
                for (GastoJSON gasto : gastosFiltrados) {
                    importeTotalGastos += gasto.getImporte();
                }
            }
            // Only a positive sum is shown; zero, including an empty list, or a negative sum hides
            // the label.
            if(importeTotalGastos>0){
                if(moneda!=null && !"".equals(moneda)){
                    txtTotal.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, importeTotalGastos, moneda));
                }else{
                    txtTotal.setText(GlobalCustomUtil.getNumberFormat(context, 2, importeTotalGastos));
                }
                txtTotal.setVisibility(View.VISIBLE);
            }else{
                txtTotal.setVisibility(View.GONE);
            }
        }
    }
}
