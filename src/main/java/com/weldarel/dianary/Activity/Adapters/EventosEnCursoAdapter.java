/*
 * Binds the list of upcoming and in-progress events into RecyclerView rows. For each row it
 * decides whether the event is being recorded, pending send or already sent, using the
 * Controlador's current event and its to-send and sent lists, and writes the resulting state back
 * to storage. It then chooses which buttons the row shows from the event's dates, its preparation
 * list and whether another activity, linde or area is under way. The click listeners it installs
 * open the map, results, edit, detail and weather screens, or show warning toasts and alerts, and
 * they fetch server details behind a progress dialog where needed. The rows come from a swappable
 * filtered list, and the filter keeps the full list.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.weldarel.dianary.Activity.AccionNoRealizadaActivity;
import com.weldarel.dianary.Activity.Adapters.Filters.EventosEnCursoFilter;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.DetalleEventoFuturoActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog;
import com.weldarel.dianary.Activity.EditCaceriaFuturaActivity;
import com.weldarel.dianary.Activity.EditObservacionFuturaActivity;
import com.weldarel.dianary.Activity.EditOtroEventoFuturoActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.ObservacionResultsPreActivity;
import com.weldarel.dianary.Activity.OjeoActivity;
import com.weldarel.dianary.Activity.OtroEventoOnGoingActivity;
import com.weldarel.dianary.Activity.OtroEventoResultsPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.WeatherEventoActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutor;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class EventosEnCursoAdapter extends RecyclerView.Adapter<EventosEnCursoAdapter.ViewHolder> {

    /**
     * Host activity. It supplies resources, colors, the database helpers and dialogs, and it
     * starts the screens this adapter opens. The anonymous listeners reach it through
     * getActivityOf rather than through the field.
     */
    private Activity activity;
    /**
     * Inside onBindViewHolder this field is shadowed by a local of the same name, which comes from
     * a second Controlador.getInstance call. The listeners created there capture that local, not
     * this field.
     */
    private Controlador controlador;

    /**
     * Built once in the constructor over the full list, with a back-reference to this adapter;
     * filterList hands search text to it.
     */
    private EventosEnCursoFilter eventosEnCursoFilter;
    /**
     * Rows are drawn from and counted in this list. It starts as the same list object as
     * eventosEnCurso, and in the code shown only setListaFiltrada replaces it.
     */
    private ArrayList<EventoFuturo> eventosEnCursoFiltrados;
    private ArrayList<EventoFuturo> eventosEnCurso;

    private static final String TAG = EventosEnCursoAdapter.class.getSimpleName();

    /**
     * Holds the views of one cell_evento_en_curso row, looked up once when the row is created.
     * RecyclerView reuses a holder for different events, so any text, color, visibility or
     * listener left by the previous event stays unless onBindViewHolder overwrites it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView titleText;
        public final TextView dateText;
        public final TextView placeText;
        public final TextView subtypeText;
        public final TextView stateText;
        public final TextView startTimeText;
        public final TextView endTimeText;
        public final TextView meetingText;

        public final LinearLayout headerLayout;
        public final ImageView optionsButton;
        public final TextView startButton;
        public final TextView completeDataButton;
        public final LinearLayout moreInfoLayout;
        public final TextView moreInfoButton;
        public final TextView weatherButton;
        public final ImageView placeIcon;

        public final ImageView stateImage;
        public final LinearLayout endTimeLayout;
        public final LinearLayout backgroundLayout;

        //obtiene las referencias de cada elemento

        public ViewHolder(View v){
            super(v);

            backgroundLayout = (LinearLayout) v.findViewById(R.id.background_cell_evento_futuro);
            titleText= (TextView) v.findViewById(R.id.txt_evento_futuro_titulo);
            dateText= (TextView) v.findViewById(R.id.txt_evento_futuro_fecha);
            placeText = (TextView) v.findViewById(R.id.txt_evento_futuro_lugar);
            subtypeText = (TextView) v.findViewById(R.id.txt_evento_futuro_nombre);
            stateText = (TextView) v.findViewById(R.id.txt_evento_futuro_estado);
            stateImage = (ImageView) v.findViewById(R.id.image_evento_futuro_estado);
            startTimeText = (TextView) v.findViewById(R.id.txt_evento_futuro_hora_inicio);
            endTimeText = (TextView) v.findViewById(R.id.txt_evento_futuro_hora_fin);
            endTimeLayout = (LinearLayout) v.findViewById(R.id.lay_evento_futuro_hora_fin);
            meetingText = (TextView) v.findViewById(R.id.txt_evento_futuro_reunion);
            headerLayout = (LinearLayout) v.findViewById(R.id.lay_cabecera);
            ImageView checkImage = (ImageView) v.findViewById(R.id.img_evento_futuro_check);
            placeIcon = (ImageView) v.findViewById(R.id.txt_evento_futuro_lugar_icon);
            optionsButton = (ImageView) v.findViewById(R.id.btn_evento_futuro_opciones);
            startButton = (TextView) v.findViewById(R.id.btn_empezar);
            completeDataButton = (TextView) v.findViewById(R.id.btn_completar_datos);
            moreInfoLayout = (LinearLayout) v.findViewById(R.id.ly_mas_informacion);
            moreInfoButton = (TextView) v.findViewById(R.id.btn_mas_informacion);
            weatherButton = (TextView) v.findViewById(R.id.btn_meteorologia);


        }

    }

    /**
     * Both list fields start as the same object, so every event shows until a filtered list is
     * set. The list is stored by reference and not copied, so changes the caller makes to it are
     * seen by the rows and by the filter.
     */
    public EventosEnCursoAdapter(Activity a, ArrayList<EventoFuturo> listaEventos) {
        eventosEnCurso = listaEventos;
        eventosEnCursoFiltrados = listaEventos;
        eventosEnCursoFilter = new EventosEnCursoFilter(eventosEnCurso,this);
        activity = a;
        controlador = Controlador.getInstance();
    }

    /**
     * Static accessor for the host activity. The listeners in onBindViewHolder call
     * getActivityOf(EventosEnCursoAdapter.this), which returns the same activity as the field.
     */
    public static Activity getActivityOf(EventosEnCursoAdapter adapter){
        return adapter.activity;
    }

    /**
     * Lets code outside the adapter open the options dialog for an event, because showOpciones is
     * private. The status and date flags pass through unchanged.
     */
    public static void showOpcionesFromAdapter(EventosEnCursoAdapter adapter, EventoFuturo e, ViewHolder viewHolder
            ,boolean recording, boolean isSending, boolean sended, boolean isEventStarted,
                                               boolean isEventToday, boolean isEventFuture){
        adapter.showOpciones(e, viewHolder, recording, isSending, sended, isEventStarted, isEventToday, isEventFuture);
    }

    /**
     * Builds the recorded route of an event as a JSON string, or returns null when there is none.
     * Locations are read from LocationsDbHelper by activity type and event id, sorted, and turned
     * into {latitude, longitude} pairs before serialization. A null event, a missing helper, an
     * activity type other than 1 or 4, or a null or empty location list all give null. The caller
     * reads null as "no route", so the view button stays hidden.
     */
    private String getRecorridoEventoSentOrEventoToSend(EventoFuturo e){
        LocationsDbHelper locationsDbHelper = LocationsDbHelper.getInstance(activity);
        if(e != null && locationsDbHelper != null){
            // Solo cacerías (1) y observaciones (4) tienen recorrido
            if(e.getTipoEventoActividadId() == 1L
                    || e.getTipoEventoActividadId() == 4L){
                ArrayList<Location> locations = locationsDbHelper.getLocations(activity
                        , e.getTipoEventoActividadId(), e.getEventoActividadId());
                if(locations != null && !locations.isEmpty()){
                    // Collections.sort uses Location's natural ordering, so the route follows that
                    // order and not the order the database returned.
                    Collections.sort(locations);
                    ArrayList<double[]> recorrido = new ArrayList<>();
                    for(Location location : locations){
                        recorrido.add(new double[]{location.getLatitude(), location.getLongitude()});
                    }
                    // The pairs are serialized by the object APIManager.getJSONRequest returns.
                    // For example, three stored points give a JSON text holding three two-element
                    // coordinate arrays.
                    return APIManager.getJSONRequest().toJson(recorrido);
                }
            }
        }
        return null;
    }

    /**
     * Opens EventoFuturoOpcionesDialog for the event. The activity is passed twice, as that
     * constructor takes it, and the row's flags follow in order: toSend goes in as isSending and
     * sent as sended.
     */
    private void showOpciones(EventoFuturo eventoFuturo, ViewHolder viewHolder,
                              boolean recording, boolean isSending, boolean sended,
                              boolean isEventStarted, boolean isEventToday, boolean isEventFuture){
        EventoFuturoOpcionesDialog dialog = new EventoFuturoOpcionesDialog(eventoFuturo, activity
                , activity, recording,isSending, sended, isEventStarted, isEventToday, isEventFuture);
        dialog.show();
    }

    /**
     * Passes the search text to the filter built over the full list. Visible rows change only when
     * setListaFiltrada gets a new list and the RecyclerView is then notified.
     */
    public void filterList(String filterText){
        eventosEnCursoFilter.filter(filterText);
    }

    public EventosEnCursoFilter getEventosEnCursoFilter(){
        return eventosEnCursoFilter;
    }

    //Overrides

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one. A search with no matches therefore shows
        // zero rows while the full list stays untouched.
        return eventosEnCursoFiltrados.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EventosEnCursoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_evento_en_curso, parent, false);

        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself. The holder then caches the row's child views.
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //dibuja la información contenida en cada elemento
        Controlador controlador = Controlador.getInstance();

        // The event is read at the holder's adapter position rather than at the position argument.
        // The same EventoFuturo object is changed below (state and dates), and the click listeners
        // capture it, so each listener acts on the values set during this bind.
        final EventoFuturo eventoFuturo = eventosEnCursoFiltrados.get(holder.getAdapterPosition());
        // This is the recorded or waiting event, or null. It decides the recording check just
        // below, and later the start button's label and action and whether a new start is allowed.
        final CurrentEvent currentEvent = controlador.getCurrentEventRecordingOrWaitingResults();

        // The options icon is hidden on every bind. Its listeners are still installed further
        // down, but a view set to GONE cannot be tapped.
        if (holder.optionsButton != null)
            holder.optionsButton.setVisibility(View.GONE);
        // These flags are final so the anonymous listeners can capture them, and each branch below
        // assigns all three exactly once. The branches make them mutually exclusive: a row is
        // recording, pending send, sent or none of these.
        final boolean recording;
        final boolean toSend;
        final boolean sent;

        // One instant is taken for the whole bind. The today, started and one-week checks use it,
        // and so does the complete-data listener's past-date test, so that test uses bind time,
        // not the moment of the tap.
        final Date currentDate = new Date();
        // The row counts as the current event only when activity type, subtype and event id all
        // agree. The same three-way match is used to search the to-send and sent lists below.
        if (currentEvent != null
                && eventoFuturo.getTipoEventoActividadId() == currentEvent.getTipoEventoId()
                && eventoFuturo.getSubtipoEventoId() == currentEvent.getSubtipoEventoId()
                && eventoFuturo.getEventoActividadId() == currentEvent.getEventoId()) {
            //esta grabando el evento (estado 6: en curso)
            eventoFuturo.setEstadoEventoId(6L);
            // A start or end time of 0 leaves the stored date in place. Otherwise the date is
            // replaced with the recorded epoch-millisecond value. For example, a start time of 0
            // with an end time set changes only hasta.
            if (currentEvent.getStartTime() != 0)
                eventoFuturo.setDesde(new Date(currentEvent.getStartTime()));
            if (currentEvent.getEndTime() != 0)
                eventoFuturo.setHasta(new Date(currentEvent.getEndTime()));
            eventoFuturo.setEstadoEvento(activity.getResources().getString(R.string.evento_en_curso));
            // The state and dates are written through both data manager update methods on every
            // bind of this row, not just when the state actually changes.
            controlador.getDataManager().updateEventoFuturo(activity, eventoFuturo);
            controlador.getDataManager().updateEventoFuturoMobile(activity, eventoFuturo);
            recording = true;
            toSend = false;
            sent = false;
            holder.stateText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_pasado_estado_en_curso));
        } else if (controlador.getCurrentEventsToSend() != null && controlador.getCurrentEventsToSend().size() > 0
                || controlador.getCurrentEventsSent() != null && controlador.getCurrentEventsSent().size() > 0){
            // The condition above groups as (to-send list non-empty) or (sent list non-empty),
            // because && binds tighter than ||. Reaching this branch means the row did not match
            // the current event, so recording is false whatever the lists hold.
            recording = false;
            if (controlador.getCurrentEventsToSend() != null && controlador.getCurrentEventsToSend().size() > 0){
                CurrentEvent found = null;
                // Linear search of the to-send list with the same type, subtype and id match. The
                // loop stops at the first match.
                for (CurrentEvent cEvent : controlador.getCurrentEventsToSend()){
                    if (eventoFuturo.getTipoEventoActividadId() == cEvent.getTipoEventoId()
                            && eventoFuturo.getSubtipoEventoId() == cEvent.getSubtipoEventoId()
                            && eventoFuturo.getEventoActividadId() == cEvent.getEventoId()) {
                        //ESTA PARA ENVIAR
                        found = cEvent;
                        break;
                    }
                }
                // A match makes the row state 7, with the pending event's times and the syncing
                // text color. The color is set here because the state-color switch near the end of
                // this method has no case for 7.
                if (found != null){
                    // estado 7: pendiente de enviar
                    eventoFuturo.setEstadoEventoId(7L);
                    if (found.getStartTime() != 0)
                        eventoFuturo.setDesde(new Date(found.getStartTime()));
                    if (found.getEndTime() != 0)
                        eventoFuturo.setHasta(new Date(found.getEndTime()));
                    eventoFuturo.setEstadoEvento(activity.getResources().getString(R.string.evento_to_send));
                    controlador.getDataManager().updateEventoFuturo(activity, eventoFuturo);
                    controlador.getDataManager().updateEventoFuturoMobile(activity, eventoFuturo);
                    toSend = true;
                    holder.stateText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_pasado_estado_sincronizando));
                } else {
                    toSend = false;
                }
            } else {
                toSend = false;
            }
            // The sent list is searched only when the event was not found pending. An event
            // present in both lists therefore shows as pending (state 7), not sent. A match here
            // gets state 8 and the synced color, which the later switch also leaves alone.
            if (!toSend && controlador.getCurrentEventsSent() != null && controlador.getCurrentEventsSent().size() > 0){
                CurrentEvent found = null;
                for (CurrentEvent cEvent : controlador.getCurrentEventsSent()){
                    if (eventoFuturo.getTipoEventoActividadId() == cEvent.getTipoEventoId()
                            && eventoFuturo.getSubtipoEventoId() == cEvent.getSubtipoEventoId()
                            && eventoFuturo.getEventoActividadId() == cEvent.getEventoId()) {
                        //ESTA ENVIADO
                        found = cEvent;
                        break;
                    }
                }
                if (found != null){
                    // estado 8: enviado
                    eventoFuturo.setEstadoEventoId(8L);
                    if (found.getStartTime() != 0)
                        eventoFuturo.setDesde(new Date(found.getStartTime()));
                    if (found.getEndTime() != 0)
                        eventoFuturo.setHasta(new Date(found.getEndTime()));
                    eventoFuturo.setEstadoEvento(activity.getResources().getString(R.string.evento_sent));
                    controlador.getDataManager().updateEventoFuturo(activity, eventoFuturo);
                    controlador.getDataManager().updateEventoFuturoMobile(activity, eventoFuturo);
                    sent = true;
                    holder.stateText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_pasado_estado_sincronizado));
                } else {
                    sent = false;
                }
            } else {
                sent = false;
            }
        } else {
            // Either no current event matches or both lists are null or empty. The row keeps its
            // stored state and colors, with none of the three flags set.
            recording = false;
            toSend = false;
            sent = false;
        }

        // The date flags default to false. An event without a start date is treated as not today,
        // not started and not within the week, and the button logic below follows from that.
        boolean isEventTodayAux = false;
        boolean isEventStartedAux = false;
        boolean isEventFutureAux = false;

        if(eventoFuturo.getDesde() != null){
            isEventTodayAux = GlobalCustomUtil.sameDayTwoDates(eventoFuturo.getDesde(), currentDate);
            isEventStartedAux = eventoFuturo.getDesde().before(currentDate);
            long timeDiff = eventoFuturo.getDesde().getTime() - currentDate.getTime();
            // isEventFuture is true when the start is at most one week ahead (604800000 ms = 7 ×
            // 24 × 3600 × 1000), and that includes past starts. Example: a start 3 days ahead
            // gives timeDiff 259200000, and subtracting one week leaves a negative value, so true.
            // A start 10 days ahead gives 864000000 − 604800000 > 0, so false. Yesterday gives a
            // negative timeDiff, so true.
            long oneWeekMillis = 604800000;
            isEventFutureAux = timeDiff - oneWeekMillis <= 0;
        }

        // Final copies of the date flags so the listeners can capture them; the Aux variables are
        // assigned conditionally and could not be captured directly.
        final boolean isEventStarted = isEventStartedAux;
        final boolean isEventToday = isEventTodayAux;
        final boolean isEventFuture = isEventFutureAux;

        // Subtypes listed in hunt_methods_disabled lose the start button here. The branches just
        // below set the start button's visibility again, so the hide is repeated after them for
        // rows that are not recording, pending or sent.
        int[] methodList = activity.getResources().getIntArray(R.array.hunt_methods_disabled);
        // Each int from R.array.hunt_methods_disabled is widened and compared with the row's long
        // subtype id. The scan stops at the first match.
        boolean isEventoDisabled = false;
        for (int i = 0; i < methodList.length; i++) {
            if (methodList[i] == eventoFuturo.getSubtipoEventoId()){
                isEventoDisabled = true;
                break;
            }
        }
        if (isEventoDisabled){
            //hide botones
            holder.startButton.setVisibility(View.GONE);
        }

        // A row stored as state 6 that is not the one being recorded gets no start, edit or detail
        // action. This check comes before the date checks, so its dates are not looked at.
        if (!recording && eventoFuturo.getEstadoEventoId() == 6L){
            //oculta botones
            holder.startButton.setVisibility(View.GONE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.moreInfoLayout.setVisibility(View.GONE);
        } else {
            // The button choice now goes in this order: starts today, then starts already past,
            // then the completar-datos flag, then the preparation list. A same-day event shows a
            // green start button even if its preparation list is missing or unfinished, because
            // this branch comes first.
            if(isEventToday){
                // Cambia el color
                holder.startButton.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
                //Hidden botones
                holder.startButton.setVisibility(View.VISIBLE);
                holder.completeDataButton.setVisibility(View.GONE);
                holder.moreInfoLayout.setVisibility(View.GONE);

            } else if (eventoFuturo.getDesde() != null && eventoFuturo.getDesde().before(currentDate)){//evento empezado
                // This is a start earlier than today, since same-day starts were taken above.
                // States 1, 4 and 3 swap start for an edit button. Any other state keeps the start
                // button, in the shadow color.
                holder.startButton.setTextColor(activity.getResources().getColor(R.color.card_shadow));
                //comprobar si es enviable o editable o no hacer nada
                if (eventoFuturo.getEstadoEventoId() == 1L
                        || eventoFuturo.getEstadoEventoId() == 4L
                        || eventoFuturo.getEstadoEventoId() == 3L) {
                    holder.startButton.setVisibility(View.GONE);
                    holder.completeDataButton.setVisibility(View.VISIBLE);
                    holder.completeDataButton.setText(R.string.editar_btn_text);
                } else {
                    holder.startButton.setVisibility(View.VISIBLE);
                    holder.completeDataButton.setVisibility(View.GONE);
                }
                holder.moreInfoLayout.setVisibility(View.GONE);
            } else if (eventoFuturo.isCompletarDatos()){
                //Mostrar botón completar datos
                holder.startButton.setVisibility(View.GONE);
                // The event still needs data, so only the complete-data button is shown, with the
                // completar_datos label. Its listener opens the past-event screen or the edit
                // screen depending on the start date.
                holder.completeDataButton.setVisibility(View.VISIBLE);
                holder.completeDataButton.setText(R.string.completar_datos_btn_text);
                holder.moreInfoLayout.setVisibility(View.GONE);
            } else if (eventoFuturo.getListaPreparativaId() == 0){
                //hide botones
                holder.startButton.setVisibility(View.GONE);
                // A preparation list id of 0 hides all three action areas for the row.
                holder.completeDataButton.setVisibility(View.GONE);
                holder.moreInfoLayout.setVisibility(View.GONE);
            } else {
                // With a preparation list present, an unfinished list hides everything. For a
                // finished list, past starts never get here (the two branches above took them), so
                // isEventFuture here means 0 to 7 days ahead and gives the more-info and weather
                // area. A later start, or no start date at all, falls to the start button.
                if (!eventoFuturo.isListaPreparativaCompletada()) {
                    //hide botones
                    holder.startButton.setVisibility(View.GONE);
                    holder.completeDataButton.setVisibility(View.GONE);
                    holder.moreInfoLayout.setVisibility(View.GONE);
                } else if(isEventFuture) {
                    //mas informacion y meteorologia
                    holder.startButton.setVisibility(View.GONE);
                    holder.completeDataButton.setVisibility(View.GONE);
                    holder.moreInfoLayout.setVisibility(View.VISIBLE);
                } else {//habilita start
                    holder.startButton.setTextColor(activity.getResources().getColor(R.color.card_shadow));
                    holder.startButton.setVisibility(View.VISIBLE);
                    holder.completeDataButton.setVisibility(View.GONE);
                    holder.moreInfoLayout.setVisibility(View.GONE);
                }
            }
        }

        //Si hay un evento empezado inhabilita la cell que no esta empezada
        if(controlador.isEventoEmpezado() || controlador.isLindeEmpezada()
                || controlador.isAreaEmpezada() || toSend || sent){
            // Inside this block normal starting is blocked, because an activity is under way or
            // the row is pending or sent. The row being recorded still gets a visible green start
            // button, whose label and action depend on the current event's state.
            if (recording) {
                holder.startButton.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
                holder.startButton.setVisibility(View.VISIBLE);
                // States 0, 3 and 4 go to the continue branch below. State 1 gets a completion
                // action. For any other state, this block sets no label or listener on the visible
                // button.
                if (currentEvent.getState() != 0
                        && currentEvent.getState() != 3
                        && currentEvent.getState() != 4){
                    // The completion label follows the current event's activity type: 1, 4 or 3.
                    if (currentEvent.getState() == 1){
                        if (currentEvent.getTipoEventoId() == 1L){
                            holder.startButton.setText(R.string.activity_home_pager_completar_caceria);
                        } else if (currentEvent.getTipoEventoId() == 4L){
                            holder.startButton.setText(R.string.activity_home_pager_completar_observacion);
                        } else if (currentEvent.getTipoEventoId() == 3L){
                            holder.startButton.setText(R.string.activity_home_pager_completar_otro_evento);
                        }
                        // Completion opens the results-pre screen for the row's activity type. The
                        // event id and subtype go under type-specific keys, followed by
                        // TIPOEVENTOID and PAISID. The progress dialog is closed right after
                        // startActivity returns.
                        holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                final Dialog progressDialog = CustomProgressDialog.show(getActivityOf(EventosEnCursoAdapter.this),"",
                                        getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.dialog_cargando_general),true);
                                // intent stays null for an activity type other than 1, 4 or 3, and
                                // the putExtra calls below it have no null check.
                                Intent intent = null;
                                if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                                    intent = new Intent(getActivityOf(EventosEnCursoAdapter.this),CaceriaResultsPreActivity.class);
                                    intent.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                                    intent.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
                                } else  if(eventoFuturo.getTipoEventoActividadId() == 4L){
                                    intent = new Intent(getActivityOf(EventosEnCursoAdapter.this),ObservacionResultsPreActivity.class);
                                    intent.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                                    intent.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
                                } else if(eventoFuturo.getTipoEventoActividadId() == 3L){
                                    intent = new Intent(getActivityOf(EventosEnCursoAdapter.this),OtroEventoResultsPreActivity.class);
                                    intent.putExtra("OTROEVENTOID", eventoFuturo.getEventoActividadId());
                                    intent.putExtra("TIPOOTROEVENTOID", eventoFuturo.getSubtipoEventoId());
                                }
                                intent.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId());
                                intent.putExtra("PAISID", eventoFuturo.getPaisId());
                                // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is
                                // already at the top of the task, instead of stacking another
                                // copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                getActivityOf(EventosEnCursoAdapter.this).startActivity(intent);
                                // The dialog is dismissed only when it exists, is showing and the
                                // activity is not finishing. Most callbacks below repeat this
                                // guard.
                                if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        // While completion is pending, tapping the header or the hidden options
                        // icon only warns that the event is in progress.
                        holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                        R.string.toast_evento_futuro_en_curso_disabled, Toast.LENGTH_SHORT).show();
                            }
                        });
                        holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                        R.string.toast_evento_futuro_en_curso_disabled, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // The continue label depends on the activity type and on
                    // EventInProgressService. When the service reports both RUNNING and SAVING,
                    // the label names the map, or the ojeo variant for hunting subtype 6, or the
                    // ongoing-event screen for type 3. Otherwise a plain continue label is used.
                    if (currentEvent.getTipoEventoId() == 1L) {
                        if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                            if (currentEvent.getSubtipoEventoId() == 6L) {
                                holder.startButton.setText(R.string.activity_home_pager_continuar_caceria_ojeo);
                            } else {
                                holder.startButton.setText(R.string.activity_home_pager_continuar_caceria_mapa);
                            }
                        } else {
                            holder.startButton.setText(R.string.activity_home_pager_continuar_caceria);
                        }
                    } else if (currentEvent.getTipoEventoId() == 4L) {
                        if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                            holder.startButton.setText(R.string.activity_home_pager_continuar_observacion_mapa);
                        } else {
                            holder.startButton.setText(R.string.activity_home_pager_continuar_observacion);
                        }
                    } else if (currentEvent.getTipoEventoId() == 3L) {
                        if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                            holder.startButton.setText(R.string.activity_home_pager_continuar_otro_evento_pantalla);
                        } else {
                            holder.startButton.setText(R.string.activity_home_pager_continuar_otro_evento);
                        }
                    }

                    // The continue action takes its screen from the current event's state, not
                    // from the row. State 0 opens MapsActivity in hunting or sighting mode, 3
                    // opens OjeoActivity and 4 opens OtroEventoOnGoingActivity.
                    holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            final Dialog progressDialog = CustomProgressDialog.show(getActivityOf(EventosEnCursoAdapter.this),"",
                                    getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.dialog_cargando_general),true);
                            Intent intent = null;
                            if (currentEvent.getState() == 0) {
                                if (eventoFuturo.getTipoEventoActividadId() == 1L) {//recording hunt
                                    intent = new Intent(getActivityOf(EventosEnCursoAdapter.this), MapsActivity.class);
                                    // Hunting subtype 7 gets its own MapsActivity flag. Every
                                    // other hunt subtype gets ON_HUNTING.
                                    if (eventoFuturo.getSubtipoEventoId() == 7L)
                                        intent.putExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", true);
                                    else
                                        intent.putExtra("ON_HUNTING", true);
                                } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {//recording sighting
                                    intent = new Intent(getActivityOf(EventosEnCursoAdapter.this), MapsActivity.class);
                                    intent.putExtra("ON_SIGHTING", true);
                                }
                            } else if (currentEvent.getState() == 3) {//ojeo
                                intent = new Intent(getActivityOf(EventosEnCursoAdapter.this), OjeoActivity.class);
                                intent.putExtra("ON_HUNTING_OJEO", true);
                            } else if (currentEvent.getState() == 4){//OtroEvento
                                intent = new Intent(getActivityOf(EventosEnCursoAdapter.this), OtroEventoOnGoingActivity.class);
                            }
                            // When no screen applies, for example state 0 with an activity type
                            // other than 1 or 4, no intent is built. The tap then only shows and
                            // closes the progress dialog.
                            if (intent != null) {
                                intent.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId());
                                if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                                    intent.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                                    intent.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
                                } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {
                                    intent.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                                    intent.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
                                } else if (eventoFuturo.getTipoEventoActividadId() == 3L) {
                                    intent.putExtra("OTROEVENTOID", eventoFuturo.getEventoActividadId());
                                    intent.putExtra("TIPOOTROEVENTOID", eventoFuturo.getSubtipoEventoId());
                                }
                                // Country, coto id, place name and mancha id are added for each
                                // target screen. The last three use MapsActivity's key constants
                                // even when the target is OjeoActivity or
                                // OtroEventoOnGoingActivity.
                                intent.putExtra("PAISID", eventoFuturo.getPaisId());
                                intent.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
                                intent.putExtra(MapsActivity.COTO_NAME, eventoFuturo.getLugar());
                                intent.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                getActivityOf(EventosEnCursoAdapter.this).startActivity(intent);
                            }
                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                progressDialog.dismiss();
                            }
                        }
                    });
                    // For an event that is still in progress, the header and the options icon open
                    // the options dialog with recording true.
                    holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            showOpciones(eventoFuturo, holder, recording, toSend, sent, isEventStarted, isEventToday, isEventFuture);
                        }
                    });
                    holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            showOpciones(eventoFuturo, holder, recording, toSend, sent, isEventStarted, isEventToday, isEventFuture);
                        }
                    });
                }
            } else if (toSend || sent){
                // A pending or sent row shows a view button only when a route exists. The route
                // JSON is built once here and captured by the listener, so the map receives the
                // route as it was when the row was bound.
                String recorrido = getRecorridoEventoSentOrEventoToSend(eventoFuturo);
                if (recorrido != null){
                    holder.startButton.setTextColor(activity.getResources().getColor(R.color.toastySuccessTextColor));
                    holder.startButton.setVisibility(View.VISIBLE);
                    // Only hunts (1) and sightings (4) can produce a route, so these two labels
                    // cover every case that reaches here.
                    if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                        holder.startButton.setText(R.string.activity_home_pager_ver_caceria);
                    } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {
                        holder.startButton.setText(R.string.activity_home_pager_ver_observacion);
                    }
                    final String auxRecorrido = recorrido;
                    holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            final Dialog progressDialog = CustomProgressDialog.show(getActivityOf(EventosEnCursoAdapter.this),"",
                                    getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.dialog_cargando_general),true);
                            // Before opening the map, the captured route is stored as MapPoints
                            // under the row's coto, activity type and event id through
                            // SavePointsOnDBExecutor. The executor's completion callback ignores
                            // its result. If the helper is missing, the map still opens without
                            // this save.
                            MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(getActivityOf(EventosEnCursoAdapter.this));
                            if (mapPointsDbHelper != null) {
                                // Unless a save is running, old points for this coto and event
                                // are deleted first, so the saved track replaces them.
                                if (!SavePointsOnDBExecutor.RUNNING)
                                    mapPointsDbHelper.removeMapPointsByCotoIdAndEventoId(getActivityOf(EventosEnCursoAdapter.this)
                                        , eventoFuturo.getCotoId(), eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId());
                                MapPoints mapPoints = new MapPoints(eventoFuturo.getCotoId(), eventoFuturo.getTipoEventoActividadId(),
                                        eventoFuturo.getEventoActividadId(), 0L, 0L, 0L
                                        ,true, false, false, false, auxRecorrido);
                                SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador
                                        ,getActivityOf(EventosEnCursoAdapter.this),
                                        null, null, mapPoints
                                        , new SavePointsOnDBExecutorInterface() {
                                    @Override
                                    public void onSavePointsOnDBExecutorCompleted(boolean saved) {
                                        //Nothing to do
                                    }
                                });
                                // Saved even while another SavePointsOnDBExecutor is running, as
                                // the map opened below reads this track.
                                savePointsOnDBExecutor.execute();

                            }
                            // Opens MapsActivity for an event that is not yet synced. Hunts set
                            // PAST_HUNT with OBSERVACIONID 0, and sightings set PAST_SIGHTING with
                            // CACERIAID 0, so only one of the two ids is non-zero.
                            Intent intent = new Intent(getActivityOf(EventosEnCursoAdapter.this),MapsActivity.class);
                            intent.putExtra("EVENTNOTSYNCED", true);
                            intent.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId());
                            if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                                intent.putExtra("PAST_HUNT", true);
                                intent.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                                intent.putExtra("OBSERVACIONID", 0L);
                                intent.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
                                // cazaMayor starts true and turns false when the subtype is listed
                                // in R.array.hunt_methods_small_game. Example: if that array
                                // contained the row's subtype, the map would get cazaMayor false.
                                // A null or empty array leaves it true.
                                int[] cazaMenorArray = getActivityOf(EventosEnCursoAdapter.this).getResources().getIntArray(R.array.hunt_methods_small_game);
                                boolean cazaMayor = true;
                                if (cazaMenorArray != null && cazaMenorArray.length > 0) {
                                    for (int i = 0;i < cazaMenorArray.length; i++) {
                                        if (eventoFuturo.getSubtipoEventoId() == cazaMenorArray[i]) {
                                            cazaMayor = false;
                                            break;
                                        }
                                    }
                                }
                                intent.putExtra("cazaMayor", cazaMayor);
                            } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {
                                intent.putExtra("PAST_SIGHTING", true);
                                intent.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                                intent.putExtra("CACERIAID", 0L);
                                intent.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
                            }
                            intent.putExtra("PAISID", eventoFuturo.getPaisId());
                            intent.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
                            intent.putExtra(MapsActivity.COTO_NAME, eventoFuturo.getLugar());
                            intent.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());
                            // The map is told this is an event and a first start, on top of the
                            // past-event flags set above.
                            intent.putExtra("isEvento", Boolean.TRUE);
                            intent.putExtra("FIRSTSTART", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            getActivityOf(EventosEnCursoAdapter.this).startActivity(intent);
                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    //no hay recorrido
                    //hide btn start
                    holder.startButton.setVisibility(View.GONE);
                }
                // Tapping the header of a pending or sent row only explains why the row is locked,
                // and sent is checked before toSend. The options icon below shows the same
                // messages.
                holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (sent){
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.toast_evento_futuro_sincronizado_disabled, Toast.LENGTH_SHORT).show();
                        } else if (toSend){
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.toast_evento_futuro_sincronizando_disabled, Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (sent){
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.toast_evento_futuro_sincronizado_disabled, Toast.LENGTH_SHORT).show();
                        } else if (toSend){
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.toast_evento_futuro_sincronizando_disabled, Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                //Oculta el boton de comenzar
                holder.startButton.setVisibility(View.GONE);
                //Deshabilita el Layout
                holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // This path is taken when an activity, linde or area is under way and the
                        // row is neither recorded, pending nor sent. The header and options only
                        // warn, and the final visibility step below hides the other buttons.
                        Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                    }
                });
                //Deshabilita el Boton de Opciones
                holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                R.string.toast_evento_futuro_other_disabled, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // No activity is under way and the row is neither pending nor sent. The start label
            // follows the row's activity type, and a type other than 1, 4 or 3 keeps the holder's
            // previous text.
            if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                holder.startButton.setText(R.string.start_caceria_btn_text);
            } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {
                holder.startButton.setText(R.string.start_observacion_btn_text);
            } else if (eventoFuturo.getTipoEventoActividadId() == 3L) {
                holder.startButton.setText(R.string.start_otro_evento_btn_text);
            }
            holder.startButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // With no current event, the pre-start flow runs. When the app is online and
                    // the server is up, EventoPreStartExecutor runs unless one is already running.
                    // The pre-start screen opens in either case, offline included. A non-null
                    // current event blocks the start and shows a prohibited alert chosen by the
                    // row's activity type.
                    if (currentEvent == null) {
                        if (controlador.isOnlineAndServerUp(getActivityOf(EventosEnCursoAdapter.this))) {
                            EventoPreStartExecutor preStartExecutor = new EventoPreStartExecutor(controlador,
                                    getActivityOf(EventosEnCursoAdapter.this), eventoFuturo,
                                    new EventoPreStartExecutorInterface() {
                                        @Override
                                        public void onEventoPreStartExecutorInterfaceCompleted(boolean isCompleted) {
                                            //Nothing to do
                                        }

                                    });
                            // The static RUNNING flag keeps a second executor from starting. In
                            // that case the instance just built is discarded without running.
                            if (!EventoPreStartExecutor.RUNNING)
                                preStartExecutor.execute();
                        }
                        EventoFuturoOpcionesDialog.goToEventoPreStartActivity(getActivityOf(EventosEnCursoAdapter.this), eventoFuturo);
                    } else if (eventoFuturo.getTipoEventoActividadId() == 1L) {
                        // Hay otro evento en curso
                        String message = getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.empezar_caceria_con_evento_en_curso);

                        com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog cad = new CustomAlertDialog(getActivityOf(EventosEnCursoAdapter.this), message,
                                R.drawable.prohibited, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, false, true);
                        cad.show();
                    } else if (eventoFuturo.getTipoEventoActividadId() == 4L) {
                        // Hay otro evento en curso
                        String message = getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.empezar_observacion_con_evento_en_curso);

                        com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog cad = new CustomAlertDialog(getActivityOf(EventosEnCursoAdapter.this), message,
                                R.drawable.prohibited, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, false, true);
                        cad.show();
                    } else if (eventoFuturo.getTipoEventoActividadId() == 3L) {
                        // Hay otro evento en curso
                        String message = getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.empezar_otro_evento_con_evento_en_curso);

                        com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog cad = new CustomAlertDialog(getActivityOf(EventosEnCursoAdapter.this), message,
                                R.drawable.prohibited, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, false, true);
                        cad.show();
                    }
                }
            });
            // The header and the options icon open the options dialog with this row's flags; in
            // this branch toSend and sent are both false.
            holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    showOpciones(eventoFuturo, holder, recording, toSend, sent, isEventStarted, isEventToday, isEventFuture);
                }
            });
            holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    showOpciones(eventoFuturo, holder, recording, toSend, sent, isEventStarted, isEventToday, isEventFuture);
                }
            });
        }
        // The complete-data listener is installed on every bind and later cleared if the
        // subscription is inactive. It needs the app online and the server reachable, and
        // otherwise it only shows the offline toast.
        holder.completeDataButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(getActivityOf(EventosEnCursoAdapter.this))) {
                    Toasty.noInternetConnection(getActivityOf(EventosEnCursoAdapter.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The check uses the bind-time currentDate. An event whose start had already
                    // passed at bind time opens AccionNoRealizadaActivity with the event itself
                    // and no server request. Later events first fetch the server detail.
                    if (eventoFuturo.getDesde() != null && eventoFuturo.getDesde().before(currentDate)){
                        Intent editIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), AccionNoRealizadaActivity.class);
                        editIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                        editIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivityOf(EventosEnCursoAdapter.this).startActivity(editIntent);
                    } else {
                        final Dialog progressDialog = CustomProgressDialog.show(getActivityOf(EventosEnCursoAdapter.this),"",
                                getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.dialog_cargando_general),true);
                        progressDialog.show();
                        // The activity type picks the detail request and the edit screen: 1 hunt,
                        // 4 sighting, 3 other event. Each request sends the stored hunter's id and
                        // the event id. On success the edit activity receives edit=true, the
                        // fetched detail and the event.
                        switch ((int)eventoFuturo.getTipoEventoActividadId()){
                            case 1: {
                                controlador.getDetalleCaceriaFutura(getActivityOf(EventosEnCursoAdapter.this),
                                        controlador.getDataManager().recuperarPerfilCazador(getActivityOf(EventosEnCursoAdapter.this)).getCazadorId()
                                        , eventoFuturo.getEventoActividadId()
                                        , new DetalleEventoFuturoCallback() {
                                            @Override
                                            public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
                                                if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                    progressDialog.dismiss();
                                                }
                                                Intent editIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), EditCaceriaFuturaActivity.class);
                                                editIntent.putExtra("edit", true);
                                                editIntent.putExtra("servicio_detalle_evento_futuro", detalle);
                                                editIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                                                editIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                getActivityOf(EventosEnCursoAdapter.this).startActivity(editIntent);
                                            }

                                            // On failure the dialog is closed, a long warning
                                            // toast is shown and the exception is reported to
                                            // Crashlytics. The user stays on this list.
                                            @Override
                                            public void onError(Exception e) {
                                                if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                    progressDialog.dismiss();
                                                }
                                                Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                                        R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }
                                        });
                                break;
                            }
                            case 4: {
                                controlador.getDetalleObservacionFutura(getActivityOf(EventosEnCursoAdapter.this),
                                        controlador.getDataManager().recuperarPerfilCazador(getActivityOf(EventosEnCursoAdapter.this)).getCazadorId()
                                        , eventoFuturo.getEventoActividadId()
                                        , new DetalleEventoFuturoCallback() {
                                            @Override
                                            public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
                                                if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                    progressDialog.dismiss();
                                                }
                                                Intent editIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), EditObservacionFuturaActivity.class);
                                                editIntent.putExtra("edit", true);
                                                editIntent.putExtra("servicio_detalle_evento_futuro", detalle);
                                                editIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                                                editIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                getActivityOf(EventosEnCursoAdapter.this).startActivity(editIntent);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                    progressDialog.dismiss();
                                                }
                                                Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                                        R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }
                                        });
                                break;
                            }
                            case 3: {
                                controlador.getDetalleOtroEventoFuturo(getActivityOf(EventosEnCursoAdapter.this),
                                        controlador.getDataManager().recuperarPerfilCazador(getActivityOf(EventosEnCursoAdapter.this)).getCazadorId()
                                        , eventoFuturo.getEventoActividadId()
                                        , new DetalleEventoFuturoCallback() {
                                            @Override
                                            public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
                                                if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                    progressDialog.dismiss();
                                                }
                                                Intent editIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), EditOtroEventoFuturoActivity.class);
                                                editIntent.putExtra("edit", true);
                                                editIntent.putExtra("servicio_detalle_evento_futuro", detalle);
                                                editIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                                                editIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                getActivityOf(EventosEnCursoAdapter.this).startActivity(editIntent);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                    progressDialog.dismiss();
                                                }
                                                Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                                        R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }
                                        });
                                break;
                            }
                            // An unexpected activity type sends no request, so the dialog opened
                            // above is closed here and not left on screen.
                            default:

                                if (progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                    progressDialog.dismiss();
                                }
                                break;
                        }
                    }
                }
            }
        });

        // The more-info listener is installed on every bind, like the complete-data one. On
        // success it opens DetalleEventoFuturoActivity with the fetched detail and the event, but
        // without the edit flag.
        holder.moreInfoButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(getActivityOf(EventosEnCursoAdapter.this))) {
                    Toasty.noInternetConnection(getActivityOf(EventosEnCursoAdapter.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final Dialog progressDialog = CustomProgressDialog.show(getActivityOf(EventosEnCursoAdapter.this),"",
                            getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.dialog_cargando_general),true);
                    progressDialog.show();
                    // Same per-type fetch as the edit flow, but it opens the read-only detail
                    // screen. An unknown type closes the progress dialog.
                    switch ((int)eventoFuturo.getTipoEventoActividadId()){
                        case 1: {
                            controlador.getDetalleCaceriaFutura(getActivityOf(EventosEnCursoAdapter.this),
                                    controlador.getDataManager().recuperarPerfilCazador(getActivityOf(EventosEnCursoAdapter.this)).getCazadorId()
                                    , eventoFuturo.getEventoActividadId()
                                    , new DetalleEventoFuturoCallback() {
                                        @Override
                                        public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
                                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                progressDialog.dismiss();
                                            }
                                            Intent moreIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), DetalleEventoFuturoActivity.class);
                                            moreIntent.putExtra("servicio_detalle_evento_futuro", detalle);
                                            moreIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                                            moreIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            getActivityOf(EventosEnCursoAdapter.this).startActivity(moreIntent);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                progressDialog.dismiss();
                                            }
                                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                                    R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                    });
                            break;
                        }
                        case 4: {
                            controlador.getDetalleObservacionFutura(getActivityOf(EventosEnCursoAdapter.this),
                                    controlador.getDataManager().recuperarPerfilCazador(getActivityOf(EventosEnCursoAdapter.this)).getCazadorId()
                                    , eventoFuturo.getEventoActividadId()
                                    , new DetalleEventoFuturoCallback() {
                                        @Override
                                        public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
                                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                progressDialog.dismiss();
                                            }
                                            Intent moreIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), DetalleEventoFuturoActivity.class);
                                            moreIntent.putExtra("servicio_detalle_evento_futuro", detalle);
                                            moreIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                                            moreIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            getActivityOf(EventosEnCursoAdapter.this).startActivity(moreIntent);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                progressDialog.dismiss();
                                            }
                                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                                    R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                    });
                            break;
                        }
                        case 3: {
                            controlador.getDetalleOtroEventoFuturo(getActivityOf(EventosEnCursoAdapter.this),
                                    controlador.getDataManager().recuperarPerfilCazador(getActivityOf(EventosEnCursoAdapter.this)).getCazadorId()
                                    , eventoFuturo.getEventoActividadId()
                                    , new DetalleEventoFuturoCallback() {
                                        @Override
                                        public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
                                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                progressDialog.dismiss();
                                            }
                                            Intent moreIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), DetalleEventoFuturoActivity.class);
                                            moreIntent.putExtra("servicio_detalle_evento_futuro", detalle);
                                            moreIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                                            moreIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            getActivityOf(EventosEnCursoAdapter.this).startActivity(moreIntent);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                                progressDialog.dismiss();
                                            }
                                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                                    R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                    });
                            break;
                        }
                        default:
                            progressDialog.dismiss();
                            break;
                    }
                }
            }
        });

        // Weather needs connectivity and the subscription permission that
        // SuscripcionMobileCustomUtil.hasPermissionAmarillo checks for the stored hunter. Without
        // that permission the tap does nothing more here.
        holder.weatherButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View eventView) {
                if (!controlador.isOnlineAndServerUp(getActivityOf(EventosEnCursoAdapter.this))) {
                    Toasty.noInternetConnection(getActivityOf(EventosEnCursoAdapter.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final PerfilCazador cazador = controlador.getDataManager().recuperarPerfilCazador(getActivityOf(EventosEnCursoAdapter.this));
                    if (SuscripcionMobileCustomUtil.hasPermissionAmarillo(getActivityOf(EventosEnCursoAdapter.this), cazador,true)){
                        final Dialog progressDialog = CustomProgressDialog.show(getActivityOf(EventosEnCursoAdapter.this),"",
                                getActivityOf(EventosEnCursoAdapter.this).getResources().getString(R.string.dialog_cargando_general),true);
                        progressDialog.show();
                        final long localidadId = eventoFuturo.getLocalidadId();
                        final String localidadNombre = eventoFuturo.getLugar();
                        // A missing start date is read as 0. remainingDate then comes out
                        // negative, so the one-week check fails and the days-limit warning is
                        // shown.
                        long eventoFuturoDesde = eventoFuturo.getDesde() != null ? eventoFuturo.getDesde().getTime() : 0;
                        long currentTime = new Date().getTime();
                        long remainingDate = eventoFuturoDesde - currentTime;
                        long oneWeekMillis = 604800000;
                        // A forecast is requested only for starts strictly between now and one
                        // week ahead. Example: a start 2 days ahead gives remainingDate 172800000,
                        // inside (0, 604800000), so true. A start 8 days ahead gives 691200000,
                        // which is not below 604800000, so false. A past start gives a negative
                        // value, so false.
                        boolean isOneWeekRemaining = remainingDate > 0 && remainingDate < oneWeekMillis;

                        double latitud = 0;
                        double longitud = 0;
                        try {
                            // The place's coordinates are used when both its latitude and
                            // longitude strings are non-empty; otherwise the locality's are used.
                            // If neither pair is complete, both values stay 0.
                            if (eventoFuturo.getLugarLatitud() != null && !eventoFuturo.getLugarLatitud().isEmpty()
                                    && eventoFuturo.getLugarLongitud() != null && !eventoFuturo.getLugarLongitud().isEmpty()){
                                latitud = Double.valueOf(eventoFuturo.getLugarLatitud());
                                longitud = Double.valueOf(eventoFuturo.getLugarLongitud());
                            } else if (eventoFuturo.getLocalidadLatitud() != null && !eventoFuturo.getLocalidadLatitud().isEmpty()
                                    && eventoFuturo.getLocalidadLongitud() != null && !eventoFuturo.getLocalidadLongitud().isEmpty()){
                                latitud = Double.valueOf(eventoFuturo.getLocalidadLatitud());
                                longitud = Double.valueOf(eventoFuturo.getLocalidadLongitud());
                            }
                        } catch (NumberFormatException e) {
                            // Coordinates that cannot be parsed are treated as having no location.
                            latitud = 0;
                            longitud = 0;
                        }

                        // A location of exactly (0, 0) cannot be told apart from no location, so
                        // it counts as missing. Within the week and with coordinates, the forecast
                        // is fetched. Outside the week, the days-limit warning shows. Within the
                        // week but without coordinates, the general weather error shows.
                        if (isOneWeekRemaining && (latitud != 0 || longitud != 0)){
                            controlador.getWeatherForecast(getActivityOf(EventosEnCursoAdapter.this)
                                    , cazador.getCazadorId(), localidadId,latitud
                                    , longitud, localidadNombre, eventoFuturoDesde
                                    , new WeatherSolunarCallback() {
                                @Override
                                public void onError(Exception e) {
                                    if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                        progressDialog.dismiss();
                                    }
                                    Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                            R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                @Override
                                public void onWeatherSolunar(WeatherSolunar detalle) {
                                    // On success WeatherEventoActivity receives the event and the
                                    // fetched weather data. The progress dialog is closed after
                                    // the activity is started.
                                    Intent weatherIntent = new Intent(getActivityOf(EventosEnCursoAdapter.this), WeatherEventoActivity.class);
                                    weatherIntent.putExtra("servicio_eventos_futuros", eventoFuturo);
                                    weatherIntent.putExtra("servicio_detalle_tiempo_evento", detalle);
                                    weatherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    getActivityOf(EventosEnCursoAdapter.this).startActivity(weatherIntent);

                                    if (progressDialog != null && progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else if(!isOneWeekRemaining){
                            if (progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                progressDialog.dismiss();
                            }
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.evento_futuro_opciones_dialog_error_meteorologia_numero_dias, Toast.LENGTH_LONG).show();
                        } else {
                            if (progressDialog.isShowing() && !getActivityOf(EventosEnCursoAdapter.this).isFinishing()){
                                progressDialog.dismiss();
                            }
                            Toasty.warning(getActivityOf(EventosEnCursoAdapter.this),
                                    R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        });

        // From here on the row's texts are filled in. TextoUtil.isTextoValido decides when a dash
        // replaces a value, and the dash also overwrites text left by a recycled holder.
        if (!TextoUtil.isTextoValido(eventoFuturo.getSubtipoEvento()))
            holder.subtypeText.setText("-");
        else{

            holder.subtypeText.setText(eventoFuturo.getSubtipoEvento());
        }

        holder.stateImage.setVisibility(View.GONE);

        Date fechaDesde = eventoFuturo.getDesde();

        // The date is formatted with the day name when a start exists; otherwise a dash is shown.
        if (fechaDesde != null){
            holder.dateText.setText(GlobalCustomUtil.getDateFormatWithDayName(activity, eventoFuturo.getDesde()));
        }else {
            holder.dateText.setText("-");
        }

        if (!TextoUtil.isTextoValido(eventoFuturo.getEstadoEvento()))
            holder.stateText.setText("-");
        else {
            holder.stateText.setText(eventoFuturo.getEstadoEvento());
        }

        // The place is preferred over the meeting point. When neither is valid, both views are
        // hidden rather than showing a dash.
        if (TextoUtil.isTextoValido(eventoFuturo.getLugar())) {
            holder.placeText.setText(eventoFuturo.getLugar());
            holder.placeText.setVisibility(View.VISIBLE);
            holder.meetingText.setVisibility(View.GONE);
        } else if (TextoUtil.isTextoValido(eventoFuturo.getReunion())) {
            holder.meetingText.setText(eventoFuturo.getReunion());
            holder.placeText.setVisibility(View.GONE);
            holder.meetingText.setVisibility(View.VISIBLE);
        } else {
            holder.placeText.setVisibility(View.GONE);
            holder.meetingText.setVisibility(View.GONE);
        }

        // The start hour is formatted from the same desde that the status detection may have
        // replaced with the recorded start time.
        if (eventoFuturo.getDesde() != null){
            String hour = GlobalCustomUtil.getTimeFormat(eventoFuturo.getDesde());
            holder.startTimeText.setText(hour);
        }else {
            holder.startTimeText.setText("-");
        }
        // Without an end time the whole end-time layout is hidden. The dash is still written, so
        // no hour from a previous row remains in the text view.
        if (eventoFuturo.getHasta() != null){
            String hour =GlobalCustomUtil.getTimeFormat(eventoFuturo.getHasta());
            holder.endTimeText.setText(hour);
            holder.endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.endTimeText.setText("-");
            holder.endTimeLayout.setVisibility(View.GONE);
        }

        //Se carga el color del texto de estado
        switch ((int)eventoFuturo.getEstadoEventoId()) {
            // States 7 and 8 have no case here, so their color stays as set during the status
            // detection above. Any other unlisted state keeps whatever color the holder already
            // had.
            case 4:
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_aplazado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 5:
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_cancelado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 6:
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_en_curso));
                // Only state 6 makes the start text bold. The other cases rebuild the typeface as
                // NORMAL, so a holder reused from an in-progress row loses the bold.
                holder.startButton.setTypeface(holder.startButton.getTypeface(), Typeface.BOLD);
                break;
            case 1:
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 2:
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_celebrado));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
            case 3:
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.cell_evento_pasado_estado_suspendido));
                holder.startButton.setTypeface(Typeface.create(holder.startButton.getTypeface(), Typeface.NORMAL));
                break;
        }

        // Activity type 1, 4 or 3 sets the header title, background, title and date colors, and
        // the place icon. Any other type leaves the holder's previous ones.
        switch ((int)eventoFuturo.getTipoEventoActividadId()){
            case 1:{
                holder.titleText.setText(R.string.cell_evento_futuro_caceria);
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_caceria_parcial);
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_futuro_caceria_texto));
                holder.dateText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_futuro_caceria_texto));
                Drawable cacImage = ContextCompat.getDrawable(activity,R.drawable.lugarcaceria);
                holder.placeIcon.setImageDrawable(cacImage);
                break;
            }
            case 4:{
                holder.titleText.setText(R.string.cell_evento_futuro_observacion);
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_observacion_parcial);
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_futuro_observacion_texto));
                holder.dateText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_futuro_observacion_texto));
                Drawable avisImage = ContextCompat.getDrawable(activity,R.drawable.lugarobservacion);
                holder.placeIcon.setImageDrawable(avisImage);
                break;
            }
            case 3:{
                holder.titleText.setText(R.string.cell_evento_futuro_otro_evento);
                holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_evento_futuro_otro_evento_parcial);
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_futuro_otro_evento_texto));
                holder.dateText.setTextColor(ContextCompat.getColor(activity, R.color.cell_evento_futuro_otro_evento_texto));
                Drawable avisImage = ContextCompat.getDrawable(activity,R.drawable.lugarevento);
                holder.placeIcon.setImageDrawable(avisImage);
                break;
            }
        }
        // The card turns grey only when isEventoEmpezado is true and this row's state is not 6.
        // The state-6 row, and every row when no event is under way, get the normal card.
        if (!(controlador.isEventoEmpezado() && eventoFuturo.getEstadoEventoId() != 6L)) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.borde_redondeado_sombra_card);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.borde_redondeado_sombra_card_grey);
        }

        // This final override runs after everything above. While an event, linde or area is under
        // way, every row except the recorded one loses its start, complete-data, more-info and
        // weather buttons. Otherwise the more-info and weather buttons are made visible, but the
        // visibility of their enclosing layout, set earlier, still decides whether they show.
        if ((controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) && !recording) {
            holder.startButton.setVisibility(View.GONE);
            holder.completeDataButton.setVisibility(View.GONE);
            holder.moreInfoButton.setVisibility(View.GONE);
            holder.weatherButton.setVisibility(View.GONE);
        } else {
            holder.moreInfoButton.setVisibility(View.VISIBLE);
            holder.weatherButton.setVisibility(View.VISIBLE);
        }
        if (isEventoDisabled && !recording && !toSend && !sent) {
            holder.startButton.setVisibility(View.GONE);
        }

        // Validación contra SUSCRIPCION_ACTIVA
        final PerfilCazador cazador = controlador.getDataManager().recuperarPerfilCazador(activity);
        // Without an active subscription, the five action views lose their listeners and are
        // disabled, while the header layout keeps the listener set above. recuperarPerfilCazador
        // must return a profile here, because its result is dereferenced directly.
        if (!cazador.isSuscripcionActiva()) {
            holder.optionsButton.setOnClickListener(null);
            holder.startButton.setOnClickListener(null);
            holder.completeDataButton.setOnClickListener(null);
            holder.moreInfoButton.setOnClickListener(null);
            holder.weatherButton.setOnClickListener(null);
            holder.startButton.setEnabled(false);
            holder.optionsButton.setEnabled(false);
            holder.completeDataButton.setEnabled(false);
            holder.moreInfoButton.setEnabled(false);
            holder.weatherButton.setEnabled(false);
        }
    }

    /**
     * Replaces the list that rows are drawn from and counted in. The given reference is kept as
     * is, and the RecyclerView is not notified here, so the caller has to do that.
     */
    public void setListaFiltrada(ArrayList<EventoFuturo> eventosEnCurso){
        eventosEnCursoFiltrados = eventosEnCurso;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a row slot rather than an event. After filtering,
        // the same id can belong to a different event.
        return position;
    }

}
