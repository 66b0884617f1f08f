/*
 * Callback contract with a success method taking a Map from String keys to Lists of
 * MarcadorAntiguo, plus an onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import java.util.List;
import java.util.Map;

public interface MarcadoresAntiguosCallback {
    void onMarcadoresAntiguosRecibidos(Map<String, List<MarcadorAntiguo>> marcadoresAntiguosRecibidos);
    void onError(Exception e);
}
