/*
 * Square progress overlay that fades in and out using two loaded animations, each with a listener
 * that changes visibility. The view inflates its binding and starts invisible. show() and hide()
 * only start the matching animation. The listeners make the view visible when either fade starts,
 * and invisible only when the fade-out ends. On attach it forces its width and height to one
 * dimension resource.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.stripe.android.R

class CardProgressView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr) {
    val fadeIn: Animation = AnimationUtils.loadAnimation(
        context,
        R.anim.stripe_card_widget_progress_fade_in
    ).apply {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                visibility = VISIBLE
            }

            override fun onAnimationEnd(p0: Animation?) {}
            override fun onAnimationRepeat(p0: Animation?) {}
        })
    }

    val fadeOut: Animation = AnimationUtils.loadAnimation(
        context,
        R.anim.stripe_card_widget_progress_fade_out
    ).apply {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                // Made visible at fade-out start too, so the fade plays on screen before the end
                // callback hides it.
                visibility = VISIBLE
            }

            override fun onAnimationEnd(p0: Animation?) {
                visibility = INVISIBLE
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
    }

    init {
        CardProgressViewBinding.inflate(LayoutInflater.from(context), this)

        setBackgroundResource(R.drawable.stripe_card_progress_background)
        clipToOutline = true
        // Stays hidden until either animation starts.
        visibility = INVISIBLE
    }

    fun hide() {
        startAnimation(fadeOut)
    }

    fun show() {
        startAnimation(fadeIn)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val size: Int =
            context.getResources().getDimensionPixelSize(R.dimen.stripe_card_widget_progress_size)
        // Expects the parent to have assigned layout params by attach time.
        val layoutParams: ViewGroup.LayoutParams = this.layoutParams as ViewGroup.LayoutParams
        layoutParams.width = size
        layoutParams.height = size
        // Reassigning the params requests a new layout at the square size.
        setLayoutParams(layoutParams)
    }
}
