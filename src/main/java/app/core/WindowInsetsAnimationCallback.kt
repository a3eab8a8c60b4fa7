/*
 * Routes a view's applied window insets and inset animation progress into composeInsets. Every
 * applied insets value is stored in pendingInsets and passed to update. Full setState and sync run
 * right away only when no animation is flagged. While an animation is flagged, the stored insets
 * wait for onEnd or, on API 30 only, a posted run, and each of these clears pendingInsets. Insets
 * are consumed whenever composeInsets reports itself visible.
 */
package app.core

import android.os.Build
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Feeds applied window insets and inset animation progress into [composeInsets].
 */
class WindowInsetsAnimationCallback(private val composeInsets: ComposeInsets) :
    WindowInsetsAnimationCompat.Callback(
        if (!composeInsets.isVisible()) {
            /**
             * The dispatch mode is read once from visibility at construction, so later visibility
             * changes never alter it.
             */
            DISPATCH_MODE_CONTINUE_ON_SUBTREE
        } else {
            DISPATCH_MODE_STOP
        }
    ), Runnable, OnApplyWindowInsetsListener, View.OnAttachStateChangeListener {

    private var pendingInsets: WindowInsetsCompat? = null
    private var animationRunning: Boolean = false
    // Set in onPrepare and cleared in onEnd or run. While it is true, onApplyWindowInsets skips
    // setState and sync.
    private var animationFinished: Boolean = false

    override fun onViewAttachedToWindow(view: View) {
        view.requestApplyInsets()
    }

    override fun onViewDetachedFromWindow(v: View) = Unit

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat {
        // After onStart, insets arriving mid-animation take neither branch in onApplyWindowInsets,
        // because animationFinished is still true.
        animationRunning = false
        return super.onStart(animation, bounds)
    }

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        // Set both "animation running" and "animation finished" to true when preparing to start one
        animationRunning = true
        animationFinished = true
        super.onPrepare(animation)
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        composeInsets.sync(insets)
        return if (composeInsets.isVisible()) {
            WindowInsetsCompat.CONSUMED
        } else {
            insets
        }
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        animationRunning = false
        animationFinished = false

        val insets = pendingInsets
        // Apply the insets received during the animation, if any
        if (animation.durationMillis > 0L && insets != null) {
            composeInsets.setState(insets)
            composeInsets.update(insets)
            composeInsets.sync(insets)
        }

        // Cleared even when a zero-duration animation skipped applying it, so stale insets are
        // never applied later.
        pendingInsets = null

        super.onEnd(animation)
    }

    override fun onApplyWindowInsets(
        view: android.view.View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        pendingInsets = insets
        composeInsets.update(insets)
        // onPrepare sets this flag, so insets arriving between onPrepare and onStart take this
        // branch.
        if (animationRunning) {
            // Insets arrived during an animation: on API 30 finish them from run()
            if (Build.VERSION.SDK_INT == 30) {
                view.post(this)
            }
        } else if (!animationFinished) {
            composeInsets.setState(insets)
            composeInsets.sync(insets)
        }

        return if (composeInsets.isVisible()) {
            WindowInsetsCompat.CONSUMED
        } else {
            insets
        }
    }

    // Applies pendingInsets only while an animation is still flagged as running. A run posted
    // earlier does nothing once onEnd or onStart has cleared the flag.
    override fun run() {
        if (animationRunning) {
            animationRunning = false
            animationFinished = false
            pendingInsets?.let {
                composeInsets.setState(it)
                composeInsets.sync(it)
                pendingInsets = null
            }
        }
    }
}
