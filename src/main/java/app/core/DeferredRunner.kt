/*
 * Single-method contract that accepts a block; the implementation decides when it runs.
 */
package app.core

interface DeferredRunner {
    fun runWhenReady(block: () -> Unit)
}
