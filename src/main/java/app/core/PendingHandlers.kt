/*
 * Singleton holding one mutable, nullable bitmap, callback and listener shared by the whole
 * process.
 */
package app.core

internal object PendingHandlers {
    var handler: ImageBitmap? = null
    var callback: Callback? = null
    var listener: Listener? = null
}
