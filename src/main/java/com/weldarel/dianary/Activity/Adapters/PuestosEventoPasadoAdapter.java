/*
 * Binds a list of hunting stand records into RecyclerView rows for a past event, one row per
 * PuestosCaceriaJSON. The adapter keeps the list passed to its constructor and reads it on each
 * bind. Text fields that fail TextoUtil.isTextoValido are cleared, so a recycled row never keeps
 * old text. The schedule is shown only when both start and end times exist. The elevated flag is
 * shown as a yes or no string resource.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.JSONModels.PuestosCaceriaJSON;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class PuestosEventoPasadoAdapter extends RecyclerView.Adapter <PuestosEventoPasadoAdapter.ViewHolder> {

    private final String TAG = "ResultadosPersonalesEventoPasadoAdapter";
    /**
     * Holds the text views of one row, looked up once per inflated view so that each bind only
     * sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nombre, horario,  numPuesto,tipoArmada,tipoTiradero,elevacion;
         public ViewHolder(View v) {
            super(v);
            nombre = (TextView)v.findViewById(R.id.txt_detalle_evento_puestos_nombre);
            numPuesto = (TextView)v.findViewById(R.id.txt_detalle_evento_puestos_num_puesto);
            tipoArmada = (TextView)v.findViewById(R.id.txt_detalle_evento_puestos_tipo_armada);
            tipoTiradero = (TextView)v.findViewById(R.id.txt_detalle_evento_puestos_tipo_tiradero);
            elevacion = (TextView)v.findViewById(R.id.txt_detalle_evento_puestos_elevacion);
            horario = (TextView)v.findViewById(R.id.txt_detalle_evento_puestos_horario);

            ImageView btn_opciones = (ImageView)v.findViewById(R.id.btn_opciones);

        }
    }

    /**
     * Stored by reference, not copied, so later changes made by the caller appear only after the
     * caller notifies the adapter.
     */
    private ArrayList<PuestosCaceriaJSON> puestos;
    private Context context;

    @NonNull
    @Override
    public PuestosEventoPasadoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_puestos_evento_pasado, parent, false);
        return new PuestosEventoPasadoAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder itemViewHolder, int position) {
        // Reads the item by the holder's current adapter position rather than by the position
        // argument.
        final PuestosCaceriaJSON puesto = puestos.get(itemViewHolder.getAdapterPosition());

        // Each optional text is set either to its value or to an empty string, so a recycled row
        // does not show its previous item's text.
        if(TextoUtil.isTextoValido(puesto.getNombrePuesto()))
            itemViewHolder.nombre.setText(puesto.getNombrePuesto());
        else
            itemViewHolder.nombre.setText("");

        // The stand number is an int and is turned into text first, because setText with a raw int
        // would be read as a resource id.
        String numeroPax = Integer.toString(puesto.getNumeroPuesto());
        itemViewHolder.numPuesto.setText(numeroPax);
        if(TextoUtil.isTextoValido(puesto.getTipoArmada()))
            itemViewHolder.tipoArmada.setText(puesto.getTipoArmada());
        else
            itemViewHolder.tipoArmada.setText("");
        if(TextoUtil.isTextoValido(puesto.getTipoTiradero()))
            itemViewHolder.tipoTiradero.setText(puesto.getTipoTiradero());
        else
            itemViewHolder.tipoTiradero.setText("");

        // The range is built as start + " - " + end, each part formatted by
        // GlobalCustomUtil.getTimeFormat. If either time is null, the cell is cleared rather than
        // showing half a range.
        if(puesto.getHoraInicio() != null && puesto.getHoraFin() != null) {
            String desde = GlobalCustomUtil.getTimeFormat(puesto.getHoraInicio());
            String hasta = GlobalCustomUtil.getTimeFormat(puesto.getHoraFin());
            itemViewHolder.horario.setText(desde + " - " + hasta);
        }
        else
            itemViewHolder.horario.setText("");

        if(puesto.isPuestoElevado())
            itemViewHolder.elevacion.setText(R.string.si);
        else
            itemViewHolder.elevacion.setText(R.string.no);


    }

    /**
     * users becomes the bound list and must not be null, because getItemCount calls size on it.
     */
    public PuestosEventoPasadoAdapter(Context context, ArrayList<PuestosCaceriaJSON> users) {
        this.puestos = users;
        this.context = context;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getItemCount() {
        return puestos.size();
    }

}
