/*
 * Seek bar that, after its normal drawing, paints the current progress value as bold text in the
 * main color, placed horizontally by the progress and near the bottom edge.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.weldarel.dianary.R;

public class CustomSlider extends AppCompatSeekBar {

    public CustomSlider(Context context) {
        super(context);
    }

    public CustomSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);

        int temp = this.getProgress();
        float textHeight = this.getHeight() - 23;
        int textWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        // Progress is mapped across the track width inside the padding, then shifted 10 px left.
        // For example, progress 50 of max 100 on a 400 px track gives 190. getMax() must be
        // nonzero.
        int baseLine = (int) ((temp * textWidth / this.getMax()) - 10);
        int X = (int) (this.getPaddingLeft() + baseLine);
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.main_color));
        // 14 sp converted to pixels with the scaled density, so the text follows the user's font
        // size setting.
        float scaledSizeInPixels = 14.0f * this.getResources().getDisplayMetrics().scaledDensity;
        p.setTextSize(scaledSizeInPixels);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        c.drawText("" + this.getProgress(), X, textHeight, p);
    }
}
