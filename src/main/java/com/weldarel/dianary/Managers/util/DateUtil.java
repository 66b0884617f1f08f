package com.weldarel.dianary.Managers.util;

import android.content.Context;

import com.weldarel.dianary.Controlador;

import java.util.Date;

/**
 * Dates as the user's country sees them (the app's time zone, GlobalCustomUtil.getTimeZone()).
 */
public class DateUtil {

    /** The current instant; the controlador and context are taken for the callers' sake. */
    public static Date obtenerFechaHoraActualUsuario(Controlador controlador, Context context) {
        return new Date();
    }

    /**
     * The date's wall-clock time in the country's time zone, as milliseconds of a UTC clock
     * showing it (the date shifted by the zone's offset at that instant).
     */
    public static long convertirDateANivelPais(Date date) {
        return date.getTime() + GlobalCustomUtil.getTimeZone().getOffset(date.getTime());
    }
}
