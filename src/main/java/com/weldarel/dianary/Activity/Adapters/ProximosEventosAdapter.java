/*
 * Binds each planned event to a card row in a RecyclerView and decides which action buttons the
 * row shows and what each one opens. Each bind first compares the event with the controller's
 * recording event and with its to-send and sent lists. On a match it rewrites the event's state
 * id, times and status text and saves the event through the data manager. It then chooses button
 * visibility from the start date and checklist state, and wires listeners that launch the map,
 * ongoing, results, completion, checklist or options screens with the event's ids as extras. The
 * last steps hide actions while another activity is running and disable them when the profile's
 * subscription is inactive.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Adapters.Filters.ProximosEventosFilter;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.ChecklistActivity;
import com.weldarel.dianary.Activity.CompletarCaceriaPassedActivity;
import com.weldarel.dianary.Activity.CompletarObservacionPassedActivity;
import com.weldarel.dianary.Activity.CompletarOtroEventoPassedActivity;
import com.weldarel.dianary.Activity.CreateChecklistActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.ObservacionResultsPreActivity;
import com.weldarel.dianary.Activity.OjeoActivity;
import com.weldarel.dianary.Activity.OtroEventoOnGoingActivity;
import com.weldarel.dianary.Activity.OtroEventoResultsPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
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
 * Rows are bound from proximosEventosFiltrados, while proximosEventosFilter is built over the full
 * list. Controller state is read again on every bind: the recording event, both send lists and the
 * started flags. The same event can therefore render differently once that state changes and the
 * row is bound again.
 */
public class ProximosEventosAdapter extends RecyclerView.Adapter<ProximosEventosAdapter.ViewHolder> {

    private static final String TAG = "ProximosEventosAdapter";

    /**
     * Full list handed to the constructor. It is also the list the filter is constructed with.
     */
    private ArrayList<EventoFuturo> proximosEventos;
    /**
     * The list that getItemCount and onBindViewHolder read. It starts as the very same object as
     * proximosEventos and is replaced only through setListaFiltrada.
     */
    private ArrayList<EventoFuturo> proximosEventosFiltrados;
    /**
     * Created once in the constructor with the full list and this adapter. filterList forwards
     * search text to it.
     */
    private ProximosEventosFilter proximosEventosFilter;

    /**
     * Context for resources, dialogs, toasts and every startActivity call in the listeners. It is
     * also exposed through both getActivity accessors.
     */
    private Activity activity;

    /**
     * Controller singleton taken at construction. onBindViewHolder declares a local of the same
     * name, fetched again from Controlador.getInstance().
     */
    private Controlador controlador;

    // data is passed into the constructor
    public ProximosEventosAdapter(Activity activity, ArrayList<EventoFuturo> proximosEventos) {
        // Until setListaFiltrada runs, both list fields point at this one list object, so
        // getItemCount sees any change the caller makes to it.
        this.proximosEventos = proximosEventos;
        this.proximosEventosFiltrados = proximosEventos;
        proximosEventosFilter = new ProximosEventosFilter(this.proximosEventos, this);

        this.activity = activity;

        controlador = Controlador.getInstance();
    }

