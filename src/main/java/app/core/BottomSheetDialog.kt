package app.core

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * A dialog whose content is a composable: the window covers the screen, the sheet sits full width
 * at the builder's gravity (bottom by default) with rounded corners, and a tap beside the sheet
 * cancels it when the builder allows. Content may be set before or after [show].
 */
class BottomSheetDialog private constructor(private val builder: Builder) : Dialog(builder.activity) {
    private val composeView = ComposeView(builder.activity)

    fun setContent(content: @Composable () -> Unit) {
        composeView.setContent { SheetFrame(content) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(composeView)
        setCancelable(builder.cancelable)
        window?.let { w ->
            w.setBackgroundDrawableResource(android.R.color.transparent)
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    @Composable
    private fun SheetFrame(content: @Composable () -> Unit) {
        val radius = builder.cornerRadius.dp
        val (alignment, shape) = when (builder.gravity) {
            // Only the corners away from the screen edge are rounded.
            Gravity.BOTTOM -> Alignment.BottomCenter to RoundedCornerShape(topStart = radius, topEnd = radius)
            Gravity.TOP -> Alignment.TopCenter to RoundedCornerShape(bottomStart = radius, bottomEnd = radius)
            else -> Alignment.Center to RoundedCornerShape(radius)
        }
        Box(
            Modifier.fillMaxSize().testTag("sheet.outside")
                .clickable(remember { MutableInteractionSource() }, indication = null) {
                    if (builder.cancelable && builder.canceledOnTouchOutside) cancel()
                },
            contentAlignment = alignment,
        ) {
            Box(
                Modifier.padding(horizontal = builder.margin.dp).fillMaxWidth().clip(shape).background(backgroundColor())
                    // Taps on the sheet itself stay on the sheet.
                    .clickable(remember { MutableInteractionSource() }, indication = null) {}
            ) {
                content()
            }
        }
    }

    private fun backgroundColor(): Color {
        val value = TypedValue()
        if (builder.backgroundColorAttr != 0 && context.theme.resolveAttribute(builder.backgroundColorAttr, value, true)) {
            return Color(if (value.resourceId != 0) context.getColor(value.resourceId) else value.data)
        }
        return if (context.resources.configuration.isNightModeActive) Color(0xFF1B1E25) else Color.White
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
        /** Space in dp between the sheet and the screen's sides. */
        var margin = 0
            private set

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }
        fun setGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setMargin(marginDp: Int) = apply { this.margin = marginDp }
        fun setCornerRadius(radiusDp: Int) = apply { this.cornerRadius = radiusDp }
        fun setBackgroundColorAttr(@AttrRes attr: Int) = apply { this.backgroundColorAttr = attr }
        fun build() = BottomSheetDialog(this)
    }

    companion object {
        @JvmStatic
        fun builder(activity: Activity) = Builder(activity)
    }
}
