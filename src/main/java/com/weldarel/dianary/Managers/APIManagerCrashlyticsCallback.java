/*
 * Callback for JSON-object requests that ignores successful responses and records each failure's
 * exception in Firebase Crashlytics.
 */
package com.weldarel.dianary.Managers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;

import org.json.JSONObject;

class APIManagerCrashlyticsCallback extends JSONObjectCallback {
    @Override
    public void onSuccess(JSONObject object) {}

    @Override
    public void onFailure(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
