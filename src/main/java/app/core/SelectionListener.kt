package app.core

/** Told when a verse list's selection changes: all selected or not, any selected (the copy/share bar) or none. */
interface SelectionListener {
    fun onSelectAllChanged(selectAll: Boolean)
    fun onControlVisibilityChanged(visible: Boolean)
}
