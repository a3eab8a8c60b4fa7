package com.beltelix.app.wedevotebible.groups.feeds.create

import android.app.Activity
import android.content.Context
import app.core.CaptionEditor
import app.core.hideKeyboard
import kotlinx.coroutines.delay
import androidx.compose.runtime.State

/**
 * When the keyboard is showing, resets the caption editor and, after a short
 * delay, hides the keyboard for the currently focused view.
 */
internal suspend fun hideKeyboardAfterDelay(
    captionEditor: CaptionEditor,
    context: Context,
    keyboardHeight: State<Int>
) {
    // Zero or negative height means no keyboard is showing, so the editor is left as it is.
    if (keyboardHeight.value <= 0) return

    captionEditor.reset()
    // Waits 50 ms after the reset before looking up the focused view.
    delay(50)
    // A context that is not an Activity has no focused view, so nothing is hidden.
    val activity = context as? Activity
    activity?.currentFocus?.let { activity.hideKeyboard(it) }
}
