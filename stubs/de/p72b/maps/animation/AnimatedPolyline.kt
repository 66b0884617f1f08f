// Stand-in for AnimatedPolyline (de.p72b.maps.animation, com.github.P72B:AnimatedPolyline), not served here:
// draws a polyline on the map step by step over the duration (a ValueAnimator adding the points, with the
// library's own helpers in de.p72b.maps.animation.util). Written in Kotlin, as its caller uses named args.
package de.p72b.maps.animation

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import de.p72b.maps.animation.util.CalculationHelper
import de.p72b.maps.animation.util.PolylineOptionsExtensions

class AnimatedPolyline(
    private val googleMap: GoogleMap,
    private var points: List<LatLng>,
    private val polylineOptions: PolylineOptions = PolylineOptions(),
    private val duration: Long = 3000L,
    private val interpolator: TimeInterpolator? = null,
    private val listener: Animator.AnimatorListener? = null
) : ValueAnimator.AnimatorUpdateListener {

    private var polyline: Polyline? = null
    private var animator: ValueAnimator? = null
    private var legs: List<Double> = CalculationHelper.calculateLegsLengths(points)
    private var totalLength = legs.sum()

    fun start() {
        startWithDelay(0L)
    }

    /** Starts over: an empty line that grows along the points over the duration, after [delay] ms. */
    fun startWithDelay(delay: Long) {
        stopAnimator()
        polyline?.remove()
        polyline = googleMap.addPolyline(with(PolylineOptionsExtensions) { polylineOptions.copyPolylineOptions() })
        animator = ValueAnimator.ofFloat(0f, 1f).also { a ->
            a.duration = duration
            a.startDelay = delay
            if (interpolator != null) a.interpolator = interpolator
            a.addUpdateListener(this)
            if (listener != null) a.addListener(listener)
            a.start()
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        polyline?.points = if (points.size < 2) points else CalculationHelper.polylineUntilSection(
            points, legs, totalLength * fraction, with(PolylineOptionsExtensions) { polylineOptions.copyPolylineOptions() }
        ).points
    }

    fun replacePoints(points: List<LatLng>) {
        this.points = points
        legs = CalculationHelper.calculateLegsLengths(points)
        totalLength = legs.sum()
    }

    /** Stops the animation (its listener is not called), leaving the line as drawn so far. */
    fun stop() {
        stopAnimator()
    }

    /** Stops the animation and takes the line off the map. */
    fun remove() {
        stopAnimator()
        polyline?.remove()
        polyline = null
    }

    private fun stopAnimator() {
        animator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
        animator = null
    }
}
