/*
 * Binds a list of DetalleMunicion records into RecyclerView rows built from
 * cell_municion_detalle_nivel_1. onBindViewHolder fills three text lines chosen by the record's
 * tipoMunicionId, colours a quantity line, and hands the stock percentage to pintarBarras, which
 * sizes a green bar and a red bar. Tapping the header or the options icon goes through
 * showOpciones to a MunicionOpcionesDialog. The first suggested action opens
 * MunicionesDetalleNivel2Activity with the record. The second asks Controlador for the record's
 * movements and opens MovimientosMunicionActivity once the MunicionCallback delivers them. The
 * context passed in at construction is used for resources, colours, dialogs and starting each of
 * those activities.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.MunicionOpcionesDialog;
import com.weldarel.dianary.Activity.MovimientosMunicionActivity;
import com.weldarel.dianary.Activity.MunicionesDetalleNivel2Activity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows map one-to-one onto the list given at construction; the adapter itself keeps no other
 * per-row state.
 */
public class MunicionDetalleNivel1Adapter extends RecyclerView.Adapter<MunicionDetalleNivel1Adapter.ViewHolder> {

    /**
     * The constructor assigns the caller's list, not a copy, so getItemCount and onBindViewHolder
     * always read that same list object.
     */
    private ArrayList<DetalleMunicion> detalleMunicion;
    /**
     * Used for string and colour lookups, for building the dialogs and Intents, and as the starter
     * of every activity launched from a row.
     */
    private Context context;

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView subtitle;
        public final TextView title;
        public final TextView secondTitle;
        public final TextView quantity;
        public final TextView stockRed;
        public final TextView stockGreen;
        public final TextView suggestedAction;
        public final TextView suggestedAction2;
        public final ImageView optionsButton;
        /**
         * Tappable header area; it shares its click behaviour with optionsButton.
         */
        public final LinearLayout headerLayout;

