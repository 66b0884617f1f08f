/*
 * Has two success paths, one for a single GastoResponse and one for a List of GastoJSON, plus
 * onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.GastoResponse;

import java.util.List;

public interface GastoJSONCallback {
    void onGastoRecibido(GastoResponse gastoResponse);
    void onGastosRecibido(List<GastoJSON> gastos);
    void onError(Exception e);
}
