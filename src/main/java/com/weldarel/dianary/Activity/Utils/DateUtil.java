package com.weldarel.dianary.Activity.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic in the device's time zone.
 */
public class DateUtil {

    /**
     * The same day at hour:minute, with seconds and milliseconds at 0.
     */
    public static Date setTimeOfDate(Date date, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addDaysOnDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }
}
