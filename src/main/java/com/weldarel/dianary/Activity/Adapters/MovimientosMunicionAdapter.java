/*
 * Shows the stock movements of one ammunition entry, each row with a subtype, date, cost and
 * signed quantity styled by movement type. Each bind reads the movement at that position. "Alta"
 * rows get the in-force colours, an up icon and a visible action; when online, the action opens
 * EditMovimientoStockActivity for result with the ammunition detail and the movement. "Baja" rows
 * get the expired colours, a down icon and no action. The launch works only when the context is a
 * MovimientosMunicionActivity.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.EditMovimientoStockActivity;
import com.weldarel.dianary.Activity.MovimientosMunicionActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class MovimientosMunicionAdapter extends RecyclerView.Adapter<MovimientosMunicionAdapter.ViewHolder>
{
    /**
     * Detail of the ammunition these movements belong to. It is passed unchanged to the edit
     * screen with each Alta movement.
     */
    private DetalleMunicion detalleMunicion;
    private ArrayList<MunicionMovimiento> movimientosMunicion;
    private Context context;

    @Override
    public int getItemCount()
    {
        return movimientosMunicion.size();
    }

    /**
     * The position doubles as the id, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public MovimientosMunicionAdapter(Context context, DetalleMunicion detalleMunicion, ArrayList<MunicionMovimiento> movimientosMunicion)
    {
        this.detalleMunicion   = detalleMunicion;
        this.movimientosMunicion = movimientosMunicion;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Every row uses the same layout, so the view type is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_movimiento_municion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Uses the position argument, which is valid even while a change is pending.
        final MunicionMovimiento movimiento = movimientosMunicion.get(position);

        // The check is on the subtype, which is the text shown; an invalid subtype shows "-".
        if (!TextoUtil.isTextoValido(movimiento.getTipoMovimientosSubtipo()))
            holder.typeText.setText("-");
        else
            holder.typeText.setText(movimiento.getTipoMovimientosSubtipo());

        if (movimiento.getFecha() != null)
            holder.dateText.setText(GlobalCustomUtil.getDateFormat(context, movimiento.getFecha()));
        else
            holder.dateText.setText("-");

        // A zero cost is hidden with INVISIBLE, not GONE, so the cost view still takes its space.
        // Otherwise the text is the amount, a space and the current currency abbreviation.
        if (movimiento.getCosteImporte() == 0)
        {
            holder.costText.setText("-");
            holder.costText.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.costText.setText(String.valueOf(movimiento.getCosteImporte() + " " + movimiento.getAbreviaturaActualMoneda()));
            holder.costText.setVisibility(View.VISIBLE);
        }

        // Type matching is exact and case sensitive. A null type, or any value other than Alta or
        // Baja, leaves the header, colours, quantity, icon and action view as this holder last had
        // them.
        if (movimiento.getTipoMovimientosTipo() != null)
        {
            // Alta
            if (movimiento.getTipoMovimientosTipo().equals("Alta"))
            {
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
                holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
                // The type decides the sign, so a quantity of 5 shows as "+ 5" here and as "- 5"
                // for a Baja.
                holder.quantityText.setText("+ " + String.valueOf(movimiento.getCantidad()));
                holder.quantityText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
                holder.typeIcon.setImageResource(R.drawable.up);

                // The listener captures this bind's movement. Binding the holder to another Alta
                // movement replaces the listener.
                holder.actionText.setOnClickListener(new CustomSafeClickListener()
                {
                    @Override
                    public void performClick(View v)
                    {
                        // When offline or the server is down, the click only shows a toast and
                        // starts nothing.
                        if (!Controlador.getInstance().isOnlineAndServerUp(context))
                        {
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The progress dialog is shown before the intent is built. It is
                            // dismissed as soon as startActivityForResult returns, and that call
                            // does not wait for the edit screen.
                            Dialog cargandoDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                            cargandoDialog.show();

                            // The result comes back to MovimientosMunicionActivity under
                            // ACTIVITY_EDIT. The context cast fails unless the adapter was built
                            // with that activity.
                            Intent intent = new Intent(context, EditMovimientoStockActivity.class);
                            intent.putExtra("DETALLE_MUNICION", detalleMunicion);
                            intent.putExtra("MUNICION_MOVIMIENTO", movimiento);
                            // REORDER_TO_FRONT brings an existing EditMovimientoStockActivity in
                            // the task to the front instead of stacking another one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            ((MovimientosMunicionActivity)context).startActivityForResult(intent, MovimientosMunicionActivity.ACTIVITY_EDIT);

                            if (cargandoDialog.isShowing())
                                cargandoDialog.dismiss();
                        }
                    }
                });

                holder.actionText.setVisibility(View.VISIBLE);
            }
            // Baja
            else if (movimiento.getTipoMovimientosTipo().equals("Baja"))
            {
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
                holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
                holder.quantityText.setText("- " + String.valueOf(movimiento.getCantidad()));
                holder.quantityText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
                holder.typeIcon.setImageResource(R.drawable.down);

                // Hiding the action with GONE means only Alta rows offer editing, even when the
                // recycled view showed an Alta row earlier.
                holder.actionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row views, looked up once per inflated cell so that binds do not repeat the
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView costText;
        public final ImageView typeIcon;
        public final TextView quantityText;
        public final TextView typeText;
        public final TextView dateText;
        public final LinearLayout headerLayout;
        public final TextView actionText;

        public ViewHolder(View itemView)
        {
            super(itemView);

            costText        = itemView.findViewById(R.id.txt_movimiento_municion_coste);
            typeIcon        = itemView.findViewById(R.id.img_movimiento_municion_tipo_movimiento);
            quantityText    = itemView.findViewById(R.id.txt_movimiento_municion_cantidad);
            typeText        = itemView.findViewById(R.id.txt_movimiento_municion_tipo);
            dateText        = itemView.findViewById(R.id.txt_movimiento_municion_fecha);
            headerLayout    = itemView.findViewById(R.id.lay_cabecera_movimiento_municion);
            actionText      = itemView.findViewById(R.id.txt_accion_sugerida);
        }
    }
}
