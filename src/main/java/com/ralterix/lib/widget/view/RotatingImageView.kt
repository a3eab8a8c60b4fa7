/*
 * Spins the image continuously around its centre whenever it is actually on screen. Every
 * lifecycle callback that can change whether the view is shown calls refreshAnimation. That method
 * starts the shared rotation only if it is not already running, and clears the animation
 * otherwise.
 */
package com.ralterix.lib.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

/**
 * 旋转图像组件
 */
class RotatingImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 旋转动画，懒加载
     */
    private val rotateAnimation: Animation by lazy {
        // Created on first use and then reused, so restarting the animation does not allocate a
        // new one.
        createRotateAnimation()
    }

    private fun createRotateAnimation(): Animation {
        // Turns from 0 to 360 degrees around the pivot at half the view's width and height.
        val rotateAnimation = RotateAnimation(
            0.0f,
            360.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.repeatCount = -1/*INFINITE*/
        // Takes 2000 ms for each full turn. The linear interpolator below keeps the speed
        // constant, and the infinite repeat count keeps it turning until it is cleared.
        rotateAnimation.duration = 2000
        rotateAnimation.interpolator = LinearInterpolator()
        return rotateAnimation
    }

    private fun refreshAnimation() {
        // All three conditions are required. Only this view's own visibility is checked, not the
        // visibility of its ancestors.
        val needRotate = visibility == View.VISIBLE && windowVisibility == View.VISIBLE && isAttachedToWindow
        if (needRotate) {
            // Comparing against the current animation prevents a restart that would snap the image
            // back to 0 degrees on every repeated visibility callback.
            if (animation != rotateAnimation) {
                startAnimation(rotateAnimation)
            }
        } else {
            clearAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshAnimation()
    }

    override fun onDetachedFromWindow() {
        // Clears the animation before super, so no animation remains attached after detaching.
        clearAnimation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        refreshAnimation()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        refreshAnimation()
    }
}
