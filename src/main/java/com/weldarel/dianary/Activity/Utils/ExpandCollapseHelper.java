/*
 * Animates a view's height to show or hide it, changing its layout height on every frame so that
 * surrounding views reflow. collapse shrinks the view from its current measured height toward zero
 * and then sets it GONE. expand measures the natural height at the parent's width, grows from 1 px
 * and ends on WRAP_CONTENT. Both run at one millisecond per density-independent pixel.
 */
package com.weldarel.dianary.Activity.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseHelper {
    public static void collapse(View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation()
        {
            @Override
            public final void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of given another height.
                if (interpolatedTime == 1)
                {
                    view.setVisibility(View.GONE);
                }
                else
                {
                    // Height shrinks linearly: 300 px at half time gives 150 px.
                    view.getLayoutParams().height = initialHeight
                            - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            // Returning true tells the animation system that the view's bounds change while it
            // runs.
            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        // 1dp/ms
        anim.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    public static void expand(View view) {
        // The view is measured at its parent's width with an unspecified height, giving its
        // natural height for the target.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Start from a height of 1 px before animating
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            public final void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT so that later content changes can
                // resize the view, instead of it holding the measured pixel height.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        anim.setDuration((int)(targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }
}
