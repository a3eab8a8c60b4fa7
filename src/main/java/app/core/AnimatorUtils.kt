package app.core

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

object AnimatorUtils {

    /**
     * Animate the alpha property of a view using an ObjectAnimator.
     * @param view The target view
     * @param duration The duration of the animation in milliseconds
     * @param listener An Optional listener to register with the animator
     * @param values The values the property should take over the course of the animation
     */
    @JvmStatic
    fun fadeAlpha(view: View, duration: Long, listener: Animator.AnimatorListener?, vararg values: Float) {
        // With a single value, ObjectAnimator reads the view's current alpha as the start value.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", *values)
        animator.apply {
            setDuration(duration)
            // A null listener only skips registration; the animation still starts.
            listener?.let { animator ->
                addListener(animator)
            }
        }.start()
    }

    /**
     * Animate a property of a view using an ObjectAnimator.
     * @param view The target view
     * @param propertyName The property to animate
     * @param duration The duration of the animation in milliseconds
     * @param listener An Optional listener to register with the animator
     * @param values The values the property should take over the course of the animation
     */
    @JvmStatic
    fun animateProperty(
        view: View,
        propertyName: String,
        duration: Long,
        listener: Animator.AnimatorListener?,
        vararg values: Float,
    ) {
        // propertyName must name a float setter on the view, e.g. "translationY" for
        // setTranslationY; ObjectAnimator finds it by reflection.
        ObjectAnimator.ofFloat(view, propertyName, *values).apply {
            setDuration(duration)
            listener?.let { animator ->
                addListener(animator)
            }
        }.start()
    }
}
