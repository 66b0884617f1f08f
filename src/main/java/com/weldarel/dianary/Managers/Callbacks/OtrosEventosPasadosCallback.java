/*
 * Callback contract with a success method taking a List of OtroEventoPasado and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;

import java.util.List;

public interface OtrosEventosPasadosCallback {
    void onOtrosEventosPasados(List<OtroEventoPasado> otrosEventos);
    void onError(Exception e);
}
