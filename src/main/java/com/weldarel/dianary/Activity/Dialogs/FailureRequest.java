package com.weldarel.dianary.Activity.Dialogs;

import com.android.volley.VolleyError;

/**
 * Told when a request reached the server and failed.
 */
public interface FailureRequest {

    void onFailure(VolleyError error);
}
