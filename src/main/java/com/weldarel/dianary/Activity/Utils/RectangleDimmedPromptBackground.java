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
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;

/**
 * A rectangular prompt background that highlights the target and dims the rest of the screen.
 * @see RectanglePromptBackground
 */
public class RectangleDimmedPromptBackground extends RectanglePromptBackground {

    /**
     * Bounds.
     */
    @NonNull
    private RectF dimBounds = new RectF();

    /**
     * Paint object.
     */
    @NonNull
    private Paint dimPaint = new Paint();

    /**
     * Create a rectangular prompt background.
     */
    public RectangleDimmedPromptBackground() {
        dimPaint.setColor(Color.BLACK);
    }

    /**
     * From MaterialTapTargetPrompt.
     * @param canvas  the canvas.
     */
    @Override
    public void draw(@NonNull final Canvas canvas) {
        // The dim rectangle is drawn before super.draw so the highlighted rectangle lands on top
        // of it.
        canvas.drawRect(dimBounds, dimPaint);
        super.draw(canvas);
    }

    /**
     * From MaterialTapTargetPrompt.
     * @param promptOptions  the options to display the prompt.
     * @param outerAnimation  the animation.
     * @param clipBounds  the types of bounds in canvas.
     */
    @Override
    public void prepare(@NonNull final PromptOptions promptOptions, final boolean outerAnimation, @NonNull final Rect clipBounds) {
        super.prepare(promptOptions, outerAnimation, clipBounds);

        // Uses the system display size, not clipBounds, so the dim covers the whole screen.
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        dimBounds.set((float) 0, (float) 0, metrics.widthPixels, metrics.heightPixels);

    }

    /**
     * From MaterialTapTargetPrompt.
     * @param promptOptions  the options to display the prompt.
     * @param pulseAnimation  the animation.
     * @param alphaAnimation  the alpha.
     */
    @Override
    public void update(@NonNull final PromptOptions promptOptions, final float pulseAnimation, final float alphaAnimation) {
        super.update(promptOptions, pulseAnimation, alphaAnimation);
        // Alpha goes from 0 to 200, so the dim layer follows the prompt fade and never reaches
        // full opaque black.
        dimPaint.setAlpha((int) (200 * alphaAnimation));
    }
}
