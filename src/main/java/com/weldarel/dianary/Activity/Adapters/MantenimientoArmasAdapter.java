/*
 * Shows a list of weapon maintenance records as cards in a RecyclerView and routes taps on each
 * card to an options dialog or an edit screen. The ViewHolder looks up each card's views once, and
 * onBindViewHolder fills them from the record at the holder's position. Empty optional fields
 * become a dash or a hidden section. The numeric state id picks the header colours and, together
 * with the deposit or pickup date compared with the current time, whether the suggested-action row
 * is shown. Both tap paths first check connectivity and show an offline toast instead when it
 * fails.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AddMantenimientoArmaActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.MantenimientoArmasOpcionesDialog;
import com.weldarel.dianary.Activity.MantenimientoArmasActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Cards are bound from the shared list, and the hunter profile is read once, when the adapter is
 * built.
 */
public class MantenimientoArmasAdapter extends RecyclerView.Adapter<MantenimientoArmasAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so changes the caller makes to it appear here; the
     * caller must notify the adapter itself.
     */
    private ArrayList<MantenimientoArma> mantenimientoArmas;

    /**
     * Used for formatting, resources and toasts. It must also be a MantenimientoArmasActivity,
     * because the suggested-action tap casts it to that type to start the edit screen.
     */
    private Context context;

    /**
     * May be null, in which case costs are shown with the euro sign. A profile change made after
     * the adapter is built is not picked up until a new adapter is created.
     */
    private PerfilCazador perfilCazador;

    public MantenimientoArmasAdapter(Context context,
                                     ArrayList<MantenimientoArma> mMantenimientoArmas) {
        mantenimientoArmas = mMantenimientoArmas;
        this.context = context;
        // The profile is looked up here rather than on each bind, so every card's cost uses the
        // same currency abbreviation.
        perfilCazador = Controlador.getInstance().getDataManager().recuperarPerfilCazador(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates into the parent without attaching to it, since RecyclerView attaches the view
        // itself.
        View view = SharedHelpers.inflate(parent, R.layout.cell_mantenimiento_arma, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // Reads the record by the holder's current adapter position rather than the bind argument.
        // The final local is the record that the click listeners below capture.
        final MantenimientoArma mantenimientoArma = mantenimientoArmas.get(holder.getAdapterPosition()); //Usamos la posicion de la ViewHolder
        /**
         * Estado
         */
        if (!TextoUtil.isTextoValido(mantenimientoArma.getEstado())) {
            // A state that fails TextoUtil.isTextoValido shows a dash, so the header never reads
            // blank.
            holder.estadoText.setText("-");
        } else {
            holder.estadoText.setText(mantenimientoArma.getEstado());
        }
        /**
         * Armería
         */
        if (!TextoUtil.isTextoValido(mantenimientoArma.getArmeria())) {
            // Unlike the state, a missing armoury hides its whole row. The next branch sets
            // VISIBLE again because recycled cells may arrive hidden.
            holder.armeriaLayout.setVisibility(View.GONE);
        } else {
            holder.armeriaText.setText(mantenimientoArma.getArmeria());
            holder.armeriaLayout.setVisibility(View.VISIBLE);
        }
        /**
         * Fecha deposito
         */
        if (mantenimientoArma.getFechaDeposito() != null) {
            // An all-day deposit shows only the date; otherwise the time is shown too. A null date
            // shows a dash.
            if (mantenimientoArma.isAllDayDeposito()) {
                holder.fechaDepositoText.setText(GlobalCustomUtil.getDateFormat(context, mantenimientoArma.getFechaDeposito()));
            } else {
                holder.fechaDepositoText.setText(GlobalCustomUtil.getDateTimeFormat(context, mantenimientoArma.getFechaDeposito()));
            }
        } else {
            holder.fechaDepositoText.setText("-");
        }
        /**
         * Fecha recogida
         */
        if (mantenimientoArma.getFechaRecogida() != null) {
            // The pickup date follows the same rule as the deposit date, driven by its own all-day
            // flag.
            if (mantenimientoArma.isAllDayRecogida()) {
                holder.fechaRecogidaText.setText(GlobalCustomUtil.getDateFormat(context, mantenimientoArma.getFechaRecogida()));
            } else {
                holder.fechaRecogidaText.setText(GlobalCustomUtil.getDateTimeFormat(context, mantenimientoArma.getFechaRecogida()));
            }
        } else {
            holder.fechaRecogidaText.setText("-");
        }
        /**
         * Tareas
         */
        String textoTareas = null;
        // Builds one line per task whose subtype passes TextoUtil.isTextoValido, adding the
        // description in brackets when that passes too. For example, tasks ("Limpieza", "cañón"),
        // then one with an invalid subtype, then ("Revisión", no valid description) give "\n-
        // Limpieza (cañón)\n- Revisión\n".
        if (mantenimientoArma.getTareas() != null && !mantenimientoArma.getTareas().isEmpty()) {
            // The flag makes the first accepted task assign the string, because it starts as null,
            // and later tasks append to it. The leading newline is added only once, before the
            // first line.
            boolean primeraLineaInsertada = false;
            for (TareaMantenimiento tarea : mantenimientoArma.getTareas()) {
                if (TextoUtil.isTextoValido(tarea.getSubtipoTarea())) {
                    String nombreTarea = tarea.getSubtipoTarea();
                    if (TextoUtil.isTextoValido(tarea.getDescripcion())) {
                        nombreTarea += " (" + tarea.getDescripcion() + ")";
                    }
                    if (primeraLineaInsertada) {
                        textoTareas += "- " + nombreTarea + "\n";
                    } else {
                        textoTareas = "\n- " + nombreTarea + "\n";
                        primeraLineaInsertada = true;
                    }
                }
            }
        }
        // A null or empty task list, or one where no subtype passes the check, leaves the text
        // null, so the no-tasks message is shown.
        if (!TextoUtil.isTextoValido(textoTareas)) {
            holder.tareasText.setText(context.getString(R.string.MantimientoArmasAdapter_no_hay_tareas));
        } else {
            holder.tareasText.setText(textoTareas);
        }
        /**
         * Coste
         */
        if (mantenimientoArma.getCoste() > 0) {
            // A positive cost is formatted with the profile's currency abbreviation, or with the
            // euro sign when no profile was loaded. A zero or negative cost shows a dash.
            if(perfilCazador != null){
                holder.costeText.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, mantenimientoArma.getCoste(), perfilCazador.getMonedaAbreviatura()));
            } else{
                holder.costeText.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, mantenimientoArma.getCoste(), "€"));
            }
        } else{
            holder.costeText.setText("-");
        }
        /**
         * Observaciones
         */
        if (!TextoUtil.isTextoValido(mantenimientoArma.getObservaciones())) {
            // Observations follow the armoury rule: the row is hidden when the text is invalid and
            // made visible again otherwise, to reset recycled cells.
            holder.observacionesLayout.setVisibility(View.GONE);
        } else {
            holder.observacionesText.setText(mantenimientoArma.getObservaciones());
            holder.observacionesLayout.setVisibility(View.VISIBLE);
        }
        /**
         * Accion sugerida
         */
        //Cabecera
        long estadoId = mantenimientoArma.getEstadoId();
        // The header colour and the visibility of the action row both depend on the state id; the
        // branches are checked in the order 4, 2, 1, 6 or 8, 3, 7, then any other id of 5 or above.
        final View accionesLayout = holder.accionesLayout;
        // In state 4 the action row is always hidden, whatever the dates.
        if (estadoId == 4) {
            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
            holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            accionesLayout.setVisibility(View.GONE);
        } else {
            if (mantenimientoArma.getEstadoId() == 2) {
                //Concedida
                holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_concedida_parcial);
                holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
                // In state 2 the action row stays hidden while the pickup date is still in the
                // future. For example, a pickup set for tomorrow hides it, while a past or null
                // pickup date shows it.
                if(mantenimientoArma.getFechaRecogida() != null && mantenimientoArma.getFechaRecogida().after(new Date())){
                    accionesLayout.setVisibility(View.GONE);
                } else{
                    accionesLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (mantenimientoArma.getEstadoId() == 1) {
                    //Planificada
                    holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_planificada_parcial);
                    holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_planificada_texto));
                    // State 1 uses the deposit date instead: a future deposit hides the action
                    // row, and a past or null deposit shows it.
                    if(mantenimientoArma.getFechaDeposito() != null && mantenimientoArma.getFechaDeposito().after(new Date())){
                        accionesLayout.setVisibility(View.GONE);
                    } else{
                        accionesLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // States 6 and 8 share the near-expiry colours and always show the action row.
                    if (mantenimientoArma.getEstadoId() == 6 || mantenimientoArma.getEstadoId() == 8) {
                        holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
                        holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
                        accionesLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (mantenimientoArma.getEstadoId() == 3) {
                            //Proxima a caducar
                            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
                            holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
                            accionesLayout.setVisibility(View.VISIBLE);
                            // State 3 uses the near-expiry colours but hides the row while the
                            // deposit date lies in the future. This decision replaces the VISIBLE
                            // set just above.
                            if(mantenimientoArma.getFechaDeposito() != null && mantenimientoArma.getFechaDeposito().after(new Date())){
                                accionesLayout.setVisibility(View.GONE);
                            } else{
                                accionesLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mantenimientoArma.getEstadoId() == 7) {
                                holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
                                holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
                                accionesLayout.setVisibility(View.VISIBLE);
                                // State 7 matches state 3 except that the pickup date decides the
                                // row instead of the deposit date.
                                if(mantenimientoArma.getFechaRecogida() != null && mantenimientoArma.getFechaRecogida().after(new Date())){
                                    accionesLayout.setVisibility(View.GONE);
                                } else{
                                    accionesLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // This branch only matches ids of 5 and above that are not 6, 7 or 8.
                                if (mantenimientoArma.getEstadoId() >= 5) {
                                    //Caducada
                                    holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
                                    // Ids below 5 that are not 1, 2, 3 or 4 reach no branch, so
                                    // their header colours and action row keep whatever the view
                                    // already had.
                                    holder.estadoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
                                    accionesLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Tapping the header opens the options, the same as tapping the options button.
        // CustomSafeClickListener is used in place of a plain OnClickListener for both.
        holder.cabeceraLayout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(mantenimientoArma, holder);
            }
        });
        //Opciones
        holder.opcionesButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(mantenimientoArma, holder);
            }
        });
        // The suggested-action text opens the edit screen for this record, but only when the app
        // reports it is online and the server is up.
        holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!Controlador.getInstance().isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is shown and then dismissed in the same call, right
                    // after the activity launch is requested.
                    final Dialog dialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    Intent editIntent = new Intent(context, AddMantenimientoArmaActivity.class);
                    // The record goes in under the key "MANTENIMIENTOARMA", which the edit screen
                    // must read under the same key.
                    editIntent.putExtra("MANTENIMIENTOARMA", mantenimientoArma); //Le pasamos el mantanimiento para trabajar con el
                    // REORDER_TO_FRONT brings an existing instance of the edit activity forward
                    // instead of stacking a new one. The result comes back to the list activity
                    // under ACTIVITY_EDIT.
                    editIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((MantenimientoArmasActivity) context).startActivityForResult(editIntent, MantenimientoArmasActivity.ACTIVITY_EDIT);

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Opens the options dialog for a record after the same connectivity check as the edit path.
     * The position is read from the holder at tap time, so the dialog gets the card's current
     * place in the list.
     */
    private void showOpciones(MantenimientoArma mantenimientoArma, ViewHolder holder) {
        if (!Controlador.getInstance().isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            MantenimientoArmasOpcionesDialog materialDialog = new MantenimientoArmasOpcionesDialog(mantenimientoArma, context, holder.getAdapterPosition());
            materialDialog.show();
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null from construction on, since its size is read directly.
        return mantenimientoArmas.size();
    }

    /**
     * Resolves each card view by id once when the cell is created, so binding only sets values and
     * visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView estadoText;
        public final TextView armeriaText;
        public final TextView fechaDepositoText;
        public final TextView fechaRecogidaText;
        public final TextView tareasText;
        public final TextView costeText;
        public final TextView accionSugeridaText;
        public final LinearLayout cabeceraLayout;
        public final ImageView opcionesButton;
        public final TextView observacionesText;
        public final LinearLayout observacionesLayout;
        public final LinearLayout armeriaLayout;
        /**
         * This container holds the suggested-action text. Hiding it in onBindViewHolder also hides
         * that tap target.
         */
        public final LinearLayout accionesLayout;

        public ViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            estadoText = itemView.findViewById(R.id.txt_mantenimiento_arma_estado);
            armeriaText = itemView.findViewById(R.id.txt_mantenimiento_arma_armeria);
            fechaDepositoText = itemView.findViewById(R.id.txt_mantenimiento_arma_fecha_deposito);
            fechaRecogidaText = itemView.findViewById(R.id.txt_mantenimiento_arma_fecha_recogida);
            tareasText = itemView.findViewById(R.id.txt_mantenimiento_arma_tareas);
            costeText = itemView.findViewById(R.id.txt_mantenimiento_arma_coste);
            observacionesLayout = itemView.findViewById(R.id.lay_mantenimiento_arma_observaciones);
            observacionesText = itemView.findViewById(R.id.txt_mantenimiento_arma_observaciones);

            LinearLayout fechaRecogidaLayout = itemView.findViewById(R.id.lay_mantenimiento_arma_fecha_recogida);
            armeriaLayout = itemView.findViewById(R.id.lay_mantenimiento_arma_armeria);

            //Cabecera
            cabeceraLayout = itemView.findViewById(R.id.lay_cabecera_mantenimientos);
            // The header, options button and action views all come from the same cell layout, so
            // that layout must define every id looked up here.
            opcionesButton = itemView.findViewById(R.id.btn_opciones);
            accionesLayout = itemView.findViewById(R.id.lay_mantenimiento_arma_acciones);
            accionSugeridaText = itemView.findViewById(R.id.txt_mantenimiento_arma_accion_sugerida);
        }
    }
}
