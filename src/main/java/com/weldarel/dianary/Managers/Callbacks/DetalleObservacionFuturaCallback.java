package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleObservacionFuturaJSON;

public interface DetalleObservacionFuturaCallback {
    void onDetalleObservacionFutura(DetalleObservacionFuturaJSON detalle);
    void onError(Exception e);
}
