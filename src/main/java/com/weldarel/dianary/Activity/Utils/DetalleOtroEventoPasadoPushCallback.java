package com.weldarel.dianary.Activity.Utils;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EditOtroEventoPasadoActivity;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Callback used to retrieve the information of a OtroEventoPasado instances.
 */
class DetalleOtroEventoPasadoPushCallback implements DetalleEventoPasadoCallback {

    /**
     * Only the context is used from the outer callback.
     */
    public final OtrosEventosPasadosPushCallback outer;

    /**
     * The constructor of the class.
     *
     * @param outer The OtrosEventosPasadosPushCallback instance that created this instance.
     */
    public DetalleOtroEventoPasadoPushCallback (final OtrosEventosPasadosPushCallback outer) {
        this.outer = outer;

    }

    /**
     * Unlike the hunting and sighting detail callbacks, nothing is saved to the local database;
     * the detail is passed straight to the activity.
     */
    @Override
    public void onDetalleEventoPasado (final DetalleEventoPasadoJSON detalleEventoPasadoJSON) {

            Intent viewerIntent = new Intent(outer.context, EditOtroEventoPasadoActivity.class);

            viewerIntent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasadoJSON);

            // Configure the intent.
            viewerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Open a new activity passing the selected event.
            outer.context.startActivity(viewerIntent);
    }

    @Override
    public void onError (final Exception e) {

        // Send Toast message.
        Toasty.warning(outer.context, R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();

        // The dialog was closed by the outer callback, so only a toast is needed.
        FirebaseCrashlytics.getInstance().recordException(e);
    }

}
