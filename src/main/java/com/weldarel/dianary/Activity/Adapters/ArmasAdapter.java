/*
 * Lists Arma objects as cards whose header colors follow the weapon's state id, and wires each
 * card to three actions: an options dialog, the weapon's maintenance list and its detail. The
 * maintenance and detail actions check connectivity through Controlador, show a progress dialog
 * and request data with a callback. On success the callback dismisses the dialog and opens
 * MantenimientoArmasActivity or DetalleArmaActivity with the result as an Intent extra.
 * armasFiltradas is the displayed list and starts as the same object as armas, and ArmasFilter is
 * built over armas with a reference to this adapter; setListaFiltrada replaces the displayed list.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Activity.Adapters.Filters.ArmasFilter;
import com.weldarel.dianary.Activity.DetalleArmaActivity;
import com.weldarel.dianary.Activity.Dialogs.ArmasOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.MantenimientoArmasActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleArmaCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmasCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class ArmasAdapter extends RecyclerView.Adapter<ArmasAdapter.ViewHolder> {

    //VARIABLES
    private ArrayList<Arma> armas;
    private final String TAG = "ArmasAdapter";
    /**
     * Created once over the original list; filterList only forwards the search text to it.
     */
    private ArmasFilter armasFilter;
    /**
     * Count, ids, binding and the position handed to the options dialog all refer to this list,
     * not to armas.
     */
    private ArrayList<Arma> armasFiltradas;
    private Context context;

