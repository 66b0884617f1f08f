package com.weldarel.dianary.Managers.Modelo;

/**
 * Kinds of service the permits screen lists; null means all of them.
 */
public class TipoServicioApp {
    public static final Integer ARRENDAMIENTOS = 1;
    public static final Integer PRECINTOS = 2;
    public static final Integer ACCIONES_CINEGETICAS = 3;
}
