/*
 * Shows yearly Memoria entries as cards with the year, status, hunt and trophy counts, finish,
 * price and purchase date. Colours and visible sections depend on whether the year has been
 * bought. Unbought years get a buy row: after connectivity and a purchases-enabled check, it calls
 * controlador.buyMemoria with the year. On a response it opens ComprarMemoriaActivity for a
 * result. A progress dialog covers the wait and is dismissed in both callbacks. Profile data comes
 * from the Controlador singleton's DataManager.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ComprarMemoriaActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.MemoriasActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MemoriaJSONCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.Memoria;
import com.weldarel.dianary.Managers.JSONModels.MemoriaJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.MemoriaResponse;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Requires a MemoriasActivity as context, because the purchase callback casts to it to start the
 * purchase screen.
 */
public class MemoriasAdapter extends RecyclerView.Adapter<MemoriasAdapter.ViewHolder> {

    private final String TAG = "MemoriasAdapter";
    private ArrayList<Memoria> memorias;
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Loaded once at construction. The buy handler does not use it: it reads the profile again at
     * click time for the enabled flag and the cazador id.
     */
    private PerfilCazador perfilCazador;

    /**
     * Finds each cell view once so that binds can update them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layCabecera;
        public final TextView year;
        public final TextView estado;
        public final TextView numeroCacerias;
        public final TextView numeroTrofeos;
        public LinearLayout layComprar;
        public final LinearLayout layAcabado;
        public final TextView txtAcabado;
        public final LinearLayout layFechaCompra;
        public final TextView txtFechaCompra;
        public final LinearLayout layPrecio;
        public final TextView txtPrecio;

        public ViewHolder(View view) {
            super(view);
            layCabecera = (LinearLayout) view.findViewById(R.id.lay_cabecera_memoria);
            year = (TextView) view.findViewById(R.id.txt_memoria_year);
            estado = (TextView) view.findViewById(R.id.txt_memoria_estado);
            numeroCacerias = (TextView) view.findViewById(R.id.txt_memoria_numero_cacerias);
            numeroTrofeos = (TextView) view.findViewById(R.id.txt_memoria_numero_trofeos);
            layComprar = (LinearLayout) view.findViewById(R.id.ly_memoria_comprar);
            layAcabado = (LinearLayout) view.findViewById(R.id.ly_memoria_acabado);
            txtAcabado = (TextView) view.findViewById(R.id.txt_memoria_acabado);
            layFechaCompra = (LinearLayout) view.findViewById(R.id.ly_memoria_fecha_compra);
            txtFechaCompra = (TextView) view.findViewById(R.id.txt_memoria_fecha_compra);
            layPrecio = (LinearLayout) view.findViewById(R.id.ly_memoria_precio);
            txtPrecio = (TextView) view.findViewById(R.id.txt_memoria_precio);

            TextView txtComprar = (TextView) view.findViewById(R.id.txt_memoria_comprar);
            layComprar = (LinearLayout) view.findViewById(R.id.ly_memoria_comprar);
        }
    }

    /**
     * Takes the list as given, without copying it. The singleton, its DataManager and the hunter
     * profile are fetched here once.
     */
    public MemoriasAdapter(Context context, ArrayList<Memoria> memorias) {
        this.memorias = memorias;
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    @Override
    public MemoriasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_memoria, parent, false);

