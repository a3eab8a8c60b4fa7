/*
 * Each extension appends, via then, a KeyEventModifier holding only its own key callback, with the
 * other callback left null.
 */
package app.core

fun BuildKeyEvent.onKeyEvent(onKeyEvent: (KeyEvent) -> Boolean): BuildKeyEvent = this.then(
    KeyEventModifier(onKeyEvent = onKeyEvent, onPreviewKeyEvent = null)
)

fun BuildKeyEvent.onPreviewKeyEvent(onPreviewKeyEvent: (KeyEvent) -> Boolean): BuildKeyEvent =
    this.then(
        KeyEventModifier(onKeyEvent = null, onPreviewKeyEvent = onPreviewKeyEvent)
    )
