/*
 * Lets the first child follow the finger past the top or bottom scroll edge, then animates it back
 * when the finger is lifted. handleTouch records the child's layout bounds the first time it is
 * dragged at an edge and moves the child by the drag distance divided by damp. Those saved bounds
 * double as the "pulled" flag: on ACTION_UP, animateReset puts the child back at them and empties
 * them again. Touch handling runs before NestedScrollView's own handling, and the return value
 * always comes from the superclass.
 */
package com.ralterix.lib.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * 带回弹效果的滚动视图：滚动到顶部或底部后继续拖动时，子视图跟随偏移，
 * 松手后以动画回弹到原位置。
 */
class ElasticScrollView(context: Context, attrs: AttributeSet):
  NestedScrollView(context, attrs) {
  /**
   * Only the first child is tracked. With no children it stays null and handleTouch is never
   * called.
   */
  private var childView: View? = null
  private var lastTouchY: Float = 0f
  private var isDragging = false
  /**
   * Limit in pixels, in either direction, on how far the child's top may move from 0.
   */
  private val maxOffset = 1280
  /**拖动阻尼，值越大越难拖动 */ var damp = 3
  /**回弹动画的持续时间*/ var animationDuration = 1 * 1000
  /**动画插值的加速度*/ var spring = 4f
  /**
   * Stays empty while the child is at rest. It holds the child's bounds from the first edge drag
   * until reset.
   */
  private val originalBounds = Rect()
  @SuppressLint("MissingSuperCall")
  override fun onFinishInflate() {
    if (childCount > 0) {
      childView = getChildAt(0)
    }
  }
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    // Runs before super so that the child's position is updated ahead of the normal scroll
    // handling.
    if (childView != null) {
      handleTouch(ev)
    }
    return super.onTouchEvent(ev)
  }
  /**
   * 处理触摸事件
   * @param ev 触屏事件
   */
  private fun handleTouch(ev: MotionEvent) {
    when (ev.action) {
      MotionEvent.ACTION_DOWN -> lastTouchY = ev.y
      MotionEvent.ACTION_MOVE -> {
        // Positive when the finger moves up. The value is truncated toward zero.
        val deltaY = (lastTouchY - ev.y).toInt()
        // This is false only when |ev.y| lies strictly between |deltaY| and |deltaY| + 1. For
        // example, with lastTouchY at 0 and ev.y at 50.4, deltaY is -50, so that move is not
        // treated as a drag.
        val dragging: Boolean = !(abs(deltaY).toFloat() < abs(ev.y) && abs(deltaY) + 1 > abs(ev.y))
        isDragging = dragging
        lastTouchY = ev.y
        if (isAtScrollEdge() && isDragging) {
          if (originalBounds.isEmpty) {
            originalBounds[childView!!.left, childView!!.top, childView!!.right] = childView!!.bottom
          }
          // Integer division means a move of 2 with damp 3 shifts the child by 0, and a move of 5
          // shifts it by 1. A move that would put the top at ±1280 or beyond is skipped entirely
          // rather than clamped.
          if (childView!!.top - deltaY / damp < maxOffset && childView!!.top - deltaY / damp > -maxOffset) {
            childView!!.layout(
              childView!!.left, childView!!.top - deltaY / damp,
              childView!!.right, childView!!.bottom - deltaY / damp
            )
          }
        }
      }
      MotionEvent.ACTION_UP -> {
        if (isPulled()) {
          animateReset()
        }
      }
    }
  }
  /**
   * 判断是否拖动偏移了视图
   * @return boolean 是否拖动偏移了视图
   */
  private fun isPulled(): Boolean {
    return !originalBounds.isEmpty
  }
  /**
   * 是否在边缘
   * @return boolean [Boolean]
   */
  private fun isAtScrollEdge(): Boolean {
    // If the child is shorter than the view, this is negative, and scrollY == 0 still counts as an
    // edge.
    val maxScrollY = childView!!.measuredHeight - height
    return scrollY == 0 || scrollY == maxScrollY
  }
  /**
   *  重置动画
   */
  private fun animateReset() {
    // Both Y values act as offsets from the position set by layout just below. The layout call
    // puts the child back at its saved bounds straight away, and the animation is drawn relative
    // to that.
    val animation = TranslateAnimation(
      0f, 0f, childView!!.top.toFloat(), originalBounds.top.toFloat()
    )
    animation.duration = animationDuration.toLong()
    animation.interpolator = DecelerateInterpolator(spring)
    childView!!.startAnimation(animation)
    childView!!.layout(
      originalBounds.left,
      originalBounds.top,
      originalBounds.right,
      originalBounds.bottom
    )
    // Emptying the bounds ends the "pulled" state, so the next edge drag captures fresh bounds.
    originalBounds.setEmpty()
    lastTouchY = 0f
  }
}
