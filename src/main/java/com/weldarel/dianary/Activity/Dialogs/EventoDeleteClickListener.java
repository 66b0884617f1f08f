/*
 * Handles the delete option of a future-event options dialog. It closes that dialog and stops with
 * an offline toast when the manager reports no connection or server. Otherwise it asks for
 * confirmation in a CustomAlertDialog whose text names the event type. Confirming shows a progress
 * dialog, stored back on the options dialog, and calls the manager's deleteEventoFuturo with the
 * hunter profile id, event type and event id. The callback either removes the event locally and
 * refreshes the home fragments or shows an error toast, and both callback methods close the shared
 * progress dialog.
 */
package com.weldarel.dianary.Activity.Dialogs;

import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.contextOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.eventoOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.managerOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.progressDialogOf;
import static com.weldarel.dianary.Activity.Dialogs.EventoFuturoOpcionesDialog.setProgressDialog;

import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * The listener's only state is the options dialog it acts on; the event, context, manager and
 * progress dialog are all read from it through EventoFuturoOpcionesDialog's static accessors.
 */
class EventoDeleteClickListener extends CustomSafeClickListener {

    EventoFuturoOpcionesDialog eventoDialog;

    public EventoDeleteClickListener(EventoFuturoOpcionesDialog eventoDialog) {
        this.eventoDialog = eventoDialog;
    }

