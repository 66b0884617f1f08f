package com.weldarel.dianary.Managers.Callbacks;

import com.google.gson.Gson;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Modelo.DetalleObservacionFuturaJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;

public interface DetalleObservacionFuturaCallback extends DetalleEventoFuturoCallback {
    void onDetalleObservacionFutura(DetalleObservacionFuturaJSON detalle);

    /** The request answers with the shared detail type; it is read again as this kind with the same Gson. */
    @Override
    default void onDetalleEventoFuturo(DetalleEventoFuturoJSON detalle) {
        Gson gson = APIManager.getJSONResponse();
        onDetalleObservacionFutura(gson.fromJson(gson.toJsonTree(detalle), DetalleObservacionFuturaJSON.class));
    }
    void onError(Exception e);
}
