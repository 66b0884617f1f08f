package com.weldarel.dianary.Activity.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Pixels {

    /**
     * Get the correct number of pixels for the screen-independent [dp] measure.
     *
     * @param dp      The [dp] amount to convert to pixels
     * @param context Reference to context used to resolve Resources object for display metrics
     * @return Value in pixels
     */
    public static float convertDpToPixel (final float dp, final Context context) {
        // For example, 10 dp at 480 dpi with a default of 160 gives 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Get the pixels from a given Dp, plus a fixed margin that depends on the screen density.
     * @param c  the context.
     * @param dp  the DP to translate.
     * @return the pixels including the margin (6 for densities up to 2, else 23).
     */
    public static int getPixelsFromDp(final Context c, final float dp) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values.
        int res = (int) ((dp * scale) + 0.5f);
        if (scale <= 2) {
            // For example, dp 10 at scale 2 gives 20 + 6 = 26; at scale 3 it gives 30 + 23 = 53.
            res = res + 6;
        } else {
            res = res + 23;
        }
        return res;
    }

}
