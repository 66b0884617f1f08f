package com.weldarel.dianary.Activity.Utils;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EditCaceriaPasadaActivity;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Callback used to retrieve the details of a past hunting event.
 */
class DetalleCaceriaPasadaPushCallback implements DetalleEventoPasadoCallback {

    /**
     * Gives access to the outer context and caceriaId; the dialog is already closed when this
     * runs.
     */
    public final CaceriasPasadasPushCallback outer;

    /**
     * The constructor of the class.
     *
     * @param outer The CaceriasPasadasPushCallback instance that created this instance.
     */
    public DetalleCaceriaPasadaPushCallback (final CaceriasPasadasPushCallback outer) {
        this.outer = outer;

    }

    @Override
    public void onDetalleEventoPasado (final DetalleEventoPasadoJSON detalleEventoPasadoJSON) {

        List<CazaMenorReclamoResult> cazaMenorReclamoResults = detalleEventoPasadoJSON.getResultadosCazaMenorReclamo();

        // Results are replaced only when the list is non-empty, so an empty or missing list keeps
        // the stored results.
        if ((cazaMenorReclamoResults != null) && (detalleEventoPasadoJSON.getResultadosCazaMenorReclamo().size() > 0)) {
            // There are hunting results.
            final CazaMenorReclamoResultsDbHelper dbHelper = CazaMenorReclamoResultsDbHelper.getInstance(outer.context);

            // Save the new hunting results.
            if (dbHelper != null) {
                // Remove the previous results of this hunting event (event type 1).
                dbHelper.cleanCazaMenorReclamoResults(outer.context, 1L, outer.caceriaId);

                // Insert the received hunting results.
                for (CazaMenorReclamoResult cazaMenorReclamoResult : detalleEventoPasadoJSON.getResultadosCazaMenorReclamo()) {
                    // Rows are saved one at a time with no transaction, so a failure partway
                    // leaves a partial set.
                    dbHelper.saveCazaMenorReclamoResult(outer.context, cazaMenorReclamoResult);
                }
            }
        }

        // The activity opens even if no results were received or nothing was saved.
        Intent viewerIntent = new Intent(outer.context, EditCaceriaPasadaActivity.class);

        viewerIntent.putExtra("servicio_detalle_evento_pasado", detalleEventoPasadoJSON);

        // Configure the intent.
        viewerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Open a new activity passing the selected hunting event.
        outer.context.startActivity(viewerIntent);
    }

    @Override
    public void onError (final Exception e) {

        // Send Toast message.
        Toasty.warning(outer.context, R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();

        // No dialog is dismissed here, because the outer callback has already closed it.
        FirebaseCrashlytics.getInstance().recordException(e);
    }

}
