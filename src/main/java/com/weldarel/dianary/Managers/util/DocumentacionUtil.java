package com.weldarel.dianary.Managers.util;

/**
 * Kinds of documentation lists, with the ids DocumentacionFilter filters on (1 weapon, 2 hunter,
 * 3 animal).
 */
public class DocumentacionUtil {
    public static final int TIPO_DOCUMENTACION_ARMA = 1;
    public static final int TIPO_DOCUMENTACION_CAZADOR = 2;
    public static final int TIPO_DOCUMENTACION_ANIMAL = 3;
}
