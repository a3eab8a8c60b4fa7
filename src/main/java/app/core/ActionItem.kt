/*
 * Action whose execute runs a settable callback, a no-op until registerCallback replaces it.
 */
package app.core

internal class ActionItem(info: ActionInfo) : BaseAction(info) {
    private var action: () -> Unit = { }

    override fun execute() {
        this.action()
    }

    fun registerCallback(callback: () -> Unit) {
        action = callback
    }
}
