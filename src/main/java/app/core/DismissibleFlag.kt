/*
 * Holds a mutable dismissible flag, true by default, for Dismissible.
 */
package app.core

class DismissibleFlag : Dismissible {
    @JvmField var dismissible: Boolean = true
    override fun isDismissible() = dismissible
    override fun setDismissible(dismissible: Boolean) {
        this.dismissible = dismissible
    }
}
