package com.weldarel.dianary.Activity;

/**
 * After a locality is picked, moves focus and the keyboard on to the name field of the event's
 * kind: the coto for hunts and observations, the establishment for other events.
 */
class NewEventPasadoActivityNombreFocusRunnable implements Runnable {
    public final NewEventPasadoActivity activity;

    public NewEventPasadoActivityNombreFocusRunnable(NewEventPasadoActivity newEventPasadoActivity) {
        this.activity = newEventPasadoActivity;
    }

    public void run() {
        if (NewEventPasadoActivity.isCaceria(this.activity) || NewEventPasadoActivity.isObservacion(this.activity)) {
            NewEventPasadoActivity.getNombreCotoAC(this.activity).post(new NewEventPasadoActivityNombreCotoFocusRunnable(this));
        } else if (NewEventPasadoActivity.isOtroEvento(this.activity)) {
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.activity).post(new NewEventPasadoActivityNombreEstablecimientoFocusRunnable(this));
        }
    }
}
