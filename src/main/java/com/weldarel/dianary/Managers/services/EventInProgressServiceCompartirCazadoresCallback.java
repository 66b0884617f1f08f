/*
 * Callback for a shared-hunters request: on receipt it sets
 * EventInProgressService.UPDATE_CACHE_COMPARTIR_CAZADORES to true without keeping the list, and on
 * error it records the exception in Crashlytics.
 */
package com.weldarel.dianary.Managers.services;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;

import java.util.List;

class EventInProgressServiceCompartirCazadoresCallback implements CompartirCazadoresCallback {
    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> compartirCazadoresList) {
        EventInProgressService.UPDATE_CACHE_COMPARTIR_CAZADORES = true;
    }

    @Override
    public void onError(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public EventInProgressServiceCompartirCazadoresCallback() {
    }
}
