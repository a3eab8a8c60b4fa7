package app.core

/** Registers [callback] with the owner's rect manager for rect changes of this node's layout element. */
fun ScreenLifecycle.observeRect(
    throttleMillis: Long,
    debounceMillis: Long,
    callback: (Rect) -> Unit
): ScreenLifecycle.Registration {
    // The element is resolved once so the observed id and its owner refer to the same node.
    val element = nodeElement()
    val id = element.id
    return ownerOf(element).rectManager.observe(
        id = id,
        throttleMs = throttleMillis,
        debounceMs = debounceMillis,
        screen = this,
        listener = callback,
    )
}
