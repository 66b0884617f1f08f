/*
 * Shows a menu of actions for one animal disease record and sends the chosen action to the server.
 * The constructor gets the shared controller and data manager, stores the record and builds the
 * layout. initFragment then hides the options that do not apply and sets one click handler per
 * option. The activate, deactivate and delete handlers share one sequence: close this menu, check
 * connectivity, ask for confirmation, show a progress dialog, call the API manager, and on a zero
 * status update the hosting EnfermedadesAnimalesActivity. The context passed in must be that
 * activity, because the success paths cast it.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EnfermedadesAnimalesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Menu dialog bound to one EnfermedadAnimal; each instance is built for a single record, and its
 * options act only on that record's id.
 */
public class EnfermedadAnimalOpcionesDialog extends Dialog {

    private final String TAG = EnfermedadAnimalOpcionesDialog.class.getSimpleName();

    /**
     * Kept as a field because the handlers use it for toasts, strings, nested dialogs and the cast
     * to the hosting activity.
     */
    private Context context;

    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * The record being acted on. Its getActiva value decides whether activate or deactivate is
     * offered, and its getEnfermedadId is sent by every API call and activity update.
     */
    private EnfermedadAnimal enfermedadAnimal;
    private int position;

    /**
     * Order matters: the record must be assigned before initFragment runs, because initFragment
     * reads getActiva to choose the visible options. Building the dialog does not show it; the
     * caller still has to call show.
     */
    public EnfermedadAnimalOpcionesDialog(EnfermedadAnimal enfermedadAnimal, Context context, int position){
        super(context);
        this.context = context;

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();

        // Read through the data manager with the given context at construction time.
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        this.enfermedadAnimal = enfermedadAnimal;
        this.position = position;

        initFragment();
    }

    /**
     * Static reader that the anonymous listeners call with EnfermedadAnimalOpcionesDialog.this to
     * get the context stored by the constructor.
     */
    public static Context getDialogContext(EnfermedadAnimalOpcionesDialog dialog) {
        return dialog.context;
    }

    /**
     * Works the same way for the record, so the callbacks read the id from the dialog that
     * launched them.
     */
    public static EnfermedadAnimal getEnfermedadAnimal(EnfermedadAnimalOpcionesDialog dialog) {
        return dialog.enfermedadAnimal;
    }

