/*
 * Cancellation callback for the like toggle; its body is empty.
 */
package app.core

internal fun finalizeCoroutine() {
}
