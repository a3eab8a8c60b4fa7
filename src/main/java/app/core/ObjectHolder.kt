/*
 * Singleton ContextItem over a fresh Any, with a default size of 8.
 */
package app.core

internal object ObjectHolder : ContextItem(Any()) {
    const val defaultSize: Int = 8
}
