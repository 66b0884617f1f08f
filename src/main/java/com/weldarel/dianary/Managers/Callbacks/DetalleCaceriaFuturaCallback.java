package com.weldarel.dianary.Managers.Callbacks;

import com.google.gson.Gson;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Modelo.DetalleCaceriaFuturaJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;

public interface DetalleCaceriaFuturaCallback extends DetalleEventoFuturoCallback {
    void onDetalleCaceriaFutura(DetalleCaceriaFuturaJSON detalle);

    /** The request answers with the shared detail type; it is read again as this kind with the same Gson. */
    @Override
    default void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
        Gson gson = APIManager.getJSONResponse();
        onDetalleCaceriaFutura(gson.fromJson(gson.toJsonTree(detalle), DetalleCaceriaFuturaJSON.class));
    }
    void onError(Exception e);
}