        MemoriasAdapter.ViewHolder vh = new MemoriasAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MemoriasAdapter.ViewHolder holder, int position) {
        final Memoria memoria = memorias.get(holder.getAdapterPosition());

        // Concatenating with an empty string makes a String, so setText uses the text overload
        // rather than the one that treats an int as a string resource id.
        holder.year.setText(""+memoria.getYear());
        // A bought year gets the active colours on the header, year and status. Any other year
        // gets the error colours.
        if (memoria.isAdquirida()){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_activo);
            holder.year.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_activo_texto));
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_activo_texto));
        }else{
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_error);
            holder.year.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_error_texto));
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_error_texto));
        }

        // A status with no usable text hides the status view rather than showing a placeholder.
        if (TextoUtil.isTextoValido(memoria.getEstado())){
            holder.estado.setText(memoria.getEstado());
            holder.estado.setVisibility(View.VISIBLE);
        }else{
            holder.estado.setVisibility(View.GONE);
        }
        // Counts use the same empty-string concatenation, so setText receives text and not a
        // resource id.
        holder.numeroCacerias.setText(""+memoria.getNumeroCacerias());
        holder.numeroTrofeos.setText(""+memoria.getNumeroTrofeos());


        //ACABADO:
        if (TextoUtil.isTextoValido(memoria.getAcabado())){
            //VISIBLE
            holder.txtAcabado.setText(memoria.getAcabado());
            // The finish row appears only when the finish text is usable.
            holder.layAcabado.setVisibility(View.VISIBLE);
        }else{
            //GONE
            holder.layAcabado.setVisibility(View.GONE);
        }

        //PRECIO
        if (memoria.getImportePagado() != 0.0) {
            //VISIBLE
            holder.txtPrecio.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, memoria.getImportePagado(), memoria.getMoneda()));
            // The purchase-date block below sets this row's visibility again, so the final state
            // depends only on isAdquirida. For example, a bought year with 0.0 paid shows the row
            // with "-", and an unbought year with 12.5 paid hides it.
            holder.layPrecio.setVisibility(View.VISIBLE);
        } else {
            //GONE
            holder.layPrecio.setVisibility(View.GONE);
        }

        //FECHA COMPRA
        if (memoria.isAdquirida()) {
            //VISIBLE

            //PRECIO
            if (memoria.getImportePagado() != 0.0) {
                // For a bought year this rewrites the price text, replacing the amount with "-"
                // when nothing was paid.
                holder.txtPrecio.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, memoria.getImportePagado(), memoria.getMoneda()));
            } else {
                holder.txtPrecio.setText("-");
            }

            //FECHA COMPRA
            if (memoria.getFechaCompra() != null) {
                // Date only, without a time. A null date shows "-".
                holder.txtFechaCompra.setText(GlobalCustomUtil.getDateFormat(context, memoria.getFechaCompra()));
            } else {
                holder.txtFechaCompra.setText("-");
            }

            // Both rows are shown for every bought year, even when both only hold "-".
            holder.layFechaCompra.setVisibility(View.VISIBLE);
            holder.layPrecio.setVisibility(View.VISIBLE);
        } else {
            //GONE
            holder.layFechaCompra.setVisibility(View.GONE);
            holder.layPrecio.setVisibility(View.GONE);
        }

        //COMPRAR:
        if (!memoria.isAdquirida()) {
            //VISIBLE
            holder.layComprar.setOnClickListener(new CustomSafeClickListener() {
                // The buy listener is attached only to unbought cells. In a recycled cell for a
                // bought year an older listener may remain, but its row is GONE and cannot be
                // clicked.
                @Override
                public void performClick(View v) {
                    // Offline, the request is never sent and only a toast is shown.
                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        //si el cazador puede registrar compras, lanzamos la opción de comprar
                        if (controlador.getDataManager().recuperarPerfilCazador(context).isComprasEnabled()) {
                            //Mostramos el ProgressDialog
                            final ProgressDialog dialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                            // The dialog stays up until buyMemoria answers. Both callbacks check
                            // and dismiss it.
                            dialog.show();

                            //lanzamos servicio de compra de memoria en concreto
                            MemoriaJSON memoriaJSON = new MemoriaJSON();
                            // Only the year is set, so the request is identified by that year
                            // together with the cazador id passed alongside it.
                            memoriaJSON.setYear(memoria.getYear());

                            // The profile is read again here rather than taken from the field
                            // loaded in the constructor.
                            controlador.buyMemoria(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), memoriaJSON, new MemoriaJSONCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // Failures are only recorded to Crashlytics after the dialog
                                    // is closed. The cell does not change.
                                    if (dialog != null && dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                    //Recogemos el fallo por FirebaseCrashlytics
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                @Override
                                public void onMemoriaResponse(MemoriaResponse response) {
                                    // With a null response or a null memoria, no screen opens, but
                                    // the dialog below is still dismissed.
                                    if (response != null && response.getMemoria() != null){
                                        Intent i = new Intent(context, ComprarMemoriaActivity.class);
                                        // The screen reads the key "MEMORIA". The memoria sent is
                                        // the one from the server response, not the list item.
                                        i.putExtra("MEMORIA", response.getMemoria());
                                        // REORDER_TO_FRONT reuses an open purchase screen. It is
                                        // started with the literal request code 1.
                                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        ((MemoriasActivity) context).startActivityForResult(i, 1);
                                    }
                                    // Dismissed after the activity is started, and also on the
                                    // branch where nothing was started.
                                    if (dialog != null && dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }else{
                            //Si el cazador no puede registrar compras, mostramos un mensaje de error
                            Toasty.error(context, R.string.comprar_memoria_compras_not_enabled, Toast.LENGTH_LONG ).show();
                        }
                    }
                }
            });
            // The row is made visible after its listener is set, and both happen only when the
            // year is not bought.
            holder.layComprar.setVisibility(View.VISIBLE);
        } else {
            //GONE
            holder.layComprar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list live, so it reflects any change the owner made to it.
        return memorias.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }
}
