package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.EditCaceriaPasadaActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Dialog de opciones de una caceria pasada
 */
public class CaceriaPasadaOpcionesDialog extends Dialog {

    /***********************************************************************************************
     **********************************     TAG                ************************************
     **********************************************************************************************/

    private final String TAG = CaceriaPasadaOpcionesDialog.class.getSimpleName();


    /***********************************************************************************************
     **********************************     ATRIBUTOS          ************************************
     **********************************************************************************************/

    private Context context;
    private CaceriaPasada caceriaPasada;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private boolean hasRutaMarcadores;


    /***********************************************************************************************
     **********************************     CONSTRUCTORES      ************************************
     **********************************************************************************************/

    public CaceriaPasadaOpcionesDialog(CaceriaPasada caceriaPasada, Context context, boolean hasRutaMarcadores) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // The profile is read once when the dialog is built; the requests below read it again at
        // click time.
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.caceriaPasada = caceriaPasada;
        this.hasRutaMarcadores = hasRutaMarcadores;

        // The layout and listeners are built in the constructor, so every field initFragment reads
        // must be assigned before this call.
        initFragment();
    }


    /***********************************************************************************************
     **********************************     GETTERS            ************************************
     **********************************************************************************************/

    public Context getDialogContext() {
        return context;
    }

    public CaceriaPasada getCaceriaPasada() {
        return caceriaPasada;
    }

    /***********************************************************************************************
     **********************************     ANDRODI            ************************************
     **********************************************************************************************/

    public void initFragment() {

        // Asignamos el layout al dialog
        setContentView(R.layout.dialog_opciones_caceria_pasada);

        // Accedemos a cada una de las opciones
        LinearLayout opcionDetalle = findViewById(R.id.lay_dialog_caceria_pasada_detalle);
        LinearLayout opcionCuadernoOjeo = findViewById(R.id.lay_dialog_caceria_pasada_cuaderno_ojeo);
        LinearLayout opcionCuadernoReclamo = findViewById(R.id.lay_dialog_caceria_pasada_cuaderno_reclamo);
        LinearLayout opcionMarcadores = findViewById(R.id.lay_dialog_caceria_pasada_marcadores_recorrido);
        LinearLayout opcionEditar = findViewById(R.id.lay_dialog_caceria_pasada_editar);
        LinearLayout opcionBorrar = findViewById(R.id.lay_dialog_caceria_pasada_borrar);

        // Si es de tipo ojeo entonces mostramos la opcion, sino la ocultamos
        if (caceriaPasada.getTipoCaceriaId() == 6L) {
            // An unfinished form leaves the option visible but styled as disabled; its click then
            // only shows the no-data warning.
            if (caceriaPasada.isFichaCompletada()) {
                StyleDialogOptions.setStyleEnable(opcionCuadernoOjeo);
            } else {
                StyleDialogOptions.setStyleDisable(opcionCuadernoOjeo);
            }
            opcionCuadernoOjeo.setVisibility(View.VISIBLE);
        } else {
            opcionCuadernoOjeo.setVisibility(View.GONE);
        }

        // Si es de tipo reclamo entonces mostramos la opcion, sino la ocultamos
        if (caceriaPasada.getTipoCaceriaId() == 7L) {
            if (caceriaPasada.isFichaCompletada()) {
                StyleDialogOptions.setStyleEnable(opcionCuadernoReclamo);
            } else {
                StyleDialogOptions.setStyleDisable(opcionCuadernoReclamo);
            }
            opcionCuadernoReclamo.setVisibility(View.VISIBLE);
        } else {
            opcionCuadernoReclamo.setVisibility(View.GONE);
        }

        // Si hay algun proceso de captura de evento, lindes, etc en segundo plano entonces inhabilitamos ciertas opciones
        if (controlador.isEventoEmpezado() ||
                controlador.isLindeEmpezada() ||
                controlador.isAreaEmpezada()) {

            StyleDialogOptions.setStyleDisable(opcionDetalle);
            StyleDialogOptions.setStyleDisable(opcionEditar);
            StyleDialogOptions.setStyleDisable(opcionMarcadores);

        } else {

            StyleDialogOptions.setStyleEnable(opcionDetalle);
            StyleDialogOptions.setStyleEnable(opcionEditar);
            // The markers option is enabled only when the caller says the hunt has a recorded
            // route. Its click listener checks the capture state and the route flag again.
            if (hasRutaMarcadores) {
                StyleDialogOptions.setStyleEnable(opcionMarcadores);
            } else {
                StyleDialogOptions.setStyleDisable(opcionMarcadores);
            }

        }

        // Aseguramos que estas variables las podemos usar dentro del contexto del listener
        Controlador c = Controlador.getInstance();

        // Establecemos el listener de la opcion de detalle. Abre el detalle la caceria pasada
        opcionDetalle.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {

                // The options dialog is dismissed first in every listener, so the warnings and the
                // screens opened afterwards appear without it in front.
                dismiss();

                // The state is read again at click time instead of reusing the styling done when
                // the dialog was built, because an event, boundary or area capture can start or
                // stop while the dialog is open. Styling an option as disabled does not stop its
                // listener from running, so this check is what actually blocks the action.
                if (!(c.isEventoEmpezado() ||
                        c.isLindeEmpezada() ||
                        c.isAreaEmpezada())) {

                    ((CaceriasPasadasActivity)getDialogContext()).openMoreInfoCaceriaPasada(
                            getDialogContext(), getCaceriaPasada());

                } else {

                    // Only one warning is shown; when several captures are running at once, the
                    // order event, boundary, area decides which message appears.
                    if (c.isEventoEmpezado()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_evento_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (c.isLindeEmpezada()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_linde_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (c.isAreaEmpezada()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_area_en_curso,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // Establecemos el listener de la opcion cuaderno ojeo
        opcionCuadernoOjeo.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {

                dismiss();

                // Si la ficha ya esta completada entonces
                if (getCaceriaPasada().isFichaCompletada()) {

                    // Recogemos la instancia de la BBDD de ficheros
                    FileMobileDbHelper fileMobileDBHelper = FileMobileDbHelper.getInstance(getDialogContext());

                    // Comprobamos que existe la BBDD de ficheros
                    if (fileMobileDBHelper != null) {

                        // Verificamos que el cuaderno tenga id
                        if (getCaceriaPasada().getCaceriaId() != 0) {

                            // Recuperamos el cuaderno de caza por el id
                            FileMobile fileMobile = fileMobileDBHelper.getFileMobileByCuadernoDeCazaId(
                                    getDialogContext(), getCaceriaPasada().getCaceriaId(), false);

                            // Si no es nulo, compruebo que el fichero realmente exista
                            if (fileMobile != null && fileMobileDBHelper.existsFileMobileFile(getDialogContext(), fileMobile)) {
                                // Mostramos el fichero
                                DetalleEventoPasadoCustomUtil.mostrarCuadernoCaza(getDialogContext(),
                                        getCaceriaPasada().getCaceriaId());
                                // Returning here skips the progress dialog and the network
                                // request, because the local file has already been shown.
                                return;
                            }

                        }
                    }

                    // Mostramos un mensaje de espera
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getDialogContext(), "",
                            getDialogContext().getResources().getString(R.string.dialog_descargando_esperar_general), true);
                    // The progress dialog is shown before the connectivity check, so the offline
                    // path has to close it again right away.
                    progressDialog.show();

                    // Comprobar conexion a internet
                    if (!c.isOnlineAndServerUp(getDialogContext())) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toasty.noInternetConnection(getDialogContext(), R.string.toast_offline,
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // Llamada al servicio que nos descarga el fichero del cuaderno en caso de que no lo tuviera
                        c.downloadCuadernoOjeo(getDialogContext(),
                                c.getDataManager().recuperarPerfilCazador(getDialogContext()).getCazadorId(),
                                getCaceriaPasada().getCaceriaId(),
                                new FicheroDocumentacionCallback() {

                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {

                                        // Quitamos el progress
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Recogemos la instancia de la BBDD de ficheros
                                        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(getDialogContext());

                                        // Comprobamos que existe la BBDD de ficheros
                                        if (fileMobileDbHelper != null) {

                                            // Asociamos el id del cuaderno de la caceria y guardamos el fichero
                                            fileMobile.setCuadernoCazaId(getCaceriaPasada().getCaceriaId());
                                            // Saving happens before showing because
                                            // mostrarCuadernoCaza is given only the hunt id, not
                                            // the downloaded file.
                                            fileMobileDbHelper.saveFileMobile(getDialogContext(), fileMobile);

                                            // Mostramos el fichero
                                            DetalleEventoPasadoCustomUtil.mostrarCuadernoCaza(getDialogContext(),
                                                    getCaceriaPasada().getCaceriaId());

                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Mostrar mensaje de error
                                        Toasty.error(getDialogContext(), R.string.toast_error_descargando_cuaderno_caza,
                                                Toast.LENGTH_SHORT).show();

                                        // Registramos el evento de fallo en el servicio
                                        FirebaseCrashlytics.getInstance().recordException(e);

                                    }

                                });

                    }

                } else {
                    // Mostrar mensaje de que el cuaderno de caza esta vacio
                    // Mostrar toast indicando que el cuaderno de caza no tiene datos y no se puede descargar
                    Toasty.warning(getDialogContext(), R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_no_hay,
                            Toast.LENGTH_SHORT).show();
                }

            }

        });

        // Establecemos el listener de la opcion cuaderno reclamo
        opcionCuadernoReclamo.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {

                dismiss();

                // Si la ficha ya esta completada entonces
                if (getCaceriaPasada().isFichaCompletada()) {

                    // Recogemos la instancia de la BBDD de ficheros
                    FileMobileDbHelper fileMobileDBHelper = FileMobileDbHelper.getInstance(getDialogContext());

                    // Comprobamos que existe la BBDD de ficheros
                    if (fileMobileDBHelper != null) {

                        // Verificamos que el cuaderno tenga id
                        if (getCaceriaPasada().getCaceriaId() != 0) {

                            // Recuperamos el cuaderno de caza por el id
                            FileMobile fileMobile = fileMobileDBHelper.getFileMobileByCuadernoDeCazaId(
                                    getDialogContext(), getCaceriaPasada().getCaceriaId(), false);

                            // Si no es nulo, compruebo que el fichero realmente exista
                            if (fileMobile != null && fileMobileDBHelper.existsFileMobileFile(getDialogContext(), fileMobile)) {
                                // Mostramos el fichero
                                DetalleEventoPasadoCustomUtil.mostrarCuadernoCaza(getDialogContext(),
                                        getCaceriaPasada().getCaceriaId());
                                return;
                            }

                        }
                    }

                    // Mostramos un mensaje de espera
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getDialogContext(), "",
                            getDialogContext().getResources().getString(R.string.dialog_descargando_esperar_general), true);
                    progressDialog.show();

                    // Comprobar conexion a internet
                    if (!c.isOnlineAndServerUp(getDialogContext())) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toasty.noInternetConnection(getDialogContext(), R.string.toast_offline,
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // Llamada al servicio que nos descarga el fichero del cuaderno en caso de que no lo tuviera
                        c.downloadCuadernoCazaMenorReclamo(getDialogContext(),
                                c.getDataManager().recuperarPerfilCazador(getDialogContext()).getCazadorId(),
                                getCaceriaPasada().getCaceriaId(),
                                new FicheroDocumentacionCallback() {

                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {

                                        // Quitamos el progress
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Recogemos la instancia de la BBDD de ficheros
                                        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(getDialogContext());

                                        // Comprobamos que existe la BBDD de ficheros
                                        if (fileMobileDbHelper != null) {

                                            // Asociamos el id del cuaderno de la caceria y guardamos el fichero
                                            fileMobile.setCuadernoCazaId(getCaceriaPasada().getCaceriaId());
                                            fileMobileDbHelper.saveFileMobile(getDialogContext(), fileMobile);

                                            // Mostramos el fichero
                                            DetalleEventoPasadoCustomUtil.mostrarCuadernoCaza(getDialogContext(),
                                                    getCaceriaPasada().getCaceriaId());

                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Mostrar mensaje de error
                                        Toasty.error(getDialogContext(), R.string.toast_error_descargando_cuaderno_caza,
                                                Toast.LENGTH_SHORT).show();

                                        // Registramos el evento de fallo en el servicio
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }

                                });

                    }

                } else {
                    // Mostrar mensaje de que el cuaderno de caza esta vacio
                    // Mostrar toast indicando que el cuaderno de caza no tiene datos y no se puede descargar
                    Toasty.warning(getDialogContext(), R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_no_hay,
                            Toast.LENGTH_SHORT).show();
                }

            }

        });

        // Establecemos el listener de la opcion de mostrar marcadores recorrido en mapa
        opcionMarcadores.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {

                dismiss();

                if (!(c.isEventoEmpezado() ||
                        c.isLindeEmpezada() ||
                        c.isAreaEmpezada())) {

                    if (hasRutaMarcadores) {
                        ((CaceriasPasadasActivity)getDialogContext()).openSeeMarcadoresRecorrido(getDialogContext(), getCaceriaPasada());
                    }

                } else {
                    if (c.isEventoEmpezado()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_evento_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (c.isLindeEmpezada()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_linde_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (c.isAreaEmpezada()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_area_en_curso,
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });

        // Establecemos el listener de la opcion de editarla
        opcionEditar.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {

                dismiss();

                if (!(c.isEventoEmpezado() ||
                      c.isLindeEmpezada() ||
                      c.isAreaEmpezada())) {

                    // The connectivity check runs before the progress dialog is created, so it
                    // does not need dismissing on the offline path, unlike in the notebook
                    // options.
                    if (!c.isOnlineAndServerUp(getDialogContext())) {

                        // Mostrar mensaje de que no hay acceso a Internet
                        Toasty.noInternetConnection(getDialogContext(), R.string.toast_offline,
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // Mostramos un mensaje de espera
                        final ProgressDialog progressDialog = CustomProgressDialog.show(CaceriaPasadaOpcionesDialog.this.getContext(), "",
                                getDialogContext().getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();

                        // Llamada al servicio que nos da el detalle de la caceria
                        c.getDetalleCaceriaPasada(getDialogContext(), c.getDataManager().recuperarPerfilCazador(getDialogContext()).getCazadorId(),
                                getCaceriaPasada().getCaceriaId(), new DetalleEventoPasadoCallback() {

                            @Override
                            public void onDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasadoJSON) {

                                // Si los resultados no son null ni vacios
                                List<CazaMenorReclamoResult> resultados = detalleEventoPasadoJSON.getResultadosCazaMenorReclamo();
                                // The results list is checked for null before its size is read; an
                                // empty list skips the local database step entirely, but the
                                // editor still opens below.
                                if (resultados != null &&
                                        detalleEventoPasadoJSON.getResultadosCazaMenorReclamo().size() > 0) {

                                    // Recogemos la instancia de la BBDD de resultados de reclamo
                                    CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDbHelper = CazaMenorReclamoResultsDbHelper.getInstance(getDialogContext());

                                    // Comprobamos que existe la BBDD de resultados de reclamo
                                    if (cazaMenorReclamoResultsDbHelper != null) {

                                        // Borramos si los hubiera y guardamos nuevos
                                        cazaMenorReclamoResultsDbHelper.cleanCazaMenorReclamoResults(getDialogContext(), 1L, getCaceriaPasada().getCaceriaId());
                                        // Deletes before inserting so that reopening the editor
                                        // for the same hunt replaces its stored reclamo results
                                        // instead of adding duplicates. The first argument 1L is
                                        // passed exactly as shown, and the stored rows for this
                                        // hunt id are cleared only when the server returned at
                                        // least one result; with a null or empty list the local
                                        // rows stay as they were.
                                        for (CazaMenorReclamoResult cazaMenorReclamoResult : detalleEventoPasadoJSON.getResultadosCazaMenorReclamo()) {
                                            cazaMenorReclamoResultsDbHelper.saveCazaMenorReclamoResult(getDialogContext(), cazaMenorReclamoResult);
                                        }

                                    }
                                }

                                // The editor activity receives the whole detail object from the
                                // server as an extra, so the detail type must stay serializable or
                                // parcelable for this extra to work. REORDER_TO_FRONT brings an
                                // editor that is already open back to the front instead of
                                // stacking a second one.
                                Intent intentMoreInfo = new Intent(getDialogContext(), EditCaceriaPasadaActivity.class);
                                intentMoreInfo.putExtra("servicio_detalle_evento_pasado", detalleEventoPasadoJSON);
                                intentMoreInfo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getDialogContext().startActivity(intentMoreInfo);

                                // The progress dialog is closed only after startActivity, so it
                                // stays on screen until the editor has been launched.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // Mostrar mensaje de error
                                Toasty.warning(getDialogContext(), R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }

                        });

                    }

                } else {
                    if (c.isEventoEmpezado()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_evento_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (c.isLindeEmpezada()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_linde_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (c.isAreaEmpezada()) {
                        Toasty.warning(getDialogContext(), R.string.toast_evento_pasado_area_en_curso,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // Establecemos el listener de la opcion de borrarla
        opcionBorrar.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {

                dismiss();

                // Delete requires being online before the confirmation is even shown, because the
                // removal is done by the server.
                if (!c.isOnlineAndServerUp(getDialogContext())) {

                    // Mostrar mensaje de que no hay acceso a Internet
                    Toasty.noInternetConnection(getDialogContext(), R.string.toast_offline,
                            Toast.LENGTH_SHORT).show();

                } else {

                    // Mostramos el dialog de confirmacion
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(getDialogContext(),
                            getDialogContext().getString(R.string.text_confirmation_delete_evento,
                                    getDialogContext().getString(R.string.dialog_opciones_evento_futuro_caceria).toLowerCase()),
                            R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                            getDialogContext().getString(R.string.dialog_borrar), getDialogContext().getString(R.string.dialog_cancelar));
                    confirmDialog.show();
                    confirmDialog.setBotonAceptarListener(new CustomSafeClickListener() {

                        @Override
                        public void performClick(View v) {

                            final DataManager dataManager = c.getDataManager();

                            // The confirmation dialog is closed before the request starts, so a
                            // second tap on the accept button cannot be made while it is on
                            // screen.
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            // Mostramos un mensaje de espera
                            final ProgressDialog progressDialog = CustomProgressDialog.show(getDialogContext(), "",
                                    getDialogContext().getString(R.string.dialog_cargando_general), true);
                            progressDialog.show();

                            c.deleteCaceriaPasada(getDialogContext(),
                                    dataManager.recuperarPerfilCazador(getDialogContext()).getCazadorId(),
                                    getCaceriaPasada().getCaceriaId(), new RespuestaGenericaCallback() {

                                        @Override
                                        public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {

                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            // Miramos si se borro correctamente
                                            if (mensajeGenericoRespuesta.getStatus() == 0) {

                                                // Mostrar toast de borrado correcto
                                                Toasty.success(getDialogContext(), R.string.toast_delete_evento_ok, Toast.LENGTH_LONG).show();

                                                // En caso de que sea de tipo ojeo o reclamo, borro su cuaderno de caza
                                                if (getCaceriaPasada().getTipoCaceriaId() == 6L ||
                                                        getCaceriaPasada().getTipoCaceriaId() == 7L) {

                                                    // Recogemos la instancia de la BBDD de ficheros
                                                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(getDialogContext());

                                                    // Comprobamos que existe la BBDD de ficheros
                                                    if (fileMobileDbHelper != null) {
                                                        // The hunt's local notebook file record is removed
                                                        // only for ojeo and reclamo hunts, the only types
                                                        // that store one.
                                                        fileMobileDbHelper.removeFileMobileByCuadernoDeCazaId(getDialogContext(), getCaceriaPasada().getCaceriaId());
                                                    }
                                                }

                                                // Borramos la caceria y actualizamos la UI
                                                ((CaceriasPasadasActivity)getDialogContext()).deleteCaceriaPasada(getCaceriaPasada().getCaceriaId());

                                                // Establecemos las variables que indican que se actualizan los datos llamando al servicio
                                                DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(getDialogContext());
                                                // Marks the basic data as needing a full sync,
                                                // including permits, stats, species and places
                                                // hunted, since the deleted hunt can affect all of
                                                // them. executeOnResume is set to false so that this
                                                // sync does not run on the next resume.
                                                dianaryDatosBasicos.setRequiredSync(true);
                                                dianaryDatosBasicos.setIncludePermisos(true);
                                                dianaryDatosBasicos.setIncludeStats(true);
                                                dianaryDatosBasicos.setIncludeEspeciesCazadasPorCazar(true);
                                                dianaryDatosBasicos.setIncludeDondeHeCazado(true);
                                                dianaryDatosBasicos.setExecuteOnResume(false);
                                                // The flags only take effect once they are
                                                // persisted; changing the object without saving it
                                                // has no lasting result.
                                                dataManager.persistirDianaryDatosBasicos(getDialogContext(), dianaryDatosBasicos);

                                            } else {
                                                // Mostrar mensaje de error
                                                Toasty.error(getDialogContext(), R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e) {

                                            // Registramos el evento de fallo en el servicio
                                            FirebaseCrashlytics.getInstance().recordException(e);

                                            // On error the exception is recorded before the
                                            // progress dialog is closed, and the list is not
                                            // changed.
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            // Mostrar mensaje de error
                                            Toasty.error(getDialogContext(), R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                                        }

                                    });
                        }

                    });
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
