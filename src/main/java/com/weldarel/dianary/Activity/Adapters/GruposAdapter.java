/*
 * Shows hunter groups in a RecyclerView, each cell with a type icon, a name and a participant
 * count. Tapping either the header or the options button opens the same GruposOpcionesDialog for
 * that group. Rows come from gruposFiltrados, which starts as the full list and is swapped by
 * setListaFiltrada. filterList passes the text to a GruposFilter built over the full list and this
 * adapter.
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

import com.weldarel.dianary.Activity.Adapters.Filters.GruposFilter;
import com.weldarel.dianary.Activity.Dialogs.GruposOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.R;

import java.util.List;

public class GruposAdapter extends RecyclerView.Adapter<GruposAdapter.ViewHolder> {
    private Context context;
    private List<GrupoCazador> grupos;
    private List<GrupoCazador> gruposFiltrados;
    private GruposFilter gruposFilter;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgGrupo;
        public final TextView txtNombre;
        public final TextView txtNumeroParticipantes;
        public final ImageView btnOpciones;
        public final LinearLayout layCabecera;

        public ViewHolder(View v){
            super(v);
            imgGrupo = v.findViewById(R.id.img_grupo);
            txtNombre = v.findViewById(R.id.txt_grupo_nombre);
            txtNumeroParticipantes = v.findViewById(R.id.txt_grupo_numero_participantes);
            btnOpciones = v.findViewById(R.id.btn_opciones);
            layCabecera = v.findViewById(R.id.lay_grupo_cabecera);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_grupo, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The group is looked up in the filtered list by the holder's current adapter position.
        GrupoCazador grupo = gruposFiltrados.get(viewHolder.getAdapterPosition());

        // The checks run in order, so a group flagged both as sociedad and asociacion gets the
        // sociedad icon, and a group with neither flag gets the penias icon.
        if (grupo.isSociedadCaza()) {
            viewHolder.imgGrupo.setImageDrawable(context.getDrawable(R.drawable.sociedades_n));
        } else if (grupo.isAsociacion()){
            viewHolder.imgGrupo.setImageDrawable(context.getDrawable(R.drawable.asociaciones_n));
        } else {
            viewHolder.imgGrupo.setImageDrawable(context.getDrawable(R.drawable.penias_n));
        }

        if(TextoUtil.isTextoValido(grupo.getNombre())){
            viewHolder.txtNombre.setText(grupo.getNombre());
        }else{
            // A dash replaces a missing or invalid name, which also overwrites the name left by a
            // recycled cell.
            viewHolder.txtNombre.setText("-");
        }

        // Example: 5 participants fills "5" into the with-participants string; 0 or fewer uses the
        // no-participants string.
        if (grupo.getNumeroParticipantes() > 0) {
            viewHolder.txtNumeroParticipantes.setText(context.getString(R.string.txt_grupos_con_participantes, String.valueOf(grupo.getNumeroParticipantes())));
        } else {
            viewHolder.txtNumeroParticipantes.setText(context.getString(R.string.txt_grupos_sin_participantes));
        }

        // The header and the options button lead to the same dialog. Both listeners are rebuilt on
        // every bind, so a recycled row acts on the group bound last.
        viewHolder.layCabecera.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                new GruposOpcionesDialog(grupo, context).show();
            }
        });

        viewHolder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(grupo, viewHolder);
            }
        });
    }

    private void showOpciones(GrupoCazador grupo, ViewHolder viewHolder) {
        GruposOpcionesDialog dialog = new GruposOpcionesDialog(grupo, context);
        dialog.show();
    }

    /**
     * gruposFiltrados starts as the same list object as grupos, so the full list is shown until a
     * filtered one is set.
     */
    public GruposAdapter(Context context, List<GrupoCazador> grupos){
        this.context = context;
        this.grupos = grupos;
        this.gruposFiltrados = grupos;
        this.gruposFilter = new GruposFilter(grupos,this);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemCount(){
        return gruposFiltrados.size();
    }

    public void filterList(String filterString) {
        gruposFilter.filter(filterString);
    }

    public GruposFilter getGruposFilter() {
        return gruposFilter;
    }

    /**
     * Only swaps the reference that getItemCount and onBindViewHolder read.
     */
    public void setListaFiltrada(List<GrupoCazador> gruposFiltrados) {
        this.gruposFiltrados =  gruposFiltrados;
    }
}
