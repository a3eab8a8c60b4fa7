/*
 * Runs the given suspend block directly in the caller's coroutine context.
 */
package app.core

suspend fun LaunchOnIo(block: suspend () -> Unit) {
    block()
}
