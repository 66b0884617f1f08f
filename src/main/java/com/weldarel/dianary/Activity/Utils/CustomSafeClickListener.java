package com.weldarel.dianary.Activity.Utils;

import android.os.SystemClock;
import android.view.View;

//prevent DoubleClick or MultipleClick
public abstract class CustomSafeClickListener implements View.OnClickListener {

    private long lastTimeClicked = 0;
    public final int clickIntervalMillis;

    public CustomSafeClickListener() {
        this(600); //600 Time in milliseconds the user must wait before being able to click this View again.
    }

    public CustomSafeClickListener(int clickIntervalMillis) {
        this.clickIntervalMillis = clickIntervalMillis;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so clock changes do not block or release clicks. Clicks
        // within the interval of the last accepted one are dropped, e.g. at 600 ms a second tap
        // after 400 ms is ignored.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < clickIntervalMillis)
            return;

        lastTimeClicked = SystemClock.elapsedRealtime();
        performClick(v);
    }

    public abstract void performClick(View v);
}
