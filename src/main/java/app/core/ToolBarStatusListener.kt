package app.core

/** Told when the reader's toolbar is shown or hidden. */
interface ToolBarStatusListener {
    fun onToolbarStatusChanged(isShow: Boolean)
}
