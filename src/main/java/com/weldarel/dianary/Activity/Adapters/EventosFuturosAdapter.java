/*
 * Binds a list of EventoFuturo records to cells that show date, times, place, status and prep-list
 * state, plus action buttons whose visibility, label and click action depend on each record's
 * state. onBindViewHolder first checks whether the record matches the Controlador's current event,
 * an event waiting to be sent or one already sent, and writes that derived state back through the
 * DataManager. It then picks which buttons to show from the record's dates and flags, attaches
 * listeners that open activities or dialogs, and finally applies overrides for a started event and
 * an inactive subscription. The constructor sorts the given list in place and uses it as both the
 * full and the filtered list; filterList passes text to an EventosFuturosFilter, and
 * setListaFiltrada swaps the list that getItemCount and onBindViewHolder read.
 * getRecorridoEventoSentOrEventoToSend turns the stored locations of an event into the JSON route
 * used by the map button.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.weldarel.dianary.Activity.Adapters.Filters.EventosFuturosFilter;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.EventoFuturoMasInformacionDialog;
import com.weldarel.dianary.Activity.Dialogs.EventoFuturoMeteorologiaDialog;
import com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog;
import com.weldarel.dianary.Activity.EventoPreStartActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.ListaPreparativaActivity;
import com.weldarel.dianary.Activity.ObservacionResultsPreActivity;
import com.weldarel.dianary.Activity.OjeoActivity;
import com.weldarel.dianary.Activity.OtroEventoOnGoingActivity;
import com.weldarel.dianary.Activity.OtroEventoResultsPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DateUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.EventoFuturoComparator;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * RecyclerView adapter whose rows come from eventosFuturosFiltrados. Every listener it attaches
 * closes over the bound record and the flags computed during that bind, so a click acts on the
 * state as it was when the cell was last bound, not as it is at click time.
 */
public class EventosFuturosAdapter extends RecyclerView.Adapter<EventosFuturosAdapter.ViewHolder> {
    private static final String TAG = "EventosFuturosAdapter";

