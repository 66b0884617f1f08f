/*
 * Settles a future from a JSON-array response. On success, the array is parsed into autocomplete
 * entries, and the controller's last-connection timeout flag is cleared. On failure, the future
 * carries the request's exception and the flag is left as it was.
 */
package com.weldarel.dianary.Managers;

import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;

import java.util.List;

import org.json.JSONArray;

class AutocompleteJSONListParseCallback extends JSONArrayCallback {
    private final Gson gson;
    private final SettableFuture future;
    private final Controlador controlador;

    AutocompleteJSONListParseCallback(Gson gson, SettableFuture future, Controlador controlador) {
        this.gson = gson;
        this.future = future;
        this.controlador = controlador;
    }

    @Override
    public void onSuccess(JSONArray array) {
        TypeToken<List<AutocompleteJSON>> token = new AutocompleteJSONListToken();
        // String.valueOf turns the array back into JSON text for Gson, and the token supplies the
        // element type; an empty array gives an empty list.
        List<AutocompleteJSON> intervinientes = gson.<List<AutocompleteJSON>>fromJson(String.valueOf(array), token.getType());
        future.set(intervinientes);
        controlador.setLastConnectionTimeout(false);
    }

    @Override
    public void onFailure(Exception e) {
        future.setException(e);
    }
}
