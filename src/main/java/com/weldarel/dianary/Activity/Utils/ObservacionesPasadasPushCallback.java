package com.weldarel.dianary.Activity.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;

import java.util.List;

/**
 * Callback used to retrieve the information of a ObservacionPasada.
 */
class ObservacionesPasadasPushCallback implements ObservacionesPasadasCallback {
    /**
     * Fields are kept public for DetalleObservacionPasadaPushCallback.
     */
    public final long observacionId;
    public final Controlador controlador;
    public final Context context;
    public final ProgressDialog dialog;

    /**
     * The constructor of the class.
     * @param observacionId  the identifier of the sighting event.
     * @param dialog  the loading dialog.
     * @param context  the context.
     * @param controlador  the controller.
     */
    public ObservacionesPasadasPushCallback (final long observacionId, final ProgressDialog dialog, final Context context, final Controlador controlador) {
        this.observacionId = observacionId;
        this.controlador = controlador;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onObservacionesPasadas (final List<ObservacionPasada> observacionesPasadas) {
        // Search the reference activity by Id.
        if (observacionesPasadas != null && !observacionesPasadas.isEmpty()) {
            ObservacionPasada selectedObservacionPasada = null;

            // Only the first sighting whose id matches is used.
            for (int i = 0; i < observacionesPasadas.size(); i++) {
                if (observacionesPasadas.get(i).getObservacionId() == observacionId) {
                    selectedObservacionPasada = observacionesPasadas.get(i);
                    break;
                }
            }

            // Only being found matters; the request is made with observacionId.
            if (selectedObservacionPasada != null) {
                controlador.getDetalleObservacionPasada(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), observacionId,
                        new DetalleObservacionPasadaPushCallback(this));

            }
        }

        // Close the dialog.
        if (dialog != null && dialog.isShowing()) {
            // Closed right away, while the detail request may still be running.
            dialog.dismiss();
        }
    }

    @Override
    public void onError (final Exception e) {

        // Close the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(e);

    }

}
