/*
 * Callback contract with two success methods, for Lists of Municion and of MunicionMovimiento,
 * plus onError; implementers must define all three.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;

import java.util.List;

public interface MunicionCallback {
    void onMunicionRecibida(List<Municion> municiones);
    void onMovimientosMunicionRecibida(List<MunicionMovimiento> movimientos);

    void onError(Exception e);
}
