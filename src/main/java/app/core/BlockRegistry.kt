package app.core

/**
 * Accepts a named block.
 */
interface BlockRegistry {
    /**
     * The block is passed as given; when it runs depends on the implementation.
     */
    fun register(name: String, block: () -> Unit)
}
