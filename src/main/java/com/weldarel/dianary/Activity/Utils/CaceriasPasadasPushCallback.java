package com.weldarel.dianary.Activity.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;

import java.util.List;

/**
 * Callback used to retrieve the information of a caceriaPasada.
 */
class CaceriasPasadasPushCallback implements CaceriasPasadasCallback {
    /**
     * Fields are kept public so DetalleCaceriaPasadaPushCallback can read the context and
     * caceriaId.
     */
    public final long caceriaId;
    public final Controlador controlador;
    public final Context context;
    public final ProgressDialog dialog;

    /**
     * The constructor of the class.
     * @param caceriaId  the identifier of the hunting event.
     * @param dialog  the loading dialog.
     * @param context  the context.
     * @param controlador  the controller.
     */
    public CaceriasPasadasPushCallback (final long caceriaId, final ProgressDialog dialog, final Context context, final Controlador controlador) {
        this.caceriaId = caceriaId;
        this.controlador = controlador;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onCaceriasPasadas (final List<CaceriaPasada> caceriasPasadas) {
        // Search the reference activity by Id.
        if (caceriasPasadas != null && !caceriasPasadas.isEmpty()) {
            CaceriaPasada selectedCaceriaPasada = null;

            // Only the first event whose id matches is used.
            for (int i = 0; i < caceriasPasadas.size(); i++) {
                if (caceriasPasadas.get(i).getCaceriaId() == caceriaId) {
                    selectedCaceriaPasada = caceriasPasadas.get(i);
                    break;
                }
            }

            // The id only has to be present in the list; the detail request itself uses caceriaId,
            // not the matched object.
            if (selectedCaceriaPasada != null) {
                controlador.getDetalleCaceriaPasada(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), caceriaId,
                        new DetalleCaceriaPasadaPushCallback(this));
            }
        }

        // Close the dialog.
        if (dialog != null && dialog.isShowing()) {
            // Unlike the animal flow, the dialog closes right after the detail request is started,
            // without waiting for its answer.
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
