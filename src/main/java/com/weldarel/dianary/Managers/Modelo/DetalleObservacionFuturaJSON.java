package com.weldarel.dianary.Managers.Modelo;

/**
 * The detail of a future sighting: a DetalleEventoFuturoJSON of that kind.
 */
public class DetalleObservacionFuturaJSON extends DetalleEventoFuturoJSON {
}