        /**
         * Looks up each child view once per inflated cell, so rebinding a recycled holder does no
         * further findViewById work.
         */
        public ViewHolder(View v) {
            super(v);
            headerLayout = v.findViewById(R.id.lay_cabecera);
            title = v.findViewById(R.id.txt_municion_detalle_title);
            secondTitle = v.findViewById(R.id.txt_municion_detalle_title2);
            quantity = v.findViewById(R.id.txt_municion_detalle_cantidad);
            stockRed = v.findViewById(R.id.txt_municion_detalle_stock_rojo);
            stockGreen = v.findViewById(R.id.txt_municion_detalle_stock_verde);
            subtitle = v.findViewById(R.id.txt_municion_detalle_subtitle);
            optionsButton = v.findViewById(R.id.btn_opciones);
            suggestedAction = v.findViewById(R.id.txt_accion_sugerida);
            suggestedAction2 = v.findViewById(R.id.txt_accion_sugerida2);
        }
    }

    public MunicionDetalleNivel1Adapter(Context context, ArrayList<DetalleMunicion> counterModelItemList) {
        detalleMunicion = counterModelItemList;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = SharedHelpers.inflate(parent, R.layout.cell_municion_detalle_nivel_1, parent, false);
        // The same holder type serves every row; viewType is ignored because all rows use one
        // layout.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final DetalleMunicion detalle = detalleMunicion.get(holder.getAdapterPosition());

        // Cast to int for the switch below; ids outside 1 to 4 match no case, so the three title
        // fields keep whatever text a recycled holder last showed.
        long tipoMunicionId = detalle.getTipoMunicionId();

        // Primera linea del detalle
        switch ((int) tipoMunicionId) {

            case 1:

                // Cartucho number goes into a formatted string resource; when it is not valid text
                // a dash is substituted so the title never shows an empty placeholder.
                if (TextoUtil.isTextoValido(detalle.getNumeroCartucho())) {
                    holder.title.setText(context.getResources().getString(R.string.cell_municion_detalle_cartucho, detalle.getNumeroCartucho()));
                } else {
                    holder.title.setText(context.getResources().getString(R.string.cell_municion_detalle_cartucho, "-"));
                }

                // Within type 1, subtype 4 shows the weight only, formatted by GlobalCustomUtil
                // with a second argument of 0 and suffixed with " grains". All other subtypes use
                // the gr./oz. combinations below.
                if (detalle.getSubtipoMunicionId() == 4L) {

                    if (detalle.getPeso() > 0) {
                        holder.secondTitle.setText(GlobalCustomUtil.getStringFromNumber(detalle.getPeso(), 0) + " grains");
                    } else {
                        holder.secondTitle.setText("-");
                    }

                } else {

                    // Four outcomes by what is present: weight and ounces give the weight text
                    // followed by " gr. (" + ounces + " oz.)"; weight alone gives the weight text
                    // + " gr."; ounces alone give ounces + " oz."; neither gives an empty line.
                    if (detalle.getPeso() > 0 && TextoUtil.isTextoValido(detalle.getOnzas())) {
                        holder.secondTitle.setText(String.valueOf(detalle.getPeso()) + " gr. (" + detalle.getOnzas() + " oz.)");
                    } else if (detalle.getPeso() > 0) {
                        holder.secondTitle.setText(String.valueOf(detalle.getPeso()) + " gr.");
                    } else if (detalle.getOnzas() != null && detalle.getOnzas().length() != 0) {
                        holder.secondTitle.setText(detalle.getOnzas() + " oz.");
                    } else {
                        holder.secondTitle.setText("");
                    }
                }

                // Every branch sets each text field explicitly, including to "", because holders
                // are recycled and would otherwise keep a previous row's text.
                if (TextoUtil.isTextoValido(detalle.getMarca())) {
                    holder.subtitle.setText(detalle.getMarca());
                } else {
                    holder.subtitle.setText("");
                }
                break;

            // Type 2 puts the weight in grains on the title with String.valueOf, unlike the
            // formatted subtype-4 path above, and leaves the second title empty.
            case 2:
                if (detalle.getPeso() > 0) {
                    holder.title.setText(String.valueOf(detalle.getPeso()) + " grains");
                } else {
                    holder.title.setText("");
                }

                if (TextoUtil.isTextoValido(detalle.getMarca())) {
                    holder.subtitle.setText(detalle.getMarca());
                } else {
                    holder.subtitle.setText("");
                }

                holder.secondTitle.setText("");
                break;

            // Type 3 shows brand as title and model as subtitle; weight is not displayed.
            case 3:
                if (TextoUtil.isTextoValido(detalle.getMarca())) {
                    holder.title.setText(detalle.getMarca());
                } else {
                    holder.title.setText("");
                }

                holder.secondTitle.setText("");

                if (TextoUtil.isTextoValido(detalle.getModelo())) {
                    holder.subtitle.setText(detalle.getModelo());
                } else {
                    holder.subtitle.setText("");
                }
                break;

            // Type 4 matches type 2's layout; being the last case, it needs no break.
            case 4:
                if (detalle.getPeso() > 0) {
                    holder.title.setText(String.valueOf(detalle.getPeso()) + " grains");
                } else {
                    holder.title.setText("");
                }

                holder.secondTitle.setText("");

                if (TextoUtil.isTextoValido(detalle.getMarca())) {
                    holder.subtitle.setText(detalle.getMarca());
                } else {
                    holder.subtitle.setText("");
                }
        }

        // Segunda linea del detalle
        String textoStock = context.getResources().getString(R.string.cell_municion_cantidad, "" + detalle.getCantidad());
        // The quantity text comes from a string resource with the count inserted as a string.
        holder.quantity.setText(textoStock);

        // Green-or-red style colour choice: any positive count uses cell_municion_con_cantidad,
        // zero or negative uses cell_municion_sin_cantidad.
        if (detalle.getCantidad() > 0) {
            holder.quantity.setTextColor(ContextCompat.getColor(this.context, R.color.cell_municion_con_cantidad));
        } else {
            holder.quantity.setTextColor(ContextCompat.getColor(this.context, R.color.cell_municion_sin_cantidad));
        }

        // getStock is treated as a percentage in the 0 to 100 range; the consumed share is its
        // complement, e.g. stock 75 gives consumed 25.
        float porcentajeDisponible = detalle.getStock();
        float porcentajeConsumido = 100 - porcentajeDisponible;
        pintarBarras(holder.stockGreen, holder.stockRed, porcentajeDisponible, porcentajeConsumido);

        // Header and options button get separate listener instances with identical bodies; both
        // just forward the bound record to showOpciones.
        CustomSafeClickListener onHeaderClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                final DetalleMunicion municion = detalle;
                final ViewHolder viewHolder = holder;
                showOpciones(municion, viewHolder);
            }
        };
        holder.headerLayout.setOnClickListener(onHeaderClickListener);

        CustomSafeClickListener onOptionsClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                final DetalleMunicion municion = detalle;
                final ViewHolder viewHolder = holder;
                showOpciones(municion, viewHolder);
            }
        };
        holder.optionsButton.setOnClickListener(onOptionsClickListener);

        CustomSafeClickListener onSuggestedActionClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The record is passed as the "servicio_municiones" extra, the same key the
                // movements screen receives below.
                Intent intent = new Intent(context, MunicionesDetalleNivel2Activity.class);
                intent.putExtra("servicio_municiones", detalle);
                // REORDER_TO_FRONT brings an existing instance of the target activity in this task
                // to the front instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        };
        holder.suggestedAction.setOnClickListener(onSuggestedActionClickListener);

        CustomSafeClickListener onSuggestedAction2ClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v)
            {
                // The movements request is only attempted when Controlador reports both network
                // and server available; otherwise only the offline toast is shown.
                Controlador controlador = Controlador.getInstance();

                if (controlador.isOnlineAndServerUp(context)) {

                    // Mostrar dialogo de cargar
                    ProgressDialog dialogo = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                    // The loading dialog stays up until one of the callback methods below
                    // dismisses it.
                    dialogo.show();

                    // Descargar la lista de movimientos de esta munición
                    controlador.getListaMovimientosMunicion(context,
                            controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                            detalle.getMunicionId(), new MunicionCallback() {
                        @Override
                        public void onError(Exception e) {
                            // On failure the user sees an error toast, the loading dialog is
                            // closed, and the exception is sent to Crashlytics.
                            Toasty.error(context, R.string.MunicionOpcionesDialog_errorMovimientos, Toast.LENGTH_SHORT).show();

                            // The isShowing check keeps dismiss from running on a dialog that is
                            // already closed.
                            if (dialogo != null && dialogo.isShowing()){
                                dialogo.dismiss();
                            }

                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        // Not used by this request; only the movements callback and onError act.
                        @Override
                        public void onMunicionRecibida(List<Municion> listaMuniciones) {
                            // Nada
                        }

                        @Override
                        public void onMovimientosMunicionRecibida(List<MunicionMovimiento> listaMunicionMovimiento) {

                            // The dialog is dismissed before the new activity starts, so it is not
                            // left over the list when the user returns.
                            if (dialogo != null && dialogo.isShowing()){
                                dialogo.dismiss();
                            }

                            // Copied into an ArrayList because Intent extras accept ArrayList,
                            // which is Serializable, but not the List interface.
                            ArrayList<MunicionMovimiento> list = new ArrayList<>(listaMunicionMovimiento);
                            Intent intent = new Intent(context, MovimientosMunicionActivity.class);
                            intent.putExtra("servicio_movimiento_municion", list);
                            intent.putExtra("servicio_municiones", detalle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }
                    });

                } else {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        };
        holder.suggestedAction2.setOnClickListener(onSuggestedAction2ClickListener);
    }

    /**
     * Draws the stock bar as two weighted TextViews in a LinearLayout: green for available, red
     * for consumed. The two local percentages are overwritten in the edge cases, so the weights
     * set at the end match what is shown.
     */
    private void pintarBarras(TextView barraVerde, TextView barraRoja, float porcentajeDisponible, float porcentajeConsumido) {

        // Zero or negative stock: only the red bar is visible, with the full-width background and
        // a "100%" label.
        if (porcentajeDisponible <= 0) {
            // STOCK == 0
            porcentajeDisponible = 0;
            // Forcing these values gives the red bar weight 1.0 and the hidden green bar weight 0.
            porcentajeConsumido = 100;

            barraVerde.setText("");
            barraRoja.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_rojo_total);
            barraRoja.setText(GlobalCustomUtil.getStringFromNumber(100.0F, 0) + "%");
            barraVerde.setVisibility(View.GONE);
            barraRoja.setVisibility(View.VISIBLE);

        } else {
            // STOCK > 0
            barraRoja.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_rojo_parcial);
            barraVerde.setVisibility(View.VISIBLE);

            // Exactly 100% available means consumed is 0. The red bar is hidden and the green bar
            // takes the full-width background and a "100%" label.
            if (porcentajeConsumido == 0) {
                // STOCK == 100%
                porcentajeDisponible = 100;

                barraRoja.setText("");
                barraVerde.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_verde_total);
                barraVerde.setText(GlobalCustomUtil.getStringFromNumber(100.0F, 0) + "%");
                barraRoja.setVisibility(View.GONE);

            } else {
                // STOCK > 0 AND STOCK < 100%
                barraRoja.setText("");
                barraVerde.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_verde_parcial);
                barraVerde.setText(GlobalCustomUtil.getStringFromNumber(porcentajeDisponible, 0) + "%");
                barraRoja.setVisibility(View.VISIBLE);
            }
        }

        // Weights are fractions of 1, so stock 40 gives green 0.4 and red 0.6. LinearLayout splits
        // the leftover width in that ratio.
        LinearLayout.LayoutParams layoutParamsVerde = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                porcentajeDisponible / 100);
        barraVerde.setLayoutParams(layoutParamsVerde);

        // Fresh LayoutParams are set on every bind, so a recycled holder never keeps the previous
        // row's weights.
        LinearLayout.LayoutParams layoutParamsRoja = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                porcentajeConsumido / 100);
        barraRoja.setLayoutParams(layoutParamsRoja);
    }

    private void showOpciones(DetalleMunicion detalle, ViewHolder holder) {
        // The dialog receives the record, the adapter's context and the constant 2; the holder
        // argument is not used here.
        MunicionOpcionesDialog dialogo = new MunicionOpcionesDialog(detalle, context, 2);
        dialogo.show();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the current size of the shared list on every call.
        return detalleMunicion.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id follows the slot, not the record, when the list
        // changes.
        return position;
    }
}
