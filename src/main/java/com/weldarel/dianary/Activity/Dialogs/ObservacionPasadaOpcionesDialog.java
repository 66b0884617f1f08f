/*
 * Builds a dialog of options for one past observation (detail, observation notebook, route
 * markers, edit, delete) and wires each to its action. Options are styled in initFragment from the
 * Controlador state at construction, but every listener first dismisses the dialog and then
 * decides again at click time. Detail and markers hand off to the hosting
 * ObservacionesPasadasActivity. Notebook, edit and delete go through Controlador's asynchronous
 * calls, each under a progress dialog that is closed in both the success and error callbacks. The
 * local FileMobile, SightingResult and DianaryDatosBasicos stores are updated only after a
 * successful response.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EditObservacionPasadaActivity;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

public class ObservacionPasadaOpcionesDialog extends Dialog {
    private final String TAG = "ObservacionPasadaOpcionesDialog";
    /**
     * Casting this context to ObservacionesPasadasActivity is how the detail, markers and delete
     * paths reach the activity, so the dialog must be built with that activity as its context.
     */
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;

    //Datos usuario
    private PerfilCazador perfilCazador;

    private ObservacionPasada observacionPasada;
    /**
     * Decided by the caller; it affects only the markers option, both its styling and whether its
     * click opens anything.
     */
    private boolean hasRutaMarcadores;

    /**
     * The layout and listeners are built here through initFragment, so a caller only needs to call
     * show() after constructing the dialog.
     */
    public ObservacionPasadaOpcionesDialog(ObservacionPasada observacionPasada, Context context, boolean hasRutaMarcadores) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.observacionPasada = observacionPasada;
        this.hasRutaMarcadores = hasRutaMarcadores;
        initFragment();
    }

    /**
     * Método que inicia la vista del diálogo y sus opciones
     *
     */
    public void initFragment(){
        setContentView(R.layout.dialog_opciones_observacion_pasada);
        LinearLayout lay_detalle = (LinearLayout) findViewById(R.id.lay_dialog_observacion_pasada_detalle);
        LinearLayout lay_cuaderno_caza = (LinearLayout) findViewById(R.id.lay_dialog_observacion_pasada_cuaderno_observacion);
        LinearLayout lay_marcadores = (LinearLayout) findViewById(R.id.lay_dialog_observacion_pasada_marcadores_recorrido);
        LinearLayout lay_editar = (LinearLayout) findViewById(R.id.lay_dialog_observacion_pasada_editar);
        final LinearLayout lay_borrar = (LinearLayout) findViewById(R.id.lay_dialog_observacion_pasada_borrar);

        // The notebook option depends only on whether results were registered, not on the
        // in-progress checks below.
        if (observacionPasada.isResultadosDone()) { //Resultados de observación registrados
            StyleDialogOptions.setStyleEnable(lay_cuaderno_caza);
        } else {
            StyleDialogOptions.setStyleDisable(lay_cuaderno_caza);
        }
        // The notebook option is shown whatever its style, so a tap on it always reaches its
        // listener, which re-checks isResultadosDone.
        lay_cuaderno_caza.setVisibility(View.VISIBLE);

        // If any one of the three in-progress flags is set, detail, edit and markers are all
        // styled as disabled. The delete option is never styled here. Styling does not remove
        // listeners, so each click handler repeats this check.
        if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()){ //Si hay algo comenzado
            StyleDialogOptions.setStyleDisable(lay_detalle);
            StyleDialogOptions.setStyleDisable(lay_editar);
            StyleDialogOptions.setStyleDisable(lay_marcadores);
        } else {
            StyleDialogOptions.setStyleEnable(lay_detalle);
            StyleDialogOptions.setStyleEnable(lay_editar);
            if (hasRutaMarcadores){
                StyleDialogOptions.setStyleEnable(lay_marcadores);
            } else {
                StyleDialogOptions.setStyleDisable(lay_marcadores);
            }
        }

        // Fetched for the anonymous listeners, which read the in-progress flags when tapped rather
        // than when the dialog was built. If an event starts while the dialog is open, the check
        // sees it.
        final Controlador controladorLocal = Controlador.getInstance();

        lay_detalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // Every listener dismisses the options dialog first, so warnings, progress dialogs
                // and confirmations appear over the list instead of over these options.
                dismiss();
                if (!controladorLocal.isEventoEmpezado() && !controladorLocal.isLindeEmpezada() && !controladorLocal.isAreaEmpezada()){
                    ((ObservacionesPasadasActivity)context).openMoreInfoObservacionPasada(context, observacionPasada);
                } else {
                    // The warnings are checked in order: event, then linde, then area. With
                    // several flags set, only the first matching warning is shown.
                    if (controladorLocal.isEventoEmpezado()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controladorLocal.isLindeEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controladorLocal.isAreaEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lay_cuaderno_caza.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                dismiss();
                // Stays false unless the downloaded file is both registered locally and present on
                // disk. In every other case the code falls through to a download.
                boolean success = false;
                if (observacionPasada.isResultadosDone()) {

                    //Recuperamos la información del fichero si lo tenemos descargado y accesible
                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                    // An observation id of 0 skips the local lookup entirely. For example, with id
                    // 0 success stays false and a download is attempted with id 0.
                    if (fileMobileDbHelper!=null && observacionPasada.getObservacionId()!=0) {
                        FileMobile fileMobile = fileMobileDbHelper.getFileMobileByCuadernoDeCazaId(context, observacionPasada.getObservacionId(), false);
                        // A database record whose file no longer exists on disk counts as missing,
                        // so the file is downloaded again rather than opened.
                        if (fileMobile != null && fileMobileDbHelper.existsFileMobileFile(context, fileMobile)){
                            DetalleEventoPasadoCustomUtil.mostrarCuadernoObservacion(context, observacionPasada.getObservacionId());
                            success = true;
                        }
                    }
                    //Si no es así intentamos descargarlo
                    if (!success){

                        // The progress dialog is created before the connectivity check. The
                        // offline branch must therefore close it straight away, or it would stay
                        // on screen with no callback to dismiss it.
                        final ProgressDialog mProgressDialog = CustomProgressDialog.show(context, "",
                                context.getResources().getString(R.string.dialog_descargando_esperar_general), true);
                        mProgressDialog.show();

                        if (!controladorLocal.isOnlineAndServerUp(context)){
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {

                            // The hunter id comes from the stored profile at click time, not from
                            // the perfilCazador field read in the constructor.
                            controladorLocal.downloadCuadernoObservacion(context, controladorLocal.getDataManager().recuperarPerfilCazador(context).getCazadorId(), observacionPasada.getObservacionId(), new FicheroDocumentacionCallback() {
                                @Override
                                public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {

                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                                    // If the helper is unavailable, the downloaded file is neither
                                    // saved nor shown. Only the progress dialog is closed.
                                    if (fileMobileDbHelper!=null){

                                        // The record is tagged with the observation id before it
                                        // is saved and displayed, which ties the downloaded file
                                        // to this observation.
                                        fileMobile.setCuadernoObservacionId(observacionPasada.getObservacionId());
                                        fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                        DetalleEventoPasadoCustomUtil.mostrarCuadernoObservacion(context, observacionPasada.getObservacionId());
                                    }
                                }//fin onFicheroDocumentacionRecibido

                                @Override
                                public void onError(Exception e) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    Toasty.error(context, R.string.toast_error_descargando_cuaderno_observacion, Toast.LENGTH_SHORT).show();
                                    // Download failures reach the user as a toast and are also
                                    // reported to Crashlytics.
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                }//fin onError
                            }); //fin downloadCuadernoObservacion
                        }//fin else
                    }//fin if
                } else {
                    // Shown when no results were registered, which is also the case where the
                    // option was styled as disabled.
                    Toasty.warning(context, R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_no_hay, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This listener checks the in-progress state and the route again, like the other options.
        lay_marcadores.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                dismiss();
                if (!controladorLocal.isEventoEmpezado() && !controladorLocal.isLindeEmpezada() && !controladorLocal.isAreaEmpezada()){
                    // When no route exists, the tap only closes the dialog and shows no message.
                    if (hasRutaMarcadores) {
                        ((ObservacionesPasadasActivity)context).openSeeMarcadoresRecorrido(context, observacionPasada);
                    }
                } else {
                    if (controladorLocal.isEventoEmpezado()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controladorLocal.isLindeEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controladorLocal.isAreaEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        lay_editar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (!controladorLocal.isEventoEmpezado() && !controladorLocal.isLindeEmpezada() && !controladorLocal.isAreaEmpezada()){

                    // Editing needs the server, so connectivity is checked before any progress
                    // dialog is created. Offline, only a toast is shown.
                    if (!controladorLocal.isOnlineAndServerUp(context)){
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {

                        final ProgressDialog mProgressDialog = CustomProgressDialog.show(getContext(), "",
                                context.getResources().getString(R.string.dialog_cargando_general), true);
                        mProgressDialog.show();

                        controladorLocal.getDetalleObservacionPasada(context, controladorLocal.getDataManager().recuperarPerfilCazador(context).getCazadorId(), observacionPasada.getObservacionId(), new DetalleEventoPasadoCallback() {
                            @Override
                            public void onDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasadoJSON) {
                                List<SightingResult> resultados = detalleEventoPasadoJSON.getResultadosObservacion();
                                // A null or empty result list skips local storage, but the edit
                                // screen still opens with the detail object.
                                if (resultados != null && detalleEventoPasadoJSON.getResultadosObservacion().size() > 0) {
                                    //Guardamos los resultados
                                    SightingResultsDbHelper sightingResultsDbHelper = SightingResultsDbHelper.getInstance(context);
                                    if (sightingResultsDbHelper != null) {
                                        // Results already stored for this observation are cleared
                                        // before each downloaded result is saved one by one. The
                                        // first argument is the constant 4L, passed as is.
                                        sightingResultsDbHelper.cleanSightingResults(context, 4L, observacionPasada.getObservacionId());
                                        for (SightingResult sightingResult : detalleEventoPasadoJSON.getResultadosObservacion()) {
                                            sightingResultsDbHelper.saveSightingResult(context, sightingResult);
                                        }
                                    }
                                }

                                Intent intent = new Intent(context, EditObservacionPasadaActivity.class);
                                // The whole detail object goes to the edit screen under this extra
                                // key, and EditObservacionPasadaActivity must read it back with
                                // the same key.
                                intent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasadoJSON);
                                // If an EditObservacionPasadaActivity is already in the task, it
                                // is brought to the front instead of a second instance being
                                // stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);

                                // The progress dialog is closed only after the edit activity has
                                // been started, so it covers the local saving of results as well.
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }

                                // A failed detail request leaves local results untouched, warns
                                // with a long toast and reports the exception.
                                Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });

                    }
                } else {
                    if (controladorLocal.isEventoEmpezado()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_evento_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controladorLocal.isLindeEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_linde_en_curso, Toast.LENGTH_SHORT).show();
                    } else if (controladorLocal.isAreaEmpezada()) {
                        Toasty.warning(context, R.string.toast_evento_pasado_area_en_curso, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lay_borrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                dismiss();

                // Deletion is checked only for connectivity, not for an event, linde or area in
                // progress, unlike detail, markers and edit.
                if (!controladorLocal.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    // The confirmation text is built by inserting the lowercased name of this
                    // option into the generic delete message. The last two strings label the
                    // accept and cancel buttons.
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_evento, context.getString(R.string.dialog_opciones_evento_futuro_observacion).toLowerCase()), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                    confirmDialog.show();
                    // The buttons' listeners are attached after show(). Nothing is deleted until
                    // the user confirms.
                    confirmDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {

                            DataManager dataManager = controladorLocal.getDataManager();
                            // The confirmation is closed before the progress dialog opens, so only
                            // one of them is on screen at a time.
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            final ProgressDialog mProgressDialog = CustomProgressDialog.show(context, "",
                                    context.getString(R.string.dialog_cargando_general), true);
                            mProgressDialog.show();

                            controladorLocal.deleteObservacionPasada(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), observacionPasada.getObservacionId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {

                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // Only status 0 counts as success. Any other status shows the
                                    // failure toast and leaves the local file record, the list and
                                    // the sync flags unchanged.
                                    if (mensajeGenericoRespuesta.getStatus() == 0) {
                                        Toasty.success(context,
                                                R.string.toast_delete_evento_ok, Toast.LENGTH_LONG).show();

                                        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                                        if (fileMobileDbHelper != null) {
                                            // The local notebook file record for this observation
                                            // is removed before the observation is removed from
                                            // the activity's list.
                                            fileMobileDbHelper.removeFileMobileByCuadernoDeObservacionId(context, observacionPasada.getObservacionId());
                                        }

                                        ((ObservacionesPasadasActivity)context).deleteObservacion(observacionPasada.getObservacionId());
                                        //Es necesario actualizar los datos de comprobación
                                        DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(context);
                                        // Marks that a sync is required and clears the
                                        // execute-on-resume flag. The change takes effect only
                                        // once persisted on the next line.
                                        dianaryDatosBasicos.setRequiredSync(true);
                                        dianaryDatosBasicos.setExecuteOnResume(false);
                                        dataManager.persistirDianaryDatosBasicos(context, dianaryDatosBasicos);

                                    } else {
                                        Toasty.error(context,
                                                R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                                    }
                                }//fin onRespuesta

                                @Override
                                public void onError(Exception e) {
                                    // Network or server errors differ from a non-zero status only
                                    // in that they are reported to Crashlytics. The user sees the
                                    // same failure toast.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toasty.error(context,
                                            R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();

                                }
                            });

                        }
                    });
                    // Cancelling only closes the confirmation. The options dialog was already
                    // dismissed when delete was tapped.
                    confirmDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    });
                }

            }
        });

    }

}
