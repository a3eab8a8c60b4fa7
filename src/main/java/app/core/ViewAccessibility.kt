/*
 * Installs an accessibility delegate on a view to set its role description, checked state or
 * content description. Each call replaces any delegate set before, so the calls do not combine.
 */
package app.core

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

fun View.setAccessibilityHint(hint: () -> CharSequence) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // The hint is evaluated each time node info is built, so the spoken text follows the
            // current state.
            info.contentDescription = hint()
        }
    })
}

fun View.setAccessibilityTag(tag: String) {
    setAccessibilityInfo(tag, null, null)
}

fun View.setAccessibilityInfo(tag: String, enabled: Boolean? = null, hint: (() -> CharSequence)? = null) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.roleDescription = tag
            // A non-null enabled value marks the node as checkable and sets its checked state from
            // the value.
            if (enabled != null) {
                info.isCheckable = true
                info.isChecked = enabled
            }
            if (hint != null) {
                info.contentDescription = hint()
            }
        }
    })
}

/** The same for callers that pass the view as the first argument. */
fun setAccessibilityInfo(view: View, tag: String, hint: (() -> CharSequence)? = null) {
    view.setAccessibilityInfo(tag, null, hint)
}
