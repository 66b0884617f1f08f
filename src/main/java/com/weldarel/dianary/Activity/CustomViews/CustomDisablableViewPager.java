/*
 * ViewPager that can turn off swiping and sizes its height to its tallest page. disableScroll sets
 * a flag that both touch hooks check first; while it is set, they return false, so the pager
 * neither intercepts nor handles gestures. onMeasure measures every page against the pager's inner
 * width, then measures itself again using the largest page height as an exact height.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomDisablableViewPager extends ViewPager {
    private Boolean disable = false;

    public CustomDisablableViewPager(Context context) {
        super(context);
    }

    public CustomDisablableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(Boolean shouldDisable) {
        disable = shouldDisable;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the tallest child's height as the pager's height
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int correctHeight = 0;
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Width is reduced by the horizontal padding and clamped at 0. The height spec 0 means
        // UNSPECIFIED, which lets each page report its natural height.
        int childWidthMeasuredSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.getMode(widthMeasureSpec));
        for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
            View view = getChildAt(i);
            view.measure(childWidthMeasuredSpec, 0);
            int viewHeight = view.getMeasuredHeight();
            if (viewHeight > correctHeight) {
                correctHeight = viewHeight;
            }
        }
        // With pages of 200 and 350 px the pager becomes exactly 350 px. If every height is 0, for
        // example with no pages, the original spec is kept.
        heightMeasureSpec = correctHeight != 0 ? MeasureSpec.makeMeasureSpec(correctHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation: while the pager is disabled, the superclass is never called.
        return !disable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disable && super.onTouchEvent(ev);
    }
}
