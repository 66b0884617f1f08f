package com.weldarel.dianary.Activity.Utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date display helpers.
 */
public class Fechas {

    /**
     * The date alone in the device locale's short form (e.g. 14/12/26 in Spanish).
     */
    public static String setDateAsString(Date date) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }
}
