package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;

import org.json.JSONObject;

/**
 * Login callback. On success it adds the hunter profile through a second request. On failure it
 * clears the login and reports the error.
 */
class Controlador$1 extends JSONObjectCallback {
    public final Controlador this$0;
    public final RespuestaGenericaCallback val$callback;
    public final Context val$context;
    public final String val$text;

    public Controlador$1(Controlador this$0, Context context, String str, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.this$0 = this$0;
        this.val$context = context;
        this.val$text = str;
        this.val$callback = respuestaGenericaCallback;
    }

    @Override
    public void onSuccess(JSONObject jsono) {
        // The caller's callback is only notified from Controlador$1$1, once this second request
        // finishes.
        Controlador.getApiManager(this.this$0).addPerfilCazador(this.val$context, this.val$text, new Controlador$1$1(this));
    }

    @Override
    public void onFailure(Exception exception) {
        // Clear a partial login so a failed attempt leaves no session behind.
        Controlador.getApiManager(this.this$0).clearLogin();
        this.val$callback.onError(exception);
    }
}
