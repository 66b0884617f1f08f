/*
 * Shows a small options dialog for one personal challenge, with two actions: edit and delete. The
 * constructor stores the challenge and the hosting context, then builds the view, so both click
 * handlers capture those fields. Each action first closes this dialog and checks connectivity.
 * Edit opens AddRetoPersonalActivity for a result. Delete asks for confirmation, calls the API
 * and, on status 0, tells the hosting activity to drop the challenge. Both actions cast the
 * context to RetosPersonalesActivity, so the dialog must be created from that activity.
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
import com.weldarel.dianary.Activity.AddRetoPersonalActivity;
import com.weldarel.dianary.Activity.RetosPersonalesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class RetosPersonalesOpcionesDialog extends Dialog {
    private final String TAG = RetosPersonalesOpcionesDialog.class.getSimpleName();
    /**
     * The hosting context; the handlers use it for toasts, dialogs and intents and cast it to
     * RetosPersonalesActivity, so any other context fails with a ClassCastException on click.
     */
    private Context context;

    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    private RetoPersonal retoPersonal;

    public RetosPersonalesOpcionesDialog(RetoPersonal retoPersonal, Context context) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        // The profile is read once here, but the delete handler reads it again from the
        // DataManager at click time instead of using this field.
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.retoPersonal = retoPersonal;
        // Runs last so that retoPersonal and context are already assigned when the click handlers
        // capture them.
        initFragment();
    }

    public void initFragment() {
        //Se parsea el layout en la Vista
        setContentView(R.layout.dialog_opciones_reto_personal);
        LinearLayout layEditar = (LinearLayout)findViewById(R.id.lay_dialog_reto_personal_editar);
        LinearLayout layBorrar = (LinearLayout)findViewById(R.id.lay_dialog_reto_personal_borrar);

        Controlador controladorLocal = Controlador.getInstance();

        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The options dialog closes before the connectivity check, so it disappears
                // whether or not the action goes ahead.
                dismiss();
                // When offline or the server is down, the user only sees a toast and nothing else
                // happens.
                if(!controladorLocal.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is shown and then dismissed within this same handler once
                    // startActivityForResult returns, because starting the activity does not wait
                    // for it to finish.
                    ProgressDialog dialogoProgreso = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    dialogoProgreso.show();
                    // The result comes back to RetosPersonalesActivity with request code 2, which
                    // is why the context is cast to that activity to start it.
                    Intent intent = new Intent(context, AddRetoPersonalActivity.class);
                    // The challenge travels under the key "reto"; putExtra accepts the object only
                    // because RetoPersonal is Serializable or Parcelable.
                    intent.putExtra("reto", retoPersonal);
                    // If an AddRetoPersonalActivity already exists in the task, it is brought to
                    // the front rather than created again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((RetosPersonalesActivity)context).startActivityForResult(intent, 2);
                    if(dialogoProgreso.isShowing()) dialogoProgreso.dismiss();
                }
            }
        });

        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(!controladorLocal.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Deletion happens only after the user confirms in this dialog, and cancelling
                    // just closes it.
                    CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_reto_personal), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                    dialog.show();
                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            final DataManager dataManager = controladorLocal.getDataManager();
                            // The confirmation dialog closes before the progress dialog appears,
                            // so only one of them is on screen at a time.
                            if(dialog != null && dialog.isShowing()) dialog.dismiss();
                            final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                            progressDialog.show();
                            // The request identifies the challenge by the current profile's
                            // cazador id and the challenge's reto-cazador id. Each callback
                            // dismisses the progress dialog before reporting.
                            controladorLocal.getApiManager().deleteRetoPersonal(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), retoPersonal.getRetoCazadorId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // A failed call is sent to Crashlytics and shown as a failure
                                    // toast, and the activity's list stays unchanged.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                                    Toasty.error(context, R.string.toast_delete_reto_personal_ko, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                                    // Status 0 is the only success value, and it also removes the
                                    // challenge from the activity by its id. Any other status, for
                                    // example 1, only shows the failure toast and leaves the list
                                    // as it was.
                                    switch(respuesta.getStatus()) {
                                        case 0:
                                            Toasty.success(context, R.string.toast_delete_reto_personal_ok, Toast.LENGTH_LONG).show();
                                            ((RetosPersonalesActivity)context).deleteRetoPersonal(retoPersonal.getRetoCazadorId());
                                            break;
                                        default:
                                            Toasty.error(context, R.string.toast_delete_reto_personal_ko, Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    // Cancelling only closes the confirmation dialog, and no request is sent.
                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if(dialog != null && dialog.isShowing()) dialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
