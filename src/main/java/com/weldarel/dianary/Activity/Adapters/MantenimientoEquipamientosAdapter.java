/*
 * Shows a list of MantenimientoEquipamiento records as cards in a RecyclerView. The constructor
 * loads the hunter profile once, and every bind uses it for the currency abbreviation.
 * onBindViewHolder fills each text field or writes "-" when the value is empty, and hides whole
 * sections that have nothing to show. From getEstadoId, and for some ids from comparing the
 * deposit or pickup date with the current time, it picks the header colours and decides whether
 * the actions row is visible. Clicking the header or the options button opens an options dialog,
 * and the suggested-action text opens the edit screen for a result. Both clicks check connectivity
 * first.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddMantenimientoEquipamientoActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.MantenimientoEquipamientosOpcionesDialog;
import com.weldarel.dianary.Activity.MantenimientoEquipamientosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;

public class MantenimientoEquipamientosAdapter extends RecyclerView.Adapter<MantenimientoEquipamientosAdapter.ViewHolder> {

    /**
     * The list is held as passed in, not copied. getItemCount and onBindViewHolder read it
     * directly, so whoever changes it must notify the adapter.
     */
    private ArrayList<MantenimientoEquipamiento> mantenimientoEquipamientos;
    private Context context;
    /**
     * Loaded once in the constructor and possibly null. When it is null, the cost falls back to
     * the "€" abbreviation.
     */
    private PerfilCazador perfilCazador;

    public MantenimientoEquipamientosAdapter(Context context, ArrayList<MantenimientoEquipamiento> mantenimientoEquipamientos) {
        this.mantenimientoEquipamientos = mantenimientoEquipamientos;
        this.context = context;
        // Read only here, so a currency change in the profile does not show until a new adapter is
        // built.
        perfilCazador = Controlador.getInstance().getDataManager().recuperarPerfilCazador(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself. The parent is still
        // passed so the layout params from the XML apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_mantenimiento_equipamiento, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is looked up by the holder's current adapter position rather than by the
        // position argument.
        final MantenimientoEquipamiento equipamiento = mantenimientoEquipamientos.get(holder.getAdapterPosition());

        /**
         * RELLENAMOS LOS CAMPOS DE MantenimientoEquipamiento
         */

        //ESTADO
        if (!TextoUtil.isTextoValido(equipamiento.getEstado())){
            // A "-" placeholder keeps the status line in place when there is no text. Armería and
            // observaciones instead collapse their whole row.
            holder.estado.setText("-");
        }else{
            holder.estado.setText(equipamiento.getEstado());
        }

        //ARMERIA
        if (!TextoUtil.isTextoValido(equipamiento.getArmeria())){
            //GONE
            holder.layArmeria.setVisibility(View.GONE);
        }else{
            //VISIBLE
            holder.armeria.setText(equipamiento.getArmeria());
            holder.layArmeria.setVisibility(View.VISIBLE);
        }

        //FECHA_DEPOSITO
        if (equipamiento.getFechaDeposito() != null) {
            if (equipamiento.isAllDayDeposito()) {
                // The all-day flag selects a date-only format. Otherwise the deposit date is shown
                // with its time.
                holder.fechaDeposito.setText(GlobalCustomUtil.getDateFormat(context, equipamiento.getFechaDeposito()));
            } else {
                holder.fechaDeposito.setText(GlobalCustomUtil.getDateTimeFormat(context, equipamiento.getFechaDeposito()));
            }
        } else {
            holder.fechaDeposito.setText("-");
        }

        //FECHA_RECOGIDA
        if (equipamiento.getFechaRecogida() != null) {
            if (equipamiento.isAllDayRecogida()) {
                // Same rule as the deposit date, driven by its own all-day flag.
                holder.fechaRecogida.setText(GlobalCustomUtil.getDateFormat(context, equipamiento.getFechaRecogida()));
            } else {
                holder.fechaRecogida.setText(GlobalCustomUtil.getDateTimeFormat(context, equipamiento.getFechaRecogida()));
            }
        } else {
            holder.fechaRecogida.setText("-");
        }

        //TAREAS
        String tareas = null;
        if (equipamiento.getTareas()!= null && !equipamiento.getTareas().isEmpty()){
            for (TareaMantenimiento t : equipamiento.getTareas()) {
                if (TextoUtil.isTextoValido(t.getSubtipoTarea())){
                    String s = t.getSubtipoTarea();

                    if (TextoUtil.isTextoValido(t.getDescripcion())){
                        s = s + " (" + t.getDescripcion() + ")";
                    }
                    if (tareas != null){
                        tareas = tareas + "- " + s + "\n";
                    }else{
                        tareas = "\n- " + s + "\n";
                    }
                }
            }
        }
        // When the list is null, empty, or no task had a usable subtype, tareas is still null
        // here, and the cell shows the localized no-tasks string.
        if (TextoUtil.isTextoValido(tareas)){
            holder.tareas.setText(tareas);
        }else{
            holder.tareas.setText(context.getString(R.string.MantimientoEquipamientosAdapter_no_hay_tareas));
        }

        //COSTE
        if (equipamiento.getCoste() > 0){
            if (perfilCazador != null){
                holder.coste.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, equipamiento.getCoste(), perfilCazador.getMonedaAbreviatura()));
            }else{
                holder.coste.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, equipamiento.getCoste(), "€"));
            }
        }else{
            holder.coste.setText("-");
        }

        //OBSERVACIONES
        if (!TextoUtil.isTextoValido(equipamiento.getObservaciones())) {
            //GONE
            holder.layObservaciones.setVisibility(View.GONE);
        }else{
            //VISIBLE
            holder.txtObservaciones.setText(equipamiento.getObservaciones());
            holder.layObservaciones.setVisibility(View.VISIBLE);
        }

        //COLORES:
        if (equipamiento.getEstadoId() == 4){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            // This state never shows actions, whatever the dates are.
            holder.layAcciones.setVisibility(View.GONE);
        }else if (equipamiento.getEstadoId() == 2){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_concedida_parcial);
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
            //si la recogida aún no ha pasado, ==> NO PERMITIMOS EDITAR EL MANTENIMIENTO
            //Si ya ha pasado la fecha de recogida ==> PERMITIMOS EDITAR EL MANTENIMIENTO
            if (equipamiento.getFechaRecogida() != null && equipamiento.getFechaRecogida().after(new Date())){
                //Fecha de recogida aún NO ha pasado ==> NO PERMITIMOS EDITAR EL MANTENIMIENTO
                holder.layAcciones.setVisibility(View.GONE);
            }else{
                //Fecha de recogida YA ha pasado ==> PERMITIMOS EDITAR EL MANTENIMIENTO
                holder.layAcciones.setVisibility(View.VISIBLE);
            }
        }else if (equipamiento.getEstadoId() == 1){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_planificada_parcial);
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_planificada_texto));
            //Acciones ocultas mientras la fecha de depósito no haya pasado
            if (equipamiento.getFechaDeposito() != null && equipamiento.getFechaDeposito().after(new Date())){
                holder.layAcciones.setVisibility(View.GONE);
            }else{
                holder.layAcciones.setVisibility(View.VISIBLE);
            }
        }else if (equipamiento.getEstadoId() == 6 || equipamiento.getEstadoId() == 8){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
            holder.layAcciones.setVisibility(View.VISIBLE);
        }else if (equipamiento.getEstadoId() == 3){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
            //Acciones ocultas mientras la fecha de depósito no haya pasado
            if (equipamiento.getFechaDeposito() != null && equipamiento.getFechaDeposito().after(new Date())){
                holder.layAcciones.setVisibility(View.GONE);
            }else{
                holder.layAcciones.setVisibility(View.VISIBLE);
            }
        }else if (equipamiento.getEstadoId() == 7){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
            //Acciones ocultas mientras la fecha de recogida no haya pasado
            if (equipamiento.getFechaRecogida() != null && equipamiento.getFechaRecogida().after(new Date())){
                holder.layAcciones.setVisibility(View.GONE);
            }else{
                holder.layAcciones.setVisibility(View.VISIBLE);
            }
        }else if (equipamiento.getEstadoId() >= 5){
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
            holder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
            holder.layAcciones.setVisibility(View.GONE);
        }

        //habilitamos el click, ya sea en la cabecera o en el botón de opciones
        holder.layCabecera.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                    showOpciones(equipamiento, holder);
            }
        });
        // One listener instance serves the options button. Header and button both end in
        // showOpciones.
        CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                    showOpciones(equipamiento, holder);
            }
        };
        holder.btnOpciones.setOnClickListener(customSafeClickListener);

        //Click en Accion Sugerida
        holder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Editing needs the server, so while offline it only shows a toast and does not
                // open the screen.
                if (!Controlador.getInstance().isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else {
                    Dialog dialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    // The context is cast to MantenimientoEquipamientosActivity to start for a
                    // result with ACTIVITY_EDIT, so this adapter must be built with that activity
                    // as its context or the click throws ClassCastException.
                    Intent i = new Intent(context, AddMantenimientoEquipamientoActivity.class);
                    // The key "MANTENIMIENTOEQUIPAMIENTO" must match the one the edit activity
                    // reads the record from.
                    i.putExtra("MANTENIMIENTOEQUIPAMIENTO", equipamiento);
                    // REORDER_TO_FRONT brings an existing instance of the edit activity forward
                    // instead of stacking a new one.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((MantenimientoEquipamientosActivity)context).startActivityForResult(i, MantenimientoEquipamientosActivity.ACTIVITY_EDIT);

                    if (dialog.isShowing()) {
                    dialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * The holder's adapter position is read at click time, so the dialog gets the item's current
     * index even if items moved since the bind.
     */
    private void showOpciones(final MantenimientoEquipamiento equipamiento, final ViewHolder holder) {
        if (!Controlador.getInstance().isOnlineAndServerUp(context)){
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }else {
            // Only reached when online, the same check the suggested-action click makes.
            MantenimientoEquipamientosOpcionesDialog mantenimentoEquipamientosOpcionesDialog = new MantenimientoEquipamientosOpcionesDialog(equipamiento, context, holder.getAdapterPosition());
            mantenimentoEquipamientosOpcionesDialog.show();
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list live, so it reflects any change made to that list.
        return mantenimientoEquipamientos.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Looks up each view once per inflated cell so that binds do not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView estado;
        public final TextView armeria;
        public final TextView fechaDeposito;
        public final TextView fechaRecogida;
        public final TextView tareas;
        public final TextView coste;
        public final LinearLayout layObservaciones;
        public final TextView txtObservaciones;
        public final LinearLayout layArmeria;
        public final LinearLayout layCabecera;
        public final ImageView btnOpciones;
        public final LinearLayout layAcciones;
        public final TextView txtAccionSugerida;

        public ViewHolder(View view) {
            super(view);
            estado = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_estado);
            armeria = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_armeria);
            fechaDeposito = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_fecha_deposito);
            fechaRecogida = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_fecha_recogida);
            tareas = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_tareas);
            coste = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_coste);
            layObservaciones = (LinearLayout) view.findViewById(R.id.lay_mantenimiento_equipamiento_observaciones);
            txtObservaciones = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_observaciones);
            LinearLayout layFechaRecogida = (LinearLayout) view.findViewById(R.id.lay_mantenimiento_equipamiento_fecha_recogida);
            layArmeria = (LinearLayout) view.findViewById(R.id.lay_mantenimiento_equipamiento_armeria);
            layCabecera = (LinearLayout) view.findViewById(R.id.lay_cabecera_mantenimientos);
            // No cast is needed here: the generic findViewById infers ImageView from the field
            // type.
            btnOpciones = view.findViewById(R.id.btn_opciones);
            layAcciones = (LinearLayout) view.findViewById(R.id.lay_mantenimiento_equipamiento_acciones);
            txtAccionSugerida = (TextView) view.findViewById(R.id.txt_mantenimiento_equipamiento_accion_sugerida);
        }
    }
}
