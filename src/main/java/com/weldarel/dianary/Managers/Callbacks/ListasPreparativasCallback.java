/*
 * Receives the elements as a List of ElementoListaPreparativa, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;

import java.util.List;

public interface ListasPreparativasCallback {
    void onListaPreparativa(List<ElementoListaPreparativa> elementos);
    void onError(Exception e);
}
