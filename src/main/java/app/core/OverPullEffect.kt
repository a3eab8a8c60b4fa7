/*
 * Extends EdgeEffect with a running pull total that calls onRelease once its magnitude passes
 * releaseThreshold; pull, absorb and release callbacks reset it to zero.
 */
package app.core

import android.content.Context
import android.widget.EdgeEffect
import kotlin.math.abs

class OverPullEffect(context: Context?) : EdgeEffect(context) {

    internal var pullDistance: Float = 0f
    internal val releaseThreshold = DensityFactory.create(context).toPx(DimensionConverter.dp(1))

    /**
     * Example with threshold 2: deltas -1.5 then -1 give -2.5, so the effect releases and the
     * total returns to 0.
     */
    internal fun accumulatePull(delta: Float) {
        pullDistance += delta
        if (abs(pullDistance) > releaseThreshold) {
            onRelease()
        }
    }

    override fun onAbsorb(velocity: Int) {
        pullDistance = 0f
        super.onAbsorb(velocity)
    }

    override fun onPull(deltaDistance: Float, displacement: Float) {
        pullDistance = 0f
        super.onPull(deltaDistance, displacement)
    }

    override fun onRelease() {
        pullDistance = 0f
        super.onRelease()
    }

    override fun onPull(deltaDistance: Float) {
        pullDistance = 0f
        super.onPull(deltaDistance)
    }
}
