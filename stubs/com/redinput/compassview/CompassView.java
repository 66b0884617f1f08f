// Stand-in for CompassView (com.redinput.compassview, a renderer), not served here: a plain view that
// keeps the heading and settings it is given (draws nothing).
package com.redinput.compassview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CompassView extends View {
    private float degrees, rangeDegrees = 180f;
    private int lineColor, markerColor, textColor, textSize;
    private boolean showMarker;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
        invalidate();
    }

    public float getDegrees() { return degrees; }
    public void setRangeDegrees(float rangeDegrees) { this.rangeDegrees = rangeDegrees; }
    public float getRangeDegrees() { return rangeDegrees; }
    public void setLineColor(int color) { lineColor = color; }
    public void setMarkerColor(int color) { markerColor = color; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(int size) { textSize = size; }
    public void setShowMarker(boolean show) { showMarker = show; }
}
