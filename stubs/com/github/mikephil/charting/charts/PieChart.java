// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a renderer), not served here: a plain view that keeps its pie data and settings (draws nothing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<ChartData<IPieDataSet>> {
    private CharSequence centerText = "";
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public CharSequence getCenterText() { return centerText; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    /**
     * From here down the setters ignore their argument in this stub, while MPAndroidChart applies
     * each one to the hole, rotation, touch handling or entry labels.
     */
    public void setDrawHoleEnabled(boolean enabled) { }
    public void setHoleColor(int color) { }
    public void setHoleRadius(float percent) { }
    public void setTransparentCircleColor(int color) { }
    public void setTransparentCircleAlpha(int alpha) { }
    public void setTransparentCircleRadius(float percent) { }
    public void setDrawCenterText(boolean enabled) { }
    public void setRotationAngle(float angle) { }
    public void setRotationEnabled(boolean enabled) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }
    public void setEntryLabelColor(int color) { }
    public void setEntryLabelTextSize(float size) { }
    public void setEntryLabelTypeface(Typeface tf) { }
    public void setDrawEntryLabels(boolean enabled) { }
}
