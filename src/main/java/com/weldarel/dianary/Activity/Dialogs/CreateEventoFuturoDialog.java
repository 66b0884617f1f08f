/*
 * Builds a confirmation dialog for editing a planned event and, on accept, fetches the event's
 * detail and opens the matching edit screen. onCreate only fills the title and text and wires the
 * two buttons. editar does the work: it closes the dialog, checks the connection, picks the target
 * screen from the type id, shows a non-cancelable spinner and calls the controller's detail
 * request for that type. The shared callback closes the spinner on both outcomes, then either
 * starts the screen with the detail and the event as extras or shows a warning and reports to
 * Crashlytics.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EditCaceriaFuturaActivity;
import com.weldarel.dianary.Activity.EditObservacionFuturaActivity;
import com.weldarel.dianary.Activity.EditOtroEventoFuturoActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Edit entry of the options dialog: on confirmation loads the event's detail by its type (1 hunt,
 * 4 sighting, 3 other event) and opens the matching edit screen with it.
 */
public class CreateEventoFuturoDialog extends Dialog {

    private final Activity activity;
    private final EventoFuturo eventoFuturo;

    public CreateEventoFuturoDialog(Activity activity, int theme, EventoFuturo eventoFuturo) {
        super(activity, theme);
        this.activity = activity;
        this.eventoFuturo = eventoFuturo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evento_futuro_simple);
        int tipo = (int) eventoFuturo.getTipoEventoActividadId();
        // Types 3 and 4 get their own label, and any other id, 1 included, is called a hunt in the
        // title; type 4, for example, puts the lower-cased sighting label inside the edit title.
        String nombre = activity.getString(tipo == 3 ? R.string.dialog_opciones_evento_futuro_otro_evento
                : tipo == 4 ? R.string.dialog_opciones_evento_futuro_observacion : R.string.dialog_opciones_evento_futuro_caceria).toLowerCase();
        ((TextView) findViewById(R.id.dialog_evento_futuro_titulo)).setText(activity.getString(R.string.dialog_opciones_evento_editar, nombre));
        ((TextView) findViewById(R.id.dialog_evento_futuro_texto)).setText(eventoFuturo.getSubtipoEvento());
        findViewById(R.id.dialog_evento_futuro_cancelar).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_evento_futuro_aceptar).setOnClickListener(v -> editar());
    }

    private void editar() {
        // The confirmation is closed before the connection check, so an offline tap ends with only
        // the toast on screen.
        dismiss();
        Controlador controlador = Controlador.getInstance();
        if (!controlador.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        final Class<?> destino;
        switch ((int) eventoFuturo.getTipoEventoActividadId()) {
            case 1: destino = EditCaceriaFuturaActivity.class; break;
            case 3: destino = EditOtroEventoFuturoActivity.class; break;
            case 4: destino = EditObservacionFuturaActivity.class; break;
            // Any other type id returns here, before the spinner is created, so nothing is left on
            // screen and no request is sent.
            default: return;
        }
        final ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
        DetalleEventoFuturoCallback callback = new DetalleEventoFuturoCallback() {
            @Override
            public void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(activity, destino);
                intent.putExtra("edit", true);
                intent.putExtra("servicio_detalle_evento_futuro", detalle);
                intent.putExtra("servicio_eventos_futuros", eventoFuturo);
                // An edit screen already in the task is brought forward rather than a second copy
                // being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toasty.warning(activity, R.string.evento_futuro_opciones_dialog_error_editar, Toast.LENGTH_LONG).show();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        };
        long cazadorId = controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId();
        // The request is chosen from destino, which keeps endpoint and screen paired: type 1 calls
        // the hunt detail, type 3 the other-event detail, and type 4, the only case left, the
        // sighting detail.
        if (destino == EditCaceriaFuturaActivity.class) {
            controlador.getDetalleCaceriaFutura(activity, cazadorId, eventoFuturo.getEventoActividadId(), callback);
        } else if (destino == EditOtroEventoFuturoActivity.class) {
            controlador.getDetalleOtroEventoFuturo(activity, cazadorId, eventoFuturo.getEventoActividadId(), callback);
        } else {
            controlador.getDetalleObservacionFutura(activity, cazadorId, eventoFuturo.getEventoActividadId(), callback);
        }
    }
}
