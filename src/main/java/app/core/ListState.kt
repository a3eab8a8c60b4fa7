package app.core

/**
 * A state holding [list] that is never active.
 */
class ListState<T>(override val list: ObservableList<T>) : ActivatableState<ObservableList<T>> {
    /**
     * Always `false`.
     */
    override val isActive: Boolean
        get() = false

    override fun toString(): String {
        // Keeps the default identity-based string form.
        return super.toString()
    }

}
