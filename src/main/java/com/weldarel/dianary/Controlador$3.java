package com.weldarel.dianary;

import com.google.gson.Gson;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;

import org.json.JSONObject;

/**
 * Login callback that maps the JSON reply into a SessionObject.
 */
class Controlador$3 extends JSONObjectCallback {
    public final Controlador.ControladorLoginCallback val$callback;
    public final Gson val$gson;

    public Controlador$3(Gson gson, Controlador.ControladorLoginCallback controladorLoginCallback) {
        this.val$gson = gson;
        this.val$callback = controladorLoginCallback;
    }

    @Override
    public void onSuccess(JSONObject jsono) {
        // The JSON is converted to text with String.valueOf and parsed again by Gson. A null reply
        // becomes the text "null".
        this.val$callback.onLoginOk(this.val$gson.fromJson(String.valueOf(jsono), SessionObject.class));
    }

    @Override
    public void onFailure(Exception exception) {
        this.val$callback.onError(exception);
    }
}
