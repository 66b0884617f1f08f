package de.p72b.maps.animation.util

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil

internal object CalculationHelper {

    /**
     * Calculates the lengths of all the legs that build the polyline
     *
     * @param path Path consisting of all points the polyline consists of
     * @return List of lengths of all the legs of the polyline
     */
    fun calculateLegsLengths(path: List<LatLng>): List<Double> {
        // One length per consecutive point pair, in meters, so the result has path.size - 1
        // entries; a path of zero or one point yields an empty list.
        val list = mutableListOf<Double>()
        path.forEachIndexed { index, latLng ->
            if (index < path.size - 1) {
                list.add(SphericalUtil.computeDistanceBetween(latLng, path[index + 1]))
            }
        }
        return list
    }

    /**
     * Build the polyline to a certain section.
     *
     * @param path Path consisting of all points the polyline consists of
     * @param legs List of lengths of all the legs of the polyline
     * @param pathSection Section of the path we want to build the polyline for
     * @param polylineOptions Options of this polyline
     * @return returns the Polyline options until the last valid section
     */
    fun polylineUntilSection(path: List<LatLng>,
                             legs: List<Double>,
                             pathSection: Double,
                             polylineOptions: PolylineOptions): PolylineOptions {
        var newPolylineOptions = polylineOptions
        var legsTotalLen = 0.0
        var accumulatedLength = 0.0
        path.forEachIndexed { index, latLng ->
            newPolylineOptions = newPolylineOptions.add(latLng)
            if (index < path.size - 1) {
                val nextLatLng = path[index + 1]
                val legLen = legs[index]
                legsTotalLen += legLen
                // The strict comparison means a zero-length leg is never picked, so legLen is
                // never zero below. Example: legs 100 and 200 with pathSection 150 end in the
                // second leg at fraction (150 - 100) / 200 = 0.25.
                if (pathSection < legsTotalLen) {
                    val sectionLength = pathSection - accumulatedLength
                    val result = sectionLength / legLen
                    newPolylineOptions = newPolylineOptions.add(SphericalUtil.interpolate(latLng, nextLatLng, result))
                    // Non-local return from the inline forEachIndexed, leaving the whole function.
                    return newPolylineOptions
                }
                accumulatedLength += legLen
            }
        }
        // Reached only when pathSection is at or past the total length; an empty path throws here.
        newPolylineOptions = newPolylineOptions.add(path.last())
        return newPolylineOptions
    }

}
