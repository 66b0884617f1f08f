package com.weldarel.dianary.Activity.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;

import java.util.List;

/**
 * Callback used to retrieve the information of a OtroEventoPasado.
 */
class OtrosEventosPasadosPushCallback implements OtrosEventosPasadosCallback {
    /**
     * Fields are kept public for DetalleOtroEventoPasadoPushCallback.
     */
    public final long otroEventoId;
    public final Controlador controlador;
    public final Context context;
    public final ProgressDialog dialog;

    /**
     * The constructor of the class.
     * @param otroEventoId  the identifier of the event.
     * @param dialog  the loading dialog.
     * @param context  the context.
     * @param controlador  the controller.
     */
    public OtrosEventosPasadosPushCallback (final long otroEventoId, final ProgressDialog dialog, final Context context, final Controlador controlador) {
        this.otroEventoId = otroEventoId;
        this.controlador = controlador;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onOtrosEventosPasados (final List<OtroEventoPasado> otrosEventosPasados) {
        // Search the reference activity by Id.
        if (otrosEventosPasados != null && !otrosEventosPasados.isEmpty()) {
            OtroEventoPasado selectedOtroEventoPasado = null;

            // Only the first event whose id matches is used.
            for (int i = 0; i < otrosEventosPasados.size(); i++) {
                if (otrosEventosPasados.get(i).getOtroEventoId() == otroEventoId) {
                    selectedOtroEventoPasado = otrosEventosPasados.get(i);
                    break;
                }
            }

            // This only checks that the id exists; the request is made with otroEventoId.
            if (selectedOtroEventoPasado != null) {
                controlador.getDetalleOtroEventoPasado(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), otroEventoId,
                        new DetalleOtroEventoPasadoPushCallback(this));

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
