package com.weldarel.dianary.Activity.Dialogs;

import com.android.volley.VolleyError;

/**
 * Told when a request could not reach urlAPI.
 */
public interface ConnectionErrorListener {

    void onConnectionError(VolleyError error, String urlAPI);
}
