/*
 * Shows an options dialog for one Mensaje whose delete entry leads to a confirmation dialog when
 * the device is online and the server is up. Confirming sends a server delete request and removes
 * the message from MensajesActivity. The constructor stores the context and message and inflates
 * the view at once, so the dialog is ready when shown. The listeners reach the context and message
 * through the static accessors, and the context must be a MensajesActivity because it is cast to
 * one after deletion.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.MensajesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Diálogo con las opciones de un mensaje (borrar)
 *
 */

public class MensajesOpcionesDialog extends Dialog {
    private final String TAG="MensajesOpcDialog";

    //Variables de instancia para el control
    private Context context;
    private ProgressDialog loadingDialog;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private Mensaje mensaje;


    /**
     * Loads the PerfilCazador from the shared Controlador's DataManager before initFragment wires
     * up the delete option.
     */
    public MensajesOpcionesDialog(Mensaje mensaje, Context context) {
        super(context);
        this.context=context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.mensaje=mensaje;

        initFragment();
    }

    /**
     * Used by the anonymous listeners below, together with getMensaje, to read this dialog's
     * fields from inside the inner classes.
     */
    public static Context getDialogContext(MensajesOpcionesDialog dialog) {
        return dialog.context;
    }

    public static Mensaje getMensaje(MensajesOpcionesDialog dialog) {
        return dialog.mensaje;
    }

    /**
     * Cargo el fragment con la vista del dialog correspondiente
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_mensajes);
        //Enlazo la parte visual
        LinearLayout lBorrar = findViewById(R.id.lay_dialog_mensajes_borrar);


        //Si elige borrar lo borro y actualizo
        final Controlador instance = Controlador.getInstance();
        lBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // The options dialog closes before the connection check, so it is gone whether the
                // toast or the confirmation follows.
                dismiss();
                if(!instance.isOnlineAndServerUp(getDialogContext(MensajesOpcionesDialog.this))){
                    // Offline or server down: a short toast replaces the confirmation and nothing
                    // is deleted.
                    Toasty.noInternetConnection(getDialogContext(MensajesOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else {

                    PerfilCazador perfilCazador = instance.getDataManager().recuperarPerfilCazador(getDialogContext(MensajesOpcionesDialog.this));

                    // Confirmation dialog with a trash icon, a prohibited-colour header, and
                    // delete and cancel labels taken from string resources.
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(getDialogContext(MensajesOpcionesDialog.this), getDialogContext(MensajesOpcionesDialog.this).getString(R.string.text_confirmation_delete_mensaje),
                            R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                            getDialogContext(MensajesOpcionesDialog.this).getString(R.string.dialog_borrar),  getDialogContext(MensajesOpcionesDialog.this).getString(R.string.dialog_cancelar));
                    alertDialog.show();
                    // Accepting closes the confirmation and deletes by message type. A non-zero
                    // getMensajeEnvioId marks a sent message and wins if both ids are set.
                    // Otherwise a non-zero getMensajeRecepcionId marks a received one, and with
                    // both ids zero nothing is deleted.
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            //borro el mensaje según sea enviado o recibido
                            if (getMensaje(MensajesOpcionesDialog.this).getMensajeEnvioId() != 0) {
                                //es un enviado, lo borro
                                instance.deleteMensajeEnviado(getDialogContext(MensajesOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(MensajesOpcionesDialog.this)).getCazadorId(), getMensaje(MensajesOpcionesDialog.this).getMensajeEnvioId(),new RespuestaGenericaCallback(){

                                    // The server request uses the cazador id of the stored
                                    // profile. The activity removes the message from its list
                                    // right after deleteMensajeEnviado returns, not from within
                                    // this callback, so the list changes even if the server call
                                    // fails.
                                    @Override
                                    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                        int status=respuesta.getStatus();

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Failures are only reported to Crashlytics; the user sees
                                        // no message.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });
                                ((MensajesActivity)getDialogContext(MensajesOpcionesDialog.this)).deleteMensaje(getMensaje(MensajesOpcionesDialog.this));
                            } else if (getMensaje(MensajesOpcionesDialog.this).getMensajeRecepcionId() != 0) {
                                //es un recibido, lo borro
                                instance.deleteMensajeRecibido(getDialogContext(MensajesOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(MensajesOpcionesDialog.this)).getCazadorId(), getMensaje(MensajesOpcionesDialog.this).getMensajeRecepcionId(), new RespuestaGenericaCallback(){

                                    // Same flow for a received message, using
                                    // getMensajeRecepcionId and deleteMensajeRecibido; the list
                                    // entry is likewise removed outside the callback.
                                    @Override
                                    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                        int status=respuesta.getStatus();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });
                                ((MensajesActivity)getDialogContext(MensajesOpcionesDialog.this)).deleteMensaje(getMensaje(MensajesOpcionesDialog.this));
                            }
                        }
                    });
                    // Cancel only closes the confirmation; the options dialog was already
                    // dismissed, so nothing stays open.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

    }
}