    /**
     * Full list handed to the constructor. It is the caller's own ArrayList object, which the
     * constructor's sort reorders in place.
     */
    private ArrayList<EventoFuturo> eventosFuturos;
    /**
     * List the adapter actually shows: getItemCount, onBindViewHolder and the neighbour lookups
     * all index into it. It starts as the very same object as eventosFuturos and changes only
     * through setListaFiltrada.
     */
    private ArrayList<EventoFuturo> eventosFuturosFiltrados;
    /**
     * Filter built over the full list with a reference back to this adapter; filterList only
     * forwards the search text to it.
     */
    private EventosFuturosFilter eventosFuturosFilter;
    /**
     * Context used for resources, dialogs, toasts, database helpers and startActivity; every
     * listener in onBindViewHolder reaches it through this field.
     */
    private Activity activity;
    /**
     * Singleton taken in the constructor; onBindViewHolder declares a local of the same name from
     * the same getInstance call, which shadows this field inside that method.
     */
    private Controlador controlador;
    /**
     * Comparator built with the arguments false and true and applied once, in the constructor;
     * lists later passed to setListaFiltrada are not re-sorted by this class.
     */
    private EventoFuturoComparator useProximosEventosComparator;
    /**
     * Keeps direct references to the views of one cell_evento_futuro layout, looked up once per
     * holder so binding never searches the view tree again. A holder is reused for different
     * records, so onBindViewHolder must set every visibility, text and listener it relies on
     * rather than assume a fresh view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout background;
        public final TextView titulo;
        public final TextView fecha;
        public final TextView lugar;
        public final TextView nombre;
        public final TextView estado;
        public final ImageView imagenEstado;
        public final TextView horaInicio;
        public final TextView horaFin;
        public final LinearLayout layHoraFin;
        public final TextView txtListaPreparativa;
        public final TextView reunion;
        public final LinearLayout layListaPreparativa;
        public final LinearLayout cabecera;
        public final TextView txtSinListaPreparativa;
        public final ImageView imgCheck;
        public final ImageView iconoLugar;
        public final ImageView btnOpciones;
        public final TextView btnEmpezar;
        public final TextView btnCompletarDatos;
        public final TextView btnListaPreparativa;
        public final LinearLayout lyMasInformacion;
        public final TextView btnMasInformacion;
        public final TextView btnMeteorologia;
        public final LinearLayout layAhoraInicial;
        public final LinearLayout layAhoraFinal;
        /**
         * Every id must exist in the inflated layout; findViewById returns null for a missing id,
         * and the first use of that field during binding would then throw.
         */
        public ViewHolder(View v) {
            super(v);
            background = v.findViewById(R.id.background_cell_evento_futuro);
            titulo = v.findViewById(R.id.txt_evento_futuro_titulo);
            fecha = v.findViewById(R.id.txt_evento_futuro_fecha);
            lugar = v.findViewById(R.id.txt_evento_futuro_lugar);
            nombre = v.findViewById(R.id.txt_evento_futuro_nombre);
            estado = v.findViewById(R.id.txt_evento_futuro_estado);
            imagenEstado = v.findViewById(R.id.image_evento_futuro_estado);
            horaInicio = v.findViewById(R.id.txt_evento_futuro_hora_inicio);
            horaFin = v.findViewById(R.id.txt_evento_futuro_hora_fin);
            layHoraFin = v.findViewById(R.id.lay_evento_futuro_hora_fin);
            txtListaPreparativa = v.findViewById(R.id.txt_evento_futuro_lista_preparativa);
            reunion = v.findViewById(R.id.txt_evento_futuro_reunion);
            layListaPreparativa = v.findViewById(R.id.lay_evento_futuro_lista_preparativa);
            cabecera = (LinearLayout) v.findViewById(R.id.lay_cabecera);
            txtSinListaPreparativa = v.findViewById(R.id.txt_evento_futuro_sin_lista_preparativa);
            imgCheck = v.findViewById(R.id.img_evento_futuro_check);
            iconoLugar = v.findViewById(R.id.txt_evento_futuro_lugar_icon);
            btnOpciones = v.findViewById(R.id.btn_evento_futuro_opciones);
            btnEmpezar = (TextView) v.findViewById(R.id.btn_empezar);
            btnCompletarDatos = (TextView) v.findViewById(R.id.btn_completar_datos);
            btnListaPreparativa = (TextView) v.findViewById(R.id.btn_lista_preparativa);
            lyMasInformacion = v.findViewById(R.id.ly_mas_informacion);
            btnMasInformacion = (TextView) v.findViewById(R.id.btn_mas_informacion);
            btnMeteorologia = (TextView) v.findViewById(R.id.btn_meteorologia);
            layAhoraInicial = v.findViewById(R.id.lay_ahora_inicial);
            layAhoraFinal = v.findViewById(R.id.lay_ahora_final);
        }
    }

    /**
     * Inflates one cell_evento_futuro layout per holder through SharedHelpers.inflate and wraps
     * it; all per-record work happens in onBindViewHolder, so holders carry no record state of
     * their own.
     */
    @NonNull
    @Override
    public EventosFuturosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = SharedHelpers.inflate(parent, R.layout.cell_evento_futuro, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * Binding runs in a fixed order: derive enCurso, porEnviar and enviado; derive the three date
     * flags; choose button visibility; attach start, header and options listeners; attach the
     * remaining button listeners; fill text fields and styles; and apply the started-event and
     * subscription overrides last, because those must win over every earlier visibility or
     * listener choice.
     */
    @Override
    public void onBindViewHolder(final @NonNull EventosFuturosAdapter.ViewHolder holder, final int position) {
        // Shadows the controlador field; both hold the result of Controlador.getInstance().
        final Controlador controlador = Controlador.getInstance();
        // Obtenemos el evento futuro que se presenta para la celda
        final EventoFuturo eventoFuturo = eventosFuturosFiltrados.get(holder.getAdapterPosition());
        // Neighbours feed only the "now" marker logic near the end of the method: next is null on
        // the last row and previous is null on the first. Example: with three rows, row 0 gets
        // previous null and next row 1; row 2 gets previous row 1 and next null; a single row gets
        // null for both.
        final EventoFuturo sliguienteEventoFuturo;
        if (holder.getAdapterPosition() < eventosFuturosFiltrados.size() - 1) {
            sliguienteEventoFuturo = eventosFuturosFiltrados.get(holder.getAdapterPosition() + 1);
        } else {
            sliguienteEventoFuturo = null;
        }
        final EventoFuturo santeriorEventoFuturo;
        if (holder.getAdapterPosition() > 0) {
            santeriorEventoFuturo = eventosFuturosFiltrados.get(holder.getAdapterPosition() - 1);
        } else {
            santeriorEventoFuturo = null;
        }
        // Obtenemos el evento en curso (si lo hay)
        final CurrentEvent eventoEnCurso = controlador.getCurrentEventRecordingOrWaitingResults();
        // One timestamp taken at bind time. Every date comparison below and the completar-datos
        // listener use it, so a cell left on screen keeps judging against this moment until it is
        // bound again.
        final Date currentDate = new Date();

        // At most one of these ends true: a current-event match sets only enCurso, and the sent
        // list is searched only when no to-send match was found.
        final boolean enCurso, porEnviar, enviado;
        // Si el evento futuro es el mismo que el evento en curso ponemos su estado a en curso y lo actualizamos
        if (
                eventoEnCurso != null
                && eventoFuturo.getTipoEventoActividadId() == eventoEnCurso.getTipoEventoId()
                && eventoFuturo.getSubtipoEventoId() == eventoEnCurso.getSubtipoEventoId()
                && eventoFuturo.getEventoActividadId() == eventoEnCurso.getEventoId()
        ) {
            // A match needs type, subtype and event id all equal. The record then takes state 6,
            // copies the current event's start and end only when they are non-zero so an unset
            // time keeps the planned value, and is written through both DataManager update calls
            // on every bind that matches, not only the first one.
            eventoFuturo.setEstadoEventoId(6);//En Curso
            if (eventoEnCurso.getStartTime() != 0) {
                eventoFuturo.setDesde(new Date(eventoEnCurso.getStartTime()));
            }
            if (eventoEnCurso.getEndTime() != 0) {
                eventoFuturo.setHasta(new Date(eventoEnCurso.getEndTime()));
            }
            eventoFuturo.setEstadoEvento(activity.getResources().getString(R.string.evento_en_curso));
            controlador.getDataManager().updateEventoFuturo(activity, eventoFuturo);
            controlador.getDataManager().updateEventoFuturoMobile(activity, eventoFuturo);

            // The state switch further down sets this same colour again for state 6, so both
            // places must change together.
            SharedHelpers.setTextColor(activity, R.color.cell_evento_pasado_estado_en_curso, holder.estado);

            enCurso = true;
            porEnviar = false;
            enviado = false;
        } else {
            // Results are gathered in temporaries so that porEnviar and enviado can be assigned
            // exactly once and stay final for the listeners that capture them.
            enCurso = false;
            boolean tmpSending = false;
            boolean tmpSent = false;

            // Comprobamos si se está enviando o si ya se envió
            if (
                    (controlador.getCurrentEventsToSend() != null && controlador.getCurrentEventsToSend().size() > 0)
                    || (controlador.getCurrentEventsSent() != null && controlador.getCurrentEventsSent().size() > 0)
            ) {
                // Each list is tested for null and emptiness before iterating; a null list is
                // treated the same as an empty one.
                if (
                        (controlador.getCurrentEventsToSend() != null && controlador.getCurrentEventsToSend().size() > 0)
                ) {
                    // The first matching entry wins and the loop breaks, so duplicates later in
                    // the list are ignored. A match moves the record to state 7 with the same
                    // time-copy and write-back rules as the current-event case.
                    for (CurrentEvent event : controlador.getCurrentEventsToSend()) {
                        if (eventoFuturo.getTipoEventoActividadId() == event.getTipoEventoId()
                                && eventoFuturo.getSubtipoEventoId() == event.getSubtipoEventoId()
                                && eventoFuturo.getEventoActividadId() == event.getEventoId()
                        ) {
                            eventoFuturo.setEstadoEventoId(7);//EnviándoEvento
                            if (event.getStartTime() != 0) {
                                eventoFuturo.setDesde(new Date(event.getStartTime()));
                            }
                            if (event.getEndTime() != 0) {
                                eventoFuturo.setHasta(new Date(event.getEndTime()));
                            }
                            eventoFuturo.setEstadoEvento(activity.getResources().getString(R.string.evento_to_send));
                            controlador.getDataManager().updateEventoFuturo(activity, eventoFuturo);
                            controlador.getDataManager().updateEventoFuturoMobile(activity, eventoFuturo);

                            // States 7 and 8 fall to the default of the state switch below, so
                            // this colour and the sent colour are the ones that remain on screen.
                            SharedHelpers.setTextColor(activity, R.color.cell_evento_pasado_estado_sincronizando, holder.estado);

                            tmpSending = true;
                            break;
                        }
                    }
                }

                // The sent list is searched only when the record is not already sending, so a
                // record present in both lists shows as sending (state 7), not as sent.
                if (!tmpSending && controlador.getCurrentEventsSent() != null && controlador.getCurrentEventsSent().size() > 0) {
                    for (CurrentEvent event : controlador.getCurrentEventsSent()) {
                        if (eventoFuturo.getTipoEventoActividadId() == event.getTipoEventoId()
                                && eventoFuturo.getSubtipoEventoId() == event.getSubtipoEventoId()
                                && eventoFuturo.getEventoActividadId() == event.getEventoId()
                        ) {
                            eventoFuturo.setEstadoEventoId(8);//EventoEnviado
                            if (event.getStartTime() != 0) {
                                eventoFuturo.setDesde(new Date(event.getStartTime()));
                            }
                            if (event.getEndTime() != 0) {
                                eventoFuturo.setHasta(new Date(event.getEndTime()));
                            }
                            eventoFuturo.setEstadoEvento(activity.getResources().getString(R.string.evento_sent));
                            controlador.getDataManager().updateEventoFuturo(activity, eventoFuturo);
                            controlador.getDataManager().updateEventoFuturoMobile(activity, eventoFuturo);

                            SharedHelpers.setTextColor(activity, R.color.cell_evento_pasado_estado_sincronizado, holder.estado);

                            tmpSent = true;
                            break;
                        }
                    }
                }
            }

            porEnviar = tmpSending;
            enviado = tmpSent;
        }

        // All three are false when the record has no start date. ahoraEntreInicioYFin is a
        // same-calendar-day test of the start against now, ahoraAntesDeInicio is true once the
        // start has passed, and ahoraEnUnaSemana is true when the start is at most seven days
        // ahead, which includes every past start.
        final boolean ahoraEntreInicioYFin, ahoraAntesDeInicio;
        final boolean ahoraEnUnaSemana;
        if (eventoFuturo.getDesde() != null) {
            // El inicio es el mismo día que ahora
            ahoraEntreInicioYFin = GlobalCustomUtil.sameDayTwoDates(eventoFuturo.getDesde(), currentDate);
            ahoraAntesDeInicio = eventoFuturo.getDesde().before(currentDate);
            // El inicio es dentro de una semana como mucho
            ahoraEnUnaSemana = eventoFuturo.getDesde().getTime() - currentDate.getTime() - (7 * 86400000) <= 0;
        } else {
            ahoraEntreInicioYFin = false;
            ahoraAntesDeInicio = false;
            ahoraEnUnaSemana = false;
        }

        // Subtypes listed in the hunt_methods_disabled resource array never keep a start button.
        // The flag is kept because the branch chain below can make the button visible again, so it
        // is applied once more after the chain. The comparison runs for every event type, not only
        // type 1.
        int[] disabledHuntSubtypes = activity.getResources().getIntArray(R.array.hunt_methods_disabled);
        boolean huntSubtypeDisabled = false;
        for (int i : disabledHuntSubtypes) {
            if (i == eventoFuturo.getSubtipoEventoId()) {
                holder.btnEmpezar.setVisibility(View.GONE);
                huntSubtypeDisabled = true;
                break;
            }
        }

        // Si el evento figura en curso pero no es el evento en curso, quitamos todos los botones de acción
        if (!enCurso && eventoFuturo.getEstadoEventoId() == 6) {
            holder.btnEmpezar.setVisibility(View.GONE);
            holder.btnCompletarDatos.setVisibility(View.GONE);
            holder.btnListaPreparativa.setVisibility(View.GONE);
            holder.lyMasInformacion.setVisibility(View.GONE);
        }
        // Si ahora es el mismo día
        else if (ahoraEntreInicioYFin) {
            holder.btnEmpezar.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
            holder.btnEmpezar.setVisibility(View.VISIBLE);
            holder.btnCompletarDatos.setVisibility(View.GONE);
            holder.btnListaPreparativa.setVisibility(View.GONE);
            holder.lyMasInformacion.setVisibility(View.GONE);
        }
        // Si ahora ha habido ya el evento
        else if (eventoFuturo.getDesde() != null && eventoFuturo.getDesde().before(currentDate)) {
            holder.btnEmpezar.setTextColor(activity.getResources().getColor(R.color.card_shadow));

            // Si el evento está planificado, suspendido o aplazado mostramos el botón de editar
            if (eventoFuturo.getEstadoEventoId() == 1 || eventoFuturo.getEstadoEventoId() == 4 || eventoFuturo.getEstadoEventoId() == 3) {
                // For states 1, 4 and 3 the completar button is relabelled with the edit text; its
                // click runs the same listener as completar datos, defined further down.
                holder.btnEmpezar.setVisibility(View.GONE);
                holder.btnCompletarDatos.setVisibility(View.VISIBLE);
                holder.btnCompletarDatos.setText(R.string.editar_btn_text);
            }
            // En cualquier otro caso, mostramos el botón de empezar
            else {
                holder.btnEmpezar.setVisibility(View.VISIBLE);
                holder.btnCompletarDatos.setVisibility(View.GONE);
            }

            holder.btnListaPreparativa.setVisibility(View.GONE);
            holder.lyMasInformacion.setVisibility(View.GONE);
        }
        // Si el evento tiene campos pendientes de completar mostramos el botón de completar datos
        else if (eventoFuturo.isCompletarDatos()) {
            holder.btnEmpezar.setVisibility(View.GONE);
            holder.btnCompletarDatos.setVisibility(View.VISIBLE);
            holder.btnCompletarDatos.setText(R.string.completar_datos_btn_text);
            holder.btnListaPreparativa.setVisibility(View.GONE);
            holder.lyMasInformacion.setVisibility(View.GONE);
        }
        // Si no tiene la lista preparativa, mostramos un botón para poder crearla
        else if (eventoFuturo.getListaPreparativaId() == 0) {
            holder.btnListaPreparativa.setText(R.string.create_lista_preparativa_btn_text);
            holder.btnListaPreparativa.setTextColor(activity.getColor(R.color.toastySuccessTextColor));
            holder.btnEmpezar.setVisibility(View.GONE);
            holder.btnCompletarDatos.setVisibility(View.GONE);
            holder.btnListaPreparativa.setVisibility(View.VISIBLE);
            holder.lyMasInformacion.setVisibility(View.GONE);
        }
        // Si no tiene la lista preparativa completada, mostramos un botón para poder revisarla
        else if (!eventoFuturo.isListaPreparativaCompletada()) {
            holder.btnListaPreparativa.setText(R.string.review_lista_preparativa_btn_text);
            holder.btnListaPreparativa.setTextColor(activity.getColor(R.color.toastyInfoTextColor));
            holder.btnEmpezar.setVisibility(View.GONE);
            holder.btnCompletarDatos.setVisibility(View.GONE);
            holder.btnListaPreparativa.setVisibility(View.VISIBLE);
            holder.lyMasInformacion.setVisibility(View.GONE);
        }
        // Si empieza en menos de una semana mostramos más información
        else if (ahoraEnUnaSemana) {
            holder.btnEmpezar.setVisibility(View.GONE);
            holder.btnCompletarDatos.setVisibility(View.GONE);
            holder.btnListaPreparativa.setVisibility(View.GONE);
            holder.lyMasInformacion.setVisibility(View.VISIBLE);
        } else {
            holder.btnEmpezar.setTextColor(activity.getResources().getColor(R.color.card_shadow));
            holder.btnEmpezar.setVisibility(View.VISIBLE);
            holder.btnCompletarDatos.setVisibility(View.GONE);
            holder.btnListaPreparativa.setVisibility(View.GONE);
            holder.lyMasInformacion.setVisibility(View.GONE);
        }
        // Re-applied because the branches above may have made the start button visible for a
        // disabled subtype.
        if (huntSubtypeDisabled) {
            holder.btnEmpezar.setVisibility(View.GONE);
        }

        // Si no hay nada empezado y el evento no se está enviando ni se ha enviado, se puede empezar el evento
        if (
                !controlador.isEventoEmpezado()
                && !controlador.isLindeEmpezada()
                && !controlador.isAreaEmpezada()
                && !porEnviar
                && !enviado
        ) {
            // Label chosen by type: 1, 4 and 3 each have their own start text, and any other type
            // keeps whatever label the reused view last had.
            if (eventoFuturo.getTipoEventoActividadId() == 1) {
                holder.btnEmpezar.setText(R.string.start_caceria_btn_text);
            } else if (eventoFuturo.getTipoEventoActividadId() == 4) {
                holder.btnEmpezar.setText(R.string.start_observacion_btn_text);
            } else if (eventoFuturo.getTipoEventoActividadId() == 3) {
                holder.btnEmpezar.setText(R.string.start_otro_evento_btn_text);
            }

            // With no current event captured at bind, a click may run the pre-start executor and
            // then always opens the pre-start activity; with a current event it only shows a
            // type-specific prohibition dialog.
            holder.btnEmpezar.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (eventoEnCurso == null) {
                        // The executor runs only when the app is online with the server up and no
                        // other instance is marked RUNNING. The navigation to the pre-start
                        // activity happens whether or not it ran, so an offline user still reaches
                        // that screen.
                        if (controlador.isOnlineAndServerUp(activity)) {
                            EventoPreStartExecutor.EventoPreStartExecutorHandler handler = new EventoPreStartExecutor.EventoPreStartExecutorHandler() {
                                @Override
                                public void response(String result) {

                                }
                            };

                            final EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, activity, eventoFuturo, handler);
                            if (!EventoPreStartExecutor.RUNNING) {
                                eventoPreStartExecutor.execute();
                            }
                        }
                        EventoFuturoOpcionesDialog.goToEventoPreStartActivity(activity, eventoFuturo);
                    }
                    // Con otro evento en curso no se puede empezar este
                    else if (eventoFuturo.getTipoEventoActividadId() == 1) {
                        new CustomAlertDialog(
                                activity,
                                activity.getResources().getString(R.string.empezar_caceria_con_evento_en_curso),
                                R.drawable.prohibited,
                                CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                                false,
                                true).show();
                    } else if (eventoFuturo.getTipoEventoActividadId() == 4) {
                        new CustomAlertDialog(
                                activity,
                                activity.getResources().getString(R.string.empezar_observacion_con_evento_en_curso),
                                R.drawable.prohibited,
                                CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                                false,
                                true).show();
                    } else if (eventoFuturo.getTipoEventoActividadId() == 3) {
                        new CustomAlertDialog(
                                activity,
                                activity.getResources().getString(R.string.empezar_otro_evento_con_evento_en_curso),
                                R.drawable.prohibited,
                                CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                                false,
                                true).show();
                    }
                }
            });

            // Bind-time copies for the header and options listeners; the options dialog therefore
            // receives the flags as computed during this bind.
            final boolean enCursoFinal = enCurso;
            final boolean porEnviarFinal = porEnviar;
            final boolean enviadoFinal = enviado;
            final boolean ahoraAntesDeInicioFinal = ahoraAntesDeInicio;
            final boolean ahoraEntreInicioYFinFinal = ahoraEntreInicioYFin;
            final boolean ahoraEnUnaSemanaFinal = ahoraEnUnaSemana;

            // The header and the options button open the same options dialog with the same
            // arguments.
            holder.cabecera.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    showOpciones(eventoFuturo, holder, enCursoFinal, porEnviarFinal, enviadoFinal, ahoraAntesDeInicioFinal, ahoraEntreInicioYFinFinal, ahoraEnUnaSemanaFinal);
                }
            });

            holder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    showOpciones(eventoFuturo, holder, enCursoFinal, porEnviarFinal, enviadoFinal, ahoraAntesDeInicioFinal, ahoraEntreInicioYFinFinal, ahoraEnUnaSemanaFinal);
                }
            });
        }
        // Si es el evento en curso, mostramos un mensaje indicando que continue con él
        else if (enCurso) {
            // enCurso forces porEnviar and enviado to false, so this branch is reached only
            // because one of the started flags on Controlador was true. eventoEnCurso is non-null
            // here, since enCurso required it.
            holder.btnEmpezar.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
            holder.btnEmpezar.setVisibility(View.VISIBLE);

            // States 0, 3 and 4 get a continue action and state 1 a results action; for any other
            // state this branch sets neither a label nor a listener.
            if (eventoEnCurso.getState() == 0
                    || eventoEnCurso.getState() == 3
                    || eventoEnCurso.getState() == 4) {
                if (eventoEnCurso.getTipoEventoId() == 1) {
                    // When EventInProgressService reports both RUNNING and SAVING, the label names
                    // the map or screen variant; otherwise the plain continue text is used. For
                    // type 1, subtype 6 selects the ojeo text instead of the map text.
                    if (
                            EventInProgressService.RUNNING
                            && EventInProgressService.SAVING
                    ) {
                        if (eventoEnCurso.getSubtipoEventoId() == 6) {
                            holder.btnEmpezar.setText(R.string.activity_home_pager_continuar_caceria_ojeo);
                        } else {
                            holder.btnEmpezar.setText(R.string.activity_home_pager_continuar_caceria_mapa);
                        }
                    } else {
                        holder.btnEmpezar.setText(R.string.activity_home_pager_continuar_caceria);
                    }
                } else if (eventoEnCurso.getTipoEventoId() == 4) {
                    if (
                            EventInProgressService.RUNNING
                            && EventInProgressService.SAVING
                    ) {
                        holder.btnEmpezar.setText(R.string.activity_home_pager_continuar_observacion_mapa);
                    } else {
                        holder.btnEmpezar.setText(R.string.activity_home_pager_continuar_observacion);
                    }
                } else if (eventoEnCurso.getTipoEventoId() == 3) {
                    if (
                            EventInProgressService.RUNNING
                            && EventInProgressService.SAVING
                    ) {
                        holder.btnEmpezar.setText(R.string.activity_home_pager_continuar_otro_evento_pantalla);
                    } else {
                        holder.btnEmpezar.setText(R.string.activity_home_pager_continuar_otro_evento);
                    }
                }

                // The target follows the current event's state: 0 opens MapsActivity with a
                // hunting or sighting flag chosen by the record's type, where subtype 7 uses the
                // reclamo flag; 3 opens OjeoActivity; 4 opens OtroEventoOnGoingActivity.
                holder.btnEmpezar.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        final Dialog dialog = CustomProgressDialog.show(
                                activity,
                                "",
                                activity.getResources().getString(R.string.dialog_cargando_general),
                                true);

                        Intent intent = null;
                        if (eventoEnCurso.getState() == 0) {
                            if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                                intent = new Intent(activity, MapsActivity.class);
                                if (eventoFuturo.getSubtipoEventoId() == 7) {
                                    intent.putExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", true);
                                } else {
                                    intent.putExtra("ON_HUNTING", true);
                                }
                            } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {
                                intent = new Intent(activity, MapsActivity.class);
                                intent.putExtra("ON_SIGHTING", true);
                            }
                        } else if (eventoEnCurso.getState() == 3) {
                            intent = new Intent(activity, OjeoActivity.class);
                            intent.putExtra("ON_HUNTING_OJEO", true);
                        } else if (eventoEnCurso.getState() == 4) {
                            intent = new Intent(activity, OtroEventoOnGoingActivity.class);
                        }
                        // With no target chosen, which happens for state 0 with a type other than
                        // 1 or 4, nothing is started and only the progress dialog is closed.
                        if (intent != null) {
                            // Id extras are keyed per type: 1 uses the CACERIA keys, 4 the
                            // OBSERVACION keys, 3 the OTROEVENTO keys; country, coto, place name
                            // and mancha are added for every type.
                            intent.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId());
                            if (eventoFuturo.getTipoEventoActividadId() == 1) {
                                intent.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                                intent.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
                            } else if (eventoFuturo.getTipoEventoActividadId() == 4) {
                                intent.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                                intent.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
                            } else if (eventoFuturo.getTipoEventoActividadId() == 3) {
                                intent.putExtra("OTROEVENTOID", eventoFuturo.getEventoActividadId());
                                intent.putExtra("TIPOOTROEVENTOID", eventoFuturo.getSubtipoEventoId());
                            }
                            intent.putExtra("PAISID", eventoFuturo.getPaisId());
                            intent.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
                            intent.putExtra(MapsActivity.COTO_NAME, eventoFuturo.getLugar());
                            intent.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance of the target
                            // already in the task to the front instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(intent);
                        }

                        // The progress dialog is closed right after startActivity returns; the
                        // checks skip dismissing when it is already gone or its activity is
                        // finishing.
                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                final boolean enCursoFinal = enCurso;
                final boolean porEnviarFinal = porEnviar;
                final boolean enviadoFinal = enviado;
                final boolean ahoraAntesDeInicioFinal = ahoraAntesDeInicio;
                final boolean ahoraEntreInicioYFinFinal = ahoraEntreInicioYFin;
                final boolean ahoraEnUnaSemanaFinal = ahoraEnUnaSemana;

                holder.cabecera.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        showOpciones(eventoFuturo, holder, enCursoFinal, porEnviarFinal, enviadoFinal, ahoraAntesDeInicioFinal, ahoraEntreInicioYFinFinal, ahoraEnUnaSemanaFinal);
                    }
                });

                holder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        showOpciones(eventoFuturo, holder, enCursoFinal, porEnviarFinal, enviadoFinal, ahoraAntesDeInicioFinal, ahoraEntreInicioYFinFinal, ahoraEnUnaSemanaFinal);
                    }
                });
            }
            // Si el evento en curso espera sus resultados, se podrá completar
            else if (eventoEnCurso.getState() == 1) {
                // The label uses the current event's type while the click uses the record's type;
                // here they agree, because enCurso required equal type ids.
                if (eventoEnCurso.getTipoEventoId() == 1) {
                    holder.btnEmpezar.setText(R.string.activity_home_pager_completar_caceria);
                } else if (eventoEnCurso.getTipoEventoId() == 4) {
                    holder.btnEmpezar.setText(R.string.activity_home_pager_completar_observacion);
                } else if (eventoEnCurso.getTipoEventoId() == 3) {
                    holder.btnEmpezar.setText(R.string.activity_home_pager_completar_otro_evento);
                }

                holder.btnEmpezar.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        final Dialog dialog = CustomProgressDialog.show(
                                activity,
                                "",
                                activity.getResources().getString(R.string.dialog_cargando_general),
                                true);

                        Intent intent = null;
                        if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                            intent = new Intent(activity, CaceriaResultsPreActivity.class);
                            intent.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                            intent.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
                        } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {
                            intent = new Intent(activity, ObservacionResultsPreActivity.class);
                            intent.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                            intent.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
                        } else if (eventoFuturo.getTipoEventoActividadId() == 3L) {
                            intent = new Intent(activity, OtroEventoResultsPreActivity.class);
                            intent.putExtra("OTROEVENTOID", eventoFuturo.getEventoActividadId());
                            intent.putExtra("TIPOOTROEVENTOID", eventoFuturo.getSubtipoEventoId());
                        }
                        intent.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId());
                        intent.putExtra("PAISID", eventoFuturo.getPaisId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);

                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // While results are pending, the header and options button only warn; the options
                // dialog is not offered.
                holder.cabecera.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_en_curso_disabled, Toast.LENGTH_SHORT).show();
                    }
                });
                holder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_en_curso_disabled, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (!porEnviar && !enviado) {
            holder.btnEmpezar.setVisibility(View.GONE);
            holder.cabecera.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                }
            });
            holder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // El evento se está enviando o ya se envió: si tiene recorrido se puede ver en el mapa
            final String recorrido = getRecorridoEventoSentOrEventoToSend(eventoFuturo);
            if (recorrido == null) {
                holder.btnEmpezar.setVisibility(View.GONE);
            } else {
                holder.btnEmpezar.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
                holder.btnEmpezar.setVisibility(View.VISIBLE);

                // Types other than 1 and 4 never get here, because
                // getRecorridoEventoSentOrEventoToSend returns null for them.
                if (eventoFuturo.getTipoEventoActividadId() == 1) {
                    holder.btnEmpezar.setText(R.string.activity_home_pager_ver_caceria);
                } else if (eventoFuturo.getTipoEventoActividadId() == 4) {
                    holder.btnEmpezar.setText(R.string.activity_home_pager_ver_observacion);
                }

                final Controlador con = controlador;
                holder.btnEmpezar.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        final Dialog dialog = CustomProgressDialog.show(
                                activity,
                                "",
                                activity.getResources().getString(R.string.dialog_cargando_general),
                                true);
                        // The points helper may be null; then nothing is stored and the map still
                        // opens below.
                        MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(activity);

                        if (mapPointsDbHelper != null) {
                            // Unless a save is running, stale points for this coto and event are
                            // removed first, so the saved route replaces the old one.
                            if (!SavePointsOnDBExecutor.RUNNING) {
                                mapPointsDbHelper.removeMapPointsByCotoIdAndEventoId(activity, eventoFuturo.getCotoId(), eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId());
                            }

                            // The points entry carries the JSON route built at bind time under the
                            // record's coto, type and event ids; the remaining constructor
                            // arguments are fixed literals.
                            final MapPoints mapPoints = new MapPoints(
                                    eventoFuturo.getCotoId(), eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId(),
                                    0, 0,
                                    0,
                                    true,
                                    false, false,
                                    false,
                                    recorrido);

                            SavePointsOnDBExecutor.SavePointsOnDBExecutorHandler handler = new SavePointsOnDBExecutor.SavePointsOnDBExecutorHandler() {
                                @Override
                                public void response(String result) {

                                }
                            };

                            final SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(con, activity, null, null, mapPoints, handler);
                            // Saved even while another save is running, as the map opened below
                            // reads it.
                            savePointsOnDBExecutor.execute();
                        }

                        // The map opens flagged as not synced for a past hunt or sighting. The
                        // other type's id extra is set to 0L explicitly, so both CACERIAID and
                        // OBSERVACIONID are always present.
                        Intent intent = new Intent(activity, MapsActivity.class);
                        intent.putExtra("EVENTNOTSYNCED", true);
                        intent.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId());
                        if (eventoFuturo.getTipoEventoActividadId() == 1) {
                            intent.putExtra("PAST_HUNT", true);
                            intent.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                            intent.putExtra("OBSERVACIONID", 0L);
                            intent.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
                            boolean isCazaMayor = true;
                            // isCazaMayor starts true and the loop sets it to false when the
                            // subtype is a small game method.
                            int[] cazaMenorSubtipos = activity.getResources().getIntArray(R.array.hunt_methods_small_game);
                            // Example: if hunt_methods_small_game contains the record's subtype,
                            // cazaMayor is sent false; a null or empty array, or a subtype not
                            // listed, leaves it true.
                            if (cazaMenorSubtipos != null && cazaMenorSubtipos.length > 0) {
                                for (int i : cazaMenorSubtipos) {
                                    if (eventoFuturo.getSubtipoEventoId() == i) {
                                        isCazaMayor = false;
                                        break;
                                    }
                                }
                            }
                            intent.putExtra("cazaMayor", isCazaMayor);
                        } else if (eventoFuturo.getTipoEventoActividadId() == 4) {
                            intent.putExtra("PAST_SIGHTING", true);
                            intent.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                            intent.putExtra("CACERIAID", 0L);
                            intent.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
                        }
                        intent.putExtra("PAISID", eventoFuturo.getPaisId());
                        intent.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
                        intent.putExtra(MapsActivity.COTO_NAME, eventoFuturo.getLugar());
                        intent.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());
                        intent.putExtra("isEvento", Boolean.TRUE);
                        intent.putExtra("FIRSTSTART", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);

                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }

                    }
                });
            }

            // Header and options show a warning picked by status, with sent taking priority over
            // sending.
            final boolean enviadoFinal = enviado;
            final boolean porEnviarFinal = porEnviar;
            holder.cabecera.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (enviadoFinal) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizado_disabled, Toast.LENGTH_SHORT).show();
                    } else if (porEnviarFinal) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizando_disabled, Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (enviadoFinal) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizado_disabled, Toast.LENGTH_SHORT).show();
                    } else if (porEnviarFinal) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizando_disabled, Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Listener para ir a completar datos o editar el evento
        holder.btnCompletarDatos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Marks the record for completion, not in progress and dirty before handing it to
                // the edit screen through Controlador.setChosenEvent rather than through intent
                // extras.
                eventoFuturo.setCompletarDatos(true);
                eventoFuturo.setEnCurso(false);
                eventoFuturo.setDirty(true);

                // Si el día es hoy, ajustamos las fechas de inicio y fin
                if (GlobalCustomUtil.sameDayTwoDates(eventoFuturo.getDesde(), currentDate)) {
                    // The end is computed before setDesde below, so it uses the old start.
                    // Example: a start today at 10:00 gives an end of tomorrow at 23:59; with no
                    // start the day after the bind time is used instead.
                    if(eventoFuturo.getDesde() != null){
                        eventoFuturo.setHasta(DateUtil.setTimeOfDate(DateUtil.addDaysOnDate(eventoFuturo.getDesde(),1), 23, 59));
                    }else {
                        eventoFuturo.setHasta(DateUtil.setTimeOfDate(DateUtil.addDaysOnDate(currentDate,1), 23, 59));
                    }
                    // The start is replaced with a value GlobalCustomUtil derives from currentDate
                    // and -30; currentDate is the bind-time moment, not the moment of this click.
                    eventoFuturo.setDesde(GlobalCustomUtil.getDateFromCurrentTimeCeroAcumulado(currentDate, -30));

                    // A failure to persist is only printed; the edit screen still opens with the
                    // changed record held by Controlador.
                    try {
                        controlador.getDataManager().actualizarEventoFuturo(activity, eventoFuturo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // EDIT_EVENT_KEY set to true is the only extra; the record itself travels through
                // Controlador.
                controlador.setChosenEvent(eventoFuturo);
                Intent intent = new Intent(activity, EventoPreStartActivity.class);
                intent.putExtra(EventoPreStartActivity.EDIT_EVENT_KEY, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });

        // Listener para ir a crear o revisar la lista preparativa
        holder.btnListaPreparativa.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Only types outside 1, 4 and 3 open ListaPreparativaActivity, and then only when
                // the list is missing or incomplete, passing the record via
                // Controlador.setEventoActividad. Types 1, 4 and 3 get a dialog with the
                // creating-evento-disabled text, coloured from the app theme.
                if (
                        eventoFuturo.getTipoEventoActividadId() != 1
                        && eventoFuturo.getTipoEventoActividadId() != 4
                        && eventoFuturo.getTipoEventoActividadId() != 3
                ) {
                    if (eventoFuturo.getListaPreparativaId() == 0 || !eventoFuturo.isListaPreparativaCompletada()) {
                        controlador.setEventoActividad(eventoFuturo);
                        Intent intent = new Intent(activity, ListaPreparativaActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                    }
                } else {
                    CustomAlertDialog dialog = new CustomAlertDialog(
                            activity,
                            activity.getResources().getString(R.string.evento_futuro_creating_evento_disabled),
                            R.drawable.institution,
                            CustomAlertDialog.CABECERA_COLOR_CUSTOM,
                            false,
                            false,
                            controlador.getAppTheme().getColorPrimary(),
                            controlador.getAppTheme().getColorPrimary(),
                            controlador.getAppTheme().getColorPrimaryDark());
                    dialog.show();
                }
            }
        });

        // Listener para ir al detalle del evento
        View.OnClickListener masInformacionClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EventoFuturoMasInformacionDialog eventoDialog =
                        new EventoFuturoMasInformacionDialog(
                                eventoFuturo,
                                activity);
                eventoDialog.show();
            }
        };
        // Both detail dialogs receive the bound record and the activity and change no Controlador
        // state; these listeners are cleared again further down when the subscription is inactive.
        holder.btnMasInformacion.setOnClickListener(masInformacionClickListener);

        // Listener para ir al detalle meteorologico del evento
        View.OnClickListener meteorologiaClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EventoFuturoMeteorologiaDialog eventoDialog =
                        new EventoFuturoMeteorologiaDialog(
                                eventoFuturo,
                                activity);
                eventoDialog.show();
            }
        };
        holder.btnMeteorologia.setOnClickListener(meteorologiaClickListener);

        // Subtype name, or "-" when TextoUtil.isTextoValido rejects it.
        if (TextoUtil.isTextoValido(eventoFuturo.getSubtipoEvento())) {
            holder.nombre.setText(eventoFuturo.getSubtipoEvento());
        } else {
            holder.nombre.setText("-");
        }

        // Reset on every bind because holders are reused; the date block below turns on at most
        // one of the two "now" markers, plus the status image.
        holder.imagenEstado.setVisibility(View.GONE);
        holder.layAhoraInicial.setVisibility(View.GONE);
        holder.layAhoraFinal.setVisibility(View.GONE);

        if (eventoFuturo.getDesde() != null) {
            holder.fecha.setText(GlobalCustomUtil.getDateFormatWithDayName(activity, eventoFuturo.getDesde()));

            // Si el inicio fue hace más de un día y no se está enviando ni se ha enviado
            if (!porEnviar && !enviado && (currentDate.getTime() - eventoFuturo.getDesde().getTime() > 86400000)) {
                holder.imagenEstado.setVisibility(View.VISIBLE);
            }

            // Uses the neighbours taken at the top of the method: the first test needs the last
            // row with its start still ahead, the second the first row with its start past, and
            // the third a row whose start has passed while the row before it starts after now.
            if (sliguienteEventoFuturo == null && currentDate.before(eventoFuturo.getDesde())) { //si el ahora esta adelantado y es el ultimo evento
                holder.layAhoraInicial.setVisibility(View.VISIBLE);
            } else if (santeriorEventoFuturo == null && currentDate.after(eventoFuturo.getDesde())) { //si el ahora esta retrasado y es el primer evento
                holder.layAhoraFinal.setVisibility(View.VISIBLE);
            } else if (santeriorEventoFuturo != null && santeriorEventoFuturo.getDesde() != null && eventoFuturo.getDesde() != null && currentDate.before(santeriorEventoFuturo.getDesde()) && currentDate.after(eventoFuturo.getDesde())) { //si el ahora esta entre eventos
                holder.layAhoraFinal.setVisibility(View.VISIBLE);
            }

        } else {
            holder.fecha.setText("-");
        }

        // The status text may have just been replaced by the first block with the en-curso,
        // to-send or sent string.
        if (!TextoUtil.isTextoValido(eventoFuturo.getEstadoEvento())) {
            holder.estado.setText("-");
        } else {
            holder.estado.setText(eventoFuturo.getEstadoEvento());
        }

        // Place wins over the meeting point; when neither passes isTextoValido, both views hide.
        if (TextoUtil.isTextoValido(eventoFuturo.getLugar())) {
            holder.lugar.setText(eventoFuturo.getLugar());
            holder.lugar.setVisibility(View.VISIBLE);
            holder.reunion.setVisibility(View.GONE);
        } else if (TextoUtil.isTextoValido(eventoFuturo.getReunion())) {
            holder.reunion.setText(eventoFuturo.getReunion());
            holder.lugar.setVisibility(View.GONE);
            holder.reunion.setVisibility(View.VISIBLE);
        } else {
            holder.lugar.setVisibility(View.GONE);
            holder.reunion.setVisibility(View.GONE);
        }

        if (eventoFuturo.getDesde() != null) {
            String startFormated = GlobalCustomUtil.getTimeFormat(eventoFuturo.getDesde());
            holder.horaInicio.setText(startFormated);
        } else {
            holder.horaInicio.setText("-");
        }

        // With no end date the whole end-time row hides, not just its text.
        if (eventoFuturo.getHasta() != null) {
            String endFormated = GlobalCustomUtil.getTimeFormat(eventoFuturo.getHasta());
            holder.horaFin.setText(endFormated);
            holder.layHoraFin.setVisibility(View.VISIBLE);
        } else {
            holder.horaFin.setText("-");
            holder.layHoraFin.setVisibility(View.GONE);
        }

        // A non-zero id shows the list row with a check or cross icon by completion; zero shows a
        // type-specific text, and a type other than 1, 4 or 3 leaves that text as the reused view
        // last had it.
        if (eventoFuturo.getListaPreparativaId() != 0) {
            holder.txtSinListaPreparativa.setVisibility(View.GONE);
            holder.layListaPreparativa.setVisibility(View.VISIBLE);

            if (eventoFuturo.isListaPreparativaCompletada()) {
                Drawable iconChecked = activity.getResources().getDrawable(R.drawable.check_yes);
                holder.imgCheck.setImageDrawable(iconChecked);

                String listaPreparativaCompleta = activity.getString(R.string.cell_evento_futuro_lista_preparativa_completada);
                holder.txtListaPreparativa.setText(listaPreparativaCompleta);
            } else {
                Drawable iconNoChecked = activity.getResources().getDrawable(R.drawable.check_no);
                holder.imgCheck.setImageDrawable(iconNoChecked);

                String listaPreparativaCompleta = activity.getString(R.string.cell_evento_futuro_lista_preparativa_pendiente);
                holder.txtListaPreparativa.setText(listaPreparativaCompleta);
            }
        } else {
            holder.layListaPreparativa.setVisibility(View.GONE);
            if (eventoFuturo.getTipoEventoActividadId() == 1) {
                String txtCaceria = activity.getString(R.string.cell_evento_futuro_sin_lista_preparativa_caceria);
                holder.txtSinListaPreparativa.setText(txtCaceria);
            } else if (eventoFuturo.getTipoEventoActividadId() == 4) {
                String txtObservacion = activity.getString(R.string.cell_evento_futuro_sin_lista_preparativa_observacion);
                holder.txtSinListaPreparativa.setText(txtObservacion);
            } else if (eventoFuturo.getTipoEventoActividadId() == 3) {
                String txtOtroEvento = activity.getString(R.string.cell_evento_futuro_sin_lista_preparativa_otro_evento);
                holder.txtSinListaPreparativa.setText(txtOtroEvento);
            }
            holder.txtSinListaPreparativa.setVisibility(View.VISIBLE);
        }

        // Colours the status and sets the start button's weight by state id: 6 is bold, 1 to 5
        // normal, and 7, 8 or any other id keep what was set earlier, including the colours from
        // the sending and sent blocks.
        switch ((int) eventoFuturo.getEstadoEventoId()) {
            case 1:
                holder.estado.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                holder.btnEmpezar.setTypeface(Typeface.create(holder.btnEmpezar.getTypeface(), Typeface.NORMAL));
                break;
            case 2:
                holder.estado.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_celebrado));
                holder.btnEmpezar.setTypeface(Typeface.create(holder.btnEmpezar.getTypeface(), Typeface.NORMAL));
                break;
            case 3:
                holder.estado.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_suspendido));
                holder.btnEmpezar.setTypeface(Typeface.create(holder.btnEmpezar.getTypeface(), Typeface.NORMAL));
                break;
            case 4:
                holder.estado.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_aplazado));
                holder.btnEmpezar.setTypeface(Typeface.create(holder.btnEmpezar.getTypeface(), Typeface.NORMAL));
                break;
            case 5:
                holder.estado.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_cancelado));
                holder.btnEmpezar.setTypeface(Typeface.create(holder.btnEmpezar.getTypeface(), Typeface.NORMAL));
                break;
            case 6:
                holder.estado.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_en_curso));
                // The two-argument setTypeface applies BOLD on top of the current typeface, while
                // cases 1 to 5 build a NORMAL typeface from it.
                holder.btnEmpezar.setTypeface(holder.btnEmpezar.getTypeface(), Typeface.BOLD);
                break;
            default:
                break;
        }

        // Header title, background, text colours and place icon follow the type; any other type
        // keeps the reused view's styling.
        switch ((int) eventoFuturo.getTipoEventoActividadId()) {
            case 1:
                holder.titulo.setText(R.string.cell_evento_futuro_caceria);
                holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_caceria_parcial);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_caceria_texto, holder.titulo);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_caceria_texto, holder.fecha);
                Drawable dIcononCaceria = ContextCompat.getDrawable(activity, R.drawable.lugarcaceria);
                holder.iconoLugar.setImageDrawable(dIcononCaceria);
                break;
            case 4:
                holder.titulo.setText(R.string.cell_evento_futuro_observacion);
                holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_observacion_parcial);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_observacion_texto, holder.titulo);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_observacion_texto, holder.fecha);
                Drawable dIcononObservacion = ContextCompat.getDrawable(activity, R.drawable.lugarobservacion);
                holder.iconoLugar.setImageDrawable(dIcononObservacion);
                break;
            case 3:
                holder.titulo.setText(R.string.cell_evento_futuro_otro_evento);
                holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_otro_evento_parcial);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_otro_evento_texto, holder.titulo);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_otro_evento_texto, holder.fecha);
                Drawable dIcononOtroEvento = ContextCompat.getDrawable(activity, R.drawable.lugarevento);
                holder.iconoLugar.setImageDrawable(dIcononOtroEvento);
                break;
            default:
                break;
        }

        // Every row except a state 6 one is greyed while an event is started; the linde and area
        // flags do not grey the card.
        if (controlador.isEventoEmpezado() && eventoFuturo.getEstadoEventoId() != 6) {
            holder.background.setBackgroundResource(R.drawable.borde_redondeado_sombra_card_grey);
        } else {
            holder.background.setBackgroundResource(R.drawable.borde_redondeado_sombra_card);
        }

        // Runs after all earlier visibility and listener choices so it overrides them: while an
        // event, linde or area is started, only the current event's row keeps its action buttons.
        if (
                (controlador.isEventoEmpezado()
                        || controlador.isLindeEmpezada()
                        || controlador.isAreaEmpezada()
                ) && !enCurso
        ) {
            holder.btnEmpezar.setVisibility(View.GONE);
            holder.btnCompletarDatos.setVisibility(View.GONE);
            holder.btnListaPreparativa.setVisibility(View.GONE);
            holder.btnMasInformacion.setVisibility(View.GONE);
            holder.btnMeteorologia.setVisibility(View.GONE);
        } else {
            holder.btnMasInformacion.setVisibility(View.VISIBLE);
            holder.btnMeteorologia.setVisibility(View.VISIBLE);
        }

        // Si la suscripción no está activa, deshabilitamos todos los botones y solo podremos
        // acceder a la celda
        if (!controlador.getDataManager().recuperarPerfilCazador(activity).isSuscripcionActiva()) {
            // The header listener is left attached, so the row header still reacts; the other
            // buttons lose both listener and enabled state. The hunter profile is read from the
            // DataManager on every bind.
            holder.btnOpciones.setOnClickListener(null);
            holder.btnEmpezar.setOnClickListener(null);
            holder.btnCompletarDatos.setOnClickListener(null);
            holder.btnListaPreparativa.setOnClickListener(null);
            holder.btnMasInformacion.setOnClickListener(null);
            holder.btnMeteorologia.setOnClickListener(null);

            holder.btnEmpezar.setEnabled(false);
            holder.btnOpciones.setEnabled(false);
            holder.btnCompletarDatos.setEnabled(false);
            holder.btnListaPreparativa.setEnabled(false);
            holder.btnMasInformacion.setEnabled(false);
            holder.btnMeteorologia.setEnabled(false);
        }

    }

    /**
     * Opens EventoFuturoOpcionesDialog with the record and the bind-time flags; activity is passed
     * for two of its constructor parameters.
     */
    private void showOpciones(EventoFuturo eventoFuturo, final @NonNull ViewHolder holder, boolean enCurso, boolean porEnviar, boolean enviado, boolean ahoraAntesInicio, boolean ahoraEntreInicio, boolean ahoraEnUnaSemana) {
        EventoFuturoOpcionesDialog eventoFuturoOpcionesDialog = new EventoFuturoOpcionesDialog(eventoFuturo, activity, activity, enCurso, porEnviar, enviado, ahoraAntesInicio, ahoraEntreInicio, ahoraEnUnaSemana);
        eventoFuturoOpcionesDialog.show();
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order. The filtered list starts
     * as the very same object, so until setListaFiltrada is called the full and filtered views
     * share storage.
     */
    public EventosFuturosAdapter(Activity activity, ArrayList<EventoFuturo> eventosFuturoFutures) {
        eventosFuturos = eventosFuturoFutures;
        eventosFuturosFiltrados = eventosFuturoFutures;
        eventosFuturosFilter = new EventosFuturosFilter(eventosFuturoFutures, this);
        this.activity = activity;
        controlador = Controlador.getInstance();
        useProximosEventosComparator = new EventoFuturoComparator(false, true);
        Collections.sort(eventosFuturoFutures, useProximosEventosComparator);
    }

    /**
     * Forwards the text to EventosFuturosFilter; the rows shown change only when setListaFiltrada
     * is called.
     */
    public void filterList(String text){
        eventosFuturosFilter.filter(text);
    }

    @Override
    public int getItemCount() {
        return eventosFuturosFiltrados.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a JSON array of latitude and longitude pairs from the stored locations of a type 1 or
     * 4 event. Returns null for a null record, a null helper, another type, or no stored
     * locations. Example: two stored locations give a JSON array holding two two-element arrays,
     * serialised by APIManager.getJSONRequest().
     */
    private String getRecorridoEventoSentOrEventoToSend(EventoFuturo eventoFuturo) {
        String recorrido = null;
        LocationsDbHelper locationsDbHelper = LocationsDbHelper.getInstance(activity);

        if (eventoFuturo != null && locationsDbHelper != null &&
                (eventoFuturo.getTipoEventoActividadId() == 1 || eventoFuturo.getTipoEventoActividadId() == 4)
        ) {
            ArrayList<Location> locations = locationsDbHelper.getLocations(activity, eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId());
            if (locations != null && !locations.isEmpty()) {
                // Sorts the returned list before building pairs, so the route order follows
                // Location's natural ordering rather than the order the database returned.
                Collections.sort(locations);

                ArrayList<double[]> latlng = new ArrayList<>();
                for (Location location : locations) {
                    latlng.add(new double[] {location.getLatitude(), location.getLongitude()});
                }
                recorrido = APIManager.getJSONRequest().toJson(latlng);
            }
        }

        return recorrido;
    }

    /**
     * Replaces the list rows are read from; this method does not notify the RecyclerView itself.
     */
    public void setListaFiltrada(ArrayList<EventoFuturo> eventosFuturosFiltrados) {
        this.eventosFuturosFiltrados = eventosFuturosFiltrados;
    }

    // Accessor for the listeners and callbacks kept in their own files.
    public static Activity getActivity(EventosFuturosAdapter adapter) { return adapter.activity; }
}
