/*
 * Binds ammunition entries into RecyclerView rows, each showing type, calibre or subtype, count, a
 * two-colour stock bar and one or two action links. Binding and getItemCount both read
 * municionesFiltradas, which starts as the same list as the full one and is replaced only through
 * setListaFiltrada. Entries with more than one detail work in list mode: the header, the options
 * icon and the info link all open the level-one list screen. Single-detail entries open an options
 * dialog or the level-two detail screen. They can also fetch their movements from the server
 * before opening the movements screen.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.MunicionesFilter;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.MunicionOpcionesDialog;
import com.weldarel.dianary.Activity.MovimientosMunicionActivity;
import com.weldarel.dianary.Activity.MunicionesActivity;
import com.weldarel.dianary.Activity.MunicionesDetalleNivel1Activity;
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

public class MunicionesAdapter extends RecyclerView.Adapter<MunicionesAdapter.ViewHolder> {
    private final String TAG = "MunicionesAdapter";
    /**
     * The multi-detail paths cast this to MunicionesActivity to call startActivityForResult, so
     * the adapter must be built with that activity as its context.
     */
    private Context context;

    /**
     * Full, unfiltered list that the filter is built over.
     */
    private ArrayList<Municion> municiones;
    /**
     * List actually shown; bind positions and the item count both index into this one.
     */
    private List<Municion> municionesFiltradas;
    private MunicionesFilter municionesFilter;

    /**
     * Looks up the cell_municiones views once per inflated row so each bind only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layoutCabecera;

        public final TextView txtTipo;        //txt_municion_tipo
        public final TextView txtCalibre;     //txt_municion_calibre
        public final TextView txtCantidad;    //txt_municion_cantidad
        public final TextView txtStockRojo;   //txt_municion_stock_rojo
        public final TextView txtStockVerde;  //txt_municion_stock_verde
        public final ImageView btnOpciones;   //btn_opciones

        public final TextView txtAccionSugerida;    //txt_accion_sugerida
        public final TextView txtAccionSugerida2;    //txt_accion_sugerida2
        public final View separatorAccionSugerida;    //separator_accion_sugerida

        public ViewHolder(View v) {
            super(v);
            layoutCabecera = v.findViewById(R.id.lay_cabecera);

            txtTipo = v.findViewById(R.id.txt_municion_tipo);
            txtCalibre = v.findViewById(R.id.txt_municion_calibre);
            txtCantidad = v.findViewById(R.id.txt_municion_cantidad);
            txtStockRojo = v.findViewById(R.id.txt_municion_stock_rojo);
            txtStockVerde = v.findViewById(R.id.txt_municion_stock_verde);
            btnOpciones = v.findViewById(R.id.btn_opciones);

            txtAccionSugerida = v.findViewById(R.id.txt_accion_sugerida);
            txtAccionSugerida2 = v.findViewById(R.id.txt_accion_sugerida2);
            separatorAccionSugerida = v.findViewById(R.id.separator_accion_sugerida);
        }
    }

    public MunicionesAdapter(Context context, ArrayList<Municion> municiones) {
        this.context = context;
        this.municiones = municiones;
        // Same list object as municiones, so until setListaFiltrada is called every entry of the
        // full list is shown.
        this.municionesFiltradas = municiones;

        municionesFilter = new MunicionesFilter(municiones, this);
    }

    @Override
    public MunicionesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_municiones, parent, false);
        MunicionesAdapter.ViewHolder holder = new MunicionesAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MunicionesAdapter.ViewHolder holder, int position) {
        final Municion municion = municionesFiltradas.get(holder.getAdapterPosition());

        // More than one detail switches the row into list mode: the info link and options both
        // open the level-one list, and the movements link is hidden.
        final boolean isMulti = municion.getDetalle().size() > 1;

        //TIPO
        if (TextoUtil.isTextoValido(municion.getTipoMunicion())) {
            holder.txtTipo.setText(municion.getTipoMunicion());
        } else {
            // A dash stands in when the type text fails TextoUtil's validity check.
            holder.txtTipo.setText("-");
        }

        //CANTIDAD
        String cantidad = context.getResources().getString(R.string.cell_municion_cantidad, "" + municion.getCantidad());
        // The count is inserted as a string into the cell_municion_cantidad format. A count above
        // zero uses the with-quantity colour; zero or below uses the without-quantity colour.
        holder.txtCantidad.setText(cantidad);
        if (municion.getCantidad() > 0) {
            holder.txtCantidad.setTextColor(ContextCompat.getColor(context, R.color.cell_municion_con_cantidad));
        } else {
            holder.txtCantidad.setTextColor(ContextCompat.getColor(context, R.color.cell_municion_sin_cantidad));
        }

        // Type ids 1 and 2 always show the calibre line, wrapped in the cell_arma_calibre format
        // with a dash fallback. Ids 3 and 4 show the bare subtype, or turn INVISIBLE when it is
        // not valid, which keeps the row height unchanged.
        if (municion.getTipoMunicionId() == 1 || municion.getTipoMunicionId() == 2) {
            if (TextoUtil.isTextoValido(municion.getCalibre())) {
                holder.txtCalibre.setText(context.getResources().getString(R.string.cell_arma_calibre, municion.getCalibre()));
            } else {
                holder.txtCalibre.setText(context.getResources().getString(R.string.cell_arma_calibre, "-"));
            }
            holder.txtCalibre.setVisibility(View.VISIBLE);
        } else if (municion.getTipoMunicionId() == 3) {
            if (TextoUtil.isTextoValido(municion.getSubtipoMunicion())) {
                holder.txtCalibre.setText(municion.getSubtipoMunicion());
                holder.txtCalibre.setVisibility(View.VISIBLE);
            } else {
                holder.txtCalibre.setVisibility(View.INVISIBLE);
            }
        } else if (municion.getTipoMunicionId() == 4) {
            if (TextoUtil.isTextoValido(municion.getSubtipoMunicion())) {
                holder.txtCalibre.setText(municion.getSubtipoMunicion());
                holder.txtCalibre.setVisibility(View.VISIBLE);
            } else {
                holder.txtCalibre.setVisibility(View.INVISIBLE);
            }
        }


        //STOCK
        float stockVerde = (float)municion.getStock();
        // getStock is taken as the green percentage out of 100, and red is its complement; a stock
        // of 30 gives green 30 and red 70.
        float stockRojo = 100 - stockVerde;
        pintarPorcentuales(holder.txtStockVerde, holder.txtStockRojo, stockVerde, stockRojo);

        final View separatorAccionSugerida = holder.separatorAccionSugerida;
        final TextView txtAccionSugerida = holder.txtAccionSugerida;
        final TextView txtAccionSugerida2 = holder.txtAccionSugerida2;

        //CONTROL DE NUMERO DE DETALLES
        if (!isMulti) {
            // Single detail: the first link reads as more information, and the second link and its
            // separator are shown so movements can be opened.
            txtAccionSugerida.setText(R.string.cell_municion_mas_informacion);
            separatorAccionSugerida.setVisibility(View.VISIBLE);
            txtAccionSugerida2.setVisibility(View.VISIBLE);
        } else {
            // The number of details fills the cell_municion_ver_municiones format; for example, 3
            // details put 3 into that text.
            txtAccionSugerida.setText(context.getResources().getString(R.string.cell_municion_ver_municiones, String.valueOf(municion.getDetalle().size())));
            separatorAccionSugerida.setVisibility(View.GONE);
            txtAccionSugerida2.setVisibility(View.GONE);
        }

        //CLICK EN LA CELDA
        CustomSafeClickListener cellClick = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(municion, holder, isMulti);
            }
        };
        holder.layoutCabecera.setOnClickListener(cellClick);

        //CLICK EN OPCIONES
        CustomSafeClickListener optionsClick = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(municion, holder, isMulti);
            }
        };
        holder.btnOpciones.setOnClickListener(optionsClick);


        //CLICK EN LA INFORMACION
        CustomSafeClickListener infoClick = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Single detail: opens the level-two screen with that one DetalleMunicion under
                // the servicio_municiones key.
                if (municion.getDetalle() != null) {
                    if (!isMulti) {
                        DetalleMunicion detalleMunicion = municion.getDetalle().get(0);

                        Intent intent = new Intent(context, MunicionesDetalleNivel2Activity.class);

                        intent.putExtra("servicio_municiones", detalleMunicion);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    } else {
                        // The details are copied into an ArrayList, which is Serializable and so
                        // can travel as the servicio_municiones extra.
                        ArrayList<DetalleMunicion> detalleMuniciones = new ArrayList<>(municion.getDetalle());

                        Intent intent = new Intent(context, MunicionesDetalleNivel1Activity.class);

                        intent.putExtra("servicio_municiones", detalleMuniciones);
                        // Started through the hosting MunicionesActivity with request code 5, so
                        // the result comes back to that activity; any other context type fails on
                        // the cast.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((MunicionesActivity)context).startActivityForResult(intent, 5);
                    }
                }
            }
        };
        txtAccionSugerida.setOnClickListener(infoClick);

        //CLICK EN MOVIMIENTOS
        if (!isMulti) {
            // Wired only for single-detail rows, because it reads the first detail's municion id.
            CustomSafeClickListener movementsClick = new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (municion.getDetalle() != null) {

                        final Controlador controlador = Controlador.getInstance();

                        // Verificar conexión a internet
                        if (!controlador.isOnlineAndServerUp(context)) {
                            // When offline, only the toast is shown and no request is made.
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {

                            // The loading dialog stays up until the callback answers with either
                            // movements or an error; both paths dismiss it if it is still showing.
                            final ProgressDialog dialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                            dialog.show();

                            //Carga de los movimientos de la municion
                            controlador.getListaMovimientosMunicion(context,
                                    controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                                    municion.getDetalle().get(0).getMunicionId(),
                                    new MunicionCallback() {
                                // Movements arrive for the hunter id from the stored profile and
                                // the first detail's municion id. They are copied to an ArrayList
                                // for the extra and sent, together with that detail, to
                                // MovimientosMunicionActivity.
                                @Override
                                public void onMovimientosMunicionRecibida(List<MunicionMovimiento> movimientos) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    ArrayList<MunicionMovimiento> municionMovimientos = new ArrayList<>(movimientos);

                                    Intent intent = new Intent(context, MovimientosMunicionActivity.class);

                                    intent.putExtra("servicio_movimiento_municion", municionMovimientos);
                                    intent.putExtra("servicio_municiones", municion.getDetalle().get(0));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(intent);
                                }

                                // Only the movements answer matters for this request, so this does
                                // nothing.
                                @Override
                                public void onMunicionRecibida(List<Municion> municiones) {
                                }

                                // Failure shows an error toast, closes the dialog and reports the
                                // exception to Crashlytics; no screen is opened.
                                @Override
                                public void onError(Exception e) {
                                    Toasty.error(context, R.string.MunicionOpcionesDialog_errorMovimientos, Toast.LENGTH_SHORT).show();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        }
                    }
                }
            };
            txtAccionSugerida2.setOnClickListener(movementsClick);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after the filtered list changes the same entry can report a
        // different id.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one.
        return municionesFiltradas.size();
    }

    /**
     * Draws the stock bar as two weighted TextViews, green and red. There are three cases. Green
     * at or below zero shows only the red part, labelled 100%. Red exactly zero shows only the
     * green part, labelled 100%. Otherwise both parts show, with the green one labelled with its
     * own value and the red one left blank. All labels use zero decimals.
     */
    private void pintarPorcentuales(TextView txtVerdePorcentual, TextView txtRojoPorcentual, float verde, float rojo) {
        int decimales = 0;
        float porcentajeVerde = verde;
        float porcentajeRojo = rojo;

        if (porcentajeVerde <= 0) { //Cero Verde
            txtVerdePorcentual.setText("");
            txtRojoPorcentual.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_rojo_total);
            txtRojoPorcentual.setText(GlobalCustomUtil.getStringFromNumber(100.0f, decimales) + "%");

            // Clamped to 0 and 100 so the weights below give the whole width to red, even when the
            // input was negative.
            porcentajeVerde = 0.0f;
            porcentajeRojo = 100.0f;

            txtRojoPorcentual.setVisibility(View.VISIBLE);
            txtVerdePorcentual.setVisibility(View.GONE);
        } else {    //No Verde 0
            txtRojoPorcentual.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_rojo_parcial);
            txtVerdePorcentual.setVisibility(View.VISIBLE);

            // Exact float comparison: reached when red is exactly zero, as with a stock of 100.
            if (porcentajeRojo == 0.0f) {   //Todo verde
                txtRojoPorcentual.setText("");
                txtVerdePorcentual.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_verde_total);
                txtVerdePorcentual.setText(GlobalCustomUtil.getStringFromNumber(100.0f, decimales) + "%");

                porcentajeVerde = 100.0f;

                txtRojoPorcentual.setVisibility(View.GONE);
            } else {    //Parcial Verde
                txtRojoPorcentual.setText("");
                txtVerdePorcentual.setBackgroundResource(R.drawable.fondo_redondeado_stock_municion_verde_parcial);
                txtVerdePorcentual.setText(GlobalCustomUtil.getStringFromNumber(porcentajeVerde, decimales) + "%");

                txtRojoPorcentual.setVisibility(View.VISIBLE);
            }
        }

        // Each part's layout weight is its percentage over 100. With green 30 and red 70 the
        // weights are 0.3 and 0.7, so the spare width of the row is shared 3 to 7 on top of each
        // part's wrapped content.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, porcentajeVerde / 100.0f);
        txtVerdePorcentual.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, porcentajeRojo / 100.0f);
        txtRojoPorcentual.setLayoutParams(params2);
    }

    /**
     * Single detail opens MunicionOpcionesDialog for that detail with the value 1. Several details
     * open the level-one list the same way the info link does, which needs a MunicionesActivity
     * context. A null detail list does nothing.
     */
    private void showOpciones(Municion municion, MunicionesAdapter.ViewHolder holder, boolean isMulti) {
        if (municion.getDetalle() != null) {
            if (!isMulti) {
                DetalleMunicion detalleMunicion = municion.getDetalle().get(0);

                MunicionOpcionesDialog dialog = new MunicionOpcionesDialog(detalleMunicion, context, 1);
                dialog.show();
            } else {
                ArrayList<DetalleMunicion> detalleMuniciones = new ArrayList<>(municion.getDetalle());

                Intent intent = new Intent(context, MunicionesDetalleNivel1Activity.class);

                intent.putExtra("servicio_municiones", detalleMuniciones);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((MunicionesActivity)context).startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * Delegates to the filter built over the full list in the constructor; the shown list changes
     * only through setListaFiltrada.
     */
    public void filterList(String query) {
        municionesFilter.filter(query);
    }

    public MunicionesFilter getMunicionesFilter() {
        return municionesFilter;
    }

    /**
     * Only swaps the reference read by binding and getItemCount; no change notification is issued
     * here.
     */
    public void setListaFiltrada(List<Municion> listaFiltrada) {
        this.municionesFiltradas = listaFiltrada;
    }
}
