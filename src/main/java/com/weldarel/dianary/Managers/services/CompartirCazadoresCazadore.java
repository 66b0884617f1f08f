/*
 * Wraps one CompartirCazadores so the services can pass it around; the wrapped object is fixed at
 * construction and returned as given.
 */
package com.weldarel.dianary.Managers.services;

import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;

/**
 * One hunter-sharing entry (CompartirCazadores) as the services receive it.
 */
public class CompartirCazadoresCazadore {

    private final CompartirCazadores compartirCazadores;

    public CompartirCazadoresCazadore(CompartirCazadores compartirCazadores) {
        this.compartirCazadores = compartirCazadores;
    }

    public CompartirCazadores getCompartirCazadores() {
        return compartirCazadores;
    }
}
