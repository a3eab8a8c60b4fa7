package app.core

/**
 * State value may be null; a snapshot's value never is.
 */
interface Store<T : Any> : State<T?> {
    fun snapshot(): Snapshot<T>
    fun flow(): ValueMerger<T?>
    interface Snapshot<out T : Any> {
        val value: T
        val changes: Flow<Change>
    }
}
