/*
 * Callback contract with a success method taking an ArrayList of Memoria and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.Memoria;

import java.util.ArrayList;

public interface MemoriasCallback {
    void onMemoriasRecibidas(ArrayList<Memoria> memorias);
    void onError(Exception e);
}
