/*
 * Shows a menu of actions for one trophy from a list. Each option closes the menu and, unless the
 * device is offline, loads fresh data through the Controlador singleton, then opens the matching
 * screen with that data as intent extras. Hunt and coto options only do this when the trophy has a
 * nonzero id for them. The photos option may download photos through DownloadFotosExecutor before
 * opening the gallery. The delete option asks for confirmation, sends the delete request and, on
 * success, passes the trophy id to the hosting TrofeosListActivity. All handlers share the trofeo
 * and context fields set in the constructor.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddTrofeoActivity;
import com.weldarel.dianary.Activity.DetalleCotoActivity;
import com.weldarel.dianary.Activity.DetalleEventoPasadoActivity;
import com.weldarel.dianary.Activity.DetalleTrofeoActivity;
import com.weldarel.dianary.Activity.HomologacionTrofeoActivity;
import com.weldarel.dianary.Activity.MedicionTrofeoActivity;
import com.weldarel.dianary.Activity.NaturalizacionTrofeoActivity;
import com.weldarel.dianary.Activity.TrofeoPhotosActivity;
import com.weldarel.dianary.Activity.TrofeosListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleCotoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleTrofeoCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Content and listeners are all set up by the constructor through initFragment, so a caller only
 * has to construct the dialog and call show().
 */
public class TrofeoOpcionesDialog extends Dialog {

    private final String TAG = "TrofeoOpcionesDialog";
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    /**
     * The list item this menu acts on. Its ids choose which records are fetched, and the object
     * itself is passed as the "TROFEO" extra to the naturalization, measurement, homologation and
     * edit screens.
     */
    private Trofeo trofeo;
    private int position;
    /**
     * Used for toasts, resources and intents. The naturalization, measurement, homologation, edit
     * and delete handlers cast it to TrofeosListActivity, so those options need the dialog to be
     * built with that activity as its context.
     */
    private Context context;
    /**
     * Spinner for the delete request. It is a field so that the delete callbacks, created inside
     * the confirm listener, can dismiss it on either outcome. Each confirmed delete overwrites it.
     */
    private ProgressDialog loadingDialog;