    /**
     * Sets the layout, looks up the five option rows, hides the rows that do not apply and
     * attaches a handler to each row. The constructor calls it once; calling it again would set
     * the content view and all listeners again.
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_enfermedad_animal);

        // The casts assume each id exists in dialog_opciones_enfermedad_animal and is a
        // LinearLayout. A missing id yields null, and the next call on it throws.
        LinearLayout layDetalle = (LinearLayout) findViewById(R.id.lay_dialog_enfermedad_animal_detalle);
        LinearLayout layEditar = (LinearLayout) findViewById(R.id.lay_dialog_enfermedad_animal_editar);
        LinearLayout layActivar = (LinearLayout) findViewById(R.id.lay_dialog_enfermedad_animal_activar);
        LinearLayout layDesactivar = (LinearLayout) findViewById(R.id.lay_dialog_enfermedad_animal_desactivar);
        LinearLayout layBorrar = (LinearLayout) findViewById(R.id.lay_dialog_enfermedad_animal_borrar);

        // The detail row is always hidden, so its dismiss-only listener below cannot be reached
        // from the visible menu.
        layDetalle.setVisibility(View.GONE);

        // Only one of activate and deactivate stays visible. A value of 1 shows only deactivate;
        // any other value, such as 0 or 2, shows only activate.
        if(enfermedadAnimal.getActiva()==1){
            layActivar.setVisibility(View.GONE);
        }else {
            layDesactivar.setVisibility(View.GONE);
        }

        // Local reference captured by all the listeners; it is the same singleton held in the
        // controlador field.
        Controlador controladorInstance = Controlador.getInstance();

        layDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EnfermedadAnimalOpcionesDialog.this.dismiss();
            }
        });

        // Edit closes the menu and, when online, shows a loading progress dialog.
        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                // Each handler dismisses the menu first, so the offline toast or the confirmation
                // dialog appears over the activity rather than over this dialog.
                EnfermedadAnimalOpcionesDialog.this.dismiss();

                // The online and server check runs before any confirmation, so the user is never
                // asked to confirm an action that cannot be sent.
                if (!controladorInstance.isOnlineAndServerUp(getDialogContext(EnfermedadAnimalOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();

                } else {

                    // CustomProgressDialog.show gets an empty title and the shared loading text;
                    // show is then called again on the dialog it returns.
                    CustomProgressDialog.show(EnfermedadAnimalOpcionesDialog.this.getContext(), "",
                            getDialogContext(EnfermedadAnimalOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true).show();
                }
            }
        });

        // Activate flow. The confirmation uses the activate text and button label; on acceptance
        // the request goes through deactivateEnfermedad with the flag set to true.
        layActivar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EnfermedadAnimalOpcionesDialog.this.dismiss();

                if (!controladorInstance.isOnlineAndServerUp(getDialogContext(EnfermedadAnimalOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The arguments are the message, a drawable, a CustomAlertDialog color
                    // constant, two booleans and the accept and cancel labels, all read from the
                    // stored context's resources.
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(getDialogContext(EnfermedadAnimalOpcionesDialog.this), getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.text_confirmation_activate_enfermedad_animal), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_activar), getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_cancelar));
                    confirmDialog.show();
                    // The listeners are attached after show on the same UI thread, so they are in
                    // place before any click can be delivered.
                    confirmDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            // The null and isShowing guards make the dismiss harmless if the
                            // dialog has already closed.
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            // Both callback methods capture this progress dialog, and each must
                            // dismiss it whether the call fails or returns.
                            final ProgressDialog progressDialog = CustomProgressDialog.show(getDialogContext(EnfermedadAnimalOpcionesDialog.this), "",
                                    getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);

                            // The hunter id is read again from the data manager at click time
                            // rather than taken from the perfilCazador field; the record id comes
                            // from the stored record. The true flag separates this call from the
                            // deactivate handler's false.
                            controladorInstance.getApiManager().deactivateEnfermedad(getDialogContext(EnfermedadAnimalOpcionesDialog.this), controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(EnfermedadAnimalOpcionesDialog.this)).getCazadorId(), getEnfermedadAnimal(EnfermedadAnimalOpcionesDialog.this).getEnfermedadId(), true, new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // The failure is recorded in Crashlytics, then the progress
                                    // dialog is closed and an error toast is shown; the activity
                                    // is not called.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.error_enfermedad_animal_activate_toast, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // A status of 0 is the only success case. Any other value, for
                                    // example 1 or -1, shows the error toast and leaves the
                                    // activity's data unchanged.
                                    int status = respuesta.getStatus();
                                    if (status == 0) {
                                        // On success the activity receives the record id and the
                                        // same true flag that went to the server. If the context
                                        // is not an EnfermedadesAnimalesActivity, the cast throws
                                        // ClassCastException.
                                        Toasty.success(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.ok_enfermedad_animal_deactivate_toast, Toast.LENGTH_LONG).show();
                                        ((EnfermedadesAnimalesActivity) getDialogContext(EnfermedadAnimalOpcionesDialog.this)).deactivateEnfermedadAnimal(getEnfermedadAnimal(EnfermedadAnimalOpcionesDialog.this).getEnfermedadId(), true);
                                    } else {
                                        Toasty.error(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.error_enfermedad_animal_activate_toast, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    // Cancel only closes the confirmation; no request is sent, and the menu stays
                    // dismissed.
                    confirmDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        // Deactivate flow, visible only when getActiva is 1. It mirrors the activate flow, with
        // its own confirmation text and the flag false.
        layDesactivar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EnfermedadAnimalOpcionesDialog.this.dismiss();

                if (!controladorInstance.isOnlineAndServerUp(getDialogContext(EnfermedadAnimalOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else {

                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(getDialogContext(EnfermedadAnimalOpcionesDialog.this), getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.text_confirmation_deactivate_enfermedad_animal), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_desactivar), getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_cancelar));
                    confirmDialog.show();
                    confirmDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            final ProgressDialog progressDialog = CustomProgressDialog.show(getDialogContext(EnfermedadAnimalOpcionesDialog.this), "",
                                    getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);

                            // Same endpoint as activation, but with false as the flag; the hunter
                            // id is again read fresh from the data manager.
                            controladorInstance.getApiManager().deactivateEnfermedad(getDialogContext(EnfermedadAnimalOpcionesDialog.this), controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(EnfermedadAnimalOpcionesDialog.this)).getCazadorId(), getEnfermedadAnimal(EnfermedadAnimalOpcionesDialog.this).getEnfermedadId(), false, new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // On error the exception is recorded, the progress dialog is
                                    // closed and the deactivate error toast is shown, with no
                                    // change to the activity.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.error_enfermedad_animal_deactivate_toast, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // Status 0 shows the success toast and passes the record id
                                    // with false to the activity; any other status shows the
                                    // deactivate error toast.
                                    int status = respuesta.getStatus();
                                    if (status == 0) {
                                        Toasty.success(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.ok_enfermedad_animal_deactivate_toast, Toast.LENGTH_LONG).show();
                                        ((EnfermedadesAnimalesActivity) getDialogContext(EnfermedadAnimalOpcionesDialog.this)).deactivateEnfermedadAnimal(getEnfermedadAnimal(EnfermedadAnimalOpcionesDialog.this).getEnfermedadId(), false);
                                    } else {
                                        Toasty.error(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.error_enfermedad_animal_deactivate_toast, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    confirmDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        // Delete flow, always visible. It calls deleteEnfermedad, which takes no flag, and on
        // success calls deleteEnfermedadAnimal on the activity.
        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EnfermedadAnimalOpcionesDialog.this.dismiss();

                if (!controladorInstance.isOnlineAndServerUp(getDialogContext(EnfermedadAnimalOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The delete confirmation uses the same drawable and color constant as the
                    // other two flows, with the delete text and button label.
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(getDialogContext(EnfermedadAnimalOpcionesDialog.this), getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.text_confirmation_delete_enfermedad_animal), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_borrar), getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_cancelar));
                    confirmDialog.show();
                    confirmDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            final ProgressDialog progressDialog = CustomProgressDialog.show(getDialogContext(EnfermedadAnimalOpcionesDialog.this), "",
                                    getDialogContext(EnfermedadAnimalOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);

                            // Only the hunter id and the record id are sent.
                            controladorInstance.getApiManager().deleteEnfermedad(getDialogContext(EnfermedadAnimalOpcionesDialog.this), controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(EnfermedadAnimalOpcionesDialog.this)).getCazadorId(), getEnfermedadAnimal(EnfermedadAnimalOpcionesDialog.this).getEnfermedadId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.error_enfermedad_animal_delete_toast, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // A zero status shows the delete success toast and then calls
                                    // deleteEnfermedadAnimal with the record id. Any other status
                                    // shows the delete error toast and does not call the activity.
                                    int status = respuesta.getStatus();
                                    if (status == 0) {
                                        Toasty.success(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.ok_enfermedad_animal_delete_toast, Toast.LENGTH_LONG).show();
                                        ((EnfermedadesAnimalesActivity) getDialogContext(EnfermedadAnimalOpcionesDialog.this)).deleteEnfermedadAnimal(getEnfermedadAnimal(EnfermedadAnimalOpcionesDialog.this).getEnfermedadId());
                                    } else {
                                        Toasty.error(getDialogContext(EnfermedadAnimalOpcionesDialog.this), R.string.error_enfermedad_animal_delete_toast, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    // Cancelling closes the confirmation and sends no request, so the record stays
                    // as it was.
                    confirmDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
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
