package app.core

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

/**
 * A dialog whose content is a composable, full width, at the builder's gravity (bottom by
 * default), with rounded top corners. Content may be set before or after [show].
 */
class BottomSheetDialog private constructor(private val builder: Builder) : Dialog(builder.activity) {
    private val composeView = ComposeView(builder.activity)

    fun setContent(content: @Composable () -> Unit) {
        composeView.setContent(content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(composeView)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        val density = context.resources.displayMetrics.density
        val radius = builder.cornerRadius * density
        composeView.background = GradientDrawable().apply {
            // Only the corners away from the screen edge are rounded.
            cornerRadii = if (builder.gravity == Gravity.BOTTOM) {
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            } else {
                FloatArray(8) { radius }
            }
            setColor(backgroundColor())
        }
        window?.let { w ->
            w.setBackgroundDrawableResource(android.R.color.transparent)
            w.setGravity(builder.gravity)
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun backgroundColor(): Int {
        val value = TypedValue()
        if (builder.backgroundColorAttr != 0 && context.theme.resolveAttribute(builder.backgroundColorAttr, value, true)) {
            return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
        }
        return Color.WHITE
    }

    class Builder(val activity: Activity) {
        var cancelable = true
            private set
        var canceledOnTouchOutside = true
            private set
        var gravity = Gravity.BOTTOM
            private set
        /** Corner radius in dp. */
        var cornerRadius = 12
            private set
        @AttrRes
        var backgroundColorAttr = 0
            private set

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }
        fun setGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setCornerRadius(radiusDp: Int) = apply { this.cornerRadius = radiusDp }
        fun setBackgroundColorAttr(@AttrRes attr: Int) = apply { this.backgroundColorAttr = attr }
        fun build() = BottomSheetDialog(this)
    }

    companion object {
        @JvmStatic
        fun builder(activity: Activity) = Builder(activity)
    }
}
