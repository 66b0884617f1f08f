/*
 * Lists subscription movements, one row each with operation, state, plan name, optional amount and
 * a start-to-end date range. Every bind reads the movement at the holder's adapter position and
 * writes empty text or "-" for missing values. It colours the end date by whether it is still in
 * the future and styles the header from the movement's state id. Each of the five known state ids
 * has its own background and text colour, taken from resources, while the values they are compared
 * with come from MovimientoSuscripcion.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.MovimientoSuscripcion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;

public class MovimientosSuscripcionAdapter extends RecyclerView.Adapter<MovimientosSuscripcionAdapter.ViewHolder>
{
    private final String TAG = "MovimientosSuscripcion";

    private ArrayList<MovimientoSuscripcion> movimientosSuscripcion;
    private Context context;

    @Override
    public int getItemCount()
    {
        return movimientosSuscripcion.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Stores the caller's list directly. The context is used for date and number formatting and
     * for resolving colours.
     */
    public MovimientosSuscripcionAdapter(Context context, ArrayList<MovimientoSuscripcion> movimientosSuscripcion)
    {
        this.movimientosSuscripcion = movimientosSuscripcion;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_movimiento_suscripcion, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        MovimientoSuscripcion movimiento = movimientosSuscripcion.get(holder.getAdapterPosition());

        // Each text field falls back to an empty string when TextoUtil rejects the value, so a
        // recycled row never shows another movement's text there.
        if (TextoUtil.isTextoValido(movimiento.getOperacion()))
            holder.nameText.setText(movimiento.getOperacion());
        else
            holder.nameText.setText("");

        if (TextoUtil.isTextoValido(movimiento.getEstado()))
            holder.stateText.setText(movimiento.getEstado());
        else
            holder.stateText.setText("");

        if (TextoUtil.isTextoValido(movimiento.getNombre()))
            holder.planText.setText(movimiento.getNombre());
        else
            holder.planText.setText("");

        // The amount is formatted with two decimals and the euro sign. When the price is not to be
        // shown, the amount view is not written at all and keeps whatever it already holds.
        if (movimiento.isMostrarPrecio())
        {
            String numberFormated = GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, movimiento.getImporteFinal(), "€");
            holder.amountText.setText(numberFormated);
        }

        if (movimiento.getFechaDesde() == null)
            holder.startDateText.setText("-");
        else
            holder.startDateText.setText(GlobalCustomUtil.getDateFormat(context, movimiento.getFechaDesde()));

        // A missing end date shows "-" in the platform tab_indicator_text colour, not in green or
        // red.
        if (movimiento.getFechaHasta() == null)
        {
            holder.endDateText.setText("-");
            holder.endDateText.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
        }
        else
        {
            holder.endDateText.setText(GlobalCustomUtil.getDateFormat(context, movimiento.getFechaHasta()));

            // The end date is compared with the time of this bind. A date strictly after now is
            // green, and one equal to or before now is red, so a row's colour only updates when
            // the row is bound again.
            if (movimiento.getFechaHasta().after(new Date()))
                holder.endDateText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
            else
                holder.endDateText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
        }

        // The state constants are read through the instance. An id that matches none of the five
        // states leaves the header background and the name and state colours from this holder's
        // earlier bind.
        if (movimiento.getEstadoId() == movimiento.TIPO_ESTADO_MOVIMIENTO_ACTIVO)
        {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_activo);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_activo_texto));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_activo_texto));
        }
        else if (movimiento.getEstadoId() == movimiento.TIPO_ESTADO_MOVIMIENTO_CONSUMIDO)
        {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_consumido);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_consumido_texto));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_consumido_texto));
        }
        else if (movimiento.getEstadoId() == movimiento.TIPO_ESTADO_MOVIMIENTO_ERROR)
        {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_error);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_error_texto));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_error_texto));
        }
        else if (movimiento.getEstadoId() == movimiento.TIPO_ESTADO_MOVIMIENTO_PENDIENTE)
        {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_pendiente);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_pendiente_texto));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_pendiente_texto));
        }
        else if (movimiento.getEstadoId() == movimiento.TIPO_ESTADO_MOVIMIENTO_FINALIZADO)
        {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_finalizado);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_finalizado_texto));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_finalizado_texto));
        }
    }

    /**
     * Row views for one subscription movement, looked up by id once when the cell is inflated and
     * reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final LinearLayout headerLayout;
        public final TextView nameText;
        public final TextView stateText;
        public final TextView planText;
        public final TextView amountText;
        public final TextView startDateText;
        public final TextView endDateText;

        public ViewHolder(View itemView)
        {
            super(itemView);

            headerLayout    = itemView.findViewById(R.id.lay_cabecera);
            nameText        = itemView.findViewById(R.id.txt_movimiento_nombre);
            stateText       = itemView.findViewById(R.id.txt_movimiento_estado);
            planText        = itemView.findViewById(R.id.txt_movimiento_tipo_plan);
            amountText      = itemView.findViewById(R.id.txt_movimiento_importe);
            startDateText   = itemView.findViewById(R.id.txt_mov_suscripcion_fecha_desde);
            endDateText     = itemView.findViewById(R.id.txt_mov_suscripcion_fecha_hasta);
        }
    }
}
