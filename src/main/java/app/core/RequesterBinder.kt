package app.core

private class RequesterBinder(
    private val readyCallback: (Rect.() -> Unit) -> Unit,
) : DragNodeHolder<RequesterNode>() {
    override fun createNode() = RequesterNode(readyCallback)
    override fun update(node: RequesterNode) {
        // Swapping in a new callback updates the existing node instead of recreating it.
        node.onRequesterReady(readyCallback)
    }

    // Elements are equal only when they hold the very same callback instance.
    override fun equals(other: Any?): Boolean =
        this === other || other is RequesterBinder && readyCallback === other.readyCallback

    /**
     * Hashes the callback, matching equals, which compares callback identity.
     */
    override fun hashCode(): Int = readyCallback.hashCode()
}
