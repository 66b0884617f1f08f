/*
 * First stage of registration. When the server accepts, it sends the profile text through the
 * Controlador's API manager, and ControladorAddPerfilCallback handles that second answer. A
 * failure clears the login and reports the exception straight to the caller.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;

import org.json.JSONObject;

class ControladorRegistroCallback extends JSONObjectCallback {
    public final Controlador controlador;
    public final RespuestaGenericaCallback callback;
    public final Context context;
    /**
     * Profile data sent as given in the second request.
     */
    public final String text;

    public ControladorRegistroCallback(Controlador controlador, Context context, String str, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.controlador = controlador;
        this.context = context;
        this.text = str;
        this.callback = respuestaGenericaCallback;
    }

    @Override
    public void onSuccess(JSONObject jsono) {
        // The caller's callback is only notified from ControladorAddPerfilCallback, once this second
        // request finishes.
        Controlador.getApiManager(this.controlador).addPerfilCazador(this.context, this.text, new ControladorAddPerfilCallback(this));
    }

    @Override
    public void onFailure(Exception exception) {
        // The login is cleared here too, so neither failure path leaves it set in the API manager.
        Controlador.getApiManager(this.controlador).clearLogin();
        this.callback.onError(exception);
    }
}
