/*
 * Shows past "other events" as RecyclerView cards. Each card shows the subtype, the date, the
 * state, the place and the start and end times, with "-" for any missing value, and a header
 * styled by state id. The adapter keeps the full list and a filtered list. `filterList` passes
 * text to an `OtrosEventosPasadosFilter` that was built with this adapter, and `setListaFiltrada`
 * swaps the list that binding and counting read. The suggested action either loads detail through
 * `Controlador` and opens `EditOtroEventoPasadoActivity`, or asks the hosting
 * `OtrosEventosPasadosActivity` to show more info. The header and the options button open an
 * options dialog only while online.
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
import com.weldarel.dianary.Activity.Adapters.Filters.OtrosEventosPasadosFilter;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.OtroEventoPasadoOpcionesDialog;
import com.weldarel.dianary.Activity.EditOtroEventoPasadoActivity;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The `context` given to the constructor must be an `OtrosEventosPasadosActivity`, because the
 * "ver detalle" action casts it to that type. It is also used for strings, colours, toasts and
 * starting activities.
 */
public class OtrosEventosPasadosAdapter extends RecyclerView.Adapter<OtrosEventosPasadosAdapter.ViewHolder> {

    private static final String TAG = "OtrosEventosPasadosAdapter";
    public static final int PERMISSIONS_OTRO_EVENTO_PASADO = 237;
    //Elementos necesarios
    private Context context;
    /**
     * Taken from the `Controlador` singleton at construction. Its in-progress flags hide the
     * suggested action, and it performs the detail request.
     */
    private Controlador controlador;
    /**
     * The full list as given to the constructor. The same reference is handed to the filter.
     */
    private ArrayList<OtroEventoPasado> otrosEventosPasados;
    /**
     * The list actually displayed, which `getItemCount` and `onBindViewHolder` both read. It
     * starts as the same reference as the full list and is replaced only through
     * `setListaFiltrada`.
     */
    private List<OtroEventoPasado> otrosEventosPasadosFiltrados;
    /**
     * Created once in the constructor with a reference back to this adapter, so the filter can
     * push results in through `setListaFiltrada`.
     */
    private OtrosEventosPasadosFilter otrosEventosPasadosFilter;

