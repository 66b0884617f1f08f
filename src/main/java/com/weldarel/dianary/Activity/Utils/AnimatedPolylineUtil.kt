/*
 * Builds an AnimatedPolyline on the given map with a decelerating interpolator and starts it after
 * initialStart. Its end listener calls startWithDelay again with delayRestart each time a run
 * finishes, so the animation repeats. The polyline is returned so the caller can keep hold of it.
 */
package com.weldarel.dianary.Activity.Utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.animation.DecelerateInterpolator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import de.p72b.maps.animation.AnimatedPolyline

class AnimatedPolylineUtil {
    companion object {
        fun execute(
            map: GoogleMap,
            points: MutableList<LatLng>,
            polylineOptions: PolylineOptions,
            duration: Long,
            initialStart: Long,
            delayRestart: Long
        ): AnimatedPolyline {
            // Declared as a nullable var before construction so the listener object can refer to
            // the polyline it is passed into. The value stays null only until the constructor
            // returns.
            var animatedPolyline: AnimatedPolyline? = null
            animatedPolyline = AnimatedPolyline(
                googleMap = map,
                points = points,
                polylineOptions = polylineOptions,
                duration = duration,
                interpolator = DecelerateInterpolator(),
                listener = object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animatedPolyline?.startWithDelay(delayRestart)
                    }
                }
            )

            animatedPolyline.startWithDelay(initialStart)

            return animatedPolyline
        }
    }
}