    // inflates the row layout from xml when needed
    @Override
    public ProximosEventosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = SharedHelpers.inflate(parent, R.layout.cell_proximo_evento, parent, false);
        // The holder looks up every child view once, so binding a recycled row never repeats the
        // findViewById calls.
        ProximosEventosAdapter.ViewHolder viewHolder = new ProximosEventosAdapter.ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the visible cell
    @Override
    public void onBindViewHolder(final ProximosEventosAdapter.ViewHolder holder, int position) {

        // Final local so that the anonymous click listeners created below can capture the
        // controller.
        final Controlador controlador = Controlador.getInstance();

        // The row's event is read through the holder's adapter position rather than the position
        // argument. The same position also selects the neighbouring events.
        final EventoFuturo evento = proximosEventosFiltrados.get(holder.getAdapterPosition());

        // Neighbours in the filtered list, null at either end: eventoSiguiente is null for the
        // last row and eventoAnterior for the first. They are used only for the 'now' markers near
        // the end of this method.
        final EventoFuturo eventoSiguiente = holder.getAdapterPosition() < proximosEventosFiltrados.size() - 1 ? proximosEventosFiltrados.get(holder.getAdapterPosition() + 1) : null;
        final EventoFuturo eventoAnterior = holder.getAdapterPosition() > 0 ? proximosEventosFiltrados.get(holder.getAdapterPosition() - 1) : null;

        // At most one of these three flags ends up true. The if/else-if makes en curso exclusive
        // of the other two, and the sent list is scanned only when no to-send entry matched.
        boolean eventoEnCurso = false;
        boolean eventoSincronizado = false;
        boolean eventoSincronizando = false;

        // Recording or awaiting-results event from the controller. A row matches it only when the
        // type, subtype and event ids all agree. It is final because the start-button listeners
        // read it at click time, still holding the value from this bind.
        final CurrentEvent eventoEnCursoDeDatabase = controlador.getCurrentEventRecordingOrWaitingResults();
        // One timestamp per bind, so every date comparison below uses the same instant. The
        // AbrirEventoFuturoClickListener receives this same instant too.
        Date fechaActual = new Date();

        if(eventoEnCursoDeDatabase != null &&
                evento.getTipoEventoActividadId() == eventoEnCursoDeDatabase.getTipoEventoId() &&
                evento.getSubtipoEventoId() == eventoEnCursoDeDatabase.getSubtipoEventoId() &&
                evento.getEventoActividadId() == eventoEnCursoDeDatabase.getEventoId()){

            // On a match, state id 6, the record's start and end times and the localized status
            // text are written into the event. The event is then saved twice through the data
            // manager before the status text is coloured.
            eventoEnCurso = true;

            //Poner estado en curso
            evento.setEstadoEventoId(6L);
            // A zero time in the record means no value, so the event keeps its own date. For
            // example, a record with startTime 0 and a set endTime replaces only hasta.
            if(eventoEnCursoDeDatabase.getStartTime() != 0){
                evento.setDesde(new Date(eventoEnCursoDeDatabase.getStartTime()));
            }

            if(eventoEnCursoDeDatabase.getEndTime() != 0){
                evento.setHasta(new Date(eventoEnCursoDeDatabase.getEndTime()));
            }

            evento.setEstadoEvento(activity.getResources().getString(R.string.evento_en_curso));
            // Both update calls receive the already-mutated object, and the row text bound further
            // down is read from that same object.
            controlador.getDataManager().updateEventoFuturo(activity, evento);
            controlador.getDataManager().updateEventoFuturoMobile(activity, evento);
            SharedHelpers.setTextColor(activity, R.color.cell_evento_pasado_estado_en_curso, holder.status);
        }
        else if ((controlador.getCurrentEventsToSend() != null && controlador.getCurrentEventsToSend().size() > 0) ||
                (controlador.getCurrentEventsSent() != null && controlador.getCurrentEventsSent().size() > 0))  {

            // Reached only when the event is not the recording one. The to-send list is scanned
            // first, so an event present in both lists is shown as syncing, with state 7.
            if(controlador.getCurrentEventsToSend() != null && controlador.getCurrentEventsToSend().size() > 0){
                for(CurrentEvent eventoAEnviar : controlador.getCurrentEventsToSend()){

                    if(evento.getTipoEventoActividadId() == eventoAEnviar.getTipoEventoId() &&
                            evento.getSubtipoEventoId() == eventoAEnviar.getSubtipoEventoId() &&
                            evento.getEventoActividadId() == eventoAEnviar.getEventoId()){

                        eventoSincronizando = true;

                        //Poner estado sincronizando
                        evento.setEstadoEventoId(7L);
                        if(eventoAEnviar.getStartTime() != 0){
                            evento.setDesde(new Date(eventoAEnviar.getStartTime()));
                        }

                        if(eventoAEnviar.getEndTime() != 0){
                            evento.setHasta(new Date(eventoAEnviar.getEndTime()));
                        }

                        evento.setEstadoEvento(activity.getResources().getString(R.string.evento_to_send));
                        controlador.getDataManager().updateEventoFuturo(activity, evento);
                        controlador.getDataManager().updateEventoFuturoMobile(activity, evento);
                        SharedHelpers.setTextColor(activity, R.color.cell_evento_pasado_estado_sincronizando, holder.status);

                        // The first matching queued record wins, and any later record with the
                        // same three ids is ignored.
                        break;
                    }
                }
            }

            // The sent list is skipped once a to-send match was found, so state 8 goes only to
            // events that are not still queued.
            if(!eventoSincronizando && controlador.getCurrentEventsSent() != null && controlador.getCurrentEventsSent().size() > 0){
                for(CurrentEvent eventoSinc : controlador.getCurrentEventsSent()){

                    if(evento.getTipoEventoActividadId() == eventoSinc.getTipoEventoId() &&
                            evento.getSubtipoEventoId() == eventoSinc.getSubtipoEventoId() &&
                            evento.getEventoActividadId() == eventoSinc.getEventoId()){

                        eventoSincronizado = true;

                        //Poner estado sincronizado
                        evento.setEstadoEventoId(8L);
                        if(eventoSinc.getStartTime() != 0){
                            evento.setDesde(new Date(eventoSinc.getStartTime()));
                        }

                        if(eventoSinc.getEndTime() != 0){
                            evento.setHasta(new Date(eventoSinc.getEndTime()));
                        }

                        evento.setEstadoEvento(activity.getResources().getString(R.string.evento_sent));
                        controlador.getDataManager().updateEventoFuturo(activity, evento);
                        controlador.getDataManager().updateEventoFuturoMobile(activity, evento);
                        SharedHelpers.setTextColor(activity, R.color.cell_evento_pasado_estado_sincronizado, holder.status);

                        break;
                    }
                }
            }
        }

        // All three date flags stay false when the event has no start date. Such rows skip the
        // today, past and within-a-week branches and fall to the completion or checklist branches.
        boolean esHoy = false;
        boolean esAnterior = false;
        boolean a3DiasDeEsteDia = false;
        // Comprobar si es hoy el evento
        if(evento.getDesde() != null){
            esHoy = GlobalCustomUtil.sameDayTwoDates(evento.getDesde(), fechaActual);
            esAnterior = evento.getDesde().before(fechaActual);
            // dif is positive for a future start. For a start two days ahead, 172,800,000 minus
            // 604,800,000 is negative, so the flag is true. For ten days ahead, 864,000,000 minus
            // 604,800,000 is positive, so it is false. Any start already past also gives true.
            long dif = evento.getDesde().getTime() - fechaActual.getTime();
            // Una semana en milisegundos
            a3DiasDeEsteDia = ((dif - 604800000L) <= 0);
        }

        //Si la modalidad tiene la caza inhabilitada no mostrar botón de EmpezarCaza
        boolean esconderEmpezar = false;
        // Subtypes listed in the hunt_methods_disabled resource array never get a start button.
        // The button is hidden here before the state branches below. Those branches can set it
        // VISIBLE again, so it is hidden once more right after them.
        int[] arrayModalidadesDeshabilitar = activity.getResources().getIntArray(R.array.hunt_methods_disabled);
        for(int modalidad : arrayModalidadesDeshabilitar){
            if(modalidad == evento.getSubtipoEventoId()){
                esconderEmpezar = true;
                break;
            }
        }

        if(esconderEmpezar){
            holder.startButton.setVisibility(View.GONE);
        }

        // The branches below run in order and the first true one wins. This one catches a row
        // still saved with state 6 that did not match the controller's recording event. It hides
        // all four action areas.
        if (!eventoEnCurso && evento.getEstadoEventoId() == 6L) {
            //Solo mostrar nombre del evento y ya
            holder.startButton.setVisibility(View.GONE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.checklistButton.setVisibility(View.GONE);
            holder.moreInfoLayout.setVisibility(View.GONE);

        } else if (esHoy) { //Today only this is Available
            // Today outranks every later branch, so a same-day event shows the green start button
            // even with data still to complete or no checklist.
            holder.startButton.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
            holder.startButton.setVisibility(View.VISIBLE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.checklistButton.setVisibility(View.GONE);
            holder.moreInfoLayout.setVisibility(View.GONE);

        }else if(evento.getDesde() != null && evento.getDesde().before(fechaActual)){ // Is an evento already passed
            holder.startButton.setTextColor(activity.getResources().getColor(R.color.card_shadow));
            //Si el estado es planificado, suspendido o aplazado se puede editar de nuevo
            if(evento.getEstadoEventoId() == 1 || evento.getEstadoEventoId() == 3
                    || evento.getEstadoEventoId() == 4){
                // The Editar text shares the button used by the completar datos case, so its text
                // is set in both places. For these states its listener is replaced by the
                // AbrirEventoFuturoClickListener attached after the listener block.
                holder.startButton.setVisibility(View.GONE);
                holder.completeDataButton.setVisibility(View.VISIBLE);
                holder.completeDataButton.setText(R.string.editar_btn_text);
            } else {
                holder.startButton.setVisibility(View.VISIBLE);
                holder.completeDataButton.setVisibility(View.GONE);
            }
            holder.checklistButton.setVisibility(View.GONE);
            holder.moreInfoLayout.setVisibility(View.GONE);

        }else if(evento.isCompletarDatos()){ // Is not Available and need to complete data
            // Reached only for events that are neither today nor past, or that have no start date.
            // isCompletarDatos outranks any checklist prompt.
            holder.startButton.setVisibility(View.GONE);
            holder.completeDataButton.setVisibility(View.VISIBLE);
            holder.completeDataButton.setText(R.string.completar_datos_btn_text);
            holder.checklistButton.setVisibility(View.GONE);
            holder.moreInfoLayout.setVisibility(View.GONE);

        }else if(evento.getListaPreparativaId() == 0){ // No preparative List so need to create it
            // A list id of 0 means there is no checklist yet. The checklist listener makes the
            // same zero test to choose CreateChecklistActivity, so this text and the click target
            // stay in step.
            holder.checklistButton.setText(R.string.create_lista_preparativa_btn_text);
            holder.checklistButton.setTextColor(activity.getColor(R.color.toastySuccessTextColor));

            holder.startButton.setVisibility(View.GONE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.checklistButton.setVisibility(View.VISIBLE);
            holder.moreInfoLayout.setVisibility(View.GONE);

        }else if(!evento.isListaPreparativaCompletada()){ //Preparative list not completed yet
            // The checklist exists but is incomplete. The button is the same one, with
            // info-coloured text, and its listener opens ChecklistActivity on the existing list.
            holder.checklistButton.setText(R.string.review_lista_preparativa_btn_text);
            holder.checklistButton.setTextColor(activity.getColor(R.color.toastyInfoTextColor));

            holder.startButton.setVisibility(View.GONE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.checklistButton.setVisibility(View.VISIBLE);
            holder.moreInfoLayout.setVisibility(View.GONE);

        } else if(a3DiasDeEsteDia){ //Si el evento es dentro de una semana o menos se muestra la información
            // Reached only when the checklist is complete. Within seven days of the start, or
            // after it, the extra-information area replaces the start button.
            holder.startButton.setVisibility(View.GONE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.checklistButton.setVisibility(View.GONE);
            holder.moreInfoLayout.setVisibility(View.VISIBLE);
        } else { //Future and Available
            // Covers events more than seven days ahead with a completed checklist. It also covers
            // events with no start date that have a completed list. The start button shows in the
            // grey colour.
            holder.startButton.setTextColor(activity.getResources().getColor(R.color.card_shadow));
            holder.startButton.setVisibility(View.VISIBLE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.checklistButton.setVisibility(View.GONE);
            holder.moreInfoLayout.setVisibility(View.GONE);
        }

        if(esconderEmpezar){
            holder.startButton.setVisibility(View.GONE);
        }


        //Si hay otro evento en curso no se puede empezar o configurar
        if (!controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() &&
                !controlador.isAreaEmpezada() && !eventoSincronizando && !eventoSincronizado) {

            //Configurar el botón Empezar con el texto del tipo de evento
            if (evento.getTipoEventoActividadId() == 1L) {
                // This block is the normal path: nothing is being recorded and the row is in
                // neither send list. The start text follows the type id, 1, 4 or 3.
                holder.startButton.setText(R.string.start_caceria_btn_text);
            } else if (evento.getTipoEventoActividadId() == 4L) {
                holder.startButton.setText(R.string.start_observacion_btn_text);
            } else if (evento.getTipoEventoActividadId() == 3L) {
                holder.startButton.setText(R.string.start_otro_evento_btn_text);
            }

            // The listener checks eventoEnCursoDeDatabase as captured during this bind. A
            // recording that starts later is refused only after this row has been bound again.
            holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // When a recording or pending-results event exists, each type gets its own
                    // refusal dialog and nothing is launched.
                    if(eventoEnCursoDeDatabase != null) {

                        if (evento.getTipoEventoActividadId() == 1L) {
                            new CustomAlertDialog(activity, activity.getResources().getString(R.string.empezar_caceria_con_evento_en_curso), R.drawable.prohibited, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, false, true).show();
                        }
                        else if (evento.getTipoEventoActividadId() == 4L) {
                            new CustomAlertDialog(activity, activity.getResources().getString(R.string.empezar_observacion_con_evento_en_curso), R.drawable.prohibited, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, false, true).show();
                        }
                        else if (evento.getTipoEventoActividadId() == 3L) {
                            new CustomAlertDialog(activity, activity.getResources().getString(R.string.empezar_otro_evento_con_evento_en_curso), R.drawable.prohibited, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, false, true).show();
                        }
                    }
                    else {
                        // The pre-start executor runs only when the controller reports the network
                        // and server as up and the executor's RUNNING flag is false. Its callback
                        // is empty, and the pre-start screen opens right after on every path,
                        // online or not.
                        if (controlador.isOnlineAndServerUp(activity)) {
                            EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, activity, evento, new EventoPreStartExecutor.OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {

                                }
                            });
                            if (!eventoPreStartExecutor.RUNNING) {
                                eventoPreStartExecutor.execute();
                            }
                        }
                        EventoFuturoOpcionesDialog.goToEventoPreStartActivity(activity, evento);
                    }
                }
            });

            // Copies are needed because the anonymous listeners can capture only effectively final
            // locals, and the originals were reassigned above.
            final boolean enCursoFinal = eventoEnCurso;
            final boolean sincronizandoFinal = eventoSincronizando;
            final boolean sincronizadoFinal = eventoSincronizado;
            final boolean esHoyFinal = esHoy;
            final boolean esAnteriorFinal = esAnterior;
            final boolean a3DiasDeEsteDiaFinal = a3DiasDeEsteDia;


            // Header and options button open the same options dialog. They pass the bind-time
            // flags, so the dialog sees the row's state as it was drawn.
            holder.header.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    showOpciones(evento, holder, enCursoFinal, sincronizandoFinal, sincronizadoFinal, esAnteriorFinal, esHoyFinal, a3DiasDeEsteDiaFinal);
                }
            });

            holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    showOpciones(evento, holder, enCursoFinal, sincronizandoFinal, sincronizadoFinal, esAnteriorFinal, esHoyFinal, a3DiasDeEsteDiaFinal);
                }
            });
        }
        //Solo completar el evento
        else if (eventoEnCurso) {

            // Reached only for the recording row while the controller reports a started event,
            // boundary or area. What the green button does depends on the record's state: 0, 3 and
            // 4 continue the activity, and 1 opens results entry.
            holder.startButton.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
            holder.startButton.setVisibility(View.VISIBLE);

            if (eventoEnCursoDeDatabase.getState() == 0 || eventoEnCursoDeDatabase.getState() == 3 || eventoEnCursoDeDatabase.getState() == 4) {

                //Configurar el botón Empezar con el texto del tipo de evento
                if (eventoEnCursoDeDatabase.getTipoEventoId() == 1L) {
                    // The static flags of EventInProgressService pick a second wording when the
                    // service is both running and saving. In that case subtype 6 gets its own
                    // hunting text.
                    if(EventInProgressService.RUNNING && EventInProgressService.SAVING){

                        if(eventoEnCursoDeDatabase.getSubtipoEventoId() == 6L){
                            holder.startButton.setText(R.string.activity_home_pager_continuar_caceria_ojeo);
                        }
                        else{
                            holder.startButton.setText(R.string.activity_home_pager_continuar_caceria_mapa);
                        }
                    }
                    else{
                        holder.startButton.setText(R.string.activity_home_pager_continuar_caceria);
                    }

                } else if (eventoEnCursoDeDatabase.getTipoEventoId() == 4L) {
                    if(EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                        holder.startButton.setText(R.string.activity_home_pager_continuar_observacion_mapa);
                    }
                    else {
                        holder.startButton.setText(R.string.activity_home_pager_continuar_observacion);
                    }

                } else if (eventoEnCursoDeDatabase.getTipoEventoId() == 3L) {
                    if(EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                        holder.startButton.setText(R.string.activity_home_pager_continuar_otro_evento_pantalla);
                    }
                    else {
                        holder.startButton.setText(R.string.activity_home_pager_continuar_otro_evento);
                    }
                }

                holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        Dialog progress = CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true);

                        Intent intent = null;

                        // State 0 opens the map. Hunts set a flag chosen by subtype, with subtype
                        // 7 getting the reclamo flag, and sightings set ON_SIGHTING. A type 3
                        // record in state 0 matches no case, so intent stays null and nothing
                        // opens.
                        if (eventoEnCursoDeDatabase.getState() == 0) {
                            if (evento.getTipoEventoActividadId() == 1L) {
                                intent = new Intent(activity, MapsActivity.class);
                                if(evento.getSubtipoEventoId() == 7L) {
                                    intent.putExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", true);
                                }
                                else {
                                    intent.putExtra("ON_HUNTING", true);
                                }
                            } else if (evento.getTipoEventoActividadId() == 4L) {
                                intent = new Intent(activity, MapsActivity.class);
                                intent.putExtra("ON_SIGHTING", true);
                            }

                        } else if (eventoEnCursoDeDatabase.getState() == 3) {

                            // State 3 opens the ojeo screen and state 4 the ongoing screen for
                            // other events, whatever the type id is.
                            intent = new Intent(activity, OjeoActivity.class);
                            intent.putExtra("ON_HUNTING_OJEO", true);

                        } else if (eventoEnCursoDeDatabase.getState() == 4) {

                            intent = new Intent(activity, OtroEventoOnGoingActivity.class);

                        }

                        // Extras are added only when a screen was chosen. The id keys depend on
                        // the type, while country, coto id, coto name (taken from lugar) and
                        // mancha are sent for every type.
                        if (intent != null) {

                            intent.putExtra("TIPOEVENTOID", evento.getTipoEventoActividadId());
                            if (evento.getTipoEventoActividadId() == 1L) {
                                intent.putExtra("CACERIAID", evento.getEventoActividadId());
                                intent.putExtra("TIPOCACERIAID", evento.getSubtipoEventoId());
                            } else if (evento.getTipoEventoActividadId() == 4L) {
                                intent.putExtra("OBSERVACIONID", evento.getEventoActividadId());
                                intent.putExtra("TIPOOBSERVACIONID", evento.getSubtipoEventoId());
                            } else if (evento.getTipoEventoActividadId() == 3L) {
                                intent.putExtra("OTROEVENTOID", evento.getEventoActividadId());
                                intent.putExtra("TIPOOTROEVENTOID", evento.getSubtipoEventoId());
                            }
                            intent.putExtra("PAISID", evento.getPaisId());
                            intent.putExtra(MapsActivity.COTO_ID, evento.getCotoId());
                            intent.putExtra(MapsActivity.COTO_NAME, evento.getLugar());
                            intent.putExtra(MapsActivity.MANCHA_ID, evento.getManchaId());

                            // REORDER_TO_FRONT brings an existing instance of the target activity
                            // forward instead of stacking a new one on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(intent);
                        }
                        // The progress dialog is dismissed right after startActivity. The checks
                        // skip dismissal when the dialog is null, already hidden, or the activity
                        // is finishing.
                        if (progress != null && progress.isShowing() && !activity.isFinishing()) {
                            progress.dismiss();
                        }

                    }
                });

                final boolean enCursoFinal = eventoEnCurso;
                final boolean sincronizandoFinal = eventoSincronizando;
                final boolean sincronizadoFinal = eventoSincronizado;
                final boolean esHoyFinal = esHoy;
                final boolean esAnteriorFinal = esAnterior;
                final boolean a3DiasDeEsteDiaFinal = a3DiasDeEsteDia;

                holder.header.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        showOpciones(evento, holder, enCursoFinal, sincronizandoFinal, sincronizadoFinal, esAnteriorFinal, esHoyFinal, a3DiasDeEsteDiaFinal);
                    }
                });

                holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        showOpciones(evento, holder, enCursoFinal, sincronizandoFinal, sincronizadoFinal, esAnteriorFinal, esHoyFinal, a3DiasDeEsteDiaFinal);
                    }
                });

                //Completar Caceria
            } else if (eventoEnCursoDeDatabase.getState() == 1) {

                //Configurar el botón Empezar con el texto de completar el evento
                if (eventoEnCursoDeDatabase.getTipoEventoId() == 1L) {
                    // State 1 turns the button into a completion prompt. Its listener opens the
                    // results pre-screen for the event's type.
                    holder.startButton.setText(R.string.activity_home_pager_completar_caceria);

                } else if (eventoEnCursoDeDatabase.getTipoEventoId() == 4L) {
                    holder.startButton.setText(R.string.activity_home_pager_completar_observacion);
                }
                if (eventoEnCursoDeDatabase.getTipoEventoId() == 3L) {
                    holder.startButton.setText(R.string.activity_home_pager_completar_otro_evento);
                }

                holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        Dialog progress = CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true);

                        Intent intent = null;

                        // Each type id picks its own results screen and id extras. TIPOEVENTOID
                        // and PAISID are added for all of them afterwards.
                        if (evento.getTipoEventoActividadId() == 1L) {
                            intent = new Intent(activity, CaceriaResultsPreActivity.class);
                            intent.putExtra("CACERIAID", evento.getEventoActividadId());
                            intent.putExtra("TIPOCACERIAID", evento.getSubtipoEventoId());

                        } else if (evento.getTipoEventoActividadId() == 4L) {
                            intent = new Intent(activity, ObservacionResultsPreActivity.class);
                            intent.putExtra("OBSERVACIONID", evento.getEventoActividadId());
                            intent.putExtra("TIPOOBSERVACIONID", evento.getSubtipoEventoId());
                        } else if (evento.getTipoEventoActividadId() == 3L) {
                            intent = new Intent(activity, OtroEventoResultsPreActivity.class);
                            intent.putExtra("OTROEVENTOID", evento.getEventoActividadId());
                            intent.putExtra("TIPOOTROEVENTOID", evento.getSubtipoEventoId());
                        }

                        intent.putExtra("TIPOEVENTOID", evento.getTipoEventoActividadId());
                        intent.putExtra("PAISID", evento.getPaisId());

                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);

                        if (progress != null && progress.isShowing() && !activity.isFinishing()) {
                            progress.dismiss();
                        }
                    }
                });
            }

            // For the recording row, header and options only show a warning that the event is in
            // progress.
            holder.header.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.warning(activity, R.string.toast_evento_futuro_en_curso_disabled, Toast.LENGTH_SHORT).show();
                }
            });

            holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.warning(activity, R.string.toast_evento_futuro_en_curso_disabled, Toast.LENGTH_SHORT).show();
                }
            });

        }
        //Otro evento diferente a este en curso o pendiente
        else if (!eventoSincronizando && !eventoSincronizado) {
            // Another event, boundary or area is active and this row is neither current nor
            // queued. Starting is hidden and taps only show a warning.
            holder.startButton.setVisibility(View.GONE);
            holder.header.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                }
            });

            holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                }
            });
        }
        //No completar evento porque ya se han enviado los resultados o actualmente se están enviando
        else {

            // Remaining case: the row is in the to-send or sent list. A stored route is needed to
            // offer the view button; without one the start button is hidden.
            String eventoToSendOrSentJSON = getRecorridoEventoSentOrEventoToSend(evento);

            if (eventoToSendOrSentJSON == null) {
                holder.startButton.setVisibility(View.GONE);
            } else {
                holder.startButton.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
                holder.startButton.setVisibility(View.VISIBLE);

                //Configurar el botón para ver guardándose
                if (evento.getTipoEventoActividadId() == 1L) {
                    // Only types 1 and 4 can reach this text, because
                    // getRecorridoEventoSentOrEventoToSend returns null for every other type.
                    holder.startButton.setText(R.string.activity_home_pager_ver_caceria);

                } else if (evento.getTipoEventoActividadId() == 4L) {
                    holder.startButton.setText(R.string.activity_home_pager_ver_observacion);
                }

                final String eventoToSendOrSentJSONFinal = eventoToSendOrSentJSON;

                holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        Dialog progress = CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true);

                        MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(activity);

                        // Stored map points for this event are removed before the new set is
                        // saved (while another save runs, the save replaces them). This keeps
                        // repeated taps from leaving duplicate point sets for the same event.
                        if (mapPointsDbHelper != null) {
                            //Remove MapPoints en la base de datos
                            if (!SavePointsOnDBExecutor.RUNNING) {
                                mapPointsDbHelper.removeMapPointsByCotoIdAndEventoId(activity, evento.getCotoId(), evento.getTipoEventoActividadId(), evento.getEventoActividadId());
                            }
                            //Now create MapPoints en la base de datos
                            MapPoints mapPoints = new MapPoints(evento.getCotoId(), evento.getTipoEventoActividadId(), evento.getEventoActividadId(), 0, 0, 0, true, false, false, false, eventoToSendOrSentJSONFinal);

                            // The new MapPoints carries the coto, type and event ids plus the
                            // route JSON. The executor saves it with an empty callback, and the
                            // map screen is started without waiting for that save.
                            SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, activity, null, null, mapPoints, new SavePointsOnDBExecutor.OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {

                                }
                            });

                            savePointsOnDBExecutor.execute();
                        }

                        // EVENTNOTSYNCED, isEvento and FIRSTSTART are set on every launch. The
                        // type picks PAST_HUNT or PAST_SIGHTING, and the id key of the other type
                        // is sent as 0.
                        Intent i = new Intent(activity, MapsActivity.class);
                        i.putExtra("EVENTNOTSYNCED", true);
                        i.putExtra("TIPOEVENTOID", evento.getTipoEventoActividadId());

                        if (evento.getTipoEventoActividadId() == 1L) {
                            i.putExtra("PAST_HUNT", true);
                            i.putExtra("CACERIAID", evento.getEventoActividadId());
                            i.putExtra("OBSERVACIONID", 0l);
                            i.putExtra("TIPOCACERIAID", evento.getSubtipoEventoId());

                            // cazaMayor stays true unless the subtype appears in
                            // hunt_methods_small_game. A subtype listed there sends false, and an
                            // empty array leaves it true.
                            boolean cazaMayor = true;

                            int[] arrayCazaMenor = activity.getResources().getIntArray(R.array.hunt_methods_small_game);
                            if (arrayCazaMenor != null && arrayCazaMenor.length > 0) {
                                for (int cazaMenor : arrayCazaMenor) {
                                    if (evento.getSubtipoEventoId() == cazaMenor) {
                                        cazaMayor = false;
                                        break;
                                    }
                                }
                            }
                            i.putExtra("cazaMayor", cazaMayor);
                        } else if (evento.getTipoEventoActividadId() == 4L) {
                            i.putExtra("PAST_SIGHTING", true);
                            i.putExtra("OBSERVACIONID", evento.getEventoActividadId());
                            i.putExtra("CACERIAID", 0l);
                            i.putExtra("TIPOOBSERVACIONID", evento.getSubtipoEventoId());
                        }

                        i.putExtra("PAISID", evento.getPaisId());
                        i.putExtra(MapsActivity.COTO_ID, evento.getCotoId());
                        i.putExtra(MapsActivity.COTO_NAME, evento.getLugar());
                        i.putExtra(MapsActivity.MANCHA_ID, evento.getManchaId());
                        i.putExtra("isEvento", Boolean.TRUE);
                        i.putExtra("FIRSTSTART", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(i);

                        if (progress != null && progress.isShowing() && !activity.isFinishing()) {
                            progress.dismiss();
                        }
                    }
                });
            }

            // Copies for the anonymous listeners. The toast checks synced before syncing, in line
            // with how the two flags were set.
            final boolean eventoSincronizadoCopia = eventoSincronizado;
            final boolean eventoSincronizandoCopia = eventoSincronizando;

            holder.header.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (eventoSincronizadoCopia) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizado_disabled, Toast.LENGTH_SHORT).show();
                    } else if (eventoSincronizandoCopia) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizando_disabled, Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (eventoSincronizadoCopia) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizado_disabled, Toast.LENGTH_SHORT).show();
                    } else if (eventoSincronizandoCopia) {
                        Toasty.warning(activity, R.string.toast_evento_futuro_sincronizando_disabled, Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.warning(activity, R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        // The complete-data listener is attached for every row, whatever its state, and replaced
        // just after for a past planned event's "Editar". Only the visibility set earlier decides
        // whether it can be tapped.
        holder.completeDataButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Dialog progress = CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true);

                Intent intent = null;

                // The type id chooses the completion screen: hunts, sightings and other events
                // each have their own activity. FAST carries isHuntFast whatever the type.
                if (evento.getTipoEventoActividadId() == 1L) {
                    intent = new Intent(activity, CompletarCaceriaPassedActivity.class);
                } else if (evento.getTipoEventoActividadId() == 4L) {
                    intent = new Intent(activity, CompletarObservacionPassedActivity.class);
                } else if (evento.getTipoEventoActividadId() == 3L) {
                    intent = new Intent(activity, CompletarOtroEventoPassedActivity.class);
                }

                intent.putExtra("TIPOEVENTOID", evento.getTipoEventoActividadId());
                if (evento.getTipoEventoActividadId() == 1L) {
                    intent.putExtra("CACERIAID", evento.getEventoActividadId());
                    intent.putExtra("TIPOCACERIAID", evento.getSubtipoEventoId());
                } else if (evento.getTipoEventoActividadId() == 4L) {
                    intent.putExtra("OBSERVACIONID", evento.getEventoActividadId());
                    intent.putExtra("TIPOOBSERVACIONID", evento.getSubtipoEventoId());
                } else if (evento.getTipoEventoActividadId() == 3L) {
                    intent.putExtra("OTROEVENTOID", evento.getEventoActividadId());
                    intent.putExtra("TIPOOTROEVENTOID", evento.getSubtipoEventoId());
                }

                intent.putExtra("PAISID", evento.getPaisId());
                intent.putExtra("FAST", evento.isHuntFast());


                // SINGLE_TOP reuses the target only when it is already on top of the stack, unlike
                // the REORDER_TO_FRONT flag used by the continue buttons.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);

                if (progress != null && progress.isShowing() && !activity.isFinishing()) {
                    progress.dismiss();
                }
            }
        });
        // The condition mirrors the Editar branch: a past start, not today, and state 1, 3 or 4.
        // The replacement listener receives this adapter, the controller, the event and the
        // bind-time date.
        if (!esHoy && esAnterior && (evento.getEstadoEventoId() == 1 || evento.getEstadoEventoId() == 3 || evento.getEstadoEventoId() == 4))
            holder.completeDataButton.setOnClickListener(new AbrirEventoFuturoClickListener(this, controlador, evento, fechaActual));

        holder.checklistButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                Dialog progress = CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true);

                // The same zero test used for the button text chooses between creating a checklist
                // and opening the existing one. Both screens receive the planned event's getId,
                // not its activity id.
                if(evento.getListaPreparativaId() == 0L){ //Vamos a crear una nueva checklist
                    Intent checklistIntent = new Intent(activity, CreateChecklistActivity.class);
                    checklistIntent.putExtra("EVENTOFUTUROID", evento.getId());
                    checklistIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(checklistIntent);
                }
                else{ //Vamos a la lista para refrescarla
                    Intent checklistIntent = new Intent(activity, ChecklistActivity.class);
                    checklistIntent.putExtra("EVENTOFUTUROID", evento.getId());
                    checklistIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(checklistIntent);
                }

                if (progress != null && progress.isShowing() && !activity.isFinishing()) {
                    progress.dismiss();
                }
            }
        });

        CustomSafeClickListener moreInfoListener =  new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {
            }
        };

        holder.moreInfoButton.setOnClickListener(moreInfoListener);



        CustomSafeClickListener weatherListener =  new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {
            }
        };

        holder.weatherButton.setOnClickListener(weatherListener);


        // Name, status, place and times are set on every bind, with "-" or a hidden view as the
        // fallback, so a reused holder never shows another event's values.
        if(TextoUtil.isTextoValido(evento.getSubtipoEvento())){
            holder.name.setText(evento.getSubtipoEvento());
        }
        else{
            holder.name.setText("-");

        }

        // Status icon and both markers are reset to GONE first, so only the conditions below can
        // show them on a reused row.
        holder.statusIcon.setVisibility(View.GONE);
        holder.nowStartLayout.setVisibility(View.GONE);
        holder.nowEndLayout.setVisibility(View.GONE);
        Date desde = evento.getDesde();
        if(desde != null){
            holder.date.setText(GlobalCustomUtil.getDateFormatWithDayName(activity, evento.getDesde()));

            // diff is positive once the start has passed. Thirty hours after the start it is
            // 108,000,000, above 86,400,000, so the icon shows unless the row is syncing or
            // synced.
            long diff = fechaActual.getTime() - evento.getDesde().getTime();
            // Más de un día desde el inicio
            if(!eventoSincronizando && !eventoSincronizado && diff > 86400000L){
                holder.statusIcon.setVisibility(View.VISIBLE);
            }

            // The last row shows the start marker when its start is still ahead. The first row
            // shows the end marker when its start has passed. Any other row shows the end marker
            // when its own start has passed and the previous row's start is still ahead, which
            // puts the marker at the boundary between future and past rows.
            if(eventoSiguiente == null && fechaActual.before(evento.getDesde())){
                holder.nowStartLayout.setVisibility(View.VISIBLE);
            }
            else if(eventoAnterior == null && fechaActual.after(evento.getDesde())){
                holder.nowEndLayout.setVisibility(View.VISIBLE);
            }
            else if(eventoAnterior != null && eventoAnterior.getDesde() != null && evento.getDesde() != null && fechaActual.before(eventoAnterior.getDesde()) && fechaActual.after(evento.getDesde())){
                holder.nowEndLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            holder.date.setText("-");
        }

        if(TextoUtil.isTextoValido(evento.getEstadoEvento())){
            holder.status.setText(evento.getEstadoEvento());
        }
        else{
            holder.status.setText("-");
        }

        // Lugar takes precedence. The meeting point appears only when no valid lugar exists, and
        // both hide when neither is valid.
        if(TextoUtil.isTextoValido(evento.getLugar())){ //Lugar del evento
            holder.place.setText(evento.getLugar());
            holder.place.setVisibility(View.VISIBLE);
            holder.meetingPlace.setVisibility(View.GONE);
        }
        else if(TextoUtil.isTextoValido(evento.getReunion())){ //Lugar de reunion
            holder.meetingPlace.setText(evento.getReunion());
            holder.place.setVisibility(View.GONE);
            holder.meetingPlace.setVisibility(View.VISIBLE);
        }
        else{
            holder.place.setVisibility(View.GONE);
            holder.meetingPlace.setVisibility(View.GONE);
        }

        if(evento.getDesde() != null){
            holder.startTime.setText(GlobalCustomUtil.getTimeFormat(evento.getDesde()));
        }
        else{
            holder.startTime.setText("-");
        }

        // Without an end date the whole end-time layout is hidden, not just its text.
        if(evento.getHasta() != null){
            holder.endTime.setText(GlobalCustomUtil.getTimeFormat(evento.getHasta()));
            holder.endTimeLayout.setVisibility(View.VISIBLE);

        }
        else{
            holder.endTime.setText("-");
            holder.endTimeLayout.setVisibility(View.GONE);

        }

        // A non-zero list id shows the check icon and its status text. Otherwise a no-checklist
        // message chosen by type id is shown in place of the checklist layout.
        if(evento.getListaPreparativaId() != 0){ //Checklist creada
            holder.noChecklistText.setVisibility(View.GONE);
            holder.checklistLayout.setVisibility(View.VISIBLE);
            if(evento.isListaPreparativaCompletada()){
                Drawable image = activity.getResources().getDrawable(R.drawable.check_yes);
                holder.checkIcon.setImageDrawable(image);
                String checkStatus =  activity.getString(R.string.cell_evento_futuro_lista_preparativa_completada);
                holder.checklistStatus.setText(checkStatus);
            }
            else{
                Drawable image = activity.getResources().getDrawable(R.drawable.check_no);
                holder.checkIcon.setImageDrawable(image);
                String checkStatus =  activity.getString(R.string.cell_evento_futuro_lista_preparativa_pendiente);
                holder.checklistStatus.setText(checkStatus);
            }
        }
        else{
            holder.checklistLayout.setVisibility(View.GONE);
            if(evento.getTipoEventoActividadId() == 1L){
                holder.noChecklistText.setText(activity.getString(R.string.cell_evento_futuro_sin_lista_preparativa_caceria));
            }
            else if(evento.getTipoEventoActividadId() == 4L) {
                holder.noChecklistText.setText(activity.getString(R.string.cell_evento_futuro_sin_lista_preparativa_observacion));
            }
            else if(evento.getTipoEventoActividadId() == 3L) {
                holder.noChecklistText.setText(activity.getString(R.string.cell_evento_futuro_sin_lista_preparativa_otro_evento));
            }

            holder.noChecklistText.setVisibility(View.VISIBLE);
        }

        // State colours cover ids 1 to 6. Ids 7 and 8 have no case, so they keep the colour set
        // during the sync matching above. Id 6 also makes the start button bold, while the other
        // ids rebuild a normal typeface.
        switch((int)evento.getEstadoEventoId()){
            case 1:
                holder.status.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 2:
                holder.status.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_celebrado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 3:
                holder.status.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_suspendido));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 4:
                holder.status.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_aplazado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 5:
                holder.status.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_cancelado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 6:
                holder.status.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_en_curso));
                holder.startButton.setTypeface(holder.startButton.getTypeface(), Typeface.BOLD);
                break;
        }

        // Type ids 1, 4 and 3 choose the title, header background, title and date colours and the
        // place icon.
        int tipoEvento = (int) evento.getTipoEventoActividadId();
        switch (tipoEvento) {
            case 1:
                holder.titulo.setText(R.string.cell_evento_futuro_caceria);
                holder.header.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_caceria_parcial);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_caceria_texto, holder.titulo);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_caceria_texto, holder.date);
                Drawable caceria = ContextCompat.getDrawable(activity, R.drawable.lugarcaceria);
                holder.placeIcon.setImageDrawable(caceria);
                break;
            case 4:
                holder.titulo.setText(R.string.cell_evento_futuro_observacion);
                holder.header.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_observacion_parcial);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_observacion_texto, holder.titulo);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_observacion_texto, holder.date);
                Drawable observacion = ContextCompat.getDrawable(activity, R.drawable.lugarobservacion);
                holder.placeIcon.setImageDrawable(observacion);
                break;
            case 3:
                holder.titulo.setText(R.string.cell_evento_futuro_otro_evento);
                holder.header.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_otro_evento_parcial);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_otro_evento_texto, holder.titulo);
                SharedHelpers.setTextColor(activity, R.color.cell_evento_futuro_otro_evento_texto, holder.date);
                Drawable otro = ContextCompat.getDrawable(activity, R.drawable.lugarevento);
                holder.placeIcon.setImageDrawable(otro);
                break;
        }

        //Tarjeta en gris si hay otro evento en marcha
        if(controlador.isEventoEmpezado() && evento.getEstadoEventoId() != 6L){
            // While the controller reports a started event, every card except those in state 6 is
            // drawn grey.
            holder.background.setBackgroundResource(R.drawable.borde_redondeado_sombra_card_grey);
        }
        else{
            holder.background.setBackgroundResource(R.drawable.borde_redondeado_sombra_card);
        }

        // Shown again on every bind, because the check just below can hide them and holders are
        // reused.
        holder.moreInfoButton.setVisibility(View.VISIBLE);
        holder.weatherButton.setVisibility(View.VISIBLE);

        //Solo se habilita tiempo/estado y lugar y se oculta boton inicial
        if((controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) && !eventoEnCurso){

            //Ocultar el boton inicial y el de completar datos
            holder.startButton.setVisibility(View.GONE);
            // This runs after the branch logic. While any event, boundary or area is active, every
            // row except the recording one loses its action buttons, whatever was chosen earlier.
            holder.completeDataButton.setVisibility(View.GONE);
            holder.checklistButton.setVisibility(View.GONE);
            holder.moreInfoButton.setVisibility(View.GONE);
            holder.weatherButton.setVisibility(View.GONE);
        }

        // Last step of the bind: an inactive subscription clears the listeners set above on the
        // options and action buttons and disables those buttons.
        if(!Controlador.getInstance().getDataManager().recuperarPerfilCazador(activity).isSuscripcionActiva()) {
            holder.optionsButton.setOnClickListener(null);

            holder.startButton.setOnClickListener(null);
            holder.completeDataButton.setOnClickListener(null);
            holder.checklistButton.setOnClickListener(null);
            holder.moreInfoButton.setOnClickListener(null);
            holder.weatherButton.setOnClickListener(null);

            holder.startButton.setEnabled(false);
            holder.optionsButton.setEnabled(false);
            holder.completeDataButton.setEnabled(false);
            holder.checklistButton.setEnabled(false);
            holder.moreInfoButton.setEnabled(false);
            holder.weatherButton.setEnabled(false);
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // Counts the filtered list, so a filter with no matches leaves the RecyclerView empty.
        return proximosEventosFiltrados.size();
    }

    /**
     * Builds the route for syncing or synced rows from stored locations. Only types 1 and 4 are
     * looked up. The locations are sorted by Location's own ordering, each becomes a latitude and
     * longitude pair, and the list is serialized to JSON. It returns null for a null event, a
     * missing helper, another type or no stored locations, and that null hides the view button.
     */
    private String getRecorridoEventoSentOrEventoToSend(EventoFuturo evento){
        LocationsDbHelper locationsDbHelper = LocationsDbHelper.getInstance(activity);
        if(evento != null && locationsDbHelper != null && (evento.getTipoEventoActividadId() == 1L || evento.getTipoEventoActividadId() == 4L)){
            ArrayList<Location> locations = locationsDbHelper.getLocations(activity, evento.getTipoEventoActividadId(), evento.getEventoActividadId());
            if(locations != null && !locations.isEmpty()){
                Collections.sort(locations);

                ArrayList<double[]> recorrido = new ArrayList<>();
                for(Location location : locations){
                    recorrido.add(new double[]{location.getLatitude(), location.getLongitude()});
                }
                String jsonRecorrido = APIManager.getJSONRequest().toJson(recorrido);
                return jsonRecorrido;
            }
        }
        return null;
    }

    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout background;
        public final TextView titulo;
        public final TextView date;
        public final TextView place;
        public final TextView name;
        public final TextView status;
        public final ImageView statusIcon;
        public final TextView startTime;
        public final TextView endTime;
        public final LinearLayout endTimeLayout;
        public final TextView checklistStatus;
        public final TextView meetingPlace;
        public final LinearLayout checklistLayout;
        public final LinearLayout header;
        public final TextView noChecklistText;
        public final ImageView checkIcon;
        public final ImageView placeIcon;
        public final ImageView optionsButton;
        public final TextView startButton;
        public final TextView completeDataButton;
        public final TextView checklistButton;
        public final LinearLayout moreInfoLayout;
        public final TextView moreInfoButton;
        public final TextView weatherButton;
        public final LinearLayout nowStartLayout;
        public final LinearLayout nowEndLayout;

        /**
         * Looks up every child view once per inflated row. onBindViewHolder then writes to these
         * fields each time the holder is reused.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.background_cell_evento_futuro);
            titulo = itemView.findViewById(R.id.txt_evento_futuro_titulo);
            date = itemView.findViewById(R.id.txt_evento_futuro_fecha);
            place = itemView.findViewById(R.id.txt_evento_futuro_lugar);
            name = itemView.findViewById(R.id.txt_evento_futuro_nombre);
            status = itemView.findViewById(R.id.txt_evento_futuro_estado);
            statusIcon = itemView.findViewById(R.id.image_evento_futuro_estado);
            startTime = itemView.findViewById(R.id.txt_evento_futuro_hora_inicio);
            endTime = itemView.findViewById(R.id.txt_evento_futuro_hora_fin);
            endTimeLayout = itemView.findViewById(R.id.lay_evento_futuro_hora_fin);
            checklistStatus = itemView.findViewById(R.id.txt_evento_futuro_lista_preparativa);
            meetingPlace = itemView.findViewById(R.id.txt_evento_futuro_reunion);
            checklistLayout = itemView.findViewById(R.id.lay_evento_futuro_lista_preparativa);
            header = itemView.findViewById(R.id.lay_cabecera);
            noChecklistText = itemView.findViewById(R.id.txt_evento_futuro_sin_lista_preparativa);
            checkIcon = itemView.findViewById(R.id.img_evento_futuro_check);
            placeIcon = itemView.findViewById(R.id.txt_evento_futuro_lugar_icon);
            optionsButton = itemView.findViewById(R.id.btn_evento_futuro_opciones);

            startButton = itemView.findViewById(R.id.btn_empezar);
            completeDataButton = itemView.findViewById(R.id.btn_completar_datos);
            checklistButton = itemView.findViewById(R.id.btn_lista_preparativa);
            moreInfoLayout = itemView.findViewById(R.id.ly_mas_informacion);
            moreInfoButton = itemView.findViewById(R.id.btn_mas_informacion);
            weatherButton = itemView.findViewById(R.id.btn_meteorologia);

            nowStartLayout = itemView.findViewById(R.id.lay_ahora_inicial);
            nowEndLayout = itemView.findViewById(R.id.lay_ahora_final);
        }
    }

    /**
     * Builds the options dialog from the event and the bind-time flags, passing the activity for
     * both of its context arguments, and shows it at once.
     */
    private void showOpciones(EventoFuturo evento, final ProximosEventosAdapter.ViewHolder holder, final boolean enCurso, final boolean sincronizando, final boolean sincronizado,
                              final boolean esAnterior, final boolean esHoy, final boolean a3DiasDeEsteDia){
        EventoFuturoOpcionesDialog eventoFuturoOpcionesDialog = new EventoFuturoOpcionesDialog(evento, activity, activity, enCurso, sincronizando, sincronizado, esAnterior, esHoy, a3DiasDeEsteDia);
        eventoFuturoOpcionesDialog.show();
    }

    /**
     * Forwards the search word to the filter created in the constructor.
     */
    public void filterList(String word) {
        proximosEventosFilter.filter(word);
    }

    public ProximosEventosFilter getProximosEventosFilter() {
        return proximosEventosFilter;
    }

    /**
     * Swaps the list that counting and binding read. It does not notify observers, so the visible
     * rows change only after a notify call on this adapter.
     */
    public void setListaFiltrada(ArrayList<EventoFuturo> eventosFiltrados) {
        proximosEventosFiltrados = eventosFiltrados;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an event's id changes whenever filtering moves it to another
        // row.
        return position;
    }

    // Accessors for the listeners and callbacks kept in their own files.
    public Activity getActivity() { return activity; }
    /**
     * Static form of getActivity for code that holds only a reference to the adapter.
     */
    public static Activity getActivity(ProximosEventosAdapter adapter) { return adapter.activity; }
}
