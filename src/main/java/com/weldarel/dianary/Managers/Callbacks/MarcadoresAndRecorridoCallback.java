/*
 * Callback contract with a success method taking one MarcadoresAndRecorrido object and an onError
 * method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MarcadoresAndRecorrido;

public interface MarcadoresAndRecorridoCallback {
    void onMarcadoresAndRecorridoRecibidos(MarcadoresAndRecorrido marcadoresAndRecorrido);
    void onError(Exception e);
}
