package com.weldarel.dianary;

/**
 * App-wide constants: the kinds of business the company finder searches, as bit flags that add up.
 */
public class Constantes {
    public static final int CHECKBOX_ORGANICAS_VALUE = 1;
    public static final int CHECKBOX_TAXIDERMISTAS_VALUE = 2;
    public static final int CHECKBOX_ARMERIAS_VALUE = 4;
    public static final int CHECKBOX_VETERINARIOS_VALUE = 8;
    public static final int CHECKBOX_ESTABLECIMIENTOS_VALUE = 16;
}
