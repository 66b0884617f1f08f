package com.weldarel.dianary;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

/**
 * Final step of the chain: the login is cleared on both outcomes, so the session never outlives
 * the profile request.
 */
class Controlador$1$1 implements RespuestaGenericaCallback {
    public final Controlador$1 this$1;

    public Controlador$1$1(Controlador$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onError(Exception exception) {
        // Clear the login before notifying, so the caller sees the state already reset.
        Controlador.getApiManager(this.this$1.this$0).clearLogin();
        this.this$1.val$callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta response) {
        Controlador.getApiManager(this.this$1.this$0).clearLogin();
        this.this$1.val$callback.onRespuesta(response);
    }
}
