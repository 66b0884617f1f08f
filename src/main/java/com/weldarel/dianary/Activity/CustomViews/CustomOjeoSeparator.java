/*
 * Layout that only inflates a fixed separator layout into itself, through the two-argument
 * constructor that layout inflation calls; it has no behavior of its own.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarel.dianary.R;

public class CustomOjeoSeparator extends LinearLayout {

    public CustomOjeoSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.custom_separator_ojeo_desplazamiento, this);
    }
}
