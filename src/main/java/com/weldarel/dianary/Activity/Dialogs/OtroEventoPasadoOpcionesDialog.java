/*
 * Shows an options dialog for a past "otro evento" that lets the user open its detail, edit it or
 * delete it. The constructor stores the client context and the event, then calls initFragment,
 * which builds the layout and wires one click handler per option. Detail and edit are refused with
 * a warning while the Controlador reports an evento, linde or area in progress. Edit and delete
 * first need the device online and the server up, then call the Controlador with the hunter id and
 * event id while a progress dialog is shown. A successful delete removes the item from the hosting
 * OtrosEventosPasadosActivity and marks the basic data as needing sync.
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
import com.weldarel.dianary.Activity.EditOtroEventoPasadoActivity;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Dialog built around one OtroEventoPasado. Its handlers cast the stored context to
 * OtrosEventosPasadosActivity, so it must be created with that activity as its context.
 */
public class OtroEventoPasadoOpcionesDialog extends Dialog {
    private final String TAG = OtroEventoPasadoOpcionesDialog.class.getSimpleName();

    /**
     * Client context kept apart from the Dialog's own context. Every handler reaches it through
     * getDialogContext to show toasts, start activities and call back into the hosting activity.
     */
    private Context context;
    private PerfilCazador perfilCazador;
    private DataManager dataManager;
    private Controlador controlador;
    /**
     * Event the options act on. Its getOtroEventoId is what is sent to the Controlador and to the
     * activity's delete method.
     */
    private OtroEventoPasado otroEventoPasado;

    /**
     * The fields are assigned before initFragment runs because the click handlers read them
     * through the static getters. The profile lookup goes through the singleton Controlador's
     * DataManager.
     */
    public OtroEventoPasadoOpcionesDialog(OtroEventoPasado otroEventoPasado, Context contextoCliente) {
        super(contextoCliente);
        this.context = contextoCliente;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(contextoCliente);
        this.otroEventoPasado = otroEventoPasado;

        initFragment();
    }

