package de.p72b.maps.animation.util

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Copies the given polyline options into a new one.
 * Copies color, width, caps, clickability, joint type, visibility and pattern, but no points.
 *
 * @return new PolylineOptions with the copied style
 */
internal object PolylineOptionsExtensions {
    fun PolylineOptions.copyPolylineOptions(): PolylineOptions {
        // Starts from an empty builder, so only style carries over and the receiver's points are
        // left out.
        return PolylineOptions()
            .color(color)
            .width(width)
            .startCap(startCap)
            .endCap(endCap)
            .clickable(isClickable)
            .jointType(jointType)
            .visible(isVisible)
            .pattern(pattern)
    }

    fun PolylineOptions.toPolylineOptions(points: List<LatLng>): PolylineOptions {
        // The result has the receiver's style with exactly the given points.
        return copyPolylineOptions().addAll(points)
    }
}
