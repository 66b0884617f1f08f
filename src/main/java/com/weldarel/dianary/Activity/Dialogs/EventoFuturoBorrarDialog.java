/*
 * Confirms and carries out the deletion of a planned event. onCreate reuses the simple event
 * layout with delete wording and puts a delete label on accept. borrar closes the dialog, checks
 * the connection, shows a non-cancelable spinner and asks the controller to delete by hunter, type
 * and event id. When the reply is accepted, the event is flagged deleted, saved, and removed from
 * the local database and cache, and the home screen refreshes its upcoming events if it is the
 * host.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Asks to confirm the deletion of a planned event, deletes it on the server and then locally
 * (EventoCustomUtil), and refreshes the home's upcoming events.
 */
public class EventoFuturoBorrarDialog extends Dialog {

    private final Activity activity;
    private final EventoFuturo eventoFuturo;

    public EventoFuturoBorrarDialog(Activity activity, int theme, EventoFuturo eventoFuturo) {
        super(activity, theme);
        this.activity = activity;
        this.eventoFuturo = eventoFuturo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evento_futuro_simple);
        int tipo = (int) eventoFuturo.getTipoEventoActividadId();
        // Types 3 and 4 have their own label and every other id reads as a hunt; the lower-cased
        // word fills both the title and the confirmation text.
        String nombre = activity.getString(tipo == 3 ? R.string.dialog_opciones_evento_futuro_otro_evento
                : tipo == 4 ? R.string.dialog_opciones_evento_futuro_observacion : R.string.dialog_opciones_evento_futuro_caceria).toLowerCase();
        ((TextView) findViewById(R.id.dialog_evento_futuro_titulo)).setText(activity.getString(R.string.dialog_opciones_evento_borrar, nombre));
        ((TextView) findViewById(R.id.dialog_evento_futuro_texto)).setText(activity.getString(R.string.text_confirmation_delete_evento, nombre));
        TextView aceptar = findViewById(R.id.dialog_evento_futuro_aceptar);
        aceptar.setText(R.string.dialog_borrar);
        aceptar.setOnClickListener(v -> borrar());
        findViewById(R.id.dialog_evento_futuro_cancelar).setOnClickListener(v -> dismiss());
    }

    private void borrar() {
        // Closed first so the confirmation is gone whether the flow stops offline or goes on to
        // the request.
        dismiss();
        final Controlador controlador = Controlador.getInstance();
        if (!controlador.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
        controlador.deleteEventoFuturo(activity, controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(),
                eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getEventoActividadId(), new RespuestaGenericaCallback() {
                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (respuesta.getStatus() != 0 && eventoFuturo.getTipoEventoActividadId() != 1
                                && eventoFuturo.getTipoEventoActividadId() != 3 && eventoFuturo.getTipoEventoActividadId() != 4) {
                            Toasty.error(activity, R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The deleted flag is saved through the data manager first, and only then
                        // is the event removed from the database and cache.
                        eventoFuturo.setDeleted(true);
                        controlador.getDataManager().updateEventoFuturo(activity, eventoFuturo);
                        EventoCustomUtil.removeEventoFuturoFromDbAndCache(activity, eventoFuturo);
                        Toasty.success(activity, R.string.toast_delete_evento_ok, Toast.LENGTH_LONG).show();
                        // Only a NewHomeActivity host is refreshed; from any other host the event
                        // is removed locally with no UI update here.
                        if (activity instanceof NewHomeActivity) {
                            ((NewHomeActivity) activity).refreshFragmentsOnEventosFuturosUpdate(activity, controlador.getDataManager());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On failure the local event is left as it was; the exception is reported
                        // and the user sees the same failure toast as for a rejected reply.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toasty.error(activity, R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
