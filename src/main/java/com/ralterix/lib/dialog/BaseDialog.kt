/*
 * Base dialog built on the ToolsLibAPP context; applyWindowLayout sets gravity, size, entry
 * animation and a transparent background in one call.
 */
package com.ralterix.lib.dialog

import android.app.Dialog
import android.view.Gravity
import com.ralterix.lib.tools.ToolsLibAPP
import com.ralterix.lib.widget.R

open class BaseDialog : Dialog {
    protected constructor() : super(ToolsLibAPP.getContext()) {}

    fun applyWindowLayout(gravity: Int, width: Int, height: Int) {
        val window = window
        val params = window!!.attributes
        params.gravity = gravity
        // The bitwise test lets BOTTOM combined with horizontal flags (0x50|0x01 = 0x51) still get
        // the bottom animation; CENTER must match exactly, and any other gravity keeps the default
        // animation.
        if (gravity and Gravity.BOTTOM == Gravity.BOTTOM) {
            window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        } else if (gravity == Gravity.CENTER) {
            window.setWindowAnimations(R.style.centerDialogWindowAnim)
        }
        params.width = width
        params.height = height
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.attributes = params
    }
}
