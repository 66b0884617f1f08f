/*
 * Shows past observations as cards coloured by event state, each with one or two suggested-action
 * links and an options dialog. The adapter holds the full list and a filtered list; at
 * construction both refer to the same list object, ObservacionesPasadasFilter is given the full
 * list plus this adapter, and setListaFiltrada swaps which list getItemCount and onBindViewHolder
 * read. The Controlador singleton decides whether the suggested actions appear: while an event,
 * linde or area is in progress they are hidden. For observations flagged to complete data, the
 * link fetches the observation detail from the server, saves its results locally and opens
 * EditObservacionPasadaActivity; otherwise the links call into ObservacionesPasadasActivity, which
 * the context must therefore be.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.ObservacionesPasadasFilter;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.ObservacionPasadaOpcionesDialog;
import com.weldarel.dianary.Activity.EditObservacionPasadaActivity;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class ObservacionesPasadasAdapter extends RecyclerView.Adapter<ObservacionesPasadasAdapter.ViewHolder> {

    private static final String TAG = "ObservacionesPasadasAdapter";

    public static final int PERMISSIONS_OBSERVACION_PASADA = 237;

    /**
     * Used for formatting, colours, dialogs and starting activities, and cast to
     * ObservacionesPasadasActivity in two click handlers.
     */
    private Context context;
    private Controlador controlador;
    /**
     * Full, unfiltered list; it is the list handed to the filter.
     */
    private ArrayList<ObservacionPasada> observacionPasadas;
    /**
     * List the RecyclerView actually displays; starts as the same object as observacionPasadas and
     * is replaced through setListaFiltrada.
     */
    private List<ObservacionPasada> observacionPasadasFiltradas;
    private ObservacionesPasadasFilter observacionPasadasFilter;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_observacion_pasada, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Caches the card's views once per inflated row so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout cabecera;
        public final TextView titulo;
        public final TextView fecha;
        public final TextView lugar;
        public final TextView estado;
        public final TextView horaFin;
        public final TextView horaInicio;
        public final ImageView estadoImagen;
        public final ImageView opciones;
        public final TextView accionSugerida;
        public final TextView accionSugerida2;
        public final View separadorAccionSugerida;

        //El parametro que recibe es la vista inflada por el layoutManager
        public ViewHolder(View itemView) {
            super(itemView);
            cabecera = (LinearLayout) itemView.findViewById(R.id.lay_cabecera_observacion_pasada);
            titulo = (TextView) itemView.findViewById(R.id.txt_observacion_pasada_titulo);
            fecha = (TextView) itemView.findViewById(R.id.txt_observacion_pasada_fecha);
            lugar = (TextView) itemView.findViewById(R.id.txt_observacion_pasada_lugar);
            estado = (TextView) itemView.findViewById(R.id.txt_observacion_pasada_estado);
            horaFin = (TextView) itemView.findViewById(R.id.txt_observacion_pasada_hora_fin);
            horaInicio = (TextView) itemView.findViewById(R.id.txt_observacion_pasada_hora_inicio);
            estadoImagen = (ImageView) itemView.findViewById(R.id.image_observacion_pasada_estado);
            opciones = (ImageView) itemView.findViewById(R.id.btn_opciones);
            LinearLayout lyAccionSugerida = (LinearLayout) itemView.findViewById(R.id.ly_accion_sugerida);
            accionSugerida = (TextView) itemView.findViewById(R.id.txt_accion_sugerida);
            accionSugerida2 = (TextView) itemView.findViewById(R.id.txt_accion_sugerida2);
            separadorAccionSugerida = itemView.findViewById(R.id.separator_accion_sugerida);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Reads from the filtered list, so positions refer to what is currently shown, not to the
        // full list.
        final ObservacionPasada observacion = observacionPasadasFiltradas.get(viewHolder.getAdapterPosition());
        // Final copy so the header and options listeners below can capture the holder.
        final ViewHolder holder = viewHolder;

        // Each text field falls back to "-" when its value is missing, so a recycled card never
        // keeps the previous observation's text.
        if (TextoUtil.isTextoValido(observacion.getSubtipoEvento())) {
            viewHolder.titulo.setText(observacion.getSubtipoEvento());
        } else {
            viewHolder.titulo.setText("-");
        }

        if (observacion.getFecha() != null) {
            viewHolder.fecha.setText(GlobalCustomUtil.getDateFormatWithDayName(context, observacion.getFecha()));
        } else {
            viewHolder.fecha.setText("-");
        }

        if (TextoUtil.isTextoValido(observacion.getEstadoEvento())) {
            viewHolder.estado.setText(observacion.getEstadoEvento());
        } else {
            viewHolder.estado.setText("-");
        }

        if (TextoUtil.isTextoValido(observacion.getLugar())) {
            viewHolder.lugar.setText(observacion.getLugar());
        } else {
            viewHolder.lugar.setText("-");
        }

        if (observacion.getHoraFin() != null) {
            viewHolder.horaFin.setText(GlobalCustomUtil.getTimeFormat(observacion.getHoraFin()));
        } else {
            viewHolder.horaFin.setText("-");
        }

        if (observacion.getHoraInicio() != null) {
            viewHolder.horaInicio.setText(GlobalCustomUtil.getTimeFormat(observacion.getHoraInicio()));
        } else {
            viewHolder.horaInicio.setText("-");
        }

        // Every branch below sets visibility of all three suggested-action views explicitly
        // because holders are reused between observations.
        if (observacion.isCompletarDatos()) { // Mostrar accionSugerida "Completar datos evento"
            // While an event, linde or area is running, no suggested action is shown; the click
            // listener is still attached to the hidden view.
            if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
                viewHolder.accionSugerida.setVisibility(View.GONE);
                viewHolder.separadorAccionSugerida.setVisibility(View.GONE);
                viewHolder.accionSugerida2.setVisibility(View.GONE);
            } else {
                viewHolder.accionSugerida.setText(R.string.completar_datos_evento);
                viewHolder.accionSugerida.setTextColor(context.getColor(R.color.toastyWarningTextColor));
                viewHolder.accionSugerida.setVisibility(View.VISIBLE);
                viewHolder.separadorAccionSugerida.setVisibility(View.GONE);
                viewHolder.accionSugerida2.setVisibility(View.GONE);
            }
            // Completing data needs the server copy of the event, so the click first checks
            // connectivity and shows a toast instead when offline.
            CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    //Comprobar si hay conexión a internet y si el servidor está arrancado
                    boolean onlineAndServerUp = Controlador.getInstance().isOnlineAndServerUp(context);
                    if (onlineAndServerUp) {
                        // The progress dialog is final so both callback branches can dismiss it
                        // once the request ends.
                        final Dialog progressDialog = CustomProgressDialog.show(context, "",
                                context.getResources().getString(R.string.dialog_cargando_general),
                                true);
                        progressDialog.show();
                        // The request is made for the hunter id of the profile stored by the data
                        // manager and this card's observation id.
                        controlador.getDetalleObservacionPasada(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), observacion.getObservacionId(), new DetalleEventoPasadoCallback() {
                            @Override
                            public void onDetalleEventoPasado(DetalleEventoPasadoJSON eventoPasadoJSON) {
                                // Guarda localmente los resultados de la observacion recibidos
                                if (eventoPasadoJSON.getResultadosObservacion() != null && eventoPasadoJSON.getResultadosObservacion().size() > 0) {
                                    // Results are only stored when the response carries at least
                                    // one; an empty or null list leaves local data untouched and
                                    // the editor still opens.
                                    SightingResultsDbHelper sightingResultsDbHelper = SightingResultsDbHelper.getInstance(context);
                                    if (sightingResultsDbHelper != null) {
                                        // The clean call runs before the save loop, so whatever it
                                        // removes for this observation id cannot include the
                                        // results saved just after it.
                                        sightingResultsDbHelper.cleanSightingResults(context, 4L, observacion.getObservacionId());
                                        for (SightingResult sightingResult : eventoPasadoJSON.getResultadosObservacion()) {
                                            sightingResultsDbHelper.saveSightingResult(context, sightingResult);
                                        }
                                    }
                                }

                                // The whole detail object is passed as the
                                // "servicio_detalle_evento_pasado" extra for the editor to read.
                                Intent intent = new Intent(context, EditObservacionPasadaActivity.class);
                                intent.putExtra("servicio_detalle_evento_pasado", eventoPasadoJSON);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                // Dismissal follows startActivity so the loading dialog stays up
                                // until the editor has been requested.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            // On failure the dialog is closed, the user sees a warning toast and
                            // the exception is reported to Crashlytics; no activity is opened.
                            @Override
                            public void onError(Exception e) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
                    }
                    else
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            };

            viewHolder.accionSugerida.setOnClickListener(customSafeClickListener);

        } else { // Mostrar accionSugerida "Ver detalles evento"
            // Same in-progress rule as the other branch: the "see details" link is hidden while
            // anything is running.
            if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
                viewHolder.accionSugerida.setVisibility(View.GONE);
                viewHolder.separadorAccionSugerida.setVisibility(View.GONE);
                viewHolder.accionSugerida2.setVisibility(View.GONE);
            } else {
                viewHolder.accionSugerida.setText(R.string.ver_detalle_evento);
                viewHolder.accionSugerida.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                viewHolder.accionSugerida.setVisibility(View.VISIBLE);
            }
            // The cast requires the adapter to have been created with an
            // ObservacionesPasadasActivity context; any other context would throw
            // ClassCastException on click.
            CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    ((ObservacionesPasadasActivity) context).openMoreInfoObservacionPasada(context, observacion);
                }
            };

            viewHolder.accionSugerida.setOnClickListener(customSafeClickListener);

            // Si tiene recorrido o marcadores se muestra la opción de ver marcadores y recorrido
            if (!controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() && !controlador.isAreaEmpezada() && observacion.isHasRecorridoOrMarcadores()) {
                // The second link and its separator appear only when nothing is in progress and
                // the observation has a route or markers; otherwise both are hidden.
                viewHolder.separadorAccionSugerida.setVisibility(View.VISIBLE);
                viewHolder.accionSugerida2.setText(R.string.dialog_opciones_caceria_realizada_marcadores_recorrido);
                viewHolder.accionSugerida2.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                viewHolder.accionSugerida2.setVisibility(View.VISIBLE);

                CustomSafeClickListener customSafeClickListener2 = new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        ((ObservacionesPasadasActivity) context).openSeeMarcadoresRecorrido(context, observacion);
                    }
                };

                viewHolder.accionSugerida2.setOnClickListener(customSafeClickListener2);
            } else {
                viewHolder.separadorAccionSugerida.setVisibility(View.GONE);
                viewHolder.accionSugerida2.setVisibility(View.GONE);
            }
        }

        // Hidden by default so only states 1 and 4 show the state image, even on a recycled card.
        viewHolder.estadoImagen.setVisibility(View.GONE);
        // The state id is narrowed to int for the switch; ids 1 to 5 each set their own header
        // background and title, date and state colours, and any other id leaves those as they
        // were.
        switch ((int) observacion.getEstadoEventoId()) {
            case 1:
                viewHolder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_planificado);
                viewHolder.titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_planificado));
                viewHolder.fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_planificado));
                viewHolder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_planificado));
                viewHolder.estadoImagen.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_celebrado);
                viewHolder.titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_celebrado));
                viewHolder.fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_celebrado));
                viewHolder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_celebrado));
                break;
            case 3:
                viewHolder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_suspendido);
                viewHolder.titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_suspendido));
                viewHolder.fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_suspendido));
                viewHolder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_suspendido));
                break;
            case 4:
                viewHolder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_aplazado);
                viewHolder.titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_aplazado));
                viewHolder.fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_aplazado));
                viewHolder.estadoImagen.setVisibility(View.VISIBLE);
                viewHolder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_aplazado));
                break;
            case 5:
                viewHolder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_pasado_cancelado);
                viewHolder.titulo.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_cancelado));
                viewHolder.fecha.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_cancelado));
                viewHolder.estado.setTextColor(ContextCompat.getColor(context, R.color.cell_evento_pasado_estado_cancelado));
                break;
        }

        // Tapping the header and tapping the options button both open the same options dialog for
        // this observation.
        CustomSafeClickListener customSafeClickListenerHeader = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(observacion, holder);
            }
        };

        viewHolder.cabecera.setOnClickListener(customSafeClickListenerHeader);

        CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(observacion, holder);
            }
        };

        viewHolder.opciones.setOnClickListener(customSafeClickListener);
    }

    /**
     * Controlador is taken from its singleton once here, and the filter is built over the same
     * list that is initially displayed.
     */
    public ObservacionesPasadasAdapter(Context context, ArrayList<ObservacionPasada> observacionPasadas) {
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.observacionPasadas = observacionPasadas;
        this.observacionPasadasFiltradas = observacionPasadas;
        this.observacionPasadasFilter = new ObservacionesPasadasFilter(observacionPasadas, this);
    }

    /**
     * The dialog receives the observation, the context and whether it has a route or markers; the
     * holder argument is not read here.
     */
    private void showOpciones(ObservacionPasada observacionPasada, ObservacionesPasadasAdapter.ViewHolder viewHolder) {
        ObservacionPasadaOpcionesDialog opcionesDialog = new ObservacionPasadaOpcionesDialog(observacionPasada, context, observacionPasada.isHasRecorridoOrMarcadores());
        opcionesDialog.show();
    }

    /**
     * Delegates to the filter; the displayed list changes only when setListaFiltrada is called.
     */
    public void filterList(String cadena) {
        observacionPasadasFilter.filter(cadena);
    }

    /**
     * Counts the filtered list, so an empty filter result shows no rows.
     */
    @Override
    public int getItemCount() {
        return observacionPasadasFiltradas.size();
    }

    /**
     * Ids equal the position, so after filtering the same id can belong to a different
     * observation.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public ObservacionesPasadasFilter getObservacionPasadasFilter() {
        return observacionPasadasFilter;
    }

    /**
     * Only replaces the reference; it does not notify the RecyclerView, so the caller must request
     * a refresh afterwards for the change to show.
     */
    public void setListaFiltrada(List<ObservacionPasada> listaFiltrada) {
        observacionPasadasFiltradas = listaFiltrada;
    }
}
