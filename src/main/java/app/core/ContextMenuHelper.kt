package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View

/** A page's drag handle: the part above it starts [height] px high (when given) and follows the finger; [keepHandle] keeps at least the handle's height. */
class ContextMenuHelper(private val activity: Activity, private val topLayout: View, private val height: Int, private val keepHandle: Boolean) {
    @SuppressLint("ClickableViewAccessibility")
    fun attachTo(handle: View) {
        if (height > 0) topLayout.layoutParams?.let { it.height = height; topLayout.layoutParams = it }
        var startY = 0f
        var startHeight = 0
        handle.setOnTouchListener { _, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> { startY = e.rawY; startHeight = topLayout.height }
                MotionEvent.ACTION_MOVE -> topLayout.layoutParams?.let {
                    it.height = (startHeight + e.rawY - startY).toInt().coerceAtLeast(if (keepHandle) handle.height else 0)
                    topLayout.layoutParams = it
                }
            }
            true
        }
    }

    fun attachDragView(handle: View) = attachTo(handle)
    fun bind(handle: View) = attachTo(handle)
}
