package app.core

fun findNode(screen: ScreenLifecycle): Modifier2.BaseItem? {
    return findNodeWithFlags(screen)
}

// Walks the following nodes and returns the first one carrying the kind mask,
// or null when a node carrying the stop mask comes first.
fun findNodeWithFlags(screen: ScreenLifecycle): Modifier2.BaseItem? {
    val kindMask: Int = MaskHelper.identity(4);
    val stopMask: Int = MaskHelper.identity(2);
    var node: Modifier2.BaseItem? = screen.controller.next;
    if (node == null) {
        return null
    }
    // Returns null at once when the first node's kinds lack the mask, without walking further.
    if ((node.kinds and kindMask) == 0) {
        return null
    }
    while (node != null) {
        // The stop check runs first, so a node carrying both masks ends the search with null.
        if ((node.flags and stopMask) != 0) {
            return null;
        }
        if ((node.flags and kindMask) != 0) {
            return node
        }
        node = node.next;
    }
    return null;
}
