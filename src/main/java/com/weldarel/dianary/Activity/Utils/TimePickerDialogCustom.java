/*
 * Time picker dialog that keeps the chosen time between an optional minimum and maximum, and shows
 * the selected time as the dialog title, formatted in the app time zone. The constructor resolves
 * the limits, clamps the starting time into them and pushes it to the picker. It then registers
 * this dialog, through reflection, as the listener for time changes on the picker. Each later
 * change goes through onTimeChanged, which accepts an in-range time or snaps the picker back to
 * the last accepted one, then refreshes the title.
 */
package com.weldarel.dianary.Activity.Utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.lang.reflect.Field;

public class TimePickerDialogCustom extends TimePickerDialog {

    /**
     * These are the active limits. While a value still equals its sentinel, it lies outside 0–23
     * or 0–59, so that side never rejects a time.
     */
    private int minHour = TimePickerDialogCustom.MIN_HOUR;
    private int minMinute = TimePickerDialogCustom.MIN_MINUTES;
    private int maxHour = TimePickerDialogCustom.MAX_HOUR;
    private int maxMinute = TimePickerDialogCustom.MAX_MINUTES;

    /**
     * Last time that passed the limit checks; onTimeChanged restores it when a change is rejected.
     */
    private int currentHour = 0;
    private int currentMinute = 0;
    public static int THEME_RES_ID=R.style.Base_Theme_AppCompat_Light_Dialog;
    public static int MIN_HOUR=-1;
    public static int MIN_MINUTES=-1;
    public static int MAX_HOUR=25;
    public static int MAX_MINUTES=61;


    // add a calender to set the dialog title using DateFormat below
    private java.util.Calendar calendar = java.util.Calendar.getInstance(GlobalCustomUtil.getTimeZone());

    private java.text.DateFormat dateFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
    public TimePickerDialogCustom(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
                                  boolean is24HourView, int minHour, int minMinute, int maxHour, int maxMinute) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        dateFormat.setTimeZone(GlobalCustomUtil.getTimeZone());

        // Passing a sentinel keeps the unbounded default, so a caller can limit only one side, for
        // example minHour 8 and minMinute 30 together with MAX_HOUR and MAX_MINUTES.
        if(minHour!=TimePickerDialogCustom.MIN_HOUR){
            this.minHour = minHour;
        }
        if(minMinute!=TimePickerDialogCustom.MIN_MINUTES){
            this.minMinute = minMinute;
        }
        if(maxHour!=TimePickerDialogCustom.MAX_HOUR){
            this.maxHour = maxHour;
        }
        if(maxMinute!=TimePickerDialogCustom.MAX_MINUTES){
            this.maxMinute = maxMinute;
        }

        this.currentHour = hourOfDay;
        this.currentMinute = minute;
        // Clamp the start time. With a minimum of 8:30, a start of 7:10 becomes 8:30, while 7:45
        // becomes 8:45, because the minute is compared only once the hour equals the limit.
        if(hourOfDay<this.minHour){
            this.currentHour = this.minHour;
        }
        if(this.currentHour==this.minHour){
            if(minute<this.minMinute){
                this.currentMinute = this.minMinute;
            }
        }
        if(hourOfDay>this.maxHour){
            this.currentHour = this.maxHour;
        }
        if(this.currentHour==this.maxHour){
            if(minute>this.maxMinute){
                this.currentMinute = this.maxMinute;
            }
        }
        updateTime(this.currentHour, this.currentMinute);
        // hook the dialog's internal picker so time changes are checked against the limits
        try {
            // Reads the picker field declared on TimePickerDialog. Any lookup or access failure is
            // caught, and the dialog is still built.
            Field timePickerField = getClass().getSuperclass().getDeclaredField("mTimePicker");
            timePickerField.setAccessible(true);
            TimePicker mTimePicker = (TimePicker) timePickerField.get(this);
            mTimePicker.setOnTimeChangedListener(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    // update the dialog title while the time selected was changed.
    private void updateDialogTitle(TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(java.util.Calendar.MINUTE, minute);
        String title = dateFormat.format(calendar.getTime());
        // set Title
        setTitle(title);

    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int newHour, int newMinute) {
        // Minute limits apply only at the boundary hour. With a maximum of 18:15, a change to
        // 18:20 is rejected and the picker is reset to the previous time, while 17:50 is accepted.
        boolean isOk=true;
        if(newHour<this.minHour){
            isOk = false;
        }
        if(newHour==this.minHour){
            if(newMinute<this.minMinute){
                isOk = false;
            }
        }
        if(newHour>this.maxHour){
            isOk = false;
        }
        if(newHour==this.maxHour){
            if(newMinute>this.maxMinute){
                isOk = false;
            }
        }
        if(isOk){
            this.currentHour=newHour;
            this.currentMinute = newMinute;
        }
        // set the current time in case increment time if out of range
        updateTime(currentHour, currentMinute);
        // set dialog title while changing time.
        updateDialogTitle(timePicker, currentHour, currentMinute);
    }

    /**
     * New limits take effect from the next onTimeChanged; the time already shown is not re-clamped
     * here.
     */
    public void setMaxTime(int maxHour, int maxMinutes){
        this.maxHour = maxHour;
        this.maxMinute = maxMinutes;
    }
    public void setMinTime(int minHour, int minMinutes){
        this.minHour = minHour;
        this.minMinute = minMinutes;
    }
}
