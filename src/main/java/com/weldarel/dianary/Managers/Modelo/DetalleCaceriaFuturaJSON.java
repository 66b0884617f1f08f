package com.weldarel.dianary.Managers.Modelo;

/**
 * The detail of a future hunt: a DetalleEventoFuturoJSON of that kind.
 */
public class DetalleCaceriaFuturaJSON extends DetalleEventoFuturoJSON {
}
