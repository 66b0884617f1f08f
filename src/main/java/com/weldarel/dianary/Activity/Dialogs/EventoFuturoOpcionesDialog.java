/*
 * Builds the options menu for one planned hunt, observation or other event. It decides which rows
 * are visible, greyed out or clickable: route, detail, preparation list, meeting, edit, delete,
 * start, weather and offline map. The constructor stores the event and the date and state flags
 * worked out by the caller, loads the hunter profile through the shared DataManager, then calls
 * initFragment, which inflates the layout and wires each row in one pass. Row state depends on the
 * event's type, subtype, state and id codes, on what Controlador reports as running or waiting to
 * be sent, and on subscription and tile checks. Rows hand over to other dialogs, activities or
 * listener objects given this dialog, and loadingDialog is shared between the start handlers and
 * the window hooks that close it.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.ContentWeatherRegionActivity;
import com.weldarel.dianary.Activity.DetalleEventoFuturoActivity;
import com.weldarel.dianary.Activity.EventoFuturoListaPreparativaActivity;
import com.weldarel.dianary.Activity.EventoPreStartActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.ObservacionResultsPreActivity;
import com.weldarel.dianary.Activity.OjeoActivity;
import com.weldarel.dianary.Activity.OtroEventoOnGoingActivity;
import com.weldarel.dianary.Activity.OtroEventoResultsPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutor;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Iterator;

import static com.weldarel.dianary.Activity.DetalleEventoFuturoActivity.*;

public class EventoFuturoOpcionesDialog extends Dialog {


    /**
     * Tag string kept as a constant for this class.
     */
    private static final String TAG = "EventoFuturoOpcionesDialog";

    /**
     * The event the menu acts on; every row reads its type, subtype, ids and dates, so it must be
     * non-null before initFragment runs.
     */
    private EventoFuturo eventoFuturo;
    /**
     * Set to true in initFragment when the event's subtype appears in the hunt_methods_disabled
     * array, and never reset, so one match keeps the start row off for this dialog.
     */
    private boolean empezarDisabled = false;
    /**
     * Passed by the caller; only read at the end of initFragment, where an event in state 6 hides
     * almost every row unless this flag is true.
     */
    private boolean enCursoThis = false;
    /**
     * When true, the detail row ignores taps and the preparation-list row keeps its first listener
     * instead of ListasPreparativasClickListener.
     */
    private boolean toSendThis = false;
    private boolean sentThis = false;
    /**
     * Together with eventOnToday, decides whether the weather row is enabled: only a past event
     * that is not today's turns it off.
     */
    private boolean eventBeforeNow = false;
    private boolean eventOnToday = false;
    private boolean eventOnSevenDays = false;
    private Context context;
    private Activity activity;
    /**
     * Progress dialog opened by the start-row handlers right before startActivity; it is closed in
     * the same handler, in onWindowFocusChanged and in onRestoreInstanceState, and can also be
     * read or replaced from outside through the accessors.
     */
    private ProgressDialog loadingDialog;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * All date and state flags come from the caller, so this dialog never works them out itself;
     * context must be an Activity, and for several rows a FragmentActivity, because the handlers
     * cast it.
     */
    public EventoFuturoOpcionesDialog(EventoFuturo eventoFuturo, Context context, Activity activity, boolean enCursoThis, boolean toSendThis, boolean sentThis, boolean eventBeforeNow, boolean eventOnToday, boolean eventOnSevenDays) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        // Profile read once here and reused by the weather, meeting and offline-map rows;
        // setPerfilCazador can swap it later.
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.activity = activity;
        this.eventoFuturo = eventoFuturo;
        this.enCursoThis = enCursoThis;
        this.toSendThis = toSendThis;
        this.sentThis = sentThis;
        this.eventBeforeNow = eventBeforeNow;
        this.eventOnToday = eventOnToday;
        this.eventOnSevenDays = eventOnSevenDays;

        // Wiring happens in the constructor, so the layout and listeners are ready before the
        // caller calls show().
        initFragment();
    }

    /**
     * Fills the dialog in a fixed order: style the weather and offline-map rows, work out the
     * disabled start flag, label edit and delete, attach listeners, pick the start row's
     * behaviour, then apply the hiding rules. Later steps can override earlier ones; for example
     * the state-6 block near the end hides rows made visible above.
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_evento_futuro);

        final LinearLayout layCoto = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_coto);
        final ImageView imgCoto = (ImageView) findViewById(R.id.lay_dialog_evento_futuro_coto_icon);
        final LinearLayout layDetalle = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_detalle);
        final ImageView imgDetalle = (ImageView) findViewById(R.id.lay_dialog_evento_futuro_detalle_icon);
        final LinearLayout layListaPre = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_lista_preparativa);
        final LinearLayout layReunion = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_reunion);
        final LinearLayout layEditar = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_editar);
        final LinearLayout layBorrar = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_borrar);
        final LinearLayout layEmpezar = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_empezar);
        final LinearLayout layClima = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_clima);
        final TextView txtListaPrep = (TextView) findViewById(R.id.txt_dialog_evento_futuro_lista_preparativa);
        final LinearLayout layDescargarMapaOffline = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_descargar_mapa_offline);

        // Weather is enabled unless the event is past and not today; for example eventBeforeNow
        // true with eventOnToday true (started earlier today) still enables it.
        if (!(eventBeforeNow && !eventOnToday)) {
            StyleDialogOptions.setStyleEnable(layClima);
        }
        else
            StyleDialogOptions.setStyleDisable(layClima);

        layCoto.setVisibility(View.VISIBLE);
        layReunion.setVisibility(View.VISIBLE);

        // The offline-map row only appears when the event has a non-zero coto id, that coto is
        // found among the hunter's favourites and has a linde, and its tiles are missing or not
        // downloaded; in every other case it is hidden.
        if(dataManager!=null && eventoFuturo.getCotoId() != 0L){
            Coto coto = dataManager.recuperarCotoFavoritosCazador(context, eventoFuturo.getCotoId());
            if(coto != null && coto.isHasLinde()){
                MapTiles mapTiles = MapTilesDbHelper.getInstance(context).getMapTilesByCotoId(context, eventoFuturo.getCotoId());
                if(mapTiles== null || !mapTiles.isDownloaded()){
                    // The third argument false is passed here, while permiteAccederMapaBlanco
                    // passes true for the same check on click.
                    if (SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador,false)){
                        StyleDialogOptions.setStyleEnable(layDescargarMapaOffline);
                    }
                    else if(dataManager.getTilesMensualesLimitReached(context)){
                        StyleDialogOptions.setStyleEnable(layDescargarMapaOffline);
                    }else{
                        StyleDialogOptions.setStyleDisable(layDescargarMapaOffline);
                    }
                    layDescargarMapaOffline.setVisibility(View.VISIBLE);
                }else{
                    layDescargarMapaOffline.setVisibility(View.GONE);
                }
            }else{
                layDescargarMapaOffline.setVisibility(View.GONE);
            }
        }else{
            layDescargarMapaOffline.setVisibility(View.GONE);
        }


        // Integer array resource listing hunt subtypes whose start row must stay off; the loop
        // stops at the first subtype equal to the event's.
        int[] empezarDisabledTipoCaceria = getContext().getResources().getIntArray(R.array.hunt_methods_disabled);
        for (int i : empezarDisabledTipoCaceria) {
            if (i == eventoFuturo.getSubtipoEventoId()) {
                empezarDisabled = true;
                break;
            }
        }


        final TextView btnEditar = (TextView) findViewById(R.id.dialog_opciones_evento_editar);
        // Type codes follow the code's own comments: 1 hunt, 3 other event, 4 observation; any
        // other code leaves the layout's default edit text.
        switch ((int) eventoFuturo.getTipoEventoActividadId()) {
            case 1:
                String tipoEventoCaceria = context.getString(R.string.dialog_opciones_evento_futuro_caceria).toLowerCase();
                btnEditar.setText(context.getString(R.string.dialog_opciones_evento_editar, tipoEventoCaceria));
                break;
            case 3:
                String tipoEventoOtro = context.getString(R.string.dialog_opciones_evento_futuro_otro_evento).toLowerCase();
                btnEditar.setText(context.getString(R.string.dialog_opciones_evento_editar, tipoEventoOtro));
                break;
            case 4:
                String tipoEventoObservacion = context.getString(R.string.dialog_opciones_evento_futuro_observacion).toLowerCase();
                btnEditar.setText(context.getString(R.string.dialog_opciones_evento_editar, tipoEventoObservacion));
                break;
        }
        // Edit closes this menu first and reopens the event in CreateEventoFuturoDialog, so the
        // two dialogs are never shown together.
        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EventoFuturoOpcionesDialog.this.dismiss();
                final CreateEventoFuturoDialog dialog = new CreateEventoFuturoDialog((Activity) context, R.style.DocumentDialogTheme, eventoFuturo);
                dialog.show();
            }
        });

        TextView btnBorrar = (TextView) findViewById(R.id.dialog_opciones_evento_borrar);
        // Same type-to-word mapping as the edit label, fed into the delete string resource.
        switch ((int) eventoFuturo.getTipoEventoActividadId()) {
            case 1:
                String tipoEventoCaceria = context.getString(R.string.dialog_opciones_evento_futuro_caceria).toLowerCase();
                btnBorrar.setText(context.getString(R.string.dialog_opciones_evento_borrar, tipoEventoCaceria));
                break;
            case 3:
                String tipoEventoOtro = context.getString(R.string.dialog_opciones_evento_futuro_otro_evento).toLowerCase();
                btnBorrar.setText(context.getString(R.string.dialog_opciones_evento_borrar, tipoEventoOtro));
                break;
            case 4:
                String tipoEventoObservacion = context.getString(R.string.dialog_opciones_evento_futuro_observacion).toLowerCase();
                btnBorrar.setText(context.getString(R.string.dialog_opciones_evento_borrar, tipoEventoObservacion));
                break;
        }
        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EventoFuturoOpcionesDialog.this.dismiss();
                final EventoFuturoBorrarDialog dialog = new EventoFuturoBorrarDialog((Activity) context, R.style.DocumentDialogTheme, eventoFuturo);
                dialog.show();
            }
        });
        // Taps on the delete row go to EventoDeleteClickListener, which receives this dialog.
        layBorrar.setOnClickListener(new EventoDeleteClickListener(this));

        layCoto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EventoFuturoOpcionesDialog.this.dismiss();
                final EventoFuturoToMapDialog dialog = new EventoFuturoToMapDialog((Activity) context, R.style.DocumentDialogTheme, R.layout.dialog_como_llegar_mapa, eventoFuturo);
                dialog.show();
            }
        });
        // Taps on the route row go to EventoNavigateClickListener, which receives this dialog.
        layCoto.setOnClickListener(new EventoNavigateClickListener(this));


        // The weather row gets a click handler only under the same condition that enabled it at
        // the top, so a disabled weather row does nothing on tap.
        if (!(eventBeforeNow && !eventOnToday)) {
            layClima.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {

                    int idx = perfilCazador.getTipoZona().indexOf("{");
                    idx = idx == -1 ? perfilCazador.getTipoZona().length() : idx;
                    if (perfilCazador.getTipoZona().substring(0, idx).equals("Region")) {
                        ConfirmDynamicDialog dialog = ConfirmDynamicDialog.newInstance((Activity) context, DialogTipos.CAZADOR_CON_REGION);
                        dialog.setFragment(context, (Activity) context);
                        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_cazador_con_region");
                        EventoFuturoOpcionesDialog.this.dismiss();
                        return;
                    }

                    if (Controlador.getInstance().isOnline(context)) {
                        Intent i = new Intent(context, ContentWeatherRegionActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.putExtra("SELECTEDTAB", eventOnToday ? 1 : 0);
                        context.startActivity(i);
                        EventoFuturoOpcionesDialog.this.dismiss();
                    } else
                        ConnectionCustomToast.showCustomErrorToast(context, context.getString(R.string.toast_required_connection_api, "meteored"));


                }
            });
            // ClimaClickListener receives this dialog and is the handler attached to the enabled
            // weather row.
            layClima.setOnClickListener(new ClimaClickListener(this));
        }

        // Meeting opens EventoFuturoReunionDialog with the stored profile after closing this menu;
        // the row may still be hidden further down when the event has no meeting text.
        layReunion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EventoFuturoOpcionesDialog.this.dismiss();
                final EventoFuturoReunionDialog dialog = new EventoFuturoReunionDialog((Activity) context, R.style.DocumentDialogTheme, eventoFuturo, perfilCazador);
                dialog.show();
            }
        });

        // Detail delegates to a DetalleClickListener built on this dialog, but only while the
        // event is not flagged as waiting to be sent.
        layDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (!toSendThis) {
                    new DetalleClickListener(EventoFuturoOpcionesDialog.this).performClick(view);
                }
            }
        });

        layListaPre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (!toSendThis) {
                    if (eventoFuturo.getListaPreparativaId() == 0) {
                        ListaPreparativaInfoDialog dialog = ListaPreparativaInfoDialog.newInstance(eventoFuturo.getEventoFuturoId());
                        dialog.setFragment(context);
                        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "list_owner_dialog_info");
                    } else {
                        Intent i = new Intent(context, EventoFuturoListaPreparativaActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.putExtra("LISTAPREPARATIVAID", eventoFuturo.getListaPreparativaId());
                        context.startActivity(i);
                    }

                    EventoFuturoOpcionesDialog.this.dismiss();
                }
            }
        });
        // ListasPreparativasClickListener receives this dialog and becomes the list row's handler
        // unless the event is waiting to be sent.
        if (!toSendThis) layListaPre.setOnClickListener(new ListasPreparativasClickListener(this));

        // Observation (4) and other events (3) swap the detail icon and start label; other events
        // also relabel the route row and change its icon. Hunts keep the layout defaults.
        if (eventoFuturo.getTipoEventoActividadId() == 4) {
            imgDetalle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.observacion));
            final TextView txtEmpezar = (TextView) findViewById(R.id.btn_empezar);
            txtEmpezar.setText(R.string.dialog_evento_futuro_empezar_observacion);
        } else if (eventoFuturo.getTipoEventoActividadId() == 3) {
            final TextView txtLlegar = (TextView) findViewById(R.id.text_llegar_coto);
            txtLlegar.setText(R.string.dialog_evento_futuro_opciones_llegar_evento);
            imgDetalle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.otroevento));
            imgCoto.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.lugarevento));
            final TextView txtEmpezar = (TextView) findViewById(R.id.btn_empezar);
            txtEmpezar.setText(R.string.dialog_evento_futuro_empezar_otro_evento);
        }
        // Start is live only when the subtype is not disabled and Controlador reports no event,
        // linde or area already started. Any other case falls into the branches below, which
        // either relabel the row for the running event or grey it out.
        if (!empezarDisabled && !controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() && !controlador.isAreaEmpezada()) {
            layEmpezar.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    EventoFuturoOpcionesDialog.this.dismiss();
                    // The pre-start call runs only when the device is online and the server
                    // answers; the static RUNNING flag stops a second executor while one is in
                    // progress.
                    if (controlador.isOnlineAndServerUp(context)) {
                        /*Realiza llamada preEmpezar*/
                        EventoPreStartExecutor executor = new EventoPreStartExecutor(controlador, context, eventoFuturo, new EventoPreStartExecutor.EventoPreStartInterface() {
                            @Override
                            public void onPreStartFinished(EventoFuturo eventoFuturo, boolean successEmpezar, boolean same_device) {
                            }
                        });
                        if (!EventoPreStartExecutor.RUNNING) {
                            executor.execute();
                        }
                    }
                    // The pre-start activity opens whether or not the server call was made, so the
                    // user reaches it offline too.
                    EventoFuturoOpcionesDialog.goToEventoPreStartActivity(context, eventoFuturo);
                }
            });
        } else {
            if (empezarDisabled && !controlador.isEventoEmpezado() && !controlador.isLindeEmpezada() && !controlador.isAreaEmpezada()) { //no se debe habilitar si se esta en otro modo de empezar
                disableEmpezar();
            } else {
                if (!(controlador.isLindeEmpezada() || controlador.isAreaEmpezada())) { //tiene evento en curso
                    // Entering here means an event is started but no linde or area is; the row is
                    // only reused when the running event has the same id as this event's
                    // eventoActividadId, otherwise start is greyed out.
                    if (controlador.getCurrentEventRecordingOrWaitingResults() != null && eventoFuturo != null) {
                        if (controlador.getCurrentEventRecordingOrWaitingResults().getEventoId() == eventoFuturo.getEventoActividadId()) { //confirma que es el mismo evento
                            //opciones para el evento en curso
                            layCoto.setVisibility(View.GONE);
                            layReunion.setVisibility(View.GONE);
                            // States 0, 3 and 4 go to the continue branch below; state 1 (waiting
                            // mode) offers to complete the results; any other state relabels the
                            // row and greys it out.
                            if (controlador.getCurrentEventRecordingOrWaitingResults().getState() != 0
                                    && controlador.getCurrentEventRecordingOrWaitingResults().getState() != 3
                                    && controlador.getCurrentEventRecordingOrWaitingResults().getState() != 4) {
                                if (controlador.getCurrentEventRecordingOrWaitingResults().getState() == 1) {//modo espera
                                    final TextView txtEmpezar = (TextView) findViewById(R.id.btn_empezar);
                                    // Label is chosen from the running event's type, not this
                                    // event's, though the id check above ties the two together.
                                    if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 1) {
                                        txtEmpezar.setText(R.string.activity_home_pager_completar_caceria);
                                    } else if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 4) {
                                        txtEmpezar.setText(R.string.activity_home_pager_completar_observacion);
                                    } else if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 3) {
                                        txtEmpezar.setText(R.string.activity_home_pager_completar_otro_evento);
                                    }

                                    layEmpezar.setOnClickListener(new CustomSafeClickListener() {
                                        @Override
                                        public void performClick(View v) {
                                            // The progress dialog stays up only until
                                            // startActivity returns; onWindowFocusChanged also
                                            // closes it if focus changes first.
                                            loadingDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                                            Intent i = null;
                                            // The results activity is picked by this event's type,
                                            // and each one gets the event id and subtype under its
                                            // own extra keys, plus the shared type and country
                                            // extras.
                                            if (eventoFuturo.getTipoEventoActividadId() == 1) { // caceria
                                                i = new Intent(context, CaceriaResultsPreActivity.class);
                                                i.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                                                i.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
                                            } else if (eventoFuturo.getTipoEventoActividadId() == 4) { // observacion
                                                i = new Intent(context, ObservacionResultsPreActivity.class);
                                                i.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                                                i.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
                                            } else if (eventoFuturo.getTipoEventoActividadId() == 3) { // otroevento
                                                i = new Intent(context, OtroEventoResultsPreActivity.class);
                                                i.putExtra("OTROEVENTOID", eventoFuturo.getEventoActividadId());
                                                i.putExtra("TIPOOTROEVENTOID", eventoFuturo.getSubtipoEventoId());
                                            }
                                            i.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId());
                                            i.putExtra("PAISID", eventoFuturo.getPaisId());
                                            // REORDER_TO_FRONT brings an existing instance of the
                                            // results activity forward instead of stacking a new
                                            // one.
                                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            context.startActivity(i);
                                            if (loadingDialog != null) {
                                                if (loadingDialog.isShowing()) // Check if dialog is showing.
                                                {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                                } else { //no puede empezar porque ya se encuentra en ejecucion
                                    if (eventoFuturo.getTipoEventoActividadId() == 1) { // es una caceria
                                        final TextView txtEmpezar = (TextView) findViewById(R.id.btn_empezar);
                                        // Both static service flags must be true for the map or
                                        // beater-drive label; otherwise the plain text-event label
                                        // is used. Subtype 6 marks a beater drive.
                                        if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                                            if (controlador.getCurrentEventRecordingOrWaitingResults().getSubtipoEventoId() == 6) { // es ojeo
                                                txtEmpezar.setText(R.string.activity_home_pager_continuar_caceria_ojeo);
                                            } else { // es un evento mapa
                                                txtEmpezar.setText(R.string.activity_home_pager_continuar_caceria_mapa);
                                            }
                                        } else { // es un evento de texto
                                            txtEmpezar.setText(R.string.activity_home_pager_continuar_caceria);
                                        }
                                    } else if (eventoFuturo.getTipoEventoActividadId() == 4) { // es una observacion
                                        final TextView txtEmpezar = (TextView) findViewById(R.id.btn_empezar);
                                        if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                                            txtEmpezar.setText(R.string.activity_home_pager_continuar_observacion_mapa);
                                        } else { // es un evento de texto
                                            txtEmpezar.setText(R.string.activity_home_pager_continuar_observacion);
                                        }
                                    } else if (eventoFuturo.getTipoEventoActividadId() == 3) { // es un otro evento
                                        final TextView txtEmpezar = (TextView) findViewById(R.id.btn_empezar);
                                        if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                                            txtEmpezar.setText(R.string.activity_home_pager_continuar_otro_evento_pantalla);
                                        } else { // es un evento de texto
                                            txtEmpezar.setText(R.string.activity_home_pager_continuar_otro_evento);
                                        }
                                    }

                                    // The row keeps the continue label but loses its click handler
                                    // and takes the greyed-out look.
                                    disableEmpezar();
                                }
                            } else { //continuar el evento en curso
                                // Continue branch for states 0, 3 and 4: the label follows the
                                // same service-flag rule as above, keyed on the running event's
                                // type.
                                if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 1) {
                                    if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                                        if (controlador.getCurrentEventRecordingOrWaitingResults().getSubtipoEventoId() == 6) { // es ojeo
                                            ((TextView) findViewById(R.id.btn_empezar)).setText(R.string.activity_home_pager_continuar_caceria_ojeo);
                                        } else { // es un evento mapa
                                            ((TextView) findViewById(R.id.btn_empezar)).setText(R.string.activity_home_pager_continuar_caceria_mapa);
                                        }
                                    } else { // es un evento de texto
                                        ((TextView) findViewById(R.id.btn_empezar)).setText(R.string.activity_home_pager_continuar_caceria);
                                    }
                                } else if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 4) {
                                    if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                                        // es un evento mapa
                                        ((TextView) findViewById(R.id.btn_empezar)).setText(R.string.activity_home_pager_continuar_observacion_mapa);
                                    } else { // es un evento de texto
                                        ((TextView) findViewById(R.id.btn_empezar)).setText(R.string.activity_home_pager_continuar_observacion);
                                    }
                                } else if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 3) {
                                    if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                                        // es un evento mapa
                                        ((TextView) findViewById(R.id.btn_empezar)).setText(R.string.activity_home_pager_continuar_otro_evento_pantalla);
                                    } else { // es un evento de texto
                                        ((TextView) findViewById(R.id.btn_empezar)).setText(R.string.activity_home_pager_continuar_otro_evento);
                                    }
                                }

                                // On tap, the target screen is picked from the running event's
                                // type and state: for hunts, state 0 opens the map and state 3 the
                                // beater-drive screen; observations open the map in sighting mode;
                                // other events open their on-going screen.
                                layEmpezar.setOnClickListener(new CustomSafeClickListener() {
                                    @Override
                                    public void performClick(View v) {
                                        loadingDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                                        Intent i = null;
                                        if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 1) { // caceria
                                            if (controlador.getCurrentEventRecordingOrWaitingResults().getState() == 0) { //continuar caceria
                                                i = new Intent(context, MapsActivity.class);
                                                // Subtype 7 (small-game calling, per the code's
                                                // comment) uses its own extra key so the map starts
                                                // in that mode instead of plain hunting.
                                                if (eventoFuturo.getSubtipoEventoId() == 7) { // caceria menor reclamo
                                                    i.putExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", true);
                                                } else {
                                                    i.putExtra("ON_HUNTING", true);
                                                }
                                            }
                                            else if (controlador.getCurrentEventRecordingOrWaitingResults().getState() == 3) {//continuar ojeo
                                                i = new Intent(context, OjeoActivity.class);
                                                i.putExtra("ON_HUNTING_OJEO", true);
                                            }

                                            i.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId()); //ID TIPO EVENTO
                                            i.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
                                            i.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());  //TIPO DE ACTIVIDAD
                                            // Coto and mancha ids use MapsActivity's key
                                            // constants, so the map screen can find the hunting
                                            // area and sector.
                                            i.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
                                            i.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());
                                            i.putExtra("PAISID", eventoFuturo.getPaisId());
                                        } else if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 4) { // observacion
                                            i = new Intent(context, MapsActivity.class);
                                            i.putExtra("ON_SIGHTING", true);

                                            i.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId()); //ID TIPO EVENTO
                                            i.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
                                            i.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());  //TIPO DE ACTIVIDAD

                                            i.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
                                            i.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());
                                            i.putExtra("PAISID", eventoFuturo.getPaisId());

                                        } else if (controlador.getCurrentEventRecordingOrWaitingResults().getTipoEventoId() == 3) { // otro evento
                                            i = new Intent(context, OtroEventoOnGoingActivity.class);

                                            i.putExtra("TIPOEVENTOID", eventoFuturo.getTipoEventoActividadId()); //ID TIPO EVENTO
                                            i.putExtra("OTROEVENTOID", eventoFuturo.getEventoActividadId());
                                            i.putExtra("TIPOOTROEVENTOID", eventoFuturo.getSubtipoEventoId());  //TIPO DE ACTIVIDAD

                                            // Other events carry an establishment id instead of
                                            // coto and mancha ids.
                                            i.putExtra(MapsActivity.ESTABLECIMIENTO_ID, eventoFuturo.getEstablecimientoId());
                                            i.putExtra("PAISID", eventoFuturo.getPaisId());
                                        }
                                        // Reorders an existing instance of the target screen to
                                        // the front, so resuming does not open a second copy.
                                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        context.startActivity(i);
                                        if (loadingDialog != null)
                                            if (loadingDialog.isShowing())
                                                loadingDialog.dismiss();
                                    }
                                });
                            }

                        } else {
                            disableEmpezar();
                        }

                    } else {
                        disableEmpezar();
                    }
                } else {
                    disableEmpezar();
                }
            }
        }

        // An event still queued for upload cannot be started again: a queued entry matching this
        // event's type, subtype and id greys out start, even if an earlier branch enabled it.
        if (controlador.getCurrentEventsToSend() != null) {
            if (controlador.getCurrentEventsToSend().size() > 0) {
                for (CurrentEvent currentEvent : controlador.getCurrentEventsToSend()) {
                    if (eventoFuturo.getTipoEventoActividadId() == currentEvent.getTipoEventoId() &&
                            eventoFuturo.getSubtipoEventoId() == currentEvent.getSubtipoEventoId() &&
                            eventoFuturo.getEventoActividadId() == currentEvent.getEventoId()) {
                        disableEmpezar();
                        break;
                    }
                }
            }
        }

        // A null or empty meeting text hides the meeting row, whatever was set above.
        if (eventoFuturo.getReunion() == null || eventoFuturo.getReunion().equals("")) {
            layReunion.setVisibility(View.GONE);
        }


        // Other events (3) never show a preparation list. For other types, a list id of 0 relabels
        // the row as creating a list, and a non-zero id forces it visible.
        if (eventoFuturo.getTipoEventoActividadId() != 3) {
            if (eventoFuturo.getListaPreparativaId() == 0)
                txtListaPrep.setText(context.getResources().getString(R.string.dialog_evento_futuro_opciones_crear_lista_preparativa));
            else
                layListaPre.setVisibility(View.VISIBLE);
        } else
            layListaPre.setVisibility(View.GONE);

        // A negative event id hides the detail row; zero or positive ids show it.
        if (eventoFuturo.getEventoActividadId() < 0)
            layDetalle.setVisibility(View.GONE);
        else
            layDetalle.setVisibility(View.VISIBLE);

        // State 6 hides every row except detail when the caller did not flag the event as the one
        // in course, and a warning toast tells the user why.
        if (!enCursoThis && eventoFuturo.getEstadoEventoId() == 6) {
            layReunion.setVisibility(View.GONE);
            layCoto.setVisibility(View.GONE);
            layListaPre.setVisibility(View.GONE);
            layClima.setVisibility(View.GONE);
            layDescargarMapaOffline.setVisibility(View.GONE);
            layEmpezar.setVisibility(View.GONE);
            layEditar.setVisibility(View.GONE);
            layBorrar.setVisibility(View.GONE);
            Toasty.warning(context, R.string.toast_evento_futuro_en_curso_disabled, Toast.LENGTH_SHORT).show();
        }

        // Route needs a non-negative coto id and both coordinates set; an empty latitude or
        // longitude string hides it.
        if (eventoFuturo.getCotoId() < 0 || "".equals(eventoFuturo.getLocalidadLatitud()) || "".equals(eventoFuturo.getLocalidadLongitud())) {
            layCoto.setVisibility(View.GONE);
        }

        // The menu is dismissed right after the access check runs, so the offline-map
        // DialogFragment opened from onAccess is shown on the activity's fragment manager, not
        // inside this dialog.
        layDescargarMapaOffline.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                permiteAccederMapaBlanco(context, perfilCazador, new OfflineAccesListener() {
                    @Override
                    public void onAccess() {
                        DescargarMapsOfflineDialog dMapsOfflineDialog = DescargarMapsOfflineDialog.newInstance(eventoFuturo.getCotoId(), eventoFuturo.getManchaId());
                        dMapsOfflineDialog.setFragment(context, (Activity) context);
                        dMapsOfflineDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "map_offline_dialog");
                    }
                }, new FailureRequest() {
                    @Override
                    public void onFailure(VolleyError error) {
                    }
                }, new ConnectionErrorListener() {
                    @Override
                    public void onConnectionError(VolleyError error, String urlAPI) {
                        showCustomErrorConnectionToast(context, error, urlAPI);
                    }
                });
                dismiss();
            }
        });
    }

    /**
     * Greys out the start icon and text and removes its click handler; calling it more than once
     * leaves the same result, which is why several branches can call it in turn.
     */
    private void disableEmpezar() {
        final ImageView imgEmpezar = (ImageView) findViewById(R.id.image_empezar);
        imgEmpezar.setImageResource(R.drawable.empezar_disabled);
        final TextView txtEmpezar = (TextView) findViewById(R.id.btn_empezar);
        txtEmpezar.setTextColor(ContextCompat.getColor(context, R.color.card_shadow));
        final LinearLayout layEmpezar = (LinearLayout) findViewById(R.id.lay_dialog_evento_futuro_empezar);
        layEmpezar.setOnClickListener(null);
    }

    /**
     * A loading dialog left from before a restore is closed so it does not stay on screen.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Any focus change, such as the launched screen taking over or the user returning, closes a
     * loading dialog that is still showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (loadingDialog != null)
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
    }

    /**
     * Static so other screens can open the pre-start activity without building this dialog. Id
     * extras use per-type keys matching the results and resume intents above, and the start date
     * and start and end times are sent as formatted strings, not raw values.
     */
    public static void goToEventoPreStartActivity(Context context, EventoFuturo evenFuturo) {
        Intent i = new Intent(context, EventoPreStartActivity.class);
        i.putExtra("TIPOEVENTOID", evenFuturo.getTipoEventoActividadId());
        if (evenFuturo.getTipoEventoActividadId() == 1) { //caceria
            i.putExtra("CACERIAID", evenFuturo.getEventoActividadId());
            i.putExtra("TIPOCACERIAID", evenFuturo.getSubtipoEventoId());
        } else if (evenFuturo.getTipoEventoActividadId() == 4) { // observacion
            i.putExtra("OBSERVACIONID", evenFuturo.getEventoActividadId());
            i.putExtra("TIPOOBSERVACIONID", evenFuturo.getSubtipoEventoId());
        } else if (evenFuturo.getTipoEventoActividadId() == 3) { // otro evento
            i.putExtra("OTROEVENTOID", evenFuturo.getEventoActividadId());
            i.putExtra("TIPOOTROEVENTOID", evenFuturo.getSubtipoEventoId());
        }
        i.putExtra("PAISID", evenFuturo.getPaisId());
        // Place, subtype name and meeting text are sent as they are, so the pre-start screen does
        // not need to reload the event.
        i.putExtra("LUGAR", evenFuturo.getLugar());
        i.putExtra("NOMBRE", evenFuturo.getSubtipoEvento());
        // Date and times are formatted here with GlobalCustomUtil from desde and hasta; the
        // receiver gets display strings.
        i.putExtra("FECHA", GlobalCustomUtil.getDateFormat(context, evenFuturo.getDesde()));
        i.putExtra("HORAINICIO", GlobalCustomUtil.getTimeFormat(evenFuturo.getDesde()));
        i.putExtra("HORAFIN", GlobalCustomUtil.getTimeFormat(evenFuturo.getHasta()));
        i.putExtra("REUNION", evenFuturo.getReunion());
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(i);
    }

    /** The offline map needs the Blanco plan (the user is told otherwise) and a reachable server. */
    private void permiteAccederMapaBlanco(Context context, PerfilCazador perfil, OfflineAccesListener acceso, FailureRequest fallo, ConnectionErrorListener errorConexion) {
        // Passing true as the last argument lets the subscription check itself deal with the user
        // when permission is missing; no callback runs in that case.
        if (!SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfil, true)) return;
        // Access needs both connectivity and a responding server. When either fails, the
        // connection callback gets a null error and the app name as the API label, which the toast
        // then puts into its message.
        if (controlador.isOnlineAndServerUp(context)) acceso.onAccess();
        else errorConexion.onConnectionError(null, context.getString(R.string.app_name));
    }

    private static void showCustomErrorConnectionToast(Context context, VolleyError error, String urlAPI) {
        // The toast text is the required-connection string formatted with urlAPI, so the label
        // passed in decides which service the message names.
        ConnectionCustomToast.showCustomErrorToast(context, context.getString(R.string.toast_required_connection_api, urlAPI));
    }

    // Accessors for the listeners and callbacks kept in their own files.
    public Context getHostContext() { return context; }
    public Activity getActivity() { return activity; }
    public EventoFuturo getEventoFuturo() { return eventoFuturo; }
    public Controlador getControlador() { return controlador; }
    public PerfilCazador getPerfilCazador() { return perfilCazador; }
    /**
     * Returns whatever progress dialog the start handlers or an outside caller stored last,
     * possibly null.
     */
    public ProgressDialog getLoadingDialog() { return loadingDialog; }
    /**
     * Replacing the stored progress dialog means the focus and restore hooks close the new one,
     * not the previous one.
     */
    public void setLoadingDialog(ProgressDialog loadingDialog) { this.loadingDialog = loadingDialog; }
    public void setPerfilCazador(PerfilCazador perfilCazador) { this.perfilCazador = perfilCazador; }
    /**
     * Static forms read the same fields as the instance getters above, so both routes return the
     * same objects.
     */
    public static Context contextOf(EventoFuturoOpcionesDialog d) { return d.context; }
    public static Activity activityOf(EventoFuturoOpcionesDialog d) { return d.activity; }
    public static EventoFuturo eventoOf(EventoFuturoOpcionesDialog d) { return d.eventoFuturo; }
    public static Controlador managerOf(EventoFuturoOpcionesDialog d) { return d.controlador; }
    public static ProgressDialog progressDialogOf(EventoFuturoOpcionesDialog d) { return d.loadingDialog; }
    /**
     * Writes the same field as setLoadingDialog, so either setter changes which progress dialog
     * the window hooks close.
     */
    public static void setProgressDialog(EventoFuturoOpcionesDialog d, ProgressDialog progressDialog) { d.loadingDialog = progressDialog; }
}
