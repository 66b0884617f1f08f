package com.weldarel.dianary.Managers.services;

import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;

import java.util.ArrayList;
import java.util.List;

/**
 * A CompartirCazadoresCallback for services that only want the list: each entry is handed to
 * getResponse wrapped as a CompartirCazadoresCazadore (an empty list when none came). An error
 * is ignored, so the caller simply asks again later.
 */
public abstract class CompartirCazadoresListCallback implements CompartirCazadoresCallback {

    public abstract void getResponse(List<CompartirCazadoresCazadore> response);

    @Override
    public void onCompartirCazadoresRecibido(List<CompartirCazadores> listaCompartirCazadores) {
        List<CompartirCazadoresCazadore> response = new ArrayList<>();
        if (listaCompartirCazadores != null) {
            for (CompartirCazadores compartirCazadores : listaCompartirCazadores) {
                response.add(new CompartirCazadoresCazadore(compartirCazadores));
            }
        }
        getResponse(response);
    }

    @Override
    public void onError(Exception e) {
    }
}