    /**
     * Sets the content view and attaches all three listeners. The constructor calls it once, and
     * calling it again would rebuild the view and replace the listeners.
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_otro_evento_pasado);

        //Layout contenedor de la opciones disponibles
        LinearLayout layDialogDetalle=findViewById(R.id.lay_dialog_otro_evento_pasado_detalle);
        LinearLayout layDialogEditar=findViewById(R.id.lay_dialog_otro_evento_pasado_editar);
        LinearLayout layDialogBorrar=findViewById(R.id.lay_dialog_otro_evento_pasado_borrar);

        //En caso de que haya un evento, linde o area en curso
        if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada() || controlador.isAreaEmpezada()) {
            // Disabling here only changes the look, and the listeners below are still attached.
            // Each handler therefore checks the in-progress state again when it is clicked, which
            // also covers state that changes while the dialog is open.
            StyleDialogOptions.setStyleDisable(layDialogDetalle);
            StyleDialogOptions.setStyleDisable(layDialogEditar);
        } else {
            StyleDialogOptions.setStyleEnable(layDialogDetalle);
            StyleDialogOptions.setStyleEnable(layDialogEditar);
        }

        //Cogemos la instancia del controlador
        final Controlador controladorActual = Controlador.getInstance();

        //Ver mas detalle del evento
        layDialogDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The options dialog is closed first, so it is gone whichever branch follows.
                // Later calls use the stored context rather than this dismissed dialog.
                dismiss();
                // Detail is opened only when no evento, linde or area is running. The hosting
                // activity receives the context and the event and handles the rest.
                if (!controladorActual.isEventoEmpezado() && !controladorActual.isLindeEmpezada() && !controladorActual.isAreaEmpezada()) {
                    //Abrimos el detalle del otro evento pasado
                    ((OtrosEventosPasadosActivity) getDialogContext(OtroEventoPasadoOpcionesDialog.this)).openMoreInfoOtroEventoPasado(getDialogContext(OtroEventoPasadoOpcionesDialog.this), getOtroEventoPasado(OtroEventoPasadoOpcionesDialog.this));
                } else {
                    // The warnings are checked in order: evento, then linde, then area. If several
                    // are active at once, only the first matching warning is shown.
                    if (controladorActual.isEventoEmpezado()) {
                        Toasty.warning(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_evento_pasado_evento_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (controladorActual.isLindeEmpezada()) {
                        Toasty.warning(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_evento_pasado_linde_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (controladorActual.isAreaEmpezada()) {
                        Toasty.warning(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_evento_pasado_area_en_curso,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        //Editar el evento
        layDialogEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Same order as the detail option: dismiss, then check state. Editing needs a
                // network call to load the full detail first.
                dismiss();
                if (!controladorActual.isEventoEmpezado() && !controladorActual.isLindeEmpezada() && !controladorActual.isAreaEmpezada()) {
                    //Sin conexion a internet o servidor caido
                    if(!controladorActual.isOnlineAndServerUp(getDialogContext(OtroEventoPasadoOpcionesDialog.this))){
                        // Offline or server down: only a toast is shown and no request is made.
                        Toasty.noInternetConnection(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_offline,
                                Toast.LENGTH_SHORT).show();
                    }else{
                        // Progress dialog shown while the detail request runs. Both callback
                        // branches dismiss it, so it does not stay on screen after success or
                        // failure.
                        final ProgressDialog dialogLlamadaServicio = CustomProgressDialog.show(OtroEventoPasadoOpcionesDialog.this.getContext(), "",
                                getDialogContext(OtroEventoPasadoOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                        dialogLlamadaServicio.show();
                        // The hunter id comes from the profile read again at click time, not from
                        // the field captured in the constructor. The event id comes from the
                        // stored event.
                        controladorActual.getDetalleOtroEventoPasado(getDialogContext(OtroEventoPasadoOpcionesDialog.this), controladorActual.getDataManager().recuperarPerfilCazador(getDialogContext(OtroEventoPasadoOpcionesDialog.this)).getCazadorId(),
                                getOtroEventoPasado(OtroEventoPasadoOpcionesDialog.this).getOtroEventoId(), new DetalleEventoPasadoCallback() {
                                    @Override
                                    public void onDetalleEventoPasado(DetalleEventoPasadoJSON detalleEventoPasado) {
                                        Intent intent = new Intent(getDialogContext(OtroEventoPasadoOpcionesDialog.this), EditOtroEventoPasadoActivity.class);
                                        // The fetched detail travels whole as an extra under this
                                        // key. putExtra only accepts it if DetalleEventoPasadoJSON
                                        // is Serializable or Parcelable.
                                        intent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasado);

                                        // The progress dialog is closed before the edit activity
                                        // starts. The null and isShowing guard avoids dismissing a
                                        // dialog that is already gone.
                                        if (dialogLlamadaServicio != null && dialogLlamadaServicio.isShowing()) {
                                            dialogLlamadaServicio.dismiss();
                                        }

                                        // REORDER_TO_FRONT brings an existing
                                        // EditOtroEventoPasadoActivity in the task to the front
                                        // instead of stacking a new copy.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        getDialogContext(OtroEventoPasadoOpcionesDialog.this).startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Exception except) {
                                        // On failure the progress dialog is closed, a long warning
                                        // is shown, and the exception is sent to Crashlytics for
                                        // later inspection.
                                        if (dialogLlamadaServicio != null && dialogLlamadaServicio.isShowing()) {
                                            dialogLlamadaServicio.dismiss();
                                        }

                                        Toasty.warning(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                                        FirebaseCrashlytics.getInstance().recordException(except);
                                    }
                                });
                    }
                } else {
                    if (controladorActual.isEventoEmpezado()) {
                        Toasty.warning(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_evento_pasado_evento_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (controladorActual.isLindeEmpezada()) {
                        Toasty.warning(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_evento_pasado_linde_en_curso,
                                Toast.LENGTH_SHORT).show();
                    } else if (controladorActual.isAreaEmpezada()) {
                        Toasty.warning(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_evento_pasado_area_en_curso,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //Borrar el evento
        layDialogBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Deleting is allowed even while an evento, linde or area is in progress; only
                // connectivity is checked.
                if(!controladorActual.isOnlineAndServerUp(getDialogContext(OtroEventoPasadoOpcionesDialog.this))){
                    Toasty.noInternetConnection(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_offline,
                            Toast.LENGTH_SHORT).show();
                }else{
                    // The confirmation text fills a format string with the lower-cased "otro
                    // evento" label. The trash icon, prohibited header colour and Borrar/Cancelar
                    // labels mark it as destructive.
                    final CustomAlertDialog alertConfirmacion = new CustomAlertDialog(getDialogContext(OtroEventoPasadoOpcionesDialog.this),
                            getDialogContext(OtroEventoPasadoOpcionesDialog.this).getString(R.string.text_confirmation_delete_evento,
                                    getDialogContext(OtroEventoPasadoOpcionesDialog.this).getString(R.string.dialog_opciones_evento_futuro_otro_evento).toLowerCase()), R.drawable.trash_w,
                            CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                            getDialogContext(OtroEventoPasadoOpcionesDialog.this).getString(R.string.dialog_borrar), getDialogContext(OtroEventoPasadoOpcionesDialog.this).getString(R.string.dialog_cancelar));
                    alertConfirmacion.show();

                    // The delete request is sent only after the user confirms. Until then nothing
                    // changes on the server or in the list.
                    alertConfirmacion.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            // A local DataManager taken from the Controlador at click time. It
                            // shadows the field of the same name.
                            final DataManager dataManager = controladorActual.getDataManager();
                            if (alertConfirmacion != null && alertConfirmacion.isShowing()) {
                                alertConfirmacion.dismiss();
                            }
                            // Progress dialog covering the delete call. Each callback dismisses it
                            // with the same guard used for edit.
                            final ProgressDialog dialogLlamadaServicio = CustomProgressDialog.show(getDialogContext(OtroEventoPasadoOpcionesDialog.this), "",
                                    getDialogContext(OtroEventoPasadoOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                            dialogLlamadaServicio.show();

                            // Delete request keyed by the hunter id from the current profile and
                            // the event id. Its result arrives through RespuestaGenericaCallback.
                            controladorActual.deleteOtroEventoPasado(getDialogContext(OtroEventoPasadoOpcionesDialog.this),
                                    dataManager.recuperarPerfilCazador(getDialogContext(OtroEventoPasadoOpcionesDialog.this)).getCazadorId(), getOtroEventoPasado(OtroEventoPasadoOpcionesDialog.this).getOtroEventoId(), new RespuestaGenericaCallback() {
                                        @Override
                                        public void onError(Exception except) {
                                            // The exception is recorded before the UI is updated.
                                            // Afterwards the progress is closed and an error toast
                                            // is shown.
                                            FirebaseCrashlytics.getInstance().recordException(except);

                                            if (dialogLlamadaServicio != null && dialogLlamadaServicio.isShowing()) {
                                                dialogLlamadaServicio.dismiss();
                                            }

                                            Toasty.error(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onRespuesta(final MensajeGenericoRespuesta generico) {
                                            if (dialogLlamadaServicio != null && dialogLlamadaServicio.isShowing()) {
                                                dialogLlamadaServicio.dismiss();
                                            }

                                            // Status 0 counts as success. Any other status gets
                                            // the same error toast as a thrown exception, and the
                                            // list and stored data stay untouched.
                                            if (generico.getStatus() == 0) {
                                                Toasty.success(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_delete_evento_ok, Toast.LENGTH_LONG).show();

                                                //Borrar el otro evento pasado
                                                ((OtrosEventosPasadosActivity)getDialogContext(OtroEventoPasadoOpcionesDialog.this)).deleteOtroEvento(getOtroEventoPasado(OtroEventoPasadoOpcionesDialog.this).getOtroEventoId());
                                                // The basic data is updated after the delete. It is
                                                // marked to require sync but not to run on resume,
                                                // then persisted so the flags survive the process.
                                                DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(getDialogContext(OtroEventoPasadoOpcionesDialog.this));
                                                dianaryDatosBasicos.setRequiredSync(true);
                                                dianaryDatosBasicos.setExecuteOnResume(false);
                                                dataManager.persistirDianaryDatosBasicos(getDialogContext(OtroEventoPasadoOpcionesDialog.this), dianaryDatosBasicos);

                                            } else {
                                                Toasty.error(getDialogContext(OtroEventoPasadoOpcionesDialog.this), R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    });

                    // Cancel only closes the confirmation dialog. No request is sent, and the
                    // options dialog stays dismissed.
                    alertConfirmacion.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertConfirmacion != null && alertConfirmacion.isShowing()) {
                                alertConfirmacion.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Static accessor that takes the dialog explicitly. The anonymous listeners pass
     * OtroEventoPasadoOpcionesDialog.this to it to reach the stored client context.
     */
    public static Context getDialogContext(OtroEventoPasadoOpcionesDialog otroEventoPasadoOptionDialog){
        return  otroEventoPasadoOptionDialog.context;
    }

    /**
     * Companion accessor for the stored event. Its id is read by the edit and delete requests and
     * by the activity's delete call.
     */
    public static OtroEventoPasado getOtroEventoPasado(OtroEventoPasadoOpcionesDialog otroEventoPasadoOptionDialog){
        return  otroEventoPasadoOptionDialog.otroEventoPasado;
    }
}
