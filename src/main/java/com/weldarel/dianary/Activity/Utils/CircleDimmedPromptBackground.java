/*
 * Extends the library's circular prompt background with a black full-screen dimming layer drawn
 * beneath the circle. prepare sizes the layer to the display, update fades it in step with the
 * prompt, and draw paints it before the circle so the circle stays on top.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.CirclePromptBackground;

public class CircleDimmedPromptBackground extends CirclePromptBackground
{
    /**
     * Empty until prepare runs, so draw paints no dimming before then.
     */
    @NonNull
    private RectF dimBounds = new RectF();
    @NonNull
    private Paint dimPaint;

    /**
     * Create an instance of the default background.
     */
    public CircleDimmedPromptBackground()
    {
        super();
        dimPaint = new Paint();
        dimPaint.setColor(Color.BLACK);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        // Draw dim bounds
        canvas.drawRect(dimBounds, dimPaint);
        // Call super method to draw default background
        super.draw(canvas);
    }

    @Override
    public void prepare(@NonNull PromptOptions promptOptions, boolean animating, @NonNull Rect bounds)
    {
        super.prepare(promptOptions, animating, bounds);

        // Setup dim bounds to full screen
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics, so the layer covers the whole screen in pixels whatever
        // bounds the prompt passes in.
        dimBounds.set(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void update(@NonNull PromptOptions promptOptions, float revealFraction, float alphaFraction)
    {
        super.update(promptOptions, revealFraction, alphaFraction);

        // Update dim alpha
        dimPaint.setAlpha((int) (alphaFraction * 200));
    }
}
