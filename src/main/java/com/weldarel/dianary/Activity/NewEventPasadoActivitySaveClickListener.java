/*
 * Saves a new past event when the save button is clicked. Once the activity's validation passes,
 * it shows a progress dialog and sends the data holder, with the hunter id from the stored
 * profile, to the API manager's addEventoPasado along with a callback. On a response with status 0
 * and a known event type, it opens the matching edit screen for caceria, observacion or otro
 * evento with the returned detail, then finishes this activity. Any other status, an unknown type
 * or an error shows the event type's error toast, and errors are also recorded in Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.EventoPasadoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoPasadoResponse;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class NewEventPasadoActivitySaveClickListener extends CustomSafeClickListener {
    public final NewEventPasadoActivity activity;

    public NewEventPasadoActivitySaveClickListener(NewEventPasadoActivity newEventPasadoActivity) {
        this.activity = newEventPasadoActivity;
    }

    /**
     * Does nothing when callValidateData returns false; in that case no dialog is shown and no
     * request is sent.
     */
    public void performClick(View view) {
        if (NewEventPasadoActivity.callValidateData(this.activity)) {
            // The dialog is final so the anonymous callback can capture it and dismiss it on each
            // outcome.
            final Dialog show = CustomProgressDialog.show(this.activity, "", this.activity.getString(R.string.dialog_cargando_general), true);
            show.show();
            EventoPasadoJSONCallback callback = new EventoPasadoJSONCallback() {
                public void onEventoPasadoRecibido(EventoPasadoResponse eventoPasadoResponse) {
                    Intent intent;
                    // Status 0 is the only success path; any other value goes to the error-toast
                    // branch below.
                    if (eventoPasadoResponse.getStatus() == 0) {
                        DetalleEventoPasadoJSON detalleEventoPasado = eventoPasadoResponse.getDetalleEventoPasado();
                        if (NewEventPasadoActivity.isCaceria(NewEventPasadoActivitySaveClickListener.this.activity)) {
                            // Each edit activity gets its own boolean extra marking the event as
                            // newly created, plus the detail extra added below.
                            intent = new Intent(NewEventPasadoActivitySaveClickListener.this.activity, EditCaceriaPasadaActivity.class);
                            intent.putExtra("NUEVA_CACERIA_PASADA", true);
                        } else if (NewEventPasadoActivity.isObservacion(NewEventPasadoActivitySaveClickListener.this.activity)) {
                            intent = new Intent(NewEventPasadoActivitySaveClickListener.this.activity, EditObservacionPasadaActivity.class);
                            intent.putExtra("NUEVA_OBSERVACION_PASADA", true);
                        } else if (NewEventPasadoActivity.isOtroEvento(NewEventPasadoActivitySaveClickListener.this.activity)) {
                            intent = new Intent(NewEventPasadoActivitySaveClickListener.this.activity, EditOtroEventoPasadoActivity.class);
                            intent.putExtra("NUEVO_OTRO_EVENTO_PASADO", true);
                        } else {
                            // No event type matched, so no screen can be opened, and the case is
                            // handled like a failed upload.
                            intent = null;
                        }
                        if (intent != null) {
                            // The detail object goes under the same key whichever of the three
                            // edit screens is the target.
                            intent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasado);
                            // FLAG_ACTIVITY_REORDER_TO_FRONT
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // With the reorder flag, an existing instance of the target activity
                            // in the task is brought to the front instead of a new one being
                            // created. This form is then finished, so it is removed from the back
                            // stack.
                            NewEventPasadoActivitySaveClickListener.this.activity.startActivity(intent);
                            NewEventPasadoActivitySaveClickListener.this.activity.finish();
                            Dialog dialog2 = show;
                            if (dialog2 != null && dialog2.isShowing() && !NewEventPasadoActivitySaveClickListener.this.activity.isFinishing()) {
                                show.dismiss();
                            }
                        } else {
                            if (NewEventPasadoActivity.isCaceria(NewEventPasadoActivitySaveClickListener.this.activity)) {
                                Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_caceria_ko, Toast.LENGTH_SHORT).show();
                            } else if (NewEventPasadoActivity.isObservacion(NewEventPasadoActivitySaveClickListener.this.activity)) {
                                Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_observacion_ko, Toast.LENGTH_SHORT).show();
                            } else if (NewEventPasadoActivity.isOtroEvento(NewEventPasadoActivitySaveClickListener.this.activity)) {
                                Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_otro_evento_ko, Toast.LENGTH_SHORT).show();
                            }
                            Dialog dialog = show;
                            // The guard skips dismiss when the dialog is already closed or the
                            // activity is finishing, since dismissing a dialog tied to a closing
                            // window can throw.
                            if (dialog != null && dialog.isShowing() && !NewEventPasadoActivitySaveClickListener.this.activity.isFinishing()) {
                                show.dismiss();
                            }
                        }
                    } else {
                        // A nonzero status shows the same per-type error toast; no toast appears
                        // when the type is none of the three.
                        if (NewEventPasadoActivity.isCaceria(NewEventPasadoActivitySaveClickListener.this.activity)) {
                            Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_caceria_ko, Toast.LENGTH_SHORT).show();
                        } else if (NewEventPasadoActivity.isObservacion(NewEventPasadoActivitySaveClickListener.this.activity)) {
                            Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_observacion_ko, Toast.LENGTH_SHORT).show();
                        } else if (NewEventPasadoActivity.isOtroEvento(NewEventPasadoActivitySaveClickListener.this.activity)) {
                            Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_otro_evento_ko, Toast.LENGTH_SHORT).show();
                        }
                        Dialog dialog3 = show;
                        if (dialog3 != null && dialog3.isShowing() && !NewEventPasadoActivitySaveClickListener.this.activity.isFinishing()) {
                            show.dismiss();
                        }
                    }
                }

                // Failures reported by the API manager arrive here: the dialog is dismissed first,
                // then the type's error toast is shown and the exception is recorded in
                // Crashlytics.
                public void onError(Exception exc) {
                    Dialog dialog = show;
                    if (dialog != null && dialog.isShowing() && !NewEventPasadoActivitySaveClickListener.this.activity.isFinishing()) {
                        show.dismiss();
                    }
                    if (NewEventPasadoActivity.isCaceria(NewEventPasadoActivitySaveClickListener.this.activity)) {
                        Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_caceria_ko, Toast.LENGTH_SHORT).show();
                    } else if (NewEventPasadoActivity.isObservacion(NewEventPasadoActivitySaveClickListener.this.activity)) {
                        Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_observacion_ko, Toast.LENGTH_SHORT).show();
                    } else if (NewEventPasadoActivity.isOtroEvento(NewEventPasadoActivitySaveClickListener.this.activity)) {
                        Toasty.error(NewEventPasadoActivitySaveClickListener.this.activity, R.string.toast_upload_otro_evento_ko, Toast.LENGTH_SHORT).show();
                    }
                    FirebaseCrashlytics.getInstance().recordException(exc);
                }
            };
            // Controlador is reached through its getInstance singleton. The hunter id comes from
            // the profile returned by its data manager, and the activity's data holder is passed
            // in with the callback.
            Controlador instance = Controlador.getInstance();
            instance.getApiManager().addEventoPasado(this.activity, instance.getDataManager().recuperarPerfilCazador(this.activity).getCazadorId(), NewEventPasadoActivity.getDataholder(this.activity), callback);
        }
    }
}
