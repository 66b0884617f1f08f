package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DetalleCaceriaFuturaJSON;

public interface DetalleCaceriaFuturaCallback {
    void onDetalleCaceriaFutura(DetalleCaceriaFuturaJSON detalle);
    void onError(Exception e);
}
