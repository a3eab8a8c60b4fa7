package app.core

/**
 * Exposes only close(), so receivers can dismiss the menu and do nothing else.
 */
internal interface TextContextMenuEvent {
    /**
     * Close context menu.
     */
    fun close()
}