    @Override
    public void performClick(View view) {
        // The options dialog is closed first, so it is gone even when the offline check below
        // returns early.
        eventoDialog.dismiss();

        // Without connectivity nothing is confirmed or sent, and the user only gets a short
        // offline toast.
        if (!managerOf(eventoDialog).isOnlineAndServerUp(contextOf(eventoDialog))) {
            Toasty.noInternetConnection(contextOf(eventoDialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }

        String textoConfirmacion = null;
        // The type id is cast to int to pick the noun that goes, lowercased, into the shared
        // confirmation format. For example, type 4 puts the lowercased observation label into
        // text_confirmation_delete_evento. Unlisted types fall back to the same wording as type 1.
        switch ((int) eventoOf(eventoDialog).getTipoEventoActividadId()) {
            case 1:
                textoConfirmacion =  contextOf(eventoDialog).getString(R.string.text_confirmation_delete_evento,
                        contextOf(eventoDialog).getString(R.string.dialog_opciones_evento_futuro_caceria).toLowerCase());
                break;
            case 2:
                break;
            case 3:
                textoConfirmacion =  contextOf(eventoDialog).getString(R.string.text_confirmation_delete_evento,
                        contextOf(eventoDialog).getString(R.string.dialog_opciones_evento_futuro_otro_evento).toLowerCase());
                break;
            case 4:
                textoConfirmacion =  contextOf(eventoDialog).getString(R.string.text_confirmation_delete_evento,
                        contextOf(eventoDialog).getString(R.string.dialog_opciones_evento_futuro_observacion).toLowerCase());
                break;
            default:
                textoConfirmacion = contextOf(eventoDialog).getString(R.string.text_confirmation_delete_evento,
                        contextOf(eventoDialog).getString(R.string.dialog_opciones_evento_futuro_caceria).toLowerCase());
        }

        CustomAlertDialog customAlertDialog = new CustomAlertDialog(contextOf(eventoDialog), textoConfirmacion,
                R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                contextOf(eventoDialog).getString(R.string.dialog_borrar), contextOf(eventoDialog).getString(R.string.dialog_cancelar));

        customAlertDialog.show();
        // The accept handler runs the deletion, and it closes the confirmation before opening the
        // progress dialog so that only one dialog is on screen.
        customAlertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (customAlertDialog != null && customAlertDialog.isShowing()) {
                    customAlertDialog.dismiss();
                }

                // The progress dialog is stored on the options dialog rather than kept locally, so
                // the asynchronous callbacks below can find and close it.
                setProgressDialog(eventoDialog,
                        CustomProgressDialog.show(contextOf(eventoDialog),
                                "", contextOf(eventoDialog).getString(R.string.dialog_cargando_general),
                                true));

                // The hunter id is read from the stored hunter profile, so a profile has to be
                // present when the delete is confirmed.
                managerOf(eventoDialog).deleteEventoFuturo(contextOf(eventoDialog),
                        managerOf(eventoDialog).getDataManager().recuperarPerfilCazador(contextOf(eventoDialog)).getCazadorId(),
                        eventoOf(eventoDialog).getTipoEventoActividadId(), eventoOf(eventoDialog).getEventoActividadId(),
                        new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception e) {
                                // Request failures are reported to Crashlytics, then the spinner
                                // is closed and a long error toast is shown, and the local event
                                // is left untouched.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                if (progressDialogOf(eventoDialog) != null && progressDialogOf(eventoDialog).isShowing()) {
                                    progressDialogOf(eventoDialog).dismiss();
                                }
                                Toasty.error(contextOf(eventoDialog), R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeGenerico) {
                                // Status 0 means the server accepted the delete. The event is
                                // flagged deleted and saved through the data manager, then removed
                                // from database and cache before the success toast and the home
                                // refresh.
                                switch (mensajeGenerico.getStatus()) {
                                    case 0:
                                        eventoOf(eventoDialog).setDeleted(true);
                                        managerOf(eventoDialog).getDataManager().updateEventoFuturo(contextOf(eventoDialog), eventoOf(eventoDialog));

                                        // AL BORRAR LO ESTAMOS BORRANDO TODO ! TANTO DE BBDD COMO DE PREFERENCIAS
                                        EventoCustomUtil.removeEventoFuturoFromDbAndCache(contextOf(eventoDialog), eventoOf(eventoDialog));
                                        Toasty.success(contextOf(eventoDialog), R.string.toast_delete_evento_ok, Toast.LENGTH_LONG).show();

                                        // The cast assumes the dialog's context is a
                                        // NewHomeActivity. Any other context throws
                                        // ClassCastException, which also skips the spinner
                                        // dismissal after the switch.
                                        NewHomeActivity.class.cast(contextOf(eventoDialog))
                                                .refreshFragmentsOnEventosFuturosUpdate(contextOf(eventoDialog), managerOf(eventoDialog).getDataManager());

                                        break;
                                    default:
                                        // con error, para estos tipos lo borramos igualmente de temporal y de db
                                        if (eventoOf(eventoDialog).getTipoEventoActividadId() == 1 ||
                                                eventoOf(eventoDialog).getTipoEventoActividadId() == 4 ||
                                                eventoOf(eventoDialog).getTipoEventoActividadId() == 3) {

                                            eventoOf(eventoDialog).setDeleted(true);
                                            managerOf(eventoDialog).getDataManager().updateEventoFuturo(contextOf(eventoDialog), eventoOf(eventoDialog));

                                            // AL BORRAR LO ESTAMOS BORRANDO TODO ! TANTO DE BBDD COMO DE PREFERENCIAS
                                            EventoCustomUtil.removeEventoFuturoFromDbAndCache(contextOf(eventoDialog), eventoOf(eventoDialog));
                                            Toasty.success(contextOf(eventoDialog), R.string.toast_delete_evento_ok, Toast.LENGTH_LONG).show();

                                            NewHomeActivity.class.cast(contextOf(eventoDialog))
                                                    .refreshFragmentsOnEventosFuturosUpdate(contextOf(eventoDialog), managerOf(eventoDialog).getDataManager());
                                        }
                                        else {
                                            Toasty.error(contextOf(eventoDialog), R.string.toast_delete_evento_ko, Toast.LENGTH_LONG).show();
                                        }

                                        break;
                                                     }

                                // This runs after either branch, so the spinner closes whatever
                                // status came back.
                                if (progressDialogOf(eventoDialog) != null && progressDialogOf(eventoDialog).isShowing()) {
                                    progressDialogOf(eventoDialog).dismiss();
                                }
                            }
                        });

            }
        });
        // Cancel only closes the confirmation; no request is sent and the options dialog, already
        // dismissed, is not reopened.
        customAlertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (customAlertDialog != null && customAlertDialog.isShowing()) {
                    customAlertDialog.dismiss();
                }
            }
        });
    }

}
