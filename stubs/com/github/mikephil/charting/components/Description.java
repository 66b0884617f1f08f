// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, a renderer), not served here: the chart's description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
