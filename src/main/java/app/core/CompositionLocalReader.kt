package app.core

/**
 * Reads a composition local for a modifier node from the local map of that node's layout node,
 * after checking the node is attached.
 */
inline fun <T> ChannelSink.readCompositionLocal(localHolder: StateHolder4<T>): T {
    if (!node.isAttached) {
        reportIllegalState("Cannot read CompositionLocal because the Modifier node is not currently attached.")
    }
    return NodeLookup.layoutNodeOf(this).localMap().valueOf(localHolder)
}