    /**
     * Inflates and wires the dialog at once, so trofeo must not be null here: initFragment reads
     * getCaceriaId and getCotoId straight away.
     */
    public TrofeoOpcionesDialog(Trofeo trofeo, Context context, int position) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.trofeo = trofeo;
        this.position = position;
        initFragment();
    }

    /**
     * Inflates the layout, styles the hunt and coto options by whether they have a linked record,
     * and attaches one listener per option. Each listener dismisses this dialog first. The network
     * options then check isOnlineAndServerUp and show an offline toast instead of calling the
     * server.
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_trofeo);
        LinearLayout layDetalle = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_detalle);
        LinearLayout layCaceria = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_caceria);
        LinearLayout layCoto = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_coto);
        LinearLayout layFotos = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_fotos);
        LinearLayout layNaturalizacion = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_naturalizacion);
        LinearLayout layMedicion = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_medicion);
        LinearLayout layHomologacion = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_homologacion);
        LinearLayout layEditar = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_editar);
        LinearLayout layBorrar = (LinearLayout) findViewById(R.id.lay_dialog_trofeo_borrar);

        // An id of 0 means the trophy has no linked hunt. The style change is only visual: the
        // click listener below is still attached and checks the id again, showing a warning for 0.
        if(trofeo.getCaceriaId() != 0){
            StyleDialogOptions.setStyleEnable(layCaceria);
        }else{
            StyleDialogOptions.setStyleDisable(layCaceria);
        }
        // Same rule for the coto id: 0 gets the disabled style, and the listener checks it again.
        if(trofeo.getCotoId() != 0){
            StyleDialogOptions.setStyleEnable(layCoto);
        }else{
            StyleDialogOptions.setStyleDisable(layCoto);
        }

        // One Controlador reference for every anonymous listener below. A local must be final or
        // effectively final to be captured by them.
        final Controlador instance = Controlador.getInstance();

        layDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Closing the menu first makes the spinner or toast appear over the host screen,
                // not over this dialog. The context field stays usable after dismiss because it is
                // the host context, not the dialog.
                dismiss();
                if(!instance.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    // getContext() is the dialog's context, built from the one passed to the
                    // constructor. The spinner is a local captured by both callbacks, so each
                    // request dismisses only its own spinner.
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // Requests the full trophy detail using the cazador id of the stored profile,
                    // read again at click time, and the trophy id. On success the spinner is
                    // dismissed before the detail screen starts.
                    instance.getDetalleTrofeo(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                        @Override
                        public void onDetalleTrofeoRecibidos(DetalleTrofeo serviceTrofeo) {

                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(context, DetalleTrofeoActivity.class);
                            intent.putExtra("servicio_detalle_trofeo", serviceTrofeo);
                            // REORDER_TO_FRONT brings an existing DetalleTrofeoActivity in the
                            // task to the front instead of stacking a second copy. That instance
                            // then gets the new extras through onNewIntent, not onCreate.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure, the error toast is shown and the exception is reported
                            // to Crashlytics. No screen opens.
                            Toasty.error(context, R.string.TrofeoOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        layCaceria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // The check is repeated because the disabled style does not block clicks. With id
                // 0 only a long warning toast appears and no request is made.
                if(trofeo.getCaceriaId() != 0){
                    if(!instance.isOnlineAndServerUp(context)){
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }else{
                        final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // Loads the past hunt by its caceria id. On success the screen starts
                        // before the spinner is dismissed, the reverse of the order used by the
                        // detail option.
                        instance.getDetalleCaceriaPasada(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getCaceriaId(), new DetalleEventoPasadoCallback() {
                            @Override
                            public void onDetalleEventoPasado(DetalleEventoPasadoJSON servicioCaceria) {
                                Intent intent = new Intent(context, DetalleEventoPasadoActivity.class);
                                intent.putExtra("servicio_detalle_evento_pasado", servicioCaceria);
                                // Every hunt opened from this menu gets HAS_RUTA_MARCADORES set to
                                // TRUE.
                                intent.putExtra(DetalleEventoPasadoActivity.HAS_RUTA_MARCADORES, Boolean.TRUE);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Failure dismisses the spinner first, then shows the error and
                                // reports it, so no screen is opened.
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                Toasty.error(context, R.string.TrofeoOpcionesDialog_errorVerCaceria, Toast.LENGTH_SHORT).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
                    }
                }else{
                    Toasty.warning(context, R.string.TrofeoOpcionesDialog_errorNoCaceria, Toast.LENGTH_LONG).show();
                }
            }
        });

        layCoto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // As with hunts, a coto id of 0 only shows a warning and sends no request.
                if(trofeo.getCotoId() != 0){
                    if(!instance.isOnlineAndServerUp(context)){
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }else{
                        final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        instance.getDetalleCoto(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getCotoId(), new DetalleCotoCallback() {
                            @Override
                            public void onDetalleCotoRecibido(DetalleCoto servicioCoto) {
                                Intent intent = new Intent(context, DetalleCotoActivity.class);
                                intent.putExtra("servicio_detalle_coto", servicioCoto);
                                // This is the only option that uses FLAG_ACTIVITY_NEW_TASK instead
                                // of REORDER_TO_FRONT. An existing DetalleCotoActivity is
                                // therefore not brought forward by this intent.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the spinner closes before the error toast, and the
                                // exception goes to Crashlytics.
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                Toasty.error(context, R.string.TrofeoOpcionesDialog_errorVerCoto, Toast.LENGTH_SHORT).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
                    }
                }else{
                    Toasty.warning(context, R.string.TrofeoOpcionesDialog_errorNoCoto, Toast.LENGTH_LONG).show();
                }
            }
        });

        layFotos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(!instance.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // The photos option also fetches the trophy detail first, because that detail
                    // holds the photo list that decides whether a download is needed.
                    instance.getDetalleTrofeo(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                        @Override
                        public void onDetalleTrofeoRecibidos(DetalleTrofeo serviceTrofeo) {
                            // A null array or a length of 0 means there is nothing to download, so
                            // the gallery opens straight away. For example, an empty array has
                            // length 0 and skips the executor entirely.
                            long[] fotosTrofeo = serviceTrofeo.getFotosTrofeo();
                            if(fotosTrofeo == null || serviceTrofeo.getFotosTrofeo().length <= 0){
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                Intent intent = new Intent(context, TrofeoPhotosActivity.class);
                                intent.putExtra("servicio_detalle_trofeo", serviceTrofeo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                            }else{
                                // Download the photos first, then open the gallery on the main thread
                                DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(instance, context, null, serviceTrofeo, null, null, new DownloadFotosExecutorInterface() {
                                    // Per-photo step notifications are ignored. Only the final
                                    // completion callback drives the UI.
                                    @Override
                                    public void onDownloadFotosExecutorInterfaceStepCompleted(int position, boolean success) {

                                    }

                                    @Override
                                    public void onDownloadFotosExecutorInterfaceCompleted(boolean success) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // success is read inside the Runnable. That is
                                                // allowed because the parameter is never reassigned,
                                                // which makes it effectively final.
                                                if(!success){
                                                    Toasty.error(context, R.string.error_cant_fetch_trophy_photos, Toast.LENGTH_LONG).show();
                                                }
                                                if(progressDialog != null && progressDialog.isShowing()){
                                                    progressDialog.dismiss();
                                                }
                                                Intent intent = new Intent(context, TrofeoPhotosActivity.class);
                                                intent.putExtra("servicio_detalle_trofeo", serviceTrofeo);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                });
                                // A new download starts only when no other DownloadFotosExecutor
                                // is running. Otherwise this executor is not run, and the gallery
                                // opens as it does after a failed download.
                                if(!DownloadFotosExecutor.RUNNING){
                                    // The spinner stays up while the download runs. The completion
                                    // callback above dismisses it and opens the gallery.
                                    downloadFotosExecutor.execute();
                                }else{
                                    // Same error text as a failed download. The spinner closes and
                                    // the gallery opens with the detail as loaded, without new
                                    // downloads.
                                    Toasty.error(context, R.string.error_cant_fetch_trophy_photos, Toast.LENGTH_LONG).show();
                                    if(progressDialog != null && progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                    Intent intent = new Intent(context, TrofeoPhotosActivity.class);
                                    intent.putExtra("servicio_detalle_trofeo", serviceTrofeo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // If the detail request fails, no download starts and no gallery
                            // opens.
                            Toasty.error(context, R.string.TrofeoOpcionesDialog_errorFotos, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        layNaturalizacion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(!instance.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // Loads the detail and opens the naturalization screen with both the list item
                    // ("TROFEO") and the fresh detail ("DETALLETROFEO").
                    instance.getDetalleTrofeo(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                        @Override
                        public void onDetalleTrofeoRecibidos(DetalleTrofeo serviceTrofeo) {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(context, NaturalizacionTrofeoActivity.class);
                            intent.putExtra("TROFEO", trofeo);
                            intent.putExtra("DETALLETROFEO", serviceTrofeo);
                            // The next cast needs context to be a TrofeosListActivity, or a
                            // ClassCastException is thrown inside this success callback after the
                            // spinner has closed. Request code 2 is used by the naturalization,
                            // measurement, homologation and edit screens alike, so a result
                            // handler keyed only on the code cannot tell these four apart.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((TrofeosListActivity)context).startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed detail request opens nothing. It shows the generic detail
                            // error and reports to Crashlytics.
                            Toasty.error(context, R.string.TrofeoOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        layMedicion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(!instance.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // Same flow as naturalization; only the target activity differs.
                    instance.getDetalleTrofeo(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                        @Override
                        public void onDetalleTrofeoRecibidos(DetalleTrofeo serviceTrofeo) {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(context, MedicionTrofeoActivity.class);
                            intent.putExtra("TROFEO", trofeo);
                            intent.putExtra("DETALLETROFEO", serviceTrofeo);
                            // Same host cast and the shared request code 2 as the other trophy
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((TrofeosListActivity)context).startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onError(Exception e) {
                            Toasty.error(context, R.string.TrofeoOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        layHomologacion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(!instance.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // Same flow again, for the homologation screen.
                    instance.getDetalleTrofeo(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                        @Override
                        public void onDetalleTrofeoRecibidos(DetalleTrofeo serviceTrofeo) {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(context, HomologacionTrofeoActivity.class);
                            intent.putExtra("TROFEO", trofeo);
                            intent.putExtra("DETALLETROFEO", serviceTrofeo);
                            // Needs the TrofeosListActivity host and reuses request code 2.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((TrofeosListActivity)context).startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onError(Exception e) {
                            Toasty.error(context, R.string.TrofeoOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(!instance.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // Editing reuses AddTrofeoActivity and passes it the same two extras as the
                    // other trophy screens.
                    instance.getDetalleTrofeo(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                        @Override
                        public void onDetalleTrofeoRecibidos(DetalleTrofeo serviceTrofeo) {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(context, AddTrofeoActivity.class);
                            intent.putExtra("TROFEO", trofeo);
                            intent.putExtra("DETALLETROFEO", serviceTrofeo);
                            // Host cast and request code 2, as above.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((TrofeosListActivity)context).startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onError(Exception e) {
                            Toasty.error(context, R.string.TrofeoOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Only the connectivity check runs before confirmation. The delete request is sent
                // only after the user accepts.
                if(!instance.isOnlineAndServerUp(context)){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    instance.getDataManager();
                    // Confirmation dialog with delete and cancel labels. Its button listeners are
                    // attached after show(); clicks only come later, so the order works.
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_trofeo), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                    alertDialog.show();
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            // The confirmation closes before the spinner appears, so the two
                            // dialogs never stack.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            loadingDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                            // Sends the delete with the profile's cazador id and the trophy id. A
                            // failed call goes to onError; a server reply goes to onRespuesta,
                            // which still has to check the status.
                            instance.deleteTrofeo(context, instance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), trofeo.getTrofeoId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception error) {
                                    // On error the exception is reported, the spinner is dismissed
                                    // and a long error toast appears. The host list is not told
                                    // about the trophy.
                                    FirebaseCrashlytics.getInstance().recordException(error);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.error_trofeo_delete_toast, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                    // Status 0 is the only value treated as success: the success
                                    // toast shows, and the trophy id goes to
                                    // TrofeosListActivity.deleteTrofeo, which again needs that
                                    // host. Any other status, such as 1, shows the error toast and
                                    // does not call deleteTrofeo.
                                    if(respuesta.getStatus() == 0){
                                        Toasty.success(context, R.string.ok_trofeo_delete_toast, Toast.LENGTH_LONG).show();
                                        ((TrofeosListActivity)context).deleteTrofeo(trofeo.getTrofeoId());
                                    }else{
                                        Toasty.error(context, R.string.error_trofeo_delete_toast, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    // Cancel only closes the confirmation. No request has been sent at this point,
                    // so there is nothing to undo.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if(alertDialog!= null && alertDialog.isShowing()){
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }
}