    /**
     * Inflates with `attachToRoot` false because the RecyclerView attaches the row itself. Passing
     * true would add it to the parent twice.
     */
    @NonNull
    @Override
    public OtrosEventosPasadosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Infla el layout
        View itemOtroEvento = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_otro_evento_pasado, parent, false);
        // Devuelve un ViewHolder para el itemview
        return new ViewHolder(itemOtroEvento);
    }

    /**
     * Reads the item at `holder.getAdapterPosition()` rather than `position`. Each text field is
     * set in both branches, so a recycled holder never keeps the previous row's text. For example,
     * an event with a null date shows "-" rather than an older date.
     */
    @Override
    public void onBindViewHolder(@NonNull OtrosEventosPasadosAdapter.ViewHolder holder, int position) {
        // Recuperar la información del otro evento pasado
        OtroEventoPasado otroEventoPasado = otrosEventosPasadosFiltrados.get(holder.getAdapterPosition());

        // **********************************************************
        // Establece el NOMBRE de la varreada
        // **********************************************************
        if (TextoUtil.isTextoValido(otroEventoPasado.getSubtipoEvento())) {
            // The subtype is used as the card title. If `TextoUtil.isTextoValido` rejects it, the
            // title shows "-".
            holder.txtTitulo.setText(otroEventoPasado.getSubtipoEvento());
        } else {
            holder.txtTitulo.setText("-");
        }


        // **********************************************************
        // Establece la FECHA del evento
        // **********************************************************
        if (otroEventoPasado.getFecha() != null) {
            // The date is formatted with its day name through `GlobalCustomUtil`, which receives
            // the context.
            holder.txtFecha.setText(GlobalCustomUtil.getDateFormatWithDayName(context, otroEventoPasado.getFecha()));
        } else {
            holder.txtFecha.setText("-");
        }


        // **********************************************************
        // Establece el ESTADO del evento
        // **********************************************************
        if (TextoUtil.isTextoValido(otroEventoPasado.getEstadoEvento())) {
            // The state name text comes from the model. The numeric state id is used separately
            // below for colours.
            holder.txtEstado.setText(otroEventoPasado.getEstadoEvento());
        } else {
            holder.txtEstado.setText("-");
        }


        // **********************************************************
        // Establece el LUGAR del evento
        // **********************************************************
        if (TextoUtil.isTextoValido(otroEventoPasado.getLugar())) {
            // The place text is never recoloured by the state switch.
            holder.txtLugar.setText(otroEventoPasado.getLugar());
        } else {
            holder.txtLugar.setText("-");
        }


        // **********************************************************
        // Establece la HORA DE FIN del evento
        // **********************************************************
        if (otroEventoPasado.getHoraFin() != null) {
            // The end time is formatted by the same helper as the start time. Null falls back to
            // "-".
            holder.txtHoraFin.setText(GlobalCustomUtil.getTimeFormat(otroEventoPasado.getHoraFin()));
        } else {
            holder.txtHoraFin.setText("-");
        }


        // **********************************************************
        // Establece la HORA DE INICIO del evento
        // **********************************************************
        if (otroEventoPasado.getHoraInicio() != null) {
            // The start time is bound after the end time. The order has no effect, since the two
            // views are independent.
            holder.txtHoraInicio.setText(GlobalCustomUtil.getTimeFormat(otroEventoPasado.getHoraInicio()));
        } else {
            holder.txtHoraInicio.setText("-");
        }


        // Establece los botones de la acción sugerida (o ninguna de ellas)
        if (otroEventoPasado.isCompletarDatos()) {
            //********************************************************************************
            // COMPLETAR DATOS indica que faltarían datos de la información del otro evento pasado
            //********************************************************************************
            if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
                // While the controller reports an event, linde or area in progress, the whole
                // suggested-action row is hidden. A click listener is still attached below, but it
                // sits on a hidden view.
                holder.txtAccionSugerida.setVisibility(View.GONE);
                holder.separatorAccionSugerida.setVisibility(View.GONE);
                holder.txtAccionSugerida2.setVisibility(View.GONE);
            } else {
                // El texto de la acción será COMPLETAR LOS DATOS del evento
                holder.txtAccionSugerida.setText(R.string.completar_datos_evento);
                // El color del texto de la acción será warning
                holder.txtAccionSugerida.setTextColor(context.getColor(R.color.toastyWarningTextColor));
                // Texto visible
                holder.txtAccionSugerida.setVisibility(View.VISIBLE);
                // Separador no visible
                holder.separatorAccionSugerida.setVisibility(View.GONE);
                // Segundo texto no visible
                holder.txtAccionSugerida2.setVisibility(View.GONE);
            }
            // ******** COMPLETAR DATOS (principal)
            holder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {
                // Checks connectivity and server state first. Offline, only a short toast is shown
                // and no dialog or request starts.
                @Override
                public void performClick(View view) {
                    // Sin conexión no se puede continuar
                    if(!Controlador.getInstance().isOnlineAndServerUp(context)){
                        // Información de toast de que no hay conexión a internet
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        // Configuración del dialog
                        ProgressDialog dialogOtroEventoPasadoDetalle = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        // The progress dialog is shown before the request, so each callback below
                        // is responsible for dismissing it.
                        dialogOtroEventoPasadoDetalle.show();
                        // Se solicita el detalle del otro evento pasado para completar sus datos
                        controlador.getDetalleOtroEventoPasado(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), otroEventoPasado.getOtroEventoId(), new DetalleEventoPasadoCallback() {
                            // Success path. The hunter id comes from the stored profile and the
                            // event id from the bound item. The detail JSON travels as the extra
                            // `servicio_detalle_evento_pasado`, and the dialog is closed after
                            // `startActivity`.
                            @Override
                            public void onDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasadoJSON) {
                                Intent intent = new Intent(context, EditOtroEventoPasadoActivity.class);
                                intent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasadoJSON);
                                // `FLAG_ACTIVITY_REORDER_TO_FRONT` brings an existing
                                // `EditOtroEventoPasadoActivity` instance in the task to the front
                                // instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                // Cierra el dialog
                                if (dialogOtroEventoPasadoDetalle != null && dialogOtroEventoPasadoDetalle.isShowing()) {
                                    // Guarded by null and `isShowing` checks, so a dialog that is
                                    // already closed is not dismissed again.
                                    dialogOtroEventoPasadoDetalle.dismiss();
                                }
                            }

                            // Failure path. It closes the dialog, shows a long warning toast and
                            // sends the exception to Crashlytics. No retry is attempted.
                            @Override
                            public void onError(Exception exception) {
                                // Cierra el dialog
                                if (dialogOtroEventoPasadoDetalle != null && dialogOtroEventoPasadoDetalle.isShowing()) {
                                    dialogOtroEventoPasadoDetalle.dismiss();
                                }
                                // Reuses the error string defined for editing future events.
                                Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                // Se envía el report de la excepción a Crashlytics
                                FirebaseCrashlytics.getInstance().recordException(exception);
                            }
                        });
                    }
                }
            });
        } else {
            //********************************************************************************
            // VER DETALLE EVENTO     indica que es una varreada y se puede ver su detalle
            //********************************************************************************
            if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
                // Same rule as the completar-datos branch: while any event, linde or area is in
                // progress, no action is offered.
                holder.txtAccionSugerida.setVisibility(View.GONE);
                holder.separatorAccionSugerida.setVisibility(View.GONE);
                holder.txtAccionSugerida2.setVisibility(View.GONE);
            } else {
                // El texto de la acción será VER DETALLE del evento
                holder.txtAccionSugerida.setText(R.string.ver_detalle_evento);
                // El color del texto de la acción será azul
                holder.txtAccionSugerida.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                // Texto visible
                holder.txtAccionSugerida.setVisibility(View.VISIBLE);
                // Separador no visible
                holder.separatorAccionSugerida.setVisibility(View.GONE);
                // Segundo texto no visible
                holder.txtAccionSugerida2.setVisibility(View.GONE);
            }
            // ******** VER DETALLE EVENTO (principal)
            holder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {
                // The cast requires the adapter's context to be an `OtrosEventosPasadosActivity`.
                // The bound event object is passed as is.
                @Override
                public void performClick(View view) {
                    ((OtrosEventosPasadosActivity) context).openMoreInfoOtroEventoPasado(context, otroEventoPasado);
                }
            });
        }


        // **********************************************************
        // Establece la IMAGEN del estado de la varreada
        // **********************************************************
        holder.imgEstado.setVisibility(View.GONE);
        // `imgEstado` is hidden first and made visible only for ids 1 and 4. For ids outside 1 to
        // 5, nothing is restyled: the header background and the text colours keep whatever they
        // had before.
        switch ((int) otroEventoPasado.getEstadoEventoId()) {
            // Each case sets the header drawable and colours three texts (title, date and state).
            // Place and hours keep their layout colours.
            case 1: // 1 = PLANIFICADO
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_planificado);
                holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_planificado));
                holder.txtFecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_planificado));
                holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_planificado));
                holder.imgEstado.setVisibility(View.VISIBLE);
                break;
            case 2: // 2 = CELEBRADO
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_celebrado);
                holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_celebrado));
                holder.txtFecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_celebrado));
                holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_celebrado));
                break;
            case 3: // 3 = SUSPENDIDO
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_suspendido);
                holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_suspendido));
                holder.txtFecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_suspendido));
                holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_suspendido));
                break;
            // For example, id 4 gives the aplazado rounded background, the aplazado colour on
            // title, date and state, and a visible state image.
            case 4: // 4 = APLAZADO
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_aplazado);
                holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_aplazado));
                holder.txtFecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_aplazado));
                holder.imgEstado.setVisibility(View.VISIBLE);
                holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_aplazado));
                break;
            case 5: // 5 = CANCELADO
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_cancelado);
                holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_cancelado));
                holder.txtFecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_cancelado));
                holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_cancelado));
                break;
            default:
                break;
        }


        // **********************************************************
        // Onclick de la tarjeta de la otroEventoPasado
        // **********************************************************
        holder.layCabecera.setOnClickListener(new CustomSafeClickListener() {
            // Tapping the header opens the same options flow as the options button, including its
            // online check.
            @Override
            public void performClick(View view) {
                // En el caso de la tarjeta se abren las opciones
                showOpciones(otroEventoPasado, holder);
            }
        });


        // **********************************************************
        // Onclick del botón de opciones de la otroEventoPasado
        // **********************************************************
        CustomSafeClickListener customSafeClickListenerOpciones = new CustomSafeClickListener() {
            // Both listeners capture the `otroEventoPasado` from this bind. Rebinding the holder
            // replaces them with listeners for the new item.
            @Override
            public void performClick(View view) {
                showOpciones(otroEventoPasado, holder);
            }
        };
        // The listener is stored in a local first and then attached. Behaviour is the same as
        // attaching it inline.
        holder.btnOpciones.setOnClickListener(customSafeClickListenerOpciones);
    }


    @Override
    public int getItemCount() {
        // The count comes from the filtered list. `setListaFiltrada` does not notify the
        // RecyclerView itself, so the count only takes effect once a notify call is made.
        return otrosEventosPasadosFiltrados.size();
    }

    // Clase de ViewHolder para las filas de cada otro evento pasado
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view references are looked up once per holder in the constructor and reused on every
         * bind.
         */
        public final LinearLayout layCabecera;
        public final TextView txtTitulo;
        public final TextView txtFecha;
        public final TextView txtLugar;
        public final TextView txtEstado;
        public final TextView txtHoraInicio;
        public final TextView txtHoraFin;
        public final ImageView imgEstado;
        public final ImageView btnOpciones;
        public final TextView txtAccionSugerida;
        public final TextView txtAccionSugerida2;
        public final View separatorAccionSugerida;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in `cell_otro_evento_pasado`. A missing id leaves the field null,
            // and binding then fails.
            layCabecera = itemView.findViewById(R.id.lay_cabecera_otro_evento_pasado);
            txtTitulo = itemView.findViewById(R.id.txt_otro_evento_pasado_titulo);
            txtFecha = itemView.findViewById(R.id.txt_otro_evento_pasado_fecha);
            txtLugar = itemView.findViewById(R.id.txt_otro_evento_pasado_lugar);
            txtEstado = itemView.findViewById(R.id.txt_otro_evento_pasado_estado);
            txtHoraInicio = itemView.findViewById(R.id.txt_otro_evento_pasado_hora_inicio);
            txtHoraFin = itemView.findViewById(R.id.txt_otro_evento_pasado_hora_fin);
            imgEstado = itemView.findViewById(R.id.image_otro_evento_pasado_estado);
            btnOpciones = itemView.findViewById(R.id.btn_opciones);
            // Elementos de la acción sugerida
            LinearLayout layAccionSugerida = itemView.findViewById(R.id.ly_accion_sugerida);
            txtAccionSugerida = itemView.findViewById(R.id.txt_accion_sugerida);
            txtAccionSugerida2 = itemView.findViewById(R.id.txt_accion_sugerida2);
            separatorAccionSugerida = itemView.findViewById(R.id.separator_accion_sugerida);
        }
    }

    /**
     * The full list and the filtered list start as the same reference. Until a filter result
     * arrives, every item is shown.
     */
    public OtrosEventosPasadosAdapter(Context context, ArrayList<OtroEventoPasado> otrosPasados) {
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.otrosEventosPasados = otrosPasados;
        this.otrosEventosPasadosFiltrados = otrosPasados;
        this.otrosEventosPasadosFilter = new OtrosEventosPasadosFilter(otrosPasados, this);
    }

    /**
     * Uses the `Controlador` singleton directly for the connectivity check. Offline, a toast
     * replaces the dialog.
     */
    private void showOpciones(OtroEventoPasado otroEventoPasado, @NonNull OtrosEventosPasadosAdapter.ViewHolder holder) {
        // Si no hay conexión a internet no se pude continuar
        if (!Controlador.getInstance().isOnlineAndServerUp(context)) {
            // Información de toast de que no hay conexión a internet
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // The options dialog receives the event and the context. What it offers is decided
            // inside `OtroEventoPasadoOpcionesDialog`.
            OtroEventoPasadoOpcionesDialog otroEventoPasadoOpcionesDialog = new OtroEventoPasadoOpcionesDialog(otroEventoPasado, context);
            otroEventoPasadoOpcionesDialog.show();
        }
    }

    public void filterList(String filterText) {
        // Delegates entirely to the filter, which reports back through `setListaFiltrada`.
        otrosEventosPasadosFilter.filter(filterText);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal the position, so an item's id changes whenever filtering changes the
        // list.
        return position;
    }

    public OtrosEventosPasadosFilter getOtrosEventosPasadosFilter() {
        return otrosEventosPasadosFilter;
    }

    public void setListaFiltrada(List<OtroEventoPasado> otrosEventosPasadosFiltrados) {
        // Only replaces the reference. The caller or the filter must trigger the RecyclerView
        // notification.
        this.otrosEventosPasadosFiltrados = otrosEventosPasadosFiltrados;
    }
}
