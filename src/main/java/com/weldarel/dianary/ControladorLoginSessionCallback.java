/*
 * Converts a successful Liferay login response into a SessionObject with Gson and hands it to the
 * login callback's onLoginOk; failures go to the callback's onError unchanged.
 */
package com.weldarel.dianary;

import com.google.gson.Gson;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;

import org.json.JSONObject;

class ControladorLoginSessionCallback extends JSONObjectCallback {
    public final Controlador.ControladorLoginCallback callback;
    public final Gson gson;

    public ControladorLoginSessionCallback(Gson gson, Controlador.ControladorLoginCallback controladorLoginCallback) {
        this.gson = gson;
        this.callback = controladorLoginCallback;
    }

    @Override
    public void onSuccess(JSONObject jsono) {
        // The JSONObject is turned back into its string form because Gson parses the session from
        // text here.
        this.callback.onLoginOk(this.gson.fromJson(String.valueOf(jsono), SessionObject.class));
    }

    @Override
    public void onFailure(Exception exception) {
        this.callback.onError(exception);
    }
}
