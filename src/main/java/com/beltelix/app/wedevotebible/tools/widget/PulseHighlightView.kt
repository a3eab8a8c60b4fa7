package com.beltelix.app.wedevotebible.tools.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/** A highlight laid over an entry the user is pointed at: it pulses (fades in and out) until stopped. */
class PulseHighlightView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var pulse: ObjectAnimator? = null

    init {
        setBackgroundColor(Color.argb(64, 214, 69, 65))
        alpha = 0f
    }

    fun startPulse() {
        stopPulse()
        pulse = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            duration = 600
            repeatMode = ValueAnimator.REVERSE
            repeatCount = 5
            start()
        }
    }

    fun stopPulse() {
        pulse?.cancel()
        pulse = null
        alpha = 0f
    }
}
