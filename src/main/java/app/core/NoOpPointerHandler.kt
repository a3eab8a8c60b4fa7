/*
 * Pointer input handler with an empty body, kept as a single object so every caller reuses one
 * instance.
 */
package app.core

import androidx.compose.ui.input.pointer.PointerInputEventHandler

object NoOpPointerHandler: PointerInputEventHandler {
    override suspend fun GestureScope.invoke() {}
}
