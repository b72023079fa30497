package anim

import android.view.animation.Animation
import android.view.animation.Transformation
import kotlin.math.PI
import kotlin.math.sin

/**
 * Shakes a view sideways by up to [amplitude] pixels, twice, and brings it back to its place.
 */
class ViewAnimation(private val amplitude: Int) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Two sine periods over the run: offset 0 at start and end, and full amplitude at time
        // 0.125.
        t.matrix.setTranslate((amplitude * sin(interpolatedTime * 4 * PI)).toFloat(), 0f)
    }
}
