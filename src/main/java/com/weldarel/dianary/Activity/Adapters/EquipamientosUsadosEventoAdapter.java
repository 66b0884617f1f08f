package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.EquipamientosUsadosEventoFilter;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Checklist of equipment that can be marked as used in an event. Each row's checked flag is stored
 * on the Equipamiento itself, so selections survive filtering and recycling.
 */
public class EquipamientosUsadosEventoAdapter extends RecyclerView.Adapter<EquipamientosUsadosEventoAdapter.ViewHolder> {

    //Atributos globales.
    private final String TAG = "EquipamientosUsadosEventoAdapter";
    private ArrayList<Equipamiento> equipamientos;
    private Context context;

    //Filtrado listado.
    private ArrayList<Equipamiento> equipamientosFiltrados;
    private EquipamientosUsadosEventoFilter equipamientosUsadosEventoFilter;

    @NonNull
    @Override
    public EquipamientosUsadosEventoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        //No aplica el metodo de seleccionar tipo de vista.
        // Es necesario obligar a una sola seccion.

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_elemento_usado_evento, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //Se obtiene el objeto según la posición en el RecyclerView y el listado del adaptador.
        final Equipamiento equipamiento = equipamientosFiltrados.get(holder.getAdapterPosition());

        //El Título del Equipamiento lo común:
        // Tipo Subtipo - Marca.
        // Tipo - Marca.
        // Nombre Equipamiento.

        if(TextoUtil.isTextoValido(equipamiento.getTipo()) && TextoUtil.isTextoValido(equipamiento.getSubtipo()) && TextoUtil.isTextoValido(equipamiento.getMarcaEquipamiento())){
            holder.titleText.setText(equipamiento.getTipo() + " "  + equipamiento.getSubtipo() + " - " + equipamiento.getMarcaEquipamiento());
            holder.titleText.setVisibility(View.VISIBLE);

        }else if(TextoUtil.isTextoValido(equipamiento.getTipo()) && TextoUtil.isTextoValido(equipamiento.getMarcaEquipamiento())){
            holder.titleText.setText(equipamiento.getTipo() + " - " + equipamiento.getMarcaEquipamiento());
            holder.titleText.setVisibility(View.VISIBLE);

        }else if(TextoUtil.isTextoValido(equipamiento.getNombreEquipamiento())){
            holder.titleText.setText(equipamiento.getNombreEquipamiento());
            holder.titleText.setVisibility(View.VISIBLE);

        }else{
            holder.titleText.setVisibility(View.GONE);
        }

        // The model is the first part of the subtitle. Each later part adds ", " only when
        // something came before it, so there is never a leading comma.
        String linea1 = "";
        if(TextoUtil.isTextoValido(equipamiento.getModelo())){
            linea1 = equipamiento.getModelo();
        }

        //Segun el tipo de equipamiento.
        String linea2 = linea1;

        //Característica según el tipo de equipamiento.
        if(equipamiento.getTipoId() > 0 && equipamiento.getTipoId() < 7){

            if(equipamiento.getTipoId() > 0 && equipamiento.getTipoId() < 6){

                if(TextoUtil.isTextoValido(equipamiento.getCampoVision())){
                    //Modelo, Campo Visión.
                    linea2 = (linea2.equals("") ? "" : linea2 + ", ") + context.getResources().getString(R.string.cell_campo_vision, equipamiento.getCampoVision());
                }

            }else if(equipamiento.getTipoId() == 6){

                //Modelo, Calibre.
                linea2 = (linea2.equals("") ? "" : linea2 + ", ") + context.getResources().getString(R.string.cell_arma_calibre, equipamiento.getCalibreEquipamiento());

            }

            //Se añade el arma asociada.
            if(equipamiento.getTipoId() == 1 || equipamiento.getTipoId() == 6) {
                if(TextoUtil.isTextoValido(equipamiento.getArma())) {
                    // The weapon goes on its own line. With no model or calibre the subtitle
                    // starts directly with the newline.
                    linea2 = (linea2.equals("") ? "" : linea2 + ", ") + "\n" + context.getResources().getString(R.string.cell_equipamiento_arma, equipamiento.getArma());
                }
            }

        }

        //Se muestra la información.
        holder.subtitleText.setText(linea2);

        // The check state is applied in both directions on every bind so that recycled rows do not
        // keep an old tick.
        if(equipamiento.isChecked()){

            //Se pone a chequeado.
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
            //Pestaña de seleccionado por usuario (verde).
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
            holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));

        }else{

            //Se pone a No chequeado.
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
            //Pestaña de no seleccionada por usuario (Gris oscuro).
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
            holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));

        }

        //Listener click
        holder.containerLayout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                //Primero comprobamos si estaba Chequeado.
                if(equipamiento.isChecked()){
                    //Se pone a No chequeado.
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_uncheck));
                    //Pestaña de no seleccionada por usuario (Gris oscuro).
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));
                    holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_gris_oscuro));

                    //Se guarda.
                    equipamiento.setChecked(false);
                }else{
                    //Lo ponemos a Chequeado.
                    equipamiento.setChecked(true);

                    //Coloreamos los textos de verde.
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));
                    holder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.cell_detalle_presupuesto_verde));

                    //Se pone a chequeado.
                    holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.list_check));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return equipamientosFiltrados.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        //Atributos.
        public final LinearLayout containerLayout;
        public final TextView titleText;
        public final TextView subtitleText;
        public final ImageView checkIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            //Asignacion atributos con el view.
            containerLayout = itemView.findViewById(R.id.lay_elemento_usado_evento);
            titleText = itemView.findViewById(R.id.txt_elemento_usado_evento_title);
            subtitleText = itemView.findViewById(R.id.txt_elemento_usado_evento_subtitle);
            checkIcon = itemView.findViewById(R.id.chk_elemento_usado_evento_estado);
        }
    }

    /**
     * Both lists start as the same instance, and the filter receives the full list.
     */
    public EquipamientosUsadosEventoAdapter(Context context, ArrayList<Equipamiento> equipamientos) {
        //Se asignan los parametros a los atributos.
        this.equipamientos = equipamientos;
        this.context = context;
        this.equipamientosFiltrados = equipamientos;

        //Se inicializa el filtro del Adaptador de Equipamientos Usados Evento.
        equipamientosUsadosEventoFilter = new EquipamientosUsadosEventoFilter(equipamientos, this);
    }

    public void filterList(String cadena){

        //Se ordena el filtrado de la lista según la cadena que se pasa a filtrar.
        equipamientosUsadosEventoFilter.filter(cadena);
    }

    public EquipamientosUsadosEventoFilter getEquipamientosUsadosEventoFilter(){
        return equipamientosUsadosEventoFilter;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable across filtering.
        return position;
    }

    /**
     * Swaps the visible list without notifying. The caller must refresh the adapter afterwards.
     */
    public void setListaFiltrada(ArrayList<Equipamiento> listaFiltrada){
        equipamientosFiltrados = listaFiltrada;
    }

}
