/*
 * Shows a list of companies in RecyclerView rows, each with a name and a town, and opens an
 * options dialog for the row's company when the row or its options button is tapped. The
 * constructor hands the full list to an EmpresasFilter built around this adapter. filterList
 * passes a query on to that filter. setListaFiltrada swaps in the list that getItemCount and
 * onBindViewHolder then read. Until it is first called, the adapter shows the same list object the
 * filter was given.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.EmpresasFilter;
import com.weldarel.dianary.Activity.Dialogs.EmpresasOpcionesDialog;
import com.weldarel.dianary.Activity.EmpresasListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Companies list adapter: a filtered view of the companies with name and town; a row opens the
 * company's options dialog, which needs the EmpresasListActivity as its context.
 */
public class EmpresasAdapter extends RecyclerView.Adapter<EmpresasAdapter.ViewHolder> {
    private final EmpresasListActivity activity;
    /**
     * The list currently shown. setListaFiltrada replaces it as a whole; nothing here edits its
     * contents.
     */
    private List<Empresa> empresasFiltradas;
    private final EmpresasFilter empresasFilter;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtNombre;
        public final TextView txtLocalidad;
        public final Button btnOpciones;

        public ViewHolder(View v) {
            super(v);
            txtNombre = v.findViewById(R.id.txt_social_item_titulo);
            txtLocalidad = v.findViewById(R.id.txt_social_item_subtitulo);
            btnOpciones = v.findViewById(R.id.btn_social_item_opciones);
        }
    }

    public EmpresasAdapter(EmpresasListActivity activity, List<Empresa> empresas) {
        this.activity = activity;
        this.empresasFiltradas = empresas;
        this.empresasFilter = new EmpresasFilter(empresas, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_social_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Empresa empresa = empresasFiltradas.get(position);
        // A blank name shows "-" so the row never has an empty title, while a blank town leaves
        // the subtitle empty.
        holder.txtNombre.setText(TextoUtil.isTextoValido(empresa.getNombre()) ? empresa.getNombre() : "-");
        holder.txtLocalidad.setText(TextoUtil.isTextoValido(empresa.getLocalidad()) ? empresa.getLocalidad() : "");
        // One listener serves both the whole row and the options button, so either one opens the
        // dialog for the company captured at bind time.
        CustomSafeClickListener abrirOpciones = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                new EmpresasOpcionesDialog(empresa, activity).show();
            }
        };
        holder.itemView.setOnClickListener(abrirOpciones);
        holder.btnOpciones.setOnClickListener(abrirOpciones);
    }

    @Override
    public int getItemCount() {
        return empresasFiltradas.size();
    }

    public void filterList(String filterString) {
        empresasFilter.filter(filterString);
    }

    public EmpresasFilter getEmpresasFilter() {
        return empresasFilter;
    }

    /**
     * Only replaces the reference that getItemCount and onBindViewHolder read.
     */
    public void setListaFiltrada(List<Empresa> empresasFiltradas) {
        this.empresasFiltradas = empresasFiltradas;
    }
}
