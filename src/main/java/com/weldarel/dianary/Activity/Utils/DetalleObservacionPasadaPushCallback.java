package com.weldarel.dianary.Activity.Utils;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EditObservacionPasadaActivity;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Callback used to retrieve the details of a past sighting event, including its SightingResult instances.
 */
class DetalleObservacionPasadaPushCallback implements DetalleEventoPasadoCallback {

    /**
     * Gives access to the outer context and observacionId.
     */
    public final ObservacionesPasadasPushCallback outer;

    /**
     * The constructor of the class.
     *
     * @param outer The ObservacionesPasadasPushCallback instance that created this instance.
     */
    public DetalleObservacionPasadaPushCallback (final ObservacionesPasadasPushCallback outer) {
        this.outer = outer;

    }

    @Override
    public void onDetalleEventoPasado (final DetalleEventoPasadoJSON detalleEventoPasadoJSON) {

        List<SightingResult> sightingResultJSON = detalleEventoPasadoJSON.getResultadosObservacion();

        // Stored results are replaced only when the server sends at least one result.
        if (sightingResultJSON != null && detalleEventoPasadoJSON.getResultadosObservacion().size() > 0) {
            final SightingResultsDbHelper dbHelper = SightingResultsDbHelper.getInstance(outer.context);

            if (dbHelper != null) {
                // Remove old SightingResult instances of this sighting event (event type 4).
                dbHelper.cleanSightingResults(outer.context, 4L, outer.observacionId);

                // Insert the sighting results.
                for (SightingResult sightingResult : detalleEventoPasadoJSON.getResultadosObservacion()) {
                    dbHelper.saveSightingResult(outer.context, sightingResult);
                }
            }
        }

        // The activity is started whether or not results were stored.
        Intent viewerIntent = new Intent(outer.context, EditObservacionPasadaActivity.class);

        viewerIntent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasadoJSON);

        // Configure the intent.
        viewerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Open a new activity passing the selected sighting event.
        outer.context.startActivity(viewerIntent);
    }

    @Override
    public void onError (final Exception e) {

        // Send Toast message.
        Toasty.warning(outer.context, R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();

        // The outer callback has already closed the dialog, so only a toast is shown.
        FirebaseCrashlytics.getInstance().recordException(e);
    }

}
