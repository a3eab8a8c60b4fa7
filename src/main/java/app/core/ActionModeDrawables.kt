/*
 * Wraps platform theme attribute ids for the action-mode copy, cut, paste and select-all icons in
 * an inline class. Each getter builds a new value, and noDrawable wraps 0.
 */
package app.core

@JvmInline
value class ActionModeDrawables(val value: Int) {
    companion object {
        val copyDrawable: ActionModeDrawables get() = ActionModeDrawables(android.R.attr.actionModeCopyDrawable)
        val cutDrawable: ActionModeDrawables get() = ActionModeDrawables(android.R.attr.actionModeCutDrawable)
        val pasteDrawable: ActionModeDrawables get() = ActionModeDrawables(android.R.attr.actionModePasteDrawable)
        val selectAllDrawable: ActionModeDrawables get() = ActionModeDrawables(android.R.attr.actionModeSelectAllDrawable)
        val noDrawable: ActionModeDrawables get() = ActionModeDrawables(0)
    }
}