//////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                              API                                               //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public ArmasAdapter(Context context, ArrayList<Arma> armas) {
        this.armas = armas;
        this.context = context;
        this.armasFiltradas = armas;
        armasFilter = new ArmasFilter(armas, this);
    }

    //FILTRO
    public void filterList(String newText) {
        armasFilter.filter(newText);
    }

    public ArmasFilter getArmasFilter() {
        return armasFilter;
    }

    @Override
    public int getItemCount() {
        return armasFiltradas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the filtered list, so it can change whenever the displayed list
        // is replaced.
        return position;
    }

    //PARA EL FILTRO
    public void setListaFiltrada(ArrayList<Arma> listaFiltrada) {
        // Only swaps the reference and sends no change notification, so the visible cards stay as
        // they were until the adapter is notified.
        this.armasFiltradas = listaFiltrada;
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                              INTERFAZ                                          //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public ArmasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_arma, parent, false);
        return new ArmasAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ArmasAdapter.ViewHolder holder, int position) {

        // Uses the holder's current adapter position, which indexes armasFiltradas.
        final Arma arma = armasFiltradas.get(holder.getAdapterPosition());

        // With both values valid the type line is tipo + " " + subtipo, so tipo "Rifle" with
        // subtipo "Cerrojo" gives "Rifle Cerrojo". A subtipo without a valid tipo is not shown,
        // and the line becomes "-".
        if (TextoUtil.isTextoValido(arma.getTipo())) {
            if (TextoUtil.isTextoValido(arma.getSubtipo())) {
                holder.tipoText.setText(arma.getTipo() + " " + arma.getSubtipo());
            } else {
                holder.tipoText.setText(arma.getTipo());
            }
        } else {
            holder.tipoText.setText("-");
        }

        // Estado and fabricante stay visible and show "-" when empty, while modelo and calibre
        // below are hidden instead.
        if (TextoUtil.isTextoValido(arma.getEstado())) {
            holder.estadoText.setText(arma.getEstado());
        } else {
            holder.estadoText.setText("-");
        }

        if (TextoUtil.isTextoValido(arma.getFabricante())) {
            holder.fabricanteText.setText(arma.getFabricante());
        } else {
            holder.fabricanteText.setText("-");
        }

        if (TextoUtil.isTextoValido(arma.getModelo())) {
            holder.modeloText.setText(arma.getModelo());
            holder.modeloText.setVisibility(View.VISIBLE);
        } else {
            holder.modeloText.setVisibility(View.GONE);
        }

        if (TextoUtil.isTextoValido(arma.getCalibre())) {
            holder.calibreText.setVisibility(View.VISIBLE);
            // The calibre is passed as the format argument of the cell_arma_calibre string
            // resource rather than shown as raw text.
            holder.calibreText.setText(context.getResources().getString(R.string.cell_arma_calibre, arma.getCalibre()));
        } else {
            holder.calibreText.setVisibility(View.GONE);
        }

        // Header style by getEstadoId: 1 gets one style, 2 and 3 share another, 4 gets a third,
        // and any value above 4 (marked OTROS) gets a fourth. Each branch sets a background and
        // two matching text colors. Ids of 0 or below fall through to the last branch.
        if (arma.getEstadoId() == 1) {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
        } else if (arma.getEstadoId() == 2 || arma.getEstadoId() == 3) {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_concedida_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
            holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
        } else if (arma.getEstadoId() == 4) {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
            holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
        } else if (arma.getEstadoId() > 4) { //OTROS
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
            holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
        } else {
            // Restores the background and colors captured when the holder was created. Without
            // this, a recycled holder would keep the header style of the last weapon it showed.
            holder.headerLayout.setBackground(holder.headerFondoInicial);
            holder.tipoText.setTextColor(holder.tipoColorInicial);
            holder.estadoText.setTextColor(holder.estadoColorInicial);
        }

        // Both the header and the options button open the same options dialog for this weapon.
        holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(arma, holder);
            }
        });

        CustomSafeClickListener optionsClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(arma, holder);
            }
        };

        holder.optionsButton.setOnClickListener(optionsClickListener);


        CustomSafeClickListener mantenimientoClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Controlador controlador = Controlador.getInstance();
                DataManager dataManager = controlador.getDataManager();
                PerfilCazador cazador = dataManager.recuperarPerfilCazador(context);

                // The subscription check gates the whole maintenance action, and when it returns
                // false this listener does nothing more.
                if(SuscripcionMobileCustomUtil.hasPermissionDumb(context, cazador, true)) {
                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog stays up until one of the two callbacks below
                        // dismisses it.
                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // The profile is read again here for its cazador id. This request takes
                        // the whole Arma, while the detail request passes only getArmaId.
                        controlador.getListaMantenimientoArmas(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), arma, new MantenimientoArmasCallback() {
                            @Override
                            public void onMantenimientosRecibidos(List<MantenimientoArma> listaMantenimientoArmas) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                //Si ha recibido respuesta, la mandamos a la activity
                                ArrayList<MantenimientoArma> array = new ArrayList<>(listaMantenimientoArmas);
                                //Llamada a la activity
                                Intent intent = new Intent(context, MantenimientoArmasActivity.class);
                                // The received List is copied into a concrete ArrayList just
                                // above, a type Intent.putExtra accepts as a Serializable value.
                                intent.putExtra("arma", arma);
                                intent.putExtra("servicio_mantenimientos_armas", array);
                                // REORDER_TO_FRONT brings an existing instance of the activity to
                                // the front of its task instead of starting a new one. The launch
                                // after this line casts context to ArmasActivity, so the adapter
                                // must be built with an ArmasActivity context or the cast throws
                                // ClassCastException. The result comes back under
                                // ACTIVITY_MANTENIMIENTOS.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ((ArmasActivity) context).startActivityForResult(intent, ArmasActivity.ACTIVITY_MANTENIMIENTOS);
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the user gets an error toast, the dialog is closed,
                                // and the exception is sent to Crashlytics as a non-fatal report.
                                Toasty.error(context, R.string.ArmasOpcionesDialog_errorMantenimientos, Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
                                crashReporter.recordException(e);
                            }
                        });
                    }
                }
            }
        };

        holder.suggestedAction.setOnClickListener(mantenimientoClickListener);

        CustomSafeClickListener detailClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                //Hacer llamada
                Controlador controlador = Controlador.getInstance();

                // Unlike the maintenance action, the detail action checks only connectivity, not
                // subscription permission.
                if(!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // The detail request is made by cazador id and arma id, and the reply arrives
                    // as a single DetalleArma.
                    controlador.getDetalleArma(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), arma.getArmaId(), new DetalleArmaCallback() {
                        @Override
                        public void onDetalleArmaRecibida(DetalleArma detalleArma) {
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            //Llamada a la activity
                            Intent intent = new Intent(context, DetalleArmaActivity.class);
                            intent.putExtra("servicio_detalle_arma", detalleArma);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // Started from the plain context with no request code, so no result
                            // comes back to the list screen.
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Exception e) {
                            Toasty.error(context, R.string.ArmasOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
                            crashReporter.recordException(e);
                        }
                    });
                }

            }
        };

        holder.suggestedAction2.setOnClickListener(detailClickListener);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                              METODOS                                           //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private void showOpciones(Arma arma, ViewHolder holder) {
        // Connectivity is checked before the dialog is built. The dialog gets the holder's current
        // adapter position, which indexes the filtered list.
        Controlador controlador = Controlador.getInstance();
        if(!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            ArmasOpcionesDialog dialog = new ArmasOpcionesDialog(arma, context, holder.getAdapterPosition());
            dialog.show();
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                             VIEW HOLDER                                        //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated cell_arma and reused across binds. suggestedAction opens the
         * maintenance flow and suggestedAction2 opens the detail flow.
         */
        public final TextView estadoText, fabricanteText,
                modeloText, calibreText, suggestedAction, suggestedAction2;

        public final TextView tipoText;

        public final ImageView optionsButton;

        public final LinearLayout headerLayout;
        /**
         * Taken in the constructor before any bind changes the views, these keep the layout's own
         * header background and text colors for estado ids of 0 or below.
         */
        public final Drawable headerFondoInicial;
        public final ColorStateList tipoColorInicial;
        public final ColorStateList estadoColorInicial;

        public ViewHolder(View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.lay_cabecera_arma);
            tipoText = itemView.findViewById(R.id.txt_arma_tipo);
            estadoText = itemView.findViewById(R.id.txt_arma_estado);
            fabricanteText = itemView.findViewById(R.id.txt_arma_fabricante);
            modeloText = itemView.findViewById(R.id.txt_arma_modelo);
            calibreText = itemView.findViewById(R.id.txt_arma_calibre);
            optionsButton = itemView.findViewById(R.id.btn_opciones);
            suggestedAction = itemView.findViewById(R.id.txt_accion_sugerida);
            suggestedAction2 = itemView.findViewById(R.id.txt_accion_sugerida2);

            headerFondoInicial = headerLayout.getBackground();
            tipoColorInicial = tipoText.getTextColors();
            estadoColorInicial = estadoText.getTextColors();
        }
    }
}
