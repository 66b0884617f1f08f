/*
 * Integer codes for the eight kinds of resource, numbered 1 through 8 without gaps; a value read
 * back can be compared against these constants, and a new kind needs a number none of them uses.
 */
package com.weldarel.dianary.Managers.util;

/**
 * Kinds of resource the register screen can add.
 */
public class ResourceUtil {
    public static final int TIPO_RECURSO_ARMA = 1;
    public static final int TIPO_RECURSO_DOCUMENTACION_ARMA = 2;
    public static final int TIPO_RECURSO_MUNICION = 3;
    public static final int TIPO_RECURSO_EQUIPAMIENTO = 4;
    public static final int TIPO_RECURSO_ANIMAL = 5;
    public static final int TIPO_RECURSO_DOCUMENTACION_ANIMAL = 6;
    public static final int TIPO_RECURSO_DOCUMENTACION_CAZADOR = 7;
    public static final int TIPO_RECURSO_DERECHO = 8;
}
