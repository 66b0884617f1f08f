package com.weldarel.dianary.Activity;

/**
 * After a locality is picked, moves focus and the keyboard on to the name field of the event's
 * kind: the coto for hunts and observations, the establishment for other events.
 */
class NewEventPasadoActivity$30 implements Runnable {
    public final NewEventPasadoActivity this$0;

    public NewEventPasadoActivity$30(NewEventPasadoActivity newEventPasadoActivity) {
        this.this$0 = newEventPasadoActivity;
    }

    public void run() {
        if (NewEventPasadoActivity.isCaceria(this.this$0) || NewEventPasadoActivity.isObservacion(this.this$0)) {
            NewEventPasadoActivity.getNombreCotoAC(this.this$0).post(new NewEventPasadoActivity$30$1(this));
        } else if (NewEventPasadoActivity.isOtroEvento(this.this$0)) {
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$0).post(new NewEventPasadoActivity$30$2(this));
        }
    }
}
