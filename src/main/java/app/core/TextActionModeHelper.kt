/*
 * Starts text selection action modes by wrapping the caller's callback in a floating callback for
 * ActionModeHelper, which also finishes them.
 */
package app.core

import android.view.ActionMode
import android.view.View

object TextActionModeHelper {
    fun startActionMode(
        parentView: View,
        textActionModeCallback: TextActionModeCallback
    ): ActionMode? {
        return ActionModeHelper.startActionMode(parentView, FloatingTextActionModeCallback(textActionModeCallback), 1)
    }

    fun finish(actionMode: ActionMode) {
        ActionModeHelper.finish(actionMode)
    }
}
