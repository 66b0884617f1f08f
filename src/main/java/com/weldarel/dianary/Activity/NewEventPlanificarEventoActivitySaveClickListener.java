/*
 * Sends the planned future event when the save control is clicked. The form is validated first,
 * and only a valid form shows a loading dialog and calls addEventoFuturo with the cazador id and
 * the event. The callback then hands the dialog to the activity's success or error handler.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.EventoFuturoCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoFuturoResponse;
import com.weldarel.dianary.R;

class NewEventPlanificarEventoActivitySaveClickListener extends CustomSafeClickListener {
    public final NewEventPlanificarEventoActivity activity;

    public NewEventPlanificarEventoActivitySaveClickListener(NewEventPlanificarEventoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // An invalid form returns without a dialog or a request.
        if (NewEventPlanificarEventoActivity.validateForm(activity)) {
            final ProgressDialog dialogo = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
            dialogo.show();
            // The request is asynchronous, and the final dialogo is captured by the callback so
            // that whichever branch runs receives the same dialog.
            NewEventPlanificarEventoActivity.getApp(activity).getApiManager().addEventoFuturo(activity, NewEventPlanificarEventoActivity.getCazador(activity).getCazadorId(), NewEventPlanificarEventoActivity.getEventoFuturo(activity), new EventoFuturoCallback() {
                @Override
                public void onEventoFuturoRecibido(EventoFuturoResponse response) {
                    // Status 0 counts as success and passes on the returned event and its detail.
                    // Any other status goes to the same error display as a failed call, which also
                    // records the exception in Crashlytics.
                    if (response.getStatus() == 0) {
                        NewEventPlanificarEventoActivity.onEventoFuturoSaved(activity, dialogo, response.getEventoFuturo(), response.getDetalleEventoFuturo());
                    } else {
                        NewEventPlanificarEventoActivity.showSaveError(activity, dialogo);
                    }
                }

                @Override
                public void onError(Exception error) {
                    FirebaseCrashlytics.getInstance().recordException(error);
                    NewEventPlanificarEventoActivity.showSaveError(activity, dialogo);
                }
            });
        }
    }
}
