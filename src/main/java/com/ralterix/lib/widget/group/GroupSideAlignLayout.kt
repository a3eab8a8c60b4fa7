/*
 * Places two TextViews at opposite horizontal ends of a RelativeLayout, both vertically centered,
 * and routes text or string-resource ids to each through setters. Null text clears a label to an
 * empty string instead of being passed on.
 */
package com.ralterix.lib.widget.group

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

class GroupSideAlignLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Both labels are public, so callers can style them directly. The setters below only change
     * their text.
     */
    val leftTextView = TextView(context)
    val rightTextView = TextView(context)

    /** The left text sits at the start edge and the right text at the end edge, both centered vertically. */
    init {
        addView(leftTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(ALIGN_PARENT_START); addRule(CENTER_VERTICAL) })
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(ALIGN_PARENT_END); addRule(CENTER_VERTICAL) })
    }

    /**
     * Forwards unchanged to setRightText, so it follows the same rules.
     */
    fun setAppRightText(text: CharSequence) {
        setRightText(text)
    }

    fun setLeftText(left: CharSequence?) {
        // Null is turned into an empty string, so the label stays in the layout but shows nothing.
        if (left == null) {
            leftTextView.setText("")
        } else {
            leftTextView.setText(left)
        }
    }

    fun setRightText(right: CharSequence?) {
        if (right == null) {
            rightTextView.setText("")
        } else {
            rightTextView.setText(right)
        }
    }

    /**
     * The resource id goes straight to TextView.setText, which resolves the string itself.
     */
    fun setLeftText(resid: Int) {
        leftTextView.setText(resid)
    }

    fun setRightText(resid: Int) {
        rightTextView.setText(resid)
    }
}
