/*
 * Finds the first attached item reachable from a start item through ScreenItemTraversal, or null
 * if none is attached. Also builds a ConnectionScreenLifecycle from a connection and a dispatcher.
 */
package app.core

internal fun ScreenItem.findMatchingItem(): ScreenItem? {
    return findFirstMatching()
}

internal fun <T : ScreenItem> T.findFirstMatching(): T? {
    var result: T? = null
    // Captures the first attached item and ends the traversal there.
    ScreenItemTraversal.traverse(this) { item ->
        if (item.node().isAttached()) {
            result = item
            false
        } else {
            true
        }
    }

    return result as T?
}

internal fun createSession(
    connection: ByteStreamDelegate,
    dispatcher: Dispatcher
): ScreenLifecycle {
    return ConnectionScreenLifecycle(connection, dispatcher)
}
