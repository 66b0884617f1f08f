/*
 * Sign-in callback that logs the returned user details at debug level under the APIManager tag on
 * success, and records failures in Crashlytics without rethrowing them.
 */
package com.weldarel.dianary.Managers;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;

import org.json.JSONObject;

class APIManagerSignInCallback extends JSONObjectCallback {
    @Override
    public void onSuccess(JSONObject object) {
        Log.d("APIManager", "Successful sign-in, user details: " + object);
    }

    @Override
    public void onFailure(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
