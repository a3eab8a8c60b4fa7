/*
 * Defines one send method and a process-wide mutable enabled flag, true by default.
 */
package app.core

interface RequestHandler {
    fun send(request: com.stripe.android.core.networking.a_2)

    companion object {
        var enabled: Boolean = true
    }
}
