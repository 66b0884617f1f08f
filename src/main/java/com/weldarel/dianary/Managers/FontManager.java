/*
 * Loads Typeface objects from app assets; the constants are asset paths under fonts/ to pass as
 * the font argument.
 */
package com.weldarel.dianary.Managers;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    public static final String ROOT = "fonts/",
    FONTAWESOME = ROOT + "fontawesome.ttf",
    FONTDIANARY = ROOT + "eddc.ttf";

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
