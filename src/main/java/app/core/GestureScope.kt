/*
 * A Lifecycle that runs suspend blocks in a PointerEventScope and exposes ViewConfiguration.
 */
package app.core

interface GestureScope : Lifecycle {
    suspend fun <R> runInScope(block: suspend PointerEventScope.() -> R): R
    val viewConfiguration: ViewConfiguration
}
