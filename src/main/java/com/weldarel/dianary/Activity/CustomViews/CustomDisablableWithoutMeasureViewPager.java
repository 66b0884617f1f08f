package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * CustomDisablableViewPager without its height measuring: the pager keeps the size its layout
 * gives it. While scrolling is disabled, swipes do not change page (setCurrentItem still does).
 */
public class CustomDisablableWithoutMeasureViewPager extends ViewPager {

    private boolean disable = false;

    public CustomDisablableWithoutMeasureViewPager(Context context) {
        super(context);
    }

    public CustomDisablableWithoutMeasureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean shouldDisable) {
        disable = shouldDisable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disable && super.onTouchEvent(ev);
    }
}
