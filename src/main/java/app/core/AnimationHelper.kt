package app.core

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/** Runs a float property animation on a view, telling [listener] of its start and end. */
object AnimationHelper {
    fun animate(view: View, property: String, duration: Long, listener: Animator.AnimatorListener, vararg values: Float): ObjectAnimator =
        ObjectAnimator.ofFloat(view, property, *values).setDuration(duration).apply { addListener(listener); start() }
}
